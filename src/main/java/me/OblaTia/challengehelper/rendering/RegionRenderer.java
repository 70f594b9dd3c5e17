package me.OblaTia.challengehelper.rendering;

import me.OblaTia.challengehelper.debug.DebugMetrics;
import me.OblaTia.challengehelper.editing.EditingState;
import me.OblaTia.challengehelper.profile.TrackProfile;
import me.OblaTia.challengehelper.tracking.RunTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_9974;

/**
 * Region outlines drawn in the world.
 *
 * - The profile being edited, else the run tracker's profile
 * - START green, FINISH red, checkpoints yellow
 * - While editing, the pos1/pos2 selection in white
 */
@Environment(EnvType.CLIENT)
public class RegionRenderer {

    public static void register() {
        WorldRenderEvents.LAST.register(RegionRenderer::onWorldRender);
    }

    /**
     * Runs once per frame. The outline count and timing go to DebugMetrics every frame, so a frame
     * with no profile reports 0.
     */
    private static void onWorldRender(WorldRenderContext context) {
        long start = DebugMetrics.get().startTimer();
        EditingState editing = EditingState.get();
        // While editing, the edited profile is drawn instead of the tracker's. A null profile
        // draws no boxes but still records metrics.
        TrackProfile profile = editing.isEditing() ? editing.getActiveProfile() : RunTracker.get().getProfile();

        class_4587 matrices = context.matrixStack();
        class_243 cam = context.camera().method_19326();
        class_4588 lines = context.consumers().getBuffer(class_1921.method_23594());
        int count = 0;

        // Boxes are given in world coordinates; the translation makes them camera-relative.
        matrices.method_22903();
        matrices.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);
        // A profile without regions draws nothing. Each missing start, finish or checkpoint is
        // skipped inside drawRegion.
        if (profile != null && profile.regions != null) {
            count += drawRegion(matrices, lines, profile.regions.start, 0.0f, 1.0f, 0.0f);
            count += drawRegion(matrices, lines, profile.regions.finish, 1.0f, 0.0f, 0.0f);
            if (profile.regions.checkpoints != null) {
                for (TrackProfile.CheckpointRegion cp : profile.regions.checkpoints) {
                    count += drawRegion(matrices, lines, cp.bounds, 1.0f, 1.0f, 0.0f);
                }
            }
        }
        // The selection box appears only while editing, and it uses the same corner-to-box rule as
        // EditingState.fromCorners.
        if (editing.isEditing() && editing.hasSelection()) {
            count += drawRegion(matrices, lines,
                    EditingState.fromCorners(editing.getPos1(), editing.getPos2()), 1.0f, 1.0f, 1.0f);
        }
        // Pops the translation pushed above. Without it, later drawing in the frame would stay
        // shifted by the camera offset.
        matrices.method_22909();

        DebugMetrics.get().setVisibleOutlineCount(count);
        DebugMetrics.get().endOutlineRender(start);
    }

    /** Draws one region's box; returns 1 when drawn, 0 for a region not set. */
    private static int drawRegion(class_4587 matrices, class_4588 lines, TrackProfile.RegionBounds bounds,
                                  float red, float green, float blue) {
        // A region counts only when both corners are set, so the reported outline count matches
        // the boxes actually drawn.
        if (bounds == null || bounds.pos1 == null || bounds.pos2 == null) return 0;
        // The corners are not ordered, so each axis takes its own minimum and maximum.
        class_9974.method_62292(matrices, lines,
                Math.min(bounds.pos1.x, bounds.pos2.x), Math.min(bounds.pos1.y, bounds.pos2.y),
                Math.min(bounds.pos1.z, bounds.pos2.z),
                Math.max(bounds.pos1.x, bounds.pos2.x), Math.max(bounds.pos1.y, bounds.pos2.y),
                Math.max(bounds.pos1.z, bounds.pos2.z),
                red, green, blue, 1.0f);
        return 1;
    }
}

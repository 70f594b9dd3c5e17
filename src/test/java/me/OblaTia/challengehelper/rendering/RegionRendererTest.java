/*
 * Tests that the world renderer outlines the edited profile's regions and the pos1/pos2 selection
 * relative to the camera, each with its own colour. renderWorld fires the world render event with
 * a recording line consumer and returns the boxes drawn. The boxes are compared in draw order:
 * start, finish, checkpoint, then selection. Leaving editing must stop all drawing and reset the
 * outline count.
 */
package me.OblaTia.challengehelper.rendering;

import java.util.List;

import me.OblaTia.challengehelper.ModTestBase;
import me.OblaTia.challengehelper.debug.DebugMetrics;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_243;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RegionRendererTest extends ModTestBase {

    /**
     * The camera is placed at the player's position, so box coordinates come out relative to
     * wherever the last "tp" left the player.
     */
    private List<class_4588.DrawnBox> renderWorld() {
        class_243 cam = client.field_1724.method_19538();
        class_4587 matrices = new class_4587();
        class_4588 lines = new class_4588();
        class_4184 camera = new class_4184(cam);
        WorldRenderEvents.LAST.invoker().onLast(new WorldRenderContext() {
            public class_4587 matrixStack() { return matrices; }
            // Every render layer gets the same recorder, so boxes from all layers end up in one
            // list.
            public class_4597 consumers() { return layer -> lines; }
            public class_4184 camera() { return camera; }
        });
        // The renderer must leave no net translation on the matrices (the three components sum to
        // 0).
        assertEquals(0, matrices.translation()[0] + matrices.translation()[1] + matrices.translation()[2]);
        return lines.boxes;
    }

    /**
     * Shifts world coordinates by the camera position and fixes alpha at 1, so expected boxes can
     * be written in world space.
     */
    private static class_4588.DrawnBox box(double x1, double y1, double z1, double x2, double y2, double z2,
                                           float r, float g, float b) {
        // The camera is at (7.5, 71, 3.25).
        return new class_4588.DrawnBox(x1 - 7.5, y1 - 71, z1 - 3.25, x2 - 7.5, y2 - 71, z2 - 3.25, r, g, b, 1f);
    }

    @Test
    void editedProfileRegionsAndSelectionAreDrawnCameraRelativeInTheirColours() {
        // J, K and L mark start, checkpoint and finish at x 0, 20 and 40; the selection runs from
        // (5, 70, 6) to (7.5, 71, 3.25).
        act("/ch trackprofile create Track", "/ch edit Track",
                "tp 0 64 0", "key J", "tp 20 64 0", "key K", "tp 40 64 0", "key L",
                "tp 5 70 6", "/ch pos1", "tp 7.5 71 3.25", "/ch pos2");

        // Colours are start (0,1,0), finish (1,0,0), checkpoint (1,1,0) and selection (1,1,1); the
        // selection spans the minimum block corner to the maximum block corner plus one, e.g. z
        // 3..7 from blocks 6 and 3.
        assertEquals(List.of(
                box(-2, 62, -2, 2, 66, 2, 0f, 1f, 0f),
                box(38, 62, -2, 42, 66, 2, 1f, 0f, 0f),
                box(18, 62, -2, 22, 66, 2, 1f, 1f, 0f),
                box(5, 70, 3, 8, 72, 7, 1f, 1f, 1f)), renderWorld());
        // The debug count matches the four boxes drawn.
        assertEquals(4, DebugMetrics.get().getVisibleOutlineCount());

        act("/ch edit stop");
        assertEquals(List.of(), renderWorld());
        assertEquals(0, DebugMetrics.get().getVisibleOutlineCount());
    }
}

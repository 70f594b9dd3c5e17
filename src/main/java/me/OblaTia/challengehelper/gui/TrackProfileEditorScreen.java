/*
 * Shows and edits one track profile: its regions and checkpoints, a TT target and three setting
 * toggles, with a fixed row of buttons along the bottom. Each init reloads the profile through
 * ProfileManager and then adds widgets at Y positions worked out to match the rows that
 * method_25394 draws. Both paths subtract the shared scrollOffset, so each scroll or edit rebuilds
 * the widgets with method_37067 followed by method_25426. Each edit saves the profile through
 * ProfileManager.saveProfile and calls RunTracker.get().reloadProfile(), so the tracker never
 * keeps an older copy.
 */
package me.OblaTia.challengehelper.gui;

import java.io.IOException;
import java.util.List;

import me.OblaTia.challengehelper.editing.EditingState;
import me.OblaTia.challengehelper.profile.ProfileManager;
import me.OblaTia.challengehelper.profile.TrackProfile;
import me.OblaTia.challengehelper.tracking.RunTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class TrackProfileEditorScreen extends NoBlurScreen {

    /**
     * Serves as the left margin and the top of the first row; every Y calculation in this class
     * starts from it.
     */
    private static final int PADDING            = 16;
    private static final int SECTION_GAP        = 10;
    /**
     * The row height that all layout arithmetic is built from. It must change in step across
     * method_25394, computeSettingsStartY, buildCheckpointDeleteButtons and renderTooltips.
     */
    private static final int LINE_H             = 13;
    private static final int DEL_BTN_W          = 16;
    private static final int DEL_BTN_H          = 12;
    /**
     * Pixels moved per unit of vertical scroll amount in method_25401.
     */
    private static final int SCROLL_SPEED       = 6;
    private static final int BOTTOM_BAR_H       = 36; // reserved space for bottom buttons

    private static final int COLOR_HEADER  = 0xFFFFAA00;
    private static final int COLOR_LABEL   = 0xFFAAAAAA;
    private static final int COLOR_VALUE   = 0xFFFFFFFF;
    private static final int COLOR_SET     = 0xFF55FF55;
    private static final int COLOR_UNSET   = 0xFFFF5555;

    /**
     * The screen that Back, method_25419 and a completed rename return to.
     */
    private final class_437 parent;
    /**
     * Not final because each init may swap it for a newer copy loaded from ProfileManager.
     */
    private TrackProfile profile;

    /**
     * Pixels the content is scrolled down. method_25401 clamps it to 0..(totalContentHeight -
     * contentBottom()), and every row and widget Y subtracts it.
     */
    private int scrollOffset      = 0;
    /**
     * Unscrolled height of all content rows. It stays 0 until buildSettingsSection first runs in
     * init, so no scrolling is possible before then.
     */
    private int totalContentHeight = 0;

    public TrackProfileEditorScreen(class_437 parent, TrackProfile profile) {
        // The profile must be non-null here, because the title reads its trackName.
        super(class_2561.method_43470("Edit: " + profile.trackName));
        this.parent  = parent;
        this.profile = profile;
    }

    @Override
    protected void method_25426() {
        try {
            // Reloads on each init, including every scroll step, so changes saved elsewhere appear
            // here. A null result or an IOException leaves the current object in place.
            TrackProfile fresh = ProfileManager.loadProfile(profile.trackName);
            if (fresh != null) profile = fresh;
        } catch (IOException ignored) {}

        // Bottom bar buttons pinned to the bottom, never scroll
        int btnY = field_22790 - 28;
        method_37063(class_4185.method_46430(class_2561.method_43470("← Back"), b -> method_25419())
                .method_46434(PADDING, btnY, 60, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Rename"), b -> openRename())
                .method_46434(PADDING + 64, btnY, 60, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Export"),
                b -> field_22787.method_1507(new ExportProfileScreen(this, profile)))
                .method_46434(PADDING + 128, btnY, 50, 20).method_46431());

        // The callback rebuilds this screen, which reloads the profile from disk in init, and then
        // makes RunTracker pick up the imported data.
        method_37063(class_4185.method_46430(class_2561.method_43470("Import"),
                b -> field_22787.method_1507(new ImportProfileScreen(this, profile, () -> {
                    method_37067();
                    method_25426();
                    RunTracker.get().reloadProfile();
                })))
                .method_46434(PADDING + 182, btnY, 50, 20).method_46431());

        // The Leave Editing button appears only when the active editing profile has the same
        // trackName as this one. After stopEditing, the rebuild drops the button again.
        if (EditingState.get().isEditing() &&
                EditingState.get().getActiveProfile() != null &&
                EditingState.get().getActiveProfile().trackName.equals(profile.trackName)) {
            method_37063(class_4185.method_46430(class_2561.method_43470("§eLeave Editing"), b -> {
                EditingState.get().stopEditing();
                method_37067();
                method_25426();
            }).method_46434(PADDING + 236, btnY, 90, 20).method_46431());
        }

        // Checkpoint delete buttons + settings toggles (scrollable section)
        buildCheckpointDeleteButtons();
        buildSettingsSection();
    }

    /** Usable content area height — full screen minus bottom bar. */
    private int contentBottom() { return field_22790 - BOTTOM_BAR_H; }

    /** Returns true if a widget at this scrolled Y is within the content area. */
    private boolean isVisible(int widgetY, int widgetH) {
        // True when the widget overlaps the band from 0 up to contentBottom(). A widget partly cut
        // off at either edge still counts.
        return widgetY + widgetH > 0 && widgetY < contentBottom();
    }

    /**
     * Adds the editable TT Target text field and settings toggle buttons,
     * computing Y coordinates analytically so they match the rendered rows.
     */
    private void buildSettingsSection() {
        // This fills in defaults in memory only; nothing is saved until a toggle or the TT field
        // changes.
        if (profile.settings == null) profile.settings = new TrackProfile.Settings();

        // Example: with no checkpoints this is 145, so the TT field is placed at 143 minus
        // scrollOffset, two pixels above the label that method_25394 draws.
        int y = computeSettingsStartY();
        int ttFieldX   = PADDING + 110;
        int ttFieldW   = 100;

        // TT Target text field + help button
        int ttY = y - 2 - scrollOffset;
        // Widgets outside the content area are not added at all. Because every scroll rebuilds the
        // screen, this check is repeated with the new offset each time.
        if (isVisible(ttY, 14)) {
            class_342 ttField = new class_342(
                    field_22793, ttFieldX, ttY, ttFieldW, 14,
                    class_2561.method_43470("TT Target"));
            ttField.method_1880(64);
            ttField.method_1852(profile.ttTarget != null ? profile.ttTarget : "");
            ttField.method_47404(class_2561.method_43470("§7" + profile.trackName));
            // Runs on each edit, so every keystroke saves and reloads the tracker. There is no
            // rebuild here, which lets the field keep its text while typing.
            ttField.method_1863(v -> {
                // A blank entry is stored as null rather than as an empty string, which the
                // tooltip describes as falling back to the profile name.
                profile.ttTarget = v.isBlank() ? null : v;
                try { ProfileManager.saveProfile(profile); } catch (IOException ignored) {}
                RunTracker.get().reloadProfile();
            });
            method_37063(ttField);
            method_37063(class_4185.method_46430(class_2561.method_43470("§e?"), b -> {})
                    .method_46434(ttFieldX + ttFieldW + 6, ttY, 14, 14).method_46431());
        }
        // Each settings row advances 17 pixels (LINE_H + 4), matching the label spacing in
        // method_25394 and the offsets in renderTooltips.
        y += LINE_H + 4;

        // Continued Session Mode toggle
        int csY = y - 2 - scrollOffset;
        if (isVisible(csY, 14)) {
            method_37063(class_4185.method_46430(
                    class_2561.method_43470(profile.settings.continuedSessionMode ? "§aON" : "§cOFF"), b -> {
                        // The toggle flips the value, saves, reloads the tracker and rebuilds the
                        // screen so the ON/OFF label is regenerated from the new value.
                        profile.settings.continuedSessionMode = !profile.settings.continuedSessionMode;
                        try { ProfileManager.saveProfile(profile); } catch (IOException ignored) {}
                        RunTracker.get().reloadProfile();
                        method_37067();        // clear old buttons first
                        method_25426();  // re-init so the toggle label updates
                    }).method_46434(PADDING + 200, csY, 30, 14).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43470("§e?"), b -> {})
                    .method_46434(PADDING + 234, csY, 14, 14).method_46431());
        }
        y += LINE_H + 4;

        // Auto Cancel Server TimeTrial toggle
        int actY = y - 2 - scrollOffset;
        if (isVisible(actY, 14)) {
            method_37063(class_4185.method_46430(
                    class_2561.method_43470(profile.settings.autoCancelServerTimeTrial ? "§aON" : "§cOFF"), b -> {
                        // Works the same way as the Continued Session toggle above, applied to
                        // autoCancelServerTimeTrial.
                        profile.settings.autoCancelServerTimeTrial = !profile.settings.autoCancelServerTimeTrial;
                        try { ProfileManager.saveProfile(profile); } catch (IOException ignored) {}
                        RunTracker.get().reloadProfile();
                        method_37067();        // clear old buttons first
                        method_25426();  // re-init so the toggle label updates
                    }).method_46434(PADDING + 200, actY, 30, 14).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43470("§e?"), b -> {})
                    .method_46434(PADDING + 234, actY, 14, 14).method_46431());
        }
        y += LINE_H + 4;

        // Renumber Checkpoints On Delete toggle
        int rcpY = y - 2 - scrollOffset;
        if (isVisible(rcpY, 14)) {
            method_37063(class_4185.method_46430(
                    class_2561.method_43470(profile.settings.renumberCheckpointsOnDelete ? "§aON" : "§cOFF"), b -> {
                        // It only changes how deleteCheckpoint names the remaining entries, but the
                        // RunTracker reloads as for the other toggles, or its older copy would be
                        // saved back at the end of the next run.
                        profile.settings.renumberCheckpointsOnDelete = !profile.settings.renumberCheckpointsOnDelete;
                        try { ProfileManager.saveProfile(profile); } catch (IOException ignored) {}
                        RunTracker.get().reloadProfile();
                        method_37067();        // clear old buttons first
                        method_25426(); // re-init so the toggle label updates
                    }).method_46434(PADDING + 200, rcpY, 30, 14).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43470("§e?"), b -> {})
                    .method_46434(PADDING + 234, rcpY, 14, 14).method_46431());
        }
        y += LINE_H + 4;

        // Example: with no checkpoints, 145 plus four rows of 17 gives 213, and the gap brings it
        // to 223. method_25401 and the scrollbar both use this value.
        totalContentHeight = y + SECTION_GAP;
    }

    /** Compute the Y coordinate of the first row below the Settings header. */
    private int computeSettingsStartY() {
        // These steps copy the Y increments of method_25394 one for one. Adding or resizing a
        // drawn row means changing the matching step here and in buildCheckpointDeleteButtons.
        int y = PADDING;
        y += LINE_H + 4;      // title
        y += LINE_H + SECTION_GAP; // subtitle
        y += LINE_H + 4;      // "Regions" header
        y += LINE_H + 2;      // START row
        y += LINE_H + 2;      // FINISH row
        y += LINE_H + 2;      // Checkpoints count row
        int cpCount = profile.regions != null && profile.regions.checkpoints != null
                ? profile.regions.checkpoints.size() : 0;
        // Checkpoint rows are LINE_H high with no extra spacing, as in the drawing loop. Example:
        // with 3 checkpoints the result is 145 + 39 = 184.
        y += cpCount * LINE_H;
        y += SECTION_GAP + LINE_H + 4; // gap + "Settings" header
        return y;
    }

    /** Adds a delete button next to every checkpoint row. */
    private void buildCheckpointDeleteButtons() {
        // With no regions or checkpoints there are no delete buttons, and the drawing code shows a
        // count of 0.
        if (profile.regions == null || profile.regions.checkpoints == null) return;
        List<TrackProfile.CheckpointRegion> cps = profile.regions.checkpoints;

        // Checkpoints start after: title + subtitle + "Regions" header + START + FINISH + count rows
        int y = PADDING;
        y += LINE_H + 4;      // title
        y += LINE_H + SECTION_GAP; // subtitle
        y += LINE_H + 4;      // "Regions" header
        y += LINE_H + 2;      // START row
        y += LINE_H + 2;      // FINISH row
        y += LINE_H + 2;      // Checkpoints count row

        // Unscrolled, the first checkpoint row is at Y 118, and each later row is 13 pixels lower.
        for (int i = 0; i < cps.size(); i++) {
            // A copy of i is needed because the lambda can only capture an effectively final
            // value.
            int index = i;
            int rowY = y + i * LINE_H - scrollOffset;
            // The button is 12 high and raised one pixel so it lines up with the text row. Its
            // visibility is tested at the same Y it is placed at.
            if (isVisible(rowY - 1, DEL_BTN_H)) {
                method_37063(class_4185.method_46430(
                        class_2561.method_43470("✕"), b -> deleteCheckpoint(index))
                        .method_46434(PADDING + 120, rowY - 1, DEL_BTN_W, DEL_BTN_H).method_46431());
            }
        }
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx, mouseX, mouseY, delta);

        if (GuiColors.shouldDrawBackdrop())
            ctx.method_25294(0, 0, field_22789, field_22790, GuiColors.contentBg());

        int clipBottom = contentBottom();
        // Everything drawn from here until method_44380 is limited to the area above the bottom
        // bar, so scrolled rows do not overlap the buttons there.
        ctx.method_44379(0, 0, field_22789, clipBottom);

        int x = PADDING;
        int y = PADDING - scrollOffset;

        ctx.method_27535(field_22793,
                class_2561.method_43470("Track Profile Editor")
                        .method_27694(s -> s.method_10982(true)),
                x, y, COLOR_HEADER);
        y += LINE_H + 4;

        ctx.method_27535(field_22793,
                class_2561.method_43470(profile.trackName), x, y, COLOR_VALUE);
        y += LINE_H + SECTION_GAP;

        // This label is drawn in the gap under the subtitle, at y - SECTION_GAP + 2, so it does
        // not move any row that the widget layout depends on.
        if (EditingState.get().isEditing() &&
                EditingState.get().getActiveProfile() != null &&
                EditingState.get().getActiveProfile().trackName.equals(profile.trackName)) {
            ctx.method_27535(field_22793,
                    class_2561.method_43470("● Editing mode active")
                            .method_27694(s -> s.method_36139(COLOR_SET).method_10978(true)),
                    x, y - SECTION_GAP + 2, COLOR_VALUE);
        }

        // Regions section
        ctx.method_27535(field_22793,
                class_2561.method_43470("Regions").method_27694(s -> s.method_30938(true)),
                x, y, COLOR_HEADER);
        y += LINE_H + 4;

        boolean hasStart = profile.regions != null && profile.regions.start != null;
        ctx.method_27535(field_22793,
                class_2561.method_43470("  START:  ")
                        .method_10852(class_2561.method_43470(hasStart ? "Set" : "Not set")
                                .method_27694(s -> s.method_36139(hasStart ? COLOR_SET : COLOR_UNSET))),
                x, y, COLOR_VALUE);
        y += LINE_H + 2;

        boolean hasFinish = profile.regions != null && profile.regions.finish != null;
        ctx.method_27535(field_22793,
                class_2561.method_43470("  FINISH: ")
                        .method_10852(class_2561.method_43470(hasFinish ? "Set" : "Not set")
                                .method_27694(s -> s.method_36139(hasFinish ? COLOR_SET : COLOR_UNSET))),
                x, y, COLOR_VALUE);
        y += LINE_H + 2;

        int cpCount = profile.regions != null && profile.regions.checkpoints != null
                ? profile.regions.checkpoints.size() : 0;
        ctx.method_27535(field_22793,
                class_2561.method_43470("  Checkpoints: " + cpCount),
                x, y, cpCount > 0 ? COLOR_SET : COLOR_LABEL);
        y += LINE_H + 2;

        // Each checkpoint adds LINE_H. This matches cpCount * LINE_H in computeSettingsStartY and
        // the spacing of the delete buttons.
        if (cpCount > 0) {
            for (TrackProfile.CheckpointRegion cp : profile.regions.checkpoints) {
                ctx.method_27535(field_22793,
                        class_2561.method_43470("    • " + cp.name), x, y, COLOR_VALUE);
                y += LINE_H;
            }
        }

        // After the gap, the Settings header lands at 128 when there are no checkpoints, and its
        // first row at 145, which is the value computeSettingsStartY returns.
        y += SECTION_GAP;

        // Settings section
        ctx.method_27535(field_22793,
                class_2561.method_43470("Settings").method_27694(s -> s.method_30938(true)),
                x, y, COLOR_HEADER);
        y += LINE_H + 4;

        // TT Target row — label only; the field widget sits beside it
        ctx.method_27535(field_22793,
                class_2561.method_43470("  TT Command: §f/tt"), x, y, COLOR_LABEL);
        y += LINE_H + 4;

        ctx.method_27535(field_22793, class_2561.method_43470("  Continued Session Mode: "), x, y, COLOR_LABEL);
        y += LINE_H + 4;

        ctx.method_27535(field_22793, class_2561.method_43470("  Auto Cancel Server TT: "), x, y, COLOR_LABEL);
        y += LINE_H + 4;

        // The last row does not advance y, because nothing is drawn below it.
        ctx.method_27535(field_22793, class_2561.method_43470("  Renumber On Delete: "), x, y, COLOR_LABEL);

        ctx.method_44380();

        // Hint drawn outside the scroll clip — always visible
        String hint = "Use /ch edit \"" + profile.trackName + "\" to place regions in-world";
        // The x value is half of field_22789 minus method_1727(hint). The hint sits 8 pixels above
        // the bottom bar and ignores scrolling.
        ctx.method_27535(field_22793,
                class_2561.method_43470(hint).method_27694(s -> s.method_10978(true)),
                (field_22789 - field_22793.method_1727(hint)) / 2, field_22790 - BOTTOM_BAR_H - 8,
                0xFF666666);

        super.method_25394(ctx, mouseX, mouseY, delta); // fields & buttons render on top

        // Scrollbar
        int visibleH = clipBottom;
        if (totalContentHeight > visibleH) {
            int trackH = visibleH;
            // Example: with a clip height of 164 and content of 223, the thumb is max(14,
            // 26896/223) = 120 pixels high.
            int thumbH = Math.max(14, trackH * visibleH / totalContentHeight);
            long maxScroll = totalContentHeight - visibleH;
            // maxScroll is at least 1 inside this branch, so the division is defined. Example:
            // with an offset of 30, thumbY = 30 * 44 / 59 = 22.
            int thumbY = (int) ((long) scrollOffset * (trackH - thumbH) / maxScroll);
            ctx.method_25294(field_22789 - 5, 0,       field_22789 - 3, clipBottom, 0x44FFFFFF);
            ctx.method_25294(field_22789 - 5, thumbY, field_22789 - 3, thumbY + thumbH, 0xAAFFFFFF);
        }

        // Tooltips — absolute mouse coords, no transformation needed
        renderTooltips(ctx, mouseX, mouseY);
    }

    /** Draws tooltips for all settings rows. Tooltips are placed in absolute screen space. */
    private void renderTooltips(class_332 ctx, int mouseX, int mouseY) {
        // These repeat the Y values that buildSettingsSection gives each widget, so each hover box
        // lines up with its "?" button without reading the widgets themselves.
        int startY   = computeSettingsStartY();
        int ttY      = startY - 2 - scrollOffset;
        int csY      = startY + (LINE_H + 4) - 2 - scrollOffset;
        int actY     = startY + (LINE_H + 4) * 2 - 2 - scrollOffset;
        int rcpY     = startY + (LINE_H + 4) * 3 - 2 - scrollOffset;

        // This equals ttFieldX + ttFieldW + 6, which is where buildSettingsSection places the TT
        // help button.
        int ttHelpX  = PADDING + 216;
        int toggleHelpX = PADDING + 234;

        // TT Target help ?
        if (mouseX >= ttHelpX && mouseX <= ttHelpX + 14 &&
                mouseY >= ttY && mouseY <= ttY + 14 && mouseY < contentBottom()) {
            ctx.method_51434(field_22793, List.of(
                    class_2561.method_43470("§eTT Target:"),
                    class_2561.method_43470("§7Sets the server /tt track name."),
                    class_2561.method_43470("§7Lets your local profile name differ"),
                    class_2561.method_43470("§7from the server track name."),
                    class_2561.method_43470("§7Leave blank to use profile name.")
            ), mouseX, mouseY);
        }

        // Continued Session Mode ?
        if (mouseX >= toggleHelpX && mouseX <= toggleHelpX + 14 &&
                mouseY >= csY && mouseY <= csY + 14 && mouseY < contentBottom()) {
            ctx.method_51434(field_22793, List.of(
                    class_2561.method_43470("§eContinued Session Mode:"),
                    class_2561.method_43470("§7If ON, tracking continues after run completion."),
                    class_2561.method_43470("§7If OFF, tracking stops immediately.")
            ), mouseX, mouseY);
        }

        // Auto Cancel TT ?
        if (mouseX >= toggleHelpX && mouseX <= toggleHelpX + 14 &&
                mouseY >= actY && mouseY <= actY + 14 && mouseY < contentBottom()) {
            ctx.method_51434(field_22793, List.of(
                    class_2561.method_43470("§eAuto Cancel Server TimeTrial:"),
                    class_2561.method_43470("§7Runs /ttcancel on boat entry so Challenge"),
                    class_2561.method_43470("§7Helper can show its own timer. If OFF, the"),
                    class_2561.method_43470("§7server timer stays and only run name shows.")
            ), mouseX, mouseY);
        }

        // Renumber On Delete ?
        if (mouseX >= toggleHelpX && mouseX <= toggleHelpX + 14 &&
                mouseY >= rcpY && mouseY <= rcpY + 14 && mouseY < contentBottom()) {
            ctx.method_51434(field_22793, List.of(
                    class_2561.method_43470("§eRenumber Checkpoints On Delete:"),
                    class_2561.method_43470("§7If ON, later checkpoints are renumbered."),
                    class_2561.method_43470("§7If OFF, checkpoint numbers are preserved.")
            ), mouseX, mouseY);
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double hAmt, double vAmt) {
        int visibleH = contentBottom();
        // A positive vAmt lowers the offset. Example: with an offset of 10 and vAmt -1, the offset
        // becomes 16, capped at maxScroll (for example 223 - 164 = 59).
        int maxScroll = Math.max(0, totalContentHeight - visibleH);
        scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - vAmt * SCROLL_SPEED));
        // The widgets were placed using the old offset, so the screen is rebuilt so they follow
        // the newly scrolled rows.
        method_37067();
        method_25426();
        // Returns true so the scroll counts as handled.
        return true;
    }

    private void deleteCheckpoint(int index) {
        if (profile.regions == null || profile.regions.checkpoints == null) return;
        List<TrackProfile.CheckpointRegion> cps = profile.regions.checkpoints;
        // Rejects indexes that are no longer in the list, such as one held by a button from a
        // build made before the list shrank.
        if (index < 0 || index >= cps.size()) return;

        cps.remove(index);

        boolean renumberOnDelete = profile.settings != null && profile.settings.renumberCheckpointsOnDelete;
        // Example: deleting index 1 from C1, C2, C3 leaves C1, C3; with renumbering on, the names
        // become C1, C2. Names are rewritten only when this setting is on.
        if (renumberOnDelete) {
            for (int i = 0; i < cps.size(); i++) {
                cps.get(i).name = "C" + (i + 1);
            }
        }

        try { ProfileManager.saveProfile(profile); } catch (IOException ignored) {}

        // If this track is the one being edited, editing is restarted with the updated profile, so
        // the editing state's active profile is replaced by this object.
        EditingState state = EditingState.get();
        if (state.isEditing() &&
                state.getActiveProfile() != null &&
                state.getActiveProfile().trackName.equals(profile.trackName)) {
            state.startEditing(profile);
        }
        RunTracker.get().reloadProfile();

        method_37067();
        method_25426();
    }

    private void openRename() {
        if (field_22787 == null) return;
        // When the rename screen finishes, its callback goes straight to parent instead of coming
        // back to this editor, which still holds the old trackName.
        field_22787.method_1507(new RenameProfileScreen(this, profile.trackName, () -> {
            if (field_22787 != null) field_22787.method_1507(parent);
        }));
    }

    @Override
    public void method_25419() {
        // Both the Back button and method_25419 go back to parent through this method. Nothing
        // happens if field_22787 is null.
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() { return false; }
}

/*
 * Lists the profiles named in one folder, pinned ones first and the rest in the folder's stored
 * order, and lets the user delete, pin, activate, edit, open or send a "tt" command for each.
 * method_25426 reloads and sorts the profiles, then creates one row of buttons per visible row.
 * method_25394 draws the rows, the drop line and the scrollbar. The mouse handlers drag a row by
 * its handle column and call reorderInFolder on release. Every state change (delete, pin,
 * activate, reorder, scroll) calls method_37067 and then method_25426, because the button
 * positions and labels are fixed when they are created.
 */
package me.OblaTia.challengehelper.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import me.OblaTia.challengehelper.config.ModConfig;
import me.OblaTia.challengehelper.config.ModSettings;
import me.OblaTia.challengehelper.config.ProfileOrganization;
import me.OblaTia.challengehelper.editing.EditingState;
import me.OblaTia.challengehelper.profile.ProfileManager;
import me.OblaTia.challengehelper.profile.TrackProfile;
import me.OblaTia.challengehelper.tracking.RunTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_746;

/**
 * Shows the contents of a folder — pinned first, then in folder order.
 * Supports drag-to-reorder within the folder.
 */
@Environment(EnvType.CLIENT)
public class FolderViewScreen extends NoBlurScreen {

    /**
     * Layout in pixels: rows are 24 high, and the six row buttons are 36x16 with 3 px gaps.
     * DRAG_HANDLE_W is the width of the left column that starts a drag. Each wheel step moves the
     * list by SCROLL_SPEED pixels.
     */
    private static final int PADDING = 12;
    private static final int ROW_HEIGHT = 24;
    private static final int ROW_BTN_W = 36, ROW_BTN_H = 16, ROW_BTN_GAP = 3;
    private static final int DRAG_HANDLE_W = 14;
    private static final int SCROLL_SPEED = 4;

    private final class_437 parent;
    private final ProfileOrganization.Folder folder;
    /**
     * Holds the loaded profiles in display order (pinned first), not in folder order; a row index
     * here can differ from that profile's index in folder.profiles.
     */
    private List<TrackProfile> profiles = new ArrayList<>();

    // Drag state
    private int draggedIdx = -1;
    /**
     * dragCurrentY is the last mouse Y seen during a drag; it places the drop line and picks the
     * drop row on release.
     */
    private int dragStartY = 0;
    private int dragCurrentY = 0;
    private boolean dragging = false;

    // Scroll
    private int scrollOffset = 0;

    public FolderViewScreen(class_437 parent, ProfileOrganization.Folder folder) {
        super(class_2561.method_43470(folder.name));
        this.parent = parent;
        this.folder = folder;
    }

    @Override
    protected void method_25426() {
        loadProfiles();

        method_37063(class_4185.method_46430(class_2561.method_43470("← Back"), b -> this.method_25419())
                .method_46434(PADDING, 8, 60, 20).method_46431());

        final ModSettings settings = ModSettings.get();
        final ModConfig config = ModConfig.get();

        // The list area starts at y=34 below the header and ends PADDING above the screen bottom;
        // method_25394, the mouse handlers and the scroll handler repeat these same bounds.
        int listTop = 34;
        int listBottom = this.field_22790 - PADDING;
        // Clamped as in mouseScrolled, so no empty band stays below the rows after a delete.
        scrollOffset = Math.max(0, Math.min(scrollOffset, profiles.size() * ROW_HEIGHT - (listBottom - listTop)));

        for (int i = 0; i < profiles.size(); i++) {
            final TrackProfile profile = profiles.get(i);
            // Example: with scrollOffset 30, row 2 sits at 34 + 48 - 30 = 52.
            int rowY = listTop + i * ROW_HEIGHT - scrollOffset;

            // Rows wholly outside the list area get no buttons. Rows that are partly visible still
            // get buttons, and drawing is clipped to the list area.
            if (rowY + ROW_HEIGHT < listTop || rowY > listBottom) continue;

            int btnY = rowY + 4;
            // Buttons are placed right to left from the right edge. On a 400 px wide screen, Del
            // starts at x=352, the pin button at 313, Active at 274, TT at 235, Edit at 196 and
            // Open at 157.
            int btnRight = this.field_22789 - PADDING;

            int delX = btnRight - ROW_BTN_W;
            method_37063(class_4185.method_46430(class_2561.method_43470("§cDel"), b ->
                this.field_22787.method_1507(new ConfirmDeleteScreen(this, profile.trackName, () -> {
                    // Clears the deleted profile from the run tracker, the editing state, the
                    // active-profile setting and the folder organization before
                    // ProfileManager.deleteProfile removes it, then rebuilds the rows from the
                    // shorter folder list.
                    String name = profile.trackName;
                    RunTracker.get().clearForDeletedProfile(name);
                    if (EditingState.get().isEditing() && EditingState.get().getActiveProfile() != null
                            && name.equals(EditingState.get().getActiveProfile().trackName)) {
                        EditingState.get().stopEditing();
                    }
                    if (config.isActiveProfile(name)) config.setActiveProfile(null);
                    ProfileOrganization.get().onProfileDeleted(name);
                    ProfileManager.deleteProfile(name);
                    this.method_37067();
                    this.method_25426();
                })))
                    .method_46434(delX, btnY, ROW_BTN_W, ROW_BTN_H).method_46431());
            btnRight = delX - ROW_BTN_GAP;

            // Pin
            boolean isPinned = settings.isPinned(profile.trackName);
            int pinX = btnRight - ROW_BTN_W;
            method_37063(class_4185.method_46430(class_2561.method_43470(isPinned ? "★" : "☆"), b -> {
                settings.togglePin(profile.trackName);
                // Pinning changes the sort key, so the list is re-sorted before the rows are
                // rebuilt.
                sortProfiles();
                this.method_37067();
                this.method_25426();
            }).method_46434(pinX, btnY, ROW_BTN_W, ROW_BTN_H).method_46431());
            btnRight = pinX - ROW_BTN_GAP;

            // Active
            boolean isActive = config.isActiveProfile(profile.trackName);
            int actX = btnRight - ROW_BTN_W;
            method_37063(class_4185.method_46430(class_2561.method_43470(isActive ? "§a●" : "§7○"), b -> {
                // isActive was captured when this button was built. That stays correct because
                // every click rebuilds the buttons: clicking an active row clears the active
                // profile, and clicking any other row makes it the active one.
                config.setActiveProfile(isActive ? null : profile.trackName);
                this.method_37067();
                this.method_25426();
            }).method_46434(actX, btnY, ROW_BTN_W, ROW_BTN_H).method_46431());
            btnRight = actX - ROW_BTN_GAP;

            // TT
            int ttX = btnRight - ROW_BTN_W;
            method_37063(class_4185.method_46430(class_2561.method_43470("TT"), b -> {
                // Uses the profile's ttTarget when it has visible text, and otherwise the track
                // name.
                String target = profile.ttTarget != null && !profile.ttTarget.isBlank() ? profile.ttTarget : profile.trackName;
                sendTT(target);
            }).method_46434(ttX, btnY, ROW_BTN_W, ROW_BTN_H).method_46431());
            btnRight = ttX - ROW_BTN_GAP;

            // Edit
            int editX = btnRight - ROW_BTN_W;
            method_37063(class_4185.method_46430(class_2561.method_43470("Edit"), b ->
                    this.field_22787.method_1507(new TrackProfileEditorScreen(this, profile)))
                    .method_46434(editX, btnY, ROW_BTN_W, ROW_BTN_H).method_46431());
            btnRight = editX - ROW_BTN_GAP;

            // Open
            int openX = btnRight - ROW_BTN_W;
            method_37063(class_4185.method_46430(class_2561.method_43470("Open"), b ->
                    this.field_22787.method_1507(new ProfileViewScreen(this, profile)))
                    .method_46434(openX, btnY, ROW_BTN_W, ROW_BTN_H).method_46431());
        }
    }

    /**
     * Profiles that fail to load, either by returning null or by throwing IOException, are skipped
     * silently. That can leave this list shorter than folder.profiles.
     */
    private void loadProfiles() {
        profiles.clear();
        for (String name : folder.profiles) {
            try {
                var p = ProfileManager.loadProfile(name);
                if (p != null) profiles.add(p);
            } catch (IOException ignored) {}
        }
        sortProfiles();
    }

    private void sortProfiles() {
        ModSettings settings = ModSettings.get();
        // false sorts before true, so pinned profiles (key false) come first. Within each group,
        // the index in folder.profiles decides the order, and names missing from the folder go
        // last via Integer.MAX_VALUE. Example: for folder [A, B, C] with C pinned, the order is C,
        // A, B.
        profiles.sort(Comparator
                .comparing((TrackProfile p) -> !settings.isPinned(p.trackName))
                .thenComparingInt(p -> {
                    // Within each group, keep the folder's order
                    int idx = folder.profiles.indexOf(p.trackName);
                    return idx >= 0 ? idx : Integer.MAX_VALUE;
                }));
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        this.method_25420(ctx, mouseX, mouseY, delta);
        if (GuiColors.shouldDrawBackdrop()) {
            ctx.method_25294(0, 0, this.field_22789, this.field_22790, GuiColors.contentBg());
        }

        // The folder colour gives both the accent bar and the bold title colour; a missing or
        // unparsable value falls back to grey.
        int accentColor = parseColor(folder.color);
        ctx.method_25294(76, 10, 80, 26, accentColor);
        ctx.method_27535(this.field_22793,
                class_2561.method_43470(folder.name).method_27694(s -> s.method_10982(true)),
                84, 14, accentColor);

        int listTop = 34;
        int listBottom = this.field_22790 - PADDING;
        ModSettings settings = ModSettings.get();
        ModConfig config = ModConfig.get();

        // Clips all row drawing to the list area, so rows that are partly scrolled out are cut at
        // its edges; method_44380 below ends the clipping.
        ctx.method_44379(PADDING, listTop, this.field_22789 - PADDING, listBottom);

        for (int i = 0; i < profiles.size(); i++) {
            int rowY = listTop + i * ROW_HEIGHT - scrollOffset;
            if (rowY + ROW_HEIGHT < listTop || rowY > listBottom) continue;

            TrackProfile profile = profiles.get(i);
            boolean pinned = settings.isPinned(profile.trackName);
            boolean isActive = config.isActiveProfile(profile.trackName);

            // Row colour precedence: an active row beats a pinned row, which beats the even/odd
            // alternation.
            int bgColor = isActive ? GuiColors.rowActive() : pinned ? GuiColors.rowPinned() : (i % 2 == 0 ? GuiColors.rowEven() : GuiColors.rowOdd());
            ctx.method_25294(PADDING, rowY, this.field_22789 - PADDING, rowY + ROW_HEIGHT, bgColor);

            // Drag handle
            ctx.method_27535(this.field_22793, class_2561.method_43470("§7≡"), PADDING + 2, rowY + (ROW_HEIGHT - this.field_22793.field_2000) / 2, 0xFF666666);

            // Name
            String prefix = isActive ? "§a● §r" : (pinned ? "★ " : "  ");
            ctx.method_27535(this.field_22793, class_2561.method_43470(prefix + profile.trackName),
                    PADDING + DRAG_HANDLE_W + 2, rowY + (ROW_HEIGHT - this.field_22793.field_2000) / 2, 0xFFFFFFFF);
        }

        // Drop indicator when dragging
        if (dragging) {
            // Here the drop index may equal profiles.size(), which places the line just below the
            // last row. For example, dragCurrentY 100 with scrollOffset 0 gives (100 - 34) / 24 =
            // 2, so the line is drawn at y=82.
            int dropIdx = Math.max(0, Math.min(profiles.size(),
                    (dragCurrentY - listTop + scrollOffset) / ROW_HEIGHT));
            int indicatorY = listTop + dropIdx * ROW_HEIGHT - scrollOffset;
            ctx.method_25294(PADDING, indicatorY - 1, this.field_22789 - PADDING, indicatorY + 1, 0xFFFFAA00);
        }

        ctx.method_44380();

        if (profiles.isEmpty()) {
            ctx.method_27535(this.field_22793,
                    class_2561.method_43470("This folder is empty.").method_27694(s -> s.method_10978(true)),
                    PADDING, listTop + 10, 0xFF888888);
        }

        // Scroll indicator
        int totalH = profiles.size() * ROW_HEIGHT;
        int visibleH = listBottom - listTop;
        if (totalH > visibleH) {
            // The thumb is sized by the visible share of the list, but never less than 14 px.
            // Example: visible 154 and total 240 give 154 * 154 / 240 = 98.
            int thumbH = Math.max(14, visibleH * visibleH / totalH);
            // Maps the scroll range onto the free track. With the numbers above, scrollOffset 86
            // (the maximum) gives 86 * 56 / 86 = 56, so the thumb ends at 34 + 56 + 98 = 188, the
            // list bottom. The long cast keeps the product from overflowing.
            int thumbY = listTop + (int) ((long) scrollOffset * (visibleH - thumbH) / (totalH - visibleH));
            ctx.method_25294(this.field_22789 - 5, listTop, this.field_22789 - 3, listBottom, 0x44FFFFFF);
            ctx.method_25294(this.field_22789 - 5, thumbY, this.field_22789 - 3, thumbY + thumbH, 0xAAFFFFFF);
        }

        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    // ── Drag-to-reorder ─────────────────────────────────────────────────

    @Override
    public boolean method_25402(double mx, double my, int button) {
        if (button == 0) {
            int listTop = 34;
            // Only rows inside the visible list area can start a drag
            if (mx >= PADDING && mx <= PADDING + DRAG_HANDLE_W
                    && my >= listTop && my <= this.field_22790 - PADDING) {
                // Returning true consumes the click, so the superclass handler does not also see
                // it; clicks elsewhere still reach the row buttons.
                for (int i = 0; i < profiles.size(); i++) {
                    int rowY = listTop + i * ROW_HEIGHT - scrollOffset;
                    if (my >= rowY && my < rowY + ROW_HEIGHT) {
                        draggedIdx = i;
                        dragStartY = (int) my;
                        dragCurrentY = (int) my;
                        dragging = true;
                        return true;
                    }
                }
            }
        }
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        if (dragging && button == 0) {
            dragCurrentY = (int) my;
            return true;
        }
        return super.method_25403(mx, my, button, dx, dy);
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        if (dragging && button == 0) {
            dragging = false;
            int listTop = 34;
            // Unlike the drop line, the index here is clamped to size() - 1 so that it always
            // names an existing row.
            int dropIdx = Math.max(0, Math.min(profiles.size() - 1,
                    (dragCurrentY - listTop + scrollOffset) / ROW_HEIGHT));

            // Rows are shown in pinned-first order, so the drop row is turned into the position of
            // its profile in the folder's own list, which reorderInFolder works on.
            if (draggedIdx != dropIdx && draggedIdx >= 0 && draggedIdx < profiles.size()) {
                // Converting the drop row to its index in folder.profiles matters when pinned rows
                // shift the display order. Example: for folder [A, B, C] with C pinned, the
                // display is C, A, B, so dropping onto display row 0 passes C's folder index 2.
                String profileName = profiles.get(draggedIdx).trackName;
                ProfileOrganization.get().reorderInFolder(folder.id, profileName,
                        folder.profiles.indexOf(profiles.get(dropIdx).trackName));
                this.method_37067();
                this.method_25426();
            }
            draggedIdx = -1;
            // The release is consumed even when the row was dropped onto itself and nothing moved.
            return true;
        }
        return super.method_25406(mx, my, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double hAmt, double vAmt) {
        int listTop = 34;
        int listBottom = this.field_22790 - PADDING;
        int totalH = profiles.size() * ROW_HEIGHT;
        int visibleH = listBottom - listTop;
        int maxScroll = Math.max(0, totalH - visibleH);
        // A positive vAmt scrolls up, lowering the offset by 4 px per unit, and the result is
        // clamped to [0, maxScroll]. Example: offset 10 and vAmt 1 give 6.
        scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - vAmt * SCROLL_SPEED));
        // Rebuilds the buttons because their Y positions were computed from the old scrollOffset.
        this.method_37067();
        this.method_25426();
        return true;
    }

    private void sendTT(String target) {
        // Does nothing when field_1724 is null; otherwise it passes the text "tt " plus the target
        // to method_45730 on the player's field_3944.
        class_746 player = class_310.method_1551().field_1724;
        if (player != null) player.field_3944.method_45730("tt " + target);
    }

    /**
     * Accepts hex digits with or without a leading '#' and forces full alpha, so "#FF8800" becomes
     * 0xFFFF8800. Null, empty or unparsable text gives grey 0xFFAAAAAA. Eight digits that exceed
     * the int range, such as "FFFFFFFF", make parseInt throw and also give grey.
     */
    private static int parseColor(String hex) {
        if (hex == null || hex.isEmpty()) return 0xFFAAAAAA;
        try {
            String clean = hex.startsWith("#") ? hex.substring(1) : hex;
            return 0xFF000000 | Integer.parseInt(clean, 16);
        } catch (NumberFormatException e) { return 0xFFAAAAAA; }
    }

    @Override
    public void method_25419() {
        // Returns to the screen that opened this one.
        if (this.field_22787 != null) this.field_22787.method_1507(this.parent);
    }

    @Override
    public boolean method_25421() { return false; }
}

/*
 * Draws and drives a two-tab client screen: a scrollable list of folders and track profiles, and a
 * configs tab handed off to ConfigsTab. Opening it loads profiles through ProfileManager, syncs
 * ProfileOrganization with the names found, orders them by mainPageOrder with pinned profiles
 * first, then builds the buttons. Widgets are thrown away and rebuilt after every change, and the
 * builder, the drawing code and the pointer handlers each compute row positions from the same
 * scrollOffset and row index, so all of them must stay in step. Dragging from the left handle
 * strip reorders folders, reorders profiles or moves a profile into a folder, writing to
 * ProfileOrganization and then reloading.
 */
package me.OblaTia.challengehelper.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import me.OblaTia.challengehelper.config.ModConfig;
import me.OblaTia.challengehelper.config.ModSettings;
import me.OblaTia.challengehelper.config.ProfileOrganization;
import me.OblaTia.challengehelper.debug.DebugMetrics;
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
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
public class ChallengeHelperScreen extends NoBlurScreen {

    // ── Layout ────────────────────────────────────────────────────────────────
    private static final int TAB_HEIGHT   = 22;
    private static final int TAB_Y        =  8;
    /**
     * The list area starts at CONTENT_TOP + 24 everywhere, which leaves room for the header
     * buttons placed at CONTENT_TOP + 2 with height 18.
     */
    private static final int CONTENT_TOP  = 36;
    private static final int PADDING      = 12;
    /**
     * One row height drives hit-testing, scroll limits, culling and the drop index; row buttons
     * sit 4 below the row top, so ROW_BTN_H 16 leaves 4 below them as well.
     */
    private static final int ROW_HEIGHT   = 24;
    private static final int ROW_BTN_W    = 36;
    private static final int ROW_BTN_H    = 16;
    private static final int ROW_BTN_GAP  =  3;

    // ── Colors ────────────────────────────────────────────────────────────────
    private static final int COLOR_TITLE    = 0xFFFFAA00;
    private static final int COLOR_TAB_ACT  = 0xFFFFAA00;
    private static final int COLOR_NAME     = 0xFFFFFFFF;
    private static final int COLOR_PINNED   = 0xFFFFD700;
    private static final int COLOR_ACTIVE   = 0xFF55FF55;
    private static final int COLOR_EMPTY    = 0xFF888888;

    /**
     * activeTab indexes this array, and 0 and 1 are the only values that rebuildWidgets and the
     * render code switch on.
     */
    private static final String[] TAB_NAMES =
            { "Track Profiles", "Configs" };

    // ── State ─────────────────────────────────────────────────────────────────
    private int                activeTab     = 0;
    /**
     * Holds main-page profiles only, in display order; folder rows come before them, so combined
     * row i maps to profile i - folderOrder.size().
     */
    private List<TrackProfile> profiles      = new ArrayList<>();
    private int                scrollOffset  = 0;
    /**
     * Index into the combined folders-then-profiles row list, or -1 when no drag is in progress.
     */
    private int                draggedIdx    = -1;
    /**
     * Fixed when the drag starts, from whether the pressed row fell within the folder rows.
     */
    private boolean            draggedIsFolder = false;
    private int                dragStartY    = 0;
    private int                dragCurrentY  = 0;
    private boolean            dragging      = false;
    private static final int   SCROLL_SPEED  = 4;
    private static final int   DRAG_HANDLE_W = 14;

    /**
     * Made anew on each init call, with CONTENT_TOP as its top.
     */
    private ConfigsTab configsTab;

    public ChallengeHelperScreen() {
        super(class_2561.method_43470("Challenge Helper"));
    }

    @Override
    protected void method_25426() {
        // ConfigsTab has to exist before rebuildWidgets runs, because that method calls into it
        // whenever tab 1 is active.
        this.configsTab = new ConfigsTab(this, CONTENT_TOP);
        reloadProfiles();
        rebuildWidgets();
    }

    // ── Data loading ──────────────────────────────────────────────────────────

    private void reloadProfiles() {
        // Load all profiles from disk
        List<TrackProfile> allProfiles = ProfileManager.loadAllProfiles();

        // Sync organization with disk
        List<String> allNames = new ArrayList<>();
        // Only names of profiles actually loaded from disk are passed to syncWithDisk.
        for (TrackProfile p : allProfiles) allNames.add(p.trackName);
        ProfileOrganization.get().syncWithDisk(allNames);

        // Apply organization to profile list
        ProfileOrganization org = ProfileOrganization.get();
        profiles = new ArrayList<>();

        // Build ordered list based on mainPageOrder
        for (String name : org.mainPageOrder) {
            for (TrackProfile p : allProfiles) {
                if (p.trackName.equals(name)) {
                    profiles.add(p);
                    // Only the first profile with a matching name is taken for each order entry.
                    break;
                }
            }
        }

        sortProfiles();
    }


    private void sortProfiles() {
        ModSettings settings = ModSettings.get();
        ProfileOrganization org = ProfileOrganization.get();
        // false sorts before true, so pinned profiles, whose key !pinned is false, come first;
        // ties fall back to the mainPageOrder position, with unknown names last. For example,
        // order [A, B, C] with only C pinned gives C, A, B.
        profiles.sort(Comparator
                .comparing((TrackProfile p) -> !settings.isPinned(p.trackName))
                .thenComparingInt(p -> {
                    int idx = org.mainPageOrder.indexOf(p.trackName);
                    return idx >= 0 ? idx : Integer.MAX_VALUE;
                }));
    }
    
    // ── Widget building ───────────────────────────────────────────────────────

    private void rebuildWidgets() {
        this.method_37067();
        buildTabButtons();
        // Only the active tab builds its widgets; the tab buttons are added for both tabs.
        switch (activeTab) {
            case 0 -> buildProfileRows();
            case 1 -> configsTab.buildWidgets(this::method_37063, this.field_22789);
        }
    }

    private void buildTabButtons() {
        // Must match the width used in drawTabHighlights; tab 1 therefore starts at x 12 + 114 =
        // 126.
        int tabW = 110;
        for (int i = 0; i < TAB_NAMES.length; i++) {
            final int idx = i;
            // Switching tabs resets scrollOffset, so the profile list reopens at the top.
            this.method_37063(class_4185.method_46430(
                    class_2561.method_43470(TAB_NAMES[i]),
                    btn -> { activeTab = idx; scrollOffset = 0; rebuildWidgets(); })
                    .method_46434(PADDING + i * (tabW + 4), TAB_Y, tabW, TAB_HEIGHT)
                    .method_46431());
        }
    }

    /**
     * The three header buttons sit at x 12, 136 and 195. Each opens a sub-screen with this screen
     * as its parent and a callback that reloads from disk and rebuilds, so the list reflects
     * whatever the sub-screen changed.
     */
    private void buildProfileRows() {
        // + Create Profile button
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("+ Create Profile"),
                btn -> field_22787.method_1507(new CreateProfileScreen(this, () -> {
                    reloadProfiles();
                    rebuildWidgets();
                }))).method_46434(PADDING, CONTENT_TOP + 2, 120, 18).method_46431());

        // + Folder button
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("+ Folder"),
                btn -> field_22787.method_1507(new CreateFolderScreen(this, () -> {
                    reloadProfiles(); rebuildWidgets();
                }))).method_46434(PADDING + 124, CONTENT_TOP + 2, 55, 18).method_46431());

        // Import button
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Import"),
                btn -> field_22787.method_1507(new ImportProfileScreen(this, null, () -> {
                    reloadProfiles();
                    rebuildWidgets();
                }))).method_46434(PADDING + 183, CONTENT_TOP + 2, 55, 18).method_46431());

        ProfileOrganization org = ProfileOrganization.get();
        ModSettings  settings  = ModSettings.get();
        ModConfig    config    = ModConfig.get();
        int listTop    = CONTENT_TOP + 24;
        int listBottom = this.field_22790 - PADDING;
        // Clamped as in mouseScrolled, so a list that has shrunk hides no rows above the view.
        scrollOffset = Math.max(0, Math.min(scrollOffset,
                (org.folderOrder.size() + profiles.size()) * ROW_HEIGHT - (listBottom - listTop)));
        // rowIdx counts the folder rows laid out so far and then offsets the profile rows, using
        // the same row numbering as drawProfileList.
        int rowIdx = 0;

        // Folder rows first
        for (String folderId : org.folderOrder) {
            ProfileOrganization.Folder folder = org.folders.get(folderId);
            // A folder id with no folder is skipped without taking a row slot, just as in
            // drawProfileList.
            if (folder == null) continue;
            int rowY = listTop + rowIdx * ROW_HEIGHT - scrollOffset;
            // Rows lying wholly above the list, or starting below it, get no buttons but still
            // advance rowIdx, so later rows keep their positions; with scrollOffset 48, row 0 sits
            // at listTop - 48 and its bottom at listTop - 24 is above the list.
            if (rowY + ROW_HEIGHT < listTop || rowY > listBottom) { rowIdx++; continue; }

            int btnY   = rowY + 4;
            // Buttons are placed right to left from btnRight, each 36 wide with a gap of 3; with
            // field_22789 400, Del starts at 352, the pin at 313, Edit at 274 and Open at 235.
            int btnRight = this.field_22789 - PADDING;

            int delX = btnRight - ROW_BTN_W;
            this.method_37063(class_4185.method_46430(class_2561.method_43470("§cDel"),
                    btn -> field_22787.method_1507(new ConfirmDeleteScreen(
                            this, "folder: " + folder.name, () -> {
                        org.deleteFolder(folderId, false);
                        reloadProfiles(); rebuildWidgets();
                    }))).method_46434(delX, btnY, ROW_BTN_W, ROW_BTN_H).method_46431());
            btnRight = delX - ROW_BTN_GAP;

            int pinX = btnRight - ROW_BTN_W;
            // Folder pins are stored in ProfileOrganization rather than ModSettings, and only the
            // widgets are rebuilt, which refreshes the star label.
            this.method_37063(class_4185.method_46430(
                    class_2561.method_43470(folder.pinned ? "★" : "☆"),
                    btn -> { org.toggleFolderPin(folderId); rebuildWidgets(); })
                    .method_46434(pinX, btnY, ROW_BTN_W, ROW_BTN_H).method_46431());
            btnRight = pinX - ROW_BTN_GAP;

            int editX = btnRight - ROW_BTN_W;
            this.method_37063(class_4185.method_46430(class_2561.method_43470("Edit"),
                    btn -> field_22787.method_1507(new FolderEditorScreen(this, folder)))
                    .method_46434(editX, btnY, ROW_BTN_W, ROW_BTN_H).method_46431());
            btnRight = editX - ROW_BTN_GAP;

            int openX = btnRight - ROW_BTN_W;
            this.method_37063(class_4185.method_46430(class_2561.method_43470("Open"),
                    btn -> field_22787.method_1507(new FolderViewScreen(this, folder)))
                    .method_46434(openX, btnY, ROW_BTN_W, ROW_BTN_H).method_46431());

            rowIdx++;
        }

        if (profiles.isEmpty() && org.folderOrder.isEmpty()) return;

        // Main profile rows after folders
        for (int i = 0; i < profiles.size(); i++) {
            TrackProfile profile = profiles.get(i);
            // Profile rows continue the numbering after the folder rows that were counted; culled
            // profiles need no rowIdx++, because i already advances.
            int rowY = listTop + (rowIdx + i) * ROW_HEIGHT - scrollOffset;
            if (rowY + ROW_HEIGHT < listTop || rowY > listBottom) continue;

            int btnY     = rowY + 4;
            // Six buttons fit here rather than four: with field_22789 400 the leftmost, Open,
            // starts at 157.
            int btnRight = this.field_22789 - PADDING;

            // Del
            int delX = btnRight - ROW_BTN_W;
            this.method_37063(class_4185.method_46430(class_2561.method_43470("§cDel"),
                    btn -> field_22787.method_1507(new ConfirmDeleteScreen(
                            this, profile.trackName, () -> {
                        // Everything that refers to the name is cleared before ProfileManager
                        // deletes it: run tracking, in-world editing of that profile, the
                        // active-profile setting and the organization entry. The list is then
                        // reloaded from disk.
                        String name = profile.trackName;
                        RunTracker.get().clearForDeletedProfile(name);
                        if (EditingState.get().isEditing()
                                && EditingState.get().getActiveProfile() != null
                                && name.equals(EditingState.get().getActiveProfile().trackName)) {
                            EditingState.get().stopEditing();
                        }
                        if (config.isActiveProfile(name)) config.setActiveProfile(null);
                        ProfileOrganization.get().onProfileDeleted(name);
                        ProfileManager.deleteProfile(name);
                        reloadProfiles(); rebuildWidgets();
                    }))).method_46434(delX, btnY, ROW_BTN_W, ROW_BTN_H).method_46431());
            btnRight = delX - ROW_BTN_GAP;

            // ★ Pin
            boolean pinned = settings.isPinned(profile.trackName);
            int pinX = btnRight - ROW_BTN_W;
            // The pin toggles in ModSettings and the list is re-sorted in memory without a disk
            // reload, so the row moves into or out of the pinned group.
            this.method_37063(class_4185.method_46430(
                    class_2561.method_43470(pinned ? "★" : "☆"),
                    btn -> { settings.togglePin(profile.trackName); sortProfiles(); rebuildWidgets(); })
                    .method_46434(pinX, btnY, ROW_BTN_W, ROW_BTN_H).method_46431());
            btnRight = pinX - ROW_BTN_GAP;

            // ● Active
            boolean isActive = config.isActiveProfile(profile.trackName);
            int actX = btnRight - ROW_BTN_W;
            this.method_37063(class_4185.method_46430(
                    class_2561.method_43470(isActive ? "§a●" : "§7○"),
                    btn -> { config.setActiveProfile(isActive ? null : profile.trackName); rebuildWidgets(); })
                    .method_46434(actX, btnY, ROW_BTN_W, ROW_BTN_H).method_46431());
            btnRight = actX - ROW_BTN_GAP;

            // TT
            int ttX = btnRight - ROW_BTN_W;
            this.method_37063(class_4185.method_46430(class_2561.method_43470("TT"),
                    btn -> {
                        // A null or blank ttTarget falls back to the track name, so a profile
                        // named X with no target sends "tt X".
                        String target = (profile.ttTarget != null && !profile.ttTarget.isBlank())
                                ? profile.ttTarget : profile.trackName;
                        sendTTCommand(target);
                    }).method_46434(ttX, btnY, ROW_BTN_W, ROW_BTN_H).method_46431());
            btnRight = ttX - ROW_BTN_GAP;

            // Edit
            int editX = btnRight - ROW_BTN_W;
            this.method_37063(class_4185.method_46430(class_2561.method_43470("Edit"),
                    btn -> openEditor(profile))
                    .method_46434(editX, btnY, ROW_BTN_W, ROW_BTN_H).method_46431());
            btnRight = editX - ROW_BTN_GAP;

            // Open
            int openX = btnRight - ROW_BTN_W;
            this.method_37063(class_4185.method_46430(class_2561.method_43470("Open"),
                    btn -> field_22787.method_1507(new ProfileViewScreen(this, profile)))
                    .method_46434(openX, btnY, ROW_BTN_W, ROW_BTN_H).method_46431());
        }
    }

    // ── Rendering ─────────────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The timer spans all drawing, including the super call, and it is closed at the end of
        // the method.
        long renderStart = DebugMetrics.get().startTimer();
        method_25420(ctx, mouseX, mouseY, delta);
        if (GuiColors.shouldDrawBackdrop()) {
            ctx.method_25294(0, 0, this.field_22789, this.field_22790, GuiColors.contentBg());
        }

        drawTabHighlights(ctx);

        switch (activeTab) {
            case 0 -> drawProfileList(ctx);
            case 1 -> configsTab.render(ctx, field_22793, this.field_22789);
        }

        // Right-aligned, so the x position is field_22789 - 12 minus the width of the text.
        String title = "Challenge Helper";
        ctx.method_27535(field_22793, class_2561.method_43470(title),
                this.field_22789 - PADDING - field_22793.method_1727(title), 13, COLOR_TITLE);

        super.method_25394(ctx, mouseX, mouseY, delta);
        DebugMetrics.get().endGuiScreenRender(renderStart);
    }

    private void drawTabHighlights(class_332 ctx) {
        int tabW = 110;
        // The underline fills the bottom 2 pixels of the tab, from y 28 to y 30.
        int underlineY = TAB_Y + TAB_HEIGHT - 2;
        for (int i = 0; i < TAB_NAMES.length; i++) {
            if (i == activeTab) {
                // Uses the same x formula as buildTabButtons, so the underline sits under its
                // button.
                int x = PADDING + i * (tabW + 4);
                ctx.method_25294(x, underlineY, x + tabW, underlineY + 2, COLOR_TAB_ACT);
            }
        }
    }

    private void drawProfileList(class_332 ctx) {
        int listTop    = CONTENT_TOP + 24;
        int listBottom = this.field_22790 - PADDING;

        // Clip to content area
        ctx.method_44379(PADDING, listTop, this.field_22789 - PADDING, listBottom);

        ProfileOrganization org = ProfileOrganization.get();
        int totalRows = org.folderOrder.size() + profiles.size();

        // totalRows counts every folderOrder entry, even one whose folder is missing.
        if (totalRows == 0) {
            String msg = "No track profiles created yet.";
            ctx.method_27535(field_22793,
                    class_2561.method_43470(msg).method_27694(s -> s.method_10978(true)),
                    (this.field_22789 - field_22793.method_1727(msg)) / 2, listTop + 20, COLOR_EMPTY);
        } else {
            ModSettings settings = ModSettings.get();
            ModConfig   config   = ModConfig.get();
            int rowIdx = 0;

            // Draw folder rows first
            for (String folderId : org.folderOrder) {
                ProfileOrganization.Folder folder = org.folders.get(folderId);
                // The null check skips missing folders without advancing rowIdx, as
                // buildProfileRows does.
                if (folder == null) continue;
                int rowY = listTop + rowIdx * ROW_HEIGHT - scrollOffset;
                // rowIdx is advanced before the culling check, so rows that are skipped still keep
                // their slot.
                rowIdx++;
                if (rowY + ROW_HEIGHT < listTop || rowY > listBottom) continue;

                int bg = folder.pinned ? GuiColors.rowPinned() : 0x44333333;
                ctx.method_25294(PADDING, rowY, this.field_22789 - PADDING, rowY + ROW_HEIGHT, bg);

                // Folder color accent
                int folderColor = parseColor(folder.color);
                // A 4-pixel accent strip on the left edge takes the folder's parsed color.
                ctx.method_25294(PADDING, rowY, PADDING + 4, rowY + ROW_HEIGHT, folderColor);

                // Drag handle
                ctx.method_27535(field_22793, class_2561.method_43470("§7≡"), PADDING + 5,
                        rowY + (ROW_HEIGHT - field_22793.field_2000) / 2, 0xFF666666);

                // Folder icon (simple colored square)
                int iconX = 30;
                int iconY = rowY + 7;
                // The icon is two filled rects in the folder color: a 12 by 8 body starting at
                // iconY + 2 and a 5 by 3 tab at iconY.
                ctx.method_25294(iconX, iconY + 2, iconX + 12, iconY + 10, folderColor);
                ctx.method_25294(iconX, iconY, iconX + 5, iconY + 3, folderColor);

                String prefix = folder.pinned ? "★ " : "  ";
                ctx.method_27535(field_22793, class_2561.method_43470(prefix + folder.name),
                        iconX + 15, rowY + (ROW_HEIGHT - field_22793.field_2000) / 2,
                        folderColor);
            }

            // Draw main profile rows after folders
            for (int i = 0; i < profiles.size(); i++) {
                TrackProfile profile = profiles.get(i);
                int rowY = listTop + (rowIdx + i) * ROW_HEIGHT - scrollOffset;
                if (rowY + ROW_HEIGHT < listTop || rowY > listBottom) continue;

                boolean pinned   = settings.isPinned(profile.trackName);
                boolean isActive = config.isActiveProfile(profile.trackName);
                int bg;
                // An active profile's background wins over a pinned one, and other rows alternate
                // by their overall row index, folders included; for example, combined row 3 gets
                // rowOdd.
                if      (isActive) bg = GuiColors.rowActive();
                else if (pinned)   bg = GuiColors.rowPinned();
                else               bg = (rowIdx + i) % 2 == 0 ? GuiColors.rowEven() : GuiColors.rowOdd();
                ctx.method_25294(PADDING, rowY, this.field_22789 - PADDING, rowY + ROW_HEIGHT, bg);
                ctx.method_27535(field_22793, class_2561.method_43470("§7≡"), PADDING + 2,
                        rowY + (ROW_HEIGHT - field_22793.field_2000) / 2, 0xFF666666);
                // Prefix and text color follow the same priority as the background: active first,
                // then pinned, then plain.
                String prefix = isActive ? "§a● §r" : pinned ? "★ " : "  ";
                int    nameX  = PADDING + 18;
                int    nameY  = rowY + (ROW_HEIGHT - field_22793.field_2000) / 2;
                int    color  = isActive ? COLOR_ACTIVE : pinned ? COLOR_PINNED : COLOR_NAME;
                ctx.method_27535(field_22793, class_2561.method_43470(prefix + profile.trackName),
                        nameX, nameY, color);
            }

            // Drag indicator
            if (dragging) {
                // The line snaps to a row boundary and may sit below the last row, at index total;
                // a pointer at listTop + 50 with no scroll gives 50 / 24 = 2, so the line is drawn
                // at listTop + 48.
                int dropIdx = Math.max(0, Math.min(
                        org.folderOrder.size() + profiles.size(),
                        (dragCurrentY - listTop + scrollOffset) / ROW_HEIGHT));
                int lineY = listTop + dropIdx * ROW_HEIGHT - scrollOffset;
                ctx.method_25294(PADDING, lineY - 1, this.field_22789 - PADDING, lineY + 1, COLOR_TAB_ACT);
            }
        }

        ctx.method_44380();

        // Scrollbar (outside scissor so it stays visible)
        int totalH    = (org.folderOrder.size() + profiles.size()) * ROW_HEIGHT;
        int visibleH  = listBottom - listTop;
        if (totalH > visibleH) {
            // The thumb is proportional to the visible share, but never shorter than 20: visibleH
            // 200 and totalH 480 give 200 * 200 / 480 = 83.
            int thumbH = Math.max(20, visibleH * visibleH / totalH);
            // The multiplication is done in long so that the product cannot overflow an int, and
            // the divisor is positive because totalH > visibleH. Continuing the example,
            // scrollOffset 140 gives 140 * 117 / 280 = 58.
            int thumbY = listTop + (int)((long) scrollOffset * (visibleH - thumbH) / (totalH - visibleH));
            ctx.method_25294(this.field_22789 - 5, listTop, this.field_22789 - 3, listBottom, 0x44FFFFFF);
            ctx.method_25294(this.field_22789 - 5, thumbY,  this.field_22789 - 3, thumbY + thumbH, 0xAAFFFFFF);
        }
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Only the left button on the profile tab can start a drag; anything else goes to super.
        if (activeTab == 0 && button == 0) {
            int listTop = CONTENT_TOP + 24;
            ProfileOrganization org = ProfileOrganization.get();
            int totalItems = org.folderOrder.size() + profiles.size();
            // Drags start only inside the narrow handle strip at the left edge of the list area,
            // so clicks elsewhere reach the row and header buttons.
            if (mx >= PADDING && mx <= PADDING + DRAG_HANDLE_W
                    && my >= listTop && my <= this.field_22790 - PADDING) {
                // The first row whose band contains the pointer is taken; i indexes the combined
                // list, folders first.
                for (int i = 0; i < totalItems; i++) {
                    int rowY = listTop + i * ROW_HEIGHT - scrollOffset;
                    if (my >= rowY && my < rowY + ROW_HEIGHT) {
                        draggedIdx = i;
                        draggedIsFolder = i < org.folderOrder.size();
                        dragStartY = (int) my;
                        dragCurrentY = (int) my;
                        dragging = true;
                        // Returning true keeps the press from reaching super, so no button under
                        // the handle strip fires.
                        return true;
                    }
                }
            }
        }
        return super.method_25402(mx, my, button);
    }


    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        // Only the pointer's y is tracked during a drag; the drop row comes from it when the drag
        // ends.
        if (dragging && button == 0) { dragCurrentY = (int) my; return true; }
        return super.method_25403(mx, my, button, dx, dy);
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        if (dragging && button == 0) {
            // dragging is cleared before any reordering, so the drop indicator is gone on the next
            // frame.
            dragging = false;
            int listTop = CONTENT_TOP + 24;
            ProfileOrganization org = ProfileOrganization.get();
            int folderCount = org.folderOrder.size();
            int totalItems = folderCount + profiles.size();
            // Unlike the indicator, the drop index is clamped to totalItems - 1, so it always
            // names an existing row.
            int dropIdx = Math.max(0, Math.min(totalItems - 1,
                    (dragCurrentY - listTop + scrollOffset) / ROW_HEIGHT));
            
            // Dropping onto the same row changes nothing and skips the reload.
            if (draggedIdx != dropIdx) {
                if (draggedIsFolder) {
                    // Dragging a folder
                    int srcFolderIdx = draggedIdx;
                    // A folder dropped onto a profile row lands at the last folder position; with
                    // 3 folders, dropIdx 5 becomes 2.
                    int dstFolderIdx = Math.min(dropIdx, folderCount - 1);
                    if (srcFolderIdx >= 0 && srcFolderIdx < folderCount && dstFolderIdx >= 0) {
                        String fId = org.folderOrder.get(srcFolderIdx);
                        org.reorderFolder(fId, dstFolderIdx);
                    }
                } else {
                    // Dragging a main profile
                    int srcProfileIdx = draggedIdx - folderCount;
                    if (srcProfileIdx >= 0 && srcProfileIdx < profiles.size()) {
                        String profileName = profiles.get(srcProfileIdx).trackName;
                        
                        // If dropped on a folder row, move profile into that folder
                        if (dropIdx < folderCount) {
                            // dropIdx is below folderCount here, so it indexes folderOrder
                            // directly.
                            String targetFolderId = org.folderOrder.get(dropIdx);
                            org.moveProfileToFolder(profileName, targetFolderId);
                        } else {
                            // Dropped on main list: the drawn row, pinned first, is turned into
                            // its profile's place in mainPageOrder
                            int dstProfileIdx = dropIdx - folderCount;
                            // For example, with mainPageOrder [A, B, C] and C pinned, the rows are
                            // drawn as C, A, B; dropping onto the B row passes 1, B's index in
                            // mainPageOrder.
                            org.reorderMainProfile(profileName,
                                    org.mainPageOrder.indexOf(profiles.get(dstProfileIdx).trackName));
                        }
                    }
                }
                // The reload rebuilds profiles from the updated mainPageOrder, so the rows match
                // the organization's new state.
                reloadProfiles();
                rebuildWidgets();
            }
            // draggedIdx is reset even when nothing moved.
            draggedIdx = -1;
            return true;
        }
        return super.method_25406(mx, my, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY,
                                double hAmt, double vAmt) {
        if (activeTab == 0) {
            int listTop    = CONTENT_TOP + 24;
            int totalH     = (ProfileOrganization.get().folderOrder.size() + profiles.size()) * ROW_HEIGHT;
            int visibleH   = this.field_22790 - listTop - PADDING;
            // maxScroll is 0 when every row fits, which pins scrollOffset to 0.
            int maxScroll  = Math.max(0, totalH - visibleH);
            // Each scroll step moves 4 pixels, and a positive vAmt scrolls up: vAmt 1 lowers
            // scrollOffset by 4, within 0 to maxScroll.
            scrollOffset   = (int) Math.max(0, Math.min(maxScroll,
                    scrollOffset - vAmt * SCROLL_SPEED));
            // Rebuilding after every scroll keeps the row buttons aligned with the scrolled rows.
            rebuildWidgets();
            return true;
        }
        return super.method_25401(mouseX, mouseY, hAmt, vAmt);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private void sendTTCommand(String trackName) {
        class_746 player = class_310.method_1551().field_1724;
        // Does nothing when there is no player; otherwise "tt " and the name are passed to
        // player.field_3944.method_45730, with no leading slash added.
        if (player != null) {
            player.field_3944.method_45730("tt " + trackName);
        }
    }

    private void openEditor(TrackProfile profile) {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(new TrackProfileEditorScreen(this, profile));
        }
    }

    private static int parseColor(String hex) {
        // A null or empty string falls back to opaque grey 0xFFAAAAAA, as does any text that fails
        // to parse.
        if (hex == null || hex.isEmpty()) return 0xFFAAAAAA;
        try {
            String clean = hex.startsWith("#") ? hex.substring(1) : hex;
            // An optional leading # is dropped and the hex value gets full alpha ORed in:
            // "#3366CC" gives 0xFF3366CC, while 8 digits above the int range throw and fall back
            // to grey.
            return 0xFF000000 | Integer.parseInt(clean, 16);
        } catch (NumberFormatException e) {
            return 0xFFAAAAAA;
        }
    }

    @Override
    public boolean method_25421() { return false; }
}

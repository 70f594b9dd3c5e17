/*
 * Draws a three-tab client screen for one track profile: a run list where chosen Start and End
 * points create runs that can be toggled or deleted, a scrollable Stats page of collapsible cards
 * with a floating calculator, and two graphs built from From START data. rebuildWidgets clears and
 * re-adds the buttons for the current state whenever the tab, sort, search, scroll or card state
 * changes. The render path redraws labels, rows and graphs every frame from the same layout
 * constants, so the two must agree on positions. Edits go into the shared TrackProfile, which is
 * saved through ProfileManager and then reloaded by RunTracker. orderedPoints (START, each
 * checkpoint name, FINISH) is the index space used by the selections, sorting, graphs and coverage
 * chains.
 */
package me.OblaTia.challengehelper.gui;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.OblaTia.challengehelper.profile.GraphExporter;
import me.OblaTia.challengehelper.profile.ProfileManager;
import me.OblaTia.challengehelper.profile.TrackProfile;
import me.OblaTia.challengehelper.tracking.RunTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Full profile view with tabs: Track Runner / Stats / Graph.
 *
 * Track Runner tab shows:
 *   - Selectors: "Start: [START ▾]"  "End: [FINISH ▾]"  + Create Run
 *   - Run list with per-run stats, toggle active, and delete
 *
 * Stats tab shows the profile stats and horizontally-scrollable cards:
 *   - Created Runs Stats  (per-run detail)
 *   - From START Runs
 *   - To FINISH Runs
 *   - Track In Runs         (coverage chains)
 *   - Additional Runs
 *
 * Graph tab shows the Passrate graph or the Progress Over Time graph.
 */
@Environment(EnvType.CLIENT)
public class ProfileViewScreen extends NoBlurScreen {

    /**
     * Tab i sits at x = LEFT_MARGIN + i * (TAB_W + TAB_GAP), so the three tabs end at 12 + 3 * 104
     * = 324. The render method starts centering the track name from that x.
     */
    private static final int TAB_Y       = 8;
    private static final int TAB_H       = 20;
    private static final int TAB_W       = 100;
    private static final int TAB_GAP     = 4;
    private static final int CONTENT_TOP = 34;

    // Left margin padding on all tabs (px)
    private static final int LEFT_MARGIN  = 12;
    private static final int RIGHT_MARGIN = 12;  // symmetric, mirrors LEFT_MARGIN

    // Additional top margin between tabs and content below
    private static final int TOP_MARGIN = 40;
    private static final int LINE_H     = 13;  // line text height + small gap
    private static final int SECTION_GAP= 8;   // gap before a new section header

    // Runner layout
    private static final int ROW_GAP    = 2;
    /**
     * Each run row is ROW_H tall and its buttons ROW_BTN_H tall, so the buttons sit (22 - 14) / 2
     * = 4 px below the row top. The list scroll range and scrollbar are both measured in multiples
     * of ROW_H.
     */
    private static final int ROW_H      = 22;
    private static final int ROW_BTN_H  = 14;
    private static final int SEL_BTN_W  = 80;  // Start/End dropdown button width
    private static final int SEL_BTN_H  = 16;
    private static final int CREATE_BTN_W = 90;
    private static final int CREATE_BTN_H = 16;
    private static final int SORT_BTN_W = 110;
    private static final int SEARCH_W   = 160;
    private static final int SEARCH_H   = 16;
    private static final int TOGGLE_W   = 72;
    private static final int DEL_W      = 18;
    private static final int BTN_GAP    = 3;
    private static final int COL_LABEL  = 12;
    /**
     * The Start and End selector buttons are placed at x = COL_VALUE = 52, which leaves room for
     * the "Start:" and "End:" labels drawn at LEFT_MARGIN.
     */
    private static final int COL_VALUE  = COL_LABEL+40;
    /**
     * Pixels moved per unit of wheel input in every scrollable area: the run list, the Stats
     * viewport and both graphs.
     */
    private static final int SCROLL_SPD = 4;

    // Colours
    private static final int C_TITLE    = 0xFFFFAA00;

    private static final int C_HEADER   = 0xFFFFAA00;
    private static final int C_LABEL    = 0xFFAAAAAA;
    private static final int C_VALUE    = 0xFFFFFFFF;
    private static final int C_WARN     = 0xFFFF5555;

    private static final int C_TAB_ACT  = 0xFFFFAA00;
    private static final int C_ACTIVE   = 0xFF55FF55;
    private static final int C_INACTIVE = 0xFF888888;

    /**
     * Screen shown again by method_25419 when this one closes.
     */
    private final class_437     parent;
    /**
     * Not final, because method_25426 replaces it with a freshly loaded copy whenever that copy is
     * non-null.
     */
    private       TrackProfile  profile;
    private       int           activeTab           = 0;
    /**
     * Index into orderedPoints of the chosen start. After clampSelections it lies in 0 to size -
     * 2.
     */
    private       int           selectedStartIdx    = 0;
    /**
     * Index into orderedPoints of the chosen end. After clampSelections it is greater than
     * selectedStartIdx and at most size - 1, so the pair names a forward segment.
     */
    private       int           selectedEndIdx      = 1;
    private       boolean       sortAscending       = true;
    private       int           runScrollOffset     = 0;
    /**
     * Kept as typed. It is trimmed and lower-cased only when filtering, and it seeds a newly
     * created search field.
     */
    private       String        runSearchQuery      = "";
    private       List<String>  orderedPoints       = new ArrayList<>();
    /**
     * Y of the first run row as last laid out by buildRunnerWidgets. The scroll handler derives
     * the list viewport height from it without repeating the layout arithmetic.
     */
    private       int           cachedListTop       = 0;
    /**
     * The same field object is reused across rebuilds and re-added, so its text survives the
     * widget clear that each keystroke triggers.
     */
    private       class_342     searchField;

    /**
     * Pixel offsets of the Stats viewport. drawStatsTab clamps both against the current content
     * size every frame, so the scroll handler only has to bound them below by zero.
     */
    private int statsVScroll = 0;
    private int statsHScroll = 0;

    // Additional card open states - all default to OPEN so content is visible
    private boolean sectionPerRun      = true;
    private boolean sectionFromStart   = true;
    private boolean sectionToFinish    = true;
    private boolean sectionTrackIn     = true;
    private boolean sectionAdditional  = true;

    // Calculator panel state
    private boolean calcOpen     = false;
    /**
     * Top-left corner of the floating calculator panel. It is clamped to the screen each time the
     * panel is drawn and is moved by drags that start on the title bar.
     */
    private int     calcX        = 50, calcY = 50;
    private boolean calcDragging = false;
    /**
     * Mouse offset from the panel corner when a drag starts, so the grabbed point stays under the
     * cursor while dragging.
     */
    private int     calcDragOffX, calcDragOffY;
    private String  calcInput    = "";
    /**
     * Holds either a formatted answer with an "= " prefix or an error message. calcError picks its
     * colour and disables the copy button.
     */
    private String  calcResult   = "";
    private boolean calcError    = false;
    /**
     * Epoch millis of the last copy. The overlay shows a confirmation label on the copy button for
     * 1500 ms after it.
     */
    private long    calcCopiedAt = 0;

    // Graph tab state
    /** Horizontal scroll for the graphs (pixels). */
    private int graphHScroll = 0;
    /** Index of the graph point being hovered (for tooltip). */
    private int graphHoveredIdx = -1;
    /** 0 = Passrate Graph, 1 = Progress Over Time Graph */
    private int graphType = 0;

    // Calculator panel dimensions
    private static final int CALC_W       = 160;
    /**
     * The button grid starts 50 px below the panel top, and its four rows end at 50 + 4 * 22 + 3 *
     * 2 = 144, inside CALC_H. Its five columns span 6 + 5 * 22 + 4 * 2 = 124 px of CALC_W.
     */
    private static final int CALC_H       = 190;
    private static final int CALC_TITLE_H = 14;
    private static final int CALC_BTN_SZ  = 22;
    private static final int CALC_BTN_GAP = 2;
    private static final int CALC_PAD     = 6;

    // Card dimensions — fixed width, content-derived height
    private static final int CARD_W        = 160;
    /**
     * Card i of the Stats tab sits at cardsStartX + i * (CARD_W + CARD_GAP). With the 140 px
     * overall column, the content width is 140 + 8 + 5 * 160 + 4 * 8 = 980 px.
     */
    private static final int CARD_GAP      = 8;
    private static final int CARD_PADDING  = 6;
    private static final int CARD_HDR_H    = 16; // header: title + bottom divider
    /**
     * Graphs keep GRAPH_MARGIN_L on the left for y-axis labels, and GRAPH_MARGIN_B below the plot
     * for x labels, the scrollbar and the footer line.
     */
    private static final int GRAPH_MARGIN_L = 40;
    private static final int GRAPH_MARGIN_B = 20;

    // Graph layout and colours
    private static final int GRAPH_POINT_R   = 3;
    /**
     * Horizontal pixels between consecutive points in the passrate graph and in the attempt-order
     * progress graph; this decides when those graphs need horizontal scrolling.
     */
    private static final int GRAPH_POINT_SP  = 40;
    private static final int GRAPH_LINE_COL  = 0xFF55FF55;
    private static final int GRAPH_POINT_COL = 0xFF88FF88;
    private static final int GRAPH_GRID_COL  = 0x44FFFFFF;
    private static final int GRAPH_BG        = 0xCC111111;

    /**
     * The title is the track name. The profile passed here is only used until method_25426 reloads
     * one by that name through ProfileManager.
     */
    public ProfileViewScreen(class_437 parent, TrackProfile profile) {
        super(class_2561.method_43470(profile.trackName));
        this.parent  = parent;
        this.profile = profile;
    }

    @Override
    protected void method_25426() {
        // A successful non-null load replaces the held profile, so each run of this method shows
        // the latest saved state. On IOException or a null result the existing object is kept.
        try { TrackProfile fresh = ProfileManager.loadProfile(profile.trackName); if (fresh != null) profile = fresh; }
        catch (IOException ignored) {}
        // drawRunnerTab and the delete buttons use profileRuns without a null check, so it is made
        // non-null here.
        if (profile.profileRuns == null) profile.profileRuns = new ArrayList<>();

        // The order matters: the point list is rebuilt first, the selections are clamped against
        // it, and only then are widgets built from those indices.
        buildOrderedPoints();
        clampSelections();
        rebuildWidgets();
    }

    /**
     * Rebuilds the shared index space: START is 0, checkpoints follow in their stored order, and
     * FINISH is last. With no regions or no checkpoints the list is just START and FINISH.
     */
    private void buildOrderedPoints() {
        orderedPoints.clear();
        orderedPoints.add("START");
        if (profile.regions != null && profile.regions.checkpoints != null)
            for (TrackProfile.CheckpointRegion cp : profile.regions.checkpoints)
                orderedPoints.add(cp.name);
        orderedPoints.add("FINISH");
    }

    /**
     * The start ends up in 0 to max - 1 and the end in start + 1 to max. Example with START, A, B,
     * FINISH (max 3): a start of 3 becomes 2, and an end of 1 then becomes 3 because it must
     * exceed the start. With only START and FINISH the pair settles on 0 and 1.
     */
    private void clampSelections() {
        int max = orderedPoints.size() - 1;
        selectedStartIdx = Math.max(0, Math.min(selectedStartIdx, max - 1));
        selectedEndIdx   = Math.max(selectedStartIdx + 1, Math.min(selectedEndIdx, max));
    }

    /**
     * Calls method_37067, then re-adds the tab and Back buttons plus the controls of the active
     * tab. Button labels and row buttons are fixed at build time, so nearly every state change
     * ends in a call here.
     */
    private void rebuildWidgets() {
        // The current search field is captured before the clear, so buildRunnerWidgets can reuse
        // that object instead of creating an empty one.
        class_342 existingSearch = searchField;
        method_37067();
        buildTabButtons();
        buildBackButton();
        // Runner controls exist only when START and FINISH regions are set. Otherwise the tab has
        // no widgets of its own, and drawRunnerTab shows a warning.
        if (activeTab == 0 && hasRequiredRegions()) {
            buildRunnerWidgets(existingSearch);
        }
        // The Calculator button sits 12 + 18 = 30 px above field_22790 and only flips calcOpen.
        // The panel itself is drawn and hit-tested by this screen's own render and input methods.
        if (activeTab == 1) {
            // Calculator toggle button at bottom-left of stats area
            method_37063(class_4185.method_46430(
                    class_2561.method_43470("Calculator"),
                    btn -> calcOpen = !calcOpen)
                .method_46434(LEFT_MARGIN, field_22790 - 12 - 18, 70, 16)
                .method_46431());
        }
        // Graph tab: two type buttons on the TOP_MARGIN row, with the current type marked in its
        // label. Switching type resets graphHScroll, since the two graphs have different widths.
        if (activeTab == 2) {
            // Graph type toggle buttons
            int ty = TOP_MARGIN;
            method_37063(class_4185.method_46430(
                    class_2561.method_43470(graphType == 0 ? "§e> Passrate" : "Passrate"),
                    btn -> { graphType = 0; graphHScroll = 0; rebuildWidgets(); })
                .method_46434(LEFT_MARGIN, ty, 70, 14).method_46431());
            method_37063(class_4185.method_46430(
                    class_2561.method_43470(graphType == 1 ? "§e> Progress" : "Progress"),
                    btn -> { graphType = 1; graphHScroll = 0; rebuildWidgets(); })
                .method_46434(LEFT_MARGIN + 74, ty, 70, 14).method_46431());
            // Graph-type-specific controls on line 2
            if (graphType == 1 && profile.settings != null) {
                // The progress controls go on a second row 18 px lower. They are laid out left to
                // right, with cx advanced by each button's width plus 4 px.
                int ctrlY = ty + 18;
                int cx = LEFT_MARGIN;
                // The lambdas below capture this Settings object and change it in place, then save
                // and rebuild so the button labels show the new value.
                TrackProfile.Settings s = profile.settings;
                // Record toggle
                method_37063(class_4185.method_46430(
                        class_2561.method_43470(s.recordProgressOverTimeGraph ? "§aRec" : "§cRec"),
                        btn -> { s.recordProgressOverTimeGraph = !s.recordProgressOverTimeGraph; saveGraphSettings(); rebuildWidgets(); })
                    .method_46434(cx, ctrlY, 28, 14).method_46431()); cx += 32;
                // X-axis toggle
                boolean isTime = "TIME".equals(s.progressGraphXAxisMode);
                // Flips between "TIME" and "ATTEMPT_ORDER". Any stored value other than "TIME"
                // counts as attempt order, and the first click turns it into "TIME".
                method_37063(class_4185.method_46430(
                        class_2561.method_43470(isTime ? "X:Time" : "X:Att"),
                        btn -> { s.progressGraphXAxisMode = isTime ? "ATTEMPT_ORDER" : "TIME"; saveGraphSettings(); rebuildWidgets(); })
                    .method_46434(cx, ctrlY, 40, 14).method_46431()); cx += 44;
                // Scale mode (only in TIME mode)
                if (isTime) {
                    // Fit is the default: any value other than "SCROLL", including null, is
                    // treated as fit. This button exists only in TIME mode, since scale mode only
                    // affects time placement.
                    boolean isFit = !"SCROLL".equals(s.progressGraphTimeScaleMode);
                    method_37063(class_4185.method_46430(
                            class_2561.method_43470(isFit ? "Fit" : "Scroll"),
                            btn -> { s.progressGraphTimeScaleMode = isFit ? "SCROLL" : "FIT"; saveGraphSettings(); rebuildWidgets(); })
                        .method_46434(cx, ctrlY, 38, 14).method_46431()); cx += 42;
                }
                // Overlay toggles
                method_37063(class_4185.method_46430(
                        class_2561.method_43470(s.progressGraphShowLine ? "§aLine" : "§7Line"),
                        btn -> { s.progressGraphShowLine = !s.progressGraphShowLine; saveGraphSettings(); rebuildWidgets(); })
                    .method_46434(cx, ctrlY, 32, 14).method_46431()); cx += 36;
                method_37063(class_4185.method_46430(
                        class_2561.method_43470(s.progressGraphShowAverage ? "§aAvg" : "§7Avg"),
                        btn -> { s.progressGraphShowAverage = !s.progressGraphShowAverage; saveGraphSettings(); rebuildWidgets(); })
                    .method_46434(cx, ctrlY, 28, 14).method_46431()); cx += 32;
                method_37063(class_4185.method_46430(
                        class_2561.method_43470(s.progressGraphShowLinear ? "§aTrend" : "§7Trend"),
                        btn -> { s.progressGraphShowLinear = !s.progressGraphShowLinear; saveGraphSettings(); rebuildWidgets(); })
                    .method_46434(cx, ctrlY, 36, 14).method_46431());
                // Reset button — type-toggle row, right-aligned, with spacing from Export
                int btnY = ty + 4;
                // Reset opens ConfirmDeleteScreen with this screen as its parent. Only the confirm
                // callback clears the recorded progress points, saves and rebuilds. Its x of right
                // margin minus 108 with a width of 40 leaves a 4 px gap before Export CSV at minus
                // 64.
                method_37063(class_4185.method_46430(
                        class_2561.method_43470("§cReset"),
                        btn -> field_22787.method_1507(new ConfirmDeleteScreen(
                                this, "Progress Over Time graph data",
                                () -> {
                                    if (profile.graphData != null && profile.graphData.fromStartProgressOverTime != null)
                                        profile.graphData.fromStartProgressOverTime.clear();
                                    saveProfile();
                                    rebuildWidgets();
                                })))
                    .method_46434(field_22789 - RIGHT_MARGIN - 108, btnY, 40, 14).method_46431());
                // Argument 1 makes exportGraphCsv use the progress-over-time exporter.
                method_37063(class_4185.method_46430(
                        class_2561.method_43470("Export CSV"),
                        btn -> exportGraphCsv(1))
                    .method_46434(field_22789 - RIGHT_MARGIN - 64, btnY, 60, 14).method_46431());
            } else {
                // Export CSV for passrate graph
                int btnY = ty + 4;
                // Argument 0 makes exportGraphCsv use the passrate exporter, which also receives
                // orderedPoints.
                method_37063(class_4185.method_46430(
                        class_2561.method_43470("Export CSV"),
                        btn -> exportGraphCsv(0))
                    .method_46434(field_22789 - RIGHT_MARGIN - 64, btnY, 60, 14).method_46431());
            }
        }
    }

    /**
     * Each tab button sets activeTab by index (0 runner, 1 stats, 2 graph), resets the run list
     * scroll and rebuilds, because each tab owns a different set of widgets.
     */
    private void buildTabButtons() {
        String[] tabs = {"Track Runner", "Stats", "Graph"};
        for (int i = 0; i < tabs.length; i++) {
            final int idx = i;
            method_37063(class_4185.method_46430(class_2561.method_43470(tabs[i]), btn -> {
                activeTab = idx;
                runScrollOffset = 0;
                rebuildWidgets();
            }).method_46434(LEFT_MARGIN + i * (TAB_W + TAB_GAP), TAB_Y, TAB_W, TAB_H).method_46431());
        }
    }

    /**
     * The Back button is 60 px wide and right-aligned at the right margin. The render method uses
     * the same x as the right bound when centering the track name.
     */
    private void buildBackButton() {
        method_37063(class_4185.method_46430(
            class_2561.method_43470("\u2190 Back"), btn -> method_25419())
            .method_46434(field_22789 - RIGHT_MARGIN - 60, TAB_Y, 60, TAB_H).method_46431());
    }

    /**
     * Width reserved for the overall stats panel, so cards don't overlap it.
     */
    private int computeOverallStatsWidth() {
        return 140; // label+value columns + small margin, consistent across all rows
    }

    /**
     * Returns the max card height across all cards — used for the scroll content height.
     */
    private int computeCardAreaHeight() {
        // The starting value, a header plus one padding, is below any real card height. Each card
        // adds padding on both sides, plus its content height only when open. Example: a closed
        // card is 16 + 12 = 28 px, and an open From START card with 3 entries is 28 + 45 = 73 px.
        int maxH = CARD_HDR_H + CARD_PADDING;
        for (int i = 0; i < 5; i++) {
            int h = CARD_HDR_H + CARD_PADDING * 2;
            // Same index-to-flag mapping as the cardOpen array in drawStatsTab and the
            // header-click switch in method_25402. The three must stay in step when cards change.
            boolean open = (i==0?sectionPerRun:i==1?sectionFromStart:i==2?sectionToFinish:i==3?sectionTrackIn:sectionAdditional);
            if (open) h += computeCardContentHeight(i);
            maxH = Math.max(maxH, h);
        }
        return maxH;
    }

    /**
     * Both the START and FINISH regions must exist before the runner widgets, row list and
     * run-list scroll handling are used.
     */
    private boolean hasRequiredRegions() {
        return profile.regions != null && profile.regions.start != null && profile.regions.finish != null;
    }

    // ── Track Runner tab widgets ───────────────────────────────────────────

    private void buildRunnerWidgets(class_342 existingSearch) {
        // The y steps here are repeated in drawRunnerTab so labels line up with widgets. With
        // TOP_MARGIN 40 the list starts at 40 + 15 + 21 + 24 + 18 = 118: two selector rows 15 px
        // apart, the action row, the search field, then the list.
        int y = TOP_MARGIN;

        // Start selector
        int startBtnY = y - 1;
        // Each selector label is the chosen point's name plus a down-arrow glyph. Clicking it
        // opens a PointSelectorScreen limited to the valid choices.
        String startLabel = orderedPoints.get(selectedStartIdx);
        method_37063(class_4185.method_46430(
            class_2561.method_43470(startLabel + " \u25be"), btn -> openStartSelector())
            .method_46434(COL_VALUE, startBtnY, SEL_BTN_W, SEL_BTN_H)
            .method_46431());
        y += SEL_BTN_H - 1;

        // End selector
        int endBtnY = y - 1;
        String endLabel = orderedPoints.get(selectedEndIdx);
        method_37063(class_4185.method_46430(
            class_2561.method_43470(endLabel + " \u25be"), btn -> openEndSelector())
            .method_46434(COL_VALUE, endBtnY, SEL_BTN_W, SEL_BTN_H)
            .method_46431());
        y += SEL_BTN_H + 5;

        // Create Run + sort
        int actionY = y;
        method_37063(class_4185.method_46430(
            class_2561.method_43470("+ Create Run"), btn -> createRun())
            .method_46434(LEFT_MARGIN, actionY, CREATE_BTN_W, CREATE_BTN_H)
            .method_46431());

        // Sorting only flips the comparator direction used by getFilteredSortedRuns. The rebuild
        // relabels this button and recreates the row buttons in the new order.
        method_37063(class_4185.method_46430(
            class_2561.method_43470(sortAscending ? "Sort: Low\u2192High" : "Sort: High\u2192Low"),
            btn -> { sortAscending = !sortAscending; rebuildWidgets(); })
            .method_46434(LEFT_MARGIN + CREATE_BTN_W + BTN_GAP, actionY, SORT_BTN_W, CREATE_BTN_H)
            .method_46431());
        y += CREATE_BTN_H + 8;

        // Search bar
        int searchY = y;
        // A reused field is only moved and resized. Its text, length limit, placeholder and change
        // listener, set when it was created, stay as they were.
        if (existingSearch != null) {
            searchField = existingSearch;
            searchField.method_46421(LEFT_MARGIN); searchField.method_46419(searchY); searchField.method_25358(SEARCH_W);
        } else {
            searchField = new class_342(field_22793, LEFT_MARGIN, searchY, SEARCH_W, SEARCH_H, class_2561.method_43470("Search runs"));
            // Search text is limited to 64 characters.
            searchField.method_1880(64);
            searchField.method_47404(class_2561.method_43470("Search runs...").method_27694(s -> s.method_36139(0xFF555555)));
            // Seed from persisted query
            searchField.method_1852(runSearchQuery);
            // Typing resets the scroll so filtered results start at the top, and rebuilds the row
            // buttons so they act on the runs shown.
            searchField.method_1863(q -> { runSearchQuery = q; runScrollOffset = 0; rebuildWidgets(); });
        }
        // The field is added again after method_37067 on every rebuild, whether it is new or
        // reused.
        method_37063(searchField);
        y += SEARCH_H + 2;

        // Saved for the scroll handler, which computes the list viewport height from it.
        cachedListTop = y;
        buildRunListButtons(y);
    }

    /**
     * Creates toggle and delete buttons only for rows at least partly inside the list area, using
     * the same row math and visibility test as drawRunnerTab so buttons match drawn rows. Rows
     * scrolled out of view get no buttons, which is why scrolling rebuilds the widgets.
     */
    private void buildRunListButtons(int listTop) {
        List<TrackProfile.ProfileRun> visible = getFilteredSortedRuns();
        int listBottom = field_22790 - RIGHT_MARGIN;

        for (int i = 0; i < visible.size(); i++) {
            TrackProfile.ProfileRun run = visible.get(i);
            // Example: with listTop 118 and runScrollOffset 30, row 2 sits at 118 + 2 * 22 - 30 =
            // 132.
            int rowY = listTop + i * ROW_H - runScrollOffset;
            // A row is skipped only when it ends above listTop or starts below listBottom. Rows
            // crossing either edge still get buttons.
            if (rowY + ROW_H < listTop || rowY > listBottom) continue;
            int btnY = rowY + (ROW_H - ROW_BTN_H) / 2;
            int btnRight = field_22789 - RIGHT_MARGIN;

            // Toggle ACTIVE/INACTIVE (rightmost)
            int toggleX = btnRight - TOGGLE_W;
            // The lambda captures the run object rather than its index, so it acts on the right
            // run whatever the filter and sort order.
            method_37063(class_4185.method_46430(
                class_2561.method_43470(run.active ? "\u00a7aACTIVE" : "\u00a77INACTIVE"),
                btn -> { run.active = !run.active; saveProfile(); rebuildWidgets(); })
                .method_46434(toggleX, btnY, TOGGLE_W, ROW_BTN_H)
                .method_46431());
            // Moving btnRight left of the toggle places the delete button BTN_GAP further left.
            btnRight = toggleX - BTN_GAP;

            // Delete ✕ (left of the toggle)
            int delX = btnRight - DEL_W;
            // Removes this run from profileRuns, then saves and rebuilds at once. No confirmation
            // is asked.
            method_37063(class_4185.method_46430(
                class_2561.method_43470("\u00a7c\u2715"), btn -> { profile.profileRuns.remove(run); saveProfile(); rebuildWidgets(); })
                .method_46434(delX, btnY, DEL_W, ROW_BTN_H)
                .method_46431());
        }
    }

    /**
     * Offers every point except FINISH, since a start needs a later end. The chosen name is turned
     * back into an index with indexOf.
     */
    private void openStartSelector() {
        List<String> valid = orderedPoints.subList(0, orderedPoints.size() - 1);
        field_22787.method_1507(
            new PointSelectorScreen(this, "Select Start", valid, chosen -> {
                // clampSelections then pushes the end past the new start if needed. Example:
                // picking index 2 while the end is 1 moves the end to 3 when at least four points
                // exist.
                selectedStartIdx = orderedPoints.indexOf(chosen);
                clampSelections(); rebuildWidgets();
            }));
    }

    private void openEndSelector() {
        // Only points after the current start are offered, so the chosen end lies beyond it.
        List<String> valid = orderedPoints.subList(selectedStartIdx + 1, orderedPoints.size());
        field_22787.method_1507(
            new PointSelectorScreen(this, "Select End", valid, chosen -> {
                selectedEndIdx = orderedPoints.indexOf(chosen);
                clampSelections(); rebuildWidgets();
            }));
    }

    // ── Render ─────────────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Drawing order: background and optional backdrop, active-tab underline, tab content,
        // track title, then super.method_25394. The calculator is drawn last so nothing later can
        // cover it.
        method_25420(ctx, mouseX, mouseY, delta);
        if (GuiColors.shouldDrawBackdrop()) {
            ctx.method_25294(0, 0, field_22789, field_22790, GuiColors.contentBg());
        }
        drawTabHighlight(ctx);

        switch (activeTab) {
            case 0 -> drawRunnerTab(ctx);
            case 1 -> drawStatsTab(ctx);
            case 2 -> drawGraphTab(ctx, mouseX, mouseY);
        }

        // Track name centered in the gap between tabs (left) and Back button (right)
        int tabsEnd     = LEFT_MARGIN + 3 * (TAB_W + TAB_GAP);
        int backStart   = field_22789 - RIGHT_MARGIN - 60;
        // Centers the bold track name between the tab strip and the Back button. When the name is
        // wider than that gap, Math.max pins it 4 px after the tabs. Example: with field_22789
        // 600, backStart is 528, so a 100 px name starts at 324 + (528 - 324 - 100) / 2 = 376.
        int nameX       = tabsEnd + (backStart - tabsEnd - field_22793.method_1727(profile.trackName)) / 2;
        int nameY       = TAB_Y + (TAB_H - field_22793.field_2000) / 2;
        ctx.method_27535(field_22793,
            class_2561.method_43470(profile.trackName).method_27694(s -> s.method_10982(true)),
            Math.max(tabsEnd + 4, nameX), nameY, C_HEADER);

        super.method_25394(ctx, mouseX, mouseY, delta);

        // Calculator overlay — rendered last so it sits on top of everything
        if (calcOpen && activeTab == 1) renderCalculatorOverlay(ctx, mouseX, mouseY);
    }

    private void drawTabHighlight(class_332 ctx) {
        // Draws a 2 px bar along the bottom of the active tab, using the same x formula as the tab
        // buttons.
        int underY = TAB_Y + TAB_H - 2;
        int x = LEFT_MARGIN + activeTab * (TAB_W + TAB_GAP);
        ctx.method_25294(x, underY, x + TAB_W, underY + 2, C_TAB_ACT);
    }

    private void drawRunnerTab(class_332 ctx) {
        // Repeats the y steps of buildRunnerWidgets without creating widgets, so labels, rows and
        // the empty-list message line up with the buttons made there.
        int y = TOP_MARGIN;

        // Without both regions only a centered italic warning is drawn, matching rebuildWidgets,
        // which then adds no runner widgets.
        if (!hasRequiredRegions()) {
            String warn = "Set START and FINISH regions before creating runs.";
            ctx.method_27535(field_22793, class_2561.method_43470(warn).method_27694(s -> s.method_36139(C_WARN).method_10978(true)),
                (field_22789 - field_22793.method_1727(warn)) / 2, y + 20, C_WARN);
            return;
        }

        // Selector labels — vertically centered within a line
        ctx.method_27535(field_22793, class_2561.method_43470("Start:"), LEFT_MARGIN, y + (LINE_H - field_22793.field_2000) / 2, C_LABEL);
        y += SEL_BTN_H - 1;
        ctx.method_27535(field_22793, class_2561.method_43470("End:"),   LEFT_MARGIN, y + (LINE_H - field_22793.field_2000) / 2, C_LABEL);
        y += SEL_BTN_H + 5; // mirrors exactly buildRunnerWidgets

        // Create Run / sort row
        y += CREATE_BTN_H + 8;

        // Search field space
        y += SEARCH_H + 2;

        // List area starts here
        int listTop    = y;
        int listBottom = field_22790 - RIGHT_MARGIN;
        List<TrackProfile.ProfileRun> visible = getFilteredSortedRuns();

        if (visible.isEmpty()) {
            // Tells an empty profile apart from a search that filters out every run.
            String msg = profile.profileRuns.isEmpty() ? "No runs created yet." : "No runs match the search.";
            ctx.method_27535(field_22793, class_2561.method_43470(msg).method_27694(s -> s.method_10978(true)), LEFT_MARGIN, listTop + 6, C_LABEL);
            return;
        }

        // Clip so rows don't bleed past listBottom
        ctx.method_44379(LEFT_MARGIN, listTop, field_22789 - RIGHT_MARGIN, listBottom);
        for (int i = 0; i < visible.size(); i++) {
            TrackProfile.ProfileRun run = visible.get(i);
            int rowY = listTop + i * ROW_H - runScrollOffset;
            // Same visibility test as buildRunListButtons, so every drawn row has matching
            // buttons.
            if (rowY + ROW_H < listTop || rowY > listBottom) continue;

            // Row colours alternate by position in the filtered list, not by run.
            ctx.method_25294(LEFT_MARGIN, rowY, field_22789 - RIGHT_MARGIN, rowY + ROW_H,
                i % 2 == 0 ? GuiColors.rowEven() : GuiColors.rowOdd());

            int textY = rowY + (ROW_H - field_22793.field_2000) / 2;
            // Run ID
            ctx.method_27535(field_22793, class_2561.method_43470(run.id), LEFT_MARGIN + 4, textY, C_VALUE);
            // Attempt count
            String attStr = "Att: " + run.stats.attempts;
            ctx.method_27535(field_22793, class_2561.method_43470(attStr), LEFT_MARGIN + 90, textY, C_LABEL);
            // Completions
            String compStr = "Comp: " + run.stats.completions;
            ctx.method_27535(field_22793, class_2561.method_43470(compStr), LEFT_MARGIN + 140, textY, C_LABEL);
            // Best
            String bestVal = (run.stats.bestProgress != null && !"NONE".equals(run.stats.bestProgress))
                ? run.stats.bestProgress : "None";
            // A null or stored "NONE" best progress is shown as None.
            String bestStr = "Best: " + bestVal;
            ctx.method_27535(field_22793, class_2561.method_43470(bestStr), LEFT_MARGIN + 200, textY, C_LABEL);
            // Active status dot
            int dotX = field_22789 - RIGHT_MARGIN - TOGGLE_W - BTN_GAP - DEL_W - BTN_GAP - 10;
            // The status dot sits 10 px left of the delete button: right margin, minus the toggle
            // width, two gaps and the delete width.
            ctx.method_27535(field_22793, class_2561.method_43470(run.active ? "\u00a7a\u25cf" : "\u00a77\u25cf"), dotX, textY, C_VALUE);
        }
        ctx.method_44380();

        // Scrollbar
        int totalH = visible.size() * ROW_H;
        int visibleH = listBottom - listTop;
        // The scrollbar appears only when the rows overflow. The thumb height is the visible
        // fraction of the track, at least 14 px. Example: 20 rows (440 px) in a 200 px list give
        // 200 * 200 / 440 = 90 px.
        if (totalH > visibleH) {
            int thumbH = Math.max(14, visibleH * visibleH / totalH);
            // The cast to long keeps the product from overflowing int before the division. The
            // offset range 0 to totalH - visibleH maps onto the track minus the thumb.
            int thumbY = listTop + (int)((long)runScrollOffset * (visibleH - thumbH) / (totalH - visibleH));
            ctx.method_25294(field_22789 - 5, listTop, field_22789 - 3, listBottom,  0x44FFFFFF);
            ctx.method_25294(field_22789 - 5, thumbY,  field_22789 - 3, thumbY + thumbH, 0xAAFFFFFF);
        }
    }

    // ── GRAPH TAB ────────────────────────────────────────────────────────────

    private void drawGraphTab(class_332 ctx, int mouseX, int mouseY) {
        int x = LEFT_MARGIN;
        // Buttons render at y=TOP_MARGIN, so content starts at TOP_MARGIN+18
        int y = TOP_MARGIN + 18;

        if (graphType == 0) {
            drawPassrateGraph(ctx, mouseX, mouseY, x, y);
        } else {
            drawProgressOverTimeGraph(ctx, mouseX, mouseY, x, y);
        }
    }

    /** Passrate Graph: From START passrate per point. */
    private void drawPassrateGraph(class_332 ctx, int mouseX, int mouseY, int x, int y) {
        // fromStartRuns is read as a count per point name of START sessions whose farthest point
        // was that name. A missing map is treated as empty.
        Map<String, Integer> fromStart = (profile.stats != null && profile.stats.fromStartRuns != null)
            ? profile.stats.fromStartRuns
            : new HashMap<>();

        if (fromStart.isEmpty()) {
            ctx.method_27535(field_22793,
                class_2561.method_43470("No From START data yet.").method_27694(s -> s.method_10978(true)),
                x, y + 20, C_LABEL);
            return;
        }

        // Total sessions is the sum of all counts. Counts adding up to zero get the same message
        // as an empty map, which keeps the division below defined.
        int totalSessions = 0;
        for (int cnt : fromStart.values()) totalSessions += cnt;
        if (totalSessions == 0) {
            ctx.method_27535(field_22793,
                class_2561.method_43470("No From START data yet.").method_27694(s -> s.method_10978(true)),
                x, y + 20, C_LABEL);
            return;
        }

        int pointCount = orderedPoints.size();
        double[] passRates = new double[pointCount];
        // The passrate at point i is the share of sessions whose farthest point is i or later.
        // Example: START x2, A x3, FINISH x5 give 10 sessions, so START is 100%, A 80% and FINISH
        // 50%. Keys not found in orderedPoints index as -1, so they add to the total but to no
        // point.
        for (int i = 0; i < pointCount; i++) {
            int reachedCount = 0;
            for (Map.Entry<String, Integer> entry : fromStart.entrySet()) {
                int farthestIdx = orderedPoints.indexOf(entry.getKey());
                if (farthestIdx >= i) reachedCount += entry.getValue();
            }
            passRates[i] = (double) reachedCount / totalSessions * 100.0;
        }

        int graphLeft    = x + GRAPH_MARGIN_L;
        int graphTop     = y;
        int graphBottom  = field_22790 - RIGHT_MARGIN - GRAPH_MARGIN_B;
        int graphH       = graphBottom - graphTop;
        // Points are GRAPH_POINT_SP apart, so START, 8 checkpoints and FINISH need 9 * 40 = 360
        // px. Only the part beyond visibleW can be scrolled, and graphHScroll is clamped to that
        // range every frame.
        int totalGraphW  = (pointCount - 1) * GRAPH_POINT_SP;
        int visibleW     = field_22789 - graphLeft - RIGHT_MARGIN;
        int maxHScroll   = Math.max(0, totalGraphW - visibleW);
        graphHScroll     = Math.max(0, Math.min(graphHScroll, maxHScroll));

        ctx.method_25294(graphLeft, graphTop, graphLeft + visibleW, graphBottom, GRAPH_BG);

        // Grid lines and percent labels at 0, 25, 50, 75 and 100 percent, with 0 at graphBottom
        // and 100 at graphTop.
        for (int pct = 0; pct <= 100; pct += 25) {
            int gy = graphBottom - (int)(graphH * pct / 100.0);
            ctx.method_25294(graphLeft, gy, graphLeft + visibleW, gy + 1, GRAPH_GRID_COL);
            ctx.method_27535(field_22793, class_2561.method_43470(pct + "%"), x, gy - field_22793.field_2000 / 2, C_LABEL);
        }

        // The clip extends into the bottom margin, so point labels under the axis are drawn but
        // cut at the plot's sides when scrolled.
        ctx.method_44379(graphLeft, graphTop, graphLeft + visibleW, graphBottom + GRAPH_MARGIN_B);
        // The hover index is recomputed each frame. When boxes overlap, the last point whose 6 px
        // box holds the mouse wins.
        graphHoveredIdx = -1;

        int[] screenXs = new int[pointCount];
        int[] screenYs = new int[pointCount];

        for (int i = 0; i < pointCount; i++) {
            int px = graphLeft + i * GRAPH_POINT_SP - graphHScroll;
            int py = graphBottom - (int)(graphH * passRates[i] / 100.0);
            screenXs[i] = px;
            screenYs[i] = py;

            String label = orderedPoints.get(i);
            // START and FINISH are shortened to one letter on the axis; checkpoint names are drawn
            // in full.
            String shortLabel = "START".equals(label) ? "S"
                : "FINISH".equals(label) ? "F" : label;
            ctx.method_27535(field_22793, class_2561.method_43470(shortLabel),
                px - field_22793.method_1727(shortLabel) / 2, graphBottom + 4, C_LABEL);
            ctx.method_25294(px - GRAPH_POINT_R, py - GRAPH_POINT_R,
                     px + GRAPH_POINT_R, py + GRAPH_POINT_R, GRAPH_POINT_COL);

            if (mouseX >= px - 6 && mouseX <= px + 6 && mouseY >= py - 6 && mouseY <= py + 6)
                graphHoveredIdx = i;
        }

        // Segments are drawn after every point is placed, because each one needs the next point's
        // screen position.
        for (int i = 0; i < pointCount - 1; i++)
            drawLine(ctx, screenXs[i], screenYs[i], screenXs[i+1], screenYs[i+1], GRAPH_LINE_COL);

        ctx.method_44380();

        // This branch runs only when maxHScroll is positive, so the thumb-position division is
        // defined.
        if (totalGraphW > visibleW) {
            int sbY = graphBottom + GRAPH_MARGIN_B - 4;
            int thumbW = Math.max(14, visibleW * visibleW / totalGraphW);
            int thumbX = graphLeft + (int)((long) graphHScroll * (visibleW - thumbW) / maxHScroll);
            ctx.method_25294(graphLeft, sbY, graphLeft + visibleW, sbY + 3, 0x44FFFFFF);
            ctx.method_25294(thumbX,    sbY, thumbX + thumbW,       sbY + 3, 0xAAFFFFFF);
        }

        // The tooltip recounts the sessions that reached the hovered point, using the same rule as
        // the passRates loop, to show the raw count beside the percentage.
        if (graphHoveredIdx >= 0 && graphHoveredIdx < pointCount) {
            String pointName = orderedPoints.get(graphHoveredIdx);
            double rate = passRates[graphHoveredIdx];
            int reached = 0;
            for (Map.Entry<String, Integer> entry : fromStart.entrySet()) {
                int fIdx = orderedPoints.indexOf(entry.getKey());
                if (fIdx >= graphHoveredIdx) reached += entry.getValue();
            }
            List<class_2561> tooltip = List.of(
                class_2561.method_43470("§e" + pointName),
                class_2561.method_43470("§7Passrate: §f" + String.format("%.1f%%", rate)),
                class_2561.method_43470("§7Reached: §f" + reached + " / " + totalSessions)
            );
            // Drawn after the clip ends, so the tooltip can extend past the plot area.
            ctx.method_51434(field_22793, tooltip, mouseX, mouseY);
        }

        ctx.method_27535(field_22793,
            class_2561.method_43470("§7Total START sessions: §f" + totalSessions),
            x, graphBottom + GRAPH_MARGIN_B + 2, C_LABEL);
    }

    /**
     * Plots a line as 1x1 rectangles, stepping along the longer axis so consecutive pixels touch.
     * Example: (0,0) to (4,2) takes 4 steps, and integer division gives y values 0, 0, 1, 1, 2. A
     * zero-length line draws a single pixel.
     */
    private void drawLine(class_332 ctx, int x1, int y1, int x2, int y2, int color) {
        int dx = Math.abs(x2 - x1), dy = Math.abs(y2 - y1);
        int steps = Math.max(dx, dy);
        if (steps == 0) { ctx.method_25294(x1, y1, x1+1, y1+1, color); return; }
        for (int i = 0; i <= steps; i++) {
            int px = x1 + (x2-x1) * i / steps;
            int py = y1 + (y2-y1) * i / steps;
            ctx.method_25294(px, py, px+1, py+1, color);
        }
    }

    /** Progress Over Time Graph: X = attempt # or time, Y = checkpoint reached. */
    private void drawProgressOverTimeGraph(class_332 ctx, int mouseX, int mouseY, int x, int y) {
        // y is base (58); shift everything by +18 for the graph controls row
        y += 18;
        // Points are kept in recording order. Each holds the reached index, elapsed session time,
        // attempt number, point name and run id, which the x placement and tooltip use.
        List<TrackProfile.ProgressPoint> points = (profile.graphData != null
            && profile.graphData.fromStartProgressOverTime != null)
            ? profile.graphData.fromStartProgressOverTime : new ArrayList<>();

        if (points.isEmpty()) {
            ctx.method_27535(field_22793,
                class_2561.method_43470("No progress data yet. Complete START-based runs to record data.")
                    .method_27694(s -> s.method_10978(true)),
                x, y + 20, C_LABEL);
            return;
        }

        // finishIdx scales the y axis, so reachedIndex 0 plots at the bottom and finishIdx at the
        // top. This guard keeps the divisions by finishIdx below defined.
        int finishIdx = orderedPoints.size() - 1;
        if (finishIdx <= 0) return;

        // When the profile has no settings, a default Settings is used for drawing only and is not
        // stored back.
        TrackProfile.Settings s = profile.settings != null ? profile.settings : new TrackProfile.Settings();
        boolean timeMode  = "TIME".equals(s.progressGraphXAxisMode);
        boolean fitMode   = !"SCROLL".equals(s.progressGraphTimeScaleMode);

        int graphLeft   = x + GRAPH_MARGIN_L;
        int graphTop    = y + 4; // small top padding
        int graphBottom = field_22790 - RIGHT_MARGIN - GRAPH_MARGIN_B;
        int graphH      = graphBottom - graphTop;
        int visibleW    = field_22789 - graphLeft - RIGHT_MARGIN;

        // Compute total cumulative time for axis scaling
        long totalCumulativeMs = 0;
        // In time mode each point's x is the running sum of sessionElapsedMillis, so the total is
        // the axis length. A total of zero or less is forced to 1 ms so the divisions stay
        // defined.
        if (timeMode) {
            for (TrackProfile.ProgressPoint pt : points) totalCumulativeMs += pt.sessionElapsedMillis;
            if (totalCumulativeMs <= 0) totalCumulativeMs = 1;
        }

        // Scroll width:
        // - Ordered mode (or time+scroll): needs enough width for all data
        // - Time+fit mode: fits into visible width
        int totalGraphW;
        if (timeMode && fitMode) {
            totalGraphW = visibleW; // fit: compress to fit visible area
        } else if (timeMode) {
            // Scroll mode: 1 second = 4 pixels (e.g., 1 minute = 240px)
            totalGraphW = Math.max(visibleW, (int)(totalCumulativeMs / 1000) * 4);
        } else {
            // Attempt order needs GRAPH_POINT_SP per gap, but never less than visibleW, so a few
            // points spread across the whole plot.
            totalGraphW = Math.max(visibleW, (points.size() - 1) * GRAPH_POINT_SP);
        }
        int maxHScroll = Math.max(0, totalGraphW - visibleW);
        graphHScroll = Math.max(0, Math.min(graphHScroll, maxHScroll));

        ctx.method_25294(graphLeft, graphTop, graphLeft + visibleW, graphBottom, GRAPH_BG);

        // Y-axis labels (0=START, finishIdx=FINISH)
        int labelStep = Math.max(1, finishIdx / 6);
        // Labels go every finishIdx / 6 points, at least every point, and are trimmed to four
        // characters. Example: finishIdx 13 gives labelStep 2, labelling indices 0, 2, ... 12.
        for (int i = 0; i <= finishIdx; i += labelStep) {
            int gy = graphBottom - (int)((float) i / finishIdx * graphH);
            ctx.method_25294(graphLeft, gy, graphLeft + visibleW, gy + 1, GRAPH_GRID_COL);
            String label = orderedPoints.get(Math.min(i, orderedPoints.size() - 1));
            if (label.length() > 4) label = label.substring(0, 4);
            ctx.method_27535(field_22793, class_2561.method_43470(label), x, gy - 4, C_LABEL);
        }

        ctx.method_44379(graphLeft, graphTop, graphLeft + visibleW, graphBottom + GRAPH_MARGIN_B);

        // Compute screen X positions
        int[] xPositions = new int[points.size()];
        if (timeMode) {
            // Cumulative elapsed time as X position
            long[] cumulativeTime = new long[points.size()];
            long cumSum = 0;
            for (int i = 0; i < points.size(); i++) {
                cumSum += points.get(i).sessionElapsedMillis;
                cumulativeTime[i] = cumSum;
            }
            for (int i = 0; i < points.size(); i++) {
                if (fitMode) {
                    // Fit mode scales elapsed time onto visibleW - 1, so the last point lands on
                    // the plot's right edge and no scrolling is needed.
                    xPositions[i] = graphLeft + (int)((float) cumulativeTime[i] / totalCumulativeMs * (visibleW - 1));
                } else {
                    // Scroll mode maps time onto the wider totalGraphW and then shifts by
                    // graphHScroll. Example: a 90 s total gives 360 px when that exceeds visibleW,
                    // so a point at 45 s sits 45000 / 90000 * 359 = 179 px in.
                    xPositions[i] = graphLeft + (int)((float) cumulativeTime[i] / totalCumulativeMs * (totalGraphW - 1)) - graphHScroll;
                }
            }
        } else {
            for (int i = 0; i < points.size(); i++) {
                // The spacing uses integer division, so the last point can fall a few pixels short
                // of the edge. Example: totalGraphW 500 and 4 points give spacing 166 and offsets
                // 0, 166, 332, 498. A single point gets spacing 0.
                int spacing = points.size() > 1 ? (totalGraphW - 1) / (points.size() - 1) : 0;
                xPositions[i] = graphLeft + i * spacing - graphHScroll;
            }
        }

        graphHoveredIdx = -1;

        // Draw data points and lines
        for (int i = 0; i < points.size(); i++) {
            int px = xPositions[i];
            // y is reachedIndex as a fraction of finishIdx times the plot height. Example: index 2
            // with finishIdx 4 sits halfway up.
            int py = graphBottom - (int)((float) points.get(i).reachedIndex / finishIdx * graphH);

            // Each connecting segment is drawn before its point, so the point squares sit on top
            // of the line.
            if (s.progressGraphShowLine && i > 0) {
                int prevPx = xPositions[i - 1];
                int prevPy = graphBottom - (int)((float) points.get(i - 1).reachedIndex / finishIdx * graphH);
                drawLine(ctx, prevPx, prevPy, px, py, GRAPH_LINE_COL);
            }

            ctx.method_25294(px - 2, py - 2, px + 2, py + 2, GRAPH_POINT_COL);
            // Hover uses a 5 px box here. When boxes overlap, the last matching point wins.
            if (mouseX >= px - 5 && mouseX <= px + 5 && mouseY >= py - 5 && mouseY <= py + 5)
                graphHoveredIdx = i;
        }

        // Rolling average overlay
        if (s.progressGraphShowAverage && points.size() >= 3) {
            // Trailing average over the current point and up to four before it; early points
            // average whatever exists. Example: reached 1, 3, 2 gives averages 1, 2 and 2. At
            // least three points are needed.
            int window = 5;
            int prevAx = -1, prevAy = -1;
            for (int i = 0; i < points.size(); i++) {
                int sum = 0, count = 0;
                for (int j = Math.max(0, i - window + 1); j <= i; j++) {
                    sum += points.get(j).reachedIndex;
                    count++;
                }
                float avg = (float) sum / count;
                int ax = xPositions[i];
                int ay = graphBottom - (int)(avg / finishIdx * graphH);
                if (prevAx >= 0) {
                    drawLine(ctx, prevAx, prevAy, ax, ay, 0xFFFFAA00);
                }
                prevAx = ax; prevAy = ay;
            }
        }

        // Linear regression overlay
        if (s.progressGraphShowLinear && points.size() >= 2) {
            // Least-squares fit of reachedIndex against the point's position in the list (not its
            // time), drawn from the first point's x to the last's. Example: reached 0, 1, 2 gives
            // slope 1 and intercept 0, so the line runs from 0 to 2.
            int n = points.size();
            double sumX = 0, sumY = 0, sumXY = 0, sumX2 = 0;
            for (int i = 0; i < n; i++) {
                double xi = i;
                double yi = points.get(i).reachedIndex;
                sumX += xi; sumY += yi; sumXY += xi * yi; sumX2 += xi * xi;
            }
            double denom = n * sumX2 - sumX * sumX;
            // The denominator is n * sum(x^2) - sum(x)^2 over the positions 0 to n - 1. The
            // threshold skips the fit if it comes out near zero.
            if (Math.abs(denom) > 0.001) {
                double m = (n * sumXY - sumX * sumY) / denom;
                double b = (sumY - m * sumX) / n;
                // Draw from first to last point
                double y0 = m * 0 + b;
                double yN = m * (n - 1) + b;
                int trendY0 = graphBottom - (int)((float) y0 / finishIdx * graphH);
                int trendYN = graphBottom - (int)((float) yN / finishIdx * graphH);
                drawLine(ctx, xPositions[0], trendY0, xPositions[n-1], trendYN, 0xFFFF5555);
            }
        }

        // X-axis labels
        int xLabelY = graphBottom + 4;
        if (timeMode) {
            // Time labels go every eighth of the total but at least every 30 s. They use m:ss
            // below an hour and h:mm:ss from one hour on. Example: a 10 min total gives labels
            // every 75 s: 0:00, 1:15, 2:30 and so on.
            long labelIntervalMs = Math.max(30000, totalCumulativeMs / 8);
            for (long t = 0; t <= totalCumulativeMs; t += labelIntervalMs) {
                int lx;
                if (fitMode) {
                    lx = graphLeft + (int)((float) t / totalCumulativeMs * (visibleW - 1));
                } else {
                    lx = graphLeft + (int)((float) t / totalCumulativeMs * (totalGraphW - 1)) - graphHScroll;
                }
                long secs = t / 1000;
                String label = secs < 3600
                    ? String.format("%d:%02d", secs / 60, secs % 60)
                    : String.format("%d:%02d:%02d", secs / 3600, (secs % 3600) / 60, secs % 60);
                ctx.method_27535(field_22793, class_2561.method_43470(label), lx, xLabelY, C_LABEL);
            }
        } else {
            // Attempt labels go every size / 8 points. The last point gets its own label, so the
            // final attempt number is shown.
            int labelInterval = Math.max(1, points.size() / 8);
            for (int i = 0; i < points.size(); i += labelInterval) {
                ctx.method_27535(field_22793, class_2561.method_43470("#" + (i + 1)), xPositions[i], xLabelY, C_LABEL);
            }
            if (points.size() > 1) {
                int last = points.size() - 1;
                ctx.method_27535(field_22793, class_2561.method_43470("#" + (last + 1)), xPositions[last], xLabelY, C_LABEL);
            }
        }

        ctx.method_44380();

        // Scrollbar
        if (maxHScroll > 0) {
            // In fit mode maxHScroll is zero, so the scrollbar only appears for scroll mode and
            // attempt order.
            int sbY = graphBottom + GRAPH_MARGIN_B - 4;
            int thumbW = Math.max(14, visibleW * visibleW / totalGraphW);
            int thumbX = graphLeft + (int)((long) graphHScroll * (visibleW - thumbW) / maxHScroll);
            ctx.method_25294(graphLeft, sbY, graphLeft + visibleW, sbY + 3, 0x44FFFFFF);
            ctx.method_25294(thumbX, sbY, thumbX + thumbW, sbY + 3, 0xAAFFFFFF);
        }

        // Hover tooltip
        if (graphHoveredIdx >= 0 && graphHoveredIdx < points.size()) {
            // The tooltip time is this point's own sessionElapsedMillis, not the cumulative value
            // used for its x position.
            TrackProfile.ProgressPoint pt = points.get(graphHoveredIdx);
            long secs = pt.sessionElapsedMillis / 1000;
            String timeStr = secs < 3600
                ? String.format("%d:%02d", secs / 60, secs % 60)
                : String.format("%d:%02d:%02d", secs / 3600, (secs % 3600) / 60, secs % 60);
            List<class_2561> tooltip = List.of(
                class_2561.method_43470("§eAttempt #" + pt.attemptNumber),
                class_2561.method_43470("§7Reached: §f" + pt.reachedPoint),
                class_2561.method_43470("§7Time: §f" + timeStr),
                class_2561.method_43470("§7Run: §f" + pt.runId)
            );
            ctx.method_51434(field_22793, tooltip, mouseX, mouseY);
        }

        // Info line
        ctx.method_27535(field_22793,
            class_2561.method_43470("§7Points: §f" + points.size()),
            x, graphBottom + GRAPH_MARGIN_B + 2, C_LABEL);
    }

    // ── CALCULATOR ───────────────────────────────────────────────────────────

    private void renderCalculatorOverlay(class_332 ctx, int mouseX, int mouseY) {
        // Clamp position to screen bounds
        calcX = Math.max(0, Math.min(calcX, field_22789  - CALC_W));
        // Clamping while drawing keeps the panel on screen after drags or a smaller window. The
        // click handler then reads these clamped values.
        calcY = Math.max(0, Math.min(calcY, field_22790 - CALC_H));
        int px = calcX, py = calcY;

        // Gold border + background
        ctx.method_25294(px - 1, py - 1, px + CALC_W + 1, py + CALC_H + 1, 0xFFFFAA00);
        ctx.method_25294(px, py, px + CALC_W, py + CALC_H, 0xF0181818);

        // Title bar
        ctx.method_25294(px, py, px + CALC_W, py + CALC_TITLE_H, 0xFF2A2A2A);
        ctx.method_27535(field_22793, class_2561.method_43470("Calculator"), px + 4, py + 3, C_TITLE);
        // Close X button at top-right
        ctx.method_27535(field_22793, class_2561.method_43470("§cX"), px + CALC_W - 12, py + 3, C_WARN);

        // Display area
        int inputY = py + CALC_TITLE_H + CALC_PAD;
        // The input box is 12 px tall. An empty input shows a placeholder instead.
        ctx.method_25294(px + CALC_PAD, inputY, px + CALC_W - CALC_PAD, inputY + 12, 0xFF111111);
        String displayInput = calcInput.isEmpty() ? "§7..." : calcInput;
        ctx.method_27535(field_22793, class_2561.method_43470(displayInput), px + CALC_PAD + 2, inputY + 2, C_VALUE);

        // Result area with copy button
        int resultY = inputY + 14;
        // The result line and copy button appear only after an evaluation has filled calcResult.
        // Errors use C_WARN and successes C_ACTIVE.
        if (!calcResult.isEmpty()) {
            int rColor = calcError ? C_WARN : C_ACTIVE;
            ctx.method_27535(field_22793, class_2561.method_43470(calcResult), px + CALC_PAD + 2, resultY, rColor);
            // Copy button
            int copyX = px + CALC_W - CALC_PAD - 30;
            ctx.method_25294(copyX, resultY - 1, copyX + 28, resultY + 10, 0xFF333333);
            long copiedElapsed = System.currentTimeMillis() - calcCopiedAt;
            // The label switches to a confirmation for 1.5 s after a copy, checked against the
            // wall clock every frame.
            String copyLabel = copiedElapsed < 1500 ? "§aDone" : "Copy";
            ctx.method_27535(field_22793, class_2561.method_43470(copyLabel), copyX + 2, resultY, 0xFFCCCCCC);
        }

        // Button grid: rows of 5
        String[][] buttons = {
            {"7","8","9","/","C"},
            {"4","5","6","x","←"},
            {"1","2","3","-","("},
            {"0",".","+","=",")"}
        };

        // This layout must match the hit test in method_25402, which repeats the same button array
        // and coordinates.
        int gridTop = resultY + 16;
        for (int row = 0; row < buttons.length; row++) {
            for (int col = 0; col < buttons[row].length; col++) {
                int bx = px + CALC_PAD + col * (CALC_BTN_SZ + CALC_BTN_GAP);
                int by = gridTop + row * (CALC_BTN_SZ + CALC_BTN_GAP);
                boolean hovered = mouseX >= bx && mouseX < bx + CALC_BTN_SZ
                               && mouseY >= by && mouseY < by + CALC_BTN_SZ;
                ctx.method_25294(bx, by, bx + CALC_BTN_SZ, by + CALC_BTN_SZ,
                    hovered ? 0xFF444444 : 0xFF2A2A2A);
                ctx.method_27535(field_22793, class_2561.method_43470(buttons[row][col]),
                    bx + (CALC_BTN_SZ - field_22793.method_1727(buttons[row][col])) / 2,
                    by + (CALC_BTN_SZ - field_22793.field_2000) / 2,
                    C_VALUE);
            }
        }
    }

    /** Handle a button press from the calculator grid. */
    private void calcPress(String label) {
        // "=" evaluates, "C" clears the input and result, and the arrow deletes one character.
        // Every other label, including operators and parentheses, is appended as shown.
        switch (label) {
            case "="  -> calcEvaluate();
            case "C"  -> { calcInput = ""; calcResult = ""; calcError = false; }
            case "←"  -> { if (!calcInput.isEmpty()) calcInput = calcInput.substring(0, calcInput.length()-1); }
            default   -> calcInput += label;
        }
    }

    /** Simple recursive-descent evaluator for + - * / and parentheses. */
    private void calcEvaluate() {
        // Empty input clears the result instead of reporting an error.
        if (calcInput.isEmpty()) { calcResult = ""; return; }
        // The grid's x key means multiplication, so it is rewritten to * before parsing.
        String expr = calcInput.replace('x', '*');
        try {
            // A one-element array acts as a shared read cursor that the recursive parse methods
            // advance; input left after the expression, such as an extra ')', is invalid.
            int[] cursor = {0};
            // Example: 2+3x4 becomes 2+3*4. calcParseTerm binds 3*4 = 12 first, then calcParseExpr
            // adds 2 to give 14.
            double result = calcParseExpr(expr, cursor, expr.length());
            if (cursor[0] < expr.length()) throw new RuntimeException("trailing");
            // Any division by zero gives infinity in calcParseTerm, so infinity and NaN both get
            // the divide-by-zero message. Whole results print through a long cast, so 6/2 shows =
            // 3; others use %.6g, so 1/3 shows = 0.333333.
            if (Double.isInfinite(result) || Double.isNaN(result)) {
                calcResult = "Cannot divide by zero"; calcError = true;
            } else {
                // Format: keep integers clean, floats up to 6 sig figs
                calcResult = (result == Math.floor(result) && !Double.isInfinite(result))
                    ? "= " + (long) result
                    : "= " + String.format("%.6g", result);
                calcError = false;
            }
        } catch (Exception e) {
            // Every parse failure gets this one message: a missing operand, a non-number where a
            // number belongs, trailing input, or bad number text such as 1.2.3 that parseDouble
            // rejects.
            calcResult = "Invalid expression"; calcError = true;
        }
    }

    // Recursive descent: expr → term (('+' | '-') term)*
    private double calcParseExpr(String s, int[] p, int len) {
        // Left-associative: 10-3-2 loops as (10-3)-2 = 5. The loop stops at any other character,
        // such as ')', and leaves it for calcParseAtom or the trailing check.
        double left = calcParseTerm(s, p, len);
        while (p[0] < len) {
            char c = s.charAt(p[0]);
            if (c == '+') { p[0]++; left += calcParseTerm(s, p, len); }
            else if (c == '-') { p[0]++; left -= calcParseTerm(s, p, len); }
            else break;
        }
        return left;
    }
    // term → unary (('*' | '/') unary)*
    private double calcParseTerm(String s, int[] p, int len) {
        // Also left-associative, so 8/4/2 = 1. A zero divisor gives positive infinity directly,
        // whatever the sign of the dividend.
        double left = calcParseUnary(s, p, len);
        while (p[0] < len) {
            char c = s.charAt(p[0]);
            if (c == '*') { p[0]++; left *= calcParseUnary(s, p, len); }
            else if (c == '/') { p[0]++; double r = calcParseUnary(s, p, len); left = r == 0 ? Double.POSITIVE_INFINITY : left / r; }
            else break;
        }
        return left;
    }
    // unary → '-'? atom
    private double calcParseUnary(String s, int[] p, int len) {
        while (p[0] < len && s.charAt(p[0]) == ' ') p[0]++;
        // Minus signs stack through recursion, so --5 gives 5 and 2--3 gives 2 - (-3) = 5.
        if (p[0] < len && s.charAt(p[0]) == '-') { p[0]++; return -calcParseUnary(s, p, len); }
        return calcParseAtom(s, p, len);
    }
    // atom → '(' expr ')' | number
    private double calcParseAtom(String s, int[] p, int len) {
        while (p[0] < len && s.charAt(p[0]) == ' ') p[0]++;
        // Running out of input where a number or '(' is required, as in 5+, throws and is reported
        // as invalid.
        if (p[0] >= len) throw new RuntimeException("end");
        if (s.charAt(p[0]) == '(') {
            p[0]++;
            double r = calcParseExpr(s, p, len);
            // A missing closing parenthesis is accepted, so (2+3 evaluates to 5.
            if (p[0] < len && s.charAt(p[0]) == ')') p[0]++;
            return r;
        }
        // A number is the longest run of digits and dots. A leading dot such as .5 is accepted by
        // parseDouble as 0.5.
        int start = p[0];
        while (p[0] < len && (Character.isDigit(s.charAt(p[0])) || s.charAt(p[0]) == '.')) p[0]++;
        // No digit or dot here, for example an operator where a number belongs, throws.
        if (p[0] == start) throw new RuntimeException("num");
        return Double.parseDouble(s.substring(start, p[0]));
    }

    // ── STATS TAB ──────────────────────────────────────────────────────────

    private void drawStatsTab(class_332 ctx) {
        // The viewport spans the margins. Everything below is placed relative to it, shifted by
        // statsHScroll and statsVScroll, which are clamped here against the computed content size.
        int vpLeft   = LEFT_MARGIN;
        int vpTop    = TOP_MARGIN;
        int vpRight  = field_22789  - RIGHT_MARGIN;
        int vpBottom = field_22790 - RIGHT_MARGIN;
        int vpW = vpRight - vpLeft, vpH = vpBottom - vpTop;
        int overallW = computeOverallStatsWidth();
        int contentH = computeCardAreaHeight();
        // Example: with field_22789 600 the viewport is 576 px wide, so 980 - 576 = 404 px can be
        // scrolled horizontally.
        int contentW = overallW + CARD_GAP + 5 * CARD_W + 4 * CARD_GAP;

        int maxVScroll = Math.max(0, contentH - vpH);
        int maxHScroll = Math.max(0, contentW - vpW);
        statsVScroll = Math.max(0, Math.min(statsVScroll, maxVScroll));
        statsHScroll = Math.max(0, Math.min(statsHScroll, maxHScroll));

        int ox = vpLeft  - statsHScroll;
        int oy = vpTop   - statsVScroll;

        // ── Overall Stats ────────────────────────────────────────────────────
        ctx.method_27535(field_22793,
            class_2561.method_43470("Profile Stats").method_27694(s -> s.method_30938(true)), ox, oy, C_HEADER);
        oy += LINE_H + 2;

        // Null run maps are replaced with empty maps on the live Stats object, as a side effect of
        // drawing.
        if (profile.stats != null) {
            TrackProfile.Stats s = profile.stats;
            if (s.fromStartRuns == null) s.fromStartRuns = new HashMap<>();
            if (s.toFinishRuns == null)  s.toFinishRuns  = new HashMap<>();
            oy = drawKV(ctx, ox, oy, "Attempts",      String.valueOf(s.totalAttempts));
            oy = drawKV(ctx, ox, oy, "Finishes",      String.valueOf(s.totalFinishes));
            oy = drawKV(ctx, ox, oy, "Falls",         String.valueOf(s.totalFalls));
            oy = drawKV(ctx, ox, oy, "Best",          s.bestProgress != null ? s.bestProgress.display() : "None");
            // Total run time is shown as minutes and seconds, with hours folded into minutes.
            // Example: 125000 ms shows 2m 05s.
            long secs = s.totalRunTimeMillis / 1000;
            oy = drawKV(ctx, ox, oy, "Time", String.format("%dm %02ds", secs/60, secs%60));
        }

        int runCount = profile.profileRuns != null ? profile.profileRuns.size() : 0;
        drawKV(ctx, ox, oy, "Created Runs", String.valueOf(runCount));

        // ── Cards row ────────────────────────────────────────────────────────
        int cardsStartX = LEFT_MARGIN + overallW + CARD_GAP - statsHScroll;
        // Cards start after the overall column and move with both scroll offsets. The header-click
        // code in method_25402 recomputes the same positions.
        int cardY       = TOP_MARGIN - statsVScroll; // below tabs

        String[] cardTitles = {"Created Runs Stats","From START Runs","To FINISH Runs","Track In Runs","Additional Runs"};
        // The open flags are copied into an array in card order so drawCard can be called in one
        // loop.
        boolean[] cardOpen = {sectionPerRun, sectionFromStart, sectionToFinish, sectionTrackIn, sectionAdditional};

        for (int ci = 0; ci < 5; ci++) {
            int cx = cardsStartX + ci * (CARD_W + CARD_GAP);
            drawCard(ctx, cx, cardY, cardTitles[ci], cardOpen[ci], ci);
        }

        // Scrollbars
        if (contentH > vpH) {
            // The divisor maxVScroll is positive whenever contentH exceeds vpH, which this branch
            // requires.
            int thumbH = Math.max(14, vpH * vpH / contentH);
            int thumbY = vpTop + (int)((long) statsVScroll * (vpH - thumbH) / maxVScroll);
            ctx.method_25294(vpRight - 3, vpTop,  vpRight - 1, vpBottom, 0x44FFFFFF);
            ctx.method_25294(vpRight - 3, thumbY, vpRight - 1, thumbY + thumbH, 0xAAFFFFFF);
        }
        if (contentW > vpW) {
            int thumbW = Math.max(14, vpW * vpW / contentW);
            int thumbX = vpLeft + (int)((long) statsHScroll * (vpW - thumbW) / maxHScroll);
            ctx.method_25294(vpLeft, vpBottom - 3, vpRight, vpBottom - 1, 0x44FFFFFF);
            ctx.method_25294(thumbX, vpBottom - 3, thumbX + thumbW, vpBottom - 1, 0xAAFFFFFF);
        }
    }

    /**
     * Draws one card. Clicking the header toggles open/closed via rebuildWidgets().
     */
    private void drawCard(class_332 ctx, int cx, int cy, String title, boolean open, int cardIndex) {
        // The height must match computeCardContentHeight, which counts 15 px per content line, the
        // same LINE_H + 2 pitch used when drawing.
        int cardH = CARD_HDR_H + CARD_PADDING * 2 + (open ? computeCardContentHeight(cardIndex) : 0);

        // Border + background
        ctx.method_25294(cx - 1, cy - 1, cx + CARD_W + 1, cy + cardH + 1, GuiColors.cardBorder());
        ctx.method_25294(cx, cy, cx + CARD_W, cy + cardH, GuiColors.cardBg());

        // Header title with open/closed arrow
        String arrow = open ? "\u25be " : "\u25b8 "; // ▾ / ▸
        ctx.method_27535(field_22793,
            class_2561.method_43470(arrow + title).method_27694(s -> s.method_10982(true)),
            cx + CARD_PADDING, cy + (CARD_HDR_H - field_22793.field_2000) / 2, C_HEADER);

        // Divider under header
        ctx.method_25294(cx, cy + CARD_HDR_H, cx + CARD_W, cy + CARD_HDR_H + 1, GuiColors.cardBorder());

        // A closed card draws only its header and divider.
        if (!open) return;

        int ix = cx + CARD_PADDING;
        int iy = cy + CARD_HDR_H + CARD_PADDING;

        switch (cardIndex) {
            case 0 -> {
                // Per-run: name + stats
                if (profile.profileRuns == null || profile.profileRuns.isEmpty()) {
                    drawItalic(ctx, ix, iy, "No runs yet.");
                } else {
                    for (TrackProfile.ProfileRun run : profile.profileRuns) {
                        // A run without stats gets an empty RunStats here, which also changes the
                        // in-memory profile.
                        if (run.stats == null) run.stats = new TrackProfile.RunStats();
                        ctx.method_27535(field_22793, class_2561.method_43470(run.id).method_27694(s -> s.method_10982(true)),
                            ix, iy, C_VALUE);
                        iy += LINE_H + 2;
                        iy = drawKV(ctx, ix + 4, iy, "Att",    String.valueOf(run.stats.attempts));
                        iy = drawKV(ctx, ix + 4, iy, "Comp",   String.valueOf(run.stats.completions));
                        iy = drawKV(ctx, ix + 4, iy, "Falls",  String.valueOf(run.stats.falls));
                        String best = (run.stats.bestProgress != null && !"NONE".equals(run.stats.bestProgress))
                            ? run.stats.bestProgress : "None";
                        iy = drawKV(ctx, ix + 4, iy, "Best",  best);
                        // The best time prefers bestTime, then bestRun, and shows None when both
                        // are null or "NONE".
                        String bestTime = (run.stats.bestTime != null && !"NONE".equals(run.stats.bestTime))
                            ? run.stats.bestTime
                            : (run.stats.bestRun != null && !"NONE".equals(run.stats.bestRun)
                                ? run.stats.bestRun : "None");
                        iy = drawKV(ctx, ix + 4, iy, "BTime", bestTime);
                        iy += 2;
                    }
                }
            }
            case 1 -> {
                Map<String, Integer> fsMap = safeFromStartRuns();
                if (fsMap.isEmpty()) {
                    drawItalic(ctx, ix, iy, "No START data yet.");
                } else {
                    // Sort by position in orderedPoints (not alphabetically)
                    List<Map.Entry<String, Integer>> entries =
                        new ArrayList<>(fsMap.entrySet());
                    // Entries sort by point order instead of map order. Keys not in orderedPoints
                    // index as -1 and come first.
                    entries.sort(Comparator.comparingInt(
                        e -> orderedPoints.indexOf(e.getKey())));
                    for (Map.Entry<String, Integer> e : entries) {
                        ctx.method_27535(field_22793,
                            class_2561.method_43470(e.getKey() + " x" + e.getValue()),
                            ix, iy, C_VALUE);
                        iy += LINE_H + 2;
                    }
                }
            }
            case 2 -> {
                Map<String, Integer> tfMap = safeToFinishRuns();
                if (tfMap.isEmpty()) {
                    drawItalic(ctx, ix, iy, "No FINISH data yet.");
                } else {
                    // Sort by starting point position in orderedPoints (not alphabetically)
                    List<Map.Entry<String, Integer>> entries =
                        new ArrayList<>(tfMap.entrySet());
                    // Keys are read as "<start>-FINISH"; removing the suffix leaves the start
                    // point used for ordering.
                    entries.sort(Comparator.comparingInt(e -> {
                        // key format: "StartPoint-FINISH" — extract start
                        String start = e.getKey().replace("-FINISH", "");
                        return orderedPoints.indexOf(start);
                    }));
                    for (Map.Entry<String, Integer> e : entries) {
                        ctx.method_27535(field_22793,
                            class_2561.method_43470(e.getKey() + " x" + e.getValue()),
                            ix, iy, C_VALUE);
                        iy += LINE_H + 2;
                    }
                }
            }
            case 3 -> {
                // Show all found track coverage options, shortest first.
                List<List<String>> allChains = computeAllTrackCoverages();
                if (allChains.isEmpty()) {
                    drawItalic(ctx, ix, iy, "Not covered yet.");
                    iy += LINE_H + 2;
                    ctx.method_27535(field_22793, class_2561.method_43470("Total Run Time: N/A"), ix, iy, C_LABEL);
                } else {
                    for (int ci = 0; ci < allChains.size(); ci++) {
                        List<String> chain = allChains.get(ci);
                        // Last 2 entries: coverage summary + total time
                        int sz = chain.size();
                        if (sz < 2) continue;
                        // Each chain list ends with a summary line and then a total-time line. The
                        // entries before them are run ids, drawn indented between the two.
                        String totalTimeLine = chain.get(sz - 1);
                        String summaryLine   = chain.get(sz - 2);

                        // Draw summary header
                        ctx.method_27535(field_22793, class_2561.method_43470(summaryLine).method_27694(s -> s.method_10982(true)),
                            ix, iy, C_VALUE);
                        iy += LINE_H + 2;
                        // Draw coverage entries
                        for (int j = 0; j < sz - 2; j++) {
                            ctx.method_27535(field_22793, class_2561.method_43470("  " + chain.get(j)),
                                ix, iy, C_LABEL);
                            iy += LINE_H + 2;
                        }
                        // Draw total time
                        ctx.method_27535(field_22793, class_2561.method_43470(totalTimeLine), ix, iy, C_LABEL);
                        iy += LINE_H + 2;
                        // Spacing between options
                        if (ci < allChains.size() - 1) iy += 2;
                    }
                }
            }
            case 4 -> {
                Map<String, Integer> addMap = safeAdditionalRuns();
                if (addMap.isEmpty()) {
                    drawItalic(ctx, ix, iy, "No additional runs yet.");
                } else {
                    List<Map.Entry<String, Integer>> entries = new ArrayList<>(addMap.entrySet());
                    // Additional run keys are ordered by the point name before their first dash.
                    entries.sort(Comparator.comparingInt(e -> orderedPoints.indexOf(e.getKey().split("-")[0])));
                    for (Map.Entry<String,Integer> e : entries) {
                        ctx.method_27535(field_22793, class_2561.method_43470(e.getKey() + " x" + e.getValue()), ix, iy, C_VALUE);
                        iy += LINE_H + 2;
                    }
                }
            }
        }
    }

    /** Computes content height (below header) for a given card index. */
    private int computeCardContentHeight(int cardIndex) {
        // Estimates the height of an open card's content at 15 px per line, matching LINE_H + 2 in
        // drawCard. A created run takes 92 px: its name line and five key/value lines at 15 px
        // each, plus the 2 px spacer.
        return switch(cardIndex) {
            case 0 -> {
                int runCount = profile.profileRuns != null ? profile.profileRuns.size() : 0;
                yield runCount == 0 ? 15 : runCount * 92;
            }
            // An empty map still reserves one line for its placeholder text.
            case 1 -> { Map<String,Integer> m = safeFromStartRuns(); yield 15 * Math.max(1, m.size()); }
            case 2 -> { Map<String,Integer> m = safeToFinishRuns();  yield 15 * Math.max(1, m.size()); }
            case 3 -> { // All track coverages — variable-length chains
                List<List<String>> chains = computeAllTrackCoverages();
                if (chains.isEmpty()) yield 30; // "Not covered yet." + N/A total time
                int totalLines = 0;
                // Each chain reserves its size plus one line. Example: two chains of 3 and 4
                // entries reserve 15 * 9 = 135 px.
                for (List<String> c : chains) totalLines += c.size() + 1;
                yield 15 * Math.max(2, totalLines);
            }
            case 4 -> { Map<String,Integer> m = safeAdditionalRuns(); yield 15 * Math.max(1, m.size()); }
            default -> 15;
        };
    }

    /** Italic single-line helper, returns y after adding LINE_H + 2. */
    private int drawItalic(class_332 ctx, int x, int y, String text) {
        ctx.method_27535(field_22793, class_2561.method_43470(text).method_27694(s -> s.method_10978(true)), x, y, C_LABEL);
        return y + LINE_H + 2;
    }

    /** Creates a run for the currently selected Start→End. */
    private void createRun() {
        // The id is start-end, for example START-FINISH. A duplicate id is refused without a
        // message; a new run is saved and the list rebuilt.
        if (selectedEndIdx <= selectedStartIdx) return;
        String start = orderedPoints.get(selectedStartIdx);
        String end   = orderedPoints.get(selectedEndIdx);
        String id    = start + "-" + end;
        if (profile.profileRuns == null) profile.profileRuns = new ArrayList<>();
        for (TrackProfile.ProfileRun r : profile.profileRuns)
            if (r.id.equals(id)) return;
        profile.profileRuns.add(new TrackProfile.ProfileRun(start, end));
        saveProfile();
        rebuildWidgets();
    }

    /**
     * Keeps runs whose id contains the query, ignoring case, then sorts by start point order and
     * then end point order; descending reverses both keys. Example: START-A, START-FINISH,
     * A-FINISH sort ascending in that order.
     */
    private List<TrackProfile.ProfileRun> getFilteredSortedRuns() {
        if (profile.profileRuns == null) return new ArrayList<>();
        String q = runSearchQuery.trim().toLowerCase();
        List<TrackProfile.ProfileRun> result = new ArrayList<>();
        for (TrackProfile.ProfileRun r : profile.profileRuns) {
            if (!q.isEmpty() && !r.id.toLowerCase().contains(q)) continue;
            result.add(r);
        }
        Comparator<TrackProfile.ProfileRun> cmp = Comparator.comparingInt(r -> orderedPoints.indexOf(r.startPoint));
        cmp = cmp.thenComparingInt(r -> orderedPoints.indexOf(r.endPoint));
        if (!sortAscending) cmp = cmp.reversed();
        result.sort(cmp);
        return result;
    }

    /**
     * Run creation, toggling, deletion and the graph reset save through here. RunTracker then
     * reloads the profile so tracking matches the edit.
     */
    private void saveProfile() {
        try { ProfileManager.saveProfile(profile); } catch (IOException ignored) {}
        RunTracker.get().reloadProfile(); // keep tracker in sync so stats are up-to-date immediately
    }

    /** Saves profile and reloads the tracker — called when graph settings change. */
    private void saveGraphSettings() {
        try { ProfileManager.saveProfile(profile); } catch (IOException ignored) {}
        RunTracker.get().reloadProfile();
    }

    /** Export graph data to CSV and send a chat confirmation. */
    private void exportGraphCsv(int graphIdx) {
        // A null path from GraphExporter is reported as no data, and a success message shows only
        // the file name. Messages go through field_22787.field_1724, and only when both are
        // non-null.
        try {
            Path result;
            if (graphIdx == 0) {
                result = GraphExporter.exportPassrate(profile, orderedPoints);
            } else {
                result = GraphExporter.exportProgressOverTime(profile);
            }
            if (result != null && field_22787 != null && field_22787.field_1724 != null) {
                field_22787.field_1724.method_7353(class_2561.method_43470("§aExported: " + result.getFileName()), false);
            } else if (field_22787 != null && field_22787.field_1724 != null) {
                field_22787.field_1724.method_7353(class_2561.method_43470("§cNo data to export."), false);
            }
        } catch (IOException e) {
            if (field_22787 != null && field_22787.field_1724 != null) {
                field_22787.field_1724.method_7353(class_2561.method_43470("§cExport failed: " + e.getMessage()), false);
            }
        }
    }

    /**
     * These return the live map when present, or a fresh empty map that is not stored, so callers
     * can iterate without null checks.
     */
    private Map<String, Integer> safeFromStartRuns() {
        return profile.stats != null && profile.stats.fromStartRuns != null
            ? profile.stats.fromStartRuns : new HashMap<>();
    }
    private Map<String, Integer> safeToFinishRuns() {
        return profile.stats != null && profile.stats.toFinishRuns != null
            ? profile.stats.toFinishRuns : new HashMap<>();
    }
    private Map<String, Integer> safeAdditionalRuns() {
        return profile.stats != null && profile.stats.additionalRuns != null
            ? profile.stats.additionalRuns : new HashMap<>();
    }

    /**
     * Finds track coverage chains of length 1 up to 10 (one per length), built from
     * completed created runs and additional runs, sorted shortest first.
     * Each result holds the run lines, a summary line and a total-time line.
     */
    private List<List<String>> computeAllTrackCoverages() {
        // Indices here are positions in orderedPoints, with 0 for START and finishIdx for FINISH.
        // A chain covers the track when its intervals link from 0 to finishIdx.
        int finishIdx = orderedPoints.size() - 1;
        if (finishIdx <= 0) return new ArrayList<>();

        // [startIdx, endIdx, runIndex]  (runIndex = -1 for additional runs)
        List<int[]> intervals = new ArrayList<>();

        if (profile.profileRuns != null) {
            for (int i = 0; i < profile.profileRuns.size(); i++) {
                TrackProfile.ProfileRun run = profile.profileRuns.get(i);
                // Only created runs with at least one completion count, and only when both ends
                // are known points in forward order.
                if (run.stats == null || run.stats.completions <= 0) continue;
                int si = orderedPoints.indexOf(run.startPoint);
                int ei = orderedPoints.indexOf(run.endPoint);
                if (si < 0 || ei < 0 || ei <= si) continue;
                intervals.add(new int[]{si, ei, i});
            }
        }

        if (profile.stats != null && profile.stats.additionalRuns != null) {
            for (String key : profile.stats.additionalRuns.keySet()) {
                // Additional run keys are split at the first dash into start and end names. A key
                // without a dash is skipped.
                String[] parts = key.split("-", 2);
                if (parts.length != 2) continue;
                int si = orderedPoints.indexOf(parts[0]);
                int ei = orderedPoints.indexOf(parts[1]);
                if (si < 0 || ei < 0 || ei <= si) continue;
                // An additional run is dropped when a completed created run has the same id. The
                // created run keeps its run index, which getIntervalTime needs for timing.
                boolean duplicate = false;
                if (profile.profileRuns != null) {
                    for (TrackProfile.ProfileRun r : profile.profileRuns) {
                        if (r.id.equals(key) && r.stats != null && r.stats.completions > 0) {
                            duplicate = true; break;
                        }
                    }
                }
                if (!duplicate) intervals.add(new int[]{si, ei, -1});
            }
        }

        if (intervals.isEmpty()) return new ArrayList<>();

        // Try chain lengths 1, 2, 3, ... and keep one chain per length
        List<List<int[]>> validChains = new ArrayList<>();
        // At most ten lengths are tried, and never more than the number of intervals.
        int maxChainLen = Math.min(intervals.size(), 10);

        for (int targetLen = 1; targetLen <= maxChainLen; targetLen++) {
            // Each length yields only the first chain the depth-first search finds, in interval
            // list order.
            List<int[]> chain = findChainOfLength(intervals, finishIdx, targetLen);
            if (chain == null) continue;
            boolean dup = false;
            for (List<int[]> existing : validChains) {
                if (chainsEqual(existing, chain)) { dup = true; break; }
            }
            if (!dup) validChains.add(chain);
        }

        // Sort by length (shortest first = most efficient)
        validChains.sort((a, b) -> Integer.compare(a.size(), b.size()));

        // Deduplicate at string level + format
        List<List<String>> results = new ArrayList<>();
        // Chains are also deduplicated by their span string, and at most ten are formatted.
        Set<String> seenChainIds = new HashSet<>();
        for (List<int[]> chain : validChains) {
            if (results.size() >= 10) break;
            String chainId = chainToId(chain);
            if (seenChainIds.contains(chainId)) continue;
            seenChainIds.add(chainId);
            results.add(formatChain(chain, finishIdx));
        }
        return results;
    }

    /** DFS to find a chain of exactly targetLen intervals reaching finishIdx from 0. */
    private List<int[]> findChainOfLength(List<int[]> intervals, int finishIdx, int targetLen) {
        List<int[]> result = new ArrayList<>();
        if (dfsChain(intervals, finishIdx, 0, targetLen, result)) return result;
        return null;
    }

    /**
     * coverage is the farthest index reached so far. An interval may extend the chain if it starts
     * at or before coverage and ends after it, so overlaps are allowed but gaps are not. Example:
     * intervals 0-2, 1-3, 2-3 with finishIdx 3 and length 2 give 0-2 then 1-3.
     */
    private boolean dfsChain(List<int[]> intervals, int finishIdx, int coverage, int remaining, List<int[]> chain) {
        // Success needs both full coverage and exactly targetLen intervals. Once FINISH is
        // reached, no interval can extend past it, so spare intervals make the branch fail.
        if (coverage >= finishIdx && remaining == 0) return true;
        if (remaining <= 0) return false;
        for (int[] iv : intervals) {
            if (iv[0] <= coverage && iv[1] > coverage) {
                if (remaining == 1 && iv[1] < finishIdx) continue;
                chain.add(iv);
                if (dfsChain(intervals, finishIdx, iv[1], remaining - 1, chain)) return true;
                chain.remove(chain.size() - 1);
            }
        }
        return false;
    }

    /**
     * Compares spans position by position and ignores the run index in the third slot.
     */
    private boolean chainsEqual(List<int[]> a, List<int[]> b) {
        if (a == null || b == null) return a == b;
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i)[0] != b.get(i)[0] || a.get(i)[1] != b.get(i)[1]) return false;
        }
        return true;
    }

    /**
     * Example: spans 0-2 then 2-4 give "0-2;2-4;".
     */
    private String chainToId(List<int[]> chain) {
        StringBuilder sb = new StringBuilder();
        for (int[] iv : chain) sb.append(iv[0]).append("-").append(iv[1]).append(";");
        return sb.toString();
    }

    /**
     * Run lines name their ends through indexToPointLocal, so checkpoints appear as C plus their
     * index rather than by name. Example: chain 0-2, 2-4 with finishIdx 4 prints START-C2 and
     * C2-FINISH.
     */
    private List<String> formatChain(List<int[]> chain, int finishIdx) {
        List<String> result = new ArrayList<>();
        long totalTimeMs = 0;
        boolean hasMissingTime = false;
        int currentCoverage = 0;

        for (int[] iv : chain) {
            String id = indexToPointLocal(iv[0]) + "-" + indexToPointLocal(iv[1]);
            result.add(id);
            long time = getIntervalTime(iv, currentCoverage);
            // One interval without a usable time turns the whole total into N/A.
            if (time < 0) hasMissingTime = true;
            else          totalTimeMs += time;
            currentCoverage = iv[1];
        }

        result.add("Track in " + chain.size() + " run" + (chain.size() == 1 ? "" : "s"));
        result.add(hasMissingTime
            ? "Total Run Time: N/A"
            : "Total Run Time: " + RunTracker.formatTime(totalTimeMs));
        return result;
    }

    /**
     * Additional runs (index -1) have no time. A run starting at or after the current coverage
     * adds its best completion time. A run that overlaps track already covered adds only the split
     * difference from the coverage point to its end.
     */
    private long getIntervalTime(int[] iv, int currentCoverage) {
        if (iv[2] < 0) return -1;
        if (profile.profileRuns == null || iv[2] >= profile.profileRuns.size()) return -1;
        TrackProfile.ProfileRun run = profile.profileRuns.get(iv[2]);
        if (run.stats == null || run.stats.bestCompletionTimeMillis <= 0) return -1;
        if (iv[0] < currentCoverage) {
            Map<String, Long> splits = run.stats.bestSplits != null ? run.stats.bestSplits : new HashMap<>();
            Long from = splits.get(indexToPointLocal(currentCoverage));
            Long to   = splits.get(run.endPoint);
            // Example: a split of 30000 at the coverage point and 75000 at the end point give
            // 45000 ms. A missing split, or times that do not increase, give -1.
            if (from != null && to != null && to > from) return to - from;
            return -1;
        }
        return run.stats.bestCompletionTimeMillis;
    }

    private List<String> computeTrackCoverage() {
        List<List<String>> all = computeAllTrackCoverages();
        if (all.isEmpty()) return new ArrayList<>();
        // All coverage options flattened, separated by empty lines
        List<String> flat = new ArrayList<>();
        for (List<String> chain : all) {
            flat.addAll(chain);
            flat.add(""); // separator
        }
        if (!flat.isEmpty()) flat.remove(flat.size() - 1); // remove trailing separator
        return flat;
    }

    /**
     * Any index at or below 0 maps to START and any at or above the last index to FINISH;
     * everything else becomes C followed by the number.
     */
    private String indexToPointLocal(int idx) {
        if (idx <= 0) return "START";
        int finishIdx = orderedPoints.size() - 1;
        if (idx >= finishIdx) return "FINISH";
        return "C" + idx;
    }

    /**
     * Draws a "key: value" row with the value starting right after the measured
     * "key: " width. Returns the new y-position for the next line.
     */
    private int drawKV(class_332 ctx, int x, int y, String key, String value) {
        // Returns y + 15, the same line pitch that the card height estimate assumes.
        String prefix = key + ": ";
        ctx.method_27535(field_22793, class_2561.method_43470(prefix), x, y, C_LABEL);
        ctx.method_27535(field_22793, class_2561.method_43470(value), x + field_22793.method_1727(prefix), y, C_VALUE);
        return y + LINE_H + 2;
    }

    private String formatIntList(List<Integer> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) { if (i > 0) sb.append(", "); sb.append(list.get(i)); }
        return sb.toString();
    }

    /**
     * Click handling for (mx, my), checked in order: calculator close, title drag, copy, grid
     * keys, any other spot inside the panel, Stats card headers, then the super call. Only button
     * 0 is handled here.
     */
    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Calculator interactive regions have priority over everything else
        if (calcOpen && activeTab == 1 && button == 0) {
            int px = calcX, py = calcY;
            // Title bar drag + close button
            if (mx >= px + CALC_W - 14 && mx <= px + CALC_W && my >= py && my < py + CALC_TITLE_H) {
                calcOpen = false; return true;
            }
            // Reached only outside the close zone, the rightmost 14 px of the title bar, which is
            // tested first. Any other point on the bar starts a drag.
            if (mx >= px && mx <= px + CALC_W && my >= py && my < py + CALC_TITLE_H) {
                calcDragging = true;
                calcDragOffX = (int) mx - px;
                calcDragOffY = (int) my - py;
                return true;
            }
            // Copy button
            int resultY = py + CALC_TITLE_H + CALC_PAD + 14;
            // Repeats the overlay's positions: resultY is 14 + 6 + 14 = 34 px below the panel top,
            // and the copy button is 28 px wide.
            int copyX   = px + CALC_W - CALC_PAD - 30;
            // Copying is disabled while the result holds an error message.
            if (!calcResult.isEmpty() && !calcError
                    && mx >= copyX && mx <= copyX + 28
                    && my >= resultY - 1 && my <= resultY + 10) {
                // Strip leading "= " so only the bare value goes to clipboard
                String toCopy = calcResult.startsWith("= ") ? calcResult.substring(2) : calcResult;
                class_310.method_1551().field_1774.method_1455(toCopy);
                // Starts the 1.5 s confirmation shown on the copy button.
                calcCopiedAt = System.currentTimeMillis();
                return true;
            }
            // Button grid
            String[][] buttons = {
                {"7","8","9","/","C"},
                {"4","5","6","x","←"},
                {"1","2","3","-","("},
                {"0",".","+","=",")"}
            };
            // gridTop matches the overlay, 50 px below the panel top.
            int gridTop = resultY + 16;
            for (int row = 0; row < buttons.length; row++) {
                for (int col = 0; col < buttons[row].length; col++) {
                    int bx = px + CALC_PAD + col * (CALC_BTN_SZ + CALC_BTN_GAP);
                    int by = gridTop + row * (CALC_BTN_SZ + CALC_BTN_GAP);
                    if (mx >= bx && mx < bx + CALC_BTN_SZ && my >= by && my < by + CALC_BTN_SZ) {
                        calcPress(buttons[row][col]);
                        return true;
                    }
                }
            }
            // Click within panel but not on any button — consume to prevent click-through
            if (mx >= px && mx <= px + CALC_W && my >= py && my <= py + CALC_H) return true;
        }
        // Card header clicks on Stats tab
        if (activeTab == 1 && button == 0) {
            // The hit test repeats drawStatsTab's card positions. Only the 16 px header strip
            // toggles a card, and only inside the viewport.
            int overallW    = computeOverallStatsWidth();
            int cardsStartX = LEFT_MARGIN + overallW + CARD_GAP - statsHScroll;
            int cardY       = TOP_MARGIN - statsVScroll;
            int vpTop = TOP_MARGIN, vpBottom = field_22790 - RIGHT_MARGIN;
            int vpLeft = LEFT_MARGIN, vpRight = field_22789 - RIGHT_MARGIN;
            if (mx >= vpLeft && mx <= vpRight && my >= vpTop && my <= vpBottom) {
                for (int i = 0; i < 5; i++) {
                    int cx = cardsStartX + i * (CARD_W + CARD_GAP);
                    if (mx >= cx && mx <= cx + CARD_W
                            && my >= cardY && my < cardY + CARD_HDR_H) { // only header is clickable
                        switch (i) {
                            case 0 -> sectionPerRun     = !sectionPerRun;
                            case 1 -> sectionFromStart  = !sectionFromStart;
                            case 2 -> sectionToFinish   = !sectionToFinish;
                            case 3 -> sectionTrackIn    = !sectionTrackIn;
                            case 4 -> sectionAdditional = !sectionAdditional;
                        }
                        // Card heights are recomputed on the next draw, so only the flag and a
                        // rebuild are needed.
                        rebuildWidgets();
                        return true;
                    }
                }
            }
        }
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // While the calculator is open on Stats, typed digits, operators, parentheses, dots and x
        // are appended to calcInput; other characters fall through. A typed * and the grid's x
        // both mean multiply.
        if (calcOpen && activeTab == 1) {
            // Accept digit, operator, parenthesis, or decimal point keyboard input
            String valid = "0123456789.+-*/x()";
            if (valid.indexOf(chr) >= 0) {
                calcInput += chr;
                return true;
            }
        }
        return super.method_25400(chr, modifiers);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (calcOpen && activeTab == 1) {
            if (keyCode == 257 || keyCode == 335) { // Enter / Numpad Enter = evaluate
                calcEvaluate();
                return true;
            }
            if (keyCode == 259) { // Backspace = delete last char
                if (!calcInput.isEmpty()) calcInput = calcInput.substring(0, calcInput.length()-1);
                return true;
            }
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        // Moves the panel so the grab offset stays under the cursor. Bounds are applied at the
        // next draw.
        if (calcDragging && button == 0) {
            calcX = (int) mx - calcDragOffX;
            calcY = (int) my - calcDragOffY;
            return true;
        }
        return super.method_25403(mx, my, button, dx, dy);
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        // Releasing button 0 ends a drag without moving the panel again.
        if (calcDragging && button == 0) { calcDragging = false; return true; }
        return super.method_25406(mx, my, button);
    }

    @Override
    public boolean method_25401(double mx, double my, double hAmt, double vAmt) {
        // Run list: the scroll range is the rows' total height minus the viewport below
        // cachedListTop, and positive vAmt moves toward the top. Example: 30 runs are 660 px; with
        // field_22790 400 the viewport is 400 - 118 - 12 = 270, so maxScroll is 390. A rebuild
        // follows because row buttons exist only for visible rows.
        if (activeTab == 0 && hasRequiredRegions()) {
            List<TrackProfile.ProfileRun> visible = getFilteredSortedRuns();
            int totalH     = visible.size() * ROW_H;
            int visibleH   = field_22790 - cachedListTop - RIGHT_MARGIN;
            int maxScroll  = Math.max(0, totalH - visibleH);
            runScrollOffset = (int) Math.max(0, Math.min(maxScroll, runScrollOffset - vAmt * SCROLL_SPD));
            rebuildWidgets();
            return true;
        }
        // With no shift and no horizontal input the wheel scrolls vertically. Otherwise it scrolls
        // horizontally, using -vAmt when hAmt is zero. Upper bounds come from the clamp in
        // drawStatsTab.
        if (activeTab == 1) {
            // 340 / 344 = left / right shift
            boolean shiftHeld = class_3675.method_15987(
                class_310.method_1551().method_22683().method_4490(), 340)
                || class_3675.method_15987(
                class_310.method_1551().method_22683().method_4490(), 344);
            if (!shiftHeld && hAmt == 0.0) {
                statsVScroll = (int) Math.max(0, statsVScroll - vAmt * SCROLL_SPD);
            } else {
                double delta = hAmt != 0.0 ? hAmt : -vAmt;
                statsHScroll = (int) Math.max(0, statsHScroll + delta * SCROLL_SPD);
            }
            rebuildWidgets();
            return true;
        }
        // Graph offset is only bounded below here; each graph's draw clamps it to that graph's
        // maximum. No rebuild is needed because no graph widget depends on the scroll.
        if (activeTab == 2) {
            // Graph tab: scroll graph horizontally
            graphHScroll = (int) Math.max(0, graphHScroll - vAmt * SCROLL_SPD);
            return true;
        }
        return super.method_25401(mx, my, hAmt, vAmt);
    }

    /**
     * Passes parent to field_22787.method_1507, the same call this screen uses to open the
     * selector and confirm screens.
     */
    @Override public void method_25419()        { if (field_22787 != null) field_22787.method_1507(parent); }
    @Override public boolean method_25421() { return false; }
}

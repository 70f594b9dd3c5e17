/*
 * Tests the profile view's tabs: the Track Runner run list with its point selectors, search, sort,
 * toggles and delete, and the Stats cards with their collapsible sections, sideways scroll and
 * calculator. It also covers the Graph tab with its hover tooltip, options, CSV exports and reset.
 * Profiles are built in code with regions from TrackProfileEditorTest.box and saved before the
 * menu opens, then driven by clicks at labels or coordinates. Results are read from drawn text,
 * the saved profile and the files written under exports/graphs.
 */
package me.OblaTia.challengehelper.gui;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import me.OblaTia.challengehelper.profile.ProfileManager;
import me.OblaTia.challengehelper.profile.TrackProfile;

import net.minecraft.class_332;
import net.minecraft.class_339;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProfileViewTest extends MenuTestBase {

    /**
     * START at box(0), FINISH at box(90) and checkpoints C1 to Cn at box(30·i), so point order
     * follows the index.
     */
    private static TrackProfile track(String name, int checkpoints) {
        TrackProfile p = new TrackProfile(name);
        p.regions.start = TrackProfileEditorTest.box(0);
        p.regions.finish = TrackProfileEditorTest.box(90);
        for (int i = 1; i <= checkpoints; i++)
            p.regions.checkpoints.add(new TrackProfile.CheckpointRegion("C" + i, TrackProfileEditorTest.box(30 * i)));
        return p;
    }

    /** Draws a frame with the mouse at x,y, as moving the mouse there would. */
    private class_332 hover(int x, int y) {
        // A fresh class_332 means the returned frame holds only the texts and tooltips of this one
        // draw.
        class_332 ctx = new class_332();
        screen().method_25394(ctx, x, y, 0f);
        return ctx;
    }

    /** Opens a point selector by its button and picks the point with one click on its row. */
    private void pick(String selector, String point) {
        click(selector);
        choose(point);
    }

    private void choose(String point) {
        assertInstanceOf(PointSelectorScreen.class, screen());
        // Finds the y of the drawn text equal to the point and clicks at x 230 on that line;
        // throws if the point is not listed.
        int y = render().texts.stream().filter(t -> t.text().equals(point)).findFirst().orElseThrow().y();
        act("click 230 " + y);
    }

    /** Run ids listed on the Track Runner tab, top to bottom. */
    private List<String> runRows() {
        // Run ids are the texts drawn at x 16 from y 118 down, sorted by y so the list follows
        // screen order.
        return render().texts.stream().filter(t -> t.x() == 16 && t.y() >= 118)
                .sorted(Comparator.comparingInt(class_332.DrawnText::y)).map(class_332.DrawnText::text).toList();
    }

    @Test
    void trackRunnerCreatesSearchesSortsTogglesAndDeletesRuns() throws Exception {
        ProfileManager.saveProfile(new TrackProfile("Bare"));
        ProfileManager.saveProfile(track("Lake", 2));
        act("/ch menu");
        click(rowButton("Open", "Bare"));
        // Without START and FINISH regions the tab shows a hint and no Create Run button.
        assertTrue(drawn().contains("Set START and FINISH regions before creating runs."), drawn());
        assertTrue(widgets("+ Create Run").isEmpty());
        click("← Back");

        click(rowButton("Open", "Lake"));
        assertTrue(drawn().contains("No runs created yet."), drawn());
        // A new run starts as START to the first checkpoint.
        click("+ Create Run");
        assertEquals(List.of("START-C1"), runRows());

        click("START ▾");
        assertTrue(drawn().contains("Select Start\nSTART\nC1\nC2\nCancel"), drawn());
        // Typing narrows the start choices to C1 and C2, matched regardless of case, and the typed
        // text is drawn after them.
        act("type c");
        assertTrue(drawn().contains("Select Start\nC1\nC2\nc\nCancel"), drawn());
        choose("C1");
        assertInstanceOf(ProfileViewScreen.class, screen());
        // Choosing C1 as start moves the end button on to C2, the next point.
        assertFalse(widgets("C2 ▾").isEmpty());
        click("C2 ▾");
        // The end selector lists only points after the chosen start.
        assertTrue(drawn().contains("Select End\nC2\nFINISH\nCancel"), drawn());
        choose("FINISH");
        click("+ Create Run");
        // A second click on the same run adds nothing: the stored list below has one C1-FINISH.
        click("+ Create Run");
        pick("C1 ▾", "START");
        click("+ Create Run");
        assertEquals(List.of("START-C1", "C1-FINISH", "START-FINISH"),
                load("Lake").profileRuns.stream().map(r -> r.id).toList());
        // Runs are stored in creation order but listed on screen in a different order.
        assertEquals(List.of("START-C1", "START-FINISH", "C1-FINISH"), runRows());

        click("Search runs");
        act("type c1");
        // The search matches c1 regardless of case, and only matching rows get a ✕ button.
        assertEquals(List.of("START-C1", "C1-FINISH"), runRows());
        assertEquals(2, widgets("✕").size());
        act("type x");
        assertTrue(drawn().contains("No runs match the search."), drawn());
        // Three key 259 presses undo the c1x typed, so all runs are listed again.
        act("key 259", "key 259", "key 259");

        click("Sort: Low→High");
        assertEquals(List.of("C1-FINISH", "START-FINISH", "START-C1"), runRows());
        List<class_339> toggles = widgets("ACTIVE");
        // The first ACTIVE toggle belongs to C1-FINISH, stored at index 1, which turns INACTIVE.
        click(toggles.get(0));
        assertFalse(load("Lake").profileRuns.get(1).active);
        assertEquals(1, widgets("INACTIVE").size());
        // The third ✕ is on the bottom row, START-C1, which is deleted from the profile.
        click(widgets("✕").get(2));
        assertEquals(List.of("C1-FINISH", "START-FINISH"), load("Lake").profileRuns.stream().map(r -> r.id).toList());
        assertEquals(List.of("C1-FINISH", "START-FINISH"), runRows());
    }

    @Test
    void aRowTrimmedAtTheSelectorListEdgeDoesNotTakeTheClick() throws Exception {
        // Nine checkpoints make the start list longer than its area, so a row is cut at the edge
        // near Cancel; the click must close the selector with START still chosen.
        ProfileManager.saveProfile(track("Lake", 9));
        act("/ch menu");
        click("Open");
        click("START ▾");
        click("Cancel");
        assertInstanceOf(ProfileViewScreen.class, screen());
        assertFalse(widgets("START ▾").isEmpty());
    }

    @Test
    void statsTabShowsCardsCoverageAndCalculatorCopiesResult() throws Exception {
        TrackProfile p = track("Lake", 2);
        p.stats.totalAttempts = 12;
        p.stats.totalFinishes = 3;
        p.stats.totalFalls = 9;
        p.stats.bestProgress.type = TrackProfile.ProgressType.CHECKPOINT;
        p.stats.bestProgress.checkpoint = "C1";
        p.stats.totalRunTimeMillis = 125_000;
        p.stats.fromStartRuns.put("FINISH", 3);
        p.stats.fromStartRuns.put("START", 4);
        p.stats.fromStartRuns.put("C1", 5);
        p.stats.toFinishRuns.put("C1-FINISH", 2);
        p.stats.additionalRuns.put("START-FINISH", 1);
        TrackProfile.ProfileRun first = new TrackProfile.ProfileRun("START", "C2");
        first.stats.attempts = 5;
        first.stats.completions = 2;
        first.stats.falls = 3;
        first.stats.bestProgress = "C2";
        first.stats.bestTime = "0:20.000";
        first.stats.bestCompletionTimeMillis = 20_000;
        TrackProfile.ProfileRun second = new TrackProfile.ProfileRun("C1", "FINISH");
        second.stats.completions = 1;
        second.stats.bestCompletionTimeMillis = 25_000;
        second.stats.bestSplits.put("C2", 9_000L);
        second.stats.bestSplits.put("FINISH", 25_000L);
        p.profileRuns.add(first);
        p.profileRuns.add(second);
        ProfileManager.saveProfile(p);
        client.field_1774.method_1455("");

        act("/ch menu");
        click("Open");
        click("Stats");
        String text = drawn();
        // 125 000 ms is drawn as 2m 05s; each label and value is a separate text.
        assertTrue(text.contains("Profile Stats\nAttempts: \n12\nFinishes: \n3\nFalls: \n9\nBest: \nC1\nTime: \n2m 05s\n"
                + "Created Runs: \n2\n"), text);
        assertTrue(text.contains("▾ Created Runs Stats\nSTART-C2\nAtt: \n5\nComp: \n2\nFalls: \n3\nBest: \nC2\n"
                + "BTime: \n0:20.000\nC1-FINISH\n"), text);
        // From-start counts are listed in track order START, C1, FINISH, not in the order they
        // were put.
        assertTrue(text.contains("▾ From START Runs\nSTART x4\nC1 x5\nFINISH x3\n▾ To FINISH Runs\nC1-FINISH x2\n"), text);
        // 0:36.000 for START-C2 with C1-FINISH equals 20 000 ms from START-C2's best plus 25 000 −
        // 9 000 = 16 000 ms from C2 to FINISH in C1-FINISH's best splits; START-FINISH alone has
        // no total.
        assertTrue(text.contains("▾ Track In Runs\nTrack in 1 run\n  START-FINISH\nTotal Run Time: N/A\n"
                + "Track in 2 runs\n  START-C2\n  C1-FINISH\nTotal Run Time: 0:36.000\n"
                + "▾ Additional Runs\nSTART-FINISH x1"), text);

        // A click on the section header collapses it, turning ▾ into ▸.
        act("click 200 44");
        assertTrue(drawn().contains("▸ Created Runs Stats\n▾ From START Runs"), drawn());

        // Scrolling while input 340 is held moves the cards sideways: the fourth card, at 160 +
        // 3·168, shifts left by 364 and its title is inset 6, giving x 306.
        act("hold 340", "scroll 300 200 -100", "letgo 340");
        int trackInX = render().texts.stream().filter(t -> t.text().equals("▾ Track In Runs")).findFirst().orElseThrow().x();
        assertEquals(160 + 3 * 168 - 364 + 6, trackInX);

        click("Calculator");
        assertTrue(drawn().contains("Calculator\nX\n..."), drawn());
        // Keypad clicks enter 7, x, 6 and =, giving 42.
        act("click 67 111", "click 139 135", "click 115 135", "click 139 183");
        assertTrue(drawn().contains("7x6\n= 42\nCopy"), drawn());
        // Copy puts the result on the clipboard and then reads Done.
        act("click 188 88");
        assertEquals("42", client.field_1774.getClipboard());
        assertTrue(drawn().contains("= 42\nDone"), drawn());

        // Typing into the expression field and pressing Enter shows the division error; Copy then
        // leaves the clipboard at 42.
        act("click 163 111", "type 1/0", "key 257");
        assertTrue(drawn().contains("1/0\nCannot divide by zero"), drawn());
        act("click 188 88");
        assertEquals("42", client.field_1774.getClipboard());
        act("click 163 111", "type 2.5x4-", "key 257");
        assertTrue(drawn().contains("Invalid expression"), drawn());
        // Removing the trailing minus leaves 2.5x4, which evaluates to 10.
        act("key 259", "key 257", "click 188 88");
        assertEquals("10", client.field_1774.getClipboard());

        // Dragging the title bar by (200, 50) moves the window, so its title lands at 254, 103.
        act("click 100 55", "drag 300 105", "release 300 105");
        assertTrue(render().texts.stream().anyMatch(t -> t.text().equals("Calculator") && t.x() == 254 && t.y() == 103));
        // After the click at 400, 105 the calculator's expression is no longer drawn.
        act("click 400 105");
        assertFalse(drawn().contains("2.5x4"), drawn());
    }

    private Path graphFile(String kind) throws Exception {
        // Returns the first graph export whose name starts with Lake_, the kind and an underscore;
        // try-with-resources closes the directory stream.
        try (Stream<Path> files = Files.list(gameDir.resolve("challengehelper/exports/graphs"))) {
            return files.filter(f -> f.getFileName().toString().startsWith("Lake_" + kind + "_")).findFirst().orElseThrow();
        }
    }

    @Test
    void graphTabDrawsBothGraphsSavesOptionsExportsCsvAndResets() throws Exception {
        TrackProfile p = track("Lake", 2);
        // Runs ending at START, C1 and FINISH: 1 + 2 + 1 = 4 START sessions.
        p.stats.fromStartRuns.put("START", 1);
        p.stats.fromStartRuns.put("C1", 2);
        p.stats.fromStartRuns.put("FINISH", 1);
        long t0 = 1_700_000_000_000L;
        List<TrackProfile.ProgressPoint> pts = p.graphData.fromStartProgressOverTime;
        pts.add(new TrackProfile.ProgressPoint(t0, 30_000, 1, "C1", 1, "START-FINISH"));
        pts.add(new TrackProfile.ProgressPoint(t0 + 100_000, 45_000, 2, "C2", 2, "START-FINISH"));
        pts.add(new TrackProfile.ProgressPoint(t0 + 200_000, 60_000, 3, "FINISH", 3, "START-FINISH"));
        ProfileManager.saveProfile(p);

        act("/ch menu");
        click("Open");
        click("Graph");
        String text = drawn();
        assertTrue(text.contains("0%\n25%\n50%\n75%\n100%\nS\nC1\nC2\nF\nTotal START sessions: 4"), text);
        // A point's reached count adds the runs ending there and at every later point: C1 gets 2 +
        // 0 + 1 = 3 of 4, which is 75 %.
        assertEquals(List.of(List.of("C1", "Passrate: 75.0%", "Reached: 3 / 4")),
                hover(92, 126).tooltips.stream().map(l -> l.stream().map(MenuTestBase::plain).toList()).toList());

        // A German default locale must not change the CSV's decimal point; the old locale is
        // restored even if the click throws.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            click("Export CSV");
        } finally {
            Locale.setDefault(locale);
        }
        Path passrate = graphFile("passrate");
        assertTrue(chat().contains("Exported: " + passrate.getFileName()), chat());
        // Each row gives reached count, session total and the rate to two decimals: START 4 of 4,
        // C2 and FINISH 1 of 4.
        assertEquals("\"Point Name\",\"Point Index\",\"Reached Count\",\"Total START Sessions\",\"Pass Rate %\"\n"
                + "\"START\",0,4,4,100.00\n\"C1\",1,3,4,75.00\n\"C2\",2,1,4,25.00\n\"FINISH\",3,1,4,25.00\n",
                Files.readString(passrate));

        click("Progress");
        // The progress graph labels attempts by number until X:Att switches the x axis to time.
        assertTrue(drawn().contains("#1\n#2\n#3\n#3\nPoints: 3"), drawn());
        click("X:Att");
        assertTrue(drawn().contains("0:00\n0:30\n1:00\n1:30\n2:00\nPoints: 3"), drawn());
        click("Fit");
        click("Avg");
        click("Trend");
        click("Line");
        click("Rec");
        // The option clicks above are saved into the profile's settings.
        TrackProfile.Settings s = load("Lake").settings;
        assertEquals("TIME", s.progressGraphXAxisMode);
        assertEquals("SCROLL", s.progressGraphTimeScaleMode);
        assertTrue(s.progressGraphShowAverage && s.progressGraphShowLinear);
        assertFalse(s.progressGraphShowLine || s.recordProgressOverTimeGraph);
        assertFalse(widgets("Scroll").isEmpty());

        click("Export CSV");
        Path progress = graphFile("progress_over_time");
        assertTrue(chat().contains("Exported: " + progress.getFileName()), chat());
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        String[] stamp = new String[3];
        // Timestamps are formatted in the system zone, as the export writes them.
        for (int i = 0; i < 3; i++) stamp[i] = Instant.ofEpochMilli(t0 + i * 100_000L).atZone(ZoneId.systemDefault()).format(f);
        // Cumulative practice time adds each attempt's duration: 30 000, then 75 000, then 135 000
        // ms.
        assertEquals("\"Timestamp\",\"Timestamp Millis\",\"Attempt Duration\",\"Attempt Duration Millis\","
                + "\"Cumulative Practice Time\",\"Cumulative Practice Time Millis\",\"Attempt Number\",\"Run ID\","
                + "\"Reached Point\",\"Reached Index\"\n"
                + "\"" + stamp[0] + "\"," + t0 + ",\"0:30\",30000,\"0:30\",30000,1,\"START-FINISH\",\"C1\",1\n"
                + "\"" + stamp[1] + "\"," + (t0 + 100_000) + ",\"0:45\",45000,\"1:15\",75000,2,\"START-FINISH\",\"C2\",2\n"
                + "\"" + stamp[2] + "\"," + (t0 + 200_000) + ",\"1:00\",60000,\"2:15\",135000,3,\"START-FINISH\",\"FINISH\",3\n",
                Files.readString(progress));

        // Reset asks for confirmation; Delete empties the recorded points and stays on the profile
        // view.
        click("Reset");
        click("Delete");
        assertInstanceOf(ProfileViewScreen.class, screen());
        assertTrue(load("Lake").graphData.fromStartProgressOverTime.isEmpty());
        assertTrue(drawn().contains("No progress data yet. Complete START-based runs to record data."), drawn());
        client.chat.clear();
        // With no points left the export writes nothing and says so in chat.
        click("Export CSV");
        assertEquals("No data to export.", chat());
    }
}

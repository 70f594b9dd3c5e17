/*
 * Tests the run tracker end to end: boat rides through start, checkpoint and finish regions, then
 * dismounting to end a session, with the stats checked in the profile reloaded from disk.
 * saveTrack builds a shared straight track that other test classes reuse and makes it the active
 * profile. The tests cover completions with splits, falls, point indexes and region edges, time
 * formatting and parsing stored best times, continued-session counting past a run's end, and a
 * ride made while the track is open for editing.
 */
package me.OblaTia.challengehelper.tracking;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.OblaTia.challengehelper.ModTestBase;
import me.OblaTia.challengehelper.config.ModConfig;
import me.OblaTia.challengehelper.editing.EditingState;
import me.OblaTia.challengehelper.profile.ProfileManager;
import me.OblaTia.challengehelper.profile.TrackProfile;

import net.minecraft.class_243;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class RunTrackerTest extends ModTestBase {

    /**
     * Region spanning x1..x2, y 60..70 and z 0..4; a tp to y 64 or 65 with z 2 lands inside it.
     */
    public static TrackProfile.RegionBounds box(int x1, int x2) {
        return new TrackProfile.RegionBounds(new TrackProfile.BlockPos(x1, 60, 0), new TrackProfile.BlockPos(x2, 70, 4));
    }

    /** START x 0..4, C1 x 10..14, C2 x 20..24, FINISH x 30..34 (y 60..70, z 0..4); run START-FINISH; active. */
    public static TrackProfile saveTrack(String name) throws Exception {
        TrackProfile p = new TrackProfile(name);
        p.regions.start = box(0, 4);
        p.regions.checkpoints.add(new TrackProfile.CheckpointRegion("C1", box(10, 14)));
        p.regions.checkpoints.add(new TrackProfile.CheckpointRegion("C2", box(20, 24)));
        // The corners are given in reverse x order, which the edge checks on this region also
        // exercise.
        p.regions.finish = box(34, 30);
        p.profileRuns.add(new TrackProfile.ProfileRun("START", "FINISH"));
        ProfileManager.saveProfile(p);
        // The profile is made active only after saving, so the tracker can load it from disk.
        ModConfig.get().setActiveProfile(name);
        return p;
    }

    @Test
    void boatRunCompletesWithSplitsThenSessionEndsAndALaterAttemptFalls() throws Exception {
        // Builds the track through the editing keys: START at x 0, checkpoint C1 at x 20 and
        // FINISH at x 40.
        act("/ch trackprofile create Track", "/ch edit Track",
                "tp 0 64 0", "key J", "tp 20 64 0", "key K", "tp 40 64 0", "key L", "/ch edit stop");
        TrackProfile setup = load("Track");
        setup.profileRuns.add(new TrackProfile.ProfileRun("START", "FINISH"));
        // Auto-cancel is needed for the "ttcancel" command checked below.
        setup.settings.autoCancelServerTimeTrial = true;
        ProfileManager.saveProfile(setup);
        ModConfig.get().setActiveProfile("Track");
        client.chat.clear();

        // Boarding a boat away from the track already sends "ttcancel" once, with auto-cancel on.
        act("tp 100 64 0", "boat", "tick");
        assertEquals(List.of("ttcancel"), client.field_1724.field_3944.sentCommands);

        // Two waits of 100 put C1 at least 100 ms after START and FINISH at least 100 ms after C1.
        act("tp 0 64 0", "tick", "wait 100", "tp 20 64 0", "tick", "wait 100", "tp 40 64 0", "tick");
        // matches() needs the whole chat to be this one line.
        Matcher m = Pattern.compile("Completed START-FINISH in (0:00\\.\\d{3})").matcher(chat());
        assertTrue(m.matches(), chat());
        TrackProfile.RunStats rs = load("Track").profileRuns.get(0).stats;
        assertEquals(m.group(1), rs.bestTime);
        // The stored best-time string is the formatted form of the stored millis.
        assertEquals(rs.bestTime, RunTracker.formatTime(rs.bestCompletionTimeMillis));
        assertEquals(1, rs.completions);
        assertEquals(1, rs.attempts);
        assertEquals(List.of(1), rs.completionAttemptNumbers);
        assertEquals("FINISH / Completed", rs.bestProgress);
        // Splits are keyed by point name, with START at 0 and FINISH equal to the whole time.
        assertEquals(Map.of("START", 0L, "C1", rs.bestSplits.get("C1"), "FINISH", rs.bestCompletionTimeMillis), rs.bestSplits);
        assertTrue(rs.bestSplits.get("C1") >= 100 && rs.bestSplits.get("C1") <= rs.bestCompletionTimeMillis - 100, rs.bestSplits.toString());

        act("dismount", "tick");
        TrackProfile afterSession = load("Track");
        // Totals by end point and by run are only written once dismounting ends the session.
        assertEquals(Map.of("FINISH", 1), afterSession.stats.fromStartRuns);
        assertEquals(Map.of("START-FINISH", 1), afterSession.stats.toFinishRuns);
        assertEquals(1, afterSession.stats.totalFinishes);
        assertEquals(TrackProfile.ProgressType.COMPLETED, afterSession.stats.bestProgress.type);
        assertEquals("C1", afterSession.stats.bestProgress.checkpoint);
        // reachedIndex counts START as 0, so FINISH on a one-checkpoint track is index 2.
        TrackProfile.ProgressPoint point = afterSession.graphData.fromStartProgressOverTime.get(0);
        assertEquals(List.of("FINISH", 2, "START-FINISH", 1),
                List.of(point.reachedPoint, point.reachedIndex, point.runId, point.attemptNumber));
        // The elapsed session time includes both waits of 100.
        assertTrue(point.sessionElapsedMillis >= 200, "" + point.sessionElapsedMillis);

        // A second attempt reaches C1 and then dismounts, which counts as a fall.
        act("wait 600", "tp 0 64 0", "boat", "tick", "tp 20 64 0", "tick", "dismount", "tick");
        TrackProfile afterFall = load("Track");
        rs = afterFall.profileRuns.get(0).stats;
        // Order is attempts, completions, falls.
        assertEquals(List.of(2, 1, 1), List.of(rs.attempts, rs.completions, rs.falls));
        assertEquals("FINISH / Completed", rs.bestProgress);
        assertEquals(List.of(2, 1), List.of(afterFall.stats.totalAttempts, afterFall.stats.totalFalls));
        assertEquals(Map.of("FINISH", 1, "C1", 1), afterFall.stats.fromStartRuns);
        assertEquals(List.of("FINISH", "C1"),
                afterFall.graphData.fromStartProgressOverTime.stream().map(p -> p.reachedPoint).toList());
        // The fall adds no chat line; only the earlier completion message is there.
        assertEquals(1, chat().lines().count(), chat());
    }

    @Test
    void pointIndexesFollowCheckpointOrderAndRegionsIncludeTheirEdges() throws Exception {
        // Uses the saveTrack layout with two checkpoints, so FINISH has index 3.
        saveTrack("Loop");
        act("tick");
        RunTracker tracker = RunTracker.get();
        // "C99" gives 99 even though no such checkpoint exists, while "Cx", "END" and unknown
        // names give -1.
        assertEquals(List.of(0, 1, 2, 3, 99, -1, -1),
                List.of(tracker.pointIndex("START"), tracker.pointIndex("C1"), tracker.pointIndex("C2"),
                        tracker.pointIndex("FINISH"), tracker.pointIndex("C99"), tracker.pointIndex("Cx"),
                        tracker.pointIndex("END")));
        assertEquals(-1, tracker.pointIndex(null));
        // Checkpoint regions are looked up by number, so "C2" gives the region at x 20.
        assertEquals(20, tracker.getRegionForPoint("C2").pos1.x);
        // "C3", "C0" and "Cx" lie outside C1..C2 or are not numbers, so they have no region.
        assertNull(tracker.getRegionForPoint("C3"));
        assertNull(tracker.getRegionForPoint("C0"));
        assertNull(tracker.getRegionForPoint("Cx"));

        TrackProfile.RegionBounds finish = tracker.getRegionForPoint("FINISH");
        // Inside checks include the edges and accept the reversed corners: both (30, 70, 0) and
        // (34, 60, 4) count.
        assertTrue(RunTracker.isInside(new class_243(30, 70, 0), finish));
        assertTrue(RunTracker.isInside(new class_243(34, 60, 4), finish));
        // Just past an edge, x 34.01 or y 59.9, is outside.
        assertFalse(RunTracker.isInside(new class_243(34.01, 65, 2), finish));
        assertFalse(RunTracker.isInside(new class_243(32, 59.9, 2), finish));

        // C2 is reached before C1: the farther checkpoint counts.
        act("tp 2 65 2", "boat", "tick", "tp 22 65 2", "tick", "tp 12 65 2", "tick", "dismount", "tick");
        TrackProfile p = load("Loop");
        // Progress is ranked by point index, so C2 (2) beats the later visit to C1 (1).
        assertEquals("C2", p.profileRuns.get(0).stats.bestProgress);
        assertEquals(1, p.profileRuns.get(0).stats.falls);
        assertEquals(Map.of("C2", 1), p.stats.fromStartRuns);
        assertEquals(TrackProfile.ProgressType.CHECKPOINT, p.stats.bestProgress.type);
        assertEquals("C2", p.stats.bestProgress.checkpoint);
        assertEquals(2, p.graphData.fromStartProgressOverTime.get(0).reachedIndex);
        // saveTrack leaves auto-cancel unset, so boarding sends no command.
        assertTrue(client.field_1724.field_3944.sentCommands.isEmpty());
    }

    @Test
    void timesFormatAsMinutesSecondsMillisAndStoredBestTimesAreParsedBack() throws Exception {
        // Minutes are not folded into hours: 3,723,000 ms is 62 minutes and 3 seconds, shown as
        // "62:03.000".
        assertEquals(List.of("0:00.000", "0:59.999", "1:23.456", "62:03.000"),
                List.of(RunTracker.formatTime(0), RunTracker.formatTime(59_999),
                        RunTracker.formatTime(83_456), RunTracker.formatTime(3_723_000)));

        TrackProfile p = saveTrack("Times");
        // "1:00.000" is 60,000 ms, slower than the short run below, so the stored best should be
        // beaten.
        p.profileRuns.get(0).stats.bestTime = "1:00.000";
        p.profileRuns.get(0).stats.bestCompletionTimeMillis = 1;
        ProfileManager.saveProfile(p);
        // Rides start to finish after a wait of 20 and ends the session.
        act("tp 2 65 2", "boat", "tick", "wait 20", "tp 32 65 2", "tick", "dismount", "tick");
        TrackProfile.RunStats rs = load("Times").profileRuns.get(0).stats;
        // The best time is replaced, judged by the stored string; the stored millis of 1 stay as
        // they are and no splits are recorded.
        assertTrue(rs.bestTime.startsWith("0:00."), rs.bestTime);
        assertEquals(1, rs.bestCompletionTimeMillis);
        assertTrue(rs.bestSplits.isEmpty());

        p = load("Times");
        // "0:00.001" is 1 ms, faster than any real ride, so the next run must not replace it.
        p.profileRuns.get(0).stats.bestTime = "0:00.001";
        ProfileManager.saveProfile(p);
        // The file was edited by hand, so the tracker reloads it before the next ride.
        RunTracker.get().reloadProfile();
        act("wait 600", "tp 2 65 2", "boat", "tick", "wait 20", "tp 32 65 2", "tick", "dismount", "tick");
        rs = load("Times").profileRuns.get(0).stats;
        assertEquals("0:00.001", rs.bestTime);
        assertEquals(2, rs.completions);
    }

    @Test
    void aContinuedSessionCountsPointsPastTheRunEndUnlessTheModeIsOff() throws Exception {
        TrackProfile p = saveTrack("Session");
        // START-FINISH is switched off, leaving START-C1 as the only active run.
        p.profileRuns.get(0).active = false;
        p.profileRuns.add(new TrackProfile.ProfileRun("START", "C1"));
        ProfileManager.saveProfile(p);
        // The ride goes START, C1, C2, then dismounts, passing C2 after START-C1 has completed.
        act("tp 2 65 2", "boat", "tick", "tp 12 65 2", "tick", "tp 22 65 2", "tick", "dismount", "tick");
        p = load("Session");
        assertEquals(1, p.profileRuns.get(1).stats.completions);
        // With continued session mode on, reaching C2 after the run's end is counted as the extra
        // stretch "START-C2".
        assertEquals(Map.of("START-C2", 1), p.stats.additionalRuns);
        assertEquals(Map.of("C2", 1), p.stats.fromStartRuns);
        TrackProfile.ProgressPoint point = p.graphData.fromStartProgressOverTime.get(0);
        // The graph point records the farthest point, C2, under the run that completed, START-C1.
        assertEquals(List.of("C2", "START-C1"), List.of(point.reachedPoint, point.runId));

        // Turns continued session mode off, then reloads the tracker so the saved change is used.
        p.settings.continuedSessionMode = false;
        ProfileManager.saveProfile(p);
        RunTracker.get().reloadProfile();
        // Rides the same path as before.
        act("wait 600", "tp 2 65 2", "boat", "tick", "tp 12 65 2", "tick", "tp 22 65 2", "tick", "dismount", "tick");
        p = load("Session");
        assertEquals(2, p.profileRuns.get(1).stats.completions);
        assertEquals(Map.of("START-C2", 1), p.stats.additionalRuns);
        // With the mode off, the session stops counting at C1, so C1 is recorded and
        // additionalRuns gains nothing.
        assertEquals(Map.of("C2", 1, "C1", 1), p.stats.fromStartRuns);
        assertEquals(2, p.graphData.fromStartProgressOverTime.size());
    }

    @Test
    void aRideWhileTheTrackIsEditedOutlastsTheNextKeyK() throws Exception {
        saveTrack("Lake");
        // The ride is made while the track is open for editing and after pos1 is set at (50, 64,
        // 50); key K then adds a checkpoint at x 30.
        act("/ch edit Lake", "tp 50 64 50", "/ch pos1", "boat", "tp 2 65 2", "tick", "tp 32 65 2", "tick",
                "dismount", "tick", "tp 30 64 40", "key K");
        TrackProfile lake = load("Lake");
        // Key K added C3 after C1 and C2.
        assertEquals(List.of("C1", "C2", "C3"), lake.regions.checkpoints.stream().map(c -> c.name).toList());
        assertEquals(List.of(1, 1), List.of(lake.stats.totalAttempts, lake.stats.totalFinishes));
        TrackProfile.RunStats run = lake.profileRuns.get(0).stats;
        assertEquals(List.of(1, 1), List.of(run.attempts, run.completions));
        // The ride's best time is still stored after the key K save.
        assertTrue(!"NONE".equals(run.bestTime), run.bestTime);
        // pos1 is still the point set before the ride.
        assertEquals(50, EditingState.get().getPos1().method_10263());
    }
}

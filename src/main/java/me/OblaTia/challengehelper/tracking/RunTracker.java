/*
 * Times attempts along a checkpointed course from the player's position on each tick, counts the
 * results into the loaded profile's stats and saves the profile after each outcome. tick drives
 * everything: it reloads the profile when the configured name changes, detects entering, switching
 * or leaving a class_1690 vehicle, and while riding tests the position against the profile's box
 * regions. Touching an active run's start region opens an attempt and a session together, reaching
 * the run's end region completes the attempt, and leaving the vehicle fails any unfinished attempt
 * and closes the session. Points map to indices START=0, Cn=n and FINISH=checkpoint count+1, so
 * progress is compared as integers.
 */
package me.OblaTia.challengehelper.tracking;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import me.OblaTia.challengehelper.config.ModConfig;
import me.OblaTia.challengehelper.profile.ProfileManager;
import me.OblaTia.challengehelper.profile.TrackProfile;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1690;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
public class RunTracker {
    private static RunTracker instance;
    /**
     * The instance is created on the first call, with no locking, and every later call returns the
     * same object, so all tracking state persists between ticks.
     */
    public static RunTracker get() { if (instance == null) instance = new RunTracker(); return instance; }
    private static final boolean DEBUG = false;

    /**
     * Null when no profile name is configured or loading threw an IOException; tick returns early
     * on null, so nothing below it runs without a profile.
     */
    private TrackProfile profile;
    /**
     * Set before loading is tried, so a failed load is not retried every tick; only a change of
     * ModConfig's activeProfile or reloadProfile loads again.
     */
    private String loadedProfileName;

    /**
     * Stays set after completion or failure (attemptFinalized true) until onBoatExit clears it,
     * and while it is set tryStartAttempt is not called, so one ride yields at most one attempt.
     */
    private TrackProfile.ProfileRun attemptRun;
    private long attemptStartMs;
    private boolean attemptFinalized;
    /**
     * Highest point index touched during the attempt, seeded with the run's start index so a
     * failure right away reports the start point.
     */
    private int attemptFarthestIdx = -1;
    /**
     * Point name to milliseconds since attempt start: the start point is 0, each checkpoint keeps
     * its first time, and the end point is added only when the completion is a new best.
     */
    private HashMap<String, Long> currentSplits = new HashMap<>();

    // Boat/vehicle tracking state
    private boolean wasInBoat;
    /**
     * Entity id from method_5628 of the ridden vehicle; -1 when not riding a class_1690, which
     * also disables the switch check in tick.
     */
    private int currentBoatId = -1;
    private boolean sessionActive;
    private long sessionStartMs;
    /**
     * Zero at first, so the first send passes the more-than-1000-ms check.
     */
    private long lastTTCancelMs;
    /**
     * Zero until the first exit; tick treats zero as no cooldown.
     */
    private long lastBoatExitMs;
    private String sessionStartPoint;
    private int sessionStartIdx = -1;
    private boolean sessionFromStart;
    /**
     * Unlike attemptFarthestIdx it also counts the finish region and keeps growing after a
     * completion while continued session mode holds the session open.
     */
    private int sessionFarthestIdx = -1;
    /**
     * Set by completeAttempt and reset by startSession; endSession uses it to log progress made
     * past the main run's end.
     */
    private boolean completedMainRun;
    private int mainRunEndIdx = -1;
    private long lastEndTimeMs;
    private String lastEndDisplay = "";
    private boolean lastEndWasSuccess;

    public boolean isRunActive() { return attemptRun != null && !attemptFinalized; }
    /**
     * True only between a successful completion and leaving the vehicle, when continued session
     * mode kept the session open instead of closing it.
     */
    public boolean isSessionContinuing() { return sessionActive && attemptRun != null && attemptFinalized && lastEndWasSuccess && getContinuedSessionMode(); }
    /**
     * Counts from attemptStartMs; 0 once the attempt is completed or failed.
     */
    public long getElapsedMs() { return (attemptRun != null && !attemptFinalized) ? System.currentTimeMillis() - attemptStartMs : 0; }

    public String getTimerDisplay() {
        if (attemptRun != null && !attemptFinalized) {
            return attemptRun.id + "  " + formatTime(getElapsedMs());
        }
        return "";
    }

    public String getRunNameDisplay() {
        if (attemptRun == null) return "";
        return attemptRun.id;
    }

    public String getLastRunName() {
        if (attemptRun == null) return "";
        return attemptRun.id;
    }

    public boolean isAutoCancelOn() {
        return profile != null && profile.settings != null && profile.settings.autoCancelServerTimeTrial;
    }

    public String getContinuingDisplay() {
        if (!isSessionContinuing()) return "";
        return "Run completed: " + attemptRun.id + " | Continuing session tracking...";
    }

    public long getLastEndTimeMs() { return lastEndTimeMs; }
    public String getLastEndDisplay() { return lastEndDisplay; }
    public boolean wasLastEndSuccess() { return lastEndWasSuccess; }
    /**
     * Builds a fresh list each call in profile order; an empty list, never null, when the profile
     * or its run list is missing.
     */
    public List<TrackProfile.ProfileRun> getActiveRuns() {
        if (profile == null || profile.profileRuns == null) return new ArrayList<>();
        List<TrackProfile.ProfileRun> result = new ArrayList<>();
        for (TrackProfile.ProfileRun r : profile.profileRuns) {
            if (r.active) result.add(r);
        }
        return result;
    }
    public TrackProfile getProfile() { return profile; }

    /**
     * Defaults to true when the profile or its settings are absent, so sessions keep tracking
     * after a completion unless the setting is off.
     */
    private boolean getContinuedSessionMode() {
        if (profile == null) return true;
        if (profile.settings == null) return true;
        return profile.settings.continuedSessionMode;
    }

    /**
     * Order matters: profile reload, then vehicle switch, exit and entry detection, then region
     * checks, and wasInBoat is updated last so the next tick compares against this one.
     */
    public void tick(class_310 client) {
        String configProfile = ModConfig.get().activeProfile;
        if (!Objects.equals(configProfile, loadedProfileName)) {
            loadProfile(configProfile);
        }
        if (profile == null) return;

        class_746 player = client.field_1724;
        if (player == null) return;

        boolean inBoat = player.method_5854() instanceof class_1690;
        // Uses the vehicle's position when riding any vehicle, the player's own otherwise; regions
        // are tested against this point.
        class_243 pos = player.method_5854() != null ? player.method_5854().method_19538() : player.method_19538();
        int boatId = inBoat ? player.method_5854().method_5628() : -1;

        // Detect boat switch (still in boat but different vehicle)
        if (inBoat && wasInBoat && boatId != currentBoatId && currentBoatId != -1) {
            onBoatExit(client);
            wasInBoat = false;
            currentBoatId = -1;
            lastBoatExitMs = System.currentTimeMillis();
        }

        // Detect boat exit
        if (!inBoat && wasInBoat) {
            onBoatExit(client);
            wasInBoat = false;
            currentBoatId = -1;
            lastBoatExitMs = System.currentTimeMillis();
            // Returning skips the region checks; wasInBoat is already false, so skipping its
            // update at the end is harmless.
            return;
        }

        // Detect boat entry
        if (inBoat && !wasInBoat) {
            wasInBoat = true;
            currentBoatId = boatId;

            // Cooldown: must wait 500ms after boat exit before re-entering
            long timeSinceExit = System.currentTimeMillis() - lastBoatExitMs;
            // Example: exit at t and re-entry at t+200 returns here; on later ticks the entry
            // branch no longer runs, but cooldownActive below keeps blocking a new attempt until
            // t+500.
            if (timeSinceExit < 500) {
                debug(client, "§7[Boat] Re-entered too quickly, cooldown active (" + timeSinceExit + "ms)");
                // Still send auto ttcancel
                sendAutoTTCancel(client);
                return;
            }

            debug(client, "§7[Boat] Player entered boat - waiting for active run start region");
            sendAutoTTCancel(client);
        }

        if (inBoat) {
            // The lastBoatExitMs > 0 test keeps the very first ride from being treated as a
            // cooldown.
            boolean cooldownActive = lastBoatExitMs > 0 && (System.currentTimeMillis() - lastBoatExitMs) < 500;

            // Session logic
            if (sessionActive) {
                trackSessionCheckpoints(client, pos);
            }

            // Attempt progress tracking (for determining farthest reached)
            if (attemptRun != null && !attemptFinalized) {
                trackAttemptProgress(pos);
            }

            // Auto start attempt if in start region and not in session
            if (attemptRun == null && !sessionActive && !cooldownActive) {
                // Requires attemptRun to be null, so after a completion held open by continued
                // session mode no new attempt starts until the player leaves the vehicle.
                tryStartAttempt(client, pos);
            }

            // Check auto-end detection (main run finish)
            if (attemptRun != null && !attemptFinalized) {
                // The end check runs after progress tracking; completeAttempt sets
                // attemptFinalized, so it fires once per attempt.
                TrackProfile.RegionBounds endBounds = getRegionForPoint(attemptRun.endPoint);
                if (endBounds != null && isInside(pos, endBounds)) {
                    completeAttempt(client);
                }
            }
        }

        wasInBoat = inBoat;
    }

    /**
     * Called only from startAttempt, so a session always begins together with an attempt; only a
     * start point of exactly "START" marks the session as fromStart, which gates the START stats
     * and graph recording in endSession.
     */
    private void startSession(class_310 client, String startPoint, String mainEndPoint) {
        if (startPoint == null || mainEndPoint == null) {
            debug(client, "§c[Session] Blocked start with null points");
            return;
        }
        sessionActive = true;
        sessionStartMs = System.currentTimeMillis();
        sessionStartPoint = startPoint;
        sessionStartIdx = pointIndex(startPoint);
        sessionFromStart = "START".equals(startPoint);
        sessionFarthestIdx = sessionStartIdx;
        completedMainRun = false;
        mainRunEndIdx = pointIndex(mainEndPoint);
        debug(client, "§a[Session] Started at: " + startPoint + " | MainEnd=" + mainEndPoint + " | CSM=" + getContinuedSessionMode());
    }

    /**
     * Fails the unfinished attempt first so its fall is saved before endSession runs; endSession
     * does nothing when the session already ended, yet the attempt fields are still cleared so the
     * next ride can start fresh.
     */
    private void onBoatExit(class_310 client) {
        if (!sessionActive && attemptRun == null) {
            debug(client, "§7[Boat] Left boat - no active session");
            return;
        }

        if (attemptRun != null && !attemptFinalized) {
            failAttempt(client);
        }
        debug(client, "§7[Session] Ending. Farthest=" + indexToPoint(sessionFarthestIdx) +
                " | MainCompleted=" + completedMainRun + " | MainEndIdx=" + mainRunEndIdx);

        // Always end the session tracking
        endSession(client);
        attemptRun = null;
        attemptFinalized = false;
        attemptFarthestIdx = -1;
        currentSplits.clear();
        sessionActive = false;
    }

    /**
     * Reached only from tick after its profile null check; nothing is sent unless at least one
     * active run starts at "START".
     */
    private void sendAutoTTCancel(class_310 client) {
        boolean autoCancel = profile != null && profile.settings != null ? profile.settings.autoCancelServerTimeTrial : true;
        if (!autoCancel || client.field_1724 == null) return;
        // /ttcancel is only sent when an active run starts at START, at most once per second
        boolean hasStartRun = false;
        for (TrackProfile.ProfileRun r : getActiveRuns()) {
            if ("START".equals(r.startPoint)) { hasStartRun = true; break; }
        }
        if (!hasStartRun) return;
        long now = System.currentTimeMillis();
        if (now - lastTTCancelMs > 1000) {
            client.field_1724.field_3944.method_45730("ttcancel");
            // The timestamp is updated only when a send happens, so repeated re-entries within a
            // second produce a single send.
            lastTTCancelMs = now;
            debug(client, "§7[Boat] Sent /ttcancel (auto)");
        }
    }

    /**
     * Dereferences profile without a check; callers reach it only from tick after its null test.
     * Session time includes any riding after a completion held open by continued session mode.
     */
    private void endSession(class_310 client) {
        if (!sessionActive) return;
        if (profile.stats == null) profile.stats = new TrackProfile.Stats();
        long sessionElapsed = System.currentTimeMillis() - sessionStartMs;
        profile.stats.totalRunTimeMillis += sessionElapsed;

        // Log runs from actual farthest reached (fromStart only)
        if (sessionFromStart && sessionFarthestIdx > 0) {
            String farthestName = indexToPoint(sessionFarthestIdx);
            if (profile.stats.fromStartRuns == null) profile.stats.fromStartRuns = new HashMap<>();
            profile.stats.fromStartRuns.merge(farthestName, 1, Integer::sum);

            // Update best progress - but only if this session was better
            TrackProfile.BestProgress bp = profile.stats.bestProgress;
            if (bp == null) { bp = new TrackProfile.BestProgress(); profile.stats.bestProgress = bp; }

            int finishIdx = getFinishIndex();
            // Example with 3 checkpoints: finishIdx is 4; a farthest of 4 marks COMPLETED and
            // stores checkpoint indexToPoint(min(4,3)) = "C3".
            if (sessionFarthestIdx >= finishIdx) {
                // Completed full track
                bp.type = TrackProfile.ProgressType.COMPLETED;
                bp.completed = true;
                bp.checkpoint = indexToPoint(Math.min(sessionFarthestIdx, finishIdx - 1));
            } else if (bp.type == TrackProfile.ProgressType.NONE ||
                       (bp.type == TrackProfile.ProgressType.CHECKPOINT && pointIndex(bp.checkpoint) < sessionFarthestIdx)) {
                // Reached only when the best is NONE or a checkpoint lower than this session's
                // farthest, so a COMPLETED best is never downgraded and an equal checkpoint
                // changes nothing.
                bp.type = TrackProfile.ProgressType.CHECKPOINT;
                bp.checkpoint = farthestName;
            }
        }

        // Log custom start -> finish
        if (sessionFarthestIdx >= getFinishIndex() && sessionStartPoint != null) {
            String toFinishId = sessionStartPoint + "-FINISH";
            if (profile.stats.toFinishRuns == null) profile.stats.toFinishRuns = new HashMap<>();
            profile.stats.toFinishRuns.merge(toFinishId, 1, Integer::sum);
            if (sessionFromStart) profile.stats.totalFinishes++;
            debug(client, "§a[Session] Logged toFinishRuns: " + toFinishId);
        }

        // Log additional run if continued past main run end
        if (completedMainRun && sessionStartPoint != null && mainRunEndIdx > 0 && sessionFarthestIdx > mainRunEndIdx) {
            String additionalId = sessionStartPoint + "-" + indexToPoint(sessionFarthestIdx);
            if (profile.stats.additionalRuns == null) profile.stats.additionalRuns = new HashMap<>();
            profile.stats.additionalRuns.merge(additionalId, 1, Integer::sum);
            debug(client, "§a[Session] Logged additionalRuns: " + additionalId);
        }

        // Only sessions started from START go into the graph; recording defaults on.
        if (sessionFromStart && sessionFarthestIdx > 0) {
            boolean shouldRecord = profile.settings != null ? profile.settings.recordProgressOverTimeGraph : true;
            debug(client, "§7[Graph] Session ended. fromStart=true farthest=" + indexToPoint(sessionFarthestIdx) + " rec=" + shouldRecord);
            if (shouldRecord) {
                if (profile.graphData == null) profile.graphData = new TrackProfile.GraphData();
                if (profile.graphData.fromStartProgressOverTime == null)
                    profile.graphData.fromStartProgressOverTime = new ArrayList<>();
                String reachedPoint = indexToPoint(sessionFarthestIdx);
                String runId = (attemptRun != null) ? attemptRun.id : "START-?";
                // Stores the current time, the session duration, the profile's total attempts so
                // far, the point name, its index and the run id.
                profile.graphData.fromStartProgressOverTime.add(
                        new TrackProfile.ProgressPoint(System.currentTimeMillis(), sessionElapsed,
                                profile.stats.totalAttempts, reachedPoint, sessionFarthestIdx, runId));
                debug(client, "§a[Graph] Added point: " + reachedPoint + " idx=" + sessionFarthestIdx +
                        " total=" + profile.graphData.fromStartProgressOverTime.size());
            } else {
                debug(client, "§7[Graph] Not recording: toggle OFF");
            }
        } else if (sessionFromStart) {
            debug(client, "§7[Graph] Not recording: farthest=0 (no progress)");
        } else {
            debug(client, "§7[Graph] Not recording: session not from START (start=" + sessionStartPoint + ")");
        }

        // A single save covers all the stat and graph changes made above.
        saveProfile();
    }

    /**
     * Active runs are tried in profile order, so when start regions overlap the earlier run wins.
     */
    private void tryStartAttempt(class_310 client, class_243 pos) {
        List<TrackProfile.ProfileRun> active = getActiveRuns();
        if (active.isEmpty()) return;
        for (TrackProfile.ProfileRun run : active) {
            TrackProfile.RegionBounds startBounds = getRegionForPoint(run.startPoint);
            if (startBounds != null && isInside(pos, startBounds)) {
                debug(client, "§a[Run] Start region touched: " + run.id);
                startAttempt(client, run);
                return;
            }
        }
    }

    /**
     * Counts the attempt on both the run and the profile before timing begins, then opens the
     * session from the same start and end points.
     */
    private void startAttempt(class_310 client, TrackProfile.ProfileRun run) {
        attemptRun = run;
        attemptStartMs = System.currentTimeMillis();
        attemptFinalized = false;
        attemptFarthestIdx = pointIndex(run.startPoint);
        currentSplits.clear();
        currentSplits.put(run.startPoint, 0L);
        if (run.stats == null) run.stats = new TrackProfile.RunStats();
        run.stats.attempts++;
        if (profile.stats == null) profile.stats = new TrackProfile.Stats();
        profile.stats.totalAttempts++;

        startSession(client, run.startPoint, run.endPoint);
        debug(client, "§d[Run] Started: " + run.id);
    }

    private void completeAttempt(class_310 client) {
        attemptFinalized = true;
        completedMainRun = true;
        // Recomputed from the run's end point, the same value startSession stored.
        mainRunEndIdx = pointIndex(attemptRun.endPoint);

        // Example: 83456 ms elapsed is shown as "1:23.456".
        long elapsed = System.currentTimeMillis() - attemptStartMs;
        String timeStr = formatTime(elapsed);
        TrackProfile.RunStats rs = attemptRun.stats;
        rs.completions++;
        rs.timePlayedMillis += elapsed;
        // parseTime gives Long.MAX_VALUE for a missing or unreadable string, so any elapsed time
        // replaces it.
        if (rs.bestTime == null || "NONE".equals(rs.bestTime) || elapsed < parseTime(rs.bestTime)) {
            rs.bestTime = timeStr;
        }
        if (rs.bestCompletionTimeMillis <= 0 || elapsed < rs.bestCompletionTimeMillis) {
            rs.bestCompletionTimeMillis = elapsed;
            // The end point's split is added only on a new best, and the whole split map then
            // replaces the stored best splits.
            currentSplits.put(attemptRun.endPoint, elapsed);
            if (rs.bestSplits == null) rs.bestSplits = new HashMap<>();
            rs.bestSplits.clear();
            rs.bestSplits.putAll(currentSplits);
        }
        // Fall back to bestRun when bestTime is unset
        if (rs.bestRun != null && !"NONE".equals(rs.bestRun) && (rs.bestTime == null || "NONE".equals(rs.bestTime))) {
            rs.bestTime = rs.bestRun;
        }
        // The " / Completed" suffix is stripped again by extractPointFromProgress when failAttempt
        // compares progress.
        rs.bestProgress = attemptRun.endPoint + " / Completed";
        if (rs.completionAttemptNumbers == null) rs.completionAttemptNumbers = new ArrayList<>();
        // Records the profile-wide attempt count at which this completion happened.
        rs.completionAttemptNumbers.add(profile.stats.totalAttempts);

        // Chat message for completion
        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43470("§aCompleted §e" + attemptRun.id + "§a in §f" + timeStr), false);
        }

        lastEndTimeMs = System.currentTimeMillis();
        lastEndDisplay = attemptRun.id + "  " + timeStr;
        lastEndWasSuccess = true;
        saveProfile();

        boolean csm = getContinuedSessionMode();
        debug(client, "§d[Run] Completed: " + attemptRun.id + " | CSM=" + csm + " | sessionActive will remain=" + csm);

        // With continued session mode off the session closes now; a later exit then finds the
        // attempt finalized and the session inactive, and only clears the attempt fields.
        if (!csm) {
            endSession(client);
            sessionActive = false;
        }
    }

    /**
     * Only called while the attempt is unfinished; run stats and profile stats exist because
     * startAttempt created them.
     */
    private void failAttempt(class_310 client) {
        attemptFinalized = true;
        long elapsed = System.currentTimeMillis() - attemptStartMs;
        TrackProfile.RunStats rs = attemptRun.stats;
        rs.falls++;
        rs.timePlayedMillis += elapsed;
        String farthestName = indexToPoint(attemptFarthestIdx);
        if (rs.bestProgress == null || "NONE".equals(rs.bestProgress)) {
            rs.bestProgress = farthestName;
        } else {
            // Example: a stored best of "C3 / Completed" gives index 3, so reaching C2 (index 2)
            // keeps it and reaching C4 replaces it with "C4".
            int currentBestIdx = pointIndex(extractPointFromProgress(rs.bestProgress));
            if (attemptFarthestIdx > currentBestIdx) rs.bestProgress = farthestName;
        }
        profile.stats.totalFalls++;

        lastEndTimeMs = System.currentTimeMillis();
        lastEndDisplay = attemptRun.id + "  FAILED";
        lastEndWasSuccess = false;
        debug(client, "§c[Run] Failed: " + attemptRun.id + " | Reached: " + farthestName);
        saveProfile();
    }

    /**
     * A checkpoint's index is its list position plus one; entering a checkpoint below the farthest
     * already reached changes nothing, and skipping C2 to reach C3 records only C3.
     */
    private void trackAttemptProgress(class_243 pos) {
        if (profile.regions == null || profile.regions.checkpoints == null) return;
        long elapsed = System.currentTimeMillis() - attemptStartMs;
        for (int i = 0; i < profile.regions.checkpoints.size(); i++) {
            TrackProfile.CheckpointRegion cp = profile.regions.checkpoints.get(i);
            if (cp.bounds == null || !isInside(pos, cp.bounds)) continue;
            int cpIdx = i + 1; // Checkpoint C1 = index 1, C2 = index 2, etc.
            if (cpIdx > attemptFarthestIdx) {
                attemptFarthestIdx = cpIdx;
                if (!currentSplits.containsKey(cp.name)) {
                    currentSplits.put(cp.name, elapsed);
                }
            }
        }
    }

    /**
     * Unlike attempt tracking this also checks the finish region, so the session can reach FINISH
     * even when the run ends at a checkpoint.
     */
    private void trackSessionCheckpoints(class_310 client, class_243 pos) {
        if (profile.regions == null) return;
        int prevFarthest = sessionFarthestIdx;

        // Check all checkpoints for session progress
        if (profile.regions.checkpoints != null) {
            for (int i = 0; i < profile.regions.checkpoints.size(); i++) {
                TrackProfile.CheckpointRegion cp = profile.regions.checkpoints.get(i);
                if (cp.bounds == null || !isInside(pos, cp.bounds)) continue;
                int cpIdx = i + 1;
                if (cpIdx > sessionFarthestIdx) {
                    sessionFarthestIdx = cpIdx;
                }
            }
        }

        // Check finish
        if (profile.regions.finish != null && isInside(pos, profile.regions.finish)) {
            int finishIdx = getFinishIndex();
            if (finishIdx > sessionFarthestIdx) {
                sessionFarthestIdx = finishIdx;
            }
        }

        // Only logs; progress is reported when it grows after the main run was completed.
        if (completedMainRun && sessionFarthestIdx > prevFarthest) {
            debug(client, "§7[Session] Reached: " + indexToPoint(sessionFarthestIdx) + " (post-run, mainEnd=" + indexToPoint(mainRunEndIdx) + ")");
        }
    }

    // ===== HELPER METHODS =====

    /**
     * Extracts just the point name (e.g. "FINISH") from a bestProgress string
     * which may be in format "FINISH" or "FINISH / Completed"
     */
    private String extractPointFromProgress(String progress) {
        if (progress == null || "NONE".equals(progress)) return "START";
        if (progress.contains("/")) {
            // Example: "FINISH / Completed" yields "FINISH"; a bare name is only trimmed.
            return progress.split("/")[0].trim();
        }
        return progress.trim();
    }

    /**
     * When a profile loads, settings and graph data are filled in so later code can read them
     * without null checks.
     */
    private void loadProfile(String name) {
        loadedProfileName = name;
        if (name == null) { profile = null; return; }
        try {
            profile = ProfileManager.loadProfile(name);
            if (profile != null) {
                if (profile.settings == null) profile.settings = new TrackProfile.Settings();
                if (profile.graphData == null) profile.graphData = new TrackProfile.GraphData();
                if (profile.graphData.fromStartProgressOverTime == null)
                    profile.graphData.fromStartProgressOverTime = new ArrayList<>();
                debug(null, "§7[Graph] Loaded recordProgressOverTimeGraph=" + profile.settings.recordProgressOverTimeGraph +
                        " graphPoints=" + profile.graphData.fromStartProgressOverTime.size());
            }
        } catch (IOException e) {
            // With profile null, tick returns early until the name changes or reloadProfile loads
            // it.
            profile = null;
        }
    }

    /**
     * Rereads the profile under the name already loaded, replacing the in-memory copy.
     */
    public void reloadProfile() { loadProfile(loadedProfileName); }

    /** If the loaded profile is the one deleted, drop it from memory so nothing
     *  is written back to the deleted file. */
    public void clearForDeletedProfile(String profileName) {
        if (profileName == null) return;
        // Matches against profile.trackName; clearing loadedProfileName makes the next tick load
        // whatever ModConfig then names.
        if (profile != null && profileName.equals(profile.trackName)) {
            attemptRun = null;
            attemptFinalized = true;
            attemptFarthestIdx = -1;
            currentSplits.clear();
            sessionActive = false;
            wasInBoat = false;
            currentBoatId = -1;
            lastEndTimeMs = 0;
            lastEndDisplay = "";
            lastEndWasSuccess = false;
            profile = null;
            loadedProfileName = null;
        }
    }

    /**
     * Fills missing settings and graph data before writing so the saved file always has them.
     */
    private void saveProfile() {
        if (profile == null) return;
        if (profile.settings == null) profile.settings = new TrackProfile.Settings();
        if (profile.graphData == null) profile.graphData = new TrackProfile.GraphData();
        debug(null, "§7[Graph] Saving: rec=" + profile.settings.recordProgressOverTimeGraph +
                " points=" + (profile.graphData.fromStartProgressOverTime != null ? profile.graphData.fromStartProgressOverTime.size() : 0));
        try { ProfileManager.saveProfile(profile); } catch (IOException e) { }
    }

    private void debug(class_310 client, String msg) {
    }

    /**
     * The two corners may be given in any order; bounds are inclusive on all sides, and missing
     * bounds or corners count as outside.
     */
    public static boolean isInside(class_243 pos, TrackProfile.RegionBounds bounds) {
        if (bounds == null || bounds.pos1 == null || bounds.pos2 == null) return false;
        double minX = Math.min(bounds.pos1.x, bounds.pos2.x);
        double maxX = Math.max(bounds.pos1.x, bounds.pos2.x);
        double minY = Math.min(bounds.pos1.y, bounds.pos2.y);
        double maxY = Math.max(bounds.pos1.y, bounds.pos2.y);
        double minZ = Math.min(bounds.pos1.z, bounds.pos2.z);
        double maxZ = Math.max(bounds.pos1.z, bounds.pos2.z);
        return pos.field_1352 >= minX && pos.field_1352 <= maxX && pos.field_1351 >= minY && pos.field_1351 <= maxY && pos.field_1350 >= minZ && pos.field_1350 <= maxZ;
    }

    /**
     * Gets region bounds for a point name.
     * START returns start region, FINISH returns finish, C<n> returns checkpoint region n.
     */
    public TrackProfile.RegionBounds getRegionForPoint(String point) {
        if (profile == null || profile.regions == null) return null;
        if ("START".equals(point)) return profile.regions.start;
        if ("FINISH".equals(point)) return profile.regions.finish;
        if (point.startsWith("C")) {
            try {
                int num = Integer.parseInt(point.substring(1)); // C1 -> 1, C12 -> 12
                int idx = num - 1; // Convert to 0-based for checkpoint list
                // Example with 5 checkpoints: "C0" gives idx -1 and "C12" gives idx 11, both
                // return null.
                if (idx < 0 || idx >= profile.regions.checkpoints.size()) return null;
                return profile.regions.checkpoints.get(idx).bounds;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the numeric index for a point name.
     * START = 0, C<n> = n, FINISH = checkpoint count + 1.
     */
    public int pointIndex(String point) {
        if (point == null) return -1;
        if ("START".equals(point)) return 0;
        if ("FINISH".equals(point)) return getFinishIndex();
        if (point.startsWith("C")) {
            try {
                return Integer.parseInt(point.substring(1)); // C1 -> 1, C12 -> 12
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Converts a numeric index back to a point name.
     * 0 = START, n = C<n>, checkpoint count+1 = FINISH.
     */
    private String indexToPoint(int idx) {
        // Example with 3 checkpoints: -1 gives "START", 2 gives "C2", and 4 or 5 give "FINISH".
        if (idx <= 0) return "START";
        if (idx >= getFinishIndex()) return "FINISH";
        return "C" + idx;
    }

    /**
     * With no checkpoints FINISH is index 1, directly after START.
     */
    private int getFinishIndex() {
        int cpCount = (profile != null && profile.regions != null && profile.regions.checkpoints != null)
                ? profile.regions.checkpoints.size() : 0;
        return cpCount + 1; // Index of FINISH point: 0=START, 1=C1, ..., N=CN, N+1=FINISH
    }

    /**
     * Minutes are not wrapped into hours: 3,600,000 ms gives "60:00.000".
     */
    public static String formatTime(long ms) {
        long totalSecs = ms / 1000;
        long mins = totalSecs / 60;
        long secs = totalSecs % 60;
        long millis = ms % 1000;
        return String.format("%d:%02d.%03d", mins, secs, millis);
    }

    /**
     * Inverse of formatTime: "1:23.456" gives 60000 + 23000 + 456 = 83456; a string without the
     * minutes or milliseconds part throws inside the try and yields Long.MAX_VALUE.
     */
    private static long parseTime(String timeStr) {
        if (timeStr == null || "NONE".equals(timeStr)) return Long.MAX_VALUE;
        try {
            String[] parts = timeStr.split(":");
            long mins = Long.parseLong(parts[0]);
            String[] secParts = parts[1].split("\\.");
            long secs = Long.parseLong(secParts[0]);
            long millis = Long.parseLong(secParts[1]);
            return mins * 60000 + secs * 1000 + millis;
        } catch (Exception e) { return Long.MAX_VALUE; }
    }
}

/*
 * Holds one track's saved data as a tree of public mutable fields, and Gson turns it into
 * pretty-printed JSON and back through toJson and fromJson. The root holds the track name, start,
 * finish and checkpoint regions, and lifetime stats. It also holds a list of start-to-end segments
 * with their own stats, an optional time-trial target, per-track settings and recorded graph
 * points. The nested types only hold values, except for the display string of BestProgress. JSON
 * keys come from the SerializedName values, so renaming a Java field keeps the file format, but
 * changing an annotation value stops older files from loading into that field.
 */
package me.OblaTia.challengehelper.profile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Data-class for a track's profile file.
 */
@Environment(EnvType.CLIENT)
public class TrackProfile {

    /**
     * One shared pretty-printing Gson instance, used by both toJson and fromJson, so saved files
     * are indented and multi-line.
     */
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    @SerializedName("trackName")    public String trackName;
    @SerializedName("regions")      public Regions regions;
    /** Track-level lifetime stats. */
    @SerializedName("stats")        public Stats stats;
    /**
     * TrackProfile has no no-argument constructor, so Gson builds it on load without running the
     * constructor or these initializers. A key missing from the JSON therefore leaves its field
     * null, and code reading a loaded profile has to allow for null lists and objects here.
     */
    @SerializedName("profileRuns")  public List<ProfileRun> profileRuns = new ArrayList<>();
    /** The track's designated time-trial target. Null if none set. */
    @SerializedName("ttTarget")     public String ttTarget = null;

    @SerializedName("settings")     public Settings settings = new Settings();

    @SerializedName("graphData")    public GraphData graphData = new GraphData();

    /**
     * Builds a fresh profile whose containers are all empty, with ttTarget left null; this is the
     * only path that fills every field.
     */
    public TrackProfile(String trackName) {
        this.trackName   = trackName;
        this.regions     = new Regions();
        this.stats       = new Stats();
        this.profileRuns = new ArrayList<>();

        this.settings    = new Settings();
        this.graphData   = new GraphData();
    }

    // -----------------------------------------------------------------------

    @Environment(EnvType.CLIENT)
    public static class Regions {
        /**
         * Start and finish stay null until a region is assigned; checkpoints start empty, not
         * null.
         */
        @SerializedName("start")       public RegionBounds start  = null;
        @SerializedName("finish")      public RegionBounds finish = null;
        @SerializedName("checkpoints") public List<CheckpointRegion> checkpoints = new ArrayList<>();
    }

    @Environment(EnvType.CLIENT)
    public static class RegionBounds {
        /**
         * The two corners are stored as given; nothing here orders them, so either one may hold
         * the smaller coordinates.
         */
        @SerializedName("pos1") public BlockPos pos1;
        @SerializedName("pos2") public BlockPos pos2;

        public RegionBounds(BlockPos pos1, BlockPos pos2) {
            this.pos1 = pos1;
            this.pos2 = pos2;
        }
    }

    @Environment(EnvType.CLIENT)
    public static class CheckpointRegion {
        @SerializedName("name")   public String name;
        @SerializedName("bounds") public RegionBounds bounds;

        public CheckpointRegion(String name, RegionBounds bounds) {
            this.name   = name;
            this.bounds = bounds;
        }
    }

    @Environment(EnvType.CLIENT)
    public static class BlockPos {
        /**
         * These fields have no SerializedName, so their JSON keys are the field names x, y and z
         * themselves.
         */
        public int x, y, z;
        public BlockPos(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
    }

    @Environment(EnvType.CLIENT)
    public static class Stats {
        /**
         * Lifetime counters start at zero in a new profile and are only changed by outside code.
         */
        @SerializedName("totalAttempts")  public int  totalAttempts  = 0;
        @SerializedName("totalFinishes")  public int  totalFinishes  = 0;
        @SerializedName("totalFalls")     public int  totalFalls     = 0;
        @SerializedName("bestProgress")   public BestProgress bestProgress = new BestProgress();
        /**
         * Run time is a long in milliseconds; an int would overflow after about 24.8 days of total
         * time.
         */
        @SerializedName("totalRunTimeMillis") public long totalRunTimeMillis = 0;

        // Run tracking (lifetime counts)
        @SerializedName("sectionCompletions") public Map<String, Integer> sectionCompletions = new HashMap<>();

        /**
         * Each map counts per string key; a key that is absent has no entry rather than a stored
         * zero.
         */
        @SerializedName("fromStartRuns")   public Map<String, Integer> fromStartRuns   = new HashMap<>();
        @SerializedName("toFinishRuns")    public Map<String, Integer> toFinishRuns    = new HashMap<>();
        @SerializedName("additionalRuns")  public Map<String, Integer> additionalRuns  = new HashMap<>();
    }

    @Environment(EnvType.CLIENT)
    public static class BestProgress {
        /**
         * Nested types with no declared constructor get an implicit no-argument one, so Gson runs
         * these defaults and a key missing on load keeps its value, here NONE.
         */
        @SerializedName("type")       public ProgressType type = ProgressType.NONE;
        @SerializedName("checkpoint") public String checkpoint = null;
        @SerializedName("completed")  public boolean completed = false;

        /** Returns a human-readable display string. */
        public String display() {
            // The type must not be null, since switching on null throws NullPointerException. For
            // example, COMPLETED with checkpoint "CP3" gives "Completed (CP3)", CHECKPOINT with a
            // null checkpoint gives "None", and COMPLETED with a null checkpoint gives
            // "Completed".
            return switch (type) {
                case NONE -> "None";
                case CHECKPOINT -> checkpoint != null ? checkpoint : "None";
                case COMPLETED -> checkpoint != null ? "Completed (" + checkpoint + ")" : "Completed";
            };
        }
    }

    @Environment(EnvType.CLIENT)
    public enum ProgressType { NONE, CHECKPOINT, COMPLETED }

    /** A named start→end time trial segment with per-run stats. */
    @Environment(EnvType.CLIENT)
    public static class ProfileRun {
        @SerializedName("id")         public String   id;
        @SerializedName("startPoint") public String   startPoint;
        @SerializedName("endPoint")   public String   endPoint;
        /**
         * ProfileRun has no no-argument constructor, so on load these defaults do not apply: a
         * missing "active" key reads as false and a missing "stats" key as null.
         */
        @SerializedName("active")     public boolean  active    = true;
        @SerializedName("stats")      public RunStats stats     = new RunStats();

        public ProfileRun(String startPoint, String endPoint) {
            this.startPoint = startPoint;
            this.endPoint   = endPoint;
            // The id is derived once from the endpoints, so "START" and "CP2" give "START-CP2".
            // Changing startPoint or endPoint later does not update it, and two runs with the same
            // endpoints share one id.
            this.id         = startPoint + "-" + endPoint;
        }
    }

    /** Statistics for one profile run. */
    @Environment(EnvType.CLIENT)
    public static class RunStats {
        @SerializedName("timePlayedMillis")          public long   timePlayedMillis          = 0;
        /**
         * The best time and best progress start as the literal string "NONE" rather than null,
         * while the millisecond best starts at 0.
         */
        @SerializedName("bestTime")                  public String bestTime                  = "NONE";
        @SerializedName("bestCompletionTimeMillis")  public long   bestCompletionTimeMillis  = 0;
        @SerializedName("bestSplits")                public Map<String, Long> bestSplits     = new HashMap<>();
        @SerializedName("bestProgress")              public String bestProgress              = "NONE";
        @SerializedName("completions")               public int    completions               = 0;
        @SerializedName("attempts")                  public int    attempts                  = 0;
        @SerializedName("falls")                     public int    falls                     = 0;
        @SerializedName("completionAttemptNumbers")  public List<Integer> completionAttemptNumbers = new ArrayList<>();
        /** Best attempt for this run segment. */
        @SerializedName("bestRun")                   public String bestRun                   = null;
    }

    @Environment(EnvType.CLIENT)
    public static class GraphData {
        /** Progress points recorded for attempts from the start. */
        @SerializedName("fromStartProgressOverTime") public List<ProgressPoint> fromStartProgressOverTime = new ArrayList<>();
    }

    @Environment(EnvType.CLIENT)
    public static class ProgressPoint {
        /** Wall-clock epoch millis when this attempt ended. */
        @SerializedName("timestampMillis")      public long   timestampMillis;
        /** Elapsed ms since session start when attempt ended. */
        @SerializedName("sessionElapsedMillis") public long   sessionElapsedMillis;
        /** Attempt number within the session. */
        @SerializedName("attemptNumber")        public int    attemptNumber;
        /** Checkpoint name this attempt reached. */
        @SerializedName("reachedPoint")         public String reachedPoint;
        /** Index in the track's checkpoint progression order. */
        @SerializedName("reachedIndex")         public int    reachedIndex;
        /** Run ID of the attempt. */
        @SerializedName("runId")                public String runId;

        /**
         * A no-argument constructor lets Gson create points on load; fields missing from the JSON
         * then stay 0 or null.
         */
        public ProgressPoint() {}
        /**
         * Arguments map to fields by position: timestamp, session elapsed, attempt, point name,
         * index, run id.
         */
        public ProgressPoint(long timestamp, long sessionElapsed, int attempt, String point, int index, String runId) {
            this.timestampMillis = timestamp;
            this.sessionElapsedMillis = sessionElapsed;
            this.attemptNumber = attempt;
            this.reachedPoint = point;
            this.reachedIndex = index;
            this.runId = runId;
        }
    }

    /**
     * Thanks to the implicit no-argument constructor, a settings key missing from an older file
     * keeps the default set here. The graph modes are stored as free strings, "ATTEMPT_ORDER" and
     * "FIT" by default, and nothing here checks them.
     */
    @Environment(EnvType.CLIENT)
    public static class Settings {
        /** Whether re-entering the start region reuses the current session instead of starting a new one. */
        @SerializedName("continuedSessionMode") public boolean continuedSessionMode = true;
        /** Auto-cancel a server-started time trial. */
        @SerializedName("autoCancelServerTimeTrial") public boolean autoCancelServerTimeTrial = false;
        /** Renumber remaining checkpoints when one is deleted. */
        @SerializedName("renumberCheckpointsOnDelete") public boolean renumberCheckpointsOnDelete = false;

        /** Progress over Time — enable graph recording for this track. */
        @SerializedName("recordProgressOverTimeGraph") public boolean recordProgressOverTimeGraph = true;
        /** Progress over Time — x-axis mode. */
        @SerializedName("progressGraphXAxisMode")      public String  progressGraphXAxisMode      = "ATTEMPT_ORDER";
        /** Progress over Time — time-scale submode. */
        @SerializedName("progressGraphTimeScaleMode")  public String  progressGraphTimeScaleMode  = "FIT";
        /** Progress over Time — show raw progress line. */
        @SerializedName("progressGraphShowLine")       public boolean progressGraphShowLine       = true;
        /** Progress over Time — show average line. */
        @SerializedName("progressGraphShowAverage")    public boolean progressGraphShowAverage    = false;
        /** Progress over Time — show linear trend line. */
        @SerializedName("progressGraphShowLinear")     public boolean progressGraphShowLinear     = false;
    }

    // -----------------------------------------------------------------------
    // Serialization helpers
    // -----------------------------------------------------------------------

    public String toJson() {
        // Gson leaves out null fields by default, so a profile with no ttTarget is written without
        // that key at all.
        return GSON.toJson(this);
    }

    public static TrackProfile fromJson(String json) {
        // Gson returns null for empty input and throws JsonSyntaxException for malformed JSON, so
        // callers need to handle both cases.
        return GSON.fromJson(json, TrackProfile.class);
    }
}

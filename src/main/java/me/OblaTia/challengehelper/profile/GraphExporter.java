/*
 * Turns a track profile's recorded graph data into CSV text and writes it as a new file under the
 * game directory's challengehelper/exports/graphs folder. Both public exporters build the whole
 * file in memory and quote each text field through escapeCsv. They then hand the text to
 * writeFile, which creates the folder on demand and writes it as UTF-8. Each returns null without
 * writing when the profile holds nothing to export, so callers must check for null before using
 * the path. File names combine the sanitized track name, the graph kind and the local export time
 * to the second.
 */
package me.OblaTia.challengehelper.profile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public class GraphExporter {

    /**
     * Together these give the path gameDir/challengehelper/exports/graphs; ProfileExporter uses
     * the same first two levels for its JSON exports.
     */
    private static final String MOD_FOLDER    = "challengehelper";
    private static final String EXPORTS_FOLDER = "exports";
    private static final String GRAPHS_FOLDER  = "graphs";

    // ── Progress Over Time ────────────────────────────────────────────────────

    /**
     * Exports the progressOverTime graph data to CSV.
     * Each row represents one completed attempt.
     *
     * @return the exported file path, or null if there is no data to export
     */
    public static Path exportProgressOverTime(TrackProfile profile) throws IOException {
        // A missing graphData object, a missing list and an empty list all end the same way, with
        // no file written.
        if (profile.graphData == null || profile.graphData.fromStartProgressOverTime == null
                || profile.graphData.fromStartProgressOverTime.isEmpty()) {
            return null;
        }

        List<TrackProfile.ProgressPoint> points = profile.graphData.fromStartProgressOverTime;
        StringBuilder csv = new StringBuilder();
        csv.append("\"Timestamp\",\"Timestamp Millis\",\"Attempt Duration\",\"Attempt Duration Millis\",")
           .append("\"Cumulative Practice Time\",\"Cumulative Practice Time Millis\",")
           .append("\"Attempt Number\",\"Run ID\",\"Reached Point\",\"Reached Index\"\n");

        // Running total across rows in list order: with attempts of 60000 and 90000 ms, the second
        // row shows 150000 and "2:30" in the cumulative columns.
        long cumulativeMs = 0;
        for (TrackProfile.ProgressPoint pt : points) {
            cumulativeMs += pt.sessionElapsedMillis;

            // Each time value is written twice, once formatted for reading and once as raw
            // milliseconds, matching the paired header columns.
            csv.append(escapeCsv(formatTimestamp(pt.timestampMillis))).append(',');
            csv.append(pt.timestampMillis).append(',');
            csv.append(escapeCsv(formatElapsed(pt.sessionElapsedMillis))).append(',');
            csv.append(pt.sessionElapsedMillis).append(',');
            csv.append(escapeCsv(formatElapsed(cumulativeMs))).append(',');
            csv.append(cumulativeMs).append(',');
            csv.append(pt.attemptNumber).append(',');
            csv.append(escapeCsv(pt.runId)).append(',');
            csv.append(escapeCsv(pt.reachedPoint)).append(',');
            csv.append(pt.reachedIndex).append('\n');
        }

        // The name differs between exports only by its timestamp, so two exports of the same track
        // within one second get the same name and Files.writeString replaces the earlier file.
        String filename = ProfileManager.sanitizeFilename(profile.trackName)
                + "_progress_over_time_" + timestamp() + ".csv";
        return writeFile(filename, csv.toString());
    }

    // ── Passrate ─────────────────────────────────────────────────────────────

    /**
     * Exports the passrate graph data to CSV.
     * Each row represents one region point with how many START-mode sessions reached it.
     *
     * @param orderedPoints ordered list of all region point names
     * @return the exported file path, or null if there is no data to export
     */
    public static Path exportPassrate(TrackProfile profile, List<String> orderedPoints) throws IOException {
        if (profile.stats == null || profile.stats.fromStartRuns == null
                || profile.stats.fromStartRuns.isEmpty()) {
            return null;
        }

        Map<String, Integer> fromStart = profile.stats.fromStartRuns;
        int totalSessions = 0;
        // The sum of every count is the denominator shared by all rows.
        for (int count : fromStart.values()) totalSessions += count;

        // Guards the division below: a map whose counts are all zero yields no file.
        if (totalSessions == 0) return null;

        StringBuilder csv = new StringBuilder();
        csv.append("\"Point Name\",\"Point Index\",\"Reached Count\",\"Total START Sessions\",\"Pass Rate %\"\n");

        for (int i = 0; i < orderedPoints.size(); i++) {
            String pointName = orderedPoints.get(i);

            // Count runs that reached this point (farthestPoint index >= this point index)
            int reachedCount = 0;
            // Each key is a run's farthest point and its value is how many runs stopped there. A
            // key absent from orderedPoints gets index -1 and is never counted. Example with
            // points A, B, C and counts {A:2, C:3}: row A gets 5 of 5 (100.00), while rows B and C
            // each get 3 (60.00).
            for (Map.Entry<String, Integer> entry : fromStart.entrySet()) {
                int farthestIdx = orderedPoints.indexOf(entry.getKey());
                if (farthestIdx >= i) {
                    reachedCount += entry.getValue();
                }
            }

            double passRate = (double) reachedCount / totalSessions * 100.0;

            csv.append(escapeCsv(pointName)).append(',');
            csv.append(i).append(',');
            csv.append(reachedCount).append(',');
            csv.append(totalSessions).append(',');
            // Locale.ROOT keeps the decimal point, so a comma never splits the field.
            csv.append(String.format(Locale.ROOT, "%.2f", passRate)).append('\n');
        }

        String filename = ProfileManager.sanitizeFilename(profile.trackName)
                + "_passrate_" + timestamp() + ".csv";
        return writeFile(filename, csv.toString());
    }

    // ── Private helpers ──────────────────────────────────────────────────────

    private static Path getGraphExportsDir() throws IOException {
        // Created on each call if absent, so the first export works on a fresh game directory.
        Path dir = FabricLoader.getInstance().getGameDir()
                .resolve(MOD_FOLDER)
                .resolve(EXPORTS_FOLDER)
                .resolve(GRAPHS_FOLDER);
        if (!Files.exists(dir)) Files.createDirectories(dir);
        return dir;
    }

    private static Path writeFile(String filename, String content) throws IOException {
        Path path = getGraphExportsDir().resolve(filename);
        Files.writeString(path, content, StandardCharsets.UTF_8);
        return path;
    }

    private static String timestamp() {
        // Local time with underscores and no colons, so the result can sit inside a file name.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HHmmss"));
    }

    /**
     * Renders epoch milliseconds in the machine's default time zone, so the text column depends on
     * where the export runs while the millis column does not.
     */
    private static String formatTimestamp(long millis) {
        return Instant.ofEpochMilli(millis)
                .atZone(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Truncates to whole seconds and drops the hour part when it is zero: 3725000 ms gives
     * "1:02:05", and 65000 ms gives "1:05".
     */
    private static String formatElapsed(long millis) {
        long totalSecs = millis / 1000;
        long hours = totalSecs / 3600;
        long mins  = (totalSecs % 3600) / 60;
        long secs  = totalSecs % 60;
        if (hours > 0) return String.format("%d:%02d:%02d", hours, mins, secs);
        return String.format("%d:%02d", mins, secs);
    }

    /**
     * Wraps the value in double quotes and doubles any inner quote, so commas and newlines stay
     * inside one field. For example, a"b becomes "a""b", and null becomes an empty quoted field.
     */
    private static String escapeCsv(String value) {
        if (value == null) return "\"\"";
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }
}

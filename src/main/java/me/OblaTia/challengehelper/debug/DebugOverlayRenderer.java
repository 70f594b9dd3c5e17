/*
 * Draws a fixed-size text panel of performance figures and mod state in the HUD corner while
 * DebugMetrics is enabled. register hooks onHudRender into the HUD render event. tick must be
 * called each client tick, and every 10 enabled calls it refreshes static copies of run, profile
 * and editing state, so the per-frame draw only reads fields. Each HUD render measures the gap
 * since the previous render as frame time and hands it to DebugMetrics. It then reads the
 * converted timings and memory back and colors each value green, yellow or red against fixed
 * thresholds. The overlay also times its own drawing and reports that to DebugMetrics.
 */
package me.OblaTia.challengehelper.debug;

import me.OblaTia.challengehelper.config.ModConfig;
import me.OblaTia.challengehelper.editing.EditingState;
import me.OblaTia.challengehelper.profile.ProfileManager;
import me.OblaTia.challengehelper.profile.TrackProfile;
import me.OblaTia.challengehelper.tracking.RunTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_10255;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/** Renders debug performance overlay on the HUD. Only when DebugMetrics is enabled. Values cached and refreshed every 10 ticks. */
@Environment(EnvType.CLIENT)
public class DebugOverlayRenderer {
    /**
     * Colors are packed with alpha in the top byte, then red, green and blue; the 0xAA alpha on BG
     * leaves the black background partly transparent.
     */
    private static final int GREEN = 0xFF55FF55;
    private static final int YELLOW = 0xFFFFFF55;
    private static final int RED = 0xFFFF5555;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int GRAY = 0xFFAAAAAA;
    private static final int HEADER = 0xFFFFAA00;
    private static final int BG = 0xAA000000;
    private static final int LINE_H = 10;
    private static final int PAD = 4;
    private static final int PANEL_W = 230;

    // Cached state computed once every 10 ticks instead of per frame
    private static String cachedProfileName = "None";
    /**
     * These defaults show until the first refresh on the tenth enabled tick.
     */
    private static String cachedRunName = "Inactive";
    private static boolean cachedRunActive;
    private static boolean cachedEditMode;
    private static boolean cachedInBoat;
    private static int cachedProfileCount;
    private static int cachedCheckpointCount;
    private static int cachedRenderedRegionCount;
    private static long cachedTimerMs;
    private static String cachedBestProgress = "None";
    /**
     * Counts enabled ticks only and is reset to 0 at each refresh.
     */
    private static int tickCounter;
    private static final int STATE_CACHE_INTERVAL = 10;

    /**
     * Seeded when the class loads, so the first delta spans all time since then.
     */
    private static long prevFrameNanos = System.nanoTime();

    /**
     * Each call adds another listener, and each listener draws and times the panel again per
     * frame.
     */
    public static void register() {
        HudRenderCallback.EVENT.register(DebugOverlayRenderer::onHudRender);
    }

    /** Called every client tick — updates cached state every 10 ticks. */
    public static void tick() {
        // The counter freezes while disabled, so after re-enabling the cached state stays from
        // before until the interval completes.
        if (!DebugMetrics.get().isEnabled()) return;

        tickCounter++;
        // Calls 1 through 9 return here; the tenth resets the counter and refreshes.
        if (tickCounter < STATE_CACHE_INTERVAL) return;
        tickCounter = 0;

        class_310 client = class_310.method_1551();
        RunTracker tracker = RunTracker.get();
        TrackProfile profile = tracker.getProfile();

        // Cache state values (avoids calling these every frame in onHudRender)
        String pName = ModConfig.get().activeProfile;
        cachedProfileName = pName != null ? pName : "None";
        cachedRunActive = tracker.isRunActive();
        // getElapsedMs and the run name are only queried while a run is active.
        cachedRunName = cachedRunActive ? tracker.getRunNameDisplay() : "Inactive";
        cachedEditMode = EditingState.get().isEditing();
        // True only when the client and client.field_1724 exist and method_5854() returns a
        // class_10255 instance.
        cachedInBoat = client != null && client.field_1724 != null
                && client.field_1724.method_5854() instanceof class_10255;
        cachedTimerMs = cachedRunActive ? tracker.getElapsedMs() : 0L;

        // Profile data
        if (profile != null && profile.regions != null) {
            cachedCheckpointCount = profile.regions.checkpoints != null
                    ? profile.regions.checkpoints.size() : 0;

            // Count rendered regions
            int regionCount = 0;
            // Start and finish count when present, plus each checkpoint and one more for an
            // editing selection. For example, start, finish, 3 checkpoints and a selection give 6,
            // which colorCount shows green.
            if (profile.regions.start != null) regionCount++;
            if (profile.regions.finish != null) regionCount++;
            regionCount += cachedCheckpointCount;
            if (EditingState.get().hasSelection()) regionCount++;
            cachedRenderedRegionCount = regionCount;
        } else {
            // A selection is not counted when the profile or its regions are null.
            cachedCheckpointCount = 0;
            cachedRenderedRegionCount = 0;
        }

        // Best progress
        if (profile != null && profile.stats != null && profile.stats.bestProgress != null) {
            cachedBestProgress = profile.stats.bestProgress.display();
        } else {
            cachedBestProgress = "None";
        }

        // Profile count (calls loadAllProfiles — cached here, not per-frame)
        try {
            // This loads every profile on each refresh, so its cost falls in the tick rather than
            // the frame. On any exception the previous count, initially 0, is kept.
            cachedProfileCount = ProfileManager.loadAllProfiles().size();
        } catch (Exception ignored) {}
    }

    private static void onHudRender(class_332 ctx, class_9779 renderTickCounter) {
        DebugMetrics metrics = DebugMetrics.get();
        if (!metrics.isEnabled()) return;

        long overlayStart = metrics.startTimer();
        class_310 client = class_310.method_1551();
        // draw passes client.field_1772 to method_27535, so the frame is skipped when it is null.
        // prevFrameNanos is not updated, so the next delta also covers the skipped frame.
        if (client == null || client.field_1772 == null) return;

        // Measure full frame time
        long now = System.nanoTime();
        // Renders at 100_000_000 and 116_700_000 ns give 16.7 ms, yellow because it exceeds 16.0
        // but not 33.0.
        long frameDelta = now - prevFrameNanos;
        prevFrameNanos = now;
        metrics.recordFrameTime(frameDelta);

        int x = PAD;
        int y = PAD;
        // panelH = 27 * 10 + 4 * 2 + 8 = 286 pixels.
        int lines = 27;
        int panelH = lines * LINE_H + PAD * 2 + 8;

        // With these constants the background runs from (2, 2) to (236, 290), 2 pixels beyond the
        // text on the left, top and right.
        ctx.method_25294(x - 2, y - 2, x + PANEL_W + 2, y + panelH, BG);

        // Header
        draw(ctx, "§6[ChallengeHelper Debug]", x, y, HEADER);
        y += LINE_H + 2;

        // FPS
        int fps = client.method_47599();
        // 60 or more is green, 30 to 59 yellow, below 30 red.
        draw(ctx, "FPS: " + fps, x, y, colorFps(fps));
        y += LINE_H;

        // Frame time
        double frameMs = frameDelta / 1_000_000.0;
        // Uses this frame's own delta, not the cached getFrameMs, so this line changes every
        // frame.
        draw(ctx, fmt("Frame: %.1fms", frameMs), x, y, colorMs(frameMs, 16.0, 33.0));
        y += LINE_H;

        // Memory
        long usedMb = metrics.getMemoryUsedMb();
        long maxMb = metrics.getMemoryMaxMb();
        // Guards against a max of 0. For example, 1536 of 2048 MB is 0.75, shown as 75% in yellow.
        double memPct = maxMb > 0 ? (double) usedMb / maxMb : 0;
        draw(ctx, fmt("Mem: %dMB / %dMB (%.0f%%)", usedMb, maxMb, memPct * 100), x, y,
                colorPct(memPct, 0.7, 0.9));
        y += LINE_H;

        // Render budget
        draw(ctx, fmt("Client Tick: %.2fms", metrics.getClientTickMs()), x, y,
                colorMs(metrics.getClientTickMs(), 3.0, 10.0));
        y += LINE_H;
        // These come from the DebugMetrics cache, so they change only every 10 ticks even though
        // they are redrawn each frame.
        draw(ctx, fmt("Outline Render: %.2fms", metrics.getOutlineRenderMs()), x, y,
                colorMs(metrics.getOutlineRenderMs(), 1.0, 5.0));
        y += LINE_H;
        // Shows an earlier frame's overlay time, since this frame's is recorded only at the end.
        draw(ctx, fmt("Debug Overlay: %.2fms", metrics.getDebugOverlayMs()), x, y,
                colorMs(metrics.getDebugOverlayMs(), 1.0, 3.0));
        y += LINE_H;
        draw(ctx, fmt("GUI Screen: %.2fms", metrics.getGuiScreenRenderMs()), x, y,
                colorMs(metrics.getGuiScreenRenderMs(), 2.0, 8.0));
        y += LINE_H;

        // JSON I/O
        draw(ctx, fmt("JSON Save: %.2fms", metrics.getJsonSaveMs()), x, y,
                colorMs(metrics.getJsonSaveMs(), 5.0, 20.0));
        y += LINE_H;
        draw(ctx, fmt("JSON Load: %.2fms", metrics.getJsonLoadMs()), x, y,
                colorMs(metrics.getJsonLoadMs(), 5.0, 20.0));
        y += LINE_H;

        // Spike tracking (rolling ~5s window)
        y += 2;
        draw(ctx, "§e--- Spikes (5s) ---", x, y, YELLOW);
        y += LINE_H;
        // Peaks come from the previous completed 100-tick window.
        draw(ctx, fmt("Peak Frame: %.1fms", metrics.getPeakFrameMs()), x, y,
                colorMs(metrics.getPeakFrameMs(), 20.0, 50.0));
        y += LINE_H;
        draw(ctx, fmt("Peak Outline: %.2fms", metrics.getPeakOutlineMs()), x, y,
                colorMs(metrics.getPeakOutlineMs(), 2.0, 8.0));
        y += LINE_H;
        draw(ctx, fmt("Peak Tick: %.2fms", metrics.getPeakClientTickMs()), x, y,
                colorMs(metrics.getPeakClientTickMs(), 5.0, 15.0));
        y += LINE_H;

        // State
        y += 2;
        draw(ctx, "§e--- State ---", x, y, YELLOW);
        y += LINE_H;
        draw(ctx, "Profile: " + cachedProfileName, x, y, WHITE);
        y += LINE_H;
        // When no run is active, the name is "Inactive" and appears gray.
        draw(ctx, "Run: " + (cachedRunActive ? "§a" + cachedRunName : "§7" + cachedRunName), x, y, WHITE);
        y += LINE_H;
        draw(ctx, "Run Active: " + bool(cachedRunActive), x, y, WHITE);
        y += LINE_H;
        draw(ctx, "Edit Mode: " + bool(cachedEditMode), x, y, WHITE);
        y += LINE_H;
        draw(ctx, "In Boat: " + bool(cachedInBoat), x, y, WHITE);
        y += LINE_H;
        draw(ctx, "Profiles Loaded: " + cachedProfileCount, x, y, GRAY);
        y += LINE_H;
        draw(ctx, "Checkpoints: " + cachedCheckpointCount, x, y, GRAY);
        y += LINE_H;
        draw(ctx, "Regions (total): " + cachedRenderedRegionCount, x, y,
                colorCount(cachedRenderedRegionCount, 20, 40));
        y += LINE_H;
        // Read straight from DebugMetrics each frame, not from the tick cache.
        draw(ctx, "Outlines Visible: " + metrics.getVisibleOutlineCount(), x, y,
                colorCount(metrics.getVisibleOutlineCount(), 15, 30));
        y += LINE_H;
        if (cachedRunActive) {
            draw(ctx, "Timer: " + fmtTime(cachedTimerMs), x, y, GREEN);
        } else {
            draw(ctx, "Timer: --:--.---", x, y, GRAY);
        }
        y += LINE_H;
        draw(ctx, "Best: " + cachedBestProgress, x, y, WHITE);

        // Must stay last so the recorded time covers all the drawing above.
        metrics.endDebugOverlayRender(overlayStart);
    }

    private static void draw(class_332 ctx, String text, int x, int y, int color) {
        class_310 client = class_310.method_1551();
        // Fetches the client again for each line and wraps the text with class_2561.method_43470
        // before drawing.
        ctx.method_27535(client.field_1772, class_2561.method_43470(text), x, y, color);
    }

    private static String fmt(String format, Object... args) {
        // Uses the default locale, so the decimal separator in numbers can vary.
        return String.format(format, args);
    }

    private static String bool(boolean val) {
        return val ? "§aYes" : "§7No";
    }

    private static String fmtTime(long ms) {
        // For example, 125_432 ms gives "2:05.432"; minutes never roll over into hours.
        long min = ms / 1000 / 60;
        long sec = (ms / 1000) % 60;
        long millis = ms % 1000;
        return String.format("%d:%02d.%03d", min, sec, millis);
    }

    private static int colorFps(int fps) {
        if (fps >= 60) return GREEN;
        if (fps >= 30) return YELLOW;
        return RED;
    }

    /** Lower is better: green if under warn threshold, yellow if under bad, red if above. */
    private static int colorMs(double ms, double warn, double bad) {
        // Both thresholds are inclusive, so a value exactly at warn is still green.
        if (ms <= warn) return GREEN;
        if (ms <= bad) return YELLOW;
        return RED;
    }

    /** Same logic as colorMs but for percentage values (0.0–1.0). */
    private static int colorPct(double pct, double warn, double bad) {
        // Takes fractions, not percents: 0.7 means 70%.
        if (pct <= warn) return GREEN;
        if (pct <= bad) return YELLOW;
        return RED;
    }

    /** For counts, more is worse above thresholds. */
    private static int colorCount(int count, int warn, int bad) {
        // With thresholds 15 and 30, a count of 15 is green, 16 to 30 yellow and 31 red.
        if (count <= warn) return GREEN;
        if (count <= bad) return YELLOW;
        return RED;
    }
}

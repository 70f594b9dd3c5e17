/*
 * Collects timing samples for a few client-side operations and exposes them as millisecond values
 * that change more slowly than the samples do. Callers bracket work with startTimer and a matching
 * end method. The end method stores the latest nanosecond duration in a volatile field, and for
 * client ticks and outlines it also keeps a running maximum; recordFrameTime does the same for
 * frames. tick must be called once per client tick: every 10 calls it converts the raw values to
 * milliseconds and samples JVM memory, and every 100 calls it latches and resets the maxima.
 * Getters read only those converted copies, so they stay 0 until tick has run while enabled.
 */
package me.OblaTia.challengehelper.debug;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Singleton for collecting debug performance metrics. Enabled by toggle. */
@Environment(EnvType.CLIENT)
public class DebugMetrics {
    /**
     * Created when the class loads; get always returns this same object.
     */
    private static final DebugMetrics INSTANCE = new DebugMetrics();

    public static DebugMetrics get() { return INSTANCE; }

    /**
     * Gates only startTimer and tick; setVisibleOutlineCount and recordFrameTime store values
     * whether or not this is on.
     */
    private boolean enabled = false;

    // --- Raw values written frequently ---
    private volatile long clientTickNanos;
    /**
     * Latest raw durations in nanoseconds, each overwritten by its end method and converted only
     * in tick. Volatile, so a read from another thread sees the newest write.
     */
    private volatile long outlineRenderNanos;
    private volatile long debugOverlayRenderNanos;
    private volatile long guiScreenRenderNanos;
    private volatile long jsonSaveNanos;
    private volatile long jsonLoadNanos;
    private volatile long lastFrameNanos;
    /**
     * Stored as given and read directly by its getter, bypassing the tick cache.
     */
    private volatile int visibleOutlineCount;

    // --- Spike tracking (resets every ~5s) ---
    private long peakFrameNanos;
    /**
     * Running maxima for the open spike window. The end and record methods raise them, and tick
     * zeroes them when the window closes.
     */
    private long peakOutlineNanos;
    private long peakClientTickNanos;
    private int spikeTickCounter;
    /**
     * The peak getters therefore report the maximum of the previous full window, not of the one in
     * progress.
     */
    private static final int SPIKE_WINDOW_TICKS = 100;

    // Latched spike values (held between windows)
    private double latchedPeakFrameMs;
    private double latchedPeakOutlineMs;
    private double latchedPeakClientTickMs;

    // --- Cached converted values (updated every ~10 ticks) ---
    private int cacheTickCounter;
    private static final int CACHE_INTERVAL = 10;
    private double cachedClientTickMs;
    private double cachedOutlineMs;
    private double cachedDebugOverlayMs;
    private double cachedGuiScreenMs;
    private double cachedJsonSaveMs;
    private double cachedJsonLoadMs;
    private double cachedFrameMs;
    /**
     * Whole mebibytes, truncated by integer division.
     */
    private long cachedMemUsedMb;
    private long cachedMemMaxMb;

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only flips the flag; counters, raw values and open peaks are kept, so after re-enabling the
     * getters show old values until the next cache or window boundary.
     */
    public void toggle() {
        enabled = !enabled;
    }

    public void setEnabled(boolean val) {
        enabled = val;
    }

    public void setVisibleOutlineCount(int count) {
        this.visibleOutlineCount = count;
    }

    public int getVisibleOutlineCount() {
        return visibleOutlineCount;
    }

    /** Starts a timing block. Call before the work, pass result to end methods. */
    public long startTimer() {
        // 0 doubles as a "not timing" marker, so end methods given a start taken while disabled
        // return without recording. A timer started while enabled still records if metrics are
        // disabled before the end call.
        return enabled ? System.nanoTime() : 0L;
    }

    public void endClientTick(long start) {
        if (start == 0) return;
        // For example, start 1_000_000 and now 4_000_000 give 3_000_000 ns, later shown as 3.00
        // ms.
        long elapsed = System.nanoTime() - start;
        clientTickNanos = elapsed;
        peakClientTickNanos = Math.max(peakClientTickNanos, elapsed);
    }

    public void endOutlineRender(long start) {
        if (start == 0) return;
        long elapsed = System.nanoTime() - start;
        outlineRenderNanos = elapsed;
        peakOutlineNanos = Math.max(peakOutlineNanos, elapsed);
    }

    public void endDebugOverlayRender(long start) {
        if (start == 0) return;
        // The overlay, GUI screen and JSON timings keep no peak, only the latest value.
        debugOverlayRenderNanos = System.nanoTime() - start;
    }

    public void endGuiScreenRender(long start) {
        if (start == 0) return;
        guiScreenRenderNanos = System.nanoTime() - start;
    }

    public void endJsonSave(long start) {
        if (start == 0) return;
        jsonSaveNanos = System.nanoTime() - start;
    }

    public void endJsonLoad(long start) {
        if (start == 0) return;
        jsonLoadNanos = System.nanoTime() - start;
    }

    /** Records the time between two consecutive render frames (full game loop). */
    public void recordFrameTime(long nanos) {
        // Takes an already measured duration instead of a start stamp, so it is not skipped while
        // metrics are disabled.
        lastFrameNanos = nanos;
        peakFrameNanos = Math.max(peakFrameNanos, nanos);
    }

    /**
     * Called every tick. Updates cached values every 10 ticks and manages
     * the rolling spike window.
     */
    public void tick() {
        // While disabled neither counter advances, so both windows pause instead of restarting.
        if (!enabled) return;

        // Spike window management (every ~5 seconds = 100 ticks)
        spikeTickCounter++;
        if (spikeTickCounter >= SPIKE_WINDOW_TICKS) {
            spikeTickCounter = 0;
            // A worst frame of 42_000_000 ns latches as 42.0 ms, and the maxima restart from 0 for
            // the next 100 ticks.
            latchedPeakFrameMs = peakFrameNanos / 1_000_000.0;
            latchedPeakOutlineMs = peakOutlineNanos / 1_000_000.0;
            latchedPeakClientTickMs = peakClientTickNanos / 1_000_000.0;
            peakFrameNanos = 0;
            peakOutlineNanos = 0;
            peakClientTickNanos = 0;
        }

        // Refresh cached converted values every 10 ticks
        cacheTickCounter++;
        if (cacheTickCounter >= CACHE_INTERVAL) {
            cacheTickCounter = 0;
            // Dividing by 1_000_000.0 gives fractional milliseconds, for example 2_345_000 ns
            // becomes 2.345.
            cachedClientTickMs = clientTickNanos / 1_000_000.0;
            cachedOutlineMs = outlineRenderNanos / 1_000_000.0;
            cachedDebugOverlayMs = debugOverlayRenderNanos / 1_000_000.0;
            cachedGuiScreenMs = guiScreenRenderNanos / 1_000_000.0;
            cachedJsonSaveMs = jsonSaveNanos / 1_000_000.0;
            cachedJsonLoadMs = jsonLoadNanos / 1_000_000.0;
            cachedFrameMs = lastFrameNanos / 1_000_000.0;

            Runtime rt = Runtime.getRuntime();
            // Used heap is reserved minus free bytes, divided by 1_048_576. For example, 300 MiB
            // plus 700 KiB reads as 300.
            cachedMemUsedMb = (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024);
            cachedMemMaxMb = rt.maxMemory() / (1024 * 1024);
        }
    }

    // --- Cached getters (return converted double values) ---

    public double getClientTickMs() { return cachedClientTickMs; }
    public double getOutlineRenderMs() { return cachedOutlineMs; }
    public double getDebugOverlayMs() { return cachedDebugOverlayMs; }
    public double getGuiScreenRenderMs() { return cachedGuiScreenMs; }
    public double getJsonSaveMs() { return cachedJsonSaveMs; }
    public double getJsonLoadMs() { return cachedJsonLoadMs; }
    public double getFrameMs() { return cachedFrameMs; }
    public long getMemoryUsedMb() { return cachedMemUsedMb; }
    public long getMemoryMaxMb() { return cachedMemMaxMb; }

    // Spike getters
    public double getPeakFrameMs() { return latchedPeakFrameMs; }
    /**
     * Values from the last completed window; they remain 0 until 100 enabled ticks have passed.
     */
    public double getPeakOutlineMs() { return latchedPeakOutlineMs; }
    public double getPeakClientTickMs() { return latchedPeakClientTickMs; }
}

/*
 * Draws the run timer text at a fixed height above the bottom of the screen on every HUD frame,
 * once register has hooked it into Fabric's HUD callback. It keeps no state of its own and reads
 * everything from the RunTracker singleton each frame. The states are checked in order, and each
 * one returns before the next: a run in progress, a continuing session, and then a recently ended
 * run. Every fade is worked out from the wall clock against the tracker's last end time.
 */
package me.OblaTia.challengehelper.rendering;

import me.OblaTia.challengehelper.tracking.RunTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Timer HUD overlay.
 *
 * - ACTIVE (run in progress)  : timer, or run name for a start run with auto-cancel off
 * - ENDED  (fade-out after)   : green on success, red on fail, then fades
 * - Drawn directly above the action bar (screenH - 59 - 14)
 */
@Environment(EnvType.CLIENT)
public class RunTimerHud {

    /**
     * Colours are ARGB; the fade paths keep the RGB bits and replace the alpha byte.
     */
    private static final int COLOR_ACTIVE  = 0xFFFF55FF;   // full alpha — active timer
    private static final int COLOR_SUCCESS = 0xFF55FF55;   // full alpha — success holds then fades
    private static final int COLOR_FAIL    = 0xFFFF5555;
    private static final int COLOR_CONTINUING = 0xFFFFFF55;

    /**
     * The success duration also sets how long the finish text shows while a session continues.
     */
    private static final long FADE_SUCCESS_MS = 3_000L;
    private static final long FADE_FAIL_MS    = 2_000L;

    private static final long CONT_VISIBLE_MS = 3_000L;
    private static final long CONT_FADE_MS    = 2_000L;
    /**
     * The continuing line shows for 5000 ms in total: 3000 ms at full alpha, then a 2000 ms fade.
     */
    private static final long CONT_TOTAL_MS   = CONT_VISIBLE_MS + CONT_FADE_MS;

    /**
     * Every call adds another listener, so calling this twice draws everything twice.
     */
    public static void register() {
        HudRenderCallback.EVENT.register(RunTimerHud::onHudRender);
    }

    private static void onHudRender(class_332 ctx, class_9779 tickCounter) {

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;

        RunTracker tracker = RunTracker.get();
        // Nothing is drawn until the tracker has a profile loaded.
        if (tracker.getProfile() == null) return;

        int screenW = client.method_22683().method_4486();
        int screenH = client.method_22683().method_4502();

// Always directly above the action bar: screenH - 59 - 14
        boolean isStartRun = tracker.isRunActive()
                && tracker.getRunNameDisplay().startsWith("START");
        // The timer is hidden only for a start run with auto-cancel off. isStartRun needs an
        // active run, so showTimer is always true in the two fade branches below.
        boolean showTimer = tracker.isAutoCancelOn() || !isStartRun;
        // The text sits 73 pixels above the bottom edge; for a screen height of 480, y is 407.
        int y = screenH - 59 - 14;

        if (tracker.isRunActive()) {
            if (showTimer) {
                String display = tracker.getTimerDisplay();
                int textW = client.field_1772.method_1727(display);
                // Centred: for a screen width of 854 and text 40 wide, x = 407.
                int x = (screenW - textW) / 2;
                ctx.method_27535(client.field_1772,
                        class_2561.method_43470(display), x, y, COLOR_ACTIVE);
            } else {
                // Start-run with auto-cancel off — show run name only
                String runName = tracker.getRunNameDisplay();
                int textW = client.field_1772.method_1727(runName);
                // The right edge of the run name ends 60 pixels left of centre: 427 - 40 - 60 =
                // 327.
                int x = screenW / 2 - textW - 60;
                ctx.method_27535(client.field_1772,
                        class_2561.method_43470(runName), x, y, COLOR_ACTIVE);
            }
            return;
        }

        if (tracker.isSessionContinuing()) {
            long elapsed = System.currentTimeMillis() - tracker.getLastEndTimeMs();

            // Phase 1: last run finish text fades out over 3s
            if (elapsed < FADE_SUCCESS_MS) {
                String display = showTimer ? tracker.getLastEndDisplay() : tracker.getLastRunName();
                float progress = (float) elapsed / FADE_SUCCESS_MS;
                int alpha = (int)((1.0f - progress) * 255);
                // For example, elapsed 1500 gives progress 0.5, and alpha becomes 127. The clamp
                // keeps alpha between 4 and 255 instead of letting it reach 0.
                alpha = Math.max(4, Math.min(255, alpha));
                // The alpha goes into the top byte: 127 << 24 combined with 0x55FF55. Any alpha of
                // 128 or more makes the int negative, which is still valid ARGB.
                int color = (alpha << 24) | (COLOR_SUCCESS & 0x00FFFFFF);
                int textW = client.field_1772.method_1727(display);
                int x = showTimer ? (screenW - textW) / 2 : screenW / 2 - textW;
                ctx.method_27535(client.field_1772,
                        class_2561.method_43470(display), x, y, color);
            }

            // Phase 2: the continuing text shows one line above the finish text, then fades out
            if (elapsed < CONT_TOTAL_MS) {
                String contDisplay = tracker.getContinuingDisplay();
                int contW = client.field_1772.method_1727(contDisplay);
                int contAlpha;
                if (elapsed < CONT_VISIBLE_MS) {
                    contAlpha = 255;
                } else {
                    // At elapsed 4000, the fade progress is (4000 - 3000) / 2000 = 0.5, so alpha
                    // is 127.
                    float fadeProgress = (float)(elapsed - CONT_VISIBLE_MS) / CONT_FADE_MS;
                    contAlpha = (int)((1.0f - fadeProgress) * 255);
                }
                contAlpha = Math.max(4, Math.min(255, contAlpha));
                int contColor = (contAlpha << 24) | (COLOR_CONTINUING & 0x00FFFFFF);
                // This is drawn 12 pixels above the finish text, so both lines can show at once
                // during the first 3000 ms.
                int x = showTimer ? (screenW - contW) / 2 : screenW / 2 - contW;
                ctx.method_27535(client.field_1772,
                        class_2561.method_43470(contDisplay), x, y - 12, contColor);
            }
            // Returning here stops the plain ended-run fade below from also drawing while a
            // session continues.
            return;
        }

        long lastEnd = tracker.getLastEndTimeMs();
        // A last end time of zero or less means no run has ended yet, so nothing is drawn.
        if (lastEnd <= 0L) return;

        long elapsed = System.currentTimeMillis() - lastEnd;
        boolean success = tracker.wasLastEndSuccess();
        // A failed run fades over 2000 ms and a successful one over 3000 ms.
        long fadeDuration = success ? FADE_SUCCESS_MS : FADE_FAIL_MS;

        if (elapsed >= fadeDuration) return;   // fully faded out

        String display = showTimer ? tracker.getLastEndDisplay() : tracker.getLastRunName();
        int baseColor = success ? COLOR_SUCCESS : COLOR_FAIL;

        // Fade alpha from 255 → 0 over the fade duration
        float progress = (float) elapsed / fadeDuration;
        int alpha = (int)((1.0f - progress) * 255);
        alpha = Math.max(4, Math.min(255, alpha));  // keep at least 4
        int color = (alpha << 24) | (baseColor & 0x00FFFFFF);

        int textW = client.field_1772.method_1727(display);
        int x = showTimer ? (screenW - textW) / 2 : screenW / 2 - textW - 60;

        ctx.method_27535(client.field_1772,
                class_2561.method_43470(display), x, y, color);
    }
}

/*
 * Tests the on-screen run timer by firing the HUD render event on a recording draw context and
 * checking each text's content, position, colour and alpha. A screen width of 640 and 6 pixels per
 * character are assumed, so centred text starts at (640 − 6·length)/2. One test walks through a
 * running timer, a completion with a "continuing" line, a failed attempt and the fade-out; the
 * other checks the name-only display and the missing "continuing" line when session mode is off.
 */
package me.OblaTia.challengehelper.rendering;

import java.util.List;

import me.OblaTia.challengehelper.ModTestBase;
import me.OblaTia.challengehelper.profile.ProfileManager;
import me.OblaTia.challengehelper.profile.TrackProfile;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.junit.jupiter.api.Test;

import static me.OblaTia.challengehelper.tracking.RunTrackerTest.saveTrack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RunTimerHudTest extends ModTestBase {

    /**
     * Works out to 287, the y of the main timer line; the "continuing" line sits 12 pixels higher,
     * at 275.
     */
    private static final int Y = 360 - 59 - 14;

    private List<class_332.DrawnText> hud() {
        class_332 ctx = new class_332();
        HudRenderCallback.EVENT.invoker().onHudRender(ctx, new class_9779());
        return ctx.texts;
    }

    /**
     * Colours are compared on the low 24 bits only, because alpha varies as text fades.
     */
    private static void assertText(class_332.DrawnText t, String regex, int x, int rgb) {
        assertText(t, regex, x, Y, rgb);
    }

    private static void assertText(class_332.DrawnText t, String regex, int x, int y, int rgb) {
        assertTrue(t.text().matches(regex), t.text());
        assertEquals(x, t.x(), t.text());
        assertEquals(y, t.y(), t.text());
        assertEquals(rgb, t.color() & 0xFFFFFF, t.text());
    }

    /**
     * For example, "START-FINISH  0:00.123" has 22 characters, giving (640 − 132) / 2 = 254.
     */
    private static int centred(class_332.DrawnText t) {
        return (640 - t.text().length() * 6) / 2;
    }

    /**
     * Unsigned shift, so an opaque 0xFF stays 255 instead of turning negative.
     */
    private static int alpha(class_332.DrawnText t) {
        return t.color() >>> 24;
    }

    @Test
    void timerRunsThenSuccessAndContinuingTextThenFailFadesOut() throws Exception {
        TrackProfile p = saveTrack("Track");
        // With auto-cancel on, the running timer shows the elapsed time next to the run name.
        p.settings.autoCancelServerTimeTrial = true;
        ProfileManager.saveProfile(p);

        act("tp 2 65 2", "boat", "tick");
        List<class_332.DrawnText> running = hud();
        assertEquals(1, running.size());
        // While running, the text is at full alpha in colour 0xFF55FF.
        assertText(running.get(0), "START-FINISH  0:00\\.\\d{3}", centred(running.get(0)), 0xFF55FF);
        assertEquals(0xFF, alpha(running.get(0)));

        act("wait 30", "tp 32 65 2", "tick");
        List<class_332.DrawnText> done = hud();
        assertEquals(2, done.size(), done.toString());
        // The finished time changes colour and may already be fading, so only alpha above 0xC0 is
        // required.
        assertText(done.get(0), "START-FINISH  0:00\\.\\d{3}", centred(done.get(0)), 0x55FF55);
        assertTrue(alpha(done.get(0)) > 0xC0, done.toString());
        String cont = "Run completed: START-FINISH | Continuing session tracking...";
        // The "continuing" line is quoted literally so that "|" and "." are not read as regex
        // syntax.
        assertText(done.get(1), "\\Q" + cont + "\\E", centred(done.get(1)), Y - 12, 0xFFFF55);
        assertEquals(0xFF, alpha(done.get(1)));

        // Ending the session removes the "continuing" line but keeps the finished time.
        act("dismount", "tick");
        assertEquals(List.of(done.get(0).text()), hud().stream().map(class_332.DrawnText::text).toList());

        // The new ride ends by dismounting before the finish, which counts as a failure.
        act("wait 600", "tp 2 65 2", "boat", "tick", "dismount", "tick");
        List<class_332.DrawnText> failed = hud();
        assertEquals(1, failed.size());
        assertText(failed.get(0), "START-FINISH  FAILED", centred(failed.get(0)), 0xFF5555);
        assertTrue(alpha(failed.get(0)) > 0xC0, failed.toString());

        // After a long enough wait the failure text fades out completely and nothing is drawn.
        act("wait 2000");
        assertEquals(List.of(), hud());
    }

    @Test
    void startRunWithoutAutoCancelShowsOnlyTheNameAndNoContinuingTextWhenSessionModeIsOff() throws Exception {
        // saveTrack leaves auto-cancel unset, and session mode is turned off here.
        TrackProfile p = saveTrack("Track");
        p.settings.continuedSessionMode = false;
        ProfileManager.saveProfile(p);

        assertEquals(List.of(), hud());
        act("tp 2 65 2", "boat", "tick");
        List<class_332.DrawnText> running = hud();
        assertEquals(1, running.size());
        // Without auto-cancel only the 12-character name is drawn, at x = 320 − 72 − 60 = 188
        // instead of centred.
        assertText(running.get(0), "START-FINISH", 320 - 12 * 6 - 60, 0xFF55FF);

        act("tp 32 65 2", "tick");
        List<class_332.DrawnText> done = hud();
        assertEquals(1, done.size(), done.toString());
        // With session mode off the completion draws only the time, with no "continuing" line.
        assertText(done.get(0), "START-FINISH  0:00\\.\\d{3}", centred(done.get(0)), 0x55FF55);
    }
}

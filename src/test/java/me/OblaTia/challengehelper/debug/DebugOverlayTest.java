/*
 * Checks that the HUD debug panel draws nothing while metrics are disabled and, once enabled,
 * shows the active profile, the count of loaded profiles and the client tick time.
 */
package me.OblaTia.challengehelper.debug;

import java.util.List;

import me.OblaTia.challengehelper.ModTestBase;
import me.OblaTia.challengehelper.config.ModConfig;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DebugOverlayTest extends ModTestBase {

    /**
     * Fires the HUD render event into a fresh context so its recorded texts and fills show exactly
     * what was drawn.
     */
    private class_332 hud() {
        class_332 ctx = new class_332();
        HudRenderCallback.EVENT.invoker().onHudRender(ctx, new class_9779());
        return ctx;
    }

    @Test
    void panelShowsProfileAndTickTimeOnlyWhileMetricsAreEnabled() {
        act("/ch trackprofile create Track");
        ModConfig.get().setActiveProfile("Track");
        act("tick 10");
        class_332 off = hud();
        assertEquals(List.of(), off.texts);
        assertEquals(List.of(), off.fills);

        DebugMetrics.get().setEnabled(true);
        try {
            act("tick 10");
            List<String> lines = hud().texts.stream().map(t -> plain(t.text())).toList();
            assertEquals("[ChallengeHelper Debug]", lines.get(0));
            assertTrue(lines.contains("Profile: Track"), lines.toString());
            assertTrue(lines.contains("Profiles Loaded: 1"), lines.toString());
            // Two decimals with either a dot or a comma, so the check passes under whatever
            // decimal separator the default locale uses.
            assertTrue(lines.stream().anyMatch(l -> l.matches("Client Tick: \\d+[.,]\\d\\dms")), lines.toString());
            assertTrue(DebugMetrics.get().getClientTickMs() > 0);
        } finally {
            DebugMetrics.get().setEnabled(false);
        }
        assertEquals(List.of(), hud().texts);
    }
}

/*
 * Checks the menu's Configs tab: its four key-binding rows with Change buttons, the plus and minus
 * buttons for the three region sizes, and the solid backgrounds toggle, with each change saved to
 * config.json and shown in the drawn text.
 */
package me.OblaTia.challengehelper.gui;

import net.minecraft.class_332;
import net.minecraft.class_458;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfigsTabTest extends MenuTestBase {

    @Test
    void showsTheFourKeyBindingsAndChangeOpensControlsThatComeBack() {
        act("/ch menu");
        var menu = screen();
        click("Configs");
        String text = drawn();
        for (String row : new String[] {"Open Menu: [H]", "Add Checkpoint: [K]", "Set START: [J]", "Set FINISH: [L]"}) {
            assertTrue(text.contains(row), text);
        }
        assertEquals(4, widgets("Change").size());

        // Index 2 is the third row, Set START; the controls screen opens, and the key action sent
        // to it returns to the same menu instance with the binding unchanged.
        click(widgets("Change").get(2));
        assertInstanceOf(class_458.class, screen());
        act("key 256");
        assertSame(menu, screen());
        assertTrue(drawn().contains("Set START: [J]"), drawn());
    }

    @Test
    void regionSizesStopAtOneAndSolidBackgroundsToggleAreSaved() throws Exception {
        act("/ch menu");
        click("Configs");
        // Buttons run checkpoint X, Y, Z, then START, then FINISH, so minus 0 is checkpoint X,
        // plus 1 checkpoint Y, plus 8 FINISH Z and minus 4 START Y; three minus clicks take X from
        // 3 to 1, the third changing nothing.
        for (int i = 0; i < 3; i++) click(widgets("-").get(0));
        click(widgets("+").get(1));
        click(widgets("+").get(8));
        click(widgets("-").get(4));

        var cfg = json("config.json");
        assertEquals("{\"x\":1,\"y\":4,\"z\":3}", cfg.get("checkpointRegionSize").toString());
        assertEquals("{\"x\":3,\"y\":2,\"z\":3}", cfg.get("startRegionSize").toString());
        assertEquals("{\"x\":3,\"y\":3,\"z\":4}", cfg.get("finishRegionSize").toString());
        String text = drawn();
        assertTrue(text.contains("Checkpoint:  X:1  Y:4  Z:3"), text);
        assertTrue(text.contains("START:  X:3  Y:2  Z:3"), text);
        assertTrue(text.contains("FINISH:  X:3  Y:3  Z:4"), text);

        assertFalse(backdrop());
        click("OFF");
        assertTrue(json("config.json").get("solidPanelBackgrounds").getAsBoolean());
        // The toggle's label changes from OFF to ON, and turning it on adds the full-size backdrop
        // fill.
        assertTrue(backdrop());
        click("ON");
        assertFalse(json("config.json").get("solidPanelBackgrounds").getAsBoolean());
        assertEquals(1, widgets("OFF").size());
    }

    private boolean backdrop() {
        return render().fills.contains(new class_332.Fill(0, 0, 640, 360, 0xCC0E0E0E));
    }
}

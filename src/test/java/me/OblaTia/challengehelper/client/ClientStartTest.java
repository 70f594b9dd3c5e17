/*
 * Checks what starting the mod leaves behind: four key bindings registered in a fixed order, and a
 * working /ch command whose trackprofile create writes a profile file and confirms in chat.
 */
package me.OblaTia.challengehelper.client;

import java.nio.file.Files;

import me.OblaTia.challengehelper.ModTestBase;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ClientStartTest extends ModTestBase {

    @Test
    void startRegistersKeysAndCommandsThatCreateProfiles() throws Exception {
        // The four codes must come back in exactly this order, so the bindings must be registered
        // in it.
        assertEquals(java.util.List.of(72, 75, 74, 76),
                KeyBindingHelper.registered().stream().map(class_304::getCode).toList());

        act("/ch trackprofile create Alpha");
        assertTrue(Files.exists(gameDir.resolve("challengehelper/profiles/Alpha.json")));
        assertTrue(chat().contains("Track profile created!"), chat());

        // A second create with the same name is refused and reported instead of overwriting the
        // file.
        act("/ch trackprofile create Alpha");
        assertTrue(chat().contains("A profile already exists for \"Alpha\"."), chat());
    }
}

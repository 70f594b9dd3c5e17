/*
 * Runs the game's main entry with the data-generation system property set and expects the whole
 * standard output to be a single line reporting one pack.
 */
package me.OblaTia.challengehelper.client;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import me.OblaTia.challengehelper.ModTestBase;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DataGeneratorTest extends ModTestBase {

    @Test
    void datagenEntrypointCreatesOnePack() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setProperty("fabric-api.datagen", "true");
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            Main.main(new String[0]);
        } finally {
            // Restoring System.out and clearing the property in finally, even if main throws,
            // keeps later tests in the JVM from writing into this buffer or starting in datagen
            // mode.
            System.setOut(old);
            System.clearProperty("fabric-api.datagen");
        }
        assertEquals("[datagen] packs created: 1", buf.toString(StandardCharsets.UTF_8).strip());
    }
}

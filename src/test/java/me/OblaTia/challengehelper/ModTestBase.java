package me.OblaTia.challengehelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import me.OblaTia.challengehelper.config.ModConfig;
import me.OblaTia.challengehelper.config.ModSettings;
import me.OblaTia.challengehelper.config.ProfileOrganization;
import me.OblaTia.challengehelper.debug.DebugMetrics;
import me.OblaTia.challengehelper.editing.EditingState;
import me.OblaTia.challengehelper.profile.ProfileManager;
import me.OblaTia.challengehelper.profile.TrackProfile;
import me.OblaTia.challengehelper.tracking.RunTracker;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * Starts the mod as the launcher does, once a JVM, and gives each test a fresh game dir, a fresh
 * player and command dispatcher, and the mod's singletons unloaded. Tests drive it with the
 * launcher's actions.
 */
public abstract class ModTestBase {

    /**
     * A new directory for each test, so files written by one test are never seen by the next.
     */
    @TempDir
    protected Path gameDir;

    protected final class_310 client = class_310.method_1551();

    @BeforeEach
    void startClean() throws Exception {
        // Set first, so the singletons cleared below and the restarted mod read and write under
        // this test's directory.
        System.setProperty("fabric.gameDir", gameDir.toString());
        // Clearing each static "instance" makes the next get() build it again from the new game
        // dir. A singleton left off this list keeps the previous test's state.
        for (Class<?> c : List.of(EditingState.class, ModConfig.class, ModSettings.class,
                ProfileOrganization.class, RunTracker.class)) {
            var field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // DebugMetrics is not cleared like the others, only switched off, so its overlay stays
        // hidden unless a test enables it.
        DebugMetrics.get().setEnabled(false);
        client.method_1507(null);
        client.chat.clear();
        // Runs tasks still queued from the previous test before the mod restarts.
        client.runTasks();
        Main.start();
        Main.joinWorld();
    }

    /** One launcher action, e.g. "/ch pos1", "tick 3", "key J", "click 10 20". */
    protected void act(String... actions) {
        for (String action : actions) Main.perform(action);
    }

    /** The chat so far, one line a message, colour codes removed. */
    protected String chat() {
        return client.chat.stream().map(class_2561::getString).map(ModTestBase::plain)
                .collect(Collectors.joining("\n"));
    }

    protected static String plain(String s) {
        // Removes a section sign plus the one character after it, e.g. "§aOK" becomes "OK".
        return s.replaceAll("§.", "");
    }

    protected TrackProfile load(String name) throws Exception {
        return ProfileManager.loadProfile(name);
    }

    protected String file(String relative) throws Exception {
        return Files.readString(gameDir.resolve("challengehelper").resolve(relative));
    }

    protected class_437 screen() {
        return client.field_1755;
    }

    /** Renders the open screen and returns what it drew. */
    protected class_332 render() {
        class_332 ctx = new class_332();
        screen().method_25394(ctx, 0, 0, 0f);
        return ctx;
    }

    /** All text the open screen draws, one line each. */
    protected String drawn() {
        return render().texts.stream().map(t -> plain(t.text())).collect(Collectors.joining("\n"));
    }

    /** The first widget of the open screen whose label or text, colour codes removed, is the given one. */
    protected class_339 widget(String label) {
        // Takes the first match in the screen's children order, so duplicate labels need
        // widgets(label) with an index.
        return widgets(label).stream().findFirst()
                .orElseThrow(() -> new AssertionError("no widget '" + label + "' on " + screen()));
    }

    protected List<class_339> widgets(String label) {
        assertNotNull(screen(), "no screen open");
        return screen().children().stream()
                .filter(w -> plain(w.getMessage().getString()).equals(label)).toList();
    }

    /** Clicks the middle of the widget, as the player would. */
    protected void click(class_339 w) {
        // Widget centre in integer division, e.g. x 10 and width 21 give 20.
        act("click " + (w.getX() + w.getWidth() / 2) + " " + (w.getY() + w.getHeight() / 2));
    }

    protected void click(String label) {
        click(widget(label));
    }
}

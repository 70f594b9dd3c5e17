// Stand-in for Minecraft's MinecraftClient (class_310), written for this mod's build: the one client,
// its player, open screen, font, window, options, keyboard, chat and task queue. The host (the
// launcher or a test) creates the player and runs the queued tasks.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_746 field_1724;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_315 field_1690 = new class_315();
    public final class_309 field_1774 = new class_309();
    /** The chat, oldest line first. */
    public final List<class_2561> chat = new ArrayList<>();

    private final class_1041 window = new class_1041();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final List<Long> frameTimes = new ArrayList<>();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    /** Queues the task to run after the current work. */
    public void method_18858(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks, including those they queue. */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    public class_1041 method_22683() {
        return window;
    }

    /** Counts a rendered frame for the frame rate. */
    public void frameRendered() {
        frameTimes.add(System.currentTimeMillis());
    }

    /** Frames rendered in the last second. */
    public int method_47599() {
        long since = System.currentTimeMillis() - 1000L;
        frameTimes.removeIf(t -> t < since);
        return frameTimes.size();
    }
}

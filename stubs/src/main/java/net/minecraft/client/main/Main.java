// Stand-in for Minecraft's launcher together with Fabric Loader's part of loading mods, written for
// this mod's build. Minecraft can't run here, so it loads the mod and plays the player's part from
// standard input: one action a line, and it prints what the game would show.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.minecraft.class_1690;
import net.minecraft.class_243;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_3675;
import net.minecraft.class_4184;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_634;
import net.minecraft.class_7157;
import net.minecraft.class_746;
import net.minecraft.class_9779;

public final class Main {
    private static boolean started;
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;
    private static double lastMouseX;
    private static double lastMouseY;

    // What has already been printed
    private static int chatPrinted;
    private static class_634 sentHandler;
    private static int sentPrinted;
    private static String lastClipboard = class_310.method_1551().field_1774.getClipboard();
    private static class_437 lastScreen;

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        start();
        if (System.getProperty("fabric-api.datagen") != null) {
            runDatagen();
            return;
        }
        joinWorld();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            perform(line);
        }
    }

    // ── Loading the mod ───────────────────────────────────────────────────────

    /** Calls the mod's `main` then `client` entrypoints; only the first call does anything. */
    public static void start() {
        if (started) return;
        started = true;
        for (ModInitializer entrypoint : entrypoints("main", ModInitializer.class)) {
            entrypoint.onInitialize();
        }
        for (ClientModInitializer entrypoint : entrypoints("client", ClientModInitializer.class)) {
            entrypoint.onInitializeClient();
        }
    }

    private static void runDatagen() {
        FabricDataGenerator generator = new FabricDataGenerator();
        for (DataGeneratorEntrypoint entrypoint : entrypoints("fabric-datagen", DataGeneratorEntrypoint.class)) {
            entrypoint.onInitializeDataGenerator(generator);
        }
        System.out.println("[datagen] packs created: " + generator.packs().size());
    }

    /** Instantiates the classes named under entrypoints.KEY in fabric.mod.json. */
    private static <T> List<T> entrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        JsonElement names = readModJson().getAsJsonObject("entrypoints").get(key);
        if (names == null) return result;
        for (JsonElement entry : names.getAsJsonArray()) {
            // An entry is a class name, or an object whose "value" is one.
            String className = entry.isJsonObject()
                    ? entry.getAsJsonObject().get("value").getAsString()
                    : entry.getAsString();
            try {
                // Each name is loaded as a class and built with its no-argument constructor, and
                // an object's "adapter" is ignored; Fabric Loader also accepts a Class::member
                // value that names a static field or method, which fails here.
                Object instance = Class.forName(className).getDeclaredConstructor().newInstance();
                result.add(type.cast(instance));
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new IllegalStateException("cannot load " + key + " entrypoint " + className, e);
            }
        }
        return result;
    }

    private static JsonObject readModJson() {
        try (InputStream stream = Main.class.getResourceAsStream("/fabric.mod.json")) {
            if (stream == null) throw new IllegalStateException("fabric.mod.json is not on the classpath");
            return JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read fabric.mod.json", e);
        }
    }

    // ── Joining a world ───────────────────────────────────────────────────────

    /** Puts a fresh player at 0 64 0 and registers the client commands on a fresh dispatcher. */
    public static void joinWorld() {
        class_746 player = new class_746();
        // A join here always puts the player at a fixed 0 64 0 instead of where the server places
        // them.
        player.setPosition(0, 64, 0);
        class_310.method_1551().field_1724 = player;
        dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157());
    }

    // ── Actions ───────────────────────────────────────────────────────────────

    /** Performs one action line, runs the client's queued tasks, then prints what is new. */
    public static void perform(String line) {
        String trimmed = line.strip();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) return;
        try {
            act(line, trimmed);
        } catch (BadArguments e) {
            System.out.println("bad action: " + trimmed + " (" + e.getMessage() + ")");
        }
        class_310.method_1551().runTasks();
        printNewOutput();
    }

    private static void act(String line, String trimmed) {
        class_310 client = class_310.method_1551();
        if (trimmed.startsWith("/")) {
            runCommand(trimmed.substring(1));
            return;
        }
        String[] words = trimmed.split("\\s+");
        class_437 screen = client.field_1755;
        switch (words[0]) {
            case "tp" -> client.field_1724.setPosition(number(words, 1), number(words, 2), number(words, 3));
            case "boat" -> client.field_1724.startRiding(new class_1690());
            case "dismount" -> client.field_1724.stopRiding();
            case "tick" -> {
                int count = words.length > 1 ? (int) number(words, 1) : 1;
                for (int i = 0; i < count; i++) {
                    // Ticks run only when an action asks for them and are spaced 50 ms apart, the
                    // game's rate of 20 a second; the game ticks on its own all the time.
                    if (i > 0) sleep(50);
                    tick();
                }
            }
            case "wait" -> sleep((long) number(words, 1));
            case "key" -> pressKey(keyCode(words, 1));
            case "hold" -> class_3675.hold(keyCode(words, 1), true);
            case "letgo" -> class_3675.hold(keyCode(words, 1), false);
            case "click", "drag", "release", "scroll", "type" -> {
                if (screen == null) {
                    System.out.println("no screen");
                } else {
                    mouseOrType(screen, words, line);
                }
            }
            case "screen" -> printScreen();
            case "hud" -> printHud();
            case "world" -> printWorld();
            default -> System.out.println("unknown action: " + trimmed);
        }
    }

    private static void runCommand(String command) {
        try {
            // Every syntax error, an unknown command included, ends here as a chat line; with
            // Fabric API's client commands, a command the client dispatcher does not know is
            // passed on to the server instead of failing.
            dispatcher.execute(command, new FabricClientCommandSource());
        } catch (CommandSyntaxException e) {
            // The game shows command errors in chat, after whatever the command said before failing.
            printNewOutput();
            System.out.println("[chat] " + e.getMessage());
        }
    }

    /** One client tick: the tasks queued so far run first, as in the game loop. */
    private static void tick() {
        class_310 client = class_310.method_1551();
        client.runTasks();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    private static void pressKey(int code) {
        class_310 client = class_310.method_1551();
        if (client.field_1755 != null) {
            client.field_1755.method_25404(code, 0, 0);
            return;
        }
        for (class_304 binding : KeyBindingHelper.registered()) {
            if (binding.getCode() == code) {
                binding.press();
                break;
            }
        }
        // The tick runs straight after the press, so the binding sees it at once; in the game the
        // press waits for the next client tick of the running loop.
        tick();
    }

    private static void mouseOrType(class_437 screen, String[] words, String line) {
        // As in the game, a frame is drawn with the pointer where it now is before the mouse acts.
        if (!words[0].equals("type")) drawFrame(screen, number(words, 1), number(words, 2));
        switch (words[0]) {
            case "click" -> {
                double x = number(words, 1), y = number(words, 2);
                screen.method_25402(x, y, 0);
                lastMouseX = x;
                lastMouseY = y;
            }
            case "drag" -> {
                double x = number(words, 1), y = number(words, 2);
                screen.method_25403(x, y, 0, x - lastMouseX, y - lastMouseY);
                lastMouseX = x;
                lastMouseY = y;
            }
            case "release" -> screen.method_25406(number(words, 1), number(words, 2), 0);
            case "scroll" -> screen.method_25401(number(words, 1), number(words, 2), 0, number(words, 3));
            default -> {
                // type: everything after "type ", spaces included
                String text = line.stripLeading();
                text = text.length() > 5 ? text.substring(5) : "";
                for (char ch : text.toCharArray()) screen.method_25400(ch, 0);
            }
        }
    }

    // ── Looking at the game ───────────────────────────────────────────────────

    private static void printScreen() {
        class_310 client = class_310.method_1551();
        class_437 screen = client.field_1755;
        if (screen == null) {
            System.out.println("no screen");
            return;
        }
        class_332 ctx = drawFrame(screen, lastMouseX, lastMouseY);
        System.out.println("screen " + name(screen) + " " + screen.field_22789 + "x" + screen.field_22790);
        printTexts(ctx);
        for (class_339 widget : screen.children()) {
            String label = widget instanceof class_342 field
                    ? "text \"" + plain(field.method_1882()) + "\""
                    : "\"" + plain(widget.getMessage().getString()) + "\"";
            System.out.println("  " + widgetKind(widget) + " " + widget.getX() + "," + widget.getY()
                    + " " + widget.getWidth() + "x" + widget.getHeight() + " " + label
                    + (widget.isFocused() ? " (focused)" : ""));
        }
        for (List<String> tooltip : ctx.tooltips) {
            List<String> lines = new ArrayList<>();
            for (String tooltipLine : tooltip) lines.add("\"" + plain(tooltipLine) + "\"");
            System.out.println("  tooltip " + String.join(" / ", lines));
        }
    }

    private static class_332 drawFrame(class_437 screen, double mouseX, double mouseY) {
        class_332 ctx = new class_332();
        // Screens are drawn only when an action needs a frame, always with a partial-tick delta of
        // 0; the game draws one every frame and passes the real progress between ticks.
        screen.method_25394(ctx, (int) mouseX, (int) mouseY, 0f);
        class_310.method_1551().frameRendered();
        return ctx;
    }

    private static void printHud() {
        class_310 client = class_310.method_1551();
        class_332 ctx = new class_332();
        // The HUD callback runs once for each hud action, with a fresh tick counter, whereas the
        // game calls it every frame.
        HudRenderCallback.EVENT.invoker().onHudRender(ctx, new class_9779());
        client.frameRendered();
        System.out.println("hud");
        printTexts(ctx);
    }

    private static void printTexts(class_332 ctx) {
        for (class_332.DrawnText text : ctx.texts) {
            System.out.println("  text " + text.x() + "," + text.y()
                    + String.format(Locale.ROOT, " #%08X \"", text.color()) + plain(text.text()) + "\"");
        }
    }

    private static void printWorld() {
        class_243 cam = class_310.method_1551().field_1724.method_19538();
        class_4587 matrices = new class_4587();
        class_4588 lines = new class_4588();
        // One recording consumer stands for every render layer, so the layer asked for makes no
        // difference, unlike the game, where each layer has its own buffer.
        class_4597 consumers = layer -> lines;
        class_4184 camera = new class_4184(cam);
        // Only the LAST world render event fires, and only on a world action, with a context that
        // supplies matrices, consumers and camera; the game fires it every frame after the other
        // world render events.
        WorldRenderEvents.LAST.invoker().onLast(new WorldRenderContext() {
            @Override
            public class_4587 matrixStack() {
                return matrices;
            }

            @Override
            public class_4597 consumers() {
                return consumers;
            }

            @Override
            public class_4184 camera() {
                return camera;
            }
        });
        System.out.println("world");
        for (class_4588.DrawnBox box : lines.boxes) {
            // Boxes are camera-relative; adding the camera gives world coordinates.
            System.out.println("  box " + point(box.x1() + cam.field_1352, box.y1() + cam.field_1351, box.z1() + cam.field_1350)
                    + " to " + point(box.x2() + cam.field_1352, box.y2() + cam.field_1351, box.z2() + cam.field_1350)
                    + String.format(Locale.ROOT, " rgba %.2f %.2f %.2f %.2f",
                            box.red(), box.green(), box.blue(), box.alpha()));
        }
        System.out.println("  camera " + point(cam.field_1352, cam.field_1351, cam.field_1350));
    }

    /** Prints the chat lines, sent commands, clipboard and screen changes not printed yet. */
    private static void printNewOutput() {
        class_310 client = class_310.method_1551();

        if (chatPrinted > client.chat.size()) chatPrinted = 0;
        for (; chatPrinted < client.chat.size(); chatPrinted++) {
            System.out.println("[chat] " + plain(client.chat.get(chatPrinted).getString()));
        }

        class_634 handler = client.field_1724 == null ? null : client.field_1724.field_3944;
        if (handler != sentHandler) {
            sentHandler = handler;
            sentPrinted = 0;
        }
        if (handler != null) {
            for (; sentPrinted < handler.sentCommands.size(); sentPrinted++) {
                System.out.println("[sent] /" + handler.sentCommands.get(sentPrinted));
            }
        }

        String clipboard = client.field_1774.getClipboard();
        if (!Objects.equals(clipboard, lastClipboard)) {
            lastClipboard = clipboard;
            System.out.println("[clipboard] " + clipboard);
        }

        if (client.field_1755 != lastScreen) {
            lastScreen = client.field_1755;
            System.out.println("[screen] " + (lastScreen == null ? "closed" : name(lastScreen)));
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    /** Thrown for an action whose arguments are missing or not numbers. */
    private static final class BadArguments extends RuntimeException {
        BadArguments(String message) {
            super(message);
        }
    }

    private static double number(String[] words, int index) {
        if (index >= words.length) throw new BadArguments("missing argument " + index);
        try {
            return Double.parseDouble(words[index]);
        } catch (NumberFormatException e) {
            throw new BadArguments("not a number: " + words[index]);
        }
    }

    /** A letter's code is its uppercase ASCII code; anything else is read as a numeric key code. */
    private static int keyCode(String[] words, int index) {
        if (index < words.length && words[index].length() == 1 && Character.isLetter(words[index].charAt(0))) {
            return Character.toUpperCase(words[index].charAt(0));
        }
        return (int) number(words, index);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The text without §x formatting codes, as the game shows it. */
    private static String plain(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§') {
                i++;
            } else {
                sb.append(text.charAt(i));
            }
        }
        return sb.toString();
    }

    private static String name(Object object) {
        Class<?> type = object.getClass();
        while (type.getSimpleName().isEmpty()) type = type.getSuperclass();
        return type.getSimpleName();
    }

    private static String widgetKind(class_339 widget) {
        if (widget instanceof class_342) return "field";
        if (widget instanceof class_4185) return "button";
        return name(widget);
    }

    private static String point(double x, double y, double z) {
        return String.format(Locale.ROOT, "(%.2f, %.2f, %.2f)", x, y, z);
    }
}

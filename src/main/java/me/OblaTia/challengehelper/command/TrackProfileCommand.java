/*
 * Adds the menu and trackprofile branches to the /ch root, which EditingCommands also registers;
 * Brigadier merges both into one tree. /ch menu opens the ChallengeHelper screen. /ch trackprofile
 * create passes a trimmed name to ProfileManager.createProfile, then turns the returned status
 * into a chat message and a 1 or 0 result.
 */
package me.OblaTia.challengehelper.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import me.OblaTia.challengehelper.gui.ChallengeHelperScreen;
import me.OblaTia.challengehelper.profile.ProfileManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Registers the menu and track profile /ch commands.
 *
 * Commands:
 *   /ch menu                              — open the ChallengeHelper GUI
 *   /ch trackprofile create "track name"
 */
@Environment(EnvType.CLIENT)
public class TrackProfileCommand {

    /**
     * Section-sign colour codes for message parts; RESET returns to the default colour.
     */
    private static final String COLOR_SUCCESS = "§a";
    private static final String COLOR_ERROR   = "§c";
    private static final String COLOR_INFO    = "§e";
    private static final String RESET         = "§r";

    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(
                ClientCommandManager.literal("ch")
                        .then(ClientCommandManager.literal("menu")
                                .executes(ctx -> {
                                    // The screen is opened through a task handed to the client
                                    // instead of a direct call here, and the command returns 1
                                    // regardless.
                                    class_310.method_1551().method_18858(() ->
                                            class_310.method_1551()
                                                    .method_1507(new ChallengeHelperScreen()));
                                    return 1;
                                }))
                        .then(ClientCommandManager.literal("trackprofile")

                                // /ch trackprofile create "track name"
                                .then(ClientCommandManager.literal("create")
                                        .then(ClientCommandManager
                                                .argument("name", StringArgumentType.greedyString())
                                                .executes(TrackProfileCommand::executeCreate)))
                        )
        );
    }

    // ── Executors ────────────────────────────────────────────────────────────

    private static int executeCreate(CommandContext<FabricClientCommandSource> ctx) {
        // The name is trimmed first, so a name of only spaces is rejected before ProfileManager is
        // called.
        String trackName = StringArgumentType.getString(ctx, "name").trim();
        if (trackName.isEmpty()) {
            sendMessage(ctx, COLOR_ERROR + "Track name cannot be empty.");
            return 0;
        }

        ProfileManager.CreateResult result = ProfileManager.createProfile(trackName);

        // SUCCESS and ALREADY_EXISTS both take only the file name from result.path; the folder
        // shown before it is fixed text, not read from that path.
        switch (result.status) {
            case SUCCESS -> {
                String filename = result.path.getFileName().toString();
                sendMessage(ctx,
                        COLOR_SUCCESS + "Track profile created!" + RESET + "\n  " +
                        COLOR_INFO + "Name: " + RESET + trackName + "\n  " +
                        COLOR_INFO + "File: " + RESET + "challengehelper/profiles/" + filename);
            }
            case ALREADY_EXISTS -> {
                String filename = result.path.getFileName().toString();
                sendMessage(ctx,
                        COLOR_ERROR + "A profile already exists for \"" + trackName + "\"." + RESET + "\n" +
                        "  File: challengehelper/profiles/" + filename + "\n" +
                        "  Use " + COLOR_INFO + "/ch trackprofile delete" + RESET + " first, or choose a different name.");
            }
            case ERROR -> {
                sendMessage(ctx, COLOR_ERROR + "Failed to create profile: " + result.errorMessage);
            }
            // Any other status sends nothing, and the return value below still follows isSuccess.
            default -> {
            }
        }

        return result.isSuccess() ? 1 : 0;
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private static void sendMessage(CommandContext<FabricClientCommandSource> ctx, String message) {
        ctx.getSource().sendFeedback(class_2561.method_43470(message));
    }
}

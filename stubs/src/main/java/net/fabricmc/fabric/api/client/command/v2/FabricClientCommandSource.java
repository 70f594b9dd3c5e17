// Stand-in for Fabric API's FabricClientCommandSource, written for this mod's build: a client
// command's feedback goes to the chat.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2561;
import net.minecraft.class_310;

public class FabricClientCommandSource {
    public void sendFeedback(class_2561 message) {
        class_310.method_1551().chat.add(message);
    }
}

// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634), written for this mod's build: the
// commands the client sends to the server are recorded, in order, without a leading slash.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_634 {
    public final List<String> sentCommands = new ArrayList<>();

    public void method_45730(String command) {
        sentCommands.add(command);
    }
}

// Stand-in for Minecraft's ClientPlayerEntity (class_746), written for this mod's build: messages go
// to the client's chat, commands to the network handler.
package net.minecraft;

public class class_746 extends class_1297 {
    public final class_634 field_3944 = new class_634();

    /** Shows a message in chat (the overlay flag is kept only by the real game). */
    public void method_7353(class_2561 message, boolean overlay) {
        class_310.method_1551().chat.add(message);
    }
}

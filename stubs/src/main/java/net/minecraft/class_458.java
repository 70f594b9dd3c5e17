// Stand-in for Minecraft's ControlsOptionsScreen (class_458), written for this mod's build: a plain
// screen that shows its title and returns to its parent when closed.
package net.minecraft;

public class class_458 extends class_437 {
    private final class_437 parent;

    /**
     * The options are ignored; the game's screen shows buttons for them.
     */
    public class_458(class_437 parent, class_315 options) {
        super(class_2561.method_43470("Controls"));
        this.parent = parent;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx, mouseX, mouseY, delta);
        ctx.method_27535(field_22793, title, (field_22789 - field_22793.method_1727(title.getString())) / 2, 15, 0xFFFFFFFF);
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}

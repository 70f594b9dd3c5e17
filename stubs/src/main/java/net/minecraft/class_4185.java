// Stand-in for Minecraft's ButtonWidget (class_4185), written for this mod's build: a click runs its
// press action; it draws a box with its label centred.
package net.minecraft;

public class class_4185 extends class_339 {
    /** ButtonWidget.PressAction */
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    /** ButtonWidget.Builder */
    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x, y, width = 150, height = 20;

        private class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress);
        }
    }

    private final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    @Override
    protected void onClick(double mx, double my) {
        onPress.onPress(this);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        int x = getX(), y = getY();
        // This draws a flat fill that is lighter only under the mouse; Minecraft's ButtonWidget
        // draws its sprite texture, also highlights when focused, and scrolls a label that is too
        // wide to keep it inside the button.
        ctx.method_25294(x, y, x + getWidth(), y + getHeight(), isMouseOver(mouseX, mouseY) ? 0xFF6060A0 : 0xFF404040);
        class_327 font = class_310.method_1551().field_1772;
        String label = getMessage().getString();
        ctx.method_27535(font, getMessage(), x + (getWidth() - font.method_1727(label)) / 2,
                y + (getHeight() - font.field_2000) / 2, 0xFFFFFFFF);
    }
}

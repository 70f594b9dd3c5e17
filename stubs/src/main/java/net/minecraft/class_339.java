// Stand-in for Minecraft's ClickableWidget (class_339, flattened with Element and Drawable),
// written for this mod's build: a rectangle with a label that can be clicked, focused and drawn.
package net.minecraft;

public abstract class class_339 {
    private int x;
    private int y;
    private int width;
    private final int height;
    private final class_2561 message;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_46421(int x) { this.x = x; }
    public void method_46419(int y) { this.y = y; }
    public void method_25358(int width) { this.width = width; }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public class_2561 getMessage() { return message; }

    public boolean isFocused() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }

    public boolean isMouseOver(double mx, double my) {
        return mx >= x && my >= y && mx < x + width && my < y + height;
    }

    /**
     * Unlike Minecraft's ClickableWidget, this stub has no active or visible flags and plays no
     * click sound, so any left click inside the bounds reaches onClick.
     */
    public boolean method_25402(double mx, double my, int button) {
        if (button != 0 || !isMouseOver(mx, my)) return false;
        onClick(mx, my);
        return true;
    }

    public boolean method_25403(double mx, double my, int button, double dx, double dy) { return false; }
    public boolean method_25406(double mx, double my, int button) { return false; }
    public boolean method_25401(double mx, double my, double hAmt, double vAmt) { return false; }
    public boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }
    public boolean method_25400(char chr, int modifiers) { return false; }

    protected abstract void onClick(double mx, double my);

    public abstract void method_25394(class_332 ctx, int mouseX, int mouseY, float delta);
}

// Stand-in for Minecraft's Screen (class_437, flattened with its parent-element part), written for
// this mod's build: a list of child widgets drawn after the screen's own drawing; a click goes to
// the first child under the mouse, which takes the focus, and drags and releases follow it; a
// scroll goes to the child under the mouse; keys and characters go to the focused child; Escape
// closes the screen.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class class_437 {
    private static final int KEY_ESCAPE = 256;

    protected final class_2561 title;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;

    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_37067();
        setFocused(null);
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_339> T method_37063(T child) {
        children.add(child);
        return child;
    }

    /** Removes the children; the focus stays where it is. */
    protected void method_37067() {
        children.clear();
    }

    public List<class_339> children() {
        return Collections.unmodifiableList(children);
    }

    protected void method_48265(class_339 child) {
        setFocused(child);
    }

    private void setFocused(class_339 child) {
        if (focused != null) focused.setFocused(false);
        focused = child;
        if (child != null) child.setFocused(true);
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }

    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_57735(ctx);
    }

    protected void method_57735(class_332 ctx) {
        ctx.method_25294(0, 0, field_22789, field_22790, 0x80101010);
    }

    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        for (class_339 child : new ArrayList<>(children)) child.method_25394(ctx, mouseX, mouseY, delta);
    }

    // ── Input, passed to the children ────────────────────────────────────────

    public boolean method_25402(double mx, double my, int button) {
        for (class_339 child : new ArrayList<>(children)) {
            if (child.isMouseOver(mx, my)) {
                // Any child under the mouse takes the focus, even one that then declines the
                // click; the game focuses only a child that handles it.
                setFocused(child);
                if (child.method_25402(mx, my, button)) {
                    dragging = button == 0;
                    return true;
                }
            }
        }
        return false;
    }

    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        return dragging && focused != null && focused.method_25403(mx, my, button, dx, dy);
    }

    public boolean method_25406(double mx, double my, int button) {
        boolean wasDragging = dragging;
        dragging = false;
        return wasDragging && focused != null && focused.method_25406(mx, my, button);
    }

    public boolean method_25401(double mx, double my, double hAmt, double vAmt) {
        for (class_339 child : new ArrayList<>(children)) {
            if (child.isMouseOver(mx, my) && child.method_25401(mx, my, hAmt, vAmt)) return true;
        }
        return false;
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape closes without asking method_25421, unlike the game.
        if (keyCode == KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }
}

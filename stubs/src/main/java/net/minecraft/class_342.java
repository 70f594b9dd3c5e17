// Stand-in for Minecraft's TextFieldWidget (class_342), written for this mod's build: one line of
// text typed at its end while focused, Backspace removes the last character, a maximum length, a
// listener told of every change, and a placeholder shown while empty.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private static final int KEY_BACKSPACE = 259;

    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private Consumer<String> changedListener;
    private class_2561 placeholder;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) setTextAndNotify(text.substring(0, maxLength));
    }

    public void method_1852(String text) {
        setTextAndNotify(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    public String method_1882() { return text; }

    public void method_1863(Consumer<String> listener) { this.changedListener = listener; }

    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }

    private void setTextAndNotify(String newText) {
        if (newText.equals(text)) return;
        text = newText;
        if (changedListener != null) changedListener.accept(text);
    }

    @Override
    protected void onClick(double mx, double my) {
        // Clicking only focuses the field; the screen moves the focus here.
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!isFocused() || chr < ' ' || chr == 127 || chr == '§') return false;
        // Characters always go at the end here; Minecraft's TextFieldWidget inserts them at its
        // cursor and replaces any selection.
        if (text.length() < maxLength) setTextAndNotify(text + chr);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Only Backspace is handled here, while the real widget also takes Delete, the arrow keys,
        // Home, End and the select-all, copy, cut and paste shortcuts.
        if (!isFocused() || keyCode != KEY_BACKSPACE) return false;
        if (!text.isEmpty()) setTextAndNotify(text.substring(0, text.length() - 1));
        return true;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        int x = getX(), y = getY();
        ctx.method_25294(x - 1, y - 1, x + getWidth() + 1, y + getHeight() + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        ctx.method_25294(x, y, x + getWidth(), y + getHeight(), 0xFF000000);
        int textY = y + (getHeight() - textRenderer.field_2000) / 2;
        if (!text.isEmpty()) {
            ctx.method_27535(textRenderer, class_2561.method_43470(text), x + 4, textY, 0xFFE0E0E0);
        } else if (placeholder != null && !isFocused()) {
            ctx.method_27535(textRenderer, placeholder, x + 4, textY, 0xFF707070);
        }
    }
}

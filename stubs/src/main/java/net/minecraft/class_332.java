// Stand-in for Minecraft's DrawContext (class_332), written for this mod's build: nothing is
// rasterised; each fill, text and tooltip is recorded in drawing order, and what lies wholly
// outside the current scissor rectangle is left out as the real clip would hide it.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class class_332 {
    public record Fill(int x1, int y1, int x2, int y2, int color) {}
    public record DrawnText(String text, int x, int y, int color) {}

    public final List<Fill> fills = new ArrayList<>();
    public final List<DrawnText> texts = new ArrayList<>();
    public final List<List<String>> tooltips = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        if (visible(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2))) {
            fills.add(new Fill(x1, y1, x2, y2, color));
        }
    }

    /** Draws the text with its shadow and returns the x just past it. */
    public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        String plain = text.getString();
        int width = renderer.method_1727(plain);
        if (visible(x, y, x + width, y + renderer.field_2000)) {
            texts.add(new DrawnText(plain, x, y, color));
        }
        return x + width + 1;
    }

    public void method_51434(class_327 renderer, List<class_2561> lines, int x, int y) {
        List<String> plain = new ArrayList<>();
        for (class_2561 line : lines) plain.add(line.getString());
        // The renderer, x and y are ignored here; the game draws the tooltip next to that point.
        tooltips.add(plain);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        int[] outer = scissors.peek();
        if (outer != null) {
            x1 = Math.max(x1, outer[0]); y1 = Math.max(y1, outer[1]);
            x2 = Math.min(x2, outer[2]); y2 = Math.min(y2, outer[3]);
        }
        scissors.push(new int[]{x1, y1, x2, y2});
    }

    public void method_44380() {
        scissors.pop();
    }

    private boolean visible(int x1, int y1, int x2, int y2) {
        int[] clip = scissors.peek();
        return clip == null || (x2 > clip[0] && x1 < clip[2] && y2 > clip[1] && y1 < clip[3]);
    }
}

/*
 * Shows a centered panel with a search field above a scrollable list of point names, and hands the
 * clicked name to the caller's callback before returning to the parent screen. Setup lays out the
 * field and the Cancel button and fills filtered, and each edit of the field resets the scroll and
 * refills it. Each draw pass recomputes the layout from the screen size, paints the rows inside
 * the list area and records the row under the mouse in hoveredIndex. The click handler reads that
 * value, so a click acts on the row found by the last draw.
 */
package me.OblaTia.challengehelper.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class PointSelectorScreen extends NoBlurScreen {
    private static final int PANEL_W = 200, PANEL_H = 220;
    private static final int PADDING = 8, FIELD_H = 18, ROW_H = 18, BTN_H = 16;
    /**
     * Pixels moved per scroll unit: a wheel amount of 1.0 shifts the list by 3 pixels.
     */
    private static final int SCROLL_SPD = 3;

    private static final int C_TITLE  = 0xFFFFAA00;
    private static final int C_VALUE  = 0xFFFFFFFF;
    private static final int C_HOVER  = 0xFF55AAFF;

    private static final int BG_PANEL   = 0xEE1A1A1A;
    private static final int BG_BORDER  = 0xFFFFAA00;
    private static final int BG_ROW_E   = 0x22FFFFFF;
    private static final int BG_ROW_O   = 0x11FFFFFF;
    private static final int BG_ROW_SEL = 0x4455AAFF;

    private final class_437 parent;
    private final String title;
    private final List<String> allPoints;
    private final Consumer<String> onSelect;

    private class_342 searchField;
    private List<String> filtered = new ArrayList<>();
    /**
     * Pixel offset of the list, kept between 0 and the overflow height by the scroll handler.
     */
    private int scrollOffset = 0;
    /**
     * Index into filtered, not allPoints; -1 means no row is under the mouse.
     */
    private int hoveredIndex = -1;

    public PointSelectorScreen(class_437 parent, String title,
                                List<String> points, Consumer<String> onSelect) {
        super(class_2561.method_43470(title));
        this.parent   = parent;
        this.title    = title;
        // A copy, so later changes to the caller's list don't change the choices; a null list
        // throws here.
        this.allPoints = new ArrayList<>(points);
        this.onSelect = onSelect;
    }

    @Override
    protected void method_25426() {
        int px = (field_22789 - PANEL_W) / 2;
        int py = (field_22790 - PANEL_H) / 2;

        // The field sits 14 pixels below the top padding, leaving room for the title drawn at py +
        // PADDING.
        searchField = new class_342(field_22793, px + PADDING, py + PADDING + 14,
            PANEL_W - PADDING * 2, FIELD_H, class_2561.method_43470("Search"));
        searchField.method_1880(64);
        searchField.method_47404(class_2561.method_43470("Search...").method_27694(s -> s.method_36139(0xFF555555)));
        // The scroll resets because a shorter result list could otherwise leave the offset past
        // its end; only the scroll handler clamps it.
        searchField.method_1863(q -> { scrollOffset = 0; rebuildFilter(); });
        method_37063(searchField); method_48265(searchField);

        // The 60-pixel button is centered by starting 30 pixels left of the panel's middle.
        method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b -> method_25419())
            .method_46434(px + PANEL_W / 2 - 30, py + PANEL_H - BTN_H - PADDING, 60, BTN_H).method_46431());

        rebuildFilter();
    }

    private void rebuildFilter() {
        // The null check covers calls before setup; an empty query keeps every point, otherwise
        // matching is a case-insensitive substring test, so "spa" keeps "Spawn".
        String q = searchField == null ? "" : searchField.method_1882().trim().toLowerCase();
        filtered.clear();
        for (String p : allPoints) if (q.isEmpty() || p.toLowerCase().contains(q)) filtered.add(p);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx, mouseX, mouseY, delta);

        int px = (field_22789 - PANEL_W) / 2;
        int py = (field_22790 - PANEL_H) / 2;

        // The border rectangle is one pixel larger on each side, and the panel drawn over it
        // leaves a one-pixel frame.
        ctx.method_25294(px - 1, py - 1, px + PANEL_W + 1, py + PANEL_H + 1, BG_BORDER);
        ctx.method_25294(px, py, px + PANEL_W, py + PANEL_H, BG_PANEL);
        ctx.method_27535(field_22793, class_2561.method_43470(title),
            px + (PANEL_W - field_22793.method_1727(title)) / 2, py + PADDING, C_TITLE);

        int listX = px + PADDING;
        int listY = py + PADDING + 14 + FIELD_H + 4;
        int listW = PANEL_W - PADDING * 2;
        // With the constants above, the list starts 44 pixels below the panel top and is 220 - 44
        // - 16 - 16 = 144 pixels tall, room for 8 rows.
        int listH = PANEL_H - (listY - py) - BTN_H - PADDING * 2;

        // Clipping to the list area trims rows that are only partly scrolled into view; it ends
        // after the loop.
        ctx.method_44379(listX, listY, listX + listW, listY + listH);
        // Cleared each frame, so a mouse outside every row leaves no stale selection.
        hoveredIndex = -1;
        for (int i = 0; i < filtered.size(); i++) {
            int rowY = listY + i * ROW_H - scrollOffset;
            // Rows wholly outside the area are skipped; with scrollOffset 20, row 0 spans listY -
            // 20 to listY - 2 and is not drawn.
            if (rowY + ROW_H < listY || rowY > listY + listH) continue;
            // Only the part of a row inside the list area counts, as the rest is trimmed away.
            boolean hov = mouseX >= listX && mouseX <= listX + listW && mouseY >= rowY && mouseY < rowY + ROW_H
                && mouseY >= listY && mouseY < listY + listH;
            if (hov) hoveredIndex = i;
            ctx.method_25294(listX, rowY, listX + listW, rowY + ROW_H,
                hov ? BG_ROW_SEL : (i % 2 == 0 ? BG_ROW_E : BG_ROW_O));
            ctx.method_27535(field_22793, class_2561.method_43470(filtered.get(i)),
                listX + 4, rowY + (ROW_H - field_22793.field_2000) / 2, hov ? C_HOVER : C_VALUE);
        }
        ctx.method_44380();

        int totalH = filtered.size() * ROW_H;
        if (totalH > listH) {
            // The thumb height is the visible fraction of the list, at least 12; for 20 rows
            // totalH is 360, so barH is 144 * 144 / 360 = 57, and at the maximum offset of 216
            // barY reaches listY + 87.
            int barH = Math.max(12, listH * listH / totalH);
            int barY = listY + (int)((long) scrollOffset * (listH - barH) / (totalH - listH));
            ctx.method_25294(listX + listW - 3, listY, listX + listW - 1, listY + listH, 0x44FFFFFF);
            ctx.method_25294(listX + listW - 3, barY, listX + listW - 1, barY + barH, 0xAAFFFFFF);
        }

        // Drawn last, so the search field and button appear over the panel.
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // The bound check matters because the filter can shrink after the draw that set
        // hoveredIndex.
        if (button == 0 && hoveredIndex >= 0 && hoveredIndex < filtered.size()) {
            // The callback runs before the parent screen is shown again.
            onSelect.accept(filtered.get(hoveredIndex));
            if (field_22787 != null) field_22787.method_1507(parent);
            return true;
        }
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25401(double mx, double my, double hAmt, double vAmt) {
        int px = (field_22789 - PANEL_W) / 2;
        int py = (field_22790 - PANEL_H) / 2;
        int listY = py + PADDING + 14 + FIELD_H + 4;
        int listH = PANEL_H - (listY - py) - BTN_H - PADDING * 2;
        int totalH = filtered.size() * ROW_H;
        // When every row fits, maxScroll is 0 and scrolling leaves the offset at 0.
        int maxScroll = Math.max(0, totalH - listH);
        // A positive amount lowers the offset, moving the list toward its top.
        scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - vAmt * SCROLL_SPD));
        return true;
    }

    /**
     * Cancel and closing both return to the parent screen.
     */
    @Override public void method_25419() { if (field_22787 != null) field_22787.method_1507(parent); }
    @Override public boolean method_25421() { return false; }
}

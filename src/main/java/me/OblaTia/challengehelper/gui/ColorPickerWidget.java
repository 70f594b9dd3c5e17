package me.OblaTia.challengehelper.gui;

import java.awt.Color;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Reusable color-picker widget for folder-color selection.
 * Designed to be embedded inside a modal (CreateFolderScreen).
 *
 * Layout (all offsets relative to the "pickerX / pickerY" passed to render()):
 *   - 100 px wide SV square (current hue, user sets saturation + brightness)
 *   - 14 px wide vertical hue strip to the right
 *   - A 16 px x 16 px colour preview swatch to the right of the hue strip
 */
@Environment(EnvType.CLIENT)
public class ColorPickerWidget {

    // ── Dimensions ───────────────────────────────────────────────────────────
    public static final int SQ_W      = 100;
    public static final int SQ_H      = 80;
    public static final int HUE_W     = 14;
    public static final int HUE_GAP   = 8;
    public static final int PREVIEW_SZ = 16;
    /**
     * Total width counts only the SV square, gap and hue strip; the preview swatch drawn past the
     * strip lies outside TOTAL_W.
     */
    public static final int TOTAL_W   = SQ_W + HUE_GAP + HUE_W;
    public static final int TOTAL_H   = SQ_H;

    // ── State ─────────────────────────────────────────────────────────────────
    /** Current hue 0–360 */
    public float hue        = 0f;
    /** Current saturation 0–1 */
    public float saturation = 1f;
    /** Current brightness 0–1 */
    public float value      = 1f;

    private boolean draggingSV  = false;
    private boolean draggingHue = false;

    // ── Init from hex string ──────────────────────────────────────────────────
    public void setFromHex(String hex) {
        // A null, empty or unparseable string falls back to 0xAAAAAA, a grey with zero saturation,
        // so the hue becomes 0.
        int rgb = parseRGB(hex);
        float[] hsv = Color.RGBtoHSB((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, null);
        // RGBtoHSB gives hue in 0–1, and this widget keeps hue in degrees, so it is scaled by 360
        // here and divided by 360 wherever it is read.
        hue        = hsv[0] * 360f;
        saturation = hsv[1];
        value      = hsv[2];
    }

    /** Returns the current selected colour as "#RRGGBB". */
    public String getHex() {
        // HSBtoRGB sets the top byte to 0xFF; masking to 24 bits keeps "%06X" at exactly six
        // digits, so pure red gives "#FF0000".
        int rgb = Color.HSBtoRGB(hue / 360f, saturation, value) & 0xFFFFFF;
        return String.format("#%06X", rgb);
    }

    /** Returns the current selected colour as packed 0xAARRGGBB integer. */
    public int getColorInt() {
        // The alpha is forced to opaque because the fill call takes 0xAARRGGBB and would draw
        // nothing with alpha 0.
        return 0xFF000000 | (Color.HSBtoRGB(hue / 360f, saturation, value) & 0xFFFFFF);
    }

    // ── Rendering ─────────────────────────────────────────────────────────────
    public void render(class_332 ctx, int x, int y) {
        // SV square – saturation left to right, value top to bottom
        for (int row = 0; row < SQ_H; row++) {
            float v = 1.0f - (row / (float) SQ_H);  // Top = 1, Bottom = 0
            // Columns step by 2 px, so 50 fills per row instead of 100; saturation is sampled at
            // even columns only (0, 0.02, … 0.98).
            for (int col = 0; col < SQ_W; col += 2) {  // 2 px wide columns
                float s = col / (float) SQ_W;
                int rgb = Color.HSBtoRGB(hue / 360f, s, v);
                ctx.method_25294(x + col, y + row, x + col + 2, y + row + 1, 0xFF000000 | rgb);
            }
        }

        // Cursor in SV square – white outer square + black inner dot
        int curX = x + (int) (saturation * SQ_W);
        // Value 1 maps to the top row and value 0 to y + SQ_H, one row below the last painted row,
        // so the cursor can overhang the square.
        int curY = y + (int) ((1f - value) * SQ_H);
        ctx.method_25294(curX - 2, curY - 2, curX + 2,            curY + 2,            0xFFFFFFFF);
        ctx.method_25294(curX - 1, curY - 1, curX + 1,            curY + 1,            0xFF000000);

        // Hue strip
        int hueX  = x + SQ_W + HUE_GAP;
        for (int row = 0; row < SQ_H; row++) {
            // Row r shows hue r/80 of a turn, so the strip never reaches 360; hue 360 puts the
            // marker just below the strip.
            float h = row / (float) SQ_H;
            int rgb = Color.HSBtoRGB(h, 1f, 1f);
            ctx.method_25294(hueX, y + row, hueX + HUE_W, y + row + 1, 0xFF000000 | rgb);
        }
        // Hue cursor marker
        int hueCurY = y + (int) ((hue / 360f) * SQ_H);
        ctx.method_25294(hueX - 1, hueCurY - 1, hueX + HUE_W + 1, hueCurY + 1, 0xFFFFFFFF);

        // Preview swatch
        int prevX = hueX + HUE_W + HUE_GAP;
        ctx.method_25294(prevX - 1, y - 1, prevX + PREVIEW_SZ + 1, y + PREVIEW_SZ + 1, 0xFF444444);
        ctx.method_25294(prevX,     y,     prevX + PREVIEW_SZ,     y + PREVIEW_SZ,     getColorInt());
    }

    // ── Input ─────────────────────────────────────────────────────────────────
    /** Call from mouseClicked; returns true if the picker consumed the event. */
    public boolean mouseClicked(double mx, double my, int pickerX, int pickerY) {
        // The hit test uses the square's own bounds and is checked before the hue strip; the two
        // regions do not overlap because of HUE_GAP.
        if (mx >= pickerX && mx < pickerX + SQ_W && my >= pickerY && my < pickerY + SQ_H) {
            draggingSV = true;
            updateSV(mx, my, pickerX, pickerY);
            return true;
        }
        int hueX = pickerX + SQ_W + HUE_GAP;
        if (mx >= hueX && mx < hueX + HUE_W && my >= pickerY && my < pickerY + SQ_H) {
            draggingHue = true;
            updateHue(my, pickerY);
            return true;
        }
        return false;
    }

    /** Call from mouseDragged; returns true if the picker consumed the event. */
    public boolean mouseDragged(double mx, double my, int pickerX, int pickerY) {
        // A drag keeps updating the control it began on even after the pointer leaves it; updateSV
        // and updateHue clamp out-of-range positions.
        if (draggingSV)  { updateSV(mx, my, pickerX, pickerY);  return true; }
        if (draggingHue) { updateHue(my, pickerY);               return true; }
        return false;
    }

    /** Call from mouseReleased; returns true if something was being dragged. */
    public boolean mouseReleased() {
        if (draggingSV || draggingHue) {
            draggingSV  = false;
            draggingHue = false;
            return true;
        }
        return false;
    }

    public boolean isDragging() { return draggingSV || draggingHue; }

    // ── Helpers ───────────────────────────────────────────────────────────────
    private void updateSV(double mx, double my, int sqX, int sqY) {
        // Clamping keeps saturation and value in 0–1 while dragging outside the square; for
        // example, 130 px right of sqX gives 1.3, stored as 1.
        saturation = Math.max(0f, Math.min(1f, (float) (mx - sqX) / SQ_W));
        value      = Math.max(0f, Math.min(1f, 1f - (float) (my - sqY) / SQ_H));
    }

    private void updateHue(double my, int barY) {
        // Hue is clamped to 0–360, and both ends give red, so dragging past either end of the
        // strip stays red.
        hue = Math.max(0f, Math.min(360f, (float) (my - barY) / SQ_H * 360f));
    }

    /** Validates a hex string (#RRGGBB or RRGGBB). */
    public static boolean isValidHex(String s) {
        if (s == null) return false;
        String clean = s.startsWith("#") ? s.substring(1) : s;
        // Exactly six characters after an optional '#' are needed; "#FFF" and "#FFFFFFFF" are
        // rejected.
        if (clean.length() != 6) return false;
        // parseInt also accepts a leading sign, so "+12345" and "-12345" are turned away first.
        if (clean.charAt(0) == '+' || clean.charAt(0) == '-') return false;
        try { Integer.parseInt(clean, 16); return true; } catch (NumberFormatException e) { return false; }
    }

    private static int parseRGB(String hex) {
        if (hex == null || hex.isEmpty()) return 0xAAAAAA;
        try {
            String clean = hex.startsWith("#") ? hex.substring(1) : hex;
            // No length check is done here, so setFromHex should be given strings that pass
            // isValidHex for the result to mean #RRGGBB.
            return Integer.parseInt(clean, 16);
        } catch (NumberFormatException e) {
            return 0xAAAAAA;
        }
    }
}

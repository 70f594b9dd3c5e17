/*
 * Runs a centred dialog where the user names a folder and picks its colour, then passes the
 * trimmed name and the picker's "#RRGGBB" string to ProfileOrganization.get().createFolder. The
 * picker is drawn in render and driven by forwarded left-button mouse events. A hex text field
 * mirrors it after drags and releases, and a typed value can be pushed back through Apply.
 * method_25426, method_25394 and getPickerX/getPickerY each compute the same layout from the
 * screen size, so a change to one must be matched in the others.
 */
package me.OblaTia.challengehelper.gui;

import me.OblaTia.challengehelper.config.ProfileOrganization;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Full-screen modal dialog for creating a new folder.
 * Layout:  Name text field — Colour picker (SV square + hue strip + hex text box)
 *          — Create / Cancel buttons.
 */
@Environment(EnvType.CLIENT)
public class CreateFolderScreen extends NoBlurScreen {

    // ── Dimensions ───────────────────────────────────────────────────────────
    private static final int MODAL_W   = 280;
    private static final int MODAL_H   = 240;
    private static final int PAD       = 18;
    private static final int ROW_GAP   = 12;
    private static final int SEC_GAP = 18;
    private static final int INPUT_H   = 16;
    private static final int BTN_H     = 16;

    // ── Colours ───────────────────────────────────────────────────────────────
    private static final int BG       = 0xF0181818;
    private static final int BORDER   = 0xFFFFAA00;

    // ── Fields ────────────────────────────────────────────────────────────────
    private final class_437 parent;
    private final Runnable onCreated;

    /**
     * Both fields are created in method_25426 and are null before it runs; the mouse handlers
     * check hexField for null before using it.
     */
    private class_342 nameField;
    private class_342 hexField;
    /**
     * Created once with the screen, so the chosen colour survives method_25426 running again,
     * while the text fields are replaced and the hex field is refilled from it.
     */
    private final ColorPickerWidget colorPicker = new ColorPickerWidget();

    public CreateFolderScreen(class_437 parent, Runnable onCreated) {
        super(class_2561.method_43470("Create Folder"));
        this.parent    = parent;
        this.onCreated = onCreated;
        // Set before method_25426 runs, so the hex field starts out showing this colour.
        colorPicker.setFromHex("#55AAFF");
    }

    // ── init ──────────────────────────────────────────────────────────────────

    @Override
    protected void method_25426() {
        int mx = (field_22789  - MODAL_W) / 2;
        int my = (field_22790 - MODAL_H) / 2;
        int cx = mx + PAD;
        int cw = MODAL_W - PAD * 2;
        // Skips PAD, the 14 px title row and ROW_GAP, which puts the name field at my + 44, level
        // with the Name: label that render draws at my + 44 + 3.
        int y  = my + PAD + 14 + ROW_GAP;  // after title row

        // Name field
        nameField = new class_342(field_22793, cx + 42, y, cw - 42, INPUT_H, class_2561.method_43470("Name"));
        nameField.method_1880(64);
        nameField.method_47404(class_2561.method_43470("§7Folder name..."));
        method_37063(nameField);
        method_48265(nameField);
        y += INPUT_H + SEC_GAP;

        // Colour picker label starts at y, widget starts at y+14
        int pickerY = y + 14;
        // (rendering is done via render(); no child widgets need placing here because
        //  ColorPickerWidget drawing is purely via the draw context)
        // Hex field below the picker
        y = pickerY + ColorPickerWidget.TOTAL_H + ROW_GAP;
        // Here y is my + 92 + 80 + 12 = my + 184. The field starts at cx + 32 to leave room for
        // the Hex: label, and Apply follows at cx + 106.
        hexField = new class_342(field_22793, cx + 32, y, 70, INPUT_H, class_2561.method_43470("Hex"));
        hexField.method_1880(7);
        hexField.method_1852(colorPicker.getHex());
        method_37063(hexField);

        // "Apply hex" button
        method_37063(class_4185.method_46430(class_2561.method_43470("Apply"), btn -> {
            // The text is trimmed and validated first. An invalid value is ignored and the field
            // keeps the user's text; a valid one without '#' gets it added before reaching the
            // picker.
            String h = hexField.method_1882().trim();
            if (ColorPickerWidget.isValidHex(h)) {
                colorPicker.setFromHex(h.startsWith("#") ? h : "#" + h);
            }
        }).method_46434(cx + 106, y, 40, INPUT_H).method_46431());

        y += INPUT_H + SEC_GAP;

        // Buttons
        method_37063(class_4185.method_46430(class_2561.method_43470("§aCreate"), btn -> createFolder())
                .method_46434(cx, my + MODAL_H - PAD - BTN_H, 70, BTN_H).method_46431());

        // Create and Cancel share the bottom line at my + MODAL_H - PAD - BTN_H = my + 206,
        // aligned to the left and right ends of the 244 px content width.
        method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), btn -> method_25419())
                .method_46434(cx + cw - 60, my + MODAL_H - PAD - BTN_H, 60, BTN_H).method_46431());
    }

    // ── Create logic ─────────────────────────────────────────────────────────

    private void createFolder() {
        // A blank or whitespace-only name creates nothing and leaves the dialog open. The colour
        // comes from the picker, so hex text that was never applied is not used.
        String name = nameField.method_1882().trim();
        if (name.isEmpty()) return;
        String color = colorPicker.getHex();
        ProfileOrganization.get().createFolder(name, color);
        // onCreated runs after the folder is created and before the switch back to parent.
        onCreated.run();
        method_25419();
    }

    // ── render ────────────────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx, mouseX, mouseY, delta);

        int mx = (field_22789  - MODAL_W) / 2;
        int my = (field_22790 - MODAL_H) / 2;
        int cx = mx + PAD;
        int y  = my + PAD;

        // Panel border + bg
        ctx.method_25294(mx - 1, my - 1, mx + MODAL_W + 1, my + MODAL_H + 1, BORDER);
        ctx.method_25294(mx,     my,     mx + MODAL_W,      my + MODAL_H,      BG);

        // Title
        ctx.method_27535(field_22793, class_2561.method_43470("Create Folder"),
                mx + (MODAL_W - field_22793.method_1727("Create Folder")) / 2, y, BORDER);
        // 8 + ROW_GAP + 6 equals the 14 + ROW_GAP step in method_25426, which keeps the Name label
        // on the name field's row.
        y += 8 + ROW_GAP + 6;

        // Name label
        ctx.method_27535(field_22793, class_2561.method_43470("Name:"), cx, y + 3, 0xFFCCCCCC);
        y += INPUT_H + SEC_GAP;

        // Colour label
        ctx.method_27535(field_22793, class_2561.method_43470("Color:"), cx, y, 0xFFCCCCCC);
        // The picker is drawn at my + 92, the same point that getPickerY returns for hit testing.
        y += 14;
        colorPicker.render(ctx, cx, y);
        y += ColorPickerWidget.TOTAL_H + ROW_GAP;

        // Hex label
        ctx.method_27535(field_22793, class_2561.method_43470("Hex:"), cx, y + 3, 0xFFCCCCCC);

        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    // ── Colour picker interaction ─────────────────────────────────────────────
    // Picker position, matching the layout used in init and render.

    private int getPickerX() { return (field_22789 - MODAL_W) / 2 + PAD; }
    private int getPickerY() {
        // This is the sum of title offset, name row, section gap and colour label; it gives my +
        // 92 with the current constants.
        return (field_22790 - MODAL_H) / 2 + PAD + 14 + ROW_GAP + INPUT_H + SEC_GAP + 14;
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Only the left button reaches the picker; a click inside the square or the hue strip is
        // consumed there and never reaches the widgets.
        if (button == 0 && colorPicker.mouseClicked(mx, my, getPickerX(), getPickerY())) return true;
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        if (button == 0 && colorPicker.mouseDragged(mx, my, getPickerX(), getPickerY())) {
            // Sync hex field
            if (hexField != null) hexField.method_1852(colorPicker.getHex());
            return true;
        }
        return super.method_25403(mx, my, button, dx, dy);
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        // mouseReleased is true only after a click that landed on the picker, so the hex field is
        // synced here. This also covers a click with no drag, which changes the colour without any
        // drag event.
        if (button == 0 && colorPicker.mouseReleased()) {
            if (hexField != null) hexField.method_1852(colorPicker.getHex());
            return true;
        }
        return super.method_25406(mx, my, button);
    }

    // ── Keyboard ─────────────────────────────────────────────────────────────

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Checked before super, so Enter creates the folder even while a text field has focus, and
        // the key is not passed on.
        if (keyCode == 257 || keyCode == 335) { // Enter / NumEnter
            createFolder();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    // ── Close ─────────────────────────────────────────────────────────────────

    @Override
    public void method_25419() {
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    @Override public boolean method_25421() { return false; }
}

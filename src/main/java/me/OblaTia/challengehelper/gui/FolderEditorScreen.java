/*
 * Shows a modal for editing one ProfileOrganization folder: its name, its color and the profiles
 * it holds. The init method and the render method walk the same vertical layout with the same
 * constants. The widgets from init therefore line up with the labels and the color picker that
 * render draws. Renames, color changes and moves are written to ProfileOrganization and also
 * copied onto the local folder object, so a later redraw or rebuild shows them. The picker is not
 * a registered widget: this screen passes mouse events to it with a position from getPickerX and
 * getPickerY.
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
 * Modal screen for editing a sub-folder:
 * - Rename
 * - Change color via color picker
 * - View contained profiles
 * - Move profiles back to main page
 */
@Environment(EnvType.CLIENT)
public class FolderEditorScreen extends NoBlurScreen {

	private static final int MODAL_W = 300;
	private static final int MODAL_H = 300;
	private static final int PAD = 18;
	private static final int ROW_GAP = 12;
	private static final int SEC_GAP = 18;
	private static final int INPUT_H = 16;
	private static final int BTN_H = 16;

	private static final int BG = 0xF0181818;
	private static final int BORDER = 0xFFFFAA00;

	private final class_437 parent;
	private final ProfileOrganization.Folder folder;

	private class_342 nameField;
	private class_342 hexField;
	/**
	 * Only one picker exists for the screen's lifetime, so its color survives the widget rebuild
	 * after a profile is moved out.
	 */
	private final ColorPickerWidget colorPicker = new ColorPickerWidget();

	public FolderEditorScreen(class_437 parent, ProfileOrganization.Folder folder) {
		super(class_2561.method_43470("Edit Folder"));
		this.parent = parent;
		this.folder = folder;
		// Seeded from the folder's stored color, and getHex then feeds the hex field built in
		// init.
		colorPicker.setFromHex(folder.color);
	}

	@Override
	protected void method_25426() {
		int mx = (field_22789 - MODAL_W) / 2;
		int my = (field_22790 - MODAL_H) / 2;
		int cx = mx + PAD;
		int cw = MODAL_W - PAD * 2;
		// Skips the title row: my + 18 + 14 + 12 = my + 44, where render draws the "Name:" label.
		int y = my + PAD + 14 + ROW_GAP;

		// ── Name ───────────────────────────────────────────────────────────────
		nameField = new class_342(field_22793, cx + 42, y,
			cw - 42 - 54, INPUT_H, class_2561.method_43470("Name"));
		// Caps the folder name at 64 typed characters.
		nameField.method_1880(64);
		nameField.method_1852(folder.name);
		method_37063(nameField);

		method_37063(class_4185.method_46430(
			class_2561.method_43470("Save"), btn -> {
				// An empty or blank name is ignored with no message. Otherwise the trimmed name is
				// saved by folder id and mirrored into folder.name.
				String newName = nameField.method_1882().trim();
				if (!newName.isEmpty()) {
					ProfileOrganization.get().renameFolder(folder.id, newName);
					folder.name = newName;
				}
			}
		).method_46434(cx + cw - 50, y, 50, INPUT_H).method_46431());

		y += INPUT_H + SEC_GAP;

		// ── Color Picker ───────────────────────────────────────────────────────
		int pickerY = y + 14;
		// TOTAL_H is the picker height, and the render method and getPickerY reserve the same
		// height.
		y = pickerY + ColorPickerWidget.TOTAL_H + ROW_GAP;

		hexField = new class_342(field_22793, cx + 32, y, 70, INPUT_H,
			class_2561.method_43470("Hex"));
		// Allows seven characters, room for a leading # plus six more.
		hexField.method_1880(7);
		hexField.method_1852(colorPicker.getHex());
		method_37063(hexField);

		method_37063(class_4185.method_46430(
			class_2561.method_43470("Apply"), btn -> {
				String h = hexField.method_1882().trim();
				if (ColorPickerWidget.isValidHex(h)) {
					// Adds the # prefix if it is missing; the folder then stores the picker's
					// getHex result rather than the raw text typed.
					colorPicker.setFromHex(h.startsWith("#") ? h : "#" + h);
					folder.color = colorPicker.getHex();
					ProfileOrganization.get().setFolderColor(folder.id, folder.color);
				}
			}
		).method_46434(cx + 106, y, 40, INPUT_H).method_46431());

		y += INPUT_H + SEC_GAP;

		// ── Contained Profiles ─────────────────────────────────────────────────
		y += 14; // label space

		// Only the first four profiles get a button, matching the four rows render draws; the rest
		// appear as a "more" count.
		int maxVisible = Math.min(folder.profiles.size(), 4);
		for (int i = 0; i < maxVisible; i++) {
			String pName = folder.profiles.get(i);
			method_37063(class_4185.method_46430(
				class_2561.method_43470("→ Main"), btn -> {
					// The profile is removed from both ProfileOrganization and the local list. The
					// widgets are then rebuilt so the remaining buttons move up to match the rows
					// render draws.
					ProfileOrganization.get().moveProfileToMainPage(pName);
					folder.profiles.remove(pName);
					method_37067();
					method_25426();
				}
			).method_46434(cx + cw - 50, y + i * 18, 50, 14).method_46431());
		}

		// ── Done ───────────────────────────────────────────────────────────────
		method_37063(class_4185.method_46430(
			class_2561.method_43470("Done"), btn -> method_25419()
		).method_46434(mx + MODAL_W / 2 - 50 / 2, my + MODAL_H - PAD - BTN_H, 50, BTN_H).method_46431());
	}

	@Override
	public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
		method_25420(ctx, mouseX, mouseY, delta);
		int mx = (field_22789 - MODAL_W) / 2;
		int my = (field_22790 - MODAL_H) / 2;
		int cx = mx + PAD;
		int y = my + PAD;

		ctx.method_25294(mx - 1, my - 1, mx + MODAL_W + 1, my + MODAL_H + 1, BORDER);
		ctx.method_25294(mx, my, mx + MODAL_W, my + MODAL_H, BG);

		String title = "Edit Folder";
		ctx.method_27535(field_22793, class_2561.method_43470(title),
			mx + (MODAL_W - field_22793.method_1727(title)) / 2, y, BORDER);
		// From here render repeats the offsets that init used for the widgets, so each label lands
		// beside its field; changing a gap in one method needs the same change in the other.
		y += 14 + ROW_GAP;

		ctx.method_27535(field_22793, class_2561.method_43470("Name:"), cx, y + 3, 0xFFCCCCCC);
		y += INPUT_H + SEC_GAP;

		ctx.method_27535(field_22793, class_2561.method_43470("Color:"), cx, y, 0xFFCCCCCC);
		y += 14;
		colorPicker.render(ctx, cx, y);
		y += ColorPickerWidget.TOTAL_H + ROW_GAP;

		ctx.method_27535(field_22793, class_2561.method_43470("Hex:"), cx, y + 3, 0xFFCCCCCC);
		y += INPUT_H + SEC_GAP;

		ctx.method_27535(field_22793, class_2561.method_43470("Profiles (" + folder.profiles.size() + "):"), cx, y, 0xFFCCCCCC);
		y += 14;

		int maxVisible = Math.min(folder.profiles.size(), 4);
		for (int i = 0; i < maxVisible; i++) {
			ctx.method_27535(field_22793,
				class_2561.method_43470("  " + folder.profiles.get(i)),
				cx, y + i * 18 + 2, 0xFFFFFFFF);
		}
		// With no profiles, a placeholder goes in the first row.
		if (folder.profiles.isEmpty()) {
			ctx.method_27535(field_22793, class_2561.method_43470("  §7(empty)"), cx, y, 0xFF888888);
		}
		// Placed at y + 72, which is 4 × 18, the row just after the last visible profile.
		if (folder.profiles.size() > 4) {
			ctx.method_27535(field_22793,
				class_2561.method_43470("  §7... and " + (folder.profiles.size() - 4) + " more"),
				cx, y + 72 + 2, 0xFF888888);
		}

		super.method_25394(ctx, mouseX, mouseY, delta);
	}

	// ── Color picker interaction ───────────────────────────────────────────────

	private int getPickerX() { return (field_22789 - MODAL_W) / 2 + PAD; }
	/**
	 * Works out to my + 18 + 14 + 12 + 16 + 18 + 14 = my + 92, the same y that init reserves and
	 * render draws the picker at.
	 */
	private int getPickerY() { return (field_22790 - MODAL_H) / 2 + PAD + 14 + ROW_GAP + INPUT_H + SEC_GAP + 14; }

	@Override
	public boolean method_25402(double mx, double my, int button) {
		// Only the left button goes to the picker; when the picker reports a hit, the click is
		// consumed and the widgets do not see it.
		if (button == 0 && colorPicker.mouseClicked(mx, my, getPickerX(), getPickerY())) {
			return true;
		}
		return super.method_25402(mx, my, button);
	}

	@Override
	public boolean method_25403(double mx, double my, int button, double dx, double dy) {
		if (button == 0 && colorPicker.mouseDragged(mx, my, getPickerX(), getPickerY())) {
			// While dragging, only the hex field is updated live; the folder's color is saved on
			// release.
			if (hexField != null) hexField.method_1852(colorPicker.getHex());
			return true;
		}
		return super.method_25403(mx, my, button, dx, dy);
	}

	@Override
	public boolean method_25406(double mx, double my, int button) {
		// When the picker reports the release, the chosen color is written to the folder and to
		// ProfileOrganization, and the hex field is synced to it.
		if (button == 0 && colorPicker.mouseReleased()) {
			folder.color = colorPicker.getHex();
			ProfileOrganization.get().setFolderColor(folder.id, folder.color);
			if (hexField != null) hexField.method_1852(folder.color);
			return true;
		}
		return super.method_25406(mx, my, button);
	}

	@Override
	public void method_25419() {
		if (field_22787 != null) field_22787.method_1507(parent);
	}

	@Override
	public boolean method_25421() { return false; }
}

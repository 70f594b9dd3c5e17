/*
 * Shows a centered modal where the user types a name for a new track profile. The init method
 * builds the text field and the Create and Cancel buttons. Create, or Enter, goes through
 * attemptCreate, which either creates the profile via ProfileManager or stores an error message.
 * The render method draws that message under the field on the next frame. On success, the
 * onCreated callback runs first and then the screen switches back to the parent.
 */
package me.OblaTia.challengehelper.gui;

import me.OblaTia.challengehelper.profile.ProfileManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * A small modal screen for entering a new profile name.
 *
 * On successful creation:
 *   - Invokes {@code onCreated}
 *   - Returns to the parent screen
 */
@Environment(EnvType.CLIENT)
public class CreateProfileScreen extends NoBlurScreen {

	// ── Modal dimensions ───────────────────────────────────────────────────────
	private static final int PANEL_W = 280;
	/**
	 * The init and render methods both center this panel from the same constants, so the widgets
	 * and the drawn frame line up; e.g. a 480-wide screen gives panelX = (480 - 280) / 2 = 100.
	 */
	private static final int PANEL_H = 100;

	private static final int FIELD_W = 240;
	private static final int FIELD_H = 20;
	private static final int BTN_W = 80;
	private static final int BTN_H = 20;

	// ── Colors ─────────────────────────────────────────────────────────────────
	private static final int COLOR_TITLE = 0xFFFFAA00;
	private static final int COLOR_TEXT = 0xFFCCCCCC;
	private static final int COLOR_ERROR = 0xFFFF5555;
	private static final int BG_PANEL = 0xDD1A1A1A;
	private static final int BG_BORDER = 0xFFFFAA00;

	// ── State ──────────────────────────────────────────────────────────────────
	private final class_437 parent;
	private final Runnable onCreated;
	private class_342 nameField;
	/**
	 * An empty string means no error line is drawn; each failed attempt replaces the previous
	 * message, and a successful create closes the screen instead of clearing it.
	 */
	private String errorMessage = "";

	// ── Constructor ────────────────────────────────────────────────────────────

	/**
	 * @param parent    the screen to return to on cancel
	 * @param onCreated callback invoked after successful creation
	 */
	public CreateProfileScreen(class_437 parent, Runnable onCreated) {
		super(class_2561.method_43470("Create Track Profile"));
		this.parent = parent;
		this.onCreated = onCreated;
	}

	// ── Init ───────────────────────────────────────────────────────────────────

	@Override
	protected void method_25426() {
		int panelX = (this.field_22789 - PANEL_W) / 2;
		int panelY = (this.field_22790 - PANEL_H) / 2;

		// Name text field
		nameField = new class_342(
			this.field_22793,
			panelX + 20, panelY + 30,
			FIELD_W, FIELD_H,
			class_2561.method_43470("Profile name")
		);
		// Caps typed input at 128 characters; the name is trimmed before use, so stored names can
		// be shorter.
		nameField.method_1880(128);
		nameField.method_47404(class_2561.method_43470("Enter profile name...")
			.method_27694(s -> s.method_36139(0xFF666666)));
		this.method_37063(nameField);
		// Focuses the field so the user can type at once without clicking it.
		this.method_48265(nameField);

		// Create button
		int btnY = panelY + PANEL_H - BTN_H - 10;
		// Both buttons share btnY = panelY + 100 - 20 - 10 = panelY + 70, which keeps them 10
		// pixels above the panel's bottom edge.
		this.method_37063(class_4185.method_46430(
			class_2561.method_43470("Create"),
			btn -> attemptCreate()
		).method_46434(panelX + 20, btnY, BTN_W, BTN_H).method_46431());

		// Cancel button
		this.method_37063(class_4185.method_46430(
			class_2561.method_43470("Cancel"),
			btn -> method_25419()
		).method_46434(panelX + PANEL_W - BTN_W - 20, btnY, BTN_W, BTN_H).method_46431());
	}

	// ── Logic ──────────────────────────────────────────────────────────────────

	private void attemptCreate() {
		// Trimming makes a whitespace-only entry count as empty, and it is the trimmed name that
		// is passed to createProfile and shown in errors.
		String name = nameField.method_1882().trim();

		if (name.isEmpty()) {
			errorMessage = "Name cannot be empty.";
			return;
		}

		ProfileManager.CreateResult result = ProfileManager.createProfile(name);

		// A status not listed here leaves errorMessage unchanged, so the screen stays open with no
		// feedback.
		switch (result.status) {
			case SUCCESS:
				// The callback runs before the screen switch, so the parent is told about the new
				// profile before it is shown again.
				onCreated.run();
				method_25419();
				break;
			case ALREADY_EXISTS:
				errorMessage = "A profile named \"" + name + "\" already exists.";
				break;
			case ERROR:
				errorMessage = "Error: " + result.errorMessage;
				break;
		}
	}

	// ── Keyboard ───────────────────────────────────────────────────────────────

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// Enter = same as Create
		if (keyCode == 257 || keyCode == 335) {
			// Returning true consumes the key, so Enter never reaches the text field or the
			// default handling.
			attemptCreate();
			return true;
		}
		return super.method_25404(keyCode, scanCode, modifiers);
	}

	// ── Render ─────────────────────────────────────────────────────────────────

	@Override
	public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
		// The draw order is background, then panel, then text, and last the widgets through super,
		// so the buttons and field sit on top of the panel.
		this.method_25420(ctx, mouseX, mouseY, delta);

		int panelX = (this.field_22789 - PANEL_W) / 2;
		int panelY = (this.field_22790 - PANEL_H) / 2;

		// Border + background
		ctx.method_25294(panelX - 1, panelY - 1, panelX + PANEL_W + 1, panelY + PANEL_H + 1, BG_BORDER);
		ctx.method_25294(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, BG_PANEL);

		// Title
		String title = "Create Track Profile";
		ctx.method_27535(this.field_22793, class_2561.method_43470(title),
			panelX + (PANEL_W - this.field_22793.method_1727(title)) / 2,
			panelY + 10, COLOR_TITLE);

		// Error message
		if (!errorMessage.isEmpty()) {
			// Centered at panelY + 56, between the text field (rows 30 to 50) and the buttons
			// (from 70).
			ctx.method_27535(this.field_22793,
				class_2561.method_43470(errorMessage).method_27694(s -> s.method_10978(true)),
				panelX + (PANEL_W - this.field_22793.method_1727(errorMessage)) / 2,
				panelY + 56,
				COLOR_ERROR);
		}

		super.method_25394(ctx, mouseX, mouseY, delta);
	}

	// ── Navigation ─────────────────────────────────────────────────────────────

	@Override
	public void method_25419() {
		// Goes back to the parent screen passed to the constructor; nothing happens if there is no
		// client instance.
		if (this.field_22787 != null) this.field_22787.method_1507(parent);
	}

	@Override
	public boolean method_25421() { return false; }
}

/*
 * Shows a modal for exporting one TrackProfile to a file. The four toggle buttons hold which
 * sections go into a custom export. Three preset buttons ignore the toggles. Each export button
 * calls doExport, which passes the sections and a filename suffix to ProfileExporter. It then
 * records a status line that the render method draws above Cancel. Flipping a toggle clears all
 * widgets and runs the init method again, so each button label is rebuilt from the current flags.
 */
package me.OblaTia.challengehelper.gui;

import java.nio.file.Path;

import me.OblaTia.challengehelper.profile.ProfileExporter;
import me.OblaTia.challengehelper.profile.TrackProfile;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Modal screen for exporting a profile with section selection.
 */
@Environment(EnvType.CLIENT)
public class ExportProfileScreen extends NoBlurScreen {

	private static final int PANEL_W = 260;
	private static final int PANEL_H = 180;
	private static final int BG = 0xF0181818;
	private static final int BORDER = 0xFFFFAA00;

	private final class_437 parent;
	private final TrackProfile profile;
	private String statusMessage = "";
	/**
	 * Set together with statusMessage in doExport: green after success, red after failure.
	 */
	private int statusColor = 0xFFFFFFFF;

	/**
	 * These flags are read only by the Export Selected button. As fields they survive the widget
	 * rebuild each toggle triggers.
	 */
	private boolean expRegions = true;
	private boolean expRuns = true;
	private boolean expStats = true;
	private boolean expSettings = true;

	public ExportProfileScreen(class_437 parent, TrackProfile profile) {
		super(class_2561.method_43470("Export Profile"));
		this.parent = parent;
		this.profile = profile;
	}

	@Override
	protected void method_25426() {
		int px = (field_22789 - PANEL_W) / 2;
		int py = (field_22790 - PANEL_H) / 2;
		int btnW = 100;
		int btnH = 16;

		// Checkboxes as toggle buttons
		int y = py + 30;
		// A button's label is fixed when it is built, so the handler flips the flag, clears every
		// widget and rebuilds them so the check or cross matches the new state.
		method_37063(class_4185.method_46430(
			class_2561.method_43470((expRegions ? "§a✓" : "§c✗") + " Regions"),
			btn -> { expRegions = !expRegions; method_37067(); method_25426(); }
		).method_46434(px + 10, y, btnW, btnH).method_46431());

		method_37063(class_4185.method_46430(
			class_2561.method_43470((expRuns ? "§a✓" : "§c✗") + " Runs"),
			btn -> { expRuns = !expRuns; method_37067(); method_25426(); }
		).method_46434(px + 10 + btnW + 4, y, btnW, btnH).method_46431());

		y += btnH + 4;
		method_37063(class_4185.method_46430(
			class_2561.method_43470((expStats ? "§a✓" : "§c✗") + " Stats"),
			btn -> { expStats = !expStats; method_37067(); method_25426(); }
		).method_46434(px + 10, y, btnW, btnH).method_46431());

		method_37063(class_4185.method_46430(
			class_2561.method_43470((expSettings ? "§a✓" : "§c✗") + " Settings"),
			btn -> { expSettings = !expSettings; method_37067(); method_25426(); }
		).method_46434(px + 10 + btnW + 4, y, btnW, btnH).method_46431());

		// Export buttons
		y += btnH + 10;
		// The three preset buttons sit side by side at x offsets 10 to 85, 90 to 170 and 175 to
		// 250, which fits inside the 260-pixel panel.
		method_37063(class_4185.method_46430(
			class_2561.method_43470("Export Full"),
			btn -> doExport(ProfileExporter.ExportSections.all(), "full")
		).method_46434(px + 10, y, 75, btnH).method_46431());

		method_37063(class_4185.method_46430(
			class_2561.method_43470("Regions Only"),
			btn -> doExport(ProfileExporter.ExportSections.regionsOnly(), "regions")
		).method_46434(px + 90, y, 80, btnH).method_46431());

		method_37063(class_4185.method_46430(
			class_2561.method_43470("Stats Only"),
			btn -> doExport(ProfileExporter.ExportSections.statsOnly(), "stats")
		).method_46434(px + 175, y, 75, btnH).method_46431());

		y += btnH + 6;
		method_37063(class_4185.method_46430(
			class_2561.method_43470("§eExport Selected"),
			btn -> {
				// Copies the four toggle flags into a fresh ExportSections so this export reflects
				// the toggles at the moment of the click.
				ProfileExporter.ExportSections s = new ProfileExporter.ExportSections();
				s.regions = expRegions; s.runs = expRuns; s.stats = expStats; s.settings = expSettings;
				doExport(s, "custom");
			}
		).method_46434(px + 10, y, 240, btnH).method_46431());

		y += btnH + 10;
		// Cancel is placed from the panel's bottom (py + 180 - 24 = py + 156) rather than from the
		// running y, so it stays fixed if rows above it change.
		method_37063(class_4185.method_46430(
			class_2561.method_43470("Cancel"),
			btn -> method_25419()
		).method_46434(px + 100, py + PANEL_H - 24, 60, 16).method_46431());
	}

	private void doExport(ProfileExporter.ExportSections sections, String suffix) {
		Path result = ProfileExporter.exportProfile(profile, sections, suffix);
		// A null path counts as failure; otherwise only the file name, not the full path, goes
		// into the status line.
		if (result != null) {
			statusMessage = "§aExported to: " + result.getFileName();
			statusColor = 0xFF55FF55;
		} else {
			statusMessage = "§cExport failed.";
			statusColor = 0xFFFF5555;
		}
	}

	@Override
	public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
		method_25420(ctx, mouseX, mouseY, delta);
		int px = (field_22789 - PANEL_W) / 2;
		int py = (field_22790 - PANEL_H) / 2;

		ctx.method_25294(px - 1, py - 1, px + PANEL_W + 1, py + PANEL_H + 1, BORDER);
		ctx.method_25294(px, py, px + PANEL_W, py + PANEL_H, BG);

		// Title
		String title = "Export: " + profile.trackName;
		// The title is centered on its measured pixel width, so a long track name can extend past
		// the panel edges.
		ctx.method_27535(field_22793, class_2561.method_43470(title),
			px + (PANEL_W - field_22793.method_1727(title)) / 2, py + 8, BORDER);

		// Status
		if (!statusMessage.isEmpty()) {
			// Drawn at py + 140, which keeps it clear of the Cancel button at py + 156.
			ctx.method_27535(field_22793, class_2561.method_43470(statusMessage), px + 10, py + PANEL_H - 40, statusColor);
		}

		super.method_25394(ctx, mouseX, mouseY, delta);
	}

	@Override
	public void method_25419() {
		// Switches back to the parent screen; it does nothing when there is no client instance.
		if (field_22787 != null) field_22787.method_1507(parent);
	}

	@Override
	public boolean method_25421() { return false; }
}

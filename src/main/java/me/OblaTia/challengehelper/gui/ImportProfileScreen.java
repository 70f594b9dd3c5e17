/*
 * Runs a two-step import: the user first picks an export file, then chooses the sections to apply
 * and either merges them into targetProfile or creates a new profile. Whether loadedData is null
 * decides the step; method_25426 builds different buttons for each. selectFile fills loadedData,
 * and Back clears it again. Every toggle and step change calls method_37067 and then method_25426.
 * That also re-lists the export files, and statusMessage carries feedback between rebuilds.
 */
package me.OblaTia.challengehelper.gui;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import me.OblaTia.challengehelper.profile.ProfileExporter;
import me.OblaTia.challengehelper.profile.TrackProfile;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Import an exported profile into an existing or new profile.
 *
 * <p>Lists available export files, lets the user pick one and toggle which
 * sections to include.
 */
@Environment(EnvType.CLIENT)
public class ImportProfileScreen extends NoBlurScreen {

    private static final int PANEL_W = 300;
    private static final int PANEL_H = 220;
    /**
     * Fixed panel colours for this screen only; unlike the folder view, these do not follow the
     * GuiColors solid/transparent setting.
     */
    private static final int BG      = 0xF0181818;
    private static final int BORDER  = 0xFFFFAA00;
    private static final int ROW_H   = 16;

    private final class_437 parent;
    private final TrackProfile targetProfile;
    private final Runnable onImported;

    /**
     * Re-read on every method_25426 call, so the file buttons reflect the export folder at the
     * time of each rebuild.
     */
    private List<Path> exportFiles;
    private int selectedFileIdx = -1;
    /**
     * null during file selection. Once set, it holds the parsed export, and its has* flags decide
     * which toggles and info words appear.
     */
    private ProfileExporter.ImportData loadedData;
    private String statusMessage = "";

    // Section toggles
    private boolean impRegions = true;
    private boolean impRuns = true;
    private boolean impStats = true;
    private boolean impSettings = true;

    public ImportProfileScreen(class_437 parent, TrackProfile targetProfile, Runnable onImported) {
        super(class_2561.method_43470("Import Profile"));
        this.parent = parent;
        this.targetProfile = targetProfile;
        this.onImported = onImported;
    }

    @Override
    protected void method_25426() {
        exportFiles = ProfileExporter.listExportFiles();

        int px = (this.field_22789 - PANEL_W) / 2;
        int py = (this.field_22790 - PANEL_H) / 2;

        if (loadedData == null) {
            // File selection phase
            int y = py + 24;
            // Only the first 8 files get buttons. There is no scrolling, so any further files
            // cannot be picked here.
            int maxVisible = Math.min(exportFiles.size(), 8);
            for (int i = 0; i < maxVisible; i++) {
                final int idx = i;
                String name = exportFiles.get(i).getFileName().toString();
                // Long names are cut to 32 characters plus "...", which is exactly 35.
                if (name.length() > 35) name = name.substring(0, 32) + "...";
                method_37063(class_4185.method_46430(class_2561.method_43470(name),
                        b -> selectFile(idx))
                        .method_46434(px + 10, y + i * (ROW_H + 2), PANEL_W - 20, ROW_H).method_46431());
            }
            // The empty-folder message is cleared on a later rebuild that finds files. Any other
            // message, such as an invalid-file error, is left in place.
            if (exportFiles.isEmpty()) {
                statusMessage = "No export files found in challengehelper/exports/";
            } else if (statusMessage.startsWith("No export files")) {
                statusMessage = "";
            }
        } else {
            // Section toggle phase
            int y = py + 40;
            int btnW = 100, btnH = 14;
            if (loadedData.hasRegions) {
                method_37063(class_4185.method_46430(class_2561.method_43470(
                                (impRegions ? "§a✓" : "§c✗") + " Regions"), b -> {
                            impRegions = !impRegions;
                            method_37067();
                            method_25426();
                        })
                        .method_46434(px + 10, y, btnW, btnH).method_46431());
            }
            if (loadedData.hasRuns) {
                method_37063(class_4185.method_46430(class_2561.method_43470(
                                (impRuns ? "§a✓" : "§c✗") + " Runs"), b -> {
                            impRuns = !impRuns;
                            method_37067();
                            method_25426();
                        })
                        .method_46434(px + 10 + btnW + 4, y, btnW, btnH).method_46431());
            }
            y += btnH + 4;
            if (loadedData.hasStats) {
                method_37063(class_4185.method_46430(class_2561.method_43470(
                                (impStats ? "§a✓" : "§c✗") + " Stats"), b -> {
                            impStats = !impStats;
                            method_37067();
                            method_25426();
                        })
                        .method_46434(px + 10, y, btnW, btnH).method_46431());
            }
            if (loadedData.hasSettings) {
                method_37063(class_4185.method_46430(class_2561.method_43470(
                                (impSettings ? "§a✓" : "§c✗") + " Settings"), b -> {
                            impSettings = !impSettings;
                            method_37067();
                            method_25426();
                        })
                        .method_46434(px + 10 + btnW + 4, y, btnW, btnH).method_46431());
            }
            y += btnH + 10;

            // Action buttons
            if (targetProfile != null) {
                // Merge into current profile
                method_37063(class_4185.method_46430(class_2561.method_43470("§eMerge Into Current"), b -> doMerge())
                        .method_46434(px + 10, y, 130, btnH).method_46431());
            }

            method_37063(class_4185.method_46430(class_2561.method_43470("§aImport As New Profile"), b -> doImportNew())
                    .method_46434(px + 150, y, 140, btnH).method_46431());

            y += btnH + 6;
            method_37063(class_4185.method_46430(class_2561.method_43470("← Back"), b -> {
                // Returning to file selection only needs loadedData cleared, because method_25426
                // picks the step from it.
                loadedData = null;
                method_37067();
                method_25426();
            }).method_46434(px + 10, y, 50, btnH).method_46431());
        }

        // Cancel button
        method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b -> this.method_25419())
                .method_46434(px + PANEL_W / 2 - 30, py + PANEL_H - 22, 60, 16).method_46431());
    }

    private void selectFile(int idx) {
        // The index was captured when the buttons were built; the bounds check guards against a
        // list that was shorter at that time.
        if (idx < 0 || idx >= exportFiles.size()) return;
        selectedFileIdx = idx;
        loadedData = ProfileExporter.readExportFile(exportFiles.get(idx));
        // A file that reads back as null keeps the screen in file selection and shows the error in
        // red.
        if (loadedData == null) {
            statusMessage = "§cInvalid or corrupted export file.";
        } else {
            statusMessage = "";
        }
        method_37067();
        method_25426();
    }

    private void doMerge() {
        if (loadedData == null || targetProfile == null) return;
        ProfileExporter.ExportSections s = new ProfileExporter.ExportSections();
        // A section is merged only when its toggle is on and the export actually contains it.
        s.regions = impRegions && loadedData.hasRegions;
        s.runs = impRuns && loadedData.hasRuns;
        s.stats = impStats && loadedData.hasStats;
        s.settings = impSettings && loadedData.hasSettings;

        try {
            // On success, the onImported callback runs and the screen stays open showing the
            // result. An IOException is shown as the status text instead.
            ProfileExporter.applyImport(targetProfile, loadedData, s);
            statusMessage = "§aImported successfully!";
            if (onImported != null) onImported.run();
        } catch (IOException e) {
            statusMessage = "§cImport failed: " + e.getMessage();
        }
    }

    private void doImportNew() {
        if (loadedData == null) return;
        try {
            ProfileExporter.ExportSections s = new ProfileExporter.ExportSections();
            // Passes the toggles as they stand, whether or not the export contains each section.
            s.regions = impRegions; s.runs = impRuns; s.stats = impStats; s.settings = impSettings;
            // The returned name is shown in the status line so the user can find the new profile.
            String name = ProfileExporter.importAsNewProfile(loadedData, s);
            statusMessage = "§aCreated new profile: " + name;
            if (onImported != null) onImported.run();
        } catch (IOException e) {
            statusMessage = "§cImport failed: " + e.getMessage();
        }
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        this.method_25420(ctx, mouseX, mouseY, delta);

        int px = (this.field_22789 - PANEL_W) / 2;
        int py = (this.field_22790 - PANEL_H) / 2;

        // Panel
        ctx.method_25294(px - 1, py - 1, px + PANEL_W + 1, py + PANEL_H + 1, BORDER);
        ctx.method_25294(px, py, px + PANEL_W, py + PANEL_H, BG);

        // Title
        String title = loadedData == null ? "Select Export File" : "Import: " + loadedData.profileName;
        // Centred by subtracting the text width from the panel width; for example, a 120 px title
        // starts at px + 90.
        ctx.method_27535(this.field_22793, class_2561.method_43470(title),
                px + (PANEL_W - this.field_22793.method_1727(title)) / 2, py + 8, BORDER);

        if (loadedData != null) {
            String info = "Contains:";
            if (loadedData.hasRegions) info += " Regions";
            if (loadedData.hasRuns) info += " Runs";
            if (loadedData.hasStats) info += " Stats";
            if (loadedData.hasSettings) info += " Settings";
            ctx.method_27535(this.field_22793, class_2561.method_43470(info),
                    px + 10, py + 26, 0xFFAAAAAA);
        }

        // Status
        if (!statusMessage.isEmpty()) {
            // Drawn 38 px above the panel bottom, just above the Cancel button at py + PANEL_H -
            // 22.
            ctx.method_27535(this.field_22793, class_2561.method_43470(statusMessage),
                    px + 10, py + PANEL_H - 38, 0xFFFFFFFF);
        }

        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() {
        // Returns to the screen that opened this one; any import already applied stays applied.
        if (this.field_22787 != null) this.field_22787.method_1507(this.parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}

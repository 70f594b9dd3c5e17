/*
 * Shows a centred confirmation panel naming a profile and runs onConfirm only when Delete is
 * pressed. Delete, Cancel and any other close through method_25419 all lead back to the parent
 * screen.
 */
package me.OblaTia.challengehelper.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * A small modal confirmation dialog before deleting a profile.
 */
@Environment(EnvType.CLIENT)
public class ConfirmDeleteScreen extends NoBlurScreen {

    private static final int PANEL_W    = 260;
    private static final int PANEL_H    = 90;
    private static final int BTN_W      = 80;
    private static final int BTN_H      = 20;
    private static final int COLOR_TITLE = 0xFFFF5555;
    private static final int COLOR_TEXT  = 0xFFFFFFFF;
    private static final int BG_PANEL    = 0xDD1A1A1A;
    private static final int BG_BORDER   = 0xFFFFAA00;

    private final class_437 parent;
    private final String   profileName;
    /**
     * Run by the Delete button before returning to parent; the screen itself deletes nothing.
     */
    private final Runnable onConfirm;

    public ConfirmDeleteScreen(class_437 parent, String profileName, Runnable onConfirm) {
        super(class_2561.method_43470("Confirm Delete"));
        this.parent      = parent;
        this.profileName = profileName;
        this.onConfirm   = onConfirm;
    }

    @Override
    protected void method_25426() {
        // The panel is centred with integer division. Both buttons share btnY = panelY + 58 (90 -
        // 20 - 12); Delete is inset 20 from the left edge, and Cancel sits at panelX + 160, 20
        // from the right edge.
        int panelX = (field_22789  - PANEL_W) / 2;
        int panelY = (field_22790 - PANEL_H) / 2;
        int btnY   = panelY + PANEL_H - BTN_H - 12;

        // Delete
        method_37063(class_4185.method_46430(class_2561.method_43470("§cDelete"), btn -> {
            // The callback runs while this screen is still shown, and only then does method_25419
            // switch to parent.
            onConfirm.run();
            method_25419();
        }).method_46434(panelX + 20, btnY, BTN_W, BTN_H).method_46431());

        // Cancel
        method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), btn -> method_25419())
                .method_46434(panelX + PANEL_W - BTN_W - 20, btnY, BTN_W, BTN_H).method_46431());
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx, mouseX, mouseY, delta);

        // Recomputed each frame with the same formula as method_25426, so the panel stays behind
        // the buttons placed there.
        int panelX = (field_22789  - PANEL_W) / 2;
        int panelY = (field_22790 - PANEL_H) / 2;

        // Panel background
        ctx.method_25294(panelX - 1, panelY - 1, panelX + PANEL_W + 1, panelY + PANEL_H + 1, BG_BORDER);
        ctx.method_25294(panelX,     panelY,     panelX + PANEL_W,     panelY + PANEL_H,     BG_PANEL);

        // Title
        String title = "Delete Profile?";
        // Each line is centred by subtracting its method_1727 width from PANEL_W and halving the
        // result.
        ctx.method_27535(field_22793, class_2561.method_43470(title),
                panelX + (PANEL_W - field_22793.method_1727(title)) / 2, panelY + 10, COLOR_TITLE);

        // Warning text
        String line1 = "Are you sure you want to delete:";
        String line2 = "\"" + profileName + "\"";
        String line3 = "This cannot be undone.";
        ctx.method_27535(field_22793, class_2561.method_43470(line1),
                panelX + (PANEL_W - field_22793.method_1727(line1)) / 2, panelY + 26, COLOR_TEXT);
        ctx.method_27535(field_22793,
                class_2561.method_43470(line2).method_27694(s -> s.method_10982(true)),
                panelX + (PANEL_W - field_22793.method_1727(line2)) / 2, panelY + 38, BG_BORDER);
        ctx.method_27535(field_22793,
                class_2561.method_43470(line3).method_27694(s -> s.method_10978(true)),
                panelX + (PANEL_W - field_22793.method_1727(line3)) / 2, panelY + 50, 0xFF888888);

        // Called after the panel and text are drawn, so anything the superclass draws lands on top
        // of them.
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() {
        // Goes back to parent instead of closing outright; if no client is set, nothing happens.
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    @Override public boolean method_25421() { return false; }
}

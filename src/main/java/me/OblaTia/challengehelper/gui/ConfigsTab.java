/*
 * Builds and draws a settings tab hosted by another screen. buildWidgets places buttons at fixed
 * coordinates, and render draws the headers and labels beside them, so both must step y through
 * the same rows and gaps. Button actions change the shared ModConfig.get() instance, save it at
 * once, and then call rebuildParent. A keybind row whose binding is null is skipped in both
 * methods.
 */
package me.OblaTia.challengehelper.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import me.OblaTia.challengehelper.client.ChallengehelperClient;
import me.OblaTia.challengehelper.config.ModConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_458;

/**
 * Config tab: Region Sizes (+/- pairs), Display (Solid Panel Backgrounds), Keybinds.
 */
@Environment(EnvType.CLIENT)
public class ConfigsTab {

    private static final int COLOR_HEADER = 0xFFFFAA00;
    private static final int COLOR_LABEL  = 0xFFCCCCCC;
    private static final int COLOR_VALUE  = 0xFFFFFFFF;

    /**
     * LEFT_X is the text column and CTRL_X is where every button row starts; ROW_H and SECTION_GAP
     * are the vertical steps that buildWidgets and render both add to y.
     */
    private static final int LEFT_X        = 24;
    private static final int CTRL_X        = 184;
    private static final int ROW_H         = 18;
    private static final int SECTION_GAP   = 14;
    private static final int BTN_W         = 50;
    private static final int BTN_SM        = 16;
    private static final int BTN_H         = 14;
    private static final int GAP           = 4;

    /**
     * The hosting screen; it becomes the parent of the screen opened by each Change button, and
     * rebuildParent acts only when it is a ChallengeHelperScreen.
     */
    private final class_437 owner;
    private final int contentTop;
    /**
     * Buttons created by buildWidgets; the list is cleared at the start of each build, so repeated
     * builds do not pile up entries.
     */
    private final List<class_339> widgets = new ArrayList<>();

    public ConfigsTab(class_437 owner, int contentTop) {
        this.owner = owner;
        this.contentTop = contentTop;
    }

    // ── Build ─────────────────────────────────────────────────────────────────

    public void buildWidgets(Consumer<class_339> addWidget, int screenWidth) {
        widgets.clear();
        ModConfig cfg = ModConfig.get();
        // This starts at the same y as render. With all four keybinds present, the first keybind
        // row is at contentTop + 24, the region rows at +128, +146 and +164, and the display
        // toggle at +214, matching render's labels.
        int y = contentTop + 6;

        // Keybinds - show current bindings with a "Change" button that opens MC key config
        y += ROW_H;
        // The ROW_H step above skips the Keybinds header that render draws. Every Change button
        // does the same thing: it opens a class_458 built with owner and the client's field_1690,
        // whichever row it sits on.
        class_304[] keybinds = {
            ChallengehelperClient.openMenuKey,
            ChallengehelperClient.addCheckpointKey,
            ChallengehelperClient.setStartKey,
            ChallengehelperClient.setFinishKey,
        };
        for (class_304 kb : keybinds) {
            // A null binding gets neither a button nor a row, just as in render, so the rows below
            // move up.
            if (kb == null) continue;
            class_4185 btn = class_4185.method_46430(class_2561.method_43470("Change"),
                    b -> class_310.method_1551().method_1507(
                            new class_458(owner, class_310.method_1551().field_1690)))
                    .method_46434(CTRL_X, y, BTN_W, BTN_H).method_46431();
            addWidget.accept(btn);
            widgets.add(btn);
            y += ROW_H;
        }
        y += SECTION_GAP;

        // Region sizes — +/- (3 pairs per row)
        y += ROW_H; // skip section header
        // Each region size gets one row of three -/+ pairs for x, y and z. A decrement is floored
        // at 1, so 1 stays 1, increments have no cap, and every change is saved immediately.
        y = buildSizeRow(addWidget, y, cfg.checkpointRegionSize,
                () -> { cfg.checkpointRegionSize.x = Math.max(1, cfg.checkpointRegionSize.x - 1); cfg.save(); },
                () -> { cfg.checkpointRegionSize.x++; cfg.save(); },
                () -> { cfg.checkpointRegionSize.y = Math.max(1, cfg.checkpointRegionSize.y - 1); cfg.save(); },
                () -> { cfg.checkpointRegionSize.y++; cfg.save(); },
                () -> { cfg.checkpointRegionSize.z = Math.max(1, cfg.checkpointRegionSize.z - 1); cfg.save(); },
                () -> { cfg.checkpointRegionSize.z++; cfg.save(); });

        y = buildSizeRow(addWidget, y, cfg.startRegionSize,
                () -> { cfg.startRegionSize.x = Math.max(1, cfg.startRegionSize.x - 1); cfg.save(); },
                () -> { cfg.startRegionSize.x++; cfg.save(); },
                () -> { cfg.startRegionSize.y = Math.max(1, cfg.startRegionSize.y - 1); cfg.save(); },
                () -> { cfg.startRegionSize.y++; cfg.save(); },
                () -> { cfg.startRegionSize.z = Math.max(1, cfg.startRegionSize.z - 1); cfg.save(); },
                () -> { cfg.startRegionSize.z++; cfg.save(); });

        // The returned y is dropped here, so the FINISH row's ROW_H is added back by hand below.
        buildSizeRow(addWidget, y, cfg.finishRegionSize,
                () -> { cfg.finishRegionSize.x = Math.max(1, cfg.finishRegionSize.x - 1); cfg.save(); },
                () -> { cfg.finishRegionSize.x++; cfg.save(); },
                () -> { cfg.finishRegionSize.y = Math.max(1, cfg.finishRegionSize.y - 1); cfg.save(); },
                () -> { cfg.finishRegionSize.y++; cfg.save(); },
                () -> { cfg.finishRegionSize.z = Math.max(1, cfg.finishRegionSize.z - 1); cfg.save(); },
                () -> { cfg.finishRegionSize.z++; cfg.save(); });

        y += ROW_H + SECTION_GAP; // FINISH row plus section gap
        y += ROW_H; // skip Display section header

        // Solid Panel Backgrounds toggle
        class_4185 spbBtn = class_4185.method_46430(
                class_2561.method_43470(cfg.solidPanelBackgrounds ? "§aON" : "§cOFF"),
                b -> {
                    // The ON/OFF label is chosen only when the button is created, so flipping the
                    // flag does not change the text by itself. The new state is saved and
                    // rebuildParent is called after it.
                    cfg.solidPanelBackgrounds = !cfg.solidPanelBackgrounds;
                    cfg.save();
                    rebuildParent();
                })
                .method_46434(CTRL_X, y, 30, BTN_H).method_46431();
        addWidget.accept(spbBtn);
        widgets.add(spbBtn);
    }

    /**
     * Lays out six buttons from CTRL_X, with GAP between the two buttons of a pair and GAP*3
     * between pairs. The x pair sits at 184 and 204, the y pair at 232 and 252, and the z pair at
     * 280 and 300, ending at 316. Each action is wrapped so rebuildParent runs after the change.
     * Returns the y of the next row.
     */
    private int buildSizeRow(Consumer<class_339> addWidget, int y, ModConfig.RegionSize size,
                              Runnable xDec, Runnable xInc,
                              Runnable yDec, Runnable yInc,
                              Runnable zDec, Runnable zInc) {
        int cx = CTRL_X;
        addBtn(addWidget, "-", cx, y, BTN_SM, () -> { xDec.run(); rebuildParent(); });
        cx += BTN_SM + GAP;
        addBtn(addWidget, "+", cx, y, BTN_SM, () -> { xInc.run(); rebuildParent(); });
        cx += BTN_SM + GAP * 3;
        addBtn(addWidget, "-", cx, y, BTN_SM, () -> { yDec.run(); rebuildParent(); });
        cx += BTN_SM + GAP;
        addBtn(addWidget, "+", cx, y, BTN_SM, () -> { yInc.run(); rebuildParent(); });
        cx += BTN_SM + GAP * 3;
        addBtn(addWidget, "-", cx, y, BTN_SM, () -> { zDec.run(); rebuildParent(); });
        cx += BTN_SM + GAP;
        addBtn(addWidget, "+", cx, y, BTN_SM, () -> { zInc.run(); rebuildParent(); });
        return y + ROW_H;
    }

    /**
     * Creates a BTN_H-high button that runs action, passes it to addWidget and records it in
     * widgets.
     */
    private void addBtn(Consumer<class_339> addWidget, String label, int x, int y, int w,
                         Runnable action) {
        class_4185 btn = class_4185.method_46430(class_2561.method_43470(label), b -> action.run())
                .method_46434(x, y, w, BTN_H).method_46431();
        addWidget.accept(btn);
        widgets.add(btn);
    }

    /**
     * Calls method_25423 on the owner when it is a ChallengeHelperScreen, passing the client and
     * the two sizes read from its method_22683. For any other owner type it does nothing.
     */
    private void rebuildParent() {
        if (owner instanceof ChallengeHelperScreen chs) {
            chs.method_25423(class_310.method_1551(),
                    class_310.method_1551().method_22683().method_4486(),
                    class_310.method_1551().method_22683().method_4502());
        }
    }

    // ── Render ────────────────────────────────────────────────────────────────

    public void render(class_332 ctx, class_327 tr, int screenWidth) {
        // The config is read on every frame, so size labels show changed values at once.
        ModConfig cfg = ModConfig.get();
        int y = contentTop + 6;

        // ── Keybinds header ───────────────────────────────────────────────────
        ctx.method_27535(tr, class_2561.method_43470("Keybinds").method_27694(s -> s.method_30938(true)),
                LEFT_X, y, COLOR_HEADER);
        y += ROW_H;

        class_304[] keybinds = {
            ChallengehelperClient.openMenuKey,
            ChallengehelperClient.addCheckpointKey,
            ChallengehelperClient.setStartKey,
            ChallengehelperClient.setFinishKey,
        };
        String[] labels = {"Open Menu", "Add Checkpoint", "Set START", "Set FINISH"};
        // labels and keybinds are paired by index, so both arrays must keep the same order and
        // length.
        for (int i = 0; i < keybinds.length; i++) {
            class_304 kb = keybinds[i];
            if (kb == null) continue;
            String bound = kb.method_16007().getString();
            // (ROW_H - tr.field_2000) / 2, with integer division, moves the text down by half the
            // row's spare height so it lines up with the button built at the same y.
            ctx.method_27535(tr, class_2561.method_43470(labels[i] + ": §f[" + bound + "]"),
                    LEFT_X, y + (ROW_H - tr.field_2000) / 2, COLOR_LABEL);
            y += ROW_H;
        }
        y += SECTION_GAP;

        // ── Region Sizes header ───────────────────────────────────────────────
        ctx.method_27535(tr, class_2561.method_43470("Quick-Region Sizes").method_27694(s -> s.method_30938(true)),
                LEFT_X, y, COLOR_HEADER);
        y += ROW_H;
        y = drawSizeLabel(ctx, tr, y, "Checkpoint",  cfg.checkpointRegionSize);
        y = drawSizeLabel(ctx, tr, y, "START",       cfg.startRegionSize);
        y = drawSizeLabel(ctx, tr, y, "FINISH",      cfg.finishRegionSize);
        y += SECTION_GAP;

        // ── Display header ────────────────────────────────────────────────────
        ctx.method_27535(tr, class_2561.method_43470("Display").method_27694(s -> s.method_30938(true)),
                LEFT_X, y, COLOR_HEADER);
        y += ROW_H;

        // No ON/OFF text is drawn here; the state shows only on the toggle button at CTRL_X in
        // this row.
        ctx.method_27535(tr, class_2561.method_43470("Solid Panel Backgrounds:"),
                LEFT_X, y + (ROW_H - tr.field_2000) / 2, COLOR_LABEL);
    }

    /**
     * Draws one "Label:  X:..  Y:..  Z:.." line from the live RegionSize, centred in its row, and
     * returns y advanced by ROW_H, the same step buildSizeRow returns.
     */
    private int drawSizeLabel(class_332 ctx, class_327 tr, int y,
                               String label, ModConfig.RegionSize size) {
        String text = label + ":  X:" + size.x + "  Y:" + size.y + "  Z:" + size.z;
        ctx.method_27535(tr, class_2561.method_43470(text),
                LEFT_X, y + (ROW_H - tr.field_2000) / 2, COLOR_LABEL);
        return y + ROW_H;
    }
}

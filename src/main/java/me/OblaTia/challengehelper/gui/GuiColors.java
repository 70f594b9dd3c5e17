package me.OblaTia.challengehelper.gui;

import me.OblaTia.challengehelper.config.ModConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Central colour resolver that respects
 * {@link me.OblaTia.challengehelper.config.ModConfig#solidPanelBackgrounds}.
 *
 * <p>When solid mode is ON panels and backgrounds return more opaque colours;
 * when OFF they return semi-transparent values.
 *
 * <p>Usage: {@code ctx.method_25294(…, GuiColors.cardBg());}
 */
@Environment(EnvType.CLIENT)
public final class GuiColors {

    /**
     * This class is not meant to be instantiated; it only resolves colours.
     */
    private GuiColors() {}

    // ── Transparent values ──────────────────────────────────────────
    private static final int T_ROW_EVEN      = 0x22FFFFFF;
    private static final int T_ROW_ODD       = 0x11FFFFFF;
    private static final int T_ROW_PINNED    = 0x33FFD700;
    private static final int T_ROW_ACTIVE    = 0x2200FF44;
    /**
     * With full transparency the backdrop would draw nothing, which matches shouldDrawBackdrop
     * returning false in this mode.
     */
    private static final int T_CONTENT_BG    = 0x00000000; // fully transparent
    private static final int T_CARD_BG       = 0xCC111111;
    private static final int T_CARD_BDR      = 0xFF333333;
    private static final int T_PANEL_BG      = 0xDD1A1A1A;

    // ── Solid (more opaque) values ──────────────────────────────────
    private static final int S_ROW_EVEN      = 0xDD1A1A1A;
    private static final int S_ROW_ODD       = 0xDD222222;
    private static final int S_ROW_PINNED    = 0xDD2A2200;
    private static final int S_ROW_ACTIVE    = 0xDD1A2A1A;
    private static final int S_CONTENT_BG    = 0xCC0E0E0E;
    private static final int S_CARD_BG       = 0xF0111111;
    private static final int S_CARD_BDR      = 0xFF444444;
    private static final int S_PANEL_BG      = 0xF01A1A1A;

    /**
     * The setting is read on every call, so a config change takes effect on the next frame without
     * a restart.
     */
    private static boolean isSolid() {
        return ModConfig.get().solidPanelBackgrounds;
    }

    // ── Public accessors ────────────────────────────────────────────

    public static int rowEven()    { return isSolid() ? S_ROW_EVEN   : T_ROW_EVEN;   }
    public static int rowOdd()     { return isSolid() ? S_ROW_ODD    : T_ROW_ODD;    }
    public static int rowPinned()  { return isSolid() ? S_ROW_PINNED : T_ROW_PINNED; }
    public static int rowActive()  { return isSolid() ? S_ROW_ACTIVE : T_ROW_ACTIVE; }
    public static int contentBg()  { return isSolid() ? S_CONTENT_BG : T_CONTENT_BG; }
    public static int cardBg()     { return isSolid() ? S_CARD_BG    : T_CARD_BG;    }
    public static int cardBorder() { return isSolid() ? S_CARD_BDR   : T_CARD_BDR;   }
    public static int panelBg()    { return isSolid() ? S_PANEL_BG   : T_PANEL_BG;   }

    /**
     * Whether the full-screen backdrop should be drawn; true only in solid mode.
     */
    public static boolean shouldDrawBackdrop() {
        return isSolid();
    }
}

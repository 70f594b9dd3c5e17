package me.OblaTia.challengehelper.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Base for the mod's screens that replaces the default background rendering
 * so no blur is applied.
 */
@Environment(EnvType.CLIENT)
public abstract class NoBlurScreen extends class_437 {

    protected NoBlurScreen(class_2561 title) {
        super(title);
    }

    /**
     * Replaces the default background, which would blur the world, with the plain overlay alone;
     * the screens here call this at the start of rendering.
     */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Skip the blur; draw only the plain overlay.
        method_57735(context);
    }
}

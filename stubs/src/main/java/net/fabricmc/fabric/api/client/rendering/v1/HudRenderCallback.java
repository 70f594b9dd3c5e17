// Stand-in for Fabric API's HudRenderCallback, written for this mod's build: called by the host each
// time the HUD is drawn.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;
import net.minecraft.class_9779;

@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = new Event<>(listeners -> (ctx, tickCounter) -> {
        for (HudRenderCallback listener : List.copyOf(listeners)) listener.onHudRender(ctx, tickCounter);
    });

    void onHudRender(class_332 ctx, class_9779 tickCounter);
}

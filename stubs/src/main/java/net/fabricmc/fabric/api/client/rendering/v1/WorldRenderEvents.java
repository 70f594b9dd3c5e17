// Stand-in for Fabric API's WorldRenderEvents, written for this mod's build: LAST, called by the
// host after the world is drawn.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    public static final Event<Last> LAST = new Event<>(listeners -> context -> {
        for (Last listener : List.copyOf(listeners)) listener.onLast(context);
    });

    @FunctionalInterface
    public interface Last {
        void onLast(WorldRenderContext context);
    }
}

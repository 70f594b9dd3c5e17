// Stand-in for Fabric API's ClientTickEvents, written for this mod's build: END_CLIENT_TICK, fired by
// the host at the end of each client tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientTickEvents {
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(listeners -> client -> {
        for (EndTick listener : List.copyOf(listeners)) listener.onEndTick(client);
    });

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(class_310 client);
    }
}

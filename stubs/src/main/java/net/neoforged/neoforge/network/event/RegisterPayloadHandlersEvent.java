// Stand-in of NeoForge's RegisterPayloadHandlersEvent (host stand-in, not the real loader).
package net.neoforged.neoforge.network.event;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    private final Map<Identifier, PayloadRegistrar.Registration<?>> sink;

    public RegisterPayloadHandlersEvent(Map<Identifier, PayloadRegistrar.Registration<?>> sink) {
        this.sink = sink;
    }

    /**
     * This stub ignores version, unlike NeoForge, whose registrar keeps it for its channels.
     */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(sink);
    }
}

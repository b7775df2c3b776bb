// Stand-in of NeoForge's RegisterKeyMappingsEvent (host stand-in, not the real loader).
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> sink;

    public RegisterKeyMappingsEvent(List<KeyMapping> sink) {
        this.sink = sink;
    }

    public void register(KeyMapping mapping) {
        sink.add(mapping);
    }
}

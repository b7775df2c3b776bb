// Stand-in of NeoForge's NetworkPayloadSetup (host stand-in, not the real loader).
package net.neoforged.neoforge.network.registration;

import java.util.Set;

import net.minecraft.network.ConnectionProtocol;
import net.minecraft.resources.Identifier;

public record NetworkPayloadSetup(Set<Identifier> channels) {
    /** Null unless both sides registered the channel. */
    public NetworkChannel getChannel(ConnectionProtocol protocol, Identifier id) {
        return channels.contains(id) ? new NetworkChannel(id) : null;
    }

    public record NetworkChannel(Identifier id) {}
}

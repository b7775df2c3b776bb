// Stand-in of Minecraft's Connection (host stand-in, not the real game): remembers the payload channels
// that both sides registered.
package net.minecraft.network;

import java.util.Set;

import net.minecraft.resources.Identifier;

public final class Connection {
    private final Set<Identifier> channels;

    public Connection(Set<Identifier> channels) {
        this.channels = Set.copyOf(channels);
    }

    public Set<Identifier> channels() {
        return channels;
    }
}

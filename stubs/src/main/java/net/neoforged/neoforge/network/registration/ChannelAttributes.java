// Stand-in of NeoForge's ChannelAttributes (host stand-in, not the real loader).
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.Connection;

public final class ChannelAttributes {
    private ChannelAttributes() {}

    public static NetworkPayloadSetup getPayloadSetup(Connection connection) {
        return new NetworkPayloadSetup(connection.channels());
    }
}

// Stand-in of NeoForge's ClientPacketDistributor (host stand-in, not the real loader).
package net.neoforged.neoforge.client.network;

import host.Host;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload) {
        Host.current().sendToServer(payload);
    }
}

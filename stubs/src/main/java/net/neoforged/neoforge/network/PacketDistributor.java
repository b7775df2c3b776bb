// Stand-in of NeoForge's PacketDistributor (host stand-in, not the real loader).
package net.neoforged.neoforge.network;

import host.Host;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Host.current().sendToPlayer(player, payload);
    }
}

// Stand-in of NeoForge's IPayloadContext (host stand-in, not the real loader).
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The player who sent the payload on the server, the receiving player on the client. */
    Player player();
}

// Stand-in of Minecraft's ServerPlayer (host stand-in, not the real game): a player with its permissions.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Player;

public final class ServerPlayer extends Player {
    private final PermissionSet permissions;

    public ServerPlayer(ServerLevel level, PermissionSet permissions) {
        super(level);
        this.permissions = permissions;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public PermissionSet permissions() {
        return permissions;
    }

    /**
     * Unlike the game's source, this one carries no position, name or entity.
     */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(permissions, level(), false);
    }
}

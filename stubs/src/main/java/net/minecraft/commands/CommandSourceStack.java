// Stand-in of Minecraft's CommandSourceStack (host stand-in, not the real game).
package net.minecraft.commands;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.PermissionSet;

public record CommandSourceStack(PermissionSet permissions, ServerLevel level, boolean silent) {
    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(permissions, level, true);
    }
}

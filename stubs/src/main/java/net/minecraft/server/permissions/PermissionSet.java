// Stand-in of Minecraft's PermissionSet (host stand-in, not the real game).
package net.minecraft.server.permissions;

import java.util.Set;

@FunctionalInterface
public interface PermissionSet {
    boolean hasPermission(Permission permission);

    static PermissionSet of(Permission... permissions) {
        return Set.of(permissions)::contains;
    }
}

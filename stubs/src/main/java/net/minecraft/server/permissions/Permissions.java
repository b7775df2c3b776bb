// Stand-in of Minecraft's Permissions (host stand-in, not the real game).
package net.minecraft.server.permissions;

public final class Permissions {
    /** What an operator has: game master commands such as /gamerule. */
    public static final Permission COMMANDS_GAMEMASTER = new Permission("commands_gamemaster");

    private Permissions() {}
}

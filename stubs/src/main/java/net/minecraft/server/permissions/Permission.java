// Stand-in of Minecraft's Permission (host stand-in, not the real game).
package net.minecraft.server.permissions;

public record Permission(String name) {}

// Stand-in of Minecraft's ConnectionProtocol (host stand-in, not the real game).
package net.minecraft.network;

public enum ConnectionProtocol { PLAY }

// Stand-in of Minecraft's MouseButtonEvent (host stand-in, not the real game).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {}

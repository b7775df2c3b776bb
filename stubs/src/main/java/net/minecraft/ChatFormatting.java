// Stand-in of Minecraft's ChatFormatting (host stand-in, not the real game): colours the text dump ignores.
package net.minecraft;

public enum ChatFormatting { GRAY, GREEN, RED, GOLD, YELLOW }

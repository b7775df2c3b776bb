// Stand-in of Minecraft's Font (host stand-in, not the real game): every character is 6 pixels wide.
package net.minecraft.client.gui;

public final class Font {
    public static final int CHAR_WIDTH = 6;

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / CHAR_WIDTH)));
    }
}

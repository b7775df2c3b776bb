// Stand-in of Minecraft's GuiGraphics (host stand-in, not the real game): instead of pixels, a frame is a
// text dump of each string drawn with its position and each widget with its label and active state.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class GuiGraphics {
    private final List<String> lines = new ArrayList<>();
    private final List<Widget> widgets = new ArrayList<>();
    private final List<Text> texts = new ArrayList<>();
    private boolean blurred;

    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (color >>> 24 == 0) return;
        texts.add(new Text(text, x, y));
        lines.add("text \"" + text + "\" at " + x + "," + y);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /** Blurs what lies behind the screen; as in the game, only once per frame. */
    public void blurBeforeThisStratum() {
        if (blurred) throw new IllegalStateException("Can only blur once per frame");
        blurred = true;
    }

    /** Host: a widget as the player sees it. */
    public void widget(String kind, String label, int x, int y, int width, int height, boolean active) {
        widgets.add(new Widget(label, x, y, width, height, active));
        lines.add(kind + " \"" + label + "\" at " + x + "," + y + " size " + width + "x" + height + (active ? "" : " (inactive)"));
    }

    public List<Widget> widgets() {
        return widgets;
    }

    public List<Text> texts() {
        return texts;
    }

    public String dump() {
        return String.join("\n", lines);
    }

    public record Text(String text, int x, int y) {}

    public record Widget(String label, int x, int y, int width, int height, boolean active) {}
}

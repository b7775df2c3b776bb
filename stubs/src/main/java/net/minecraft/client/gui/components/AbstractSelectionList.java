// Stand-in of Minecraft's AbstractSelectionList (host stand-in, not the real game): rows laid out from the
// list's top under its scroll amount; only visible rows render, and a click goes to the row under it.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Only entries are drawn here; the game's selection list also renders its background, separators
 * and a scroll bar when the rows overflow.
 */
public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractWidget {
    private static final int TOP_PADDING = 4;
    protected final Minecraft minecraft;
    protected final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private double scrollAmount;

    protected AbstractSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    protected int addEntry(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    protected void clearEntries() {
        children.clear();
    }

    public double scrollAmount() {
        return scrollAmount;
    }

    public void setScrollAmount(double amount) {
        scrollAmount = Math.max(0, Math.min(amount, maxScrollAmount()));
    }

    public int maxScrollAmount() {
        return Math.max(0, children.size() * itemHeight + TOP_PADDING * 2 - height);
    }

    public int getRowWidth() {
        return 220;
    }

    protected int scrollBarX() {
        return getRight() - 6;
    }

    private int rowLeft() {
        return getX() + width / 2 - getRowWidth() / 2;
    }

    private int rowTop(int index) {
        return getY() + TOP_PADDING - (int) scrollAmount + index * itemHeight;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (int i = 0; i < children.size(); i++) {
            int top = rowTop(i);
            if (top + itemHeight <= getY() || top >= getBottom()) continue;
            E entry = children.get(i);
            entry.setBounds(rowLeft(), top, getRowWidth(), itemHeight);
            boolean hovered = mouseX >= rowLeft() && mouseX < rowLeft() + getRowWidth() && mouseY >= top && mouseY < top + itemHeight;
            entry.renderContent(graphics, mouseX, mouseY, hovered, partialTick);
        }
    }

    /**
     * A click here only passes to the row under it; the game's list also focuses that entry and
     * can start a scroll-bar drag.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!isMouseOver(event.x(), event.y()) || event.x() < rowLeft() || event.x() >= rowLeft() + getRowWidth()) return false;
        int index = (int) Math.floor((event.y() - getY() - TOP_PADDING + scrollAmount) / itemHeight);
        return index >= 0 && index < children.size() && children.get(index).mouseClicked(event, doubleClick);
    }

    /** A wheel step moves half a row. */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!isMouseOver(mouseX, mouseY)) return false;
        setScrollAmount(scrollAmount - scrollY * itemHeight / 2.0);
        return true;
    }

    public abstract static class Entry<E extends Entry<E>> {
        private int x;
        private int y;
        private int width;
        private int height;

        void setBounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public abstract void renderContent(GuiGraphics graphics, int mouseX, int mouseY, boolean hovered, float partialTick);

        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            return false;
        }
    }
}

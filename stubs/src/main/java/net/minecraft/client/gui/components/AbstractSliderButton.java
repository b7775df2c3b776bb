// Stand-in of Minecraft's AbstractSliderButton (host stand-in, not the real game): a click sets the value from
// the click's x across the slider.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    /**
     * Only a click moves the value here; the game's slider also follows mouse drags and arrow
     * keys.
     */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        double next = Math.max(0.0, Math.min(1.0, (event.x() - (getX() + 4)) / (double) (width - 8)));
        double previous = value;
        value = next;
        if (previous != next) applyValue();
        updateMessage();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.widget("slider", getMessage().getString(), getX(), getY(), width, height, active);
    }
}

// Stand-in of Minecraft's EditBox (host stand-in, not the real game): typed text passes the filter and max
// length, and each change reaches the responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = text -> true;
    private Consumer<String> responder;
    private Component hint = Component.empty();

    public EditBox(Font font, int x, int y, int width, int height, Component narration) {
        super(x, y, width, height, narration);
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) change(value.substring(0, maxLength));
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        if (filter.test(text)) change(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    /** Typing: the text goes at the end, cut to the room left, and only when the result passes the filter. */
    public void insertText(String text) {
        String next = value + text.substring(0, Math.min(text.length(), Math.max(0, maxLength - value.length())));
        if (filter.test(next)) change(next);
    }

    /** Backspace: removes the last character when the result passes the filter. */
    public void deleteLast() {
        if (!value.isEmpty() && filter.test(value.substring(0, value.length() - 1))) change(value.substring(0, value.length() - 1));
    }

    private void change(String next) {
        value = next;
        if (responder != null) responder.accept(next);
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        setFocused(true);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        String shown = value.isEmpty() ? "hint: " + hint.getString() : value;
        graphics.widget(isFocused() ? "editbox (focused)" : "editbox", shown, getX(), getY(), width, height, active);
    }
}

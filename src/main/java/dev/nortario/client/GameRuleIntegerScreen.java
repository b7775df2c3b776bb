/*
 * Edits one integer gamerule through a text box that only accepts an optional minus sign and
 * digits. The Save button is enabled only while the text parses as an int, and Cancel simply
 * returns. Saving sends the rule id and the raw text through the network class and goes back to
 * the parent without waiting for a reply; the world checks the allowed range.
 */
package dev.nortario.client;

import dev.nortario.network.GameRuleNetwork;
import dev.nortario.network.GameRuleSnapshot;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/* Text editor for a single integer gamerule value. */
public final class GameRuleIntegerScreen extends Screen {
    private final Screen parent;
    private final GameRuleSnapshot.RuleData rule;

    private EditBox valueBox;
    private Button saveButton;

    public GameRuleIntegerScreen(Screen parent, GameRuleSnapshot.RuleData rule) {
        super(Component.literal("Edit Game Rule"));
        this.parent = parent;
        this.rule = rule;
    }

    @Override
    protected void init() {
        int width = Math.min(300, this.width - 40);
        int left = this.width / 2 - width / 2;
        valueBox = addRenderableWidget(new EditBox(font, left, 82, width, 20, Component.literal("Integer value")));
        valueBox.setMaxLength(12);
        valueBox.setValue(rule.value());
        // Partial input such as empty text or a lone minus sign passes the filter so that negative
        // numbers can be typed; Save stays disabled for those values.
        valueBox.setFilter(value -> value.isEmpty() || value.equals("-") || value.matches("-?[0-9]+"));
        valueBox.setResponder(value -> updateSaveState());
        setInitialFocus(valueBox);

        saveButton = addRenderableWidget(Button.builder(Component.literal("Save"), button -> save())
                .bounds(this.width / 2 - 102, 118, 100, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> onClose())
                .bounds(this.width / 2 + 2, 118, 100, 20).build());
        // Sets the enabled state for the prefilled value, because the responder was attached after
        // setValue and only fires on later edits.
        updateSaveState();
    }

    private void updateSaveState() {
        if (saveButton == null) return;
        try {
            // Digit strings that overflow an int, such as 99999999999, also fail here and disable
            // Save, even though the filter and the 12-character limit let them in.
            Integer.parseInt(valueBox.getValue());
            saveButton.active = true;
        } catch (NumberFormatException ignored) {
            saveButton.active = false;
        }
    }

    private void save() {
        // Prevents sending text that does not parse.
        if (!saveButton.active) return;
        GameRuleNetwork.setRule(rule.id(), valueBox.getValue());
        minecraft.setScreen(parent);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, Component.translatable(rule.descriptionId()), width / 2, 30, 0xFFFFFFFF);
        graphics.drawCenteredString(font, rule.id(), width / 2, 48, 0xFFA0A0A0);
        graphics.drawCenteredString(font,
                font.plainSubstrByWidth("Enter a whole number. The world validates the allowed range.", width - 16),
                width / 2, 64, 0xFFAAAAAA);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}

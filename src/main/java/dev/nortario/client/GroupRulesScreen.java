/*
 * Shows a searchable list of entity categories and mods, each of which can be blocked or unblocked
 * by toggling its key in one of two config lists. `init` builds one rule per category except ALL
 * and one per catalog mod except "*", then creates the search box and list. Every search edit
 * calls `refresh`, which filters the rules by their combined search text and rebuilds the list
 * entries. Each entry reads its blocked state from config on every render, so a toggle shows up on
 * the next frame without rebuilding anything. Done returns to the parent screen.
 */
package dev.nortario.client;

import dev.nortario.config.MobControlConfig;
import dev.nortario.rules.EntityCatalog;
import dev.nortario.rules.EntityCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class GroupRulesScreen extends Screen {
    private final Screen parent;
    private final List<EntityCatalog.EntityInfo> entities;
    private List<GroupRule> rules = List.of();
    private GroupList list;
    private EditBox search;
    private boolean narrowLayout;

    public GroupRulesScreen(Screen parent, List<EntityCatalog.EntityInfo> entities) {
        super(Component.literal("Category and Mod Rules"));
        this.parent = parent;
        this.entities = entities;
    }

    @Override
    protected void init() {
        // The side margin is at least 12 or a tenth of the width; e.g. a width of 400 gives margin
        // 40 and a content width of 320, which is under 500, so the narrow layout is used.
        int margin = Math.max(12, this.width / 10);
        this.narrowLayout = this.width - margin * 2 < 500;
        List<GroupRule> result = new ArrayList<>();
        for (EntityCategory category : EntityCategory.values()) {
            if (category != EntityCategory.ALL) {
                result.add(new GroupRule(category.key(), category.label(), "Category", MobControlConfig.BLOCKED_CATEGORIES));
            }
        }
        // The "*" entry is skipped, and the "minecraft" namespace is labelled as Minecraft rather
        // than as a mod.
        EntityCatalog.mods(this.entities).forEach((modId, modName) -> {
            if (!modId.equals("*")) {
                result.add(new GroupRule(modId, modName, modId.equals("minecraft") ? "Minecraft" : "Mod", MobControlConfig.BLOCKED_MODS));
            }
        });
        // The rules are rebuilt from scratch each time `init` runs, so a resize also picks up the
        // current categories and mods.
        this.rules = List.copyOf(result);
        this.search = this.addRenderableWidget(new EditBox(this.font, margin, 43, this.width - margin * 2, 20, Component.literal("Search categories and mods")));
        this.search.setHint(Component.literal("Search category, mod name, or namespace"));
        this.search.setResponder(ignored -> this.refresh());
        // The list spans from y 70 down to 45 pixels above the screen bottom, with rows 36 pixels
        // tall.
        this.list = this.addRenderableWidget(new GroupList(this.minecraft, this.width - margin * 2, this.height - 115, 70, this.height - 45, 36));
        this.list.setX(margin);
        this.addRenderableWidget(Button.builder(Component.literal("Done"), button -> this.onClose()).bounds(this.width / 2 - 70, this.height - 28, 140, 20).build());
        this.refresh();
    }

    private void refresh() {
        // Returns early while the list does not exist yet, since the search box is created before
        // it.
        if (this.list == null) return;
        String query = this.search.getValue().trim().toLowerCase(Locale.ROOT);
        // A blank query keeps every rule; otherwise it is a substring match over key, label and
        // type, so "mod" matches every row of type Mod.
        this.list.replace(this.rules.stream().filter(rule -> query.isBlank() || rule.searchText().contains(query)).toList());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 10, 0xFFFFFFFF);
        String info = this.narrowLayout
                ? "Use the box or end button to block a group."
                : "Click the front box or the button. An explicit mob Allow overrides a blocked group.";
        graphics.drawCenteredString(this.font, this.font.plainSubstrByWidth(info, this.width - 16), this.width / 2, 25, 0xFFA0A0A0);
    }

    @Override
    public void onClose() { this.minecraft.setScreen(this.parent); }

    private record GroupRule(String key, String label, String type,
                      ModConfigSpec.ConfigValue<List<? extends String>> configValue) {
        /**
         * The key is lowercased before the lookup in the config list.
         */
        boolean blocked() { return MobControlConfig.values(this.configValue).contains(this.key.toLowerCase(Locale.ROOT)); }
        String searchText() { return (this.key + " " + this.label + " " + this.type).toLowerCase(Locale.ROOT); }
        void toggle() { MobControlConfig.toggleListValue(this.configValue, this.key); }
    }

    private final class GroupList extends ObjectSelectionList<GroupEntry> {
        private GroupList(Minecraft minecraft, int width, int height, int y, int bottom, int itemHeight) {
            super(minecraft, width, bottom - y, y, itemHeight);
        }
        void replace(List<GroupRule> replacement) {
            double previous = this.scrollAmount();
            this.clearEntries();
            replacement.forEach(rule -> this.addEntry(new GroupEntry(rule)));
            // Scroll position is kept across filtering but clamped, because a shorter result list
            // has a smaller maximum scroll.
            this.setScrollAmount(Math.min(previous, this.maxScrollAmount()));
        }
        /**
         * Rows are at least 160 wide, otherwise 18 narrower than the list, leaving room for the
         * scroll bar drawn 6 pixels inside the right edge.
         */
        @Override public int getRowWidth() { return Math.max(160, this.width - 18); }
        @Override protected int scrollBarX() { return this.getRight() - 6; }
    }

    private final class GroupEntry extends ObjectSelectionList.Entry<GroupEntry> {
        private final GroupRule rule;
        private final Button toggleButton;
        private int rowLeft;
        private int rowTop;

        private GroupEntry(GroupRule rule) {
            this.rule = rule;
            // This width must match the one used to place the button in `renderContent`.
            int buttonWidth = GroupRulesScreen.this.narrowLayout ? 76 : 100;
            this.toggleButton = Button.builder(Component.empty(), button -> rule.toggle()).bounds(0, 0, buttonWidth, 20).build();
        }

        @Override
        public void renderContent(GuiGraphics graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int top = this.getY(), left = this.getX(), width = this.getWidth(), height = this.getHeight();
            // The row position is saved here because `mouseClicked` receives only the mouse event
            // and needs it to hit-test the check box.
            this.rowLeft = left; this.rowTop = top;
            boolean blocked = this.rule.blocked();
            // The fill stops 2 pixels short of the row height, leaving a gap between rows; blocked
            // rows are red-tinted whatever the hover state.
            graphics.fill(left, top, left + width, top + height - 2, blocked ? 0x554A2525 : hovered ? 0x553A3A3A : 0x33202020);
            // Outer 18-pixel square of the front check box, with a 14-pixel inner square drawn
            // over it.
            graphics.fill(left + 7, top + 8, left + 25, top + 26, blocked ? 0xFF8B3030 : 0xFF5A5A5A);
            graphics.fill(left + 9, top + 10, left + 23, top + 24, blocked ? 0xFF6C2020 : 0xFF202020);
            if (blocked) graphics.drawCenteredString(GroupRulesScreen.this.font, "X", left + 16, top + 13, 0xFFFFFFFF);
            // Right-aligned with a 7-pixel inset; e.g. wide layout, left 85 and width 666 give x
            // 85 + 666 - 100 - 7 = 644.
            int buttonX = left + width - (GroupRulesScreen.this.narrowLayout ? 76 : 100) - 7;
            this.toggleButton.setX(buttonX);
            this.toggleButton.setY(top + 7);
            this.toggleButton.setMessage(Component.literal(blocked ? "BLOCKED" : "Default").withStyle(blocked ? ChatFormatting.RED : ChatFormatting.GRAY));
            this.toggleButton.render(graphics, mouseX, mouseY, partialTick);
            // Text starts at left + 33, so this leaves a 7-pixel gap before the button; with the
            // example above, 644 - 85 - 40 = 519, and it never drops below 30.
            int labelWidth = Math.max(30, buttonX - left - 40);
            graphics.drawString(GroupRulesScreen.this.font, GroupRulesScreen.this.font.plainSubstrByWidth(this.rule.label(), labelWidth), left + 33, top + 5, 0xFFFFFFFF, false);
            graphics.drawString(GroupRulesScreen.this.font, GroupRulesScreen.this.font.plainSubstrByWidth(this.rule.type() + " - " + this.rule.key(), labelWidth), left + 33, top + 20, 0xFF8E8E8E, false);
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent mouse, boolean isDoubleClick) {
            double x = mouse.x(), y = mouse.y();
            // Only the left button counts, and only within the first 34 pixels of the saved row
            // top.
            if (mouse.button() != 0 || y < this.rowTop || y >= this.rowTop + 34) return false;
            // Clicking the check box at the front of the row toggles the rule as well
            if (x >= this.rowLeft + 4 && x <= this.rowLeft + 29 && y >= this.rowTop + 5 && y <= this.rowTop + 30) {
                this.rule.toggle();
                return true;
            }
            // The button does its own bounds check against the position set during the last
            // render.
            return this.toggleButton.mouseClicked(mouse, isDoubleClick);
        }

        @Override
        public Component getNarration() {
            // Narration gives the label and the current state read from config.
            return Component.literal(this.rule.label() + ", " + (this.rule.blocked() ? "blocked" : "default"));
        }
    }
}

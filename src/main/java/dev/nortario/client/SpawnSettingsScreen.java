/*
 * Shows the spawn-source and safety switches from MobControlConfig as a scrolling list of rows,
 * with a Done button that returns to the previous screen. init rebuilds the list from options()
 * each time it runs, so layout follows the current screen size. Each row holds the config
 * BooleanValue itself and reads it on every frame, so the ON/OFF box always shows the stored
 * value. A left click on a row flips that value through MobControlConfig.setBoolean, which
 * refreshes the caches and saves.
 */
package dev.nortario.client;

import dev.nortario.config.MobControlConfig;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class SpawnSettingsScreen extends Screen {
    private final Screen parent;
    private OptionList list;

    public SpawnSettingsScreen(Screen parent) {
        super(Component.literal("Spawn Sources & Safety"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Side margin is a tenth of the width but never under 12 pixels; a 400-wide screen gets 40
        // on each side and a 320-wide list.
        int margin = Math.max(12, this.width / 10);
        // The OptionList constructor takes its height from y1 - y0, so the list runs from y 38 to
        // height - 43 with 40-pixel rows; the click test in OptionEntry assumes that row height.
        this.list = addRenderableWidget(new OptionList(this.minecraft, this.width - margin * 2, this.height - 82, 38, this.height - 43, 40));
        // The constructor takes no x position, so the list is moved right by the margin after it
        // is built.
        this.list.setX(margin);
        // Rows appear in the order options() returns them.
        options().forEach(list::add);
        // Centred 140-pixel Done button in the bottom strip left below the list.
        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose())
                .bounds(this.width / 2 - 70, this.height - 27, 140, 20).build());
    }

    /**
     * Display name, one-line hint and the config entry each row toggles; the list is rebuilt on
     * every init call.
     */
    private List<Option> options() {
        return List.of(
                new Option("Block all detectable baby mobs", "Individual baby Allow rules override this baby-only setting.", MobControlConfig.BLOCK_ALL_BABIES),
                new Option("Natural and world generation", "Natural, patrol, chunk-generation and structure spawns.", MobControlConfig.BLOCK_NATURAL),
                new Option("Mob spawners", "Vanilla and compatible modded spawners.", MobControlConfig.BLOCK_SPAWNERS),
                new Option("Breeding and jockeys", "Breeding plus passenger/jockey creation.", MobControlConfig.BLOCK_BREEDING),
                new Option("Events and triggered spawns", "Raids, events, triggered and mob-summoned creation.", MobControlConfig.BLOCK_EVENTS),
                new Option("Conversions and reinforcements", "Zombie conversions, reinforcements and similar mechanics.", MobControlConfig.BLOCK_CONVERSIONS),
                new Option("Buckets and dispensers", "Entities released from buckets or dispensers.", MobControlConfig.BLOCK_BUCKETS),
                new Option("Spawn eggs", "Off by default so blocked mobs remain easy to test.", MobControlConfig.BLOCK_SPAWN_EGGS),
                new Option("Commands", "Affects /summon and compatible command-created mobs.", MobControlConfig.BLOCK_COMMANDS),
                new Option("Unknown and direct mod spawns", "Compatibility fallback for mods that add entities without normal mob finalization.", MobControlConfig.BLOCK_OTHER_SOURCES),
                new Option("Remove blocked entities loaded from disk", "Riskier: stops existing blocked entities when their chunk loads.", MobControlConfig.REMOVE_EXISTING),
                new Option("Protect named existing entities", "Only relevant when loaded-entity removal is enabled.", MobControlConfig.PROTECT_NAMED),
                new Option("Protect tamed existing entities", "Protects vanilla/Forge tameable mobs owned by players.", MobControlConfig.PROTECT_TAMED),
                new Option("Debug logging", "Logs each blocked entity; useful for diagnosing mod compatibility.", MobControlConfig.DEBUG_LOGGING));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float deltaTicks) {
        // The game draws the background first; the text goes after the widgets so it stays on top.
        super.render(graphics, mouseX, mouseY, deltaTicks);
        // Title at y 9 and the subtitle at y 23 both sit in the 38-pixel band above the list; the
        // subtitle is cut to width - 16 so it cannot run past the edges.
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 9, 0xFFFFFFFF);
        graphics.drawCenteredString(this.font,
                this.font.plainSubstrByWidth("These decide which spawn sources selected rules are allowed to block.", this.width - 16),
                this.width / 2, 23, 0xFFA0A0A0);
    }

    @Override
    public void onClose() {
        // Goes back to whatever screen opened this one rather than closing the GUI.
        this.minecraft.setScreen(parent);
    }

    /**
     * toggle reads the current value and stores its negation, so repeated clicks alternate;
     * setBoolean also saves the file.
     */
    private record Option(String name, String description, ModConfigSpec.BooleanValue value) {
        void toggle() { MobControlConfig.setBoolean(value, !value.get()); }
    }

    private final class OptionList extends ObjectSelectionList<OptionEntry> {
        private OptionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
            super(minecraft, width, y1 - y0, y0, itemHeight);
        }

        void add(Option option) { addEntry(new OptionEntry(option)); }

        @Override
        public int getRowWidth() { return Math.max(160, this.width - 18); }

        @Override
        protected int scrollBarX() { return getRight() - 6; }
    }

    private final class OptionEntry extends ObjectSelectionList.Entry<OptionEntry> {
        private final Option option;
        /**
         * Bounds from the last renderContent call; mouseClicked tests against these, so clicks
         * only line up with a row once it has been drawn.
         */
        private int rowLeft;
        private int rowTop;
        private int rowWidth;

        private OptionEntry(Option option) { this.option = option; }

        @Override
        public void renderContent(GuiGraphics graphics, int mouseX, int mouseY, boolean hovered, float deltaTicks) {
            int y = getY();
            int x = getX();
            int width = getWidth();
            int height = getHeight();
            rowLeft = x;
            rowTop = y;
            rowWidth = width;
            // The background stops 2 pixels short of the row height, leaving a gap between rows;
            // hovered rows are drawn lighter.
            graphics.fill(x, y, x + width, y + height - 2, hovered ? 0x553A3A3A : 0x33202020);
            // Text leaves 82 pixels on the right for the ON/OFF box, with a floor of 30; a
            // 300-wide row allows 218 pixels of text.
            int textWidth = Math.max(30, width - 82);
            graphics.drawString(font, font.plainSubstrByWidth(option.name(), textWidth), x + 6, y + 6, 0xFFFFFFFF, false);
            graphics.drawString(font, font.plainSubstrByWidth(option.description(), textWidth), x + 6, y + 22, 0xFF8E8E8E, false);
            // Box from width - 64 to width - 7 (57 pixels), green when the value is on and grey
            // when off.
            graphics.fill(x + width - 64, y + 9, x + width - 7, y + 29, option.value().get() ? 0xFF246A35 : 0xFF454545);
            // Centre x of width - 35 is about the middle of the box drawn above.
            graphics.drawCenteredString(font, option.value().get() ? "ON" : "OFF", x + width - 35, y + 15, 0xFFFFFFFF);
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            double mouseX = event.x();
            double mouseY = event.y();
            // Left button only, and only within the 38 pixels actually filled in the 40-pixel row,
            // so the gap between rows does not toggle anything.
            if (event.button() == 0 && mouseX >= rowLeft && mouseX <= rowLeft + rowWidth
                    && mouseY >= rowTop && mouseY < rowTop + 38) {
                option.toggle();
                return true;
            }
            return false;
        }

        /**
         * Spoken text gives the option name followed by its current on/off state.
         */
        @Override public Component getNarration() { return Component.literal(option.name() + ", " + (option.value().get() ? "on" : "off")); }
    }
}

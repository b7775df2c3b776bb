/*
 * Shows one entity type's spawn chance and its loaded-dimension cap as two sliders, and writes
 * each slider change straight to the config. A reset button and a Done button return the player to
 * the parent screen. The sliders are seeded from the config in init, so rebuilding the screen
 * reflects the stored values. The cap slider only reaches 500, so a larger stored cap is shown at
 * 500 and is only overwritten if the slider is moved.
 */
package dev.nortario.client;

import dev.nortario.config.MobControlConfig;
import dev.nortario.rules.EntityCatalog;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/* Per-entity tuning page; slider changes are written to the config immediately. */
public final class EntityTuningScreen extends Screen {
    /**
     * Upper end of the cap slider; a slider position of 1.0 maps to this cap.
     */
    private static final int MAX_SIMPLE_CAP = 500;

    private final Screen parent;
    private final EntityCatalog.EntityInfo info;

    public EntityTuningScreen(Screen parent, EntityCatalog.EntityInfo info) {
        super(Component.literal("Spawn Tuning"));
        this.parent = parent;
        this.info = info;
    }

    @Override
    protected void init() {
        // Widgets span at most 420 pixels and keep a 14-pixel margin on each side in narrow
        // windows.
        int width = Math.min(420, this.width - 28);
        int left = this.width / 2 - width / 2;
        String id = info.id().toString();
        int chance = MobControlConfig.spawnChance(id);
        int cap = MobControlConfig.mobCap(id);

        addRenderableWidget(new ChanceSlider(left, 76, width, 20, chance));
        addRenderableWidget(new CapSlider(left, 112, width, 20, cap));
        addRenderableWidget(Button.builder(Component.literal("Reset this entity's tuning"), button -> {
            MobControlConfig.setSpawnChance(id, 100);
            MobControlConfig.setMobCap(id, -1);
            // Opens a fresh copy of this screen so the sliders are rebuilt from the reset values;
            // the parent is passed on, so Done still returns there.
            minecraft.setScreen(new EntityTuningScreen(parent, info));
        }).bounds(left, 151, width, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose())
                .bounds(this.width / 2 - 70, this.height - 29, 140, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        drawCenteredClipped(graphics, info.name(), 13, 0xFFFFFFFF);
        drawCenteredClipped(graphics, info.id() + " - " + info.modName(), 29, 0xFFA0A0A0);
        drawCenteredClipped(graphics, "Defaults: 100% chance and unlimited cap.", 48, 0xFF8E8E8E);
        drawCenteredClipped(graphics, "Cap counts this exact loaded entity type in the current dimension.", 61,
                0xFF8E8E8E);
        drawCenteredClipped(graphics, "Configured supports caps above " + MAX_SIMPLE_CAP + ".", 181, 0xFF777777);
    }

    private void drawCenteredClipped(GuiGraphics graphics, String text, int y, int color) {
        // Clips text to the screen width minus 16 pixels so long names or ids stop short of the
        // edges.
        String clipped = font.plainSubstrByWidth(text, width - 16);
        graphics.drawCenteredString(font, clipped, width / 2, y, color);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    private final class ChanceSlider extends AbstractSliderButton {
        private ChanceSlider(int x, int y, int width, int height, int chance) {
            // Clamps the stored chance to 0..100 and maps it onto the slider's 0..1 range; for
            // example, 35 becomes 0.35 and 150 becomes 1.0.
            super(x, y, width, height, Component.empty(), Math.max(0, Math.min(100, chance)) / 100.0);
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.literal("Spawn chance: " + currentChance() + "%"));
        }

        @Override
        protected void applyValue() {
            MobControlConfig.setSpawnChance(info.id().toString(), currentChance());
            updateMessage();
        }

        private int currentChance() {
            // Rounds the slider position to a whole percent; for example, 0.347 gives 35.
            return (int) Math.round(value * 100.0);
        }
    }

    private final class CapSlider extends AbstractSliderButton {
        private CapSlider(int x, int y, int width, int height, int cap) {
            // A cap of zero or below, including the stored -1 for unlimited, puts the slider at
            // its left end. For example, 125 becomes 0.25, and 800 is clamped to 500, which is
            // 1.0.
            super(x, y, width, height, Component.empty(), cap <= 0 ? 0.0 : Math.min(MAX_SIMPLE_CAP, cap)
                    / (double) MAX_SIMPLE_CAP);
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            int cap = currentCap();
            setMessage(Component.literal(cap <= 0 ? "Loaded dimension cap: Unlimited" :
                    "Loaded dimension cap: " + cap));
        }

        @Override
        protected void applyValue() {
            int cap = currentCap();
            // A slider value of zero means no cap, stored as -1.
            MobControlConfig.setMobCap(info.id().toString(), cap <= 0 ? -1 : cap);
            updateMessage();
        }

        private int currentCap() {
            // Maps 0..1 onto 0..500; for example, 0.25 gives 125. Positions below 0.001 round to
            // 0, which means unlimited.
            return (int) Math.round(value * MAX_SIMPLE_CAP);
        }
    }
}

// Stand-in of the Configured mod's config screen helper (host stand-in, not that mod): the class and method
// that the mod looks up by reflection, returning a plain screen with the title given.
package com.mrcrayfish.configured.util;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.fml.ModContainer;

public final class ForgeConfigScreenHelper {
    private ForgeConfigScreenHelper() {}

    public static Screen createForgeConfigSelectionScreen(Screen parent, Component title, ModContainer container, Identifier background) {
        return new Screen(title) {
            @Override
            public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
                graphics.drawCenteredString(font, title, width / 2, 10, 0xFFFFFFFF);
            }

            @Override
            public void onClose() {
                minecraft.setScreen(parent);
            }
        };
    }
}

/*
 * Wires up the client side. It registers a key that opens the mob control screen while a world is
 * loaded, and it registers that same screen as this mod's config screen. It also offers an
 * optional route to the Configured mod's config screen through reflection. The key mapping is only
 * added when the key registration event fires on the mod bus, and the tick listener on the game
 * bus then drains its presses.
 */
package dev.nortario.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.nortario.NortaRio;

import java.lang.reflect.Method;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/* Client-only key registration, screen setup, and optional Configured compatibility. */
public final class ClientBootstrap {
    private static final KeyMapping.Category CONTROLLED_CATEGORY = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath(NortaRio.MOD_ID, "main"));
    /**
     * Starts with no key bound, so the player must assign one in the controls menu before it does
     * anything.
     */
    private static final KeyMapping OPEN_MENU = new KeyMapping(
            "key.nortario.open_menu",
            InputConstants.Type.KEYSYM,
            InputConstants.UNKNOWN.getValue(),
            CONTROLLED_CATEGORY);

    private ClientBootstrap() {
    }

    public static void register(IEventBus modBus, ModContainer container) {
        modBus.addListener(ClientBootstrap::onRegisterKeyMappings);
        NeoForge.EVENT_BUS.addListener(ClientBootstrap::onClientTick);
        // The mod list's config button opens MobControlScreen, with the calling screen as its
        // parent.
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (modContainer, parent) -> new MobControlScreen(parent));
    }

    private static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_MENU);
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        var minecraft = Minecraft.getInstance();
        // Loops because several presses can queue between ticks; each one is consumed, but the
        // screen only opens while a world is loaded.
        while (OPEN_MENU.consumeClick()) {
            if (minecraft.level != null) {
                minecraft.setScreen(new MobControlScreen(minecraft.screen));
            }
        }
    }

    public static boolean configuredAvailable() {
        return ModList.get().isLoaded("configured");
    }

    /* Builds Configured's config screen via reflection; returns null if unavailable. */
    public static Screen configuredScreen(Screen parent) {
        // Returns null early when Configured is not installed, so the reflective lookup is never
        // attempted.
        if (!configuredAvailable()) return null;
        try {
            // Reflection keeps Configured optional, so this class loads without it on the
            // classpath.
            Class<?> helper = Class.forName("com.mrcrayfish.configured.util.ForgeConfigScreenHelper");
            Method method = helper.getMethod("createForgeConfigSelectionScreen", Screen.class, Component.class,
                    ModContainer.class, Identifier.class);
            Object screen = method.invoke(null, parent, Component.literal("Controlled - Advanced"),
                    ModList.get().getModContainerById(NortaRio.MOD_ID).orElseThrow(),
                    Identifier.fromNamespaceAndPath("minecraft", "textures/block/deepslate_tiles.png"));
            // Any non-Screen result, a missing class or method, an exception thrown inside the
            // call, or a missing container for this mod all become null, so callers must handle
            // null.
            return screen instanceof Screen casted ? casted : null;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }
}

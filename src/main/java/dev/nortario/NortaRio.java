/*
 * Sets up the mod when the loader constructs it. It first copies an older config file to the
 * current name, then registers the common config, the gamerule network channel and the spawn event
 * handlers, and adds the client hooks only on the client. Load and reload events for this mod's
 * config refresh the cached values in the config class. The migration runs before the config is
 * registered, so a copied file is the one that gets read.
 */
package dev.nortario;

import dev.nortario.client.ClientBootstrap;
import dev.nortario.config.MobControlConfig;
import dev.nortario.events.SpawnControlEvents;
import dev.nortario.network.GameRuleNetwork;

import java.io.IOException;
import java.nio.file.Files;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;

/* Common setup: config registration, networking, spawn events, and client hooks. */
@Mod(NortaRio.MOD_ID)
public final class NortaRio {
    public static final String MOD_ID = "nortario";
    private static final String CONFIG_FILE = MOD_ID + "-common.toml";
    private static final String LEGACY_CONFIG_FILE = "mobspawncontrol-common.toml";

    public NortaRio(IEventBus bus, ModContainer container) {
        migrateLegacyConfig();
        container.registerConfig(ModConfig.Type.COMMON, MobControlConfig.SPEC, CONFIG_FILE);
        GameRuleNetwork.register(bus);
        NeoForge.EVENT_BUS.register(SpawnControlEvents.class);
        bus.addListener(this::onConfigEvent);
        // The client bootstrap touches client-only game classes, so it is only reached when the
        // running side is the client.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            ClientBootstrap.register(bus, container);
        }
    }

    private void onConfigEvent(ModConfigEvent event) {
        // Config events for other mods are ignored, and only this mod's load or reload refreshes
        // the cached values.
        if (event.getConfig().getModId().equals(MOD_ID)) MobControlConfig.refreshCaches();
    }

    /* Copies the old config file to the new name once, if only the old one exists. */
    private static void migrateLegacyConfig() {
        var configDir = FMLPaths.CONFIGDIR.get();
        var canonical = configDir.resolve(CONFIG_FILE);
        var legacy = configDir.resolve(LEGACY_CONFIG_FILE);
        // Returns early when the new file already exists, so current settings are never
        // overwritten, and when there is no legacy file to copy.
        if (Files.exists(canonical) || !Files.isRegularFile(legacy)) return;
        try {
            // A failed copy is ignored and startup continues without a migrated file.
            Files.copy(legacy, canonical);
        } catch (IOException ignored) {
        }
    }
}

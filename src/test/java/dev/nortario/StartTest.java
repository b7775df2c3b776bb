/*
 * Tests start-up as the host performs it: each test starts a client or a dedicated server in its
 * own temporary directory and then reads the config file that start wrote under config/. The
 * checks cover the default file, the three network channels seen after joining a world, spawn
 * blocking driven through the config setters, a dedicated server that never loads client classes,
 * copying of the legacy config file, and the reading of a hand-edited file. After those come the
 * ways into the menu. Spawn results come from host.spawn: null means the mod stopped the spawn.
 */
package dev.nortario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.nortario.client.MobControlScreen;
import dev.nortario.config.MobControlConfig;
import dev.nortario.config.RuleState;

import host.Host;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J1-J4: the mod as the host starts it, its config file and the ways into its menu. */
class StartTest {
    /**
     * Each test gets a fresh directory, so a config file written by one test is never read by
     * another.
     */
    @TempDir
    Path dir;

    @Test
    void clientStartWritesEveryDefaultAndRegistersChannelsAndSpawnListeners() throws Exception {
        Host host = Host.start(Dist.CLIENT, dir);
        String file = Game.configFile(dir);
        for (String section : List.of("[general]", "[spawn_sources]", "[rules]", "[tuning]", "[baby_rules]")) {
            assertTrue(file.contains(section), section);
        }
        // The default file keeps the spec's comment line and a tab before each key, and the master
        // switch starts off.
        assertTrue(file.contains("#Master switch. False means this mod changes no spawning.\n\tenabled = false"));
        assertTrue(file.contains("#Only block the baby form of these entity IDs.\n\tblockedBabyEntities = []"));

        // The channel set is read from the client's connection, which exists only once a world is
        // joined.
        host.joinWorld(true);
        // An exact set comparison, so any extra or missing channel fails the test.
        assertEquals(Set.of(Identifier.fromNamespaceAndPath("nortario", "request_gamerules"),
                        Identifier.fromNamespaceAndPath("nortario", "set_gamerule"),
                        Identifier.fromNamespaceAndPath("nortario", "gamerule_snapshot")),
                host.minecraft().getConnection().getConnection().channels());

        // The master switch is off by default, so it must be turned on before the zombie block can
        // take effect.
        MobControlConfig.setBoolean(MobControlConfig.ENABLED, true);
        MobControlConfig.setEntityRule("minecraft:zombie", RuleState.BLOCK);
        assertNull(host.spawn(EntityType.ZOMBIE, EntitySpawnReason.NATURAL));
        // The setter above has already written the change to the file on disk.
        assertTrue(Game.configFile(dir).contains("enabled = true"));
    }

    @Test
    void dedicatedServerLoadsNoClientClass() throws Exception {
        // The directory or jar holding the mod's compiled classes, so that a second loader can
        // define them again on its own.
        URL classes = NortaRio.class.getProtectionDomain().getCodeSource().getLocation();
        List<String> loaded = new ArrayList<>();
        // A child-first loader for names under dev.nortario.: it defines those itself from the
        // mod's classes and records each one, and leaves every other name to the host's loader.
        ClassLoader modLoader = new URLClassLoader(new URL[]{classes}, Host.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith("dev.nortario.")) return super.loadClass(name, resolve);
                synchronized (getClassLoadingLock(name)) {
                    // Checking for an already defined class first keeps a class from being defined
                    // twice, which throws a LinkageError. It also makes each name appear only once
                    // in the list.
                    Class<?> found = findLoadedClass(name);
                    if (found == null) {
                        found = findClass(name);
                        loaded.add(name);
                    }
                    return found;
                }
            }
        };
        Host host = Host.start(Dist.DEDICATED_SERVER, dir, modLoader, false);
        // The zombie spawns because control is off by default. The spawn still runs through the
        // mod's spawn listener, which is why the next check finds that class loaded.
        assertNotNull(host.spawn(EntityType.ZOMBIE, EntitySpawnReason.NATURAL));
        assertTrue(loaded.contains("dev.nortario.events.SpawnControlEvents"));
        // The message supplier prints every loaded mod class when a client class slipped in.
        assertTrue(loaded.stream().noneMatch(name -> name.startsWith("dev.nortario.client.")), loaded::toString);
        assertTrue(Game.configFile(dir).contains("[baby_rules]"));
    }

    @Test
    void loneLegacyConfigIsCopiedAndItsRulesApply() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        String legacy = "[general]\nenabled = true\n[rules]\nblockedEntities = [\"minecraft:zombie\"]\n";
        // The legacy file is written before start, because the copy happens only while the host
        // starts.
        Files.writeString(dir.resolve("config/mobspawncontrol-common.toml"), legacy);
        Host host = Host.start(Dist.DEDICATED_SERVER, dir);
        // The new file matches the legacy text exactly, so it was copied as is rather than
        // rewritten with defaults.
        assertEquals(legacy, Game.configFile(dir));
        assertNull(host.spawn(EntityType.ZOMBIE, EntitySpawnReason.NATURAL));
    }

    @Test
    void existingConfigIsNeverOverwrittenByTheLegacyOne() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/mobspawncontrol-common.toml"), "[general]\nenabled = true\n[rules]\nblockedEntities = [\"minecraft:zombie\"]\n");
        String current = "[general]\nenabled = false\n";
        // A new-style file already exists, so the legacy file must be ignored.
        Files.writeString(dir.resolve("config/nortario-common.toml"), current);
        Host host = Host.start(Dist.DEDICATED_SERVER, dir);
        assertEquals(current, Game.configFile(dir));
        // The legacy zombie block is not in force: the spawn goes through.
        assertNotNull(host.spawn(EntityType.ZOMBIE, EntitySpawnReason.NATURAL));
    }

    @Test
    void handEditedFileIsReadNormalizedWithoutInvalidEntriesAndReloadRefreshesRules() throws Exception {
        // The host starts first so that the default file exists; the test then overwrites it with
        // hand-written entries.
        Host host = Host.start(Dist.DEDICATED_SERVER, dir);
        Path file = dir.resolve("config/nortario-common.toml");
        // The entries mix spaces and capitals, an invalid ID, an unknown category, an invalid mod,
        // a chance above 100, an entry with no ID, a non-numeric value and a cap of 0.
        Files.writeString(file, String.join("\n",
                "[general]", "enabled = true",
                "[rules]", "blockedEntities = [\" Minecraft:Zombie \", \"Bad Id!\"]",
                "blockedCategories = [\" AMBIENT\", \"dragons\"]", "blockedMods = [\"Bad Mod!\"]",
                "[tuning]", "spawnChancePercent = [\"minecraft:cod = 0\", \"minecraft:cow=150\", \"=5\", \"minecraft:pig=x\"]",
                "loadedDimensionCaps = [\"minecraft:squid=0\", \"minecraft:bat=2\"]", ""));

        // Another mod's config event leaves the rules in force alone.
        MobControlConfig.SPEC.load(file);
        // A reload event for another mod's config is posted on this mod's bus. The cached rules
        // must stay as they were even though the spec now holds the new file's values.
        ModConfig other = new ModConfig(ModConfig.Type.COMMON, new ModConfigSpec.Builder().build(), host.mod("othermod"), "othermod.toml");
        host.mod("nortario").getEventBus().post(new ModConfigEvent.Reloading(other));
        assertEquals(Set.of(), MobControlConfig.values(MobControlConfig.BLOCKED_ENTITIES));
        assertNotNull(host.spawn(EntityType.ZOMBIE, EntitySpawnReason.NATURAL));

        // Reloading this mod's own config rebuilds the caches from the hand-edited values.
        host.reloadConfigs();
        // " Minecraft:Zombie " is trimmed and lower-cased, and "Bad Id!" is dropped.
        assertEquals(Set.of("minecraft:zombie"), MobControlConfig.values(MobControlConfig.BLOCKED_ENTITIES));
        assertEquals(Set.of("ambient"), MobControlConfig.values(MobControlConfig.BLOCKED_CATEGORIES));
        assertEquals(Set.of(), MobControlConfig.values(MobControlConfig.BLOCKED_MODS));
        // Spaces around "=" are allowed, so cod reads 0. Cow's 150 reads as 100, the ceiling.
        assertEquals(0, MobControlConfig.spawnChance("minecraft:cod"));
        assertEquals(100, MobControlConfig.spawnChance("minecraft:cow"));
        // A cap of 0 reads as -1, which means unlimited.
        assertEquals(-1, MobControlConfig.mobCap("minecraft:squid"));
        assertEquals(2, MobControlConfig.mobCap("minecraft:bat"));
        assertNull(host.spawn(EntityType.ZOMBIE, EntitySpawnReason.NATURAL));
        // A chance of 0 stops every natural cod spawn.
        assertNull(host.spawn(EntityType.COD, EntitySpawnReason.NATURAL));
        assertNotNull(host.spawn(EntityType.COW, EntitySpawnReason.NATURAL));
    }

    @Test
    void menuKeyOpensTheMenuOnlyInAWorldAndTheModListButtonOpensItToo() throws Exception {
        // The key is pressed before any world is loaded.
        Host host = Host.start(Dist.CLIENT, dir);
        host.bindKey("key.nortario.open_menu", Game.KEY_M);
        host.pressKey(Game.KEY_M);
        host.tick();
        assertNull(host.minecraft().screen);
        host.joinWorld(false);
        host.tick();
        // The press made before joining is not kept: joining and ticking still opens no screen.
        assertNull(host.minecraft().screen, "a press made with no world is dropped");

        host.pressKey(Game.KEY_M);
        host.tick();
        assertInstanceOf(MobControlScreen.class, host.minecraft().screen);
        // host.frame() returns the drawn frame as text. The button shows the default label of the
        // master switch.
        assertTrue(host.frame().contains("button \"Control: OFF (safe default)\""));

        host.minecraft().setScreen(null);
        // The same screen opens from the mod list's config entry.
        host.openModConfig("nortario");
        assertInstanceOf(MobControlScreen.class, host.minecraft().screen);
        assertFalse(Game.labels(host).isEmpty());
    }
}

/*
 * Tests the player on the mod's screens: @BeforeEach opens the menu as an operator in a fresh
 * world, and each test then clicks widgets by their labels, types, scrolls and resizes. It checks
 * the results both in MobControlConfig's values and in the saved file. search, names and slide
 * turn screen actions into steps: names reads the list rows from drawn texts, and slide clicks a
 * slider at a fraction of its track. Besides vanilla types, the test world holds types from a mod
 * shown as "Other Mod" with namespace othermod.
 */
package dev.nortario.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.nortario.config.MobControlConfig;
import dev.nortario.config.RuleState;

import dev.nortario.Game;

import host.Host;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J5-J14: the player on the mod's screens. */
class ScreensTest {
    @TempDir
    Path dir;
    private Host host;

    @BeforeEach
    void open() throws Exception {
        // A fresh host and world for every test, opened with operator rights and without
        // Configured.
        host = Game.openMenu(dir, true, false);
    }

    private void search(String text) {
        // The empty box is found by its hint. Once text is typed, its label becomes that text, so
        // later clicks on the box use the typed text, as with host.click("cow").
        host.click("hint: Search name, ID, mod, or category");
        host.type(text);
    }

    @Test
    void masterSwitchTogglesAndIsSaved() throws Exception {
        // Turning control on is saved to the file at once.
        host.click("Control: OFF (safe default)");
        assertTrue(MobControlConfig.ENABLED.get());
        assertTrue(Game.configFile(dir).contains("enabled = true"));
        // The label now reads ENABLED, and a second click turns control off again.
        host.click("Control: ENABLED");
        assertFalse(MobControlConfig.ENABLED.get());
    }

    @Test
    void entitiesAreListedSortedNamedAndFiltered() {
        List<String> texts = Game.texts(host);
        // The player type is never listed.
        assertFalse(texts.contains("Player"));
        assertTrue(texts.indexOf("Axolotl") < texts.indexOf("Bat") && texts.indexOf("Cod") < texts.indexOf("Cow"), texts::toString);
        // Each row's details line is "id - category".
        assertTrue(texts.contains("minecraft:cow - Friendly"));

        // Clicking the mod button moves the filter from Minecraft to Other Mod, so vanilla Cow
        // disappears and othermod's Critter appears.
        host.click("Mod: Minecraft");
        texts = Game.texts(host);
        assertTrue(texts.contains("Critter") && texts.contains("othermod:critter - Friendly") && !texts.contains("Cow"), texts::toString);
        // One click moves the category off All, which leaves only Golem among othermod's types.
        host.click("Category: All");
        assertEquals(List.of("Golem"), names());
        // The next mod click widens past Other Mod while the category filter stays, adding vanilla
        // Zombie.
        host.click("Mod: Other Mod");
        assertEquals(List.of("Zombie", "Golem"), names());
        // The othermod group is blocked straight through the config, without touching any entity
        // rule.
        MobControlConfig.toggleListValue(MobControlConfig.BLOCKED_MODS, "othermod");
        // The Show filter moves from All to Blocked. Golem appears because its mod is blocked,
        // even though its own rule is Default.
        host.click("Show: All");
        assertEquals(List.of("Golem"), names(), "Blocked lists types blocked by a group");
        host.click("Show: Blocked");
        assertEquals(List.of(), names());
    }

    @Test
    void searchingForBabyListsTheBabyCapableTypes() {
        search("baby");
        // Only types with a baby form match "baby", in name order.
        assertEquals(List.of("Axolotl", "Cow", "Wolf", "Zombie"), names());
    }

    /** The names in the list rows: the texts drawn just above their details line. */
    private List<String> names() {
        List<String> texts = Game.texts(host);
        List<String> names = new ArrayList<>();
        // A row is a name followed by a details text holding both ":" and " - ". Texts with no
        // such follower, such as headings, are skipped, and the bound keeps i + 1 in range.
        for (int i = 0; i + 1 < texts.size(); i++) if (texts.get(i + 1).contains(":") && texts.get(i + 1).contains(" - ")) names.add(texts.get(i));
        return names;
    }

    @Test
    void ruleButtonCyclesAndShowsGroupBlocks() throws Exception {
        search("zombie");
        // The rule cycles Default, Block, Allow and back to Default, writing each step to the
        // file.
        host.click("Rule: Default");
        assertTrue(Game.configFile(dir).contains("blockedEntities = [\"minecraft:zombie\"]"));
        host.click("Rule: Block");
        assertTrue(Game.configFile(dir).contains("allowedEntities = [\"minecraft:zombie\"]"));
        // Allow moves the ID from the block list to the allow list, and the next click removes it
        // from both.
        host.click("Rule: Allow");
        assertEquals(RuleState.DEFAULT, MobControlConfig.entityRule("minecraft:zombie"));
        MobControlConfig.toggleListValue(MobControlConfig.BLOCKED_CATEGORIES, "hostile");
        // Blocking the hostile category marks the zombie's Block with an asterisk while its own
        // rule stays Default.
        assertTrue(Game.labels(host).contains("Rule: Block*"));
    }

    @Test
    void babyButtonCyclesOnlyOnBabyCapableTypes() throws Exception {
        search("cow");
        // The baby rule cycles like the entity rule, but into the baby lists.
        host.click("Baby: Default");
        assertTrue(Game.configFile(dir).contains("blockedBabyEntities = [\"minecraft:cow\"]"));
        host.click("Baby: Block");
        assertTrue(Game.configFile(dir).contains("allowedBabyEntities = [\"minecraft:cow\"]"));
        host.click("Baby: Allow");
        assertEquals(RuleState.DEFAULT, MobControlConfig.babyRule("minecraft:cow"));
        host.click("cow");
        // The search becomes "bat". Bat has no baby form, so its row has no Baby button.
        host.type("\b\b\bbat");
        assertTrue(Game.labels(host).stream().noneMatch(label -> label.startsWith("Baby:")));
    }

    @Test
    void bulkActionsWriteEverySelectedIdAndAreActiveOnlyWhenTheyCanAct() {
        search("co");
        assertEquals(List.of("Cod", "Cow"), names());
        // With nothing selected the bulk Block button is inactive.
        assertFalse(Game.active(host, "Block"));
        host.click("Select visible");
        // Once both visible rows are selected, the select button offers the reverse and Clear
        // shows the count.
        assertTrue(Game.labels(host).containsAll(List.of("Unselect visible", "Clear (2)")));
        host.click("Block");
        // Baby block writes only cow, because cod has no baby form.
        host.click("Baby block");
        assertEquals(List.of("minecraft:cod", "minecraft:cow"), MobControlConfig.BLOCKED_ENTITIES.get());
        assertEquals(List.of("minecraft:cow"), MobControlConfig.BLOCKED_BABY_ENTITIES.get());
        host.click("Clear (2)");
        // Clearing empties the selection, and Clear with nothing selected is inactive.
        assertFalse(Game.active(host, "Clear (0)"));

        // The offset hits the row's selection box, left of and below the name.
        Game.clickNear(host, "Cod", -16, 10);
        assertTrue(Game.labels(host).contains("Clear (1)"));
        assertFalse(Game.active(host, "Baby default"), "cod has no baby form");
        // Rule default on the cod selection removes cod from the block list and leaves cow.
        host.click("Rule default");
        assertEquals(List.of("minecraft:cow"), MobControlConfig.BLOCKED_ENTITIES.get());
    }

    @Test
    void groupsScreenTogglesCategoriesAndModsByButtonOrBox() throws Exception {
        host.click("Groups");
        List<String> texts = Game.texts(host);
        // Categories and mods are both listed by display name.
        assertTrue(texts.containsAll(List.of("Hostile", "Friendly", "Ambient", "Water", "Bosses", "Misc / other", "Minecraft", "Other Mod")), texts::toString);
        host.click("hint: Search category, mod name, or namespace");
        host.type("host");
        // The first and last widgets are left out. Between them, the one row that matches "host"
        // (Hostile) shows its Default button.
        assertEquals(List.of("Default"), Game.labels(host).subList(1, Game.labels(host).size() - 1));
        host.click("Default");
        // The row's button now reads BLOCKED, and the category is saved.
        assertTrue(Game.labels(host).contains("BLOCKED"));
        assertTrue(Game.configFile(dir).contains("blockedCategories = [\"hostile\"]"));
        host.click("host");
        host.type("\b\b\b\bother");
        // The offset hits the box left of the mod's name, and a second click on the same box
        // unblocks the mod.
        Game.clickNear(host, "Other Mod", -20, 8);
        assertTrue(Game.configFile(dir).contains("blockedMods = [\"othermod\"]"));
        Game.clickNear(host, "Other Mod", -20, 8);
        assertEquals(List.of(), MobControlConfig.BLOCKED_MODS.get());
    }

    @Test
    void everySpawnSettingFlipsAndIsSaved() throws Exception {
        // Fourteen boolean settings, in the same order as the row names below, so index i pairs
        // each value with its row.
        List<ModConfigSpec.BooleanValue> values = List.of(MobControlConfig.BLOCK_ALL_BABIES, MobControlConfig.BLOCK_NATURAL, MobControlConfig.BLOCK_SPAWNERS,
                MobControlConfig.BLOCK_BREEDING, MobControlConfig.BLOCK_EVENTS, MobControlConfig.BLOCK_CONVERSIONS, MobControlConfig.BLOCK_BUCKETS,
                MobControlConfig.BLOCK_SPAWN_EGGS, MobControlConfig.BLOCK_COMMANDS, MobControlConfig.BLOCK_OTHER_SOURCES, MobControlConfig.REMOVE_EXISTING,
                MobControlConfig.PROTECT_NAMED, MobControlConfig.PROTECT_TAMED, MobControlConfig.DEBUG_LOGGING);
        List<Boolean> before = values.stream().map(ModConfigSpec.ConfigValue::get).toList();
        host.click("Spawn settings");
        List<String> names = List.of("Block all detectable baby mobs", "Natural and world generation", "Mob spawners", "Breeding and jockeys",
                "Events and triggered spawns", "Conversions and reinforcements", "Buckets and dispensers", "Spawn eggs", "Commands",
                "Unknown and direct mod spawns", "Remove blocked entities loaded from disk", "Protect named existing entities",
                "Protect tamed existing entities", "Debug logging");
        for (String name : names) {
            // Scrolls down, up to 30 steps, until the row is drawn at y 420 or above. The toggle
            // is then clicked 10 pixels below the row's label.
            for (int step = 0; step < 30 && (Game.find(host, name) == null || Game.find(host, name).y() > 420); step++) host.scroll(427, 200, -1);
            Game.clickNear(host, name, 0, 10);
        }
        // Reloading from the file proves each flip was saved, not only held in memory.
        MobControlConfig.SPEC.load(dir.resolve("config/nortario-common.toml"));
        for (int i = 0; i < values.size(); i++) assertEquals(!before.get(i), values.get(i).get(), names.get(i));
    }

    @Test
    void tuningSlidersStoreChanceAndCapAndResetRemovesThem() throws Exception {
        search("cow");
        host.click("Tune");
        assertTrue(Game.texts(host).containsAll(List.of("Cow", "minecraft:cow - Minecraft")));
        // A quarter of the track gives 25%. 0.02 of the cap track gives a cap of 10, as the file
        // check shows.
        slide("Spawn chance: 100%", 0.25);
        slide("Loaded dimension cap: Unlimited", 0.02);
        String file = Game.configFile(dir);
        assertTrue(file.contains("spawnChancePercent = [\"minecraft:cow=25\"]") && file.contains("loadedDimensionCaps = [\"minecraft:cow=10\"]"), file);
        host.click("Done");
        // The list row now shows the tuned chance and cap after the category.
        assertTrue(Game.texts(host).contains("minecraft:cow - Friendly - 25% chance - cap 10"));

        Game.clickNear(host, "Cow", 0, 0);
        search("cow");
        host.click("Tune");
        slide("Loaded dimension cap: 10", 0);
        // Slid to 0, the cap is stored as -1, unlimited, as the message says.
        assertEquals(-1, MobControlConfig.mobCap("minecraft:cow"), "0 on the slider is unlimited");
        host.click("Reset this entity's tuning");
        // Reset removes the entity's entries, and the slider shows the default again.
        assertEquals(List.of(), MobControlConfig.SPAWN_CHANCE_OVERRIDES.get());
        assertTrue(Game.labels(host).contains("Spawn chance: 100%"));
    }

    private void slide(String label, double value) {
        host.frame();
        GuiGraphics.Widget slider = host.lastFrame().widgets().stream().filter(widget -> widget.label().equals(label)).findFirst().orElseThrow();
        // The click lands 4 pixels in from the left edge plus that fraction of the width left
        // after 8 pixels are taken off. For example, a 200-pixel slider at 0.25 is clicked 4 +
        // 0.25 × 192 = 52 pixels from its left edge, 10 pixels down.
        host.click(slider.x() + 4 + value * (slider.width() - 8), slider.y() + 10);
    }

    @Test
    void resetAllAsksFirstAndYesRestoresEveryDefault() {
        host.click("Control: OFF (safe default)");
        MobControlConfig.setEntityRule("minecraft:zombie", RuleState.BLOCK);
        host.click("Reset all");
        // Reset all asks first, and No leaves every setting as it was.
        assertInstanceOf(ConfirmScreen.class, host.minecraft().screen);
        host.click("No");
        assertTrue(MobControlConfig.ENABLED.get());
        host.click("Reset all");
        host.click("Yes");
        assertInstanceOf(MobControlScreen.class, host.minecraft().screen);
        // Yes restores the defaults and returns to the mod's screen.
        assertFalse(MobControlConfig.ENABLED.get());
        assertEquals(List.of(), MobControlConfig.BLOCKED_ENTITIES.get());
    }

    @Test
    void advancedOpensConfiguredOnlyWhenItIsPresent() throws Exception {
        // Without Configured the button exists but is inactive.
        assertFalse(Game.active(host, "Advanced"));
        // A second host in a subdirectory, started with Configured present.
        host = Game.openMenu(dir.resolve("with-configured"), true, true);
        host.click("Advanced");
        assertEquals("Controlled - Advanced", host.minecraft().screen.getTitle().getString());
    }

    @Test
    void screensLayOutAndActAtSmallSizes() {
        host.resize(400, 300);
        // At 400×300 the rule button shortens to "R: Def".
        assertTrue(Game.labels(host).containsAll(List.of("R: Def", "Spawn settings")));
        host.resize(300, 260);
        // At 300×260 more labels shorten, and the buttons still work below.
        assertTrue(Game.labels(host).containsAll(List.of("Cat: All", "Select", "Clear 0", "Spawn", "Rules", "Reset")));
        host.click("R: Def");
        assertTrue(Game.labels(host).contains("R: Block"));
        host.click("Groups");
        assertTrue(Game.texts(host).contains("Use the box or end button to block a group."));
        host.click("Done");
        host.click("Spawn");
        // "Block all" is the start of the shortened row for blocking all detectable babies.
        Game.clickNear(host, "Block all", 0, 10);
        assertTrue(MobControlConfig.BLOCK_ALL_BABIES.get());
    }
}

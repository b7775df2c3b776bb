/*
 * Tests MobControlConfig's static helpers directly, with no host. It covers trimming and
 * lower-casing of IDs, allow and block lists that stay opposed, the parsing and clamping of
 * numeric overrides, and resetRules. When a test sets a spec value with set(), it calls
 * refreshCaches before reading, because the readers answer from caches rebuilt there. The setters
 * write both the list and the caches.
 */
package dev.nortario.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The rules that the config's writers and readers rest on. */
class MobControlConfigTest {
    @Test
    void entriesAreNormalizedAndFolded() {
        // Raw values, bypassing any normalization done on write.
        MobControlConfig.BLOCKED_ENTITIES.set(List.of(" Minecraft:Zombie", "minecraft:zombie ", "  "));
        MobControlConfig.refreshCaches();
        // The two spellings fold into one ID, and the blank entry is dropped.
        assertEquals(Set.of("minecraft:zombie"), MobControlConfig.values(MobControlConfig.BLOCKED_ENTITIES));
        // Lookups are lower-cased too.
        assertEquals(RuleState.BLOCK, MobControlConfig.entityRule("MINECRAFT:ZOMBIE"));

        MobControlConfig.replaceList(MobControlConfig.BLOCKED_MODS, List.of("OtherMod", " othermod ", ""));
        // replaceList normalizes the stored list itself, not only the cache.
        assertEquals(List.of("othermod"), MobControlConfig.BLOCKED_MODS.get());
    }

    @Test
    void allowAndBlockListsStayOpposed() {
        // The blank ID is skipped.
        MobControlConfig.setEntityRules(List.of("minecraft:cow", "minecraft:pig", " "), RuleState.BLOCK);
        MobControlConfig.setEntityRule("Minecraft:Cow", RuleState.ALLOW);
        // Allowing cow also removes it from the block list.
        assertEquals(List.of("minecraft:pig"), MobControlConfig.BLOCKED_ENTITIES.get());
        assertEquals(List.of("minecraft:cow"), MobControlConfig.ALLOWED_ENTITIES.get());
        MobControlConfig.setEntityRule("minecraft:cow", RuleState.DEFAULT);
        assertEquals(RuleState.DEFAULT, MobControlConfig.entityRule("minecraft:cow"));
        // Default removes the ID from both lists.
        assertEquals(List.of(), MobControlConfig.ALLOWED_ENTITIES.get());

        // A hand-edited id in both lists resolves to ALLOW.
        MobControlConfig.BLOCKED_BABY_ENTITIES.set(List.of("minecraft:cow"));
        MobControlConfig.ALLOWED_BABY_ENTITIES.set(List.of("minecraft:cow"));
        MobControlConfig.refreshCaches();
        // When an ID is in both lists, allow wins.
        assertEquals(RuleState.ALLOW, MobControlConfig.babyRule("minecraft:cow"));
        MobControlConfig.setBabyRule("minecraft:cow", RuleState.BLOCK);
        // Setting a rule rewrites both lists, which removes the conflict.
        assertEquals(List.of("minecraft:cow"), MobControlConfig.BLOCKED_BABY_ENTITIES.get());
        assertEquals(List.of(), MobControlConfig.ALLOWED_BABY_ENTITIES.get());
    }

    @Test
    void numericOverridesAreParsedClampedAndKeptOnlyWhenNotDefault() {
        // The entries are valid with spaces, missing an ID, missing a number, non-numeric, and a
        // duplicate bat.
        MobControlConfig.SPAWN_CHANCE_OVERRIDES.set(List.of("minecraft:zombie = 25", "=5", "minecraft:cow=", "minecraft:pig=x", "minecraft:bat=10", "minecraft:bat=20"));
        MobControlConfig.refreshCaches();
        assertEquals(25, MobControlConfig.spawnChance("minecraft:zombie"));
        // Pig's "x" is ignored, so pig gets the default 100.
        assertEquals(100, MobControlConfig.spawnChance("minecraft:pig"));
        // For a duplicate ID, the later entry wins.
        assertEquals(20, MobControlConfig.spawnChance("minecraft:bat"));

        MobControlConfig.setSpawnChance("minecraft:zombie", -5);
        // -5 is clamped to 0.
        assertEquals(0, MobControlConfig.spawnChance("minecraft:zombie"));
        MobControlConfig.setSpawnChance("minecraft:zombie", 150);
        // 150 clamps to the default 100, so zombie's entry is removed, and the rewrite also drops
        // the malformed entries.
        assertEquals(List.of("minecraft:bat=20"), MobControlConfig.SPAWN_CHANCE_OVERRIDES.get());

        MobControlConfig.setMobCap("Minecraft:Bat", 7);
        // The ID is lower-cased before it is stored.
        assertEquals(List.of("minecraft:bat=7"), MobControlConfig.MOB_CAP_OVERRIDES.get());
        MobControlConfig.setMobCap("minecraft:bat", -9);
        assertEquals(-1, MobControlConfig.mobCap("minecraft:bat"));
        // Any negative cap means unlimited, -1, which is the default, so the entry is removed.
        assertEquals(List.of(), MobControlConfig.MOB_CAP_OVERRIDES.get());
    }

    @Test
    void resetRulesRestoresEveryDefault() {
        MobControlConfig.setBoolean(MobControlConfig.ENABLED, true);
        MobControlConfig.setBoolean(MobControlConfig.PROTECT_NAMED, false);
        MobControlConfig.setBoolean(MobControlConfig.BLOCK_SPAWN_EGGS, true);
        MobControlConfig.setBoolean(MobControlConfig.BLOCK_OTHER_SOURCES, false);
        MobControlConfig.setEntityRule("minecraft:zombie", RuleState.ALLOW);
        MobControlConfig.setMobCap("minecraft:zombie", 3);
        MobControlConfig.toggleListValue(MobControlConfig.CUSTOM_BOSSES, "othermod:golem");
        // Switches, entity rules, caps and custom bosses all return to their defaults, including
        // those whose default is true.
        MobControlConfig.resetRules();
        assertFalse(MobControlConfig.ENABLED.get());
        assertEquals(true, MobControlConfig.PROTECT_NAMED.get());
        assertFalse(MobControlConfig.BLOCK_SPAWN_EGGS.get());
        assertEquals(true, MobControlConfig.BLOCK_OTHER_SOURCES.get());
        assertEquals(RuleState.DEFAULT, MobControlConfig.entityRule("minecraft:zombie"));
        assertEquals(-1, MobControlConfig.mobCap("minecraft:zombie"));
        assertEquals(Set.of(), MobControlConfig.values(MobControlConfig.CUSTOM_BOSSES));
    }
}

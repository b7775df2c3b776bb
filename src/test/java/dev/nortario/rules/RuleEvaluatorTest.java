/*
 * Checks the lookups the spawn checks rely on: which spawn reasons are filtered under which
 * toggle, which category a type falls in, and that players are exempt. Each test starts its own
 * dedicated-server host and calls RuleEvaluator directly, without spawning anything.
 */
package dev.nortario.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.nortario.config.MobControlConfig;

import host.Host;
import host.OtherMod;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the spawn checks rest on: sources, categories, and what is never blocked. */
class RuleEvaluatorTest {
    @TempDir
    Path dir;

    @Test
    void eachSpawnSourceFollowsItsToggleAndOthersFallBackToUnknownSources() throws Exception {
        Host.start(Dist.DEDICATED_SERVER, dir);
        // Several reasons share one toggle, as NATURAL, CHUNK_GENERATION, STRUCTURE and PATROL all
        // map to BLOCK_NATURAL, while LOAD and DIMENSION_TRAVEL fall under BLOCK_OTHER_SOURCES;
        // the LinkedHashMap keeps this listed order for the checks.
        Map<EntitySpawnReason, ModConfigSpec.BooleanValue> sources = new java.util.LinkedHashMap<>();
        for (var reason : new EntitySpawnReason[]{EntitySpawnReason.NATURAL, EntitySpawnReason.CHUNK_GENERATION, EntitySpawnReason.STRUCTURE, EntitySpawnReason.PATROL}) sources.put(reason, MobControlConfig.BLOCK_NATURAL);
        sources.put(EntitySpawnReason.SPAWNER, MobControlConfig.BLOCK_SPAWNERS);
        sources.put(EntitySpawnReason.TRIAL_SPAWNER, MobControlConfig.BLOCK_SPAWNERS);
        sources.put(EntitySpawnReason.BREEDING, MobControlConfig.BLOCK_BREEDING);
        sources.put(EntitySpawnReason.JOCKEY, MobControlConfig.BLOCK_BREEDING);
        for (var reason : new EntitySpawnReason[]{EntitySpawnReason.EVENT, EntitySpawnReason.TRIGGERED, EntitySpawnReason.MOB_SUMMONED}) sources.put(reason, MobControlConfig.BLOCK_EVENTS);
        sources.put(EntitySpawnReason.CONVERSION, MobControlConfig.BLOCK_CONVERSIONS);
        sources.put(EntitySpawnReason.REINFORCEMENT, MobControlConfig.BLOCK_CONVERSIONS);
        sources.put(EntitySpawnReason.BUCKET, MobControlConfig.BLOCK_BUCKETS);
        sources.put(EntitySpawnReason.DISPENSER, MobControlConfig.BLOCK_BUCKETS);
        sources.put(EntitySpawnReason.SPAWN_ITEM_USE, MobControlConfig.BLOCK_SPAWN_EGGS);
        sources.put(EntitySpawnReason.COMMAND, MobControlConfig.BLOCK_COMMANDS);
        sources.put(EntitySpawnReason.LOAD, MobControlConfig.BLOCK_OTHER_SOURCES);
        sources.put(EntitySpawnReason.DIMENSION_TRAVEL, MobControlConfig.BLOCK_OTHER_SOURCES);
        // Each toggle is turned on, then off, and left off, so a reason sharing a toggle with an
        // earlier one turns it on again itself. The reason::name supplier builds the message only
        // on failure.
        sources.forEach((reason, toggle) -> {
            MobControlConfig.setBoolean(toggle, true);
            assertTrue(RuleEvaluator.shouldFilterSpawnType(reason), reason::name);
            MobControlConfig.setBoolean(toggle, false);
            assertFalse(RuleEvaluator.shouldFilterSpawnType(reason), reason::name);
        });
    }

    @Test
    void categoriesFollowMobCategoryWithBossesFirst() throws Exception {
        Host.start(Dist.DEDICATED_SERVER, dir);
        // Map.of takes at most ten key-value pairs and this uses all ten; one more entry would
        // need Map.ofEntries.
        Map<EntityType<?>, EntityCategory> expected = Map.of(
                EntityType.ZOMBIE, EntityCategory.HOSTILE, EntityType.COW, EntityCategory.FRIENDLY,
                EntityType.AXOLOTL, EntityCategory.FRIENDLY, EntityType.BAT, EntityCategory.AMBIENT,
                EntityType.SQUID, EntityCategory.WATER, EntityType.COD, EntityCategory.WATER,
                EntityType.ITEM, EntityCategory.MISC, EntityType.ENDER_DRAGON, EntityCategory.BOSS,
                EntityType.WITHER, EntityCategory.BOSS, OtherMod.GOLEM, EntityCategory.HOSTILE);
        // category takes the type together with its registry key.
        expected.forEach((type, category) -> assertEquals(category, RuleEvaluator.category(type, BuiltInRegistries.ENTITY_TYPE.getKey(type))));
        // Adding the golem's id to CUSTOM_BOSSES turns its HOSTILE answer into BOSS, so the boss
        // list is checked before the mob category.
        MobControlConfig.toggleListValue(MobControlConfig.CUSTOM_BOSSES, "othermod:golem");
        assertEquals(EntityCategory.BOSS, RuleEvaluator.category(OtherMod.GOLEM, BuiltInRegistries.ENTITY_TYPE.getKey(OtherMod.GOLEM)));
    }

    @Test
    void playersAreNeverBlockedAndAlwaysProtected() throws Exception {
        Host host = Host.start(Dist.DEDICATED_SERVER, dir);
        MobControlConfig.setBoolean(MobControlConfig.ENABLED, true);
        // With the misc group and the whole minecraft namespace blocked, the item is blocked, yet
        // the player, also a minecraft type, is not.
        MobControlConfig.toggleListValue(MobControlConfig.BLOCKED_CATEGORIES, "misc");
        MobControlConfig.toggleListValue(MobControlConfig.BLOCKED_MODS, "minecraft");
        assertFalse(RuleEvaluator.wouldBlockType(EntityType.PLAYER));
        assertTrue(RuleEvaluator.wouldBlockType(EntityType.ITEM));
        // With both protections off a Player still counts as protected; it is built on the level
        // but never added to it.
        MobControlConfig.setBoolean(MobControlConfig.PROTECT_NAMED, false);
        MobControlConfig.setBoolean(MobControlConfig.PROTECT_TAMED, false);
        assertTrue(RuleEvaluator.protectedExistingEntity(new Player(host.level())));
    }
}

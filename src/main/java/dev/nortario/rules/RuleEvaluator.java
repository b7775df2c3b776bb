/*
 * Checks entities and spawns against MobControlConfig. Whole types are blocked by, in precedence,
 * an exact entity rule, a blocked mod namespace or a blocked category. Babies are checked in this
 * order: the entity allow rule, then the per-entity baby rule, then the global baby switch. Spawn
 * reasons map to per-source toggles, and tuningDecision applies per-type spawn chance and
 * population caps.
 */
package dev.nortario.rules;

import dev.nortario.config.MobControlConfig;
import dev.nortario.config.RuleState;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;

public final class RuleEvaluator {
    /**
     * Boss classification checks these ids and any CUSTOM_BOSSES entries before MobCategory is
     * consulted.
     */
    private static final Set<String> VANILLA_BOSSES = Set.of("minecraft:ender_dragon", "minecraft:wither");

    /**
     * CHANCE and CAP name the check that rejected a spawn; ALLOW lets it proceed.
     */
    public enum TuningDecision {
        ALLOW,
        CHANCE,
        CAP
    }

    private RuleEvaluator() {
    }

    /**
     * Ignores all rules and returns false while the ENABLED switch is off.
     */
    public static boolean shouldBlockType(final EntityType<?> type) {
        return MobControlConfig.ENABLED.get() && wouldBlockType(type);
    }

    /**
     * Reads the rules regardless of the ENABLED switch.
     */
    public static boolean wouldBlockType(final EntityType<?> type) {
        if (type == EntityType.PLAYER) {
            // Players are never blocked.
            return false;
        }
        final Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        if (id == null) {
            return false;
        }

        // An exact rule wins in both directions. Example: a namespace listed in BLOCKED_MODS with
        // one entity set to ALLOW still lets that entity through.
        final RuleState exact = MobControlConfig.entityRule(id.toString());
        if (exact == RuleState.ALLOW) {
            return false;
        }
        if (exact == RuleState.BLOCK) {
            return true;
        }

        if (MobControlConfig.values(MobControlConfig.BLOCKED_MODS).contains(id.getNamespace())) {
            return true;
        }

        return MobControlConfig.values(MobControlConfig.BLOCKED_CATEGORIES)
            .contains(category(type, id).key());
    }

    public static boolean shouldBlockBaby(final Entity entity) {
        if (!MobControlConfig.ENABLED.get() || entity instanceof Player) {
            return false;
        }
        // Non-babies return here, so baby rules never block adult entities.
        if (!isBaby(entity)) {
            return false;
        }

        final Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        if (id == null) {
            return false;
        }
        // An explicit entity allow rule overrides all baby rules.
        if (MobControlConfig.entityRule(id.toString()) == RuleState.ALLOW) {
            return false;
        }
        final RuleState babyRule = MobControlConfig.babyRule(id.toString());
        if (babyRule == RuleState.ALLOW) {
            return false;
        }
        if (babyRule == RuleState.BLOCK) {
            return true;
        }
        // With no entity or baby rule set, the global switch decides.
        return MobControlConfig.BLOCK_ALL_BABIES.get();
    }

    /**
     * Players are always protected; named entities are protected only with PROTECT_NAMED, and
     * tamed ones only with PROTECT_TAMED and only when they are TamableAnimal.
     */
    public static boolean protectedExistingEntity(final Entity entity) {
        if (entity instanceof Player) {
            return true;
        }
        if (MobControlConfig.PROTECT_NAMED.get() && entity.hasCustomName()) {
            return true;
        }
        return MobControlConfig.PROTECT_TAMED.get() && entity instanceof final TamableAnimal tamable && tamable.isTame();
    }

    /**
     * Groups spawn reasons under config toggles; any reason not listed falls to
     * BLOCK_OTHER_SOURCES.
     */
    public static boolean shouldFilterSpawnType(final EntitySpawnReason reason) {
        if (reason == EntitySpawnReason.NATURAL
            || reason == EntitySpawnReason.CHUNK_GENERATION
            || reason == EntitySpawnReason.STRUCTURE
            || reason == EntitySpawnReason.PATROL) {
            return MobControlConfig.BLOCK_NATURAL.get();
        }
        if (reason == EntitySpawnReason.SPAWNER || reason == EntitySpawnReason.TRIAL_SPAWNER) {
            return MobControlConfig.BLOCK_SPAWNERS.get();
        }
        if (reason == EntitySpawnReason.BREEDING || reason == EntitySpawnReason.JOCKEY) {
            return MobControlConfig.BLOCK_BREEDING.get();
        }
        if (reason == EntitySpawnReason.EVENT
            || reason == EntitySpawnReason.TRIGGERED
            || reason == EntitySpawnReason.MOB_SUMMONED) {
            return MobControlConfig.BLOCK_EVENTS.get();
        }
        if (reason == EntitySpawnReason.CONVERSION || reason == EntitySpawnReason.REINFORCEMENT) {
            return MobControlConfig.BLOCK_CONVERSIONS.get();
        }
        if (reason == EntitySpawnReason.BUCKET || reason == EntitySpawnReason.DISPENSER) {
            return MobControlConfig.BLOCK_BUCKETS.get();
        }
        if (reason == EntitySpawnReason.SPAWN_ITEM_USE) {
            return MobControlConfig.BLOCK_SPAWN_EGGS.get();
        }
        if (reason == EntitySpawnReason.COMMAND) {
            return MobControlConfig.BLOCK_COMMANDS.get();
        }
        return MobControlConfig.BLOCK_OTHER_SOURCES.get();
    }

    public static TuningDecision tuningDecision(final EntityType<?> type,
                                                final ServerLevel level,
                                                final RandomSource random) {
        final Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        if (id == null || type == EntityType.PLAYER) {
            return TuningDecision.ALLOW;
        }

        final int chance = MobControlConfig.spawnChance(id.toString());
        // nextInt(100) returns 0 to 99. Example: with chance 30, draws 30 to 99 reject, so about
        // 30 in 100 spawns pass. A chance of 0 or less always rejects, and 100 or more skips the
        // draw.
        if (chance <= 0 || (chance < 100 && random.nextInt(100) >= chance)) {
            return TuningDecision.CHANCE;
        }

        // A cap of 0 or less means no cap.
        final int cap = MobControlConfig.mobCap(id.toString());
        if (cap > 0) {
            // Scans all loaded entities; only done for types with a configured cap.
            int count = 0;
            // Stops counting as soon as the cap is reached. Example: with cap 5, the fifth loaded,
            // non-removed entity of this type returns CAP.
            for (final Entity loaded : level.getAllEntities()) {
                if (loaded.getType() == type && !loaded.isRemoved()) {
                    count++;
                    if (count >= cap) {
                        return TuningDecision.CAP;
                    }
                }
            }
        }
        return TuningDecision.ALLOW;
    }

    /**
     * Maps vanilla MobCategory values onto the broader categories; any category not listed, and
     * ALL, never comes from here except that unmatched ones become MISC.
     */
    public static EntityCategory category(final EntityType<?> type, final Identifier id) {
        final String key = id.toString();
        if (VANILLA_BOSSES.contains(key) || MobControlConfig.values(MobControlConfig.CUSTOM_BOSSES).contains(key)) {
            return EntityCategory.BOSS;
        }
        final MobCategory category = type.getCategory();
        if (category == MobCategory.MONSTER) {
            return EntityCategory.HOSTILE;
        }
        if (category == MobCategory.CREATURE || category == MobCategory.AXOLOTLS) {
            return EntityCategory.FRIENDLY;
        }
        if (category == MobCategory.AMBIENT) {
            return EntityCategory.AMBIENT;
        }
        if (category == MobCategory.WATER_CREATURE
            || category == MobCategory.WATER_AMBIENT
            || category == MobCategory.UNDERGROUND_WATER_CREATURE) {
            return EntityCategory.WATER;
        }
        return EntityCategory.MISC;
    }

    /**
     * Delegates so rule code has one entry point for baby checks.
     */
    public static boolean isBaby(final Entity entity) {
        return BabyVariantDetector.isBaby(entity);
    }
}

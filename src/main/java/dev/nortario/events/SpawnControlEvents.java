/*
 * Filters mob spawns in two stages that are tied to the same entity. The finalize handler applies
 * the source, type and tuning rules while the spawn is still being set up. It then leaves a mark
 * in one of two weak sets, and the join handler reads that mark when the entity enters the level.
 * Entities loaded from disk skip the marks and are checked against the type and baby rules only
 * when removal of existing entities is on. Spawns that arrive with no mark at all are treated as
 * direct or custom spawns.
 */
package dev.nortario.events;

import com.mojang.logging.LogUtils;

import dev.nortario.config.MobControlConfig;
import dev.nortario.rules.RuleEvaluator;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

import org.slf4j.Logger;

public final class SpawnControlEvents {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Weak sets let a marked mob that never joins a level still be garbage collected. Each mark is
     * consumed by remove() in the join handler.
     */
    private static final Set<Entity> BABY_CHECK_PENDING = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Holds mobs whose spawn type is exempt from filtering, so the join handler lets them through
     * instead of treating them as unmarked direct spawns.
     */
    private static final Set<Entity> SOURCE_BYPASS_PENDING = Collections.newSetFromMap(new WeakHashMap<>());

    private SpawnControlEvents() {}

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        // Skipping spawns that are already cancelled keeps this handler from marking or logging
        // mobs that another listener has dropped.
        if (!MobControlConfig.ENABLED.get() || event.isSpawnCancelled()) {
            return;
        }

        Mob mob = event.getEntity();
        if (!RuleEvaluator.shouldFilterSpawnType(event.getSpawnType())) {
            // The mark must be set before returning. Without it the join handler would find no
            // mark and apply the other-source rules to an exempt spawn.
            SOURCE_BYPASS_PENDING.add(mob);
            return;
        }
        if (RuleEvaluator.shouldBlockType(mob.getType())) {
            event.setSpawnCancelled(true);
            logBlocked(mob, "spawn source " + event.getSpawnType());
            return;
        }

        var tuningDecision = RuleEvaluator.tuningDecision(
                mob.getType(), event.getLevel().getLevel(), event.getLevel().getRandom());
        // Any decision other than ALLOW cancels the spawn. CHANCE gets its own log label, and
        // every other value is logged as the dimension cap.
        if (tuningDecision != RuleEvaluator.TuningDecision.ALLOW) {
            event.setSpawnCancelled(true);
            logBlocked(mob, tuningDecision == RuleEvaluator.TuningDecision.CHANCE
                    ? "spawn chance"
                    : "loaded dimension cap");
            return;
        }
        // Only the baby rule is left for this mob, and the join handler applies it and clears this
        // mark.
        BABY_CHECK_PENDING.add(mob);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!MobControlConfig.ENABLED.get()
                || event.isCanceled()
                || event.getLevel().isClientSide()) {
            return;
        }

        Entity entity = event.getEntity();
        // Disk loads are handled before the marks are looked up, since a loaded entity never
        // passed through the finalize handler.
        if (event.loadedFromDisk()) {
            if (!MobControlConfig.REMOVE_EXISTING.get()
                    || RuleEvaluator.protectedExistingEntity(entity)) {
                return;
            }
            if (RuleEvaluator.shouldBlockType(entity.getType()) || RuleEvaluator.shouldBlockBaby(entity)) {
                event.setCanceled(true);
                logBlocked(entity, "loaded from disk");
            }
            return;
        }

        if (SOURCE_BYPASS_PENDING.remove(entity)) {
            return;
        }

        // remove() runs first, so the mark is cleared whether or not the baby rule then blocks. A
        // marked mob passed every other rule at finalize, so only the baby rule is left for it.
        if (BABY_CHECK_PENDING.remove(entity)) {
            if (RuleEvaluator.shouldBlockBaby(entity)) {
                event.setCanceled(true);
                logBlocked(entity, "baby rule");
            }
            return;
        }

        // Reached only by spawns with no mark. All other-source rules are applied at once.
        if (MobControlConfig.BLOCK_OTHER_SOURCES.get()) {
            // The decision is computed up front so the log label can name it. When it is ALLOW but
            // the type or baby rule blocks, the label falls through to "direct or custom spawn".
            // The cast relies on the client-side return above.
            var tuningDecision = RuleEvaluator.tuningDecision(
                    entity.getType(), (ServerLevel) event.getLevel(), event.getLevel().getRandom());
            if (RuleEvaluator.shouldBlockType(entity.getType())
                    || RuleEvaluator.shouldBlockBaby(entity)
                    || tuningDecision != RuleEvaluator.TuningDecision.ALLOW) {
                event.setCanceled(true);
                logBlocked(entity, tuningDecision == RuleEvaluator.TuningDecision.CHANCE
                        ? "direct spawn chance"
                        : tuningDecision == RuleEvaluator.TuningDecision.CAP
                                ? "direct spawn dimension cap"
                                : "direct or custom spawn");
            }
        }
    }

    private static void logBlocked(Entity entity, String source) {
        if (!MobControlConfig.DEBUG_LOGGING.get()) {
            return;
        }
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        // Falls back to printing the entity type itself when the registry has no key for it.
        LOGGER.info("Controlled blocked {} ({})", id == null ? entity.getType() : id, source);
    }

}

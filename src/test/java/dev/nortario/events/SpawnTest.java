/*
 * Drives the mod's spawn control along three paths into a server level: host.spawn runs a mob
 * through FinalizeSpawnEvent and then the join, addDirectly joins with reason LOAD and no finalize
 * step, and loadFromDisk adds an entity as if read from a saved chunk. Each test starts a
 * dedicated-server host with the master switch on, then changes MobControlConfig step by step, so
 * the order of calls within a test matters. A null result means the entity never joined.
 */
package dev.nortario.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.nortario.config.MobControlConfig;
import dev.nortario.config.RuleState;

import host.Host;
import host.OtherMod;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J15: the server spawns, adds and loads entities while control is enabled. */
class SpawnTest {
    /**
     * Each matching branch sets that kind's own baby flag; any other entity passes through
     * unchanged and spawns as it is.
     */
    private static final Consumer<Entity> BABY = entity -> {
        if (entity instanceof AgeableMob ageable) ageable.setBaby(true);
        if (entity instanceof Zombie zombie) zombie.setBaby(true);
        if (entity instanceof OtherMod.Critter critter) critter.setChild(true);
    };

    @TempDir
    Path dir;
    private Host host;

    /**
     * ENABLED is set only after Host.start, since start constructs the mod and loads its configs.
     */
    @BeforeEach
    void start() throws Exception {
        host = Host.start(Dist.DEDICATED_SERVER, dir);
        MobControlConfig.setBoolean(MobControlConfig.ENABLED, true);
    }

    /**
     * Null covers both refusals: a cancelled FinalizeSpawnEvent for a mob, or a failed join.
     */
    private Entity natural(EntityType<?> type) {
        return host.spawn(type, EntitySpawnReason.NATURAL);
    }

    @Test
    void blockedTypesFromFilteredSourcesAreRefusedInPrecedenceOrder() {
        // Blocking the hostile group refuses the zombie and also the other mod's golem, which
        // counts as hostile, while the friendly cow passes.
        MobControlConfig.toggleListValue(MobControlConfig.BLOCKED_CATEGORIES, "hostile");
        assertNull(natural(EntityType.ZOMBIE));
        assertNull(natural(OtherMod.GOLEM));
        assertNotNull(natural(EntityType.COW));

        MobControlConfig.setEntityRule("minecraft:zombie", RuleState.ALLOW);
        assertNotNull(natural(EntityType.ZOMBIE), "allow beats the category");
        MobControlConfig.toggleListValue(MobControlConfig.BLOCKED_MODS, "othermod");
        assertNull(natural(OtherMod.CRITTER), "a blocked mod blocks a friendly type");
        MobControlConfig.setEntityRule("othermod:critter", RuleState.ALLOW);
        assertNotNull(natural(OtherMod.CRITTER), "allow beats the mod");
        MobControlConfig.setEntityRule("minecraft:cow", RuleState.BLOCK);
        assertNull(natural(EntityType.COW), "an entity block needs no group");

        // Spawn eggs and commands pass by default even though the golem's group stays blocked;
        // with BLOCK_COMMANDS on, the command spawn meets the category rule.
        assertNotNull(host.spawn(OtherMod.GOLEM, EntitySpawnReason.SPAWN_ITEM_USE), "spawn eggs are not filtered");
        assertNotNull(host.spawn(OtherMod.GOLEM, EntitySpawnReason.COMMAND), "commands are not filtered");
        MobControlConfig.setBoolean(MobControlConfig.BLOCK_COMMANDS, true);
        assertNull(host.spawn(OtherMod.GOLEM, EntitySpawnReason.COMMAND));

        MobControlConfig.setBoolean(MobControlConfig.ENABLED, false);
        assertNotNull(natural(EntityType.COW), "with control off nothing is blocked");
        assertNotNull(host.addDirectly(EntityType.COW, entity -> {}));
    }

    @Test
    void chanceAndCapRefuseFilteredSpawns() {
        // The chance is set per type, so the squid, also a water mob, is untouched.
        MobControlConfig.setSpawnChance("minecraft:cod", 0);
        assertNull(natural(EntityType.COD));
        assertNotNull(natural(EntityType.SQUID));

        // With a cap of 2 the third cow is refused; discarding the first leaves one live cow, so
        // the next spawn fits again.
        MobControlConfig.setMobCap("minecraft:cow", 2);
        Entity first = natural(EntityType.COW);
        assertNotNull(natural(EntityType.COW));
        assertNull(natural(EntityType.COW));
        first.discard();
        assertNotNull(natural(EntityType.COW), "the cap counts only live entities");

        MobControlConfig.setSpawnChance("minecraft:bat", 50);
        int joined = 0;
        // Expected passes are 200 with a standard deviation of 10; the window 161 to 239 allows a
        // miss of up to 39, near four deviations, so chance alone almost never fails this.
        for (int i = 0; i < 400; i++) if (natural(EntityType.BAT) != null) joined++;
        assertTrue(joined > 160 && joined < 240, "half of the spawns pass, not " + joined);
    }

    @Test
    void babiesAreStoppedAtJoinByTheBabyRules() {
        // With all babies blocked, the bred baby cow and the natural baby zombie are refused while
        // an adult cow joins.
        MobControlConfig.setBoolean(MobControlConfig.BLOCK_ALL_BABIES, true);
        assertNull(host.spawn(EntityType.COW, EntitySpawnReason.BREEDING, BABY));
        assertNull(host.spawn(EntityType.ZOMBIE, EntitySpawnReason.NATURAL, BABY));
        assertNotNull(natural(EntityType.COW));
        MobControlConfig.setBabyRule("minecraft:cow", RuleState.ALLOW);
        assertNotNull(host.spawn(EntityType.COW, EntitySpawnReason.BREEDING, BABY));
        MobControlConfig.setEntityRule("minecraft:zombie", RuleState.ALLOW);
        assertNotNull(host.spawn(EntityType.ZOMBIE, EntitySpawnReason.NATURAL, BABY), "an entity allow beats the baby rules");

        MobControlConfig.setBoolean(MobControlConfig.BLOCK_ALL_BABIES, false);
        // A per-type baby BLOCK works with the global switch off and leaves the adult critter
        // alone.
        MobControlConfig.setBabyRule("othermod:critter", RuleState.BLOCK);
        assertNull(host.spawn(OtherMod.CRITTER, EntitySpawnReason.NATURAL, BABY));
        assertNotNull(natural(OtherMod.CRITTER));
    }

    @Test
    void directSpawnsAreCheckedAtJoinOnlyWhenUnknownOrDirectSpawnsIsOn() {
        // Both direct adds are refused before BLOCK_OTHER_SOURCES is touched, so that toggle
        // starts on; direct adds carry reason LOAD, which it governs, and chance rules apply to
        // them too.
        MobControlConfig.toggleListValue(MobControlConfig.BLOCKED_CATEGORIES, "misc");
        assertNull(host.addDirectly(EntityType.ITEM, entity -> {}));
        MobControlConfig.setSpawnChance("minecraft:bat", 0);
        assertNull(host.addDirectly(EntityType.BAT, entity -> {}));
        MobControlConfig.setBoolean(MobControlConfig.BLOCK_OTHER_SOURCES, false);
        assertNotNull(host.addDirectly(EntityType.ITEM, entity -> {}));
        assertNotNull(host.addDirectly(EntityType.BAT, entity -> {}));
    }

    @Test
    void loadedEntitiesAreStoppedOnlyWithRemovalOnAndNotWhenProtected() {
        MobControlConfig.setEntityRules(java.util.List.of("minecraft:zombie", "minecraft:wolf"), RuleState.BLOCK);
        MobControlConfig.setSpawnChance("minecraft:cow", 0);
        Consumer<Entity> named = entity -> entity.setCustomName(Component.literal("Bob"));
        Consumer<Entity> tamed = entity -> ((TamableAnimal) entity).setTame(true);
        // A loaded entity passes while REMOVE_EXISTING is off, even with a block rule on its type.
        assertNotNull(host.loadFromDisk(EntityType.ZOMBIE, entity -> {}));

        MobControlConfig.setBoolean(MobControlConfig.REMOVE_EXISTING, true);
        assertNull(host.loadFromDisk(EntityType.ZOMBIE, entity -> {}));
        assertNotNull(host.loadFromDisk(EntityType.COW, entity -> {}), "chance never applies to loaded entities");
        // The named zombie and the tamed wolf survive before the protections are touched, so both
        // protections start on.
        assertNotNull(host.loadFromDisk(EntityType.ZOMBIE, named));
        assertNotNull(host.loadFromDisk(EntityType.WOLF, tamed));
        MobControlConfig.setBoolean(MobControlConfig.PROTECT_NAMED, false);
        MobControlConfig.setBoolean(MobControlConfig.PROTECT_TAMED, false);
        assertNull(host.loadFromDisk(EntityType.ZOMBIE, named));
        assertNull(host.loadFromDisk(EntityType.WOLF, tamed));
    }

    @Test
    void debugLoggingLogsEachBlock() {
        MobControlConfig.setEntityRule("minecraft:zombie", RuleState.BLOCK);
        // The original stream is kept so the finally block restores it even if a spawn throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            // This block happens before DEBUG_LOGGING is on, so it must not be logged.
            natural(EntityType.ZOMBIE);
            MobControlConfig.setBoolean(MobControlConfig.DEBUG_LOGGING, true);
            natural(EntityType.ZOMBIE);
            host.addDirectly(EntityType.ZOMBIE, entity -> {});
        } finally {
            System.setErr(err);
        }
        String logged = log.toString();
        // Limit -1 keeps trailing empty pieces, so pieces minus one counts the marker even at the
        // very end: "x spawn source" splits into ["x ", ""], one match, where the default limit
        // would give zero. The direct-spawn message lacks the marker, so one match means the first
        // block was silent.
        assertEquals(1, logged.split("spawn source", -1).length - 1, logged);
        assertTrue(logged.contains("Controlled blocked minecraft:zombie (spawn source NATURAL)"), logged);
        assertTrue(logged.contains("Controlled blocked minecraft:zombie (direct or custom spawn)"), logged);
    }
}

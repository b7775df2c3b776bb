/*
 * Checks baby detection at two levels: BabyVariantDetector.support judges a type, given either a
 * null level or the host's overworld, and isBaby reads a live entity. The other mod's critter
 * stays UNKNOWN without a level and becomes SUPPORTED once one is given, so the answer for that
 * type depends on having a level.
 */
package dev.nortario.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import host.OtherMod;

import java.nio.file.Path;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J16: baby detection on types, first without a world, then on live entities. */
class BabyVariantDetectorTest {
    @TempDir
    Path dir;

    @Test
    void babiesAreFoundByClassOrAccessorAndTypesFromTheListWithoutAWorld() throws Exception {
        Host host = Host.start(Dist.DEDICATED_SERVER, dir);
        assertEquals(BabyVariantDetector.Support.SUPPORTED, BabyVariantDetector.support(EntityType.ZOMBIE, null));
        assertEquals(BabyVariantDetector.Support.UNSUPPORTED, BabyVariantDetector.support(EntityType.BAT, null));
        assertEquals(BabyVariantDetector.Support.UNKNOWN, BabyVariantDetector.support(OtherMod.CRITTER, null));

        assertEquals(BabyVariantDetector.Support.SUPPORTED, BabyVariantDetector.support(OtherMod.CRITTER, host.level()));
        assertEquals(BabyVariantDetector.Support.UNSUPPORTED, BabyVariantDetector.support(OtherMod.GOLEM, host.level()));

        // Each entity is made a baby in the setup step, before FinalizeSpawnEvent and the join, so
        // it enters the level already a baby.
        AgeableMob cow = (AgeableMob) host.spawn(EntityType.COW, EntitySpawnReason.BREEDING, entity -> ((AgeableMob) entity).setBaby(true));
        Zombie zombie = (Zombie) host.spawn(EntityType.ZOMBIE, EntitySpawnReason.NATURAL, entity -> ((Zombie) entity).setBaby(true));
        OtherMod.Critter critter = (OtherMod.Critter) host.spawn(OtherMod.CRITTER, EntitySpawnReason.NATURAL, entity -> ((OtherMod.Critter) entity).setChild(true));
        assertTrue(BabyVariantDetector.isBaby(cow));
        assertTrue(BabyVariantDetector.isBaby(zombie));
        assertTrue(BabyVariantDetector.isBaby(critter));
        // isBaby reads the entity's current state: clearing the flag after spawning flips the
        // answer.
        critter.setChild(false);
        assertFalse(BabyVariantDetector.isBaby(critter));
        assertFalse(BabyVariantDetector.isBaby(host.spawn(OtherMod.GOLEM, EntitySpawnReason.NATURAL)));
    }
}

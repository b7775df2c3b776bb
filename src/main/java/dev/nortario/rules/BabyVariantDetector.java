/*
 * Decides whether an entity type can have a baby form and whether a given entity currently is one.
 * AgeableMob and Zombie instances are answered directly. Any other class is searched by reflection
 * for a public no-argument boolean accessor under a few common names, and the found method or its
 * absence is cached per class. Per-type answers live in a second shared concurrent map, which
 * support fills and which supports and the reflective path of isBaby overwrite. A later support
 * call therefore returns whatever was recorded last.
 */
package dev.nortario.rules;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;

/** Detects whether entity types have a baby variant and whether a given entity is a baby. */
public final class BabyVariantDetector {
    /**
     * findAccessor tries these names in this order and takes the first one that qualifies, so a
     * class exposing both a qualifying isBaby and isChild uses isBaby.
     */
    private static final String[] COMMON_BABY_METHODS = {"isBaby", "isChild", "isYoung", "isJuvenile"};

    /** Vanilla entity types known to have baby variants, used when no level is available. */
    private static final Set<String> VANILLA_BABY_TYPES =
        Set.of("minecraft:axolotl", "minecraft:bee", "minecraft:camel", "minecraft:cat",
            "minecraft:chicken", "minecraft:cow", "minecraft:donkey", "minecraft:drowned",
            "minecraft:fox", "minecraft:frog", "minecraft:goat", "minecraft:hoglin",
            "minecraft:horse", "minecraft:husk", "minecraft:llama", "minecraft:mooshroom",
            "minecraft:mule", "minecraft:ocelot", "minecraft:panda", "minecraft:pig",
            "minecraft:piglin", "minecraft:polar_bear", "minecraft:rabbit", "minecraft:sheep",
            "minecraft:sniffer", "minecraft:strider", "minecraft:turtle", "minecraft:villager",
            "minecraft:wolf", "minecraft:zoglin", "minecraft:zombie", "minecraft:zombie_villager");

    /**
     * computeIfAbsent on this map runs the reflective search at most once per class; an empty
     * Optional records that the class has no accessor.
     */
    private static final Map<Class<?>, Optional<Method>> ACCESSOR_CACHE = new ConcurrentHashMap<>();
    /**
     * Holds only SUPPORTED or UNSUPPORTED; UNKNOWN is never stored, so a later call that has a
     * level can still compute a real answer.
     */
    private static final Map<EntityType<?>, Support> TYPE_CACHE = new ConcurrentHashMap<>();

    /**
     * UNKNOWN means no answer could be computed: there was no level for a non-vanilla type, or
     * creating a temporary entity returned null or threw.
     */
    public enum Support {
        SUPPORTED,
        UNSUPPORTED,
        UNKNOWN
    }

    private BabyVariantDetector() {
    }

    /**
     * Checks the cache first, then the vanilla name list when there is no level, and otherwise
     * creates a throwaway entity and inspects its class. Example: minecraft:pig with a null level
     * gives SUPPORTED and is cached; a modded type with a null level gives UNKNOWN and is not
     * cached.
     */
    public static Support support(final EntityType<?> type, final Level level) {
        final Support cached = TYPE_CACHE.get(type);
        if (cached != null) {
            return cached;
        }

        final Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        if (level == null && id != null && id.getNamespace().equals("minecraft")) {
            final Support support = VANILLA_BABY_TYPES.contains(id.toString())
                ? Support.SUPPORTED : Support.UNSUPPORTED;
            TYPE_CACHE.put(type, support);
            return support;
        }
        if (level == null) {
            return Support.UNKNOWN;
        }

        Entity instance = null;
        try {
            // COMMAND is the spawn reason passed for this probe entity; a null result leaves the
            // type UNKNOWN and uncached.
            instance = type.create(level, EntitySpawnReason.COMMAND);
            if (instance == null) {
                return Support.UNKNOWN;
            }
            // Uses the created instance's runtime class, so the same tests as supports and isBaby
            // apply.
            final Support support = supportsClass(instance.getClass()) ? Support.SUPPORTED : Support.UNSUPPORTED;
            TYPE_CACHE.put(type, support);
            return support;
        } catch (final Throwable ignored) {
            // Creating a temporary entity may fail; treat the type as unknown.
            return Support.UNKNOWN;
        } finally {
            // Runs on every exit path once an instance exists, including when classification
            // threw, so the probe entity is discarded.
            if (instance != null) {
                try {
                    instance.discard();
                } catch (final Throwable ignored) {
                    // A partially initialized temporary entity may not be discardable.
                }
            }
        }
    }

    /**
     * Overwrites any cached answer for the entity's type, including one taken from the vanilla
     * name list.
     */
    public static boolean supports(final Entity entity) {
        final boolean supported = supportsClass(entity.getClass());
        TYPE_CACHE.put(entity.getType(), supported ? Support.SUPPORTED : Support.UNSUPPORTED);
        return supported;
    }

    /**
     * Built-in types are checked without touching either cache; only the reflective path updates
     * the type cache.
     */
    public static boolean isBaby(final Entity entity) {
        if (entity instanceof final AgeableMob ageable) {
            return ageable.isBaby();
        }
        if (entity instanceof final Zombie zombie) {
            return zombie.isBaby();
        }

        final Optional<Method> accessor =
            ACCESSOR_CACHE.computeIfAbsent(entity.getClass(), BabyVariantDetector::findAccessor);
        // Recorded on each reflective call, so the type's cached support follows what this entity
        // class exposes.
        TYPE_CACHE.put(entity.getType(), accessor.isPresent() ? Support.SUPPORTED : Support.UNSUPPORTED);
        if (accessor.isEmpty()) {
            return false;
        }
        try {
            // A null or non-Boolean return fails the pattern match and counts as not a baby.
            return accessor.get().invoke(entity) instanceof final Boolean baby && baby;
        } catch (final ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Reflection runs only when neither built-in type matches, and its result is cached per class.
     */
    private static boolean supportsClass(final Class<?> type) {
        return AgeableMob.class.isAssignableFrom(type)
            || Zombie.class.isAssignableFrom(type)
            || ACCESSOR_CACHE.computeIfAbsent(type, BabyVariantDetector::findAccessor).isPresent();
    }

    /**
     * getMethod only finds public methods, including inherited ones. LivingEntity's own isBaby,
     * which every living entity inherits, is skipped, as is a name that exists with another
     * return type; both fall through to the next name.
     */
    private static Optional<Method> findAccessor(final Class<?> type) {
        for (final String name : COMMON_BABY_METHODS) {
            try {
                final Method method = type.getMethod(name);
                final Class<?> result = method.getReturnType();
                if ((result == boolean.class || result == Boolean.class)
                    && Modifier.isPublic(method.getModifiers())
                    && method.getParameterCount() == 0
                    && method.getDeclaringClass() != LivingEntity.class) {
                    return Optional.of(method);
                }
            } catch (final NoSuchMethodException ignored) {
                // Try the next common accessor name.
            }
        }
        // Callers cache this empty result, so the class is not searched again.
        return Optional.empty();
    }
}

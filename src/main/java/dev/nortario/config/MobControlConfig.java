/*
 * Defines the mod's NeoForge config in five sections (general, spawn_sources, rules, tuning,
 * baby_rules) and keeps each entry in a static field. The list rules and numeric overrides are
 * read through volatile caches of normalized (trimmed, lower-case) snapshots, and the entity and
 * baby lookups go through values(). Each writer is synchronized: it builds a new list from the
 * current values, sets the config value, and ends in save(). save() rebuilds every cache and
 * writes the file only when the spec is loaded. The caches start empty, so refreshCaches must run
 * after the config loads before reads match the file.
 */
package dev.nortario.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class MobControlConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.BooleanValue REMOVE_EXISTING;
    public static final ModConfigSpec.BooleanValue PROTECT_NAMED;
    public static final ModConfigSpec.BooleanValue PROTECT_TAMED;
    public static final ModConfigSpec.BooleanValue DEBUG_LOGGING;

    public static final ModConfigSpec.BooleanValue BLOCK_NATURAL;
    public static final ModConfigSpec.BooleanValue BLOCK_SPAWNERS;
    public static final ModConfigSpec.BooleanValue BLOCK_BREEDING;
    public static final ModConfigSpec.BooleanValue BLOCK_EVENTS;
    public static final ModConfigSpec.BooleanValue BLOCK_CONVERSIONS;
    public static final ModConfigSpec.BooleanValue BLOCK_BUCKETS;
    public static final ModConfigSpec.BooleanValue BLOCK_SPAWN_EGGS;
    public static final ModConfigSpec.BooleanValue BLOCK_COMMANDS;
    public static final ModConfigSpec.BooleanValue BLOCK_OTHER_SOURCES;
    public static final ModConfigSpec.BooleanValue BLOCK_ALL_BABIES;

    public static final ModConfigSpec.ConfigValue<List<? extends String>> BLOCKED_BABY_ENTITIES;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ALLOWED_BABY_ENTITIES;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BLOCKED_ENTITIES;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ALLOWED_ENTITIES;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BLOCKED_CATEGORIES;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BLOCKED_MODS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> CUSTOM_BOSSES;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SPAWN_CHANCE_OVERRIDES;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> MOB_CAP_OVERRIDES;

    /**
     * Accepted category names, checked only by the blockedCategories validator.
     */
    private static final Set<String> VALID_CATEGORIES = Set.of("hostile","friendly","ambient","water","boss","misc");
    /**
     * Immutable snapshots replaced whole by refreshCaches; volatile so threads that read without
     * locking see a finished set.
     */
    private static volatile Set<String> blockedEntitiesCache = Set.of();
    private static volatile Set<String> allowedEntitiesCache = Set.of();
    private static volatile Set<String> blockedCategoriesCache = Set.of();
    private static volatile Set<String> blockedModsCache = Set.of();
    private static volatile Set<String> customBossesCache = Set.of();
    private static volatile Set<String> blockedBabiesCache = Set.of();
    private static volatile Set<String> allowedBabiesCache = Set.of();
    /**
     * Entity id to number maps behind spawnChance and mobCap.
     */
    private static volatile Map<String, Integer> spawnChanceCache = Map.of();
    private static volatile Map<String, Integer> mobCapCache = Map.of();

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // Each push names a TOML section and the matching pop closes it; entries defined in
        // between belong to that section.
        builder.comment("Controlled is inert by default.", "Set enabled=true only after choosing rules in the in-game screen.").push("general");
        ENABLED = builder.comment("Master switch. False means this mod changes no spawning.").define("enabled", false);
        REMOVE_EXISTING = builder.comment("Also prevent blocked entities loaded from saved chunks. Off by default to preserve worlds.").define("removeExistingEntities", false);
        PROTECT_NAMED = builder.comment("Never remove an already-existing mob with a custom name.").define("protectNamedEntities", true);
        PROTECT_TAMED = builder.comment("Never remove an already-existing vanilla/Forge tameable mob owned by a player.").define("protectTamedEntities", true);
        DEBUG_LOGGING = builder.comment("Log blocked spawns. Useful for troubleshooting; noisy in large packs.").define("debugLogging", false);
        builder.pop();

        builder.comment("Choose which creation sources entity rules affect.").push("spawn_sources");
        BLOCK_NATURAL = builder.comment("Natural, patrol, chunk-generation and structure spawning.").define("naturalAndWorldGeneration", true);
        BLOCK_SPAWNERS = builder.comment("Vanilla and compatible modded mob spawners.").define("spawners", true);
        BLOCK_BREEDING = builder.comment("Breeding and jockey/passenger creation.").define("breedingAndJockeys", true);
        BLOCK_EVENTS = builder.comment("Raids, events, triggered and mob-summoned creation.").define("eventsAndTriggered", true);
        BLOCK_CONVERSIONS = builder.comment("Conversions and reinforcements.").define("conversionsAndReinforcements", true);
        BLOCK_BUCKETS = builder.comment("Entities released from buckets and dispensers.").define("bucketsAndDispensers", true);
        BLOCK_SPAWN_EGGS = builder.comment("Spawn eggs. Off by default so disabled mobs can still be tested.").define("spawnEggs", false);
        BLOCK_COMMANDS = builder.comment("Commands such as /summon. Off by default for administration and testing.").define("commands", false);
        BLOCK_OTHER_SOURCES = builder.comment("Unknown/custom mod spawn paths and non-mob entities added directly to the world.").define("unknownOrDirectSpawns", true);
        builder.pop();

        // In code, only the entity allow-over-block order is enforced here, in entityRule and
        // babyRule; mod, category and baby checks are applied elsewhere.
        builder.comment("Rule precedence: explicit entity allow > explicit block > blocked mod/category > baby rules.", "Entity IDs use namespace:path, such as minecraft:zombie.").push("rules");
        BLOCKED_ENTITIES = stringList(builder, "blockedEntities", "Entities blocked regardless of category or source selection.", MobControlConfig::validEntityId);
        ALLOWED_ENTITIES = stringList(builder, "allowedEntities", "Whitelist. These entities bypass blocked mods, categories and baby rules.", MobControlConfig::validEntityId);
        // The candidate is normalized first, so " Hostile" is accepted.
        BLOCKED_CATEGORIES = stringList(builder, "blockedCategories", "Valid values: hostile, friendly, ambient, water, boss, misc.", candidate -> VALID_CATEGORIES.contains(normalize(candidate)));
        BLOCKED_MODS = stringList(builder, "blockedMods", "Mod namespaces whose entities are blocked, such as alexsmobs.", MobControlConfig::validNamespace);
        CUSTOM_BOSSES = stringList(builder, "customBossEntities", "Optional modded entity IDs that should also appear in the Boss category.", MobControlConfig::validEntityId);
        builder.pop();

        builder.comment("Per-entity tuning stored as entity_id=value entries.", "Use the searchable in-game entity screen so IDs never need to be typed manually.").push("tuning");
        // Each entry must look like entity_id=number and fall in the range given, checked by
        // validNumericOverride.
        SPAWN_CHANCE_OVERRIDES = stringList(builder, "spawnChancePercent", "Only non-default chances are stored. Range: 0 to 100; default is 100.", candidate -> validNumericOverride(candidate, 0, 100));
        MOB_CAP_OVERRIDES = stringList(builder, "loadedDimensionCaps", "Maximum loaded entities of each type per dimension. Positive values only; absent means unlimited.", candidate -> validNumericOverride(candidate, 1, 1_000_000));
        builder.pop();

        builder.comment("Baby rules are evaluated from the spawned entity because babies share the adult entity ID.").push("baby_rules");
        BLOCK_ALL_BABIES = builder.comment("Block baby variants for every detectable mob.").define("blockAllBabies", false);
        BLOCKED_BABY_ENTITIES = stringList(builder, "blockedBabyEntities", "Only block the baby form of these entity IDs.", MobControlConfig::validEntityId);
        ALLOWED_BABY_ENTITIES = stringList(builder, "allowedBabyEntities", "Baby-form exception to blockAllBabies. Normal category/entity rules still apply.", MobControlConfig::validEntityId);
        builder.pop();
        // The spec is built only after every entry is defined, because each define call registers
        // with the builder.
        SPEC = builder.build();
    }
    private MobControlConfig() {}
    /**
     * Empty lists are allowed and default to an empty list; the validator is applied to each
     * element.
     */
    private static ModConfigSpec.ConfigValue<List<? extends String>> stringList(ModConfigSpec.Builder builder, String name, String comment, Predicate<Object> validator) {
        return builder.comment(comment).defineListAllowEmpty(List.of(name), List::of, validator);
    }

    /**
     * Matched by identity against the fields. The seven rule lists return their cached immutable
     * set; any other list, such as the two tuning lists, is read fresh and returned as a new
     * mutable set.
     */
    public static Set<String> values(ModConfigSpec.ConfigValue<List<? extends String>> value) {
        if (value == BLOCKED_ENTITIES) return blockedEntitiesCache;
        if (value == ALLOWED_ENTITIES) return allowedEntitiesCache;
        if (value == BLOCKED_CATEGORIES) return blockedCategoriesCache;
        if (value == BLOCKED_MODS) return blockedModsCache;
        if (value == CUSTOM_BOSSES) return customBossesCache;
        if (value == BLOCKED_BABY_ENTITIES) return blockedBabiesCache;
        if (value == ALLOWED_BABY_ENTITIES) return allowedBabiesCache;
        return readValues(value);
    }

    /**
     * Normalizes each entry, drops blanks and keeps the first copy of duplicates in order, so ["
     * Minecraft:Zombie", "minecraft:zombie", ""] gives {minecraft:zombie}.
     */
    private static Set<String> readValues(ModConfigSpec.ConfigValue<List<? extends String>> value) {
        Set<String> result = new LinkedHashSet<>();
        for (String raw : value.get()) { String normalized = normalize(raw); if (!normalized.isBlank()) result.add(normalized); }
        return result;
    }

    /**
     * The allow list is checked first, so an id in both lists yields ALLOW.
     */
    public static RuleState entityRule(String id) {
        String normal = normalize(id);
        if (values(ALLOWED_ENTITIES).contains(normal)) return RuleState.ALLOW;
        if (values(BLOCKED_ENTITIES).contains(normal)) return RuleState.BLOCK;
        return RuleState.DEFAULT;
    }
    /**
     * Same lookup as entityRule but over the baby-only lists.
     */
    public static RuleState babyRule(String id) {
        String normal = normalize(id);
        if (values(ALLOWED_BABY_ENTITIES).contains(normal)) return RuleState.ALLOW;
        if (values(BLOCKED_BABY_ENTITIES).contains(normal)) return RuleState.BLOCK;
        return RuleState.DEFAULT;
    }
    /**
     * Single-id helpers wrap the id in a one-item list and share the bulk path.
     */
    public static synchronized void setEntityRule(String id, RuleState state) { setEntityRules(List.of(id), state); }
    public static synchronized void setBabyRule(String id, RuleState state) { setBabyRules(List.of(id), state); }
    public static synchronized void setEntityRules(Collection<String> ids, RuleState state) { updateOpposedLists(ids, state, BLOCKED_ENTITIES, ALLOWED_ENTITIES); }
    public static synchronized void setBabyRules(Collection<String> ids, RuleState state) { updateOpposedLists(ids, state, BLOCKED_BABY_ENTITIES, ALLOWED_BABY_ENTITIES); }

    /**
     * Each id is removed from both lists before being added back to at most one, so an id is never
     * blocked and allowed at once; DEFAULT only removes it. Blank ids are skipped. Because the
     * sets start from Set.copyOf caches, the rewritten lists follow the cache's iteration order,
     * not the file's. Both lists are written and then saved once.
     */
    private static void updateOpposedLists(Collection<String> ids, RuleState state, ModConfigSpec.ConfigValue<List<? extends String>> block, ModConfigSpec.ConfigValue<List<? extends String>> allow) {
        Set<String> blocked = new LinkedHashSet<>(values(block));
        Set<String> allowed = new LinkedHashSet<>(values(allow));
        for (String id : ids) {
            String normal = normalize(id);
            if (normal.isBlank()) continue;
            blocked.remove(normal);
            allowed.remove(normal);
            if (state == RuleState.BLOCK) blocked.add(normal);
            if (state == RuleState.ALLOW) allowed.add(normal);
        }
        block.set(new ArrayList<>(blocked)); allow.set(new ArrayList<>(allowed)); save();
    }
    /**
     * Removes the id if present, otherwise adds it, then saves.
     */
    public static synchronized void toggleListValue(ModConfigSpec.ConfigValue<List<? extends String>> value, String id) {
        String normal = normalize(id); Set<String> set = new LinkedHashSet<>(values(value));
        if (!set.remove(normal)) set.add(normal); value.set(new ArrayList<>(set)); save();
    }
    /**
     * Sets and saves in one call; the settings screen toggles go through here.
     */
    public static synchronized void setBoolean(ModConfigSpec.BooleanValue value, boolean enabled) { value.set(enabled); save(); }

    /**
     * Ids with no stored override get 100.
     */
    public static int spawnChance(String id) { return spawnChanceCache.getOrDefault(normalize(id), 100); }
    /**
     * -1 means no cap for that entity.
     */
    public static int mobCap(String id) { return mobCapCache.getOrDefault(normalize(id), -1); }
    /**
     * Clamped to 0..100 and 100 deletes the entry, so 150 stores nothing and -5 stores 0.
     */
    public static synchronized void setSpawnChance(String id, int percent) { setNumericOverride(SPAWN_CHANCE_OVERRIDES, id, Math.max(0, Math.min(100, percent)), 100); }
    /**
     * Zero or less becomes -1, the unlimited default, which deletes the entry; above 1000000
     * clamps to 1000000, so only values the validator takes are stored.
     */
    public static synchronized void setMobCap(String id, int cap) { setNumericOverride(MOB_CAP_OVERRIDES, id, cap <= 0 ? -1 : Math.min(1_000_000, cap), -1); }

    /**
     * Starts from the stored list rather than the cache, removes the id when the number equals the
     * default, else stores it. LinkedHashMap keeps existing entries in place and appends new ids,
     * then each is written back as id=value.
     */
    private static void setNumericOverride(ModConfigSpec.ConfigValue<List<? extends String>> value, String id, int number, int defaultValue) {
        String normal = normalize(id); Map<String, Integer> overrides = numericOverrides(value);
        if (number == defaultValue) overrides.remove(normal); else overrides.put(normal, number);
        List<String> stored = overrides.entrySet().stream().map(entry -> entry.getKey() + "=" + entry.getValue()).toList();
        value.set(new ArrayList<>(stored)); save();
    }

    /**
     * Splits on the last '='; entries with no '=', a leading '=' or nothing after it are skipped,
     * as are non-integer values. "minecraft:zombie=25" gives minecraft:zombie to 25, and a later
     * duplicate id overwrites an earlier one.
     */
    private static Map<String, Integer> numericOverrides(ModConfigSpec.ConfigValue<List<? extends String>> value) {
        Map<String, Integer> result = new LinkedHashMap<>();
        for (String raw : value.get()) {
            int separator = raw.lastIndexOf('='); if (separator <= 0 || separator == raw.length() - 1) continue;
            try { result.put(normalize(raw.substring(0, separator)), Integer.parseInt(raw.substring(separator + 1).trim())); } catch (NumberFormatException ignored) {}
        }
        return result;
    }

    /**
     * Restores every boolean to its defined default and empties all lists, then saves once at the
     * end.
     */
    public static synchronized void resetRules() {
        ENABLED.set(false); REMOVE_EXISTING.set(false); PROTECT_NAMED.set(true); PROTECT_TAMED.set(true); DEBUG_LOGGING.set(false);
        BLOCK_NATURAL.set(true); BLOCK_SPAWNERS.set(true); BLOCK_BREEDING.set(true); BLOCK_EVENTS.set(true); BLOCK_CONVERSIONS.set(true);
        BLOCK_BUCKETS.set(true); BLOCK_SPAWN_EGGS.set(false); BLOCK_COMMANDS.set(false); BLOCK_OTHER_SOURCES.set(true); BLOCK_ALL_BABIES.set(false);
        clear(BLOCKED_ENTITIES, ALLOWED_ENTITIES, BLOCKED_CATEGORIES, BLOCKED_MODS, CUSTOM_BOSSES, BLOCKED_BABY_ENTITIES, ALLOWED_BABY_ENTITIES, SPAWN_CHANCE_OVERRIDES, MOB_CAP_OVERRIDES);
        save();
    }
    @SafeVarargs
    private static void clear(ModConfigSpec.ConfigValue<List<? extends String>>... values){ for(var v:values) v.set(new ArrayList<>()); }
    /**
     * Caches are refreshed before the write, so in-memory reads change even when the spec is not
     * loaded and nothing is written.
     */
    private static void save() { refreshCaches(); if (SPEC.isLoaded()) SPEC.save(); }
    /**
     * Rebuilds every cache from the current config values; copyOf makes them immutable, and for
     * sets the iteration order is not kept.
     */
    public static synchronized void refreshCaches() { blockedEntitiesCache=Set.copyOf(readValues(BLOCKED_ENTITIES)); allowedEntitiesCache=Set.copyOf(readValues(ALLOWED_ENTITIES)); blockedCategoriesCache=Set.copyOf(readValues(BLOCKED_CATEGORIES)); blockedModsCache=Set.copyOf(readValues(BLOCKED_MODS)); customBossesCache=Set.copyOf(readValues(CUSTOM_BOSSES)); blockedBabiesCache=Set.copyOf(readValues(BLOCKED_BABY_ENTITIES)); allowedBabiesCache=Set.copyOf(readValues(ALLOWED_BABY_ENTITIES)); spawnChanceCache=Map.copyOf(numericOverrides(SPAWN_CHANCE_OVERRIDES)); mobCapCache=Map.copyOf(numericOverrides(MOB_CAP_OVERRIDES)); }
    /**
     * Identifier.tryParse returns null for text it cannot parse, which rejects the entry.
     */
    private static boolean validEntityId(Object candidate) { return candidate instanceof String id && Identifier.tryParse(normalize(id)) != null; }
    /**
     * Namespaces must be non-blank after normalizing and pass Identifier's namespace check.
     */
    private static boolean validNamespace(Object candidate) { if (!(candidate instanceof String ns)) return false; String normal = normalize(ns); return !normal.isBlank() && Identifier.isValidNamespace(normal); }
    /**
     * Same split as numericOverrides, but rejects instead of skipping: "minecraft:zombie=150"
     * fails for the 0..100 range, and a bad id on the left fails too.
     */
    private static boolean validNumericOverride(Object candidate, int min, int max) {
        if (!(candidate instanceof String value)) return false; int separator = value.lastIndexOf('='); if (separator <= 0 || separator == value.length()-1) return false;
        if (!validEntityId(value.substring(0, separator))) return false; try { int n = Integer.parseInt(value.substring(separator+1).trim()); return n>=min&&n<=max; } catch (NumberFormatException ignored){ return false; }
    }
    /**
     * String.valueOf means a null value becomes the text "null" rather than throwing.
     */
    private static String normalize(Object value) { return String.valueOf(value).trim().toLowerCase(Locale.ROOT); }

    /**
     * Replaces the whole list with the normalized, non-blank entries in their given order,
     * dropping later duplicates, then saves.
     */
    public static void replaceList(ModConfigSpec.ConfigValue<List<? extends String>> value, Collection<String> entries) {
        LinkedHashSet<String> set = new LinkedHashSet<>(); entries.stream().map(MobControlConfig::normalize).filter(s->!s.isBlank()).forEach(set::add); value.set(new ArrayList<>(set)); save();
    }
}

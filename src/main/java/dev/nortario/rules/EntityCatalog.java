/*
 * Builds a sorted list of every registered entity type except the player. Each entry pairs the
 * type with a display name, an owning-mod name, a category from RuleEvaluator and its baby support
 * from BabyVariantDetector. mods turns such a list into a namespace-to-mod-name map led by a
 * wildcard entry. load reads the client's current level, so modded types get UNKNOWN baby support
 * while no world is loaded.
 */
package dev.nortario.rules;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.neoforged.fml.ModList;

/** Builds a searchable snapshot of the registered entity types. */
public final class EntityCatalog {
    private EntityCatalog() {
    }

    public static List<EntityInfo> load() {
        final List<EntityInfo> result = new ArrayList<>();
        for (final EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            final Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            if (id == null) {
                continue;
            }
            // Players are not listed.
            if (type == EntityType.PLAYER) {
                continue;
            }
            // I18n.get returns the key itself when no translation exists; in that case a name is
            // built from the registry path instead.
            String name = I18n.get(type.getDescriptionId());
            if (name.equals(type.getDescriptionId())) {
                name = prettify(id.getPath());
            }
            final String mod = modName(id.getNamespace());
            final EntityCategory category = RuleEvaluator.category(type, id);
            final BabyVariantDetector.Support babySupport =
                BabyVariantDetector.support(type, Minecraft.getInstance().level);
            result.add(new EntityInfo(type, id, name, mod, category, babySupport));
        }
        // Sorts by mod name, then display name, both case-insensitive, with the full id breaking
        // ties so the order is deterministic.
        result.sort(Comparator.comparing(EntityInfo::modName, String.CASE_INSENSITIVE_ORDER)
            .thenComparing(EntityInfo::name, String.CASE_INSENSITIVE_ORDER)
            .thenComparing(entity -> entity.id().toString()));
        return result;
    }

    /**
     * Keys are namespaces in the order they first appear in the given list, so a list already
     * sorted by mod name yields mod-sorted entries after the wildcard.
     */
    public static Map<String, String> mods(final List<EntityInfo> entities) {
        final Map<String, String> result = new LinkedHashMap<>();
        // The wildcard entry always comes first.
        result.put("*", "All mods");
        for (final EntityInfo entity : entities) {
            // putIfAbsent keeps the first mod name seen for each namespace.
            result.putIfAbsent(entity.id().getNamespace(), entity.modName());
        }
        return result;
    }

    /**
     * Example: a namespace with no mod container, or only a blank display name, gives "Other
     * (namespace)".
     */
    private static String modName(final String namespace) {
        if (namespace.equals("minecraft")) {
            return "Minecraft";
        }
        return ModList.get().getModContainerById(namespace)
            .map(container -> container.getModInfo().getDisplayName())
            .filter(value -> !value.isBlank())
            // Fall back to the namespace when no display name is available.
            .orElse("Other (" + namespace + ")");
    }

    /**
     * Example: "zombie_villager" splits into "zombie" and "villager" and becomes "Zombie
     * Villager"; empty pieces from repeated separators are skipped, and only each word's first
     * letter changes case.
     */
    private static String prettify(final String rawPath) {
        final String[] words = rawPath.split("[_./-]");
        StringBuilder output = new StringBuilder();
        for (String word : words) {
            if (word.isBlank()) {
                continue;
            }
            if (!output.isEmpty()) {
                output.append(' ');
            }
            output.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return output.toString();
    }

    /** A snapshot of an entity type and its classification. */
    public record EntityInfo(EntityType<?> type,
                             Identifier id,
                             String name,
                             String modName,
                             EntityCategory category,
                             BabyVariantDetector.Support babySupport) {
        /**
         * Lowercased text for substring search; SUPPORTED types also carry baby synonyms. Example:
         * a pig gives "pig minecraft:pig minecraft friendly baby child young juvenile".
         */
        public String searchText() {
            final String babyText = babySupport == BabyVariantDetector.Support.SUPPORTED
                ? " baby child young juvenile" : "";
            return (name + " " + id + " " + modName + " " + category.label() + babyText).toLowerCase(Locale.ROOT);
        }
    }
}

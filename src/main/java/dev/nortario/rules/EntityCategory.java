/*
 * Seven broad entity categories, each with a key that RuleEvaluator matches against configured
 * blocked categories and a label for display; next steps through them in declaration order.
 */
package dev.nortario.rules;

/** Broad classification of entity types, also used for category blocks. */
public enum EntityCategory {
    ALL("all", "All entities"),
    HOSTILE("hostile", "Hostile"),
    FRIENDLY("friendly", "Friendly"),
    AMBIENT("ambient", "Ambient"),
    WATER("water", "Water"),
    BOSS("boss", "Bosses"),
    MISC("misc", "Misc / other");

    /**
     * Compared with BLOCKED_CATEGORIES config values, so changing a key changes which saved
     * entries match.
     */
    private final String key;
    private final String label;

    EntityCategory(final String key, final String label) {
        this.key = key;
        this.label = label;
    }

    public String key() {
        return key;
    }

    public String label() {
        return label;
    }

    /**
     * Wraps around: MISC.next() returns ALL.
     */
    public EntityCategory next() {
        final EntityCategory[] values = values();
        return values[(ordinal() + 1) % values.length];
    }
}

// Stand-in of Minecraft's GameRule (host stand-in, not the real game): a boolean or integer rule.
package net.minecraft.world.level.gamerules;

public record GameRule<T>(String id, GameRuleCategory category, T defaultValue) {
    public String getDescriptionId() {
        return "gamerule." + id;
    }

    public boolean isBoolean() {
        return defaultValue instanceof Boolean;
    }

    /** The value the text stands for, or null when it is no value of this rule's type. */
    @SuppressWarnings("unchecked")
    public T parse(String text) {
        if (isBoolean()) {
            return text.equals("true") || text.equals("false") ? (T) Boolean.valueOf(text) : null;
        }
        try {
            return (T) Integer.valueOf(text);
        } catch (NumberFormatException notAnInt) {
            return null;
        }
    }
}

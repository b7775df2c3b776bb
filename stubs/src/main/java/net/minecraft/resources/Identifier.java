// Stand-in of Minecraft's Identifier (host stand-in, not the real game): namespace:path ids with their character rules.
package net.minecraft.resources;

public record Identifier(String getNamespace, String getPath) {
    public Identifier {
        if (!isValidNamespace(getNamespace) || !getPath.chars().allMatch(c -> validChar(c) || c == '/')) {
            throw new IllegalArgumentException("Invalid id: " + getNamespace + ":" + getPath);
        }
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    /** Null for text that is no valid id; a missing namespace means minecraft. */
    public static Identifier tryParse(String text) {
        int colon = text.indexOf(':');
        try {
            // Text starting with a colon keeps an empty namespace here, which passes validation;
            // the game reads it as minecraft.
            return colon < 0 ? withDefaultNamespace(text) : new Identifier(text.substring(0, colon), text.substring(colon + 1));
        } catch (IllegalArgumentException invalid) {
            return null;
        }
    }

    public static boolean isValidNamespace(String namespace) {
        return namespace.chars().allMatch(Identifier::validChar);
    }

    private static boolean validChar(int c) {
        return c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9';
    }

    public String toLanguageKey(String prefix) {
        return prefix + "." + getNamespace + "." + getPath.replace('/', '.');
    }

    @Override
    public String toString() {
        return getNamespace + ":" + getPath;
    }
}

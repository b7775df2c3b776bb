// Stand-in of Minecraft's KeyMapping (host stand-in, not the real game): a named key that counts its presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private int key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int defaultKey, Category category) {
        this.name = name;
        this.key = defaultKey;
    }

    public String getName() {
        return name;
    }

    public int getKey() {
        return key;
    }

    /** Host: the player binds the key in the controls screen. */
    public void setKey(int key) {
        this.key = key;
    }

    /** Host: the bound key was pressed in game. */
    public void click() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}

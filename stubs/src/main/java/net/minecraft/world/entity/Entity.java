// Stand-in of Minecraft's Entity (host stand-in, not the real game): type, level, name and removal.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class Entity {
    private final EntityType<?> type;
    private final Level level;
    private Component customName;
    private boolean removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setCustomName(Component name) {
        customName = name;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Only sets the flag; the game also removes the entity from its level.
     */
    public void discard() {
        removed = true;
    }
}

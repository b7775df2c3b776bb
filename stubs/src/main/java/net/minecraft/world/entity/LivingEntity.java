// Stand-in of Minecraft's LivingEntity (host stand-in, not the real game): every living entity answers isBaby.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public boolean isBaby() {
        return false;
    }
}

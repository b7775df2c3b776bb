// Part of the host stand-in (not the real game): a second mod's entity types, one whose class has a public
// isChild() and one with no baby accessor at all.
package host;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

public final class OtherMod {
    public static final String MOD_ID = "othermod";
    public static final EntityType<Critter> CRITTER = register("critter", Critter::new, MobCategory.CREATURE);
    public static final EntityType<Golem> GOLEM = register("golem", Golem::new, MobCategory.MONSTER);

    private OtherMod() {}

    private static <T extends Entity> EntityType<T> register(String path, EntityType.EntityFactory<T> factory, MobCategory category) {
        return EntityType.register(Identifier.fromNamespaceAndPath(MOD_ID, path), factory, category);
    }

    public static class Critter extends Mob {
        private boolean child;

        public Critter(EntityType<? extends Critter> type, Level level) {
            super(type, level);
        }

        public boolean isChild() {
            return child;
        }

        public void setChild(boolean child) {
            this.child = child;
        }
    }

    public static class Golem extends Mob {
        public Golem(EntityType<? extends Golem> type, Level level) {
            super(type, level);
        }
    }
}

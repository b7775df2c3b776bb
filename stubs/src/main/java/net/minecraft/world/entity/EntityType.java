// Stand-in of Minecraft's EntityType (host stand-in, not the real game): the vanilla types the host's world
// uses, one for each MobCategory the mod sorts, with the bosses, a tamable animal and a non-mob entity.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", null, MobCategory.MISC);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, MobCategory.MONSTER);
    public static final EntityType<AgeableMob> COW = register("cow", AgeableMob::new, MobCategory.CREATURE);
    public static final EntityType<TamableAnimal> WOLF = register("wolf", TamableAnimal::new, MobCategory.CREATURE);
    public static final EntityType<AgeableMob> AXOLOTL = register("axolotl", AgeableMob::new, MobCategory.AXOLOTLS);
    public static final EntityType<Mob> BAT = register("bat", Mob::new, MobCategory.AMBIENT);
    public static final EntityType<Mob> SQUID = register("squid", Mob::new, MobCategory.WATER_CREATURE);
    public static final EntityType<Mob> COD = register("cod", Mob::new, MobCategory.WATER_AMBIENT);
    public static final EntityType<Mob> ENDER_DRAGON = register("ender_dragon", Mob::new, MobCategory.MONSTER);
    public static final EntityType<Mob> WITHER = register("wither", Mob::new, MobCategory.MONSTER);
    public static final EntityType<Entity> ITEM = register("item", Entity::new, MobCategory.MISC);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final String descriptionId;

    public EntityType(Identifier id, EntityFactory<T> factory, MobCategory category) {
        this.factory = factory;
        this.category = category;
        this.descriptionId = id.toLanguageKey("entity");
    }

    private static <T extends Entity> EntityType<T> register(String path, EntityFactory<T> factory, MobCategory category) {
        return register(Identifier.withDefaultNamespace(path), factory, category);
    }

    /** Host: a type registered under its id, as a mod registers its own. */
    public static <T extends Entity> EntityType<T> register(Identifier id, EntityFactory<T> factory, MobCategory category) {
        return BuiltInRegistries.ENTITY_TYPE.register(id, new EntityType<>(id, factory, category));
    }

    /** Null for a type the world can't create on its own, such as the player. */
    public T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.create(this, level);
    }

    public MobCategory getCategory() {
        return category;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}

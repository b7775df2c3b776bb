// Stand-in of Minecraft's GameRules (host stand-in, not the real game): a few rules of both types in three
// categories, doMobSpawning among them.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GameRules {
    public static final GameRule<Boolean> SPAWN_MOBS = new GameRule<>("doMobSpawning", GameRuleCategory.SPAWNING, true);
    public static final GameRule<Boolean> SPAWN_PATROLS = new GameRule<>("doPatrolSpawning", GameRuleCategory.SPAWNING, true);
    public static final GameRule<Boolean> KEEP_INVENTORY = new GameRule<>("keepInventory", GameRuleCategory.PLAYER, false);
    public static final GameRule<Integer> RANDOM_TICK_SPEED = new GameRule<>("randomTickSpeed", GameRuleCategory.UPDATES, 3);
    public static final GameRule<Integer> SPAWN_RADIUS = new GameRule<>("spawnRadius", GameRuleCategory.PLAYER, 10);
    /**
     * Only these five of the game's rules exist here, so byId gives null for any other id.
     */
    private static final List<GameRule<?>> RULES = List.of(SPAWN_MOBS, SPAWN_PATROLS, KEEP_INVENTORY, RANDOM_TICK_SPEED, SPAWN_RADIUS);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public void visitGameRuleTypes(GameRuleTypeVisitor visitor) {
        for (GameRule<?> rule : RULES) {
            if (rule.isBoolean()) visitor.visitBoolean((GameRule<Boolean>) rule);
            else visitor.visitInteger((GameRule<Integer>) rule);
        }
    }

    public GameRule<?> byId(String id) {
        return RULES.stream().filter(rule -> rule.id().equals(id)).findFirst().orElse(null);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) {
        return (T) values.getOrDefault(rule, rule.defaultValue());
    }

    public <T> void set(GameRule<T> rule, T value) {
        values.put(rule, value);
    }

    public String getAsString(GameRule<?> rule) {
        return String.valueOf(get(rule));
    }
}

// Stand-in of Minecraft's GameRuleTypeVisitor (host stand-in, not the real game).
package net.minecraft.world.level.gamerules;

public interface GameRuleTypeVisitor {
    default void visitBoolean(GameRule<Boolean> rule) {}

    default void visitInteger(GameRule<Integer> rule) {}
}

// Stand-in of Minecraft's GameRuleCategory (host stand-in, not the real game).
package net.minecraft.world.level.gamerules;

import net.minecraft.resources.Identifier;

/**
 * Only three of the game's categories exist here.
 */
public record GameRuleCategory(Identifier id) {
    public static final GameRuleCategory PLAYER = new GameRuleCategory(Identifier.withDefaultNamespace("player"));
    public static final GameRuleCategory SPAWNING = new GameRuleCategory(Identifier.withDefaultNamespace("spawning"));
    public static final GameRuleCategory UPDATES = new GameRuleCategory(Identifier.withDefaultNamespace("updates"));
}

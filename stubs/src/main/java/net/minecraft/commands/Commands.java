// Stand-in of Minecraft's Commands (host stand-in, not the real game): the one command the mod runs,
// "gamerule <id> <value>", with its permission check and value parsing.
package net.minecraft.commands;

import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRules;

public final class Commands {
    /** Returns 1 when the command ran, 0 when it failed. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String[] words = (command.startsWith("/") ? command.substring(1) : command).split(" ");
        if (words.length != 3 || !words[0].equals("gamerule")
                || !source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
            return 0;
        }
        GameRules rules = source.level().getGameRules();
        GameRule<?> rule = rules.byId(words[1]);
        return rule != null && set(rules, rule, words[2]) ? 1 : 0;
    }

    private static <T> boolean set(GameRules rules, GameRule<T> rule, String text) {
        T value = rule.parse(text);
        if (value == null) return false;
        rules.set(rule, value);
        return true;
    }
}

// Stand-in of Minecraft's MinecraftServer (host stand-in, not the real game): one overworld and the commands.
package net.minecraft.server;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

public final class MinecraftServer {
    private final ServerLevel overworld;
    private final Commands commands = new Commands();

    public MinecraftServer(long seed) {
        overworld = new ServerLevel(this, RandomSource.create(seed));
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Commands getCommands() {
        return commands;
    }
}

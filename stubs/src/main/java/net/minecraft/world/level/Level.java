// Stand-in of Minecraft's Level (host stand-in, not the real game).
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;

public abstract class Level {
    private final RandomSource random;

    protected Level(RandomSource random) {
        this.random = random;
    }

    public abstract boolean isClientSide();

    public RandomSource getRandom() {
        return random;
    }

    /** Null on the client. */
    public MinecraftServer getServer() {
        return null;
    }
}

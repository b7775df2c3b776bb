// Stand-in of Minecraft's ServerLevelAccessor (host stand-in, not the real game).
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

public interface ServerLevelAccessor {
    ServerLevel getLevel();

    RandomSource getRandom();
}

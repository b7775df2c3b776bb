// Stand-in of Minecraft's ClientLevel (host stand-in, not the real game).
package net.minecraft.client.multiplayer;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public final class ClientLevel extends Level {
    public ClientLevel() {
        super(RandomSource.create(0));
    }

    @Override
    public boolean isClientSide() {
        return true;
    }
}

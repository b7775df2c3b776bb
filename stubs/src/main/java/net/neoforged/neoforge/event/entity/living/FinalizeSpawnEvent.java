// Stand-in of NeoForge's FinalizeSpawnEvent (host stand-in, not the real loader).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.Event;

/**
 * In this stub it extends Event and isn't cancellable; NeoForge's extends MobSpawnEvent and
 * implements ICancellableEvent.
 */
public class FinalizeSpawnEvent extends Event {
    private final Mob mob;
    private final ServerLevelAccessor level;
    private final EntitySpawnReason spawnType;
    private boolean spawnCancelled;

    public FinalizeSpawnEvent(Mob mob, ServerLevelAccessor level, EntitySpawnReason spawnType) {
        this.mob = mob;
        this.level = level;
        this.spawnType = spawnType;
    }

    public Mob getEntity() {
        return mob;
    }

    public ServerLevelAccessor getLevel() {
        return level;
    }

    public EntitySpawnReason getSpawnType() {
        return spawnType;
    }

    public boolean isSpawnCancelled() {
        return spawnCancelled;
    }

    /** A cancelled spawn never joins the level. */
    public void setSpawnCancelled(boolean cancel) {
        spawnCancelled = cancel;
    }
}

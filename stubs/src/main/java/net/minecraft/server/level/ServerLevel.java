// Stand-in of Minecraft's ServerLevel (host stand-in, not the real game): holds the entities that joined and the
// game rules; an entity joins through NeoForge's EntityJoinLevelEvent unless a listener cancels it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public final class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final GameRules gameRules = new GameRules();
    private final List<Entity> entities = new ArrayList<>();

    public ServerLevel(MinecraftServer server, RandomSource random) {
        super(random);
        this.server = server;
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    /** A new entity: true when it joined. */
    public boolean addFreshEntity(Entity entity) {
        return join(entity, false);
    }

    /** An entity read from a saved chunk: true when it joined. */
    public boolean addLoadedEntity(Entity entity) {
        return join(entity, true);
    }

    private boolean join(Entity entity, boolean loadedFromDisk) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }
}

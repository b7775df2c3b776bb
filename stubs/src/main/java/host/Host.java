// The host stand-in (not Minecraft or NeoForge): does the loader's and the game's part so that the mod runs
// as in the game. It starts the mods found on the class path, keeps their configs, runs a world with an
// integrated server, spawns entities through the game's events, carries payloads between client and server,
// and plays the player: keys, ticks, frames (as text dumps), clicks and typing.
package host;

import io.netty.buffer.Unpooled;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.locale.Language;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class Host {
    public static final int KEY_BACKSPACE = 259;
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";
    private static Host current;

    private final Dist dist;
    private final List<ModContainer> mods = new ArrayList<>();
    private final Map<Identifier, PayloadRegistrar.Registration<?>> payloads = new HashMap<>();
    private final List<KeyMapping> keys = new ArrayList<>();
    private final Minecraft minecraft;
    private MinecraftServer server;
    private ServerPlayer serverPlayer;
    private GuiGraphics lastFrame = new GuiGraphics();

    private Host(Dist dist, Path gameDir) {
        current = this;
        this.dist = dist;
        FMLEnvironment.setDist(dist);
        FMLPaths.setGameDir(gameDir);
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        // Registers the game's entity types, then the second mod's.
        EntityType.PLAYER.getCategory();
        OtherMod.CRITTER.getCategory();
        minecraft = dist == Dist.CLIENT ? new Minecraft() : null;
        if (dist == Dist.DEDICATED_SERVER) server = new MinecraftServer(0);
    }

    public static Host current() {
        return current;
    }

    public static Host start(Dist dist, Path gameDir) throws Exception {
        return start(dist, gameDir, Host.class.getClassLoader(), false);
    }

    /**
     * Starts the game as the loader does: constructs each @Mod class found beside a META-INF/neoforge.mods.toml
     * with its mod bus and container, posts the registration events, then loads each registered config and
     * posts ModConfigEvent.Loading. withConfigured adds the Configured mod to the mod list.
     */
    public static Host start(Dist dist, Path gameDir, ClassLoader loader, boolean withConfigured) throws Exception {
        Host host = new Host(dist, gameDir);
        Files.createDirectories(FMLPaths.CONFIGDIR.get());
        Map<ModContainer, String> modClasses = findMods(loader);
        host.mods.addAll(modClasses.keySet());
        host.mods.add(new ModContainer(OtherMod.MOD_ID, "Other Mod"));
        if (withConfigured) host.mods.add(new ModContainer("configured", "Configured"));
        ModList.of(host.mods);
        for (var mod : modClasses.entrySet()) host.construct(Class.forName(mod.getValue(), true, loader), mod.getKey());
        for (ModContainer mod : host.mods) {
            mod.getEventBus().post(new RegisterPayloadHandlersEvent(host.payloads));
            if (dist == Dist.CLIENT) mod.getEventBus().post(new RegisterKeyMappingsEvent(host.keys));
        }
        host.loadConfigs(false);
        if (dist == Dist.CLIENT) {
            List<String> namespaces = new ArrayList<>(List.of("minecraft"));
            host.mods.forEach(mod -> namespaces.add(mod.getModId()));
            Language.load(loader, namespaces);
        }
        return host;
    }

    private void construct(Class<?> modClass, ModContainer container) throws ReflectiveOperationException {
        Constructor<?> constructor = modClass.getConstructors()[0];
        Object[] arguments = new Object[constructor.getParameterCount()];
        for (int i = 0; i < arguments.length; i++) {
            Class<?> type = constructor.getParameterTypes()[i];
            arguments[i] = type == IEventBus.class ? container.getEventBus() : type == ModContainer.class ? container : dist;
        }
        constructor.newInstance(arguments);
    }

    /** Each mods.toml names its mods; their classes are found by the @Mod annotation without loading any other. */
    private static Map<ModContainer, String> findMods(ClassLoader loader) throws Exception {
        Map<ModContainer, String> result = new LinkedHashMap<>();
        Set<Path> roots = new HashSet<>();
        for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            Path modsToml = Path.of(url.toURI());
            Path root = modsToml.getParent().getParent();
            if (!roots.add(root)) continue;
            Map<String, String> annotated = annotatedClasses(root);
            Config info;
            try (Reader reader = Files.newBufferedReader(modsToml)) {
                info = TomlFormat.instance().createParser().parse(reader);
            }
            for (Config mod : info.<List<Config>>get("mods")) {
                String modId = mod.get("modId");
                if (annotated.containsKey(modId)) result.put(new ModContainer(modId, mod.getOrElse("displayName", modId)), annotated.get(modId));
            }
        }
        return result;
    }

    private static Map<String, String> annotatedClasses(Path root) throws IOException {
        Map<String, String> result = new HashMap<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                reader.accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        if (!descriptor.equals(MOD_ANNOTATION)) return null;
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String name, Object value) {
                                result.put((String) value, reader.getClassName().replace('/', '.'));
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE);
            }
        }
        return result;
    }

    /** Reads every registered config file again and posts ModConfigEvent.Reloading, as the file watcher does. */
    public void reloadConfigs() {
        loadConfigs(true);
    }

    private void loadConfigs(boolean reloading) {
        for (ModContainer mod : mods) {
            for (ModConfig config : mod.getConfigs()) {
                config.getSpec().load(FMLPaths.CONFIGDIR.get().resolve(config.getFileName()));
                mod.getEventBus().post(reloading ? new ModConfigEvent.Reloading(config) : new ModConfigEvent.Loading(config));
            }
        }
    }

    public ModContainer mod(String modId) {
        return ModList.get().getModContainerById(modId).orElseThrow();
    }

    // ---- World and spawning ----

    /** Opens a world on an integrated server and connects the client to it, as an operator or not. */
    public void joinWorld(boolean operator) {
        server = new MinecraftServer(0);
        serverPlayer = new ServerPlayer(server.overworld(), operator ? PermissionSet.of(Permissions.COMMANDS_GAMEMASTER) : PermissionSet.of());
        server.overworld().addFreshEntity(serverPlayer);
        ClientLevel level = new ClientLevel();
        minecraft.join(level, new Player(level), new ClientPacketListener(new Connection(payloads.keySet())));
    }

    /** Connects the client to a server that does not have this mod: no payload channel is shared. */
    public void joinServerWithoutMod() {
        server = null;
        serverPlayer = null;
        ClientLevel level = new ClientLevel();
        minecraft.join(level, new Player(level), new ClientPacketListener(new Connection(Set.of())));
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel level() {
        return server.overworld();
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    /**
     * Spawns a type for a reason, as the server does: a mob goes through FinalizeSpawnEvent, then the entity
     * through EntityJoinLevelEvent. Returns the entity, or null when it did not join.
     */
    public Entity spawn(EntityType<?> type, EntitySpawnReason reason, Consumer<Entity> setup) {
        ServerLevel level = level();
        Entity entity = type.create(level, reason);
        setup.accept(entity);
        if (entity instanceof Mob mob && NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(mob, level, reason)).isSpawnCancelled()) {
            return null;
        }
        return level.addFreshEntity(entity) ? entity : null;
    }

    public Entity spawn(EntityType<?> type, EntitySpawnReason reason) {
        return spawn(type, reason, entity -> {});
    }

    /** An entity that a mod adds to the level directly, with no finalize step. */
    public Entity addDirectly(EntityType<?> type, Consumer<Entity> setup) {
        Entity entity = type.create(level(), EntitySpawnReason.LOAD);
        setup.accept(entity);
        return level().addFreshEntity(entity) ? entity : null;
    }

    /** An entity read from a saved chunk. */
    public Entity loadFromDisk(EntityType<?> type, Consumer<Entity> setup) {
        Entity entity = type.create(level(), EntitySpawnReason.LOAD);
        setup.accept(entity);
        return level().addLoadedEntity(entity) ? entity : null;
    }

    // ---- Network ----

    public void sendToServer(CustomPacketPayload payload) {
        if (serverPlayer == null) throw new IllegalStateException("Not connected to a server with this channel: " + payload.type().id());
        deliver(payload, serverPlayer, true);
    }

    public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (minecraft != null && player == serverPlayer) deliver(payload, minecraft.player, false);
    }

    /** Encodes the payload with its codec and decodes it on the other side before its handler runs. */
    @SuppressWarnings("unchecked")
    private <T extends CustomPacketPayload> void deliver(T payload, Player receiver, boolean toServer) {
        var registration = (PayloadRegistrar.Registration<T>) payloads.get(payload.type().id());
        if (registration == null || registration.toServer() != toServer) throw new IllegalStateException("No handler for " + payload.type().id());
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        registration.codec().encode(buffer, payload);
        registration.handler().handle(registration.codec().decode(buffer), () -> receiver);
    }

    // ---- The player at the client ----

    public void bindKey(String name, int key) {
        keys.stream().filter(mapping -> mapping.getName().equals(name)).findFirst().orElseThrow().setKey(key);
    }

    /** With a screen open the screen takes the key; otherwise the key mappings bound to it count a press. */
    public void pressKey(int key) {
        if (minecraft.screen != null) {
            if (key == KEY_BACKSPACE) minecraft.screen.backspace();
            return;
        }
        keys.stream().filter(mapping -> mapping.getKey() == key).forEach(KeyMapping::click);
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        if (minecraft.screen != null) minecraft.screen.tick();
    }

    /** Renders the open screen as the game does, its background first, and returns the frame as text. */
    public String frame() {
        lastFrame = new GuiGraphics();
        if (minecraft.screen == null) return "(no screen)";
        minecraft.screen.renderBackground(lastFrame, -1, -1, 0);
        minecraft.screen.render(lastFrame, -1, -1, 0);
        return "screen " + minecraft.screen.getTitle().getString() + "\n" + lastFrame.dump();
    }

    public GuiGraphics lastFrame() {
        return lastFrame;
    }

    public void click(double x, double y) {
        minecraft.screen.mouseClicked(new MouseButtonEvent(x, y, 0), false);
    }

    /** Looks at a new frame and clicks the middle of the first widget with this label. */
    public void click(String label) {
        String dump = frame();
        GuiGraphics.Widget widget = lastFrame.widgets().stream().filter(candidate -> candidate.label().equals(label)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No \"" + label + "\" on screen:\n" + dump));
        click(widget.x() + widget.width() / 2.0, widget.y() + widget.height() / 2.0);
    }

    /** Turns the mouse wheel at a point: negative steps scroll down. */
    public void scroll(double x, double y, double steps) {
        minecraft.screen.mouseScrolled(x, y, 0, steps);
    }

    /** Types into the focused box; '\b' is the backspace key. */
    public void type(String text) {
        text.chars().forEach(character -> {
            if (character == '\b') minecraft.screen.backspace();
            else minecraft.screen.charTyped((char) character);
        });
    }

    public void resize(int width, int height) {
        minecraft.resize(width, height);
    }

    /** The mod list's Config button for this mod. */
    public void openModConfig(String modId) {
        ModContainer container = mod(modId);
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        minecraft.setScreen(factory.createScreen(container, minecraft.screen));
    }
}

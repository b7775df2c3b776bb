/*
 * Lets a client view and edit the server's game rules through three custom payloads. The client
 * sends either a request or a set payload, and the server answers both with a fresh snapshot of
 * the overworld's rules. After every edit attempt the client therefore gets the current state,
 * whether or not the change went through. An edit is applied only when the sender holds gamemaster
 * permission and both the rule id and the value pass validation. It is then run as the ordinary
 * gamerule command under that player's command source. Snapshots received on the client are handed
 * to the client-side state holder.
 */
package dev.nortario.network;

import dev.nortario.NortaRio;
import dev.nortario.client.ClientGameRuleState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.network.Connection;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleTypeVisitor;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.ChannelAttributes;
import net.neoforged.neoforge.network.registration.HandlerThread;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class GameRuleNetwork {
    /**
     * Rule ids are limited to letters, digits and the characters _ . : -, with a length of 1 to
     * 256. That matches the length the set payload allows for its id.
     */
    private static final Pattern SAFE_RULE_ID = Pattern.compile("[A-Za-z0-9_.:-]{1,256}");
    /**
     * Allows an optional minus sign and 1 to 11 digits, such as "-5" or "200". It checks only the
     * shape of the text.
     */
    private static final Pattern INTEGER = Pattern.compile("-?[0-9]{1,11}");

    private GameRuleNetwork() {
    }

    public static void register(IEventBus modBus) {
        modBus.addListener(GameRuleNetwork::registerPayloads);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Uses channel version "1". optional() lets a side without these payloads still connect,
        // and MAIN runs every handler on the game thread, where game rules and commands are
        // touched.
        PayloadRegistrar registrar = event.registrar("1").optional().executesOn(HandlerThread.MAIN);
        registrar.playToServer(RequestSnapshot.TYPE, RequestSnapshot.STREAM_CODEC, GameRuleNetwork::handleRequest);
        registrar.playToServer(SetRule.TYPE, SetRule.STREAM_CODEC, GameRuleNetwork::handleSet);
        registrar.playToClient(GameRuleSnapshot.TYPE, GameRuleSnapshot.STREAM_CODEC, GameRuleNetwork::handleSnapshot);
    }

    public static void requestSnapshot() {
        ClientPacketDistributor.sendToServer(new RequestSnapshot());
    }

    /**
     * True only if the other side of the connection has registered the request channel for the
     * play phase. This tells a client whether the server can answer these payloads.
     */
    public static boolean isRemotePresent(Connection connection) {
        return ChannelAttributes.getPayloadSetup(connection)
                .getChannel(ConnectionProtocol.PLAY, RequestSnapshot.TYPE.id()) != null;
    }

    public static void setRule(String rule, String value) {
        ClientPacketDistributor.sendToServer(new SetRule(rule, value));
    }

    private static void handleRequest(RequestSnapshot payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            sendSnapshot(player);
        }
    }

    private static void handleSet(SetRule payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }

        MinecraftServer server = player.level().getServer();
        // Because of this check order, an unknown or malformed id is never built into the command
        // string. Output is suppressed, so the player sees no chat feedback from the command.
        if (server != null && canEdit(player) && isValidChange(server.overworld().getGameRules(), payload.id, payload.value)) {
            server.getCommands().performPrefixedCommand(
                    player.createCommandSourceStack().withSuppressedOutput(),
                    "gamerule " + payload.id + " " + payload.value);
        }
        // Sent even when the change was rejected, so the client's view is reset to the server's
        // actual values.
        sendSnapshot(player);
    }

    private static boolean isValidChange(GameRules rules, String id, String value) {
        if (!SAFE_RULE_ID.matcher(id).matches()) {
            return false;
        }
        // A one-element array is used because the anonymous visitor cannot assign a captured
        // local. It stays false when no rule matches the id.
        boolean[] valid = {false};
        rules.visitGameRuleTypes(new GameRuleTypeVisitor() {
            @Override
            public void visitBoolean(GameRule<Boolean> rule) {
                if (rule.id().equals(id)) {
                    // Only the exact lowercase strings pass, so "TRUE" or "1" is rejected for a
                    // boolean rule.
                    valid[0] = value.equals("true") || value.equals("false");
                }
            }

            @Override
            public void visitInteger(GameRule<Integer> rule) {
                if (rule.id().equals(id)) {
                    valid[0] = INTEGER.matcher(value).matches();
                }
            }
        });
        return valid[0];
    }

    private static void sendSnapshot(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }

        List<GameRuleSnapshot.RuleData> rules = new ArrayList<>();
        // These are the overworld's rules, and they are the ones read and edited for players in
        // any dimension.
        GameRules gameRules = server.overworld().getGameRules();
        gameRules.visitGameRuleTypes(new GameRuleTypeVisitor() {
            @Override
            public void visitBoolean(GameRule<Boolean> rule) {
                // The true flag tells the client this is a boolean rule, and the last field
                // carries the rule's current value as text.
                rules.add(new GameRuleSnapshot.RuleData(
                        rule.id(),
                        rule.getDescriptionId(),
                        rule.category().id().toLanguageKey("gamerule.category"),
                        true,
                        gameRules.getAsString(rule)));
            }

            @Override
            public void visitInteger(GameRule<Integer> rule) {
                rules.add(new GameRuleSnapshot.RuleData(
                        rule.id(),
                        rule.getDescriptionId(),
                        rule.category().id().toLanguageKey("gamerule.category"),
                        false,
                        gameRules.getAsString(rule)));
            }
        });
        // Sorting by id gives the client an order that does not depend on the visitor's order.
        rules.sort(Comparator.comparing(GameRuleSnapshot.RuleData::id));
        // canEdit is sent along so the client can tell whether its edits will be accepted.
        PacketDistributor.sendToPlayer(player, new GameRuleSnapshot(canEdit(player), rules));
    }

    private static boolean canEdit(ServerPlayer player) {
        return player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    private static void handleSnapshot(GameRuleSnapshot payload, IPayloadContext context) {
        ClientGameRuleState.receive(payload);
    }

    private record RequestSnapshot() implements CustomPacketPayload {
        private static final Type<RequestSnapshot> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath(NortaRio.MOD_ID, "request_gamerules"));
        /**
         * Carries no data: nothing is written, and decode simply creates a new instance.
         */
        private static final StreamCodec<FriendlyByteBuf, RequestSnapshot> STREAM_CODEC =
                CustomPacketPayload.codec((payload, buffer) -> {
                }, buffer -> new RequestSnapshot());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    private record SetRule(String id, String value) implements CustomPacketPayload {
        private static final Type<SetRule> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath(NortaRio.MOD_ID, "set_gamerule"));
        private static final StreamCodec<FriendlyByteBuf, SetRule> STREAM_CODEC =
                CustomPacketPayload.codec(SetRule::encode, SetRule::decode);

        private static void encode(SetRule payload, FriendlyByteBuf buffer) {
            // writeUtf and readUtf enforce these limits, 256 characters for the id and 64 for the
            // value, and throw on longer strings. Encode and decode must use the same order.
            buffer.writeUtf(payload.id, 256);
            buffer.writeUtf(payload.value, 64);
        }

        private static SetRule decode(FriendlyByteBuf buffer) {
            return new SetRule(buffer.readUtf(256), buffer.readUtf(64));
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

}

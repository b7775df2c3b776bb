/*
 * Carries the server's game rule list and the player's edit permission to the client. The list is
 * preceded by its size as a VarInt, and each rule is then written field by field with bounded
 * string lengths.
 */
package dev.nortario.network;

import dev.nortario.NortaRio;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record GameRuleSnapshot(boolean canEdit, List<GameRuleSnapshot.RuleData> rules) implements CustomPacketPayload {
    public static final Type<GameRuleSnapshot> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath(NortaRio.MOD_ID, "gamerule_snapshot"));
    public static final StreamCodec<FriendlyByteBuf, GameRuleSnapshot> STREAM_CODEC =
            CustomPacketPayload.codec(GameRuleSnapshot::encode, GameRuleSnapshot::decode);

    public GameRuleSnapshot {
        // Stores an unmodifiable copy, so later changes to the caller's list do not reach the
        // payload. List.copyOf throws on a null list or a null element.
        rules = List.copyOf(rules);
    }

    public static void encode(GameRuleSnapshot payload, FriendlyByteBuf buffer) {
        buffer.writeBoolean(payload.canEdit);
        buffer.writeVarInt(payload.rules.size());
        for (RuleData rule : payload.rules) {
            rule.encode(buffer);
        }
    }

    public static GameRuleSnapshot decode(FriendlyByteBuf buffer) {
        boolean canEdit = buffer.readBoolean();
        // Caps the rule count at 4096 before allocating, so a large size prefix cannot make the
        // initial list capacity huge.
        int size = Math.min(buffer.readVarInt(), 4096);
        List<RuleData> rules = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            rules.add(RuleData.decode(buffer));
        }
        return new GameRuleSnapshot(canEdit, rules);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public record RuleData(String id, String descriptionId, String categoryDescriptionId, boolean booleanRule, String value) {
        /**
         * The field order here must match decode exactly, since the buffer carries no field names.
         * The value is limited to 64 characters and the other strings to 256.
         */
        private void encode(FriendlyByteBuf buffer) {
            buffer.writeUtf(id, 256);
            buffer.writeUtf(descriptionId, 256);
            buffer.writeUtf(categoryDescriptionId, 256);
            buffer.writeBoolean(booleanRule);
            buffer.writeUtf(value, 64);
        }

        private static RuleData decode(FriendlyByteBuf buffer) {
            return new RuleData(
                    buffer.readUtf(256),
                    buffer.readUtf(256),
                    buffer.readUtf(256),
                    buffer.readBoolean(),
                    buffer.readUtf(64));
        }
    }
}

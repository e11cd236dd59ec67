/*
 * Carries a server tick and a list of per-player position snapshots as a custom network payload.
 * Entry.fromPlayer captures a server player's identity, dimension, coordinates and yaw. The codec
 * writes the tick as a long, then a VarInt count, then each entry field by field. The private
 * buffer constructor reads them back in that same order.
 */
package com.qualaza.playerposition;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public record PlayerPositionsPayload(long serverTick, List<Entry> entries) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PlayerPositionsPayload> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("xaeros-playerposition", "player_positions")
    );
    public static final StreamCodec<FriendlyByteBuf, PlayerPositionsPayload> STREAM_CODEC = CustomPacketPayload.codec(
        (value, buf) -> value.write(buf), PlayerPositionsPayload::new
    );

    public PlayerPositionsPayload {
        // Copying gives an unmodifiable list, so later changes to the caller's list do not alter a
        // built payload; a null element makes List.copyOf throw.
        entries = List.copyOf(entries);
    }

    private PlayerPositionsPayload(FriendlyByteBuf buf) {
        this(buf.readLong(), readEntries(buf));
    }

    private static List<Entry> readEntries(FriendlyByteBuf buf) {
        // The VarInt count comes first on the wire, matching write, and decides how many entries
        // are read.
        int size = buf.readVarInt();
        List<Entry> entries = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            entries.add(Entry.read(buf));
        }
        return entries;
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeLong(this.serverTick);
        buf.writeVarInt(this.entries.size());
        for (Entry entry : this.entries) {
            entry.write(buf);
        }
    }

    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public record Entry(UUID uuid, String name, String dimensionId, double x, double y, double z, float yaw) {
        public static Entry fromPlayer(ServerPlayer player) {
            return new Entry(
                player.getUUID(),
                player.getScoreboardName(),
                player.serverLevel().dimension().location().toString(),
                player.getX(),
                player.getY(),
                player.getZ(),
                player.getYRot()
            );
        }

        private static Entry read(FriendlyByteBuf buf) {
            // Reads must follow write's field order exactly; a name over 32 characters or a
            // dimension id over 128 makes readUtf fail.
            return new Entry(
                buf.readUUID(),
                buf.readUtf(32),
                buf.readUtf(128),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readFloat()
            );
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeUUID(this.uuid);
            // The limits 32 and 128 must stay equal to the caps used in read.
            buf.writeUtf(this.name, 32);
            buf.writeUtf(this.dimensionId, 128);
            buf.writeDouble(this.x);
            buf.writeDouble(this.y);
            buf.writeDouble(this.z);
            buf.writeFloat(this.yaw);
        }
    }
}

/*
 * Carries a server tick plus a snapshot of each listed player's identity, dimension and position
 * as one network payload. Entry.fromPlayer builds one snapshot from a ServerPlayer. CODEC encodes
 * through write, which emits the tick, a varint count and then each entry, and decodes through the
 * private buffer constructor, which reads that sequence back. Field order and string limits in
 * Entry.read and Entry.write must match exactly, or decoding falls out of step.
 */
package com.qualaza.xaerosplayerposition.payload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public record PlayerPositionsPayload(long serverTick, List<Entry> entries) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PlayerPositionsPayload> ID =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("xaeros-playerposition", "player_positions"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PlayerPositionsPayload> CODEC =
            CustomPacketPayload.codec(PlayerPositionsPayload::write, PlayerPositionsPayload::new);

    /**
     * Copies into an unmodifiable list, so a caller that later changes its own list cannot change
     * what gets sent; null elements are rejected here.
     */
    public PlayerPositionsPayload {
        entries = List.copyOf(entries);
    }

    private PlayerPositionsPayload(RegistryFriendlyByteBuf buf) {
        this(buf.readLong(), readEntries(buf));
    }

    private static List<Entry> readEntries(RegistryFriendlyByteBuf buf) {
        // The count read here drives the loop, so an empty payload writes 0 and decodes to an
        // empty list.
        int size = buf.readVarInt();
        List<Entry> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(Entry.read(buf));
        }
        return list;
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeLong(this.serverTick);
        buf.writeVarInt(this.entries.size());
        for (Entry entry : this.entries) {
            entry.write(buf);
        }
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    public record Entry(UUID uuid, String name, String dimensionId, double x, double y, double z, float yaw) {
        public static Entry fromPlayer(ServerPlayer player) {
            return new Entry(
                    player.getUUID(),
                    player.getScoreboardName(),
                    player.level().dimension().identifier().toString(),
                    player.getX(),
                    player.getY(),
                    player.getZ(),
                    player.getYRot()
            );
        }

        private static Entry read(RegistryFriendlyByteBuf buf) {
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

        private void write(RegistryFriendlyByteBuf buf) {
            buf.writeUUID(this.uuid);
            buf.writeUtf(this.name, 32);
            buf.writeUtf(this.dimensionId, 128);
            // Coordinates are sent as full doubles and yaw as a float, and Entry.read takes them
            // back in the same x, y, z, yaw order.
            buf.writeDouble(this.x);
            buf.writeDouble(this.y);
            buf.writeDouble(this.z);
            buf.writeFloat(this.yaw);
        }
    }
}

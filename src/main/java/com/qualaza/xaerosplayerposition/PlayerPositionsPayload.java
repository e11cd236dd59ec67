package com.qualaza.xaerosplayerposition;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Snapshot of player positions tagged with the server tick it was taken on; entries are an
 * immutable copy, so later changes to the caller's list do not show.
 */
public record PlayerPositionsPayload(long serverTick, List<Entry> entries) implements class_8710 {
    public static final class_8710.class_9154<PlayerPositionsPayload> ID =
            new class_8710.class_9154(class_2960.method_60655("xaeros-playerposition", "player_positions"));

    public static final class_9139<class_2540, PlayerPositionsPayload> CODEC =
            class_8710.method_56484(PlayerPositionsPayload::write, PlayerPositionsPayload::new);

    public PlayerPositionsPayload {
        entries = List.copyOf(entries);
    }

    private PlayerPositionsPayload(class_2540 buf) {
        this(buf.readLong(), readEntries(buf));
    }

    private static List<Entry> readEntries(class_2540 buf) {
        // Size comes from the buffer as a varint; each entry is then read in sequence, so a count
        // that overstates the data runs past the end of the buffer.
        int size = buf.method_10816();
        List<Entry> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(Entry.read(buf));
        }
        return list;
    }

    private void write(class_2540 buf) {
        // Wire layout: tick as a long, varint count, then each entry in list order, mirroring the
        // reading constructor.
        buf.method_52974(this.serverTick);
        buf.method_10804(this.entries.size());
        for (Entry entry : this.entries) {
            entry.write(buf);
        }
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    public record Entry(UUID uuid, String name, String dimensionId, double x, double y, double z, float yaw) {
        public static Entry fromPlayer(class_3222 player) {
            return new Entry(
                    player.method_5667(),
                    player.method_5820(),
                    player.method_37908().method_27983().method_29177().toString(),
                    player.method_23317(),
                    player.method_23318(),
                    player.method_23321(),
                    player.method_36454()
            );
        }

        /**
         * Field order must match write exactly; the string limits 32 and 128 are the same on both
         * sides, so a name or dimension id longer than its limit cannot round-trip.
         */
        private static Entry read(class_2540 buf) {
            return new Entry(
                    buf.method_10790(),
                    buf.method_10800(32),
                    buf.method_10800(128),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readFloat()
            );
        }

        private void write(class_2540 buf) {
            buf.method_10797(this.uuid);
            buf.method_10788(this.name, 32);
            buf.method_10788(this.dimensionId, 128);
            buf.method_52940(this.x);
            buf.method_52940(this.y);
            buf.method_52940(this.z);
            buf.method_52941(this.yaw);
        }
    }
}

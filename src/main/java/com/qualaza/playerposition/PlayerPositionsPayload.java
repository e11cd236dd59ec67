package com.qualaza.playerposition;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Snapshot of every online player's position, stamped with the server tick it was taken on; the
 * entry list is copied so it cannot change after construction.
 */
public record PlayerPositionsPayload(long serverTick, List<Entry> entries) implements class_8710 {
    public static final class_8710.class_9154<PlayerPositionsPayload> ID = new class_8710.class_9154(
        class_2960.method_60655("xaeros-playerposition", "player_positions")
    );
    public static final class_9139<class_2540, PlayerPositionsPayload> CODEC = class_8710.method_56484(
        (value, buf) -> value.write(buf), PlayerPositionsPayload::new
    );

    public PlayerPositionsPayload {
        entries = List.copyOf(entries);
    }

    /**
     * Read order must match write(): tick first, then the entry count, then each entry.
     */
    private PlayerPositionsPayload(class_2540 buf) {
        this(buf.readLong(), readEntries(buf));
    }

    private static List<Entry> readEntries(class_2540 buf) {
        // The count is read before any entries, so a stream ending early fails partway through the
        // loop rather than returning a short list.
        int size = buf.method_10816();
        List<Entry> entries = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            entries.add(Entry.read(buf));
        }
        return entries;
    }

    private void write(class_2540 buf) {
        buf.method_52974(this.serverTick);
        buf.method_10804(this.entries.size());
        for (Entry entry : this.entries) {
            entry.write(buf);
        }
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /**
     * Each entry is written as UUID, name capped at 32, dimension id capped at 128, three doubles,
     * then yaw as a float; read() must keep exactly this order and these caps.
     */
    public record Entry(UUID uuid, String name, String dimensionId, double x, double y, double z, float yaw) {
        public static Entry fromPlayer(class_3222 player) {
            return new Entry(
                player.method_5667(),
                player.method_5820(),
                player.method_51469().method_27983().method_29177().toString(),
                player.method_23317(),
                player.method_23318(),
                player.method_23321(),
                player.method_36454()
            );
        }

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
            // A name longer than 32 fails on write, and the reader uses the same cap, so both
            // sides must change together.
            buf.method_10788(this.name, 32);
            buf.method_10788(this.dimensionId, 128);
            buf.method_52940(this.x);
            buf.method_52940(this.y);
            buf.method_52940(this.z);
            buf.method_52941(this.yaw);
        }
    }
}

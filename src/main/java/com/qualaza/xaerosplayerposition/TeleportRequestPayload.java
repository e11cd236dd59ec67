/*
 * Network payload carrying a single target UUID under the xaeros-playerposition:teleport_request
 * id; CODEC pairs write for encoding with the private buffer constructor for decoding, so the UUID
 * is the only value on the wire.
 */
package com.qualaza.xaerosplayerposition;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record TeleportRequestPayload(UUID targetUuid) implements class_8710 {
    public static final class_8710.class_9154<TeleportRequestPayload> ID =
            new class_8710.class_9154(class_2960.method_60655("xaeros-playerposition", "teleport_request"));

    public static final class_9139<class_2540, TeleportRequestPayload> CODEC =
            class_9139.method_56438(TeleportRequestPayload::write, TeleportRequestPayload::new);

    /**
     * Decoding side: the buffer call must return the UUID that write put there, so the two methods
     * have to stay in step.
     */
    private TeleportRequestPayload(class_2540 buf) {
        this(buf.method_10790());
    }

    private void write(class_2540 buf) {
        buf.method_10797(this.targetUuid);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}

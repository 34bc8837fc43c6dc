// Fabric networking stand-in: the in-process connection between the server player and the client; payloads go through their codecs.
package net.fabricmc.fabric.impl.networking;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_3222;
import net.minecraft.class_5455;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class LocalConnection {
    private LocalConnection() {}

    private static volatile class_3222 player;
    private static long sentToClient, sentToServer, dropped;

    /** The host calls this when the player joins, before ServerPlayConnectionEvents.JOIN (and again after a respawn). */
    public static void connect(class_3222 serverPlayer) {
        player = serverPlayer;
    }

    /** The host calls this after ServerPlayConnectionEvents.DISCONNECT. */
    public static void disconnect() {
        player = null;
    }

    public static class_3222 player() {
        return player;
    }

    public static boolean isConnected(class_3222 p) {
        class_3222 c = player;
        return c != null && p != null && (c == p || c.method_5667().equals(p.method_5667()));
    }

    static void countToClient() { sentToClient++; }

    static void countToServer() { sentToServer++; }

    static void countDropped() { dropped++; }

    public static String stats() {
        return "toClient=" + sentToClient + " toServer=" + sentToServer + " dropped=" + dropped;
    }

    /** Encodes payload with the codec registered for its id, decodes a fresh copy and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> T transfer(PayloadTypeRegistry<class_9129> registry, T payload) {
        class_8710.class_9154<T> id = (class_8710.class_9154<T>) payload.method_56479();
        class_9139<? super class_9129, T> codec = registry.codec(id);
        if (codec == null) throw new IllegalArgumentException("Payload type " + id + " is not registered");
        class_3222 p = player;
        class_5455 registries = p == null ? null : p.method_37908().method_30349();
        ByteBuf raw = Unpooled.buffer();
        class_9129 buf = new class_9129(raw, registries);
        try {
            codec.encode(buf, payload);
            T copy = codec.decode(buf);
            if (raw.readableBytes() != 0)
                throw new IllegalStateException("Payload " + id + " left " + raw.readableBytes() + " bytes unread");
            return copy;
        } finally {
            raw.release();
        }
    }
}

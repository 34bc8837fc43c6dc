// Stand-in for Fabric API's ServerPlayNetworking: server-side receivers and sending to the in-process client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.impl.networking.LocalConnection;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new LinkedHashMap<>();

    public static synchronized <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type,
            PlayPayloadHandler<T> handler) {
        if (RECEIVERS.containsKey(type)) return false;
        RECEIVERS.put(type, handler);
        return true;
    }

    public static synchronized boolean hasReceiver(class_8710.class_9154<?> type) {
        return RECEIVERS.containsKey(type);
    }

    /** True when player is the connected client's player and that client has a receiver for type. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        return LocalConnection.isConnected(player) && PayloadTypeRegistry.playS2C().has(type)
                && ClientPlayNetworking.hasReceiver(type);
    }

    public static void send(class_3222 player, class_8710 payload) {
        ClientPlayNetworking.deliver(player, payload);
    }

    public static PacketSender getSender(class_3222 player) {
        return payload -> send(player, payload);
    }

    /** Called for a payload from the client: runs the receiver registered for its id with player as the sender. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void deliver(class_3222 player, T payload) {
        T copy = LocalConnection.transfer(PayloadTypeRegistry.playC2S(), payload);
        PlayPayloadHandler<T> handler;
        synchronized (ServerPlayNetworking.class) {
            handler = (PlayPayloadHandler<T>) RECEIVERS.get(copy.method_56479());
        }
        if (handler == null) return;
        MinecraftServer server = player.method_5682();
        PacketSender back = getSender(player);
        // The handler runs at once on whatever thread called deliver, whereas Fabric API runs play
        // payload handlers on the server thread.
        handler.receive(copy, new Context() {
            @Override public MinecraftServer server() { return server; }
            @Override public class_3222 player() { return player; }
            @Override public PacketSender responseSender() { return back; }
        });
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        MinecraftServer server();

        class_3222 player();

        PacketSender responseSender();
    }
}

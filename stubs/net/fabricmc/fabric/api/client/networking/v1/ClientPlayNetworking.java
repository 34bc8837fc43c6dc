// Stand-in for Fabric API's ClientPlayNetworking: client-side receivers and sending to the in-process server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.impl.networking.LocalConnection;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new LinkedHashMap<>();
    private static final PacketSender TO_SERVER = ClientPlayNetworking::send;

    public static synchronized <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type,
            PlayPayloadHandler<T> handler) {
        if (RECEIVERS.containsKey(type)) return false;
        RECEIVERS.put(type, handler);
        return true;
    }

    public static synchronized boolean hasReceiver(class_8710.class_9154<?> type) {
        return RECEIVERS.containsKey(type);
    }

    public static boolean canSend(class_8710.class_9154<?> type) {
        return LocalConnection.player() != null && PayloadTypeRegistry.playC2S().has(type)
                && ServerPlayNetworking.hasReceiver(type);
    }

    /** Sends payload to the server as the connected player; its server receiver runs now. */
    public static void send(class_8710 payload) {
        class_3222 player = LocalConnection.player();
        if (player == null) throw new IllegalStateException("Cannot send packets when not in game!");
        ServerPlayNetworking.deliver(player, payload);
    }

    /** Called for a payload from the server to target: runs the client receiver when target is the connected player. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void deliver(class_3222 target, T payload) {
        T copy = LocalConnection.transfer(PayloadTypeRegistry.playS2C(), payload);
        if (!LocalConnection.isConnected(target)) return;
        PlayPayloadHandler<T> handler;
        synchronized (ClientPlayNetworking.class) {
            handler = (PlayPayloadHandler<T>) RECEIVERS.get(copy.method_56479());
        }
        class_310 client = class_310.method_1551();
        if (handler == null || client == null) return;
        // The handler runs at once on the calling thread; Fabric API hands play receivers to the
        // client's main thread.
        handler.receive(copy, new Context() {
            @Override public class_310 client() { return client; }
            @Override public class_746 player() { return client.field_1724; }
            @Override public PacketSender responseSender() { return TO_SERVER; }
        });
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();

        class_746 player();

        PacketSender responseSender();
    }
}

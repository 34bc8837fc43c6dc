// Stand-in for Minecraft's PlayerManager (class_3324): only what this mod uses, plus the host's connect/disconnect.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.impl.networking.LocalConnection;
import org.ladysnake.cca.internal.ComponentsHost;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();
    /** What each player who left was, by UUID (the game's playerdata); the stacks are kept as they are, components and all. */
    private final Map<UUID, Saved> saved = new HashMap<>();

    private record Saved(class_2487 nbt, List<class_1799> items) { }

    public class_3324(MinecraftServer server) { this.server = server; }

    public MinecraftServer method_14561() { return server; }

    /** Host: a player joins: its saved data (if it played before) is read, it is added to the list and to its world
     *  (ENTITY_LOAD), gets a network handler, then JOIN fires. */
    public void method_14570(class_3222 player) {
        Saved s = saved.remove(player.method_5667());
        if (s != null) {
            player.method_5651(s.nbt());
            ComponentsHost.readNbt(player, s.nbt());
            for (int i = 0; i < s.items().size(); i++) player.method_31548().method_5447(i, s.items().get(i));
        }
        players.add(player);
        class_3244 handler = new class_3244(server, player);
        class_3218 world = player.method_51469();
        if (world == null) world = server.method_30002();
        world.method_18211(player);
        LocalConnection.connect(player);
        ComponentsHost.onPlayerJoin(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, ServerPlayNetworking.getSender(player), server);
    }

    /** Host: a player leaves: DISCONNECT fires, its data is saved, then it leaves its world and the list. */
    public void method_14611(class_3222 player) {
        if (!players.contains(player)) return;
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        class_2487 nbt = player.method_5647(new class_2487());
        ComponentsHost.writeNbt(player, nbt);
        List<class_1799> items = new ArrayList<>();
        for (int i = 0; i < player.method_31548().method_5439(); i++) items.add(player.method_31548().method_5438(i));
        saved.put(player.method_5667(), new Saved(nbt, items));
        if (LocalConnection.isConnected(player)) LocalConnection.disconnect();
        class_3218 world = player.method_51469();
        if (world != null) world.removeEntity(player);
        players.remove(player);
    }

    /** Host: replaces a dead (or returning) player with a new class_3222, copying its data; fires AFTER_RESPAWN. */
    public class_3222 method_14556(class_3222 player, boolean alive, class_1297.class_5529 reason) {
        class_3218 world = player.method_51469();
        int index = players.indexOf(player);
        players.remove(player);
        world.method_18770(player, reason);
        class_3222 fresh = new class_3222(server, world, player.method_5667(), player.method_5820());
        if (player.field_13987 != null) {
            fresh.field_13987 = player.field_13987;
            player.field_13987.field_14140 = fresh;
        }
        fresh.method_14203(player, alive);
        ComponentsHost.copyForRespawn(player, fresh, alive, server.method_3767().method_8355(class_1928.field_19389));
        if (alive) {
            fresh.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), player.method_36455());
        } else {
            class_2338 spawn = world.method_43126();
            fresh.method_5808(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, 0f, 0f);
        }
        world.method_18211(fresh);
        if (index >= 0) players.add(index, fresh); else players.add(fresh);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, fresh, alive);
        LocalConnection.connect(fresh);
        return fresh;
    }

    public void method_14617() {
        for (class_3222 p : new ArrayList<>(players)) method_14611(p);
    }

    public List<class_3222> method_14571() { return players; }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 p : players) if (p.method_5667().equals(uuid)) return p;
        return null;
    }

    public int method_14574() { return players.size(); }
}

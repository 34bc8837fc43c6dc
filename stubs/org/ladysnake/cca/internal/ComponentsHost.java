// Stand-in host for Cardinal Components: per-entity component storage, ticking, respawn copy, NBT and sync delivery.
package org.ladysnake.cca.internal;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_5455;
import net.minecraft.class_7225;
import net.minecraft.class_9129;
import org.ladysnake.cca.api.v3.component.Component;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;
import org.ladysnake.cca.api.v3.component.sync.ComponentPacketWriter;
import org.ladysnake.cca.api.v3.component.sync.PlayerSyncPredicate;
import org.ladysnake.cca.api.v3.component.tick.ClientTickingComponent;
import org.ladysnake.cca.api.v3.component.tick.ServerTickingComponent;
import org.ladysnake.cca.api.v3.entity.EntityComponentFactory;
import org.ladysnake.cca.api.v3.entity.EntityComponentFactoryRegistry;
import org.ladysnake.cca.api.v3.entity.RespawnCopyStrategy;
import org.ladysnake.cca.api.v3.entity.RespawnableComponent;

public final class ComponentsHost {
    public static final String NBT_KEY = "cardinal_components";

    private record Registration(Class<?> target, ComponentKey<?> key, EntityComponentFactory<?, ?> factory,
                                RespawnCopyStrategy<?> strategy) {}

    private static final List<Registration> REGISTRATIONS = new ArrayList<>();
    private static final Map<Object, Map<ComponentKey<?>, Component>> COMPONENTS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Set<Object> CREATING = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Registries handed to components' NBT methods and sync buffers. */
    public static volatile Supplier<class_5455> registries = () -> class_5455.field_40585;
    /** UUID of the server player whose client runs in this process (null: no client). */
    public static volatile Supplier<UUID> clientPlayerUuid = () -> null;
    /** Client-side entity with the given UUID (the client's own copy), or null. */
    public static volatile Function<UUID, Object> clientEntityByUuid = uuid -> null;

    private ComponentsHost() {}

    public static void setClient(Supplier<UUID> playerUuid, Function<UUID, Object> entityByUuid) {
        clientPlayerUuid = playerUuid;
        clientEntityByUuid = entityByUuid;
    }

    private static final EntityComponentFactoryRegistry REGISTRY = new EntityComponentFactoryRegistry() {
        @Override
        public <C extends Component, E extends class_1297> void registerFor(Class<E> target, ComponentKey<? super C> key,
                                                                            EntityComponentFactory<C, E> factory) {
            add(new Registration(target, key, factory, RespawnCopyStrategy.LOSSLESS_ONLY));
        }

        @Override
        public <C extends Component> void registerForPlayers(ComponentKey<? super C> key,
                                                             EntityComponentFactory<C, class_1657> factory,
                                                             RespawnCopyStrategy<? super C> respawnStrategy) {
            add(new Registration(class_1657.class, key, factory, respawnStrategy));
        }
    };

    private static synchronized void add(Registration r) {
        REGISTRATIONS.removeIf(old -> old.key() == r.key() && old.target() == r.target());
        REGISTRATIONS.add(r);
    }

    /** The registry handed to every cardinal-components entrypoint (EntityComponentInitializer). */
    public static EntityComponentFactoryRegistry registry() { return REGISTRY; }

    private static synchronized List<Registration> registrations() { return List.copyOf(REGISTRATIONS); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Map<ComponentKey<?>, Component> container(Object provider) {
        // Components are created lazily, on the first lookup for an object, whereas Cardinal
        // Components builds an entity's component container when the entity is constructed.
        Map<ComponentKey<?>, Component> map = COMPONENTS.get(provider);
        if (map != null) return map;
        synchronized (CREATING) {
            if (!CREATING.add(provider)) return Map.of();
        }
        try {
            map = new LinkedHashMap<>();
            COMPONENTS.put(provider, map);
            for (Registration r : registrations()) {
                if (r.target().isInstance(provider) && !map.containsKey(r.key())) {
                    Component c = ((EntityComponentFactory) r.factory()).createComponent((class_1297) provider);
                    if (c != null) map.put(r.key(), c);
                }
            }
            return map;
        } finally {
            synchronized (CREATING) { CREATING.remove(provider); }
        }
    }

    public static Component get(ComponentKey<?> key, Object provider) {
        return container(provider).get(key);
    }

    /** All components on the provider, created on first use. */
    public static List<Component> all(Object provider) { return new ArrayList<>(container(provider).values()); }

    /** Host hook: call once per server tick for each entity (players included). */
    public static void tickServer(Object entity) {
        for (Component c : all(entity)) if (c instanceof ServerTickingComponent t) t.serverTick();
    }

    /** Host hook: call once per client tick for each client-side entity. */
    public static void tickClient(Object entity) {
        for (Component c : all(entity)) if (c instanceof ClientTickingComponent t) t.clientTick();
    }

    /** Host hook: when a player respawns as a new entity object; lossless = not a death (e.g. leaving the End). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void copyForRespawn(class_3222 from, class_3222 to, boolean lossless, boolean keepInventory) {
        if (from == to) return;
        class_7225.class_7874 lookup = registries.get();
        Map<ComponentKey<?>, Component> old = container(from);
        Map<ComponentKey<?>, Component> fresh = container(to);
        for (Registration r : registrations()) {
            Component a = old.get(r.key()), b = fresh.get(r.key());
            if (a == null || b == null || !r.target().isInstance(to)) continue;
            if (b instanceof RespawnableComponent rc) {
                if (rc.shouldCopyForRespawn(lossless, keepInventory, true)) rc.copyForRespawn(a, lookup, lossless, keepInventory, true);
            } else {
                ((RespawnCopyStrategy) r.strategy()).copyForRespawn(a, b, lookup, lossless, keepInventory, true);
            }
        }
        syncAll(to);
    }

    /** Host hook: the player joined (or respawned); sends every synced component to the clients. */
    public static void onPlayerJoin(class_3222 player) { syncAll(player); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void syncAll(Object provider) {
        for (var e : new ArrayList<>(container(provider).entrySet())) {
            if (e.getValue() instanceof AutoSyncedComponent s) ((ComponentKey) e.getKey()).sync(provider, s, s);
        }
    }

    /** Host hook for entity saving: writes every component under "cardinal_components". */
    public static void writeNbt(Object provider, class_2487 entityNbt) {
        class_2487 all = new class_2487();
        for (var e : container(provider).entrySet()) {
            class_2487 tag = new class_2487();
            e.getValue().writeToNbt(tag, registries.get());
            all.method_10566(e.getKey().getId().toString(), tag);
        }
        if (!all.method_33133()) entityNbt.method_10566(NBT_KEY, all);
    }

    /** Host hook for entity loading: reads the components written by writeNbt. */
    public static void readNbt(Object provider, class_2487 entityNbt) {
        if (!entityNbt.method_10545(NBT_KEY)) return;
        class_2487 all = entityNbt.method_10562(NBT_KEY);
        for (var e : container(provider).entrySet()) {
            String id = e.getKey().getId().toString();
            if (all.method_10545(id)) e.getValue().readFromNbt(all.method_10562(id), registries.get());
        }
    }

    /** Sends the provider's component to the players the predicate accepts; the in-process client copy applies it. */
    public static void sync(ComponentKey<?> key, Object provider, ComponentPacketWriter writer, PlayerSyncPredicate predicate) {
        // Unlike Cardinal Components, which sends a packet to each player tracking the entity that
        // the predicate accepts, only the player whose client runs in this process is considered
        // here, and the written buffer is read straight into that client's copy of the component
        // instead of going over the network.
        if (!(provider instanceof class_1297 entity) || entity.method_37908() == null || entity.method_37908().field_9236) return;
        if (entity.method_5682() == null) return;
        UUID clientUuid = clientPlayerUuid.get();
        if (clientUuid == null) return;
        for (class_3222 recipient : new ArrayList<>(entity.method_5682().method_3760().method_14571())) {
            if (!clientUuid.equals(recipient.method_5667()) || !predicate.shouldSyncWith(recipient)) continue;
            class_9129 buf = new class_9129(Unpooled.buffer(), registries.get());
            writer.writeSyncPacket(buf, recipient);
            Object clientEntity = clientEntityByUuid.apply(entity.method_5667());
            if (clientEntity == null) continue;
            Component target = ComponentRegistry.get(key.getId()) == null ? null : get(key, clientEntity);
            if (target instanceof AutoSyncedComponent synced) synced.applySyncPacket(buf);
            buf.release();
        }
    }
}

/*
 * Keeps, for each world, a map from packed block positions to the block placed there, and saves it
 * as an NBT list named "Blocks" whose entries hold a "Pos" long and a "Block" registry id. track
 * and untrack change the map of the world's instance, fetched through get, and call method_80
 * after each change. clearAll runs when the server starts and when it stops. In each world it sets
 * to air every position that still holds its recorded block, logs the count and empties the map.
 * fromNbt rebuilds the map on load, and method_75 writes it back.
 */
package com.garsadex.jjk.world;

import com.garsadex.jjk.Jjk;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_18;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

/**
 * Registro persistente de bloques temporales colocados por el mod: al parar y
 * al arrancar el servidor se retiran los que sigan en su sitio.
 */
public final class TemporaryBlocks extends class_18 {
    private static final String NAME = "jjk_temporary_blocks";
    private static final class_18.class_8645<TemporaryBlocks> TYPE =
            new class_18.class_8645<>(TemporaryBlocks::new, TemporaryBlocks::fromNbt, null);

    /**
     * Keys are positions packed into a long with method_10063 and unpacked with method_10092 in
     * clearAll. Tracking the same position again replaces the block stored earlier.
     */
    private final Map<Long, class_2248> placed = new HashMap<>();

    public static void register() {
        // Because it is hooked to both events, entries loaded from a save are also cleared at
        // startup, not only at shutdown.
        ServerLifecycleEvents.SERVER_STOPPING.register(TemporaryBlocks::clearAll);
        ServerLifecycleEvents.SERVER_STARTED.register(TemporaryBlocks::clearAll);
    }

    private static TemporaryBlocks get(class_3218 world) {
        return world.method_17983().method_17924(TYPE, NAME);
    }

    public static void track(class_3218 world, class_2338 pos, class_2680 state) {
        TemporaryBlocks t = get(world);
        // Only the block is stored, not the full state, so clearAll removes the position whatever
        // properties the block has by then.
        t.placed.put(pos.method_10063(), state.method_26204());
        t.method_80();
    }

    public static void untrack(class_3218 world, class_2338 pos) {
        TemporaryBlocks t = get(world);
        if (t.placed.remove(pos.method_10063()) != null)
            t.method_80();
    }

    public static void untrack(class_3218 world, Iterable<class_2338> positions) {
        TemporaryBlocks t = get(world);
        boolean any = false;
        // |= is used instead of || so every position is still removed after the first hit;
        // method_80 is then called at most once.
        for (class_2338 p : positions) any |= t.placed.remove(p.method_10063()) != null;
        if (any) t.method_80();
    }

    /** Retira los bloques que sigan siendo del tipo registrado (no toca los que
     *  se hayan cambiado) y vacía el registro de cada mundo. */
    private static void clearAll(net.minecraft.server.MinecraftServer server) {
        for (class_3218 world : server.method_3738()) {
            TemporaryBlocks t = get(world);
            // A world with nothing tracked is skipped, so it gets no log line and no method_80
            // call.
            if (t.placed.isEmpty()) continue;
            int removed = 0;
            for (Map.Entry<Long, class_2248> e : t.placed.entrySet()) {
                class_2338 p = class_2338.method_10092(e.getKey());
                // A position whose block has changed since it was tracked is left alone, but its
                // entry is still dropped by the clear below.
                if (world.method_8320(p).method_27852(e.getValue())) {
                    world.method_8652(p, class_2246.field_10124.method_9564(), 50);
                    removed++;
                }
            }
            Jjk.LOGGER.info("[JJK] Bloques temporales retirados en {}: {} de {}",
                    world.method_27983().method_29177(), removed, t.placed.size());
            // The map is cleared only after the loop, because removing entries while iterating the
            // entry set would throw a ConcurrentModificationException.
            t.placed.clear();
            t.method_80();
        }
    }

    private static TemporaryBlocks fromNbt(class_2487 nbt, class_7225.class_7874 lookup) {
        TemporaryBlocks t = new TemporaryBlocks();
        class_2499 list = nbt.method_10554("Blocks", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 c = list.method_10602(i);
            class_2960 id = class_2960.method_12829(c.method_10558("Block"));
            // Entries whose id fails to parse or is not in the registry are skipped without
            // notice.
            if (id != null && class_7923.field_41175.method_10250(id))
                t.placed.put(c.method_10537("Pos"), class_7923.field_41175.method_10223(id));
        }
        return t;
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
        class_2499 list = new class_2499();
        placed.forEach((pos, block) -> {
            class_2487 c = new class_2487();
            c.method_10544("Pos", pos);
            c.method_10582("Block", class_7923.field_41175.method_10221(block).toString());
            list.add(c);
        });
        nbt.method_10566("Blocks", list);
        return nbt;
    }
}

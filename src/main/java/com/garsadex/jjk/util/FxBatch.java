package com.garsadex.jjk.util;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Canalizador de efectos de alto volumen.
 *
 * <p>Las técnicas encolan aquí sus emisiones de partículas durante el tick y
 * {@link #flush} las envía en un único paquete por jugador, con las entradas dentro
 * de su rango y en el orden en que se encolaron.
 */
public final class FxBatch {

    /** @param effect partícula con propiedades
     *  @param count  partículas pedidas */
    public record Entry(class_2394 effect, double x, double y, double z, int count,
                        float dx, float dy, float dz, float speed) {}

    static final double RANGE = 32.0;
    /**
     * Squared radius is 1024, so range checks can skip the square root.
     */
    static final double RANGE_SQ = RANGE * RANGE;
    /** Tope de entradas por paquete y jugador. */
    public static final int MAX_ENTRIES_PER_PLAYER = 512;

    /** Emisiones pendientes por mundo, acumuladas a lo largo del tick. */
    private static final Map<class_3218, List<Entry>> PENDING = new IdentityHashMap<>();

    private FxBatch() {}

    /** Encola una emisión para el siguiente {@link #flush}. Devuelve siempre 0. */
    public static int spawn(class_3218 world, class_2394 effect, double x, double y, double z,
                            int count, double dx, double dy, double dz, double speed) {
        // A null world or effect is dropped silently. The constant 0 return carries no count.
        if (world == null || effect == null) return 0;
        PENDING.computeIfAbsent(world, w -> new ArrayList<>())
                .add(new Entry(effect, x, y, z, count, (float) dx, (float) dy, (float) dz, (float) speed));
        return 0;
    }

    /**
     * Drena el buffer del mundo: un paquete por jugador con las entradas dentro de su
     * rango, sin invertir el orden de emisión y hasta el tope.
     */
    public static void flush(class_3218 world) {
        // Removing the list up front ensures entries are sent at most once. The next tick starts
        // with an empty queue.
        List<Entry> all = PENDING.remove(world);
        if (all == null || all.isEmpty()) return;
        // Each player gets their own subset, so one entry may go to several players.
        for (class_3222 p : world.method_18456()) {
            List<Entry> near = select(all, p.method_23317(), p.method_23318(), p.method_23321(), MAX_ENTRIES_PER_PLAYER);
            // No packet is sent when nothing is in range or the client has no handler registered
            // for this channel.
            if (!near.isEmpty() && ServerPlayNetworking.canSend(p, BatchPayload.ID))
                ServerPlayNetworking.send(p, new BatchPayload(near));
        }
    }

    /** Selector testeable del contrato: distancia primero, luego orden recibido, no se
     *  reordena ni agrupa aquí. */
    static List<Entry> select(List<Entry> all, double x, double y, double z, int max) {
        List<Entry> near = new ArrayList<>();
        for (Entry e : all) {
            double ddx = e.x() - x, ddy = e.y() - y, ddz = e.z() - z;
            // The boundary is inclusive: an entry exactly 32 blocks away is kept.
            if (ddx * ddx + ddy * ddy + ddz * ddz > RANGE_SQ) continue;
            near.add(e);
            // The cap keeps the first 512 entries in queue order, not the nearest. Later entries
            // in range are dropped for that player.
            if (near.size() >= max) break;
        }
        return near;
    }

    /** Reinicio de partida: el buffer guarda referencias a mundos enteros. */
    public static void clearSession() {
        // Pending entries are discarded unsent.
        PENDING.clear();
    }

    /** Paquete por jugador con codec propio: tipo de partícula, posición, número y dispersión. */
    public record BatchPayload(List<Entry> entries) implements class_8710 {
        public static final class_8710.class_9154<BatchPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("jjk", "fx_batch"));

        // El codec de partícula (id de tipo + propiedades) es el de vanilla, así que cada
        // tipo de partícula nuevo funciona aquí sin registrar nada.
        public static final class_9139<class_9129, BatchPayload> CODEC = class_9139.method_56438(
                (payload, buf) -> payload.write(buf), buf -> read(buf));

        private void write(class_9129 buf) {
            // Field order must match read exactly: count, then per entry the particle, x, y, z,
            // count, dx, dy, dz and speed.
            buf.method_10804(entries.size());
            for (Entry e : entries) {
                class_2398.field_48456.encode(buf, e.effect());
                buf.method_52940(e.x());
                buf.method_52940(e.y());
                buf.method_52940(e.z());
                buf.method_10804(e.count());
                buf.method_52941(e.dx());
                buf.method_52941(e.dy());
                buf.method_52941(e.dz());
                buf.method_52941(e.speed());
            }
        }

        private static BatchPayload read(class_9129 buf) {
            // The list allocation is bounded by the same 512 cap that flush applies on the sending
            // side.
            int n = Math.min(buf.method_10816(), MAX_ENTRIES_PER_PLAYER); // cap defensivo
            List<Entry> list = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                class_2394 pe = class_2398.field_48456.decode(buf);
                list.add(new Entry(pe,
                        buf.readDouble(), buf.readDouble(), buf.readDouble(),
                        buf.method_10816(),
                        buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat()));
            }
            return new BatchPayload(list);
        }

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
}

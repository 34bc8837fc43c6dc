package com.garsadex.jjk.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_898;

/**
 * Animación client-side del hundimiento en la sombra: guarda el movimiento de
 * cada entidad (hundirse o alzarse) y expone el offset vertical que se aplica
 * al renderizarla. Al hundirse se guarda la entidad como ghost para poder
 * seguir dibujándola si se elimina a mitad del movimiento.
 */
public final class ShadowSinkFx {
    private ShadowSinkFx() {}

    /**
     * start is the world time at the start, ticks is the duration (at least 1), and ghost is only
     * set when sinking.
     */
    private record Motion(boolean rising, long start, int ticks, class_1297 ghost) {}

    /**
     * Keyed by entity id: a new receive for the same id replaces the previous movement.
     */
    private static final Map<Integer, Motion> MOTIONS = new HashMap<>();

    /** (Re)inicia el movimiento de la entidad. */
    public static void receive(int entityId, boolean rising, int ticks) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) return;
        // Al hundirse se guarda la entidad actual como ghost; al alzarse no
        // hace falta. Sin entidad cargada no hay nada que hundir.
        class_1297 ghost = rising ? null : client.field_1687.method_8469(entityId);
        if (!rising && ghost == null) return;

        // The minimum of 1 tick avoids dividing by zero in offset.
        MOTIONS.put(entityId, new Motion(rising, client.field_1687.method_8510(),
                Math.max(1, ticks), ghost));
    }

    /** Offset vertical (blocks) del hundimiento para la entidad; 0 si no aplica. */
    public static double offset(class_1297 entity, float tickDelta) {
        if (MOTIONS.isEmpty()) return 0;
        Motion m = MOTIONS.get(entity.method_5628());
        // Con ghost solo aplica a esa misma instancia, no a otra con el mismo id.
        if (m == null || (m.ghost != null && m.ghost != entity)) return 0;
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) return 0;
        // Progress from 0 to 1. With ticks 20, 10 ticks elapsed and tickDelta 0, it gives 0.5.
        float p = class_3532.method_15363((client.field_1687.method_8510() - m.start + tickDelta) / m.ticks, 0f, 1f);
        // Hundido ~ su alto + margen para que desaparezca bajo el piso.
        double depth = (double) entity.method_17682() + 0.15d;
        // Quadratic curve: sinking speeds up and rising starts fast and slows down. With a height
        // of 1.8, depth is 1.95, and at p 0.5 this gives 0.4875.
        return m.rising ? depth * (1f - p) * (1f - p) : depth * p * p;
    }

    /**
     * Dibuja con el dispatcher de entidades los ghosts de las entidades ya
     * eliminadas mientras dura su movimiento. Si un ghost falla al
     * renderizarse se descarta.
     */
    public static void renderGhosts(class_4587 matrices,
                                    class_4597 consumers,
                                    class_243 cam, float tickDelta) {
        if (MOTIONS.isEmpty()) return;
        class_310 client = class_310.method_1551();
        // Without a world the ids no longer refer to anything, so every movement is dropped.
        if (client.field_1687 == null) {
            MOTIONS.clear();
            return;
        }
        class_898 dispatcher = client.method_1561();
        for (Motion m : MOTIONS.values()) {
            // Only ghosts whose entity has already been removed are drawn here; the rest are drawn
            // normally with offset.
            if (m.ghost == null || !m.ghost.method_31481()) continue;
            class_1297 e = m.ghost;
            try {
                dispatcher.method_3954(e,
                        e.method_23317() - cam.field_1352, e.method_23318() - cam.field_1351, e.method_23321() - cam.field_1350,
                        e.method_36454(), tickDelta, matrices, consumers,
                        dispatcher.method_23839(e, tickDelta));
            } catch (RuntimeException ex) {
                // Una entidad que no renderiza sin su mundo real: se sueltan
                // los movimientos de ese ghost y se corta el frame.
                MOTIONS.values().removeIf(x -> x.ghost == e);
                // removeIf has just modified the map being iterated; continuing would throw
                // ConcurrentModificationException.
                break;
            }
        }
    }

    public static void tick(class_310 client) {
        if (MOTIONS.isEmpty()) return;
        // Leaving the world drops every movement.
        if (client.field_1687 == null) {
            MOTIONS.clear();
            return;
        }
        long now = client.field_1687.method_8510();
        Iterator<Motion> it = MOTIONS.values().iterator();
        while (it.hasNext()) {
            Motion m = it.next();
            // Kept one extra tick so the final frame at p = 1 still applies. With start 100 and
            // ticks 20, it is removed at tick 122.
            if (now - m.start > m.ticks + 1) it.remove();
        }
    }
}

package com.garsadex.jjk.ritual.impl.strawdoll;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1309;
import net.minecraft.class_3218;

/**
 * Quién lleva cuántos clavos de quién. Cada objetivo guarda una sola marca
 * (portador, clavos y tick de caducidad); añadir clavos la refresca.
 */
public final class StrawDollMarks {

    private StrawDollMarks() {
    }

    /**
     * nails stays between 0 and MARK_MAX because add() clamps it. expires is an absolute tick, not
     * a remaining duration.
     */
    private record Mark(UUID owner, int nails, long expires) {
    }

    /**
     * Keyed by target, so a target holds one owner's mark at a time. When another owner nails it,
     * the previous owner's mark is replaced.
     */
    private static final Map<UUID, Mark> MARKS = new ConcurrentHashMap<>();
    /** Último objetivo marcado por cada portador. */
    private static final Map<UUID, UUID> LAST = new ConcurrentHashMap<>();

    /** Borra todos los clavos y últimos objetivos de la sesión. */
    public static void clearSession() {
        MARKS.clear();
        LAST.clear();
    }

    /** Borra todo rastro de una entidad, como portador o como objetivo. */
    public static void forget(UUID ownerId) {
        MARKS.remove(ownerId);
        // Removes the entity both as a target (the key) and as an owner (in the values). Both are
        // needed for nothing of it to remain.
        MARKS.values().removeIf(m -> m.owner().equals(ownerId));
        LAST.remove(ownerId);
        LAST.values().removeIf(ownerId::equals);
    }

    /** Añade clavos (máx. {@value StrawDollConfig#MARK_MAX}) y refresca la duración. */
    public static void add(class_1309 owner, class_1309 target, int nails) {
        long now = target.method_37908().method_8510();
        Mark old = MARKS.get(target.method_5667());
        // Only an unexpired mark of the same owner carries over. A mark from another owner, or an
        // expired one, restarts the count at 0.
        int current = old != null && old.owner.equals(owner.method_5667()) && old.expires > now
                ? old.nails : 0;
        // Example: 3 existing nails plus 2 new ones gives 5, then capped at MARK_MAX.
        int total = Math.min(StrawDollConfig.MARK_MAX, current + nails);
        // Duration restarts from now on every add. For example, 10 s become now + 200 ticks.
        MARKS.put(target.method_5667(), new Mark(owner.method_5667(), total,
                now + StrawDollConfig.MARK_SECONDS * 20L));
        LAST.put(owner.method_5667(), target.method_5667());
    }

    /** Clavos que {@code owner} tiene en {@code target} (0 si no hay marca propia válida). */
    public static int nails(class_1309 owner, class_1309 target) {
        Mark m = MARKS.get(target.method_5667());
        if (m == null || !m.owner.equals(owner.method_5667())) {
            return 0;
        }
        // Expired marks are removed lazily when read. On the exact tick expires, the mark already
        // counts as gone.
        if (m.expires <= target.method_37908().method_8510()) {
            MARKS.remove(target.method_5667());
            return 0;
        }
        return m.nails;
    }

    /** Borra los clavos de cualquiera sobre un objetivo. */
    public static void clear(class_1309 target) {
        MARKS.remove(target.method_5667());
    }

    /** Objetivos vivos con clavos de {@code owner} a menos de {@code range}. */
    public static List<class_1309> marked(class_1309 owner, double range) {
        List<class_1309> out = new ArrayList<>();
        if (!(owner.method_37908() instanceof class_3218 world)) {
            return out;
        }
        long now = world.method_8510();
        for (var e : MARKS.entrySet()) {
            Mark m = e.getValue();
            if (!m.owner.equals(owner.method_5667())) {
                continue;
            }
            if (m.expires <= now) {
                // Removing during iteration is allowed on ConcurrentHashMap. Its iterators are
                // weakly consistent and never throw ConcurrentModificationException.
                MARKS.remove(e.getKey());
                continue;
            }
            var ent = world.method_14190(e.getKey());
            if (ent instanceof class_1309 living && living.method_5805()
                    && living.method_5858(owner) <= range * range) {
                out.add(living);
            }
        }
        return out;
    }

    /** Último marcado del portador si sigue vivo, con su marca intacta y a tiro. */
    public static class_1309 last(class_1309 owner, double range) {
        UUID id = LAST.get(owner.method_5667());
        if (id == null || !(owner.method_37908() instanceof class_3218 world)) {
            return null;
        }
        var ent = world.method_14190(id);
        // LAST is not cleaned up when the mark expires or moves to another owner. nails() > 0
        // filters those cases out.
        return ent instanceof class_1309 l && l.method_5805() && nails(owner, l) > 0
                && l.method_5858(owner) <= range * range ? l : null;
    }
}

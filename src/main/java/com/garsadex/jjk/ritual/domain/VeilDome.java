package com.garsadex.jjk.ritual.domain;

import com.garsadex.jjk.block.JjkBlocks;
import com.garsadex.jjk.config.JjkConfig;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.server.MinecraftServer;

/**
 * Barrera esférica de bloques de velo alrededor de un punto.
 *
 * <p>La copia del terreno ({@link DomainSnapshot}) se guarda antes de colocar cada
 * lote, y al bajar la barrera se devuelve el terreno poco a poco. Mientras está en
 * pie, los mobs de fuera pierden a sus objetivos de dentro.</p>
 */
public final class VeilDome {
    /**
     * Static-only holder; no instances.
     */
    private VeilDome() {}

    private static final class Veil {
        final UUID owner;
        final class_3218 world;
        final class_243 center;
        final double radius;
        final long endTime;
        final int color;
        final DomainSnapshot snapshot;
        /** Celdas de la cáscara, en orden de construcción (de abajo arriba). */
        final List<Long> plan = new ArrayList<>();
        /** Posiciones donde la barrera colocó de verdad un bloque de velo. */
        final LongOpenHashSet placed = new LongOpenHashSet();
        /**
         * Index of the next plan entry to examine. It only moves forward, so a skipped cell is
         * never tried again.
         */
        int buildIndex;
        /** Bloques aún por restaurar; null mientras la barrera se construye o sigue en pie. */
        Iterator<Long> restore;

        Veil(final UUID owner, final class_3218 world, final class_243 center, final double radius,
             final long endTime, final int color) {
            this.owner = owner;
            this.world = world;
            this.center = center;
            this.radius = radius;
            this.endTime = endTime;
            this.color = color;
            this.snapshot = new DomainSnapshot(UUID.randomUUID(), world.method_27983());
        }

        boolean inside(final class_243 p) {
            // Squared distances avoid a square root. With radius 10, a point counts as inside only
            // below distance 9, so the one-block shell itself is outside.
            return p.method_1025(this.center) < (this.radius - 1.0D) * (this.radius - 1.0D);
        }
    }

    /** Barrera de cada dueño. */
    private static final Map<UUID, Veil> VEILS = new HashMap<>();

    /** Barreras que están devolviendo el terreno. */
    private static final List<Veil> RESTORING = new ArrayList<>();

    /** Vacía el estado de una sesión. */
    public static void clearSession() {
        VEILS.clear();
        RESTORING.clear();
    }

    /** ¿Hay ya una barrera en pie para este dueño? */
    public static boolean has(final UUID owner) {
        return VEILS.containsKey(owner);
    }

    /**
     * Levanta la barrera, bajando antes la anterior del mismo dueño. Devuelve false si
     * no se pudo guardar la copia.
     */
    public static boolean raise(final class_3218 world, final UUID owner, final class_243 center, final double radius,
                                final long endTime, final int color) {
        lower(owner);
        final Veil v = new Veil(owner, world, center, radius, endTime, color);
        // Scans the cube of half-size ceil(radius). Radius 10.5 gives r = 11, and cells whose
        // distance from the center is at least 9.5 and below 10.5 join the shell.
        final int r = class_3532.method_15384(radius);
        final class_2338 base = class_2338.method_49638(center);
        for (final class_2338 pos : class_2338.method_10097(base.method_10069(-r, -r, -r), base.method_10069(r, r, r))) {
            if (!world.method_24794(pos)) continue;
            final double d = class_243.method_24953(pos).method_1022(center);
            if (d >= radius - 1.0D && d < radius) v.plan.add(pos.method_10063());
        }
        // Sorted by Y alone. The sort is stable, so order within a layer stays the order of the
        // scan.
        v.plan.sort((a, b) -> Integer.compare(class_2338.method_10071(a), class_2338.method_10071(b)));

        // Sin copia no hay barrera.
        if (!v.snapshot.save(world.method_8503())) return false;
        VEILS.put(owner, v);
        world.method_43128(null, center.field_1352, center.field_1351, center.field_1350, class_3417.field_14703,
                class_3419.field_15248, 1.5f, 0.4f);
        return true;
    }

    /** Baja la barrera y empieza a devolver el terreno. */
    public static void lower(final UUID owner) {
        final Veil v = VEILS.remove(owner);
        if (v == null) return;
        // Iterates the live key set, so the snapshot must not gain or lose blocks while restoring.
        v.restore = v.snapshot.blocks.keySet().iterator();
        RESTORING.add(v);
        v.world.method_43128(null, v.center.field_1352, v.center.field_1351, v.center.field_1350,
                class_3417.field_15081, class_3419.field_15248, 1.5f, 0.4f);
    }

    /** ¿Colocó este bloque alguna barrera, en pie o bajando? */
    public static boolean ownsBlock(final class_3218 world, final class_2338 pos) {
        final long key = pos.method_10063();
        for (final Veil v : VEILS.values()) {
            if (v.world == world && v.placed.contains(key)) return true;
        }
        // Veils that are still restoring count too, so their blocks remain owned until removed.
        for (final Veil v : RESTORING) {
            if (v.world == world && v.placed.contains(key)) return true;
        }
        return false;
    }

    public static void tick(final class_3218 world) {
        if (VEILS.isEmpty() && RESTORING.isEmpty()) return;
        final long now = world.method_8510();

        // Copies avoid concurrent modification, because lower changes VEILS and RESTORING, and
        // finish removes from RESTORING.
        for (final Veil v : new ArrayList<>(VEILS.values())) {
            if (v.world != world) continue;
            // The veil expires only after endTime has passed, not on that exact tick.
            if (now > v.endTime) {
                // Vencida: se baja sola.
                lower(v.owner);
                continue;
            }
            if (v.buildIndex < v.plan.size()) build(v);
            // Cada 10 ticks, los mobs de fuera pierden a sus objetivos de dentro.
            if (now % 10 == 0) hide(v);
        }

        for (final Veil v : new ArrayList<>(RESTORING)) {
            if (v.world != world) continue;
            int done = 0;
            // At most RESTORE_PER_TICK blocks per tick; finish runs in the same tick the iterator
            // runs out.
            while (v.restore.hasNext() && done++ < JjkConfig.Domain.RESTORE_PER_TICK) {
                v.snapshot.restoreBlock(world, v.restore.next(), false);
            }
            if (!v.restore.hasNext()) finish(v);
        }
    }

    /** Coloca el siguiente lote del plan en las celdas vacías o reemplazables. */
    private static void build(final Veil v) {
        final class_2680 veil = JjkBlocks.VEIL.method_9564();
        final int end = Math.min(v.plan.size(), v.buildIndex + JjkConfig.Domain.BUILD_PER_TICK);
        final List<class_2338> batch = new ArrayList<>();
        for (int i = v.buildIndex; i < end; i++) {
            final class_2338 pos = class_2338.method_10092(v.plan.get(i));
            final class_2680 now = v.world.method_8320(pos);
            // Only air or replaceable cells with no block entity and no fluid are taken, so
            // liquids and containers are never covered.
            if ((now.method_26215() || now.method_45474()) && v.world.method_8321(pos) == null
                    && now.method_26227().method_15769()) {
                v.snapshot.capture(v.world, pos, veil);
                batch.add(pos);
            }
        }
        v.buildIndex = end;
        if (batch.isEmpty()) return;

        // La copia se guarda antes de colocar; si falla, no se coloca nada y la barrera baja.
        if (!v.snapshot.save(v.world.method_8503())) {
            // The batch keys are forgotten so restoring does not touch cells that never received a
            // veil. Earlier batches stay placed and are restored by lower.
            for (final class_2338 pos : batch) v.snapshot.forget(pos.method_10063());
            lower(v.owner);
            return;
        }
        for (final class_2338 pos : batch) {
            DomainSnapshot.replace(v.world, pos, veil);
            v.placed.add(pos.method_10063());
        }
    }

    private static void hide(final Veil v) {
        // Mobs are searched up to 24 blocks beyond the radius; only those whose target is inside
        // while they are outside lose it.
        final class_238 box = new class_238(v.center, v.center).method_1014(v.radius + 24.0D);
        for (final class_1308 mob : v.world.method_8390(class_1308.class, box, m -> m.method_5968() != null)) {
            final class_1309 target = mob.method_5968();
            // Un mob de fuera no puede seguir a un objetivo de dentro.
            if (!v.inside(mob.method_19538()) && v.inside(target.method_19538())) mob.method_5980(null);
        }
    }

    private static void finish(final Veil v) {
        // Entities return only after every block is back.
        v.snapshot.restoreEntities(v.world);
        RESTORING.remove(v);
        DomainManager.markFinished(v.snapshot);
    }

    /** Baja todas las barreras y restaura su terreno de inmediato. */
    public static void restoreAll(final MinecraftServer server) {
        for (final UUID owner : new ArrayList<>(VEILS.keySet())) lower(owner);
        // Runs the whole restoration synchronously, ignoring the per-tick limit.
        for (final Veil v : new ArrayList<>(RESTORING)) {
            while (v.restore.hasNext()) v.snapshot.restoreBlock(v.world, v.restore.next(), false);
            finish(v);
        }
    }
}

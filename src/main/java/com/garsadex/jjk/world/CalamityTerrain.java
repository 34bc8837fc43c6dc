package com.garsadex.jjk.world;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.DoubleUnaryOperator;
import java.util.function.Predicate;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

/**
 * Cortes de terreno con forma volumétrica (cáscara, esfera, columnas, tubo).
 *
 * Las funciones de forma solo PLANEAN una lista de posiciones; {@link #erase}
 * la encola y {@link #tick} la borra por mundo con un presupuesto de bloques y
 * de intentos por tick. Cada bloque pasa por {@link TerrainDamage#canBreak} y,
 * opcionalmente, una parte sale volando vía {@link TerrainDamage#launch}.
 */
public final class CalamityTerrain {

    private CalamityTerrain() {}

    /**
     * Proyección de escombros: con probabilidad {@code chance} un bloque sólido
     * sale disparado a {@code speed} hacia {@code point} (si {@code toward}) o
     * alejándose de él.
     */
    public record Fling(float chance, class_243 point, double speed, boolean toward) {}

    /**
     * Pone presupuesto extra de bloques/tick para un mundo durante {@code ticks}.
     * No se reemplaza un boost vigente que dure más y sea al menos igual de fuerte.
     */
    public static void boost(class_3218 world, int ticks, int perTick) {
        // The old boost is kept only if it ends strictly later and is at least as strong; failing
        // either replaces it entirely. Old {until 200, 80/tick} plus a request ending at 300 with
        // 20/tick drops the rate to 20.
        long until = world.method_8510() + ticks;
        long[] old = BOOST.get(world);
        if (old == null || old[0] <= until || old[1] < perTick) BOOST.put(world, new long[]{until, perTick});
    }

    /**
     * Posiciones de una CÁSCARA esférica: solo lo que cae en (inner, radius]
     * del centro.
     */
    public static List<class_2338> shell(class_243 center, double inner, double radius, Predicate<class_2338> filter) {
        List<class_2338> list = new ArrayList<>();
        if (radius <= 0) return list;
        int r = class_3532.method_15384(radius);
        int cx = class_3532.method_15357(center.field_1352);
        int cy = class_3532.method_15357(center.field_1351);
        int cz = class_3532.method_15357(center.field_1350);
        // With inner <= 0, in2 is -1, so the `xy < in2` test never passes and no row gets a hollow
        // part.
        double out2 = radius * radius, in2 = inner > 0 ? inner * inner : -1;
        for (int dx = -r; dx <= r; dx++) {
            // Offsets run from each block's center (+0.5) to the real center, not from the floored
            // block.
            double x = cx + dx + 0.5 - center.field_1352;
            for (int dy = -r; dy <= r; dy++) {
                double y = cy + dy + 0.5 - center.field_1351;
                double xy = x * x + y * y;
                // The whole z-row lies outside the outer sphere.
                if (xy > out2) continue;
                double zOut = Math.sqrt(out2 - xy), zIn = xy < in2 ? Math.sqrt(in2 - xy) : -1;
                // z0..z1 are the blocks whose centers fall within zOut. Center z 10.5 with zOut 2
                // gives ceil(8.0)=8 to floor(12.0)=12.
                int z0 = class_3532.method_15384(center.field_1350 - zOut - 0.5);
                int z1 = class_3532.method_15357(center.field_1350 + zOut - 0.5);
                for (int z = z0; z <= z1; z++) {
                    double dz = z + 0.5 - center.field_1350;
                    // dentro del hueco interior: salta hasta su borde
                    if (zIn >= 0 && Math.abs(dz) <= zIn) { z = Math.max(z, class_3532.method_15357(center.field_1350 + zIn - 0.5)); continue; }
                    class_2338 p = new class_2338(cx + dx, cy + dy, z);
                    // The result is in plain x, y, z scan order, not sorted by distance. A null
                    // filter accepts every position.
                    if (filter == null || filter.test(p)) list.add(p);
                }
            }
        }
        return list;
    }

    /** Encola una lista de posiciones a desguazar (cuando quien planea ya tiene la lista). */
    public static void erase(JjkCaster caster, List<class_2338> positions, float maxHardness, Fling fling) {
        // Empty input, or a caster without permission, queues nothing. The job holds a live
        // iterator over the list, so the list must not change until the job is drained.
        if (positions.isEmpty() || !TerrainDamage.allowed(caster)) return;
        JOBS.computeIfAbsent(caster.serverWorld(), w -> new ArrayDeque<>())
                .add(new Job(caster, positions.iterator(), maxHardness, fling));
    }

    /** Esfera entre (inner, radius], ordenada del centro hacia afuera. */
    public static List<class_2338> sphere(class_243 center, double inner, double radius, Predicate<class_2338> filter) {
        List<class_2338> list = new ArrayList<>();
        if (radius <= 0) return list;
        int r = class_3532.method_15384(radius);
        class_2338 o = class_2338.method_49638(center);
        double out2 = radius * radius, in2 = inner * inner;
        for (class_2338 pos : class_2338.method_10097(o.method_10069(-r, -r, -r), o.method_10069(r, r, r))) {
            double d2 = class_243.method_24953(pos).method_1025(center);
            // in2 only applies when inner > 0; a zero or negative inner keeps the center block.
            if (d2 > out2 || (inner > 0 && d2 <= in2)) continue;
            if (filter == null || filter.test(pos)) list.add(pos.method_10062()); // copia: method_10097 reutiliza el mutable
        }
        // desde el centro hacia afuera
        list.sort((a, b) -> Double.compare(class_243.method_24953(a).method_1025(center),
                class_243.method_24953(b).method_1025(center)));
        return list;
    }

    /**
     * Columnas verticales (cilindro hueco o cráter): por cada (x,z) de la huella
     * entre (rIn, rOut], se toman hasta maxDepth bloques desde la superficie hacia
     * abajo, con el tope limitado por la esfera de radio sphereR y por ceilingY y
     * sin bajar de floorY. Las columnas salen del centro hacia afuera.
     */
    public static List<class_2338> columns(class_3218 world, class_243 center, double rIn, double rOut,
                                           int floorY, int ceilingY, double sphereR, int maxDepth, Predicate<class_2338> column) {
        // Squared distance is stored as a rounded int ×100 so it fits the int array: 2.345 becomes
        // 235. The sort is stable, so ties keep scan order.
        List<int[]> cols = new ArrayList<>(); // {x, z, 100*d²}
        int r = class_3532.method_15384(rOut);
        int cx = class_3532.method_15357(center.field_1352), cz = class_3532.method_15357(center.field_1350);
        double in2 = rIn * rIn, out2 = rOut * rOut;
        for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
            double x = cx + dx + 0.5 - center.field_1352, z = cz + dz + 0.5 - center.field_1350;
            double d2 = x * x + z * z;
            if (d2 > out2 || (rIn > 0 && d2 <= in2)) continue;
            // Only x and z reach the column predicate; y is always 0.
            if (column != null && !column.test(new class_2338(cx + dx, 0, cz + dz))) continue;
            cols.add(new int[]{cx + dx, cz + dz, (int) Math.round(d2 * 100)});
        }
        cols.sort((a, b) -> Integer.compare(a[2], b[2]));
        List<class_2338> list = new ArrayList<>();
        for (int[] c : cols) {
            double d2 = c[2] / 100.0;
            // One below the heightmap value, which is the topmost occupied block of the column.
            int top = world.method_8624(class_2902.class_2903.field_13197, c[0], c[1]) - 1;
            // This caps the column by the sphere's vertical half-chord: sphereR 5 with d² 9 caps
            // it at center y + 4. Columns outside the sphere cap at center y.
            top = Math.min(top, (int) Math.floor(center.field_1351 + Math.sqrt(Math.max(0, sphereR * sphereR - d2))));
            top = Math.min(top, ceilingY);
            // Top 70 with maxDepth 3 gives 68..70. If top ends below bottom (ceilingY under
            // floorY, or maxDepth <= 0), the column adds nothing.
            int bottom = Math.max(floorY, top - maxDepth + 1);
            // Each column is listed top-down, so the surface is erased first.
            for (int y = top; y >= bottom; y--) list.add(new class_2338(c[0], y, c[1]));
        }
        return list;
    }

    /**
     * Tubo a lo largo de un eje: por cada paso de 1 bloque desde {@code origin},
     * la esfera de radio {@code radius(t)} alrededor del punto del eje.
     */
    public static List<class_2338> tube(class_243 origin, class_243 dir, double length,
                                         DoubleUnaryOperator radius, Predicate<class_2338> filter) {
        // Removes duplicates from overlapping spheres while keeping first-seen order along the
        // axis.
        LinkedHashSet<class_2338> set = new LinkedHashSet<>(); // el tubo se solapa a sí mismo
        // t advances by 1 but dir is multiplied by t, so a dir of length 2 places sphere centers 2
        // blocks apart.
        for (double t = 0; t <= length; t += 1.0) {
            double r = radius.applyAsDouble(t);
            // A non-positive radius leaves a gap at that step.
            if (r <= 0) continue;
            class_243 c = origin.method_1019(dir.method_1021(t));
            int ri = class_3532.method_15384(r);
            class_2338 o = class_2338.method_49638(c);
            for (int dx = -ri; dx <= ri; dx++) for (int dy = -ri; dy <= ri; dy++) for (int dz = -ri; dz <= ri; dz++) {
                class_2338 p = o.method_10069(dx, dy, dz);
                if (class_243.method_24953(p).method_1025(c) > r * r) continue;
                if (filter == null || filter.test(p)) set.add(p);
            }
        }
        return new ArrayList<>(set);
    }

    // ---- ejecución: con presupuesto y vuelo balístico -------------------------

    private record Job(JjkCaster caster, Iterator<class_2338> it, float maxHardness, Fling fling) {}

    /**
     * One FIFO queue per world. Only the head job is consumed until its iterator runs out.
     */
    private static final Map<class_3218, ArrayDeque<Job>> JOBS = new WeakHashMap<>();
    private static final Map<class_3218, long[]> BOOST = new WeakHashMap<>(); // {hastaTick, perTick}

    public static void tick(class_3218 world) {
        ArrayDeque<Job> queue = JOBS.get(world);
        if (queue == null || queue.isEmpty()) return;
        // A config value below 1 still allows one block per tick.
        int budget = Math.max(1, JjkConfig.World.CALAMITY_BLOCKS_PER_TICK);
        long[] boost = BOOST.get(world);
        // Expired boosts are removed here, on the next tick; an active boost can only raise the
        // budget. The strict < keeps it active on its final tick.
        if (boost != null) { if (boost[0] < world.method_8510()) BOOST.remove(world); else budget = Math.max(budget, (int) boost[1]); }
        // Scans cap the positions examined at six times the budget (budget 50 gives 300 scans), so
        // long runs of air or refused blocks still end the tick.
        int scans = budget * 6, flings = JjkConfig.World.CALAMITY_FLING_PER_TICK;
        class_2680 air = class_2246.field_10124.method_9564();
        class_5819 random = world.field_9229;
        while (budget > 0 && scans > 0 && !queue.isEmpty()) {
            Job job = queue.peek();
            // A caster now in another world drops its whole remaining job.
            if (job.caster.entity().method_37908() != world) { queue.poll(); continue; }
            while (budget > 0 && scans > 0 && job.it.hasNext()) {
                class_2338 pos = job.it.next();
                scans--;
                class_2680 st = world.method_8320(pos);
                // Air and refused blocks cost a scan but no budget.
                if (st.method_26215()) continue;
                if (!TerrainDamage.canBreak(job.caster, pos, job.maxHardness)) continue; // no gasta budget
                Fling f = job.fling;
                if (f != null && flings > 0 && random.method_43057() < f.chance() && st.method_26234(world, pos)) {
                    class_243 c = class_243.method_24953(pos);
                    class_243 dir = f.toward() ? f.point().method_1020(c) : c.method_1020(f.point());
                    // A block at the point itself has no direction. A squared length under 1e-4
                    // falls back to straight up instead of normalizing a near-zero vector.
                    dir = dir.method_1027() < 1.0E-4 ? new class_243(0, 1, 0) : dir.method_1029();
                    // hacia el punto: tiro casi plano; alejándose: sube con un arco aleatorio
                    class_243 v = dir.method_1021(f.speed()).method_1031(0, f.toward() ? 0.15 : 0.35 + random.method_43058() * 0.3, 0);
                    TerrainDamage.launch(job.caster, pos, v, false);
                    flings--;
                } else world.method_8652(pos, air, 2); // flag 2: sin updates de vecinos por bloque
                // A flung block and an erased block each cost one unit of budget.
                budget--;
            }
            // An unfinished job stays at the head and resumes next tick.
            if (!job.it.hasNext()) queue.poll();
        }
    }

    /**
     * Pending positions in every world are dropped without being erased.
     */
    public static void clearSession() {
        JOBS.clear();
        BOOST.clear();
    }
}

package com.garsadex.jjk.world;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

/**
 * Coloca hielo temporal: capas sobre superficies con apoyo real, agua quieta
 * congelada y pinchos. Los bloques se colocan por tick con presupuesto, se
 * registran en {@link TemporaryBlocks} y se derriten al cumplir su vida.
 */
public final class IceField {

    private IceField() {}

    /** Un bloque planeado. */
    public record Place(class_2338 pos, class_2680 state) {}

    private record Job(JjkCaster caster, Iterator<Place> it, int life) {}

    private record Melt(class_2338 pos, class_2680 state, long at) {}

    private static final Map<class_3218, ArrayDeque<Job>> JOBS = new WeakHashMap<>();
    /**
     * Ordered by due tick, so tick() only needs to look at the head.
     */
    private static final Map<class_3218, PriorityQueue<Melt>> MELTS = new WeakHashMap<>();

    /** El material de una escarcha: mayoría hielo liso, parches en packed/blue para romper la monotonía. */
    public static class_2680 coat(class_5819 random) {
        // f < 0.7 gives 70%, 0.7–0.85 gives 15%, and the rest 15%.
        float f = random.method_43057();
        return f < 0.7f ? class_2246.field_10225.method_9564()
                : f < 0.85f ? class_2246.field_10295.method_9564()
                : class_2246.field_10384.method_9564();
    }

    /**
     * Plan de escarcha sobre la corona (rIn, rOut] entre floorY y ceilY: el agua
     * quieta con aire encima se congela, y las celdas vacías o reemplazables que
     * tocan un bloque sólido (abajo o a un lado) se cubren con probabilidad
     * {@code chance}. Las columnas salen del centro hacia afuera.
     */
    public static List<Place> coatRing(class_3218 world, class_243 center, double rIn, double rOut,
                                       int floorY, int ceilY, float chance, Predicate<class_2338> column) {
        List<Place> out = new ArrayList<>();
        class_5819 random = world.field_9229;
        int r = class_3532.method_15384(rOut);
        int cx = class_3532.method_15357(center.field_1352), cz = class_3532.method_15357(center.field_1350);
        double in2 = rIn * rIn, out2 = rOut * rOut;

        // columnas de la corona, del centro hacia afuera
        List<int[]> cols = new ArrayList<>(); // {x, z, 100*d²}
        for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
            double x = cx + dx + 0.5 - center.field_1352, z = cz + dz + 0.5 - center.field_1350;
            double d2 = x * x + z * z;
            if (d2 > out2 || (rIn > 0 && d2 <= in2)) continue;
            // Only x and z reach the predicate; y is always 0.
            if (column != null && !column.test(new class_2338(cx + dx, 0, cz + dz))) continue;
            // d² is stored ×100 and rounded so it sorts as an int; the stable sort keeps scan
            // order on ties.
            cols.add(new int[]{cx + dx, cz + dz, (int) Math.round(d2 * 100)});
        }
        cols.sort((a, b) -> Integer.compare(a[2], b[2]));

        // Both positions are mutable and reused, so p is copied before it goes into a Place.
        class_2338.class_2339 p = new class_2338.class_2339(), n = new class_2338.class_2339();
        for (int[] c : cols) {
            // No -1 here: the heightmap value is the first cell above the surface, which is where
            // a coat lands. When top < floorY the column scans nothing.
            int top = Math.min(ceilY, world.method_8624(class_2902.class_2903.field_13197, c[0], c[1]));
            for (int y = floorY; y <= top; y++) {
                p.method_10103(c[0], y, c[1]);
                class_2680 st = world.method_8320(p);
                // Still water is handled on its own. It freezes if air is above; otherwise it is
                // skipped and never coated.
                if (st.method_27852(class_2246.field_10382) && st.method_26227().method_15771()) {
                    // agua quieta con aire encima: se congela
                    if (world.method_8320(n.method_10103(c[0], y + 1, c[1])).method_26215())
                        out.add(new Place(p.method_10062(), class_2246.field_10110.method_9564()));
                    continue;
                }
                // Only air, or a replaceable block holding no fluid, can be coated.
                if (!st.method_26215() && !(st.method_45474() && st.method_26227().method_15769())) continue;
                // superficie de contacto real: abajo o a un lado
                boolean touches = solid(world, n.method_10103(c[0], y - 1, c[1]));
                for (class_2350 d : class_2350.class_2353.field_11062) {
                    if (touches) break;
                    touches = solid(world, n.method_10103(c[0] + d.method_10148(), y, c[1] + d.method_10165()));
                }
                // The roll happens only for touching cells. Chance 1 places every such cell;
                // chance 0 places none.
                if (!touches || random.method_43057() >= chance) continue;
                out.add(new Place(p.method_10062(), coat(random)));
            }
        }
        return out;
    }

    /**
     * The frozen-water block does not count, so coats never anchor on ice that melts by its own
     * tick.
     */
    private static boolean solid(class_3218 world, class_2338 pos) {
        class_2680 st = world.method_8320(pos);
        return !st.method_26215() && st.method_26234(world, pos)
                && !st.method_27852(class_2246.field_10110);
    }

    /**
     * Pincho cónico que crece desde {@code ground} hacia arriba: la capa h se
     * estrecha con h/height. La punta es hielo azul; el resto hielo con parches azules.
     */
    public static List<Place> spike(class_3218 world, class_2338 ground, int height, double base) {
        List<Place> out = new ArrayList<>();
        class_5819 random = world.field_9229;
        for (int h = 0; h < height; h++) {
            // The radius shrinks linearly, and +0.35 keeps the top layer at a single block. With
            // base 3 and height 6: h=0 gives 3.35, and h=5 gives 0.85, which admits only dx=dz=0.
            double rr = base * (1.0 - (double) h / height) + 0.35;
            int ri = class_3532.method_15384(rr);
            for (int dx = -ri; dx <= ri; dx++) for (int dz = -ri; dz <= ri; dz++) {
                if (dx * dx + dz * dz > rr * rr) continue;
                // Layers above 70% of the height are all blue: height 10 makes h 8 and 9 the tip.
                class_2680 st = (h > height * 0.7 || random.method_43057() < 0.2f)
                        ? class_2246.field_10384.method_9564() // hielo azul en la punta y en parches
                        : class_2246.field_10225.method_9564(); // hielo liso en el cuerpo
                out.add(new Place(ground.method_10069(dx, h, dz), st));
            }
        }
        return out;
    }

    /**
     * life <= 0 falls back to ICE_LIFE_TICKS. The job holds a live iterator, so the list must not
     * change until it is drained.
     */
    public static void freeze(JjkCaster caster, List<Place> places, int life) {
        if (places.isEmpty() || !TerrainDamage.allowed(caster)) return;
        JOBS.computeIfAbsent(caster.serverWorld(), w -> new ArrayDeque<>())
                .add(new Job(caster, places.iterator(), life > 0 ? life : JjkConfig.World.ICE_LIFE_TICKS));
    }

    public static void tick(class_3218 world) {
        long now = world.method_8510();
        // 1) derretido diferido de los hielos registrados en este mundo
        PriorityQueue<Melt> melts = MELTS.get(world);
        int budget = Math.max(1, JjkConfig.World.ICE_BLOCKS_PER_TICK);
        class_2680 air = class_2246.field_10124.method_9564();
        // budget-- runs last, so only melts that are actually due are counted. Entries not yet due
        // wait for a later tick.
        while (melts != null && !melts.isEmpty() && melts.peek().at <= now && budget-- > 0) {
            Melt m = melts.poll();
            // Only a block still in the placed state is cleared. A changed block stays, but is
            // untracked either way.
            if (world.method_8320(m.pos).equals(m.state)) world.method_8652(m.pos, air, 2);
            TemporaryBlocks.untrack(world, m.pos);
        }
        // 2) colocación con presupuesto
        ArrayDeque<Job> queue = JOBS.get(world);
        if (queue == null || queue.isEmpty()) return;
        // Placement gets its own budget, independent of how many blocks melted.
        budget = Math.max(1, JjkConfig.World.ICE_BLOCKS_PER_TICK);
        int scans = budget * 4; // colocaciones descartadas (ocupadas/sin apoyo) no gastan bloques
        class_5819 random = world.field_9229;
        while (budget > 0 && scans > 0 && !queue.isEmpty()) {
            Job job = queue.peek();
            if (job.caster.entity().method_37908() != world) { queue.poll(); continue; }
            while (budget > 0 && scans > 0 && job.it.hasNext()) {
                Place pl = job.it.next();
                scans--;
                class_2680 cur = world.method_8320(pl.pos);
                // agua congelada: solo sobre agua quieta; se derrite sola por su tick programado
                if (pl.state.method_27852(class_2246.field_10110)) {
                    if (cur.method_27852(class_2246.field_10382) && cur.method_26227().method_15771()
                            && canTouch(job.caster, world, pl.pos)) {
                        world.method_8652(pl.pos, pl.state, 2); // flag 2: sin updates de vecinos por bloque
                        world.method_39279(pl.pos, class_2246.field_10110,
                                class_3532.method_15395(random, 60, 120));
                        budget--;
                    }
                    continue;
                }
                // no se coloca sobre una entidad viva
                if (!world.method_8390(class_1309.class,
                        new class_238(pl.pos), e -> true).isEmpty()) continue;
                // A refused placement costs a scan, not budget.
                if (!TerrainDamage.place(job.caster, pl.pos, pl.state)) continue;
                TemporaryBlocks.track(world, pl.pos, pl.state);
                int jitter = JjkConfig.World.ICE_LIFE_JITTER;
                // Melt time is now + life ± jitter: life 200 with jitter 20 gives 180..220.
                long at = now + job.life + (jitter > 0 ? random.method_43048(jitter * 2 + 1) - jitter : 0);
                MELTS.computeIfAbsent(world, w -> new PriorityQueue<>((a, b) -> Long.compare(a.at, b.at)))
                        .add(new Melt(pl.pos, pl.state, at));
                budget--;
            }
            if (!job.it.hasNext()) queue.poll();
        }
    }

    /** Permiso para tocar un bloque: nunca la cáscara de un dominio; un jugador además necesita poder modificarlo. */
    private static boolean canTouch(JjkCaster caster, class_3218 world, class_2338 pos) {
        // The domain shell check comes first and applies to every caster, players or not.
        if (DomainManager.ownsShellBlock(world, pos)) return false;
        if (caster.entity() instanceof class_3222 player) return world.method_8505(player, pos);
        return true;
    }

    /**
     * Pending melts are dropped too, so ice already placed is no longer cleared by tick().
     */
    public static void clearSession() {
        JOBS.clear();
        MELTS.clear();
    }
}

/*
 * Keeps, for each caster, an ordered map of marked entities with their expiry times, and runs the
 * passive star effects on tick. mark adds entries and marked resolves them to entities; both prune
 * first, so expired, dead, unresolved or distant entries are dropped before use. The insertion
 * order of each caster's map decides which star counts as next, both for the threads here and for
 * the pull. onTick mirrors the star count into the technique state that getHudGauge reads. The
 * package-level helpers draw the star and thread effects the abilities share.
 */
package com.garsadex.jjk.ritual.impl.stars;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.HudGauge;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Cita de Amor — la técnica de Kirara Hoshi. Personas marcadas con estrellas de una
 * constelación.
 *
 * <p>Mecánica:
 * <ul>
 *   <li>Marcar: pone una estrella. Máx {@link StarsConfig#STAR_MAX}; duran
 *       {@link StarsConfig#STAR_TICKS}. Quien lleva una no puede acercarse a menos de
 *       {@link StarsConfig#STAR_REPEL}.</li>
 *   <li>Atracción: cada estrella sale disparada hacia la siguiente.</li>
 * </ul>
 */
public class StarsTechnique extends RitualTechnique {
    public static final StarMarkAbility     MARK          = new StarMarkAbility();
    public static final ShootingStarAbility SHOOTING      = new ShootingStarAbility();
    public static final StarPullAbility     PULL          = new StarPullAbility();
    public static final ConstellationAbility CONSTELLATION = new ConstellationAbility();
    public static final SouthernCrossAbility CROSS         = new SouthernCrossAbility();
    public static final FirmamentDomain     FIRMAMENT     = new FirmamentDomain();

    private static final List<TechniqueAbility> ABILITIES =
            progression(List.of(MARK, SHOOTING, PULL, CONSTELLATION, CROSS, FIRMAMENT));

    /** donador → (estrella → instante en que expira, en tiempo de mundo). */
    private static final Map<UUID, LinkedHashMap<UUID, Long>> STARS = new HashMap<>();

    /** Borra todas las estrellas. */
    public static void clearSession() { STARS.clear(); }

    @Override public List<TechniqueAbility> getAbilities() { return ABILITIES; }
    @Override public String getDisplayName()  { return "Cita de Amor"; }
    @Override public String getTechniqueId()  { return "jjk:love_rendezvous"; }
    @Override public TechniqueRarity getRarity() { return TechniqueRarity.COMMON; }
    @Override public String getDescription() {
        return "La técnica de Kirara Hoshi: marcas a la gente con las estrellas de una "
                + "constelación. Quien lleva una no puede acercarse a ti, y cada estrella "
                + "atrae a la siguiente hasta que chocan.";
    }

    // ── Estrellas ────────────────────────────────────────────────────────────────

    /** Pone una estrella sobre el objetivo. true si quedó marcado (no lo estaba y hay hueco). */
    public static boolean mark(JjkCaster caster, class_1309 target) {
        // The inner map is created on the first mark and stays until clear or clearSession, even
        // after prune empties it.
        LinkedHashMap<UUID, Long> stars =
                STARS.computeIfAbsent(caster.entity().method_5667(), k -> new LinkedHashMap<>());
        prune(caster, stars);
        // Pruning first frees slots held by expired or invalid stars. Marking an already marked
        // target returns false instead of refreshing its expiry.
        if (stars.containsKey(target.method_5667()) || stars.size() >= StarsConfig.STAR_MAX) return false;
        // Expiry is absolute world time: a target marked at time 1000 with STAR_TICKS 600 keeps
        // its star through 1600, because prune removes only values below now.
        stars.put(target.method_5667(), caster.worldTime() + StarsConfig.STAR_TICKS);
        class_3218 world = caster.serverWorld();
        star(world, target.method_19538().method_1031(0, target.method_17682() + 0.6, 0), 1.6F);
        world.method_8396(null, target.method_24515(), class_3417.field_26980,
                class_3419.field_15248, 1.2f, 1.6f);
        return true;
    }

    public static List<class_1309> marked(JjkCaster caster) {
        List<class_1309> list = new ArrayList<>();
        // The star map is server state, so a call from the client side gets an empty list.
        if (caster.entity().method_37908().field_9236) return list;   // estado del servidor
        LinkedHashMap<UUID, Long> stars = STARS.get(caster.entity().method_5667());
        if (stars == null) return list;
        prune(caster, stars);
        // Iteration follows marking order, which the pull and the threads rely on. UUIDs that no
        // longer resolve to a class_1309 are left out.
        for (UUID id : stars.keySet())
            if (caster.serverWorld().method_14190(id) instanceof class_1309 le) list.add(le);
        return list;
    }

    public static void clear(JjkCaster caster) { STARS.remove(caster.entity().method_5667()); }

    private static void prune(JjkCaster caster, LinkedHashMap<UUID, Long> stars) {
        long now = caster.worldTime();
        Iterator<Map.Entry<UUID, Long>> it = stars.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> e = it.next();
            class_1297 ent = caster.serverWorld().method_14190(e.getKey());
            // An entry is removed when it has expired, its UUID no longer resolves to a class_1309
            // in the server world, it fails method_5805, or it is more than 64 blocks from the
            // caster (squared distance above 4096).
            if (e.getValue() < now || !(ent instanceof class_1309 le) || !le.method_5805()
                    || ent.method_5858(caster.entity()) > 64 * 64) it.remove();
        }
    }

    // ── Tick: repulsión + hilos ──────────────────────────────────────────────────

    @Override public void onTick(JjkCaster caster) {
        // Work runs only on even values of field_6012, and the visuals below also require a
        // multiple of 10.
        if (caster.entity().field_6012 % 2 != 0) return;

        // número de estrellas → estado de la técnica (lo lee el HUD)
        List<class_1309> list = marked(caster);
        class_2487 state = caster.data().technique().getTechniqueState();
        // The count is written only when it changes, so markDirty is not called every pass;
        // getHudGauge reads this value.
        if (state.method_10550(STAR_COUNT) != list.size()) { state.method_10569(STAR_COUNT, list.size()); caster.markDirty(); }
        // With no stars there is nothing to draw or repel, but the stored count has already been
        // set to 0 above.
        if (list.isEmpty()) return;

        class_1309 self = caster.entity();
        // Threads link only consecutive stars (i to i + 1), so unlike the pull the last star is
        // not joined back to the first.
        class_3218 world = caster.serverWorld();

        // ── hilos entre estrellas consecutivas ──
        if (self.field_6012 % 10 == 0)
            for (int i = 0; i + 1 < list.size(); i++)
                line(world, top(list.get(i)), top(list.get(i + 1)), 12);

        // marcas y repulsión
        for (class_1309 m : list) {
            if (self.field_6012 % 10 == 0) star(world, top(m), 1.0F);                    // marca sobre cada estrella
            // Squared distance is compared with 5.0 × 5.0 = 25, keeping marked entities outside
            // STAR_REPEL of the caster.
            if (m.method_5858(self) < StarsConfig.STAR_REPEL * StarsConfig.STAR_REPEL) {
                // Only the horizontal offset from the caster is kept, so the push never aims up or
                // down.
                class_243 d = m.method_19538().method_1020(self.method_19538()).method_18805(1, 0, 1);
                // An entity standing exactly on the caster is pushed along +X, since a zero vector
                // cannot be normalised.
                if (d.method_1027() < 1.0E-4) d = new class_243(1, 0, 0);
                d = d.method_1029();
                // Horizontal speed is set to STAR_REPEL_PUSH (0.5) on every even tick while the
                // entity is in range. Vertical speed is at least 0.1, and any faster upward motion
                // is kept.
                m.method_18800(d.field_1352 * StarsConfig.STAR_REPEL_PUSH, Math.max(0.1, m.method_18798().field_1351), d.field_1350 * StarsConfig.STAR_REPEL_PUSH);
                m.field_6037 = true;
            }
        }
    }

    /** HUD: estrellas portadas. */
    @Override
    public HudGauge getHudGauge(JjkCaster caster) {
        int n = caster.data().technique().getTechniqueState().method_10550(STAR_COUNT);
        // The fill is the count over STAR_MAX: 3 stars with a maximum of 5 give 0.6 and the label
        // 3/5.
        return new HudGauge("Estrellas", (float) n / StarsConfig.STAR_MAX,
                StarsConfig.STAR_COLOR, "§f" + n + "/" + StarsConfig.STAR_MAX);
    }

    private static final String STAR_COUNT = "StarCount";

    // ── Helpers visuales / geométricos compartidos entre habilidades ─────────────

    /** Estrella (partícula núcleo + 6 brazos radiales) en {@code at}. */
    static void star(class_3218 world, class_243 at, float size) {
        FxBatch.spawn(world, JjkParticles.spark(0xFFF4FA, 0.9F * size),
                at.field_1352, at.field_1351, at.field_1350, 1, 0, 0, 0, 0);
        // Six axis-aligned arms with three sparks each, plus the core, make 19 particles.
        class_243[] arms = { new class_243(0,1,0), new class_243(0,-1,0), new class_243(1,0,0),
                new class_243(-1,0,0), new class_243(0,0,1), new class_243(0,0,-1) };
        for (class_243 dir : arms) {
            for (int k = 1; k <= 3; k++) {
                // Sparks sit 0.13, 0.26 and 0.39 times size from the centre and shrink outward to
                // 0.57, 0.39 and 0.21 times size.
                class_243 p = at.method_1019(dir.method_1021(0.13 * k * size));
                FxBatch.spawn(world, JjkParticles.spark(StarsConfig.STAR_COLOR, size * (0.75F - 0.18F * k)),
                        p.field_1352, p.field_1351, p.field_1350, 1, 0, 0, 0, 0);
            }
        }
    }

    /** Hilo de luz sólida entre dos puntos. Omite si están muy cerca. */
    static void line(class_3218 world, class_243 a, class_243 b, int life) {
        // A squared distance below 0.25 means the points are closer than 0.5 blocks.
        if (a.method_1025(b) < 0.25) return;
        TechniqueBeamEntity.spawnThread(world, a, b, StarsConfig.STAR_COLOR, life);
    }

    /**
     * The position is raised by method_17682 plus 0.6, the same point where mark places its star.
     */
    static class_243 top(class_1309 e) { return e.method_19538().method_1031(0, e.method_17682() + 0.6, 0); }
}

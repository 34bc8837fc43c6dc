package com.garsadex.jjk.util;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticleEffect;
import com.garsadex.jjk.particle.JjkParticles;

import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * Biblioteca de efectos visuales de las maldiciones, para componer a mano dentro de
 * las habilidades.
 *
 * <p>Los anillos vienen de {@link TechniqueBeamEntity#spawnRing}/
 * {@link TechniqueBeamEntity#spawnFloorWave} y el relleno son partículas con
 * velocidad hacia su destino o dispersas alrededor del punto.
 *
 * <p>Todo pasa por {@link FxBatch}.
 */
@SuppressWarnings("unused")
public final class CurseFx {
    /** Negro-índigo noche: la sombra bajo los colores de la maldición. */
    public static final int INK = 0x140B1C;
    private static final double REACH_FACTOR = 0.27;

    private CurseFx() {}

    /**
     * Vórtice: destello, anillos y 28 puntos convergiendo hacia {@code at}.
     *
     * @param radius  radio del destello.
     * @param reach   desde dónde entran las partículas a converger.
     * @param ticks   vida del destello.
     */
    public static void vortex(class_3218 world, class_243 at, double radius, int color,
                              int ticks, double reach) {
        // The flash, the colour ring and the convergence start this tick. Only the ink ring is
        // deferred.
        TechniqueBeamEntity.spawnVoidFlash(world, at, radius, color, ticks);
        TechniqueBeamEntity.spawnRing(world, at, radius * 1.6, color, 10);
        // Segundo anillo de tinta, más pequeño y con retraso.
        JjkScheduler.later(world, 2, () ->
                TechniqueBeamEntity.spawnRing(world, at, radius * 1.3, INK, 14));
        // This passes ticks through, but converge never reads it. The stream's timing depends only
        // on the fixed speed factor.
        converge(world, at, reach, color, 28, ticks);
    }

    /**
     * Absorción: las partículas se mueven de {@code from} a {@code to}. Una nube parte
     * del primero y, si hay distancia, un chispazo marca la llegada.
     *
     * @param spread  tamaño de la nube de salida.
     */
    public static void absorb(class_3218 world, class_243 from, class_243 to, int color, double spread) {
        // The flash radius has a floor of 0.35, so a spread of 0 still shows a visible flash.
        TechniqueBeamEntity.spawnVoidFlash(world, from, Math.max(0.35, spread), color, 7);
        JjkParticleEffect col = JjkParticles.ember(color, 1.4f);
        JjkParticleEffect ink = JjkParticles.ember(INK, 1.2f);
        class_243 gap = to.method_1020(from);
        int count = 18;
        for (int i = 0; i < count; i++) {
            // The value is a full turn in radians, so the angle is uniform around the vertical
            // axis.
            double angle = world.field_9229.method_43058() * 6.2831854820251465;
            // Horizontal offset is up to half the spread. Vertical offset spans ±spread/2, so
            // spread 1.0 gives a cloud about one block tall.
            double d = spread * 0.5 * world.field_9229.method_43058();
            class_243 p = from.method_1031(Math.cos(angle) * d,
                    (world.field_9229.method_43058() - 0.5) * spread,
                    Math.sin(angle) * d);
            // The velocity is 0.27 of the vector to the target, jittered by 0.95–1.05. For a point
            // 4 blocks away that is about 1.08 blocks per tick.
            class_243 v = to.method_1020(p).method_1021(REACH_FACTOR * (0.95 + 0.1 * world.field_9229.method_43058()));
            // Una de cada tres partículas es de tinta: la corriente tiene sombra dentro.
            FxBatch.spawn(world, i % 3 == 0 ? ink : col,
                    p.field_1352, p.field_1351, p.field_1350, 0, v.field_1352, v.field_1351, v.field_1350, 1.0);
        }
        // Golpe seco de llegada.
        if (gap.method_1027() > 0.01) {
            // This fires 6 ticks later at the destination, using the target position captured now.
            JjkScheduler.later(world, 6, () -> FxBatch.spawn(world, JjkParticles.spark(color, 0.9f),
                    to.field_1352, to.field_1351, to.field_1350, 6, 0.12, 0.12, 0.12, 0.04));
        }
    }

    /** Rotura de barrera/escudo: doble anillo + estallido de astillas. */
    public static void shatter(class_3218 world, class_243 at, int color) {
        TechniqueBeamEntity.spawnRing(world, at, 1.6, color, 10);
        JjkScheduler.later(world, 2, () -> TechniqueBeamEntity.spawnRing(world, at, 1.3, INK, 14));
        FxBatch.spawn(world, JjkParticles.spark(0xE8F0FF, 0.9f), at.field_1352, at.field_1351, at.field_1350,
                14, 0.15, 0.15, 0.15, 0.28);
        FxBatch.spawn(world, JjkParticles.ember(color, 1.6f), at.field_1352, at.field_1351, at.field_1350, 12, 0.3, 0.3, 0.3, 0.06);
        FxBatch.spawn(world, JjkParticles.ember(INK, 1.4f), at.field_1352, at.field_1351, at.field_1350, 10, 0.3, 0.3, 0.3, 0.05);
    }

    /**
     * Pulso de "maldición presente": anillo alrededor del portador.
     *
     * @param strong {@code true} para un anillo más ancho y un segundo de tinta.
     */
    public static void heartbeat(class_3218 world, class_243 at, int color, boolean strong) {
        // Strong pulses use radius 1.1 and life 9. Weak ones use 0.7 and 7, with no ink ring.
        double r = strong ? 1.1 : 0.7;
        TechniqueBeamEntity.spawnRing(world, at, r, color, strong ? 9 : 7);
        if (strong) {
            JjkScheduler.later(world, 2, () ->
                    TechniqueBeamEntity.spawnRing(world, at, r * 0.85, INK, 11));
        }
        // Unas pocas brasas del color.
        FxBatch.spawn(world, JjkParticles.ember(color, 1.1f), at.field_1352, at.field_1351, at.field_1350,
                strong ? 5 : 2, 0.2, 0.15, 0.2, 0.01);
    }

    /** Impacto en el suelo: dos ondas por el suelo y humareda de tinta. */
    public static void slam(class_3218 world, class_243 floor, double radius, int color) {
        TechniqueBeamEntity.spawnFloorWave(world, floor, radius, color, 10);
        JjkScheduler.later(world, 2, () ->
                TechniqueBeamEntity.spawnFloorWave(world, floor, radius * 0.92, INK, 14));
        FxBatch.spawn(world, JjkParticles.ember(INK, 1.6f), floor.field_1352, floor.field_1351 + 0.2, floor.field_1350,
                16, radius * 0.4, 0.1, radius * 0.4, 0.04);
    }

    /** Montón de sombra: anillo rápido de tinta y brasas de tinta y color. */
    public static void splat(class_3218 world, class_243 at, int color) {
        TechniqueBeamEntity.spawnRing(world, at, 0.9, INK, 9);
        FxBatch.spawn(world, JjkParticles.ember(INK, 1.4f), at.field_1352, at.field_1351, at.field_1350,
                12, 0.3, 0.3, 0.3, 0.06);
        FxBatch.spawn(world, JjkParticles.ember(color, 1.1f), at.field_1352, at.field_1351, at.field_1350,
                6, 0.25, 0.25, 0.25, 0.04);
    }

    /**
     * Corriente de convergencia: {@code count} puntos repartidos alrededor de {@code at}
     * a distancia de hasta {@code reach} caen hacia él con velocidad radial + un poco
     * de tangencial (arco).
     */
    public static void converge(class_3218 world, class_243 at, double reach, int color,
                                int count, int ticks) {
        JjkParticleEffect col = JjkParticles.ember(color, 1.5f);
        JjkParticleEffect ink = JjkParticles.ember(INK, 1.3f);
        for (int i = 0; i < count; i++) {
            // Points are spaced evenly around the circle with up to 0.3 rad of jitter. A count of
            // 0 or less spawns nothing.
            double angle = 6.2831855F * i / count + world.field_9229.method_43058() * 0.3;
            // Start distance falls between 60% and 100% of reach. Height spreads ±0.3·reach.
            double r = reach * (0.6 + 0.4 * world.field_9229.method_43058());
            class_243 p = at.method_1031(Math.cos(angle) * r,
                    (world.field_9229.method_43058() - 0.5) * reach * 0.6,
                    Math.sin(angle) * r);
            class_243 inward = at.method_1020(p);
            // Tangencial perpendicular al radio: la corriente entra girando.
            class_243 swirl = new class_243(-inward.field_1350, 0, inward.field_1352).method_1021(0.35);
            // Inward at 3 blocks gives a speed of about 0.27·3·√(1+0.35²) ≈ 0.86 per tick. The
            // vertical part gets no swirl.
            class_243 v = inward.method_1019(swirl).method_1021(REACH_FACTOR);
            // As in abosrb, count 0 carries the velocity in the spread slots, following the
            // vanilla particle convention for one moving particle.
            FxBatch.spawn(world, i % 3 == 0 ? ink : col,
                    p.field_1352, p.field_1351, p.field_1350, 0, v.field_1352, v.field_1351, v.field_1350, 1.0);
        }
    }
}

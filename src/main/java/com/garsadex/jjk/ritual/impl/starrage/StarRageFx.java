package com.garsadex.jjk.ritual.impl.starrage;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticleEffect;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.util.CurseFx;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.InkWord;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.JjkShake;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;

/**
 * Estética del Furia Estelar: materia densa. Ondas bajo los pies, grietas
 * radiales en el suelo y chispas de color que convergen.
 */
public final class StarRageFx {
    private StarRageFx() {}

    static final int INK = 0x140B1C;

    /** Grietas radiales sobre el suelo alrededor de {@code c}. */
    static void cracks(class_3218 sw, class_243 c, int n, double len, int life) {
        // A random start angle keeps successive crack patterns from lining up the same way.
        double off = sw.field_9229.method_43058() * 6.2831855F;
        for (int i = 0; i < n; i++) {
            // The cracks are spread evenly, 2π/n apart, with up to ±0.2 rad of jitter. For n = 5
            // that is 72° apart, give or take about 11°.
            double a = off + 6.2831855F * i / n + (sw.field_9229.method_43058() - 0.5) * 0.4;
            class_243 dir = new class_243(Math.cos(a), 0, Math.sin(a));
            // Each crack is 0.7–1.2 × len long. For len 1.6 that gives 1.12–1.92.
            double l = len * (0.7 + 0.5 * sw.field_9229.method_43058());
            // The mark is centred half its length plus 0.3 out, so each crack starts 0.3 from the
            // centre and runs outward. It is lifted 0.05 off c.
            TechniqueBeamEntity.spawnRatioMark(sw,
                    c.method_1031(0, 0.05, 0).method_1019(dir.method_1021(l / 2.0 + 0.3)), dir, l, INK, life);
        }
    }

    /** Impacto de un golpe con masa: onda y grietas si el blanco está cerca del suelo, anillo si está en el aire. */
    public static void massHit(class_3218 sw, class_1309 target) {
        class_243 st = target.method_19538().method_1031(0, 0.5, 0);
        class_243 g = TechniqueFx.ground(sw, st);
        // The check is measured from the ground below a point 0.5 above the feet. Within 2.5
        // blocks counts as grounded; anything higher gets the ring instead.
        if (target.method_23318() - g.field_1351 < 2.5) {
            TechniqueBeamEntity.spawnFloorWave(sw, g, 2.4, StarRageConfig.STAR_COLOR, 10);
            // A smaller ink wave follows 2 ticks later, layered over the coloured one.
            JjkScheduler.later(sw, 2, () -> TechniqueBeamEntity.spawnFloorWave(sw, g, 2.1, INK, 12));
            cracks(sw, g, 5, 1.6, 30);
        } else {
            TechniqueBeamEntity.spawnRing(sw, target.method_5829().method_1005(), 1.6,
                    StarRageConfig.STAR_COLOR, 9);
        }
        FxBatch.spawn(sw, JjkParticles.ember(StarRageConfig.STAR_COLOR, 1.2F),
                target.method_23317(), target.method_23323(0.5), target.method_23321(),
                6, 0.3, 0.3, 0.3, 0.04);
        InkWord.show(sw, target.method_5829().method_1005().method_1031(0, 0.6, 0), "ドン",
                StarRageConfig.STAR_COLOR, 18);
        JjkShake.at(sw, target.method_19538(), 10, 0.25F);
    }

    /** Efecto de hundirse bajo el propio peso. {@code pulse}: versión fuerte. */
    static void sink(class_3218 sw, class_1309 self, boolean pulse) {
        class_243 f = self.method_19538().method_1031(0, 0.05, 0);
        // tirón: el color converge hacia tus pies
        CurseFx.converge(sw, self.method_19538().method_1031(0, 0.4, 0), pulse ? 3.0 : 2.0,
                StarRageConfig.STAR_COLOR, pulse ? 18 : 10, 8);
        TechniqueBeamEntity.spawnFloorWave(sw, f, pulse ? 2.6 : 1.8, INK, 12);
        cracks(sw, f, pulse ? 6 : 4, pulse ? 1.8 : 1.2, 34);
        if (pulse) JjkShake.at(sw, self.method_19538(), 12, 0.3F);
    }

    /**
     * Acreción: disco casi plano de materia que gira hacia el núcleo; cuanto más
     * cerca del núcleo, más de prisa (∝ 1/r). Y, en la superficie, saltan
     * partículas de los bloques hacia el centro.
     *
     * @param core horizonte (no se pinta)   @param pull radio de atracción
     */
    static void accretion(class_3218 sw, class_243 c, double core, double pull, int age) {
        JjkParticleEffect col = JjkParticles.ember(StarRageConfig.STAR_COLOR, 1.3F);
        JjkParticleEffect ink = JjkParticles.ember(INK, 1.2F);
        for (int i = 0; i < 6; i++) {
            // The radius runs from core+0.4 to core+3.0, so nothing is painted inside the core.
            double r = core + 0.4 + sw.field_9229.method_43058() * 2.6;
            // The age term turns the whole disc by 0.25 rad per tick.
            double a = age * 0.25 + sw.field_9229.method_43058() * 6.2831855F;
            // aplanado casi al plano de la órbita
            class_243 p = c.method_1031(Math.cos(a) * r, (sw.field_9229.method_43058() - 0.5) * 0.25, Math.sin(a) * r);
            // The swirl speed is 0.9/r: r = 1 gives 0.9, r = 3 gives 0.3. On top of that, 4% of
            // the offset pulls toward the centre.
            double speed = 0.9 / r;         // tangente en órbita + un empujón al centro
            class_243 v = new class_243(-Math.sin(a), 0, Math.cos(a)).method_1021(speed)
                    .method_1019(c.method_1020(p).method_1021(0.04));
            // With count 0, the next three values carry the velocity v, not a spread. Indices 0
            // and 3 use ink, so 2 of the 6 particles are dark.
            FxBatch.spawn(sw, i % 3 == 0 ? ink : col, p.field_1352, p.field_1351, p.field_1350, 0,
                    v.field_1352, v.field_1351, v.field_1350, 1.0);
        }
        // partículas de los bloques de superficie dentro del radio, lanzadas hacia
        // el centro. Cada 2 ticks.
        if ((age % 2) != 0) return;
        // This only runs on even ages.
        for (int i = 0; i < 3; i++) {
            double a = sw.field_9229.method_43058() * 6.2831855F;
            double r = core + 1.0 + sw.field_9229.method_43058() * (pull - core - 1.0);
            // Steps one down from the heightmap position onto the surface block itself.
            class_2338 top = sw.method_8598(class_2902.class_2903.field_13203,
                    class_2338.method_49637(c.field_1352 + Math.cos(a) * r, c.field_1351,
                            c.field_1350 + Math.sin(a) * r)).method_10074();
            // Skips columns whose surface lies more than pull blocks above or below the centre.
            if (Math.abs(top.method_10264() - c.field_1351) > pull) continue;   // demasiado lejos en altura
            class_2680 st = sw.method_8320(top);
            // Skips air and any block holding fluid.
            if (st.method_26215() || !st.method_26227().method_15769()) continue;
            class_243 p = class_243.method_24953(top).method_1031(0, 0.6, 0);
            // Moves 8% of the way toward the centre per tick, plus a 0.12 upward kick.
            class_243 v = c.method_1020(p).method_1021(0.08).method_1031(0, 0.12, 0);   // cae de cara al agujero
            FxBatch.spawn(sw, new class_2388(class_2398.field_11217, st),
                    p.field_1352, p.field_1351, p.field_1350, 0, v.field_1352, v.field_1351, v.field_1350, 1.0);
        }
    }
}

package com.garsadex.jjk.ritual.impl.granite;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5819;

/**
 * Geometría de los rayos de Granito: un cilindro recto de N bloques que atraviesa a los que hay
 * en él y perfora el terreno.
 */
final class GraniteBeams {

    private GraniteBeams() {}

    /**
     * Traza el cilindro: daña (con {@code sureHit} o golpe normal) hasta {@code maxTargets} objetivos
     * dentro y perfora hasta {@code maxBlocks}. Devuelve el nº de objetivos tocados.
     */
    static int beam(JjkCaster caster, TechniqueAbility ability, class_243 start, class_243 dir, double range,
                    double width, float damage, int maxTargets, boolean sureHit, float maxHardness, int maxBlocks) {
        // This overload draws with the caster's energy colour and with the same thickness as the
        // collision width.
        return beam(caster, ability, start, dir, range, width, damage, maxTargets, sureHit, maxHardness,
                maxBlocks, caster.energyColor(), width);
    }

    /** {@code visualWidth}: grosor con el que se DIBUJA el rayo, desacoplado del de colisión
     *  ({@code width}). La sobrecarga corta dibuja con el mismo grosor que el de colisión. */
    static int beam(JjkCaster caster, TechniqueAbility ability, class_243 start, class_243 dir, double range,
                    double width, float damage, int maxTargets, boolean sureHit, float maxHardness,
                    int maxBlocks, int color, double visualWidth) {
        class_3218 level = caster.serverWorld();
        class_1309 self = caster.entity();
        // Normalised so that `along`, `range` and the step `t` are all in blocks.
        dir = dir.method_1029();

        // daño a las entidades dentro del cilindro (salvo jugadores en creativo o espectador)
        class_243 end = start.method_1019(dir.method_1021(range));
        int hit = 0;
        // The box is padded by width + 1 so entities whose centre is just outside the raw box are
        // still tested.
        class_238 area = new class_238(start, end).method_1014(width + 1.0);
        for (class_1309 e : level.method_8390(class_1309.class, area, e ->
                TechniqueCombat.isValidTarget(self, e)
                        && !(e instanceof class_1657 p && (p.method_7337() || p.method_7325())))) {
            // Only successful hits count toward maxTargets. Which entities get hit depends on the
            // order the query returns them.
            if (hit >= maxTargets) break;
            class_243 ec = e.method_5829().method_1005();
            double along = ec.method_1020(start).method_1026(dir);
            // Projection on the beam axis: anything behind the start or past the range is skipped.
            if (along < 0 || along > range) continue;
            class_243 closest = start.method_1019(dir.method_1021(along));
            // Allowed distance from the axis is width plus half the entity's width plus 0.3 of
            // slack.
            if (ec.method_1022(closest) > width + e.method_17681() / 2.0 + 0.3) continue;
            boolean ok = sureHit ? TechniqueCombat.sureHit(caster, ability, e, damage)
                    : TechniqueCombat.hit(caster, ability, e, damage);
            if (ok) {
                hit++;
                // empuje suave, algo mayor cuanto más grueso es el rayo
                TechniqueCombat.pushAway(e, start, 0.4 + width * 0.15, 0.10);
            }
        }
        // A maxBlocks of 0 disables drilling entirely.
        if (maxBlocks > 0 && TerrainDamage.allowed(caster)) {
            Set<class_2338> seen = new HashSet<>();
            int broken = 0;
            // The cube half-size must cover the cylinder radius; the distance test below trims it
            // back.
            int r = (int) Math.ceil(width);
            // A 0.6 step is under one block, so no gaps are left. Sampling starts at t = 1,
            // sparing the block right at the start.
            for (double t = 1.0; t <= range && broken < maxBlocks; t += 0.6) {
                class_243 p = start.method_1019(dir.method_1021(t));
                class_2338 center = class_2338.method_49638(p);
                for (class_2338 pos : class_2338.method_10097(center.method_10069(-r, -r, -r), center.method_10069(r, r, r))) {
                    if (broken >= maxBlocks) break;
                    if (class_243.method_24953(pos).method_1022(p) > width + 0.3) continue; // cilindro, no cubo
                    // Consecutive samples overlap heavily, so each position is processed only
                    // once.
                    if (!seen.add(pos.method_10062())) continue;
                    // Only blocks actually broken use up the maxBlocks budget; unbreakable ones
                    // cost nothing.
                    if (TerrainDamage.canBreak(caster, pos, maxHardness)) {
                        level.method_8651(pos, false, self);
                        broken++;
                    }
                }
            }
        }
        // el rayo se dibuja desde la cabeza del lanzador hasta el final del cilindro
        class_243 headStart = headOrigin(caster, dir);
        // The visual starts at the head origin, not at `start`, so the drawn line can differ
        // slightly from the hit line.
        drawFrom(level, headStart, end, visualWidth, color);
        return hit;
    }

    /** Rayo visual sin daño ni terreno. */
    static void draw(class_3218 level, class_243 start, class_243 dir, double range, double width) {
        drawFrom(level, start, start.method_1019(dir.method_1029().method_1021(range)),
                width, GraniteConfig.BEAM_COLOR);
    }

    /** Origen visual del rayo: algo por encima de los ojos y adelantado en la dirección de disparo. */
    static class_243 headOrigin(JjkCaster caster, class_243 dir) {
        return caster.eyePos().method_1031(0, 0.22, 0).method_1019(dir.method_1029().method_1021(0.45));
    }

    static void drawFrom(class_3218 level, class_243 start, class_243 end, double width, int color) {
        class_243 delta = end.method_1020(start);
        double len = delta.method_1033();
        // Shorter than 0.2 blocks draws nothing and avoids normalising a near-zero vector.
        if (len < 0.2) return;
        delta = delta.method_1029();
        // cuerpo del rayo. Vida ∝ grosor: el rayo fino dura poco; el grueso se mantiene más.
        int life = (int) Math.min(22, 8 + width * 4);
        TechniqueBeamEntity.spawn(level, start, delta, len, width, color, life, TechniqueBeamEntity.BEAM_INKED);
        // anillo a la salida: uno solo y pequeño si el rayo es fino; si es grueso, dos capas
        // de anillos y ondas expansivas.
        class_243 muzzle = start.method_1019(delta.method_1021(0.3));
        // Below 0.8 width only one small ring is drawn, never smaller than 0.35.
        if (width < 0.8) {
            TechniqueBeamEntity.spawnRing(level, muzzle, Math.max(0.35, width * 1.8), color, 6);
        } else {
            TechniqueBeamEntity.spawnRing(level, muzzle, width * 1.7, color, 9);
            // segundo anillo, algo más pequeño y oscuro, dos ticks después
            JjkScheduler.later(level, 2, () ->
                    TechniqueBeamEntity.spawnRing(level, muzzle, width * 1.45, 0x140B1C, 12));
            // ondas expansivas a lo largo del rayo; la segunda, más larga y ancha, dos ticks después
            class_243 soundDir = delta;
            // Wave travel never exceeds the beam length: 4 + 2·width, capped at len.
            double travel = Math.min(len, 4.0 + width * 2.0);
            TechniqueBeamEntity.spawnSoundRing(level, muzzle, soundDir, travel, width * 2.0, color, 9);
            JjkScheduler.later(level, 2, () ->
                    TechniqueBeamEntity.spawnSoundRing(level, muzzle, soundDir, travel * 1.3,
                            width * 2.4, color, 10));
        }
        // chispas en el destino
        class_243 end2 = start.method_1019(delta.method_1021(len));
        FxBatch.spawn(level, JjkParticles.spark(color, 1f),
                end2.field_1352, end2.field_1351, end2.field_1350,
                (int) (6 + width * 6), width * 0.4, width * 0.4, width * 0.4, 0.2);
    }

    /**
     * Descarga eléctrica visual: dos haces desde el origen hasta el blanco, ramas que salen del
     * blanco y un destello de anillos y chispas en el impacto.
     */
    static void electricBurst(class_3218 level, class_243 from, class_243 to, class_243 dir,
                              double length, int color) {
        class_5819 r = level.field_9229;

        // EJE: haz desde el origen hasta el blanco EXACTO
        TechniqueBeamEntity.spawnLightning(level, from, to, 0.16, color, 6);
        // segundo haz algo más angosto → núcleo doble
        TechniqueBeamEntity.spawnLightning(level, from, to, 0.09, color, 4);

        // ramas: dos siguen la dirección con dispersión y el largo pedido; el resto son cortas y aleatorias
        for (int i = 0; i < 5; i++) {
            class_243 b;
            if (i < 2) {
                b = spread(dir, 0.35, r);
            } else {
                // The vertical component ranges from −0.2 to 0.6, so random branches lean upward.
                b = new class_243(r.method_43058() - 0.5, r.method_43058() * 0.8 - 0.2,
                        r.method_43058() - 0.5).method_1029();
            }
            // The first two branches use the requested length; the others are 1.2 to 2.5 blocks.
            double over = i < 2 ? length : 1.2 + r.method_43058() * 1.3;
            TechniqueBeamEntity.spawnLightning(level, to, to.method_1019(b.method_1021(over)), 0.10,
                    color, 4 + r.method_43048(3));
        }

        // bloom en el blanco: doble ráfaga de ring + chispas
        TechniqueBeamEntity.spawnRing(level, to, 1.3, color, 8);
        JjkScheduler.later(level, 2, () ->
                TechniqueBeamEntity.spawnRing(level, to, 1.1, 0x140B1C, 11));
        FxBatch.spawn(level, JjkParticles.spark(color, 1f),
                to.field_1352, to.field_1351, to.field_1350, 14, 0.3, 0.4, 0.3, 0.25);
    }

    /** Dirección con cono suave (dispersión de las ramas auxiliares). */
    static class_243 spread(class_243 dir, double jitter, class_5819 r) {
        // Vertical jitter is 60% of horizontal, keeping branches flatter than a round cone.
        return dir.method_1031((r.method_43058() * 2 - 1) * jitter, (r.method_43058() * 2 - 1) * jitter * 0.6,
                (r.method_43058() * 2 - 1) * jitter).method_1029();
    }
}

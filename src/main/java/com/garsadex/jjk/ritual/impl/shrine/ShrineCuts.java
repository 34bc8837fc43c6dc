package com.garsadex.jjk.ritual.impl.shrine;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticleEffect;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.ritual.domain.DomainShell;
import com.garsadex.jjk.sound.JjkSounds;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.world.CalamityTerrain;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Corte en línea compartido por las habilidades de Santuario: un rayo ancho desde {@code origin}
 * hacia {@code dir} que hiere a las entidades dentro de su banda y corta los bloques de su corredor.
 */
final class ShrineCuts {
    private ShrineCuts() {}

    /** Tinta de las marcas oscuras, en contraste con el color del corte. */
    static final int INK = 0x140B1C;

    /** Corte cuyo hueco en el terreno tiene la misma semialtura que la banda de daño. */
    static int slash(JjkCaster caster, TechniqueAbility ability, class_243 origin, class_243 dir, double range,
                     double width, float damage, int maxTargets, boolean sureHit,
                     float hardness, int maxBlocks, int height) {
        // Passes height twice, so the terrain hole has the same half-height as the damage band.
        return slash(caster, ability, origin, dir, range, width, damage, maxTargets, sureHit,
                hardness, maxBlocks, height, height);
    }

    /**
     * Corte con altura: {@code height} es la semialtura de la banda de daño (0 = corte fino de
     * sección circular) y {@code terrainHeight} la semialtura del hueco que abre en el terreno.
     */
    static int slash(JjkCaster caster, TechniqueAbility ability, class_243 origin, class_243 dir, double range,
                     double width, float damage, int maxTargets, boolean sureHit,
                     float hardness, int maxBlocks, int height, int terrainHeight) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        // Normalised so that every dot product below reads directly as a distance in blocks.
        dir = dir.method_1029();
        class_243 worldUp = new class_243(0, 1, 0);
        // Removes from world-up its part along dir, which leaves "up" perpendicular to the cut.
        class_243 up = worldUp.method_1020(dir.method_1021(worldUp.method_1026(dir)));
        // For an almost vertical dir nothing remains of world-up (squared length below 1e-4). In
        // that case +X is used instead of normalising a near-zero vector.
        up = up.method_1027() < 1.0E-4 ? new class_243(1, 0, 0) : up.method_1029();
        // side = dir × up closes an orthonormal frame, so the three axes can be used as local
        // coordinates.
        class_243 side = dir.method_1036(up).method_1029();
        boolean allowed = TerrainDamage.allowed(caster);

        // Alcance real: el corte se frena contra lo que no puede partir.
        range = reach(caster, origin, dir, range, hardness, allowed);

        class_243 end = origin.method_1019(dir.method_1021(range));
        int hits = 0;
        // Widened by width + 1 + half-height, so entities whose box only overlaps the band are
        // still collected before the exact test.
        class_238 box = new class_238(origin, end).method_1014(width + 1.0 + Math.max(0, height));
        for (class_1309 e : world.method_8390(class_1309.class, box,
                p -> TechniqueCombat.isValidTarget(self, p)
                        && !(p instanceof class_1657 pl
                        && (pl.method_7337() || pl.method_7325())))) {
            // Only entities that were actually hurt count toward maxTargets. Which ones get hit
            // depends on the order the world returns them.
            if (hits >= maxTargets) break;
            // Posición del centro de la caja respecto al corredor.
            class_243 rel = e.method_5829().method_1005().method_1020(origin);
            double t = rel.method_1026(dir);
            // Skips anything behind the origin or past the point where the cut stopped.
            if (t < 0.0 || t > range) continue;
            double a = rel.method_1026(up);
            double b = rel.method_1026(side);
            // Adds half the entity's width. Thin cuts get 0.3 extra to make up for their small
            // round section.
            double thick = width + e.method_17681() / 2.0f + (height > 0 ? 0.0 : 0.3);
            // With height, the test is a rectangle (side × up). Without it, the test is a circle
            // around the axis.
            boolean overlap = height > 0
                    ? (Math.abs(b) <= thick && Math.abs(a) <= height + e.method_17682() / 2.0f)
                    : (Math.sqrt(a * a + b * b) <= thick);
            if (!overlap) continue;
            class_243 c = e.method_5829().method_1005();
            // El golpe no empuja: el knockback se anula alrededor del daño.
            boolean hurt = TechniqueCombat.withoutKnockback(e, () ->
                    sureHit ? TechniqueCombat.sureHit(caster, ability, e, damage)
                            : TechniqueCombat.hit(caster, ability, e, damage));
            if (hurt) {
                hits++;
                FxBatch.spawn(world, JjkParticles.slash(ShrineConfig.SLASH_COLOR, 0.9f), c.field_1352, c.field_1351,
                        c.field_1350, 2, 0.2, 0.3, 0.2, 0.0);
                FxBatch.spawn(world, JjkColors.dust(ShrineConfig.SLASH_COLOR, 1.2f), c.field_1352, c.field_1351,
                        c.field_1350, 4, 0.2, 0.3, 0.2, 0.05);
            }
        }

        // Terreno: los bloques no vacíos del corredor, hasta maxBlocks.
        if (allowed) {
            Set<class_2338> done = new HashSet<>();
            List<class_2338> cut = new ArrayList<>();
            // Half-width in blocks. Width 0.8 gives 0, a single column; width 2.5 gives 2.
            int w = Math.max(0, (int) Math.ceil(width) - 1);
            int th = Math.max(height, terrainHeight); // el hueco siempre ≥ la banda de daño
            int aMin = th > 0 ? -th : -w;
            int aMax = th > 0 ? th : w;
            int found = 0;
            // Starts one block out and samples every half block. Overlapping samples land on the
            // same block, so this is covered by the set below.
            for (double t = 1.0; t <= range && found < maxBlocks; t += 0.5) {
                class_243 p = origin.method_1019(dir.method_1021(t));
                for (int a = aMin; a <= aMax && found < maxBlocks; a++) {
                    for (int b = -w; b <= w; b++) {
                        class_2338 pos = class_2338.method_49638(p.method_1019(up.method_1021(a))
                                .method_1019(side.method_1021(b)));
                        // Deduplicates positions so each block is counted and erased only once.
                        if (!done.add(pos)) continue;
                        // Air is skipped and does not use up the maxBlocks budget.
                        if (world.method_8320(pos).method_26215()) continue;
                        cut.add(pos);
                        found++;
                        if (found >= maxBlocks) break;
                    }
                }
            }
            // erase receives the hardness cap and decides which of the collected blocks actually
            // go.
            CalamityTerrain.erase(caster, cut, hardness, null);
        }
        // Película del corte.
        if (height > 0)     TechniqueBeamEntity.spawnSlash(world, origin, dir, range, height + 0.5, ShrineConfig.SLASH_COLOR, 14, true);
        else                TechniqueBeamEntity.spawnSlash(world, origin.method_1019(dir.method_1021(0.8)), dir, Math.max(1.0, range - 0.8), 0.25 + width * 0.3, ShrineConfig.SLASH_COLOR, 10, false);
        // Sombra de tinta, algo desplazada respecto a la película.
        if (height > 0)     TechniqueBeamEntity.spawnSlash(world, origin.method_1019(up.method_1021(-0.3)).method_1019(side.method_1021(0.35)), dir, range, height + 0.3, INK, 18, true);
        else                TechniqueBeamEntity.spawnSlash(world, origin.method_1019(dir.method_1021(1.0)).method_1031(0.0, -0.16 - (0.25 + width * 0.3) * 0.4, 0.0), dir, Math.max(1.0, range - 1.2), (0.25 + width * 0.3) * 0.8, INK, 13, false);

        // Partículas a lo largo del corredor.
        JjkParticleEffect slash = JjkParticles.slash(ShrineConfig.SLASH_COLOR, height > 0 ? 1.2f : 0.9f);
        class_2390 dust = JjkColors.dust(ShrineConfig.SLASH_COLOR, 1.0f);
        for (double t = 0.5; t <= range; t += 1.1) {
            class_243 p = origin.method_1019(dir.method_1021(t));
            FxBatch.spawn(world, slash, p.field_1352, p.field_1351, p.field_1350, 1, 0.0, height > 0 ? height / 3.0 : 0.0, 0.0, 0.0);
            if ((int) (t * 2) % 4 == 0)
                FxBatch.spawn(world, dust, p.field_1352, p.field_1351, p.field_1350, 1, 0.0, 0.0, 0.0, 0.0);
        }
        JjkSounds.play(self, JjkSounds.SLASH, () -> world.method_8396(null, self.method_24515(),
                class_3417.field_14706, class_3419.field_15248, 1.2f, 0.6f));
        // Returns only the number of entities hurt, not the number of blocks cut.
        return hits;
    }

    /** Distancia (bloques) que recorre el corte antes de chocar con algo que no parte su filo. */
    private static double reach(JjkCaster caster, class_243 origin, class_243 dir, double range,
                                float hardness, boolean allowed) {
        class_3218 world = caster.serverWorld();
        class_2338 last = null;
        // Steps a quarter block at a time, starting at 0.6 so the caster's own position is left
        // out.
        for (double t = 0.6; t <= range; t += 0.25) {
            class_243 p = origin.method_1019(dir.method_1021(t));
            class_2338 pos = class_2338.method_49638(p);
            // Consecutive samples in the same block are checked only once.
            if (pos.equals(last)) continue;
            last = pos;
            // Una cúpula de dominio dañable recibe el golpe y frena el corte.
            if (DomainShell.isDamageableDomainBlock(world, pos)) {
                TerrainDamage.hitDomain(caster, p, 1.0, hardness);
                // The cut stops a quarter step short of the obstacle, but never under 0.5 blocks.
                return Math.max(0.5, t - 0.25);
            }
            // Non-solid blocks never stop the cut.
            if (!TerrainDamage.isSolid(world, pos)) continue;
            class_2680 state = world.method_8320(pos);
            float h = state.method_26214(world, pos);
            // Without terrain permission every solid block stops the cut. Negative hardness also
            // stops it, as does anything over the cap, anything where method_31709 is true, and
            // any domain shell block.
            boolean cuttable = allowed
                    && h >= 0 && h <= hardness
                    && !state.method_31709()
                    && !DomainManager.ownsShellBlock(world, pos);
            if (!cuttable)
                return Math.max(0.5, t - 0.25);
        }
        return range;
    }

    /** Daño base escalado por output y esfuerzo. */
    static float scaled(float base, int output, float effort) {
        // For example, base 8 at output 10 and effort 0.5 gives 8 × 1.2 × 0.5 = 4.8.
        return base * (1f + ShrineConfig.DAMAGE_PER_OUTPUT * output) * effort;
    }
}

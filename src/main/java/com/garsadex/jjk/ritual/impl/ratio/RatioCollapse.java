/*
 * Implements an area ability that works out damage and radius from the PowerContext and then plays
 * out around the caster in one call. It runs a screen shake, radial floor marks, two floor waves,
 * dust and a sound. It then hits an area with outward and upward knockback and finally breaks a
 * sphere of terrain. damage and radius are static, so the scaling rows shown to the player and
 * applyAreaEffect compute the same numbers from the same context. All tunables come from
 * RatioConfig.
 */
package com.garsadex.jjk.ritual.impl.ratio;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.AreaEffectAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.JjkShake;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * 7:3 — Colapso (área).
 * <p>Explosión a tu alrededor: daño en área, empuje que lanza por los aires y
 * derrumbe real del terreno. El radio y el daño crecen con la carga.
 */
public class RatioCollapse extends AreaEffectAbility {

    public RatioCollapse() {
        super("Colapso", RatioConfig.COLLAPSE_COST,
                RatioConfig.COLLAPSE_GRADE, RatioConfig.COLLAPSE_MASTERY,
                RatioConfig.COLLAPSE_COOLDOWN);
    }

    /**
     * Damage is linear in charge and effort and grows 2% per output point with the default config:
     * charge 1.5, output 50 and effort 1 give 12 × 1.5 × 2 × 1 = 36.
     */
    public static float damage(PowerContext ctx) {
        return RatioConfig.COLLAPSE_DAMAGE * ctx.chargeMultiplier()
                * (1.0f + ctx.output() * RatioConfig.COLLAPSE_DAMAGE_PER_OUTPUT)
                * ctx.effort();
    }

    /**
     * Charge widens the base radius by 20% per unit, and then the shared area factor scales it:
     * charge 1.5 gives 4 × 1.3 = 5.2 before JjkScalingEngine.area is applied.
     */
    public static float radius(PowerContext ctx) {
        return RatioConfig.COLLAPSE_RADIUS * (1.0f
                + ctx.chargeMultiplier() * RatioConfig.COLLAPSE_RADIUS_PER_CHARGE)
                * JjkScalingEngine.area(ctx);
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño", "", RatioCollapse::damage),
                ScalingValue.of("Radio", " bloques", RatioCollapse::radius)
        );
    }

    @Override
    public String getDescription() {
        return "Colapsas el entorno: explosión a tu alrededor que derrumba el " +
                "terreno, daña y lanza por los aires. Más radio y daño con carga.";
    }

    @Override
    public void applyAreaEffect(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        float chargeMult = ctx.chargeMultiplier();
        // Computed once and reused by the shake, effects, hit and terrain break, so all of them
        // agree on one size.
        float finalRadius = radius(ctx);
        float finalDamage = damage(ctx);

        // Sacudida alrededor del lanzador, proporcional al radio
        JjkShake.at(world, self.method_19538(), finalRadius * 3f + 10, 0.55f);
        // Grietas radiales en el suelo, repartidas en círculo con algo de azar
        class_243 floor = self.method_19538().method_1031(0, 0.08, 0);
        // Gives at least 8 marks, plus about four per charge unit: charge 1.5 gives 8 + round(6) =
        // 14.
        int cracks = 8 + Math.round(4 * chargeMult);
        for (int i = 0; i < cracks; i++) {
            // Spaces the marks evenly around the circle, then nudges each by up to 0.35 rad so the
            // pattern looks uneven.
            double angle = Math.PI * 2.0 * i / cracks
                    + world.field_9229.method_43058() * 0.35;
            // Each mark spans 55% to 100% of the radius and is placed half its length plus 0.4 out
            // from the floor point, along its own direction.
            double len = finalRadius * (0.55 + 0.45 * world.field_9229.method_43058());
            class_243 dir = new class_243(Math.cos(angle), 0, Math.sin(angle));
            TechniqueBeamEntity.spawnRatioMark(world, floor.method_1019(dir.method_1021(len / 2 + 0.4)),
                    dir, len, 0x140B1C, 30);
        }
        // Onda dorada y, 2 ticks después, una onda oscura algo más pequeña.
        TechniqueBeamEntity.spawnFloorWave(world, floor, finalRadius, 0xFFD94A, 10);
        // The lambda captures floor and finalRadius, which are effectively final, so the delayed
        // wave uses this cast's position and size.
        JjkScheduler.later(world, 2, () ->
                TechniqueBeamEntity.spawnFloorWave(world, floor, finalRadius * 0.92,
                        0x140B1C, 16));

        // Polvo del derrumbe
        FxBatch.spawn(world, new class_2388(class_2398.field_11217,
                        world.method_8320(self.method_24515().method_10074())),
                self.method_23317(), self.method_23318() + 0.2, self.method_23321(),
                (int) (30 * chargeMult), finalRadius * 0.4, 0.2, finalRadius * 0.4, 0.15);
        world.method_60511(null, self.method_23317(), self.method_23318(), self.method_23321(),
                class_3417.field_15152, class_3419.field_15248, 1.5f, 0.8f);

        // Daño en área + empuje hacia fuera y hacia arriba
        final float knockback = RatioConfig.COLLAPSE_KNOCKBACK * chargeMult;
        // Knockback is applied only through this per-target callback. The horizontal push is 0.2
        // times the target's offset from the caster, so a target 5 blocks east gets 1.0 on X. The
        // vertical push is the charge-scaled knockback.
        TechniqueCombat.hitArea(caster, this, self.method_5829().method_1005(),
                finalRadius, finalDamage, null,
                target -> {
                    target.method_5762(
                            (target.method_23317() - self.method_23317()) * 0.2,
                            knockback,
                            (target.method_23321() - self.method_23321()) * 0.2);
                    target.field_6037 = true;
                });

        // Derrumbe real del terreno
        class_2338 feet = self.method_24515();
        // The terrain sphere is 65% of the hit radius by default. The predicate is false only for
        // blocks below the caster's feet level and within one block in X and Z, which singles out
        // the 3×3 column under the caster.
        TerrainDamage.breakSphere(caster, self.method_19538(),
                finalRadius * RatioConfig.COLLAPSE_TERRAIN_RADIUS_FRACTION,
                RatioConfig.COLLAPSE_TERRAIN_MAX_HARDNESS,
                RatioConfig.COLLAPSE_TERRAIN_BREAK_CHANCE,
                RatioConfig.COLLAPSE_TERRAIN_DROP_CHANCE,
                RatioConfig.COLLAPSE_TERRAIN_MAX_BLOCKS,
                p -> p.method_10264() >= feet.method_10264()
                        || Math.abs(p.method_10263() - feet.method_10263()) > 1
                        || Math.abs(p.method_10260() - feet.method_10260()) > 1);

        // Values print with one decimal: damage 36 and charge 1.5 show as 36.0 and x1.5.
        caster.feedback(class_2561.method_43470(String.format(
                "§7[7:3] §f¡Colapso! §c%.1f Daño §7(x%.1f Carga)", finalDamage, chargeMult)));
    }

    @Override
    public double getAiRange() {
        // Returns the unscaled base radius from config, so the AI range ignores both charge and
        // the area factor.
        return RatioConfig.COLLAPSE_RADIUS;
    }
}

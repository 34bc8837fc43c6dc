/*
 * A charge ability: execute launches the caster along the aim and fixes damage, radius and crater
 * at cast time. JjkScheduler then runs two delayed steps: a downward push after IMPACT_DELAY
 * ticks, and the slam four ticks after that. slam deals area damage with knockback and either
 * breaks terrain or damages the domain. It also spawns the ring, waves, cracks, particles, shake
 * and sound. The five-argument slam overload derives its own crater, so callers only need a
 * radius.
 */
package com.garsadex.jjk.ritual.impl.starrage;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.JjkShake;
import com.garsadex.jjk.world.CalamityTerrain;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Impacto estelar: carga, salta adelante y cae como una estrella. Daño, radio y cráter
 * escalan con la carga y con la Masa Virtual.
 */
public class StarImpactAbility extends TechniqueAbility {
    public StarImpactAbility() {
        super("Impacto Estelar", StarRageConfig.IMPACT_COST, StarRageConfig.IMPACT_GRADE,
                StarRageConfig.IMPACT_MASTERY, StarRageConfig.IMPACT_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() { return ActivationType.CHARGE; }

    /**
     * Output-scaled base times the charge multiplier. Output 40, effort 1 and charge 1.5 give 12 ×
     * 2.0 × 1.5 = 36.
     */
    public static float damage(PowerContext x) {
        return StarRageConfig.scaled(StarRageConfig.IMPACT_DAMAGE, x.output(), x.effort()) * x.chargeMultiplier();
    }

    /**
     * Only 30% of the radius follows the charge: charge 1 gives 4.0, and charge 2 gives 4 × 1.3 =
     * 5.2.
     */
    public static double radius(PowerContext x) {
        return StarRageConfig.IMPACT_RADIUS * (0.7 + 0.3 * x.chargeMultiplier());
    }

    /** Radio con la Masa Virtual: más masa, más radio. */
    static double radius(PowerContext x, int massLevel) {
        // Mass adds 10% per level on top of the charged radius, so charge 2 with mass 3 gives 5.2
        // × 1.3 = 6.76.
        return radius(x) * (1.0 + StarRageConfig.IMPACT_RADIUS_PER_MASS * massLevel);
    }

    @Override
    public String getDescription() {
        return "Carga: saltas hacia donde miras y caes con toda tu masa: daño en un radio de "
                + StarRageConfig.IMPACT_RADIUS + " (más con la carga), empuje y un cráter. Con cada nivel de Masa "
                + "Virtual, más daño, radio y cráter.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", StarImpactAbility::damage),
                ScalingValue.of("Radio", " bloques", StarImpactAbility::radius));
    }

    @Override
    public void execute(JjkCaster user, PowerContext ctx) {
        class_1309 self = user.entity();
        class_3218 world = user.serverWorld();
        class_243 look = user.aimDirection();
        // The middle component is a fixed 0.9 rather than taken from the aim. The other two are
        // the aim's field_1352 and field_1350 scaled by 1.2.
        self.method_18800(look.field_1352 * StarRageConfig.IMPACT_LEAP, 0.9, look.field_1350 * StarRageConfig.IMPACT_LEAP);
        self.field_6037 = true;

        int mass = StarRageTechnique.massLevel(user);
        // Damage, radius and crater are computed now and captured by the scheduled lambdas. The
        // slam therefore uses the mass level and charge from cast time.
        float dmg = damage(ctx) * StarRageTechnique.massMult(user);
        // The crater below is the smaller of the cap and the sum. Charge 2, Output 50, mass 2 and
        // area 1 give min(12, 3 + 2.5 + 1.5 + 2) = 9.
        double radius = radius(ctx, mass);
        // El cráter crece con la carga, el Output y la masa, con un tope que también sube con la masa.
        double crater = Math.min(
                (StarRageConfig.IMPACT_CRATER_MAX + StarRageConfig.IMPACT_CRATER_PER_MASS * mass)
                        * JjkScalingEngine.area(user),
                StarRageConfig.IMPACT_CRATER_RADIUS
                        + StarRageConfig.IMPACT_CRATER_PER_CHARGE * Math.max(0.0F, ctx.chargeMultiplier() - 1.0F)
                        + StarRageConfig.IMPACT_CRATER_PER_OUTPUT * ctx.output()
                        + StarRageConfig.IMPACT_CRATER_PER_MASS * mass);
        TechniqueAbility ability = this;
        JjkScheduler.later(world, StarRageConfig.IMPACT_DELAY, () -> {
            // If method_5805 is false by this point, both the push and the slam are skipped.
            if (!self.method_5805()) return;
            self.method_18800(0.0, -2.0, 0.0);
            self.field_6037 = true;
            // The slam position is read four ticks after the push, wherever the caster is then,
            // not the cast position.
            JjkScheduler.later(world, 4, () -> slam(user, ability, self.method_19538(), radius, dmg, crater));
        });
    }

    /** Cae la estrella con un cráter derivado del radio. */
    static void slam(JjkCaster user, TechniqueAbility ability, class_243 at, double radius, float dmg) {
        // The crater is half the radius, capped at 3: radius 4 gives 2, and radius 8 gives 3.
        slam(user, ability, at, radius, dmg, Math.min(3.0, radius * 0.5));
    }

    /**
     * Cae la estrella: daño y empuje en el área, cráter en el terreno (o daño al dominio si el
     * terreno no se puede romper) y los efectos del golpe.
     */
    static void slam(JjkCaster user, TechniqueAbility ability, class_243 at, double radius, float dmg,
                     double crater) {
        class_3218 world = user.serverWorld();
        class_1309 self = user.entity();
        self.field_6017 = 0.0F; // sin daño de caída por el propio salto
        // Every victim hit by hitArea takes dmg and is pushed away from at with strengths 1.2 and
        // 0.5.
        TechniqueCombat.hitArea(user, ability, at, radius, dmg, null,
                victim -> TechniqueCombat.pushAway(victim, at, 1.2, 0.5));

        // When TerrainDamage.allowed is false, the same crater size and hardness go to hitDomain
        // instead of erasing blocks.
        if (TerrainDamage.allowed(user)) {
            // The filter drops positions whose method_10264 exceeds at.field_1351 + 0.4 × crater.
            // A crater of 5 keeps positions up to 2 above that value.
            var affected = CalamityTerrain.sphere(at, 0.0, crater,
                    p -> p.method_10264() <= at.field_1351 + crater * 0.4);
            CalamityTerrain.erase(user, affected, StarRageConfig.MASS_TERRAIN_HARDNESS,
                    new CalamityTerrain.Fling(StarRageConfig.IMPACT_FLING_CHANCE, at, 0.7, false));
        } else {
            TerrainDamage.hitDomain(user, at, crater, StarRageConfig.MASS_TERRAIN_HARDNESS);
        }

        // Anillo y ondas en el piso.
        TechniqueBeamEntity.spawnRing(world, at.method_1031(0.0, 0.2, 0.0), radius, StarRageConfig.STAR_COLOR, 14);
        class_243 ground = TechniqueFx.ground(world, at.method_1031(0.0, 0.6, 0.0));
        // Both waves start from the point TechniqueFx.ground returns; the outer one is 1.2 ×
        // radius in STAR_COLOR, and the inner one is radius-sized in a second colour.
        TechniqueBeamEntity.spawnFloorWave(world, ground, radius * 1.2, StarRageConfig.STAR_COLOR, 12);
        TechniqueBeamEntity.spawnFloorWave(world, ground, radius, 0x140B1C, 12);

        // Grietas radiales desde el punto de impacto.
        int spokes = 7;
        for (int i = 0; i < spokes; i++) {
            // Seven spokes start 2π/7 (about 51°) apart, each shifted by 0.5 × method_43058. Each
            // length is radius × (0.5 + 0.4 × method_43058).
            double a = 2 * Math.PI * i / spokes + world.field_9229.method_43058() * 0.5;
            double len = radius * (0.5 + 0.4 * world.field_9229.method_43058());
            class_243 dir = new class_243(Math.cos(a), 0.0, Math.sin(a));
            TechniqueBeamEntity.spawnRatioMark(world,
                    ground.method_1031(0.0, 0.05, 0.0).method_1019(dir.method_1021(len / 2.0 + 0.4)), dir, len,
                    0x140B1C, 30);
        }
        FxBatch.spawn(world, JjkParticles.ember(0x3A3040, 1.4f),
                at.field_1352, at.field_1351 + 0.3, at.field_1350, 16, radius * 0.3, 0.2, radius * 0.3, 0.05);

        JjkShake.at(world, at, 20, 0.5f);
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_15152.comp_349(),
                class_3419.field_15248, 1.4F, 0.7F);
    }

    @Override
    public double getAiRange() { return 8; }
}

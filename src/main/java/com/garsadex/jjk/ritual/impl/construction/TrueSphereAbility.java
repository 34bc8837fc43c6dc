/*
 * Casts a slow projectile sphere whose impact deals a sure hit and a push to every valid living
 * target within a radius. The impact also breaks a crater and spawns rings, floor waves,
 * particles, a flash, a shake and a sound. unleash fixes damage and the area multiplier at cast
 * time and captures them in the impact callback given to TechniqueFx.projectile. The impact radius
 * and crater size scale with area, while the travel range stays at SPHERE_RANGE.
 */
package com.garsadex.jjk.ritual.impl.construction;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkShake;
import com.garsadex.jjk.util.TechniqueFlash;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** True Sphere. A Maximum technique: a constructed sphere travels slowly toward where you aim
 *  and, where it lands, lands a sure hit on everything in its radius and opens a crater. */
public class TrueSphereAbility extends MaxTechniqueAbility {

    public TrueSphereAbility() {
        super("Esfera Verdadera", ConstructionConfig.SPHERE_COST, ConstructionConfig.SPHERE_GRADE,
                ConstructionConfig.SPHERE_MASTERY, ConstructionConfig.SPHERE_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }
    @Override public String getIncantation() { return "Construcción: Esfera Verdadera"; }
    /**
     * Damage passes SPHERE_DAMAGE through ConstructionConfig.scaled with output and effort, the
     * same helper behind the scaling row.
     */
    public static float damage(PowerContext c) { return ConstructionConfig.scaled(ConstructionConfig.SPHERE_DAMAGE, c.output(), c.effort()); }

    @Override
    public String getDescription() {
        // Range and radius are cast to int and shown at their base values, while the scaling row
        // below shows the radius after multiplying by area.
        return "Técnica Máxima. Construyes una esfera perfecta de masa infinita que avanza despacio hacia donde miras ("
                + (int) ConstructionConfig.SPHERE_RANGE + " bloques). Al tocar algo aplasta todo en "
                + (int) ConstructionConfig.SPHERE_RADIUS + " bloques (golpe garantizado: atraviesa Infinito y Guardia) y abre un cráter. Te deja en Burnout.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño", "", TrueSphereAbility::damage),
                ScalingValue.of("Radio", " bloques", c -> ConstructionConfig.SPHERE_RADIUS * JjkScalingEngine.area(c)));
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_243 dir = caster.aimDirection();
        // The sphere starts 1.5 along the aim from the eye position, farther out than the 0.6
        // offset of the liquid-metal attacks.
        class_243 start = caster.eyePos().method_1019(dir.method_1021(1.5));
        // Damage and area are read once before launch, so the impact uses these values even if the
        // caster's stats change while the sphere is in flight.
        float damage = damage(ctx);
        double area = JjkScalingEngine.area(caster);
        TrueSphereAbility ability = this;
        // build the ball where it stands, then it travels
        ConstructionTechnique.constructFx(world, start, 30);
        world.method_8396(null, caster.entity().method_24515(), class_3417.field_14703,
                class_3419.field_15248, 2.0f, 0.5f);
        // the sphere's model, scaled to its size
        TechniqueOrbEntity.OrbModel model =
                new TechniqueOrbEntity.OrbModel(
                        JjkItems.FX_TRUE_SPHERE,
                        ConstructionConfig.SPHERE_SIZE * ConstructionConfig.SPHERE_MODEL_SCALE,
                        2.0f, false);
        TechniqueFlash.burst(world, start, 32,
                0.4f, ConstructionConfig.COLOR, caster.entity(), "「真球」", getName());
        // The travel range is not multiplied by area. The impact code never reads hit, so it runs
        // the same whether or not an entity was struck.
        TechniqueFx.projectile(caster, start, dir, ConstructionConfig.SPHERE_SPEED,
                ConstructionConfig.SPHERE_RANGE, null, 0, ConstructionConfig.COLOR,
                ConstructionConfig.SPHERE_SIZE, JjkParticles.spark(ConstructionConfig.COLOR, 0.8f),
                model, (pos, hit) -> {
            // The radius uses the captured area: for example, SPHERE_RADIUS 5 with area 1.2 gives
            // r = 6.
            double r = ConstructionConfig.SPHERE_RADIUS * area;
            // everything in the radius takes a sure hit and is pushed away
            class_1309 self = caster.entity();
            // The query box is the impact point expanded by r, and the filter keeps only targets
            // whose squared distance is at most r squared, which trims the box to a sphere. With r
            // = 4, an entity offset by (3, 3, 0) is inside the box, but its squared distance of 18
            // exceeds 16, so it is skipped.
            for (class_1309 e : world.method_8390(class_1309.class,
                    new class_238(pos, pos).method_1014(r),
                    t -> TechniqueCombat.isValidTarget(self, t) && t.method_5707(pos) <= r * r)) {
                TechniqueCombat.sureHit(caster, ability, e, damage);
                // Each target is pushed away from the impact point with strengths 1.4 and 0.6
                // after its sure hit.
                TechniqueCombat.pushAway(e, pos, 1.4, 0.6);
            }
            // open the crater
            TerrainDamage.breakSphere(caster, pos, ConstructionConfig.SPHERE_CRATER * area,
                    ConstructionConfig.SPHERE_MAX_HARDNESS, 1.0f, 0, ConstructionConfig.SPHERE_MAX_BLOCKS, p -> true);
            // shockwave rings
            TechniqueBeamEntity.spawnRing(world, pos, r * 1.2,
                    ConstructionConfig.COLOR, 12);
            // Together with the ring above and the one below, three rings are drawn, at r, 1.2r
            // and 1.8r.
            TechniqueBeamEntity.spawnRing(world, pos, r,
                    0x140B1C, 11);
            TechniqueBeamEntity.spawnRing(world, pos, r * 1.8,
                    0xFFFFFF, 8);

            // the wave runs along the ground when the impact is close enough to it
            class_243 g =
                    TechniqueFx.ground(world, pos.method_1031(0, 1, 0));
            // Ground is searched from one block above the impact, and the floor waves appear only
            // when the impact is less than r above it. With r = 6, an impact 4 blocks up spreads
            // waves, but one 8 blocks up does not.
            if (pos.field_1351 - g.field_1351 < r) {
                TechniqueBeamEntity.spawnFloorWave(
                        world, g, r * 1.6, ConstructionConfig.COLOR, 14);
                TechniqueBeamEntity.spawnFloorWave(
                        world, g, r * 1.4, 0x140B1C, 12);
            }

            // The 40 sparks spread 0.3r on each axis, so they widen with the radius.
            FxBatch.spawn(world, JjkParticles.spark(ConstructionConfig.COLOR, 1.3f), pos.field_1352, pos.field_1351, pos.field_1350,
                    40, r * 0.3, r * 0.3, r * 0.3, 0.6);
            // The flash reach grows as r*4+16, so r = 6 reaches 40.
            TechniqueFlash.flash(world, pos, r * 4 + 16, 0.5f, 0xFFFFFF);
            JjkShake.at(world, pos, 20, 0.45f);
            ConstructionTechnique.constructFx(world, pos, 60);
            world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, class_3417.field_15152.comp_349(),
                    class_3419.field_15248, 3.0f, 0.5f);
        });
    }

    /**
     * The AI uses the base range minus 10, so it casts only when the target is well inside the
     * sphere's reach.
     */
    @Override public double getAiRange() { return ConstructionConfig.SPHERE_RANGE - 10; }
}

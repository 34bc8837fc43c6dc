/*
 * Unleashes the blood Maximum Technique. It pays health first, then gathers living targets in a
 * 180-degree arc out to RAIN_RANGE. It fires one liquid-styled beam at each target, up to
 * RAIN_MAX_TARGETS, or one longer, stronger beam along the aim when no target is found. The shared
 * TechniqueFx.beamStyle is swapped only while the beams are created and is put back in a finally
 * block. A sound, a double blood wave above the head and a titled flash burst then follow, whether
 * or not anything was hit.
 */
package com.garsadex.jjk.ritual.impl.blood;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.TechniqueFlash;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Técnica Máxima. Un chorro de sangre contra cada enemigo al alcance; sin enemigos, uno solo enorme hacia donde miras.
 *  Cuesta vida; te deja en Burnout.
 *  El daño escala con Output y esfuerzo. */
public class PiercingRainAbility extends MaxTechniqueAbility {

    public PiercingRainAbility() {
        super("Lluvia Perforante",
                BloodConfig.RAIN_COST, BloodConfig.RAIN_GRADE, BloodConfig.RAIN_MASTERY, BloodConfig.RAIN_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }
    @Override public String getIncantation() { return "Manipulación de Sangre: Lluvia Perforante"; }

    /** Daño de cada chorro. */
    public static float damage(PowerContext c) {
        // BloodConfig.scaled scales the base RAIN_DAMAGE by the context's output and effort. This
        // one figure is used for every per-target beam and for the scaling display.
        return BloodConfig.scaled(BloodConfig.RAIN_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        // The range and health cost are cast to int for display, so fractions are dropped: a range
        // of 20.5 reads as 20.
        return "Técnica Máxima. Disparas una Sangre Perforante contra cada enemigo a "
                + (int) BloodConfig.RAIN_RANGE + " bloques (hasta " + BloodConfig.RAIN_MAX_TARGETS + ");"
                + " sin enemigos, una sola enorme hacia donde miras."
                + " Cuesta " + (int) BloodConfig.RAIN_HP + " de vida. Te deja en Burnout.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño por chorro", "", PiercingRainAbility::damage),
                ScalingValue.of("Objetivos", "", c -> BloodConfig.RAIN_MAX_TARGETS));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // A non-null string from bloodBlock is the reason use is refused for a RAIN_HP health
        // cost; null lets the technique run.
        return BloodTechnique.bloodBlock(caster, BloodConfig.RAIN_HP);
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext ctx) {
        // Health is paid before the target search, so the cost applies even when nothing is hit.
        BloodTechnique.payBlood(caster, BloodConfig.RAIN_HP);
        float damage = damage(ctx);

        // enemigos en un arco amplio; sin enemigos, una sola enorme hacia donde miras
        List<class_1309> targets = TechniqueFx.inCone(caster, caster.eyePos(), caster.aimDirection(),
                BloodConfig.RAIN_RANGE, 180);

        class_243 eye = caster.eyePos();
        // The current global style is saved so the finally block can restore it even if a beam
        // call throws.
        int style = TechniqueFx.beamStyle;
        TechniqueFx.beamStyle = TechniqueBeamEntity.LIQUID;                         // todo lo de la Lluvia lleva sus partículas
        try {
            if (targets.isEmpty()) {
                // The fallback beam uses 1.5 times both the range and the damage. With a range of
                // 20 and damage 10, it reaches 30 blocks and deals 15.
                TechniqueFx.beam(caster, this, eye, caster.aimDirection(),
                        BloodConfig.RAIN_RANGE * 1.5, 0.9, damage * 1.5f, 99, false, 3.0f, 60,
                        BloodConfig.BLOOD_COLOR, null);
            } else {
                // Only the first RAIN_MAX_TARGETS entries of the inCone list are shot, in list
                // order. If 12 are found with a cap of 8, the last 4 are skipped.
                for (int i = 0; i < Math.min(BloodConfig.RAIN_MAX_TARGETS, targets.size()); i++) {
                    class_1309 t = targets.get(i);
                    // Each beam starts 1.5 above the eye and points at the centre of the target's
                    // bounding box. Its length is that distance plus 2, so it reaches past the
                    // centre.
                    class_243 from = eye.method_1031(0.0, 1.5, 0.0);
                    class_243 to = t.method_5829().method_1005();
                    TechniqueFx.beam(caster, this, from, to.method_1020(from), from.method_1022(to) + 2.0,
                            0.45, damage, 1, false, 3.0f, 6, BloodConfig.BLOOD_COLOR, null);
                    // estallido de sangre en cada objetivo
                    class_3218 world = caster.serverWorld();
                    TechniqueBeamEntity.spawnRing(world, to, 1.6, BloodConfig.BLOOD_COLOR, 8);
                    // A second, darker ring follows two ticks later at the same point; world and
                    // to are effectively final, so the lambda can capture them.
                    JjkScheduler.later(world, 2, () -> TechniqueBeamEntity.spawnRing(
                            world, to, 1.3, 0x140B1C, 11));
                }
            }
        } finally {
            // Restoring here keeps the liquid style from leaking into beams fired later by other
            // techniques.
            TechniqueFx.beamStyle = style;
        }
        caster.serverWorld().method_8396(null, caster.entity().method_24515(), class_3417.field_14600, class_3419.field_15248, 2.0f, 0.5f);

        // onda de sangre sobre la cabeza
        class_3218 world = caster.serverWorld();
        // The crown point uses the same eye-plus-1.5 offset as the beam origins, so the wave sits
        // where the beams start.
        class_243 crown = eye.method_1031(0.0, 1.5, 0.0);
        TechniqueBeamEntity.spawnFloorWave(world, crown, 3.2, BloodConfig.BLOOD_COLOR, 10);
        JjkScheduler.later(world, 2, () -> TechniqueBeamEntity.spawnFloorWave(world, crown, 2.8, 0x140B1C, 14));

        // ¡lluvia!
        TechniqueFlash.burst(world, eye, 24, 0.45f,
                BloodConfig.BLOOD_COLOR, caster.entity(), "「血雨」", getName());
    }

    /**
     * The AI range is RAIN_RANGE minus 4, for example 16 when the range is 20.
     */
    @Override
    public double getAiRange() { return BloodConfig.RAIN_RANGE - 4; }
}

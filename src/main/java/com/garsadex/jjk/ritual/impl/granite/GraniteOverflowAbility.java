/*
 * Fires the strongest granite beam: one wide beam whose damage scales with output, effort and the
 * charge multiplier, and whose width scales with output up to a cap. unleash sends the beam
 * through GraniteBeams, pushes the caster back against the aim, then stages a flash, two floor
 * waves, a shake and two sounds. damage and beamWidth are static and read only a PowerContext, so
 * getScalingValues shows the same numbers that unleash uses.
 */
package com.garsadex.jjk.ritual.impl.granite;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.JjkShake;
import com.garsadex.jjk.util.TechniqueFlash;

import java.util.List;

import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Técnica Máxima. El disparo más gordo: un haz enorme. Escala con
 * Output (daño y grosor).
 */
public class GraniteOverflowAbility extends MaxTechniqueAbility {
    public GraniteOverflowAbility() {
        super("Desbordamiento", GraniteConfig.OVERFLOW_COST,
                GraniteConfig.OVERFLOW_GRADE, GraniteConfig.OVERFLOW_MASTERY, GraniteConfig.OVERFLOW_COOLDOWN);
    }

    @Override
    public String getIncantation() {
        return "Ráfaga de Granito: Desbordamiento";
    }

    /**
     * Unlike the other beams, the charge multiplier is applied on top of GraniteConfig.scaled;
     * with output 50, effort 1 and multiplier 1 this gives 19.5 * (1 + 0.035 * 50) = 53.625.
     */
    public static float damage(PowerContext c) {
        return GraniteConfig.scaled(GraniteConfig.OVERFLOW_DAMAGE, c.output(), c.effort()) * c.chargeMultiplier();
    }

    /**
     * Uses its own OVERFLOW_WIDTH_PER_OUTPUT rather than GraniteConfig.width, so it grows 0.015
     * per output point from 2.5. Output 100 gives 4.0, and from about output 167 on the result
     * stays at the 5.0 cap.
     */
    public static double beamWidth(PowerContext c) {
        return Math.min(GraniteConfig.OVERFLOW_WIDTH_MAX,
                GraniteConfig.OVERFLOW_WIDTH + GraniteConfig.OVERFLOW_WIDTH_PER_OUTPUT * c.output());
    }

    @Override
    public String getDescription() {
        return "Técnica Máxima. Sueltas toda tu energía de golpe: un rayo gigantesco que atraviesa a "
                + "todos, perfora hasta la obsidiana y te empuja hacia atrás. Su grosor crece con Output. "
                + "Te deja en Burnout.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño", "", GraniteOverflowAbility::damage),
                ScalingValue.of("Grosor", " bloques", GraniteOverflowAbility::beamWidth),
                ScalingValue.of("Alcance", " bloques", c -> GraniteConfig.OVERFLOW_RANGE));
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext ctx) {
        var self = caster.entity();
        var dir = caster.aimDirection();
        double w = beamWidth(ctx);
        // The origin sits 0.8 blocks ahead of the eyes along the aim, and the hardness limit of 50
        // and the 900-block budget come from the overflow settings rather than the shared beam
        // ones.
        GraniteBeams.beam(caster, this, caster.eyePos().method_1019(dir.method_1021(0.8)), dir,
                GraniteConfig.OVERFLOW_RANGE, w, damage(ctx), 99, false,
                GraniteConfig.OVERFLOW_MAX_HARDNESS, GraniteConfig.OVERFLOW_MAX_BLOCKS);
        // The push is horizontal and opposite to the aim, plus a fixed 0.2 upward; aiming straight
        // along +x adds (-1.2, 0.2, 0).
        self.method_5762(-dir.field_1352 * GraniteConfig.OVERFLOW_RECOIL, 0.2, -dir.field_1350 * GraniteConfig.OVERFLOW_RECOIL);
        self.field_6037 = true;

        // Puesta en escena: cutscene + onda de suelo, shake masivo y sonido
        var world = caster.serverWorld();
        var eye = caster.eyePos();
        TechniqueFlash.burst(world, eye, 40.0, 0.8f, caster.energyColor(), self, "\u300c\u30b0\u30e9\u30cb\u30c6\u30d6\u30e9\u30b9\u30c8\u300d", getName());
        var floor = self.method_19538().method_1031(0, 0.05, 0);
        TechniqueBeamEntity.spawnFloorWave(world, floor, 5.0, caster.energyColor(), 10);
        // floor is computed once, so the delayed second wave, two ticks later with a smaller
        // radius and a fixed dark color, lands where the caster stood when the beam fired.
        JjkScheduler.later(world, 2, () -> TechniqueBeamEntity.spawnFloorWave(world, floor, 4.6, 0x140B1C, 14));
        JjkShake.at(world, eye, 24.0, 0.50f);
        world.method_8396(null, self.method_24515(), class_3417.field_38830,
                class_3419.field_15248, 2.5f, 0.5f);
        world.method_8396(null, self.method_24515(), class_3417.field_15152.comp_349(),
                class_3419.field_15248, 2.0f, 0.5f);
    }

    @Override
    public double getAiRange() {
        // The AI uses this from 38 blocks, ten short of the full range.
        return GraniteConfig.OVERFLOW_RANGE - 10;
    }
}

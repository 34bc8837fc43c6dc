/*
 * Arms the caster's next melee hit through the MeleeModifierAbility base. execute calls prepare
 * and tells the player, and the overrides supply a 1.3 damage multiplier and an onStrike hook that
 * freezes the struck target. The class adds no hit particles of its own.
 */
package com.garsadex.jjk.ritual.impl.projection;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MeleeModifierAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_2561;

/** Fotograma: tu próximo golpe impone el congelado de fotograma. */
public class FrameStrikeAbility extends MeleeModifierAbility {

    public FrameStrikeAbility() {
        super("Fotograma", ProjectionConfig.FRAME_COST, ProjectionConfig.FRAME_GRADE,
                ProjectionConfig.FRAME_MASTERY, ProjectionConfig.FRAME_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public String getDescription() {
        // FRAME_TICKS / 20 is integer division, so 20 ticks show as 1 s and any partial second is
        // dropped from the text.
        return "Tu siguiente golpe (×" + ProjectionConfig.FRAME_MULT
                + ") impone tus 24 fotogramas: quien lo recibe queda congelado en un fotograma "
                + (ProjectionConfig.FRAME_TICKS / 20) + " s, sin poder moverse, atacar ni usar técnicas.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Multiplicador del golpe", "×", c -> ProjectionConfig.FRAME_MULT));
    }

    @Override
    public float getDamageMultiplier(JjkCaster caster) {
        return ProjectionConfig.FRAME_MULT;
    }

    @Override
    public void onStrike(JjkCaster caster, class_1309 target) {
        ProjectionTechnique.freeze(caster.serverWorld(), target);
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        prepare(caster, 1f);
        caster.feedback(class_2561.method_43470("§b[Proyección] §fTu siguiente golpe congela en un fotograma."));
    }

    /**
     * Left empty so this modifier adds no hit particles; the freeze in onStrike is the only on-hit
     * effect defined here.
     */
    @Override
    public void spawnHitParticles(class_1309 attacker) {
        // Sin partículas de golpe propias.
    }

    @Override
    public double getAiRange() {
        return 3;
    }
}

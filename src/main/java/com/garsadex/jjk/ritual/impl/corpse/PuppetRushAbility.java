/*
 * Sends every deployed puppet leaping at the entity the caster looks at; after RUSH_DELAY ticks,
 * each puppet that landed close enough hits and stuns it. The use check and execute both call
 * target, so the target is looked up again at cast time and execute stops if it is gone. Each
 * puppet schedules its own hit, so damage and stun repeat once per puppet.
 */
package com.garsadex.jjk.ritual.impl.corpse;

import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Embestida de Títeres - todos los muñecos saltan sobre el objetivo que miras y lo aturden.
 */
public class PuppetRushAbility extends TechniqueAbility {

    public PuppetRushAbility() {
        super("Embestida de Títeres", CorpseConfig.RUSH_COST, CorpseConfig.RUSH_GRADE,
                CorpseConfig.RUSH_MASTERY, CorpseConfig.RUSH_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    public static float damage(PowerContext c) {
        // Scales RUSH_DAMAGE by the context's output and effort; the result is per puppet, not for
        // the whole rush.
        return CorpseConfig.scaled(
                CorpseConfig.RUSH_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        // The (int) cast truncates the range for display, while dividing the stun ticks by 20.0
        // keeps fractions, so 30 ticks reads 1.5 s.
        return "Tiras de los hilos: tus muñecos saltan sobre quien miras (≤ "
                + (int) CorpseConfig.RUSH_RANGE + " bloques); cada uno golpea y lo aturde "
                + (CorpseConfig.RUSH_STUN_TICKS / 20.0) + " s.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño por muñeco", "", PuppetRushAbility::damage)
        );
    }

    /** Blanco de la embestida: lo que el caster mira. */
    private static class_1309 target(JjkCaster caster) {
        return TechniqueCombat.lookTarget(
                caster, CorpseConfig.RUSH_RANGE, 20.0);
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        if (!CorpseTechnique.hasCorpses(caster)) return "§7No tienes muñecos fuera.";
        return target(caster) == null ? "§7Embestida de Títeres: mira a un enemigo." : null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 target = target(caster);
        if (target == null) return;
        class_3218 world = caster.serverWorld();
        // Computed once and captured by every scheduled hit, so all puppets hit for the same
        // amount.
        float dmg = damage(ctx);

        for (class_1308 c : CorpseTechnique.corpses(caster)) {
            // Salto: se impulsan hacia el objetivo.
            class_243 to = target.method_19538().method_1020(c.method_19538());
            // Velocity is 0.18 of the offset to the target plus 0.5 upward: a target 10 blocks
            // away gives 1.8 toward it and a 0.5 lift.
            c.method_18799(to.method_1021(0.18).method_1031(0, 0.5, 0));
            // Sets the entity's velocity-modified flag so the changed motion is synced.
            c.field_6037 = true;
            CorpseTechnique.strings(caster.entity(), c);

            // Tras el salto: golpe + aturdimiento.
            JjkScheduler.later(world, CorpseConfig.RUSH_DELAY, () -> {
                // Both must still be alive and within 4 blocks (squared distance 16) when the
                // delay ends, so a puppet whose jump fell short deals nothing.
                if (!c.method_5805() || !target.method_5805() || c.method_5858(target) > 16) return;
                TechniqueCombat.hit(caster, this, target, dmg);
                // Amplifier 0, not ambient, no particles but a visible icon; each puppet that
                // lands re-applies the stun.
                target.method_6092(new class_1293(
                        JjkStatusEffects.STUNNED,
                        CorpseConfig.RUSH_STUN_TICKS, 0, false, false, true));
                world.method_8396(null, target.method_24515(), class_3417.field_14649,
                        class_3419.field_15248, 1, 1);
            });
        }
    }

    /**
     * The AI uses the ability 4 blocks inside the look range, 12 for a range of 16, so the target
     * can still be found when the cast runs.
     */
    @Override
    public double getAiRange() {
        return CorpseConfig.RUSH_RANGE - 4.0;
    }
}

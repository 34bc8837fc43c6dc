/*
 * Adds a toggled blood blade for melee strikes that is kept up with both CE and health.
 * getUpkeepPerSecond supplies the CE rate, while tickActive charges health once every 20 ticks and
 * switches the toggle off instead of paying when the payment would leave less than
 * MIN_HEALTH_LEFT. onStrike splashes blood at the target and schedules a bleed hit 20 ticks later.
 * execute does nothing, so the blade has no effect apart from onStrike.
 */
package com.garsadex.jjk.ritual.impl.blood;

import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Hoja de Sangre / Blade — [1,4] · 15 + 4 CE/s + 0,15 ♥/s. Toggle que mejora los golpes cuerpo a cuerpo. */
public class BloodEdgeAbility extends TechniqueAbility {

    public BloodEdgeAbility() {
        super("Corte de Sangre", BloodConfig.BLADE_COST, BloodConfig.BLADE_GRADE,
                BloodConfig.BLADE_MASTERY, BloodConfig.BLADE_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.TOGGLE;
    }

    @Override
    public float getUpkeepPerSecond(JjkCaster caster) {
        return BloodConfig.BLADE_UPKEEP;
    }

    /** Hemorragia del golpe. */
    public static float bleed(PowerContext c) {
        // Example: output 20 and effort 1 give 2 · (1 + 0.025·20) · 1 = 3.
        return BloodConfig.scaled(BloodConfig.BLADE_BLEED, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Hojas de sangre en los brazos: tus golpes cuerpo a cuerpo hacen ×"
                + BloodConfig.BLADE_MELEE_MULT + " y la herida sangra un segundo después. "
                + "Gasta CE y " + BloodConfig.BLADE_HP_PER_SECOND + " de vida por segundo.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Multiplicador de golpes", "", c -> BloodConfig.BLADE_MELEE_MULT),
                ScalingValue.of("Hemorragia", "", BloodEdgeAbility::bleed),
                ScalingValue.of("Vida por segundo", "", c -> BloodConfig.BLADE_HP_PER_SECOND));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // The use check asks for a flat 1 of blood reserve, not the per-second rate.
        return BloodTechnique.bloodBlock(caster, 1f);
    }

    @Override
    public void onToggle(JjkCaster caster, boolean on) {
        if (on) {
            caster.serverWorld().method_8396(null, caster.entity().method_24515(),
                    class_3417.field_21866.comp_349(), class_3419.field_15248, 0.8f, 0.7f);
        }
    }

    @Override
    public void tickActive(JjkCaster caster) {
        class_1309 self = caster.entity();
        // Health is charged only on every 20th tick of the entity's own counter.
        if (self.field_6012 % 20 != 0) {
            return;
        }
        // La hoja se mantiene con SANGRE: si no queda reserva segura, se apaga.
        if (self.method_6032() - BloodTechnique.bloodCost(caster, BloodConfig.BLADE_HP_PER_SECOND)
                < BloodConfig.MIN_HEALTH_LEFT) {
            // Checking before paying means a payment never takes health below the floor; at 2.1
            // health and a cost of 0.15, 1.95 < 2, so the blade turns off and nothing is charged.
            TechniqueRuntime.toggleOff(caster, this);
            return;
        }
        // Charges through payBlood, the same helper whose bloodCost was just checked.
        BloodTechnique.payBlood(caster, BloodConfig.BLADE_HP_PER_SECOND);
    }

    /** Gancho de golpe cuerpo a cuerpo: salpica y hace sangrar al objetivo un segundo después. */
    public void onStrike(JjkCaster caster, class_1309 target) {
        class_3218 world = caster.serverWorld();
        BloodTechnique.splash(caster.entity(),
                new class_243(target.method_23317(), target.method_23323(0.6), target.method_23321()), 0.45);
        world.method_8396(null, target.method_24515(), class_3417.field_14706,
                class_3419.field_15248, 0.7f, 1.3f);
        // The bleed is computed and captured now, so the delayed hit uses the caster's stats at
        // the time of the strike.
        final float bleed = bleed(caster.powerContext(this, 0));
        final BloodEdgeAbility ability = this;
        // A 20 tick delay makes the wound bleed one second after the blow.
        JjkScheduler.later(world, 20, () -> {
            // A target that died or was removed in the meantime takes no bleed.
            if (!target.method_5805()) {
                return;
            }
            // The bleed hit adds no knockback, and the drops spawn only when hit reports success.
            if (TechniqueCombat.withoutKnockback(target,
                    () -> TechniqueCombat.hit(caster, ability, target, bleed))) {
                BloodTechnique.drops(world,
                        new class_243(target.method_23317(), target.method_23323(0.5), target.method_23321()),
                        6, 0.25);
            }
        });
    }

    /**
     * Left empty because the ability acts only through onStrike while it is toggled on.
     */
    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // El efecto ocurre en onStrike.
    }

    @Override
    public double getAiRange() {
        // A short AI range keeps it to melee distance.
        return 4;
    }
}

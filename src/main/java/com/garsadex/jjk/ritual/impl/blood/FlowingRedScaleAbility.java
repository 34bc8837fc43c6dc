/*
 * Implements a toggle ability whose work all happens in tickActive. Once every 20 ticks it charges
 * SCALE_HP_PER_SECOND of blood, refreshes the two status effects named in the description, and
 * shows a ring and drops. If paying would leave less than MIN_HEALTH_LEFT, it switches itself off
 * instead of charging. SCALE_UPKEEP is reported separately through getUpkeepPerSecond.
 */
package com.garsadex.jjk.ritual.impl.blood;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_243;

/** Pálpito de la Escama Carmesí — la sangre acelerada da velocidad y fuerza a costa de vida. */
public class FlowingRedScaleAbility extends TechniqueAbility {
    public FlowingRedScaleAbility() {
        super("Pálpito de la Escama Carmesí", BloodConfig.SCALE_COST, BloodConfig.SCALE_GRADE,
                BloodConfig.SCALE_MASTERY, BloodConfig.SCALE_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.TOGGLE;
    }

    @Override
    public float getUpkeepPerSecond(JjkCaster caster) {
        return BloodConfig.SCALE_UPKEEP;
    }

    @Override
    public String getDescription() {
        return "Aceleras tu sangre: Velocidad II y Fuerza I (Fuerza II con Output "
                + BloodConfig.SCALE_STRONG_OUTPUT + ") mientras está encendida. "
                + "Gasta CE y " + BloodConfig.SCALE_HP_PER_SECOND + " de vida por segundo.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Fuerza", "", c -> c.output() >= BloodConfig.SCALE_STRONG_OUTPUT ? 2.0 : 1.0),
                ScalingValue.of("Vida por segundo", "", c -> BloodConfig.SCALE_HP_PER_SECOND));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // The check uses a base of 1 rather than SCALE_HP_PER_SECOND, so switching on only needs
        // room for one point of cost. The real per-second cost is checked again in tickActive.
        return BloodTechnique.bloodBlock(caster, 1);
    }

    @Override
    public void tickActive(JjkCaster caster) {
        class_1309 self = caster.entity();
        // The entity's own field_6012 counter gates the work to one tick in 20. The timing
        // therefore follows that counter, not the moment the toggle began.
        if (self.field_6012 % 20 != 0) return;
        // This mirrors bloodBlock but turns the toggle off instead of returning a message. The
        // cost compared already includes the discount, or is zero inside the caster's own Altar.
        if (self.method_6032() - BloodTechnique.bloodCost(caster, BloodConfig.SCALE_HP_PER_SECOND)
                < BloodConfig.MIN_HEALTH_LEFT) {
            TechniqueRuntime.toggleOff(caster, this);
            return;
        }
        BloodTechnique.payBlood(caster, BloodConfig.SCALE_HP_PER_SECOND);

        // The amplifier is 1 once OUTPUT reaches SCALE_STRONG_OUTPUT, and 0 otherwise. The same
        // threshold drives the "Fuerza" scaling value shown to the player.
        int strength = caster.data().stats().get(JjkStat.OUTPUT) >= BloodConfig.SCALE_STRONG_OUTPUT ? 1 : 0;
        // Efectos cortos que se renuevan cada segundo.
        self.method_6092(new class_1293(class_1294.field_5904, 30, 1, false, false, true));
        self.method_6092(new class_1293(class_1294.field_5910, 30, strength, false, false, true));
        TechniqueBeamEntity.spawnRing(caster.serverWorld(), self.method_5829().method_1005(), 1.3, BloodConfig.BLOOD_COLOR, 8);
        BloodTechnique.drops(caster.serverWorld(),
                new class_243(self.method_23317(), self.method_23318() + 1.0, self.method_23321()), 3, 0.3);
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // El efecto se aplica en tickActive.
    }

    @Override
    public double getAiRange() {
        return 8;
    }
}

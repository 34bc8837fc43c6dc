/*
 * Blood-powered flight built on FlightAbility: the parent handles toggling and movement, and this
 * class supplies the speed, upkeep and trail colour. While active, it checks once a second whether
 * paying WING_HP_PER_SECOND would leave health below MIN_HEALTH_LEFT. If so it switches itself off
 * through TechniqueRuntime; otherwise it pays and reapplies three 30-tick buffs. The buff
 * amplifiers follow the description: Strength rises to level II once OUTPUT reaches
 * WING_STRONG_OUTPUT.
 */
package com.garsadex.jjk.ritual.impl.blood;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.FlightAbility;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Alas de Rey: vuelas (toggle, gasta CE y un poco de vida). */
public class WingKingAbility extends FlightAbility {

    public WingKingAbility() {
        super("Alas de Rey",
                BloodConfig.WING_COST, BloodConfig.WING_GRADE, BloodConfig.WING_MASTERY, BloodConfig.WING_COOLDOWN);
    }

    /**
     * Upkeep is a flat WING_UPKEEP per second and ignores the caster.
     */
    @Override public float getUpkeepPerSecond(JjkCaster caster) { return BloodConfig.WING_UPKEEP; }
    @Override protected float flySpeed(JjkCaster caster)        { return BloodConfig.WING_FLY_SPEED; }
    @Override protected int trailColor()                        { return BloodConfig.BLOOD_COLOR; }

    @Override
    public String getDescription() {
        return "Alas de sangre a tu espalda: vuelas libremente (salta dos veces para despegar)"
                + " y tu cuerpo se refuerza (Fuerza I, II con Output " + BloodConfig.WING_STRONG_OUTPUT
                + "; Velocidad II; Resistencia I). Gasta CE y " + BloodConfig.WING_HP_PER_SECOND
                + " de vida por segundo; si se apagan en el aire, caes despacio.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The displayed speed is WING_FLY_SPEED divided by 0.05, so a fly speed of 0.1 shows as 2.
        return List.of(
                // 0.05 cuenta como la velocidad de creativo, que aquí sale como 1x
                ScalingValue.of("Velocidad (creativo = 1)", "", c -> BloodConfig.WING_FLY_SPEED / 0.05f),
                ScalingValue.of("Fuerza", "", c -> c.output() >= BloodConfig.WING_STRONG_OUTPUT ? 2.0 : 1.0),
                ScalingValue.of("Vida por segundo", "", c -> BloodConfig.WING_HP_PER_SECOND));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // hace falta sangre para pagar al menos 1 de vida
        String blood = BloodTechnique.bloodBlock(caster, 1f);
        // The blood check runs first with a cost of 1, and the parent's reasons are consulted only
        // when it passes.
        if (blood != null) return blood;
        return super.getUseBlockReason(caster);
    }

    /** Destello de despliegue. */
    @Override
    public void onToggle(JjkCaster caster, boolean on) {
        // The parent handles the toggle before the deploy sound and particles, which play only
        // when switching on.
        super.onToggle(caster, on);
        class_1309 self = caster.entity();
        if (on) {
            caster.serverWorld().method_8396(null, self.method_24515(), class_3417.field_14572, class_3419.field_15248, 0.5f, 1.6f);
            FxBatch.spawn(caster.serverWorld(), JjkColors.dust(
                    BloodConfig.BLOOD_COLOR, 1.4f), self.method_23317(), self.method_23318() + 1.3, self.method_23321(), 30, 0.8, 0.5, 0.8, 0.05);
        }
    }

    @Override
    public void tickActive(JjkCaster caster) {
        super.tickActive(caster);
        class_1309 self = caster.entity();
        // Entity age sets the pace: the drain and buffs run only on ticks divisible by 20, about
        // once a second.
        if (self.field_6012 % 20 != 0) return;

        // si pagar dejaría la vida por debajo del mínimo, las alas se apagan
        if (self.method_6032() - BloodTechnique.bloodCost(caster, BloodConfig.WING_HP_PER_SECOND)
                < BloodConfig.MIN_HEALTH_LEFT) {
            // The wings switch off before paying, so the drain never pushes health under the
            // minimum. With health 6, a cost of 2 and a minimum of 5, 4 is below 5, so flight
            // stops.
            TechniqueRuntime.toggleOff(caster, this);
            return;
        }
        BloodTechnique.payBlood(caster, BloodConfig.WING_HP_PER_SECOND);

        // Strength reads OUTPUT from the caster's stored stats rather than from a PowerContext.
        boolean strong = caster.data().stats().get(JjkStat.OUTPUT) >= BloodConfig.WING_STRONG_OUTPUT;
        // los efectos se refrescan cada segundo y caducan solos al apagarse
        self.method_6092(new class_1293(class_1294.field_5910, 30, strong ? 1 : 0, false, false, true));
        self.method_6092(new class_1293(class_1294.field_5904, 30, 1, false, false, true));
        self.method_6092(new class_1293(class_1294.field_5907, 30, 0, false, false, true));
    }

    /**
     * This ability works through toggling and ticks instead, so the one-shot entry point stays
     * empty.
     */
    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // habilidad de mantenimiento: no hay nada de un solo disparo
    }
}

/*
 * A toggle ability that, in this class, only sets the upkeep cost and draws a particle ring. The
 * damage reduction is applied by AngelTechnique.modifyIncomingDamage, which checks whether a
 * toggle with this ability's name is active. So renaming the ability must keep that lookup
 * consistent. Upkeep falls as the CONTROL stat rises, down to at most half.
 */
package com.garsadex.jjk.ritual.impl.angel;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_1309;

/**
 * Halo (grado 2) — toggle que REDUCE el daño de técnicas entrante mientras está activo (la reducción la
 * aplica {@link AngelTechnique#modifyIncomingDamage}). Gasta CE por segundo, menos con más CONTROL.
 */
public class HaloAbility extends TechniqueAbility {

    public HaloAbility() {
        super("Halo", AngelConfig.HALO_COST, AngelConfig.HALO_GRADE, AngelConfig.HALO_MASTERY, AngelConfig.HALO_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.TOGGLE; }

    @Override public String getDescription() {
        // The percentage is rounded for display, so 0.40 is shown as 40.
        return "Un halo de luz sobre tu cabeza: el daño de técnicas que recibes se reduce un "
                + Math.round(AngelConfig.HALO_REDUCTION * 100) + " % (no el golpe garantizado de un "
                + "dominio ni los golpes normales). Gasta CE por segundo.";
    }

    @Override public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Reducción", " %", c -> AngelConfig.HALO_REDUCTION * 100),
                ScalingValue.of("Mantenimiento", " CE/s", c -> AngelConfig.HALO_UPKEEP));
    }

    @Override public float getUpkeepPerSecond(JjkCaster caster) {
        // Each CONTROL point removes 0.5 % of upkeep, capped at 50 %. For example, CONTROL 40
        // gives 0.2, so upkeep is 6 × 0.8 = 4.8 CE/s. CONTROL 100 or more reaches the cap at 3
        // CE/s.
        float control = Math.min(0.5f, caster.data().stats().get(JjkStat.CONTROL) * 0.005f);
        return AngelConfig.HALO_UPKEEP * (1f - control);
    }

    /** Anillo de luz girando sobre la cabeza. */
    @Override public void tickActive(JjkCaster caster) {
        class_1309 self = caster.entity();
        if (self.field_6012 % 5 != 0) return; // cada 5 ticks (4 veces por segundo)
        // The ring sits 0.35 above the top of the entity: feet height plus body height.
        double y = self.method_23318() + self.method_17682() + 0.35;
        for (int i = 0; i < 8; i++) {
            // Eight points sit 45 degrees apart on a circle of radius 0.4. Adding age × 0.08 turns
            // the ring 0.4 radians between draws, so it appears to rotate.
            double a = i * Math.PI / 4 + self.field_6012 * 0.08;
            FxBatch.spawn(caster.serverWorld(),
                    JjkColors.dust(AngelConfig.LIGHT_COLOR, 0.7f),
                    self.method_23317() + Math.cos(a) * 0.4, y, self.method_23321() + Math.sin(a) * 0.4, 1, 0, 0, 0, 0);
        }
    }

    /**
     * The AI always agrees to use the halo, whatever the target.
     */
    @Override public boolean aiShouldUse(JjkCaster caster, class_1309 target) { return true; }
    /**
     * The cast body is empty, because the effect lives in the toggle, tickActive and the
     * technique's damage hook.
     */
    @Override public void execute(JjkCaster caster, PowerContext ctx) {}
}

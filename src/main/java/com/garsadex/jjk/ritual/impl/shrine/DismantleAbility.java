/*
 * Dismantle fires ranged cuts through ShrineCuts.slash along the caster's aim, piercing up to
 * DISMANTLE_MAX_TARGETS and cutting blocks up to CUT_MAX_HARDNESS. Charge raises both damage and
 * range. A chanted cast, or a charge that fullCharge accepts, splits the attack into a horizontal
 * fan of cuts. The static damage, range and fullCharge helpers are used by both execute and the
 * scaling figures, so the displayed numbers follow the same formulas as the cast.
 */
package com.garsadex.jjk.ritual.impl.shrine;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.handler.JjkPassiveArts;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_2561;

public class DismantleAbility extends TechniqueAbility {

    public DismantleAbility() {
        super("Desmantelar", ShrineConfig.DISMANTLE_COST, ShrineConfig.DISMANTLE_GRADE,
                ShrineConfig.DISMANTLE_MASTERY, ShrineConfig.DISMANTLE_COOLDOWN);
    }

    public static float damage(PowerContext c) {
        // The charge multiplier is applied after output and effort scaling, so a 2.0 charge
        // doubles the scaled base.
        return ShrineCuts.scaled(ShrineConfig.DISMANTLE_DAMAGE, c.output(), c.effort())
                * c.chargeMultiplier();
    }

    /** La carga empuja el corte más lejos; el total escala con el área. */
    public static double range(PowerContext c) {
        // Only charge above 1 adds range: with a multiplier of 2.0, one DISMANTLE_RANGE_PER_CHARGE
        // is added. The sum is then multiplied by the area factor.
        return (ShrineConfig.DISMANTLE_RANGE
                + ShrineConfig.DISMANTLE_RANGE_PER_CHARGE * Math.max(0, c.chargeMultiplier() - 1))
                * JjkScalingEngine.area(c);
    }

    @Override
    public String getDescription() {
        return "Lanzas un corte a distancia hacia donde miras: atraviesa hasta " + ShrineConfig.DISMANTLE_MAX_TARGETS
                + " enemigos y corta el terreno a su paso (se detiene en lo que no puede cortar). "
                + "La carga aumenta daño y alcance. Con carga completa se abre en RED: "
                + ShrineConfig.DISMANTLE_WEB_CUTS + " cortes en abanico (" + ShrineConfig.DISMANTLE_WEB_CUTS_CHANT
                + " si la recitas)" + (ShrineConfig.DISMANTLE_WEB_DAMAGE_MULT >= 1f
                ? ", cada uno con todo el daño (a cada enemigo le llega uno)." : ", cada uno al "
                + Math.round(ShrineConfig.DISMANTLE_WEB_DAMAGE_MULT * 100) + " %.");
    }

    @Override
    public double simImpacts(ScalingValue figure, PowerContext ctx) {
        if (!figure.label().equals("Daño")) return 0.0;       // alcance y cortes no implican golpe
        // At full charge each fan cut carries damage times DISMANTLE_WEB_DAMAGE_MULT, so the hit
        // is weighted by that factor.
        return fullCharge(ctx) ? ShrineConfig.DISMANTLE_WEB_DAMAGE_MULT : 1.0;
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño", "", DismantleAbility::damage),
                ScalingValue.of("Alcance", " bloques", DismantleAbility::range),
                // Con carga completa se abre en red.
                ScalingValue.of("Cortes en red (carga completa / recitada)", "",
                        c -> fullCharge(c) ? ShrineConfig.DISMANTLE_WEB_CUTS : 1.0));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // Recitada: red aunque no vayas a carga completa.
        boolean chanted = JjkPassiveArts.chantedCast();
        // A chanted cast takes precedence over charge. If the configured chant count is 1 or less,
        // the cast falls back to a single cut.
        int cuts = chanted ? ShrineConfig.DISMANTLE_WEB_CUTS_CHANT
                : fullCharge(ctx) ? ShrineConfig.DISMANTLE_WEB_CUTS : 1;
        if (cuts <= 1) {
            // The single cut gets the full DISMANTLE_MAX_BLOCKS budget and the undivided damage.
            ShrineCuts.slash(caster, this, caster.eyePos(), caster.aimDirection(),
                    range(ctx), ShrineConfig.DISMANTLE_WIDTH, damage(ctx),
                    ShrineConfig.DISMANTLE_MAX_TARGETS, false,
                    ShrineConfig.CUT_MAX_HARDNESS, ShrineConfig.DISMANTLE_MAX_BLOCKS, 0,
                    ShrineConfig.DISMANTLE_CUT_HEIGHT);
            return;
        }
        // Red: varios cortes en abanico, cada uno con su parada y sus bloques.
        class_243 aim = caster.aimDirection();
        double spread = Math.toRadians(ShrineConfig.DISMANTLE_WEB_SPREAD);
        float each = damage(ctx) * ShrineConfig.DISMANTLE_WEB_DAMAGE_MULT;
        for (int i = 0; i < cuts; i++) {
            // Angles are spread evenly from -spread/2 to +spread/2; for example, 3 cuts with a 60°
            // spread aim at -30°, 0° and +30°.
            double t = cuts == 1 ? 0 : ((double) i / (cuts - 1) - 0.5) * spread;
            double cos = Math.cos(t), sin = Math.sin(t);
            // Rotates the aim around the vertical axis by t and keeps its vertical component, so
            // the fan stays level relative to the pitch.
            class_243 dir = new class_243(aim.field_1352 * cos - aim.field_1350 * sin, aim.field_1351,
                    aim.field_1352 * sin + aim.field_1350 * cos);
            ShrineCuts.slash(caster, this, caster.eyePos(), dir, range(ctx),
                    ShrineConfig.DISMANTLE_WIDTH, each, ShrineConfig.DISMANTLE_MAX_TARGETS, false,
                    ShrineConfig.CUT_MAX_HARDNESS, Math.max(8, ShrineConfig.DISMANTLE_MAX_BLOCKS / 2), 0,
                    ShrineConfig.DISMANTLE_CUT_HEIGHT);
        }
        // Only the fan path sends feedback; the single cut returns silently.
        caster.feedback(class_2561.method_43470("§4Desmantelar §7— red de §f" + cuts
                + " §7cortes" + (chanted ? " §d(recitada)" : "")));
    }

    static boolean fullCharge(PowerContext c) {
        // Full charge is accepted at 95% of BASE_MULTIPLIER × MAX_CHARGE_MULTIPLIER, so a charge
        // just short of the exact maximum still counts.
        return c.chargeMultiplier()
                >= JjkConfig.Technique.BASE_MULTIPLIER * JjkConfig.Technique.MAX_CHARGE_MULTIPLIER * 0.95f;
    }

    @Override
    public double getAiRange() {
        // The AI range uses the base range minus 2 blocks and ignores both charge and area
        // scaling.
        return ShrineConfig.DISMANTLE_RANGE - 2.0;
    }
}

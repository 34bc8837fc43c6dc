package com.garsadex.jjk.item.custom.gear;

import com.garsadex.jjk.item.custom.base.JjkToolGrade;

import java.util.List;

import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_6880;

/**
 * Atuendo del agente: cada pieza mitiga según su grado y el conjunto completo da una pasiva.
 *   · Uniforme: reforzamiento barato (-% CE de gastos de técnica via cuerpo reforzado
 *     ya existente) + mitigación de maldiciones.
 *   · Traje de exilado: ocultación (el Sensing no te ve a más de N bloques) + mitigación de hechiceros.
 * El material-grado ES el nivel visible: se sube en yunque con Residuos malditos.
 */
public class GearArmorItem extends class_1738 {

    /**
     * UNIFORM cuts damage from CurseEntity attackers and RENEGADE cuts it from sorcerers. JjkGear
     * counts pieces per kind.
     */
    public enum Kind { UNIFORM, RENEGADE }

    /**
     * Package-private so JjkGear can count pieces by kind.
     */
    final Kind kind;

    public GearArmorItem(Kind kind, class_6880<class_1741> material, class_1738.class_8051 type,
                         class_1792.class_1793 settings) {
        super(material, type, settings);
        this.kind = kind;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        // With no component the grade reads as 4, the base. Grade 0 is the top, so it gets no
        // upgrade hint.
        int g = GearGrade.grade(stack);
        float m = GearGrade.cutMult(stack);
        tooltip.add(class_2561.method_43470("§5" + JjkToolGrade.name(g)
                + (g > 0 ? " §8(yunque + Residuos malditos: sube de grado)" : "")));
        if (kind == Kind.UNIFORM) {
            // Per-piece figure scaled by this piece's grade: 0.08 × 1.25 at grade 0 shows 10 %.
            tooltip.add(class_2561.method_43470("§9−" + Math.round(GearConfig.UNIFORM_CURSE_CUT * m * 100f)
                    + " % de daño de maldiciones"));
            // UNIFORM_SET_DRAIN is a multiplier, not a cut, so 0.90 is shown as −10 %.
            tooltip.add(class_2561.method_43470("§8Conjunto: Reforzamiento −"
                    + Math.round((1f - GearConfig.UNIFORM_SET_DRAIN) * 100f) + " % de CE"));
        } else {
            tooltip.add(class_2561.method_43470("§9−" + Math.round(GearConfig.RENEGADE_SORCERER_CUT * m * 100f)
                    + " % de daño de hechiceros"));
            tooltip.add(class_2561.method_43470("§8Conjunto: el Sensing solo te ve a "
                    + (int) GearConfig.RENEGADE_SENSE_RANGE + " bloques o menos"));
        }
    }
}

package com.garsadex.jjk.item.custom.gear;

import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;

/**
 * Helpers del equipo: conteo de piezas de los atuendos, reducciones de daño y ocultación.
 */
public final class JjkGear {
    private JjkGear() {}

    /**
     * Four armor slots. CursedPlateItem is not a GearArmorItem, so wearing it in the chest leaves
     * at most 3 pieces and puts full-set passives out of reach.
     */
    private static final class_1304[] ARMOR = {class_1304.field_6169, class_1304.field_6174,
            class_1304.field_6172, class_1304.field_6166};

    public static int pieces(class_1309 entity, GearArmorItem.Kind kind) {
        int n = 0;
        for (class_1304 slot : ARMOR) {
            if (entity.method_6118(slot).method_7909() instanceof GearArmorItem g && g.kind == kind) n++;
        }
        return n;
    }

    /** Suma de mults de grado de las piezas de esa clase (0..5). */
    public static float cutPieces(class_1309 entity, GearArmorItem.Kind kind) {
        float n = 0;
        for (class_1304 slot : ARMOR) {
            class_1799 stack = entity.method_6118(slot);
            if (stack.method_7909() instanceof GearArmorItem g && g.kind == kind) n += GearGrade.cutMult(stack);
        }
        return n;
    }

    public static boolean fullUniform(class_1309 entity) {
        // Exactly 4, one piece in every armor slot.
        return pieces(entity, GearArmorItem.Kind.UNIFORM) == 4;
    }

    /** Ocultación: traje completo → el Sensing solo te ve a ≤ RENEGADE_SENSE_RANGE. */
    public static double sensedRange(class_1309 entity, double range) {
        return pieces(entity, GearArmorItem.Kind.RENEGADE) == 4
                ? Math.min(range, GearConfig.RENEGADE_SENSE_RANGE) : range;
    }

    /** Reducción de daño por piezas: uniforme vs maldiciones, traje vs hechiceros, y la puesta. */
    public static float reduce(class_1309 self, class_1282 source, float amount) {
        class_1297 attacker = source.method_5529();
        // Escalada con el grado real de CADA pieza (g4 apenas, especial el tope).
        if (attacker instanceof CurseEntity) {
            // Clamped at 0 so large configured cuts cannot make damage negative. Four grade-0
            // pieces give 1 - 0.08 × 5 = 0.6.
            amount *= Math.max(0f, 1f - GearConfig.UNIFORM_CURSE_CUT * cutPieces(self, GearArmorItem.Kind.UNIFORM));
        } else if (attacker instanceof class_1309 living && attacker != self) {
            JjkCaster c = JjkCaster.of(living);
            if (c != null && c.isSorcerer()) {
                amount *= Math.max(0f, 1f - GearConfig.RENEGADE_SORCERER_CUT * cutPieces(self, GearArmorItem.Kind.RENEGADE));
            }
        }
        // Puesta: solo ante técnicas, la carga absorbe parte del daño.
        class_1799 chest = self.method_6118(class_1304.field_6174);
        // Absorption runs after the set cuts, on the reduced amount, and only while
        // TechniqueCombat.currentAbility() is set.
        if (chest.method_7909() instanceof CursedPlateItem && TechniqueCombat.currentAbility() != null) {
            float charge = CursedPlateItem.charge(chest);
            // Half the damage, capped by charge: 20 damage with 6 charge absorbs 6, leaving 14
            // damage and 0 charge.
            float absorbed = Math.min(amount * GearConfig.PLATE_ABSORB, charge);
            if (absorbed > 0) {
                CursedPlateItem.setCharge(chest, charge - absorbed);
                amount -= absorbed;
            }
        }
        return amount;
    }
}

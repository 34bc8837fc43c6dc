package com.garsadex.jjk.item.custom.gear;

import com.garsadex.jjk.item.custom.base.JjkToolGrade;
import com.mojang.serialization.Codec;

import net.minecraft.class_1322;
import net.minecraft.class_1738;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_7923;
import net.minecraft.class_9135;
import net.minecraft.class_9274;
import net.minecraft.class_9285;
import net.minecraft.class_9331;
import net.minecraft.class_9334;

/**
 * El grado de los atuendos = su MATERIAL-GRADO. Subes pieza a pieza en el yunque
 * con Residuos malditos, y cada grado escala las estadísticas de VERDAD: armadura,
 * dureza y durabilidad + un multiplicador de mitigación.
 */
public final class GearGrade {
    private GearGrade() {}

    /** 0..4; 4 = base (sin componente), 0 = el tope. */
    public static final class_9331<Integer> COMPONENT = class_2378.method_10230(class_7923.field_49658,
            class_2960.method_60655("jjk", "gear_grade"),
            class_9331.<Integer>method_57873().method_57881(Codec.intRange(0, 4)).method_57882(class_9135.field_48550).method_57880());

    /**
     * Calling this forces the class to load, which runs the COMPONENT registration.
     */
    public static void register() {}

    // Armadura base por pieza: de cuero (grado 4) a netherite (tope), como en vainilla.
    private static final int[] CLOTH = {1, 2, 3, 1};       // botas, pierna, pechera, casco
    /**
     * Interpolated per slot by grade: a grade 2 chest gets 3 + (8 - 3) × 0.5 = 5.5 armor.
     */
    private static final int[] NETHERITE = {3, 6, 8, 3};

    public static int grade(class_1799 s) {
        Integer g = s.method_57824(COMPONENT);
        return g == null ? 4 : g;
    }

    public static float cutMult(class_1799 s) {
        // An index outside the array falls back to 1, so a shorter config array cannot throw.
        int i = 4 - grade(s);
        return i >= 0 && i < GearConfig.GEAR_GRADE_CUT_MULT.length ? GearConfig.GEAR_GRADE_CUT_MULT[i] : 1f;
    }

    private static int index(class_1738.class_8051 type) {
        return switch (type) {
            case field_41937 -> 0;
            case field_41936 -> 1;
            case field_41935 -> 2;
            default -> 3;
        };
    }

    /** Fija el grado Y re-deriva las estadísticas desde el nuevo base. */
    public static void apply(class_1799 s, int grade) {
        // Non-armor stacks are left untouched, grade component included.
        if (!(s.method_7909() instanceof class_1738 armor)) return;
        s.method_57379(COMPONENT, grade);
        // Grade 4 gives 0, grade 3 gives 0.25, grade 0 gives 1.
        float ratio = (4 - grade) / 4f; // 0 trapo .. 1 special
        int i = index(armor.method_48398());
        double defense = CLOTH[i] + (NETHERITE[i] - CLOTH[i]) * ratio;
        double tough = GearConfig.GEAR_SPECIAL_TOUGHNESS * ratio;
        class_2960 id = class_2960.method_60656("armor." + armor.method_48398().method_48400());
        class_9274 slot = class_9274.method_59524(armor.method_7685());
        // The modifier component is built from scratch with only armor and toughness, so other
        // modifiers in it are not carried over.
        class_9285.class_9286 builder = class_9285.method_57480()
                .method_57487(class_5134.field_23724, new class_1322(id, defense, class_1322.class_1323.field_6328), slot);
        // Grade 4 has zero toughness, so it gets no toughness modifier.
        if (tough > 0) builder.method_57487(class_5134.field_23725,
                new class_1322(id, tough, class_1322.class_1323.field_6328), slot);
        s.method_57379(class_9334.field_49636, builder.method_57486());
        // Durabilidad a la altura del GRADO.
        int mult = Math.round(GearConfig.GEAR_DURABILITY_G4
                + (GearConfig.GEAR_DURABILITY_SPECIAL - GearConfig.GEAR_DURABILITY_G4) * ratio);
        s.method_57379(class_9334.field_50072, armor.method_48398().method_56690(mult));
    }

    private static int residuesToUpgrade(int from) {
        int i = 4 - from;
        return i >= 0 && i < GearConfig.GEAR_UPGRADE_RESIDUES.length ? GearConfig.GEAR_UPGRADE_RESIDUES[i] : 0;
    }

    /** Yunque: -1 grado con residuos o reparación con residuos. */
    public static JjkToolGrade.AnvilResult anvil(class_1799 left, class_1799 right, class_1792 residue) {
        if (left.method_7960() || right.method_7960() || !right.method_31574(residue)) return null;
        if (!(left.method_7909() instanceof GearArmorItem)) return null;
        int g = grade(left);
        int need = residuesToUpgrade(g);
        // An upgrade takes priority over repair when there are enough residues. Grade 0 needs 0
        // residues, so it can only be repaired.
        if (need > 0 && right.method_7947() >= need) {
            class_1799 out = left.method_46651(1);
            apply(out, g - 1);
            // A grade upgrade also fully repairs the piece.
            out.method_7974(0);  // la reforja repara
            int i = 4 - g;
            return new JjkToolGrade.AnvilResult(out,
                    i >= 0 && i < GearConfig.GEAR_UPGRADE_LEVELS.length ? GearConfig.GEAR_UPGRADE_LEVELS[i] : 10,
                    need);
        }
        // An undamaged piece with too few residues gives no result.
        if (left.method_7919() <= 0) return null;
        // Reparación: cada residuo repara una fracción de la durabilidad máxima,
        // y solo se gastan los necesarios.
        int per = Math.max(1, Math.round(left.method_7936() * GearConfig.GEAR_REPAIR_PER_RESIDUE));
        // Ceiling division spends only the residues needed: 50 damage at 40 per residue uses 2,
        // and the overshoot clamps to 0 damage.
        int used = Math.min(right.method_7947(), (left.method_7919() + per - 1) / per);
        class_1799 out = left.method_46651(1);
        out.method_7974(Math.max(0, left.method_7919() - used * per));
        // The level cost equals the residues used.
        return new JjkToolGrade.AnvilResult(out, used, used);
    }
}

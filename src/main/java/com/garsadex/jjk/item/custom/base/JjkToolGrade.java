package com.garsadex.jjk.item.custom.base;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.item.custom.weapons.ManifestedWeaponItem;
import com.mojang.serialization.Codec;

import net.minecraft.class_1743;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1829;
import net.minecraft.class_1835;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9135;
import net.minecraft.class_9331;
import net.minecraft.class_9334;
import net.minecraft.class_9362;

/**
 * <b>Sistema de grados de Jujutsu para herramientas.</b> El grado (0 = especial
 * … 4) se guarda en el componente <code>jjk:tool_grade</code>; las armas custom
 * ({@link JjkWeaponItem}) nacen con el suyo ({@code defaultGrade}).
 *
 * <p>Se fija forjando una pieza vainilla en un yunque con un Cristal Maldito
 * (parte de Grado 4) y se sube gastando Fragmentos (un grado cada vez, con el
 * coste de la config). Si no alcanza para subir, los fragmentos la reparan.</p>
 */
public final class JjkToolGrade {

    private JjkToolGrade() {}

    /** Grado especial, el más alto. */
    public static final int SPECIAL = 0;
    /** Grado más bajo: el cristal parte de aquí. */
    public static final int MIN = 4;

    /** Componente con el grado fijado (0–4) en cualquier ítem forjado. */
    public static final class_9331<Integer> COMPONENT = class_2378.method_10230(
            class_7923.field_49658,
            class_2960.method_60655("jjk", "tool_grade"),
            class_9331.<Integer>method_57873()
                    .method_57881(Codec.intRange(0, MIN))
                    .method_57882(class_9135.field_48550)
                    .method_57880());

    /**
     * The body is empty. Calling it forces class initialization, which runs the static COMPONENT
     * registration above.
     */
    public static void register() {}

    // ── Qué se puede forjar ─────────────────────────────────────────────────

    /** Armas vainilla que se pueden forjar con grado: espadas, hachas, tridentes
     *  y mazas, siempre que no sean armas custom ni lleven ya grado. */
    public static boolean imbuable(class_1799 s) {
        // Empty stacks, custom weapons and already graded pieces are refused, so a crystal can
        // never reset an existing grade back to 4.
        if (s.method_7960() || s.method_7909() instanceof JjkWeaponItem || s.method_57826(COMPONENT)) return false;
        return s.method_7909() instanceof class_1829 || s.method_7909() instanceof class_1743
                || s.method_7909() instanceof class_1835 || s.method_7909() instanceof class_9362;
    }

    /** Arma de maldiciones: custom o con grado. */
    public static boolean isCursedTool(class_1799 s) {
        return !s.method_7960() && (s.method_7909() instanceof JjkWeaponItem || s.method_57826(COMPONENT));
    }

    // ── Lectura ─────────────────────────────────────────────────────────────

    /** Grado del ítem: {@code -1} si nada se ha fijado; el de nacimiento si es
     * un arma custom. */
    public static int grade(class_1799 s) {
        if (s.method_7960()) return -1;
        Integer g = s.method_57824(COMPONENT);
        if (g != null) return g;
        // Custom weapons without the component report defaultGrade. Once a component is set, for
        // example by an upgrade, it takes precedence.
        return s.method_7909() instanceof JjkWeaponItem w ? w.defaultGrade() : -1;
    }

    /** Armas custom: según {@code upgradable()}; el resto, si lleva el
     * componente de grado. */
    public static boolean upgradable(class_1799 s) {
        // Custom weapons decide through upgradable() even when they carry the component.
        if (s.method_7909() instanceof JjkWeaponItem w) return w.upgradable();
        return s.method_57826(COMPONENT);
    }

    /** Multiplicador del grado según {@code GRADE_MULT} (índice 0 = Grado 4);
     * 1 si no hay grado o la tabla no tiene 5 entradas. */
    public static float mult(class_1799 s) {
        int g = grade(s);
        if (g < 0) return 1f;
        float[] m = JjkConfig.Weapons.GRADE_MULT;
        // The index is reversed: Grade 4 reads m[0] and Special (0) reads m[4]. Any other table
        // length disables scaling instead of reading out of bounds.
        return m.length == 5 ? m[MIN - g] : 1f;
    }

    public static String name(int g) {
        return g == SPECIAL ? "Grado Especial" : "Grado " + g;
    }

    /** Fragmentos que cuesta subir DESDE el grado dado (MIN→3, 3→2, …). */
    public static int fragmentsToUpgrade(int from) {
        int[] f = JjkConfig.Weapons.UPGRADE_FRAGMENTS;
        // This uses the same reversed index, so from 4 reads f[0]. Out-of-range entries give 0,
        // which anvil treats as "cannot upgrade" and falls back to repair.
        int i = MIN - from;
        return i >= 0 && i < f.length ? f[i] : 0;
    }

    // ── Forja en yunque ─────────────────────────────────────────────────────

    public record AnvilResult(class_1799 output, int levels, int rightUsed) {}

    /**
     * Receta del yunque para estos dos huecos, o {@code null} si no casa.
     * @param crystal ítem que imbuye una pieza vainilla
     * @param fragment ítem que sube de grado o repara
     */
    public static AnvilResult anvil(class_1799 left, class_1799 right, class_1792 crystal, class_1792 fragment) {
        if (left.method_7960() || right.method_7960()) return null;

        // Cristal → imbuye el ítem en Grado 4.
        if (right.method_31574(crystal) && imbuable(left)) {
            // rightUsed of 1 means exactly one crystal is taken, whatever the right stack's count.
            class_1799 out = left.method_46651(1);
            out.method_57379(COMPONENT, MIN);
            markImbued(out);
            return new AnvilResult(out, JjkConfig.Weapons.IMBUE_LEVELS, 1);
        }

        // Fragmento → sube un grado la pieza, si alcanza…
        if (right.method_31574(fragment) && isCursedTool(left)) {
            // El arma manifestada ni se sube ni se repara.
            if (left.method_7909() instanceof ManifestedWeaponItem)
                return null;
            int g = grade(left);
            int need = upgradable(left) ? fragmentsToUpgrade(g) : 0;
            // An upgrade needs the full cost in the right stack. With too few fragments, a
            // non-upgradable piece or a cost of 0, this falls through to repair.
            if (need <= 0 || right.method_7947() < need) {
                // …o la repara: cada fragmento devuelve una fracción de la
                // durabilidad; solo se gastan los necesarios.
                if (!left.method_7963() || left.method_7919() <= 0) return null;
                // Example: max durability 250 and REPAIR_PER_FRAGMENT 0.25 give per = round(62.5)
                // = 63. Damage 100 needs ceil(100/63) = 2 fragments, so with 5 fragments only 2
                // are used and damage ends at max(0, 100 - 126) = 0. The max(1, …) keeps per above
                // zero for the division.
                int per = Math.max(1, Math.round(left.method_7936()
                        * JjkConfig.Weapons.REPAIR_PER_FRAGMENT));
                int used = Math.min(right.method_7947(), (left.method_7919() + per - 1) / per);
                class_1799 out = left.method_46651(1);
                out.method_7974(Math.max(0, left.method_7919() - used * per));
                return new AnvilResult(out, used * JjkConfig.Weapons.REPAIR_LEVELS_PER_FRAGMENT, used);
            }
            class_1799 out = left.method_46651(1);
            // A lower number is a higher grade, so upgrading goes 4→3→2→1→0 (Special).
            out.method_57379(COMPONENT, g - 1);
            // Subir de grado repara la pieza por completo.
            out.method_7974(0);
            markImbued(out);
            int[] lv = JjkConfig.Weapons.UPGRADE_LEVELS;
            int i = MIN - g;
            // Levels come from UPGRADE_LEVELS with the same reversed index, or 10 when the table
            // is too short.
            return new AnvilResult(out, i >= 0 && i < lv.length ? lv[i] : 10, need);
        }
        return null;
    }

    private static void markImbued(class_1799 s) {
        // El brillo marca las piezas vainilla con grado.
        if (!(s.method_7909() instanceof JjkWeaponItem)) {
            s.method_57379(class_9334.field_49641, true);
        }
    }
}

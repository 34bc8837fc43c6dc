package com.garsadex.jjk.ritual.base;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;

import net.minecraft.class_1297;
import net.minecraft.class_1657;

/**
 * Estado de las técnicas ALADAS de un jugador, leído de sus datos JJK.
 */
public final class JjkWings {

    public static final String BLOOD_WINGS = "Alas de Rey";
    public static final String ANGEL_WINGS = "Alas de Ángel";
    public static final String HALO = "Halo";
    public static final String BLOOD_BLADES = "Corte de Sangre";
    public static final String INSECT_ARMOR = "Armadura de Insecto";
    public static final String FLESH_WINGS = "Alas de carne";
    public static final String FLESH_WINGS_UNTIL = "FleshWingsUntil";

    private JjkWings() {}

    /** True si la técnica {@code name} está puesta en {@code e}
     * (solo jugadores con datos JJK). */
    public static boolean active(class_1297 e, String name) {
        if (e instanceof class_1657 p) {
            // Players without the cursed-data component count as having nothing active.
            PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.getNullable(p);
            if (data == null) return false;
            // Alas de carne no es un toggle: su estado es una caducidad
            // en ticks del mundo guardada en el estado de la técnica.
            if (FLESH_WINGS.equals(name))
                return data.getCasterData().technique().getTechniqueState()
                        .method_10537(FLESH_WINGS_UNTIL) > p.method_37908().method_8510();
            // Every other name is read as a plain toggle flag. An unknown name is simply not
            // active.
            return data.getCasterData().technique().isToggleActive(name);
        }
        return false;
    }

    /** True si {@code e} lleva alas de técnica activas (Rey, Ángel o carne). */
    public static boolean winged(class_1297 e) {
        // Halo, blood blades and insect armor do not count as wings here.
        return active(e, BLOOD_WINGS) || active(e, ANGEL_WINGS) || active(e, FLESH_WINGS);
    }

    /** True si {@code p} está en el aire, sin montura, fuera del agua y
     * con alas activas. */
    public static boolean airborneWinged(class_1657 p) {
        // Standing on ground, riding or being in water each rules out airborne flight, even with
        // wings active.
        return !p.method_24828() && !p.method_5765() && !p.method_5799()
                && winged(p);
    }

    /** True si {@code p} planea con alas de técnica: ni con élitros ni
     * durmiendo, en el aire con alas ({@link #airborneWinged}) y con
     * desplazamiento horizontal apreciable. */
    public static boolean flyingPose(class_1657 p) {
        // Elytra gliding and sleeping take precedence over the wing pose.
        if (p.method_6128() || p.method_6113()) return false;
        if (!airborneWinged(p)) return false;
        // Horizontal movement since the previous tick, compared squared. 0.03 is about 0.17 blocks
        // per tick, e.g. dx 0.2, dz 0 → 0.04 passes. Vertical movement is ignored.
        double dx = p.method_23317() - p.field_6014, dz = p.method_23321() - p.field_5969;
        return dx * dx + dz * dz > 0.03;
    }
}

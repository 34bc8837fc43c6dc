/*
 * Supplies the fixed Spanish text a catastrophe boss speaks at its arrival, near half health, on
 * opening its domain and on death, plus one hatch line shared by all kinds. It also builds each
 * kind's loot as a fresh list of item stacks. Each text method switches over all four kinds with
 * no default, so adding a kind to the enum fails compilation here until every switch covers it.
 */
package com.garsadex.jjk.entity.curse.catastrophe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_5819;

public final class CatastropheLines {

    private CatastropheLines() {}

    /** unique announce line when the boss arrives */
    public static String spawn(Catastrophe k) {
        return switch (k) {
            case JOGO -> "Los humanos no merecen esta tierra. El fuego la limpiará.";
            case HANAMI -> "La tierra llora. He venido a callar a quienes la hieren.";
            case DAGON -> "El mar lo recuerda todo. Y no perdona.";
            case MAHITO -> "¿El alma o el cuerpo? Vamos a averiguar qué viene primero.";
        };
    }

    /** phase line around half hp */
    public static String half(Catastrophe k) {
        return switch (k) {
            case JOGO -> "¡¿Te atreves a herirme?! ¡Arderás hasta los huesos!";
            case HANAMI -> "Eres fuerte... pero el bosque es paciente.";
            case DAGON -> "¡Ninguna ola se rinde!";
            case MAHITO -> "¡Ja! Eso dolió. ¡Hazlo otra vez!";
        };
    }

    /** the line when something hatches */
    public static String hatch() {
        // Takes no kind, so every caller gets the same line whichever boss is involved.
        return "Por fin... El mar ha despertado.";
    }

    public static String domain(Catastrophe k) {
        return switch (k) {
            case JOGO -> "Aquí dentro, hasta el aire quema.";
            case HANAMI -> "Que las raíces te reclamen.";
            case DAGON -> "Esta orilla no tiene salida.";
            case MAHITO -> "Ya te he tocado el alma.";
        };
    }

    public static String death(Catastrophe k) {
        return switch (k) {
            case JOGO -> "Así que esto es... ser reemplazado...";
            case HANAMI -> "Volveré... como vuelve cada primavera...";
            case DAGON -> "El mar... me espera...";
            case MAHITO -> "Qué gracia... al final, yo también tenía miedo...";
        };
    }

    /** themed loot for each catastrophe */
    public static List<class_1799> themedLoot(
        Catastrophe k, class_5819 r
    ) {
        // A new list is built on every call, so callers may add to or change it without affecting
        // later drops.
        var out = new ArrayList<class_1799>();
        switch (k) {
            case JOGO -> {
                // Each count is 4 plus a draw from 0 to 4, so each stack holds 4 to 8 items, and
                // the two counts are drawn independently.
                add(out, class_1802.field_8894, 4 + r.method_43048(5));
                add(out, class_1802.field_8135, 4 + r.method_43048(5));
            }
            case HANAMI -> {
                // Hanami's three stacks have fixed counts and use no randomness, so its drops
                // never vary.
                add(out, class_1802.field_17538, 4);
                add(out, class_1802.field_8324, 16);
                add(out, class_1802.field_8463, 1);
            }
            case DAGON -> {
                // 8 plus a draw from 0 to 8 gives 8 to 16, and the next stack gets 1 or 2.
                add(out, class_1802.field_8434, 8 + r.method_43048(9));
                add(out, class_1802.field_8864, 1 + r.method_43048(2));
                // A float draw below 0.25 adds a single bonus stack, so about one Dagon drop in
                // four includes it.
                if (r.method_43057() < 0.25f) add(out, class_1802.field_8207, 1);
            }
            case MAHITO -> {
                add(out, class_1802.field_38746, 1 + r.method_43048(2));
                add(out, class_1802.field_8067, 8);
                // Same bonus rule as Dagon's, but with a 0.3 threshold, so roughly three drops in
                // ten get the extra item.
                if (r.method_43057() < 0.3f) add(out, class_1802.field_8288, 1);
            }
        }
        return out;
    }

    /**
     * Wraps an item and a count into one stack so that each loot branch stays a short list of
     * calls.
     */
    private static void add(List<class_1799> out,
                            class_1792 item, int count) {
        out.add(new class_1799(item, count));
    }
}

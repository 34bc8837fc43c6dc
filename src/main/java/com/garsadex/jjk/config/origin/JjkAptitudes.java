package com.garsadex.jjk.config.origin;

import com.garsadex.jjk.cursed.JjkAptitude;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Aptitudes por stat (S/A/B/C). Se sortean al despertar; la migración conserva los
 * stats actuales y reparte las aptitudes según ellos y el perfil.
 */
public final class JjkAptitudes {
    private JjkAptitudes() {}

    /** Cuántas S y A recibe cada perfil genético (uno queda en C, los demás en B). */
    private static int[] counts(PlayerCursedData data) {
        // Any origin other than SORCERER that reaches split gets one A, whatever profile it has
        // stored.
        if (data.getOrigin() != PlayerOrigin.SORCERER) return new int[]{0, 1}; // 0S 1A — mortal
        return switch (data.getGeneticProfile()) {
            // Each pair is {number of S, number of A}; their sum must not exceed the number of
            // stats.
            case PRODIGY -> new int[]{2, 2};   // 2S 2A · 1C
            case TALENTED -> new int[]{1, 2};  // 1S 2A · 1C
            case NORMAL -> new int[]{0, 1};    // 1A · 1C
        };
    }

    /** Al despertar: sortea las aptitudes al azar según el perfil genético. */
    public static void assignAtBirth(PlayerCursedData data) {
        List<JjkStat> order = new ArrayList<>(List.of(JjkStat.values()));
        // The shuffle alone decides which stats take S/A and which single stat takes C.
        Collections.shuffle(order, new Random());
        // Checked before the origin, so a restricted sorcerer always gets the fixed layout instead
        // of a roll.
        if (data.hasBodyRestriction()) { applyBodyRestriction(data); return; }
        if (data.getOrigin() == PlayerOrigin.HEAVENLY_RESTRICTION) {
            // Restricción celestial: físico S, reforzado A; la C cae al azar entre el resto.
            order.remove(JjkStat.PHYSICAL); order.remove(JjkStat.REINFORCEMENT);
            apply(data, List.of(JjkStat.PHYSICAL), List.of(JjkStat.REINFORCEMENT), order);
            return;
        }
        split(data, order);
    }

    /** Migración retro-compatible. */
    public static void migrate(PlayerCursedData data) {
        List<JjkStat> order = new ArrayList<>(List.of(JjkStat.values()));
        // Orden por stat actual (los mejores → S/A, los peores → C).
        order.sort(Comparator.comparingInt((JjkStat s) -> data.getStat(s)).reversed());
        if (data.hasBodyRestriction()) { applyBodyRestriction(data); return; }
        if (data.getOrigin() == PlayerOrigin.HEAVENLY_RESTRICTION) {
            // Restricción celestial: físico S, reforzado A; la C va al stat más bajo del resto.
            order.remove(JjkStat.PHYSICAL); order.remove(JjkStat.REINFORCEMENT);
            apply(data, List.of(JjkStat.PHYSICAL), List.of(JjkStat.REINFORCEMENT), order);
            return;
        }
        split(data, order);
    }

    /** Restricción corporal: salida, producción y control en S; barrera, percepción y RCT en A; físico y reforzado en C; el resto B. */
    public static void applyBodyRestriction(PlayerCursedData data) {
        for (JjkStat s : JjkStat.values()) data.setAptitude(s, JjkAptitude.B);
        for (JjkStat s : List.of(JjkStat.OUTPUT, JjkStat.PRODUCTION, JjkStat.CONTROL)) data.setAptitude(s, JjkAptitude.S);
        for (JjkStat s : List.of(JjkStat.BARRIER, JjkStat.SENSING, JjkStat.RCT)) data.setAptitude(s, JjkAptitude.A);
        for (JjkStat s : List.of(JjkStat.PHYSICAL, JjkStat.REINFORCEMENT)) data.setAptitude(s, JjkAptitude.C);
        data.setAptitudesAssigned(true);
    }

    /** Da S/A a los primeros stats de {@code order}, una C al último y B al resto; marca que ya tiene aptitudes. */
    private static void split(PlayerCursedData data, List<JjkStat> order) {
        int[] c = counts(data);
        // subList throws if counts exceed the number of stats.
        List<JjkStat> s = new ArrayList<>(order.subList(0, c[0]));
        List<JjkStat> a = new ArrayList<>(order.subList(c[0], c[0] + c[1]));
        // Only the last entry of rest gets C: the lowest stat when migrating, or a random one at
        // birth.
        apply(data, s, a, new ArrayList<>(order.subList(c[0] + c[1], order.size())));
    }

    /**
     * If a stat appears in more than one list, the later grade wins (S, then A, then C).
     */
    private static void apply(PlayerCursedData data, List<JjkStat> s, List<JjkStat> a, List<JjkStat> rest) {
        // Resetting to B first keeps grades from an earlier assignment from carrying over.
        for (JjkStat st : JjkStat.values()) data.setAptitude(st, JjkAptitude.B);
        for (JjkStat st : s) data.setAptitude(st, JjkAptitude.S);
        for (JjkStat st : a) data.setAptitude(st, JjkAptitude.A);
        // An empty rest leaves no stat in C.
        if (!rest.isEmpty()) data.setAptitude(rest.get(rest.size() - 1), JjkAptitude.C);
        data.setAptitudesAssigned(true);
    }

    /** Resumen para mostrar: los stats con aptitud S, A o C. */
    public static String summary(PlayerCursedData data) {
        StringBuilder sb = new StringBuilder();
        // Listed in the order S, A, C; stats with B are never shown.
        for (JjkAptitude apt : new JjkAptitude[]{JjkAptitude.S, JjkAptitude.A, JjkAptitude.C}) {
            for (JjkStat s : JjkStat.values()) {
                if (data.getAptitude(s) != apt) continue;
                if (sb.length() > 0) sb.append("§7 · ");
                sb.append("§f").append(s.displayName).append(" ").append(apt.color).append(apt.letter);
            }
        }
        // Covers the case where every stat is B.
        return sb.length() == 0 ? "§7todas B" : sb.toString();
    }
}

package com.garsadex.jjk.ritual.domain;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1259;
import net.minecraft.class_2561;
import net.minecraft.class_3213;
import net.minecraft.class_3222;

/** Boss bars per active domain, shown to players near it. */
public final class DomainBarrierBar {
    private DomainBarrierBar() {}

    // Distance from which a player beyond the domain edge can still see the bar.
    public static double BAR_RANGE = 24.0;

    /**
     * One bar per domain. An entry leaves only through end or clearSession, so a domain that never
     * reaches end keeps its bar here.
     */
    private static final Map<DomainInstance, class_3213> BARS = new HashMap<>();

    /** Session teardown: drop any leftover boss bars. */
    public static void clearSession() {
        BARS.values().forEach(class_3213::method_14094);
        BARS.clear();
    }

    static void tick(DomainInstance d) {
        if (d.isOpen() && !d.hasCore()) return; // without a core there is no visible barrier to report
        // The bar refreshes only on every fifth tick of the domain's age. Between refreshes it
        // keeps its last values and viewers.
        if (d.age() % 5 != 0) return;
        class_3213 bar = BARS.computeIfAbsent(d, key -> new class_3213(
            class_2561.method_43473(),
            class_1259.class_1260.field_5783,
            class_1259.class_1261.field_5791
        ));
        float f = d.barrierHealthFraction();
        bar.method_5408(f);
        // Colour thresholds: above 0.5 gives the first colour, above 0.25 the second, and at or
        // below 0.25 the third. For example, 0.3 picks the middle colour.
        bar.method_5416(f > 0.5F ? class_1259.class_1260.field_5783
            : f > 0.25F ? class_1259.class_1260.field_5782 : class_1259.class_1260.field_5784);
        bar.method_5413(class_2561.method_43470((d.hasCore() ? "§4Núcleo: §f" : "§5Barrera: §f")
            + d.ability().getName() + " §7(" + Math.round(f * 100) + " %)"));

        double range = d.radius() + BAR_RANGE;
        for (class_3222 player : d.world().method_18456()) {
            // Squared distance is compared to the squared range. For example, radius 10 gives
            // range 34 and a threshold of 1156.
            boolean near = player.method_5707(d.center()) <= range * range;
            if (near && !bar.method_14092().contains(player)) bar.method_14088(player);
            else if (!near && bar.method_14092().contains(player)) bar.method_14089(player);
        }
    }

    static void end(DomainInstance d) {
        class_3213 bar = BARS.remove(d);
        if (bar != null) bar.method_14094();
    }
}

package com.garsadex.jjk.cursed.handler;

import com.garsadex.jjk.block.JjkBlocks;
import com.garsadex.jjk.item.custom.early.CopperArmorItem;
import com.garsadex.jjk.item.custom.early.EarlyItemsConfig;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.impl.kashimo.KashimoTechnique;
import com.garsadex.jjk.util.FxBatch;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.class_1282;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_8111;

/**
 * Electric damage system.
 * <p>
 * Tracks electric damage pulses, reduces electric hits by the grounding of
 * worn Copper armor, and lets registered cursed lightning rods draw strikes
 * away from nearby targets.
 */
public final class JjkElectric {
    private JjkElectric() {
    }

    // --- Electric-damage context (set while an electricity pulses) ---

    /** Nesting depth of the electric damage pulses currently running. */
    private static int depth = 0;

    /**
     * Runs a damage pulse flagged as electric: every damage application
     * inside it counts as electric.
     */
    public static boolean run(BooleanSupplier hit) {
        // Depth is counted rather than flagged, so an inner pulse ending doesn't clear the
        // electric state of an outer one still running.
        depth++;
        try {
            return hit.getAsBoolean();
        } finally {
            depth--;
        }
    }

    /** True inside an electric pulse or for the electric damage type. */
    public static boolean isElectric(class_1282 source) {
        // Either condition is enough: any damage inside a pulse counts, and the electric damage
        // type counts even outside one.
        return depth > 0 || source.method_49708(class_8111.field_42336);
    }

    // --- Copper-suit grounding ---

    /**
     * Cuts an electricity hit by the grounding each worn armor piece
     * provides, capped at 90%.
     */
    public static float reduce(class_1309 self, class_1282 source, float amount) {
        if (!isElectric(source)) return amount;
        float cut = 0f;
        // Grounding is summed over the four armor slots only; held items add nothing.
        for (class_1304 slot : new class_1304[]{
                class_1304.field_6169, class_1304.field_6174,
                class_1304.field_6172, class_1304.field_6166}) {
            cut += CopperArmorItem.electricCut(self.method_6118(slot));
        }
        // The 0.9 cap lets at least 10% through: pieces worth 0.3 each sum to 1.2, capped to 0.9,
        // so a 10-point hit becomes 1.
        return amount * (1f - Math.min(0.9f, cut));
    }

    // --- Lightning rod (cursed build) ---

    /**
     * Tracked rods per dimension with the tick they were last registered;
     * entries are pruned lazily once their chunk is loaded and the rod is gone.
     */
    private static final Map<class_5321<class_1937>, Map<class_2338, Long>> RODS = new HashMap<>();

    public static void clearSession() {
        RODS.clear();
    }

    /** Records a rod in the per-dimension registry at the current world time. */
    public static void registerRod(class_1937 world, class_2338 pos) {
        // Re-registering the same rod replaces its tick, keeping it fresh. The key is stored via
        // method_10062 so a mutable position passed in can't alter the map key later.
        RODS.computeIfAbsent(world.method_27983(), k -> new HashMap<>())
                .put(pos.method_10062(), world.method_8510());
    }

    /**
     * The rod a discharge at {@code near} should revector into: the nearest
     * recently registered, still-standing rod within the configured range.
     */
    public static class_2338 rodNear(class_1937 world, class_243 near) {
        Map<class_2338, Long> rods = RODS.get(world.method_27983());
        if (rods == null || rods.isEmpty()) return null;
        // Squared range is compared against squared distance, which avoids a square root per rod.
        double r2 = EarlyItemsConfig.ROD_RANGE * EarlyItemsConfig.ROD_RANGE;
        class_2338 best = null;
        double bestD = Double.MAX_VALUE;
        Iterator<Map.Entry<class_2338, Long>> it = rods.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<class_2338, Long> e = it.next();
            class_2338 pos = e.getKey();
            // A rod counts only if it re-registered within the last 60 ticks and its block is
            // still a cursed lightning rod.
            if (world.method_8510() - e.getValue() <= 60L
                    && world.method_8320(pos).method_27852(JjkBlocks.CURSED_LIGHTNING_ROD)) {
                double d = class_243.method_24953(pos).method_1025(near);
                // Strict less-than keeps the first rod found when two are equally near.
                if (d <= r2 && d < bestD) {
                    bestD = d;
                    best = pos;
                }
            } else if (world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)
                    && !world.method_8320(pos).method_27852(JjkBlocks.CURSED_LIGHTNING_ROD)) {
                it.remove();
            }
        }
        return best;
    }

    public static class_243 tip(class_2338 rod) {
        // Centred on the block horizontally and 0.95 above its base, just under the top face.
        return new class_243(rod.method_10263() + 0.5, rod.method_10264() + 0.95, rod.method_10260() + 0.5);
    }

    /**
     * Reroutes a strike on the target into the nearest rod: an arc runs
     * from the target to the rod's tip and the rod discharges.
     */
    public static boolean redirect(class_1309 target) {
        // Redirection only works on the server world; on a client this always returns false.
        if (target.method_37908() instanceof class_3218 world) {
            class_2338 rod = rodNear(world, target.method_5829().method_1005());
            if (rod == null) return false;
            KashimoTechnique.arc(world, target.method_5829().method_1005(), tip(rod));
            discharge(world, rod);
            return true;
        }
        return false;
    }

    /** The rod eats a strike: a sharp discharge from its tip. */
    public static void discharge(class_3218 world, class_2338 rod) {
        class_243 t = tip(rod);
        FxBatch.spawn(world, JjkParticles.spark(0x9FD8FF, 0.8f),
                t.field_1352, t.field_1351, t.field_1350, 12, 0.15, 0.3, 0.15, 0.15);
        world.method_8396(null, rod, class_3417.field_14956,
                class_3419.field_15245, 0.4f, 1.8f);
    }
}

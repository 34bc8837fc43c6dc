package com.garsadex.jjk.world;

import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

/**
 * Explosión que deja un cráter con borde de bloques fundidos y una zona
 * exterior chamuscada.
 */
public final class MoltenGround {
    private MoltenGround() {
    }

    /**
     * Cráter centrado en {@code center}, procesado por capas de arriba abajo.
     * Dentro del cuenco (radius·craterFraction, profundidad según depthFraction)
     * se vacía; en su borde inferior se pone bloque fundido. Fuera, solo en
     * bloques de superficie, se funde con probabilidad que baja del 100% junto
     * al cráter a {@code scorchEdge} en el borde del radio, y sobre lo fundido
     * se prende fuego con probabilidad {@code fireChance}.
     */
    public static void blast(JjkCaster caster, class_2338 center, double radius,
                             double craterFraction, double depthFraction, double scorchEdge, double fireChance, float maxHardness) {
        if (!TerrainDamage.allowed(caster) || radius < 1) return;
        class_3218 world = caster.serverWorld();
        double crater = radius * craterFraction;
        // For example, radius 10, craterFraction 0.5 and depthFraction 0.6 give crater 5 and depth
        // 3. Then top 5 and bottom −5 give 11 layers, which take 11 ticks.
        double depth = Math.max(1.5, crater * depthFraction);
        int r = class_3532.method_15384(radius);
        int top = class_3532.method_15384(Math.max(3.0, crater));
        int bottom = -class_3532.method_15384(depth + 2);
        class_5819 rand = world.method_8409();
        class_2680 air = class_2246.field_10124.method_9564();

        // Una capa de altura por tick, de arriba abajo.
        JjkScheduler.repeat(world, 0, 1, top - bottom + 1, i -> {
            // i counts from 0, so dy runs from top down to bottom.
            int dy = top - i;
            class_2338.class_2339 p = new class_2338.class_2339();
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    double h2 = dx * dx + dz * dz;
                    if (h2 > radius * radius) continue;
                    p.method_10103(center.method_10263() + dx,
                            center.method_10264() + dy, center.method_10260() + dz);
                    // Above the centre the bowl is a sphere of radius crater. Below it, the sphere
                    // is squashed to depth. A crater under 1 block gives 99, which sends every
                    // block to the scorch branch.
                    double bowl = crater < 1.0 ? 99.0
                            : dy > 0 ? (h2 + dy * dy) / (crater * crater)
                            : h2 / (crater * crater) + (double) (dy * dy) / (depth * depth);
                    if (bowl <= 1.0) {
                        if (!world.method_8320(p).method_26215())
                            TerrainDamage.replace(caster, p, air, maxHardness);
                    } else if (dy > 0 || bowl > 1.45) {
                        if (dy > -3 && dy < 4 && TerrainDamage.isSurface(world, p)) {
                            double h = Math.sqrt(h2);
                            // t is negative for points above the centre that lie inside crater
                            // width. That pushes chance above 1, so they always melt. For example,
                            // radius 10, crater 5, h 7.5 and scorchEdge 0.2 give t 0.5 and chance
                            // 0.6.
                            double t = (h - crater) / Math.max(1.0, radius - crater);
                            double chance = 1.0 - (1.0 - scorchEdge) * t;
                            // Fire is only attempted after the replacement succeeds.
                            if (rand.method_43058() < chance
                                    && TerrainDamage.replace(caster, p, molten(rand, t), maxHardness)
                                    && rand.method_43058() < fireChance)
                                TerrainDamage.place(caster, p.method_10084(),
                                        class_2246.field_10036.method_9564());
                        }
                    } else {
                        TerrainDamage.replace(caster, p, molten(rand, 0.0), maxHardness);
                    }
                }
            }
            return true;
        });
    }

    /** Bloque fundido al azar; {@code t} (0 junto al cráter, 1 en el borde)
     *  reduce la proporción de los dos primeros tipos. */
    public static class_2680 molten(class_5819 rand, double t) {
        double roll = rand.method_43058();
        // At t = 0 the split is 45%, 30%, 13% and 12%. At t = 1 it is 20%, 35%, 33% and 12%.
        if (roll < 0.45 - 0.25 * t) return class_2246.field_10092.method_9564();
        if (roll < 0.75 - 0.20 * t) return class_2246.field_10540.method_9564();
        if (roll < 0.88) return class_2246.field_22091.method_9564();
        return class_2246.field_23869.method_9564();
    }
}

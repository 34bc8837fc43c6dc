package com.garsadex.jjk.world;

import com.garsadex.jjk.config.JjkConfig;

import net.minecraft.class_1303;
import net.minecraft.class_1542;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;

/**
 * Limpia los items sueltos y los orbes de experiencia de una zona.
 */
public final class DropCleanup {

    private DropCleanup() {}

    /**
     * Borra los drops sueltos en una esfera de {@code radius} bloques del
     * {@code center}. Devuelve cuántos.
     */
    public static int clear(class_3218 world, class_243 center, double radius) {
        // If the config disables this, or the radius is non-positive, nothing is removed.
        if (!JjkConfig.World.CLEAR_DROPS || radius <= 0.0) return 0;
        double r2 = radius * radius;
        // The box is a cube around the center; the predicate trims it to the sphere by squared
        // distance.
        class_238 box = new class_238(center, center).method_1014(radius);
        int removed = 0;
        for (class_1542 item : world.method_8390(class_1542.class, box,
                e -> e.method_5707(center) <= r2)) {
            // los objetos que alguien tiró (con "Thrower") se respetan
            class_2487 nbt = new class_2487();
            // The item is written to a fresh compound only to test for the key.
            item.method_5652(nbt);
            if (nbt.method_25928("Thrower")) continue;
            item.method_31472();
            removed++;
        }
        for (class_1303 orb : world.method_8390(class_1303.class, box,
                e -> e.method_5707(center) <= r2)) {
            // Orbs have no exception and count toward the same total.
            orb.method_31472();
            removed++;
        }
        return removed;
    }
}

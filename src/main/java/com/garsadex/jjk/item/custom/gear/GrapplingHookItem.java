/*
 * Launches the player toward the block they are looking at, within GRAPPLE_RANGE, after a raycast
 * from the eye. On a miss, the server sends a message and the use passes. On a hit, both sides set
 * the player's velocity. The server alone draws the particle line, plays the sound, uses one point
 * of durability and starts a fixed cooldown. No CE is spent.
 */
package com.garsadex.jjk.item.custom.gear;

import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

/**
 * Gancho de alpinismo: apunta a un bloque a ≤ rango, clic derecho y sales
 * lanzado hacia él. Cooldown fijo, sin CE; gasta durabilidad.
 */
public class GrapplingHookItem extends class_1792 {

    public GrapplingHookItem(class_1792.class_1793 settings) {
        // The hook stacks to 1 and has 160 uses.
        super(settings.method_7889(1).method_7895(160));
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        class_243 eye = user.method_33571();
        // The ray goes from the eye along the look direction for GRAPPLE_RANGE blocks.
        class_3965 hit = world.method_17742(new class_3959(eye,
                eye.method_1019(user.method_5828(1f).method_1021(GearConfig.GRAPPLE_RANGE)),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, user));
        // Any result other than a block hit counts as a miss.
        if (hit.method_17783() != class_239.class_240.field_1332) {
            if (!world.field_9236) {
                user.method_7353(class_2561.method_43470("§7El garfio no alcanza nada."), true);
            }
            return class_1271.method_22431(stack);
        }
        // Impulso hacia el bloque: la potencia crece con la distancia para que
        // agarrarse a algo cercano no te catapulte; siempre con un empujoncito arriba.
        class_243 to = hit.method_17784().method_1020(user.method_19538());
        double distance = to.method_1033();
        // Speed is min(GRAPPLE_PULL, 0.35 + 0.08 × distance). At 10 blocks this gives 1.15; at 20
        // blocks it gives 1.95, capped to 1.6. A fixed 0.25 upward is then added.
        class_243 velocity = to.method_1029().method_1021(Math.min(GearConfig.GRAPPLE_PULL, 0.35 + distance * 0.08))
                .method_1031(0, 0.25, 0);
        user.method_18799(velocity);
        // Marks the velocity as changed so the new velocity set on the player is not ignored.
        user.field_6037 = true;
        user.field_6017 = 0;
        if (!world.field_9236) {
            class_3218 sw = (class_3218) world;
            // The loop runs from 0 to 12 inclusive, giving 13 sparks evenly spaced from the eye to
            // the hit point.
            for (int i = 0; i <= 12; i++) {
                class_243 p = eye.method_35590(hit.method_17784(), i / 12.0);
                FxBatch.spawn(sw, JjkParticles.spark(0xC9D3DC, 0.5f), p.field_1352, p.field_1351, p.field_1350, 1, 0, 0, 0, 0);
            }
            sw.method_8396(null, user.method_24515(), class_3417.field_14596,
                    class_3419.field_15248, 1f, 0.6f);
            stack.method_7970(1, user, class_1309.method_56079(hand));
            // GRAPPLE_COOLDOWN is in ticks: 30 ticks is 1.5 seconds.
            user.method_7357().method_7906(this, GearConfig.GRAPPLE_COOLDOWN);
        }
        return class_1271.method_29237(stack, world.field_9236);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        tooltip.add(class_2561.method_43470("§7Clic derecho a un bloque (≤ " + (int) GearConfig.GRAPPLE_RANGE
                + "): te lanza hacia él."));
    }
}

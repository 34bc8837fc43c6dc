/*
 * Movement lock shared by two registered effects that differ only in the sleep flag. The
 * constructor attaches three attribute modifiers of -1.0. On the server, each tick's update zeroes
 * horizontal and upward velocity, halts mob pathing and targeting, and spawns particles whose look
 * and cadence depend on sleep.
 */
package com.garsadex.jjk.effect;

import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.util.FxBatch;

import net.minecraft.class_1291;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_4081;
import net.minecraft.class_5134;

/** Stunned / Asleep: the target cannot move. */
public class ControlStatusEffect extends class_1291 {
    /**
     * Selects the particle style and cadence: asleep emits every 30 ticks, stunned every 10.
     */
    private final boolean sleep;

    public ControlStatusEffect(int color, boolean sleep, String id) {
        super(class_4081.field_18272, color);
        this.sleep = sleep;
        // Modifier ids embed the effect id, so the stunned and asleep instances register distinct
        // ids for the same three attributes.
        method_5566(class_5134.field_23719, class_2960.method_60655("jjk", "effect." + id + ".speed"), -1.0, class_1322.class_1323.field_6331);
        method_5566(class_5134.field_23720, class_2960.method_60655("jjk", "effect." + id + ".flying"), -1.0, class_1322.class_1323.field_6331);
        method_5566(class_5134.field_23728, class_2960.method_60655("jjk", "effect." + id + ".jump"), -1.0, class_1322.class_1323.field_6331);
    }

    @Override
    public boolean method_5552(int duration, int amplifier) {
        // Returning true makes the update run on every tick, which the velocity reset needs in
        // order to hold the target in place.
        return true;
    }

    @Override
    public boolean method_5572(class_1309 entity, int amplifier) {
        if (entity.method_37908().field_9236) {
            return true;
        }
        // Horizontal motion stops and no upward motion is kept; falling continues
        class_243 v = entity.method_18798();
        entity.method_18800(0, Math.min(v.field_1351, 0), 0);
        // For mobs, method_6340 is also called on their navigation and method_5980 is given null
        // on every update.
        if (entity instanceof class_1308 mob) {
            mob.method_5942().method_6340();
            mob.method_5980(null);
        }
        if (entity.method_37908() instanceof class_3218 world && entity.field_6012 % (sleep ? 30 : 10) == 0) {
            if (sleep) {
                FxBatch.spawn(world, JjkParticles.ember(0xD8D2E8, 0.9f), entity.method_23317(),
                        entity.method_23320() + 0.5, entity.method_23321(), 2, 0.15, 0.10, 0.15, 0d);
            } else {
                // Halo of sparks with a dark ember
                FxBatch.spawn(world, JjkParticles.spark(0x9B6BD8, 0.8f), entity.method_23317(),
                        entity.method_23320() + 0.3, entity.method_23321(), 3, 0.25, 0.10, 0.25, 0d);
                FxBatch.spawn(world, JjkParticles.ember(0x140B1C, 1f), entity.method_23317(),
                        entity.method_23320() + 0.3, entity.method_23321(), 1, 0.25, 0.10, 0.25, 0d);
            }
        }
        return true;
    }
}

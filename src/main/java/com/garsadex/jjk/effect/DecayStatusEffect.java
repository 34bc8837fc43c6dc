/*
 * Damage-over-time effect shared by differently tuned effects; its constructor takes a colour, a
 * particle colour and a function from amplifier to a fraction of the entity's method_6063 value.
 * Once per second of remaining duration, on the server only, it deals that fraction, scaled up to
 * pass through Defense when power balancing is on, and sprays particles that grow with the
 * amplifier.
 */
package com.garsadex.jjk.effect;

import com.garsadex.jjk.balance.JjkPower;
import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.function.IntFunction;

import net.minecraft.class_1291;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_4081;

/** Decay of life by a fraction of max health; the intensity level amplifies its corrosion. */
public class DecayStatusEffect extends class_1291 {
    private final IntFunction<Float> fraction;
    private final int particle;

    public DecayStatusEffect(int color, int particle, IntFunction<Float> fraction) {
        super(class_4081.field_18272, color);
        this.fraction = fraction;
        this.particle = particle;
    }

    /** Ticks on a 1 s cadence. */
    @Override
    public boolean method_5552(int duration, int amplifier) {
        // Fires only when the remaining duration is a multiple of 20, so damage lands once per
        // second rather than every tick.
        return duration % 20 == 0;
    }

    @Override
    public boolean method_5572(class_1309 entity, int amplifier) {
        if (entity.method_37908().field_9236) {
            return true;
        }
        float amount = entity.method_6063() * fraction.apply(amplifier);
        if (JjkConfig.Power.ENABLED) {
            // Offsets Defense so the damage gets through it
            amount /= Math.max(0.05f, 1f - JjkPower.defense(entity));
        }
        entity.method_5643(entity.method_48923().method_48831(), amount);
        if (entity.method_37908() instanceof class_3218 world) {
            FxBatch.spawn(world, JjkColors.dust(particle, 1f),
                    entity.method_23317(), entity.method_23323(0.6), entity.method_23321(),
                    6 + 2 * amplifier, entity.method_17681() * 0.4, entity.method_17682() * 0.3,
                    entity.method_17681() * 0.4, 0d);
        }
        return true;
    }
}

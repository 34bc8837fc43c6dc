/*
 * Provides the ice technique's fixed, ordered list of six abilities, its display data, and the
 * static helpers those abilities share. chill raises the target's counter (read with method_32312,
 * capped near method_32315) and hands off to freezeSolid once the counter reaches the cap.
 * freezeSolid applies STUNNED and, on a fresh freeze, spawns a ring of four spike models. spike
 * and frost only produce visuals on the class_3218 they are given.
 */
package com.garsadex.jjk.ritual.impl.ice;

import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.ModelFx;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class IceTechnique extends RitualTechnique {

    /**
     * Each ability is one shared instance, and ABILITIES holds these same objects in this order,
     * from FROST to the TUNDRA domain.
     */
    public static final FrostCalmAbility FROST = new FrostCalmAbility();
    public static final IceSpearsAbility SPEARS = new IceSpearsAbility();
    public static final IceFallAbility FALL = new IceFallAbility();
    public static final DirectFreezeAbility DIRECT = new DirectFreezeAbility();
    public static final GlacialEraAbility ERA = new GlacialEraAbility();
    public static final SilentTundraDomain TUNDRA = new SilentTundraDomain();

    private static final List<TechniqueAbility> ABILITIES =
        progression(List.of(FROST, SPEARS, FALL, DIRECT, ERA, TUNDRA));

    @Override
    public List<TechniqueAbility> getAbilities() {
        return ABILITIES;
    }

    @Override
    public String getDisplayName() {
        return "Formación de Hielo";
    }

    @Override
    public String getTechniqueId() {
        return "jjk:ice_formation";
    }

    @Override
    public TechniqueRarity getRarity() {
        return TechniqueRarity.RARE;
    }

    @Override
    public String getDescription() {
        return "La técnica de Uraume: creas y manejas hielo. Tu frío va congelando a quien toca hasta dejarlo inmóvil.";
    }

    /**
     * Primera capa del frío: ralentiza y acumula congelación; al llenarse, queda
     * inmóvil {@link IceConfig#FROZEN_STUN_TICKS}.
     */
    public static void chill(class_1309 target, int ticks) {
        // The counter may pass max by at most 40. With max 140, a current value of 130 and ticks
        // 60, now is min(180, 190) = 180.
        int max = target.method_32315();
        int now = Math.min(max + 40, target.method_32312() + ticks);
        target.method_32317(now);
        // The 40-tick effect is applied again on every call, so repeated chills keep refreshing
        // it.
        target.method_6092(
            new class_1293(class_1294.field_5909, 40, 0, false, false, true));
        // Reaching the cap, not only passing it, triggers the full freeze. Every later chill while
        // the counter is at the cap calls freezeSolid again and renews the stun.
        if (now >= max) freezeSolid(target, IceConfig.FROZEN_STUN_TICKS);
    }

    /**
     * Congela del todo durante {@code ticks}. Si no estaba ya congelado, brotan púas de
     * hielo alrededor de sus pies.
     */
    public static void freezeSolid(class_1309 target, int ticks) {
        // Keeps the counter at least 20 above max without lowering a higher value, so the next
        // chill still computes now >= max.
        target.method_32317(Math.max(target.method_32312(), target.method_32315() + 20));
        // This is read before the new STUNNED is applied. Re-freezing a target that is already
        // stunned skips the spike ring and only adds particles and sound.
        boolean wasFrozen = target.method_6059(JjkStatusEffects.STUNNED);
        target.method_6092(
            new class_1293(JjkStatusEffects.STUNNED, ticks, 0, false, false, true));
        // The stun above is applied in any world; particles, spikes and sound appear only when the
        // target's world is a class_3218.
        if (target.method_37908() instanceof class_3218 sw) {
            if (!wasFrozen) {
                // Scale is 0.35 times method_17682, with a floor of 0.5; a value of 1.8 gives
                // 0.63. Lifetime is ticks clamped to 30..100, so 200 gives 100 and 10 gives 30.
                float scale = Math.max(0.5F, target.method_17682() * 0.35F);
                int lifetime = Math.max(30, Math.min(ticks, 100));
                // The four spikes sit at quarter turns, each shifted by a random extra angle up to
                // 0.6 rad. They lie 0.55 times method_17681 from the target's position, with yaw
                // taken from atan2(-cos, sin) of that angle.
                for (int i = 0; i < 4; i++) {
                    double angle = i * Math.PI / 2 + sw.field_9229.method_43058() * 0.6;
                    double radius = target.method_17681() * 0.55;
                    spike(sw, target.method_19538().method_1031(
                            Math.cos(angle) * radius, 0,
                            Math.sin(angle) * radius), scale,
                        (float) Math.toDegrees(Math.atan2(-Math.cos(angle), Math.sin(angle))),
                        20 + sw.field_9229.method_43048(15), lifetime);
                }
            }
            // This is the same block-particle burst that spike schedules, but with 20 particles
            // spread by 0.4 times the target's dimensions.
            class_2388 ice = new class_2388(class_2398.field_11217,
                class_2246.field_10225.method_9564());
            FxBatch.spawn(sw, ice, target.method_23317(), target.method_23323(0.5),
                target.method_23321(), 20, target.method_17681() * 0.4,
                target.method_17682() * 0.4, target.method_17681() * 0.4, 0.05);
            FxBatch.spawn(sw, JjkParticles.ember(0xEAF8FF, 0.9F), target.method_23317(),
                target.method_23323(0.5), target.method_23321(), 12, 0.3, 0.5, 0.3, 0.02);
            sw.method_8396(null, target.method_24515(), class_3417.field_14843,
                class_3419.field_15248, 1.0F, 0.6F);
        }
    }

    /**
     * Púa de hielo que brota del suelo; al final de su vida suelta partículas de hielo.
     */
    public static void spike(class_3218 world, class_243 at, float scale, float yaw,
                             float tilt, int life) {
        // The pose lifts the model by 0.7 * scale and passes yaw, -90 + tilt, and a random value
        // times 90 as its angles.
        ModelFx.Pose pose = new ModelFx.Pose(new class_243(0, scale * 0.7, 0),
            yaw, -90 + tilt, world.field_9229.method_43057() * 90, scale);
        ModelFx.pop(world, at, JjkItems.FX_ICICLE, pose, 3, life, true);
        // The burst fires 4 ticks before life ends, but never sooner than 1 tick, so a life of 3
        // fires after 1 tick. It appears at the same 0.7 * scale height as the model's offset.
        JjkScheduler.later(world, Math.max(1, life - 4), () -> {
            class_2388 ice = new class_2388(class_2398.field_11217,
                class_2246.field_10225.method_9564());
            FxBatch.spawn(world, ice, at.field_1352, at.field_1351 + scale * 0.7, at.field_1350,
                8, 0.2 * scale, 0.5 * scale, 0.2 * scale, 0.05);
        });
    }

    /**
     * Partículas de escarcha: brasas claras y chispas del color del hielo.
     */
    static void frost(class_3218 world, double x, double y, double z, int count,
                      double spread) {
        // The spark count is half the ember count and never drops below 1: count 5 gives 2 sparks,
        // and count 1 gives 1.
        FxBatch.spawn(world, JjkParticles.ember(0xEAF8FF, 0.9F), x, y, z,
            count, spread, spread, spread, 0.02);
        FxBatch.spawn(world, JjkParticles.spark(IceConfig.ICE_COLOR, 0.7F), x, y, z,
            Math.max(1, count / 2), spread, spread, spread, 0.02);
    }

}

/*
 * A toggled flight ability that configures FlightAbility through overrides for upkeep, speed and
 * trail color. The superclass calls in onToggle and tickActive run first. On top of them it adds
 * fire effects: a burst and a sound when switched on, and while airborne six orbiting sparks, an
 * ember trail and a sound once a second. execute is empty, so everything runs through the toggle
 * and tick hooks.
 */
package com.garsadex.jjk.ritual.impl.flames;

import com.garsadex.jjk.particle.JjkParticleEffect;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.FlightAbility;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class EmberSwarmFlightAbility extends FlightAbility {

    public EmberSwarmFlightAbility() {
        super("Vuelo de Insectos", FlamesConfig.SWARM_COST, FlamesConfig.SWARM_GRADE,
                FlamesConfig.SWARM_MASTERY, FlamesConfig.SWARM_COOLDOWN);
    }

    @Override public float getUpkeepPerSecond(JjkCaster caster) { return FlamesConfig.SWARM_UPKEEP; }
    @Override protected float flySpeed(JjkCaster caster) { return FlamesConfig.SWARM_FLY_SPEED; }
    @Override protected int trailColor() { return FlamesConfig.FIRE_COLOR; }

    @Override
    public String getDescription() {
        return "Un enjambre de insectos de ascuas se agrupa bajo tus pies y te lleva por el aire: "
                + "vuelas libremente (salta dos veces para despegar). Gasta CE por segundo; si se "
                + "apaga en el aire, caes despacio.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Velocidad (creativo = 1)", "",
                        c -> FlamesConfig.SWARM_FLY_SPEED / 0.05f),
                ScalingValue.of("Mantenimiento", " CE/s", c -> FlamesConfig.SWARM_UPKEEP));
    }

    // --- Partículas del enjambre -----------------------------------------

    @Override
    public void onToggle(JjkCaster caster, boolean on) {
        // The superclass toggle runs before the effects. Only switching on plays the sound and
        // burst, and switching off is silent.
        super.onToggle(caster, on);
        class_1309 self = caster.entity();
        if (on) {
            caster.serverWorld().method_8396(null, self.method_24515(),
                    class_3417.field_14970, class_3419.field_15248,
                    0.7f, 1.6f);
            // Estallido de insectos al invocar el enjambre.
            FxBatch.spawn(caster.serverWorld(), FlamesTechnique.flame(),
                    self.method_23317(), self.method_23318() + 0.3, self.method_23321(), 30, 0.8, 0.3, 0.8, 0.05);
        }
    }

    @Override
    public void tickActive(JjkCaster caster) {
        // Always runs, even on ticks where the early return below skips the effects.
        super.tickActive(caster);
        class_1309 self = caster.entity();
        // Solo en el aire y cada dos ticks.
        if (self.method_24828() || self.field_6012 % 2 != 0) return;

        class_3218 world = caster.serverWorld();
        JjkParticleEffect bug = JjkParticles.spark(FlamesConfig.FIRE_COLOR, 0.7f);
        JjkParticleEffect emb = JjkParticles.ember(FlamesConfig.FIRE_COLOR, 1.1f);
        // Insectos que giran y ondulan en torno al cuerpo.
        double spin = self.field_6012 * 0.35;
        for (int i = 0; i < 6; i++) {
            // Six points 60° apart, all turned by the spin.
            double a = spin + (Math.PI * 2 * i) / 6;
            // Each point's radius swings between 0.3 and 0.8, out of phase with its neighbours by
            // its index.
            double r = 0.55 + 0.25 * Math.sin(self.field_6012 * 0.5 + i);
            // The height bobs ±0.15 around 0.25 below the entity's y, twice per turn of the angle.
            FxBatch.spawn(world, bug,
                    self.method_23317() + Math.cos(a) * r,
                    self.method_23318() - 0.25 + 0.15 * Math.sin(a * 2),
                    self.method_23321() + Math.sin(a) * r, 1, 0.02, 0.02, 0.02, 0.0);
        }
        // Estela de ascuas bajo el vuelo + brasas que caen del enjambre.
        class_243 v = self.method_18798();
        // The trail sits two velocity steps behind, so it lags further at speed. A velocity of
        // (0.5, 0, 0) puts it 1 block back on x.
        FxBatch.spawn(world, emb, self.method_23317() - v.field_1352 * 2, self.method_23318() - 0.1 - v.field_1351 * 2,
                self.method_23321() - v.field_1350 * 2, 3, 0.3, 0.2, 0.3, 0.01);
        FxBatch.spawn(world, JjkParticles.ember(0xFF8A2A, 0.9f), self.method_23317(),
                self.method_23318() - 0.4, self.method_23321(), 1, 0.5, 0.15, 0.5, 0.01);

        // Reached, because a multiple of 20 is always even, so the hum plays once a second.
        if (self.field_6012 % 20 == 0) {
            world.method_8396(null, self.method_24515(),
                    class_3417.field_20604,
                    class_3419.field_15248, 0.4f, 1.8f);
        }
    }

    @Override public void execute(JjkCaster caster, PowerContext ctx) { }
}

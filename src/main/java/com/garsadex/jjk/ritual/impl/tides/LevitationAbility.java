/*
 * Flight ability that reuses all of FlightAbility's movement and swaps in its own speed, trail
 * colour and per-second upkeep from TidesConfig. On top of that flight it adds a sound and a water
 * whirl when switched on, and recurring whirls and particles while airborne. Its execute is empty,
 * so all its behaviour comes from the toggle and tick overrides.
 */
package com.garsadex.jjk.ritual.impl.tides;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.fx.WaterJetEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.FlightAbility;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Levitación: un remolino de agua te sostiene y vuelas libremente, sobre el vuelo
 *  de FlightAbility. */
public class LevitationAbility extends FlightAbility {
	public LevitationAbility() { super("Levitación", TidesConfig.LEVITATE_COST, TidesConfig.LEVITATE_GRADE, TidesConfig.LEVITATE_MASTERY, TidesConfig.LEVITATE_COOLDOWN); }

	@Override public float getUpkeepPerSecond(JjkCaster caster) { return TidesConfig.LEVITATE_UPKEEP; }
	@Override protected float flySpeed(JjkCaster caster) { return TidesConfig.LEVITATE_FLY_SPEED; }
	@Override protected int trailColor() { return TidesConfig.WATER_COLOR; }

	@Override public String getDescription() { return "Flotas sobre un remolino de agua y vuelas libremente (salta dos veces para despegar). "
			+ "Gasta CE por segundo; si se apaga en el aire, caes despacio."; }

	@Override public List<ScalingValue> getScalingValues() { return List.of(
			ScalingValue.of("Velocidad (creativo = 1)", "", c -> TidesConfig.LEVITATE_FLY_SPEED / 0.05f),
			ScalingValue.of("Mantenimiento", " CE/s", c -> TidesConfig.LEVITATE_UPKEEP)); }

	@Override public void onToggle(JjkCaster caster, boolean on) {
		// The base class runs first, so flight is set up or torn down before any effects play;
		// effects only play when turning on.
		super.onToggle(caster, on);
		class_1309 self = caster.entity();
		if (on) {
			caster.serverWorld().method_8396(null, self.method_24515(), class_3417.field_14887, class_3419.field_15248, 0.8f, 0.7f);
			WaterJetEntity.once(caster.serverWorld(), JjkEntities.WATER_JET, self, WaterJetEntity.WHIRL, self.method_19538(), 1.6, 0, 12);
		}
	}

	@Override public void tickActive(JjkCaster caster) {
		super.tickActive(caster);
		class_1309 self = caster.entity();
		// Returns on the ground and on odd ticks, so airborne effects run every other tick. The
		// whirl below also needs age divisible by 10, so it fires once every 10 ticks.
		if (self.method_24828() || self.field_6012 % 2 != 0) return;
		class_3218 world = caster.serverWorld();
		// remolino: chorro de agua cada 10 ticks y partículas bajo los pies
		if (self.field_6012 % 10 == 0) WaterJetEntity.once(world, JjkEntities.WATER_JET, self, WaterJetEntity.WHIRL, self.method_19538().method_1031(0, -0.25, 0), 1.1, 0, 14);
		FxBatch.spawn(world, JjkParticles.ember(TidesConfig.WATER_COLOR, 0.8f), self.method_23317(), self.method_23318() - 0.3, self.method_23321(), 1, 0.3, 0.1, 0.3, 0);
	}

	/**
	 * Intentionally empty: this ability acts only through onToggle and tickActive.
	 */
	@Override public void execute(JjkCaster caster, PowerContext ctx) { }
}

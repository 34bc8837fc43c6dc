package com.garsadex.jjk.ritual.impl.tides;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Enjambre de la Muerte: un puñado de shikigami en forma de pez aparecen y muerden
 *  insistentemente a quien estés mirando. Si la persona huye demasiado lejos o se
 *  esconde (sin línea de visión), los shikigami dejan de morder. */
public class DeathSwarmAbility extends TechniqueAbility {
	public DeathSwarmAbility() { super("Enjambre de la Muerte", TidesConfig.SWARM_COST, TidesConfig.SWARM_GRADE, TidesConfig.SWARM_MASTERY, TidesConfig.SWARM_COOLDOWN); }

	@Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

	public static float damage(PowerContext c) { return TidesConfig.scaled(TidesConfig.SWARM_DAMAGE, c.output(), c.effort()); }

	@Override public String getDescription() { return "Peces shikigami aparecen de la nada sobre quien miras (hasta " + (int) TidesConfig.SWARM_RANGE
			+ " bloques) y le muerden " + TidesConfig.SWARM_BITES + " veces (también a quien esté pegado a él). Si se aleja o se esconde, dejan de morder."; }

	@Override public List<ScalingValue> getScalingValues() { return List.of(
			ScalingValue.of("Daño por mordisco", "", DeathSwarmAbility::damage),
			ScalingValue.of("Mordiscos", "", c -> TidesConfig.SWARM_BITES)); }

	@Override public void execute(JjkCaster caster, PowerContext ctx) {
		class_3218 world = caster.serverWorld();
		// The target is chosen once at cast and never changes; a later look does not redirect the
		// swarm.
		class_1309 target = TechniqueCombat.lookTarget(caster, TidesConfig.SWARM_RANGE, 25);
		float damage = damage(ctx);
		DeathSwarmAbility ability = this; class_1309 self = caster.entity();
		// punto fijo en el suelo si no hay objetivo
		class_243 fixed = TechniqueFx.ground(world, caster.aimPoint(TidesConfig.SWARM_RANGE)).method_1031(0, 0.8, 0);

		// Bite radius and damage are fixed here at cast, so later scaling changes do not affect
		// bites already queued.
		double radius = TidesConfig.SWARM_BITE_RADIUS * JjkScalingEngine.area(caster);
		// mordiscos cada 10 ticks; si el objetivo muere, se aleja o se esconde, el enjambre se va
		JjkScheduler.repeat(world, 2, 10, TidesConfig.SWARM_BITES, i -> {
			if (!self.method_5805()) return false;
			class_243 at;
			if (target != null) {
				// Leash check on squared distance: range² × 2.25 = (1.5 × range)². For example,
				// range 20 gives 900, so the target escapes beyond 30 blocks.
				if (!target.method_5805() || target.method_5858(self) > TidesConfig.SWARM_RANGE * TidesConfig.SWARM_RANGE * 2.25
						|| !self.method_6057(target)) return false; // escapó o se escondió: se va
				at = target.method_5829().method_1005();
			} else at = fixed;

			TechniqueCombat.hitArea(caster, ability, at, radius, damage, null, null);
			TidesTechnique.bite(world, at);
			world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_14880, class_3419.field_15248, 0.5f, 1.6f);
			return true;
		});
		world.method_8396(null, caster.entity().method_24515(), class_3417.field_14887, class_3419.field_15248, 1f, 0.8f);
	}

	/**
	 * Stay four blocks inside the reach so an AI caster's aim still finds the target.
	 */
	@Override public double getAiRange() { return TidesConfig.SWARM_RANGE - 4; }
}

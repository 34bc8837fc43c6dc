/*
 * Single-target attack that needs a looked-at living target within SHARK_RANGE. The use check and
 * execute each run the same lookTarget query. Cast-time effects and an optional 3x3 temporary pool
 * appear at once, and 6 ticks later the bite lands: damage, then slowness and a horizontal drag
 * toward the caster for targets not shielded. Damage is fixed at cast time, including the wet
 * multiplier, so leaving the water during the delay does not lower it.
 */
package com.garsadex.jjk.ritual.impl.tides;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.fx.WaterJetEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Tiburón Shikigami: un tiburón enorme brota del suelo bajo quien estés mirando,
 *  lo muerde y lo arrastra contigo. En el agua o bajo la lluvia, el bocado es más fuerte. */
public class SharkAbility extends TechniqueAbility {
	public SharkAbility() { super("Tiburón Shikigami", TidesConfig.SHARK_COST, TidesConfig.SHARK_GRADE, TidesConfig.SHARK_MASTERY, TidesConfig.SHARK_COOLDOWN); }

	@Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

	@Override public String castPose() { return "shark_point"; }

	public static float damage(PowerContext c) { return TidesConfig.scaled(TidesConfig.SHARK_DAMAGE, c.output(), c.effort()); }

	@Override public String getDescription() { return "Un tiburón shikigami enorme brota del suelo bajo quien miras (hasta " + (int) TidesConfig.SHARK_RANGE
			+ " bloques): le muerde, lo ralentiza y lo arrastra hacia ti. Muerde más fuerte si estaba en el agua o bajo la lluvia."; }

	@Override public List<ScalingValue> getScalingValues() { return List.of(
			ScalingValue.of("Daño", "", SharkAbility::damage),
			ScalingValue.of("Daño en el agua", "", c -> damage(c) * TidesConfig.SHARK_WATER_MULT)); }

	@Override public String getUseBlockReason(JjkCaster caster) {
		// A null reason allows use. The range and the 20 argument match execute, which still
		// checks for null because the look target may change between the check and the cast.
		return TechniqueCombat.lookTarget(caster, TidesConfig.SHARK_RANGE, 20) == null ? "§7No miras a nadie." : null;
	}

	@Override public void execute(JjkCaster caster, PowerContext ctx) {
		class_1309 target = TechniqueCombat.lookTarget(caster, TidesConfig.SHARK_RANGE, 20);
		if (target == null) return;
		class_3218 world = caster.serverWorld();
		class_1309 self = caster.entity();

		// Wetness is sampled at cast time; with SHARK_WATER_MULT of 1.5, for example, a base of 10
		// bites for 15.
		boolean wet = target.method_5721();
		float damage = damage(ctx) * (wet ? TidesConfig.SHARK_WATER_MULT : 1f);
		SharkAbility ability = this;

		// Captured once, so the whirl and particles appear where the target stood at cast time,
		// even if it moves.
		class_243 at = target.method_19538();
		// remolino que lo sube, y el tiburón emerge
		WaterJetEntity.once(world, JjkEntities.WATER_JET, self, WaterJetEntity.WHIRL, at, 2.6, 0, 16);
		FxBatch.spawn(world, JjkParticles.spark(0xDFF4FF, 0.8f), at.field_1352, at.field_1351 + 0.1, at.field_1350, 40, 1.2, 0.1, 1.2, 0.1);
		FxBatch.spawn(world, JjkParticles.ember(0xBFE8FF, 0.8f), at.field_1352, at.field_1351, at.field_1350, 20, 0.8, 0.2, 0.8, 0.1);
		world.method_8396(null, target.method_24515(), class_3417.field_14876, class_3419.field_15248, 1.5f, 0.5f);
		// charco de 3x3 a los pies del blanco durante 3 s
		if (TerrainDamage.allowed(caster)) {
			List<class_2338> pool = new ArrayList<>();
			class_2338 feet = target.method_24515();
			// Nine positions at the target's foot level, kept for 60 ticks (3 s), and only when
			// terrain damage is allowed.
			for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) pool.add(feet.method_10069(dx, 0, dz));
			TidesTechnique.temporary(caster, pool, 60);
		}

		JjkScheduler.later(world, 6, () -> {
			// If the target has died during the 6-tick delay, nothing more happens.
			if (!target.method_5805()) return;
			TidesTechnique.shark(world, target.method_19538().method_1031(0, 0.5, 0), 4f);
			world.method_8396(null, target.method_24515(), class_3417.field_15240, class_3419.field_15248, 1.5f, 0.6f);
			// If the hit does not land, the slow, drag and bite visuals are all skipped.
			if (!TechniqueCombat.hit(caster, ability, target, damage)) return;
			// Shielded targets still take the damage but are neither slowed nor dragged.
			if (!LimitlessTechnique.shields(target, self)) {
				target.method_6092(new class_1293(class_1294.field_5909, 40, 2, false, true, true));
				// arrastre hacia ti
				class_243 pull = self.method_19538().method_1020(target.method_19538()).method_18805(1, 0, 1);
				// Guards against normalising a zero vector when the target is right on the caster;
				// the vertical lift is fixed at 0.25.
				if (pull.method_1027() > 0.0001) {
					pull = pull.method_1029().method_1021(TidesConfig.SHARK_DRAG);
					target.method_18800(pull.field_1352, 0.25, pull.field_1350);
					target.field_6037 = true;
				}
				TidesTechnique.bite(world, target.method_5829().method_1005());
			}
		});
	}

	/**
	 * Keeps AI casters 4 blocks inside the targeting range, so the look target is still in reach.
	 */
	@Override public double getAiRange() { return TidesConfig.SHARK_RANGE - 4; }
}

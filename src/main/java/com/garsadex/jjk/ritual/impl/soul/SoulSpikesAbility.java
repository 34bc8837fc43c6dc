/*
 * Fires a frontal soul blast from the caster's body centre. Every entity in a 180° cone, whose
 * radius is SPIKES_RADIUS times the area multiplier, gets a soulHit, which damages it and may
 * transfigure it. Each target that was hurt and is not shielded by Limitless is pushed away. The
 * rest is visual and audio: flesh-spike models, a water sphere, a ring, embers and a sound.
 */
package com.garsadex.jjk.ritual.impl.soul;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.JjkShapeshifter;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * PÚAS DEL ALMA: golpe de alma en un cono de 180° hacia donde miras, con
 * empuje; lo que queda casi sin vida se transfigura. La escala de área
 * (JjkScalingEngine.area) multiplica el alcance.
 */
public class SoulSpikesAbility extends TechniqueAbility {

	public SoulSpikesAbility() {
		super("Púas del Alma", SoulConfig.SPIKES_COST, SoulConfig.SPIKES_GRADE,
			SoulConfig.SPIKES_MASTERY, SoulConfig.SPIKES_COOLDOWN);
	}

	@Override
	public ActivationType getActivationType() { return ActivationType.INSTANT; }

	/**
	 * Base SPIKES_DAMAGE scaled by output and effort, shared by execute and the scaling display.
	 */
	public static float damage(PowerContext c) {
		return SoulConfig.scaled(SoulConfig.SPIKES_DAMAGE, c.output(), c.effort());
	}

	@Override
	public String getDescription() {
		return "Tu cuerpo estalla en púas: golpe de alma a todo lo que esté a "
			+ (int) SoulConfig.SPIKES_RADIUS + " bloques, y lo empuja; transfigura a lo que"
			+ " quede casi sin vida.";
	}

	@Override
	public java.util.List<com.garsadex.jjk.ritual.base.scaling.ScalingValue> getScalingValues() {
		return java.util.List.of(
			com.garsadex.jjk.ritual.base.scaling.ScalingValue.of("Daño", "", SoulSpikesAbility::damage));
	}

	@Override
	public void execute(JjkCaster caster, PowerContext ctx) {
		class_3218 world = caster.serverWorld();
		class_1309 self = caster.entity();
		// Bounding-box centre, used as cone origin, push centre and effect origin.
		var c = self.method_5829().method_1005();
		float damage = damage(ctx);
		// AoE FRONTAL: las púas golpean hacia donde miras (180° al frente).
		for (class_1309 e : TechniqueFx.inCone(caster, c, caster.aimDirection(),
				SoulConfig.SPIKES_RADIUS * JjkScalingEngine.area(caster), 180))
			if (SoulTechnique.soulHit(caster, this, e, damage)
				&& !com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique.shields(e, self))
				com.garsadex.jjk.ritual.base.TechniqueCombat.pushAway(e, c, 0.8, 0.25);
		// The shapeshifter pose is set whether or not anything was hit.
		JjkShapeshifter.set(self, "spikes", 20);
		// Same value as the cone radius, reused to size the visual effects.
		double reach = SoulConfig.SPIKES_RADIUS * JjkScalingEngine.area(caster);
		// 14 púas de carne que brotan del centro del cuerpo en direcciones al
		// azar; ninguna si el cuerpo es un JjkShapeshifter.
		float scale = (float) Math.min(2.6, 0.6 + reach * 0.35);
		// Spike size is min(2.6, 0.6 + reach × 0.35). A reach of 4 gives 2.0, and a reach of 6
		// would give 2.7, which is capped at 2.6. Each spike then varies between 0.75 and 1.15 of
		// that size.
		for (int i = 0; i < (self instanceof com.garsadex.jjk.entity.JjkShapeshifter ? 0 : 14); i++) {
			// Random Gaussian direction with its vertical part damped to 0.6, then normalised to
			// unit length.
			var d = new class_243(world.field_9229.method_43059(),
				world.field_9229.method_43059() * 0.6, world.field_9229.method_43059()).method_1029();
			// Yaw and pitch follow the game's convention, where facing (x, y, z) means yaw =
			// atan2(-x, z) and pitch = -asin(y).
			float yaw = (float) Math.toDegrees(Math.atan2(-d.field_1352, d.field_1350));
			float pitch = (float) -Math.toDegrees(Math.asin(d.field_1351));
			// Starts 0.35 blocks out along its direction, with a random roll of 0–360°.
			var pose = new com.garsadex.jjk.util.ModelFx.Pose(d.method_1021(0.35), yaw, pitch,
				world.field_9229.method_43057() * 360f, scale * (0.75f + world.field_9229.method_43057() * 0.4f));
			com.garsadex.jjk.util.ModelFx.pop(world, c, com.garsadex.jjk.item.JjkItems.FX_FLESH_SPIKE,
				pose, 2, 14, false);
		}
		// chorro desde el centro del cuerpo + anillo que se dispara.
		com.garsadex.jjk.entity.fx.WaterJetEntity.once(world,
			com.garsadex.jjk.entity.JjkEntities.WATER_JET, self, com.garsadex.jjk.entity.fx.WaterJetEntity.SPHERE, c,
			Math.max(0.8, self.method_17681() * 0.9), 0, 8, true);
		// Ring drawn at 90% of the reach.
		com.garsadex.jjk.entity.projectile.TechniqueBeamEntity.spawnRing(world, c,
			reach * 0.9, 0x140B1C, 8);
		com.garsadex.jjk.util.FxBatch.spawn(world,
			com.garsadex.jjk.particle.JjkParticles.ember(0x8FB3C8, 1.1f), c.field_1352, c.field_1351, c.field_1350, 20, 1, 0.8, 1, 0.05);
		world.method_8396(null, self.method_24515(), class_3417.field_14840,
			class_3419.field_15248, 1.5f, 0.6f);
	}

	/**
	 * The AI uses the unscaled radius, ignoring the area multiplier.
	 */
	@Override
	public double getAiRange() { return SoulConfig.SPIKES_RADIUS; }
}

package com.garsadex.jjk.ritual.impl.soul;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3417;

/**
 * Repulsión Corporal — funde humanos transfigurados guardados y dispara una ola de
 * carne que REPTA POR EL SUELO como un taladro: da daño, empuja y va rompiendo el terreno a
 * su paso hasta agotar su alcance. Cuantas más almas, más larga, ancha
 * y fuerte la ola. El vector es la mirada aplanada al plano horizontal.
 */
public class BodyRepelAbility extends TechniqueAbility {

	@Override public String castPose() { return "repel_push"; }

	public BodyRepelAbility() {
		super("Repulsión Corporal", SoulConfig.REPEL_COST, SoulConfig.REPEL_GRADE,
				SoulConfig.REPEL_MASTERY, SoulConfig.REPEL_COOLDOWN);
	}

	@Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

	/** Da\u00f1o por contacto con la ola seg\u00fan las almas fundidas. */
	public static float damage(PowerContext c, int souls) {
		// Example: with REPEL_PER_SOUL at 0.25 and 4 souls the scaled damage is multiplied by 2.0.
		return SoulConfig.scaled(SoulConfig.REPEL_DAMAGE, c.output(), c.effort())
				* (1F + SoulConfig.REPEL_PER_SOUL * souls);
	}

	@Override public String getDescription() {
		return "Fundes hasta " + SoulConfig.REPEL_MAX_SOULS + " humanos transfigurados guardados "
				+ "y el rechazo sale como una ola de carne que avanza por el suelo: da\u00f1a, "
				+ "empuja y arranca el terreno. Cuantas m\u00e1s almas, m\u00e1s larga, ancha y da\u00f1ina.";
	}

	// "1 alma" = versi\u00f3n m\u00ednima, "todas" = versi\u00f3n m\u00e1xima.
	@Override public List<ScalingValue> getScalingValues() {
		return List.of(
				ScalingValue.of("Da\u00f1o (1 alma)", "", c -> damage(c, 1)),
				ScalingValue.of("Da\u00f1o (todas)", "", c -> damage(c, SoulConfig.REPEL_MAX_SOULS)));
	}

	@Override public String getUseBlockReason(JjkCaster caster) {
		// Blocked at zero stored, so execute spends at least one soul.
		return SoulTechnique.stored(caster) <= 0
				? "§7No llevas humanos transfigurados guardados." : null;
	}

	@Override public void execute(JjkCaster caster, PowerContext ctx) {
		class_3218 world = caster.serverWorld();
		class_1309 self = caster.entity();
		// Spends at most REPEL_MAX_SOULS and keeps any surplus. The souls are removed before the
		// wave, even if it hits nothing.
		int souls = Math.min(SoulConfig.REPEL_MAX_SOULS, SoulTechnique.stored(caster));
		SoulTechnique.addStored(caster, -souls);

		// Alcance y anchura crecen con las almas fundidas y con el área.
		double area = com.garsadex.jjk.config.JjkScalingEngine.area(ctx);
		double range = (SoulConfig.REPEL_RANGE + SoulConfig.REPEL_RANGE_PER_SOUL * souls) * area;
		double width = (SoulConfig.REPEL_WIDTH + SoulConfig.REPEL_WIDTH_PER_SOUL * souls) * area;
		float damage = damage(ctx, souls);

		net.minecraft.class_243 dir = caster.aimDirection().method_18805(1, 0, 1);
		// When aiming straight up or down the flattened aim is unusable, so the body yaw gives the
		// direction instead.
		dir = dir.method_1027() < 1.0e-4 ? net.minecraft.class_243.method_1030(0f, self.method_36454()) : dir.method_1029();

		// The wave starts one block ahead of the caster's feet.
		net.minecraft.class_243 start = self.method_19538().method_1019(dir);

		// Shared by every step, so an entity inside several steps' boxes is damaged only once.
		java.util.Set<java.util.UUID> hit = new java.util.HashSet<>();
		var ability = this;
		boolean terrain = TerrainDamage.allowed(caster);
		// Array so the repeating lambda can update the running block count.
		int[] broken = {0};
		net.minecraft.class_243 dirF = dir;
		net.minecraft.class_2388 flesh = new net.minecraft.class_2388(
				net.minecraft.class_2398.field_11217, net.minecraft.class_2246.field_10444.method_9564());
		com.garsadex.jjk.entity.JjkShapeshifter.set(self, "repel", 20);
		world.method_8396(null, self.method_24515(), class_3417.field_38075,
				net.minecraft.class_3419.field_15248, 1.2f, 1.4f);

		// Un paso por bloque de alcance; cada paso lleva su propio chorro y su zona de contacto.
		int steps = (int) Math.ceil(range);
		JjkScheduler.repeat(world, 2, 1, steps, t -> {
			net.minecraft.class_243 at = TechniqueFx.ground(world, start.method_1019(dirF.method_1021(t))
					.method_1031(0, 2.0, 0));
			// Yaw in degrees from atan2(-x, z), the convention where 0 faces +Z.
			float yawDeg = (float) Math.toDegrees(Math.atan2(-dirF.field_1352, dirF.field_1350));
			com.garsadex.jjk.entity.fx.WaterJetEntity.keep(world, com.garsadex.jjk.entity.JjkEntities.WATER_JET, self,
					com.garsadex.jjk.entity.fx.WaterJetEntity.CREST, at.method_1031(0, 0.55, 0), yawDeg, width * 2.0, 0.5 + width * 0.22);
			com.garsadex.jjk.entity.fx.WaterJetEntity.markFlesh(self, com.garsadex.jjk.entity.fx.WaterJetEntity.CREST);
			com.garsadex.jjk.util.FxBatch.spawn(world, flesh, at.field_1352, at.field_1351 + 0.6, at.field_1350,
					(int)(4 * width), width * 0.4, 0.5, width * 0.4, 0.2);

			// cada entidad recibe daño una sola vez; el empuje solo si no la protege el Infinito
			for (class_1309 e : world.method_8390(class_1309.class,
					new net.minecraft.class_238(at, at).method_1009(width, 2.0, width),
					e -> TechniqueCombat.isValidTarget(self, e) && hit.add(e.method_5667()))) {
				if (SoulTechnique.soulHit(caster, ability, e, damage)) {
					// Pushed away from a point one block behind the step, so the push runs along
					// the wave.
					if (!com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique.shields(e, self))
						TechniqueCombat.pushAway(e, at.method_1020(dirF), 1.0, 0.5);
				}
			}

			// rompe el terreno a su paso hasta el límite de bloques
			if (terrain && broken[0] < SoulConfig.REPEL_MAX_BLOCKS)
				broken[0] += TerrainDamage.breakSphere(caster, at.method_1031(0, 0.2, 0), width,
						SoulConfig.REPEL_HARDNESS, 0.85f, 0.05f, SoulConfig.REPEL_MAX_BLOCKS - broken[0],
						p -> p.method_10264() >= net.minecraft.class_2338.method_49638(at).method_10264() - 1);
			// Sound only on every third step.
			if (t % 3 == 0) world.method_43128(null, at.field_1352, at.field_1351, at.field_1350,
					net.minecraft.class_3417.field_37329, net.minecraft.class_3419.field_15248, 1.2f, 0.6f);
			return true;
		});
	}

	/**
	 * Uses the base range without the per-soul or area growth, so it is the wave's shortest reach.
	 */
	@Override public double getAiRange() { return SoulConfig.REPEL_RANGE; }
}

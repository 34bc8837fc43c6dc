/*
 * Spends the caster's stored transfigured humans to drop one giant ally at the ground point about
 * ten blocks along the aim. The soul count, capped at ISOMER_MAX_SOULS, sets the giant's scale and
 * health, and the giant is tracked under KEY so each cast dismisses the previous one. After the
 * spawn, delayed tasks draw one soul thread per tick toward the drop point and, at tick 12,
 * resolve the impact. The impact is an area hit, a crater, a water sphere, two floor waves, a
 * sound and a screen shake. Use is refused while fewer than ISOMER_MIN_SOULS are stored.
 */
package com.garsadex.jjk.ritual.impl.soul;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.JjkShapeshifter;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.entity.shikigami.TransfiguredHumanEntity;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.TechniqueFlash;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Técnica máxima de Mahito: fundes los humanos transfigurados que hayas
 * guardado en un gigante, el Isómero. Con MÁS almas nace MÁS GRANDE y más
 * resistente. No eres tú: es un GIGANTE que cae donde apuntas, abriendo un
 * cráter, y pelea por ti un tiempo. Te deja en Burnout.
 */
public class SoulIsomerAbility extends MaxTechniqueAbility {

	/**
	 * Shared by SummonTracker.dismiss, SummonTracker.track and setSummoner, so the summon slot and
	 * the giant's summoner tag stay in step.
	 */
	public static final String KEY = "soul_isomer";

	@Override
	public String castPose() { return "isomer_fuse"; }

	public SoulIsomerAbility() {
		super("Isómero del Alma Polimórfica",
			SoulConfig.ISOMER_COST, SoulConfig.ISOMER_GRADE,
			SoulConfig.ISOMER_MASTERY, SoulConfig.ISOMER_COOLDOWN);
	}

	@Override
	public ActivationType getActivationType() { return ActivationType.INSTANT; }

	@Override
	public String getIncantation() { return "Multiplicidad de Almas: Isómero del Alma Polimórfica"; }

	/**
	 * Base ISOMER_DAMAGE scaled by the context's output and effort. The same value feeds setup,
	 * setStats, the landing slam and the simulated hit.
	 */
	public static float damage(PowerContext c) {
		return SoulConfig.scaled(SoulConfig.ISOMER_DAMAGE, c.output(), c.effort());
	}

	@Override
	public String getDescription() {
		return "Técnica Máxima. Fundes hasta " + SoulConfig.ISOMER_MAX_SOULS
			+ " humanos transfigurados guardados (mínimo " + SoulConfig.ISOMER_MIN_SOULS + ") en un gigante que cae donde apuntas"
			+ " abriendo un cráter y pelea por ti " + (SoulConfig.ISOMER_LIFE_TICKS / 20) + " s; al morir revienta."
			+ " Más almas: más grande y resistente. Te deja en Burnout.";
	}

	@Override
	public java.util.List<com.garsadex.jjk.ritual.base.scaling.ScalingValue> getScalingValues() {
		return java.util.List.of(
			com.garsadex.jjk.ritual.base.scaling.ScalingValue.of("Golpe del gigante", "", SoulIsomerAbility::damage),
			com.garsadex.jjk.ritual.base.scaling.ScalingValue.of("Vida por alma", "", c -> SoulConfig.ISOMER_HEALTH_PER_SOUL));
	}

	@Override
	public String getUseBlockReason(JjkCaster caster) {
		// stored() writes STORE_START the first time it is read, so this check also creates the
		// counter.
		if (SoulTechnique.stored(caster) < SoulConfig.ISOMER_MIN_SOULS)
			return "§7Necesitas al menos " + SoulConfig.ISOMER_MIN_SOULS
				+ " humanos transfigurados guardados.";
		return super.getUseBlockReason(caster);
	}

	@Override
	protected void unleash(JjkCaster caster, PowerContext ctx) {
		class_3218 world = caster.serverWorld();
		class_1309 self = caster.entity();
		// Spends at most the cap. With a cap of 8 and 11 stored, 8 are fused and addStored leaves
		// 3.
		int souls = Math.min(SoulConfig.ISOMER_MAX_SOULS, SoulTechnique.stored(caster));
		// unleash does not recheck ISOMER_MIN_SOULS, only that at least one soul is available.
		if (souls <= 0) return;
		SoulTechnique.addStored(caster, -souls);
		// Removes any earlier isomer before the new one takes the same key.
		SummonTracker.dismiss(caster, KEY);

		class_243 at = TechniqueFx.ground(world, caster.aimPoint(10));
		TransfiguredHumanEntity giant = JjkEntities.TRANSFIGURED_HUMAN.method_5883(world);
		if (giant == null) return;
		// Placed 5 blocks above the ground point, facing the caster's yaw with pitch 0, so it
		// falls onto the spot.
		giant.method_5808(at.field_1352, at.field_1351 + 5, at.field_1350, self.method_36454(), 0);
		((ShikigamiEntity) giant).setSummoner(self.method_5667(), KEY, getName());
		giant.setup(SoulConfig.ISOMER_LIFE_TICKS, damage(ctx), SoulConfig.ISOMER_CRATER);
		// tamaño: base más un extra por cada alma fundida
		giant.makeIsomer(souls, SoulConfig.ISOMER_SCALE + SoulConfig.ISOMER_SCALE_PER_SOUL * souls);
		// Stats are set only after the entity is added to the world and tracked.
		world.method_8649(giant);
		SummonTracker.track(caster, KEY, giant);
		// Health grows linearly with souls: at 20 per soul, 6 souls give 120.
		ShikigamiLogic.setStats(giant, SoulConfig.ISOMER_HEALTH_PER_SOUL * souls, damage(ctx));
		JjkShapeshifter.set(self, "release", 20);
		TechniqueFlash.burst(world, self.method_19538(), 32, 0.45f, SoulConfig.SOUL_COLOR, self, "「多重魂」", getName());

		// MATERIALIZACIÓN: las almas se unen — hilos de alma desde tu cuerpo
		// hasta el punto donde cae el gigante (como mucho 10, uno por tick).
		class_243 meet = at.method_1031(0, 5, 0);
		// Thread i is scheduled at tick i+1. Ten souls therefore finish at tick 10, before the
		// tick-12 landing.
		for (int i = 0; i < Math.min(souls, 10); i++) {
			// Random start around the caster: Gaussian horizontal spread of 1.2 and a height
			// between 1 and 2.5 above the feet.
			class_243 from = self.method_19538().method_1031(
				world.field_9229.method_43059() * 1.2,
				1.0 + world.field_9229.method_43058() * 1.5,
				world.field_9229.method_43059() * 1.2);
			// Copy of the loop index so the delay value is effectively final.
			final int delay = i;
			com.garsadex.jjk.util.JjkScheduler.later(world, 1 + delay,
				() -> TechniqueBeamEntity.spawnThread(world, from, meet, SoulConfig.SOUL_COLOR, 10));
		}
		world.method_8396(null, self.method_24515(), class_3417.field_38067,
			class_3419.field_15248, 1.5f, 1.2f);

		// CAÍDA: a los 12 ticks, el golpe en área, el cráter y las ondas del suelo.
		float slam = damage(ctx);
		// Passed to hitArea so the slam is credited to this ability.
		SoulIsomerAbility ability = this;
		com.garsadex.jjk.util.JjkScheduler.later(world, 12, () -> {
			// Falls back to the original drop point if the giant is no longer alive when the
			// landing runs.
			class_243 c = giant.method_5805() ? giant.method_19538() : at;
			// Radius one block past the crater, and the filter keeps the giant itself from being
			// hit.
			com.garsadex.jjk.ritual.base.TechniqueCombat.hitArea(caster, ability,
				c.method_1031(0, 1, 0), SoulConfig.ISOMER_CRATER + 1, slam, t -> t != giant, null);
			// EL CRÁTER: solo se rompen los bloques a la altura del suelo o por debajo.
			com.garsadex.jjk.world.TerrainDamage.breakSphere(caster, c,
				SoulConfig.ISOMER_CRATER, 4.0f, 0.8f, 0.05f, 120,
				p -> p.method_10264() < (int) Math.floor(c.field_1351) + 1);
			// Water sphere centred half a block above the impact, sized to 70% of the crater
			// radius.
			com.garsadex.jjk.entity.fx.WaterJetEntity.once(world,
				com.garsadex.jjk.entity.JjkEntities.WATER_JET, self, com.garsadex.jjk.entity.fx.WaterJetEntity.SPHERE,
				c.method_1031(0, 0.5, 0), SoulConfig.ISOMER_CRATER * 0.7, 0, 10, true);
			// dos ondas en el suelo alrededor del impacto
			com.garsadex.jjk.entity.projectile.TechniqueBeamEntity.spawnFloorWave(
				world, c, SoulConfig.ISOMER_CRATER + 3, SoulConfig.SOUL_COLOR, 12);
			// A second, smaller and darker wave inside the first one.
			com.garsadex.jjk.entity.projectile.TechniqueBeamEntity.spawnFloorWave(
				world, c, SoulConfig.ISOMER_CRATER + 2, 0x140B1C, 10);
			world.method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_15152.comp_349(),
				class_3419.field_15248, 1.5f, 0.6f);
			// Shake centred on the impact point.
			com.garsadex.jjk.util.JjkShake.at(world, c, 20, 0.5f);
		});
	}

	/**
	 * Range the AI uses for this ability, larger than the 10-block aim distance.
	 */
	@Override
	public double getAiRange() { return 14; }

	@Override
	public java.util.List<SimSummonHit> simSummonHits(PowerContext ctx) {
		// Simulation counts a single melee hit at the scaled damage.
		return java.util.List.of(SimSummonHit.melee("Golpe (isómero)", damage(ctx), 1));
	}
}

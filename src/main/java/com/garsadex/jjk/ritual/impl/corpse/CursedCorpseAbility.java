/*
 * Deploys the caster's puppets as a toggled summon and charges CE upkeep while they are out.
 * Turning it on spawns puppets from the cores the caster carries, up to a mastery-based capacity.
 * With no non-mega cores it spawns one or two Yaga dolls instead. Every 20 ticks `tickActive` ends
 * the toggle once no non-mega puppet lives, or charges a nearby CE tank. `getUpkeepPerSecond`
 * reports 0 when that tank can pay.
 */
package com.garsadex.jjk.ritual.impl.corpse;

import com.garsadex.jjk.block.CeTankBlock;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;

/** Deploys the caster's puppets as a toggled summon, paying CE upkeep while they are out. */
public class CursedCorpseAbility extends TechniqueAbility {

	public CursedCorpseAbility() {
		super("Cadáver Maldito", CorpseConfig.CORPSE_COST, CorpseConfig.CORPSE_GRADE,
				CorpseConfig.CORPSE_MASTERY, CorpseConfig.CORPSE_COOLDOWN);
	}

	@Override
	public ActivationType getActivationType() {
		return ActivationType.TOGGLE;
	}

	/** Maximum simultaneous puppets, growing with mastery. */
	public static int capacity(int masteryRank) {
		// One puppet plus one per 3 mastery ranks, capped at 5. Rank 7 gives 1 + 7 / 3 = 3, and
		// rank 15 gives 6, capped to 5. `Math.max` keeps a zero step from dividing by zero.
		return Math.min(CorpseConfig.PUPPET_CAPACITY_MAX,
				CorpseConfig.PUPPET_CAPACITY_BASE
						+ masteryRank / Math.max(1, CorpseConfig.PUPPET_CAPACITY_MASTERY_STEP));
	}

	@Override
	public String getDescription() {
		return "Despliegas tus títeres: los que tengas de núcleo en el inventario (fabrícalos en la Mesa del Titiritero) hasta tu capacidad, o un muñeco de Yaga si no llevas ninguno (dos desde la Maestría "
				+ CorpseConfig.CORPSE_SECOND_MASTERY + "). Gasta CE por segundo según los que tengas fuera; un Tanque de CE a "
				+ (int) CorpseConfig.TANK_RADIUS + " bloques lo paga.";
	}

	@Override
	public List<TechniqueAbility.SimSummonHit> simSummonHits(PowerContext ctx) {
		return List.of(TechniqueAbility.SimSummonHit.melee(
				"Golpe (muñeco)", figure("Daño por golpe (muñeco)", ctx), capacity(ctx.masteryRank())));
	}

	@Override
	public List<ScalingValue> getScalingValues() {
		return List.of(
				ScalingValue.of("Daño por golpe (muñeco)", "",
						c -> CorpseTechnique.damage(c.output(), c.effort())),
				ScalingValue.of("Vida (muñeco)", "",
						c -> CorpseTechnique.health(c.masteryRank())),
				ScalingValue.of("Capacidad", "", c -> capacity(c.masteryRank())),
				ScalingValue.of("Mantenimiento base", " CE/s", c -> CorpseConfig.CORPSE_UPKEEP));
	}

	/** CONTROL reduces the upkeep, by at most half. */
	private static float reduction(JjkCaster caster) {
		// Each CONTROL point cuts 0.5%. For example, CONTROL 60 gives 1 − 0.3 = 0.7, and CONTROL
		// 100 or more stays at 0.5.
		return 1f - Math.min(0.5f, caster.data().stats().get(JjkStat.CONTROL) * 0.005f);
	}

	/** The CE/s the deployed bodies cost — the base upkeep when none are out. */
	public static float deployedUpkeep(JjkCaster caster) {
		// Mega Mechamaru is skipped, so its upkeep is never counted here.
		float sum = 0;
		for (PuppetType t : PuppetType.values()) {
			if (t == PuppetType.MEGA)
				continue;
			// Clients count the synced tracker entries; the server counts living entities.
			int n = caster.entity().method_37908().field_9236
					? SummonTracker.trackedCount(caster, t.key)
					: SummonTracker.alive(caster, t.key).size();
			sum += n * t.upkeep();
		}
		// With nothing out, the base upkeep of 3 CE/s is charged rather than zero.
		return sum <= 0 ? CorpseConfig.CORPSE_UPKEEP : sum;
	}

	@Override
	public boolean isSummon() {
		return true;
	}

	@Override
	public float getUpkeepPerSecond(JjkCaster caster) {
		float upkeep = deployedUpkeep(caster) * reduction(caster);
		// Only the server checks the tank. When a tank in range can cover the reduced upkeep, the
		// caster's own CE cost is 0, and `tickActive` drains the tank instead.
		if (!caster.entity().method_37908().field_9236
				&& CeTankBlock.canSupply(
						caster.serverWorld(), caster.entity().method_19538(), upkeep))
			return 0;
		return upkeep;
	}

	@Override
	public String getUseBlockReason(JjkCaster caster) {
		long left = SummonTracker.destroyedRemaining(caster, CorpseTechnique.KEY);
		// `allMatch` is also true for an empty map. So use is blocked only while the doll timer
		// runs and the caster carries no cores other than mega ones, meaning the Yaga fallback
		// would be the only option. Ticks are shown as seconds by dividing by 20.
		if (left > 0 && CorpseTechnique.cores(caster).keySet().stream().allMatch(t -> t == PuppetType.MEGA))
			return "§7Tu cadáver maldito está destruido §8(vuelve en " + left / 20 + " s)";
		return null;
	}

	/** Toggling off dismisses everything; toggling on summons your cores immediately. */
	@Override
	public void onToggle(JjkCaster caster, boolean on) {
		if (!on) {
			for (PuppetType t : PuppetType.values())
				if (t != PuppetType.MEGA)
					SummonTracker.dismiss(caster, t.key);
			return;
		}
		// `room` limits only the puppets spawned in this call, and `deployed` counts those spawns.
		int room = capacity(caster.masteryRank());
		Map<PuppetType, Integer> cores = CorpseTechnique.cores(caster);
		int deployed = 0;
		// Anomalous, then combat, then Yaga, so the rarer cores claim capacity first. For example,
		// with room 2, one anomalous core and some combat cores, one anomalous and one combat
		// spawn and the Yaga loop does not run.
		for (PuppetType t : List.of(PuppetType.ANOMALOUS, PuppetType.COMBAT, PuppetType.YAGA)) {
			int have = Math.min(cores.getOrDefault(t, 0), t.maxDeployed());
			if (have <= 0)
				continue;
			if (SummonTracker.destroyedRemaining(caster, t.key) > 0) {
				caster.feedback(class_2561.method_43470("§7" + t.displayName + " §8está destruido (vuelve en "
						+ SummonTracker.destroyedRemaining(caster, t.key) / 20 + " s)"));
				continue;
			}
			// Starting from the living count tops each type up to `have` without duplicating
			// puppets that are already out.
			for (int i = SummonTracker.alive(caster, t.key).size(); i < have && deployed < room; i++, deployed++)
				CorpseTechnique.spawn(caster, t, t.key, getName());
		}
		// The fallback runs only when nothing new spawned and the caster holds no non-mega cores.
		// It fills the `KEY` group to 1 doll, or to 2 from mastery 5.
		if (deployed == 0 && cores.keySet().stream().allMatch(t -> t == PuppetType.MEGA)) {
			int want = caster.masteryRank() >= CorpseConfig.CORPSE_SECOND_MASTERY ? 2 : 1;
			for (int i = SummonTracker.alive(caster, CorpseTechnique.KEY).size(); i < want; i++)
				CorpseTechnique.spawn(caster, CorpseTechnique.KEY, getName());
		}
	}

	@Override
	public void tickActive(JjkCaster caster) {
		// Runs once every 20 ticks, so both the liveness check and the tank drain happen once per
		// second.
		if (caster.entity().field_6012 % 20 != 0)
			return;
		boolean any = false;
		for (PuppetType t : PuppetType.values())
			if (t != PuppetType.MEGA && !SummonTracker.alive(caster, t.key).isEmpty())
				any = true;
		if (!any) {
			TechniqueRuntime.toggleOff(caster, this);
			return;
		}
		// Drains the same reduced amount that `getUpkeepPerSecond` zeroes out when a tank can
		// supply it.
		CeTankBlock.drain(caster.serverWorld(),
				caster.entity().method_19538(), deployedUpkeep(caster) * reduction(caster));
	}

	@Override
	public void execute(JjkCaster caster, PowerContext ctx) {
		// Toggle on: onToggle(true) summons the puppets.
	}

	@Override
	public double getAiRange() {
		return 24.0;
	}
}

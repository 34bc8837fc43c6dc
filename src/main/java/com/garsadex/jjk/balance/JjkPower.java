/*
 * Rates entities with a single power number and uses it to reshape incoming damage on the server.
 * power() rates players, ritual Mahoraga, summons, casters and curses. progress() and toughness()
 * map a rating onto a scaling curve, and defense() and oneHitMax() turn that into a mitigation
 * fraction and a per-hit cap. adjust() chains these steps: it scales mob melee, applies
 * difficulty, lets execute-sized hits through, reduces by defense, then clamps to a fraction of
 * maximum health. markBlackFlash() has to run in the same tick before adjust() for the raised
 * black flash cap to apply.
 */
package com.garsadex.jjk.balance;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.config.origin.PlayerOrigin;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.data.StatsPart;
import com.garsadex.jjk.cursed.innate.JjkHeavenly;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.curse.catastrophe.CatastropheEntity;
import com.garsadex.jjk.entity.shikigami.MahoragaEntity;
import com.garsadex.jjk.entity.shikigami.RikaEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiBeast;
import com.garsadex.jjk.entity.shikigami.ShikigamiEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.ritual.arts.impl.HeavenlyArtsRuntime;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.cursemanip.GetoAllies;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsConfig;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_8103;

public final class JjkPower {

	/**
	 * Attacker UUID of the pending black flash mark; it is static, so one mark is shared by every
	 * world, and it is cleared once consumed.
	 */
	private static UUID bfAttacker;

	private JjkPower() {
	}

	/**
	 * Cases are checked in order and anything unmatched rates 0, so a Heavenly Restriction player
	 * never reaches the caster average below.
	 */
	public static float power(class_1297 entity) {
		if (!(entity instanceof class_1309 e)) return 0F;
		if (e instanceof class_1657 p) {
			PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(p);
			if (data.getOrigin() == PlayerOrigin.HEAVENLY_RESTRICTION) {
				return JjkHeavenly.power(data, HeavenlyArtsRuntime.awakened(p));
			}
		}
		// Ritual Mahoraga: the larger of a flat ritual power and a fraction of its summoner's power.
		if (e instanceof MahoragaEntity m && m.beastState().ritual) {
			class_1309 summoner = ShikigamiLogic.ownerEntityOf(entity);
			boolean owned = summoner != null && summoner != entity;
			// The summoner != entity check stops a self-owned beast from recursing into its own
			// power. With illustrative values of ritual power 100 and fraction 0.5, a summoner at
			// 300 gives max(100, 150) = 150.
			float summonerPower = owned ? power(summoner) : 0F;
			return Math.max(
					TenShadowsConfig.MAHORAGA_RITUAL_POWER,
					summonerPower * TenShadowsConfig.MAHORAGA_RITUAL_POWER_FRACTION);
		}
		// Summons scale off their owner's power. Rika instead gets a base power plus
		// her own owner fraction.
		if (e instanceof ShikigamiEntity) {
			class_1309 summoner = ShikigamiLogic.ownerEntityOf(entity);
			boolean owned = summoner != null && summoner != entity;
			float op = owned ? power(summoner) : 0F;

			if (e instanceof RikaEntity) {
				return rikaPower(op);
			}
			// Unowned summons other than Rika rate 0, while an unowned Rika still gets her base
			// power because op is 0.
			return owned ? op * JjkConfig.Power.SUMMON_FRACTION : 0F;
		}

		JjkCaster caster = JjkCaster.of(e);
		if (caster != null) {
			StatsPart s = caster.data().stats();
			// Plain average of four stats: 40, 20, 20 and 0 give 20.
			return (s.get(JjkStat.OUTPUT)
					+ s.get(JjkStat.REINFORCEMENT)
					+ s.get(JjkStat.PHYSICAL)
					+ s.get(JjkStat.BARRIER)) / 4F;
		}

		if (e instanceof CurseEntity curse) {
			return curseGradePower(curse.getSpiritGrade());
		}

		// Anything else has no power rating.
		return 0F;
	}

	/**
	 * True only for Rika hitting a non-player with the config flag on, which opts her into melee
	 * scaling in adjust().
	 */
	public static boolean rikaPowerMelee(class_1297 attacker, class_1297 target) {
		return attacker instanceof RikaEntity
				&& JjkConfig.Power.RIKA_POWER_MELEE
				&& !(target instanceof class_1657);
	}

	public static float rikaMeleeScale(class_1297 target) {
		// Scaled from her base power alone, not her owner-boosted power, with an extra multiplier
		// against curses that are not bosses.
		float s = mobMeleeScale(JjkConfig.Power.RIKA_BASE_POWER);
		return (target instanceof CurseEntity && !(target instanceof JjkBoss))
				? s * JjkConfig.Power.RIKA_CURSE_DAMAGE_MULT : s;
	}

	public static float rikaPower(float ownerPower) {
		return JjkConfig.Power.RIKA_BASE_POWER + Math.max(0F, ownerPower) * JjkConfig.Power.RIKA_FRACTION;
	}

	public static float curseGradePower(int grade) {
		int[] table = JjkConfig.Power.CURSE_POWER;
		// Grades outside the table clamp to its ends: -1 reads index 0, and a grade past the end
		// reads the last entry.
		return table[Math.max(0, Math.min(table.length - 1, grade))];
	}

	public static float progress(float p) {
		// Negative power counts as 0 and is rounded to a whole number before going through the
		// diminishing curve.
		return JjkScalingEngine.getDiminishingProgress(Math.round(Math.max(0F, p)));
	}

	public static float toughness(float p) {
		float x = progress(p);
		// Progress beyond 1 grows only at the overcap rate; with a rate of 0.5, progress 1.5
		// becomes 1.25.
		if (x > 1F) x = 1F + (x - 1F) * JjkConfig.Power.TOUGH_OVERCAP_MULT;
		return (1F + JjkConfig.Power.TOUGH_A * x) * (1F + JjkConfig.Power.TOUGH_B * x);
	}

	public static float toughnessVs(float p) {
		// The bonus applies only while progress is below 1 and shrinks to nothing at 1.
		return toughness(p) * (1F + JjkConfig.Power.TOUGH_LOW_BONUS * Math.max(0F, 1F - progress(p)));
	}

	/**
	 * Grade 3 and above, not a catastrophe, and not flagged by GetoAllies.isAlly; defense() gives
	 * such curses no defense.
	 */
	public static boolean isWildLowCurse(class_1309 target) {
		return target instanceof CurseEntity c
				&& !(target instanceof CatastropheEntity)
				&& c.getSpiritGrade() >= 3
				&& !GetoAllies.isAlly(target);
	}

	public static float mobMeleeScale(float p) {
		return 1F + (toughness(p) - 1F) * JjkConfig.Power.MOB_MELEE_SCALE;
	}

	public static float capBase(boolean maxTechnique, boolean blackFlash) {
		return maxTechnique || blackFlash ? JjkConfig.Power.ONE_HIT_MAX_MAXTECH : JjkConfig.Power.ONE_HIT_MAX;
	}

	/**
	 * Starts at Long.MIN_VALUE so that no tick matches before the first mark.
	 */
	private static long bfTime = Long.MIN_VALUE;

	public static void markBlackFlash(class_1309 attacker) {
		bfAttacker = attacker.method_5667();
		bfTime = attacker.method_37908().method_8510();
	}

	/**
	 * Matches only the same attacker in the same world tick, and clears the mark so that one mark
	 * affects a single hit.
	 */
	private static boolean consumeBlackFlash(class_1309 attacker) {
		boolean bf = attacker.method_5667().equals(bfAttacker)
				&& attacker.method_37908().method_8510() == bfTime;
		if (bf) bfAttacker = null;
		return bf;
	}

	public static float defenseAt(float p, boolean sorcerer) {
		if (p <= 0F) return 0F;
		// Returns 1 - 1/toughness, so toughness 2 halves damage and toughness 4 removes three
		// quarters.
		return 1F - 1F / (sorcerer ? toughnessVs(p) : toughness(p));
	}

	public static float defense(class_1309 target) {
		if (isWildLowCurse(target)) return 0F;
		if (target instanceof RikaEntity) {
			// Rika's defense never drops below the defense of her base power, and it takes her
			// owner's defense when that is higher.
			float floor = defenseAt(JjkConfig.Power.RIKA_BASE_POWER, false);
			JjkCaster yuta = ShikigamiLogic.ownerOf(target);
			return (yuta != null && yuta.entity() != target)
					? Math.max(floor, defense(yuta.entity())) : floor;
		}
		// Ritual beasts use their own power instead of borrowing the owner's defense.
		boolean mahoragaRitual = target instanceof ShikigamiBeast b && b.beastState().ritual;
		if (target instanceof ShikigamiEntity && !mahoragaRitual) {
			class_1309 summoner = ShikigamiLogic.ownerEntityOf(target);
			// Other summons reuse their owner's defense by recursing into defense() with the
			// summoner.
			if (summoner != null && summoner != target) return defense(summoner);
		}
		if (target instanceof class_1657 p) {
			PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(p);
			// Heavenly Restriction players are rated by full power, and other players by their
			// reinforcement alone.
			float r = (data.getOrigin() == PlayerOrigin.HEAVENLY_RESTRICTION)
					? power(p) : data.getReinforcement();
			return defenseAt(r, true);
		}
		return defenseAt(power(target), JjkCaster.of(target) != null && !(target instanceof JjkBoss));
	}

	public static float oneHitMax(class_1309 target, MaxTechniqueAbility maxTechnique) {
		if (target instanceof JjkBoss boss) {
			return boss.bossHitCap(maxTechnique != null);
		}
		// A return of 0 means no cap, and adjust() then leaves the hit uncapped.
		if (!(target instanceof class_1657) && !(target instanceof RikaEntity)) {
			return 0F;
		}
		return maxTechnique != null
				? maxTechnique.hitCapFraction()
				: JjkConfig.Power.ONE_HIT_MAX;
	}

	public static float adjust(class_1309 target, class_1282 source, float amount) {
		if (!JjkConfig.Power.ENABLED || amount <= 0F) return amount;
		// Only the server side changes damage; calls on the client return the amount untouched.
		if (target.method_37908().field_9236) return amount;

		// Damage types in this tag pass through unchanged.
		if (source.method_48789(class_8103.field_42242)) return amount;

		class_1297 actualAttacker = source.method_5529();
		// Self-inflicted hits and non-living sources yield no attacker, so pa stays 0 and the
		// attacker-based steps below are skipped.
		class_1309 attacker = actualAttacker instanceof class_1309 l && l != target ? l : null;
		float pa = attacker == null ? 0F : power(attacker);
		// Any ability in progress counts as a technique hit, which skips melee scaling.
		boolean technique = TechniqueCombat.currentAbility() != null;

		// Mob melee damage scales with the attacker's own power. Players and
		// summons (other than Rika, when enabled) are excluded, and techniques
		// are exempt.
		if (attacker != null && pa > 0F && !technique) {
			if (!(attacker instanceof class_1657)
					&& (!(attacker instanceof ShikigamiEntity) || rikaPowerMelee(attacker, target))) {
				amount *= (attacker instanceof RikaEntity) ? rikaMeleeScale(target) : mobMeleeScale(pa);
			}
		}

		if (attacker != null && pa > 0F) {
			if (!(attacker instanceof class_1657) && target instanceof class_1657) {
				// Applies only when a rated non-player hits a player.
				amount *= JjkConfig.Power.DIFFICULTY;
			}
		}

		// Hits at or above the execute threshold skip mitigation, except against bosses.
		if (amount >= JjkConfig.Power.EXECUTE_THRESHOLD && !(target instanceof JjkBoss)) {
			return amount;
		}

		// With defense 0.5, a 20 damage hit leaves 10.
		amount *= 1F - defense(target);

		// A black flash mark this attacker made this tick raises the cap as a Max Technique does.
		boolean blackFlash = attacker != null && consumeBlackFlash(attacker);

		float cap = oneHitMax(target,
				technique && TechniqueCombat.currentAbility() instanceof MaxTechniqueAbility m
						? m : null);
		// A black flash only raises a cap that is already positive, so targets with no cap stay
		// uncapped.
		if (blackFlash && cap > 0F) {
			cap = Math.max(cap, target instanceof JjkBoss boss ? boss.bossHitCap(true) : capBase(false, true));
		}

		if (cap > 0F) {
			// The cap is a fraction of maximum health: maximum health 40 with cap 0.25 limits the
			// hit to 10.
			amount = Math.min(amount, target.method_6063() * cap);
		}
		return amount;
	}
}

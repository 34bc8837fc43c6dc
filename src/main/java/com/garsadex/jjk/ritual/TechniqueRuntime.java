package com.garsadex.jjk.ritual;

import com.garsadex.jjk.cursed.data.TechniquePart;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.cursed.innate.JjkTrait;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.boss.BossConfig;
import com.garsadex.jjk.entity.boss.JjkBossEntity;
import com.garsadex.jjk.network.JjkPlayerAnims;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.AbilityExecutor;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.beasts.RyuAbility;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;

import java.util.ArrayList;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_2561;

/** Server-side runtime for sustained technique abilities and the technique damage hooks. */
public final class TechniqueRuntime {

	private TechniqueRuntime() {}

	// ── Tick del jugador ───────────────────────────────────────────────────

	/** Mantiene los sostenimientos activos y avanza la técnica; no hace nada en el cliente. */
	public static void tick(JjkCaster caster) {
		// Everything below changes state that only the server owns.
		if (caster.entity().method_37908().field_9236) return;

		RitualTechnique ritual = caster.technique();
		TechniquePart tecnica = caster.data().technique();

		// Runs every tick, even when no sustained ability is active.
		RyuAbility.upkeep(caster);

		// Sostenimientos activos.
		if (!tecnica.getActiveToggles().isEmpty()) {
			// Iterates over a copy because deactivate changes the active set during the loop.
			for (String n : new ArrayList<>(tecnica.getActiveToggles())) {
				// Without a ritual every name resolves to null, which stopReason turns into a
				// silent shutdown.
				TechniqueAbility a = ritual == null ? null : ritual.findAbility(n);
				String reason = stopReason(caster, a);
				if (reason != null) {
					deactivate(caster, a, n, reason);
					continue;
				}
				// Per-second upkeep is split over 20 ticks. Example: upkeep 10 with factor 1.5
				// costs 0.75 per tick.
				float cost = caster.upkeepPerSecond(a) * caster.ceCostFactor() / 20f;
				// Too little energy for one tick's cost shuts the ability down, with cooldown and
				// message.
				if (caster.currentCE() < cost) {
					deactivate(caster, a, n,
							"§c" + a.getName() + " se apaga: sin energía.");
					continue;
				}
				// A zero or negative cost consumes nothing, but the ability still ticks.
				if (cost > 0f) caster.consumeCE(cost);
				// tickActive runs only after every stop check has passed and the cost is paid.
				a.tickActive(caster);
			}
		}
		// The technique ticks after the sustained abilities, even when none are active.
		if (ritual != null) ritual.onTick(caster);
	}

	/**
	 * The Six Eyes exception: Limitless {@code INFINITY} survives burnout unless the
	 * caster is in energy burnout. A boss with {@link BossConfig#GOJO_INFINITY_BURNOUT}
	 * gets no exception, so Infinity drops with everything else in its burnout.
	 */
	private static boolean sixEyesInfinity(JjkCaster c, TechniqueAbility a) {
		// The boss flag is checked first and overrides Six Eyes entirely.
		if (BossConfig.GOJO_INFINITY_BURNOUT
				&& c.entity() instanceof JjkBossEntity) {
			return false;
		}
		return a == LimitlessTechnique.INFINITY
				&& !c.isEnergyBurnout()
				&& JjkInnate.has(c, JjkTrait.SIX_EYES);
	}

	/** Devuelve el motivo de apagado, {@code ""} si se apaga en silencio o {@code null} si sigue. */
	private static String stopReason(JjkCaster c, TechniqueAbility a) {
		// Only sustained abilities (toggle/hold) keep running.
		if (a == null || !a.getActivationType().isSustained()) return "";
		// A dead caster loses the ability silently.
		if (!c.entity().method_5805()) return "";
		// Check order decides which message is shown when several causes apply at once.
		if (c.isInBurnout() && !a.survivesBurnout() && !sixEyesInfinity(c, a))
			return "§c" + a.getName() + " se apaga: técnica agotada.";
		if (c.isCeLocked())
			return "§7" + a.getName() + " se apaga: energía suprimida.";
		if (AbilityExecutor.hasBrainDamage(c.entity()))
			return "§d" + a.getName() + " se apaga: daño cerebral.";
		if (c.entity().method_6059(JjkStatusEffects.CONFISCATED))
			return "§6" + a.getName() + " se apaga: técnica confiscada.";
		if (c.data().combat().isAmplificationActive())
			return "§b" + a.getName() + " se apaga: Amplificación de Dominio.";
		// The unlock check is last and silent.
		if (!c.unlockedAbilities().contains(a))
			return "";
		return null;
	}

	// ── Activación manual ─────────────────────────────────────────────────

	/** Activa manualmente una habilidad sostenida; avisa solo si es de tipo {@code TOGGLE}. */
	public static void activate(JjkCaster caster, TechniqueAbility a) {
		// markDirty only when the flag actually changed. onToggle still runs on every call, even
		// if the ability was already active.
		if (caster.data().technique().setToggleActive(a.getName(), true)) caster.markDirty();
		a.onToggle(caster, true);
		if (a.getActivationType() == ActivationType.TOGGLE)
			caster.feedback(class_2561.method_43470("§a" + a.getName() + " §7activado"));
	}

	/** Turns a sustained ability off: tears it down, starts its cooldown and reports it. */
	public static void toggleOff(JjkCaster c, TechniqueAbility a) {
		deactivate(c, a, a.getName(), "§7" + a.getName() + " desactivado");
	}

	/**
	 * toggleKey is passed separately because a may be null. In that case only the flag is cleared,
	 * with no teardown, cooldown or pose reset.
	 */
	private static void deactivate(JjkCaster c, TechniqueAbility a, String toggleKey, String msg) {
		if (c.data().technique().setToggleActive(toggleKey, false)) c.markDirty();
		if (a != null) {
			a.onToggle(c, false);
			c.startCooldown(a);
			JjkPlayerAnims.onToggleOff(c.entity(), a); // clear any held pose
		}
		// A null or empty message means no feedback.
		if (msg != null && !msg.isEmpty()) c.feedback(class_2561.method_43470(msg));
	}

	/**
	 * Quita TODOS los sostenimientos activos del jugador, llamando su
	 * {@code onToggle(false)} en el servidor, sin cooldown ni aviso.
	 */
	public static void deactivateAll(JjkCaster c) {
		TechniquePart tecnica = c.data().technique();
		if (tecnica.getActiveToggles().isEmpty()) return;
		RitualTechnique ritual = c.technique();
		for (String n : new ArrayList<>(tecnica.getActiveToggles())) {
			TechniqueAbility a = ritual == null ? null : ritual.findAbility(n);
			// Flags are cleared on both sides, but onToggle and the pose reset run only on the
			// server.
			tecnica.setToggleActive(n, false);
			if (a != null && !c.entity().method_37908().field_9236) {
				a.onToggle(c, false);
				JjkPlayerAnims.onToggleOff(c.entity(), a); // clear any held pose
			}
		}
		// A single markDirty after the loop covers every cleared flag.
		c.markDirty();
	}

	// ── Hooks de daño ───────────────────────────────────────────────────────

	public static float modifyIncomingDamage(JjkCaster c, class_1282 source, float amount) {
		RitualTechnique ritual = c.technique();
		// Without a technique, damage passes through unchanged.
		return ritual == null ? amount : ritual.modifyIncomingDamage(c, source, amount);
	}

	public static float getAttackMultiplier(JjkCaster c, class_1309 target) {
		RitualTechnique ritual = c.technique();
		// Without a technique the attack multiplier is neutral.
		return ritual == null ? 1f : ritual.getAttackMultiplier(c, target);
	}
}

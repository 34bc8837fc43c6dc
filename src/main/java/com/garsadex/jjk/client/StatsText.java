/*
 * Builds the Spanish display text for a stats screen and its tooltips from a player's
 * PlayerCursedData and the JjkScalingEngine formulas. statEffect turns a point count for one stat
 * into a one-line summary. The tooltip builders evaluate AbilityScaling lines and wrap them as
 * class_2561 entries, using fmt and delta to join a number with its translated unit. buildGuide
 * puts control lines read from KeyInputHandler.KEY_HELP ahead of the fixed GUIDE prose. No mutable
 * state is kept: each method is static and reads the data passed in, except maxHealthNow, which
 * asks class_310 directly.
 */
package com.garsadex.jjk.client;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.AbilityScaling;
import com.garsadex.jjk.ritual.caster.PlayerCaster;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Shared text builders for the stats screen and tooltips.
 */
final class StatsText {
	private StatsText() {}

	/**
	 * Fixed guide prose using § formatting codes; empty strings act as blank spacer lines between
	 * sections. The numbers in these lines are literals and are not read from JjkConfig, so
	 * changing a config value does not update this text. List.of makes it immutable, which is why
	 * buildGuide copies it into a new list.
	 */
	static final List<String> GUIDE = List.of(
			// ---- PROGRESION -------------------------------------------------
			"§6§nCómo progresas",
			"§eNivel → Stats: §7matar da EXP; cada nivel da 5 puntos de stat.",
			"§dMaestría: §7usar tu técnica en combate (acertando) la sube sola, de M1 a M10.",
			"§7  Cada rango: -3% costo, -5% tiempo de carga, -4% enfriamiento.",
			"§6Grado: §7nivel + matar espíritus + Maestría. Desbloquea habilidades nuevas.",
			"§7  Mira tus requisitos en la pestaña §fCacería§7.",
			"",

			// ---- ESFUERZO ---------------------------------------------------
			"§6§nEsfuerzo",
			"§7Usa menos poder del que tienes: al 50% vas más lento, pegas menos",
			"§7y gastas menos energía. La vida y el Destello Negro no cambian.",
			"",

			// ---- ESPIRITUS MALDITOS ----------------------------------------
			"§6§nEspíritus malditos",
			"§7Los de §fGrado 2 o superior §7resisten casi todo el daño físico.",
			"§7Daña con energía: Reforzamiento a puño limpio, técnicas, Artes,",
			"§7herramientas malditas o un arma con §fImbuir arma§7 (G4+).",
			"",

			// ---- SUPRESION DE CE -------------------------------------------
			"§6§nSupresión de CE §7(Grado 3 + Control 30)",
			"§7Baja el Esfuerzo hasta §f0%§7: ocultas tu energía. Quien tenga menos",
			"§7Sensing que tu Control no te ve; si tiene más, te ve tenue.",
			"§7Sin técnicas, Artes, Reforzamiento ni RCT. Tu Sensing ve la mitad.",
			"§7Al salir, tu energía tarda §f1 s §7en reactivarse.",
			"",

			// ---- TECNICA INVERSA -------------------------------------------
			"§6§nTécnica Inversa (RCT)",
			"§fC §7(RCT 15): §7te curas gastando CE. Activarla pide 40% de CE.",
			"§fPurga §7(RCT 25): §7la RCT quita un efecto negativo por segundo.",
			"§fShift + C §7(RCT 60 · G2): §7curas a quien miras, gastando el doble.",
			"§fC en Burnout §7(RCT 40 · G1): §7mantén 1 s para cortarlo y",
			"§7  recuperar 15% de CE. El HUD muestra §a[C] §7cuando está lista.",
			"",

			"§6§nColor de tu energía",
			"§7Naces con un color de energía al azar (12 posibles): tiñe tu aura,",
			"§7tus disparos y tu barra de CE. Cámbialo en la pestaña §fPerfil§7",
			"§7por §f100 puntos de stat§7. Con Sensing ≥ 25 y Control ≥ 20, al mirar",
			"§7a otro hechicero ves una muestra de su color y su grado.",
			"",

			// ---- ENERGIA MALDITA -------------------------------------------
			"§6§nEnergía Maldita",
			"§7Si la agotas entras en §cBurnout§7: sin técnicas ni Reforzamiento un rato.",
			"§7El §5§lDestello Negro §r§7(con Reforzamiento) recupera energía y corta el Burnout.",
			"",

			// ---- ORIGENES --------------------------------------------------
			"§6§nOrígenes",
			"§fHechicero: §7técnica innata, energía y todas las Artes.",
			"§fRestricción Celestial: §7sin energía, cuerpo ×3, invisible al Sensing.",
			"§fVasija Potencial: §7progresa consumiendo reliquias (próximamente)."
	);

	/**
	 * Returns the effect summary for a stat at the given `points`, which may differ from the
	 * player's current value, so it can preview a change. The switch expression has no default, so
	 * it must name every JjkStat constant and a new constant needs its own case.
	 */
	static String statEffect(JjkStat stat, int points, PlayerCursedData d) {
		// Effort scales only the reinforcement figures, the physical damage, speed and jump
		// bonuses, and the RCT heal; physical health and the RCT drain ignore it.
		float e = d.getEffort();
		return switch (stat) {
			// A cost factor of 0.85 is shown as a saving of "-15%". Regen here combines the
			// previewed Control points with the current production.
			case CONTROL -> "Costo técnicas -%.0f%% · Regen +%.2f/s".formatted(
					(1f - JjkScalingEngine.getTechniqueCostFactor(points, d.getMasteryRank())) * 100,
					JjkScalingEngine.getRegenPerSecond(points, d.getCeProduction()));
			case OUTPUT -> "Potencia de técnica ×%.2f (las cifras de cada habilidad ya la incluyen)"
					.formatted(JjkScalingEngine.getTechniquePower(points, true));
			case REINFORCEMENT -> "Vel +%.0f%% · Daño +%.1f +%.0f%% · Salto +%.0f%% · Def %.0f%%".formatted(
					JjkScalingEngine.getReinforcementSpeedBonus(true, points) * e * 100,
					JjkScalingEngine.getReinforcementDamageFlat(true, points) * e,
					JjkScalingEngine.getReinforcementDamagePercent(true, points) * e * 100,
					JjkScalingEngine.getReinforcementJumpBonus(true, points) * e * 100,
					JjkScalingEngine.getReinforcementDamageReduction(true, points) * e * 100);
			// Max CE is the current max plus (points minus current production) times
			// CE_PER_PRODUCTION, capped at ABSOLUTE_MAX. With production 10 and points 12, it adds
			// 2 × CE_PER_PRODUCTION; with points equal to production it shows the current max.
			// Regen swaps the roles: current control with previewed production.
			case PRODUCTION -> "CE máx %.0f · Regen +%.2f/s".formatted(
					Math.min(JjkConfig.Energy.ABSOLUTE_MAX, d.getMaxCE() + (points - d.getCeProduction()) * JjkConfig.Energy.CE_PER_PRODUCTION),
					JjkScalingEngine.getRegenPerSecond(d.getCeControl(), points));
			// Below MIN_LEVEL the text shows progress as points/MIN_LEVEL. Otherwise the heal is
			// the flat amount plus a percentage of current max HP, times effort. The drain is
			// multiplied by the player's CE cost factor instead of effort.
			case RCT -> points < JjkConfig.RCT.MIN_LEVEL
					? "Bloqueada (" + points + "/" + JjkConfig.RCT.MIN_LEVEL + ")"
					: "Cura +%.1f HP/s · Gasto %.1f CE/s".formatted(
					(JjkScalingEngine.calculateRCTHealAmount(points, d.getCeControl())
							+ JjkScalingEngine.playerRctPercentHeal(points, maxHealthNow())) * e,
					JjkScalingEngine.getRCTDrainPerSecond(points, d.getCeControl()) * d.getCeCostFactor());
			case SENSING -> "Rango %.0f bloques".formatted(JjkScalingEngine.getSensingRange(points, d.getCeControl()));
			case PHYSICAL -> "Vida +%.0f · Daño +%.0f%% · Vel +%.0f%% · Salto +%.0f%%".formatted(
					JjkScalingEngine.getPhysicalHealthBonus(points),
					JjkScalingEngine.getPhysicalDamagePercent(points) * e * 100,
					JjkScalingEngine.getPhysicalSpeedBonus(points) * e * 100,
					JjkScalingEngine.getPhysicalJumpBonus(points) * e * 100);
			case BARRIER -> "Sin efecto todavía (Velo, Dominio Simple…)";
			// The chance is multiplied by 100 to show a percentage with two decimals.
			case LUCK -> "Destello Negro %.2f%%".formatted(
					JjkScalingEngine.calculateBlackFlashChance(points, false) * 100);
		};
	}

	/**
	 * Tooltip: the title line, then the description word-wrapped at about 40 characters in grey.
	 */
	static List<class_2561> wrapTooltip(String name, String description) {
		// The title line carries no added colour code. The description goes through JjkI18n.whole
		// before splitting, and each finished line goes through JjkI18n.done with a grey §7
		// prefix.
		List<class_2561> lines = new ArrayList<>();
		lines.add(class_2561.method_43470(name));
		// A null or empty description yields just the title line.
		if (description == null || description.isEmpty()) {
			return lines;
		}
		description = JjkI18n.whole(description);
		StringBuilder line = new StringBuilder();
		for (String word : description.split(" ")) {
			// This is a greedy wrap. A word starts a new line when the current length plus the
			// word exceeds 40; the joining space is not counted. For example, a 38-character line
			// plus a 5-word-long word gives 43, so the line is flushed first. The length > 0 guard
			// keeps a single word longer than 40 on its own line instead of emitting an empty
			// line.
			if (line.length() + word.length() > 40 && line.length() > 0) {
				lines.add(class_2561.method_43470(JjkI18n.done("§7" + line)));
				line.setLength(0);
			}
			if (line.length() > 0) line.append(' ');
			line.append(word);
		}
		// Flushes the last partial line.
		if (line.length() > 0) lines.add(class_2561.method_43470(JjkI18n.done("§7" + line)));
		return lines;
	}

	/** Scaling lines for a technique button tooltip (empty if the ability has no scaling lines). */
	static List<class_2561> scalingTooltip(PlayerCursedData data, TechniqueAbility ability) {
		// Returns an empty list when the ability has no scaling lines. Otherwise it adds a
		// separator, one value line per scaling line, and then a "Cómo mejorarla" footer. The
		// footer holds per-stat deltas, a next-Maestría comparison and values at full effort,
		// followed by a Maestría note.
		List<class_2561> out = new ArrayList<>();
		PlayerCaster caster = data.getCaster();
		java.util.List<com.garsadex.jjk.ritual.base.scaling.AbilityScaling.Line> lines = AbilityScaling.evaluate(caster, ability);
		if (lines.isEmpty()) return out;
		out.add(class_2561.method_43470("§8──────────────"));
		// Damage labels are scaled by the player's technique-output multiplier
		float power = JjkScalingEngine.getTechniquePower(data.getCeOutput(), true);
		for (var l : lines) {
			String unit = l.value().unit();
			// The prefix test runs on the raw label before JjkI18n.t, so it must match the
			// untranslated Spanish text. Only the current and full values are scaled; the footer
			// deltas and rank values are shown unscaled.
			double scale = l.value().label().startsWith("Daño") ? power : 1.0;
			String text = "§7" + l.value().label() + " §f" + fmt(l.now() * scale, unit);
			// A NaN full value suppresses the arrow to the full-charge figure.
			if (!Double.isNaN(l.full())) text += " §8→ §e" + fmt(l.full() * scale, unit) + JjkI18n.t(" §8con carga completa");
			out.add(class_2561.method_43470(text));
		}
		// "How do I make this stronger?" footer: what +1 in each stat changes
		List<String> improve = new ArrayList<>();
		// For each context stat, this collects the delta from every line whose perStat map has an
		// entry for it. A stat with no entries adds no footer row.
		for (JjkStat stat : AbilityScaling.CONTEXT_STATS) {
			List<String> parts = new ArrayList<>();
			for (var l : lines) {
				Double delta = l.perStat().get(stat);
				if (delta != null) parts.add(delta(delta, l.value().unit()) + " "
						+ JjkI18n.t(l.value().label()).toLowerCase());
			}
			if (!parts.isEmpty()) {
				improve.add("§8 +1 " + stat.displayName + ": §a" + String.join("§8, §a", parts));
			}
		}
		// The Maestría effect on this ability — including the cost, which gets cheaper along with the rest
		int rank = caster.effectiveRank(ability);
		// The next-rank row appears only from rank 1 up to one below MAX_RANK, so there is no row
		// at rank 0 or at the top rank.
		if (rank > 0 && rank < JjkConfig.Mastery.MAX_RANK) {
			List<String> parts = new ArrayList<>();
			for (var l : lines) {
				// Lines without a next-rank value (NaN) are left out of this row.
				if (Double.isNaN(l.nextRank())) continue;
				parts.add(JjkI18n.t(l.value().label()).toLowerCase() + " "
						+ fmt(l.now(), l.value().unit()) + "→" + fmt(l.nextRank(), l.value().unit()));
			}
			// Cost, cooldown and charge time at the next rank
			float costNow = data.getAbilityCost(ability);
			// The next-rank cost is recomputed from current Control at rank + 1, then multiplied
			// by the player's CE cost factor.
			float costNext = JjkScalingEngine.calculateTechniqueCost(ability, data.getCeControl(), rank + 1)
					* data.getCeCostFactor();
			parts.add("costo %.0f→%.0f CE".formatted(costNow, costNext));
			int cdNow = JjkScalingEngine.getCooldownTicks(ability, rank);
			int cdNext = JjkScalingEngine.getCooldownTicks(ability, rank + 1);
			// Ticks are divided by 20 to give seconds, so 60 ticks shows "3.0". The cooldown part
			// appears only when the current cooldown is positive.
			if (cdNow > 0) parts.add("enfr. %.1f→%.1f s".formatted(cdNow / 20f, cdNext / 20f));
			// Charge time is listed only for CHARGE abilities.
			if (ability.getActivationType() == ActivationType.CHARGE) {
				parts.add("carga %.1f→%.1f s".formatted(
						JjkScalingEngine.getMaxChargeTicks(rank) / 20f,
						JjkScalingEngine.getMaxChargeTicks(rank + 1) / 20f));
			}
			improve.add("§8 Maestría M" + (rank + 1) + ": §d" + String.join("§8, §d", parts));
		}
		List<String> effortParts = new ArrayList<>();
		for (var l : lines) {
			if (Double.isNaN(l.fullEffort())) continue;
			effortParts.add(JjkI18n.t(l.value().label()).toLowerCase() + " " + fmt(l.fullEffort(), l.value().unit()));
		}
		if (!effortParts.isEmpty()) {
			improve.add("§8 Esfuerzo 100 %: §f" + String.join("§8, §f", effortParts));
		}
		// The header is added only when at least one footer row exists.
		if (!improve.isEmpty()) {
			out.add(class_2561.method_43470("§6Cómo mejorarla"));
			for (String line : improve) out.add(class_2561.method_43470(line));
		}
		// This note appears for any rank above 0, including the top rank.
		if (rank > 0) {
			out.add(class_2561.method_43470("§8La Maestría no sube el daño: hace la técnica más eficiente."));
		}
		return out;
	}

	/**
	 * Tooltip for a stat button: the unlocked abilities and Arts that +1 in this stat improves,
	 * with how much (at most 8 lines).
	 */
	static List<class_2561> statAbilityTooltip(PlayerCursedData data, JjkStat stat) {
		// Stats outside CONTEXT_STATS return an empty list, so the caller shows no ability
		// section.
		List<class_2561> out = new ArrayList<>();
		boolean contexted = false;
		for (JjkStat s : AbilityScaling.CONTEXT_STATS) contexted |= s == stat;
		if (!contexted) return out;
		// Builds a new list so the player's collections are not modified; Arts follow the
		// abilities and therefore appear last.
		List<TechniqueAbility> abilities = new ArrayList<>(data.getUnlockedAbilities());
		abilities.addAll(data.getUnlockedArts());
		List<String> lines = new ArrayList<>();
		for (TechniqueAbility a : abilities) {
			List<String> parts = new ArrayList<>();
			for (var l : AbilityScaling.evaluate(data.getCaster(), a)) {
				Double delta = l.perStat().get(stat);
				if (delta != null) parts.add(delta(delta, l.value().unit()) + " "
						+ JjkI18n.t(l.value().label()).toLowerCase());
			}
			if (!parts.isEmpty()) lines.add("§8 " + a.getName() + ": §a" + String.join("§8, §a", parts));
		}
		out.add(class_2561.method_43470("§6Tus habilidades con +1:"));
		if (lines.isEmpty()) {
			out.add(class_2561.method_43470("§8 No mejora ninguna de tus habilidades actuales."));
		} else {
			// At most 8 ability rows are shown; with 11 rows, 8 are listed followed by "…y 3 más".
			for (int i = 0; i < Math.min(8, lines.size()); i++) {
				out.add(class_2561.method_43470(lines.get(i)));
			}
			if (lines.size() > 8) {
				out.add(class_2561.method_43470("§8 …y " + (lines.size() - 8) + " más"));
			}
		}
		return out;
	}

	/**
	 * Formats a value followed by its unit, passed through I18n.
	 */
	static String fmt(double v, String unit) {
		// An empty unit is passed to AbilityScaling.format so the unit can be translated here and
		// appended separately.
		return com.garsadex.jjk.ritual.base.scaling.AbilityScaling.format(v, "") + JjkI18n.t(unit);
	}

	/** Signed delta for the "+1" column, followed by its unit passed through I18n. */
	static String delta(double v, String unit) {
		return com.garsadex.jjk.ritual.base.scaling.AbilityScaling.formatDelta(v, "") + JjkI18n.t(unit);
	}

	/**
	 * The Grado label: 4 or more is Grado Especial ("GE"), lower values count down as G(4 - grade).
	 */
	static String gradeLabel(int grade) {
		// Grade 4 or higher gives "GE", grade 3 gives "G1" and grade 0 gives "G4"; a negative
		// grade would count past G4, e.g. -1 gives "G5".
		return grade >= 4 ? "GE" : "G" + (4 - grade);
	}

	/**
	 * Lines for the "guide" overlay — the controls, read from the key bindings,
	 * plus the prose guide.
	 */
	static List<String> buildGuide() {
		List<String> guide = new ArrayList<>();
		guide.add("§6§nControles");
		// Read from the real bindings so this shows the keys actually bound
		for (KeyInputHandler.KeyHelp h : KeyInputHandler.KEY_HELP) {
			String key = h.key().method_16007().getString();
			// Each row reads modifier, bracketed key name, suffix, then the grey description.
			guide.add("§f" + h.modifier() + "[" + key + "]" + h.suffix() + " §7" + h.description());
		}
		guide.add("§8Se cambian en Opciones → Controles → Jujutsu Kaisen.");
		guide.add("");
		// The prose follows the controls in a fresh list on each call, so callers may edit the
		// result without touching GUIDE.
		guide.addAll(GUIDE);
		return guide;
	}

	/** The player's current max HP (20 without a player), for the % part of the Reverse Technique display. */
	static float maxHealthNow() {
		class_310 mc = class_310.method_1551();
		// The 20 fallback keeps the RCT percentage heal in statEffect computable when field_1724
		// is null.
		return mc.field_1724 != null ? mc.field_1724.method_6063() : 20f;
	}
}

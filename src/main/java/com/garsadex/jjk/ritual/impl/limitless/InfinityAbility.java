package com.garsadex.jjk.ritual.impl.limitless;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.cursed.innate.JjkTrait;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Infinito — la barrera pasiva del Limitless. Mientras está activa, todo lo que se acerca
 * nunca llega a ti: los proyectiles se frenan, y quien se aproxima es apartado.
 * Consume <b>CE por segundo</b> (mermado por la habilidad Control).
 */
public class InfinityAbility extends TechniqueAbility {

	public InfinityAbility() {
		super("Infinito", LimitlessConfig.INFINITY_COST, LimitlessConfig.INFINITY_GRADE,
				LimitlessConfig.INFINITY_MASTERY, LimitlessConfig.INFINITY_COOLDOWN);
	}

	@Override
	public ActivationType getActivationType() {
		return ActivationType.TOGGLE;
	}

	@Override
	public String getDescription() {
		return "Lo que se acerca nunca llega: frena proyectiles, aparta a quien se pega a ti y detiene todo el daño con origen, pagando CE por cada punto detenido ("
				+ num(costPerBlocked(1)) + " a M1, " + num(costPerBlocked(10)) + " a M10). Sin CE, colapsa. Gasta CE por segundo.";
	}

	private static String num(float v) {
		// Values within 0.05 of an integer print as that integer; others print one decimal with a
		// comma. For example, 2.96 prints "3" and 2.5 prints "2,5".
		return Math.abs(v - Math.round(v)) < 0.05f ? String.valueOf(Math.round(v))
				: String.format("%.1f", v).replace('.', ',');
	}

	/** CE por segundo de Infinito: base menos reducción por Control. */
	@Override
	public float getUpkeepPerSecond(JjkCaster caster) {
		float base = upkeep(caster.data().stats().get(JjkStat.CONTROL));
		// Seis Ojos aplica su propio multiplicador al mantenimiento.
		return JjkInnate.has(caster, JjkTrait.SIX_EYES) ? base * 1f : base;
	}

	/** Mantenimiento según Control, cap de reducción aplicado. */
	public static float upkeep(int control) {
		// The Control reduction is capped before being applied. For example, control 20 at 0.02
		// per point gives 0.4; under a 0.5 cap, upkeep is 60% of base.
		float reduction = Math.min(LimitlessConfig.INFINITY_UPKEEP_MAX_REDUCTION,
				control * LimitlessConfig.INFINITY_UPKEEP_REDUCTION_PER_CONTROL);
		return LimitlessConfig.INFINITY_UPKEEP * (1f - reduction);
	}

	/** CE por punto de daño desviado, según el rango de maestría: quien domina la técnica la ejecuta más barato. */
	public static float costPerBlocked(JjkCaster caster) {
		return costPerBlocked(caster.masteryRank());
	}

	public static float costPerBlocked(int masteryRank) {
		// Rank 1 pays full cost, and each further rank subtracts one step down to the floor
		// factor. For example, rank 10 at 0.05 per rank gives 0.55.
		float factor = Math.max(LimitlessConfig.INFINITY_COST_MIN_FACTOR,
				1f - LimitlessConfig.INFINITY_COST_REDUCTION_PER_RANK * (masteryRank - 1));
		return LimitlessConfig.INFINITY_COST_PER_BLOCKED * factor;
	}

	@Override
	public List<ScalingValue> getScalingValues() {
		return List.of(
				ScalingValue.of("CE por punto detenido", "",
						c -> costPerBlocked(c.masteryRank())),
				ScalingValue.of("Mantenimiento base", " CE/s", c -> upkeep(c.control())));
	}

	@Override
	public void onToggle(JjkCaster caster, boolean on) {
		class_1309 self = caster.entity();
		self.method_37908().method_8396(null, self.method_24515(),
				on ? class_3417.field_14703 : class_3417.field_19344,
				class_3419.field_15248, 0.7f, on ? 1.6f : 1.2f);
	}

	/** Cada tick: frena los proyectiles que se le acercan, y empuja a quien se pega demasiado. */
	@Override
	public void tickActive(JjkCaster caster) {
		class_3218 world = caster.serverWorld();
		class_1309 self = caster.entity();
		// The box centre is the aim point for the approach test; pushing uses the feet position.
		class_243 center = self.method_5829().method_1005();

		// Proyectiles dirigidos hacia él: se ralentizan muchísimo.
		for (class_1676 projectile : world.method_8390(class_1676.class,
				self.method_5829().method_1014(LimitlessConfig.INFINITY_RADIUS), p -> p.method_24921() != self)) {
			class_243 velocity = projectile.method_18798();
			// Near-stationary projectiles (squared speed below 1e-5) are skipped.
			if (velocity.method_1027() < 1e-5)
				continue;
			class_243 toPlayer = center.method_1020(projectile.method_19538());
			// A dot product ≤ 0 means the projectile is moving sideways or away, so only
			// projectiles still approaching are slowed.
			if (velocity.method_1026(toPlayer) <= 0)
				continue; // ya se aleja
			// Slowing repeats every tick while the projectile approaches, so speed decays
			// geometrically.
			projectile.method_18799(velocity.method_1021(LimitlessConfig.INFINITY_PROJECTILE_SLOW));
			projectile.field_6037 = true;
			// Efecto de detención cada 4 ticks.
			if (world.method_8510() % 4 == 0)
				LimitlessTechnique.stopFx(world, projectile.method_19538(), velocity.method_22882());
		}

		// Apartar a quienes se le acercan (salvo jugadores en creativo o espectador).
		for (class_1309 entity : world.method_8390(class_1309.class,
				self.method_5829().method_1014(LimitlessConfig.INFINITY_PUSH_REACH),
				e -> TechniqueCombat.isValidTarget(self, e)
						&& !(e instanceof class_1657 p
						&& (p.method_7337() || p.method_7325()))))
			TechniqueCombat.pushAway(entity, self.method_19538(), LimitlessConfig.INFINITY_PUSH, 0.0);
	}

	/**
	 * Intentionally empty: all work happens in tickActive while toggled on.
	 */
	@Override
	public void execute(JjkCaster caster, PowerContext ctx) {
		// La barrera funciona exclusivamente como toggle.
	}

	@Override
	public double getAiRange() { return 24.0; }
}

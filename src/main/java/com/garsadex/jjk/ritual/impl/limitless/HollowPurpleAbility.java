package com.garsadex.jjk.ritual.impl.limitless;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.world.DropCleanup;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * Vacío Púrpura — la técnica máxima: una gran esfera púrpura que avanza en línea recta
 * borrando todo a su paso (bloques, mobs, items) y que daña enormemente a quien toca.
 * Deja en Burnout. La carga aumenta radio, alcance y daño.
 * <p>Todo se mide contra {@link PowerContext}; comparte el pipeline de {@link TechniqueCombat}.</p>
 */
public class HollowPurpleAbility extends MaxTechniqueAbility {

	@Override public String castPose() { return "purple_cast"; }

	@Override public String chargePose() { return "purple_charge"; }

	public HollowPurpleAbility() {
		super("Vacío Púrpura", LimitlessConfig.PURPLE_COST, LimitlessConfig.PURPLE_GRADE,
				LimitlessConfig.PURPLE_MASTERY, LimitlessConfig.PURPLE_COOLDOWN);
	}

	@Override
	public String getIncantation() {
		return "Técnica Imaginaria: Vacío Púrpura";
	}

	@Override
	public String getDescription() {
		return "Técnica Máxima. Unes Azul y Rojo: una gran esfera púrpura avanza en línea recta borrando todo a su paso, bloques incluidos, y daña enormemente a quien toca. Te deja en Burnout. La carga aumenta radio, alcance y daño.";
	}

	// ── curvas de potencia (la misma magnitud para el impacto y el tooltip) ─
	public static float damage(PowerContext ctx) {
		// Charge and effort scale damage linearly, so charge 2 at effort 1 doubles the
		// output-adjusted base.
		return LimitlessConfig.PURPLE_DAMAGE * ctx.chargeMultiplier()
				* (1f + LimitlessConfig.PURPLE_DAMAGE_PER_OUTPUT * ctx.output()) * ctx.effort();
	}

	public static float radius(PowerContext ctx) {
		// Only charge above 1x adds radius; max clamps lower multipliers to no bonus, so charge
		// 1.5 adds half of PURPLE_RADIUS_PER_CHARGE before area scaling.
		return (LimitlessConfig.PURPLE_RADIUS
				+ LimitlessConfig.PURPLE_RADIUS_PER_CHARGE * Math.max(0f, ctx.chargeMultiplier() - 1f))
				* JjkScalingEngine.getAreaScale(ctx.output());
	}

	public static double range(PowerContext ctx) {
		return (LimitlessConfig.PURPLE_RANGE
				+ LimitlessConfig.PURPLE_RANGE_PER_CHARGE * Math.max(0f, ctx.chargeMultiplier() - 1f))
				* JjkScalingEngine.getAreaScale(ctx.output());
	}

	@Override
	public List<ScalingValue> getScalingValues() {
		// The tooltip calls the same functions as unleash, so the numbers shown match the cast.
		return List.of(
				ScalingValue.of("Daño", "", HollowPurpleAbility::damage),
				ScalingValue.of("Radio", " bloques", HollowPurpleAbility::radius),
				ScalingValue.of("Alcance", " bloques", HollowPurpleAbility::range));
	}

	@Override
	protected void unleash(JjkCaster caster, PowerContext ctx) {
		class_3218 world = caster.serverWorld();
		class_243 look = caster.aimDirection();
		final float radius = radius(ctx);
		final float damage = damage(ctx);
		// The sphere's centre starts radius + 1 ahead of the eyes, so its near edge sits one block
		// in front of the caster instead of enclosing them.
		class_243 start = caster.eyePos().method_1019(look.method_1021(radius + 1.0));

		HollowPurpleAbility ability = this;
		// Atraviesa a los mobs sin detenerse; solo el alcance o un dominio le ponen fin.
		final Set<UUID> erasedTargets = new HashSet<>();
		// A one-element array lets the lambdas add to the count; the opening pass and every orb
		// tick share it, so PURPLE_MAX_BLOCKS caps the whole cast.
		final int[] erasedBlocks = { 0 };
		final long started = world.method_8510();
		LimitlessPurple.fusionEffect(caster, start, getName());

		// Los bloques bajo los pies del lanzador quedan protegidos en la apertura inicial,
		// para que la esfera no le arranque el suelo en el que está.
		final class_1309 self = caster.entity();
		// Footing covers only blocks strictly below foot level whose centres are within 1.3
		// horizontally of the caster; it is passed only to the opening pass, and orb ticks pass
		// null.
		final int feetY = self.method_24515().method_10264();
		Predicate<class_2338> footing = pos ->
				pos.method_10264() < feetY && Math.abs(pos.method_10263() + 0.5 - self.method_23317()) < 1.3
						&& Math.abs(pos.method_10260() + 0.5 - self.method_23321()) < 1.3;

		// Abre la vía con un pequeño avance inicial antes de la primera tick del orbe: la masa
		// ya nace ensanchada y el terreno junto al lanzador cede sin esperar al avance.
		for (double d = 0.5; d <= radius + 1.0 && erasedBlocks[0] < LimitlessConfig.PURPLE_MAX_BLOCKS; d += 0.75)
			erasedBlocks[0] += TerrainDamage.eraseShell(caster, caster.eyePos().method_1019(look.method_1021(d)),
					0.0, radius, LimitlessConfig.PURPLE_MAX_HARDNESS,
					LimitlessConfig.PURPLE_MAX_BLOCKS - erasedBlocks[0], footing);

		// By this point the opening pass has run from 0.5 to radius + 1 in 0.75-block steps. If
		// the orb cannot be created the cast ends here, with those blocks already erased.
		TechniqueOrbEntity orb = JjkEntities.TECHNIQUE_ORB.method_5883(world);
		if (orb == null)
			return;
		orb.setup(caster.entity(), new TechniqueOrbEntity.OrbBehavior() {
			@Override
			public boolean tick(TechniqueOrbEntity o) {
				// Each tick erases the whole ball (inner radius 0) with whatever budget remains;
				// once it is spent, terrain is left alone but damage and item clearing go on.
				// Items reach radius + 1 and damage radius + 0.5, both past the visible sphere.
				class_243 c = o.center();
				// Se come el terreno que le aparece delante.
				if (erasedBlocks[0] < LimitlessConfig.PURPLE_MAX_BLOCKS)
					erasedBlocks[0] += TerrainDamage.eraseShell(caster, c, 0, radius, LimitlessConfig.PURPLE_MAX_HARDNESS,
							LimitlessConfig.PURPLE_MAX_BLOCKS - erasedBlocks[0], null, started);
				// Se traga también los ítems sueltos que va pisando.
				DropCleanup.clear(caster.serverWorld(), c, radius + 1.0f);
				// Daña a todo lo que toca y sigue avanzando a través.
				TechniqueCombat.hitArea(caster, ability, c, radius + 0.5, damage, e -> erasedTargets.add(e.method_5667()), null);
				LimitlessPurple.swirl(caster.serverWorld(), c, radius);
				// Returning true keeps the orb alive; only its lifetime, ceil(range / speed)
				// ticks, or a domain ends it. For example, range 40 at speed 2 gives 20 ticks.
				return true;
			}

			@Override
			public void finish(TechniqueOrbEntity o, class_243 pos) {
				LimitlessPurple.fade(caster.serverWorld(), pos, radius);
			}

			@Override public boolean stopsOnBlock() { return false; }

			@Override public boolean stopsOnEntity() { return false; }

			// Un dominio sí la detiene.
			@Override public boolean stopsOnDomain() { return true; }
		}, LimitlessConfig.PURPLE_COLOR, radius * 2.0f,
				(int) Math.ceil(range(ctx) / LimitlessConfig.PURPLE_SPEED));
		orb.method_5808(start.field_1352, start.field_1351, start.field_1350, 0.0F, 0.0F);
		orb.method_18799(look.method_1021(LimitlessConfig.PURPLE_SPEED));
		world.method_8649(orb);
	}

	@Override
	public double getAiRange() {
		return 30.0;
	}
}

package com.garsadex.jjk.ritual.impl.limitless;

import com.garsadex.jjk.config.JjkConfig;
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
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * Vacío Púrpura: Estallido — lanza una masa púrpura imaginaria (sin borrar nada por el camino)
 * que se DETONA cuando vuelves a pulsar la habilidad (o al tocar algo, o al llegar a su alcance).
 * La detonación crea una esfera de destrucción que CRECE hasta un gran radio borrando todo,
 * bloques incluidos. Apenas te daña aunque te alcance. Técnica Máxima: deja el Burnout largo.
 */
public class HollowPurpleBlastAbility extends MaxTechniqueAbility {

	@Override public String castPose() { return "purple_cast"; }
	@Override public String chargePose() { return "purple_charge"; }

	@Override
	public float hitCapFraction() { return JjkConfig.Power.MAX_BLAST_CAP; }

	public HollowPurpleBlastAbility() {
		super("Vacío Púrpura: Estallido", LimitlessConfig.PURPLE_BLAST_COST,
				LimitlessConfig.PURPLE_BLAST_GRADE, LimitlessConfig.PURPLE_BLAST_MASTERY,
				LimitlessConfig.PURPLE_BLAST_COOLDOWN);
	}

	@Override
	public String getIncantation() {
		return "Técnica Imaginaria: Vacío Púrpura — Estallido";
	}

	/** Técnica Máxima: deja un descanso largo entre usos. */
	@Override
	public int getBurnoutTicks() {
		return LimitlessConfig.PURPLE_BLAST_BURNOUT_TICKS;
	}

	@Override
	public String getDescription() {
		return "Técnica Máxima. La masa imaginaria avanza y detona cuando vuelves a pulsar la habilidad (o al tocar algo, o al llegar a su alcance): una esfera de destrucción crece hasta un gran radio borrando todo, bloques incluidos. Apenas te daña aunque te alcance. Te deja en Burnout largo. La carga amplía el radio y el daño.";
	}

	// ── curvas de potencia (la misma magnitud va al impacto y al tooltip) ─
	public static float damage(PowerContext ctx) {
		return LimitlessConfig.PURPLE_BLAST_DAMAGE * ctx.chargeMultiplier()
				* (1f + LimitlessConfig.PURPLE_BLAST_DAMAGE_PER_OUTPUT * ctx.output()) * ctx.effort();
	}

	public static float radius(PowerContext ctx) {
		return (LimitlessConfig.PURPLE_BLAST_RADIUS
				+ LimitlessConfig.PURPLE_BLAST_RADIUS_PER_CHARGE * Math.max(0f, ctx.chargeMultiplier() - 1f))
				* JjkScalingEngine.getAreaScale(ctx.output());
	}

	@Override
	public List<ScalingValue> getScalingValues() {
		return List.of(
				ScalingValue.of("Daño", "", HollowPurpleBlastAbility::damage),
				ScalingValue.of("Radio de la detonación", " bloques", HollowPurpleBlastAbility::radius),
				ScalingValue.of("Alcance máximo", " bloques", c -> LimitlessConfig.PURPLE_BLAST_RANGE));
	}

	@Override
	protected void unleash(JjkCaster caster, PowerContext ctx) {
		class_3218 world = caster.serverWorld();
		class_243 look = caster.aimDirection();
		final float finalRadius = radius(ctx);
		final float damage = damage(ctx);
		// Travel and minimum distance are measured from the eyes (origin), not from the spawn
		// point 1.5 ahead.
		class_243 start = caster.eyePos().method_1019(look.method_1021(1.5));
		class_243 origin = caster.eyePos();
		final double travel = LimitlessConfig.PURPLE_BLAST_RANGE;
		// Cerca del lanzador la masa no detona por contacto: los contactos se ignoran hasta
		// esta distancia, para que no estalle encima de él.
		final double minDistance = LimitlessConfig.PURPLE_BLAST_MIN_DISTANCE;

		HollowPurpleBlastAbility ability = this;
		class_1309 self = caster.entity();
		final Set<UUID> hit = new HashSet<>();
		// Estado compartido entre las ticks del orbe.
		final double[] currentRadius = { 0 };
		final double[] erasedRadius = { 0 };
		final boolean[] detonating = { false };
		// Detonación anticipada pedida por el jugador (segunda pulsación, vía ACTIVE).
		final boolean[] detonateNow = { false };
		// The runnable only raises a flag. The orb reads it on its next tick, so detonation always
		// happens inside tick.
		final Runnable detonate = () -> detonateNow[0] = true;
		// Auto-daño real del detonador: una única vez, si la esfera alcanza al lanzador al crecer.
		final boolean[] selfHit = { false };
		final long started = world.method_8510();
		LimitlessPurple.fusionEffect(caster, start, getName());

		TechniqueOrbEntity orb = JjkEntities.TECHNIQUE_ORB.method_5883(world);
		if (orb == null)
			return;
		// Duración: viaje hacia delante + expansión de la detonación + desvanecido.
		int expandTicks = Math.max(LimitlessConfig.PURPLE_BLAST_EXPAND_TICKS, (int) Math.ceil(
				(4.19 * finalRadius * finalRadius * finalRadius) / LimitlessConfig.PURPLE_BLAST_BLOCKS_PER_TICK));
		// Triple the expansion time plus 20 ticks leaves slack for erasing that falls behind the
		// growing radius when the budget caps a tick.
		int maxAge = (int) Math.ceil(travel / LimitlessConfig.PURPLE_BLAST_SPEED) + expandTicks * 3 + 20;
		orb.setup(self, new TechniqueOrbEntity.OrbBehavior() {
			@Override
			public boolean tick(TechniqueOrbEntity o) {
				class_243 c = o.center();
				class_3218 w = caster.serverWorld();
				if (!detonating[0]) {
					// Antes de la distancia mínima todo contacto se ignora: pasa de largo.
					double distance = c.method_1022(origin);
					boolean arrived = distance >= travel || detonateNow[0];
					boolean safe = distance >= minDistance;
					// Detonación por contacto: una masa que golpea un bloque o un cuerpo explota
					// ahí mismo en vez de pasar de largo.
					boolean touchesBlock = safe && TerrainDamage.isSolid(w, class_2338.method_49638(c));
					boolean touchesTarget = safe && !w.method_8390(class_1309.class,
							o.method_5829().method_1014(1.0), e -> TechniqueCombat.isValidTarget(self, e)).isEmpty();
					if (arrived || touchesBlock || touchesTarget) {
						detonating[0] = true;
						// The two-argument remove drops the entry only if it still maps to this
						// cast's runnable, so a newer cast by the same player stays registered;
						// finish and cancel rely on the same rule.
						ACTIVE.remove(self.method_5667(), detonate);
						// Zeroing velocity pins the centre for the expansion phase.
						o.method_18799(class_243.field_1353); // de aquí en adelante crece en el sitio
						LimitlessPurple.detonationEffect(w, c, finalRadius);
					} else {
						LimitlessPurple.swirl(w, c, 0.8);
					}
					return true;
				}
				// Expansión de la detonación desde el punto de impacto.
				double previous = currentRadius[0];
				// The radius grows by finalRadius / expandTicks per tick, clamped to the final
				// value; for example, 10 / 21 is about 0.48 per tick.
				currentRadius[0] = Math.min(finalRadius, previous + finalRadius / expandTicks);
				o.setSize((float) Math.max(1.6, currentRadius[0] * 2.0));
				// Borra el anillo entre el radio ya limpio y el actual; si se alcanza el tope por
				// tick, lo que falta se retoma en la siguiente.
				int erased = TerrainDamage.eraseShell(caster, c, erasedRadius[0], currentRadius[0],
						LimitlessConfig.PURPLE_MAX_HARDNESS, LimitlessConfig.PURPLE_BLAST_BLOCKS_PER_TICK, null, started);
				// The cleared radius advances only when a tick used less than its budget, meaning
				// the shell is finished; otherwise the next tick retries from the same inner
				// radius.
				if (erased < LimitlessConfig.PURPLE_BLAST_BLOCKS_PER_TICK)
					erasedRadius[0] = currentRadius[0];
				// Daña al paso de la expansión.
				TechniqueCombat.hitArea(caster, ability, c, currentRadius[0], damage, e -> hit.add(e.method_5667()), null);
				// Barre los ítems sueltos.
				DropCleanup.clear(w, c, currentRadius[0]);
				// Auto-daño real del detonador si la esfera lo alcanza (una vez por cast).
				if (!selfHit[0] && self.method_5805()
						&& self.method_5829().method_1005().method_1022(c) <= currentRadius[0]) {
					// The flag is set before damage is applied, so a zero self-damage factor still
					// consumes the single check.
					selfHit[0] = true;
					float own = damage * LimitlessConfig.PURPLE_BLAST_SELF_DAMAGE;
					if (own > 0)
						self.method_5643(w.method_48963().method_48831(), own);
				}
				// The orb lives until both the grown and the erased radius reach the final radius,
				// unless maxAge runs out first.
				return currentRadius[0] < finalRadius || erasedRadius[0] < finalRadius;
			}

			@Override
			public void finish(TechniqueOrbEntity o, class_243 pos) {
				ACTIVE.remove(self.method_5667(), detonate);
				LimitlessPurple.fade(caster.serverWorld(), pos, finalRadius);
			}

			@Override
			public void cancel(TechniqueOrbEntity o) {
				ACTIVE.remove(self.method_5667(), detonate);
			}

			@Override public boolean stopsOnBlock() { return false; }
			@Override public boolean stopsOnEntity() { return false; }
		}, LimitlessConfig.PURPLE_COLOR, 1.2f, maxAge);
		orb.method_5808(start.field_1352, start.field_1351, start.field_1350, 0.0F, 0.0F);
		orb.method_18799(look.method_1021(LimitlessConfig.PURPLE_BLAST_SPEED));
		world.method_8649(orb);
		// This registers the orb only after it is spawned; put replaces any earlier entry for this
		// player.
		ACTIVE.put(self.method_5667(), detonate);
	}

	// ── detonación anticipada: la masa viva de cada jugador, indexada por jugador ──────────
	private static final Map<UUID, Runnable> ACTIVE = new ConcurrentHashMap<>();

	/** Olvida todas las masas vivas. */
	public static void clearSession() { ACTIVE.clear(); }

	/** Olvida la masa viva de un jugador. */
	public static void forget(UUID id) { ACTIVE.remove(id); }

	/**
	 * Segunda pulsación: si el jugador ya tiene una masa lanzada, la detona en lugar de
	 * lanzar otra.
	 */
	@Override
	public boolean releaseIfActive(JjkCaster caster) {
		// Removing before running means a third press finds nothing and returns false, so the
		// caller casts anew.
		Runnable detonate = ACTIVE.remove(caster.entity().method_5667());
		if (detonate == null)
			return false;
		detonate.run();
		return true;
	}

	@Override
	public double getAiRange() {
		// Half the travel range.
		return LimitlessConfig.PURPLE_BLAST_RANGE * 0.5;
	}
}

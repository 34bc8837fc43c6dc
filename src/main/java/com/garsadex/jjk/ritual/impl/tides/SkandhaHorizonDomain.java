/*
 * Runs a domain expansion that opens with a temporary ring of water inside its barrier, bites
 * every victim once per second with a sure hit scaled by the owner's OUTPUT stat, and keeps the
 * owner sped up among passing fish-school models and ground particles. The domain framework calls
 * onStart, tickInterior, affectVictim and onEnd. The water positions placed in onStart are kept in
 * SHORE under the DomainInstance, and onEnd looks them up by that same instance to dry them.
 * releaseIfActive turns an alt action during the caster's own open domain into teleport, which is
 * rate-limited per entity through LAST_TELEPORT and clamps the destination inside the barrier.
 */
package com.garsadex.jjk.ritual.impl.tides;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * Horizonte del Skandha Cautivador — el dominio de Dagon. Una playa con un
 * mar infinito de peces shikigami encima: cada segundo, un banco muerde a
 * cada víctima (golpe garantizado que atraviesa Infinito y Guardia) y el
 * brujo se mueve entre ellos con Velocidad II. Con Mayús y el dominio ya
 * desplegado, se teletransporta a donde mira dentro de su barrera.
 */
public class SkandhaHorizonDomain extends DomainExpansionAbility {

	public SkandhaHorizonDomain() {
		// Grade, mastery and cooldown are read from TidesConfig's non-final statics once, when
		// this instance is built, so retuning those fields afterwards does not reach what the
		// superclass received.
		super("Horizonte del Skandha Cautivador", TidesConfig.HORIZON_GRADE, TidesConfig.HORIZON_MASTERY, TidesConfig.HORIZON_COOLDOWN);
	}

	@Override
	public String getDescription() {
		// Plain text only: the Speed II it quotes matches amplifier 1 in tickInterior, so keep the
		// two in step.
		return "Expansión de Dominio. Una playa con un mar infinito de peces shikigami: "
				+ "cada segundo, un banco muerde a cada víctima (golpe garantizado; atraviesa "
				+ "Infinito y Guardia) y tú vas con Velocidad II. Con Mayús y el dominio "
				+ "desplegado, te teletransportas a donde miras dentro de él. Cuesta el 40 % "
				+ "de tu CE y gasta CE por segundo.";
	}

	/** La orilla de cada dominio: bloques de agua temporales colocados al abrirlo. */
	private static final java.util.Map<com.garsadex.jjk.ritual.domain.DomainInstance, java.util.List<class_2338>> SHORE =
			new java.util.WeakHashMap<>();

	/** Último tick de teletransporte por entidad, para el cooldown. */
	private static final java.util.Map<class_1309, Long> LAST_TELEPORT = new java.util.WeakHashMap<>();

	/** El propio dominio abierto obedece al teclado: con Mayús pulsado, te
	 *  teletransporta a donde mires DENTRO de la barrera. */
	@Override
	public boolean releaseIfActive(JjkCaster caster) {
		// Null unless this entity owns an open domain, so a caster without one falls through to
		// the default release.
		com.garsadex.jjk.ritual.domain.DomainInstance own =
				com.garsadex.jjk.ritual.domain.DomainManager.ownActiveDomain(caster.entity());
		// Returning true consumes the input even when teleport refuses because of its cooldown.
		if (own != null && caster.altAction()) {
			// Aiming up to twice the radius reaches past any point of the barrier; teleport then
			// pulls the point back inside.
			teleport(caster, own, caster.aimPoint(own.radius() * 2.0));
			return true;
		}
		return super.releaseIfActive(caster);
	}

	/** Salto: chispas en la salida y en la llegada. El destino se limita
	 *  al interior de la barrera. */
	public static boolean teleport(JjkCaster caster, com.garsadex.jjk.ritual.domain.DomainInstance own,
	                               class_243 to) {
		class_1309 self = caster.entity();
		class_3218 world = caster.serverWorld();
		long now = world.method_8510();
		Long last = LAST_TELEPORT.get(self);
		// Cooldown in world-time ticks: last jump at 100 with a cooldown of 20 refuses at 115 and
		// allows at 120.
		if (last != null && now - last < TidesConfig.HORIZON_TELEPORT_COOLDOWN) return false;
		class_243 c = own.center();
		// Horizontal offset from the centre with y zeroed, so the distance limit applies to the
		// flat disc only.
		class_243 flat = to.method_1020(c).method_18805(1.0, 0.0, 1.0);
		// Keeps the landing spot 3 blocks inside the barrier, never below 1: radius 13 gives 10,
		// radius 3 gives 1.
		double max = Math.max(1.0, own.radius() - 3.0);
		if (flat.method_1033() > max) {
			// Rescales the flat direction to length max and adds back the original height offset:
			// centre (0,64,0), target (20,70,0), radius 13 gives (10,70,0).
			to = c.method_1019(flat.method_1029().method_1021(max))
				.method_1031(0.0, to.field_1351 - c.field_1351, 0.0);
		}
		// Height is held between one above the floor and half a radius above the centre; with
		// centre y 64 and radius 13 the cap is 70.5, so 70 stays.
		to = new class_243(to.field_1352,
				Math.max(own.floorY() + 1, Math.min(to.field_1351, c.field_1351 + own.radius() * 0.5)),
				to.field_1350);
		// Departure sparks are spawned before the move because they read the entity's current
		// position.
		com.garsadex.jjk.util.FxBatch.spawn(world,
				com.garsadex.jjk.particle.JjkParticles.spark(0xDFF4FF, 0.8f),
				self.method_23317(), self.method_23318() + 1.0, self.method_23321(),
				30, 0.5, 0.8, 0.5, 0.2);
		self.method_5859(to.field_1352, to.field_1351, to.field_1350);
		self.field_6017 = 0f;
		com.garsadex.jjk.util.FxBatch.spawn(world,
				com.garsadex.jjk.particle.JjkParticles.spark(0xDFF4FF, 0.8f),
				to.field_1352, to.field_1351 + 1.0, to.field_1350,
				30, 0.5, 0.8, 0.5, 0.2);
		world.method_8396(null, self.method_24515(),
				net.minecraft.class_3417.field_14707,
				net.minecraft.class_3419.field_15248, 1.2f, 0.7f);
		// The timestamp is stored only after a jump succeeds, so refused attempts do not extend
		// the cooldown.
		LAST_TELEPORT.put(self, now);
		return true;
	}

	public static double radiusFor(int barrier) {
		// Barrier 60 gives 13 + 3 = 16; the 18 cap is reached at barrier 100.
		return Math.min(TidesConfig.HORIZON_RADIUS_MAX,
				TidesConfig.HORIZON_RADIUS + TidesConfig.HORIZON_RADIUS_PER_BARRIER * barrier);
	}

	public static float bite(int output) {
		// Output 40 gives 7 × (1 + 1.0) = 14 per bite.
		return TidesConfig.HORIZON_BITE * (1f + TidesConfig.DAMAGE_PER_OUTPUT * output);
	}

	@Override
	public double radius(JjkCaster caster) {
		return radiusFor(caster.data().stats().get(JjkStat.BARRIER));
	}

	@Override
	public List<ScalingValue> getScalingValues() {
		// Adds a per-second bite row, driven by the caster's output, to the standard domain rows
		// built from radiusFor.
		return withDomainRows(SkandhaHorizonDomain::radiusFor,
				ScalingValue.of("Mordisco por segundo", "",
						c -> bite(c.output())));
	}

	@Override
	public void onStart(com.garsadex.jjk.ritual.domain.DomainInstance d) {
		class_243 c = d.center();
		// Orilla: un anillo de agua sobre el suelo, retirado al terminar el dominio.
		if (com.garsadex.jjk.world.TerrainDamage.allowed(d.owner())) {
			List<class_2338> shore = new java.util.ArrayList<>();
			int r = (int) Math.ceil(d.radius());
			for (int dx = -r; dx <= r; dx++)
				for (int dz = -r; dz <= r; dz++) {
					double dist = Math.sqrt(dx * dx + dz * dz);
					// Keeps only cells in a flat band from radius-5 to radius-2.5 out: for radius
					// 13 that is 8 to 10.5, so (8,6) at 10 is filled and (9,6) at about 10.8 is
					// skipped.
					if (dist < d.radius() - 5.0 || dist > d.radius() - 2.5) continue;
					class_2338 p = class_2338.method_49637(
							c.field_1352 + dx, d.floorY() + 1, c.field_1350 + dz);
					// Only positions passing this block-state check are filled and recorded, so
					// drying later touches only water the ring itself placed.
					if (d.world().method_8320(p).method_26215()) {
						d.world().method_8652(p, net.minecraft.class_2246.field_10382
								.method_9564(), 2);
						shore.add(p);
					}
				}
			// Runs once after the whole ring is placed and clears pending fluid ticks over its
			// bounding box, so the water does not spread.
			TidesTechnique.still(d.world(), shore);
			SHORE.put(d, shore);
		}
		d.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350,
				net.minecraft.class_3417.field_14951,
				net.minecraft.class_3419.field_15248, 2f, 1f);
		for (class_1309 v : d.victims()) {
			if (v instanceof class_1657 p)
				p.method_7353(net.minecraft.class_2561.method_43470(
						"§b§oUna playa preciosa. Algo se mueve bajo el agua."), true);
		}
	}

	@Override
	public void onEnd(com.garsadex.jjk.ritual.domain.DomainInstance d) {
		// remove rather than get, so a second onEnd for the same instance finds nothing to dry.
		List<class_2338> shore = SHORE.remove(d);
		if (shore != null) TidesTechnique.dry(d.world(), shore);
	}

	@Override
	public void affectVictim(com.garsadex.jjk.ritual.domain.DomainInstance d, class_1309 victim) {
		// Bites on ages 0, 20, 40 and so on: one per second.
		if (d.age() % 20 != 0) return;
		// Bite visuals play only when the sure hit reports that it landed.
		if (com.garsadex.jjk.ritual.base.TechniqueCombat.sureHit(d.owner(), this, victim, bite(d.owner().data().stats().get(JjkStat.OUTPUT)))) {
			TidesTechnique.bite(d.world(), victim.method_5829().method_1005());
		}
	}

	@Override
	public void tickInterior(com.garsadex.jjk.ritual.domain.DomainInstance d) {
		class_3218 world = d.world();
		class_243 c = d.center();
		// Two blocks inside the barrier, so fish paths and particles stay within the shell.
		double r = d.radius() - 2.0;

		// Velocidad II para el dueño del dominio.
		if (d.age() % 10 == 0) {
			d.owner().entity().method_6092(new class_1293(
					class_1294.field_5904, 15, 1, false, false, true));
		}

		// Cada 2 s un banco de peces modelado cruza el dominio de un borde al opuesto.
		if (d.age() % 40 == 0) {
			// Each school starts on the circle at a random angle and travels minus twice its
			// radial offset, ending at the opposite point; it animates for 58 ticks of its 60-tick
			// life.
			double a = world.field_9229.method_43058() * Math.PI * 2;
			double y = d.floorY() + 2 + world.field_9229.method_43058() * 4;
			class_243 from = new class_243(
					c.field_1352 + Math.cos(a) * r, y, c.field_1350 + Math.sin(a) * r);
			class_243 across = new class_243(-Math.cos(a) * r * 2, 0, -Math.sin(a) * r * 2);
			// Faces the model along the travel vector.
			float yaw = (float) Math.toDegrees(Math.atan2(-across.field_1352, across.field_1350));
			com.garsadex.jjk.util.ModelFx.Pose pose = com.garsadex.jjk.util.ModelFx.Pose.of(yaw, 0, 0, 1.6f);
			net.minecraft.class_8113.class_8122 school = com.garsadex.jjk.util.ModelFx.spawn(
					world, from, com.garsadex.jjk.item.JjkItems.FX_FISH_SCHOOL, pose, 60, false);
			com.garsadex.jjk.util.ModelFx.animate(school, pose.moved(across), 58, 1);
		}

		// Motas de agua y arena sobre el suelo; brasas claras cada 5 ticks.
		net.minecraft.class_2390 sea = com.garsadex.jjk.util.JjkColors.dust(TidesConfig.WATER_COLOR, 1f);
		net.minecraft.class_2390 sand = com.garsadex.jjk.util.JjkColors.dust(0xE8D8A0, 0.9f);
		for (int i = 0; i < 10; i++) {
			double a = world.field_9229.method_43058() * Math.PI * 2;
			// The square root of a uniform value spreads motes evenly over the disc's area instead
			// of bunching them at the centre.
			double dist = Math.sqrt(world.field_9229.method_43058()) * r;
			double x = c.field_1352 + Math.cos(a) * dist;
			double z = c.field_1350 + Math.sin(a) * dist;
			// Even indices use sea dust and odd ones sand, so the 10 motes split five and five.
			com.garsadex.jjk.util.FxBatch.spawn(world, (i % 2 == 0 ? sea : sand),
					x, d.floorY() + 1.05, z, 1, 0, 0, 0, 0);
		}
		if (d.age() % 5 == 0) {
			com.garsadex.jjk.util.FxBatch.spawn(world,
					com.garsadex.jjk.particle.JjkParticles.ember(0xBFE8FF, 0.8f), c.field_1352, d.floorY() + 1, c.field_1350,
					6, r * 0.5, 0.2, r * 0.5, 0.05);
		}
	}

	@Override
	public int domainColor() {
		return TidesConfig.WATER_COLOR;
	}

	@Override
	public DomainStyle shellStyle() {
		return DomainStyle.LIGHT_BLUE;
	}

	@Override
	public DomainStyle floorStyle() {
		return DomainStyle.SAND;
	}

	@Override
	public DomainStyle floorStyleAt(com.garsadex.jjk.ritual.domain.DomainInstance d, class_2338 pos) {
		// With radius 13, floor cells whose flatDistance exceeds 9 turn dark prismarine, framing
		// the sand with a border strip.
		return flatDistance(d, pos) > d.radius() - 4.0 ? DomainStyle.DARK_PRISMARINE : floorStyle();
	}
}

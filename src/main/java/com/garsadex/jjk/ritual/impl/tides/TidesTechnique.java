package com.garsadex.jjk.ritual.impl.tides;

import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3486;
import net.minecraft.class_3610;

/**
 * Mareas del Desastre (Dagon) — técnica legendaria. I: Enjambre (Death Swarm).
 * II: Levitación. III: Ola. IV: Escudo de agua. V: Prisión de agua.
 * VI: Tiburón. VII: Inundación. VIII: Tsunami. Expansión de dominio:
 * Horizonte del Skandha Cautivador.
 */
public class TidesTechnique extends RitualTechnique {

	/**
	 * These are single shared instances; useBlockReason compares them by identity.
	 */
	public static final DeathSwarmAbility    SWARM    = new DeathSwarmAbility();
	public static final LevitationAbility    LEVITATE = new LevitationAbility();
	public static final WaveAbility          WAVE     = new WaveAbility();
	public static final WaterShieldAbility   SHIELD   = new WaterShieldAbility();
	public static final WaterPrisonAbility   PRISON   = new WaterPrisonAbility();
	public static final SharkAbility         SHARK    = new SharkAbility();
	public static final FloodAbility         FLOOD    = new FloodAbility();
	public static final TsunamiAbility       TSUNAMI  = new TsunamiAbility();
	public static final SkandhaHorizonDomain HORIZON  = new SkandhaHorizonDomain();

	private static final List<TechniqueAbility> ABILITIES =
			progression(List.of(SWARM, LEVITATE, WAVE, SHIELD, PRISON, SHARK, FLOOD, TSUNAMI, HORIZON));

	@Override
	public List<TechniqueAbility> getAbilities() { return ABILITIES; }

	@Override
	public String useBlockReason(com.garsadex.jjk.ritual.caster.JjkCaster caster, TechniqueAbility ability) {
		// While the caster is a cocoon, only Swarm and Shield are allowed. Returning null means
		// nothing is blocked.
		if (caster.entity() instanceof com.garsadex.jjk.entity.curse.catastrophe.CatastropheEntity c
				&& (c.isCocoon()) && (ability != SWARM && ability != SHIELD)) {
			return "§7Aún está en su capullo.";
		}
		return null;
	}

	@Override public String getDisplayName() { return "Mareas del Desastre"; }
	@Override public String getTechniqueId() { return "jjk:disaster_tides"; }
	@Override public TechniqueRarity getRarity() { return TechniqueRarity.LEGENDARY; }
	@Override public String getDescription() {
		return "La técnica de Dagon, maldición catástrofe del mar: levita, se protege con una "
				+ "corriente de agua, inunda todo a su alrededor y lo arrastra con olas, prisiones "
				+ "de agua y bancos infinitos de peces shikigami.";
	}

	@Override
	public float modifyIncomingDamage(com.garsadex.jjk.ritual.caster.JjkCaster caster,
	                                  net.minecraft.class_1282 source, float amount) {
		// Every hit on the caster passes through the water shield's absorption.
		return WaterShieldAbility.absorb(caster, source, amount);
	}

	// ==================== Helpers compartidos ====================

	/**
	 * Coloca agua temporal donde el terreno lo permite y la retira pasados
	 * {@code ticks}. Lo que ya era agua no se registra como bloque temporal.
	 */
	static List<class_2338> temporary(com.garsadex.jjk.ritual.caster.JjkCaster caster,
			Iterable<class_2338> positions, int ticks) {
		class_3218 world = caster.serverWorld();
		class_2680 water = class_2246.field_10382.method_9564();
		List<class_2338> placed = new java.util.ArrayList<>();
		for (class_2338 p : positions) {
			// This must be read before placing, since afterwards the block is always water.
			boolean wasWater = world.method_8320(p).method_27852(class_2246.field_10382);
			if (com.garsadex.jjk.world.TerrainDamage.place(caster, p, water)) {
				// An immutable copy is stored because the positions may come from an iterable that
				// reuses one mutable position.
				placed.add(p.method_10062());
				if (!wasWater)
					com.garsadex.jjk.world.TemporaryBlocks.track(world, p, water);
			}
		}
		if (!placed.isEmpty()) {
			still(world, placed);
			// The list is captured, so exactly these positions are dried once the ticks have
			// passed.
			JjkScheduler.later(world, ticks, () -> dry(world, placed));
		}
		return placed;
	}

	/** Borra los ticks de fluido pendientes en la caja que abarca las posiciones, para que el agua no fluya. */
	static void still(class_3218 world, List<class_2338> placed) {
		// The bounding box of an empty list is empty, and orElseThrow would throw.
		if (placed.isEmpty()) return;
		// This clears all pending fluid ticks in the box, including those of water not placed
		// here.
		world.method_14179().method_39380(class_3341.method_35411(placed).orElseThrow());
	}

	/** Retira el agua colocada y el agua que fluyó a las posiciones vecinas. */
	static void dry(class_3218 world, List<class_2338> placed) {
		// The positions are untracked first, then any still holding water are set to air.
		com.garsadex.jjk.world.TemporaryBlocks.untrack(world, placed);
		// Positions changed to something other than water in the meantime are left alone.
		for (class_2338 p : placed)
			if (world.method_8320(p).method_27852(class_2246.field_10382))
				world.method_8501(p, class_2246.field_10124.method_9564());
		// Only flowing water directly beside a placed block is removed; source blocks and water
		// further away stay.
		for (class_2338 p : placed) for (class_2350 dir : class_2350.values()) {
			class_2338 q = p.method_10093(dir);
			class_3610 fluid = world.method_8316(q);
			if (fluid.method_15767(class_3486.field_15517) && !fluid.method_15771()
					&& world.method_8320(q).method_27852(class_2246.field_10382))
				world.method_8501(q, class_2246.field_10124.method_9564());
		}
	}

	/** Apaga el fuego en la zona alrededor de pos. */
	static void extinguish(class_3218 world, class_2338 pos, int r) {
		boolean any = false;
		// The box spans 2r + 1 by 2r + 1 horizontally and four layers, from one below pos to two
		// above: 196 positions for r = 3.
		for (class_2338 p : class_2338.method_10097(pos.method_10069(-r, -1, -r), pos.method_10069(r, 2, r)))
			if (world.method_8320(p).method_26164(net.minecraft.class_3481.field_21952)) {
				world.method_8501(p, class_2246.field_10124.method_9564());
				any = true;
			}
		// Particles and sound play only when something was actually removed.
		if (any) {
			com.garsadex.jjk.util.FxBatch.spawn(world, com.garsadex.jjk.particle.JjkParticles.ember(0xE8E8F0, 1.4f), pos.method_10263() + 0.5,
					pos.method_10264() + 1, pos.method_10260() + 0.5,
					4, r * 0.4, 0.3, r * 0.4, 0.02);
			world.method_8396(null, pos, net.minecraft.class_3417.field_15102,
					net.minecraft.class_3419.field_15245, 0.6f, 1.2f);
		}
	}

	/** Mordisco de pez: polvo de agua, chispas y un banco de peces de paso. */
	static void bite(class_3218 world, class_243 pos) {
		com.garsadex.jjk.util.FxBatch.spawn(world, com.garsadex.jjk.util.JjkColors.dust(TidesConfig.WATER_COLOR, 1f),
				pos.field_1352, pos.field_1351, pos.field_1350,
				10, 0.5, 0.5, 0.5, 0.1);
		com.garsadex.jjk.util.FxBatch.spawn(world, com.garsadex.jjk.particle.JjkParticles.spark(0xDFF4FF, 0.6f),
				pos.field_1352, pos.field_1351, pos.field_1350,
				8, 0.5, 0.5, 0.5, 0.05);
		com.garsadex.jjk.util.FxBatch.spawn(world, com.garsadex.jjk.particle.JjkParticles.spark(0xDFF4FF, 0.8f),
				pos.field_1352, pos.field_1351, pos.field_1350,
				12, 0.5, 0.3, 0.5, 0.1);
		school(world, pos);
	}

	/** Banco de peces modelado: nada unos bloques hacia donde apunta
	 *  y se encoge hasta desaparecer. */
	static void school(class_3218 world, class_243 pos) {
		// Yaw covers the full circle, while pitch tilts at most 15 degrees up or down.
		float yaw = world.field_9229.method_43057() * 360f;
		float pitch = (world.field_9229.method_43057() - 0.5f) * 30f;
		double rad = Math.toRadians(yaw);
		// This is the direction the yaw faces: yaw 0 points along +Z.
		class_243 dir = new class_243(-Math.sin(rad), 0, Math.cos(rad));
		com.garsadex.jjk.util.ModelFx.Pose pose =
				com.garsadex.jjk.util.ModelFx.Pose.of(yaw, pitch, 0, 2.2f);
		// The school appears 3 blocks behind pos at half size, swims up to pos, then 3 blocks past
		// it while shrinking.
		net.minecraft.class_8113.class_8122 d = com.garsadex.jjk.util.ModelFx.spawn(
				world, pos.method_1020(dir.method_1021(3)), com.garsadex.jjk.item.JjkItems.FX_FISH_SCHOOL,
				pose.scaled(0.5f), 11, false);
		com.garsadex.jjk.util.ModelFx.animate(d, pose.moved(dir.method_1021(3)), 4, 1);
		com.garsadex.jjk.util.ModelFx.animate(d, pose.moved(dir.method_1021(6)).scaled(0.3f), 5, 6);
	}

	/**
	 * 1.6 is the reference size, for which the offset factor k is 1.
	 */
	static void shark(class_3218 world, class_243 pos) {
		shark(world, pos, 1.6f);
	}
	/** Tiburón modelado a la escala indicada: embiste y cierra la boca. */
	static void shark(class_3218 world, class_243 pos, float size) {
		float yaw = world.field_9229.method_43057() * 360f;
		double rad = Math.toRadians(yaw);
		// Every offset scales with size, so a larger shark starts further back and lunges further.
		double k = size / 1.6;
		class_243 dir = new class_243(-Math.sin(rad), 0, Math.cos(rad));
		com.garsadex.jjk.util.ModelFx.Pose pose =
				com.garsadex.jjk.util.ModelFx.Pose.of(yaw, -15, 0, size);
		// sale por detrás y por debajo del punto y avanza subiendo
		class_243 start = pos.method_1020(dir.method_1021(2.2 * k))
				.method_1031(0, -0.4 * k, 0);
		com.garsadex.jjk.util.ModelFx.Pose lunge = pose.moved(
				dir.method_1021(2.0 * k).method_1031(0, 0.4 * k, 0));
		// primer modelo; a los 6 ticks lo sigue el del mordisco
		net.minecraft.class_8113.class_8122 open = com.garsadex.jjk.util.ModelFx.spawn(
				world, start, com.garsadex.jjk.item.JjkItems.FX_SHARK, pose.scaled(0.4f), 6, false);
		com.garsadex.jjk.util.ModelFx.animate(open, lunge, 4, 1);
		// The closed-mouth model arrives after 6 ticks, matching the 6-tick life of the first
		// model so one replaces the other.
		JjkScheduler.later(world, 6, () -> {
			net.minecraft.class_8113.class_8122 shut = com.garsadex.jjk.util.ModelFx.spawn(
					world, start, com.garsadex.jjk.item.JjkItems.FX_SHARK_BITE, lunge, 9, false);
			com.garsadex.jjk.util.ModelFx.animate(shut, pose.turned(yaw, 35, 0)
					.moved(dir.method_1021(2.6 * k).method_1031(0, -0.6 * k, 0))
					.scaled(0.3f), 6, 2);
		});
	}
}

/*
 * Casts an instant flood centred on the caster in three stages that share the caster's starting
 * position and radius. First, one area hit damages, douses and slows everyone in range. Next, one
 * scheduled step per tick lays a ring of temporary water blocks, growing outward from the centre.
 * After FLOOD_SECONDS seconds, targets are dragged toward the caster and bitten. The placed list
 * ties the stages together: each step appends its ring, but only when terrain damage is allowed,
 * and the recede stage dries those rings in reverse order, so the outermost ring goes first.
 */
package com.garsadex.jjk.ritual.impl.tides;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.fx.WaterJetEntity;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

/** Inundación: una esfera de agua estalla desde el usuario e inunda todo alrededor:
 *  daño, ralentización y apaga el fuego. Tras unos segundos, el agua se recoge hacia
 *  él arrastrando a los rivales y mordiéndolos. */
public class FloodAbility extends TechniqueAbility {
	public FloodAbility() { super("Inundación", TidesConfig.FLOOD_COST, TidesConfig.FLOOD_GRADE, TidesConfig.FLOOD_MASTERY, TidesConfig.FLOOD_COOLDOWN); }

	@Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

	@Override public String castPose() { return "flood_open"; }

	public static float damage(PowerContext c) { return TidesConfig.scaled(TidesConfig.FLOOD_DAMAGE, c.output(), c.effort()); }
	public static float bite(PowerContext c) { return TidesConfig.scaled(TidesConfig.FLOOD_BITE, c.output(), c.effort()); }
	public static double radius(PowerContext c) { return TidesConfig.FLOOD_RADIUS * JjkScalingEngine.area(c); }
	@Override public String getDescription() { return "Una esfera de agua estalla desde ti e inunda todo en " + (int) TidesConfig.FLOOD_RADIUS
			+ " bloques: daña, ralentiza y apaga los incendios. A los " + TidesConfig.FLOOD_SECONDS
			+ " s el agua se recoge hacia ti arrastrando a los enemigos y los peces los devoran."; }

	@Override public List<ScalingValue> getScalingValues() { return List.of(
			ScalingValue.of("Daño", "", FloodAbility::damage),
			ScalingValue.of("Mordisco al recogerse", "", FloodAbility::bite),
			ScalingValue.of("Radio", " bloques", FloodAbility::radius)); }

	@Override public void execute(JjkCaster caster, PowerContext ctx) {
		class_3218 world = caster.serverWorld();
		class_1309 self = caster.entity();
		class_243 center = self.method_19538();
		class_2338 origin = self.method_24515();
		double radius = radius(ctx);
		float damage = damage(ctx);
		float bite = bite(ctx);
		FloodAbility ability = this; boolean terrain = TerrainDamage.allowed(caster);
		// Radius rounded up, e.g. 7.3 gives 8; the repeat below runs one more step than this.
		int rings = class_3532.method_15384(radius);
		List<List<class_2338>> placed = new ArrayList<>();

		FxBatch.spawn(world, JjkParticles.spark(0xDFF4FF, 0.8f), center.field_1352, center.field_1351 + 1, center.field_1350, 120, 1.5, 1.0, 1.5, 0.4);
		// chorro de agua desde el usuario y, poco después, dos ondas por el suelo
		WaterJetEntity.once(world, JjkEntities.WATER_JET, self, WaterJetEntity.SPHERE, center.method_1031(0, 1, 0), Math.min(3, radius * 0.35), 0, 12);
		JjkScheduler.later(world, 7, () -> {
			TechniqueBeamEntity.spawnFloorWave(world, center, radius, TidesConfig.WATER_COLOR, 14);
			JjkScheduler.later(world, 2, () -> TechniqueBeamEntity.spawnFloorWave(
					world, center, radius * 0.95, 0x140B1C, 18));
		});
		world.method_8396(null, origin, class_3417.field_14737, class_3419.field_15248, 3f, 0.4f);
		world.method_8396(null, origin, class_3417.field_14756, class_3419.field_15248, 2f, 0.6f);
		// The callback runs for each entity struck: it douses fire, and unless
		// LimitlessTechnique.shields protects the entity, it applies slowness (amplifier 1) for
		// FLOOD_SECONDS + 1 seconds, converted to ticks, so the slow outlasts the moment the water
		// recedes.
		TechniqueCombat.hitArea(caster, this, center.method_1031(0, 1, 0), radius, damage, null, e -> {
			e.method_5646();
			if (!LimitlessTechnique.shields(e, self))
				e.method_6092(new class_1293(class_1294.field_5909, (TidesConfig.FLOOD_SECONDS + 1) * 20, 1, false, true, true));
		});

		// inunda el suelo poco a poco, desde el centro hacia fuera
		JjkScheduler.repeat(world, 0, 1, rings + 1, k -> {
			List<class_2338> ring = new ArrayList<>();
			for (int dx = -k; dx <= k; dx++) for (int dz = -k; dz <= k; dz++) {
				double d2 = Math.sqrt(dx * dx + dz * dz);
				// Keeps cells whose horizontal distance d lies in [k - 1, k), a one-block-wide
				// ring, within the radius and at least 1.5 from the centre, which keeps the
				// caster's own spot dry. For k = 3, cell (2, 2) has d ≈ 2.83 and is kept, while
				// (3, 0) has d = 3 and belongs to ring 4. For k of 0 to 2, no cell passes, so the
				// first steps place nothing.
				if (d2 < k - 1 || d2 >= k || d2 > radius || d2 < 1.5) continue;
				// agua sobre el primer suelo que encuentre en la columna
				class_2338 ground = surface(world, origin.method_10069(dx, 0, dz));
				// No standing spot within the scan window of surface, so this column gets no
				// water.
				if (ground == null) continue;
				TidesTechnique.extinguish(world, ground, 0);
				ring.add(ground);
				// Cells within 40% of the radius get a second block stacked on top.
				if (d2 < radius * 0.4) ring.add(ground.method_10084()); // charcos más profundos cerca
				// About one cell in six, where nextInt(6) == 0, gets a small particle burst, which
				// keeps the particle count down on large radii.
				if (world.field_9229.method_43048(6) == 0)
					FxBatch.spawn(world, JjkParticles.spark(0xDFF4FF, 0.8f), ground.method_10263() + 0.5, ground.method_10264() + 1, ground.method_10260() + 0.5, 3, 0.3, 0.2, 0.3, 0.1);
			}
			// The lifetime given is three seconds longer than the delay before the recede, so the
			// blocks are still there when the recede stage dries them ring by ring.
			if (terrain) placed.add(TidesTechnique.temporary(caster, ring, (TidesConfig.FLOOD_SECONDS + 3) * 20));
			return true;
		});

		// a los N segundos: el agua se recoge hacia el usuario
		JjkScheduler.later(world, TidesConfig.FLOOD_SECONDS * 20, () -> {
			// If the caster has died, every ring is dried at once, and nobody is pulled or bitten.
			if (!self.method_5805()) { for (var r : placed) TidesTechnique.dry(world, r); return; }
			world.method_8396(null, self.method_24515(), class_3417.field_14818, class_3419.field_15248, 3f, 0.4f);
			WaterJetEntity.once(world, JjkEntities.WATER_JET, self, WaterJetEntity.WHIRL, center, radius, 0, 24);
			// Candidates come from a box reaching the radius horizontally and 4 blocks vertically
			// around the original centre, not the caster's current position. They are then cut
			// down to valid targets within a sphere of that radius.
			for (class_1309 e : world.method_8390(class_1309.class,
					new class_238(center, center).method_1009(radius, 4, radius), e1 -> TechniqueCombat.isValidTarget(self, e1)
							&& e1.method_19538().method_1025(center) <= radius * radius)) {
				if (LimitlessTechnique.shields(e, self)) continue;
				// The pull is flattened to the horizontal plane.
				class_243 pull = self.method_19538().method_1020(e.method_19538()).method_18805(1, 0, 1); // hacia el usuario
				// The length check avoids normalising a zero vector when the target stands on the
				// caster. Vertical speed is fixed at 0.2, and the velocity is marked as changed so
				// the push is applied.
				if (pull.method_1027() > 0.0001) { pull = pull.method_1029().method_1021(TidesConfig.FLOOD_PULL); e.method_18800(pull.field_1352, 0.2, pull.field_1350); e.field_6037 = true; }
				// The bite lands 8 ticks after the drag and is skipped if the target has died. The
				// bite visuals only play if the hit actually connects.
				JjkScheduler.later(world, 8, () -> { if (!e.method_5805()) return;
					if (TechniqueCombat.hit(caster, ability, e, bite)) TidesTechnique.bite(world, e.method_5829().method_1005()); });
			}
			// el agua se retira: anillo por anillo hacia dentro
			int n = placed.size();
			// n is fixed before scheduling, so step i dries ring n-1-i, working from the outside
			// inward.
			JjkScheduler.repeat(world, 0, 1, n, i -> { TidesTechnique.dry(world, placed.get(n - 1 - i)); return true; });
		});
	}

	/** Primer hueco sobre suelo sólido en la columna, buscando de 4 bloques arriba a 6 abajo. */
	private static class_2338 surface(class_3218 world, class_2338 column) {
		// Scans from 4 above to 6 below the column's base and returns the highest non-solid block
		// that sits on a solid one.
		for (int dy = 4; dy >= -6; dy--) {
			class_2338 p = column.method_10086(dy);
			if (TerrainDamage.isSolid(world, p.method_10074()) && !TerrainDamage.isSolid(world, p)) return p;
		}
		return null;
	}

	/**
	 * Uses 70% of the unscaled base radius, so area scaling does not change how close the AI gets.
	 */
	@Override public double getAiRange() { return TidesConfig.FLOOD_RADIUS * 0.7; }
}

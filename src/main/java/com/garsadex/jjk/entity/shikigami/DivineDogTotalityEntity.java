/*
 * Fused dog shikigami whose special is a straight, level lunge. trySpecial checks the target's
 * range and sight line, then stores a flattened unit direction, a 14-tick busy window and a
 * cooldown in the shared state. tickBusy reads that state on each busy tick to turn the body and
 * drive it along the stored direction. The lunge ends early by zeroing busyTicks when it strikes
 * the first eligible entity or when field_5976 is set.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.ritual.impl.tenshadows.DivineDogTotalityAbility;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsConfig;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsTechnique;
import com.garsadex.jjk.util.FxBatch;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

/** Divine Dog Totality: the white and black dogs fused into one beast with a
 *  gap-closing lunge. */
public class DivineDogTotalityEntity extends GeoShikigamiEntity {

	protected int destroyedTicks() { return TenShadowsConfig.FUSION_DESTROYED_TICKS; }
	protected String[] fusedKeys() { return new String[] { "dog_white", "dog_black" }; }
	protected TechniqueAbility ability() { return TenShadowsTechnique.DOG_TOTALITY; }
	public int getJjkTint() { return 0xFFFFFFFF; }
	public double meleeReach() { return 3.0; }
	public double navSpeed() { return 1.3; }

	public DivineDogTotalityEntity(class_1299<? extends class_1314> type, class_1937 world) {
		super(type, world);
	}

	public boolean trySpecial(class_1309 target, JjkCaster owner, boolean ritual) {
		double d = method_5858(target);
		// d is rejected outside 16..196, the squares of 4 and 14, and whenever method_6057 fails
		// for the target.
		if (d < 16 || d > 196 || !method_6057(target)) return false;
		// The (1, 0, 1) scale zeroes the vertical part of the direction to the target, so the
		// lunge stays level.
		class_243 dir = target.method_19538().method_1020(method_19538()).method_18805(1, 0, 1);
		// A target almost straight above or below leaves a near-zero horizontal vector that cannot
		// be normalised; a squared length under 1.0E-4 means under 0.01 blocks.
		if (dir.method_1027() < 1.0E-4) return false;

		// Normalised here so tickBusy can scale it straight to a fixed speed.
		state.busyDir = dir.method_1029();
		state.busyTicks = 14;
		state.specialCooldown = TenShadowsConfig.TOTALITY_LUNGE_COOLDOWN;
		method_5942().method_6340();
		method_37908().method_8396(null, method_24515(), class_3417.field_14575, class_3419.field_15254, 1.4F, 0.5F);
		return true;
	}

	public void tickBusy(class_1309 target, JjkCaster owner, boolean ritual) {
		class_243 dir = state.busyDir;
		// Angle from the z and x parts in radians, converted to degrees and shifted by 90 to get
		// the yaw applied to body and head below.
		float yaw = (float) (class_3532.method_15349(dir.field_1350, dir.field_1352) * (180.0 / Math.PI)) - 90.0F;
		method_36456(yaw);
		method_5636(yaw);
		method_5847(yaw);
		// Horizontal speed is 0.85 times the unit direction on every busy tick, while the second
		// component is carried over from method_18798() unchanged.
		method_18800(dir.field_1352 * 0.85, method_18798().field_1351, dir.field_1350 * 0.85);
		field_6037 = true;

		if (method_37908() instanceof class_3218 level) {
			// Only the first entity touched is struck; the lunge then ends.
			for (class_1309 e : level.method_8390(class_1309.class, method_5829().method_1014(0.5),
					e -> affects(owner, e, ritual))) {

				method_6104(class_1268.field_5808);
				techHit(owner, e, DivineDogTotalityAbility.lungeDamage(owner), ritual);
				// A shielded entity still takes the damage above but gets neither the status
				// effect nor the push.
				if (!LimitlessTechnique.shields(e, this)) {
					e.method_6092(new class_1293(class_1294.field_5909, 60, 2));
					// Push of 0.6 along the lunge direction plus 0.35 upward.
					e.method_18800(dir.field_1352 * 0.6, 0.35, dir.field_1350 * 0.6);
					e.field_6037 = true;
				}
				FxBatch.spawn(level, JjkParticles.slash(0xE8E8F0, 1.0F), e.method_23317(), e.method_23318() + 1.0, e.method_23321(), 2, 0.3, 0.3, 0.3, 0);
				level.method_8396(null, e.method_24515(), class_3417.field_15218, class_3419.field_15254, 1.0F, 0.4F);
				state.busyTicks = 0;
				return;
			}

			// With no entity touched, the lunge also stops once field_5976 is set; otherwise it
			// continues for the remaining busyTicks.
			if (field_5976) state.busyTicks = 0;
		}
	}
}

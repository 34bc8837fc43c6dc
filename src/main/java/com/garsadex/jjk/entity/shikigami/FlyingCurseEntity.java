/*
 * Rideable flying shikigami with a synced boolean that switches it between a multi-seat mount and
 * a single-seat ray form. The flag is registered once as a static key and given a false default in
 * method_5693. mountSeats and the seat-offset method both read it, so toggling it changes both the
 * seat count and the seat height. trySpecial always returns false, so the mount has no special
 * attack.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.cursemanip.CurseManipConfig;
import com.garsadex.jjk.ritual.impl.cursemanip.CurseManipTechnique;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_4048;

/** Cursed Spirit Manipulation: a tamed curse you ride. The ray variant is a
 *  single-seat mount. */
public class FlyingCurseEntity extends GeoShikigamiEntity {

	/**
	 * The key is created once for the class; isRay and setRay rely on the default that method_5693
	 * registers after calling super.
	 */
	private static final class_2940<Boolean> RAY =
			class_2945.method_12791(FlyingCurseEntity.class, class_2943.field_13323);

	@Override
	protected void method_5693(class_2945.class_9222 builder) {
		super.method_5693(builder);
		builder.method_56912(RAY, false);
	}

	public boolean isRay() { return field_6011.method_12789(RAY); }
	public void setRay(boolean ray) { field_6011.method_12778(RAY, ray); }

	protected boolean isFlyer() { return true; }
	protected int destroyedTicks() { return 0; }

	protected TechniqueAbility ability() { return CurseManipTechnique.FLY; }
	protected double mountSpeed() { return CurseManipConfig.FLY_SPEED; }
	/**
	 * The ray form always seats one; otherwise the configured count is clamped to at least 1, so
	 * the seat math never sees zero or negative seats.
	 */
	protected int mountSeats() { return isRay() ? 1 : Math.max(1, CurseManipConfig.FLY_SEATS); }
	public int getJjkTint() { return 0xFFFFFFFF; }
	public int getJjkAuraColor() { return CurseManipConfig.CURSE_COLOR; }

	public FlyingCurseEntity(class_1299<? extends class_1314> type, class_1937 world) {
		super(type, world);
	}

	public boolean trySpecial(class_1309 target, JjkCaster owner, boolean ritual) { return false; }

	/** Seat offset: the first passenger takes the front seat, further seats lie
	 *  behind it. */
	protected class_243 method_52533(class_1297 passenger, class_4048 dimensions, float scaleFactor) {
		// indexOf yields -1 for an entity missing from the list, and the clamp to 0 puts it in the
		// front seat.
		int seat = Math.max(0, method_5685().indexOf(passenger));
		// Seats are centred along z: with 3 seats and spacing s, front is s, giving offsets s, 0
		// and -s for seats 0, 1 and 2.
		double front = (mountSeats() - 1) / 2.0 * CurseManipConfig.FLY_SEAT_SPACING;
		double y = isRay() ? CurseManipConfig.FLY_RAY_SEAT_HEIGHT : CurseManipConfig.FLY_SEAT_HEIGHT;
		return new class_243(0, y, front - seat * CurseManipConfig.FLY_SEAT_SPACING);
	}
}

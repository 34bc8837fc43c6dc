/*
 * Moves a short-lived, damage-proof mob along a path supplied by a Motion callback, purely as a
 * visual effect. spawn stores the callback and lifespan, places the mob facing the given direction
 * and adds it to the server world. On each server tick the mob asks the callback for its position
 * at the current age, turns toward its movement and teleports there. It is discarded when its age
 * reaches the lifespan, when the callback returns null, or when no callback was set.
 */
package com.garsadex.jjk.entity.fx;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3532;

public class AuspiciousBeastEntity extends class_1308 implements com.garsadex.jjk.entity.fx.VisualOnly {

	/**
	 * Supplies the absolute position for a given age in ticks; returning null ends the beast on
	 * that tick.
	 */
	public interface Motion {
		class_243 at(AuspiciousBeastEntity beast, int age);
	}

	private Motion motion;
	/**
	 * Lifespan in ticks; spawn replaces this default and clamps it to at least 1.
	 */
	private int life = 40;
	/**
	 * Yaw to hold while the beast barely moves; NaN means the current yaw is left as it is.
	 */
	private float facing = Float.NaN;

	public AuspiciousBeastEntity(class_1299<? extends class_1308> type, class_1937 world) {
		super(type, world);
		method_5875(true);
		field_5960 = true;
		method_5684(true);
		method_5803(true);
		method_5977(true);
	}

	/**
	 * Returns null when the type cannot create an instance. The yaw is applied to position, body
	 * and head, so the first frame already faces dir.
	 */
	public static AuspiciousBeastEntity spawn(class_3218 world, class_1299<AuspiciousBeastEntity> type, class_243 startPos, class_243 dir, int life, Motion motion) {
		AuspiciousBeastEntity beast = type.method_5883(world);
		if (beast == null) return null;
		beast.motion = motion;
		beast.life = Math.max(1, life);
		float yaw = yawOf(dir);
		beast.method_5808(startPos.field_1352, startPos.field_1351, startPos.field_1350, yaw, 0.0f);
		beast.method_5636(yaw);
		beast.method_5847(yaw);
		world.method_8649(beast);
		return beast;
	}

	/**
	 * Turns a direction into a yaw in degrees with atan2(-x, z): (0,0,1) gives 0 and (-1,0,0)
	 * gives 90.
	 */
	public static float yawOf(class_243 dir) {
		return (float) Math.toDegrees(class_3532.method_15349(-dir.field_1352, dir.field_1350));
	}

	public void setFacing(float yaw) { this.facing = yaw; }

	private void face(float yaw) {
		method_36456(yaw);
		method_5636(yaw);
		method_5847(yaw);
	}

	/**
	 * Runs only on the server. Steps shorter than 0.05 blocks (squared length 0.0025) keep the
	 * previous yaw or the setFacing value, so tiny moves do not swing the heading.
	 */
	@Override public void method_5773() {
		super.method_5773();
		if (method_37908().field_9236) return;
		if (motion != null && field_6012 < life) {
			class_243 next = motion.at(this, field_6012);
			if (next == null) { method_31472(); return; }
			class_243 d = next.method_1020(method_19538());
			if (d.method_37268() > 0.0025) face(yawOf(d));
			else if (!Float.isNaN(facing)) face(facing);
			// Pitch is reset to 0, and the yaw just set by face is reused.
			method_5808(next.field_1352, next.field_1351, next.field_1350, method_36454(), 0.0f);
		} else {
			method_31472();
		}
	}

	/**
	 * Refuses all damage. The remaining overrides return constants or do nothing, and the empty
	 * NBT hooks mean no state is saved.
	 */
	@Override public boolean method_5643(class_1282 source, float amount) { return false; }
	public boolean method_5732() { return false; }
	public boolean method_5863() { return false; }
	public boolean method_5810() { return false; }
	public boolean method_30948() { return false; }
	protected void method_6087(class_1297 entity) {}
	public void method_5697(class_1297 entity) {}
	@Override public boolean method_5753() { return true; }
	public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 damageSource) { return false; }
	public boolean method_31746() { return false; }
	public void method_5982() {}
	public boolean method_5931() { return false; }
	public boolean method_6086() { return false; }
	public boolean method_33190() { return false; }
	public void method_5652(class_2487 nbt) {}
	public void method_5749(class_2487 nbt) {}
}

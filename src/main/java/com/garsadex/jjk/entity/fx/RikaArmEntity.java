/*
 * Shows an arm anchored near its owner's shoulder, acting either as a claw or as a reach toward a
 * grabbed target. spawn keeps the owner and target in server-side fields and writes the mode,
 * target entity id and lifespan into tracked data so clients can draw the arm. Each server tick
 * re-anchors the arm at the shoulder point. In GRAB mode it aims at the target's bounding-box
 * centre; otherwise it follows the owner's yaw. The arm is discarded when the owner is missing,
 * dead or in another world, or when the arm's age reaches the tracked lifespan.
 */
package com.garsadex.jjk.entity.fx;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3532;

public class RikaArmEntity extends class_1308 implements com.garsadex.jjk.entity.fx.VisualOnly {

	/**
	 * Values for the MODE field; the tick logic checks only for GRAB, so any other value behaves
	 * like CLAW.
	 */
	public static final int CLAW = 0;
	public static final int GRAB = 1;

	/**
	 * Synced to clients: the mode, the target entity id (-1 when there is none) and the lifespan
	 * in ticks.
	 */
	private static final class_2940<Integer> MODE = class_2945.method_12791(RikaArmEntity.class, class_2943.field_13327);
	private static final class_2940<Integer> TARGET = class_2945.method_12791(RikaArmEntity.class, class_2943.field_13327);
	private static final class_2940<Integer> LIFE = class_2945.method_12791(RikaArmEntity.class, class_2943.field_13327);

	/**
	 * Plain server-side references that are never saved; clients only see the tracked target id.
	 */
	private class_1309 owner;
	private class_1309 target;

	public RikaArmEntity(class_1299<? extends class_1308> type, class_1937 world) {
		super(type, world);
		method_5875(true);
		field_5960 = true;
		method_5684(true);
		method_5803(true);
		method_5977(true);
	}

	/**
	 * owner must be non-null because its position and yaw are read here, while target may be null.
	 * The lifespan is clamped to at least 4 ticks.
	 */
	public static RikaArmEntity spawn(class_3218 world, class_1299<RikaArmEntity> type, class_1309 owner, int mode, class_1309 target, int life) {
		RikaArmEntity arm = type.method_5883(world);
		if (arm == null) return null;
		arm.owner = owner;
		arm.target = target;
		arm.field_6011.method_12778(MODE, mode);
		arm.field_6011.method_12778(TARGET, target == null ? -1 : target.method_5628());
		arm.field_6011.method_12778(LIFE, Math.max(4, life));
		class_243 p = shoulder(owner);
		arm.method_5808(p.field_1352, p.field_1351, p.field_1350, owner.method_36454(), 0.0f);
		arm.method_5636(owner.method_36454());
		arm.method_5847(owner.method_36454());
		world.method_8649(arm);
		return arm;
	}

	/**
	 * Returns a point 0.4 blocks to the owner's right, 0.5 blocks behind and at 1.05 times its
	 * height. For example, an owner at the origin with yaw 0 and height 1.8 has forward (0,0,1)
	 * and right (-1,0,0), which gives (-0.4, 1.89, -0.5).
	 */
	public static class_243 shoulder(class_1309 owner) {
		float yaw = owner.method_36454() * ((float) Math.PI / 180f);
		class_243 forward = new class_243(-class_3532.method_15374(yaw), 0, class_3532.method_15362(yaw));
		class_243 right = new class_243(-forward.field_1350, 0, forward.field_1352);
		return owner.method_19538()
				.method_1031(0, owner.method_17682() * 1.05, 0)
				.method_1020(forward.method_1021(0.5))
				.method_1019(right.method_1021(0.4));
	}

	/**
	 * Defaults before spawn overwrites them: CLAW, no target and a 16-tick life.
	 */
	@Override protected void method_5693(class_2945.class_9222 builder) {
		super.method_5693(builder);
		builder.method_56912(MODE, 0);
		builder.method_56912(TARGET, -1);
		builder.method_56912(LIFE, 16);
	}

	public int getMode() { return field_6011.method_12789(MODE); }
	public int getTargetId() { return field_6011.method_12789(TARGET); }
	public int getLife() { return field_6011.method_12789(LIFE); }

	/**
	 * Only ever shortens the life: it moves the end to five ticks from now unless the end is
	 * already sooner.
	 */
	private void endSoon() { if (getLife() > field_6012 + 5) field_6011.method_12778(LIFE, field_6012 + 5); }

	@Override public void method_5773() {
		super.method_5773();
		if (method_37908().field_9236) return;
		// The owner is checked first, so the code below can read it without null checks.
		if (owner == null || !owner.method_5805() || owner.method_37908() != method_37908() || field_6012 >= getLife()) {
			method_31472();
			return;
		}
		// A dead or departed grab target only shortens the life. Until the arm ends, it falls back
		// to the owner's yaw whenever the target is no longer alive.
		if (getMode() == GRAB && target != null && (!target.method_5805() || target.method_37908() != method_37908())) {
			endSoon();
		}
		class_243 p = shoulder(owner);
		float yaw = owner.method_36454();
		float pitch = 0f;
		if (getMode() == GRAB && target != null && target.method_5805()) {
			// A target one block up and one block across gives a pitch of -atan2(1, 1) = -45
			// degrees, so the arm tilts upward. Yaw uses the same atan2(-x, z) convention.
			class_243 d = target.method_5829().method_1005().method_1020(p);
			yaw = (float) Math.toDegrees(class_3532.method_15349(-d.field_1352, d.field_1350));
			pitch = (float) Math.toDegrees(-class_3532.method_15349(d.field_1351, d.method_37267()));
		}
		// Repositioning on every tick keeps the arm fixed to the shoulder point as the owner moves
		// and turns.
		method_5808(p.field_1352, p.field_1351, p.field_1350, yaw, pitch);
		method_5636(yaw);
		method_5847(yaw);
	}

	/**
	 * Refuses damage. The other overrides return constants or do nothing, and the NBT hooks keep
	 * no state.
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

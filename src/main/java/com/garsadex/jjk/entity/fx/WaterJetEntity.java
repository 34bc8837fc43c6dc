/*
 * Manages effect entities that carry synced render data: owner id, mode, fixed lifespan, range,
 * width, yaw and flesh or blood colour flags. Streams created through keep are tracked per owner
 * in a weak map with one slot per mode. Repeated calls reuse the existing entity, refresh its
 * parameters and push its expiry three ticks ahead. once and bloodSplash create untracked entities
 * that expire at a fixed age. On each server tick, JET and SHIELD follow the owner. Any entity is
 * discarded once its age passes keepUntil, and following modes also end when the owner is missing,
 * dead or in another world.
 */
package com.garsadex.jjk.entity.fx;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;

public class WaterJetEntity extends class_1297 {

	/**
	 * Modes index a five-slot array per owner, so the mode must be between 0 and 4.
	 */
	public static final int JET = 0;
	public static final int SHIELD = 1;
	public static final int CREST = 2;
	public static final int SPHERE = 3;
	public static final int WHIRL = 4;

	private static final class_2940<Integer> OWNER = class_2945.method_12791(WaterJetEntity.class, class_2943.field_13327);
	private static final class_2940<Integer> MODE = class_2945.method_12791(WaterJetEntity.class, class_2943.field_13327);
	private static final class_2940<Integer> LIFE = class_2945.method_12791(WaterJetEntity.class, class_2943.field_13327);
	private static final class_2940<Float> RANGE = class_2945.method_12791(WaterJetEntity.class, class_2943.field_13320);
	private static final class_2940<Float> WIDTH = class_2945.method_12791(WaterJetEntity.class, class_2943.field_13320);
	private static final class_2940<Float> DIR_YAW = class_2945.method_12791(WaterJetEntity.class, class_2943.field_13320);
	private static final class_2940<Boolean> FLESH = class_2945.method_12791(WaterJetEntity.class, class_2943.field_13323);
	private static final class_2940<Boolean> BLOOD = class_2945.method_12791(WaterJetEntity.class, class_2943.field_13323);
	/**
	 * Weak keys let an owner drop out once nothing else references it. WeakHashMap is not
	 * synchronized, so every access must happen on a single thread.
	 */
	private static final Map<class_1309, WaterJetEntity[]> ACTIVE = new WeakHashMap<>();

	private class_1309 owner;
	/**
	 * Absolute age after which the tick handler discards the entity.
	 */
	private int keepUntil;

	public WaterJetEntity(class_1299<? extends WaterJetEntity> type, class_1937 world) {
		super(type, world);
		this.field_5960 = true;
		this.method_5875(true);
	}

	/** Marks the owner's stream alive for the next few ticks; spawns it if absent. Call every tick while active. */
	public static void keep(class_3218 world, class_1299<WaterJetEntity> type, class_1309 owner, double range, double width) {
		// A null position makes create place the stream at the owner's eyes, with yaw 0.
		keep(world, type, owner, JET, null, 0f, range, width);
	}

	/**
	 * The slot is replaced when it is empty, removed, or in a different world. Setting the expiry
	 * three ticks past the current age means a stream ends shortly after callers stop calling,
	 * because the tick check is age > keepUntil.
	 */
	public static void keep(class_3218 world, class_1299<WaterJetEntity> type, class_1309 owner, int mode, class_243 pos, float yaw, double range, double width) {
		WaterJetEntity[] byMode = ACTIVE.computeIfAbsent(owner, k -> new WaterJetEntity[5]);
		WaterJetEntity jet = byMode[mode];
		if (jet == null || jet.method_31481() || jet.method_37908() != world) {
			jet = create(world, type, owner, mode, pos, yaw, range, width, 0);
			if (jet == null) return;
			byMode[mode] = jet;
		}
		jet.field_6011.method_12778(RANGE, (float) range);
		jet.field_6011.method_12778(WIDTH, (float) width);
		jet.field_6011.method_12778(DIR_YAW, yaw);
		// With a null pos the position is left alone; following modes are re-anchored by tick
		// anyway.
		if (pos != null) jet.method_33574(pos);
		jet.keepUntil = jet.field_6012 + 3;
	}

	/** Spawns a short-lived fixed-position stream. */
	public static void once(class_3218 world, class_1299<WaterJetEntity> type, class_1309 owner, int mode, class_243 pos, double range, double width, int life) {
		once(world, type, owner, mode, pos, range, width, life, false);
	}

	/**
	 * Not stored in ACTIVE, so stop and markFlesh cannot reach it. keepUntil is set to life as an
	 * absolute age, so the entity ends once its age passes life.
	 */
	public static void once(class_3218 world, class_1299<WaterJetEntity> type, class_1309 owner, int mode, class_243 pos, double range, double width, int life, boolean fleshColored) {
		WaterJetEntity jet = create(world, type, owner, mode, pos, 0f, range, width, life);
		if (jet == null) return;
		jet.keepUntil = life;
		// create leaves FLESH at its default of false, so the flag is set here afterwards.
		if (fleshColored) jet.field_6011.method_12778(FLESH, true);
	}

	/**
	 * owner must be non-null because its id is read. A null pos places the entity at the owner's
	 * eye position. The direction travels only through DIR_YAW, since the entity's own yaw is 0.
	 * keep passes a life of 0, so getFixedLife returns 0 for kept streams.
	 */
	private static WaterJetEntity create(class_3218 world, class_1299<WaterJetEntity> type, class_1309 owner, int mode, class_243 pos, float yaw, double range, double width, int life) {
		WaterJetEntity jet = type.method_5883(world);
		if (jet == null) return null;
		jet.owner = owner;
		jet.field_6011.method_12778(OWNER, owner.method_5628());
		jet.field_6011.method_12778(MODE, mode);
		jet.field_6011.method_12778(LIFE, life);
		jet.field_6011.method_12778(RANGE, (float) range);
		jet.field_6011.method_12778(WIDTH, (float) width);
		jet.field_6011.method_12778(DIR_YAW, yaw);
		class_243 p = pos != null ? pos : new class_243(owner.method_23317(), owner.method_23320(), owner.method_23321());
		jet.method_5808(p.field_1352, p.field_1351, p.field_1350, 0f, 0f);
		world.method_8649(jet);
		return jet;
	}

	public static void stop(class_1309 owner) { stop(owner, JET); }

	/**
	 * Discards the tracked entity of that mode at once and frees its slot; this does nothing when
	 * no entity is tracked.
	 */
	public static void stop(class_1309 owner, int mode) {
		WaterJetEntity[] byMode = ACTIVE.get(owner);
		if (byMode == null || byMode[mode] == null) return;
		byMode[mode].method_31472();
		byMode[mode] = null;
	}

	/**
	 * Defaults before create overwrites them; FLESH and BLOOD stay false unless set later.
	 */
	protected void method_5693(class_2945.class_9222 builder) {
		builder.method_56912(OWNER, -1);
		builder.method_56912(MODE, JET);
		builder.method_56912(LIFE, 0);
		builder.method_56912(RANGE, 9f);
		builder.method_56912(WIDTH, 2f);
		builder.method_56912(DIR_YAW, 0f);
		builder.method_56912(FLESH, false);
		builder.method_56912(BLOOD, false);
	}

	public int getOwnerId() { return field_6011.method_12789(OWNER); }
	public int getMode() { return field_6011.method_12789(MODE); }
	public int getFixedLife() { return field_6011.method_12789(LIFE); }
	public float getRange() { return field_6011.method_12789(RANGE); }
	public float getJetWidth() { return field_6011.method_12789(WIDTH); }
	public float getDirYaw() { return field_6011.method_12789(DIR_YAW); }
	public boolean isFlesh() { return field_6011.method_12789(FLESH); }
	public boolean isBlood() { return field_6011.method_12789(BLOOD); }

	/** A fixed burst of blood at `pos`. */
	public static void bloodSplash(class_3218 world, class_1299<WaterJetEntity> type, class_1309 owner, class_243 pos, double radius, int life) {
		// Uses SPHERE mode with the radius stored as the range and a width of 0. It expires at a
		// fixed age like once.
		WaterJetEntity jet = create(world, type, owner, SPHERE, pos, 0f, radius, 0, life);
		if (jet == null) return;
		jet.keepUntil = life;
		jet.field_6011.method_12778(BLOOD, true);
	}

	/** Switches the owner's active stream of the given mode to flesh colour. */
	public static void markFlesh(class_1309 owner, int mode) {
		// Affects only tracked streams. The flag is never cleared, so a stream that keep reuses
		// stays flesh-coloured.
		WaterJetEntity[] byMode = ACTIVE.get(owner);
		if (byMode == null || byMode[mode] == null) return;
		byMode[mode].field_6011.method_12778(FLESH, true);
	}

	@Override public void method_5773() {
		super.method_5773();
		if (method_37908().field_9236) return;
		// Only JET and SHIELD track the owner; the other modes stay where they were placed.
		boolean follows = getMode() == JET || getMode() == SHIELD;
		// By operator precedence, the owner checks apply only to following modes, while the age
		// check applies to every mode.
		if (follows && (owner == null || !owner.method_5805() || owner.method_37908() != method_37908()) || field_6012 > keepUntil) {
			if (owner != null) {
				WaterJetEntity[] byMode = ACTIVE.get(owner);
				// The slot is cleared only while it still points at this entity, so a replacement
				// made by keep is not wiped.
				if (byMode != null && byMode[getMode()] == this) byMode[getMode()] = null;
			}
			method_31472();
			return;
		}
		// JET sits at the owner's eye height and SHIELD at its feet.
		if (follows) method_5814(owner.method_23317(), getMode() == JET ? owner.method_23320() : owner.method_23318(), owner.method_23321());
	}

	public boolean method_31746() { return false; }
	public boolean method_5732() { return false; }
	@Override public boolean method_5643(class_1282 source, float amount) { return false; }
	/**
	 * The argument is a squared distance, so comparing against 96 * 96 renders the entity within
	 * 96 blocks.
	 */
	public boolean method_5640(double distance) { return distance < 96.0 * 96.0; }

	/**
	 * Empty NBT hooks, so nothing is saved.
	 */
	protected void method_5749(class_2487 nbt) {}
	protected void method_5652(class_2487 nbt) {}
}

package com.garsadex.jjk.entity.projectile;

import com.garsadex.jjk.entity.JjkEntities;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3532;

/**
 * Durational technique visual. Pure visual: no collision, gravity or damage.
 *
 * Synced spec: color/width/length/dir-yaw/dir-pitch/life/STYLE.
 */
public class TechniqueBeamEntity extends class_1297 {

	private static final class_2940<Integer> COLOR =
			class_2945.method_12791(TechniqueBeamEntity.class, class_2943.field_13327);
	private static final class_2940<Float> WIDTH =
			class_2945.method_12791(TechniqueBeamEntity.class, class_2943.field_13320);
	private static final class_2940<Float> LENGTH =
			class_2945.method_12791(TechniqueBeamEntity.class, class_2943.field_13320);
	private static final class_2940<Float> DIR_YAW =
			class_2945.method_12791(TechniqueBeamEntity.class, class_2943.field_13320);
	private static final class_2940<Float> DIR_PITCH =
			class_2945.method_12791(TechniqueBeamEntity.class, class_2943.field_13320);
	private static final class_2940<Integer> LIFE =
			class_2945.method_12791(TechniqueBeamEntity.class, class_2943.field_13327);
	/** Render style selector. */
	private static final class_2940<Integer> STYLE =
			class_2945.method_12791(TechniqueBeamEntity.class, class_2943.field_13327);

	/**
	 * These values are synced as plain integers and matched by the renderer, so existing numbers
	 * must not be renumbered or reused.
	 */
	public static final int BEAM = 0;
	public static final int SLASH = 1; // slash arc
	public static final int SLASH_VERTICAL = 2; // vertical slash arc
	public static final int RING = 3; // ring at position
	public static final int POOL = 4; // pool on the floor
	public static final int LIQUID = 5;
	public static final int FLOOR_WAVE = 6;   // ring lying on the ground
	public static final int BEAM_INKED = 7;
	public static final int FIRE_JET = 8;     // flame jet
	public static final int THREAD = 9;       // thin string between two points
	public static final int FLOWER_BEAM = 10;
	public static final int LIGHT_PILLAR = 11; // column coming down from above
	public static final int LIGHTNING = 12;    // lightning segment between two points
	public static final int DOMAIN_SPREAD = 13; // spreading dome
	public static final int VOID_FLASH = 14;
	public static final int SOUND_RING = 15;
	public static final int FILM_FRAME = 16; // upright frame
	public static final int RATIO_MARK = 17; // length mark centred on a point
	public static final int FROST_JET = 18;  // frost jet
	/** Default lifetime in ticks. */
	public static final int DEFAULT_LIFE = 12;

	public TechniqueBeamEntity(class_1299<? extends TechniqueBeamEntity> type, class_1937 level) {
		super(type, level);
		// No clipping and no gravity, so the visual stays exactly where spawn placed it.
		this.field_5960 = true;
		this.method_5875(true);
	}

	public static void spawn(class_3218 sw, class_243 origin, class_243 dir,
			double length, double width, int rgb, int life) {
		spawn(sw, origin, dir, length, width, rgb, life, BEAM);
	}

	/** Slash arc along dir, horizontal or vertical. */
	public static void spawnSlash(class_3218 sw, class_243 origin, class_243 dir,
			double length, double halfWidth, int rgb, int life, boolean vertical) {
		spawn(sw, origin, dir, length, halfWidth, rgb, life, vertical ? SLASH_VERTICAL : SLASH);
	}

	/** Ring at position. */
	public static void spawnRing(class_3218 sw, class_243 center, double radius, int rgb, int life) {
		// The direction and length of 1.0 here only exist to get past the guard in spawn; the
		// ring's size comes from the width slot.
		spawn(sw, center, new class_243(0, 0, 1), 1.0, radius, rgb, life, RING);
	}

	/** Ring lying flat just above the ground. */
	public static void spawnFloorWave(class_3218 sw, class_243 groundPos, double radius, int rgb, int life) {
		spawn(sw, groundPos.method_1031(0, 0.06, 0), new class_243(0, 0, 1), 1.0, radius, rgb, life, FLOOR_WAVE);
	}

	/** Flame jet from origin along dir. */
	public static void spawnFireJet(class_3218 sw, class_243 origin, class_243 dir,
			double length, double radius, int rgb, int life) {
		spawn(sw, origin, dir, length, radius, rgb, life, FIRE_JET);
	}

	/** FROST_JET twin of {@link #spawnFireJet}. */
	public static void spawnFrostJet(class_3218 sw, class_243 origin, class_243 dir,
			double length, double radius, int rgb, int life) {
		spawn(sw, origin, dir, length, radius, rgb, life, FROST_JET);
	}

	/** Thin string spanning two points. */
	public static void spawnThread(class_3218 sw, class_243 from, class_243 to, int rgb, int life) {
		class_243 d = to.method_1020(from);
		// Points less than 0.1 apart produce no thread, because the length guard in spawn rejects
		// them.
		spawn(sw, from, d, d.method_1033(), 0.05, rgb, life, THREAD);
	}

	/** Column from height above the ground coming down to it. */
	public static void spawnLightPillar(class_3218 sw, class_243 ground, double height,
			double radius, int rgb, int life) {
		// The origin is placed at the top with the direction pointing down, so the pillar spans
		// from height down to ground.
		spawn(sw, ground.method_1031(0, height, 0), new class_243(0, -1, 0), height, radius, rgb, life, LIGHT_PILLAR);
	}

	/** Lightning segment between two points. */
	public static void spawnLightning(class_3218 sw, class_243 from, class_243 to,
			double width, int rgb, int life) {
		class_243 d = to.method_1020(from);
		spawn(sw, from, d, d.method_1033(), width, rgb, life, LIGHTNING);
	}

	/** Spreading dome; lives 26 ticks past its spread time. */
	public static void spawnDomainSpread(class_3218 sw, class_243 groundPos, double radius, int rgb,
			int spreadTicks) {
		// NB: argument order is spawn(sw, origin, dir, length, width, ...) —
		// the spread ticks ride the `length` slot and radius rides the `width` slot.
		spawn(sw, groundPos.method_1031(0, 0.08, 0), new class_243(0, 0, 1),
				Math.max(1, spreadTicks), radius, rgb, spreadTicks + 26, DOMAIN_SPREAD);
	}

	/** Display-only ring travelling along dir. */
	public static void spawnSoundRing(class_3218 sw, class_243 origin, class_243 dir,
			double travel, double radius, int rgb, int life) {
		// Raising travel to at least 0.2 keeps short rings above the 0.1 length guard.
		spawn(sw, origin, dir, Math.max(0.2, travel), radius, rgb, life, SOUND_RING);
	}

	/** Upright visual-only frame standing on feet. */
	public static void spawnFilmFrame(class_3218 sw, class_243 feet, double width,
			double height, int rgb, int life) {
		// With direction straight up, length acts as the frame height, and its 0.3 floor clears
		// the length guard.
		spawn(sw, feet, new class_243(0, 1, 0), Math.max(0.3, height), width, rgb, life, FILM_FRAME);
	}

	/** Length mark centred on center along dir. */
	public static void spawnRatioMark(class_3218 sw, class_243 center, class_243 dir,
			double length, int rgb, int life) {
		class_243 d = dir.method_1029();
		// The start is shifted back half the length. For example, center (0,0,0), dir (2,0,0) and
		// length 4 give a mark from (-2,0,0) to (2,0,0).
		spawn(sw, center.method_1020(d.method_1021(length / 2)), d, length, 0.2, rgb, life, RATIO_MARK);
	}

	public static void spawnVoidFlash(class_3218 sw, class_243 center, double radius, int rgb, int life) {
		spawn(sw, center, new class_243(0, 0, 1), 1.0, radius, rgb, life, VOID_FLASH);
	}

	/** Pool just above the floor. */
	public static void spawnPool(class_3218 sw, class_243 groundPos, double radius, int life) {
		spawn(sw, groundPos.method_1031(0, 0.03, 0), new class_243(0, 0, 1),
				1.0, radius, 0x06040A, life, POOL);
	}

	/**
	 * Spawn a durational visual; skipped for a near-zero length or direction.
	 */
	public static void spawn(class_3218 sw, class_243 origin, class_243 dir,
			double length, double width, int rgb, int life, int style) {
		// Below these limits the direction cannot be normalised reliably, and a visual that short
		// would be invisible.
		if (length <= 0.1 || dir.method_1027() < 1.0e-6) return;
		TechniqueBeamEntity b = JjkEntities.TECHNIQUE_BEAM.method_5883(sw);
		// Entity creation can return null; in that case nothing is spawned.
		if (b == null) return;
		class_243 d = dir.method_1029();
		// The entity's own rotation stays 0. Its facing travels only in the synced DIR_YAW and
		// DIR_PITCH values.
		b.method_5808(origin.field_1352, origin.field_1351, origin.field_1350, 0.0f, 0.0f);
		b.field_6011.method_12778(COLOR, rgb);
		// Width has a floor of 0.15, except lightning, which may be as thin as 0.04.
		b.field_6011.method_12778(WIDTH, (float) Math.max(style == LIGHTNING ? 0.04 : 0.15, width));
		b.field_6011.method_12778(LENGTH, (float) length);
		// yaw = atan2(-dx, dz), pitch = asin(-dy)
		b.field_6011.method_12778(DIR_YAW, (float) Math.toDegrees(Math.atan2(-d.field_1352, d.field_1350)));
		// The clamp stops rounding error in the normalised vector from pushing the value past ±1,
		// where asin would return NaN.
		b.field_6011.method_12778(DIR_PITCH, (float) Math.toDegrees(Math.asin(class_3532.method_15350(-d.field_1351, -1.0, 1.0))));
		// Every visual lasts at least 4 ticks, whatever life is passed in.
		b.field_6011.method_12778(LIFE, Math.max(4, life));
		b.field_6011.method_12778(STYLE, style);
		sw.method_8649(b);
	}

	@Override
	protected void method_5693(class_2945.class_9222 builder) {
		builder.method_56912(COLOR, 0xFFFFFF);
		builder.method_56912(WIDTH, 1.0f);
		builder.method_56912(LENGTH, 1.0f);
		builder.method_56912(DIR_YAW, 0.0f);
		builder.method_56912(DIR_PITCH, 0.0f);
		builder.method_56912(LIFE, DEFAULT_LIFE);
		builder.method_56912(STYLE, BEAM);
	}

	public int getColor() { return this.field_6011.method_12789(COLOR); }
	public float getBeamWidth() { return this.field_6011.method_12789(WIDTH); }
	public float getLength() { return this.field_6011.method_12789(LENGTH); }
	public float getDirYaw() { return this.field_6011.method_12789(DIR_YAW); }
	public float getDirPitch() { return this.field_6011.method_12789(DIR_PITCH); }
	public int getLife() { return this.field_6011.method_12789(LIFE); }
	public int getStyle() { return this.field_6011.method_12789(STYLE); }

	@Override
	public void method_5773() {
		super.method_5773();
		// Only the server removes the visual, once its age reaches the synced life. Clients see
		// the removal from the server.
		if (!this.method_37908().field_9236 && this.field_6012 >= this.getLife()) this.method_31472();
	}

	@Override
	public boolean method_31746() { return false; }

	@Override
	public boolean method_5732() { return false; }

	@Override
	public boolean method_5643(class_1282 source, float amount) { return false; }

	/**
	 * The argument is a squared distance, so visuals render within 160 blocks.
	 */
	@Override
	public boolean method_5640(double distance) { return distance < 160.0 * 160.0; }

	/**
	 * No spec is stored, so a visual loaded from a save comes back with the builder defaults.
	 */
	@Override
	protected void method_5749(class_2487 compound) { }

	@Override
	protected void method_5652(class_2487 compound) { }
}

package com.garsadex.jjk.client;

import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

/**
 * Screen shake + FOV "punch", fired by anything that calls {@link #add}.
 * Trauma decays every tick; the actual roll scales with trauma squared.
 */
public final class CameraShake {
	private CameraShake() { }

	private static final float MAX_ANGLE = 3.2f; // degrees at full trauma
	private static final float DECAY = 0.045f;   // trauma lost per tick
	private static final float FOV_DECAY = 0.12f; // snappier release for the punch
	private static float trauma, prevTrauma, kick, prevKick, time;

	/** Adds intensity: trauma for the roll, kick for the FOV punch (0..1). */
	public static void add(float intensity, float fovKick) {
		if (!JjkClientSettings.get().cameraShake) return;
		// Trauma stacks up to 1. The kick takes the larger value instead of summing, so repeated
		// hits don't deepen the FOV punch.
		trauma = Math.min(1f, trauma + intensity);
		kick = Math.max(kick, fovKick);
	}

	public static void tick(class_310 client) {
		// Previous values are saved before decay so apply and fovMultiplier can interpolate within
		// the tick using tickDelta.
		prevTrauma = trauma;
		prevKick = kick;
		// Full trauma fades in about 23 ticks; a full kick fades in about 9.
		trauma = Math.max(0f, trauma - DECAY);
		kick = Math.max(0f, kick - FOV_DECAY);
		time += 1f;
	}

	public static void apply(class_4587 matrices, float tickDelta) {
		float t = class_3532.method_16439(tickDelta, prevTrauma, trauma);
		if (t <= 0.001f) return;
		float s = t * t * MAX_ANGLE; // trauma² falloff: subtle until it hurts
		float x = time + tickDelta;
		// Three incommensurate sways -> pitch/yaw/roll a camera actually "lives" with.
		float pitch = (class_3532.method_15374(x * 1.9f) + 0.5f * class_3532.method_15374(x * 4.3f + 1.3f)) / 1.5f;
		float yaw = (class_3532.method_15374(x * 2.3f + 2.1f) + 0.5f * class_3532.method_15374(x * 5.1f + 0.4f)) / 1.5f;
		float roll = (class_3532.method_15374(x * 1.7f + 4.2f) + 0.5f * class_3532.method_15374(x * 3.7f + 2.9f)) / 1.5f;
		matrices.method_22907(class_7833.field_40718.rotationDegrees(roll * s));
		matrices.method_22907(class_7833.field_40714.rotationDegrees(pitch * s));
		// Yaw is damped to 60% of the shake angle.
		matrices.method_22907(class_7833.field_40716.rotationDegrees(yaw * s * 0.6f));
	}

	/**
	 * Returns a FOV multiplier (≤1) that briefly punches in on impact and
	 * eases back. Uses quadratic ease so the zoom-out "breathes" naturally.
	 */
	public static double fovMultiplier(float tickDelta) {
		float k = class_3532.method_16439(tickDelta, prevKick, kick);
		if (k <= 0.001f) return 1.0;
		// A full kick gives 0.86; a half kick gives 0.965.
		return 1.0 - 0.14 * k * k;
	}
}

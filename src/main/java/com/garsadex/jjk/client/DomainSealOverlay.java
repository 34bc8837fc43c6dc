package com.garsadex.jjk.client;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_9779;

/**
 * Domain expansion overlay: a white flash and a domain-colored flash for
 * everyone, then, for players inside the domain, speed lines, cinema bars
 * and the sealed domain name under 「領域展開」.
 */
public class DomainSealOverlay implements HudRenderCallback {

	private static final int DURATION = 46;
	/**
	 * Starts far in the past so nothing draws before the first trigger.
	 */
	private static long startTick = -1000L;
	private static long seed;
	private static int color = 0x8A3FE0;
	private static String name = "";
	private static boolean inside;
	/** Scales the opening flashes (0..1). */
	private static float strength = 1f;

	public static void trigger(int domainColor, String domainName, boolean playerInside, float push) {
		class_310 client = class_310.method_1551();
		// With the setting off, the trigger is ignored entirely, including the flashes.
		if (client.field_1687 == null || !JjkClientSettings.get().blackFlashEffect) return;
		startTick = client.field_1687.method_8510();
		seed = client.field_1687.field_9229.method_43055();
		color = domainColor & 0xFFFFFF;
		// A null name becomes empty, which skips the title.
		name = JjkI18n.t(domainName == null ? "" : domainName);
		inside = playerInside;
		strength = class_3532.method_15363(push, 0f, 1f);
	}

	@Override
	public void onHudRender(class_332 ctx, class_9779 counter) {
		class_310 client = class_310.method_1551();
		if (client.field_1687 == null || client.field_1690.field_1842) return;
		// Ticks since the trigger plus the partial tick. The overlay lasts 46 ticks.
		float t = client.field_1687.method_8510() - startTick + counter.method_60637(false);
		if (t < 0f || t > DURATION) return;
		int w = ctx.method_51421();
		int h = ctx.method_51443();

		// Strike: a white flash, then a domain-colored one.
		if (t < 3f) {
			float k = 1f - t / 3f;
			ctx.method_25294(0, 0, w, h, InkFx.argb(0.92f * strength * k, 0xFFFFFF));
		}
		if (t >= 1f && t < 10f) {
			float k = 1f - (t - 1f) / 9f;
			ctx.method_25294(0, 0, w, h, InkFx.argb(0.5f * strength * k, color));
		}
		// Everything below is only for players inside the domain.
		if (!inside) return;
		// Speed lines that fade out.
		if (t < 12f) {
			float sk = t < 6f ? 1f : 1f - (t - 6f) / 6f;
			// The seed changes every 2 ticks, so the lines re-randomize at that rate instead of
			// every frame.
			InkFx.speedLines(ctx, w, h, sk, seed + (long) (t / 2f), 0x140B1C, 44);
		}
		// Cinema bars slide in, hold, then slide out.
		float bars = t < 2f ? 0f : t < 7f ? InkFx.ease((t - 2f) / 5f)
				: t < 36f ? 1f : 1f - InkFx.ease((t - 36f) / 10f);
		InkFx.cinemaBars(ctx, w, h, bars, 0.11f, 0.94f, InkFx.lerp(color, 0xFFFFFF, 0.35f));
		// Title: fades in while settling from a larger scale, holds, then fades out.
		if (t >= 5f && t < 42f && !name.isEmpty()) {
			// Fades in during ticks 5 to 9, holds until 36, and is gone by 42.
			float u = t < 9f ? (t - 5f) / 4f : t < 36f ? 1f : 1f - (t - 36f) / 6f;
			// Adds 0.6 extra scale at tick 5, easing to 0 by tick 9, so the name settles from 2.9
			// to 2.3.
			float pop = t < 9f ? 1f - InkFx.ease((t - 5f) / 4f) : 0f;
			title(ctx, client, w, h, class_3532.method_15363(u, 0f, 1f), pop);
		}
	}

	private static void title(class_332 ctx, class_310 client, int w, int h, float u, float pop) {
		class_327 tr = client.field_1772;
		// Alpha never drops below 8, even when u is 0.
		int a = class_3532.method_15340((int) (u * 255), 8, 255);
		float cy = h * 0.36f;
		InkFx.inkText(ctx, tr, "「領域展開」", w / 2f, cy - 20f, 1.25f, a, 0xE9E0CC);
		InkFx.sealedName(ctx, tr, "§l" + name, w / 2f, cy, 2.3f + pop * 0.6f,
				a, InkFx.titleColor(color), "域");
	}
}

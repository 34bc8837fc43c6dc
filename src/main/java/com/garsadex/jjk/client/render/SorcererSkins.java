package com.garsadex.jjk.client.render;

import com.garsadex.jjk.Jjk;
import com.garsadex.jjk.entity.sorcerer.SorcererFaction;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

/**
 * Sorcerer NPC skins, built at runtime by repainting vanilla base skins:
 * <ul>
 *   <li><b>Renegade</b>: the vanilla <b>pillager</b>, with everything below the
 *       head darkened to grey except bright, unsaturated detail.</li>
 *   <li><b>Jujutsu Institute</b>: the vanilla <b>villager</b>, with the plains
 *       villager robe repainted in the uniform colour (brightness-modulated so
 *       each texel keeps its folds), a column of buttons and bare hands.</li>
 * </ul>
 * Cached per faction as {@code jjk:dynamic/sorcerer_*}; on failure the plain
 * vanilla texture is used.
 */
public final class SorcererSkins {

	private SorcererSkins() {}

	private static final class_2960 PILLAGER = class_2960.method_60656("textures/entity/illager/pillager.png");
	private static final class_2960 VILLAGER = class_2960.method_60656("textures/entity/villager/villager.png");
	private static final class_2960 VILLAGER_CLOTHES = class_2960.method_60656("textures/entity/villager/type/plains.png");

	/** Uniform colour and button colour (RGB). */
	public static int UNIFORM_RGB = 0x1E284E;
	public static int BUTTON_RGB = 0xD6AA3C;

	/**
	 * One texture per faction, built once. On failure the vanilla id is cached instead, so
	 * generation is not retried.
	 */
	private static final Map<SorcererFaction, class_2960> CACHE = new EnumMap<>(SorcererFaction.class);

	public static class_2960 get(SorcererFaction faction) {
		return CACHE.computeIfAbsent(faction, f -> {
			try {
				class_1011 img = f == SorcererFaction.JUJUTSU ? jujutsu() : renegade();
				// For example jjk:dynamic/sorcerer_jujutsu.
				class_2960 id = class_2960.method_60655("jjk", "dynamic/sorcerer_" + f.name().toLowerCase(Locale.ROOT));
				// The generated image is handed to the registered texture and not closed here.
				class_310.method_1551().method_1531()
						.method_4616(id, new class_1043(img));
				return id;
			} catch (Exception e) {
				Jjk.LOGGER.warn("No se pudo generar la textura del hechicero NPC ({}): {}", f, e.toString());
				return f == SorcererFaction.JUJUTSU ? VILLAGER : PILLAGER;
			}
		});
	}

	private static class_1011 load(class_2960 id) throws IOException {
		class_3298 res = class_310.method_1551().method_1478().method_14486(id)
				.orElseThrow(() -> new IOException("falta " + id));
		try (InputStream in = res.method_14482()) {
			return class_1011.method_4310(class_1011.class_1012.field_4997, in);
		}
	}

	// Pixel colours are 0xAABBGGRR -> channels.
	private static int r(int c) { return (c) & 255; }
	private static int g(int c) { return (c >> 8) & 255; }
	private static int b(int c) { return (c >> 16) & 255; }
	private static int a(int c) { return (c >>> 24) & 255; }
	/**
	 * Colour channels are clamped to 0..255 and alpha is masked to its low byte.
	 */
	private static int abgr(int al, int red, int green, int blue) {
		return ((al & 255) << 24) | (Math.min(255, Math.max(0, blue)) << 16)
				| (Math.min(255, Math.max(0, green)) << 8) | Math.min(255, Math.max(0, red));
	}
	/**
	 * Weighted luminance, from 0 to 255.
	 */
	private static double lum(int c) { return 0.299 * r(c) + 0.587 * g(c) + 0.114 * b(c); }
	/** Shades a base RGB (0xRRGGBB) by the same factor. */
	private static int shade(int rgb, double f) {
		return abgr(255, (int) (((rgb >> 16) & 255) * f), (int) (((rgb >> 8) & 255) * f), (int) ((rgb & 255) * f));
	}

	/** Vanilla pillager, darkened to grey below the head. */
	private static class_1011 renegade() throws IOException {
		class_1011 img = load(PILLAGER);
		// Rows above 18 are left untouched.
		for (int y = 18; y < img.method_4323(); y++) {
			for (int x = 0; x < img.method_4307(); x++) {
				int c = img.method_4315(x, y);
				if (a(c) == 0) continue;
				// Saturation here is the spread between the largest and smallest channel.
				int sat = Math.max(r(c), Math.max(g(c), b(c))) - Math.min(r(c), Math.min(g(c), b(c)));
				if (sat < 14 && lum(c) > 110) continue;  // keeps bright, unsaturated detail
				// Greys run from 14 up to about 85 for a white texel; the extra 4 on blue gives a
				// slight cool tint.
				int v = (int) (14 + lum(c) * 0.28);
				img.method_4305(x, y, abgr(a(c), v, v, v + 4));
			}
		}
		return img;
	}

	/** Vanilla villager with the robe repainted in the uniform colour. */
	private static class_1011 jujutsu() throws IOException {
		class_1011 img = load(VILLAGER);
		// The robe image is closed after use; img is returned open to the caller.
		try (class_1011 robe = load(VILLAGER_CLOTHES)) {
			double sum = 0; int count = 0;
			// Both textures are assumed to be at least 64 by 64, since the loops use fixed bounds.
			for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) {
				int c = robe.method_4315(x, y);
				if (a(c) > 0) { sum += lum(c); count++; }
			}
			// Mean luminance of the opaque robe texels; it falls back to 1 when the robe is fully
			// transparent, which avoids a division by zero.
			double trabajo = count == 0 ? 1 : sum / count;
			for (int y = 0; y < 64; y++) {
				for (int x = 0; x < 64; x++) {
					int c = robe.method_4315(x, y);
					if (a(c) == 0) continue;  // transparent robe texels keep the vanilla villager
					// Robe texel brightness relative to the mean -> keeps the folds;
					// clamped so the uniform stays readable.
					double v = lum(c) / trabajo;
					// A texel at 1.2 times the mean shades by 1.2; one at 2 times clamps to 1.4.
					img.method_4305(x, y, shade(UNIFORM_RGB, Math.max(0.6, Math.min(1.4, v))));
				}
			}
		}
		// Buttons down the front (column 25).
		for (int y : new int[] {28, 31, 34}) img.method_4305(25, y, shade(BUTTON_RGB, 1.0));
		// Bare hands in the skin colour sampled from the face: sleeve on the
		// top face x 44-47, skin on x 48-51.
		int hand = img.method_4315(10, 12);
		for (int x = 44; x < 52; x++) {
			for (int y = 46; y < 50; y++) {  // top
				img.method_4305(x, y, x < 48 ? shade(UNIFORM_RGB, 1.0) : hand);
			}
		}
		for (int x = 40; x < 56; x++) {
			for (int y = 50; y < 62; y++) {  // front and sides, bare hand on rows 59-61
				boolean side = x == 40 || x == 41 || x == 54 || x == 55;
				img.method_4305(x, y, y >= 59 ? hand : shade(UNIFORM_RGB, side ? 0.85 : 1.0));
			}
		}
		return img;
	}
}

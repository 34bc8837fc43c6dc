package com.garsadex.jjk.client.render;

import com.google.gson.JsonParser;
import com.garsadex.jjk.Jjk;
import com.garsadex.jjk.client.render.curse.geo.BedrockAnimation;
import com.garsadex.jjk.client.render.curse.geo.BedrockGeometry;
import com.garsadex.jjk.ritual.base.JjkWings;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5603;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;

/**
 * Bedrock-style accessories worn by the player, each rendered on one of the
 * player's body parts like an armor piece: every accessory is a {@code .geo.json}
 * with an optional {@code .animation.json} ("fly" while airborne, otherwise "idle").
 * Entries sharing a toggle are shown together.
 */
public class PlayerGearFeatureRenderer extends class_3887<class_742, class_591<class_742>> {

	/**
	 * Packed light with block and sky light at maximum; glowing gear passes this instead of the
	 * world light.
	 */
	private static final int FULL_BRIGHT = 0xF000F0;

	/** Body part an accessory is attached to. */
	private enum Attach { BODY, HEAD, RIGHT_ARM, LEFT_ARM, RIGHT_LEG, LEFT_LEG }

	/**
	 * The id names the geo, animation and texture files and is the cache key, so entries sharing
	 * an id (blade, insect arm, insect leg) share one loaded model; mirror marks the left-side
	 * copy.
	 */
	private record Gear(String id, String toggle, Attach attach, boolean glow, boolean mirror) {}

	/**
	 * anims is empty, never null, when no animation file exists, so the lookups in render just
	 * yield null.
	 */
	private record Loaded(BedrockGeometry.Built geo, Map<String, BedrockAnimation> anims, class_2960 texture) {}

	/** Every placed accessory. */
	private static final List<Gear> GEARS = List.of(
			// Halo on the head, rendered glowing.
			new Gear("halo",         "Halo",                 Attach.HEAD,      true,  false),
			// Wings on the body; they use the "fly" animation when airborne.
			new Gear("angel_wings",  "Alas de Ángel",        Attach.BODY,      false, false),
			new Gear("blood_wings",  "Alas de Rey",          Attach.BODY,      false, false),
			new Gear("flesh_wings",  "Alas de carne",        Attach.BODY,      false, false),
			// Blood blade, one per arm (the left one mirrored).
			new Gear("blood_blade",  "Corte de Sangre",      Attach.RIGHT_ARM, false, false),
			new Gear("blood_blade",  "Corte de Sangre",      Attach.LEFT_ARM,  false, true),
			// Insect armor (helmet + chestplate + arms + legs).
			new Gear("insect_head",  "Armadura de Insecto",  Attach.HEAD,      false, false),
			new Gear("insect_body",  "Armadura de Insecto",  Attach.BODY,      false, false),
			new Gear("insect_arm",   "Armadura de Insecto",  Attach.RIGHT_ARM, false, false),
			new Gear("insect_arm",   "Armadura de Insecto",  Attach.LEFT_ARM,  false, true),
			new Gear("insect_leg",   "Armadura de Insecto",  Attach.RIGHT_LEG, false, false),
			new Gear("insect_leg",   "Armadura de Insecto",  Attach.LEFT_LEG,  false, true)
	);

	/**
	 * A missing or failed load is kept as an empty Optional, so it is not retried every frame
	 * until clearCache runs.
	 */
	private static final Map<String, Optional<Loaded>> CACHE = new HashMap<>();

	/** Forces the accessories to be reloaded on next render. */
	public static void clearCache() {
		CACHE.clear();
	}

	public PlayerGearFeatureRenderer(class_3883<class_742, class_591<class_742>> context) {
		super(context);
	}

	@Override
	public void method_4199(class_4587 matrices, class_4597 consumers, int light, class_742 player,
					   float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
		if (player.method_5767() || player.method_7325()) return;

		// Animation time in seconds, e.g. age 40 with tickDelta 0.5 gives 40.5 / 20 = 2.025.
		double life = (player.field_6012 + tickDelta) / 20.0;
		boolean air = !player.method_24828() && !player.method_5765();

		for (Gear gear : GEARS) {
			if (!JjkWings.active(player, gear.toggle())) continue;
			// Shared ids are loaded once; an empty result skips this entry only.
			Loaded model = CACHE.computeIfAbsent(gear.id(), PlayerGearFeatureRenderer::load).orElse(null);
			if (model == null) continue;

			// Reset every bone each frame so a previous animation pose
			// doesn't carry over through the shared bone tree.
			model.geo().root().method_32088().forEach(class_630::method_41923);

			// "fly" is used only when airborne and present; otherwise "idle". With neither, the
			// bones stay in the rest pose set just above.
			BedrockAnimation anim = air && model.anims().containsKey("fly")
					? model.anims().get("fly") : model.anims().get("idle");
			if (anim != null) {
				anim.apply(model.geo().bones(), life, life, 1f);
			}

			// Matched by the pop at the end of the iteration, so one entry's transforms never leak
			// into the next.
			matrices.method_22903();
			// Follow the owner's actual body part transform.
			class_630 part = switch (gear.attach()) {
				case BODY      -> this.method_17165().field_3391;
				case HEAD      -> this.method_17165().field_3398;
				case RIGHT_ARM -> this.method_17165().field_3401;
				case LEFT_ARM  -> this.method_17165().field_27433;
				case RIGHT_LEG -> this.method_17165().field_3392;
				case LEFT_LEG  -> this.method_17165().field_3397;
			};
			// The part transform must come before the pivot cancel, which is then applied in the
			// part's local space.
			part.method_22703(matrices);
			// Cancel the part's rest pivot so models built around the origin
			// line up on the bone.
			class_5603 rest = part.method_41921();
			// After scaling X by -1, the X offset's sign is flipped so it still cancels the pivot
			// in the mirrored space. Pivots are in sixteenths of a block: a pivot of 5 becomes
			// 0.3125.
			if (gear.mirror()) {
				matrices.method_22905(-1f, 1f, 1f);
				matrices.method_46416(rest.field_27702 / 16f, -rest.field_27703 / 16f, -rest.field_27704 / 16f);
			} else {
				matrices.method_46416(-rest.field_27702 / 16f, -rest.field_27703 / 16f, -rest.field_27704 / 16f);
			}
			// The glowing entry uses a different render layer, paired with full light below.
			var layer = gear.glow() ? class_1921.method_42600(model.texture())
					: class_1921.method_23578(model.texture());
			model.geo().root().method_22698(matrices, consumers.getBuffer(layer),
					gear.glow() ? FULL_BRIGHT : light, class_4608.field_21444);
			matrices.method_22909();
		}
	}

	/**
	 * Empty when the geometry is missing or any read or parse fails; the animation file is
	 * optional and the texture path is not checked here.
	 */
	private static Optional<Loaded> load(String id) {
		class_3300 rm = class_310.method_1551().method_1478();
		Optional<class_3298> geoRes =
				rm.method_14486(class_2960.method_60655("jjk", "geo/gear/" + id + ".geo.json"));
		if (geoRes.isEmpty()) return Optional.empty();
		try (BufferedReader reader = geoRes.get().method_43039()) {
			BedrockGeometry.Built geo = BedrockGeometry.parse(JsonParser.parseReader(reader).getAsJsonObject());
			Map<String, BedrockAnimation> anims = new HashMap<>();
			Optional<class_3298> animRes =
					rm.method_14486(class_2960.method_60655("jjk", "animations/gear/" + id + ".animation.json"));
			if (animRes.isPresent()) {
				try (BufferedReader r = animRes.get().method_43039()) {
					anims.putAll(BedrockAnimation.parseAll(JsonParser.parseReader(r).getAsJsonObject()));
				}
			}
			return Optional.of(new Loaded(geo, anims,
					class_2960.method_60655("jjk", "textures/entity/gear/" + id + ".png")));
		} catch (Exception e) {
			Jjk.LOGGER.error("[JJK] No se pudo cargar el accesorio {}: {}", id, e.toString());
			return Optional.empty();
		}
	}
}

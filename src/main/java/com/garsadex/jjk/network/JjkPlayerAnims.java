package com.garsadex.jjk.network;

import com.garsadex.jjk.entity.JjkPoseHolder;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

/**
 * Centralises which animation an ability triggers and plays it: for a player it
 * is sent to the player and every tracking viewer via
 * {@link com.garsadex.jjk.network.JjkNetworking.PlayerAnimPayload}; other
 * entities that hold a pose get it set server-side.
 *
 * <p>Cast/charge poses can be declared per ability via {@code castPose()} /
 * {@code chargePose()} and are layered over the generic pose chosen by ability
 * type (domain / max-technique / activation type).
 */
public final class JjkPlayerAnims {

	public static final String CAST = "cast";
	public static final String CHARGE = "charge";
	public static final String RELEASE = "release";
	public static final String DOMAIN = "domain";
	public static final String MAX = "max_technique";
	public static final String TOGGLE = "toggle";
	public static final String HOLD = "hold";
	/**
	 * STOP is empty. onUse never sends it, withOwn never layers over it, and play sends it to
	 * clear a pose.
	 */
	public static final String STOP = "";

	private JjkPlayerAnims() {}

	/** Animation id for an ability with no caster context. */
	public static String forAbility(TechniqueAbility ability) {
		return forAbility(ability, null);
	}

	/** Animation id for an ability, layering the ability's own cast pose over the generic one. */
	public static String forAbility(TechniqueAbility ability, JjkCaster caster) {
		String generic;
		// Domain and max-technique checks come before the activation type, so they win whatever
		// type those abilities declare.
		if (ability instanceof DomainExpansionAbility) {
			generic = DOMAIN;
		} else if (ability instanceof MaxTechniqueAbility) {
			generic = MAX;
		} else {
			generic = switch (ability.getActivationType()) {
				// Using a CHARGE ability is its release. The charge phase itself gets its id from
				// forCharge.
				case CHARGE -> RELEASE;
				case HOLD -> HOLD;
				case TOGGLE -> TOGGLE;
				// Passive abilities map to STOP, so onUse plays nothing for them.
				case PASSIVE -> STOP;
				default -> CAST;
			};
		}
		// With a caster the caster-aware castPose is used. An own pose of "x" over CAST gives
		// "x|cast".
		return withOwn(caster == null ? ability.castPose() : ability.castPose(caster), generic);
	}

	/** Animation id for a charge phase; the ability's own charge pose is layered over the generic one. */
	public static String forCharge(TechniqueAbility ability) {
		// A null ability yields the bare CHARGE id.
		return withOwn(ability == null ? null : ability.chargePose(), CHARGE);
	}

	/**
	 * Layers the {@code own} pose over the {@code generic} one as {@code own|generic}.
	 * A {@code null}/empty own pose, or an empty generic one, yields the generic alone.
	 */
	private static String withOwn(String own, String generic) {
		// An empty generic wins even over an own pose, so a STOP result never becomes a non-empty
		// id.
		return (own == null || own.isEmpty() || generic.isEmpty()) ? generic : own + "|" + generic;
	}

	/**
	 * Plays an animation for a player: on their own client and on every tracking
	 * viewer that can receive it. Non-player pose holders get the pose set on the
	 * server instead.
	 */
	public static void play(class_1309 entity, String anim) {
		if (entity instanceof class_3222 player) {
			JjkNetworking.PlayerAnimPayload payload =
					new JjkNetworking.PlayerAnimPayload(player.method_5628(), anim);
			// Receivers that can't accept PlayerAnimPayload are skipped rather than sent to.
			if (ServerPlayNetworking.canSend(player, JjkNetworking.PlayerAnimPayload.ID)) {
				ServerPlayNetworking.send(player, payload);
			}
			for (class_3222 other : PlayerLookup.tracking(player)) {
				// The player already got the payload above; this keeps them from getting a second
				// copy.
				if (other != player && ServerPlayNetworking.canSend(other, JjkNetworking.PlayerAnimPayload.ID)) {
					ServerPlayNetworking.send(other, payload);
				}
			}
		} else if (entity instanceof JjkPoseHolder holder && !entity.method_37908().field_9236) {
			holder.setJjkPose(anim);
		}
	}

	/** Convenience: play the animation for a just-used ability. */
	public static void onUse(JjkCaster caster, TechniqueAbility ability) {
		String anim = forAbility(ability, caster);
		// An empty id is not played on use.
		if (!anim.isEmpty()) {
			play(caster.entity(), anim);
		}
	}

	/** Convenience for callers that hold a raw entity but no {@link JjkCaster}. */
	public static void onUse(class_1309 entity, TechniqueAbility ability) {
		String anim = forAbility(ability);
		if (!anim.isEmpty()) {
			play(entity, anim);
		}
	}

	/** Clears a HOLD ability's held pose when it's released. */
	public static void onToggleOff(class_1309 entity, TechniqueAbility ability) {
		// Only HOLD abilities clear their pose here. A TOGGLE pose is left as is.
		if (ability.getActivationType() == ActivationType.HOLD) {
			play(entity, STOP);
		}
	}
}

/*
 * Toad shikigami whose tongue both attacks enemies and rescues its owner. Each tick hands control
 * to ShikigamiLogic and then, unless serverTick returns true, to clientTick and BeastBrain;
 * BeastBrain also receives damage and death events. trySpecial pulls, damages and slows a target
 * within range. allyTick checks every 10 ticks whether the owner is low on health with a
 * class_1569 nearby, and if so pulls the owner instead. Both paths share the private tongue helper
 * and record separate cooldowns in the BeastState.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.ritual.impl.tenshadows.GamaAbility;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsConfig;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsTechnique;
import com.garsadex.jjk.util.JjkColors;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1429;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_6880;
import net.minecraft.class_7102;

public class GamaEntity extends class_7102 implements ShikigamiBeast {

	private final BeastState state = new BeastState();
	private final SummonData summon = new SummonData();
	public SummonData summonData() { return summon; }

	public GamaEntity(class_1299<? extends class_1429> type, class_1937 world) {
		super((class_1299) type, world);
	}

	/**
	 * Ritual summons have no destroyed cooldown; other summons use the configured value.
	 */
	public int getDestroyedCooldownTicks() { return state.ritual ? 0 : TenShadowsConfig.GAMA_DESTROYED_TICKS; }
	public int getJjkTint() { return 0xFFFFFFFF; }
	public int getJjkAuraColor() { return TenShadowsConfig.SHADOW_AURA; }
	public boolean slowByNature() { return true; }
	public BeastState beastState() { return state; }
	public double navSpeed() { return 1.3; }

	@Override
	public void method_5773() {
		super.method_5773();
		// A true result ends this tick before the client and brain steps run.
		if (ShikigamiLogic.serverTick(this)) return;
		ShikigamiLogic.clientTick(this);
		BeastBrain.tick(this);
	}

	@Override
	public void method_6007() {
		method_6119();
		super.method_6007();
	}

	protected void method_5958() {
		// brain driven (BeastBrain.tick)
	}

	/** Tongue grab: yanks the target close, deals damage, slows. */
	public boolean trySpecial(class_1309 target, JjkCaster owner, boolean ritual) {
		double d = method_5858(target);
		// d is compared in squared units, so the allowed band runs from 3 blocks (9 = 3²) up to
		// GAMA_TONGUE_RANGE, and method_6057 must also pass.
		if (d > TenShadowsConfig.GAMA_TONGUE_RANGE * TenShadowsConfig.GAMA_TONGUE_RANGE
				|| d < 9.0 || !method_6057(target)) return false;

		// Computed once, so a shielded target skips both the pull and the slow but still takes the
		// damage below.
		boolean shielded = LimitlessTechnique.shields(target, this);
		if (!shielded) tongue(target, true);

		float damage = GamaAbility.tongueDamage(owner);
		// Ritual summons deal damage through a source built from this entity; otherwise
		// TechniqueCombat applies it, attributed to the owner and the GAMA ability.
		if (ritual) target.method_5643(method_48923().method_48812(this), damage);
		else TechniqueCombat.hit(owner, TenShadowsTechnique.GAMA, target, damage);
		if (!shielded) target.method_6092(new class_1293(class_1294.field_5909,
				TenShadowsConfig.GAMA_TONGUE_SLOW_TICKS, 1));
		state.specialCooldown = TenShadowsConfig.GAMA_TONGUE_INTERVAL;
		return true;
	}

	/** Rescue: when the owner is low on health with hostiles close by, pulls
	 *  the owner over with the tongue. */
	public void allyTick(JjkCaster owner) {
		// Runs at most on every 10th tick of field_6012, and only once the rescue cooldown has
		// reached zero or below.
		if (state.extraCooldown > 0 || field_6012 % 10 != 0) return;
		class_1309 eater = owner.entity();
		// The owner's health must be at most GAMA_RESCUE_HEALTH times method_6063, e.g. a setting
		// of 0.3 with a maximum of 20 requires 6 or less, and the owner must be between 4 blocks
		// and GAMA_TONGUE_RANGE away, compared squared.
		if (eater.method_6032() > eater.method_6063() * TenShadowsConfig.GAMA_RESCUE_HEALTH
				|| method_5858(eater) < 16.0 || method_5858(eater) > TenShadowsConfig.GAMA_TONGUE_RANGE
				* TenShadowsConfig.GAMA_TONGUE_RANGE) return;

		// The threat counts as present when any living class_1569 is inside the owner's box grown
		// by 4 on every side.
		boolean threatened = !eater.method_37908().method_8390(class_1309.class,
				eater.method_5829().method_1014(4.0),
				e -> e instanceof class_1569 && e.method_5805()).isEmpty();
		if (!threatened) return;
		tongue(eater, false);
		state.extraCooldown = TenShadowsConfig.GAMA_RESCUE_COOLDOWN;
		owner.feedback(class_2561.method_43470("§5¡El Sapo te saca del apuro!"));
	}

	/** Draws the target with the tongue: beam, yank, croak. */
	private void tongue(class_1309 target, boolean hostile) {
		// Does nothing off the server world; the callers still apply damage, effects and
		// cooldowns.
		if (!(method_37908() instanceof class_3218 level)) return;
		method_6104(class_1268.field_5808);
		// The beam starts 55% of the entity's height above its position.
		class_243 mouth = method_19538().method_1031(0, method_17682() * 0.55, 0);
		BeastBrain.line(level, mouth, target.method_5829().method_1005(),
				JjkColors.dust(0xD8708E, 1.1F), 16);
		// Vector from the target toward this entity; it is skipped under 0.001 blocks, where
		// normalising would fail.
		class_243 pull = method_19538().method_1020(target.method_19538());
		double dist = pull.method_1033();
		if (dist > 1.0e-3) {
			// Flattened, then scaled to 0.32 per block of the full distance, capped at 1.8: at 4
			// blocks the pull is 1.28, and from 5.625 blocks on it stays at 1.8.
			pull = pull.method_18805(1, 0, 1).method_1029().method_1021(Math.min(1.8, 0.32 * dist));
			target.method_18800(pull.field_1352, 0.4, pull.field_1350);
			target.field_6037 = true;
			target.field_6017 = 0;
		}
		// A pitch of 0.6 marks an attack and 0.9 a rescue.
		level.method_8396(null, method_24515(), class_3417.field_37320, class_3419.field_15254,
				1.2F, hostile ? 0.6F : 0.9F);
	}

	@Override
	public boolean method_5643(class_1282 source, float amount) {
		// The brain is told before the inherited handler runs, so it sees every hit whatever super
		// returns.
		BeastBrain.onDamaged(this, source);
		return super.method_5643(source, amount);
	}

	@Override
	public void method_6078(class_1282 source) {
		super.method_6078(source);
		BeastBrain.onDeath(this, source);
	}

	public class_1269 method_5992(class_1657 player, class_1268 hand) {
		// Interaction always returns field_5811 without consulting super.
		return class_1269.field_5811;
	}
	public boolean method_6481(class_1799 stack) { return false; }
	protected void method_16077(class_1282 source, boolean causedByPlayer) {}
	public boolean method_6054() { return false; }
	public boolean method_31746() { return false; }
	public void method_5982() {}
	// Variant accessors passed through as the raw holder type
	public Object method_47827() { return super.method_41354(); }
	/**
	 * The argument is cast to class_6880 unchecked, so any other type throws ClassCastException.
	 */
	public void method_47826(Object variant) { super.method_41353((class_6880) variant); }
}

package com.garsadex.jjk.ritual.impl.soul;

import com.garsadex.jjk.entity.JjkShapeshifter;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MeleeModifierAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;

/**
 * Formas del Cuerpo: con la acción alternativa el brazo se vuelve maza, si no cuchilla; la forma
 * elegida se aplica al siguiente golpe. No se puede usar en forma verdadera.
 */
public class BodyFormsAbility extends MeleeModifierAbility {

	/**
	 * Key in the technique state that holds the chosen form. execute writes it, and
	 * getDamageMultiplier and onStrike read it, so the next hit follows the last cast.
	 */
	private static final String MACE = "jjk_soul_mace";

	/**
	 * Without a caster the pose falls back to blade, the same as a cast without the alternate
	 * action.
	 */
	@Override public String castPose() { return "forms_blade"; }
	@Override public String castPose(JjkCaster c) { return c.altAction() ? "forms_mace" : "forms_blade"; }

	public BodyFormsAbility() {
		super("Formas del Cuerpo", SoulConfig.FORMS_COST, SoulConfig.FORMS_GRADE,
				SoulConfig.FORMS_MASTERY, SoulConfig.FORMS_COOLDOWN);
	}

	@Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

	/**
	 * Multipliers are formatted with Locale.ROOT and then '.' becomes ',', so the separator is
	 * always a comma on any JVM locale, e.g. 1.5 shows as "1,5".
	 */
	@Override public String getDescription() {
		return "Deformas tu brazo para el siguiente golpe. Cuchilla: × "
				 + String.format(java.util.Locale.ROOT, "%.1f", SoulConfig.BLADE_MULT).replace('.', ',')
				 + " y el tajo corta los bloques blandos de delante. Con Mayús, maza: × "
				 + String.format(java.util.Locale.ROOT, "%.1f", SoulConfig.MACE_MULT).replace('.', ',')
				 + ", aturde y hunde el suelo. No sirve en tu forma verdadera.";
	}

	@Override public List<ScalingValue> getScalingValues() {
		return List.of(ScalingValue.of("Cuchilla", "×", c -> SoulConfig.BLADE_MULT),
				ScalingValue.of("Maza", "×", c -> SoulConfig.MACE_MULT));
	}

	/**
	 * Null means usable. The only block is the true-form toggle being active.
	 */
	@Override public String getUseBlockReason(JjkCaster caster) {
		return caster.data().technique().isToggleActive(SoulTechnique.TRUE_FORM.getName())
				? "§7En tu forma verdadera no puedes cambiar de forma." : null;
	}

	/**
	 * Reads the stored flag rather than altAction, so the strike uses the form picked at cast time
	 * even if the key is no longer held.
	 */
	private static boolean mace(JjkCaster caster) {
		return caster.data().technique().getTechniqueState().method_10577(MACE);
	}

	@Override public float getDamageMultiplier(JjkCaster caster) {
		return mace(caster) ? SoulConfig.MACE_MULT : SoulConfig.BLADE_MULT;
	}

	@Override public void execute(JjkCaster caster, PowerContext ctx) {
		boolean mace = caster.altAction();
		caster.data().technique().getTechniqueState().method_10556(MACE, mace);
		prepare(caster, 1.0f);
		// The cast shape lasts 100 ticks. onStrike replaces it with a 15-tick one.
		JjkShapeshifter.set(caster.entity(), mace ? "mace" : "blade", 100);
		caster.serverWorld().method_8396(null, caster.entity().method_24515(),
				net.minecraft.class_3417.field_15095, net.minecraft.class_3419.field_15248, 1.2f, 0.6f);
		caster.feedback(class_2561.method_43470(mace
				? "§3Brazo maza §7— tu siguiente golpe aturde y hunde el suelo."
				: "§3Brazo cuchilla §7— tu siguiente golpe corta lo que hay detrás."));
	}

	/** Tras el golpe: la cuchilla corta los bloques de delante; la maza aturde y abre un cráter. */
	@Override public void onStrike(JjkCaster caster, class_1309 target) {
		// Only the server side applies the strike; everything below touches server-world state.
		if (caster.entity().method_37908().field_9236) return;
		boolean mace = mace(caster);
		// el efecto se aplica un tick después del golpe
		class_3218 world = caster.serverWorld();
		class_1309 self = caster.entity();
		JjkShapeshifter.set(self, mace ? "mace" : "blade", 15);
		// The hurt check inside needs the hit to have been applied first.
		JjkScheduler.later(world, 1, () -> {
		// el golpe entró si el objetivo sigue vivo, acaba de recibir daño y no lo protege el Infinito
		boolean hurt = target.method_5805() && target.field_6235 > 0
				&& !com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique.shields(target, self);
		if (mace) {
			// el cráter se abre siempre; el aturdimiento solo si el golpe entró
			if (hurt) target.method_6092(new net.minecraft.class_1293(com.garsadex.jjk.effect.JjkStatusEffects.STUNNED,
					SoulConfig.MACE_STUN_TICKS, 0, false, false, false));
			// Read inside the delayed task, so the crater centres on where the target is one tick
			// after the hit.
			net.minecraft.class_243 at = target.method_19538();
			// hunde el suelo bajo el objetivo
			TerrainDamage.breakSphere(caster, at.method_1031(0, -0.5, 0),
					SoulConfig.MACE_CRATER, SoulConfig.MACE_HARDNESS, 0.85f, 0.1f, 40,
					p -> p.method_10264() < net.minecraft.class_2338.method_49638(at).method_10264());
			// chorro breve en el punto del impacto
			com.garsadex.jjk.entity.fx.WaterJetEntity.once(world, com.garsadex.jjk.entity.JjkEntities.WATER_JET,
					self, com.garsadex.jjk.entity.fx.WaterJetEntity.SPHERE, at.method_1031(0, 0.4, 0), 1.0, 0.0, 8, true);
			// dos ondas por el suelo: color del alma y casi negro
			com.garsadex.jjk.entity.projectile.TechniqueBeamEntity.spawnFloorWave(world, at,
					SoulConfig.MACE_CRATER + 1.5, SoulConfig.SOUL_COLOR, 10);
			// Second wave is half a block smaller than the first.
			com.garsadex.jjk.entity.projectile.TechniqueBeamEntity.spawnFloorWave(world, at,
					SoulConfig.MACE_CRATER + 1.0, 0x140B1C, 10);
			world.method_8396(null, target.method_24515(), net.minecraft.class_3417.field_14649,
					net.minecraft.class_3419.field_15248, 1.5f, 0.5f);
		} else {
			// The cut follows the caster's aim at run time, not the target's position.
			cut(caster, self);
			world.method_8396(null, self.method_24515(), net.minecraft.class_3417.field_14706,
					net.minecraft.class_3419.field_15248, 1.5f, 0.6f);
		}
		});
	}

	private static void cut(JjkCaster caster, class_1309 self) {
		// Checked once. When terrain damage is not allowed the loop breaks nothing, but the
		// slashes still spawn.
		boolean terrain = TerrainDamage.allowed(caster);
		class_3218 world = caster.serverWorld();
		net.minecraft.class_243 dir = caster.aimDirection();
		net.minecraft.class_243 eye = caster.eyePos();
		// rompe los bloques blandos a lo largo de la mirada
		for (double t = 1.0; t <= SoulConfig.BLADE_REACH; t += 0.5) {
			net.minecraft.class_243 p = eye.method_1019(dir.method_1021(t));
			for (int dy = -2; dy <= 1; dy++) {
				class_2338 b = class_2338.method_49638(p.method_1031(0, dy, 0));
				if (terrain && TerrainDamage.canBreak(caster, b, SoulConfig.BLADE_HARDNESS))
					world.method_8651(b, false, self);
			}
		}
		// tajo horizontal: la mirada proyectada sobre el plano horizontal
		net.minecraft.class_243 flat = new net.minecraft.class_243(dir.field_1352, 0, dir.field_1350);
		// Squared length under 1e-4 means a horizontal part under 0.01, too small to normalize
		// into a direction.
		if (flat.method_1027() < 1.0e-4) return; // mirando en vertical: no hay tajo
		flat = flat.method_1029();
		net.minecraft.class_243 from = eye.method_1031(0, -0.5, 0).method_1019(flat.method_1021(0.6));
		// segundo tajo desplazado a un lado y algo más bajo, en color oscuro
		com.garsadex.jjk.entity.projectile.TechniqueBeamEntity.spawnSlash(world, from, flat,
				SoulConfig.BLADE_REACH, 1.6, SoulConfig.SOUL_COLOR, 10, true);
		// flat turned 90 degrees in the horizontal plane; the second slash is shifted 0.3 along
		// it.
		net.minecraft.class_243 side = new net.minecraft.class_243(-flat.field_1350, 0, flat.field_1352);
		com.garsadex.jjk.entity.projectile.TechniqueBeamEntity.spawnSlash(world,
				from.method_1019(side.method_1021(0.3)).method_1031(0, -0.2, 0), flat,
				SoulConfig.BLADE_REACH, 1.4, 0x140B1C, 14, true);
	}

	/** Partículas del golpe delante del atacante. */
	@Override
	public void spawnHitParticles(class_1309 attacker) {
		// Particles are spawned only on the server world.
		if (!(attacker.method_37908() instanceof class_3218 sw)) return;
		net.minecraft.class_243 look = attacker.method_5720();
		com.garsadex.jjk.util.FxBatch.spawn(sw,
				com.garsadex.jjk.particle.JjkParticles.ember(SoulConfig.SOUL_COLOR, 1.0f),
				attacker.method_23317() + look.field_1352 * 1.5, attacker.method_23320() - 0.3,
				attacker.method_23321() + look.field_1350 * 1.5, 6, 0.3, 0.3, 0.3, 0.05);
	}

	/** La IA nunca elige la maza contra un objetivo ya aturdido. */
	@Override public double getAiRange() { return 3; }

	@Override public boolean aiAltAction(JjkCaster caster, class_1309 target) {
		if (target != null && target.method_6059(com.garsadex.jjk.effect.JjkStatusEffects.STUNNED))
			return false; // ya aturdido: cuchilla
		// Otherwise a random draw against AI_MACE_CHANCE decides the mace.
		return caster.entity().method_59922().method_43057() < SoulConfig.AI_MACE_CHANCE;
	}
}

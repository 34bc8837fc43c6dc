package com.garsadex.jjk.ritual.impl.soul;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.shikigami.TransfiguredHumanEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * MUTACIÓN PASIVA: tocas el alma y deformas el cuerpo. Lo que dejas casi sin
 * vida se transfigura y se guarda como humano transfigurado, el recurso que
 * gastan las demás habilidades de la rama.
 */
public class SoulTechnique extends RitualTechnique {

	public static final SoulTouchAbility TOUCH = new SoulTouchAbility();
	public static final BodyFormsAbility FORMS = new BodyFormsAbility();
	public static final SoulSpikesAbility SPIKES = new SoulSpikesAbility();
	public static final WingsAbility WINGS = new WingsAbility();
	public static final TransfiguredHumansAbility HUMANS = new TransfiguredHumansAbility();
	public static final RemodelAbility REMODEL = new RemodelAbility();
	public static final BodyRepelAbility REPEL = new BodyRepelAbility();
	public static final SoulIsomerAbility ISOMER = new SoulIsomerAbility();
	public static final TrueFormAbility TRUE_FORM = new TrueFormAbility();
	public static final PerfectionDomain PERFECTION = new PerfectionDomain();

	@Override
	public float costMultiplier(JjkCaster caster, TechniqueAbility ability) {
		// Only alt-action casts of PERFECTION get the flash cost multiplier. Every other cast
		// costs 1×.
		return ability == PERFECTION && caster.altAction() ? SoulConfig.PERFECTION_FLASH_COST_MULT : 1f;
	}

	/** Tras un uso rápido del dominio (marca "PerfectionFlash"), se aplica su
	 * enfriamiento propio una vez y se borra la marca. */
	@Override
	public int cooldownOverride(JjkCaster caster, TechniqueAbility ability) {
		// -1 is returned for everything except a flagged PERFECTION use.
		if (ability != PERFECTION) return -1;
		class_2487 state = caster.data().technique().getTechniqueState();
		if (!state.method_10577("PerfectionFlash")) return -1;
		// The flag is removed on read, so the special cooldown applies to exactly one use.
		state.method_10551("PerfectionFlash");
		return SoulConfig.PERFECTION_FLASH_COOLDOWN;
	}

	private static final List<TechniqueAbility> ABILITIES = progression(List.of(
		TOUCH, FORMS, SPIKES, WINGS, HUMANS, REMODEL,
		REPEL, ISOMER, TRUE_FORM, PERFECTION
	));

	@Override
	public List<TechniqueAbility> getAbilities() { return ABILITIES; }

	@Override public String getDisplayName() { return "Mutación Pasiva"; }

	@Override public String getTechniqueId() { return "jjk:idle_transfiguration"; }
	@Override public TechniqueRarity getRarity() { return TechniqueRarity.LEGENDARY; }
	@Override
	public String getDescription() {
		return "La técnica de Mahito, maldición catástrofe del odio humano: tocas el alma y deformas el cuerpo, el tuyo y el de los demás. Lo que dejas casi sin vida se transfigura: lo encoges y lo guardas para soltarlo como humanos transfigurados, lanzarlo como una ola de carne o fundirlo en un monstruo.";
	}

	// ── Núcleos compartidos por las técnicas alma ───────────────────────

	/** Golpe de alma: daño + transfiguración de lo casi muerto. */
	static boolean soulHit(JjkCaster caster, TechniqueAbility ability,
			class_1309 target, float damage) {
		return soulHit(caster, ability, target, damage, false);
	}

	static boolean soulHit(JjkCaster caster, TechniqueAbility ability,
			class_1309 target, float damage, boolean sure) {
		// sure switches between sureHit and hit. The same choice is passed on to the finishing
		// blow.
		boolean hurt = sure
			? com.garsadex.jjk.ritual.base.TechniqueCombat.sureHit(caster, ability, target, damage)
			: com.garsadex.jjk.ritual.base.TechniqueCombat.hit(caster, ability, target, damage);
		// Transfiguration is tried only when the damage landed, but the particles spawn on a miss
		// too.
		if (hurt) transfigureIfWeak(caster, ability, target, sure);
		soulParticles(caster.serverWorld(), target);
		return hurt;
	}

	/** EL DAÑO MUTADO: si la víctima está casi sin vida, recibe un remate de
	 * alma y, si muere, queda guardado un humano transfigurado. Nunca afecta
	 * a jugadores, a humanos transfigurados ni a objetivos con más vida
	 * máxima que TRANSFIGURE_MAX_HEALTH. */
	static void transfigureIfWeak(JjkCaster caster, TechniqueAbility ability,
			class_1309 target) {
		transfigureIfWeak(caster, ability, target, false);
	}

	static void transfigureIfWeak(JjkCaster caster, TechniqueAbility ability,
			class_1309 target, boolean sure) {
		// Dead targets, players and targets whose max health is above the limit are rejected
		// before the health ratio is checked.
		if (!target.method_5805() || target instanceof class_1657
			// los objetivos muy resistentes no se transfiguran
			|| target.method_6063() > SoulConfig.TRANSFIGURE_MAX_HEALTH) return;
		if (target instanceof TransfiguredHumanEntity) return; // ya es carne suya
		// Only targets at or below the threshold qualify. With 20 max health and a factor of 0.25,
		// that means 5 or less.
		if (target.method_6032() > target.method_6063() * SoulConfig.TRANSFIGURE_BELOW) return;
		target.field_6008 = 0; // sin invulnerabilidad, para que el remate entre
		// The finishing blow is the current health plus 20, leaving a 20-point margin over what
		// remains.
		boolean killed = sure
			? com.garsadex.jjk.ritual.base.TechniqueCombat.sureHit(
				caster, ability, target, target.method_6032() + 20f)
			: com.garsadex.jjk.ritual.base.TechniqueCombat.hit(
				caster, ability, target, target.method_6032() + 20f);
		class_3218 w = caster.serverWorld();
		FxBatch.spawn(w, JjkParticles.ember(0x6FA8B8, 1.1f), target.method_23317(),
			target.method_23318() + target.method_17682() / 2, target.method_23321(), 20, 0.4, 0.5, 0.4, 0.05);
		w.method_8396(null, target.method_24515(), class_3417.field_38068,
			class_3419.field_15248, 1f, 1.6f);
		// A soul is stored only if the hit reported success and the target is actually dead
		// afterwards.
		if (killed && !target.method_5805()) {
			// Once the store is at STORE_MAX the count stays there, so the message shows max/max.
			int now = addStored(caster, 1);
			// el alma vuela hacia el lanzador por un hilo
			var from = target.method_5829().method_1005();
			var to = caster.entity().method_5829().method_1005();
			TechniqueBeamEntity.spawnThread(w, from, to, SoulConfig.SOUL_COLOR, 16);
			// ...y un segundo hilo algo más alto.
			com.garsadex.jjk.entity.projectile.TechniqueBeamEntity.spawnThread(
				w, from.method_1031(0, 0.3, 0), to, 0xC8E0EE, 13);
			FxBatch.spawn(w, JjkParticles.ember(0x8FB3C8, 1.1f),
				from.field_1352, from.field_1351, from.field_1350, 4, 0.2, 0.3, 0.2, 0.02);
			caster.feedback(class_2561.method_43470("§3Humano transfigurado guardado §7("
				+ now + "/" + SoulConfig.STORE_MAX + ")"));
		}
	}

	// ── Almacén de humanos transfigurados (recurso de la rama) ──────────

	private static final String STORED = "jjk_soul_stored";

	/**
	 * Never returns an unset value, because the first read seeds STORE_START.
	 */
	public static int stored(JjkCaster caster) {
		class_2487 state = caster.data().technique().getTechniqueState();
		if (!state.method_10545(STORED)) { // valor inicial la primera vez que se lee
			state.method_10569(STORED, SoulConfig.STORE_START);
			caster.markDirty();
		}
		return state.method_10550(STORED);
	}

	public static int addStored(JjkCaster caster, int delta) {
		// The result is clamped to [0, STORE_MAX]. Stored 3 with delta -5 gives 0, and with a max
		// of 10, stored 9 plus 3 gives 10.
		int now = Math.max(0, Math.min(SoulConfig.STORE_MAX, stored(caster) + delta));
		caster.data().technique().getTechniqueState().method_10569(STORED, now);
		caster.markDirty();
		return now;
	}

	/**
	 * Particles are centred on the target's bounding box, not its feet.
	 */
	static void soulParticles(class_3218 world, class_1309 target) {
		var c = target.method_5829().method_1005();
		FxBatch.spawn(world, JjkParticles.ember(0x8FB3C8, 1.1f), c.field_1352, c.field_1351, c.field_1350, 6, 0.3, 0.4, 0.3, 0.03);
		FxBatch.spawn(world, JjkColors.dust(SoulConfig.SOUL_COLOR, 1.1f), c.field_1352, c.field_1351, c.field_1350, 10, 0.3, 0.4, 0.3, 0.02);
	}
}

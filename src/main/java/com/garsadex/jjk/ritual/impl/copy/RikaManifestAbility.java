package com.garsadex.jjk.ritual.impl.copy;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.shikigami.RikaEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1324;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;

/**
 * Rika: la maldición de Grado Especial se MANIFIESTA como shikigami que lucha a tu lado.
 * En fase 1 (la Reina) su vida y su daño se multiplican, no tiene límite de tiempo y tu CE
 * se mantiene al tope. En fase 2 dura un tiempo acotado y, al manifestarla, vacía su
 * almacén y te devuelve esa CE. Al manifestarla se recargan los usos de tus copias.
 */
public class RikaManifestAbility extends TechniqueAbility {

	/**
	 * Key in the technique state for the world time at which Rika leaves; phase 1 stores
	 * Long.MAX_VALUE there, so the expiry check in tickActive can never pass.
	 */
	static final String UNTIL = "RikaUntil";

	public RikaManifestAbility() {
		super("Rika: Manifestación completa", CopyConfig.RIKA_COST, CopyConfig.RIKA_GRADE,
				CopyConfig.RIKA_MASTERY, CopyConfig.RIKA_COOLDOWN);
	}

	@Override
	public ActivationType getActivationType() {
		return ActivationType.TOGGLE;
	}

	@Override
	public float getUpkeepPerSecond(JjkCaster caster) {
		return 0f; // manifestada entera: no drena CE mientras está fuera
	}

	@Override
	public boolean survivesBurnout() {
		return true;
	}

	/** Vida de Rika según el RANGO DE MAESTRÍA. */
	public static double health(int rank) {
		// Health grows linearly with mastery rank; phase 1 multiplies the result later in
		// onToggle.
		return CopyConfig.RIKA_HEALTH + CopyConfig.RIKA_HEALTH_PER_MASTERY * rank;
	}

	/** Daño de Rika según el PODER (salida). */
	public static double damage(int output) {
		return CopyConfig.RIKA_DAMAGE + CopyConfig.RIKA_DAMAGE_PER_OUTPUT * output;
	}

	@Override
	public String getDescription() {
		return "Rika se manifiesta entera y lucha a tu lado: golpea, salta sobre tus enemigos, vuela"
				+ " tras los que están en el aire y, como maldición de Grado Especial, apenas sufre daño"
				+ " sin energía. Mientras está fuera puedes usar tus copias (y recargan sus usos)."
				+ " Fase 1: la Reina de las Maldiciones (vida ×" + CopyConfig.RIKA_PHASE1_HEALTH_MULT
				+ ", daño ×" + CopyConfig.RIKA_PHASE1_DAMAGE_MULT + "), sin límite, CE ilimitada y copia"
				+ " también al golpear, pero salvaje: sin enemigo ataca a lo que tenga cerca y arrasa los"
				+ " bloques a su paso. Fase 2: " + (CopyConfig.RIKA_MAX_TICKS / 1200) + " min y, al"
				+ " salir, te devuelve la CE que guarda (su almacén se llena del todo en "
				+ (CopyConfig.RIKA_STORE_RECHARGE_TICKS / 1200) + " min). Si muere, queda destruida "
				+ (CopyConfig.RIKA_DESTROYED / 1200) + " min.";
	}

	@Override
	public java.util.List<SimSummonHit> simSummonHits(PowerContext ctx) {
		// Simulated hits for the summon: the slam does 1.5× the base hit, and in phase 1 its
		// cooldown is scaled and rounded to whole ticks.
		float POW = JjkConfig.Power.RIKA_FRACTION;
		float MIN = JjkConfig.Power.RIKA_BASE_POWER;
		double d = figure("Daño", ctx);
		double q = d * CopyConfig.RIKA_PHASE1_DAMAGE_MULT;
		return java.util.List.of(
				// fase 2 (la manifestada)
				SimSummonHit.melee("Golpe", d, 1).power(POW).minPower(MIN),
				SimSummonHit.technique("Zarpazo aplastante", d * 1.5, CopyConfig.RIKA_SLAM_COOLDOWN),
				// fase 1: la Reina
				SimSummonHit.melee("Golpe (fase 1)", q, 1)
						.perSecond(CopyConfig.RIKA_QUEEN_ATTACK_RATE_MULT).power(POW).minPower(MIN),
				SimSummonHit.technique("Zarpazo aplastante (fase 1)", q * 1.5,
						Math.round(CopyConfig.RIKA_SLAM_COOLDOWN * CopyConfig.RIKA_QUEEN_SLAM_COOLDOWN_MULT)));
	}

	@Override
	public List<ScalingValue> getScalingValues() {
		return List.of(
				ScalingValue.of("Vida", "", c -> health(c.masteryRank())),
				ScalingValue.of("Daño", "", c -> damage(c.output())),
				// Fase 2 (la manifestada, acotada)
				ScalingValue.of("Duración en fase 2", " s", c -> CopyConfig.RIKA_MAX_TICKS / 20),
				ScalingValue.of("Almacén de CE: se llena en", " s", c -> CopyConfig.RIKA_STORE_RECHARGE_TICKS / 20));
	}

	@Override
	public String getUseBlockReason(JjkCaster caster) {
		long left = SummonTracker.destroyedRemaining(caster, "rika");
		// The remaining time is in ticks and integer division shows whole seconds; returning null
		// means activation is not blocked.
		return left > 0 ? "§7Rika fue destruida §8(vuelve en " + left / 20 + " s)" : null;
	}

	@Override
	public void onToggle(JjkCaster caster, boolean on) {
		if (!on) {
			SummonTracker.dismiss(caster, "rika");
			return;
		}
		// If Rika is already out, turning the toggle on does nothing, so uses, CE and the time
		// limit are not reset a second time.
		if (!SummonTracker.alive(caster, "rika").isEmpty())
			return;
		RikaEntity rika = ShikigamiLogic.summon(caster, JjkEntities.RIKA, "rika", getName(), 1.5);
		// A failed summon returns before uses are reset or CE is granted.
		if (rika == null)
			return;
		// La maldición se MANIFIESTA: anillo donde aparece y una onda de suelo que se extiende desde ella.
		rika.method_5665(class_2561.method_43470("§dRika"));
		TechniqueBeamEntity.spawnRing(caster.serverWorld(),
				rika.method_19538().method_1031(0, 1.5, 0), 3.0, CopyConfig.RIKA_COLOR, 12);
		TechniqueBeamEntity.spawnFloorWave(caster.serverWorld(),
				rika.method_19538(), 4.0, 1313564, 14);
		// Su vida y su daño salen de la maestría y el Output del invocador; en fase 1 (la Reina)
		// se multiplican y su regeneración usa su propio multiplicador.
		boolean queen = CopyTechnique.phase(caster) == 1;
		ShikigamiLogic.setStats(rika, health(caster.masteryRank())
				* (queen ? CopyConfig.RIKA_PHASE1_HEALTH_MULT : 1.0),
				damage(caster.data().stats().get(JjkStat.OUTPUT))
				* (queen ? CopyConfig.RIKA_PHASE1_DAMAGE_MULT : 1.0));
		// The attack damage attribute base is also set to the same phase-scaled damage passed to
		// setStats.
		class_1324 atk = rika.method_5996(class_5134.field_23721); // GENERIC_ATTACK_DAMAGE
		if (atk != null)
			atk.method_6192(damage(caster.data().stats().get(JjkStat.OUTPUT))
					* (queen ? CopyConfig.RIKA_PHASE1_DAMAGE_MULT : 1.0));
		rika.setRegenMult(queen ? CopyConfig.RIKA_PHASE1_REGEN_MULT : 1.0f);
		rika.setQueen(queen);
		// Al MANIFESTAR a Rika se RECARGAN TODAS tus copias.
		CopyTechnique.resetUses(caster);
		class_1324 armor = rika.method_5996(class_5134.field_23724);
		if (armor != null)
			armor.method_6192(CopyConfig.RIKA_ARMOR);
		// Fase 2: el tiempo corre; fase 1: ilimitada (solo se va con derrota o con el toggle).
		boolean phase1 = CopyTechnique.phase(caster) == 1;
		// Always write this before tickActive's next once-per-second check, or it compares against
		// the previous summon's limit.
		caster.data().technique().getTechniqueState().method_10544(UNTIL,
				phase1 ? Long.MAX_VALUE : caster.worldTime() + CopyConfig.RIKA_MAX_TICKS);
		caster.markDirty();
		// Fase 1: CE al tope. Fase 2: Rika vacía su almacén y te devuelve esa CE.
		if (phase1) {
			caster.addCE(caster.maxCE());
		} else {
			// stored is a fraction of max CE. For example, 0.4 with 1000 max CE returns 400 CE,
			// and the message shows 40 %. The message is sent even when the store was empty.
			float stored = CopyTechnique.emptyRikaStore(caster);
			if (stored > 0f)
				caster.addCE(caster.maxCE() * stored);
			caster.feedback(class_2561.method_43470(
					String.format("§dRika te devuelve su almacén de CE: §f%d %%", Math.round(stored * 100f))));
		}
		caster.serverWorld().method_8396(null, rika.method_24515(),
				class_3417.field_38067, class_3419.field_15248, 1.5f, 1.3f);
	}

	@Override
	public void tickActive(JjkCaster caster) {
		// En la fase de la Reina la CE es ILIMITADA: en cuanto baja del tope, vuelve a llenarse.
		if (CopyTechnique.phase(caster) == 1 && caster.currentCE() < caster.maxCE())
			caster.addCE(caster.maxCE());
		// The remaining checks run only when the caster's tick counter is a multiple of 20, which
		// means once a second.
		if (caster.entity().field_6012 % 20 != 0)
			return;
		// If Rika died or was removed, the toggle is turned off here. A toggle that stayed on
		// would block the next summon.
		if (SummonTracker.alive(caster, "rika").isEmpty()) {
			TechniqueRuntime.toggleOff(caster, this);
			return;
		}
		// En fase 2 se va sola al acabarse su tiempo; en fase 1 el límite es Long.MAX_VALUE.
		if (caster.worldTime() >= caster.data().technique().getTechniqueState().method_10537(UNTIL)) {
			caster.feedback(class_2561.method_43470(
					"§dRika vuelve contigo §8(límite de manifestación)"));
			TechniqueRuntime.toggleOff(caster, this);
		}
	}

	@Override
	public void execute(JjkCaster caster, PowerContext ctx) {
	}

	@Override
	public double getAiRange() {
		return 20;
	}
}

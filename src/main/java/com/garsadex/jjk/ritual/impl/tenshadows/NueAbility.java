/*
 * Ties a toggle to one summoned Nue. Switching on spawns Nue unless one is already alive, then
 * places it and sets its health. Switching off dismisses it. While active, a once-per-second check
 * turns the toggle off if Nue has died, so the toggle follows the summon's life. Use is blocked
 * while Nue is part of a fusion, lost, or on its destruction cooldown, and the alternate variant
 * is Giant Nue.
 */
package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.shikigami.NueEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_2561;

/**
 * Nue: ave de sombra invocada que lanza descargas; el daño escala con Output.
 * CONFIGURABLE: {@link TenShadowsConfig} (NUE_*).
 */
public class NueAbility extends TechniqueAbility {

  public static final String KEY = "nue";

  public NueAbility() {
    super("Nue", TenShadowsConfig.NUE_COST, TenShadowsConfig.NUE_GRADE,
        TenShadowsConfig.NUE_MASTERY, TenShadowsConfig.NUE_COOLDOWN);
  }

  @Override
  public ActivationType getActivationType() { return ActivationType.TOGGLE; }

  @Override
  public String getDescription() {
    return "Invocas a Nue, un ave de sombra que vuela contigo y lanza descargas a tus enemigos (más daño con Output). Si muere queda destruida 2 min.";
  }

  @Override public boolean isSummon() { return true; }

  @Override
  public float getUpkeepPerSecond(JjkCaster caster) {
    // The literal "nue" matches KEY, so the upkeep tracking shares the summon's key.
    return ShikigamiUpkeep.of(caster, this, "nue", TenShadowsConfig.NUE_UPKEEP);
  }
  /**
   * Static form for the stat display: base upkeep times the Control factor.
   */
  public static float upkeep(int control) {
    return TenShadowsConfig.NUE_UPKEEP * ShikigamiUpkeep.controlFactor(control);
  }

  public static double health(int masteryRank) {
    return TenShadowsConfig.NUE_HEALTH * (1.0F + TenShadowsConfig.HEALTH_PER_MASTERY * masteryRank);
  }
  /** Daño por descarga. */
  public static float zapDamage(int output, float effort) {
    // For example, Output 10 with effort 1 gives NUE_DAMAGE * (1 + 10 * DAMAGE_PER_OUTPUT).
    return TenShadowsConfig.NUE_DAMAGE * (1.0F + TenShadowsConfig.DAMAGE_PER_OUTPUT * output) * effort;
  }

  /**
   * One discharge every NUE_ZAP_INTERVAL ticks for as long as the toggle lasts.
   */
  @Override
  public java.util.List<SimSummonHit> simSummonHits(PowerContext ctx) {
    // Descargas periódicas mientras dura el toggle.
    return java.util.List.of(SimSummonHit.technique("Descarga", figure("Daño por descarga", ctx),
        TenShadowsConfig.NUE_ZAP_INTERVAL));
  }

  @Override
  public List<ScalingValue> getScalingValues() {
    // Discharges per second is 20 / NUE_ZAP_INTERVAL, so an interval of 40 gives 0.5.
    return List.of(
        ScalingValue.of("Daño por descarga", "", c -> zapDamage(c.output(), c.effort())),
        ScalingValue.of("Descargas", " por segundo", c -> 20.0 / TenShadowsConfig.NUE_ZAP_INTERVAL),
        ScalingValue.of("Vida", "", c -> health(c.masteryRank())),
        ScalingValue.of("Mantenimiento base", " CE/s", c -> upkeep(c.control())));
  }

  /** Bloqueada si forma parte de una fusión activa, se perdió o fue destruida hace poco. */
  @Override
  public String getUseBlockReason(JjkCaster caster) {
    // The first failing check's message wins: fusion, then lost, then destroyed. A null result
    // allows use.
    String fusion = FusionSummonAbility.partInUse(caster, KEY);
    if (fusion != null) {
      return "\u00a77Nue forma parte de \u00a7f" + fusion + "\u00a77 ahora mismo.";
    }
    if (TenShadowsCanon.isLost(caster, KEY)) {
      return TenShadowsCanon.lostText("Nue");
    }
    long left = SummonTracker.destroyedRemaining(caster, KEY);
    // left is in ticks, and integer division gives whole seconds: 250 ticks shows 12 s.
    return left > 0 ? "\u00a77Nue fue destruida \u00a78(vuelve en " + left / 20 + " s)" : null;
  }

  @Override
  public void onToggle(JjkCaster caster, boolean on) {
    if (!on) {
      SummonTracker.dismiss(caster, KEY);
      return;
    }
    // Upkeep tracking starts before the alive check, so it is recorded even when an existing Nue
    // is kept.
    ShikigamiUpkeep.started(caster, KEY);
    // An already living Nue is reused, which avoids a second copy on re-toggle.
    if (!SummonTracker.alive(caster, KEY).isEmpty()) return;
    NueEntity nue = ShikigamiLogic.summon(
        caster, JjkEntities.NUE, KEY, getName(), 1.0);
    // The summon can fail and return null, leaving the toggle on with no bird until the next tick
    // check turns it off.
    if (nue == null) return;
    // Keeps the spawn X/Z but lifts Nue to 1.5 blocks above the caster's feet.
    nue.method_5814(nue.method_23317(), caster.entity().method_23318() + 1.5, nue.method_23321());
    nue.method_5665(class_2561.method_43470("Nue"));
    ShikigamiLogic.setStats(nue, health(caster.masteryRank()), 0);
  }

  /** Cada segundo: si Nue ya no está viva, apaga el toggle. */
  @Override
  public void tickActive(JjkCaster caster) {
    // Checks only on ticks divisible by 20, which is once per second.
    if (caster.entity().field_6012 % 20 != 0) return;
    if (SummonTracker.alive(caster, KEY).isEmpty()) {
      com.garsadex.jjk.ritual.TechniqueRuntime.toggleOff(caster, this);
    }
  }

  @Override
  public void execute(JjkCaster caster, PowerContext ctx) {
    // El efecto lo gestiona la invocación mientras dura el toggle.
  }

  @Override
  public double getAiRange() { return 24.0; }

  @Override
  public TechniqueAbility altVariant(JjkCaster caster) {
    // Always offers Giant Nue as the alternate form.
    return TenShadowsTechnique.GIANT_NUE;
  }
}

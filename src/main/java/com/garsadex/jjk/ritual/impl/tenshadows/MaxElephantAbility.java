/*
 * Sets up a shadow beast that is first tamed through a ritual and, once tamed, summoned through
 * the base summon class, with health scaled by mastery rank and damage by Output and effort.
 * interceptUse sends an untamed caster into the taming fight. configure places the freshly spawned
 * elephant and starts its arrival flood. floodFor is the single damage formula shared by the
 * runtime flood, the stat display and the combat simulation.
 */
package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.shikigami.MaxElephantEntity;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_243;

/**
 * Elefante Máximo: invocación que suelta diluvios; el daño escala con Output.
 * CONFIGURABLE: {@link TenShadowsConfig} (ELEPHANT_*).
 */
public class MaxElephantAbility extends BeastSummonAbility {

  public static final String KEY = "max_elephant";

  public MaxElephantAbility() {
    super("Elefante Máximo", KEY, TenShadowsConfig.ELEPHANT_COST, TenShadowsConfig.ELEPHANT_GRADE,
        TenShadowsConfig.ELEPHANT_MASTERY, TenShadowsConfig.ELEPHANT_COOLDOWN);
  }

  @Override protected class_1299<? extends class_1308> type() { return JjkEntities.MAX_ELEPHANT; }
  @Override protected float baseUpkeep() { return TenShadowsConfig.ELEPHANT_UPKEEP; }

  /**
   * Linear in rank: rank 0 gives ELEPHANT_HEALTH, rank 2 gives ELEPHANT_HEALTH * (1 + 2 *
   * HEALTH_PER_MASTERY).
   */
  @Override public double health(int masteryRank) {
    return TenShadowsConfig.ELEPHANT_HEALTH * (1.0F + TenShadowsConfig.HEALTH_PER_MASTERY * masteryRank);
  }
  /**
   * Effort multiplies the Output-scaled base, so an effort of 0.5 halves the hit.
   */
  @Override public double meleeDamage(int output, float effort) {
    return TenShadowsConfig.ELEPHANT_DAMAGE * (1.0F + TenShadowsConfig.DAMAGE_PER_OUTPUT * output) * effort;
  }

  /** Daño por oleada del diluvio para este invocador. */
  public static float floodDamage(JjkCaster owner) {
    // Reads the owner's current Output and effort, so flood damage follows stat changes made after
    // the summon.
    return floodFor(owner.data().stats().get(JjkStat.OUTPUT), owner.effort());
  }
  public static float floodFor(int output, float effort) {
    return TenShadowsConfig.ELEPHANT_FLOOD_DAMAGE * (1.0F + TenShadowsConfig.DAMAGE_PER_OUTPUT * output) * effort;
  }

  @Override
  public String getDescription() {
    return "El Elefante Máximo cae junto a ti con un diluvio hacia donde miras y se queda a tu lado: cada "
        + (int) (TenShadowsConfig.ELEPHANT_ALLY_FLOOD_COOLDOWN / 20) + " s suelta otro contra tus enemigos, "
        + "un cono de agua de " + (int) TenShadowsConfig.ELEPHANT_FLOOD_RANGE + " bloques que empuja, da\u00f1a y apaga el fuego durante "
        + TenShadowsConfig.ELEPHANT_FLOOD_TICKS / 20f + " s. Su mantenimiento es muy caro." + ritualNote();
  }

  /**
   * One wave per 10 flood ticks, so total damage is per-wave damage times ELEPHANT_FLOOD_TICKS /
   * 10 (40 ticks gives 4 waves), repeated every ELEPHANT_ALLY_FLOOD_COOLDOWN.
   */
  @Override protected java.util.List<SimSummonHit> simSpecials(PowerContext ctx) {
    return java.util.List.of(SimSummonHit.technique("Diluvio",
        figure("Da\u00f1o por oleada", ctx) * (TenShadowsConfig.ELEPHANT_FLOOD_TICKS / 10.0),
        TenShadowsConfig.ELEPHANT_ALLY_FLOOD_COOLDOWN));
  }

  @Override
  public List<ScalingValue> getScalingValues() {
    return List.of(
        ScalingValue.of("Da\u00f1o por oleada", "", c -> floodFor(c.output(), c.effort())),
        ScalingValue.of("Oleadas", "", c -> TenShadowsConfig.ELEPHANT_FLOOD_TICKS / 10),
        ScalingValue.of("Alcance", " bloques", c -> TenShadowsConfig.ELEPHANT_FLOOD_RANGE),
        ScalingValue.of("Daño por golpe", "", c -> meleeDamage(c.output(), c.effort())),
        ScalingValue.of("Vida", "", c -> health(c.masteryRank())),
        ScalingValue.of("Mantenimiento base", " CE/s", c -> upkeep(c.control())));
  }

  @Override
  public boolean interceptUse(JjkCaster caster) {
    // Once the elephant is tamed this returns false and does nothing else.
    if (ShikigamiRitual.isTamed(caster, KEY)) return false;
    // The taming fight uses a fixed effort of 1.0, not the caster's current effort.
    ShikigamiRitual.startBeast(caster, JjkEntities.MAX_ELEPHANT, KEY, getName(), getName(),
        health(caster.masteryRank()), meleeDamage(caster.data().stats().get(JjkStat.OUTPUT), 1.0f), false);
    return true;
  }

  @Override
  protected void configure(class_1308 entity, JjkCaster caster) {
    if (!(entity instanceof MaxElephantEntity elephant)) return;
    // Aparece 2,5 bloques por delante y por encima, y suelta el diluvio hacia donde miras.
    class_243 look = caster.aimDirection();
    // Drops the vertical part of the aim, so the spawn offset stays level.
    class_243 flat = new class_243(look.field_1352, 0, look.field_1350);
    // When looking almost straight up or down, the flat vector is near zero and cannot be
    // normalized, so +X is used instead.
    flat = flat.method_1027() < 0.0001 ? new class_243(1, 0, 0) : flat.method_1029();
    class_1309 self = caster.entity();
    // Feet position plus 2.5 blocks forward along the flat aim, then 2.5 blocks up.
    class_243 at = self.method_19538().method_1019(flat.method_1021(2.5)).method_1031(0, 2.5, 0);
    elephant.method_5808(at.field_1352, at.field_1351, at.field_1350, self.method_36454(), 0);
    // Clamps only the vertical component to [-0.3, 0.3]; looking straight down (y = -1) becomes y
    // = -0.3, and the vector is not renormalized.
    elephant.startArrivalFlood(new class_243(look.field_1352,
        Math.max(-0.3, Math.min(0.3, look.field_1351)), look.field_1350)); // inclinación vertical limitada
  }

  /**
   * Two blocks short of the flood range, so the AI closes in until targets sit inside the cone.
   */
  @Override
  public double getAiRange() { return TenShadowsConfig.ELEPHANT_FLOOD_RANGE - 2.0; }
}

/*
 * Arms a melee modifier for the caster's next hit and works out how hard that hit lands. An
 * instant activation calls prepare and sends the caster a message. The superclass then asks
 * getDamageMultiplier for the multiplier and spawnHitParticles for the visuals. The multiplier
 * grows with the caster's Output stat and with what is held in the main hand.
 */
package com.garsadex.jjk.ritual.impl.copy;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MeleeModifierAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1829;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;

/**
 * Espada imbuida: el siguiente ataque va con energía imbuida. El
 * multiplicador crece con el Output, suma más si se lleva una espada
 * cualquiera y más aún con la Katana de Yuta.
 */
public class ImbuedSwordAbility extends MeleeModifierAbility {

  public ImbuedSwordAbility() {
    super("Espada imbuida", CopyConfig.SWORD_COST,
        CopyConfig.SWORD_GRADE, CopyConfig.SWORD_MASTERY, CopyConfig.SWORD_COOLDOWN);
  }

  @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

  @Override
  public String getDescription() {
    return "Tu siguiente golpe va cargado de energía: × ("
        + CopyConfig.SWORD_BASE + " + " + CopyConfig.SWORD_PER_OUTPUT
        + " × Output), +" + CopyConfig.SWORD_WITH_BLADE
        + " más si llevas una espada y +" + JjkConfig.Weapons.KATANA_IMBUED_BONUS
        + " más aún con la Katana de Yuta.";
  }

  /**
   * The "Con espada" row adds only the sword bonus. The katana bonus depends on the held item, so
   * neither row shows it.
   */
  @Override
  public List<ScalingValue> getScalingValues() {
    return List.of(
        ScalingValue.of("Multiplicador", "×",
            c -> CopyConfig.SWORD_BASE + CopyConfig.SWORD_PER_OUTPUT * c.output()),
        ScalingValue.of("Con espada", "×",
            c -> CopyConfig.SWORD_BASE + CopyConfig.SWORD_PER_OUTPUT * c.output()
                + CopyConfig.SWORD_WITH_BLADE));
  }

  /**
   * The result is SWORD_BASE + SWORD_PER_OUTPUT × Output, then the held-item bonuses. For example,
   * base b, per-output p and Output 3 give b + 3p with empty hands. The two item checks are
   * independent, so an item that passes both adds both bonuses.
   */
  @Override
  public float getDamageMultiplier(JjkCaster caster) {
    float m = CopyConfig.SWORD_BASE
        + CopyConfig.SWORD_PER_OUTPUT * caster.data().stats().get(JjkStat.OUTPUT);
    if (caster.entity().method_6047().method_7909() instanceof class_1829) m += CopyConfig.SWORD_WITH_BLADE;
    if (caster.entity().method_6047().method_31574(JjkItems.YUTA_KATANA)) m += JjkConfig.Weapons.KATANA_IMBUED_BONUS;
    return m;
  }

  @Override
  public void execute(JjkCaster caster, PowerContext ctx) {
    prepare(caster, 1f);
    caster.feedback(class_2561.method_43470("§dEspada imbuida §7— tu siguiente golpe corta con energía."));
  }

  @Override
  public void spawnHitParticles(class_1309 attacker) {
    // Effects are spawned only on a server world; on the client this returns without drawing
    // anything.
    if (!(attacker.method_37908() instanceof class_3218 sw)) return;
    class_243 look = attacker.method_5720();
    double x = attacker.method_23317() + look.field_1352 * 1.5; // el corte nace adelante, no en el cuerpo
    double y = attacker.method_23320() - 0.3;
    double z = attacker.method_23321() + look.field_1350 * 1.5;
    // Corte diagonal, con su filo
    class_243 side = look.method_1036(new class_243(0, 1, 0));
    if (side.method_1027() < 1e-4) side = new class_243(1, 0, 0); else side = side.method_1029();
    // Dropping the side vector by 0.4 before normalizing tilts the cut into a diagonal.
    class_243 cut = side.method_1031(0, -0.4, 0).method_1029();
    class_243 mid = new class_243(x, y, z);
    // Dos cortes: el del color de Rika y un filo oscuro justo debajo
    TechniqueBeamEntity.spawnSlash(sw, mid.method_1020(cut.method_1021(1.2)),
        cut, 2.4d, 0.30d, CopyConfig.RIKA_COLOR, 6, false);
    TechniqueBeamEntity.spawnSlash(sw, mid.method_1020(cut.method_1021(1.1)).method_1031(0, -0.05d, 0),
        cut, 2.2d, 0.36d, 0x140B1C, 5, false);
    FxBatch.spawn(sw, JjkColors.dust(CopyConfig.RIKA_COLOR, 1.3f), x, y, z, 12, 0.3d, 0.3d, 0.3d, 0.05d);
  }

  @Override
  public double getAiRange() { return 3.0d; }
}

package com.garsadex.jjk.ritual.impl.copy;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.particle.JjkParticleEffect;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.sound.JjkSounds;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1829;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Corte de Energía Maldita: proyecta una línea del color de la energía del
 * usuario hacia delante y atraviesa a lo que encuentra en esa línea.
 *
 * Necesita una espada en la mano; con la Katana de Yuta multiplica el daño.
 * Se carga: el daño escala con el multiplicador de carga.
 */
public class CursedSlashAbility extends TechniqueAbility {

  /** Color oscuro que delinea el corte (el borde cortante). */
  private static final int INK = 0x140B1C;

  /**
   * Only the class of the item returned by method_6047 is tested, so any sword-class item passes,
   * not just the Katana de Yuta.
   */
  private static boolean holdsSword(class_1309 e) {
    return e.method_6047().method_7909() instanceof class_1829;
  }

  @Override
  public String getUseBlockReason(JjkCaster caster) {
    return holdsSword(caster.entity()) ? null : "§7Necesitas una espada en la mano.";
  }

  public CursedSlashAbility() {
    super("Corte de Energía Maldita", CopyConfig.SLASH_COST,
        CopyConfig.SLASH_GRADE, CopyConfig.SLASH_MASTERY, CopyConfig.SLASH_COOLDOWN);
  }

  @Override public ActivationType getActivationType() { return ActivationType.CHARGE; }

  /**
   * Shared by execute and the scaling display so both show the same figure; for example, a scaled
   * value of 10 with a charge multiplier of 1.5 gives 15.
   */
  public static float damage(PowerContext c) {
    return CopyConfig.scaled(CopyConfig.SLASH_DAMAGE, c.output(), c.effort())
        * c.chargeMultiplier();
  }

  @Override
  public String getDescription() {
    return "Con una espada en la mano, descargas tu energía en un corte: "
        + "una línea del color de tu energía sale hacia delante ("
        + (int) CopyConfig.SLASH_RANGE + " bloques) y atraviesa a los "
        + "enemigos. Se carga. Con la Katana de Yuta, ×"
        + CopyConfig.SLASH_KATANA_MULT + ".";
  }

  @Override
  public List<ScalingValue> getScalingValues() {
    return List.of(
        ScalingValue.of("Daño", "", CursedSlashAbility::damage),
        ScalingValue.of("Daño con la Katana de Yuta", "",
            c -> damage(c) * CopyConfig.SLASH_KATANA_MULT
                * JjkConfig.Weapons.AFFINITY_TECHNIQUE),
        ScalingValue.of("Alcance", " bloques", c -> CopyConfig.SLASH_RANGE)
    );
  }

  @Override
  public void execute(JjkCaster caster, PowerContext ctx) {
    class_1309 self = caster.entity();
    class_3218 world = caster.serverWorld();

    // Daño base, multiplicado si la espada es la Katana de Yuta
    float dmg = damage(ctx)
        * (self.method_6047().method_31574(JjkItems.YUTA_KATANA) ? CopyConfig.SLASH_KATANA_MULT : 1.0F);

    // Normalised so the 0.8 and SLASH_RANGE offsets are lengths in blocks, and the dot product in
    // the loop measures distance along the line.
    class_243 dir = caster.aimDirection().method_1029();
    class_243 origin = caster.eyePos().method_1019(dir.method_1021(0.8)); // un poco por delante de los ojos

    // Daño a lo largo de la trayectoria: quien cae en el rectángulo recibe.
    class_243 end = origin.method_1019(dir.method_1021(CopyConfig.SLASH_RANGE));
    // A coarse pre-filter: the box is inflated by SLASH_WIDTH + 1 on every axis (with width 1, two
    // blocks each side), and the exact test is the distance to the line inside the loop.
    class_238 lane = new class_238(origin, end).method_1014(CopyConfig.SLASH_WIDTH + 1.0d);
    int color = caster.energyColor();
    // Hasta SLASH_MAX_TARGETS objetivos.
    int hits = 0;
    // Rejects anything isValidTarget refuses and any player for whom method_7337 or method_7325 is
    // true.
    for (class_1309 e : world.method_8390(class_1309.class, lane,
        e -> TechniqueCombat.isValidTarget(self, e)
            && !(e instanceof class_1657 pp
                && (pp.method_7337() || pp.method_7325())))) {
      // The cap counts only hits that return true, so a refused hit does not use up a slot.
      if (hits >= CopyConfig.SLASH_MAX_TARGETS) break;
      // Distancia a la línea, no al punto: el corte atraviesa la silueta.
      class_243 c = e.method_5829().method_1005();
      // t is how far along the slash the target's centre projects; a negative value means it is
      // behind the origin.
      double t = c.method_1020(origin).method_1026(dir);
      if (t < 0 || t > CopyConfig.SLASH_RANGE) continue;
      // off is the perpendicular distance from the centre to the line; a centre 1.2 blocks to the
      // side at t = 5 gives off = 1.2.
      double off = c.method_1022(origin.method_1019(dir.method_1021(t)));
      // Wider bodies are reached at the edge: with width 1 and a target 0.6 wide, the limit is 1 +
      // 0.3 + 0.3 = 1.6.
      if (off > CopyConfig.SLASH_WIDTH + e.method_17681() / 2.0F + 0.3d) continue;
      if (TechniqueCombat.hit(caster, this, e, dmg)) hits++;
    }

    // FX: cuerpo del corte del color de la energía y un filo oscuro debajo.
    double half = 0.35d + CopyConfig.SLASH_WIDTH * 0.3d;
    // half = 0.35 + 0.3 × width; a width of 1 gives a half-thickness of 0.65.
    TechniqueBeamEntity.spawnSlash(world, origin, dir, CopyConfig.SLASH_RANGE,
        half, color, 12, false);
    // The dark edge starts 0.2 further ahead, sits 0.16 + 0.4 × half lower and is 0.8 times as
    // thick; its length is floored at 1 so a very short range still draws it.
    TechniqueBeamEntity.spawnSlash(world,
        origin.method_1019(dir.method_1021(0.2d)).method_1031(0, -0.16d - half * 0.4d, 0),
        dir, Math.max(1.0d, CopyConfig.SLASH_RANGE - 0.4d), half * 0.8d, INK, 15, false);

    // Estela de chispas a lo largo del filo, con el color del usuario.
    JjkParticleEffect streak = JjkParticles.slash(color, 1.0f);
    class_2390 dust = JjkColors.dust(color, 1.1f);
    // A streak every 1.1 blocks from 0.5; dust appears only when (int)(k × 2) is a multiple of 3.
    // For k = 0.5, 1.6, 2.7, 3.8 and 4.9 this gives 1, 3, 5, 7 and 9, so dust falls at 1.6 and
    // 4.9.
    for (double k = 0.5d; k <= CopyConfig.SLASH_RANGE; k += 1.1d) {
      class_243 p = origin.method_1019(dir.method_1021(k));
      FxBatch.spawn(world, streak, p.field_1352, p.field_1351, p.field_1350, 1, 0, 0, 0, 0);
      if ((int) (k * 2) % 3 == 0) {
        FxBatch.spawn(world, dust, p.field_1352, p.field_1351, p.field_1350, 1, 0.10d, 0.10d, 0.10d, 0);
      }
    }

    self.method_23667(class_1268.field_5808, true);
    JjkSounds.play(self, JjkSounds.SLASH,
      () -> world.method_8396(null, self.method_24515(),
        class_3417.field_14706, class_3419.field_15248,
        1.2f, 0.7f));
  }

  /**
   * The AI range is 4 blocks shorter than the slash, so targets at that range still sit well
   * inside the lane.
   */
  @Override
  public double getAiRange() { return CopyConfig.SLASH_RANGE - 4.0; }
}

/*
 * Provides a catalogue of curse behaviors: shared constant behaviors, the factories mature and
 * brother, and the static hooks onDeath and onKill. Each attack-style behavior starts with
 * validTarget and builds its effect from the owner's CurseDefinition, mostly by scaling
 * def.attack() with a CurseTechniqueConfig multiplier. Landings and impacts that finish later
 * (SLAM, QUAKE) are polled through JjkScheduler rather than resolved at once. Per-entity state is
 * kept in two ways: as string tags on the entity (maturing ticks, kill stacks, the brother summon
 * flag) and in the static WORM_FIRST_SEEN map. That map is emptied entry by entry on worm death or
 * escape and as a whole by clearSession.
 */
package com.garsadex.jjk.entity.curse.behavior;

import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.entity.projectile.CursedEnergyBlastEntity;
import com.garsadex.jjk.entity.sorcerer.SorcererEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.caster.ai.AiLog;
import com.garsadex.jjk.ritual.impl.cursemanip.CurseManipConfig;
import com.garsadex.jjk.ritual.impl.cursemanip.GetoAllies;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.CurseFx;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.JjkShake;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_3988;
import net.minecraft.class_5134;
import net.minecraft.class_5532;
import net.minecraft.class_6880;

/**
 * Catálogo de behaviors de maldiciones.
 * Cada CurseBehavior respeta cooldown + telegraph del caster.
 */
public final class CurseTechniques {
  /**
   * Curse definition ids compared against getCurseDefinition().id() in onDeath to pick the worm
   * loot path or the brother rage path.
   */
  public static final String ESO = "eso";
  public static final String KECHIZU = "kechizu";
  public static final String WORM = "gusano_de_inventario";
  /**
   * Entity tag set once the brother summon has been attempted; it is also put on the summoned
   * sibling so that neither of them summons again.
   */
  private static final String BROTHER_TAG = "jjk_brother_done";

  private CurseTechniques() {}

  /**
   * Blood red shared by shootBlood projectiles, the wing particles and the rage burst in onDeath.
   */
  private static final int BLOOD = 0x8A1414;

  // ============================ Habilidades ============================

  /** Féretro de la viruela: ata al personaje; si no escapa antes de 3, viruela. */
  public static final CurseBehavior COFFIN = new CurseBehavior() {
    @Override
    public String description() {
      return "Ataúd: te encierra; si no escapas antes de contar tres, contraes la viruela.";
    }
    @Override
    public int cooldownTicks() { return CurseTechniqueConfig.COFFIN_COOLDOWN; }
    // The {min, max} pair matches the distances passed to validTarget in tryUse; the other ranged
    // behaviors keep these two pairs equal in the same way.
    @Override
    public double[] telegraph() { return new double[] {0, CurseTechniqueConfig.COFFIN_RANGE}; }
    // Gives up with false when there is no valid target or the target is already inside a coffin,
    // so two coffins never stack on one victim.
    @Override
    public boolean tryUse(class_1308 self, CurseDefinition def) {
      var t = validTarget(self, 0, CurseTechniqueConfig.COFFIN_RANGE);
      if (t == null || SmallpoxCoffin.isTrapped(t)) return false;
      // A repelled target takes no trap, but the use still counts as done and returns true.
      if (LimitlessTechnique.repels(t, self)) return true;
      // The grade is clamped to 0..4 before indexing GRADE_POWER; a grade of 7 uses index 4 and a
      // grade of -1 uses index 0.
      return SmallpoxCoffin.trap(self, t, CurseManipConfig.GRADE_POWER[Math.max(0, Math.min(4, def.grade()))]);
    }
  };

  /** Chorro de tinta: disparo directo que daña y ciega. */
  public static final CurseBehavior INK_JET = new CurseBehavior() {
    @Override
    public String description() {
      return "Chorro de tinta: un disparo preciso que daña y ciega.";
    }
    @Override
    public int cooldownTicks() { return CurseTechniqueConfig.INK_JET_COOLDOWN; }
    @Override
    public double[] telegraph() { return new double[] {2, CurseTechniqueConfig.INK_JET_RANGE}; }
    @Override
    public boolean tryUse(class_1308 self, CurseDefinition def) {
      var t = validTarget(self, 2.0, CurseTechniqueConfig.INK_JET_RANGE);
      // Apart from the validTarget range check, this also needs a server level and the second
      // sight check; failing any of them returns false.
      if (t == null || !(self.method_37908() instanceof class_3218 level) || !self.method_6057(t)) return false;
      class_243 from = self.method_33571();
      class_243 to = t.method_5829().method_1005();
      // Repel blocks both the damage and the blindness.
      if (!LimitlessTechnique.repels(t, self)) {
        t.method_5643(self.method_48923().method_48812(self), (float) (def.attack() * CurseTechniqueConfig.INK_JET_MULT));
        t.method_6092(new class_1293(class_1294.field_5919, CurseTechniqueConfig.INK_JET_BLIND_TICKS, 0));
      }
      // chorro de tinta desde los ojos hasta el objetivo
      class_243 d = to.method_1020(from);
      double len = d.method_1033();
      // One particle burst every 0.5 blocks from the eyes to the target's box center; a 6-block
      // gap gives 12 samples. When len is 0 the loop never runs, so i / len is never evaluated as
      // a division by zero.
      for (double i = 0; i < len; i += 0.5) {
        class_243 p = from.method_1019(d.method_1021(i / len));
        FxBatch.spawn(level, JjkParticles.ember(0x140B1C, 1.4f), p.field_1352, p.field_1351, p.field_1350, 2, 0.05, 0.05, 0.05, 0.01);
      }
      // The splat, turn and sound run even when the target repelled the jet, and the use still
      // returns true.
      CurseFx.splat(level, to, 0x140B1C);
      self.method_5951(t, 30F, 30F);
      level.method_8396(null, self.method_24515(), class_3417.field_15121, class_3419.field_15251, 1.2F, 0.8F);
      return true;
    }
  };

  /** Aplastamiento: salta hacia el objetivo y aturde al caer. */
  public static final CurseBehavior SLAM = new CurseBehavior() {
    @Override
    public String description() {
      return "Aplastamiento: salta y cae encima de ti; aturde al caer.";
    }
    @Override
    public int cooldownTicks() { return CurseTechniqueConfig.SLAM_COOLDOWN; }
    @Override
    public double[] telegraph() { return new double[] {3, CurseTechniqueConfig.SLAM_RANGE}; }
    @Override
    public boolean tryUse(class_1308 self, CurseDefinition def) {
      var t = validTarget(self, 3.0, CurseTechniqueConfig.SLAM_RANGE);
      if (t == null || !self.method_24828() || !(self.method_37908() instanceof class_3218 level)) return false;
      // Multiplying by (1, 0, 1) drops the vertical part, so the leap aims only at the horizontal
      // offset.
      var to = t.method_19538().method_1020(self.method_19538()).method_18805(1, 0, 1);
      double d = to.method_1033();
      // Below 0.001 blocks the direction falls back to the zero vector instead of dividing by a
      // near-zero length.
      var dir = d < 0.001 ? class_243.field_1353 : to.method_1021(1.0 / d);
      // Horizontal speed is 0.075 per block of distance, capped at 1.3. A target 10 blocks away
      // gives 0.75 and one 20 blocks away would give 1.5, which is capped to 1.3. The vertical
      // kick is always 1.15.
      self.method_18800(dir.field_1352 * Math.min(1.3, d * 0.075), 1.15, dir.field_1350 * Math.min(1.3, d * 0.075));
      self.field_6037 = true;
      level.method_8396(null, self.method_24515(), class_3417.field_14733, class_3419.field_15251, 1.2F, 0.6F);
      // The landing is resolved later by polling: the callback returns true while the slammer is
      // still airborne and false once the impact has run, which ends the polling.
      JjkScheduler.repeat(level, 6, 1, 80, tick -> {
        // A slammer that died mid-air stops the polling with no impact.
        if (!self.method_5805()) return false;
        if (!self.method_24828()) return true; // sigue cayendo
        self.method_6104(class_1268.field_5808);
        class_243 c = self.method_19538();
        float dmg = (float) (def.attack() * CurseTechniqueConfig.SLAM_MULT);
        // The inflated box is only a coarse pre-filter; the predicate then keeps entities within
        // SLAM_RADIUS of the landing point by squared distance, which makes the hit area a sphere.
        level.method_8390(class_1309.class,
          self.method_5829().method_1014(CurseTechniqueConfig.SLAM_RADIUS),
          e -> e != self && e.method_5805() && e.method_5707(c) <= CurseTechniqueConfig.SLAM_RADIUS * CurseTechniqueConfig.SLAM_RADIUS).forEach(e -> {
            // Allies, other curses and repelled entities are passed over, so only hostile
            // non-curse entities take damage and stun.
            if (GetoAllies.friendly(self, e)) return;
            if (e instanceof CurseEntity) return; // aplasta mundanos, no otra maldición
            if (LimitlessTechnique.repels(e, self)) return;
            e.method_5643(self.method_48923().method_48812(self), dmg);
            e.method_6092(new class_1293(JjkStatusEffects.STUNNED,
              CurseTechniqueConfig.SLAM_STUN_TICKS, 0, false, false, true));
            // Horizontal velocity is kept and the vertical part is set to 0.5, which bounces
            // victims upward.
            e.method_18800(e.method_18798().field_1352, 0.5, e.method_18798().field_1350);
            e.field_6037 = true;
          });
        CurseFx.slam(level, c.method_1031(0, 0.1, 0), CurseTechniqueConfig.SLAM_RADIUS, 0x8A7A66);
        FxBatch.spawn(level, JjkParticles.ember(0x6A6058, 1.4f), c.field_1352, c.field_1351 + 0.2, c.field_1350, 10, CurseTechniqueConfig.SLAM_RADIUS / 2.0, 0.1, CurseTechniqueConfig.SLAM_RADIUS / 2.0, 0.02);
        level.method_8396(null, self.method_24515(), class_3417.field_15152.comp_349(), class_3419.field_15251, 1.0F, 0.6F);
        JjkShake.at(level, c, 16, 0.4F);
        // Returning false after the impact makes the impact happen once per slam.
        return false;
      });
      // Returns true as soon as the leap starts; damage arrives only when the scheduled check sees
      // the slammer on the ground.
      return true;
    }
  };

  /** Picado: embestida en línea recta. */
  public static final CurseBehavior SWOOP = new CurseBehavior() {
    @Override
    public String description() {
      return "Picado: se lanza en línea recta y arrolla lo que pilla.";
    }
    @Override
    public int cooldownTicks() { return CurseTechniqueConfig.SWOOP_COOLDOWN; }
    @Override
    public double[] telegraph() { return new double[] {4, CurseTechniqueConfig.SWOOP_RANGE}; }
    @Override
    public boolean tryUse(class_1308 self, CurseDefinition def) {
      var t = validTarget(self, 4.0, CurseTechniqueConfig.SWOOP_RANGE);
      if (t == null || !(self.method_37908() instanceof class_3218 level)) return false;
      // The line starts at mid-height, so the end point below is also at mid-height.
      class_243 from = self.method_19538().method_1031(0, self.method_17682() / 2.0F, 0);
      class_243 to = t.method_5829().method_1005();
      class_243 dir = to.method_1020(from).method_1029();
      // The swoop overshoots the target by 2 blocks but never goes past SWOOP_RANGE. With a range
      // of 10, a target 5 blocks away gives 7 and one 9 blocks away gives min(10, 11) = 10.
      double len = Math.min(CurseTechniqueConfig.SWOOP_RANGE, from.method_1022(to) + 2);
      class_243 end = from.method_1019(dir.method_1021(len));
      float dmg = (float) (def.attack() * CurseTechniqueConfig.SWOOP_MULT);
      // The box spanning from and end, inflated by 1.4, gathers candidates; the later
      // distanceToSegment check narrows them to a capsule 1.4 blocks wide plus half the entity's
      // width.
      for (class_1309 e : level.method_8390(class_1309.class, new class_238(from, end).method_1014(1.4),
        e -> e != self && e.method_5805())) {
        if (GetoAllies.friendly(self, e)) continue;
        // Other curses are hit only when they are the chosen target; bystander curses are ignored.
        if (e instanceof CurseEntity && e != t) continue;
        if (LimitlessTechnique.repels(e, self)) continue;
        if (distanceToSegment(e.method_5829().method_1005(), from, end) > 1.4 + e.method_17681() / 2) continue;
        e.method_5643(self.method_48923().method_48812(self), dmg);
        e.method_18800(dir.field_1352 * 0.9, 0.5, dir.field_1350 * 0.9);
        e.field_6037 = true;
      }
      // estela: partículas a lo largo de la trayectoria
      for (double i = 0; i < len; i += 0.6) {
        class_243 p = from.method_1019(dir.method_1021(i));
        FxBatch.spawn(level, JjkParticles.ember(0x8A7A66, 1.0f), p.field_1352, p.field_1351, p.field_1350, 1, 0.3, 0.1, 0.3, 0.01);
        FxBatch.spawn(level, JjkColors.dust(def.auraColor(), 1.4f), p.field_1352, p.field_1351, p.field_1350, 2, 0.4, 0.1, 0.4, 0.0);
      }
      class_243 shift = end.method_1020(from);
      // The swooper's box is first tested moved by the full shift, and it is placed at end only
      // when that check passes. The y value is lowered by half the height because end was measured
      // from mid-height.
      if (level.method_8587(self, self.method_5829().method_997(shift))) {
        self.method_5808(end.field_1352, end.field_1351 - self.method_17682() / 2.0F, end.field_1350, self.method_36454(), self.method_36455());
      }
      // Whether or not it was moved, the swooper keeps a residual push of 0.5 along the swoop
      // direction.
      self.method_18799(dir.method_1021(0.5));
      self.field_6037 = true;
      level.method_8396(null, self.method_24515(), class_3417.field_15238, class_3419.field_15251, 1.4F, 0.7F);
      return true;
    }
  };

  /** Embestida en línea recta con estela de colores. */
  public static final CurseBehavior RAINBOW_CHARGE = new CurseBehavior() {
    @Override
    public String description() {
      return "Embestida: se lanza en línea recta y arrolla todo a su paso.";
    }
    @Override
    public int cooldownTicks() { return CurseTechniqueConfig.DRAGON_CHARGE_COOLDOWN; }
    @Override
    public double[] telegraph() { return new double[] {4, CurseTechniqueConfig.DRAGON_CHARGE_RANGE}; }
    @Override
    public boolean tryUse(class_1308 self, CurseDefinition def) {
      var t = validTarget(self, 4.0, CurseTechniqueConfig.DRAGON_CHARGE_RANGE);
      if (t == null || !(self.method_37908() instanceof class_3218 level)) return false;
      class_243 from = self.method_19538().method_1031(0, self.method_17682() / 2.0F, 0);
      class_243 to = t.method_5829().method_1005();
      class_243 dir = to.method_1020(from).method_1029();
      // Same scheme as SWOOP, with a 3-block overshoot capped at DRAGON_CHARGE_RANGE and a wider
      // 1.6-block hit capsule.
      double len = Math.min(CurseTechniqueConfig.DRAGON_CHARGE_RANGE, from.method_1022(to) + 3);
      class_243 end = from.method_1019(dir.method_1021(len));
      float dmg = (float) (def.attack() * CurseTechniqueConfig.DRAGON_CHARGE_MULT);
      for (class_1309 e : level.method_8390(class_1309.class, new class_238(from, end).method_1014(1.6),
        e -> e != self && e.method_5805())) {
        if (GetoAllies.friendly(self, e)) continue;
        if (e instanceof CurseEntity && e != t) continue;
        if (LimitlessTechnique.repels(e, self)) continue;
        if (distanceToSegment(e.method_5829().method_1005(), from, end) > 1.6 + e.method_17681() / 2) continue;
        e.method_5643(self.method_48923().method_48812(self), dmg);
        e.method_18800(dir.field_1352 * CurseTechniqueConfig.DRAGON_CHARGE_PUSH, 0.45, dir.field_1350 * CurseTechniqueConfig.DRAGON_CHARGE_PUSH);
        e.field_6037 = true;
      }
      // estela de colores ondulante
      class_243 side = dir.method_1036(new class_243(0, 1, 0));
      if (side.method_1027() < 0.0001) side = new class_243(1, 0, 0); else side = side.method_1029();
      for (double i = 0; i < len; i += 0.4) {
        // The trail weaves sideways by sin(i*0.7)*0.8 and bobs vertically by cos(i*0.5)*0.3 around
        // the straight line.
        class_243 p = from.method_1019(dir.method_1021(i)).method_1019(side.method_1021(Math.sin(i * 0.7) * 0.8)).method_1031(0, Math.cos(i * 0.5) * 0.3, 0);
        // The color index is (int)(i*1.2) mod 6. For example, i = 2.0 picks index 2 and i = 4.8
        // gives 5.76, which picks index 5.
        int col = RAINBOW[(int) (i * 1.2) % RAINBOW.length];
        FxBatch.spawn(level, JjkColors.dust(col, 2.0f), p.field_1352, p.field_1351, p.field_1350, 2, 0.2, 0.2, 0.2, 0.0);
      }
      class_243 shift = end.method_1020(from);
      if (level.method_8587(self, self.method_5829().method_997(shift))) {
        self.method_5808(end.field_1352, end.field_1351 - self.method_17682() / 2.0F, end.field_1350, self.method_36454(), self.method_36455());
      }
      self.method_18799(dir.method_1021(0.6));
      self.field_6037 = true;
      level.method_8396(null, self.method_24515(), class_3417.field_14671, class_3419.field_15251, 1.2F, 1.3F);
      return true;
    }
  };

  /** Distancia mínima de un punto a un segmento. */
  private static double distanceToSegment(class_243 p, class_243 a, class_243 b) {
    class_243 ab = b.method_1020(a);
    double t = Math.max(0, Math.min(1, p.method_1020(a).method_1026(ab) / Math.max(1.0E-6, ab.method_1027())));
    return p.method_1022(a.method_1019(ab.method_1021(t)));
  }
  /**
   * Six-color palette cycled along the RAINBOW_CHARGE trail.
   */
  private static final int[] RAINBOW = {0xFF4A4A, 0xFF9A3A, 0xFFE24A, 0x5AE06A, 0x4AB8FF, 0x8A5AFF};

  /** Escupe sangre que pudre. */
  public static final CurseBehavior BLOOD_SPIT = new CurseBehavior() {
    @Override
    public String description() {
      return "Sangre podrida: escupe sangre que pudre lo que toca.";
    }
    @Override
    public int cooldownTicks() { return CurseTechniqueConfig.BLOOD_SPIT_COOLDOWN; }
    @Override
    public double[] telegraph() { return new double[] {3, 14}; }
    @Override
    public boolean tryUse(class_1308 self, CurseDefinition def) {
      // Fixed 3..14 block window, the same as telegraph.
      var t = validTarget(self, 3.0, 14);
      if (t == null) return false;
      shootBlood(self, def, t, 0F);
      self.method_37908().method_8396(null, self.method_24515(), class_3417.field_14789, class_3419.field_15251, 1.0F, 0.6F);
      return true;
    }
  };

  /** Alas del Rey Maldito: abanico de sangre. */
  public static final CurseBehavior BLOOD_WINGS = new CurseBehavior() {
    @Override
    public String description() {
      return "Alas del Rey: abanico de sangre que pudre.";
    }
    @Override
    public int cooldownTicks() { return CurseTechniqueConfig.BLOOD_WINGS_COOLDOWN; }
    @Override
    public double[] telegraph() { return new double[] {4, 18}; }
    @Override
    public boolean tryUse(class_1308 self, CurseDefinition def) {
      var t = validTarget(self, 4.0, 18);
      if (t == null) return false;
      // Three blasts fanned at -12, 0 and +12 degrees of yaw around the aim line.
      for (int i = -1; i <= 1; i++) shootBlood(self, def, t, i * 12F);
      // alas de sangre a ambos lados
      if (self.method_37908() instanceof class_3218 level) {
        class_243 look = self.method_5828(1.0F);
        // A horizontal vector perpendicular to the look direction, made from (-z, 0, x).
        class_243 side = new class_243(-look.field_1350, 0, look.field_1352).method_1029();
        for (int sign = -1; sign <= 1; sign += 2)
          for (int step = 1; step <= 5; step++) {
            // Two wings of five points each. Each step rises 0.1, spreads 0.3 sideways and sits
            // 0.3 behind the look, so step 5 is 1.9 above the feet and 1.5 out to the side.
            class_243 p = self.method_19538().method_1031(0, 1.4 + step * 0.1, 0).method_1019(side.method_1021(sign * step * 0.3)).method_1020(look.method_1021(0.3));
            FxBatch.spawn(level, JjkColors.dust(BLOOD, 1.4f), p.field_1352, p.field_1351, p.field_1350, 2, 0.05, 0.05, 0.05, 0.0);
          }
      }
      self.method_37908().method_8396(null, self.method_24515(), class_3417.field_14869, class_3419.field_15251, 1.2F, 0.6F);
      return true;
    }
  };

  /**
   * Shared by BLOOD_SPIT and BLOOD_WINGS. It builds a blast worth attack times BLOOD_DAMAGE_MULT
   * in BLOOD color, marks it with setRot(1), aims it and spawns it.
   */
  private static void shootBlood(class_1308 self, CurseDefinition def, class_1309 t, float yawOffset) {
    var blast = new CursedEnergyBlastEntity(
      self.method_37908(), self, (float) def.attack() * CurseTechniqueConfig.BLOOD_DAMAGE_MULT, BLOOD);
    blast.setRot(1); // pudre lo que toca
    // The aim is the eye-to-eye vector, rotated by yawOffset degrees converted to radians.
    class_243 to = t.method_33571().method_1020(self.method_33571()).method_1024((float) Math.toRadians(yawOffset));
    // A small lift of 0.05 times a length of the aim vector is added to y, so farther targets get
    // a higher arc.
    blast.method_7485(to.field_1352, to.field_1351 + to.method_37267() * 0.05, to.field_1350, 1.3F, 1.5F);
    self.method_37908().method_8649(blast);
    self.method_5951(t, 30F, 30F);
  }

  /** Aplica niveles de Pudrición. */
  public static void rot(class_1309 target, int levels, class_1297 source) {
    // A repelled target is left untouched, with no effect and no particles.
    if (LimitlessTechnique.repels(target, source)) return;
    var cur = target.method_6112(JjkStatusEffects.ROT);
    // Amplifiers are zero-based. A fresh application of 1 level gives amplifier 0; a second
    // application of 1 gives 0 + 1 = 1. Stacked values are capped at ROT_MAX_LEVEL - 1. Each call
    // also restarts the duration at ROT_TICKS.
    int amp = cur == null ? levels - 1 : Math.min(CurseTechniqueConfig.ROT_MAX_LEVEL - 1, cur.method_5578() + levels);
    // Math.max(0, amp) keeps a fresh call with 0 or fewer levels from producing a negative
    // amplifier.
    target.method_37222(new class_1293(
      JjkStatusEffects.ROT, CurseTechniqueConfig.ROT_TICKS, Math.max(0, amp)), source);
    // The particle burst starts from amplifier 2, the third stacked level.
    if (amp >= 2 && target.method_37908() instanceof class_3218 level)
      FxBatch.spawn(level, JjkParticles.ember(0x6A7A2A, 1.2f), target.method_23317(), target.method_23323(0.5), target.method_23321(), 10, 0.3, 0.4, 0.3, 0.02);
  }

  // ---- EISHU: útero maldito ----
  private static final String MATURE_TAG = "jjk_mature:";

  /** Madura con el tiempo; al completarse nace otra maldición y esta desaparece. */
  public static CurseBehavior mature(final String intoId) {
    return new CurseBehavior() {
      @Override
      public String description() {
        return "Madura: si no lo exorcizas a tiempo, nace un Portador del Dedo.";
      }
      @Override
      public int cooldownTicks() { return 20; }
      @Override
      public boolean tryUse(class_1308 self, CurseDefinition def) {
        // Allied curses never mature.
        if (GetoAllies.isAlly(self) || !(self.method_37908() instanceof class_3218 level)) return false;
        int t = 0;
        // A tag with a malformed number is skipped and leaves t as it was; with no tag, counting
        // starts at 0.
        for (String tag : self.method_5752())
          if (tag.startsWith(MATURE_TAG))
            try { t = Integer.parseInt(tag.substring(MATURE_TAG.length())); } catch (NumberFormatException ignored) {}
        // The old tag is removed before the new one is added, so only one progress tag remains; on
        // the first call this removes "jjk_mature:0", which is simply absent.
        self.method_5738(MATURE_TAG + t);
        int next = t + 20;
        self.method_5780(MATURE_TAG + next);
        // Progress is next / max(20, EISHU_MATURE_TICKS); the floor keeps a tiny or zero setting
        // from blowing up the ratio. With 600 ticks and next = 300, prog is 0.5, which gives
        // particle size 1.5 and 7 particles.
        float prog = (float) next / Math.max(20, CurseTechniqueConfig.EISHU_MATURE_TICKS);
        // late más fuerte a medida que madura
        FxBatch.spawn(level, JjkColors.dust(def.auraColor(), 1f + prog), self.method_23317(), self.method_23323(0.5), self.method_23321(), 2 + (int) (prog * 10), 0.4, 0.4, 0.4, 0.02);
        // The heartbeat sound plays only when field_6012 is a multiple of 60, and it gets louder
        // and higher-pitched as prog grows.
        if (self.field_6012 % 60 == 0) sound(self, class_3417.field_38068, 0.6F + prog, 0.6F + prog * 0.4F);
        // The warning fires once, on the call where the counter crosses the threshold. With 600
        // ticks and a fraction of 0.75, the threshold is 450, so t = 440 and next = 460 triggers
        // it.
        if (t < CurseTechniqueConfig.EISHU_MATURE_TICKS * CurseTechniqueConfig.EISHU_WARN_FRACTION
            && next >= CurseTechniqueConfig.EISHU_MATURE_TICKS * CurseTechniqueConfig.EISHU_WARN_FRACTION)
          tell(level, self, "§5El útero maldito late cada vez más fuerte… está a punto de madurar.");
        // Until maturity the behavior keeps returning true and only pulses.
        if (next < CurseTechniqueConfig.EISHU_MATURE_TICKS) return true;
        // nace
        var type = CurseRegistry.typeOf(intoId);
        // If the child type is unknown or cannot be created, the womb stays; the counter keeps
        // rising and each later call retries the birth.
        if (type == null) return true;
        var child = type.method_5883(level);
        if (child == null) return true;
        child.method_5808(self.method_23317(), self.method_23318(), self.method_23321(), self.method_36454(), 0);
        child.method_5943(level, level.method_8404(self.method_24515()), class_3730.field_16467, null);
        level.method_8649(child);
        // The newborn takes over the womb's current target.
        if (self.method_5968() != null) child.method_5980(self.method_5968());
        FxBatch.spawn(level, JjkColors.dust(def.auraColor(), 2f), self.method_23317(), self.method_23323(0.5), self.method_23321(), 60, 0.8, 0.8, 0.8, 0.1);
        sound(self, class_3417.field_38067, 1.5F, 0.8F);
        tell(level, self, "§4¡El útero maldito ha madurado! §7Ha nacido un Portador del Dedo.");
        AiLog.log(self, "madura → " + intoId);
        // The womb is discarded only after the child has been added to the level.
        self.method_31472(); // el útero se consume
        return true;
      }
    };
  }

  /**
   * Plays the sound at the entity's feet position in the category used by every sound in this
   * class.
   */
  private static void sound(class_1308 self, class_3414 s, float v, float p) {
    self.method_37908().method_43128(null, self.method_23317(), self.method_23318(), self.method_23321(), s, class_3419.field_15251, v, p);
  }

  /**
   * Sends the message to players within 32 blocks (squared distance under 1024).
   */
  private static void tell(class_3218 level, class_1308 self, String msg) {
    for (class_3222 p : level.method_18766(near -> near.method_5858(self) < 1024))
      p.method_7353(class_2561.method_43470(msg), false);
  }

  /** Hermanos: si el otro no está cerca, lo invoca una sola vez. */
  public static CurseBehavior brother(final String otherId) {
    return new CurseBehavior() {
      @Override
      public String description() {
        return "Hermanos: Eso y Kechizu luchan juntos; si uno cae, el otro enloquece.";
      }
      @Override
      public int cooldownTicks() { return 20; }
      @Override
      public boolean tryUse(class_1308 self, CurseDefinition def) {
        // The tag is set before any other check, so each entity tries to summon at most once, even
        // when the attempt fails.
        if (self.method_5752().contains(BROTHER_TAG)) return false;
        self.method_5780(BROTHER_TAG);
        // Allied curses still get the tag but never summon.
        if (GetoAllies.isAlly(self) || !(self.method_37908() instanceof class_3218 level)) return false;
        var type = CurseRegistry.typeOf(otherId);
        // The sibling is summoned only when no living entity of its type is within 24 blocks.
        if (type == null || !level.method_18023(type, self.method_5829().method_1014(24), class_1297::method_5805).isEmpty()) return false;
        var other = type.method_5883(level);
        if (other == null) return false;
        other.method_5808(self.method_23317() + 1.5, self.method_23318(), self.method_23321() + 1.5, self.method_36454(), 0);
        other.method_5943(level, level.method_8404(other.method_24515()), class_3730.field_16471, null);
        // Tagging the new sibling keeps it from summoning the caller back.
        other.method_5780(BROTHER_TAG);
        if (self.method_5968() != null) other.method_5980(self.method_5968());
        level.method_30771(other);
        return true;
      }
    };
  }

  /** Nocturna: de día suelta a objetivos al sol y huye a la sombra. */
  public static final CurseBehavior FLEE_SUN = new CurseBehavior() {
    @Override
    public String description() {
      return "Nocturna: de día huye a la sombra y no te persigue al sol.";
    }
    @Override
    public int cooldownTicks() { return 5; }
    @Override
    public boolean tryUse(class_1308 self, CurseDefinition def) {
      if (GetoAllies.isAlly(self) || !(self.method_37908() instanceof class_3218 level)) return false;
      // Does nothing unless the first level check holds and the second does not (daytime per the
      // doc comment).
      if (!level.method_8530() || level.method_8419()) return false;
      // si el objetivo está al sol, lo suelta
      var t = self.method_5968();
      // A target standing where sunlit is true is dropped, so the curse does not chase into the
      // sun.
      if (t != null && sunlit(level, t.method_24515())) self.method_5980(null);
      // In shade nothing more happens and the call returns false.
      if (!sunlit(level, self.method_24515())) return false;
      // bajo sol: se debilita y busca sombra
      self.method_6092(new class_1293(class_1294.field_5911, 40, 0, false, false, false));
      self.method_6092(new class_1293(class_1294.field_5909, 40, 0, false, false, false));
      // The search for shade runs only when field_6012 is a multiple of 20.
      if (self.field_6012 % 20 != 0) return true;
      var r = self.method_59922();
      // Up to 16 random probes. Each is ±FLEE_SUN_SEARCH horizontally (nextInt(2S+1) - S; for S =
      // 8 that is nextInt(17) - 8, so -8..8) and -3..+3 vertically. The first probe that is shaded
      // and whose block passes method_26215 sets both move control and navigation toward it.
      for (int tries = 0; tries < 16; tries++) {
        class_2338 q = self.method_24515().method_10069(
          r.method_43048(2 * CurseTechniqueConfig.FLEE_SUN_SEARCH + 1) - CurseTechniqueConfig.FLEE_SUN_SEARCH,
          r.method_43048(7) - 3,
          r.method_43048(2 * CurseTechniqueConfig.FLEE_SUN_SEARCH + 1) - CurseTechniqueConfig.FLEE_SUN_SEARCH);
        if (!sunlit(level, q) && level.method_8320(q).method_26215()) {
          self.method_5962().method_6239(q.method_10263() + 0.5, q.method_10264(), q.method_10260() + 0.5, 1.2);
          self.method_5942().method_6337(q.method_10263() + 0.5, q.method_10264(), q.method_10260() + 0.5, 1.2);
          break;
        }
      }
      return true;
    }
  };

  /**
   * Tests the position one block above pos.
   */
  private static boolean sunlit(class_3218 level, class_2338 pos) {
    return level.method_8311(pos.method_10084());
  }

  /** Terremoto: golpe al suelo que levanta a quien pisa tierra. */
  public static final CurseBehavior QUAKE = new CurseBehavior() {
    @Override
    public String description() {
      return "Terremoto: se tira al suelo y lanza una onda que te levanta si pisas tierra.";
    }
    @Override
    public int cooldownTicks() { return CurseTechniqueConfig.QUAKE_COOLDOWN; }
    @Override
    public double[] telegraph() { return new double[] {0F, CurseTechniqueConfig.QUAKE_RANGE}; }
    @Override
    public boolean tryUse(class_1308 self, CurseDefinition def) {
      var t = validTarget(self, 0, CurseTechniqueConfig.QUAKE_RANGE);
      if (t == null || !(self.method_37908() instanceof class_3218 level)) return false;
      // se lanza contra el suelo hacia el objetivo
      var d = t.method_19538().method_1020(self.method_19538());
      // Dives down at -1.2, drifting 8% of the horizontal offset toward the target.
      self.method_18800(d.field_1352 * 0.08, -1.2, d.field_1350 * 0.08);
      self.field_6037 = true;
      level.method_8396(null, self.method_24515(), class_3417.field_14733, class_3419.field_15251, 1.4F, 0.4F);
      JjkScheduler.repeat(level, 2, 1, 50, tick -> {
        if (!self.method_5805()) return false;
        // While the curse is airborne over an air block it is forced down at -1.0. From tick 48
        // onward the impact runs even in mid-air, so a dive over a drop still ends.
        boolean low = !self.method_24828() && level.method_8320(self.method_24515().method_10074()).method_26215() && tick < 48;
        if (low) { self.method_18800(self.method_18798().field_1352, -1.0, self.method_18798().field_1350); self.field_6037 = true; return true; }
        // impacto: aplasta, empuja y ralentiza lo cercano
        class_243 c = self.method_19538();
        float dmg = (float) (def.attack() * CurseTechniqueConfig.QUAKE_MULT);
        level.method_8390(class_1309.class,
          self.method_5829().method_1014(CurseTechniqueConfig.QUAKE_RADIUS),
          e -> e != self && e.method_5805() && e.method_24828() && e.method_5707(c) <= CurseTechniqueConfig.QUAKE_RADIUS * CurseTechniqueConfig.QUAKE_RADIUS).forEach(e -> {
            if (GetoAllies.friendly(self, e)) return;
            if (e instanceof CurseEntity) return;
            if (LimitlessTechnique.repels(e, self)) return;
            e.method_5643(self.method_48923().method_48812(self), dmg);
            e.method_6092(new class_1293(class_1294.field_5909, CurseTechniqueConfig.QUAKE_SLOW_TICKS, 1));
            e.method_18800(e.method_18798().field_1352, 0.7, e.method_18798().field_1350);
            e.field_6037 = true;
          });
        // Debris particles use the block under the curse; over air they fall back to the default
        // state of class_2246.field_10566.
        var ground = level.method_8320(self.method_24515().method_10074());
        if (ground.method_26215()) ground = class_2246.field_10566.method_9564();
        // 32 bursts evenly spaced on a ring at 70% of QUAKE_RADIUS, at angle 2πk/32.
        for (int k = 0; k < 32; k++) { // anillo de escombros
          double a = Math.PI * 2 * k / 32;
          FxBatch.spawn(level, new class_2388(class_2398.field_11217, ground), c.field_1352 + Math.cos(a) * CurseTechniqueConfig.QUAKE_RADIUS * 0.7, c.field_1351 + 0.2, c.field_1350 + Math.sin(a) * CurseTechniqueConfig.QUAKE_RADIUS * 0.7, 4, 0.3, 0.2, 0.3, 0.1);
        }
        level.method_8396(null, self.method_24515(), class_3417.field_15152.comp_349(), class_3419.field_15251, 1.3F, 0.5F);
        JjkShake.at(level, c, 20, 0.6F);
        // After the impact the curse hops back up at 0.8, and returning false ends the polling.
        self.method_18800(self.method_18798().field_1352, 0.8, self.method_18798().field_1350);
        self.field_6037 = true;
        return false;
      });
      return true;
    }
  };

  /** Tentetieso: al recibir un golpe cuerpo a cuerpo a veces empuja al agresor. */
  public static final CurseBehavior ROLY_POLY = new CurseBehavior() {
    @Override
    public String description() {
      return "Tentetieso: no cae; a veces devuelve el empujón a quien le pega de cerca.";
    }
    @Override
    public int cooldownTicks() { return 0; }
    // Reacts only when the attacker is a living entity that is also the direct source and is not
    // the curse itself, so projectile hits are skipped.
    @Override public void onHurt(class_1308 self, CurseDefinition def, class_1282 source) {
      if (!(source.method_5529() instanceof class_1309 a) || source.method_5526() != a || a == self) return;
      // Allies never push back, and attackers farther than 4 blocks away (squared distance over
      // 16) are ignored.
      if (GetoAllies.isAlly(self) || self.method_5858(a) > 16) return;
      // Pushes back only when the random float falls below ROLY_POLY_CHANCE.
      if (self.method_59922().method_43057() >= CurseTechniqueConfig.ROLY_POLY_CHANCE) return;
      // The push is horizontal and points away from the curse. A zero offset returns before
      // normalizing, so nothing divides by zero.
      class_243 push = a.method_19538().method_1020(self.method_19538()).method_18805(1, 0, 1);
      if (push.method_1027() < 0.0001) return;
      push = push.method_1029().method_1021(CurseTechniqueConfig.ROLY_POLY_PUSH);
      // The push is added to the attacker's current velocity together with 0.25 of upward lift.
      a.method_18799(a.method_18798().method_1031(push.field_1352, 0.25, push.field_1350));
      a.field_6037 = true;
      self.method_6104(class_1268.field_5808);
      if (self.method_37908() instanceof class_3218 level)
        level.method_8396(null, self.method_24515(), class_3417.field_14808, class_3419.field_15251, 1.4F, 0.6F);
    }
  };

  // ---- HAMBRE: crece con cada muerte ----
  private static final String GROW_TAG = "jjk_grow:";
  /**
   * A single modifier id for all three attributes; growModifier removes by this id before adding,
   * so each attribute carries at most one growth modifier.
   */
  private static final class_2960 GROW_ID =
    class_2960.method_60655("jjk", "grow_on_kill");

  /** Marcador — el crecimiento real lo aplica onKill al killer. */
  public static final CurseBehavior GROW_ON_KILL = new CurseBehavior() {
    @Override
    public String description() {
      return "Hambre: crece con cada persona que mata y se cura con cada presa.";
    }
    @Override
    public int cooldownTicks() { return 0; }
  };

  /** Eliminación de Obstáculos: manda al cielo a quien estorba. */
  public static final CurseBehavior OBSTACLE_REMOVAL = new CurseBehavior() {
    @Override
    public String description() {
      return "Eliminación de Obstáculos: manda al cielo a quien le estorba (no puede con masas enormes).";
    }
    @Override
    public int cooldownTicks() { return CurseTechniqueConfig.OBSTACLE_COOLDOWN; }
    @Override
    public boolean tryUse(class_1308 self, CurseDefinition def) {
      // Lifts everything around the current target, not just the target itself.
      var t = validTarget(self, 0, CurseTechniqueConfig.OBSTACLE_RANGE);
      if (t == null || !(self.method_37908() instanceof class_3218 level)) return false;
      boolean any = false;
      for (var e : level.method_8390(class_1309.class,
        t.method_5829().method_1014(CurseTechniqueConfig.OBSTACLE_RADIUS),
        class_1309::method_5805)) {
        // Skips the caster, friendly entities and those matching the two player-state checks here.
        if (e == self || GetoAllies.friendly(self, e) || e.method_7325()) continue;
        if (e instanceof class_1657 pp && pp.method_7337()) continue;
        boolean mundane = !(e instanceof CurseEntity);
        // A hostile caster lifts other curses only when that curse is its target; an allied caster
        // lifts every curse in the area.
        if (!mundane && e != t && !GetoAllies.isAlly(self)) continue;
        if (LimitlessTechnique.repels(e, self)) continue;
        // no puede con masas enormes
        var bb = e.method_5829();
        // Box volume is width × height × depth. Anything above OBSTACLE_MAX_VOLUME only shows a
        // particle puff and stays on the ground.
        double volume = bb.method_17939() * bb.method_17940() * bb.method_17941();
        if (volume > CurseTechniqueConfig.OBSTACLE_MAX_VOLUME) {
          FxBatch.spawn(level, JjkColors.dust(0x3AB888, 1.6f), e.method_23317(), e.method_23323(0.5), e.method_23321(), 16, 0.8, 0.8, 0.8, 0.0);
          continue;
        }
        var v = e.method_18798();
        // Horizontal velocity is cut to 20% and the vertical part is set to OBSTACLE_LAUNCH, so
        // victims go nearly straight up.
        e.method_18800(v.field_1352 * 0.2, CurseTechniqueConfig.OBSTACLE_LAUNCH, v.field_1350 * 0.2);
        e.field_6037 = true;
        e.field_6017 = 0;
        FxBatch.spawn(level, JjkColors.dust(0x3AB888, 1.4f), e.method_23317(), e.method_23318() + 0.1, e.method_23321(), 24, 0.4, 0.1, 0.4, 0.02);
        FxBatch.spawn(level, JjkParticles.ember(0x8A7A66, 1.1f), e.method_23317(), e.method_23318(), e.method_23321(), 8, 0.3, 0.05, 0.3, 0.05);
        any = true;
      }
      if (any) level.method_8396(null, self.method_24515(), class_3417.field_14858, class_3419.field_15251, 1.6F, 0.6F);
      // Returns false when nobody was lifted.
      return any;
    }
  };

  /** Huye de los jugadores; si la persiguen demasiado rato, se entierra y desaparece. */
  public static final CurseBehavior FLEE_AND_ESCAPE = new CurseBehavior() {
    @Override
    public String description() {
      return "Huye: no ataca; si tardas en cazarla, se entierra y desaparece.";
    }
    @Override
    public int cooldownTicks() { return 5; }
    @Override
    public boolean tryUse(class_1308 self, CurseDefinition def) {
      if (GetoAllies.isAlly(self) || !(self.method_37908() instanceof class_3218 level)) return false;
      // The worm clears its target on every call, so it never keeps one.
      self.method_5980(null); // no se pelea, huye
      var player = level.method_8604(self.method_23317(), self.method_23318(), self.method_23321(), CurseTechniqueConfig.WORM_FLEE_RANGE,
        e -> e instanceof class_1657 p && !p.method_7325() && !p.method_7337());
      // With no player nearby it returns false, but the first-seen time stays stored.
      if (player == null) return false;
      // The game time of the first sighting is stored once. The escape timer counts from that
      // first sighting, not from an unbroken chase, and nothing resets it while the worm lives.
      long first = WORM_FIRST_SEEN.computeIfAbsent(self.method_5667(), k -> level.method_8510());
      // Once more than WORM_ESCAPE_TICKS have passed since the first sighting, the worm throws up
      // dirt particles and discards itself instead of fleeing.
      if (level.method_8510() - first > CurseTechniqueConfig.WORM_ESCAPE_TICKS) {
        // se cansa de que la persigan y se entierra
        FxBatch.spawn(level, new class_2388(class_2398.field_11217, level.method_8320(self.method_24515().method_10074())),
          self.method_23317(), self.method_23318(), self.method_23321(), 40, 0.5, 0.2, 0.5, 0.1);
        level.method_8396(null, self.method_24515(), class_3417.field_28601, class_3419.field_15251, 1.2F, 0.6F);
        // The map entry is removed before the discard so the map does not keep a UUID that no
        // longer maps to a live worm.
        WORM_FIRST_SEEN.remove(self.method_5667());
        self.method_31472();
        return true;
      }
      // Only class_1314 mobs flee. A null result from class_5532 means no spot was found, and the
      // worm stays put for this call.
      if (self instanceof class_1314 pa) {
        var away = class_5532.method_31511(pa, 16, 7, player.method_19538());
        if (away != null) pa.method_5942().method_6337(away.field_1352, away.field_1351, away.field_1350, CurseTechniqueConfig.WORM_FLEE_SPEED);
      }
      return true;
    }
    @Override public void onHurt(class_1308 self, CurseDefinition def, class_1282 source) {
      // Clearing the target on every hit keeps the worm from ever fighting back.
      self.method_5980(null); // jamás contraataca
    }
  };

  /** Primer tick en que cada gusano vio a un jugador cerca. */
  private static final Map<UUID, Long> WORM_FIRST_SEEN = new HashMap<>();

  /** Suelta una herramienta maldita elegida al azar según su peso. */
  private static void dropWormTreasure(class_1309 dead, class_3218 level) {
    // Weighted roll: the roll is taken in [0, total) and weights are subtracted in map order until
    // it goes negative. With weights {A:3, B:1} the total is 4; rolls 0–2 give A and roll 3 gives
    // B. Math.max(1, total) keeps an empty map from passing 0 to the roll; the loop then has no
    // entries and nothing drops.
    WORM_FIRST_SEEN.remove(dead.method_5667());
    int total = 0;
    for (int w : JjkItems.CURSED_TOOL_WEIGHTS.values()) total += w;
    int roll = dead.method_59922().method_43048(Math.max(1, total));
    for (var e : JjkItems.CURSED_TOOL_WEIGHTS.entrySet()) {
      roll -= e.getValue();
      if (roll < 0) {
        dead.method_5775(new class_1799(e.getKey()));
        FxBatch.spawn(level, JjkParticles.spark(0xFFE9A0, 0.8f), dead.method_23317(), dead.method_23323(0.5), dead.method_23321(), 16, 0.3, 0.3, 0.3, 0.05);
        level.method_8396(null, dead.method_24515(), class_3417.field_14709, class_3419.field_15251, 0.8F, 1.4F);
        return;
      }
    }
  }

  /** Limpia la memoria de gusanos. */
  public static void clearSession() {
    WORM_FIRST_SEEN.clear();
  }

  /** Al morir: el gusano suelta botín; si cae un hermano, el otro enloquece de rabia. */
  public static void onDeath(class_1309 dead) {
    // Only curse entities in a server level are handled.
    if (!(dead instanceof CurseEntity curse) || !(dead.method_37908() instanceof class_3218 level)) return;
    String id = curse.getCurseDefinition().id();
    // gusano muerto: suelta una herramienta maldita
    if (WORM.equals(id)) {
      // An allied worm drops nothing, and the method returns before the brother logic either way.
      if (!GetoAllies.isAlly(dead))
        dropWormTreasure(dead, level);
      return;
    }
    // Maps each brother id to the other; any other curse id stops here.
    String otherId = ESO.equals(id) ? KECHIZU : KECHIZU.equals(id) ? ESO : null;
    if (otherId == null) return;
    var type = CurseRegistry.typeOf(otherId);
    if (type == null) return;
    for (class_1297 e : level.method_18023(type, dead.method_5829().method_1014(32), class_1297::method_5805)) {
      // Only a sibling on the same side, with equal isAlly status, goes into rage.
      if (!(e instanceof class_1309 brother) || GetoAllies.isAlly(e) != GetoAllies.isAlly(dead)) continue;
      // The rage is three effects for BROTHER_RAGE_TICKS plus a heal to full health.
      brother.method_6092(new class_1293(class_1294.field_5910, CurseTechniqueConfig.BROTHER_RAGE_TICKS, 1));
      brother.method_6092(new class_1293(class_1294.field_5904, CurseTechniqueConfig.BROTHER_RAGE_TICKS, 1));
      brother.method_6092(new class_1293(class_1294.field_5907, CurseTechniqueConfig.BROTHER_RAGE_TICKS, 0));
      brother.method_6033(brother.method_6063());
      FxBatch.spawn(level, JjkColors.dust(BLOOD, 2f), brother.method_23317(), brother.method_23323(0.5), brother.method_23321(), 40, 0.5, 0.8, 0.5, 0.05);
      level.method_8396(null, brother.method_24515(), class_3417.field_14733, class_3419.field_15251, 1.4F, 0.7F);
      for (class_3222 p : level.method_18766(near -> near.method_5858(dead) < 1024))
        p.method_7353(class_2561.method_43470("§4¡" + dead.method_5477().getString() + "! §7" + brother.method_5477().getString() + " enloquece de rabia."), true);
      // Returns after the first matching sibling, so at most one brother rages per death.
      return;
    }
  }

  /** Gancho del kill: cada muerte engorda, ensancha y sana al Hambre. */
  public static void onKill(class_1309 dead, class_1282 source) {
    // The killer must be a class_1308 and not the dead entity itself.
    if (!(source.method_5529() instanceof class_1308 killer) || killer == dead) return;
    // Only curses whose definition lists GROW_ON_KILL grow.
    if (!(killer instanceof CurseEntity c) || !c.getCurseDefinition().behaviors().contains(GROW_ON_KILL)) return;
    if (!(killer.method_37908() instanceof class_3218 level)) return;
    // solo cuentan las personas
    if (CurseTechniqueConfig.GROW_ONLY_PEOPLE && !isPerson(dead)) return;
    int stacks = growStacks(killer);
    // At the cap the stack count stays the same and the killer is only healed by GROW_FULL_HEAL
    // times its max health.
    if (stacks >= CurseTechniqueConfig.GROW_MAX_STACKS) { // tope: ya no crece, solo se cura
      killer.method_6025(killer.method_6063() * CurseTechniqueConfig.GROW_FULL_HEAL); return;
    }
    stacks++;
    // The tag set is copied before removing from it, which avoids changing the set during the
    // loop.
    for (String t : new ArrayList<>(killer.method_5752()))
      if (t.startsWith(GROW_TAG)) killer.method_5738(t);
    killer.method_5780(GROW_TAG + stacks);
    // Each modifier equals the per-kill amount times the total stacks and replaces the previous
    // one, so it is not added on top. With 4 per kill and 3 stacks the bonus is 12, not 4+8+12.
    growModifier(killer, class_5134.field_23716,
      CurseTechniqueConfig.GROW_HEALTH_PER_KILL * stacks);
    growModifier(killer, class_5134.field_23721,
      CurseTechniqueConfig.GROW_DAMAGE_PER_KILL * stacks);
    // crece de tamaño con cada presa
    growModifier(killer, class_5134.field_47760, CurseTechniqueConfig.GROW_SCALE_PER_KILL * stacks);
    // The full heal comes after the health modifier, so it fills the raised maximum.
    killer.method_6033(killer.method_6063()); // se cura del todo
    FxBatch.spawn(level, JjkColors.dust(c.getCurseDefinition().auraColor(), 2f), killer.method_23317(), killer.method_23323(0.5), killer.method_23321(), 30, 0.6, 0.8, 0.6, 0.05);
    level.method_8396(null, killer.method_24515(), class_3417.field_20614, class_3419.field_15251, 1.5F, 0.6F);
    for (class_3222 p : level.method_18766(near -> near.method_5858(killer) < 1024))
      p.method_7353(class_2561.method_43470("§4" + killer.method_5477().getString() + " §7devora a su presa y crece."), true);
  }

  /**
   * Players, class_3988 entities and SorcererEntity count as people.
   */
  private static boolean isPerson(class_1309 e) {
    return e instanceof class_1657
      || e instanceof class_3988
      || e instanceof SorcererEntity;
  }

  /**
   * Returns the first growth tag that parses; with none, or only malformed ones, it returns 0.
   */
  private static int growStacks(class_1308 m) {
    for (String t : m.method_5752())
      if (t.startsWith(GROW_TAG))
        try { return Integer.parseInt(t.substring(GROW_TAG.length())); } catch (NumberFormatException ignored) {}
    return 0;
  }

  private static void growModifier(class_1308 m, class_6880<class_1320> attr, double value) {
    var inst = m.method_5996(attr);
    // An entity without this attribute is left unchanged.
    if (inst == null) return;
    inst.method_6200(GROW_ID);
    inst.method_26837(new class_1322(GROW_ID, value, class_1322.class_1323.field_6330));
  }

  /** Objetivo actual si está vivo, a la vista y dentro del rango [min, max]. */
  private static class_1309 validTarget(class_1308 self, double min, double max) {
    var t = self.method_5968();
    if (t == null || !t.method_5805() || !self.method_6057(t)) return null;
    double d2 = self.method_5858(t);
    return d2 >= min * min && d2 <= max * max ? t : null;
  }
}

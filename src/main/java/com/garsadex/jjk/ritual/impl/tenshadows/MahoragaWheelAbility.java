package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.entity.shikigami.MahoragaEntity;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

/**
 * Rueda de Mahoraga: adaptación al jugador. Cada tipo de daño que recibes
 * hace girar la rueda, que reduce ese daño por cada giro hasta un máximo.
 * CONFIGURABLE: {@link TenShadowsConfig} ({@code WHEEL_*}, costes, nivel y
 * cooldown). Al apagarla, se olvida todo.
 */
public class MahoragaWheelAbility extends TechniqueAbility {

  /** Por jugador y tipo de daño: [nivel, daño acumulado hacia el siguiente, último tick que subió]. */
  private static final java.util.Map<java.util.UUID, java.util.Map<String, float[]>> WHEELS =
      new java.util.HashMap<>();

  /** FX de la rueda que gira sobre el jugador: la instancia viva por jugador
   *  y cuándo se creó. */
  private static final java.util.Map<java.util.UUID, net.minecraft.class_8113.class_8122> FX =
      new java.util.HashMap<>();
  /**
   * Tick of the owner's counter (field_6012) at which the current FX was spawned. It is always
   * added and removed together with the FX entry.
   */
  private static final java.util.Map<java.util.UUID, Integer> FX_BORN = new java.util.HashMap<>();
  /** Caducidad del FX (ticks). */
  private static final int FX_LIFE = 1200;

  /** Limpia el estado de sesión de las ruedas (niveles y FX vivos). */
  public static void clearSession() {
    // All three maps are static, so entries from earlier sessions stay until this runs or the
    // ability is toggled.
    WHEELS.clear();
    FX.clear();
    FX_BORN.clear();
  }

  /** Infinito como fuente de daño: la rueda también aprende de él. */
  public static final String INFINITY_KIND = "Infinito";

  public MahoragaWheelAbility() {
    super("Rueda de Mahoraga", TenShadowsConfig.WHEEL_COST, TenShadowsConfig.WHEEL_GRADE,
        TenShadowsConfig.WHEEL_MASTERY, TenShadowsConfig.WHEEL_COOLDOWN);
  }

  @Override
  public com.garsadex.jjk.ritual.base.ActivationType getActivationType() {
    return com.garsadex.jjk.ritual.base.ActivationType.TOGGLE;
  }

  @Override
  public String getDescription() {
    return "Manifestación parcial: la rueda de Mahoraga aparece sobre tu cabeza y te adapta a ti. Cada tipo "
        + "de daño que recibes la hace girar: −" + Math.round(TenShadowsConfig.WHEEL_PER_LEVEL * 100)
        + " % de ese daño por giro (hasta −" + Math.round(TenShadowsConfig.WHEEL_PER_LEVEL * TenShadowsConfig.WHEEL_MAX * 100)
        + " %). Al apagarla se olvida. Necesitas a Mahoraga domado.";
  }

  @Override
  public List<ScalingValue> getScalingValues() {
    return List.of(
        ScalingValue.of("Reducción por giro", " %", c -> TenShadowsConfig.WHEEL_PER_LEVEL * 100F),
        ScalingValue.of("Daño de un tipo para girar", "", c -> TenShadowsConfig.WHEEL_ADAPT_DAMAGE),
        ScalingValue.of("Mantenimiento base", " CE/s", c -> TenShadowsConfig.WHEEL_UPKEEP));
  }

  @Override
  public float getUpkeepPerSecond(JjkCaster caster) {
    return TenShadowsConfig.WHEEL_UPKEEP
        * com.garsadex.jjk.ritual.impl.tenshadows.ShikigamiUpkeep.controlFactor(
            caster.data().stats().get(com.garsadex.jjk.cursed.JjkStat.CONTROL));
  }

  /** Requiere a Mahoraga domado y que no esté invocado. */
  @Override
  public String getUseBlockReason(JjkCaster caster) {
    if (!ShikigamiRitual.isTamed(caster, "mahoraga")) {
      return "\u00a77Rueda de Mahoraga: antes tienes que domar a \u00a7fMahoraga\u00a77.";
    }
    // Blocked while any summoned Mahoraga is alive, not only the first one found.
    if (!SummonTracker.alive(caster, "mahoraga").isEmpty()) {
      return "\u00a77La rueda est\u00e1 sobre \u00a7fMahoraga\u00a77: no puedes "
          + "manifestarla mientras \u00e9l est\u00e1 fuera.";
    }
    return null;
  }

  /** Niveles adquiridos por tipo de daño. */
  public static java.util.Map<String, Integer> levels(java.util.UUID id) {
    java.util.Map<String, Integer> out = new java.util.HashMap<>();
    java.util.Map<String, float[]> wheel = WHEELS.get(id);
    // Only kinds with at least one turn are listed. Damage stored below the first turn does not
    // appear. Returns an empty map if there is no wheel.
    if (wheel != null) wheel.forEach((k, v) -> { if (v[0] > 0) out.put(k, (int) v[0]); });
    return out;
  }

  @Override
  public void onToggle(JjkCaster caster, boolean on) {
    // This runs on both on and off, so every activation starts from level zero. Removing the FX
    // here means the next tick spawns a fresh one with the pop animation.
    WHEELS.remove(caster.entity().method_5667()); // empieza de cero cada vez que la enciende
    removeFx(caster.entity());
    if (on) {
      net.minecraft.class_1309 self = caster.entity();
      caster.serverWorld().method_8396(null, self.method_24515(),
          net.minecraft.class_3417.field_17265, net.minecraft.class_3419.field_15248, 1.2F, 0.5F);
    }
  }

  /** Mantiene el FX de la rueda sobre el jugador mientras está activa. */
  @Override
  public void tickActive(JjkCaster caster) {
    net.minecraft.class_1309 self = caster.entity();
    // Runs on even ticks only, so FX upkeep costs half as much.
    if (self.field_6012 % 2 != 0) return;
    net.minecraft.class_3218 world = caster.serverWorld();
    java.util.UUID id = self.method_5667();
    net.minecraft.class_243 at = fxPos(self);
    net.minecraft.class_8113.class_8122 fx = FX.get(id);
    // The default 0 only matters when there is no FX, and then the age test is never reached.
    int born = FX_BORN.getOrDefault(id, 0);
    // Si sigue viva y dentro de edad, basta con moverla.
    if (fx != null && !fx.method_31481()
        && self.field_6012 - born <= FX_LIFE - 10) {
      fx.method_33574(at);
      return;
    }
    // Falta o está envejeciendo: se crea una nueva (con pop si es la primera);
    // la vieja se cierra tras el relevo.
    boolean fresh = fx == null;
    net.minecraft.class_8113.class_8122 newFx = com.garsadex.jjk.util.ModelFx.spawn(world, at,
        com.garsadex.jjk.item.JjkItems.FX_MAHORAGA_WHEEL,
        fresh ? pose(self).scaled(0.02f) : pose(self), FX_LIFE, true);
    if (fresh) {
      com.garsadex.jjk.util.ModelFx.animate(newFx, pose(self), 6, 1); // pop 0→1
    }
    // The old FX closes after the new one exists, so the wheel never vanishes for a frame.
    if (fx != null && !fx.method_31481()) fx.method_31472();
    // If spawning fails, the old entry and birth tick stay, so the next even tick tries again.
    if (newFx != null) {
      FX.put(id, newFx);
      FX_BORN.put(id, self.field_6012);
    }
  }

  /** Posición del FX: sobre la cabeza del jugador. */
  private static net.minecraft.class_243 fxPos(net.minecraft.class_1309 self) {
    return self.method_19538().method_1031(0, self.method_17682()
        + TenShadowsConfig.WHEEL_FX_HEIGHT, 0);
  }

  /** Pose según la adaptación acumulada: cada giro suma 45°. */
  private static com.garsadex.jjk.util.ModelFx.Pose pose(net.minecraft.class_1309 self) {
    int turns = 0;
    java.util.Map<String, float[]> wheel = WHEELS.get(self.method_5667());
    // Turns from every kind add up, Infinity included. Levels 2, 1 and 1 give 4 turns, which is
    // 180°.
    if (wheel != null) for (float[] v : wheel.values()) turns += (int) v[0];
    return com.garsadex.jjk.util.ModelFx.Pose.of(turns * 45F, 0, 0,
        TenShadowsConfig.WHEEL_FX_SCALE);
  }

  /** Cierra el FX de la rueda del jugador. */
  private static void removeFx(net.minecraft.class_1309 self) {
    FX_BORN.remove(self.method_5667());
    net.minecraft.class_8113.class_8122 fx = FX.remove(self.method_5667());
    if (fx != null) fx.method_31472();
  }

  private static boolean wheelOn(net.minecraft.class_1309 entity) {
    JjkCaster c = JjkCaster.of(entity);
    return c != null && c.data().technique().isToggleActive(TenShadowsTechnique.MAHORAGA_WHEEL.getName());
  }

  /**
   * Si la rueda está activa y ya alcanzó el máximo frente al Infinito.
   * Solo consulta, sin acumular.
   */
  public static boolean adaptedToInfinity(net.minecraft.class_1309 attacker) {
    // Never creates wheel entries, unlike hitInfinity.
    if (attacker == null || !wheelOn(attacker)) return false;
    java.util.Map<String, float[]> wheel = WHEELS.get(attacker.method_5667());
    float[] e = wheel == null ? null : wheel.get(INFINITY_KIND);
    return e != null && e[0] >= TenShadowsConfig.WHEEL_MAX;
  }

  /** El Infinito te detiene: la rueda gira frente a él (con cooldown).
   *  Devuelve {@code true} si ya estaba adaptada por completo. */
  public static boolean hitInfinity(net.minecraft.class_1309 attacker) {
    // Returns false without touching the wheel when there is no attacker, the wheel is off, or
    // field_9236 is set on the attacker's world.
    if (attacker == null || attacker.method_37908().field_9236 || !wheelOn(attacker)) return false;
    java.util.Map<String, float[]> wheel =
        WHEELS.computeIfAbsent(attacker.method_5667(), k -> new java.util.HashMap<>());
    // Starting the last-turn tick at -1000 lets the first contact pass any cooldown up to 1000
    // ticks.
    float[] e = wheel.computeIfAbsent(INFINITY_KIND, k -> new float[]{0, 0, -1000});
    if (e[0] >= TenShadowsConfig.WHEEL_MAX) return true; // ya se adaptó a él
    // Infinity ignores the damage threshold: each contact outside the cooldown is one turn. The
    // contact that reaches the max still returns false; only later calls return true.
    if (attacker.field_6012 - e[2] >= TenShadowsConfig.WHEEL_TURN_COOLDOWN) {
      e[2] = attacker.field_6012;
      e[0] += 1; // cada contacto fuera de cooldown: un giro
      JjkCaster c = JjkCaster.of(attacker);
      if (c != null) turned(c, INFINITY_KIND, (int) e[0]);
    }
    return false;
  }

  /** Reduce el daño según el nivel de su tipo; acumula el daño y, al llegar
   *  al umbral, GIRA la rueda. */
  public static float adapt(JjkCaster caster, net.minecraft.class_1282 source, float amount) {
    // Non-positive amounts and sources with this tag pass unchanged and never create a wheel
    // entry.
    if (amount <= 0 || source.method_48789(net.minecraft.class_8103.field_42242)) return amount;
    net.minecraft.class_1309 self = caster.entity();
    String kind = MahoragaEntity.damageKind(source);

    java.util.Map<String, float[]> wheel =
        WHEELS.computeIfAbsent(self.method_5667(), k -> new java.util.HashMap<>());
    float[] e = wheel.computeIfAbsent(kind, k -> new float[]{0, 0, -1000});
    // Uses the level from before this hit. With 0.1 per level and level 3, 10 damage becomes 7.
    float result = amount * (1.0F - TenShadowsConfig.WHEEL_PER_LEVEL * e[0]);
    // At max level nothing more accumulates, and the stored damage stays frozen.
    if (e[0] < TenShadowsConfig.WHEEL_MAX) {
      // Reduced damage is what counts, so each turn needs more raw damage. At 30 % reduction, a
      // threshold of 20 needs about 28.6 raw.
      e[1] += result; // acumula el daño ya reducido
      if (e[1] >= TenShadowsConfig.WHEEL_ADAPT_DAMAGE
          && self.field_6012 - e[2] >= TenShadowsConfig.WHEEL_TURN_COOLDOWN) {
        // Subtracting keeps the surplus from a large hit. Damage taken during the cooldown also
        // keeps building, so at most one turn fires per call.
        e[1] -= TenShadowsConfig.WHEEL_ADAPT_DAMAGE;
        e[2] = self.field_6012;
        e[0] = e[0] + 1;
        turned(caster, kind, (int) e[0]);
      }
    }
    return result;
  }

  /** Efecto de la rueda girando sobre ti. */
  private static void turned(JjkCaster caster, String kind, int level) {
    net.minecraft.class_1309 self = caster.entity();
    // Avisa a los scripts de jefe del giro.
    com.garsadex.jjk.entity.boss.BossScripts.onWheelTurn(self);
    net.minecraft.class_3218 world = caster.serverWorld();
    double y = self.method_23318() + self.method_17682() + 0.5;
    com.garsadex.jjk.util.FxBatch.spawn(world,
        com.garsadex.jjk.particle.JjkParticles.spark(0xFFE9A0, 0.8f),
        self.method_23317(), y, self.method_23321(), 10, 0.3, 0.1, 0.3, 0.05);
    // Anima el FX hasta la nueva rotación.
    net.minecraft.class_8113.class_8122 fx = FX.get(self.method_5667());
    if (fx != null && !fx.method_31481()) {
      com.garsadex.jjk.util.ModelFx.animate(fx, pose(self),
          TenShadowsConfig.WHEEL_FX_TURN_TICKS, 1);
    }
    world.method_8396(null, self.method_24515(), net.minecraft.class_3417.field_17265,
        net.minecraft.class_3419.field_15248, 1.4F, 0.6F + 0.1F * level);
    // Only players get the text. Other casters still get the sparks, sound and FX.
    if (self instanceof net.minecraft.class_3222 player) {
      player.method_7353(net.minecraft.class_2561.method_43470(level >= TenShadowsConfig.WHEEL_MAX
          ? "\u00a76\u2699 Tu rueda gira: \u00a7f\u00a7lte has adaptado a " + MahoragaEntity.kindLabel(kind) + "."
          : "\u00a76\u2699 Tu rueda gira \u00a77(" + MahoragaEntity.kindLabel(kind) + " " + level + "/" + TenShadowsConfig.WHEEL_MAX + ")"), true);
    }
  }

  @Override
  public boolean aiShouldUse(JjkCaster caster, net.minecraft.class_1309 target) {
    // Con poca vida, o ante un objetivo con Infinito conocido.
    return caster.entity().method_6032() < caster.entity().method_6063() * 0.6f
        || com.garsadex.jjk.ritual.caster.ai.AiTargeting.knownInfinity(caster, target);
  }

  @Override
  public void execute(JjkCaster caster, PowerContext ctx) {
    // El efecto lo aplican los hooks (adapt/adaptedToInfinity) mientras esté activa.
  }
}

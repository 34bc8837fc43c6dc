package com.garsadex.jjk.cursed.innate;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.GradeManager;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.item.custom.gear.JjkGear;
import com.garsadex.jjk.network.JjkNetworking;
import com.garsadex.jjk.ritual.arts.JjkArts;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

/**
 * Lo que el SENSING te deja LEER del objetivo bajo la mirada:
 *
 * <ul>
 *   <li><b>Nivel 1</b>: presencia por BANDA gruesa (tenue/similar/grande/enorme),
 *   en proporción a TU CE máxima.</li>
 *   <li><b>Nivel 2</b> ({@code READ_FLOW_MIN_SENSING}): se añade el flujo de CE
 *   (o la vida de una maldición) en 4 tramos.</li>
 *   <li><b>Nivel 3</b> ({@code READ_FINE_MIN_SENSING}): el flujo se afina a
 *   quintos y se añade la TENDENCIA (↑/↓).</li>
 * </ul>
 *
 * Se recalcula cada {@link #INTERVAL} ticks y solo se envía cuando el valor cambia.
 */
public final class SensingReading {

 /** Ticks entre lecturas (4 Hz). */
 public static final int INTERVAL = 5;

 private SensingReading() {}

 /** Estado de lectura por jugador: último paquete enviado + referencia de la
 	 * tendencia (objetivo al que se mide + fracción de entonces + cuándo). */
 private static final class State {
  /**
   * Starts as EMPTY, so a reading that is still empty is never sent.
   */
  JjkNetworking.SensingReadPayload sent = JjkNetworking.SensingReadPayload.EMPTY;
  /**
   * -1 marks "no target yet", so the first entity read resets the trend reference.
   */
  int targetId = -1;
  int trend = 0;
  float ref = -1f;
  long refTick;
 }

 /**
  * Keyed by player UUID. Entries are only removed by clearSession().
  */
 private static final Map<UUID, State> STATES = new HashMap<>();

 /** Fin de sesión: limpia los estados. */
 public static void clearSession() {
  STATES.clear();
 }

 /** Nivel de lectura según Sensing y Control (0 = ninguna lectura). */
 public static int level(int sensing, int control) {
  // Returns zero when the detailed-stats check fails, whatever the Sensing value.
  if (!JjkScalingEngine.canSeeDetailedStats(sensing, control)) return 0;
  // The fine threshold is tested first, so level 3 wins when both thresholds are met.
  if (sensing >= JjkConfig.Sensing.READ_FINE_MIN_SENSING) return 3;
  if (sensing >= JjkConfig.Sensing.READ_FLOW_MIN_SENSING) return 2;
  return 1;
 }

 /** Tick del jugador: cada {@link #INTERVAL} ticks recalcula qué percibe y, si
 	 * el paquete visible cambió, lo envía (nunca repite el mismo dato). */
 public static void tick(PlayerCursedData d) {
  if (!(d.getPlayer() instanceof class_3222 p)) return;
  if (p.field_6012 % INTERVAL != 0) return;
  State st = STATES.computeIfAbsent(p.method_5667(), u -> new State());
  JjkNetworking.SensingReadPayload payload = compute(d, p, st);
  // st.sent is updated only after a real send. If the client can't receive yet, the same payload
  // is retried next interval.
  if (!payload.equals(st.sent) && ServerPlayNetworking.canSend(p, JjkNetworking.SensingReadPayload.ID)) {
   st.sent = payload;
   ServerPlayNetworking.send(p, payload);
  }
 }

 /** Cálculo del paquete: lo que el objetivo bajo la mirada deja leer con
 	 * TU Sensing/Control. */
 private static JjkNetworking.SensingReadPayload compute(PlayerCursedData d, class_3222 p, State st) {
  if (!d.isSensingActive() || d.hasTrait(JjkTrait.SIX_EYES)) return JjkNetworking.SensingReadPayload.EMPTY; // con Seis Ojos esta lectura no aplica
  int level = level(d.getCeSensing(), d.getCeControl());
  if (level == 0) return JjkNetworking.SensingReadPayload.EMPTY;
  double range = d.getSensingRange();
  class_1309 e = SixEyesVision.aim(p, range);
  if (e == null || JjkInnate.isCeRestricted(e)) return JjkNetworking.SensingReadPayload.EMPTY;
  // El equipo del objetivo puede acortar la distancia a la que se le lee.
  if (e.method_5829().method_1005().method_1022(p.method_33571()) > JjkGear.sensedRange(e, range)) {
   return JjkNetworking.SensingReadPayload.EMPTY;
  }
  JjkCaster c = JjkCaster.of(e);
  CurseEntity curse = (e instanceof CurseEntity ce) ? ce : null;
  if (c == null && curse == null) return JjkNetworking.SensingReadPayload.EMPTY; // NPC común: nada

  // Jugadores ocultos por sus Artes, o lanzadores que suprimen su energía con Control >= tu Sensing.
  PlayerCursedData pd = JjkInnate.data(e);
  if (pd != null && JjkArts.isHiddenFrom(pd, d)) return JjkNetworking.SensingReadPayload.EMPTY;
  // Only non-player casters are checked for suppression; players hide through JjkArts instead. A
  // Control equal to your Sensing already hides.
  if (pd == null && c != null && c.data().energy().isSuppressed()
    && c.data().stats().get(JjkStat.CONTROL) >= d.getCeSensing()) {
   return JjkNetworking.SensingReadPayload.EMPTY;
  }

  // Nombre + grado (título del panel).
  String name = e.method_5477().getString();
  String title;
  if (curse != null) {
   title = "§5" + name + " §8· §d" + curse.getCurseDefinition().gradeName();
  } else {
   title = "§f" + name + " §8· " + GradeManager.getGradeColor(c.sorcererGrade()) + GradeManager.getGradeName(c.sorcererGrade());
  }

  int color = c != null ? c.energyColor() : 0xB040FF;

  // PRESENCIA por banda gruesa, relativa a TU CE máxima.
  boolean ownReserve = c != null && c.maxCE() > 0f;
  float max;
  float frac;
  if (ownReserve) {
   max = c.maxCE();
   frac = c.currentCE() / max;
   // Presence follows effort but is floored at 0.1, so an idle caster still reads as a tenth of
   // its reserve. Suppression uses its own multiplier instead.
   max *= c.data().energy().isSuppressed() ? JjkConfig.Sensing.PRESENCE_SUPPRESSED_MULT
         : Math.max(0.1f, c.effort());
  } else {
   if (curse == null) {
    // A caster with no reserve sends presence -1 and flow 0, but still shows the title.
    return new JjkNetworking.SensingReadPayload(level, title, color, -1, 0, 0);
   }
   // Una maldición sin reserva propia: presencia estimada por su grado de espíritu, fracción por su vida.
   float[] table = JjkConfig.Sensing.CURSE_PRESENCE_CE;
   // The spirit grade is clamped to the table bounds, so any grade indexes safely.
   max = table[Math.max(0, Math.min(table.length - 1, curse.getSpiritGrade()))];
   // Max health is floored at 1 to avoid dividing by zero.
   frac = e.method_6032() / Math.max(1f, e.method_6063());
  }
  frac = Math.max(0f, Math.min(1f, frac));
  // Own max CE is floored at 1. For example, 500 sensed against your 1000 gives a ratio of 0.5.
  float ratio = max / Math.max(1f, d.getMaxCE());
  int presenceTier = ratio < JjkConfig.Sensing.PRESENCE_TENUE ? 0
        : ratio < JjkConfig.Sensing.PRESENCE_SIMILAR ? 1
        : ratio < JjkConfig.Sensing.PRESENCE_LARGE ? 2 : 3;

  int flowLevel = 0;
  int trend = 0;
  // Tendencia: compara la fracción actual con una referencia que se renueva cada
  // TREND_TICKS, con zona muerta TREND_MIN_CHANGE.
  if (level == 2) {
   // Level 2 has no trend, so trend stays 0 and the State reference is left untouched.
   flowLevel = frac >= JjkConfig.Sensing.FLOW_FULL ? 3
         : frac >= JjkConfig.Sensing.FLOW_STEADY ? 2
         : frac >= JjkConfig.Sensing.FLOW_LOW ? 1 : 0;
  } else if (level == 3) {
   // Rounds to fifths in 0..5, so 0.63 becomes round(3.15) = 3.
   flowLevel = Math.round(frac * 5f);
   long now = p.method_37908().method_8510();
   // Switching target resets the reference and trend, so a trend only ever compares the same
   // entity.
   if (st.targetId != e.method_5628()) {
    st.targetId = e.method_5628();
    st.ref = frac;
    st.refTick = now;
    st.trend = 0;
   } else if (now - st.refTick >= JjkConfig.Sensing.TREND_TICKS) {
    float delta = frac - st.ref;
    st.trend = delta > JjkConfig.Sensing.TREND_MIN_CHANGE ? 1
          : delta < -JjkConfig.Sensing.TREND_MIN_CHANGE ? -1 : 0;
    st.ref = frac;
    st.refTick = now;
   }
   trend = st.trend;
  }
  return new JjkNetworking.SensingReadPayload(level, title, color, presenceTier, flowLevel, trend);
 }
}

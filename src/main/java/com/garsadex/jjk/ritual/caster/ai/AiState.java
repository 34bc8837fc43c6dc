package com.garsadex.jjk.ritual.caster.ai;

import com.garsadex.jjk.balance.JjkBoss;
import com.garsadex.jjk.entity.sorcerer.SorcererConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.class_1282;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_8111;

/**
 * El estado de IA por mob: foco, tanteo, fase, conocimiento de los rivales y lecturas del
 * movimiento del blanco. Los goals leen lo mismo de acá.
 */
public final class AiState {

    /** Las fases de un combate, tal como las nota el personaje. */
    public enum Phase {
        PROBE("tanteo"),
        // cubre todo lo que no es tanteo, remate ni desesperación.
        EXCHANGE("intercambio"),
        /** Rival por debajo de AI_FINISH_HEALTH. */
        FINISH("remate"),
        /** Yo por debajo de AI_DESPERATE_HEALTH. */
        DESPERATE("desesperación");

        public final String label;

        Phase(String label) { this.label = label; }
    }

    /**
     * Weak keys let a mob's state be dropped once the mob is no longer referenced elsewhere, and
     * computeIfAbsent gives each mob exactly one state.
     */
    private static final Map<class_1308, AiState> STATES = new WeakHashMap<>();

    public static AiState of(class_1308 mob) {
        return STATES.computeIfAbsent(mob, AiState::new);
    }

    /** Factor del tanteo por mob, 1 ± AI_PROBE_JITTER. */
    private final float probeJitter;

    private AiState(class_1308 mob) {
        float j = SorcererConfig.AI_PROBE_JITTER;
        // The factor is fixed per mob at creation and lies in 1 ± j. For example, j = 0.2 and a
        // draw of 0.75 give 1 - 0.2 + 0.75 * 0.4 = 1.1.
        probeJitter = 1f - j + mob.method_59922().method_43057() * 2f * j;
        this.mob = new WeakReference<>(mob);
    }

    /** ¿Sigue en combate cercano este tick? */
    public boolean inCloseCombat(class_1308 mob) {
        return mob.field_6012 < closeCombatUntil;
    }

    /** Lo que sabe de cada rival, por UUID (§ conocimiento). */
    final Map<UUID, AiKnowledge.Known> known = new HashMap<>();

    private final WeakReference<class_1308> mob;

    // ---- foco ----------------------------------------------------------------------------

    private class_1309 target;
    /** Tick (edad del mob) en que empezó la pelea actual; -1 si no hubo combate. */
    private int fightStart = -1;
    private int lastTargetTick = -100_000;

    // ---- latidos y lecturas del rival ----------------------------------------------------

    private int lastUpdate = -1;
    private class_243 lastTargetPos;
    private class_243 targetVelocity = class_243.field_1353;

    /** Para el log del cambio de fase: solo se anota el cambio, no el latido. */
    private Phase lastPhase;

    /** Ticks peleando contra un rival con Infinity conocido — alimenta la rampa. */
    int infinityTicks;

    /** Ticks seguidos en el agua. */
    int waterTicks;

    /** Hasta qué tick el rival cuenta como inalcanzable. */
    int unreachableUntil;
    int lostSight;

    // ---- la melee de cerca ---------------------------------------------------------------

    /** Hasta qué tick dura el combate cercano. */
    int closeCombatUntil;

    /** Ticks seguidos sin ver al rival. */
    int unseenTicks;

    /** Tick (field_6012 del mob) desde el que puede decir otra frase de personalidad. */
    int nextLineTick;

    /** Una vez por tick: foco, conocimiento y lecturas del rival. */
    public void update(class_1308 mob) {
        // Several goals may call this in the same tick. The guard makes infinityTicks, waterTicks
        // and unseenTicks grow once per tick, not once per caller.
        if (mob.field_6012 == lastUpdate) {
            return;
        }
        lastUpdate = mob.field_6012;
        class_1309 t = mob.method_5968();
        // A dead target counts as no target, so it neither extends the fight nor feeds the
        // readings.
        if (t != null && !t.method_5805()) {
            t = null;
        }
        if (t != null) {
            // Pelea nueva si no había o si pasó demasiado sin blanco.
            if (fightStart < 0 || mob.field_6012 - lastTargetTick > SorcererConfig.AI_FIGHT_FORGET_TICKS) {
                fightStart = mob.field_6012;
                infinityTicks = 0;
                // With lastPhase null, the next logPhase stores the phase without logging a
                // transition.
                lastPhase = null;
                if (mob instanceof JjkBoss) {
                    // Bosses keep entries seen within AI_BOSS_MEMORY_TICKS and drop any whose
                    // lastTick is ahead of the current age. Other mobs forget every rival.
                    this.known.values()
                            .removeIf(k -> mob.field_6012 - k.lastTick > SorcererConfig.AI_BOSS_MEMORY_TICKS
                            || mob.field_6012 < k.lastTick);
                } else {
                    this.known.clear();
                }
                AiLog.log(mob,
                        "empieza la pelea contra " + t.method_5477().getString() + " (tanteo "
                        + AiLog.f(probeTicks() / 20.0) + " s, personalidad " + personality().label + ")");
                if (AiPersonality.player(t)) {
                    AiPersonality.say(mob, AiPersonality.Moment.START);
                }
            }
            // Switching target drops the old position and velocity, so the first delta is never
            // measured against the previous target.
            if (t != target) {
                target = t;
                lastTargetPos = null;
                targetVelocity = class_243.field_1353;
            }
            // The gap since this tick decides whether the next target starts a new fight.
            lastTargetTick = mob.field_6012;
            if (AiTargeting.hasInfinity(t) && AiKnowledge.knows(mob, t, AiKnowledge.Fact.INFINITY)) {
                infinityTicks++;
            }
            // This only refreshes an existing entry and never creates one.
            AiKnowledge.Known known = this.known.get(t.method_5667());
            if (known != null) {
                known.lastTick = mob.field_6012;
            }
            class_1282 hurt = mob.method_6081();
            // PHYSICAL is learned only while field_6235 is positive, when both entity reads of the
            // source are this target, and only for the two damage types checked.
            if (mob.field_6235 > 0 && hurt != null && hurt.method_5529() == t && hurt.method_5526() == t
                    && (hurt.method_49708(class_8111.field_42320) || hurt.method_49708(class_8111.field_42360))) {
                AiKnowledge.learn(mob, t, AiKnowledge.Fact.PHYSICAL, "recibe sus golpes");
            }
            class_243 pos = t.method_19538();
            if (lastTargetPos != null) {
                class_243 d = pos.method_1020(lastTargetPos);
                // un salto grande (teletransporte) es ruido
                if (d.method_1027() > 4.0) {
                    d = class_243.field_1353;
                }
                // This keeps half the old velocity and adds half the new delta. From zero, two
                // steps of 0.4 give 0.2, then 0.3.
                targetVelocity = targetVelocity.method_1021(0.5).method_1019(d.method_1021(0.5));
            }
            lastTargetPos = pos;
            unseenTicks = mob.method_5985().method_6369(t) ? 0 : unseenTicks + 1;
        } else {
            // With no target the unseen count restarts, so a later target is not judged by stale
            // blindness.
            unseenTicks = 0;
        }
        // Water time is counted whether or not there is a target.
        waterTicks = mob.method_5799() ? waterTicks + 1 : 0;
    }

    // ---- el toma y daca --------------------------------------------------------------------

    /** Lo que lleva peleando; 0 si no hubo pelea. */
    public int fightTicks(class_1308 mob) {
        // fightStart is only reset by a new fight, so this keeps growing after the target is gone.
        return fightStart < 0 ? 0 : mob.field_6012 - fightStart;
    }

    /** ¿Sigue tanteando? */
    public boolean probing(class_1308 mob) {
        return fightTicks(mob) < probeTicks();
    }

    /** Duración del tanteo, por jitter y personalidad (§ Tanteo). */
    public int probeTicks() {
        // Example: 60 ticks * 1.1 * 1.5 rounds to 99. The max keeps a negative personality factor
        // from yielding a negative length.
        return Math.max(0, (int) Math.round(SorcererConfig.AI_PROBE_TICKS * probeJitter * personality().probe));
    }

    public AiPersonality personality() {
        return AiPersonality.of(mob.get());
    }

    /** La fase que manda este tick. */
    public Phase phase(class_1308 mob) {
        // Desperation is checked first, so a low mob stays DESPERATE even when the rival is also
        // low.
        if (mob.method_6032() < mob.method_6063() * SorcererConfig.AI_DESPERATE_HEALTH) {
            return Phase.DESPERATE;
        }
        class_1309 t = mob.method_5968();
        if (t != null && t.method_5805() && t.method_6032() < t.method_6063() * SorcererConfig.AI_FINISH_HEALTH) {
            return Phase.FINISH;
        }
        return probing(mob) ? Phase.PROBE : Phase.EXCHANGE;
    }

    /** Loguea el cambio. */
    public void logPhase(class_1308 mob) {
        Phase p = phase(mob);
        // The first phase of a fight is stored silently, and only later changes are logged.
        if (p != lastPhase) {
            if (lastPhase != null) {
                AiLog.log(mob, "fase: " + lastPhase.label + " \u2192 " + p.label);
            }
            lastPhase = p;
        }
    }

    // ---- infinity --------------------------------------------------------------------------

    /** Rampa de 0 a 1 según el tiempo peleando contra Infinity (§ Infinity). */
    public double infinityRamp() {
        // The max(1, …) avoids dividing by zero when the ramp is set to 0, in which case one tick
        // already gives 1. Example: 50 of 100 ticks gives 0.5.
        return Math.min(1.0, (double) infinityTicks / Math.max(1, SorcererConfig.AI_VS_INFINITY_RAMP_TICKS));
    }

    /** ¿El rival sigue inalcanzable este tick? */
    public boolean unreachable(class_1308 mob) {
        return mob.field_6012 < unreachableUntil;
    }

    /** Velocidad del rival, suavizada (un salto es ruido). */
    public class_243 targetVelocity() {
        return targetVelocity;
    }
}

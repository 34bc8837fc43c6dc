package com.garsadex.jjk.ritual.caster.ai;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.sorcerer.SorcererConfig;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.base.types.MeleeModifierAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;

import java.util.EnumSet;
import java.util.function.Supplier;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1352;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3486;
import net.minecraft.class_5532;

/**
 * Movimiento en combate para los magos NPC. Elige entre perseguir y golpear, mantener la
 * distancia (kiting), retirarse, rodear al objetivo con aliados o buscar tierra en el agua.
 */
public class CombatMovementGoal extends class_1352 {
    private final class_1314 mob;
    private final Supplier<JjkCaster> casterSupplier;
    /** Si puede retirarse (por salud baja o por Burnout). */
    private final boolean allowRetreat;

    /** Modo de movimiento elegido para este tick. */
    private enum Mode {
        NONE("perseguir y golpear"),
        KITE("mantener la distancia"),
        RETREAT("retirada"),
        FLANK("rodear"),
        LAND("buscar tierra");

        final String label;
        Mode(String label) { this.label = label; }
    }

    private Mode mode = Mode.NONE;
    private Mode logged = Mode.NONE;
    private int modeTicks;
    private int retreatCooldown;
    private int strafeTicks;
    private int repath;
    private boolean strafeLeft;
    private boolean burnoutRetreat;
    /** Acometida a distancia: hasta cuándo dura y cuándo toca la siguiente. */
    private int rushUntil;
    private int nextRush = -1;
    /** Cuerpo a cuerpo a bocajarro: hasta cuándo dura y cuándo puede repetirse. */
    private int pointBlankUntil;
    private int nextPointBlank;
    /** Próxima comprobación de alcance y próximo recálculo del rodeo. */
    private int nextReachCheck;
    private int nextFlank;
    /** Agua: próxima búsqueda de tierra y ticks seguidos fuera del agua. */
    private int nextLandSearch;
    private int dryTicks;
    /** El punto de rodeo vigente y el punto de tierra al que ir. */
    private class_243 flankPoint;
    private class_243 landPoint;

    public CombatMovementGoal(class_1314 mob, Supplier<JjkCaster> casterSupplier, boolean allowRetreat) {
        this.mob = mob;
        this.casterSupplier = casterSupplier;
        this.allowRetreat = allowRetreat;
        method_6265(EnumSet.of(class_1352.class_4134.field_18405));
    }

    /**
     * Si el repertorio activo de la técnica es mayoritariamente a distancia: cuenta las
     * habilidades que no son dominio, técnica máxima, conmutables ni pasivas, y mira qué
     * fracción llega al alcance de distancia sin ser modificadores cuerpo a cuerpo.
     */
    static boolean prefersRange(JjkCaster caster) {
        RitualTechnique tech = caster.technique();
        if (tech == null) return false;
        int ranged = 0;
        int total = 0;
        for (TechniqueAbility ab : caster.unlockedAbilities()) {
            if (ab instanceof DomainExpansionAbility
                    || ab instanceof MaxTechniqueAbility
                    || ab.getActivationType() == ActivationType.TOGGLE
                    || ab.getActivationType() == ActivationType.PASSIVE) continue;
            total++;
            // Melee modifiers never count as ranged, whatever their AI range, but they still add
            // to the total.
            if (!(ab instanceof MeleeModifierAbility) && ab.getAiRange() >= SorcererConfig.RANGED_ABILITY_RANGE) ranged++;
        }
        // A caster whose counted abilities are all domain, max-technique, toggle or passive ones
        // has total 0 and counts as melee. With a fraction of 0.5, 3 ranged out of 4 counted
        // passes (3 >= 2).
        return total > 0 && ranged >= total * SorcererConfig.RANGED_FRACTION;
    }

    /** ¿Puede curarse? Necesita al menos un 20 % de CE y ser una maldición o tener RCT 15 o más. */
    private static boolean canHeal(JjkCaster caster) {
        // With maxCE 200, at least 40 CE is needed.
        if (caster.currentCE() < caster.maxCE() * 0.2f) return false;
        if (com.garsadex.jjk.cursed.innate.JjkInnate.isCurse(caster.entity())) return true;
        return caster.data().stats().get(JjkStat.RCT) >= 15;
    }

    /** ¿El mago tiene Vuelo en su repertorio? */
    private static boolean hasFlight(JjkCaster caster) {
        for (TechniqueAbility ab : caster.unlockedAbilities()) if (ab instanceof com.garsadex.jjk.ritual.impl.limitless.FlightAbility) return true;
        return false;
    }

    /**
     * ¿Se lanza al cuerpo a cuerpo? Compara el Físico del propio mago con el del enemigo: por
     * encima de {@code RUSH_MIN_PHYSICAL} basta {@code AI_RUSH_STRONG_RATIO}; si no, necesita
     * un mínimo de Físico y superar {@code AI_RUSH_RATIO}.
     */
    private boolean rushes(JjkCaster caster, class_1309 target) {
        int self = caster.data().stats().get(JjkStat.PHYSICAL);
        // Físico del enemigo: sólo si ya lo conoce; si no, supone el suyo.
        int foe = AiKnowledge.knows(mob, target, AiKnowledge.Fact.PHYSICAL) ? AiTargeting.physical(target) : self;
        // Strong casters skip the AI_RUSH_MIN_PHYSICAL_ANY floor and only need the strong ratio.
        if (self >= SorcererConfig.RUSH_MIN_PHYSICAL) return self >= foe * SorcererConfig.AI_RUSH_STRONG_RATIO;
        if (self < SorcererConfig.AI_RUSH_MIN_PHYSICAL_ANY) return false;
        return self >= foe * SorcererConfig.AI_RUSH_RATIO;
    }

    /** El modo de movimiento de este tick, según la salud, la CE, la personalidad
     *  ({@link AiPersonality}) y lo que {@link AiState} sabe del objetivo. */
    private Mode decide(JjkCaster caster, class_1309 target) {
        AiState st = AiState.of(mob);
        // Current over maximum health, in 0..1.
        float hpFraction = mob.method_6032() / mob.method_6063();
        double dist = mob.method_5739(target);
        AiPersonality p = st.personality();

        // Buscando tierra: sigue mientras no lleve 10 ticks fuera del agua, no se agote el tiempo y haya punto.
        if (mode == Mode.LAND) {
            // The dry count restarts on every tick in water, so LAND ends only after 10
            // consecutive dry ticks.
            dryTicks = mob.method_5799() ? 0 : dryTicks + 1;
            boolean done = dryTicks >= 10 || modeTicks > SorcererConfig.AI_WATER_LAND_MAX_TICKS
                    || landPoint == null;
            if (!done) return Mode.LAND;
            // The point is cleared so that a later search starts fresh, not from a stale spot.
            landPoint = null;
        }
        if (needsLand(caster, st) && mob.field_6012 >= nextLandSearch) {
            // The search is throttled to every 40 ticks whether or not it finds land. The failure
            // log is limited to once per 200 ticks.
            nextLandSearch = mob.field_6012 + 40;
            landPoint = findLand();
            if (landPoint != null) {
                dryTicks = 0;
                return Mode.LAND;
            }
            AiLog.every(mob, "noland", 200, "en el agua sin vuelo y sin tierra cerca");
        }

        // Una retirada en curso sigue hasta cumplirse su objetivo o agotar su tiempo.
        if (mode == Mode.RETREAT) {
            boolean done = burnoutRetreat
                    ? (!caster.isEnergyBurnout() || modeTicks > SorcererConfig.RETREAT_MAX_TICKS)
                    : (hpFraction >= SorcererConfig.RETREAT_STOP_HEALTH
                        || modeTicks > SorcererConfig.RETREAT_MAX_TICKS
                        || !canHeal(caster));
            if (!done) return Mode.RETREAT;
            // The cooldown is set only when a running retreat ends. It counts down in method_6264
            // and method_6266.
            retreatCooldown = SorcererConfig.RETREAT_COOLDOWN;
            burnoutRetreat = false;
        }
        if (allowRetreat && retreatCooldown <= 0) {
            // En Burnout se retira para recuperar CE.
            if (com.garsadex.jjk.entity.sorcerer.SorcererConfig.AI_BURNOUT_RETREAT && caster.isEnergyBurnout()) {
                burnoutRetreat = true;
                return Mode.RETREAT;
            }
            // Caution scales the threshold. With 0.3 and caution 1.5, the caster retreats below 45
            // % health.
            if (hpFraction < SorcererConfig.RETREAT_BELOW_HEALTH * p.caution && canHeal(caster)) {
                burnoutRetreat = false;
                return Mode.RETREAT;
            }
        }
        boolean ranged = prefersRange(caster);

        // Un mago cuerpo a cuerpo comprueba cada tanto si puede llegar al objetivo; si no,
        // se aparta como uno a distancia.
        if (!ranged) updateReach(st, target, dist);
        // Melee casters only press from range while AiState still holds them as unreachable.
        boolean pressing = ranged || st.unreachable(mob);

        // Mantiene la distancia si el objetivo está dentro de la banda y a la vista.
        if (pressing && dist <= SorcererConfig.KEEP_DISTANCE_MAX * p.distance && mob.method_6057(target)) {
            if (ranged) {
                // Enemigo pegado: cuerpo a cuerpo durante un rato, con enfriamiento entre ratos.
                if (dist <= SorcererConfig.AI_POINT_BLANK_DISTANCE && mob.field_6012 >= nextPointBlank) {
                    pointBlankUntil = mob.field_6012 + SorcererConfig.AI_POINT_BLANK_TICKS;
                    // The cooldown counts from the start of the burst, so the next point-blank
                    // burst can begin TICKS + COOLDOWN after this one began.
                    nextPointBlank = mob.field_6012 + SorcererConfig.AI_POINT_BLANK_TICKS
                            + SorcererConfig.AI_POINT_BLANK_COOLDOWN;
                    AiLog.log(mob, "el enemigo está pegado (" + AiLog.f(dist) + " bl): cuerpo a cuerpo un momento");
                }
                if (mob.field_6012 >= pointBlankUntil) {
                    // Close combat already running, such as a rush or point-blank burst from an
                    // earlier tick, stays melee instead of falling back to kiting.
                    if (st.inCloseCombat(mob)) return Mode.NONE;
                    if (p.rush > 0 && rushes(caster, target)) {
                        // Higher rush traits shorten the interval, with a floor of 40 ticks. A
                        // rush of 2 on a 200-tick base gives 100.
                        int every = (int) Math.max(40, Math.round(SorcererConfig.RUSH_EVERY_TICKS / p.rush));
                        // nextRush of -1 means not yet scheduled. The first rush is placed at
                        // least every/2 ticks out, so casters do not all lunge on the first tick.
                        if (nextRush < 0) nextRush = mob.field_6012 + every / 2 + mob.method_59922().method_43048(every);
                        if (mob.field_6012 >= nextRush) {
                            rushUntil = mob.field_6012 + SorcererConfig.RUSH_TICKS;
                            nextRush = mob.field_6012 + every + mob.method_59922().method_43048(every / 2 + 1);
                            AiLog.log(mob, "acometida: se lanza al cuerpo a cuerpo (Físico "
                                    + caster.data().stats().get(JjkStat.PHYSICAL) + " contra "
                                    + (AiKnowledge.knows(mob, target, AiKnowledge.Fact.PHYSICAL)
                                        ? AiTargeting.physical(target) + ")" : "¿?, sin medirle)"));
                        }
                        if (mob.field_6012 < rushUntil) {
                            // max() keeps a longer close-combat window already set elsewhere from
                            // being shortened.
                            st.closeCombatUntil = Math.max(st.closeCombatUntil, rushUntil);
                            return Mode.NONE;
                        }
                    }
                } else {
                    st.closeCombatUntil = Math.max(st.closeCombatUntil, pointBlankUntil);
                    return Mode.NONE; // cuerpo a cuerpo a bocajarro
                }
            }
            // This is reached by ranged casters not in a burst or rush, and by melee casters whose
            // target is currently unreachable.
            return Mode.KITE;
        }
        // Con un objetivo alcanzable, rodea con los aliados en lugar de embestir todos de frente.
        if (!pressing && com.garsadex.jjk.entity.sorcerer.SorcererConfig.AI_FLANK
                && flank(target, dist) != null) {
            return Mode.FLANK;
        }
        return Mode.NONE;
    }

    /** Rodea al objetivo con los propios aliados: se ordenan por id en torno a él y cada uno va
     *  a su tajada, así se abren en corro en lugar de apilarse en el mismo lado. El punto se
     *  recalcula cada 10 ticks. */
    private class_243 flank(class_1309 target, double dist) {
        if (dist < 3.0 || dist > com.garsadex.jjk.entity.sorcerer.SorcererConfig.AI_FLANK_MAX_DISTANCE) {
            flankPoint = null;
            return null;
        }
        // Between recalculations the cached point is returned, which may be null if the last
        // recalculation gave none.
        if (mob.field_6012 < nextFlank) return flankPoint;
        nextFlank = mob.field_6012 + 10;
        java.util.List<class_1308> crew = mob.method_37908().method_8390(class_1308.class,
                target.method_5829().method_1014(com.garsadex.jjk.entity.sorcerer.SorcererConfig.AI_FLANK_MAX_DISTANCE),
                m -> m.method_5805() && m.method_5968() == target
                        && (m == mob || TechniqueCombat.sameSide(mob, m)));
        // At least two attackers are needed, counting this mob itself.
        if (crew.size() < 2) { flankPoint = null; return null; }
        // Every member sorts the same list by id, so each derives a consistent slot without
        // coordination.
        crew.sort(java.util.Comparator.comparingInt((class_1297 e) -> e.method_5628()));
        int slot = crew.indexOf(mob);
        // Slot 0 is the lead. -1 means the mob is not in the list; both cases clear the point.
        if (slot <= 0) { flankPoint = null; return null; } // el primero ataca de frente, los demás rodean
        class_1308 lead = crew.get(0);
        // The circle is anchored on the lead's bearing from the target, so the lead's side stays
        // slot 0.
        double base = Math.atan2(lead.method_23321() - target.method_23321(), lead.method_23317() - target.method_23317());
        // The crew is spaced evenly. With 4 members, slots 1, 2 and 3 sit 90°, 180° and 270° round
        // from the lead.
        double angle = base + (slot * (2 * Math.PI / crew.size()));
        class_243 point = new class_243(
                target.method_23317() + Math.cos(angle) * com.garsadex.jjk.entity.sorcerer.SorcererConfig.AI_FLANK_RADIUS,
                target.method_23318(),
                target.method_23321() + Math.sin(angle) * com.garsadex.jjk.entity.sorcerer.SorcererConfig.AI_FLANK_RADIUS);
        // This logs only when a flank starts, not on each recalculation.
        if (flankPoint == null) AiLog.log(mob, "rodea al objetivo con " + (crew.size() - 1) + " aliado(s)");
        flankPoint = point;
        return point;
    }

    /** Comprueba cada tanto si el objetivo se alcanza: uno alto o volando, o sin camino, marca
     *  el objetivo como inalcanzable durante un tiempo (el estado expira solo). */
    private void updateReach(AiState st, class_1309 target, double dist) {
        if (mob.field_6012 < nextReachCheck) return;
        nextReachCheck = mob.field_6012 + com.garsadex.jjk.entity.sorcerer.SorcererConfig.AI_UNREACHABLE_CHECK_TICKS;
        // Sólo entre 3 y 24 bloques de distancia.
        if (dist < 3.0 || dist > 24.0) return;
        // En el aire (sin suelo, agua ni escalera) más de 3 bloques por encima, o sin camino andando hasta él.
        boolean high = !target.method_24828() && !target.method_5799() && !target.method_6101()
                && (target.method_23318() - mob.method_23318()) > 3.0;
        boolean noPath = false;
        if (!high) {
            net.minecraft.class_11 path = mob.method_5942().method_6349(target, 1);
            noPath = path == null || !path.method_21655();
        }
        if (high || noPath) {
            boolean was = st.unreachable(mob);
            // Each failed check pushes the expiry forward, so the state lasts HOLD ticks past the
            // last failure.
            st.unreachableUntil = mob.field_6012 + com.garsadex.jjk.entity.sorcerer.SorcererConfig.AI_UNREACHABLE_HOLD_TICKS;
            if (!was) AiLog.log(mob, "objetivo inalcanzable (" + (high ? "en lo alto o volando" : "sin camino") + "): se aparta y ataca a distancia");
        }
    }

    /** ¿Lleva demasiado en el agua sin ser nativo de ella ni volar? Con Vuelo y algo de CE no
     *  necesita tierra; si no, sí cuando está sumergido o el agua le cubre más de medio bloque. */
    private boolean needsLand(JjkCaster caster, AiState st) {
        if (st.waterTicks < SorcererConfig.AI_WATER_LAND_TICKS || AiTargeting.waterNative(mob) || mob.method_5740()) return false;
        // With Flight, only 5 % CE is required, less than the 20 % needed to heal.
        if (hasFlight(caster) && caster.currentCE() > caster.maxCE() * 0.05f) return false;
        return mob.method_5869() || mob.method_5861(class_3486.field_15517) > 0.5;
    }

    /**
     * Busca tierra en anillos crecientes alrededor del mago: el primer punto de superficie sin
     * fluido, sobre un bloque sólido y a no más de 6 bloques de altura. Null si no hay.
     */
    private class_243 findLand() {
        class_1937 level = mob.method_37908();
        for (int radius = 3; radius <= com.garsadex.jjk.entity.sorcerer.SorcererConfig.AI_WATER_LAND_RANGE; radius += 2) {
            // Larger rings take more samples: radius 3 gives 14 points and radius 5 gives 18.
            int steps = 8 + radius * 2;
            for (int i = 0; i < steps; i++) {
                double angle = 2 * Math.PI * i / steps;
                int x = (int) Math.floor(mob.method_23317() + Math.cos(angle) * radius);
                int z = (int) Math.floor(mob.method_23321() + Math.sin(angle) * radius);
                int y = level.method_8624(net.minecraft.class_2902.class_2903.field_13197, x, z);
                net.minecraft.class_2338 top = new net.minecraft.class_2338(x, y, z);
                net.minecraft.class_2338 ground = top.method_10074();
                // Both the standing block and the one below must be free of fluid, which rejects
                // shorelines under water.
                if (!level.method_8316(ground).method_15769() || !level.method_8316(top).method_15769()) continue;
                if (!level.method_8320(ground).method_26212(level, ground)) continue;
                // The height difference is measured from the mob's feet, so cliffs more than 6
                // blocks up or down are skipped.
                if (Math.abs(y - mob.method_23318()) > 6.0) continue;
                return class_243.method_24955(top);
            }
        }
        return null;
    }

    private void setMode(Mode newMode) {
        // modeTicks restarts only on a real mode change; the retreat and land timeouts read it.
        if (newMode != mode) {
            mode = newMode;
            modeTicks = 0;
        }
        // Logging tracks its own last mode, because method_6270 resets mode but not logged.
        if (newMode != logged) {
            AiLog.log(mob, "movimiento: " + logged.label + " → " + newMode.label
                    + (newMode == Mode.RETREAT && burnoutRetreat ? " (energía en Burnout)" : ""));
            if (newMode == Mode.RETREAT) AiPersonality.say(mob, AiPersonality.Moment.RETREAT);
            logged = newMode;
        }
    }

    @Override
    public boolean method_6264() {
        // The retreat cooldown counts down here while idle and in method_6266 while running.
        if (retreatCooldown > 0) retreatCooldown--;
        JjkCaster caster = casterSupplier.get();
        class_1309 target = mob.method_5968();
        if (caster == null || target == null || !target.method_5805()) return false;
        // Retenido por el guion del jefe: no se mueve.
        if (com.garsadex.jjk.entity.boss.BossScript.held(mob)) return false;

        Mode chosen = decide(caster, target);
        if (chosen == Mode.NONE) {
            // The switch back to NONE is logged once, then the goal declines so other goals handle
            // melee.
            if (logged != Mode.NONE) setMode(Mode.NONE);
            return false;
        }
        setMode(chosen);
        return true;
    }

    @Override
    public boolean method_6266() {
        if (retreatCooldown > 0) retreatCooldown--;
        JjkCaster caster = casterSupplier.get();
        class_1309 target = mob.method_5968();
        if (caster == null || target == null || !target.method_5805()) return false;
        if (com.garsadex.jjk.entity.boss.BossScript.held(mob)) return false;
        Mode chosen = decide(caster, target);
        setMode(chosen);
        return chosen != Mode.NONE;
    }

    @Override
    public void method_6270() {
        // Movement input and navigation are cleared so kiting strafes do not persist after the
        // goal ends.
        mode = Mode.NONE;
        mob.method_5962().method_6243(0f, 0f);
        mob.method_5942().method_6340();
    }

    @Override
    public boolean method_38846() {
        return true;
    }

    @Override
    public void method_6268() {
        class_1309 target = mob.method_5968();
        if (target == null) return;
        modeTicks++;
        mob.method_5988().method_6226(target, 30f, 30f);

        switch (mode) {
            case RETREAT -> retreat(target);
            // The flank point is re-pathed every 10 ticks and land every 20, with land at higher
            // speed.
            case FLANK -> moveTo(flankPoint, 1.1, 10);
            case LAND -> moveTo(landPoint, 1.2, 20);
            // This covers KITE. NONE never runs, because both start checks reject it.
            default -> kite(target);
        }
    }

    /** Navega a un punto concreto (rodeo o tierra), recalculando la ruta cada {@code every}
     *  ticks o cuando la navegación termina. */
    private void moveTo(class_243 dest, double speed, int every) {
        if (dest == null) return;
        // repath is shared by moveTo and retreat. The path is recomputed when the countdown ends
        // or navigation finishes early.
        if (--repath > 0 && !mob.method_5942().method_6357()) return;
        repath = every;
        mob.method_5942().method_6337(dest.field_1352, dest.field_1351, dest.field_1350, speed);
    }

    /** Kiting: ronda al objetivo manteniendo la banda de distancia. */
    private void kite(class_1309 target) {
        double dist = mob.method_5739(target);
        // Kiting drops any path and steers through direct movement input instead.
        mob.method_5942().method_6340();

        // The strafe side flips after a random span of at least 25 ticks, or when field_5976 is
        // set.
        if (--strafeTicks <= 0 || mob.field_5976) {
            strafeLeft = !strafeLeft;
            strafeTicks = 25 + mob.method_59922().method_43048(30);
        }
        // El rasgo de distancia de la personalidad escala la banda.
        double flee = AiState.of(mob).personality().distance;
        // Below min × trait the caster backs off, beyond max × trait minus 2 it closes in, and in
        // between it holds. With 6, 14 and 1, it backs off under 6 and advances past 12.
        float forward = dist < SorcererConfig.KEEP_DISTANCE_MIN * flee ? -0.75f
                : (dist > SorcererConfig.KEEP_DISTANCE_MAX * flee - 2.0 ? 0.4f : 0.0f);
        float strafe = strafeLeft ? 0.5f : -0.5f;
        mob.method_5962().method_6243(forward, strafe);
        mob.method_36456(mob.field_6241);
    }

    /**
     * Retirada: toma hasta {@code AI_RETREAT_SAMPLES} posiciones a {@code RETREAT_DISTANCE}
     * bloques alejándose del objetivo y se queda con la más lejana, con prima si el objetivo no
     * tiene línea de visión hasta ella. Recalcula ruta cada {@code AI_RETREAT_REPATH_TICKS}.
     */
    private void retreat(class_1309 target) {
        if (--repath > 0 && !mob.method_5942().method_6357()) return;
        repath = SorcererConfig.AI_RETREAT_REPATH_TICKS;

        class_243 eye = target.method_33571();
        class_243 best = null;
        // Scores are never negative, so the first non-null candidate always wins over -1.
        double bestScore = -1.0;
        // At least one sample is taken even if the config is 0 or negative.
        int samples = Math.max(1, SorcererConfig.AI_RETREAT_SAMPLES);
        for (int i = 0; i < samples; i++) {
            class_243 candidate = class_5532.method_31511(mob, SorcererConfig.RETREAT_DISTANCE, 7, target.method_19538());
            if (candidate == null) continue;
            double score = candidate.method_1025(target.method_19538()); // distancia²
            // Cubierto tiene prima: se aleja Y se esconde.
            class_239 hit = mob.method_37908().method_17742(new net.minecraft.class_3959(
                    eye, candidate.method_1031(0.0, 1.5, 0.0),
                    net.minecraft.class_3959.class_3960.field_17558,
                    net.minecraft.class_3959.class_242.field_1348, target));
            // The score is squared distance, so ×4 rates a hidden spot as if it were twice as far.
            if (hit.method_17783() == net.minecraft.class_239.class_240.field_1332) score *= 4.0;
            if (score > bestScore) {
                bestScore = score;
                best = candidate;
            }
        }
        if (best != null) {
            mob.method_5942().method_6337(best.field_1352, best.field_1351, best.field_1350, SorcererConfig.RETREAT_SPEED);
        } else {
            // Sin hueco válido: seguir kiting.
            kite(target);
        }
    }
}

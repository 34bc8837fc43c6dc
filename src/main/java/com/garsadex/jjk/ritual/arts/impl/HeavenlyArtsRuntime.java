/*
 * Keeps the server-side state for a set of timed combat arts in static maps and lists keyed by
 * entity: stealth, afterimage decoys, deflection, hunter marks, an awakening buff and a fly swarm.
 * tickWorld drives everything once per world tick. It updates stealth for each player, then runs
 * each effect's tick, which expires entries by comparing world time with a stored end tick and
 * draws particles. Starter methods (decoy, startDeflect, mark, awaken, releaseFlies) insert
 * entries, and the public hooks (parry, markBonus, onBodyMelee, freeCooldown, hidden) read them
 * from combat code. The maps are WeakHashMaps, so their keys are held weakly; the two lists hold
 * owners strongly and are pruned in their own ticks, and clearSession empties all six collections.
 */
package com.garsadex.jjk.ritual.arts.impl;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.ExorcismRegistry;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.custom.weapons.SpecialCursedTools;
import com.garsadex.jjk.particle.JjkParticleEffect;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.cursemanip.GetoAllies;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.TechniqueFlash;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_5354;
import net.minecraft.class_5819;
import net.minecraft.class_8111;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Static-only holder; the private constructor keeps it from being instantiated.
 */
public final class HeavenlyArtsRuntime {
    private HeavenlyArtsRuntime() {}

    // =============================================================
    // Estado compartido
    // =============================================================
    private static final class_2960 AWAKEN_SPEED_ID =
            class_2960.method_60655("jjk", "heavenly_awakening");

    // ---- Formas de Acechar ---------------------------------------
    private static final class Stealth {
        /**
         * Consecutive ticks the player has stood still; any tick of movement resets it to 0.
         */
        int still;
        boolean hidden;
        /**
         * World tick until which the player still counts as hidden after leaving hiding; 0 means
         * no grace window.
         */
        long graceEnd;
        /**
         * Armed once each time the player enters hiding; spent by onBodyMelee or dropped when
         * stealth lapses.
         */
        boolean ambush;
    }
    /**
     * Only players who pass the restriction and grade checks in tickStealth keep an entry here.
     */
    private static final Map<class_1657, Stealth> STEALTH = new WeakHashMap<>();

    // ---- Imágenes Residuales -------------------------------------
    private record Decoy(class_1309 owner, class_243 pos, long end) {}
    /**
     * Holds owners strongly, so entries leave only through tickDecoys or clearSession.
     */
    private static final List<Decoy> DECOYS = new ArrayList<>();

    // ---- Desvío Celeste ------------------------------------------
    private static final Map<class_1309, Long> DEFLECT = new WeakHashMap<>();

    // ---- Marca Celeste -------------------------------------------
    private static final Map<class_1309, class_1309> MARKS = new WeakHashMap<>();

    // ---- Despertar -----------------------------------------------
    private static final Map<class_1309, Long> AWAKE = new WeakHashMap<>();

    // ---- Enjambre ------------------------------------------------
    private record Swarm(class_1657 owner, List<class_1308> flies, long end) {}
    /**
     * Each swarm keeps the flies it spawned, so they can be counted back into a worm when it ends.
     */
    private static final List<Swarm> SWARMS = new ArrayList<>();
    /**
     * Key in a worm item's custom data that stores how many flies it holds.
     */
    private static final String FLIES = "JjkFlies";
    /**
     * Curse definition id used both when capturing flies and when releasing them.
     */
    private static final String FLY_ID = "cabeza_de_mosca";

    // =============================================================
    // Helpers
    // =============================================================
    /** Limpia todo el estado al cerrar la sesión de mundo. */
    public static void clearSession() {
        // Only the bookkeeping is reset; the speed modifier added by awaken is removed solely in
        // tickAwake.
        STEALTH.clear();
        DECOYS.clear();
        DEFLECT.clear();
        MARKS.clear();
        AWAKE.clear();
        SWARMS.clear();
    }

    /**
     * Reads the attribute value, floored at 1.0, with 2.0 when the entity has no such attribute;
     * for example 0.5 becomes 1.0. This is the base for parry counters and orb reflects.
     */
    public static float attack(class_1309 self) {
        class_1324 inst = self.method_5996(class_5134.field_23721);
        return inst == null ? 2.0f : (float) Math.max(1.0, inst.method_6194());
    }

    /**
     * Players get one damage-source kind and every other living entity another, both built from
     * self.
     */
    public static class_1282 source(class_1309 self) {
        return self instanceof class_1657 p
                ? p.method_48923().method_48802(p)
                : self.method_48923().method_48812(self);
    }

    /** Cadena espiritual entre dos puntos. */
    static void chainLine(class_3218 world, class_243 a, class_243 b) {
        // Places one spark every 0.6 blocks from a toward b, never drawing b itself; for a
        // 1.2-block segment t is 0 and 0.6, so two sparks. Equal points give len 0, so the loop
        // never runs and t / len is never evaluated.
        double len = a.method_1022(b);
        for (double t = 0; t < len; t += 0.6) {
            class_243 p = a.method_35590(b, t / len);
            FxBatch.spawn(world, JjkParticles.spark(0xFFF0D0, 0.8f),
                    p.field_1352, p.field_1351, p.field_1350, 1, 0, 0, 0, 0);
        }
    }

    /** Los mobs que tenían de blanco a {@code who} lo pierden y, si hay destino, van hacia él. */
    private static void loseAggro(class_1309 who, class_3218 world, double radius, class_243 goTo) {
        // Affects only mobs inside the box grown by radius whose current target is who.
        for (class_1308 mob : world.method_8390(class_1308.class, who.method_5829().method_1014(radius),
                m -> m.method_5968() == who)) {
            // Clearing the target alone would leave angerable mobs with their anger state, so that
            // state is reset as well.
            mob.method_5980(null);
            if (mob instanceof class_5354 angerable) angerable.method_29922();
            // With a destination the mob is also sent walking there at speed 1.1; with null it
            // only loses its target.
            if (goTo != null)
                mob.method_5942().method_6337(goTo.field_1352, goTo.field_1351, goTo.field_1350, 1.1);
        }
    }

    // =============================================================
    // Tick del mundo
    // =============================================================
    public static void tickWorld(class_3218 world) {
        // Every stored end tick was computed from this same clock, so all expiry checks in one
        // pass agree.
        long now = world.method_8510();
        // Stealth is updated only for players in this world; the other ticks walk global
        // collections and filter by world themselves.
        for (class_3222 p : world.method_18456()) tickStealth(p, world, now);
        tickDecoys(world, now);
        tickDeflect(world, now);
        tickMarks(world, now);
        tickAwake(world, now);
        tickSwarms(world, now);
    }

    // ---------------- Formas de Acechar -------------------------
    private static void tickStealth(class_3222 p, class_3218 world, long now) {
        // Failing either check discards any stored state, so hiding progress and grace do not
        // survive losing the condition.
        if (!JjkInnate.isCeRestricted(p) || p.method_7325()) {
            STEALTH.remove(p);
            return;
        }
        JjkCaster caster = JjkCaster.of(p);
        // A missing caster or a grade below the minimum also discards the state.
        if (caster == null || caster.sorcererGrade() < JjkConfig.Arts.STEALTH_MIN_GRADE) {
            STEALTH.remove(p);
            return;
        }
        Stealth s = STEALTH.computeIfAbsent(p, k -> new Stealth());
        class_243 v = p.method_18798();
        // Being still requires the method_5715 flag plus a horizontal speed under 0.01 per tick
        // (0.0001 squared). Vertical velocity is ignored.
        boolean still = p.method_5715() && v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350 < 0.0001;
        if (still) {
            s.still++;
            // The !hidden guard makes the message and the ambush arming happen once per hide, not
            // on every tick past STEALTH_TICKS.
            if (s.still >= JjkConfig.Arts.STEALTH_TICKS && !s.hidden) {
                s.hidden = true;
                s.ambush = true; // primer ataque desde oculto pega fuerte
                p.method_7353(class_2561.method_43470("§8Sin presencia: §7nadie te nota."), true);
            }
        } else {
            // Leaving hiding opens the grace window; moving while never hidden only resets the
            // streak and leaves an older graceEnd as it was.
            if (s.hidden) s.graceEnd = now + JjkConfig.Arts.STEALTH_GRACE;
            s.hidden = false;
            s.still = 0;
        }
        // Active covers both hiding and grace, so an ambush armed while hidden can still be spent
        // during grace; once neither holds, the unused ambush is cleared.
        boolean active = s.hidden || now < s.graceEnd;
        if (!active) {
            s.ambush = false;
            return;
        }
        // Runs on every active tick, so a mob that targets the player again loses that target on
        // the next tick.
        loseAggro(p, world, JjkConfig.Arts.STEALTH_RADIUS, null);
    }

    /** ¿Es invisible para los mobs? */
    public static boolean hidden(class_1309 e) {
        // Uses the same active test as tickStealth, computed on demand; non-players and players
        // with no state are never hidden.
        Stealth s = e instanceof class_1657 p ? STEALTH.get(p) : null;
        return s != null && (s.hidden || e.method_37908().method_8510() < s.graceEnd);
    }

    // ---------------- Imágenes Residuales ------------------------
    static void decoy(class_1309 owner, class_243 pos) {
        // Decoys are recorded only on server worlds; the end tick is fixed at creation.
        if (!(owner.method_37908() instanceof class_3218 world)) return;
        DECOYS.add(new Decoy(owner, pos, world.method_8510() + JjkConfig.Arts.AFTERIMAGE_DECOY_TICKS));
        // Los mobs pierden al jugador y van hacia la réplica.
        loseAggro(owner, world, 24, pos);
    }

    /**
     * Redirects aggro to each live decoy every tick and removes decoys that have expired or whose
     * owner is gone.
     */
    private static void tickDecoys(class_3218 world, long now) {
        Iterator<Decoy> it = DECOYS.iterator();
        while (it.hasNext()) {
            Decoy d = it.next();
            // A decoy whose owner is in another world is skipped rather than expired; it resumes
            // if the owner returns and is dropped here only once the owner is removed.
            if (d.owner.method_37908() != world) {
                // dim cambió / salió del server: descartá sin tick de aggro
                if (d.owner.method_31481()) it.remove();
                continue;
            }
            // On expiry or owner removal a final burst of 12 particles marks the spot before the
            // entry goes.
            if (now >= d.end || d.owner.method_31481()) {
                FxBatch.spawn(world, JjkParticles.ember(0xC8C8D0, 1.2f),
                        d.pos.field_1352, d.pos.field_1351 + 1, d.pos.field_1350, 12, 0.3, 0.6, 0.3, 0.02);
                it.remove();
                continue;
            }
            // Aggro se sigue redirigiendo a la réplica (los mobs nuevos lo agarran).
            loseAggro(d.owner, world, 24, d.pos);
            // The ghost column is drawn on even ticks with one particle per 0.3 blocks up to the
            // owner's height; a height of 1.8 gives y = 0.1 to 1.6, six particles.
            if (now % 2 == 0) {
                JjkParticleEffect ghost = JjkParticles.ember(0xE0E0E0, 1.0f);
                for (double y = 0.1; y < d.owner.method_17682(); y += 0.3)
                    FxBatch.spawn(world, ghost, d.pos.field_1352, d.pos.field_1351 + y, d.pos.field_1350,
                            1, 0.12, 0.05, 0.12, 0);
            }
        }
    }

    // ---------------- Desvío Celeste -----------------------------
    static void startDeflect(class_1309 self) {
        // Calling again overwrites the end tick, so the window restarts instead of stacking.
        DEFLECT.put(self, self.method_37908().method_8510() + JjkConfig.Arts.DEFLECT_TICKS);
    }

    /**
     * True only inside the window while the item from method_6047 passes HeavenlyArts.isThrowable.
     */
    private static boolean deflecting(class_1309 self) {
        Long end = DEFLECT.get(self);
        return end != null && self.method_37908().method_8510() < end
                && HeavenlyArts.isThrowable(self.method_6047());
    }

    private static void tickDeflect(class_3218 world, long now) {
        // Iterates over a snapshot so entries can be removed inside the loop.
        for (var e : new ArrayList<>(DEFLECT.entrySet())) {
            class_1309 self = e.getKey();
            // Entries for entities in other worlds are left for that world's own tick.
            if (self.method_37908() != world) continue;
            // Entries are removed once expired or once the entity fails the method_5805 check.
            if (now >= e.getValue() || !self.method_5805()) {
                DEFLECT.remove(self);
                continue;
            }
            // Without a throwable in hand the window keeps running but does nothing this tick.
            if (!HeavenlyArts.isThrowable(self.method_6047())) continue;
            class_243 c = self.method_5829().method_1005();
            class_243 look = self.method_5720();
            double r = JjkConfig.Arts.DEFLECT_RADIUS;
            class_238 box = self.method_5829().method_1014(r);
            // Redirige hacia donde miras los proyectiles cercanos que vienen hacia ti.
            for (class_1676 p : world.method_8390(
                    class_1676.class, box, p -> p.method_24921() != self)) {
                class_243 v = p.method_18798();
                // Projectiles slower than 0.1 per tick (0.01 squared) are ignored.
                if (v.method_1027() < 0.01) continue;
                // The dot product of the velocity with the vector from the projectile to self's
                // centre is positive only while it is closing in. For example, velocity (1,0,0)
                // with self 3 blocks along +x gives 3 and is redirected, while the same velocity
                // with self 3 blocks along -x gives -3 and is left alone.
                if (v.method_1026(c.method_1020(p.method_19538())) <= 0) continue; // solo si viene hacia ti
                // The new velocity is the look vector scaled to 1.2 times the old speed, with a
                // minimum of 1; speed 2.0 leaves at 2.4 and speed 0.5 leaves at 1.0.
                p.method_18799(look.method_1021(Math.max(1.0, v.method_1033() * 1.2)));
                p.method_7432(self);
                p.field_6037 = true;
                FxBatch.spawn(world, JjkParticles.spark(0xFFF0D0, 0.9f),
                        p.method_23317(), p.method_23318(), p.method_23321(), 6, 0.1, 0.1, 0.1, 0.2);
                TechniqueBeamEntity.spawnRing(world, p.method_19538(), 0.7, 0xFFF0D0, 5);
                world.method_8396(null, p.method_24515(), class_3417.field_15150,
                        class_3419.field_15248, 0.8f, 1.4f);
            }
            // Lanza invertida: rebate técnicas de orbe.
            if (!self.method_6047().method_31574(JjkItems.INVERTED_SPEAR)) continue;
            // Orbs are searched in a box 0.5 larger, need a speed above 0.2 (0.04 squared) and
            // must pass the same approaching test.
            for (TechniqueOrbEntity o : world.method_8390(
                    TechniqueOrbEntity.class, box.method_1014(0.5),
                    o2 -> o2.getOwner() != self)) {
                class_243 v = o.method_18798();
                if (v.method_1027() < 0.04) continue;
                if (v.method_1026(c.method_1020(o.method_19538())) <= 0) continue;
                // Reflected damage is attack(self) times DEFLECT_REFLECT_MULT; an attack of 6 with
                // a multiplier of 1.5 gives 9.
                o.reflect(self, look, attack(self) * JjkConfig.Arts.DEFLECT_REFLECT_MULT,
                        source(self));
                FxBatch.spawn(world, JjkParticles.spark(0xFFFFFF, 1.0f),
                        o.method_23317(), o.method_23318(), o.method_23321(), 10, 0.2, 0.2, 0.2, 0.3);
                TechniqueBeamEntity.spawnRing(world, o.method_19538(), 1.0, 0x140B1C, 6);
                world.method_8396(null, o.method_24515(), class_3417.field_14833,
                        class_3419.field_15248, 0.5f, 1.8f);
            }
        }
    }

    /**
     * Gancho de defensa en entidad: si quien está desviando recibe un golpe directo,
     * contraataca y empuja al atacante.
     * @return true si se desvió el golpe (cancelar el daño).
     */
    public static boolean parry(class_1309 self, class_1282 source) {
        // Returns false unless the window is live, a throwable is held, and both entity getters of
        // the source return the same living attacker other than self. This excludes hits where the
        // two getters differ, such as projectiles.
        if (!deflecting(self)) return false;
        if (!(source.method_5529() instanceof class_1309 attacker) || attacker == self
                || source.method_5526() != attacker) return false;
        // Only these three damage types can be parried; any other type passes through.
        if (!source.method_49708(class_8111.field_42320)
                && !source.method_49708(class_8111.field_42360)
                && !source.method_49708(class_8111.field_42319)) return false;
        // A successful parry consumes the whole window, so one deflect parries at most one hit.
        DEFLECT.remove(self);
        // On a non-server world the hit is still cancelled, but no counter or effects run.
        if (!(self.method_37908() instanceof class_3218 world)) return true;
        // The counter damage is fixed now from the current attack value, so later attribute
        // changes do not alter it.
        float counter = attack(self) * JjkConfig.Arts.DEFLECT_COUNTER_MULT;
        world.method_8396(null, self.method_24515(), class_3417.field_15150,
                class_3419.field_15248, 1.0f, 0.8f);
        FxBatch.spawn(world, JjkParticles.spark(0xFFF0D0, 0.8f),
                self.method_23317(), self.method_23323(0.6), self.method_23321(), 15, 0.3, 0.3, 0.3, 0.3);
        // El contraataque entra un tick después del impacto.
        JjkScheduler.later(world, 1, () -> {
            // If either side stops being alive during the one-tick delay, the counter is skipped.
            if (!attacker.method_5805() || !self.method_5805()) return;
            attacker.field_6008 = 0;
            attacker.method_5643(source(self), counter);
            TechniqueCombat.pushAway(attacker, self.method_19538(), 0.6, 0.2);
        });
        if (self instanceof class_1657 p)
            p.method_7353(class_2561.method_43470("§fDesvío §7— contraataque."), true);
        // True tells the caller to cancel the incoming damage.
        return true;
    }

    // ---------------- Marca Celeste -------------------------------
    /** Registra la presa marcada por el cazador. */
    static void mark(class_1309 hunter, class_1309 target) {
        // A hunter has one mark at a time; marking again replaces the previous target.
        MARKS.put(hunter, target);
    }

    /** La presa marcada por este cazador, o null si ya no vive. */
    public static class_1309 markOf(class_1309 hunter) {
        // Dead or removed targets are pruned here on lookup, in addition to the periodic tickMarks
        // pass.
        class_1309 t = MARKS.get(hunter);
        if (t == null) return null;
        if (!t.method_5805() || t.method_31481()) {
            MARKS.remove(hunter);
            return null;
        }
        return t;
    }

    /** Multiplicador de daño del cazador contra su presa marcada (1 + bonus). */
    public static float markBonus(class_1309 self, class_1282 source) {
        // Returns early when no marks exist; otherwise the bonus applies only when the source's
        // attacker marked exactly this entity, compared by identity. With MARK_BONUS 0.25 the
        // result is 1.25.
        if (MARKS.isEmpty()) return 1f;
        return source.method_5529() instanceof class_1309 hunter
                && MARKS.get(hunter) == self
                ? 1f + JjkConfig.Arts.MARK_BONUS : 1f;
    }

    private static void tickMarks(class_3218 world, long now) {
        // Runs only on ticks divisible by 10.
        if (now % 10 != 0 || MARKS.isEmpty()) return;
        class_2390 dust = JjkColors.dust(0xE03030, 1.4f);
        for (var e : new ArrayList<>(MARKS.entrySet())) {
            class_1309 t = e.getValue();
            // When the target dies or is removed, the mark is dropped and a player hunter is told.
            if (!t.method_5805() || t.method_31481()) {
                MARKS.remove(e.getKey());
                if (e.getKey() instanceof class_1657 p)
                    p.method_7353(class_2561.method_43470("§8La marca se apaga."), true);
                continue;
            }
            // The trail is drawn only when the hunter is a server player in this world, in the
            // same world as the target, and within MARK_TRAIL_RANGE; the squared comparison avoids
            // a square root. The six-particle column above the target's head is sent to that
            // hunter only.
            if (!(t.method_37908() == world) || !(e.getKey() instanceof class_3222 hunter) || hunter.method_37908() != world
                    || hunter.method_5858(t) > JjkConfig.Arts.MARK_TRAIL_RANGE
                        * JjkConfig.Arts.MARK_TRAIL_RANGE) continue;
            // Columna roja visible a través del terreno.
            for (double y = 0; y < 3; y += 0.5)
                world.method_14166(hunter, dust, true,
                        t.method_23317(), t.method_23318() + t.method_17682() + y, t.method_23321(),
                        1, 0, 0, 0, 0);
        }
    }

    // ---------------- Despertar -----------------------------------
    public static boolean awakened(class_1309 e) {
        // True only while the world time is before the stored end tick; expired entries stay false
        // until tickAwake removes them.
        Long end = AWAKE.get(e);
        return end != null && e.method_37908().method_8510() < end;
    }

    static void awaken(class_1309 self) {
        // Re-awakening overwrites the end tick. Removing the modifier id before adding it again
        // keeps the speed bonus from stacking.
        AWAKE.put(self, self.method_37908().method_8510() + JjkConfig.Arts.AWAKEN_TICKS);
        class_1324 speed = self.method_5996(class_5134.field_23719);
        if (speed != null) {
            speed.method_6200(AWAKEN_SPEED_ID);
            speed.method_26835(new class_1322(AWAKEN_SPEED_ID,
                    JjkConfig.Arts.AWAKEN_SPEED, class_1322.class_1323.field_6331));
        }
        if (self.method_37908() instanceof class_3218 world) {
            TechniqueFlash.burst(world, self.method_19538(),
                    24, 0.4f, 0xD0202A, self, "「覚醒」", "Despertar");
            class_243 c = self.method_5829().method_1005();
            TechniqueBeamEntity.spawnRing(world, c, 2.8, 0xD0202A, 10);
            TechniqueBeamEntity.spawnRing(world, c, 2.2, 0x140B1C, 9);
            TechniqueBeamEntity.spawnFloorWave(world, self.method_19538(), 4.0, 0xD0202A, 12);
            TechniqueBeamEntity.spawnFloorWave(world, self.method_19538(), 3.4, 0x140B1C, 12);
            world.method_8396(null, self.method_24515(), class_3417.field_38068,
                    class_3419.field_15248, 2.0f, 1.2f);
        }
    }

    /**
     * Removes the speed modifier when the effect ends and keeps particles going while it lasts.
     */
    private static void tickAwake(class_3218 world, long now) {
        for (var e : new ArrayList<>(AWAKE.entrySet())) {
            class_1309 self = e.getKey();
            // Entities in other worlds keep their entry until their own world ticks them.
            if (self.method_37908() != world) continue;
            // On expiry or death the modifier is removed; the two fatigue effects and the message
            // apply only if the entity is still alive.
            if (!self.method_5805() || now >= e.getValue()) {
                AWAKE.remove(self);
                class_1324 speed = self.method_5996(class_5134.field_23719);
                if (speed != null) speed.method_6200(AWAKEN_SPEED_ID);
                // El precio: se cae la adrenalina y arrastra cansancio.
                if (self.method_5805()) {
                    self.method_6092(new class_1293(class_1294.field_5909,
                            JjkConfig.Arts.AWAKEN_FATIGUE_TICKS, 0));
                    self.method_6092(new class_1293(class_1294.field_5911,
                            JjkConfig.Arts.AWAKEN_FATIGUE_TICKS, 0));
                    if (self instanceof class_1657 p)
                        p.method_7353(class_2561.method_43470("§7Tu cuerpo pide descanso."), true);
                }
                continue;
            }
            // The aura is drawn every fourth tick.
            if (now % 4 == 0)
                FxBatch.spawn(world, JjkColors.dust(0xF0F0F0, 0.9f),
                        self.method_23317(), self.method_23323(0.5), self.method_23321(), 3, 0.3, 0.5, 0.3, 0);
        }
    }

    // ---- Cooldowns -----------------------------------------------
    /** Durante el Despertar, Imágenes residuales no tiene cooldown. */
    public static boolean freeCooldown(JjkCaster caster, TechniqueAbility ability) {
        // Matching is by the exact ability name string, and only while the caster's entity is
        // awakened.
        return "Imágenes residuales".equals(ability.getName())
                && awakened(caster.entity());
    }

    // =============================================================
    // Enjambre
    // =============================================================
    public static int flies(class_1799 worm) {
        // A stack without custom data reads 0, and so does one whose compound lacks the key.
        class_9279 data = worm.method_57824(class_9334.field_49628);
        return data == null ? 0 : data.method_57461().method_10550(FLIES);
    }

    private static void setFlies(class_1799 worm, int n) {
        class_9279.method_57452(class_9334.field_49628, worm,
                nbt -> {
                    // A count of 0 or less removes the key instead of storing it, so an empty worm
                    // carries no entry and flies() still reads 0.
                    if (n <= 0) nbt.method_10551(FLIES);
                    else nbt.method_10569(FLIES, n);
                });
    }

    private static boolean isWorm(class_1799 s) {
        return s.method_7909() instanceof SpecialCursedTools.InventoryWormItem;
    }

    /**
     * El gusano con moscas para el enjambre: el de la mano secundaria si tiene, y si no,
     * el primero con moscas del inventario.
     */
    public static class_1799 wormWithFlies(class_1657 p) {
        // The off-hand worm wins when it holds flies; otherwise the inventory is scanned in slot
        // order.
        if (isWorm(p.method_6079()) && flies(p.method_6079()) > 0)
            return p.method_6079();
        class_1661 inv = p.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (isWorm(s) && flies(s) > 0) return s;
        }
        // Returns the empty stack when no worm has flies; flies() on it is 0, which makes
        // releaseFlies return 0 at once.
        return class_1799.field_8037;
    }

    /**
     * Guarda dentro del gusano de la mano secundaria una Cabeza de Mosca golpeada con él.
     * @return true si se guardó.
     */
    public static boolean captureFly(class_1657 p, class_1297 entity) {
        // Checks in order: the entity is a fly curse, not already an ally, the off hand holds a
        // worm, the player is restricted, and the grade is high enough.
        if (!(entity instanceof CurseEntity curse) || !FLY_ID.equals(curse.getCurseDefinition().id()))
            return false;
        if (GetoAllies.isAlly(entity)) return false;             // ya es tuya
        if (!isWorm(p.method_6079()) || !JjkInnate.isCeRestricted(p)) return false;
        var caster = JjkCaster.of(p);
        if (caster == null || caster.sorcererGrade() < JjkConfig.Arts.CAMO_MIN_GRADE) return false;
        class_1799 worm = p.method_6079();
        int n = flies(worm);
        // A worm already at CAMO_STORE_MAX rejects the capture and the entity stays in the world.
        if (n >= JjkConfig.Arts.CAMO_STORE_MAX) {
            p.method_7353(class_2561.method_43470("§7Tu gusano ya no traga más Cabezas de Mosca."), true);
            return false;
        }
        // The count is raised before the entity is removed, and the exorcism is recorded for the
        // player.
        setFlies(worm, n + 1);
        // La mosca queda guardada en el gusano y el mob desaparece.
        com.garsadex.jjk.cursed.ExorcismRegistry.record(p, FLY_ID);
        if (p.method_37908() instanceof class_3218 w) {
            FxBatch.spawn(w, JjkParticles.ember(0x140B1C, 1.2f),
                    entity.method_23317(), entity.method_23323(0.5), entity.method_23321(),
                    10, 0.2, 0.2, 0.2, 0.02);
            w.method_8396(null, p.method_24515(), class_3417.field_20614,
                    class_3419.field_15248, 0.8f, 0.6f);
        }
        entity.method_31472();
        p.method_7353(class_2561.method_43470("§2El gusano se traga la Cabeza de Mosca §8("
                + (n + 1) + "/" + JjkConfig.Arts.CAMO_STORE_MAX + ")"), true);
        return true;
    }

    /**
     * Suelta hasta {@code max} moscas del gusano alrededor del jugador.
     * @return cuántas moscas salieron (0 si ninguna).
     */
    static int releaseFlies(JjkCaster caster, class_1657 p, int max) {
        class_1799 worm = wormWithFlies(p);
        int have = flies(worm);
        // Releases min(have, max); a worm with 5 flies and max 3 releases 3 and keeps 2.
        int n = Math.min(have, max);
        if (n <= 0) return 0;
        // The count is deducted before spawning.
        setFlies(worm, have - n);
        List<class_1308> out = new ArrayList<>();
        class_5819 random = p.method_59922();
        for (int i = 0; i < n; i++) {
            // Each fly appears within 2 blocks horizontally and 1 to 2 blocks above the player.
            class_243 at = p.method_19538().method_1031(
                    (random.method_43058() - 0.5) * 4,
                    1.0 + random.method_43058(),
                    (random.method_43058() - 0.5) * 4);
            class_1308 fly = GetoAllies.releaseAt(caster, FLY_ID, 0, at, true);
            if (fly != null) out.add(fly);
        }
        // If no fly spawned at all, the full count is restored and no swarm is recorded.
        if (out.isEmpty()) {
            setFlies(worm, have);
            return 0;
        }
        // The swarm lasts CAMO_TICKS and is then collected in tickSwarms.
        SWARMS.add(new Swarm(p, out, p.method_37908().method_8510() + JjkConfig.Arts.CAMO_TICKS));
        if (p.method_37908() instanceof class_3218 w) distract(w, p, out);
        return out.size();
    }

    /** Los mobs que te tenían de blanco, salvo los aliados, pasan a atacar a las moscas vivas. */
    private static void distract(class_3218 world, class_1657 p, List<class_1308> flies) {
        // Only living flies can be chosen as decoy targets; with none alive nothing is retargeted.
        List<class_1308> alive = flies.stream().filter(class_1309::method_5805).toList();
        if (alive.isEmpty()) return;
        for (class_1308 mob : world.method_8390(class_1308.class,
                p.method_5829().method_1014(JjkConfig.Arts.CAMO_RADIUS),
                m -> m.method_5968() == p)) {
            if (GetoAllies.friendly(mob, p)) continue;   // aliado: no se distrae
            // Each distracted mob gets a random living fly as its new target.
            mob.method_5980(alive.get(world.field_9229.method_43048(alive.size())));
        }
    }

    /**
     * Keeps swarms distracting mobs every 10 ticks until they end, then despawns the surviving
     * flies and returns their count to a worm.
     */
    private static void tickSwarms(class_3218 world, long now) {
        Iterator<Swarm> it = SWARMS.iterator();
        while (it.hasNext()) {
            Swarm s = it.next();
            // Swarms whose owner is in another world wait, unless the owner has been removed, in
            // which case they end here.
            if (s.owner.method_37908() != world && !s.owner.method_31481()) continue;
            boolean over = now >= s.end || s.owner.method_31481() || !s.owner.method_5805();
            if (!over) {
                if (now % 10 == 0) distract(world, s.owner, s.flies);
                continue;
            }
            // Vuelven al gusano (si sigue en el inventario) o se disipan.
            int back = 0;
            // Only flies that are still alive and not removed count as returning, and each one is
            // despawned.
            for (class_1308 fly : s.flies) {
                if (!fly.method_5805() || fly.method_31481()) continue;
                back++;
                GetoAllies.burst(world, fly, true);
                fly.method_31472();
            }
            it.remove();
            // Returns flies only to a living owner; the off-hand worm is preferred, otherwise the
            // first worm in the inventory, even one holding none.
            if (back > 0 && s.owner.method_5805()) {
                class_1799 worm = s.owner.method_6079();
                if (!isWorm(worm)) // no está en la mano secundaria: lo buscamos en el inventario
                    for (int i = 0; i < s.owner.method_31548().method_5439(); i++)
                        if (isWorm(s.owner.method_31548().method_5438(i))) {
                            worm = s.owner.method_31548().method_5438(i);
                            break;
                        }
                if (isWorm(worm)) {
                    // The total is capped; a worm holding 4 with 3 returning and a maximum of 5
                    // ends at 5, and the extra fly is lost.
                    setFlies(worm, Math.min(JjkConfig.Arts.CAMO_STORE_MAX,
                            flies(worm) + back));
                    s.owner.method_7353(class_2561.method_43470("§2Vuelven al gusano §f" + back
                            + " §2Cabezas de Mosca."), true);
                }
            }
        }
    }

    // =============================================================
    // Gancho de combate: ¿le pegaste estando oculto? (Acechar)
    // =============================================================
    /** @return multiplicador de daño de una técnica cuerpo a cuerpo (1 = sin cambio). */
    public static float onBodyMelee(JjkCaster caster, class_1297 target) {
        // Combines the stealth ambush multiplier with the awakening knockback for one melee
        // technique hit.
        class_1309 self = caster.entity();
        float mult = 1f;
        if (self instanceof class_1657 p) {
            Stealth s = STEALTH.get(p);
            // The ambush needs to be armed and the player still hidden or in grace.
            if (s != null && s.ambush && hidden(p)) {
                mult *= JjkConfig.Arts.STEALTH_AMBUSH_MULT;
                // Spending the ambush drops stealth completely, including any grace window.
                s.ambush = false; // golpe sorpresa de una sola vez
                s.hidden = false;
                s.still = 0;
                s.graceEnd = 0;
                if (p.method_37908() instanceof class_3218 w && target != null)
                    FxBatch.spawn(w, JjkParticles.spark(0xFFF0D0, 0.8f),
                            target.method_23317(), target.method_23323(0.6), target.method_23321(),
                            20, 0.3, 0.3, 0.3, 0.3);
            }
        }
        // Despertar: el golpeado sale empujado y ralentizado.
        if (target instanceof class_1309 living && awakened(self)
                && !LimitlessTechnique.repels(living, self)) {
            // Living targets not repelled by LimitlessTechnique are pushed away from self and
            // slowed.
            TechniqueCombat.pushAway(living, self.method_19538(),
                    JjkConfig.Arts.AWAKEN_KNOCKDOWN, 0.3);
            // The effect lasts 15 ticks at amplifier 3, with particles hidden but the icon shown.
            living.method_6092(new class_1293(
                    class_1294.field_5909, 15, 3, false, false, true));
        }
        // Only the ambush changes the multiplier; awakening affects the target, not the damage.
        return mult;
    }

}

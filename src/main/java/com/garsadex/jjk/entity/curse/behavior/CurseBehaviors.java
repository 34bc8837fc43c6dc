/*
 * Defines a library of reusable curse behaviours as CurseBehavior objects: constants plus the
 * summon factory. Each one supplies description and cooldownTicks and then acts either in tryUse,
 * which gets the mob and its CurseDefinition, or in onHurt; every behaviour that overrides
 * telegraph returns the same [min,max] pair it passes to validTarget. Shared private helpers check
 * the target by squared distance, read JjkConfig.Spirits flags to decide on stacking and
 * weakening, and play sounds at the mob's position. The delayed parts of BURROW, SCISSORS and GRAB
 * run through JjkScheduler, share only the captured self and target, and check that these are
 * still alive before acting.
 */
package com.garsadex.jjk.entity.curse.behavior;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.entity.projectile.CursedEnergyBlastEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.caster.ai.AiLog;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.JjkScheduler;

import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2246;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;

/** La biblioteca de arquetipos: comportamientos genéricos reutilizables de las maldiciones. */
public final class CurseBehaviors {
    /**
     * The private constructor keeps the class from being instantiated; every member is static.
     */
    private CurseBehaviors() {}

    // ───────────────────────── helpers ─────────────────────────

    /** ¿Ya tiene el efecto de ralentización? (para no apilarlo si {@code CURSE_SLOW_STACKS} está off). */
    private static boolean alreadySlowed(class_1309 target) {
        // With CURSE_SLOW_STACKS on, this is always false, so callers reapply field_5909 freely.
        // With it off, it is true only when the target already has that effect.
        return !JjkConfig.Spirits.CURSE_SLOW_STACKS
                && target.method_6059(class_1294.field_5909);
    }

    /** ¿La maldición, por su grado (o por configuración), además debilita? */
    private static boolean weakens(CurseDefinition def) {
        // Grade values below 3 (for example 2) always weaken. Grade 3 or above weakens only when
        // LOW_GRADE_WEAKNESS is set.
        return def.grade() < 3 || JjkConfig.Spirits.LOW_GRADE_WEAKNESS;
    }

    /** Objetivo vigente, visible y dentro de [min,max] bloques, o null. */
    private static class_1309 validTarget(class_1308 self, double min, double max) {
        // The target comes from method_5968 and must pass every check; otherwise the result is
        // null and the callers' tryUse returns false.
        class_1309 target = self.method_5968();
        if (target == null || !target.method_5805() || !self.method_6057(target)) return null;
        double d = self.method_5858(target);
        // The range is compared squared so no square root is needed. For max 8 the limit is 64: a
        // squared distance of 50 passes and 70 fails. The min bound works the same way, and 0
        // disables it.
        if (d < min * min || d > max * max) return null;
        return target;
    }

    /**
     * Plays the sound at the mob's coordinates with a null first argument and category
     * field_15251; every behaviour routes its audio through here.
     */
    private static void sound(class_1308 self, class_3414 sound, float volume, float pitch) {
        self.method_37908().method_43128(null, self.method_23317(), self.method_23318(), self.method_23321(),
                sound, class_3419.field_15251, volume, pitch);
    }

    // ───────────────────────── comportamientos ─────────────────────────

    /** HANG — permanecer inmóvil hasta ver a alguien (Colgado). */
    public static final CurseBehavior HANG = new CurseBehavior() {
        @Override public String description() { return "Colgado: cuelga inmóvil de su soga hasta que ve a alguien."; }
        @Override public int cooldownTicks() { return 1; }
        // Acts only while there is no living target. It always returns false, so this behaviour
        // never reports itself as used.
        @Override public boolean tryUse(class_1308 self, CurseDefinition def) {
            class_1309 target = self.method_5968();
            if (target != null && target.method_5805()) return false;
            // Sin objetivo: clávate en el sitio. (No suspendido en el aire: cae al suelo y desde ahí caza.)
            self.method_5942().method_6340();
            class_243 vel = self.method_18798();
            self.method_18800(0.0, vel.field_1351, 0.0);
            return false; // deja que la IA lo persiga normalmente cuando aggro'a
        }
    };

    /** SWARM — llama a sus congéneres cercanos al ser atacado (Enjambre de moscas). */
    public static final CurseBehavior SWARM = new CurseBehavior() {
        @Override public String description() { return "Enjambre: si atacas a una, vienen las demás."; }
        @Override public int cooldownTicks() { return 0; }
        // Runs on damage instead of in tryUse, so a cooldown of 0 is enough. It ignores sources
        // whose method_5529 is not a class_1309, attackers that are curses, and players with
        // method_7337 or method_7325 set.
        @Override public void onHurt(class_1308 self, CurseDefinition def, class_1282 source) {
            if (!(source.method_5529() instanceof class_1309 attacker)) return;
            if (attacker instanceof CurseEntity) return; // no aggrear a otras maldiciones por error
            if (attacker instanceof class_1657 p && (p.method_7337() || p.method_7325())) return;
            // Looks for living mobs of exactly the same entity type (method_5864) inside the mob's
            // box grown by 16 blocks on every side. That search area is a box, not a sphere.
            for (class_1308 nearby : self.method_37908().method_8390(class_1308.class,
                    self.method_5829().method_1014(16.0), e -> e != self && e.method_5864() == self.method_5864() && e.method_5805())) {
                // Only allies that have no target take the attacker, so an ally already fighting
                // something else keeps its own target.
                if (nearby.method_5968() == null) nearby.method_5980(attacker);
            }
        }
    };

    /** LEAP — salto hacia delante sobre el objetivo. */
    public static final CurseBehavior LEAP = new CurseBehavior() {
        @Override public String description() { return "Salto: se abalanza sobre ti desde lejos."; }
        @Override public int cooldownTicks() { return 60; }
        @Override public double[] telegraph() { return new double[] { 3, 8 }; }
        @Override public boolean tryUse(class_1308 self, CurseDefinition def) {
            class_1309 target = validTarget(self, 3, 8);
            // Requires a target 3 to 8 blocks away and that method_24828 is true for the mob, so
            // it cannot chain leaps in mid-air.
            if (target == null || !self.method_24828()) return false;
            // The offset to the target is flattened with method_18805(1,0,1) before method_1029,
            // so the horizontal push always has length 1 whatever the height difference. The
            // vertical 0.5 is set separately, and field_6037 is set so the new velocity is taken
            // up.
            class_243 dir = target.method_19538().method_1020(self.method_19538()).method_18805(1, 0, 1).method_1029();
            self.method_18800(dir.field_1352 * 1.0, 0.5, dir.field_1350 * 1.0);
            self.field_6037 = true;
            sound(self, class_3417.field_33438, 1.0f, def.soundPitch());
            return true;
        }
    };

    /** SPIT — escupe un proyectil de energía maldita (también a distancia). */
    public static final CurseBehavior SPIT = new CurseBehavior() {
        @Override public String description() { return "Escupitajo: proyectil de energía maldita a distancia."; }
        @Override public int cooldownTicks() { return 50; }
        @Override public double[] telegraph() { return new double[] { 4, 16 }; }
        @Override public boolean tryUse(class_1308 self, CurseDefinition def) {
            class_1309 target = validTarget(self, 4, 16);
            if (target == null) return false;
            CursedEnergyBlastEntity blast = new CursedEnergyBlastEntity(self.method_37908(), self,
                    (float) def.attack() * 0.8f, def.auraColor());
            class_243 to = target.method_33571().method_1020(self.method_33571());
            // Aims at the target's method_33571 point and adds 0.05 times the offset's
            // method_37267 to the middle component. An offset whose method_37267 is 10 aims 0.5
            // higher, so farther shots arc up more. 1.4 and 2 are the last two method_7485
            // arguments.
            blast.method_7485(to.field_1352, to.field_1351 + to.method_37267() * 0.05, to.field_1350, 1.4f, 2f);
            self.method_37908().method_8649(blast);
            // Turns the mob toward the target with limits of 30 and 30, after the blast is
            // spawned.
            self.method_5951(target, 30, 30);
            sound(self, class_3417.field_14789, 1.0f, def.soundPitch());
            return true;
        }
    };

    /** WEB — ralentiza mucho al objetivo (telaraña). */
    public static final CurseBehavior WEB = new CurseBehavior() {
        @Override public String description() { return "Telaraña: te ralentiza mucho durante 3 s."; }
        @Override public int cooldownTicks() { return 100; }
        @Override public double[] telegraph() { return new double[] { 2, 12 }; }
        @Override public boolean tryUse(class_1308 self, CurseDefinition def) {
            class_1309 target = validTarget(self, 2, 12);
            if (target == null) return false;
            // When LimitlessTechnique.repels holds, it returns true as on success but applies no
            // effect, particles or sound.
            if (LimitlessTechnique.repels(target, self)) return true;
            // Applies field_5909 for 60 ticks (3 s) at amplifier 2, with self as the source.
            // Unlike SCREAM and GAZE, this does not consult alreadySlowed.
            target.method_37222(new class_1293(class_1294.field_5909, 60, 2), self);
            if (self.method_37908() instanceof class_3218 sw) {
                class_2388 web = new class_2388(
                        class_2398.field_11217, class_2246.field_10343.method_9564());
                class_243 start = self.method_33571(), end = target.method_19538().method_1031(0, 0.5, 0);
                // Ten block-particle puffs are spaced at tenths from the mob to half a block above
                // the target's feet. The loop starts at i=1, so nothing spawns at the mob itself.
                for (int i = 1; i <= 10; i++) {
                    class_243 p = start.method_35590(end, i / 10.0);
                    FxBatch.spawn(sw, web, p.field_1352, p.field_1351, p.field_1350, 2, 0.05, 0.05, 0.05, 0.0);
                }
            }
            sound(self, class_3417.field_15170, 1.0f, def.soundPitch() * 1.3f);
            return true;
        }
    };

    /** SCREAM — grito que ralentiza a todos los jugadores cercanos. */
    public static final CurseBehavior SCREAM = new CurseBehavior() {
        @Override public String description() { return "Grito: ralentiza a quien esté cerca (desde Grado 2, también lo debilita)."; }
        @Override public int cooldownTicks() { return 200; }
        @Override public double[] telegraph() { return new double[] { 0, 8 }; }
        @Override public boolean tryUse(class_1308 self, CurseDefinition def) {
            // The ranged check only gates activation. The effects below reach every player in the
            // box, not just the target.
            if (validTarget(self, 0, 8) == null) return false;
            for (class_1657 p : self.method_37908().method_8390(class_1657.class,
                    self.method_5829().method_1014(8), other -> other.method_5805() && !other.method_7337() && !other.method_7325())) {
                // Skipped players also miss field_5911, because the continue comes before the
                // weakening step.
                if (alreadySlowed(p)) continue;   // ya ralentizado: no re-aplicar (evita apilar lentitud)
                // Applies field_5909 for 80 ticks at amplifier 1, then field_5911 for 80 ticks at
                // amplifier 0 when weakens(def) holds.
                p.method_37222(new class_1293(class_1294.field_5909, 80, 1), self);
                if (weakens(def))
                    p.method_37222(new class_1293(class_1294.field_5911, 80, 0), self);
            }
            if (self.method_37908() instanceof class_3218 sw) {
                for (int i = 0; i < 24; i++) {
                    // Puts 24 dust particles evenly on a ring of radius 3, one block up, at angle
                    // steps of 2π/24 (15 degrees).
                    double a = Math.PI * 2 * i / 24;
                    FxBatch.spawn(sw, JjkColors.dust(def.auraColor(), 1.6f),
                            self.method_23317() + Math.cos(a) * 3, self.method_23318() + 1, self.method_23321() + Math.sin(a) * 3, 1, 0, 0.1, 0, 0);
                }
            }
            sound(self, class_3417.field_14733, 1.2f, def.soundPitch());
            return true;
        }
    };

    /** SUMMON — invoca maldiciones menores en torno a la principal, hasta {@code max} cerca. */
    public static CurseBehavior summon(String curseId, int count, int max) {
        return new CurseBehavior() {
            @Override public String description() { return "Invocación: llama a maldiciones menores."; }
            @Override public int cooldownTicks() { return 300; }
            // The returned lambda captures curseId, count and max. Each call to summon builds a
            // separate behaviour with its own values.
            @Override public boolean tryUse(class_1308 self, CurseDefinition def) {
                class_1309 target = validTarget(self, 0, 16);
                class_1299<?> type = CurseRegistry.typeOf(curseId);
                // Fails without side effects when there is no target within 16 blocks, when the id
                // has no registered type, or when the world is not a class_3218.
                if (target == null || type == null || !(self.method_37908() instanceof class_3218 sw)) return false;
                // Counts living entities of the minion type in the box grown by 16; the caster
                // counts too if it has that type.
                int nearby = sw.method_18023(type, self.method_5829().method_1014(16), class_1297::method_5805).size();
                if (nearby >= max) return false;
                // Spawns at most the room left under the cap. With count 4, max 5 and 3 nearby,
                // min(4, 2) gives 2 minions. If method_5883 gives something that is not a
                // class_1308, that slot is skipped and not retried.
                for (int i = 0; i < Math.min(count, max - nearby); i++) {
                    if (type.method_5883(sw) instanceof class_1308 minion) {
                        // Each offset is (random − 0.5) × 4, so minions land within 2 blocks of
                        // the caster on each horizontal axis, at its height and yaw.
                        double ox = (self.method_59922().method_43058() - 0.5) * 4, oz = (self.method_59922().method_43058() - 0.5) * 4;
                        minion.method_5808(self.method_23317() + ox, self.method_23318(), self.method_23321() + oz, self.method_36454(), 0);
                        // method_5943 runs with the local difficulty at the minion's position and
                        // reason field_16471 before method_30771 adds it to the world, so the
                        // minion already has its target when it appears.
                        minion.method_5943(sw, sw.method_8404(minion.method_24515()),
                                class_3730.field_16471, null);
                        minion.method_5980(target);
                        sw.method_30771(minion);
                        FxBatch.spawn(sw, JjkParticles.ember(0x140B1C, 1.4f),
                                minion.method_23317(), minion.method_23318() + 0.5, minion.method_23321(), 10, 0.3, 0.3, 0.3, 0.02);
                    }
                }
                // The sound plays and the method returns true even when every method_5883 result
                // was skipped.
                sound(self, class_3417.field_15193, 1.0f, def.soundPitch());
                return true;
            }
        };
    }

    /** GAZE — marca al jugador con la mirada: lento + brillo; desde Grado 2, también le debilita. */
    public static final CurseBehavior GAZE = new CurseBehavior() {
        @Override public String description() { return "Mirada: si te ve, te deja lento y brillando 3 s (desde Grado 2, también débil)."; }
        @Override public int cooldownTicks() { return 100; }
        @Override public double[] telegraph() { return new double[] { 0, 12 }; }
        @Override public boolean tryUse(class_1308 self, CurseDefinition def) {
            class_1309 target = validTarget(self, 0, 12);
            if (target == null || !(self.method_37908() instanceof class_3218 sw)) return false;
            // Returns false, not true, when already slowed, so the mob does not count a use that
            // did nothing. This check comes before repels.
            if (alreadySlowed(target)) return false;   // ya ralentizado: no la renueves infinitamente
            if (LimitlessTechnique.repels(target, self)) return true;
            // Applies field_5909 (amplifier 1), optional field_5911 and field_5912, each for 60
            // ticks with no source entity.
            target.method_6092(new class_1293(class_1294.field_5909, 60, 1));
            if (weakens(def)) target.method_6092(new class_1293(class_1294.field_5911, 60, 0));
            target.method_6092(new class_1293(class_1294.field_5912, 60, 0));
            class_243 start = self.method_33571(), end = target.method_33571();
            // Draws 11 dust points (i from 0 to 10), including both ends of the line between the
            // two method_33571 points.
            for (int i = 0; i <= 10; i++) {
                class_243 p = start.method_35590(end, i / 10.0);
                FxBatch.spawn(sw, JjkColors.dust(def.auraColor(), 1.0f), p.field_1352, p.field_1351, p.field_1350, 1, 0, 0, 0, 0);
            }
            sound(self, class_3417.field_15203, 0.5f, 1.6f);
            return true;
        }
    };

    /** TONGUE — lengüetazo largo: enrolla la lengua, arrastra hacia sí y hiere al objetivo. */
    public static final CurseBehavior TONGUE = new CurseBehavior() {
        @Override public String description() { return "Lengüetazo: te atrapa con la lengua y te arrastra hacia ella."; }
        @Override public int cooldownTicks() { return 80; }
        @Override public double[] telegraph() { return new double[] { 3, 10 }; }
        @Override public boolean tryUse(class_1308 self, CurseDefinition def) {
            class_1309 target = validTarget(self, 3, 10);
            if (target == null || !(self.method_37908() instanceof class_3218 sw)) return false;
            if (LimitlessTechnique.repels(target, self)) return true;
            // The pull vector runs from the target toward the mob, is normalised and scaled by
            // 1.3. Its middle component is then replaced by a fixed 0.35 lift.
            class_243 pull = self.method_19538().method_1020(target.method_19538()).method_1029().method_1021(1.3);
            target.method_18800(pull.field_1352, 0.35, pull.field_1350);
            target.field_6037 = true;
            // Deals half the definition's attack through a damage source built from self, after
            // the pull is set.
            target.method_5643(self.method_48923().method_48812(self), (float) def.attack() * 0.5f);
            self.method_6104(class_1268.field_5808);
            class_243 start = self.method_33571(), end = target.method_5829().method_1005();
            // Draws 13 dust points from the mob to the centre of the target's box.
            for (int i = 0; i <= 12; i++) {
                class_243 p = start.method_35590(end, i / 12.0);
                FxBatch.spawn(sw, JjkColors.dust(0xC04060, 0.9f), p.field_1352, p.field_1351, p.field_1350, 1, 0, 0, 0, 0);
            }
            sound(self, class_3417.field_37320, 1.0f, def.soundPitch());
            return true;
        }
    };

    /** BURROW — se oculta bajo tierra y emerge bajo los pies del objetivo. */
    public static final CurseBehavior BURROW = new CurseBehavior() {
        @Override public String description() { return "Madriguera: se hunde en la tierra y brota bajo tus pies."; }
        @Override public int cooldownTicks() { return 140; }
        @Override public double[] telegraph() { return new double[] { 4, 16 }; }
        @Override public boolean tryUse(class_1308 self, CurseDefinition def) {
            class_1309 target = validTarget(self, 4, 16);
            // Also requires method_24828 to be true for the target, so it cannot be used while the
            // target is airborne.
            if (target == null || !target.method_24828() || !(self.method_37908() instanceof class_3218 sw)) return false;
            class_2388 dirt = new class_2388(
                    class_2398.field_11217, class_2246.field_10566.method_9564());
            FxBatch.spawn(sw, dirt, self.method_23317(), self.method_23318() + 0.2, self.method_23321(), 30, 0.5, 0.2, 0.5, 0.1);
            // Sets method_5648 to true for the 20 ticks until the scheduled task runs.
            self.method_5648(true);
            // Twenty ticks later it returns early if the mob has died. Otherwise it clears the
            // flag first, so the flag is not left on when the target died or changed world.
            JjkScheduler.later(sw, 20, () -> {
                if (!self.method_5805()) return;
                self.method_5648(false);
                if (!target.method_5805() || target.method_37908() != self.method_37908()) return;
                // Moves the mob to the target's current position, not where the target stood when
                // the burrow began.
                self.method_5808(target.method_23317(), target.method_23318(), target.method_23321(), self.method_36454(), self.method_36455());
                FxBatch.spawn(sw, dirt, target.method_23317(), target.method_23318() + 0.2, target.method_23321(), 40, 0.6, 0.3, 0.6, 0.15);
                // Hits only when the squared distance is below 4 (within 2 blocks) after the move.
                // It deals 1.4 times attack, keeps the target's horizontal velocity and sets the
                // vertical one to 0.9.
                if (self.method_5858(target) < 4 && !LimitlessTechnique.repels(target, self)) {
                    target.method_5643(self.method_48923().method_48812(self), (float) def.attack() * 1.4f);
                    target.method_18800(target.method_18798().field_1352, 0.9, target.method_18798().field_1350);
                    target.field_6037 = true;
                }
                sound(self, class_3417.field_14822, 1.0f, 1.2f);
            });
            // This sound plays at once, at the dig-in moment. The emergence sound inside the task
            // plays even when the hit misses.
            sound(self, class_3417.field_28601, 1.0f, 0.6f);
            return true;
        }
    };

    /** SCISSORS — se lanza contra el objetivo y le abre un corte que pudre. */
    public static final CurseBehavior SCISSORS = new CurseBehavior() {
        @Override public String description() { return "Tijeretazo: se lanza contra ti y te abre un corte que pudre."; }
        @Override public int cooldownTicks() { return 100; }
        @Override public double[] telegraph() { return new double[] { 2, 9 }; }
        @Override public boolean tryUse(class_1308 self, CurseDefinition def) {
            class_1309 target = validTarget(self, 2, 9);
            if (target == null || !(self.method_37908() instanceof class_3218 sw)) return false;
            // Players get the chat line with a 35% chance per use. Other targets never get a
            // message.
            if (target instanceof class_1657 p && self.method_59922().method_43057() < 0.35f)
                p.method_7353(class_2561.method_43470("§4" + def.name() + "§7: §f«¿Soy bonita?»"), false);
            // Se abalanza y, ya encima, abre el corte solo al objetivo (no toca a terceros).
            class_243 dir = target.method_19538().method_1020(self.method_19538()).method_1029();
            self.method_18800(dir.field_1352 * 1.3, 0.2, dir.field_1350 * 1.3);
            self.field_6037 = true;
            self.method_6104(class_1268.field_5808);
            // After 6 ticks the cut lands only if both are alive and within 3 blocks (squared 9).
            // Otherwise the use is still counted, but no damage is dealt.
            JjkScheduler.later(sw, 6, () -> {
                if (!self.method_5805() || !target.method_5805() || self.method_5858(target) > 9) return;
                target.method_5643(self.method_48923().method_48812(self), (float) def.attack() * 1.3f);
                // On top of the 1.3× attack damage, it calls CurseTechniques.rot on the target
                // with level 1 and self as the source.
                CurseTechniques.rot(target, 1, self);
                FxBatch.spawn(sw, JjkColors.dust(0xB01020, 1.2f),
                        target.method_23317(), target.method_23323(0.6), target.method_23321(), 12, 0.3, 0.3, 0.3, 0);
                sound(self, class_3417.field_14975, 1.2f, 0.7f);
            });
            return true;
        }
    };

    /** GRAB — te sujeta: te aturde y te golpea tres veces mientras sigas cerca. */
    public static final CurseBehavior GRAB = new CurseBehavior() {
        @Override public String description() { return "Agarre: te sujeta con sus brazos y te golpea tres veces."; }
        @Override public int cooldownTicks() { return 160; }
        @Override public double[] telegraph() { return new double[] { 0, 3.2 }; }
        @Override public boolean tryUse(class_1308 self, CurseDefinition def) {
            class_1309 target = validTarget(self, 0, 3.2);
            if (target == null || !(self.method_37908() instanceof class_3218 sw)) return false;
            if (LimitlessTechnique.repels(target, self)) return true;
            // Applies STUNNED for 30 ticks before the hits are scheduled.
            target.method_6092(new class_1293(JjkStatusEffects.STUNNED, 30, 0, false, false, true));
            // Tres golpes, mientras lo tiene cerca (no afecta a terceros); se corta si se escapa.
            JjkScheduler.repeat(sw, 5, 10, 3, i -> {
                if (!self.method_5805() || !target.method_5805() || self.method_5858(target) > 16) return false;
                self.method_6104(class_1268.field_5808);
                target.method_5643(self.method_48923().method_48812(self), (float) def.attack() * 0.6f);
                sound(self, class_3417.field_14649, 0.8f, 0.7f);
                return true;
            });
            return true;
        }
    };

    /** AMBUSH — emboscada acechadora: se mantiene invisible y se descubre cuando la golpean
     *  o cuando el objetivo está a tiro y a la vista, aturdiéndolo un instante. */
    public static final CurseBehavior AMBUSH = new CurseBehavior() {
        @Override public String description() { return "Emboscada: acecha invisible y se descubre a tu lado, sujetándote un instante."; }
        // Returns true on every path, so this behaviour always counts as used. It runs every tick
        // and never ends the way a one-shot ability does.
        @Override public int cooldownTicks() { return 1; } // se evalúa cada tick
        @Override public boolean tryUse(class_1308 self, CurseDefinition def) {
            class_1309 target = self.method_5968();
            boolean cloaked = self.method_6059(class_1294.field_5905);
            // method_6117 is compared to the age field_6012: a value above 0 and less than 100
            // ticks old counts as a recent hit.
            boolean interrupted = self.method_6117() > 0
                    && self.field_6012 - self.method_6117() < 100; // la golpearon hace menos de 5 s: se descubre
            // Without a target the squared distance is Double.MAX_VALUE. This fails the reveal
            // check and passes the re-cloak check.
            double dist2 = target == null ? Double.MAX_VALUE : self.method_5858(target);

            // Se descubre si la dañan o si el objetivo ya está a tiro y a la vista.
            if (interrupted || (target != null && dist2 <= 3.5 * 3.5 && self.method_6057(target))) {
                // Effects, sound, stun and log happen only on the tick the field_5905 effect is
                // actually removed. Later ticks in range do nothing but return.
                if (cloaked && self.method_37908() instanceof class_3218 sw) {
                    self.method_6016(class_1294.field_5905);
                    FxBatch.spawn(sw, JjkParticles.ember(0x5FB8E8, 1.3f),
                            self.method_23317(), self.method_23323(0.5), self.method_23321(), 20, 0.5, 0.5, 0.5, 0.12);
                    sound(self, class_3417.field_14876, 1.0f, 0.7f);
                    // Only a reveal by proximity stuns the target, for 20 ticks. A reveal caused
                    // by being hit does not.
                    if (!interrupted && target != null && !LimitlessTechnique.repels(target, self)) {
                        // El salto desde las sombras: el primer instante la presa ni se gira.
                        target.method_6092(new class_1293(JjkStatusEffects.STUNNED,
                                20, 0, false, false, true));
                    }
                    AiLog.log(self, "emboscada: se descubre"
                            + (interrupted ? " (la golpearon)" : ""));
                }
                return true;
            }
            // Sin objetivo o lejos de él: se oculta, renovando la invisibilidad de 2 s.
            if (target == null || dist2 > 6 * 6)
                self.method_6092(new class_1293(class_1294.field_5905, 40, 0, false, false));
            return true;
        }
    };
}

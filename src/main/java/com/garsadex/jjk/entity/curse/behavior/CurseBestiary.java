/*
 * Implements the curse techniques as shared CurseBehavior constants, plus three curse domains and
 * the behaviors that wrap them. Eight of the tryUse techniques first call target() with the same
 * minimum and maximum distance their telegraph() reports. Anything else they touch goes through
 * hits() before being harmed, and the damaging ones scale def.attack() by a config multiplier.
 * Delayed strikes fix their spots and damage when cast and run later through JjkScheduler, but
 * only if the curse is still alive by then. Per-creature cooldowns that bypass cooldownTicks()
 * live in weak maps checked by ready(). reflect() and blocksSleep() are public static checks that
 * run outside tryUse.
 */
package com.garsadex.jjk.entity.curse.behavior;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.projectile.CursedEnergyBlastEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.ritual.impl.cursemanip.GetoAllies;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.CurseFx;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1634;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_5134;
import net.minecraft.class_6880;

/**
 * Técnicas de las maldiciones y sus dominios. Las que atacan dan su aviso
 * (telegraph) con el rango en el que se usan.
 */
public final class CurseBestiary {

    /**
     * The class holds only static members and nested types, so it is never instantiated.
     */
    private CurseBestiary() {
    }

    /** Objetivo válido: vivo, visible y dentro del rango. */
    private static class_1309 target(class_1308 self, double minRange, double maxRange) {
        // Every failed condition returns null instead of throwing, so callers only need a null
        // test before acting on the result.
        class_1309 t = self.method_5968();
        if (t == null || !t.method_5805() || !self.method_6057(t)) return null;
        double d2 = self.method_5858(t);
        // Squared distances are compared against squared bounds, so no square root is needed. With
        // minRange 3 and maxRange 18, d2 must lie between 9 and 324 inclusive. A target 2 blocks
        // away (d2 4) or 19 blocks away (d2 361) is rejected.
        if (d2 < minRange * minRange || d2 > maxRange * maxRange) return null;
        return t;
    }

    /** Se puede hacer daño a {@code e}: no es la criatura, ni otra maldición, ni un aliado, ni quien la repela con el Limitless. */
    private static boolean hits(class_1308 self, class_1309 e) {
        // Cheap identity and liveness tests run first, then the curse, ally and player-state
        // exclusions, and last the Limitless repel test against this creature. Area techniques
        // call this once per entity, so any exclusion added here applies to all of them.
        if (e == self || !e.method_5805()) return false;
        // Every CurseEntity is excluded, so no technique in this class ever harms another curse,
        // even one caught in an area.
        if (e instanceof CurseEntity) return false;
        if (GetoAllies.friendly(self, e)) return false;
        if (e instanceof class_1657 p && (p.method_7337() || p.method_7325())) return false;
        return !LimitlessTechnique.repels(e, self);
    }

    /** Sonido en el lugar de la criatura. */
    private static void sound(class_1308 self, class_3414 s, float vol, float pitch) {
        // Passes null as the first argument and a fixed sound category. Every technique plays its
        // sounds through here and varies only the sound, volume and pitch.
        self.method_37908().method_43128(null, self.method_23317(), self.method_23318(), self.method_23321(), s,
                class_3419.field_15251, vol, pitch);
    }

    /**
     * Cooldown local del comportamiento, por criatura, independiente del
     * cooldown global.
     */
    private static boolean ready(Map<class_1308, Long> last, class_1308 self, int ticks) {
        // Checking and recording happen in one call, so a true result already counts as a use.
        // Example with ticks 100 and a last use at 1000: at 1050 it returns false and keeps 1000;
        // at 1100 it returns true and stores 1100.
        long now = self.method_37908().method_8510();
        // A creature that has no entry yet always passes.
        Long t = last.get(self);
        if (t != null && now - t < ticks) return false;
        last.put(self, now);
        return true;
    }

    // ===== Tentáculos: te atan del suelo =====

    public static final CurseBehavior TENTACLES = new CurseBehavior() {
        @Override
        public String description() {
            return "Tentáculos: del suelo brotan tentáculos con ojo que te sujetan.";
        }

        @Override
        public int cooldownTicks() {
            return CurseTechniqueConfig.TENTACLE_COOLDOWN;
        }

        @Override
        public double[] telegraph() {
            // The pair is the minimum and maximum distance. It matches the bounds tryUse gives
            // target(), so the warning covers the same range the technique really checks.
            return new double[]{0.0, CurseTechniqueConfig.TENTACLE_RANGE};
        }

        @Override
        public boolean tryUse(class_1308 self, CurseDefinition def) {
            class_1309 t = target(self, 0, CurseTechniqueConfig.TENTACLE_RANGE);
            // Returns false before any particle or sound when there is no target or the world is
            // not a server world.
            if (t == null || !(self.method_37908() instanceof class_3218 sw)) return false;

            // La primera a tus pies, el resto alrededor.
            class_243[] spots = new class_243[CurseTechniqueConfig.TENTACLE_COUNT];
            // TENTACLE_COUNT must be at least 1, because spots[0] is written unconditionally and
            // is read again after the delay for the closing sound.
            spots[0] = t.method_19538();
            for (int i = 1; i < spots.length; i++) {
                double a = sw.field_9229.method_43058() * Math.PI * 2;
                // The radius is uniform in [1.5, 4.0). A random value of 0.4 puts the tentacle 1.5
                // + 1.0 = 2.5 blocks from the target, at the target's foot height.
                double r = 1.5 + sw.field_9229.method_43058() * 2.5;
                spots[i] = t.method_19538().method_1031(Math.cos(a) * r, 0, Math.sin(a) * r);
            }

            // El aviso: brotan del suelo antes de cerrarse.
            for (class_243 s : spots) {
                FxBatch.spawn(sw, JjkColors.dust(0x1E1A22, 1.6f), s.field_1352, s.field_1351 + 0.1, s.field_1350,
                        14, 0.4, 0.05, 0.4, 0.0);
            }
            sound(self, class_3417.field_38060, 1f, 0.6f);

            // The spots are fixed now, so the tentacles close where the warning was drawn even if
            // the target moves during TENTACLE_DELAY. If the curse died in the meantime, the
            // strike is dropped.
            JjkScheduler.later(sw, CurseTechniqueConfig.TENTACLE_DELAY, () -> {
                if (!self.method_5805()) return;
                // Damage is computed when the strike fires, from the same def captured at cast
                // time.
                float dmg = (float) (def.attack() * CurseTechniqueConfig.TENTACLE_MULT);
                for (class_243 s : spots) {
                    for (int h = 0; h < 6; h++) {
                        FxBatch.spawn(sw, JjkColors.dust(0x1E1A22, 1.4f), s.field_1352, s.field_1351 + h * 0.3,
                                s.field_1350, 3, 0.08, 0.05, 0.08, 0.0);
                    }
                    // El ojo, arriba.
                    FxBatch.spawn(sw, JjkColors.dust(0xD8D4D0, 1.3f), s.field_1352, s.field_1351 + 1.9, s.field_1350,
                            4, 0.06, 0.06, 0.06, 0.0);
                    // Each spot queries its own box, grown 1.3 sideways and 2.0 vertically around
                    // the point. An entity inside two overlapping boxes is processed once per
                    // spot, so damage, the hold effect and the lift are applied again.
                    for (class_1309 e : sw.method_8390(class_1309.class,
                            new class_238(s, s).method_1009(1.3, 2.0, 1.3), e1 -> hits(self, e1))) {
                        e.method_5643(self.method_48923().method_48812(self), dmg);
                        // The hold uses amplifier 4 for TENTACLE_HOLD_TICKS.
                        e.method_6092(new class_1293(class_1294.field_5909,
                                CurseTechniqueConfig.TENTACLE_HOLD_TICKS, 4, false, false, true));
                        e.method_18800(0, 0.25, 0); // arrancado del suelo
                        e.field_6037 = true;
                    }
                }
                // The closing sound plays at spots[0], where the target stood when the technique
                // was cast.
                sw.method_8396(null, class_2338.method_49638(spots[0]), class_3417.field_38066,
                        class_3419.field_15251, 1.2f, 1.2f);
            });
            return true;
        }
    };

    // ===== Fuego de Bosque: te prende =====

    public static final CurseBehavior BLUE_FIRE = new CurseBehavior() {
        @Override
        public String description() {
            return "Fuego de Bosque: escupe un cono de fuego azul que te prende.";
        }

        @Override
        public int cooldownTicks() {
            return CurseTechniqueConfig.BLUE_FIRE_COOLDOWN;
        }

        @Override
        public double[] telegraph() {
            return new double[]{0.0, CurseTechniqueConfig.BLUE_FIRE_RANGE};
        }

        @Override
        public boolean tryUse(class_1308 self, CurseDefinition def) {
            class_1309 t = target(self, 0, CurseTechniqueConfig.BLUE_FIRE_RANGE);
            if (t == null || !(self.method_37908() instanceof class_3218 sw)) return false;

            // The curse turns toward the target before the eye position and aim direction are
            // read, so the cone starts from where the curse now faces.
            self.method_5951(t, 60f, 60f);
            class_243 eye = self.method_33571();
            // dir is a unit vector from the curse's eye to the target's eye. The cone test and the
            // particle plume both use it.
            class_243 dir = t.method_33571().method_1020(eye).method_1029();
            // An entity counts as inside the cone when the dot product of its unit direction with
            // dir reaches the cosine of the half angle. With a 30° half angle the cosine is about
            // 0.866, so an entity 40° off the aim line (dot about 0.766) is skipped.
            double cos = Math.cos(Math.toRadians(CurseTechniqueConfig.BLUE_FIRE_HALF_ANGLE));
            float dmg = (float) (def.attack() * CurseTechniqueConfig.BLUE_FIRE_MULT);

            // El cono: a todo el que esté dentro, no solo al de la mirilla.
            for (class_1309 e : sw.method_8390(class_1309.class,
                    self.method_5829().method_1014(CurseTechniqueConfig.BLUE_FIRE_RANGE),
                    e1 -> hits(self, e1))) {
                // The broad query is a cube, so its corners reach up to range times √3. This check
                // trims it to a sphere measured from the eye to the center of each entity's box.
                class_243 to = e.method_5829().method_1005().method_1020(eye);
                if (to.method_1033() > CurseTechniqueConfig.BLUE_FIRE_RANGE) continue;
                if (to.method_1029().method_1026(dir) < cos) continue;
                // Everyone inside the cone takes the same damage and is set burning for
                // BLUE_FIRE_BURN_SECONDS; the target gets no extra hit.
                e.method_5643(self.method_48923().method_48812(self), dmg);
                e.method_5639(CurseTechniqueConfig.BLUE_FIRE_BURN_SECONDS);
            }
            // Lo que se ve: una manga de azul hasta donde alcanza.
            for (int i = 1; i <= 12; i++) {
                // Twelve steps run from one twelfth of the range to the full range.
                double d = CurseTechniqueConfig.BLUE_FIRE_RANGE * i / 12.0;
                // spread grows with distance to draw a widening cone. With a range of 12 and a 30°
                // half angle, step 6 sits at d 6 with spread 6 × 0.577 × 0.6 ≈ 2.08.
                double spread = d * Math.tan(Math.toRadians(CurseTechniqueConfig.BLUE_FIRE_HALF_ANGLE)) * 0.6;
                class_243 p = eye.method_1019(dir.method_1021(d));
                FxBatch.spawn(sw, JjkParticles.ember(0x4FA8FF, 1.5f), p.field_1352, p.field_1351, p.field_1350,
                        5, spread, spread * 0.5, spread, 0.02);
                FxBatch.spawn(sw, JjkParticles.ember(0x140B1C, 1.4f), p.field_1352, p.field_1351, p.field_1350,
                        1, spread, spread * 0.5, spread, 0.02);
            }
            sound(self, class_3417.field_14970, 1.6f, 0.5f);
            return true;
        }

        @Override
        public void ambient(class_1308 self, CurseDefinition def, class_3218 sw) {
            class_238 box = self.method_5829();
            // The idle flames sit a quarter of the body height below the top of the box and spread
            // over 35% of the width. One call in three, on average, adds a lighter puff at the
            // very top.
            double w = self.method_17681() * 0.35;
            double top = box.field_1325 - self.method_17682() * 0.25;
            FxBatch.spawn(sw, JjkParticles.ember(0x4FA8FF, 1.3f), self.method_23317(), top, self.method_23321(),
                    3, w, self.method_17682() * 0.12, w, 0.015);
            if (self.method_59922().method_43048(3) == 0) {
                FxBatch.spawn(sw, JjkColors.dust(0xE0F8FF, 0.9f), self.method_23317(), box.field_1325,
                        self.method_23321(), 1, w * 0.6, 0.1, w * 0.6, 0.0);
            }
        }
    };

    /** Cooldown local del Caparazón, por criatura. */
    private static final Map<class_1308, Long> SHELL_LAST = new WeakHashMap<>();

    // ===== Caparazón: te aguanta como si acabara de encoger =====

    public static final CurseBehavior SHELL = new CurseBehavior() {
        @Override
        public String description() {
            return "Caparazón: al recibir daño se encoge y aguanta mucho más un rato.";
        }

        @Override
        public int cooldownTicks() {
            // Usa su cooldown local, no el global.
            return 0;
        }

        @Override
        public void onHurt(class_1308 self, CurseDefinition def, class_1282 source) {
            // Every hit calls ready(), but the time is recorded only when the shell actually
            // triggers. Hits during SHELL_COOLDOWN do nothing at all, not even restart the wait.
            if (!ready(SHELL_LAST, self, CurseTechniqueConfig.SHELL_COOLDOWN)) return;
            // Both effects last SHELL_TICKS. The first uses the configured amplifier; the second
            // uses a fixed amplifier of 5 and clears the current navigation, which holds the curse
            // in place while it is shielded.
            self.method_6092(new class_1293(class_1294.field_5907,
                    CurseTechniqueConfig.SHELL_TICKS, CurseTechniqueConfig.SHELL_RESISTANCE_LEVEL, false, false, true));
            // Y se frena de golpe.
            self.method_6092(new class_1293(class_1294.field_5909,
                    CurseTechniqueConfig.SHELL_TICKS, 5, false, false, false));
            self.method_5942().method_6340();
            sound(self, class_3417.field_47716, 1.2f, 0.7f);
        }
    };

    // ===== Insomnio: nadie duerme aquí =====

    public static final CurseBehavior INSOMNIA = new CurseBehavior() {
        @Override
        public String description() {
            return "Insomnio: nadie duerme cerca de ella.";
        }

        @Override
        public int cooldownTicks() {
            return 40; // se reafirma seguido, no se acumula
        }

        @Override
        public boolean tryUse(class_1308 self, CurseDefinition def) {
            if (GetoAllies.isAlly(self)) return false; // como aliada no despierta a nadie
            boolean woke = false;
            // Despierta a quien duerma dentro del radio.
            for (class_1657 p : self.method_37908().method_8390(class_1657.class,
                    self.method_5829().method_1014(CurseTechniqueConfig.INSOMNIA_RADIUS), class_1309::method_6113)) {
                p.method_7358(true, true);
                p.method_7353(class_2561.method_43470("§5Un ojo te mira en la oscuridad. No puedes dormir."), true);
                woke = true;
            }
            // Returns true only if at least one player was woken, so a check with nobody asleep
            // does not count as a use.
            return woke;
        }
    };

    /**
     * Mientras una maldición con insomnio (no aliada) esté cerca, no puedes
     * echarte a dormir.
     */
    public static boolean blocksSleep(class_1657 player) {
        // Uses the same radius and the same non-ally rule as INSOMNIA.tryUse, so the curse that
        // wakes players also stops them lying down again. The behaviors().contains(INSOMNIA) test
        // needs the definition to hold this very constant. Returns true as soon as at least one
        // living match is found.
        return !player.method_37908().method_8390(class_1308.class,
                player.method_5829().method_1014(CurseTechniqueConfig.INSOMNIA_RADIUS),
                m -> m.method_5805() && m instanceof CurseEntity c
                        && c.getCurseDefinition().behaviors().contains(INSOMNIA)
                        && !GetoAllies.isAlly(m)
        ).isEmpty();
    }

    // ===== Espejo: devuelve el golpe =====

    public static final CurseBehavior MIRROR = new CurseBehavior() {
        @Override
        public String description() {
            return "Espejo: te devuelve parte del daño de las técnicas que le lanzas.";
        }

        @Override
        public int cooldownTicks() {
            return 0; // no se activa sola: vive de recibir golpes
        }
    };

    /**
     * El reflejo del Espejo: si una maldición con Espejo recibe una técnica
     * lanzada, devuelve parte del daño a su agresor.
     */
    public static void reflect(class_1308 self, CurseDefinition def,
                               class_1282 source, float amount) {
        // Returns at once unless the definition lists MIRROR and the world's field_9236 flag is
        // false.
        if (!def.behaviors().contains(MIRROR) || self.method_37908().field_9236) return;
        // Zero and negative amounts reflect nothing.
        if (amount <= 0) return;
        // Only a living attacker can take the reflected hit. A curse attacker, or the mirror
        // itself, is skipped, so two curses never bounce damage between each other.
        if (!(source.method_5529() instanceof class_1309 a)) return;
        if (a == self || a instanceof CurseEntity) return;

        // Solo técnicas lanzadas o proyectiles de energía maldita; un golpe
        // seguro no se devuelve.
        boolean launched = !TechniqueCombat.isSureHit()
                && (TechniqueCombat.isLaunched()
                || source.method_5526() instanceof CursedEnergyBlastEntity);
        if (!launched) return;
        // The TechniqueCombat flags are read at the moment of the call, so this only means
        // something while the damage it describes is being dealt. With a MIRROR_FRACTION of 0.25,
        // a 20-point hit sends 5 back.
        float back = amount * CurseTechniqueConfig.MIRROR_FRACTION;
        a.method_5643(self.method_48923().method_48818(self), back);
        // The burst is drawn on the attacker, not on the mirror.
        if (self.method_37908() instanceof class_3218 sw) {
            FxBatch.spawn(sw, JjkColors.dust(0xD8E4F0, 1.2f), a.method_23317(), a.method_23323(0.6), a.method_23321(),
                    8, 0.3, 0.4, 0.3, 0.0);
        }
        sound(self, class_3417.field_15081, 0.7f, 1.6f);
    }

    // ===== Olvido: te borra lo que ibas a hacer =====

    public static final CurseBehavior FORGET = new CurseBehavior() {
        @Override
        public String description() {
            return "Olvido: te ciega y te hace olvidar qué técnica ibas a usar.";
        }

        @Override
        public int cooldownTicks() {
            return CurseTechniqueConfig.FORGET_COOLDOWN;
        }

        @Override
        public double[] telegraph() {
            return new double[]{0.0, CurseTechniqueConfig.FORGET_RADIUS};
        }

        @Override
        public boolean tryUse(class_1308 self, CurseDefinition def) {
            // The target only gates the technique. Every player within FORGET_RADIUS who passes
            // hits() is affected, whether or not they are the target, and a non-player target is
            // not affected at all.
            if (target(self, 0, CurseTechniqueConfig.FORGET_RADIUS) == null) return false;

            for (class_1657 p : self.method_37908().method_8390(class_1657.class,
                    self.method_5829().method_1014(CurseTechniqueConfig.FORGET_RADIUS), p1 -> hits(self, p1))) {
                p.method_37222(new class_1293(class_1294.field_5919,
                        CurseTechniqueConfig.FORGET_BLIND_TICKS, 0), self);

                // Lo olvidado: la ranura salta a otra al azar.
                PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(p);
                // n counts unlocked abilities. The slot moves forward by 1 plus a random value in
                // [0, n-2], that is 1 to n-1 steps: with n 4 the shift is 1, 2 or 3. With zero or
                // one ability there is nothing else to switch to, so the slot stays.
                int n = data.getUnlockedAbilities().size();
                if (n > 1) {
                    data.setSelectedAbilitySlot(data.getSelectedAbilitySlot() + 1
                            + self.method_59922().method_43048(n - 1));
                }
                p.method_7353(class_2561.method_43470("§7La niebla te nubla la mente… §8¿qué ibas a hacer?"), true);
            }
            if (self.method_37908() instanceof class_3218 sw) {
                // Particles spread over half the radius each way, so they roughly fill the
                // affected area.
                FxBatch.spawn(sw, JjkColors.dust(0xB8B8C8, 2.0f), self.method_23317(), self.method_23323(0.5),
                        self.method_23321(), 40, CurseTechniqueConfig.FORGET_RADIUS / 2, 1.0, CurseTechniqueConfig.FORGET_RADIUS / 2, 0.0);
            }
            sound(self, class_3417.field_14564.comp_349(), 1f, 0.7f);
            return true;
        }
    };

    /** Cooldown local del Aparecer, por criatura. */
    private static final Map<class_1308, Long> BLINK_LAST = new WeakHashMap<>();

    // ===== Te sigue: la espalda =====

    public static final CurseBehavior FOLLOWER = new CurseBehavior() {
        @Override
        public String description() {
            return "Te sigue: solo se mueve cuando no lo miras, y aparece detrás de ti.";
        }

        @Override
        public int cooldownTicks() {
            return 2; // se comprueba casi cada tick
        }

        @Override
        public boolean tryUse(class_1308 self, CurseDefinition def) {
            // Allies never stalk, and only a living player target is followed.
            if (GetoAllies.isAlly(self)) return false;
            if (!(self.method_5968() instanceof class_1657 p) || !p.method_5805()) return false;

            // Si la estás mirando: se congela donde está.
            class_243 toSelf = self.method_33571().method_1020(p.method_33571());
            boolean watched = p.method_6057(self) && toSelf.method_1029()
                    .method_1026(p.method_5828(1.0f)) > CurseTechniqueConfig.FOLLOWER_WATCH_DOT;
            if (watched) {
                // While watched, the path is cleared, horizontal speed is zeroed and only downward
                // vertical speed is kept, so the curse can still fall but cannot climb. The 6-tick
                // effect is renewed about every 2 ticks, so it holds only as long as the player
                // keeps looking.
                self.method_5942().method_6340();
                class_243 v = self.method_18798();
                self.method_18800(0, Math.min(0, v.field_1351), 0);
                self.method_6092(new class_1293(class_1294.field_5909, 6, 10, false, false, false));
                // Every path returns false, so this technique never reports a use.
                return false;
            }
            // No blink when the curse is already closer than FOLLOWER_BLINK_MIN.
            if (toSelf.method_1033() < CurseTechniqueConfig.FOLLOWER_BLINK_MIN) return false;
            // Un salto cada tanto, por criatura.
            if (!ready(BLINK_LAST, self, CurseTechniqueConfig.FOLLOWER_BLINK_TICKS)) return false;

            // A la espalda: dos bloques detrás de tu mirada.
            class_243 look = p.method_5828(1.0f).method_18805(1.0, 0.0, 1.0);
            // When the player looks nearly straight up or down, the flattened look vector is
            // almost zero and there is no defined behind, so no blink happens.
            if (look.method_1027() < 1.0E-4) return false;
            // behind is two blocks from the player's feet, opposite the horizontal look.
            class_243 behind = p.method_19538().method_1020(look.method_1029().method_1021(2.0));
            class_2338 bp = class_2338.method_49638(behind);
            // Both the block at the spot and the block above it must pass the same check, or the
            // blink is abandoned.
            if (!self.method_37908().method_8320(bp).method_26215()
                    || !self.method_37908().method_8320(bp.method_10084()).method_26215()) return false;
            // The curse takes the player's height and rotation value, with pitch 0, and its path
            // is cleared so it does not walk away from the new spot.
            self.method_5808(behind.field_1352, p.method_23318(), behind.field_1350, p.method_36454(), 0.0f);
            self.method_5942().method_6340();
            sound(self, class_3417.field_14879, 0.6f, 0.5f);
            return false;
        }
    };

    // ===== Comparación: la misma fuerza que tú =====

    private static final class_2960 SHADOW_ID =
            class_2960.method_60655("jjk", "shadow_comparison");

    /**
     * Copies the chased caster's sorcerer grade onto the curse's health and damage through one
     * attribute modifier id. A tag remembers the grade last applied, so the work repeats only when
     * the grade changes.
     */
    public static final CurseBehavior SHADOW = new CurseBehavior() {
        @Override
        public String description() {
            return "Comparación: es tan fuerte como el hechicero al que persigue.";
        }

        @Override
        public int cooldownTicks() {
            return 20;
        }

        @Override
        public boolean tryUse(class_1308 self, CurseDefinition def) {
            if (GetoAllies.isAlly(self) || self.method_5968() == null) return false;
            JjkCaster caster = JjkCaster.of(self.method_5968());
            if (caster == null) return false;

            // Copia tu grado: vida máxima y daño al tuyo. Si cambias de grado, se recalcula.
            int g = Math.max(0, Math.min(
                    CurseTechniqueConfig.SHADOW_MULT_BY_GRADE.length - 1, caster.sorcererGrade()));
            String tag = "jjk_shadow:" + g;
            // If the tag for this grade is already present, nothing changes and false is returned.
            // Otherwise older shadow tags are removed from a copy of the set, so the set is not
            // changed while it is being looped over.
            if (self.method_5752().contains(tag)) return false;
            for (String t : new ArrayList<>(self.method_5752())) {
                if (t.startsWith("jjk_shadow:")) self.method_5738(t);
            }
            self.method_5780(tag);

            // The table holds total factors and the modifier carries only the extra part: a table
            // value of 2.5 becomes 1.5.
            double mult = CurseTechniqueConfig.SHADOW_MULT_BY_GRADE[g] - 1.0;
            // The health fraction is saved before the modifiers change and restored after. At 30
            // of 40 health (0.75) with a new maximum of 100, health is set to 75.
            float ratio = self.method_6032() / self.method_6063();
            for (class_6880<class_1320> attr : List.of(class_5134.field_23716, class_5134.field_23721)) {
                class_1324 inst = self.method_5996(attr);
                if (inst == null) continue;
                // The old modifier with SHADOW_ID is removed before the new one is added, so a
                // grade change replaces the bonus rather than stacking it. An attribute the curse
                // lacks is skipped.
                inst.method_6200(SHADOW_ID);
                inst.method_26837(new class_1322(
                        SHADOW_ID, mult, class_1322.class_1323.field_6330));
            }
            self.method_6033(self.method_6063() * ratio);
            if (self.method_5968() instanceof class_1657 p) {
                p.method_7353(class_2561.method_43470("§8La sombra toma tu forma. §7Es tan fuerte como tú."), true);
            }
            return true;
        }
    };

    // ===== Ira: cuanto más herida, más fuerte =====

    public static final CurseBehavior RAGE = new CurseBehavior() {
        @Override
        public String description() {
            return "Ira: cuanta menos vida le queda, más fuerte pega.";
        }

        @Override
        public int cooldownTicks() {
            return 20; // se reafirma (dura 30 ticks): el nivel sigue a la vida
        }

        @Override
        public boolean tryUse(class_1308 self, CurseDefinition def) {
            // lost is the missing fraction of health. With RAGE_STEP 0.2 and a cap of 4, 30 of 100
            // health gives lost 0.7, 0.7 / 0.2 = 3.5, floored to level 3, applied as amplifier 2.
            // At 90 of 100, lost is 0.1, the level is 0 and nothing happens.
            float lost = 1f - (self.method_6032() / self.method_6063());
            int level = (int) Math.min(CurseTechniqueConfig.RAGE_MAX_LEVEL,
                    Math.floor(lost / CurseTechniqueConfig.RAGE_STEP));
            if (level <= 0) return false;
            // Amplifier is level minus 1, because amplifier 0 is the first level.
            self.method_6092(new class_1293(class_1294.field_5910, 30, level - 1, false, false, false));
            if (self.method_37908() instanceof class_3218 sw) {
                // Particle size and count grow with the level: level 3 gives size 2.2 and 12
                // particles.
                FxBatch.spawn(sw, JjkColors.dust(0xF09040, 1.0f + 0.4f * level), self.method_23317(), self.method_23323(0.6),
                        self.method_23321(), 4 * level, 0.4, 0.6, 0.4, 0.0);
            }
            return false; // no interrumpe a la criatura
        }
    };

    // ===== Duelo: te persiguen sus muertos =====

    public static final CurseBehavior SOULS = new CurseBehavior() {
        @Override
        public String description() {
            return "Duelo: invoca almas en pena que te persiguen.";
        }

        @Override
        public int cooldownTicks() {
            return CurseTechniqueConfig.SOULS_COOLDOWN;
        }

        @Override
        public double[] telegraph() {
            return new double[]{0.0, 20.0};
        }

        @Override
        public boolean tryUse(class_1308 self, CurseDefinition def) {
            class_1309 t = target(self, 0, 20);
            if (t == null || !(self.method_37908() instanceof class_3218 sw)) return false;

            // Cuenta las suyas: no se invoca una plaga.
            int near = sw.method_18023(class_1299.field_6059,
                    self.method_5829().method_1014(24), v -> v.method_7182() == self).size();
            if (near >= CurseTechniqueConfig.SOULS_MAX) return false;

            // Spawns only up to the remaining room. With SOULS_MAX 6, SOULS_COUNT 3 and 5 already
            // near, just 1 is made.
            for (int i = 0; i < Math.min(CurseTechniqueConfig.SOULS_COUNT, CurseTechniqueConfig.SOULS_MAX - near); i++) {
                class_1634 soul = class_1299.field_6059.method_5883(sw);
                // A failed creation is skipped without retrying, so fewer souls can appear.
                if (soul == null) continue;
                // Each soul starts within one block of the curse on both horizontal axes, 1.5
                // blocks above its feet.
                soul.method_5808(
                        self.method_23317() + sw.field_9229.method_43058() * 2 - 1, self.method_23318() + 1.5,
                        self.method_23321() + sw.field_9229.method_43058() * 2 - 1, 0, 0);
                soul.method_5943(sw, sw.method_8404(soul.method_24515()),
                        class_3730.field_16471, null);
                soul.method_5673(class_1304.field_6173, class_1799.field_8037);
                soul.method_7178(self);
                soul.method_7181(CurseTechniqueConfig.SOULS_LIFE_TICKS);
                soul.method_5980(t);
                soul.method_5665(class_2561.method_43470("§7Alma en pena"));
                sw.method_8649(soul);
            }
            FxBatch.spawn(sw, JjkParticles.ember(0x9FB8D8, 1.2f), self.method_23317(), self.method_23323(0.7),
                    self.method_23321(), 14, 0.6, 0.6, 0.6, 0.02);
            sound(self, class_3417.field_14958, 0.8f, 0.6f);
            return true;
        }
    };

    // ===== Agujas de lluvia: a distancia =====

    public static final CurseBehavior NEEDLES = new CurseBehavior() {
        @Override
        public String description() {
            return "Agujas de lluvia: te dispara una ráfaga de agujas de agua.";
        }

        @Override
        public int cooldownTicks() {
            return CurseTechniqueConfig.NEEDLES_COOLDOWN;
        }

        @Override
        public double[] telegraph() {
            return new double[]{3.0, 18.0};
        }

        @Override
        public boolean tryUse(class_1308 self, CurseDefinition def) {
            class_1309 t = target(self, 3, 18);
            if (t == null) return false;
            // Every needle shares one aim from eye to eye, taken once before the loop.
            class_243 to = t.method_33571().method_1020(self.method_33571());
            for (int i = 0; i < CurseTechniqueConfig.NEEDLES_COUNT; i++) {
                CursedEnergyBlastEntity blast = new CursedEnergyBlastEntity(
                        self.method_37908(), self, (float) def.attack() * CurseTechniqueConfig.NEEDLES_MULT, 0x6AA8D8);
                // The vertical aim is raised by 4% of the horizontal distance. A target 15 blocks
                // away adds 0.6 to the y component.
                blast.method_7485(to.field_1352, to.field_1351 + to.method_37267() * 0.04, to.field_1350, 1.8f, 7.0f);
                self.method_37908().method_8649(blast);
            }
            // Turning comes after the shots, since the aim is computed from the eyes and not from
            // the curse's facing.
            self.method_5951(t, 30f, 30f);
            sound(self, class_3417.field_14753, 1.2f, 1.3f);
            return true;
        }
    };

    // ===== Bombardeo: baldosas que tiemblan =====

    public static final CurseBehavior BOMBARD = new CurseBehavior() {
        @Override
        public String description() {
            return "Bombardeo: marca el suelo a tu alrededor y lo hace estallar.";
        }

        @Override
        public int cooldownTicks() {
            return CurseTechniqueConfig.BOMBARD_COOLDOWN;
        }

        @Override
        public double[] telegraph() {
            return new double[]{0.0, CurseTechniqueConfig.BOMBARD_RANGE};
        }

        @Override
        public boolean tryUse(class_1308 self, CurseDefinition def) {
            class_1309 t = target(self, 0, CurseTechniqueConfig.BOMBARD_RANGE);
            if (t == null || !(self.method_37908() instanceof class_3218 sw)) return false;

            class_243[] spots = new class_243[CurseTechniqueConfig.BOMBARD_SHELLS];
            for (int i = 0; i < spots.length; i++) {
                double a = sw.field_9229.method_43058() * Math.PI * 2;
                // The first shell always lands on the target's feet. The others use a radius
                // uniform in [0, BOMBARD_SPREAD), so they gather closer to the center than an even
                // spread over the area would.
                double r = i == 0 ? 0 : sw.field_9229.method_43058() * CurseTechniqueConfig.BOMBARD_SPREAD;
                spots[i] = t.method_19538().method_1031(Math.cos(a) * r, 0, Math.sin(a) * r);
                FxBatch.spawn(sw, JjkColors.dust(0xC84A2A, 1.5f), spots[i].field_1352, spots[i].field_1351 + 0.1,
                        spots[i].field_1350, 10, 0.5, 0.02, 0.5, 0.0);
            }
            sound(self, class_3417.field_14896.comp_349(), 0.8f, 1.6f);
            float dmg = (float) (def.attack() * CurseTechniqueConfig.BOMBARD_MULT);
            // Spots and damage are fixed at cast time. The blasts go off after BOMBARD_DELAY
            // wherever they were marked, and only if the curse still lives.
            JjkScheduler.later(sw, CurseTechniqueConfig.BOMBARD_DELAY, () -> {
                if (!self.method_5805()) return;
                for (class_243 s : spots) {
                    // The box is a cube around the spot. The filter then keeps only entities whose
                    // squared distance is within BOMBARD_RADIUS². With a radius of 2, an entity
                    // offset 1.5 on both x and z is out, since 4.5 > 4.
                    for (class_1309 e : sw.method_8390(class_1309.class,
                            new class_238(s, s).method_1014(CurseTechniqueConfig.BOMBARD_RADIUS),
                            e1 -> hits(self, e1) && e1.method_5707(s) <= CurseTechniqueConfig.BOMBARD_RADIUS * CurseTechniqueConfig.BOMBARD_RADIUS)) {
                        e.method_5643(self.method_48923().method_48819(self, self), dmg);
                        // The blast adds 0.5 upward to the current velocity instead of replacing
                        // it.
                        e.method_18799(e.method_18798().method_1031(0, 0.5, 0));
                        e.field_6037 = true;
                    }
                    CurseFx.slam(sw, new class_243(s.field_1352, s.field_1351 + 0.1, s.field_1350), 1.8, 0xC8A060);
                    sw.method_8396(null, class_2338.method_49638(s), class_3417.field_15152.comp_349(), class_3419.field_15251, 1.0f, 0.9f);
                }
            });
            return true;
        }
    };

    // ===== Soledad: te quita a la gente de al lado =====

    public static final CurseBehavior ISOLATE = new CurseBehavior() {
        @Override
        public String description() {
            return "Soledad: aparta a tus aliados de tu lado.";
        }

        @Override
        public int cooldownTicks() {
            return CurseTechniqueConfig.ISOLATE_COOLDOWN;
        }

        @Override
        public double[] telegraph() {
            return new double[]{0.0, 14.0};
        }

        @Override
        public boolean tryUse(class_1308 self, CurseDefinition def) {
            class_1309 t = target(self, 0, 14);
            if (t == null || !(self.method_37908() instanceof class_3218 sw)) return false;

            int moved = 0;
            // Everyone within ISOLATE_RADIUS of the target, except the target, who passes hits()
            // is pushed straight away from the target on the horizontal plane.
            for (class_1309 e : sw.method_8390(class_1309.class,
                    t.method_5829().method_1014(CurseTechniqueConfig.ISOLATE_RADIUS),
                    e1 -> e1 != t && hits(self, e1))) {
                class_243 away = e.method_19538().method_1020(t.method_19538()).method_18805(1.0, 0.0, 1.0);
                // An entity standing exactly on the target has no direction away from it, so it is
                // pushed along +x.
                if (away.method_1027() < 1.0E-4) away = new class_243(1, 0, 0);
                away = away.method_1029().method_1021(CurseTechniqueConfig.ISOLATE_PUSH);
                // This replaces the entity's velocity: ISOLATE_PUSH horizontally and 0.5 upward.
                e.method_18800(away.field_1352, 0.5, away.field_1350);
                e.field_6037 = true;
                moved++;
            }
            if (t instanceof class_1657 p) {
                p.method_7353(class_2561.method_43470("§8De pronto estás solo."), true);
            }
            FxBatch.spawn(sw, JjkColors.dust(0x5A3E2A, 1.8f), t.method_23317(), t.method_23323(0.5), t.method_23321(),
                    30, CurseTechniqueConfig.ISOLATE_RADIUS / 2, 0.5, CurseTechniqueConfig.ISOLATE_RADIUS / 2, 0.0);
            sound(self, class_3417.field_14541, 1.5f, 0.5f);
            // Counts as used when someone was pushed or the target is a player, who always gets
            // the message.
            return moved > 0 || t instanceof class_1657;
        }
    };

    // ===== Apagón: se va la luz =====

    public static final CurseBehavior BLACKOUT = new CurseBehavior() {
        @Override
        public String description() {
            return "Apagón: se van todas las luces a tu alrededor.";
        }

        @Override
        public int cooldownTicks() {
            return CurseTechniqueConfig.BLACKOUT_COOLDOWN;
        }

        @Override
        public double[] telegraph() {
            return new double[]{0.0, CurseTechniqueConfig.BLACKOUT_RADIUS};
        }

        @Override
        public boolean tryUse(class_1308 self, CurseDefinition def) {
            // The target only gates the technique. Every player within the radius who passes
            // hits() is affected.
            if (target(self, 0, CurseTechniqueConfig.BLACKOUT_RADIUS) == null) return false;
            for (class_1657 p : self.method_37908().method_8390(class_1657.class,
                    self.method_5829().method_1014(CurseTechniqueConfig.BLACKOUT_RADIUS), p1 -> hits(self, p1))) {
                p.method_37222(new class_1293(class_1294.field_38092, CurseTechniqueConfig.BLACKOUT_TICKS, 0), self);
                // The second effect lasts half of BLACKOUT_TICKS, rounded down by integer
                // division: 101 gives 50.
                p.method_37222(new class_1293(class_1294.field_5919, CurseTechniqueConfig.BLACKOUT_TICKS / 2, 0), self);
                p.method_7353(class_2561.method_43470("§8Se va la luz."), true);
            }
            sound(self, class_3417.field_14962, 1.5f, 0.5f);
            sound(self, class_3417.field_19344, 1.5f, 0.6f);
            return true;
        }

        @Override
        public void ambient(class_1308 self, CurseDefinition def, class_3218 sw) {
            // Runs on about one call in three.
            if (self.method_59922().method_43048(3) != 0) return;
            // La chispa brota de uno de los dos costados del cuerpo.
            double yaw = Math.toRadians(self.method_43078());
            double side = self.method_59922().method_43056() ? 1.0 : -1.0;
            double r = self.method_17681() * 0.55;
            double x = self.method_23317() + Math.cos(yaw) * r * side;
            double z = self.method_23321() + Math.sin(yaw) * r * side;
            FxBatch.spawn(sw, JjkParticles.spark(0xFFE8A0, 0.5f), x,
                    self.method_23323(0.35 + self.method_59922().method_43058() * 0.35), z,
                    3, 0.1, 0.15, 0.1, 0.08);
        }
    };

    // ===== Dominios =====

    private static void announce(DomainInstance d, String line) {
        // Only players among the victims get the line; other victims are skipped.
        for (class_1309 v : d.victims()) {
            if (v instanceof class_1657 p) p.method_7353(class_2561.method_43470(line), true);
        }
    }

    /**
     * Trinchera Eterna: barro, alambre y bombas que no dejan de caer sobre
     * quien esté dentro.
     */
    public static final class EternalTrench extends CurseDomainAbility {
        public EternalTrench() {
            // The name passed to the superclass is the domain's shown title.
            super("Trinchera Eterna");
        }

        @Override
        public int domainColor() {
            return 0x6A6A44;
        }

        @Override
        public String getDescription() {
            return "Dominio de la Maldición de la Guerra (inventado): una trinchera sin fin donde no dejan de caer bombas.";
        }

        @Override
        public String behaviorText() {
            return "una trinchera donde no dejan de caer bombas.";
        }

        @Override
        public void onStart(DomainInstance d) {
            class_243 c = d.center();
            d.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_14896.comp_349(), class_3419.field_15251, 2f, 0.5f);
            CurseBestiary.announce(d, "§6§oBarro, alambre y silbidos en el cielo.");
        }

        @Override
        public void affectVictim(DomainInstance d, class_1309 v) {
            // Curses inside the domain are never hit. Others are bombed only on ticks where the
            // domain age is a multiple of DOMAIN_TRENCH_INTERVAL.
            if (v instanceof CurseEntity || d.age() % CurseTechniqueConfig.DOMAIN_TRENCH_INTERVAL != 0) return;
            pulse(d, v, CurseTechniqueConfig.DOMAIN_TRENCH_DAMAGE);
            // Las bombas: el fogonazo te levanta del suelo.
            v.method_18799(v.method_18798().method_1031(0, 0.45, 0));
            v.field_6037 = true;
            CurseFx.splat(d.world(), v.method_19538().method_1031(0, 0.3, 0), 0xC8A060);
            d.world().method_8396(null, v.method_24515(), class_3417.field_15152.comp_349(), class_3419.field_15251, 0.8f, 1.1f);
        }

        @Override
        public void tickInterior(DomainInstance d) {
            class_3218 w = d.world();
            class_243 c = d.center();
            for (int i = 0; i < 6; i++) {
                double a = w.field_9229.method_43058() * Math.PI * 2;
                // The square root of a uniform random value spreads points evenly over the disc
                // instead of crowding the center. Subtracting 2 keeps them inside the wall: with a
                // radius of 12 the maximum is 10, and a random value of 0.25 gives 5.
                double r = (d.radius() - 2) * Math.sqrt(w.field_9229.method_43058());
                // Even iterations use the dark ember and odd ones the grey, three of each per
                // tick.
                FxBatch.spawn(w, i % 2 == 0 ? JjkParticles.ember(0x140B1C, 1.4f) : JjkParticles.ember(0x6A6058, 1.2f),
                        c.field_1352 + Math.cos(a) * r, d.floorY() + 1 + w.field_9229.method_43058() * 3, c.field_1350 + Math.sin(a) * r,
                        1, 0, 0.02, 0, 0.01);
            }
        }

        @Override
        public DomainStyle shellStyle() {
            return DomainStyle.POLISHED_BLACKSTONE;
        }

        @Override
        public DomainStyle floorStyle() {
            return DomainStyle.SAND;
        }
    }

    /**
     * Habitación Sellada: una puerta que se cierra y nadie que te oiga.
     */
    public static final class SealedRoom extends CurseDomainAbility {
        public SealedRoom() {
            super("Habitación Sellada");
        }

        @Override
        public int domainColor() {
            return 0x5A3E2A;
        }

        @Override
        public String getDescription() {
            return "Dominio de la Maldición de la Soledad (inventado): una habitación cerrada donde nadie te oye.";
        }

        @Override
        public String behaviorText() {
            return "una habitación cerrada donde nadie te oye.";
        }

        @Override
        public void onStart(DomainInstance d) {
            class_243 c = d.center();
            d.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_14541, class_3419.field_15251, 2f, 0.4f);
            CurseBestiary.announce(d, "§8§oUna puerta se cierra. Nadie vendrá.");
        }

        @Override
        public void affectVictim(DomainInstance d, class_1309 v) {
            // Damage comes once every 20 ticks of domain age.
            if (v instanceof CurseEntity || d.age() % 20 != 0) return;
            pulse(d, v, CurseTechniqueConfig.DOMAIN_ROOM_DAMAGE);
            // El aire no entra: el aliento se acaba y los pies pesan.
            v.method_6092(new class_1293(class_1294.field_5911, 30, 1, false, false, true));
            v.method_6092(new class_1293(class_1294.field_5909, 30, 1, false, false, true));
        }

        @Override
        public void tickInterior(DomainInstance d) {
            // Un ruido sordo cada pocos segundos.
            if (d.age() % 50 == 0) {
                class_243 c = d.center();
                d.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_14808, class_3419.field_15251, 1f, 0.5f);
            }
        }

        @Override
        public DomainStyle shellStyle() {
            return DomainStyle.DARK_OAK;
        }

        @Override
        public DomainStyle floorStyle() {
            return DomainStyle.DARK_OAK_LOG;
        }
    }

    /**
     * Ciudad a Oscuras: todo a oscuras salvo las chispas de los cables.
     */
    public static final class DarkCity extends CurseDomainAbility {
        public DarkCity() {
            super("Ciudad a Oscuras");
        }

        @Override
        public int domainColor() {
            return 0x3A3E44;
        }

        @Override
        public String getDescription() {
            return "Dominio de la Maldición del Apagón (inventado): una ciudad sin luz donde los cables chispean.";
        }

        @Override
        public String behaviorText() {
            return "una ciudad sin luz donde los cables chispean.";
        }

        @Override
        public void onStart(DomainInstance d) {
            class_243 c = d.center();
            d.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_19344, class_3419.field_15251, 2f, 0.5f);
            CurseBestiary.announce(d, "§8§oSe apagan todas las ventanas a la vez.");
        }

        @Override
        public void affectVictim(DomainInstance d, class_1309 v) {
            // Curses are exempt from every part of this domain.
            if (v instanceof CurseEntity) return;
            // Sin ver: oscuridad continua mientras se esté dentro.
            v.method_6092(new class_1293(class_1294.field_38092, 40, 0, false, false, true));
            // Damage and the spark burst come only when the age is a multiple of 20.
            if (d.age() % 20 != 0) return;
            pulse(d, v, CurseTechniqueConfig.DOMAIN_DARK_DAMAGE);
            FxBatch.spawn(d.world(), JjkParticles.spark(0xFFE8A0, 0.7f), v.method_23317(), v.method_23323(0.6),
                    v.method_23321(), 10, 0.3, 0.4, 0.3, 0.1);
        }

        @Override
        public void tickInterior(DomainInstance d) {
            class_3218 w = d.world();
            class_243 c = d.center();
            for (int i = 0; i < 4; i++) {
                double a = w.field_9229.method_43058() * Math.PI * 2;
                // Same even spread as the trench, held 2 blocks inside the radius, with sparks 2
                // to 6 blocks above the floor.
                double r = (d.radius() - 2) * Math.sqrt(w.field_9229.method_43058());
                FxBatch.spawn(w, JjkParticles.spark(0xFFE8A0, 0.5f), c.field_1352 + Math.cos(a) * r,
                        d.floorY() + 2 + w.field_9229.method_43058() * 4, c.field_1350 + Math.sin(a) * r,
                        2, 0.1, 0.1, 0.1, 0.05);
            }
        }

        @Override
        public DomainStyle shellStyle() {
            return DomainStyle.BLACK;
        }

        @Override
        public DomainStyle floorStyle() {
            return DomainStyle.DEEPSLATE_TILES;
        }
    }

    /**
     * Static fields initialize top to bottom, so the three instances must stay above the domain
     * behaviors built from them. Moving the lines below would pass null to CurseDomains.domain.
     */
    public static final EternalTrench TRENCH = new EternalTrench();
    public static final SealedRoom ROOM = new SealedRoom();
    public static final DarkCity DARK_CITY = new DarkCity();
    public static final CurseBehavior DOMAIN_TRENCH = CurseDomains.domain(TRENCH);
    public static final CurseBehavior DOMAIN_ROOM = CurseDomains.domain(ROOM);
    public static final CurseBehavior DOMAIN_DARK_CITY = CurseDomains.domain(DARK_CITY);
}

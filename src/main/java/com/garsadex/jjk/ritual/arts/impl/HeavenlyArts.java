/*
 * Defines the abilities a restricted caster unlocks by sorcerer grade, each an ArtAbility subclass
 * that is instant to activate and gated by the shared has() check. Most abilities read the
 * caster's entity and server world, compute damage as HeavenlyArtsRuntime.attack times a
 * per-ability config multiplier, hit valid targets through TechniqueCombat.isValidTarget, and
 * finish with particles and a sound. WeaponThrow flies the weapon as a TechniqueOrbEntity whose
 * behaviour callbacks decide whether the stack returns, drops or is discarded. Afterimage and
 * WindStrike ray-trace along the aim line to clip their reach at blocks. Deflect, HunterMark,
 * Camouflage and Awakening pass their state changes to HeavenlyArtsRuntime.
 */
package com.garsadex.jjk.ritual.arts.impl;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.innate.JjkHeavenly;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.custom.base.JjkWeaponItem;
import com.garsadex.jjk.particle.JjkParticleEffect;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.arts.ArtAbility;
import com.garsadex.jjk.ritual.arts.JjkArts;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;

public final class HeavenlyArts {
    private HeavenlyArts() {}

    /**
     * Both conditions must hold: the caster must pass BodyArts.restricted and have a sorcerer
     * grade at or above the ability's configured minimum, so grade 3 unlocks an ability whose
     * minimum is 3 but not one whose minimum is 4.
     */
    static boolean has(JjkCaster c, int grade) { return BodyArts.restricted(c) && c.sorcererGrade() >= grade; }

    public static final String AFTERIMAGE_NAME = "Imágenes residuales";
    /**
     * Physical progress comes from JjkHeavenly using the caster's stored stats; Afterimage adds
     * it, scaled, to its dash length.
     */
    static float progress(JjkCaster c) { return JjkHeavenly.physicalProgress(c.data().stats()); }

    /** Vale cualquier arma reconocida por las artes o un arma de este mod. */
    static boolean isThrowable(class_1799 s) {
        // An empty stack is rejected first, so neither weapon check ever sees an empty hand.
        return !s.method_7960() && (JjkArts.isWeapon(s) || s.method_7909() instanceof JjkWeaponItem);
    }

    // =====================================================================
    //  Lanzar arma: con la Cadena Infinita en la otra mano, el arma vuelve.
    // =====================================================================

    public static final class WeaponThrow extends ArtAbility {
        public WeaponThrow() { super("Lanzar arma", 0f, JjkConfig.Arts.THROW_COOLDOWN); }
        @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }
        @Override public boolean isAvailableFor(JjkCaster c) { return has(c, JjkConfig.Arts.THROW_MIN_GRADE); }

        @Override public String getDescription() {
            return "Lanzas el arma que tienes en la mano contra donde miras. "
                 + "Con la Cadena Infinita en la otra mano vuelve a ti; si no, "
                 + "se queda donde choca.";
        }

        @Override public List<ScalingValue> getScalingValues() {
            // The multiplier shown is the same config constant execute uses, so the displayed
            // value and the real damage cannot drift apart.
            return List.of(ScalingValue.of("Daño × ataque", "", ctx -> JjkConfig.Arts.THROW_MULT));
        }

        @Override public String getUseBlockReason(JjkCaster c) {
            // A null reason lets the ability run; any string blocks it and is the message shown.
            return isThrowable(c.entity().method_6047()) ? null : "§7Necesitas un arma en la mano.";
        }

        @Override public void execute(JjkCaster caster, PowerContext ctx) {
            class_1309 self = caster.entity();
            class_3218 world = caster.serverWorld();

            class_1799 held = self.method_6047();
            // The hand is checked again here because it may have changed after getUseBlockReason
            // ran.
            if (!isThrowable(held)) return;

            float damage = HeavenlyArtsRuntime.attack(self) * JjkConfig.Arts.THROW_MULT;
            boolean player = caster.isPlayer();
            // The off-hand chain is read once at throw time; swapping it in or out while the
            // weapon is in flight does not change where it ends up.
            boolean chain = self.method_6079().method_31574(JjkItems.THOUSAND_MILE_CHAIN);
            // El jugador separa un arma de su mano; los demás lanzan una copia.
            class_1799 thrown = player ? held.method_7971(1) : held.method_46651(1);

            class_243 dir = caster.aimDirection().method_1029();
            // The launch point sits 0.6 blocks ahead of the eyes along the aim and 0.15 lower, so
            // the orb starts just in front of the thrower.
            class_243 start = caster.eyePos().method_1019(dir.method_1021(0.6))
                    .method_1031(0, -0.15, 0);

            TechniqueOrbEntity orb = JjkEntities.TECHNIQUE_ORB.method_5883(world);
            // With no orb, a player gets back the stack that was already split from the hand, so
            // nothing is lost; a non-player's copy is simply dropped.
            if (orb == null) {
                if (player) returnTo(self, thrown);
                return;
            }
            // `done` evita que cancel devuelva el arma si finish ya la ha colocado.
            boolean[] done = { false };
            // Besides the behaviour, the orb receives a colour, a size and a lifetime in ticks of
            // ceil(range / speed) + 1; with a range of 24 and a speed of 1.5 that is 16 + 1 = 17
            // ticks, one more than the flight over full range needs.
            orb.setup(self, new TechniqueOrbEntity.OrbBehavior() {
                @Override public boolean tick(TechniqueOrbEntity o) {
                    FxBatch.spawn(world, JjkParticles.ember(0x140B1C, 0.9F), o.method_23317(), o.method_23318(), o.method_23321(), 1, 0, 0, 0, 0);
                    return true;
                }
                @Override public void finish(TechniqueOrbEntity o, class_243 pos) {
                    done[0] = true;
                    // Only valid targets inside a box reaching 1 block around the impact point
                    // count, and of those the one closest to the impact is the single target hit.
                    class_1309 hit = world.method_8390(class_1309.class,
                            new class_238(pos, pos).method_1014(1.0),
                            e -> TechniqueCombat.isValidTarget(self, e)).stream()
                            .min(java.util.Comparator.comparingDouble(e -> e.method_5707(pos)))
                            .orElse(null);
                    if (hit != null) {
                        hit.method_5643(HeavenlyArtsRuntime.source(self), damage);
                        world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, class_3417.field_15213, class_3419.field_15248, 1f, 0.8f);
                    } else {
                        world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, class_3417.field_15104, class_3419.field_15248, 1f, 0.9f);
                    }
                    // A non-player's thrown copy goes nowhere after impact; only a player's stack
                    // is returned or dropped.
                    if (!player) return;
                    if (chain) {
                        // Vuelve a la mano por tirón de la cadena.
                        returnTo(self, thrown);
                        // The chain effect is drawn from the impact point to one block above the
                        // thrower's feet, roughly body height.
                        HeavenlyArtsRuntime.chainLine(world, pos, self.method_19538().method_1031(0, 1, 0));
                        world.method_8396(null, self.method_24515(), class_3417.field_24063, class_3419.field_15248, 1f, 0.8f);
                    } else {
                        // Without the chain, the weapon is placed as an item entity at the impact
                        // point with no velocity, so it stays where it struck.
                        class_1542 item = new class_1542(world, pos.field_1352, pos.field_1351, pos.field_1350, thrown);
                        item.method_18799(class_243.field_1353);
                        item.method_6988();
                        world.method_8649(item);
                    }
                }
                @Override public void cancel(TechniqueOrbEntity o) {
                    // Si el vuelo se cancela sin haber terminado, el arma
                    // vuelve al jugador.
                    if (player && !done[0]) returnTo(self, thrown);
                }
            }, 0xC0C0C0, 0.35f, (int) Math.ceil(JjkConfig.Arts.THROW_RANGE / JjkConfig.Arts.THROW_SPEED) + 1);
            // The orb is positioned, given velocity along the aim at THROW_SPEED, shown as the
            // thrown item's model and turned to face the flight direction before it is added to
            // the world.
            orb.method_5808(start.field_1352, start.field_1351, start.field_1350, 0f, 0f);
            orb.method_18799(dir.method_1021(JjkConfig.Arts.THROW_SPEED));
            orb.setModel(new TechniqueOrbEntity.OrbModel(thrown.method_7909(), 0.9f, 0f, false));
            orb.face(dir);
            world.method_8649(orb);

            world.method_43128(null, self.method_23317(), self.method_23318(), self.method_23321(), class_3417.field_15001.comp_349(), class_3419.field_15248, 1f, 0.9f);
        }

        /** Devuelve el arma a la mano del jugador si está vacía; si no, al inventario. */
        private static void returnTo(class_1309 self, class_1799 stack) {
            // An empty stack needs no return, and non-players have no inventory to receive it.
            if (stack.method_7960()) return;
            if (self instanceof net.minecraft.class_1657 p) {
                // The weapon goes back to the main hand only if that hand is empty, otherwise it
                // is inserted into the inventory.
                if (p.method_6047().method_7960()) p.method_6122(net.minecraft.class_1268.field_5808, stack);
                else p.method_31548().method_7398(stack);
            }
        }

        @Override public double getAiRange() { return 16; }
        @Override public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
            // The AI throws only at targets at least THROW_AI_MIN_DISTANCE away, leaving closer
            // fights to melee.
            return target != null && caster.entity().method_5739(target) >= JjkConfig.Arts.THROW_AI_MIN_DISTANCE;
        }
    }

    // =====================================================================
    //  Imágenes residuales: carrera que deja un señuelo y golpea al pasar.
    // =====================================================================

    public static final class Afterimage extends ArtAbility {
        public Afterimage() { super(AFTERIMAGE_NAME, 0f, JjkConfig.Arts.AFTERIMAGE_COOLDOWN); }
        @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }
        @Override public boolean isAvailableFor(JjkCaster c) { return has(c, JjkConfig.Arts.AFTERIMAGE_MIN_GRADE); }

        @Override public String getDescription() {
            return "Una carrera tan rápida que dejas una imagen tuya atrás: "
                 + "atraviesas a los enemigos del camino y golpeas a cada uno. "
                 + "Los enemigos atacan a la imagen un momento. "
                 + "Más larga cuanto más Físico.";
        }

        @Override public void execute(JjkCaster caster, PowerContext ctx) {
            class_1309 self = caster.entity();
            class_3218 world = caster.serverWorld();

            class_243 dir = caster.aimDirection().method_18805(1, 0, 1);
            // The aim is flattened to the horizontal plane; if almost nothing remains (squared
            // length under 1.0E-4, as when aiming straight up or down), the look vector is
            // flattened instead, so the dash always runs along the ground.
            dir = dir.method_1027() < 1.0E-4 ? self.method_5720().method_18805(1, 0, 1).method_1029() : dir.method_1029();

            // The dash grows with physical progress: with a base of 6 and 4 per unit of progress,
            // a progress of 0.5 gives 6 + 4 × 0.5 = 8 blocks.
            double dist = JjkConfig.Arts.AFTERIMAGE_DIST + JjkConfig.Arts.AFTERIMAGE_DIST_PER_PROGRESS * progress(caster);
            class_243 from = self.method_19538();
            class_243 body = from.method_1031(0, self.method_17682() * 0.5, 0);

            // The ray starts at mid-body height rather than at the feet, so low steps do not
            // shorten the dash.
            class_3965 hit = world.method_17742(new net.minecraft.class_3959(body,
                    body.method_1019(dir.method_1021(dist)),
                    net.minecraft.class_3959.class_3960.field_17558,
                    net.minecraft.class_3959.class_242.field_1348, self));
            // On a miss the full distance is used; on a block hit the dash stops 0.6 short of it,
            // clamped at 0, so a wall 5 blocks away with a reach of 8 gives a dash of 4.4.
            double len = hit.method_17783() == net.minecraft.class_239.class_240.field_1333
                    ? dist : Math.max(0, hit.method_17784().method_1022(body) - 0.6);
            class_243 to = from.method_1019(dir.method_1021(len));

            // The decoy is left at the starting spot before the caster moves.
            HeavenlyArtsRuntime.decoy(self, from);

            float damage = HeavenlyArtsRuntime.attack(self) * JjkConfig.Arts.AFTERIMAGE_MULT;
            // The hit box runs from the start at the feet to the end at head height and is widened
            // by half of AFTERIMAGE_WIDTH on every side.
            class_238 path = new class_238(from, to.method_1031(0, self.method_17682(), 0))
                    .method_1014(JjkConfig.Arts.AFTERIMAGE_WIDTH * 0.5);

            for (class_1309 e : world.method_8390(class_1309.class, path, e1 -> TechniqueCombat.isValidTarget(self, e1))) {
                // Clearing this timer before the damage lets the dash hit even a target that was
                // just hurt.
                e.field_6008 = 0;
                e.method_5643(HeavenlyArtsRuntime.source(self), damage);
                class_243 mid = e.method_5829().method_1005();
                // The slash direction is the horizontal perpendicular of the dash tilted upward by
                // 0.5, giving a diagonal cut across the target.
                class_243 cut = dir.method_1036(new class_243(0, 1, 0)).method_1031(0, 0.5, 0).method_1029();
                // Each slash starts half its length behind the target's centre (1.1 for length
                // 2.2, 1.0 for length 2.0), so both cuts are centred on the body; the second, dark
                // one is slightly lower and shorter.
                TechniqueBeamEntity.spawnSlash(world, mid.method_1020(cut.method_1021(1.1)), cut, 2.2, 0.25, 0xE8E8F0, 6, false);
                TechniqueBeamEntity.spawnSlash(world, mid.method_1020(cut.method_1021(1.0)).method_1031(0, -0.05, 0), cut, 2.0, 0.3, 0x140B1C, 5, false);
            }
            // Estela de brasas entre ambos puntos.
            JjkParticleEffect trail = JjkParticles.ember(0xD8D8D8, 1.2f);
            // One burst every half block from the start to the end; a 4.4-block dash gives bursts
            // at 0, 0.5, … 4.0, nine in all, one block above the ground.
            for (double t = 0; t <= len; t += 0.5) {
                class_243 p = from.method_1019(dir.method_1021(t));
                FxBatch.spawn(world, trail, p.field_1352, p.field_1351 + 1, p.field_1350, 2, 0.15, 0.5, 0.15, 0.0);
            }
            // The caster moves only after the damage and effects, which all use the original start
            // position.
            self.method_5859(to.field_1352, to.field_1351, to.field_1350);
            // Fall distance is reset so landing after the dash does no fall damage.
            self.field_6017 = 0;
            world.method_43128(null, to.field_1352, to.field_1351, to.field_1350, class_3417.field_14706, class_3419.field_15248, 1f, 1.4f);
        }

        @Override public double getAiRange() { return 8; }
    }

    // =====================================================================
    //  Desvío: guardia breve que devuelve proyectiles y contraataca.
    // =====================================================================

    public static final class Deflect extends ArtAbility {
        public Deflect() { super("Desvío", 0f, JjkConfig.Arts.DEFLECT_COOLDOWN); }
        @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }
        @Override public boolean isAvailableFor(JjkCaster c) { return has(c, JjkConfig.Arts.DEFLECT_MIN_GRADE); }

        @Override public String getDescription() {
            return "Con un arma en la mano, un instante en guardia: devuelves "
                 + "los proyectiles que te llegan y paras el siguiente golpe "
                 + "cuerpo a cuerpo con un contraataque. Los proyectiles de "
                 + "técnica solo los devuelve la Lanza Invertida del Cielo; "
                 + "los rayos no se desvían.";
        }

        @Override public String getUseBlockReason(JjkCaster c) {
            return isThrowable(c.entity().method_6047()) ? null : "§7Necesitas un arma en la mano.";
        }

        @Override public void execute(JjkCaster caster, PowerContext ctx) {
            class_1309 self = caster.entity();
            // The guard state itself lives in HeavenlyArtsRuntime; this method only starts it and
            // plays the sound.
            HeavenlyArtsRuntime.startDeflect(self);
            caster.serverWorld().method_43128(null, self.method_23317(), self.method_23318(), self.method_23321(),
                    class_3417.field_15150, class_3419.field_15248, 0.6f, 1.5f);
        }

        @Override public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
            // 9 is the square of the 3-block AI range, so the AI guards only when the target is
            // within 3 blocks.
            return target != null && caster.entity().method_5858(target) < 9;
        }
        @Override public double getAiRange() { return 3; }
    }

    // =====================================================================
    //  Marca del cazador: marca al objetivo que miras.
    // =====================================================================

    public static final class HunterMark extends ArtAbility {
        public HunterMark() { super("Marca del cazador", 0f, JjkConfig.Arts.MARK_COOLDOWN); }
        @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }
        @Override public boolean isAvailableFor(JjkCaster c) { return has(c, JjkConfig.Arts.MARK_MIN_GRADE); }

        @Override public String getDescription() {
            return "Marcas a quien miras: le haces un 15 % más de "
                 + "daño y ves su rastro desde muy lejos hasta que muera. "
                 + "Una marca a la vez.";
        }

        @Override public String getUseBlockReason(JjkCaster c) {
            // The block reason and execute each look for their own target with the same range and
            // the same value 10, so the check runs again when the ability fires.
            class_1309 t = TechniqueCombat.lookTarget(c, JjkConfig.Arts.MARK_RANGE, 10);
            return t == null ? "§7Mira a quien quieras marcar." : null;
        }

        @Override public void execute(JjkCaster caster, PowerContext ctx) {
            class_1309 target = TechniqueCombat.lookTarget(caster, JjkConfig.Arts.MARK_RANGE, 10);
            // The target can leave the line of sight between the check and the cast, hence the
            // second null test.
            if (target == null) return;
            HeavenlyArtsRuntime.mark(caster.entity(), target);
            caster.feedback(class_2561.method_43470("§cMarcas a §f" + target.method_5477().getString() + "§c."));
            caster.serverWorld().method_8396(null, caster.entity().method_24515(),
                    class_3417.field_15224, class_3419.field_15248, 0.6f, 0.6f);
        }

        /**
         * The AI never uses this ability; Camouflage and Awakening likewise return false.
         */
        @Override public boolean aiShouldUse(JjkCaster caster, class_1309 target) { return false; }
    }

    // =====================================================================
    //  Golpe de viento: un puñetazo al aire que llega lejos y empuja.
    // =====================================================================

    public static final class WindStrike extends ArtAbility {
        public WindStrike() { super("Golpe de viento", 0f, JjkConfig.Arts.WIND_COOLDOWN); }
        @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }
        @Override public boolean isAvailableFor(JjkCaster c) { return has(c, JjkConfig.Arts.WIND_MIN_GRADE); }

        @Override public String getDescription() {
            return "Un puñetazo al aire tan fuerte que la presión sale en línea "
                 + "recta: daña y empuja a todo lo que alcanza.";
        }

        @Override public List<ScalingValue> getScalingValues() {
            return List.of(ScalingValue.of("Daño × ataque", "", ctx -> JjkConfig.Arts.WIND_MULT));
        }

        @Override public void execute(JjkCaster caster, PowerContext ctx) {
            class_1309 self = caster.entity();
            class_3218 world = caster.serverWorld();

            class_243 dir = caster.aimDirection().method_1029();
            class_243 eye = caster.eyePos();
            class_3965 block = world.method_17742(new net.minecraft.class_3959(eye,
                    eye.method_1019(dir.method_1021(JjkConfig.Arts.WIND_RANGE)),
                    net.minecraft.class_3959.class_3960.field_17558,
                    net.minecraft.class_3959.class_242.field_1348, self));
            // Reach is clipped at the first block the ray strikes; with nothing in the way it is
            // the full WIND_RANGE.
            double len = block.method_17783() == net.minecraft.class_239.class_240.field_1333
                    ? JjkConfig.Arts.WIND_RANGE : block.method_17784().method_1022(eye);

            float damage = HeavenlyArtsRuntime.attack(self) * JjkConfig.Arts.WIND_MULT;
            class_243 end = eye.method_1019(dir.method_1021(len));
            // The box around the line is only a rough filter; the two tests below narrow it to a
            // cylinder around the punch.
            for (class_1309 e : world.method_8390(class_1309.class,
                    new class_238(eye, end).method_1014(JjkConfig.Arts.WIND_WIDTH),
                    e1 -> TechniqueCombat.isValidTarget(self, e1))) {
                class_243 c = e.method_5829().method_1005();
                // The dot product with the unit direction is how far along the line the target's
                // centre lies; targets behind the eye or past the reach are skipped.
                double t = c.method_1020(eye).method_1026(dir);
                if (t < 0 || t > len) continue;
                // The distance from the centre to its nearest point on the line may not exceed
                // WIND_WIDTH plus half the target's width, so with a width of 1.5 a 0.6-wide
                // target counts up to 1.8 off the line.
                if (c.method_1022(eye.method_1019(dir.method_1021(t))) > JjkConfig.Arts.WIND_WIDTH + e.method_17681() * 0.5) continue;
                e.method_5643(HeavenlyArtsRuntime.source(self), damage);
                // A target that LimitlessTechnique.repels against this caster still takes the
                // damage but is not pushed.
                if (!LimitlessTechnique.repels(e, self)) {
                    e.method_5762(dir.field_1352 * JjkConfig.Arts.WIND_KNOCKBACK, 0.25, dir.field_1350 * JjkConfig.Arts.WIND_KNOCKBACK);
                    // The flag is set after the push so the velocity change is applied to the
                    // target.
                    e.field_6037 = true;
                }
            }
            // Particles start one block out and repeat every 0.7 blocks up to the reach.
            for (double t = 1.0; t <= len; t += 0.7) {
                class_243 p = eye.method_1019(dir.method_1021(t));
                FxBatch.spawn(world, JjkParticles.ember(0xE8E8F0, 1.1f), p.field_1352, p.field_1351, p.field_1350, 1, 0.15, 0.15, 0.15, 0.02);
                // The step index (t − 1) / 0.7 is rounded to remove floating error, so a sound
                // ring appears on every third step, at t = 1.0, 3.1, 5.2 and so on.
                if (Math.round((t - 1.0) / 0.7) % 3 == 0) TechniqueBeamEntity.spawnSoundRing(world, p, dir, 1.2, 0.9, 0xE8E8F0, 7);
            }
            world.method_43128(null, self.method_23317(), self.method_23318(), self.method_23321(),
                    net.minecraft.class_3417.field_47195, class_3419.field_15248, 1f, 0.7f);
            // The main hand swings so the punch is visible.
            self.method_23667(net.minecraft.class_1268.field_5808, true);
        }

        @Override public double getAiRange() { return 12; }
    }

    // =====================================================================
    //  Camuflaje entre maldiciones: suelta las Cabezas de Mosca guardadas
    //  en el Gusano de Inventario para que luchen a tu lado.
    // =====================================================================

    public static final class Camouflage extends ArtAbility {
        public Camouflage() { super("Camuflaje entre maldiciones", 0f, JjkConfig.Arts.CAMO_COOLDOWN); }
        @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }
        @Override public boolean isAvailableFor(JjkCaster c) { return has(c, JjkConfig.Arts.CAMO_MIN_GRADE); }

        @Override public String getDescription() {
            return "Sueltas las Cabezas de Mosca que guardas en el Gusano de "
                 + "Inventario: luchan a tu lado y los enemigos las atacan a "
                 + "ellas en vez de a ti. Las que quedan vuelven al gusano. "
                 + "Para guardarlas, golpéalas con el gusano en la otra mano.";
        }

        @Override public String getUseBlockReason(JjkCaster c) {
            // Only players carry the worm, so any other caster is blocked.
            if (!(c.entity() instanceof net.minecraft.class_1657 p)) return "§7Solo jugadores.";
            return HeavenlyArtsRuntime.wormWithFlies(p).method_7960() ? "§7Tu Gusano de Inventario no tiene Cabezas de Mosca." : null;
        }

        @Override public void execute(JjkCaster caster, PowerContext ctx) {
            if (!(caster.entity() instanceof net.minecraft.class_1657 p)) return;
            // The release cap grows with grade: with a base of 2 and 1 per grade, grade 3 allows 2
            // + 3 = 5 flies; a negative grade is clamped to 0, which leaves just the base.
            int n = HeavenlyArtsRuntime.releaseFlies(caster, p,
                    JjkConfig.Arts.CAMO_BASE + JjkConfig.Arts.CAMO_PER_GRADE * Math.max(0, caster.sorcererGrade()));
            // The returned count is the number actually released, which may be below the cap; when
            // it is zero nothing is reported.
            if (n > 0) caster.feedback(class_2561.method_43470("§2Sueltas §f" + n + " §2Cabezas de Mosca."));
        }

        @Override public boolean aiShouldUse(JjkCaster caster, class_1309 target) { return false; }
    }

    // =====================================================================
    //  Despertar: el cuerpo al límite durante un tiempo.
    // =====================================================================

    public static final class Awakening extends ArtAbility {
        public Awakening() { super("Despertar", 0f, JjkConfig.Arts.AWAKEN_COOLDOWN); }
        @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }
        @Override public boolean isAvailableFor(JjkCaster c) { return has(c, JjkConfig.Arts.AWAKEN_MIN_GRADE); }

        @Override public String getDescription() {
            return "Tu cuerpo al límite durante 20 s: +"
                 + Math.round(JjkConfig.Heavenly.AWAKEN_POWER_BONUS) + " de Poder, "
                 + "corres un 30 % más, las Imágenes residuales no se enfrían "
                 + "y cada golpe derriba. Después, cansancio un rato.";
        }

        @Override public String getUseBlockReason(JjkCaster c) {
            // Awakening cannot be stacked while it is already active.
            return HeavenlyArtsRuntime.awakened(c.entity()) ? "§7Ya estás despierto." : null;
        }

        @Override public void execute(JjkCaster caster, PowerContext ctx) {
            // The duration, bonuses and later fatigue are all handled in HeavenlyArtsRuntime; this
            // method only starts it and reports.
            HeavenlyArtsRuntime.awaken(caster.entity());
            caster.feedback(class_2561.method_43470("§f§lDespertar §7— tu cuerpo, sin límites."));
        }

        @Override public boolean aiShouldUse(JjkCaster caster, class_1309 target) { return false; }
    }
}

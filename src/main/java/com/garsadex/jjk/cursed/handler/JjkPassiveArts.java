package com.garsadex.jjk.cursed.handler;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.data.CombatPart;
import com.garsadex.jjk.ritual.arts.JjkArtScrolls;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Técnicas de <b>base</b> compartidas por cualquier hechicero, sin importar
 * cuál sea su técnica hereditaria. Casi todas son <i>pasivas</i>: se activan
 * solas por situación (pegar con Reforzamiento activo, lanzar un proyectil,
 * cargar una técnica quieto).
 *
 * <p><b>Diverged fist</b>: con Reforzamiento activo, una fracción extra del
 * daño llega un instante <i>detrás</i> del golpe original (ver
 * {@link JjkConfig.Arts#DIVERGENT_DELAY_TICKS}).
 */
public final class JjkPassiveArts {

    /**
     * Tag de un proyectil ya imbuido (Imbued Throw) — así no se imbuye por
     * segunda vez.
     */
    public static final String IMBUED_TAG = "jjk_imbued";

    /**
     * Hearing radius in blocks. The chant notice compares squared distance against 576, which is
     * 24 squared, so the two values must change together.
     */
    private static final double CHANT_HEAR_RANGE = 24.0;

    private JjkPassiveArts() {}

    // ── Conocimiento ─────────────────────────────────────────────────────────

    public static boolean knowsDivergent(JjkCaster c) {
        // Learning by scroll overrides every requirement, even for non-sorcerers. Otherwise both
        // the grade and the Reinforcement stat must reach their minimums.
        return (c.isSorcerer()
                && c.sorcererGrade()
                        >= JjkConfig.Arts.DIVERGENT_MIN_GRADE
                && c.data()
                                .stats()
                                .get(JjkStat.REINFORCEMENT)
                        >= JjkConfig.Arts.DIVERGENT_MIN_REINFORCEMENT)
                || JjkArtScrolls.learned(c, "divergent");
    }

    public static boolean knowsImbuedThrow(JjkCaster c) {
        return (c.isSorcerer() && c.sorcererGrade() >= JjkConfig.Arts.IMBUED_THROW_MIN_GRADE)
                || JjkArtScrolls.learned(c, "imbued_throw");
    }

    public static boolean knowsChant(JjkCaster c) {
        return (c.isSorcerer() && c.sorcererGrade() >= JjkConfig.Arts.CHANT_MIN_GRADE)
                || JjkArtScrolls.learned(c, "chant");
    }

    /**
     * Unlike the other arts, a scroll does not bypass the sorcerer requirement here. A caster
     * without a technique never knows Reveal.
     */
    public static boolean knowsReveal(JjkCaster c) {
        return c.isSorcerer()
                && ((c.sorcererGrade() >= JjkConfig.Arts.REVEAL_MIN_GRADE)
                        || JjkArtScrolls.learned(c, "reveal"))
                && c.technique() != null;
    }

    /** Fracción del daño que devuelve el diverged fist. */
    public static float divergentFraction(int reinforcement) {
        // Grows linearly with Reinforcement and is capped at DIVERGENT_MAX. For example, with BASE
        // 0.1 and PER 0.02, Reinforcement 10 gives 0.3 unless the cap is lower.
        return Math.min(
                JjkConfig.Arts.DIVERGENT_MAX,
                JjkConfig.Arts.DIVERGENT_BASE
                        + JjkConfig.Arts.DIVERGENT_PER_REINFORCEMENT * reinforcement);
    }

    // ── Mantener la técnica a la vista (CombatPart.revealTicks) ──────────────

    public static void tick(JjkCaster c) {
        CombatPart combat = c.data().combat();
        // La Revelación caduca sola.
        if (combat.getRevealTicks() > 0) {
            // Counts down once per tick. The dirty mark and the message fire only on the tick it
            // reaches zero.
            combat.setRevealTicks(combat.getRevealTicks() - 1);
            if (combat.getRevealTicks() == 0) {
                c.markDirty();
                c.feedback(class_2561.method_43470("§7Tu Revelación de técnica se desvanece."));
            }
        }
        // ── Lectura de los demás (solo jugadores, cada 5 ticks) ─────────────
        if (selfOf(c) instanceof class_3222 me && c.entity().field_6012 % 5 == 0) {
            flowReading(c, me);
            // ── Dominio enemigo en la posición actual ───────────────────────
            // Se guarda su nombre y color (vacío si no hay ninguno).
            com.garsadex.jjk.ritual.domain.DomainInstance foreign =
                    com.garsadex.jjk.ritual.domain.DomainManager.enemyDomainAt(me);
            // setEnemyDomain reports whether anything changed. An empty name with color 0 means
            // there is no foreign domain, and a sync is requested only on a change.
            boolean dirty =
                    foreign == null
                            ? combat.setEnemyDomain("", 0)
                            : combat.setEnemyDomain(
                                    foreign.ability().getName(),
                                    foreign.ability().domainColor());
            if (dirty) c.markDirty();
        }

        class_1309 self = c.entity();
        // Squared horizontal displacement since the previous tick. Vertical motion is ignored, so
        // ground contact is checked separately.
        double speedSq =
                (self.method_23317() - self.field_6014) * (self.method_23317() - self.field_6014)
                        + (self.method_23321() - self.field_5969)
                                * (self.method_23321() - self.field_5969);
        // Below 0.0001 squared means the entity moved less than 0.01 blocks this tick.
        boolean standingStill = c.altAction() && speedSq < 0.0001 && self.method_24828();
        // Counts consecutive still ticks. Any movement, leaving the ground or releasing the
        // alternate action resets it to zero.
        combat.setChantTicks(standingStill ? combat.getChantTicks() + 1 : 0);
        chantNotice(c, standingStill && combat.isChargingNow() && knowsChant(c));
    }

    /**
     * El encantamiento se oye y se ve: progreso en la barra de acción del que
     * recita, aviso en chat a los jugadores cercanos al empezar y al
     * completarse, y sílabas escritas en luz alrededor (ink-words).
     */
    private static void chantNotice(JjkCaster c, boolean chanting) {
        var combat = c.data().combat();
        int before = combat.getChantProgress();
        // Progress is cleared only when it was nonzero, so idle ticks do not write.
        if (!chanting) {
            if (before > 0) combat.setChantProgress(0);
            return;
        }
        int progress = before + 1;
        combat.setChantProgress(progress);
        // Must match the threshold in applyChant, which is twice the maximum charge ticks for the
        // mastery rank. For example, a maximum of 20 needs 40.
        int needed =
                2 * com.garsadex.jjk.config.JjkScalingEngine.getMaxChargeTicks(
                        c.data().technique().getMasteryRank());
        class_1309 self = c.entity();
        // Progress is already stored before this point, so it still advances outside a server
        // world; only the feedback is skipped.
        if (!(self.method_37908() instanceof net.minecraft.class_3218 sw)) return;
        // Until the threshold is met, the bar shows at most 99 %, and needed is floored at 1 for
        // the division. For example, progress 15 of 40 shows 37 %.
        boolean met = progress >= needed;
        String name = self.method_5477().getString();
        // El que recita ve el bonus y cuánto le falta en la barra de acción.
        if (self instanceof class_1657 chanter && (progress % 5 == 0 || progress == needed))
            chanter.method_7353(
                    net.minecraft.class_2561.method_43470(
                            met
                                    ? "§d✦ Encantamiento completo §7— suelta para +"
                                            + Math.round(
                                                            JjkConfig.Arts.CHANT_BONUS
                                                                    * 100)
                                            + " % de potencia"
                                    : "§d✦ Recitando encantamiento… §f"
                                            + Math.min(99, progress * 100 / Math.max(1, needed))
                                            + " %"),
                    true);
        // Progress rises by exactly one per tick, so each announcement fires once per chant. If
        // needed is 10, only the completion message is sent.
        if (progress == 10 || progress == needed) {
            // Aviso a los demás jugadores cercanos (576 = CHANT_HEAR_RANGE²).
            net.minecraft.class_2561 line =
                    net.minecraft.class_2561.method_43470(
                            progress == needed
                                    ? "§d✦ §f" + name
                                            + " §dcompletó un encantamiento: §7su próxima técnica será más fuerte."
                                    : "§d✦ §f" + name + " §7está recitando un encantamiento…");
            // The chanter is excluded because the action bar already shows them their progress.
            for (net.minecraft.class_3222 p :
                    sw.method_18766(o -> o != self && o.method_5858(self) <= 576.0))
                p.method_7353(line, false);
            sw.method_8396(
                    null,
                    self.method_24515(),
                    progress == needed
                            ? net.minecraft.class_3417.field_15119
                            : net.minecraft.class_3417.field_26980,
                    net.minecraft.class_3419.field_15248,
                    1.0f,
                    progress == needed ? 1.2f : 0.8f);
        }
        // Every fourth tick, one random syllable appears on a circle of radius 0.9 around the
        // chanter, 1.4 to 2.2 blocks above the feet.
        if (progress % 4 == 0) {
            String[] syl = {"呪", "縛", "誓", "言", "唱"};
            double a = sw.field_9229.method_43058() * Math.PI * 2;
            com.garsadex.jjk.util.InkWord.show(
                    sw,
                    self.method_19538()
                            .method_1031(
                                    Math.cos(a) * 0.9,
                                    1.4 + sw.field_9229.method_43058() * 0.8,
                                    Math.sin(a) * 0.9),
                    syl[sw.field_9229.method_43048(syl.length)],
                    c.energyColor(),
                    14);
            // Once the chant is complete, the floor waves repeat every fourth tick for as long as
            // the chant is held.
            if (met) {
                // Encantamiento completo: ondas en el suelo.
                com.garsadex.jjk.entity.projectile.TechniqueBeamEntity.spawnFloorWave(
                        sw, self.method_19538(), 2.4, c.energyColor(), 12);
                com.garsadex.jjk.entity.projectile.TechniqueBeamEntity.spawnFloorWave(
                        sw, self.method_19538(), 2.0, 0x140B1C, 12);
            }
        }
    }

    private static class_1309 selfOf(JjkCaster c) {
        return c.entity();
    }

    /**
     * Lectura de flujo: con Sensing activo, quien carga una técnica dentro
     * del alcance de Sensing queda marcado en su color, visible solo para el
     * que lee. Se aprende con Sensing alto o por pergamino.
     */
    public static boolean knowsFlowReading(JjkCaster c) {
        // Unlike most arts, this needs no sorcerer status; high Sensing or the scroll is enough.
        return (c.data().stats().get(JjkStat.SENSING) >= JjkConfig.Arts.FLOW_MIN_SENSING)
                || JjkArtScrolls.learned(c, "flow");
    }

    private static void flowReading(
            JjkCaster c, net.minecraft.class_3222 viewer) {
        // Requires Sensing to be switched on, not merely learned.
        if (!c.data().combat().isSensingActive()
                || !knowsFlowReading(c)
                || !(viewer.method_37908()
                        instanceof net.minecraft.class_3218 sw)) return;
        // The search grows the viewer's bounding box by range on every side, so diagonal reach
        // exceeds range.
        double range =
                com.garsadex.jjk.config.JjkScalingEngine.getSensingRange(
                        c.data().stats().get(JjkStat.SENSING),
                        c.data().stats().get(JjkStat.CONTROL));
        for (class_1309 e :
                sw.method_8390(
                        class_1309.class,
                        viewer.method_5829().method_1014(range),
                        e1 -> e1 != viewer && e1.method_5805())) {
            JjkCaster foe = JjkCaster.of(e);
            // Entities without caster data are skipped, and so are casters that are not charging.
            if (foe == null || !foe.data().combat().isChargingNow()) continue;
            // Marca sobre la cabeza del que carga, en su color, de cara al
            // que mira.
            net.minecraft.class_243 my = viewer.method_19538();
            // Horizontal direction from the foe to the viewer. Its perpendicular gives the
            // triangle's width, so the triangle faces the viewer. When the viewer is straight
            // above or below, this vector is zero and cannot be normalized, so the X axis is used
            // instead.
            net.minecraft.class_243 foeEye =
                    my.method_1020(e.method_19538()).method_18805(1, 0, 1);
            net.minecraft.class_243 side =
                    foeEye.method_1027() < 0.0001
                            ? new net.minecraft.class_243(1, 0, 0)
                            : new net.minecraft.class_243(
                                            -foeEye.field_1350, 0, foeEye.field_1352)
                                    .method_1029();
            // Half a block above the top of the foe's hitbox.
            double baseY = e.method_23318() + e.method_17682() + 0.5;
            net.minecraft.class_2390 dust =
                    com.garsadex.jjk.util.JjkColors.dust(foe.energyColor(), 0.8f);
            // Dos trazos que convergen hacia arriba + la base: un triángulo.
            for (int i = 0; i <= 4; i++) {
                // k takes the values 0, 0.25, 0.5, 0.75 and 1. The two sides move from ±0.3 to the
                // centre while rising 0.5, and the base spans -0.3 to 0.3. At k 0.5 the left point
                // sits at -0.15, 0.25 up.
                double k = i / 4.0;
                net.minecraft.class_243 left =
                        e.method_19538()
                                .method_1019(side.method_1021(-0.3 + 0.3 * k))
                                .method_1031(0, 0, 0);
                net.minecraft.class_243 right =
                        e.method_19538().method_1019(side.method_1021(0.3 - 0.3 * k));
                // Particles are sent only to the viewer, so no one else sees the mark.
                sw.method_14166(viewer, dust, true, left.field_1352, baseY + k * 0.5, left.field_1350, 1, 0, 0, 0, 0);
                sw.method_14166(viewer, dust, true, right.field_1352, baseY + k * 0.5, right.field_1350, 1, 0, 0, 0, 0);
                net.minecraft.class_243 bottom =
                        e.method_19538().method_1019(side.method_1021(-0.3 + 0.6 * k));
                sw.method_14166(viewer, dust, true, bottom.field_1352, baseY, bottom.field_1350, 1, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Si el cast actual se recitó: lo fija {@link #applyChant} y lo limpia
     * {@link #endCast}.
     */
    private static boolean chanted = false;

    /** ¿El cast que se está ejecutando se recitó? */
    public static boolean chantedCast() {
        return chanted;
    }

    public static void endCast() {
        chanted = false;
    }

    public static PowerContext applyChant(
            JjkCaster c,
            TechniqueAbility ability,
            int chargeTicks,
            PowerContext ctx) {
        // Cleared first so that an early return below never leaves the flag set from an earlier
        // cast.
        chanted = false;
        // Only CHARGE abilities can be chanted.
        if (ability.getActivationType() != ActivationType.CHARGE || !knowsChant(c)) return ctx;
        int needed =
                2
                        * com.garsadex.jjk.config.JjkScalingEngine.getMaxChargeTicks(
                                ctx.masteryRank());
        // Both the held charge and the standing-still count must reach the threshold, so charging
        // while walking earns no bonus.
        if (chargeTicks < needed || c.data().combat().getChantTicks() < needed) return ctx;
        // This is one static flag shared by all casters. The returned context multiplies effort by
        // 1 + CHANT_BONUS; for example, a bonus of 0.25 turns effort 1.0 into 1.25.
        chanted = true;
        c.feedback(
                class_2561.method_43470(
                        "§d✦ Encantamiento §7— +"
                                + Math.round(JjkConfig.Arts.CHANT_BONUS * 100)
                                + " % de potencia"));
        if (c.entity().method_37908() instanceof net.minecraft.class_3218 sw) {
            com.garsadex.jjk.util.FxBatch.spawn(
                    sw,
                    com.garsadex.jjk.particle.JjkParticles.ember(0xB8A0FF, 0.8f),
                    c.entity().method_23317(),
                    c.entity().method_23318() + 1.2,
                    c.entity().method_23321(),
                    30,
                    0.5,
                    0.6,
                    0.5,
                    0.6);
        }
        // El bonus va por effort; el resto del contexto queda igual.
        return new PowerContext(
                ctx.output(),
                ctx.control(),
                ctx.barrier(),
                ctx.physicalProwess(),
                ctx.chargeMultiplier(),
                ctx.sensing(),
                ctx.masteryRank(),
                ctx.effort() * (1.0f + JjkConfig.Arts.CHANT_BONUS),
                ctx.areaMult());
    }

    // ── Diverged Fist: golpe retrasado ───────────────────────────────────────

    /** {@code spark}: golpe eléctrico diferido. */
    private record Pending(
            net.minecraft.class_3218 world,
            JjkCaster caster,
            class_1309 target,
            float damage,
            long dueTick,
            boolean spark) {
        /**
         * Delayed divergent hits use this constructor, so spark defaults to false.
         */
        Pending(
                net.minecraft.class_3218 world,
                JjkCaster caster,
                class_1309 target,
                float damage,
                long dueTick) {
            this(world, caster, target, damage, dueTick, false);
        }
    }

    /** Descarga eléctrica diferida 2 ticks (sin i-frames al aplicarse). */
    public static void scheduleSpark(JjkCaster c, class_1309 target, float damage) {
        if (!(target.method_37908() instanceof net.minecraft.class_3218 sw)) return;
        // Due two ticks after the target world's current time.
        PENDING.add(new Pending(sw, c, target, damage, sw.method_8510() + 2L, true));
    }

    /**
     * One list serves all worlds, and each entry carries its own world. An entry leaves the list
     * when it comes due, or when clearSession empties the list.
     */
    private static final java.util.List<Pending> PENDING = new java.util.ArrayList<>();

    /** Descarta todos los golpes pendientes. */
    public static void clearSession() {
        PENDING.clear();
    }

    /**
     * Al pegar: con Reforzamiento activo dispara la chispa innata y, si sabe
     * divergent, agenda una fracción extra del daño detrás del original.
     */
    public static void scheduleDivergent(JjkCaster c, class_1297 target, float damage) {
        // Non-living targets and zero or negative damage trigger nothing, not even the spark.
        if (!(target instanceof class_1309 living) || damage <= 0) return;
        if (!(c.entity().method_37908() instanceof net.minecraft.class_3218 sw)) return;
        // The spark only needs Reinforcement to be active, not knowledge of Divergent.
        if (c.data().combat().isReinforcementActive()) com.garsadex.jjk.cursed.innate.JjkInnate.electricSpark(c, living);
        if (!c.data().combat().isReinforcementActive() || !knowsDivergent(c)) return;
        // For example, an 8-damage hit with fraction 0.25 schedules 2 extra damage.
        float extra = damage
                * divergentFraction(
                        c.data().stats().get(JjkStat.REINFORCEMENT));
        PENDING.add(
                new Pending(
                        sw,
                        c,
                        living,
                        extra,
                        sw.method_8510() + JjkConfig.Arts.DIVERGENT_DELAY_TICKS));
    }

    /** Aplica los golpes pendientes cuyo tick ya llegó en este mundo. */
    public static void tickWorld(net.minecraft.class_3218 world) {
        if (PENDING.isEmpty()) return;
        long now = world.method_8510();
        java.util.Iterator<Pending> it = PENDING.iterator();
        while (it.hasNext()) {
            Pending p = it.next();
            // Entries from other worlds and entries not yet due stay in the list for a later call.
            if (p.world() != world || now < p.dueTick()) continue;
            // Removed before the hit is applied, so each entry fires at most once. If the target
            // or the caster is dead by then, the entry is dropped without effect.
            it.remove();
            class_1309 t = p.target();
            // Solo si objetivo y atacante siguen vivos; se resetean los
            // i-frames para que el golpe retrasado conecte.
            if (t.method_5805() && p.caster().entity().method_5805()) {
                t.field_6008 = 0;
                if (p.spark()) {
                    JjkElectric.run(() -> t.method_5643(
                            com.garsadex.jjk.ritual.base.TechniqueCombat.source(p.caster()), p.damage()));
                } else {
                    t.method_5643(
                            com.garsadex.jjk.ritual.base.TechniqueCombat.source(
                                    p.caster()),
                            p.damage());
                }
                // A spark shows only its own effect and skips the divergent particles, rings and
                // sound.
                if (p.spark()) {
                    com.garsadex.jjk.cursed.innate.JjkInnate.sparkEffect(world, t);
                    continue;
                }
                com.garsadex.jjk.util.FxBatch.spawn(
                        world,
                        com.garsadex.jjk.util.JjkColors.dust(p.caster().energyColor(), 1.4f),
                        t.method_23317(),
                        t.method_23323(0.6),
                        t.method_23321(),
                        12,
                        0.25,
                        0.3,
                        0.25,
                        0.05);
                com.garsadex.jjk.util.FxBatch.spawn(
                        world,
                        com.garsadex.jjk.particle.JjkParticles.spark(p.caster().energyColor(), 0.9f),
                        t.method_23317(),
                        t.method_23323(0.6),
                        t.method_23321(),
                        6,
                        0.2,
                        0.2,
                        0.2,
                        0.25);
                com.garsadex.jjk.entity.projectile.TechniqueBeamEntity.spawnRing(
                        world,
                        new net.minecraft.class_243(
                                t.method_23317(), t.method_23323(0.6), t.method_23321()),
                        0.9,
                        p.caster().energyColor(),
                        6);
                com.garsadex.jjk.entity.projectile.TechniqueBeamEntity.spawnRing(
                        world,
                        new net.minecraft.class_243(
                                t.method_23317(), t.method_23323(0.6), t.method_23321()),
                        0.7,
                        0x140B1C,
                        5);
                world.method_8396(
                        null,
                        t.method_24515(),
                        net.minecraft.class_3417.field_14999,
                        net.minecraft.class_3419.field_15248,
                        0.7f,
                        0.7f);
            }
        }
    }

    // ── Imbued Throw ─────────────────────────────────────────────────────────

    /**
     * Al cargar una entidad: un proyectil recién disparado por alguien con
     * Reforzamiento activo que conoce Imbued Throw (y no está agotado) sale
     * imbuido — más daño según Output y esfuerzo, y más perforación.
     */
    public static void onEntityLoad(class_1297 entity, net.minecraft.class_3218 world) {
        if (!(entity instanceof class_1665 proj)) return;
        // Idempotente: un proyectil ya imbuido no se vuelve a imbuir.
        if (entity.method_5752().contains(IMBUED_TAG)) return;
        // Only projectiles at most one tick old count as freshly fired, and the owner must be a
        // living entity.
        if (proj.field_6012 > 1 || !(proj.method_24921() instanceof class_1309 owner)) return;
        JjkCaster c = JjkCaster.of(owner);
        // Energy burnout blocks imbuing even when the art is known.
        if (c == null || !c.data().combat().isReinforcementActive() || !knowsImbuedThrow(c) || c.isEnergyBurnout()) return;

        // The tag is added before any change, so any later load event for the same entity returns
        // early.
        entity.method_5780(IMBUED_TAG);
        int output = c.data().stats().get(JjkStat.OUTPUT);
        // Damage scales by (BASE + PER × Output) × effort. For example, BASE 1.0, PER 0.02, Output
        // 25 and effort 1.0 turn 2.0 damage into 3.0. Pierce then rises by IMBUED_THROW_PIERCE,
        // capped at 127, the largest byte value.
        proj.method_7438(proj.method_7448()
                * (JjkConfig.Arts.IMBUED_THROW_BASE
                        + JjkConfig.Arts.IMBUED_THROW_PER_OUTPUT * output)
                * c.effort());
        ((com.garsadex.jjk.mixin.PersistentProjectileAccessor) proj)
                .jjk$setPierceLevel((byte) Math.min(127, proj.method_7447() + JjkConfig.Arts.IMBUED_THROW_PIERCE));
        com.garsadex.jjk.util.FxBatch.spawn(world, com.garsadex.jjk.util.JjkColors.dust(c.energyColor(), 1.0f),
                proj.method_23317(), proj.method_23318(), proj.method_23321(), 6, 0.1, 0.1, 0.1, 0.02);
    }
}

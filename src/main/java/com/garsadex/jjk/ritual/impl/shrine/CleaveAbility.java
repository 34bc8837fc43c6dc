/*
 * Cleave either strengthens the caster's next melee hit or, when the caster crouches (altAction),
 * cuts everything nearby at once and pushes it away. A non-player caster also gets the area cut
 * when surrounded() finds enough foes close by. execute chooses between prepare and areaCut.
 * surrounded is shared by execute and aiWeight, so the AI's preference and the automatic area cut
 * use the same test. getScalingValues repeats the multiplier and area-damage formulas used at
 * runtime, so the displayed figures match the cast.
 */
package com.garsadex.jjk.ritual.impl.shrine;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MeleeModifierAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.sound.JjkSounds;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class CleaveAbility extends MeleeModifierAbility {

    public CleaveAbility() {
        super("Partir", ShrineConfig.CLEAVE_COST, ShrineConfig.CLEAVE_GRADE,
                ShrineConfig.CLEAVE_MASTERY, ShrineConfig.CLEAVE_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public String getDescription() {
        return "Tu siguiente golpe corta a la medida del objetivo: más fuerte cuanto más resistente es "
                + "(vida máxima). Más con Output. Agachado: cortas en ÁREA al momento todo lo que tienes a "
                + ShrineConfig.CLEAVE_AREA_RADIUS + " bloques y lo apartas (para quitarte de encima a los mobs).";
    }

    @Override
    public double simImpacts(ScalingValue figure, PowerContext ctx) {
        // The match is on the label text, so renaming the area figure in getScalingValues without
        // changing it here would make it return -1.0.
        return figure.label().equals("Daño en área (agachado)") ? 1.0 : -1.0;
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Multiplicador base", "×", c -> ShrineConfig.CLEAVE_BASE
                        + ShrineConfig.CLEAVE_PER_OUTPUT * c.output()),
                ScalingValue.of("Extra máximo por resistencia", "×", c -> ShrineConfig.CLEAVE_TOUGH_MAX),
                ScalingValue.of("Daño en área (agachado)", "",
                        c -> ShrineCuts.scaled(ShrineConfig.CLEAVE_AREA_DAMAGE, c.output(), c.effort())));
    }

    /** Multiplicador genérico, sin tener en cuenta al objetivo. */
    @Override
    public float getDamageMultiplier(JjkCaster caster) {
        // Target-independent part: for example, a base of 1.5 plus 0.1 per point with an OUTPUT
        // stat of 5 gives 2.0.
        return ShrineConfig.CLEAVE_BASE
                + ShrineConfig.CLEAVE_PER_OUTPUT * caster.data().stats().get(JjkStat.OUTPUT);
    }

    @Override
    public float getDamageMultiplier(JjkCaster caster, class_1309 target) {
        // Adds a toughness bonus on top of the base: target.method_6063() divided by
        // CLEAVE_TOUGH_HP, capped at CLEAVE_TOUGH_MAX. For example, 40 over a divisor of 20 adds
        // 2.0, unless the cap is lower.
        return getDamageMultiplier(caster)
                + Math.min(ShrineConfig.CLEAVE_TOUGH_MAX, target.method_6063() / ShrineConfig.CLEAVE_TOUGH_HP);
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // Agachado o con varios encima: área. Si no, se prepara el siguiente golpe.
        if (caster.altAction() || (!caster.isPlayer() && surrounded(caster))) {
            // Returns here so that an area cut does not also arm the next hit.
            areaCut(caster, ctx); return;
        }
        prepare(caster, 1.0f);
        caster.feedback(class_2561.method_43470("§4Partir §7— tu siguiente golpe corta a la medida."));
    }

    /** Corte en área al momento: golpea a todo lo que tienes cerca y lo aparta. */
    private void areaCut(JjkCaster caster, PowerContext ctx) {
        class_1309 self = caster.entity();
        // Stops unless the world is a class_3218, since the entity query, the random source and
        // the sound call below all go through sw.
        if (!(self.method_37908() instanceof class_3218 sw)) return;
        // center is raised by half of method_17682 and is used only to place the ring of slash
        // visuals.
        class_243 center = self.method_19538().method_1031(0, self.method_17682() * 0.5, 0);
        // Damage is computed once for the whole cut, with the same formula as the "Daño en área"
        // figure.
        float damage = ShrineCuts.scaled(ShrineConfig.CLEAVE_AREA_DAMAGE, ctx.output(), ctx.effort());
        int hit = 0;
        // The query box is the caster's box grown by the radius. The filter then keeps entities
        // within the radius plus half of their own method_17681, so wide entities whose edge
        // reaches the radius still count.
        for (class_1309 e : sw.method_8390(class_1309.class,
                self.method_5829().method_1014(ShrineConfig.CLEAVE_AREA_RADIUS),
                e -> e != self && TechniqueCombat.isValidTarget(self, e)
                        && e.method_5739(self) <= ShrineConfig.CLEAVE_AREA_RADIUS + e.method_17681() / 2)) {
            // hit only counts calls that return true, but the push below still runs for every
            // entity in range.
            if (TechniqueCombat.hit(caster, this, e, damage)) hit++;
            // Los jugadores en creativo o espectador no se apartan.
            if (e instanceof class_1657 pl && (pl.method_7337() || pl.method_7325())) continue;
            // Entities for which LimitlessTechnique.repels is true are damaged but not pushed.
            if (LimitlessTechnique.repels(e, self)) continue;
            TechniqueCombat.pushAway(e, self.method_19538(), ShrineConfig.CLEAVE_AREA_PUSH, 0.35);
        }
        // Un anillo de cortes alrededor del lanzador.
        for (int k = 0; k < 8; k++) {
            // Eight angles 45° apart, each jittered by up to 0.3 rad so the ring looks different
            // on each cast.
            double a = 2 * Math.PI * k / 8 + sw.field_9229.method_43058() * 0.3;
            class_243 radial = new class_243(Math.cos(a), 0, Math.sin(a));
            // tangent is radial turned 90° in the horizontal plane, with a random vertical lean
            // between -0.2 and 0.2.
            class_243 tangent = new class_243(-radial.field_1350, (sw.field_9229.method_43058() - 0.5) * 0.4,
                    radial.field_1352);
            // Each slash starts 0.7 of the radius out and is moved back 1.1 along the tangent, so
            // a 2.2-long slash is centred on its ring point.
            class_243 start = center.method_1019(radial.method_1021(ShrineConfig.CLEAVE_AREA_RADIUS * 0.7))
                    .method_1020(tangent.method_1021(1.1));
            TechniqueBeamEntity.spawnSlash(sw, start, tangent, 2.2, 0.26, ShrineConfig.SLASH_COLOR, 8, false);
        }
        JjkSounds.play(self, JjkSounds.SLASH, () -> sw.method_8396(null, self.method_24515(),
                class_3417.field_14706, class_3419.field_15248, 1.4f, 0.7f));
        // The count shown is the number of successful hits, not the number of entities found.
        caster.feedback(class_2561.method_43470("§4Partir §7— corte en área §8(" + hit + ")"));
    }

    @Override
    public void spawnHitParticles(class_1309 attacker) {
        if (!(attacker.method_37908() instanceof class_3218 sw)) return;
        class_243 look = attacker.method_5720();
        // Punto del golpe: delante del atacante, algo por debajo de los ojos.
        double x = attacker.method_23317() + look.field_1352 * 1.5;
        double y = attacker.method_23320() - 0.3;
        double z = attacker.method_23321() + look.field_1350 * 1.5;
        // Una inclinación aleatoria del tajo — que ninguno salga igual.
        class_243 side = new class_243(-look.field_1350, 0, look.field_1352);
        // When looking straight up or down the side vector is almost zero and cannot be
        // normalized, so the x axis is used instead.
        side = side.method_1027() < 1.0e-4 ? new class_243(1, 0, 0) : side.method_1029();
        // tilt falls between -0.7 and 0.7 rad.
        double tilt = (attacker.method_59922().method_43058() - 0.5) * 1.4;
        class_243 cut = side.method_1021(Math.cos(tilt)).method_1031(0, Math.sin(tilt), 0);
        // The start is moved back 1.6 along cut, so the 3.2-long slash is centred on the hit
        // point.
        TechniqueBeamEntity.spawnSlash(sw,
                new class_243(x, y, z).method_1020(cut.method_1021(1.6)), cut, 3.2, 0.3, ShrineConfig.SLASH_COLOR, 8, false);
        // Un destello en el filo y polvo del color del corte.
        FxBatch.spawn(sw, JjkParticles.slash(ShrineConfig.SLASH_COLOR, 0.8f), x, y, z, 1, 0.25, 0.3, 0.25, 0.0);
        FxBatch.spawn(sw, JjkColors.dust(ShrineConfig.SLASH_COLOR, 1.3f), x, y, z, 4, 0.3, 0.3, 0.3, 0.05);
    }

    @Override
    public double getAiRange() {
        return 3.0;
    }

    // La IA la prefiere cuando tiene varios encima.
    @Override
    public double aiWeight(JjkCaster caster, class_1309 target) {
        return surrounded(caster) ? ShrineConfig.CLEAVE_AI_SURROUNDED_WEIGHT : 1.0;
    }

    /**
     * Counts nearby valid targets that are the caster mob's own target, a player, or a mob
     * targeting the caster. The result is true once the count reaches CLEAVE_AI_SURROUNDED. The
     * search radius is one block wider than the area cut itself.
     */
    private static boolean surrounded(JjkCaster caster) {
        class_1309 self = caster.entity();
        // mine is null for casters that are not class_1308, so the e == mine test can only match
        // for mob casters.
        class_1309 mine = self instanceof class_1308 myMob ? myMob.method_5968() : null;
        double r = ShrineConfig.CLEAVE_AREA_RADIUS + 1.0;
        return self.method_37908().method_8390(class_1309.class, self.method_5829().method_1014(r),
                e -> e != self && e.method_5739(self) <= r + e.method_17681() / 2
                        && TechniqueCombat.isValidTarget(self, e)
                        && (e == mine
                        || e instanceof class_1657
                        || e instanceof class_1308 m && m.method_5968() == self)).size()
                >= ShrineConfig.CLEAVE_AI_SURROUNDED;
    }
}

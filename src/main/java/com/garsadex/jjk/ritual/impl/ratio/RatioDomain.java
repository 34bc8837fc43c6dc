/*
 * Defines a domain expansion whose hooks receive a DomainInstance and read its center, age,
 * radius, floor height and victims. The domain's size comes from the owner's Barrier stat. While
 * the domain is active, the owner's melee is routed to RatioTechnique.STRIKE as a sure hit with an
 * added Black Flash chance. onStart and onEnd play sounds, and onStart also messages player
 * victims. affectVictim slows and marks victims, while tickInterior scatters gold dust on a grid
 * and plays a sound every 20 ages. The floor alternates two styles in a checker pattern.
 */
package com.garsadex.jjk.ritual.impl.ratio;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MeleeModifierAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

/**
 * Despacho 7:3 — Expansión de Dominio.
 *
 * <p>Piso de cuadros y líneas doradas de cuadrícula. Dentro, cada golpe del
 * dueño es un Golpe Proporcional garantizado, las víctimas se ralentizan y el
 * dueño gana Destello Negro extra.
 */
public class RatioDomain extends DomainExpansionAbility {

    public RatioDomain() {
        super("Despacho 7:3", RatioConfig.DOMAIN_GRADE,
                RatioConfig.DOMAIN_MASTERY, RatioConfig.DOMAIN_COOLDOWN);
    }

    @Override
    public String getDescription() {
        return "Expansión de Dominio. Una oficina eterna en horas extra donde "
                + "todo tiene marcado su punto débil: dentro, cada golpe tuyo es "
                + "un Golpe Proporcional garantizado (sin cargarlo; atraviesa "
                + "Infinito y Guardia), tienes +"
                + Math.round(RatioConfig.DOMAIN_BLACK_FLASH_BONUS * 100) + " % de "
                + "Destello Negro y las víctimas van ralentizadas. Cuesta el 40 % "
                + "de tu CE y gasta CE por segundo; V otra vez para cerrarlo. Al "
                + "terminar, Burnout.";
    }

    /** Radio según la Barrera total, con tope. */
    public static double radiusFor(int barrier) {
        // The same clamped formula serves both the live domain, through radius, and the scaling
        // rows.
        return Math.min(RatioConfig.DOMAIN_RADIUS_MAX,
                RatioConfig.DOMAIN_RADIUS
                        + RatioConfig.DOMAIN_RADIUS_PER_BARRIER * barrier);
    }

    @Override
    public double radius(JjkCaster caster) {
        return radiusFor(caster.data().stats().get(JjkStat.BARRIER));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // Adds the domain's radius rows through withDomainRows, plus the per-hit multiplier built
        // like the strike's base. With output 25, the value 1.0 and the effort go into
        // scaleBonusMultiplier.
        return withDomainRows(RatioDomain::radiusFor,
                ScalingValue.of("Multiplicador de cada golpe", "×", c ->
                        JjkScalingEngine
                                .scaleBonusMultiplier(
                                RatioConfig.STRIKE_BASE_MULT
                                        + RatioConfig.STRIKE_MULT_PER_OUTPUT * c.output(),
                                c.effort())));
    }

    @Override
    public MeleeModifierAbility ownerAutoStrike() {
        return RatioTechnique.STRIKE;
    }

    @Override
    public boolean ownerMeleeIsSureHit() {
        // Returning true makes the owner's melee a sure hit, which the description ties to passing
        // through Infinity and Guard.
        return true;
    }

    @Override
    public float ownerBlackFlashBonus() {
        return RatioConfig.DOMAIN_BLACK_FLASH_BONUS;
    }

    @Override
    public void onStart(DomainInstance d) {
        class_3218 world = d.world();
        class_243 c = d.center();
        world.method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_17265,
                class_3419.field_15248, 2.0f, 0.7f);
        // Only players get the message; other victims are skipped.
        for (class_1309 victim : d.victims()) {
            if (victim instanceof class_1657 p) {
                p.method_7353(class_2561.method_43470(
                        "§6§oTu punto débil ya está marcado. Empiezan las horas extra."), true);
            }
        }
    }

    @Override
    public void affectVictim(DomainInstance d, class_1309 victim) {
        // Ralentizado salvo en una ventana de cada segundo que crece con su
        // resistencia.
        float resist = victimResistance(victim);
        // Each 20-age cycle starts with a free span of round(20 × resistance) ages. Resistance
        // 0.25 gives 5 free ages and then 15 slowed ones. Resistance 0 is never free, and 0.975 or
        // more is always free.
        boolean freeWindow = (d.age() % 20) < Math.round(20 * resist);
        if (!freeWindow) {
            // The effect lasts only 5 ticks, so slowness lapses soon after reapplication stops,
            // such as during a free window.
            victim.method_6092(new class_1293(class_1294.field_5909,
                    5, RatioConfig.DOMAIN_SLOWNESS_AMPLIFIER, false, false, true));
        }
        // Trazo dorado sobre la víctima cada medio segundo.
        if (d.age() % 10 == 0) {
            RatioSevenStrikes.drawRatioLine(d.world(), victim, 0xFFD94A, 6);
        }
    }

    @Override
    public void tickInterior(DomainInstance d) {
        class_3218 world = d.world();
        class_243 c = d.center();
        // Insets the radius by 2 blocks so sparks stay clear of the edge; y sits just above the
        // floor.
        double r = d.radius() - 2.0;
        double y = d.floorY() + 1.05;

        // Destellos dorados sobre las líneas de una cuadrícula centrada
        class_2390 gold = JjkColors.dust(0xFFD94A, 0.8f);
        class_5819 rng = world.field_9229;
        double step = Math.max(2.0, r / 5.0);
        // Makes 14 attempts per call; points outside the circle of radius r are skipped, so fewer
        // sparks may appear.
        for (int i = 0; i < 14; i++) {
            // Una de 11 líneas paralelas, en X o en Z, y un punto al azar sobre ella
            int line = rng.method_43048(11) - 5;
            double along = (rng.method_43058() * 2.0 - 1.0) * r;
            double across = line * step;
            // True fixes X at the across offset and moves the point along Z; false swaps the two.
            boolean xLine = rng.method_43056();
            double x1 = c.field_1352 + (xLine ? across : along);
            double z2 = c.field_1350 + (xLine ? along : across);
            if ((x1 - c.field_1352) * (x1 - c.field_1352) + (z2 - c.field_1350) * (z2 - c.field_1350) > r * r) continue;
            FxBatch.spawn(world, gold, x1, y, z2, 1, 0, 0, 0, 0);
        }
        // Plays once every 20 ages, with pitch 1.6 on even seconds and 1.3 on odd ones.
        if (d.age() % 20 == 0) {
            world.method_43128(null, c.field_1352, c.field_1351, c.field_1350,
                    (class_3414) class_3417.field_15204.comp_349(),
                    class_3419.field_15248, 1.2f, (d.age() / 20) % 2 == 0 ? 1.6f : 1.3f);
        }
    }

    @Override
    public void onEnd(DomainInstance d) {
        class_243 c = d.center();
        d.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_19167,
                class_3419.field_15248, 1.5f, 1.2f);
    }

    @Override
    public int domainColor() {
        return 0xFFD94A;
    }

    // Paredes blancas, piso de cuadros gris claro / piedra lisa
    @Override
    public DomainStyle shellStyle() {
        return DomainStyle.WHITE;
    }

    @Override
    public DomainStyle floorStyle() {
        return DomainStyle.SMOOTH_STONE;
    }

    @Override
    public DomainStyle floorStyleAt(
            DomainInstance d, class_2338 pos) {
        // Positions the inherited checker marks are light gray and the rest use floorStyle, which
        // gives the two-tone floor.
        return checker(pos) ? DomainStyle.LIGHT_GRAY
                : floorStyle();
    }
}

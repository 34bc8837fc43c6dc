/*
 * Defines a domain expansion whose radius grows with the owner's BARRIER stat up to a cap, and
 * whose pull damage grows with OUTPUT. Every 20 ticks of domain age, each victim's star mark is
 * refreshed. Every SKY_INTERVAL ticks, a sure hit is attempted, and only when it returns true is
 * the victim pulled toward the center and given a status effect. tickInterior scatters decorative
 * stars inside the dome every 8 ticks. The floor-style methods paint a pink ring over a purple
 * floor under a black shell.
 */
package com.garsadex.jjk.ritual.impl.stars;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.domain.DomainInstance;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * EXPANSIÓN DE DOMINIO — Firmamento: un cielo nocturno lleno de estrellas que marcan a las víctimas
 * y tiran de ellas hacia el centro.
 */
public class FirmamentDomain extends DomainExpansionAbility {

    public FirmamentDomain() {
        super("Firmamento", StarsConfig.SKY_GRADE, StarsConfig.SKY_MASTERY, StarsConfig.SKY_COOLDOWN);
    }

    @Override
    public double simHitsPerSecond() {
        // Twenty ticks per second divided by the ticks between pulls gives the pull rate. For
        // example, an interval of 40 ticks gives 0.5 hits per second.
        return 20.0 / StarsConfig.SKY_INTERVAL;
    }

    @Override
    public String getDescription() {
        return "Expansión de Dominio. Un cielo nocturno lleno de constelaciones: las víctimas quedan marcadas con estrellas y, cada " + StarsConfig.SKY_INTERVAL / 20 + " s, las estrellas tiran de ellas (golpe garantizado, lentitud). Cuesta el 40 % de tu CE y gasta CE por segundo.";
    }

    public static double radiusFor(int barrier) {
        // Linear growth per barrier point, clamped at SKY_RADIUS_MAX. With a base of 10, 1 per
        // point and a cap of 30, barrier 5 gives 15 and barrier 40 gives 30.
        return Math.min(StarsConfig.SKY_RADIUS_MAX, StarsConfig.SKY_RADIUS + StarsConfig.SKY_RADIUS_PER_BARRIER * barrier);
    }

    public static float damage(int output) {
        // Output multiplies the base damage linearly. With a per-output factor of 0.05, output 10
        // gives 1.5 times SKY_DAMAGE.
        return StarsConfig.SKY_DAMAGE * (1f + StarsConfig.DAMAGE_PER_OUTPUT * output);
    }

    @Override
    public double radius(JjkCaster c) {
        return radiusFor(c.data().stats().get(JjkStat.BARRIER));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return withDomainRows(FirmamentDomain::radiusFor,
            ScalingValue.of("Daño por tirón", "", c -> damage(c.output())));
    }

    @Override
    public void affectVictim(DomainInstance d, class_1309 victim) {
        if (d.age() % 20 == 0) {
            StarsTechnique.mark(d.owner(), victim); // la marca se refresca sola
        }
        if (d.age() % StarsConfig.SKY_INTERVAL != 0) {
            return;
        }
        // When sureHit returns false, the victim is neither pulled nor slowed on this interval.
        if (!TechniqueCombat.sureHit(d.owner(), this, victim, damage(d.owner().data().stats().get(JjkStat.OUTPUT)))) {
            return;
        }
        // Un tirón hacia el centro del dominio
        class_243 to = d.center().method_1020(victim.method_19538());
        // The pull is skipped when the victim is essentially at the center, where the offset gives
        // no direction to pull along.
        if (to.method_1027() > 0.0001) {
            // The pull has the same strength whatever the distance: the direction is scaled to 0.8
            // and given a 0.3 upward component.
            victim.method_18799(to.method_1029().method_1021(0.8).method_1031(0, 0.3, 0));
            victim.field_6037 = true;
        }
        // Lasts 30 ticks at amplifier 1, which is effect level II.
        victim.method_6092(new class_1293(class_1294.field_5909, 30, 1));
    }

    @Override
    public void tickInterior(DomainInstance d) {
        // Decoration spawns only every 8 ticks of domain age, not every tick.
        if (d.age() % 8 != 0) {
            return;
        }
        class_3218 world = d.world();
        class_243 c = d.center();
        // Stars are kept 2 blocks inside the radius so they stay within the shell.
        double r = d.radius() - 2.0;
        double a = world.field_9229.method_43058() * Math.PI * 2;
        // Taking the square root of a uniform value spreads points evenly over the disc's area
        // rather than bunching them at the center. For example, a random 0.25 lands at half the
        // radius.
        double dist = Math.sqrt(world.field_9229.method_43058()) * r;
        // Height is half the inner radius above the floor, plus up to 3 random blocks.
        StarsTechnique.star(world, new class_243(
            c.field_1352 + Math.cos(a) * dist, d.floorY() + r * 0.5 + world.field_9229.method_43058() * 3.0, c.field_1350 + Math.sin(a) * dist), 1.2f);
    }

    @Override
    public int domainColor() {
        return StarsConfig.STAR_COLOR;
    }

    @Override
    public DomainStyle shellStyle() {
        return DomainStyle.BLACK;
    }

    @Override
    public DomainStyle floorStyle() {
        return DomainStyle.PURPLE;
    }

    @Override
    public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        return ring(d, pos, 5) ? DomainStyle.PINK : floorStyle();
    }
}

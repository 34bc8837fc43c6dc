/*
 * Runs a domain expansion whose reach grows with the caster's BARRIER stat and whose periodic
 * damage grows with the owner's OUTPUT stat. When the domain starts, each victim then inside is
 * dispelled and players among them get a message. After that, affectVictim is called per victim
 * and keeps the CONFISCATED seal topped up while landing a sure hit every PARADISE_INTERVAL ticks.
 * tickInterior and the shell and floor style methods only shape the look: drifting light dust, a
 * bright centre and gold rings on quartz.
 */
package com.garsadex.jjk.ritual.impl.angel;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Paraíso Inmaculado — Expansión de Dominio
 * <p>Un cielo blanco sin sombras: las técnicas de las víctimas quedan selladas
 * con Confiscado mientras sigan dentro y la luz las quema con golpe
 * garantizado cada intervalo.</p>
 */
public class ImmaculateParadiseDomain extends DomainExpansionAbility {

    public ImmaculateParadiseDomain() {
        super("Paraíso Inmaculado", AngelConfig.PARADISE_GRADE,
                AngelConfig.PARADISE_MASTERY, AngelConfig.PARADISE_COOLDOWN);
    }

    /**
     * Converts the damage interval in ticks to hits per second at 20 ticks per second, so an
     * interval of 10 ticks would give 2.0.
     */
    @Override
    public double simHitsPerSecond() {
        return 20.0 / AngelConfig.PARADISE_INTERVAL;
    }

    @Override
    public String getDescription() {
        return "Expansión de Dominio. Un cielo blanco sin sombras: las técnicas de las víctimas "
                + "quedan selladas mientras sigan dentro (sin técnica innata ni dominio) y la luz "
                + "las quema cada segundo (golpe garantizado; el doble a las maldiciones). Cuesta "
                + "el 40 % de tu CE y gasta CE por segundo.";
    }

    /**
     * Grows linearly from PARADISE_RADIUS by PARADISE_RADIUS_PER_BARRIER per barrier point and is
     * clamped only from above by PARADISE_RADIUS_MAX, so extra BARRIER stops widening the domain
     * once the cap is reached.
     */
    public static double radiusFor(int barrier) {
        return Math.min(AngelConfig.PARADISE_RADIUS_MAX,
                AngelConfig.PARADISE_RADIUS + AngelConfig.PARADISE_RADIUS_PER_BARRIER * barrier);
    }

    /**
     * An output of zero yields exactly PARADISE_DAMAGE, and each output point adds
     * DAMAGE_PER_OUTPUT of that base; with 0.05 per point, an output of 10 gives 1.5 times the
     * base.
     */
    public static float damage(int output) {
        return AngelConfig.PARADISE_DAMAGE * (1.0F + AngelConfig.DAMAGE_PER_OUTPUT * output);
    }

    @Override
    public double radius(JjkCaster caster) {
        return radiusFor(caster.data().stats().get(JjkStat.BARRIER));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return withDomainRows(ImmaculateParadiseDomain::radiusFor,
                ScalingValue.of("Daño por segundo", "", c -> damage(c.output())));
    }

    @Override
    public void onStart(DomainInstance d) {
        class_243 c = d.center();
        d.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350,
                class_3417.field_14703, class_3419.field_15248, 2.0f, 1.2f);
        // Only entities already listed as victims at start are dispelled here with 40; later
        // entrants are covered by the periodic seal in affectVictim.
        for (class_1309 v : d.victims()) {
            AngelTechnique.dispel(v, 40);
            if (v instanceof class_1657 p) {
                p.method_7353(class_2561.method_43470("§e§oLa luz no deja sombra donde esconder tu técnica."), true);
            }
        }
    }

    @Override
    public void affectVictim(DomainInstance d, class_1309 victim) {
        // Renueva el sello de técnicas mientras siga dentro
        if (d.age() % 20 == 0) {
            // The seal lasts 30 ticks but is renewed every 20, so it never lapses while the victim
            // stays inside and wears off at most 30 ticks after it leaves.
            victim.method_6092(new class_1293(JjkStatusEffects.CONFISCATED,
                    30, 0, false, false, true));
        }
        // Both checks read the same domain age, so on ticks that are multiples of both 20 and the
        // interval, the seal and the hit happen in the same call.
        if (d.age() % AngelConfig.PARADISE_INTERVAL != 0) return;
        // Damage is read from the owner's current OUTPUT stat on every hit and then adjusted per
        // victim by lightDamage, which the description ties to double damage on curses.
        float dmg = AngelTechnique.lightDamage(
                damage(d.owner().data().stats().get(JjkStat.OUTPUT)), victim);
        // Sparks appear only when sureHit reports true.
        if (TechniqueCombat.sureHit(d.owner(), this, victim, dmg)) {
            FxBatch.spawn(d.world(), JjkParticles.spark(0xFFFFFF, 0.8f),
                    victim.method_23317(), victim.method_23323(0.6), victim.method_23321(), 6, 0.3, 0.4, 0.3, 0.03);
        }
    }

    @Override
    public void tickInterior(DomainInstance d) {
        // Runs every sixth tick of the domain's age and spawns three dust motes each time.
        if (d.age() % 6 != 0) return;
        class_3218 world = d.world();
        class_243 c = d.center();
        // Pulling the radius in by 2 keeps the motes off the shell.
        double r = d.radius() - 2;
        for (int i = 0; i < 3; i++) {
            double a = world.field_9229.method_43058() * Math.PI * 2;
            // Taking the square root of a uniform random number spreads the points evenly over the
            // disc's area instead of bunching them near the centre.
            double dist = Math.sqrt(world.field_9229.method_43058()) * r;
            FxBatch.spawn(world, JjkColors.dust(AngelConfig.LIGHT_COLOR, 1.2f),
                    c.field_1352 + Math.cos(a) * dist, d.floorY() + 1 + world.field_9229.method_43058() * 4,
                    c.field_1350 + Math.sin(a) * dist,
                    1, 0, 0.3, 0, 0);
        }
    }

    @Override public int domainColor() { return AngelConfig.LIGHT_COLOR; }
    @Override public DomainStyle shellStyle() { return DomainStyle.WHITE; }
    @Override public DomainStyle floorStyle() { return DomainStyle.QUARTZ; }

    @Override
    public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        // Checks run from the centre outward: within 3 blocks horizontally the floor glows, then
        // the rings at 6 and 10 turn gold, and everything else falls back to floorStyle.
        double dist = flatDistance(d, pos);
        if (dist < 3) return DomainStyle.SEA_LANTERN; // resplandor central
        return ring(d, pos, 6) || ring(d, pos, 10) ? DomainStyle.GOLD : floorStyle();
    }
}

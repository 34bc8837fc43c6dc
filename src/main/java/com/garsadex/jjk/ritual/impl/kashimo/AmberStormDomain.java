/*
 * A domain expansion whose two per-tick hooks split the work. affectVictim strikes every victim
 * with paired lightning, thunder and a sure-hit shock once every STORM_INTERVAL ticks of the
 * domain's age. tickInterior scatters spark particles through the dome every fourth tick. The
 * radius grows with the owner's BARRIER stat up to a cap and bolt damage grows with the OUTPUT
 * stat; the same static formulas feed both the live domain and its scaling rows. Coloured rings
 * are drawn over a deepslate floor inside a black shell.
 */
package com.garsadex.jjk.ritual.impl.kashimo;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.handler.JjkElectric;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.cursed.innate.JjkTrait;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/** TORMENTA ÁMBAR — an enclosed thunderstorm. Paralyzing and charging. */
public class AmberStormDomain extends DomainExpansionAbility {

    public AmberStormDomain() {
        super("Tormenta Ámbar", KashimoConfig.STORM_GRADE, KashimoConfig.STORM_MASTERY, KashimoConfig.STORM_COOLDOWN);
    }

    @Override
    public double simHitsPerSecond() {
        // Expected strikes per second for simulation: with an interval of 40 ticks that is 20 / 40
        // = 0.5.
        return 20.0 / KashimoConfig.STORM_INTERVAL;
    }

    @Override
    public String getDescription() {
        return "Expansión de Dominio. Una tormenta encerrada: cada " + KashimoConfig.STORM_INTERVAL / 20.0
                + " s cae un rayo sobre cada víctima (golpe garantizado), la aturde un instante y la deja "
                + "cargada. Cuesta el 40 % de tu CE y gasta CE por segundo.";
    }

    /**
     * Linear growth capped at STORM_RADIUS_MAX: with base 10, 0.5 per barrier point and barrier 8
     * the radius is 14, unless the cap is lower.
     */
    public static double radiusFor(int barrier) {
        return Math.min(KashimoConfig.STORM_RADIUS_MAX,
                KashimoConfig.STORM_RADIUS + KashimoConfig.STORM_RADIUS_PER_BARRIER * barrier);
    }

    public static float damage(int output) {
        return KashimoConfig.STORM_DAMAGE * (1 + KashimoConfig.DAMAGE_PER_OUTPUT * output);
    }

    @Override
    public double radius(JjkCaster caster) {
        return radiusFor(caster.data().stats().get(JjkStat.BARRIER));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return withDomainRows(AmberStormDomain::radiusFor,
                ScalingValue.of("Daño por rayo", "", c -> damage(c.output())));
    }

    @Override
    public void affectVictim(DomainInstance d, class_1309 victim) {
        // Every victim is struck on the same tick, when the domain's age is a multiple of the
        // interval; on other ticks victims are left alone.
        if (d.age() % KashimoConfig.STORM_INTERVAL != 0) return;

        class_3218 world = d.world();
        class_243 foot = victim.method_19538();
        // Both bolts start above the victim at Gaussian-jittered horizontal offsets and end at its
        // feet: a thick coloured one and a thinner white one.
        TechniqueBeamEntity.spawnLightning(world,
                foot.method_1031(world.field_9229.method_43059() * 0.6, 18, world.field_9229.method_43059() * 0.6),
                foot, 0.24, KashimoConfig.ELECTRIC_COLOR, 6);
        TechniqueBeamEntity.spawnLightning(world, foot.method_1031(world.field_9229.method_43059(), 16, world.field_9229.method_43059()),
                foot, 0.1, 0xFFFFFF, 4);
        TechniqueBeamEntity.spawnFloorWave(world, foot, 2.2, KashimoConfig.ELECTRIC_COLOR, 8);
        KashimoTechnique.thunder(world, foot, 0.8f);

        // Sure hit; the stun and charge only apply when the shock lands.
        float dmg = damage(d.owner().data().stats().get(JjkStat.OUTPUT));
        if (JjkInnate.has(d.owner(), JjkTrait.ELECTRIC)) dmg *= KashimoConfig.ELECTRIC_TRAIT_MULT;
        // dmg is reassigned above, so this unchanging copy is what the lambda can capture.
        float damageCopy = dmg;
        // The sure hit runs inside JjkElectric.run, and its boolean result decides whether the
        // stun and charge below apply.
        boolean shocked = JjkElectric.run(() -> TechniqueCombat.sureHit(d.owner(), this, victim, damageCopy));
        if (shocked) {
            // A 6-tick stun at amplifier 0, without the ambient flag or particles but with its
            // icon shown.
            victim.method_6092(new class_1293(JjkStatusEffects.STUNNED, 6, 0, false, false, true));
            KashimoTechnique.charge(victim);
        }
    }

    @Override
    public void tickInterior(DomainInstance d) {
        if (d.age() % 4 != 0) return;
        class_3218 world = d.world();
        class_243 c = d.center();
        // Staying two blocks in from the edge keeps sparks off the shell; the square root of the
        // random value spreads points evenly over the disc instead of bunching them at the centre,
        // and heights run 1–7 blocks above the floor.
        double r = d.radius() - 2;
        // Sparks at a random point inside the dome.
        double a = world.field_9229.method_43058() * Math.PI * 2;
        double dist = Math.sqrt(world.field_9229.method_43058()) * r;
        FxBatch.spawn(world, JjkParticles.spark(KashimoConfig.ELECTRIC_COLOR, 0.9f),
                c.field_1352 + Math.cos(a) * dist, d.floorY() + 1 + world.field_9229.method_43058() * 6, c.field_1350 + Math.sin(a) * dist,
                4, 0.2, 0.4, 0.2, 0.1);
    }

    @Override public int domainColor() { return KashimoConfig.ELECTRIC_COLOR; }
    @Override public DomainStyle shellStyle() { return DomainStyle.BLACK; }
    @Override public DomainStyle floorStyle() { return DomainStyle.DEEPSLATE; }

    /** Amber bolts trace rings through the storm floor. */
    @Override
    public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        // Rings are tested in this order, so a block that matches the 4 or 9 ring as well as the 7
        // ring is drawn light blue.
        if (ring(d, pos, 4) || ring(d, pos, 9)) return DomainStyle.LIGHT_BLUE;
        if (ring(d, pos, 7)) return DomainStyle.YELLOW;
        return floorStyle();
    }
}

/*
 * Builds a domain expansion whose radius scales with the owner's Barrier stat. Once per second
 * each victim takes a sure-hit nail that adds one mark through StrawDollMarks. On every
 * DOMAIN_RESONANCE_SECONDS boundary, the owner's nails on that victim deal resonance damage in
 * proportion to their count and play StrawDollTechnique.resonanceFx. The interior tick only draws
 * straw dust and falling model nails, and the floor is hay with dark oak where ring(d, pos, 4)
 * holds.
 */
package com.garsadex.jjk.ritual.impl.strawdoll;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.ModelFx;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Santuario de los Mil Clavos. Un granero en penumbra lleno de muñecos de
 * paja: cada segundo se clava un clavo garantizado en cada víctima, y cada
 * {@code DOMAIN_RESONANCE_SECONDS} segundos todos sus clavos resuenan a la vez.
 */
public class ThousandNailsDomain extends DomainExpansionAbility {

    public ThousandNailsDomain() {
        super("Santuario de los Mil Clavos",
                StrawDollConfig.DOMAIN_GRADE,
                StrawDollConfig.DOMAIN_MASTERY,
                StrawDollConfig.DOMAIN_COOLDOWN);
    }

    @Override
    public String getDescription() {
        // The resonance interval is joined in from config, so the text follows any change to it.
        return "Expansión de Dominio. Un granero en penumbra lleno de muñecos de paja: cada segundo se clava un clavo en cada víctima (golpe garantizado; atraviesa Infinito y Guardia) y cada "
                + StrawDollConfig.DOMAIN_RESONANCE_SECONDS
                + " s todos sus clavos resuenan. Cuesta el 40 % de tu CE y gasta CE por segundo.";
    }

    /** Radio creciente con la Barrera propia. */
    public static double radiusFor(int barrier) {
        // The radius grows linearly with Barrier and is capped at DOMAIN_RADIUS_MAX.
        return Math.min(StrawDollConfig.DOMAIN_RADIUS_MAX,
                StrawDollConfig.DOMAIN_RADIUS + StrawDollConfig.DOMAIN_RADIUS_PER_BARRIER * barrier);
    }

    /** Daño de cada clavo según la Salida. */
    public static float nail(int output) {
        // The damage scales linearly with Output: each Output point adds DAMAGE_PER_OUTPUT times
        // the base nail damage.
        return StrawDollConfig.DOMAIN_NAIL_DAMAGE * (1f + StrawDollConfig.DAMAGE_PER_OUTPUT * output);
    }

    /** Daño de la Resonancia según los clavos y la Salida. */
    public static float resonance(int output, int nails) {
        // The damage is linear in the nail count, so twice the nails deal twice the damage at the
        // same Output.
        return StrawDollConfig.DOMAIN_RESONANCE_PER_NAIL * nails * (1f + StrawDollConfig.DAMAGE_PER_OUTPUT * output);
    }

    @Override
    public double radius(JjkCaster caster) {
        return radiusFor(caster.data().stats().get(JjkStat.BARRIER));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The resonance row passes one nail, so it shows the damage per nail rather than a full
        // burst.
        return withDomainRows(ThousandNailsDomain::radiusFor,
                ScalingValue.of("Clavo por segundo", "", caster -> nail(caster.output())),
                ScalingValue.of("Resonancia por clavo", "", caster -> resonance(caster.output(), 1)));
    }

    @Override
    public void onStart(DomainInstance d) {
        var c = d.center();
        d.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350,
                class_3417.field_14833, class_3419.field_15248, 2.0f, 0.4f);
        // Only player victims get the message; other living victims just hear the opening sound.
        for (class_1309 v : d.victims()) {
            if (v instanceof class_1657 p) {
                p.method_7353(class_2561.method_43470(
                        "§6§oMuñecos de paja cuelgan del techo. Todos te miran."), true);
            }
        }
    }

    @Override
    public void affectVictim(DomainInstance d, class_1309 victim) {
        // Victims are handled only on ticks where the age is a multiple of 20, so nails land once
        // per second whatever the call rate.
        if (d.age() % 20 != 0) {
            return;
        }
        class_1309 owner = d.owner().entity();
        int output = d.owner().data().stats().get(JjkStat.OUTPUT);
        var world = d.world();
        var c = victim.method_5829().method_1005();
        // Cada segundo se clava un clavo: garantizado y marca.
        if (TechniqueCombat.sureHit(d.owner(), this, victim, nail(output))) {
            StrawDollMarks.add(owner, victim, 1);
            StrawDollTechnique.nailFx(world, c);
        }
        // The resonance period is a multiple of 20, so each resonance tick is also a nail tick and
        // the nail added just above is counted. Five seconds means every 100 ticks.
        if (d.age() % (StrawDollConfig.DOMAIN_RESONANCE_SECONDS * 20) == 0) {
            // nails() gives 0 when the mark is expired or belongs to another owner, which skips
            // resonance. add() caps the count at MARK_MAX, which bounds this damage.
            int nails = StrawDollMarks.nails(owner, victim);
            if (nails > 0 && TechniqueCombat.sureHit(d.owner(), this, victim, resonance(output, nails))) {
                StrawDollTechnique.resonanceFx(world, c, nails);
                world.method_8396(null, victim.method_24515(),
                        class_3417.field_38068, class_3419.field_15248, 1.2f, 0.9f);
            }
        }
    }

    @Override
    public void tickInterior(DomainInstance d) {
        var world = d.world();
        var c = d.center();
        // Effects are kept 2 blocks inside the radius so they stay clear of the shell.
        double r = d.radius() - 2.0;
        // Polvo de paja flotando.
        var straw = JjkColors.dust(0xD8B86A, 0.9f);
        for (int i = 0; i < 6; i++) {
            double a = world.field_9229.method_43058() * Math.PI * 2;
            // Taking the square root of the random value spreads the points evenly over the disc
            // area instead of bunching them at the centre.
            double dist = Math.sqrt(world.field_9229.method_43058()) * r;
            double x = c.field_1352 + Math.cos(a) * dist;
            double z = c.field_1350 + Math.sin(a) * dist;
            FxBatch.spawn(world, straw, x, d.floorY() + 1.05 + world.field_9229.method_43058() * 4.0, z, 1, 0, 0, 0, 0.0);
        }
        // Cada 6 ticks un clavo cae desde lo alto y se hunde en el suelo con
        // su propia animación, con chispas al llegar.
        if (d.age() % 6 == 0) {
            double a = world.field_9229.method_43058() * Math.PI * 2;
            double dist = Math.sqrt(world.field_9229.method_43058()) * r;
            var spot = new class_243(c.field_1352 + Math.cos(a) * dist,
                    d.floorY() + 1.0, c.field_1350 + Math.sin(a) * dist);
            var pose = ModelFx.Pose.of(world.field_9229.method_43057() * 360f, 90f, 0f, 0.9f)
                    .moved(new class_243(0, 6, 0));
            // The nail is spawned 6 blocks above the floor point and animated to 0.25 above it
            // over 4 ticks.
            var nail = ModelFx.spawn(world, spot, JjkItems.FX_NAIL, pose, 30, false);
            ModelFx.animate(nail, pose.moved(new class_243(0, 0.25, 0)), 4, 1);
            // The sparks come 5 ticks later, once the 4-tick drop has ended.
            JjkScheduler.later(world, 5, () ->
                    FxBatch.spawn(world, JjkParticles.spark(0xFFF0D0, 0.6f),
                            spot.field_1352, spot.field_1351, spot.field_1350, 3, 0.05, 0.0, 0.05, 0.1));
        }
    }

    @Override public int domainColor() {
        return StrawDollConfig.NAIL_COLOR;
    }
    @Override public DomainStyle shellStyle() {
        return DomainStyle.BLACK;
    }
    @Override public DomainStyle floorStyle() {
        return DomainStyle.HAY;
    }

    @Override
    public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        // Positions for which ring(d, pos, 4) is true get dark oak; every other floor position
        // keeps the hay style.
        return ring(d, pos, 4) ? DomainStyle.DARK_OAK : floorStyle();
    }
}

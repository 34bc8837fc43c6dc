/*
 * Runs the granite domain through callbacks that a DomainInstance drives. onStart plays a sound
 * and messages player victims; affectVictim slows each victim outside a resistance-based free
 * window and, every VAULT_BEAM_INTERVAL ticks, hits it with a sure-hit beam from a random point on
 * the dome; tickInterior spawns dust and sparks; onEnd plays a closing sound. Radius grows with
 * the barrier stat and beam damage with the owner's output, both as static functions so the
 * scaling rows and the live domain share them. The owner's melee hits go to the shared Point Blank
 * ability.
 */
package com.garsadex.jjk.ritual.impl.granite;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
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
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Expansión de Dominio de Granito.
 *
 * Cada VAULT_BEAM_INTERVAL ticks sale un rayo garantizado desde un punto
 * aleatorio de la cúpula hacia cada víctima; las víctimas van ralentizadas y
 * cada golpe del dueño es una Descarga a quemarropa.
 */
public class GraniteVaultDomain extends DomainExpansionAbility {
    @Override
    public double simHitsPerSecond() {
        // With an interval of 20 ticks this is 1.0, taking 20 ticks as one second.
        return 20.0 / GraniteConfig.VAULT_BEAM_INTERVAL;
    }

    public GraniteVaultDomain() {
        super("Bóveda de Granito", GraniteConfig.VAULT_GRADE,
                GraniteConfig.VAULT_MASTERY, GraniteConfig.VAULT_COOLDOWN);
    }

    @Override
    public String getDescription() {
        return "Expansión de Dominio. Una cantera cerrada con las paredes cargadas de energía: cada "
                + "segundo, un rayo garantizado sale de la cúpula hacia cada víctima (atraviesa Infinito "
                + "y Guardia), las víctimas van ralentizadas y cada puñetazo tuyo es una Descarga a "
                + "quemarropa. Cuesta el 40 % de tu CE y gasta CE por segundo; V otra vez para cerrarlo. "
                + "Al terminar, Burnout.";
    }

    /**
     * 12 + 0.05 * barrier, capped at 18; barrier 40 gives 14, and the cap is reached at barrier
     * 120.
     */
    public static double radiusFor(int barrier) {
        return Math.min(GraniteConfig.VAULT_RADIUS_MAX,
                GraniteConfig.VAULT_RADIUS + GraniteConfig.VAULT_RADIUS_PER_BARRIER * barrier);
    }

    /**
     * Unlike GraniteConfig.scaled there is no effort factor and the coefficient is 0.04; output 50
     * gives 5 * (1 + 0.04 * 50) = 15.
     */
    public static float beamDamage(int output) {
        return GraniteConfig.VAULT_BEAM_DAMAGE * (1f + GraniteConfig.VAULT_BEAM_PER_OUTPUT * output);
    }

    @Override
    public double radius(JjkCaster caster) {
        // Reads the caster's current barrier stat on each call instead of a stored value.
        return radiusFor(caster.data().stats().get(JjkStat.BARRIER));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return withDomainRows(GraniteVaultDomain::radiusFor,
                ScalingValue.of("Daño de cada rayo", "", c -> beamDamage(c.output())));
    }

    @Override
    public MeleeModifierAbility ownerAutoStrike() {
        return GraniteTechnique.POINT_BLANK; // cada golpe del dueño = Descarga
    }

    @Override
    public void onStart(DomainInstance d) {
        var c = d.center();
        d.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_28973,
                class_3419.field_15248, 2.0f, 0.5f);
        // Only players get the action-bar message; other victims are skipped.
        for (class_1309 victim : d.victims()) {
            if (victim instanceof class_1657 p) {
                p.method_7353(class_2561.method_43470(
                        "\u00a7b\u00a7oLas paredes zumban. Todo aqu\u00ed dentro est\u00e1 a punto de estallar."), true);
            }
        }
    }

    @Override
    public void affectVictim(DomainInstance d, class_1309 victim) {
        // Cada segundo, la víctima queda libre de la ralentización durante una
        // fracción de ticks proporcional a su resistencia
        float resist = victimResistance(victim);
        // The first round(20 * resist) ticks of each 20-tick cycle skip the slowness; resist 0.25
        // frees ticks 0 to 4, resist 0 never frees any, and resist of about 0.975 or more frees
        // the whole cycle.
        boolean freeWindow = d.age() % 20 < Math.round(20f * resist);
        if (!freeWindow) {
            // The effect lasts only 5 ticks, so it has to be reapplied on each tick outside the
            // window to stay on.
            victim.method_6092(new class_1293(class_1294.field_5909,
                    5, GraniteConfig.VAULT_SLOWNESS_AMPLIFIER, false, false, true));
        }
        // Returning here skips only the beam; the slowness above has already been handled on every
        // tick.
        if (d.age() % GraniteConfig.VAULT_BEAM_INTERVAL != 0) {
            return;
        }
        // El rayo sale de un punto aleatorio de la cúpula, por encima del suelo
        var world = d.world();
        // Two blocks inside the radius keeps the origin within the shell. theta covers a full
        // circle and phi runs from 0 to PI / 2.2, so phi 0 puts the point at ring height floorY +
        // 1, and larger phi raises it by r * sin(phi) while pulling it inward.
        double r = d.radius() - 2.0;
        double theta = world.field_9229.method_43058() * Math.PI * 2;
        double phi = world.field_9229.method_43058() * Math.PI / 2.2;
        var c = d.center();
        var from = new class_243(c.field_1352 + r * Math.cos(phi) * Math.cos(theta),
                d.floorY() + 1 + r * Math.sin(phi),
                c.field_1350 + r * Math.cos(phi) * Math.sin(theta));
        // The beam aims at the centre of the victim's bounding box; the drawn direction is
        // normalized and its length is the exact distance.
        var to = victim.method_5829().method_1005();
        GraniteBeams.draw(world, from, to.method_1020(from).method_1029(), from.method_1022(to), 0.5);
        // Daño garantizado (sureHit)
        TechniqueCombat.sureHit(d.owner(), this, victim, beamDamage(d.owner().data().stats().get(JjkStat.OUTPUT)));
        world.method_43128(null, to.field_1352, to.field_1351, to.field_1350, class_3417.field_14917,
                class_3419.field_15248, 0.8f, 0.7f);
    }

    @Override
    public void tickInterior(DomainInstance d) {
        var world = d.world();
        var c = d.center();
        // Same inset as the beam origins, so dust stays inside the shell.
        double r = d.radius() - 2.0;

        // Polvo de granito repartido por el interior
        var granite = JjkColors.dust(0xB07A63, 1.0F);
        var spark = JjkColors.dust(GraniteConfig.BEAM_COLOR, 1.0F);
        for (int i = 0; i < 10; i++) {
            double a = world.field_9229.method_43058() * Math.PI * 2,
                    dist = Math.sqrt(world.field_9229.method_43058()) * r;
            double x = c.field_1352 + Math.cos(a) * dist, z = c.field_1350 + Math.sin(a) * dist;
            FxBatch.spawn(world, granite, x, d.floorY() + 1 + world.field_9229.method_43058() * r, z, 1,
                    0, 0, 0, 0);
        }
        // Chispas sobre la superficie interior de la cúpula
        for (int i = 0; i < 6; i++) {
            double a = world.field_9229.method_43058() * Math.PI * 2,
                    phi = world.field_9229.method_43058() * Math.PI / 2.2, rr = d.radius() - 1.2;
            FxBatch.spawn(world, spark, c.field_1352 + rr * Math.cos(phi) * Math.cos(a),
                    d.floorY() + 1 + rr * Math.sin(phi), c.field_1350 + rr * Math.cos(phi) * Math.sin(a), 1, 0.05, 0.05, 0.05, 0.0);
        }
        // Ráfaga de chispas en el centro cada 2 s
        if (d.age() % 40 == 0) {
            FxBatch.spawn(world, JjkParticles.spark(GraniteConfig.BEAM_COLOR, 0.9F),
                    c.field_1352, d.floorY() + 2, c.field_1350, 20, r * 0.4, 1.0, r * 0.4, 0.2);
        }
    }

    @Override
    public void onEnd(DomainInstance d) {
        var c = d.center();
        d.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_15026,
                class_3419.field_15248, 1.5f, 0.6f);
    }

    @Override
    public int domainColor() {
        return GraniteConfig.BEAM_COLOR;
    }

    @Override
    public DomainStyle shellStyle() {
        return DomainStyle.GRANITE;
    }

    @Override
    public DomainStyle floorStyle() {
        return DomainStyle.POLISHED_GRANITE;
    }

    @Override
    public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        // Positions for which ring returns true with 4 get smooth stone; all others fall back to
        // the polished granite of floorStyle.
        return ring(d, pos, 4) ? DomainStyle.SMOOTH_STONE : floorStyle(); // anillo en el suelo
    }
}

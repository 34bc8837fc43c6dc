/*
 * Runs a domain with two separate tick jobs. affectVictim works only on ticks where the domain age
 * is a multiple of STAGE_SWAP_TICKS: it lands a sure hit on each swappable victim, then moves the
 * victim to a free random point that randomSpot picks. tickInterior only draws rotating spotlights
 * and sparks and plays a sound every 20 ticks. The static radiusFor and damage give the values
 * used in play, and getScalingValues feeds the same formulas to the stats rows.
 */
package com.garsadex.jjk.ritual.impl.boogie;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.cursed.JjkStat;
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
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Escenario del Ídolo: cada {@link BoogieConfig#STAGE_SWAP_TICKS} ticks
 *  cada víctima recibe un golpe garantizado ({@link BoogieConfig#STAGE_DAMAGE}
 *  escalado por OUTPUT) y es intercambiada a un punto al azar del escenario.
 *  Dentro, el dueño recibe {@code ownerMeleeIsSureHit + ownerBlackFlashBonus}. */
public class IdolStageDomain extends DomainExpansionAbility {

    public IdolStageDomain() {
        super("Escenario del Ídolo",
                BoogieConfig.STAGE_GRADE, BoogieConfig.STAGE_MASTERY,
                BoogieConfig.STAGE_COOLDOWN);
    }

    @Override
    public String getDescription() {
        return "Expansión de Dominio. Un escenario de concierto con un público"
                + " que aplaude: cada 2 s, cada víctima es intercambiada a un"
                + " punto al azar y recibe daño (golpe garantizado; atraviesa"
                + " Infinito y Guardia). Dentro, tus golpes a las víctimas son"
                + " garantizados y tienes +10 % de Destello Negro. Cuesta el"
                + " 40 % de tu CE y gasta CE por segundo.";
    }

    /**
     * Grows linearly with the BARRIER stat and is clipped by STAGE_RADIUS_MAX; only the upper end
     * is capped.
     */
    public static double radiusFor(int barrier) {
        return Math.min(BoogieConfig.STAGE_RADIUS_MAX,
                BoogieConfig.STAGE_RADIUS
                        + BoogieConfig.STAGE_RADIUS_PER_BARRIER * barrier);
    }

    /**
     * An output of 0 gives exactly STAGE_DAMAGE. Each OUTPUT point adds DAMAGE_PER_OUTPUT of the
     * base, so with a factor of 0.025 an output of 40 would double it.
     */
    public static float damage(int output) {
        return BoogieConfig.STAGE_DAMAGE * (1f + BoogieConfig.DAMAGE_PER_OUTPUT * output);
    }

    @Override
    public double radius(JjkCaster caster) {
        return radiusFor(caster.data().stats().get(JjkStat.BARRIER));
    }

    // ── Hooks de dominio ───────────────────────────────────────────────

    @Override
    public boolean ownerMeleeIsSureHit() {
        return true;
    }

    @Override
    public float ownerBlackFlashBonus() {
        return BoogieConfig.STAGE_BLACK_FLASH_BONUS;
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The damage row takes caster.output(), while affectVictim reads the owner's OUTPUT stat.
        return withDomainRows(IdolStageDomain::radiusFor,
                ScalingValue.of("Daño por intercambio", "",
                        caster -> damage(caster.output())));
    }

    // ── Flujo ──────────────────────────────────────────────────────────

    @Override
    public void onStart(DomainInstance d) {
        class_243 c = d.center();
        d.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350,
                class_3417.field_14709, class_3419.field_15248, 2f, 0.8f);
        for (class_1309 v : d.victims()) {
            if (v instanceof class_1657 p) {
                p.method_7353(class_2561.method_43470(
                        "§e§oLos focos se encienden. El público empieza a aplaudir."), true);
            }
        }
    }

    @Override
    public void affectVictim(DomainInstance d, class_1309 victim) {
        // An age of 0 also passes, since 0 modulo any interval is 0. Every other tick returns
        // before any work is done.
        if (d.age() % BoogieConfig.STAGE_SWAP_TICKS != 0) return;
        if (!BoogieTechnique.swappable(victim)) return;
        class_3218 world = d.world();
        float dmg = damage(d.owner().data().stats().get(JjkStat.OUTPUT));
        // The move, the effect and the clap all depend on the hit landing. If sureHit returns
        // false, the victim stays where it is.
        if (!TechniqueCombat.sureHit(d.owner(), this, victim, dmg)) return;
        // A null spot skips only the move and its effects. The status effect and the clap below
        // still apply once the hit has landed.
        class_243 spot = randomSpot(d, victim);
        if (spot != null) {
            // Runs before the move, so it marks the old position. The call after the move marks
            // the destination, both one block above the feet.
            BoogieTechnique.swapFx(world,
                    victim.method_19538().method_1031(0, 1.0, 0));
            victim.method_5859(spot.field_1352, spot.field_1351, spot.field_1350);
            victim.method_18799(class_243.field_1353);
            victim.field_6037 = true;
            BoogieTechnique.swapFx(world,
                    spot.method_1031(0, 1.0, 0));
        }
        victim.method_6092(new class_1293(class_1294.field_5909, 20, 1));
        // Reads the position after any move, so the clap sounds at the destination.
        BoogieTechnique.clapSound(world, victim.method_19538());
    }

    /** Punto al azar del escenario donde la entidad no choca; null si no hay tras 8 intentos */
    private static class_243 randomSpot(DomainInstance d, class_1309 e) {
        class_3218 world = d.world();
        class_243 c = d.center();
        // Keeps three blocks off the edge, with a floor of 2. For example, radius 12 gives 9 and
        // radius 4 gives 2.
        double r = Math.max(2.0, d.radius() - 3.0);
        for (int i = 0; i < 8; i++) {
            double a = world.field_9229.method_43058() * Math.PI * 2.0;
            // Taking the square root of the uniform draw spreads the points evenly over the disc's
            // area. A plain draw would bunch them near the center.
            double dist = Math.sqrt(world.field_9229.method_43058()) * r;
            // The height is fixed at one block above the domain floor, so only the collision test
            // below decides whether a spot is usable.
            class_243 p = new class_243(c.field_1352 + Math.cos(a) * dist, d.floorY() + 1,
                    c.field_1350 + Math.sin(a) * dist);
            // The victim's box is shifted by the offset from its current position to p, so the
            // test checks the box as it would sit at p.
            if (world.method_8587(e, e.method_5829()
                    .method_997(p.method_1020(e.method_19538())))) return p;
        }
        return null;
    }

    @Override
    public void tickInterior(DomainInstance d) {
        class_3218 world = d.world();
        class_243 c = d.center();
        double r = d.radius() - 2.0;
        if (d.age() % 10 == 0) {
            // Focos altos por el perímetro interior
            for (int i = 0; i < 4; i++) {
                // The phase advances 0.05 rad per tick of age, so it moves 0.5 rad between the
                // 10-tick updates. The four lights stay a quarter turn apart as they circle at 60
                // % of r.
                double a = d.age() * 0.05 + i * Math.PI / 2.0;
                double x = c.field_1352 + Math.cos(a) * r * 0.6;
                double z = c.field_1350 + Math.sin(a) * r * 0.6;
                // Multiples of 40 are also multiples of 10, so pillars appear on every fourth
                // spark update.
                if (d.age() % 40 == 0) {
                    TechniqueBeamEntity.spawnLightPillar(world,
                            new class_243(x, d.floorY() + 1, z), 12, 1.1,
                            0xFFF2B0, 40);
                }
                FxBatch.spawn(world, JjkParticles.spark(BoogieConfig.CLAP_COLOR, 0.8f),
                        x, d.floorY() + 1 + world.field_9229.method_43058() * 6, z,
                        2, 0.4, 0.4, 0.4, 0.05);
            }
        }
        if (d.age() % 20 == 0) {
            world.method_43128(null, c.field_1352, c.field_1351, c.field_1350,
                    (class_3414) class_3417.field_14708.comp_349(),
                    class_3419.field_15248, 0.8f, 1.0f);
        }
    }

    // ── Estilo — escenario pulido y luminoso ────────────────────────────

    @Override public int domainColor() { return BoogieConfig.CLAP_COLOR; }
    @Override public DomainStyle shellStyle() { return DomainStyle.RED; }
    @Override public DomainStyle floorStyle() { return DomainStyle.DARK_OAK; }
    @Override
    public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        // The center disc is tested first, so positions closer than 4 blocks stay GOLD even where
        // ring(d, pos, 6) would also match.
        return flatDistance(d, pos) < 4.0 ? DomainStyle.GOLD
                : ring(d, pos, 6) ? DomainStyle.YELLOW : floorStyle();
    }

    /**
     * Counts 20 ticks per second. With a swap every 40 ticks this gives 0.5, and the 20.0 literal
     * keeps the division in floating point.
     */
    @Override public double simHitsPerSecond() { return 20.0 / BoogieConfig.STAGE_SWAP_TICKS; }
}

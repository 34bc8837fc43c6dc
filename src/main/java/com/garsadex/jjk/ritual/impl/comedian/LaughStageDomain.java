/*
 * Defines a domain expansion whose hooks are paced by the DomainInstance age. affectVictim acts
 * only on ticks where the age is a multiple of LAUGH_INTERVAL, and tickInterior acts only every 30
 * ticks. The radius grows with the owner's BARRIER stat up to a cap, and gag damage grows linearly
 * with OUTPUT. Both formulas are static so the scaling rows can reuse them. A victim gets a gag,
 * and the owner gains Ánimo, only when the sure hit reports success. The floor styles give a red
 * centre and a yellow ring over a dark base.
 */
package com.garsadex.jjk.ritual.impl.comedian;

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
import com.garsadex.jjk.util.InkWord;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** "Escenario de la Risa" — a closed comedy club. Every {@link ComedianConfig#LAUGH_INTERVAL}
 *  ticks each victim inside eats a random gag (guaranteed-hit damage) and your Ánimo climbs
 *  for every gag that lands. */
public class LaughStageDomain extends DomainExpansionAbility {

    public LaughStageDomain() {
        super("Escenario de la Risa", ComedianConfig.LAUGH_GRADE, ComedianConfig.LAUGH_MASTERY,
                ComedianConfig.LAUGH_COOLDOWN);
    }

    @Override
    public double simHitsPerSecond() {
        // One guaranteed gag every interval per victim.
        return 20.0 / ComedianConfig.LAUGH_INTERVAL;
    }

    @Override
    public String getDescription() {
        // Integer division here, so an interval of 30 ticks would display as 1 s.
        return "Expansión de Dominio. Un club de comedia donde todo lo que imaginas pasa: cada "
                + ComedianConfig.LAUGH_INTERVAL / 20 + " s, un gag al azar a cada víctima "
                + "(golpe garantizado) y +" + ComedianConfig.LAUGH_HUMOR + " de ánimo por cada uno. "
                + "Cuesta el 40 % de tu CE y gasta CE por segundo.";
    }

    /**
     * Linear in barrier and clamped to LAUGH_RADIUS_MAX. For example, with a base of 10, 1 per
     * point and a cap of 30, barrier 5 gives 15 and barrier 40 gives 30.
     */
    public static double radiusFor(int barrier) {
        return Math.min(ComedianConfig.LAUGH_RADIUS_MAX,
                ComedianConfig.LAUGH_RADIUS + ComedianConfig.LAUGH_RADIUS_PER_BARRIER * barrier);
    }

    /**
     * Uses only output, not effort: LAUGH_DAMAGE × (1 + DAMAGE_PER_OUTPUT × output). Output 0
     * therefore gives exactly LAUGH_DAMAGE.
     */
    public static float damage(int output) {
        return ComedianConfig.LAUGH_DAMAGE * (1 + ComedianConfig.DAMAGE_PER_OUTPUT * output);
    }

    @Override
    public double radius(JjkCaster caster) {
        // Reads the owner's current BARRIER stat on every call, so a stat change alters the radius
        // the next time this is asked.
        return radiusFor(caster.data().stats().get(JjkStat.BARRIER));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // radiusFor is passed as a function, so the domain rows use the same clamp as the live
        // radius.
        return withDomainRows(LaughStageDomain::radiusFor,
                ScalingValue.of("Daño por gag", "", c -> damage(c.output())));
    }

    @Override
    public void affectVictim(DomainInstance d, class_1309 victim) {
        // Returns early unless the age is a multiple of the interval, so every victim is struck on
        // the same ticks. Age 0 also passes the test.
        if (d.age() % ComedianConfig.LAUGH_INTERVAL != 0) return;
        // The gag and the Ánimo follow only when sureHit returns true, so each landed hit adds
        // LAUGH_HUMOR. Three victims hit on one interval tick add three times that amount.
        if (TechniqueCombat.sureHit(d.owner(), this, victim,
                damage(d.owner().data().stats().get(JjkStat.OUTPUT)))) {
            ComedianTechnique.randomGag(victim);
            ComedianTechnique.addHumor(d.owner(), ComedianConfig.LAUGH_HUMOR);
        }
    }

    @Override
    public void tickInterior(DomainInstance d) {
        // The same modulo gating as affectVictim, with a fixed period of 30 ticks.
        if (d.age() % 30 != 0) return;
        // Ambient spectacle: a light column at a random spot with laugh text, plus confetti.
        class_3218 world = d.world();
        class_243 c = d.center();
        world.method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_19152,
                class_3419.field_15248, 1.5f, 1.2f);
        // The first random draw picks an angle, and the square root of the second spreads spots
        // evenly over the disc area instead of bunching them at the centre. Shrinking by 3 keeps
        // spots off the edge. A radius under 3 gives a negative distance, which just mirrors the
        // spot through the centre.
        double ra = world.field_9229.method_43058() * Math.PI * 2;
        double rr = Math.sqrt(world.field_9229.method_43058()) * (d.radius() - 3);
        class_243 spot = new class_243(c.field_1352 + Math.cos(ra) * rr, d.floorY() + 1,
                c.field_1350 + Math.sin(ra) * rr);
        TechniqueBeamEntity.spawnLightPillar(world, spot, 12, 1.2, 0xFFF4C0, 26);
        InkWord.show(world, spot.method_1031(0, 2.6, 0), "ワハハ", ComedianConfig.GAG_COLOR, 24);
        int[] confetti = {0xFF5A6A, 0xFFD040, 0x5AD0FF, 0x7FE08A};
        // The colour index is (age / 4) % 4, and this code runs only on multiples of 30. Ages 30
        // and 60 both give index 3, 90 and 120 give 2, and 150 and 180 give 1, so each colour
        // appears on two consecutive calls.
        FxBatch.spawn(world, JjkParticles.ember(confetti[(d.age() / 4) % 4], 1.1f),
                c.field_1352, d.floorY() + 3, c.field_1350, 6, d.radius() * 0.4, 1.0, d.radius() * 0.4, 0.02);
    }

    @Override
    public int domainColor() {
        return ComedianConfig.GAG_COLOR;
    }

    @Override
    public DomainStyle shellStyle() {
        return DomainStyle.PURPLE;
    }

    @Override
    public DomainStyle floorStyle() {
        return DomainStyle.DARK_OAK;
    }

    @Override
    public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        // Checked in order: the red centre wins over the ring test, and anything that matches
        // neither falls back to floorStyle().
        double dist = flatDistance(d, pos);
        if (dist < 3) return DomainStyle.RED;
        if (ring(d, pos, 5)) return DomainStyle.YELLOW;
        return floorStyle();
    }
}

package com.garsadex.jjk.ritual.impl.construction;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.cursed.JjkStat;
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
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Threefold Affliction. {@link DomainStyle#DEEPSLATE_TILES deepslate tile} shell on a
 * {@link DomainStyle#POLISHED_BLACKSTONE polished-blackstone} floor framed by a {@link
 * DomainStyle#DEEPSLATE deepslate} ring. Barrier scales the radius; on every interval constructed
 * blades fall on each victim as a sure hit and slow them.
 */
public class ThreefoldAfflictionDomain extends DomainExpansionAbility {
    /**
     * there is one rain per interval, so an interval of 40 ticks gives 0.5 hits per second.
     */
    @Override public double simHitsPerSecond() { return 20.0 / ConstructionConfig.DOMAIN_INTERVAL; }

    public ThreefoldAfflictionDomain() {
        super("Triple Aflicción", ConstructionConfig.DOMAIN_GRADE,
                ConstructionConfig.DOMAIN_MASTERY, ConstructionConfig.DOMAIN_COOLDOWN);
    }

    @Override
    public String getDescription() {
        // interval / 20 is integer division, so 30 ticks reads as 1 s.
        return "Expansión de Dominio. Dentro todo lo construyes tú: cada " + ConstructionConfig.DOMAIN_INTERVAL / 20
                + " s caen hojas construidas sobre cada víctima (golpe garantizado; atraviesa Infinito y Guardia) y la frenan, y tus construcciones cuestan la mitad. Cuesta el 40 % de tu CE y gasta CE por segundo.";
    }

    /** the domain radius at a given Barrier, capped at the configured maximum. */
    public static double radiusFor(int barrier) {
        // for example, a base of 8 plus 0.5 per point at Barrier 20 gives 18, unless the maximum
        // is lower.
        return Math.min(ConstructionConfig.DOMAIN_RADIUS_MAX,
                ConstructionConfig.DOMAIN_RADIUS + ConstructionConfig.DOMAIN_RADIUS_PER_BARRIER * barrier);
    }

    /** the damage of each rain of blades at a given Output. */
    public static float damage(int output) {
        // for example, 0.01 per point at Output 50 gives 1.5 times the base damage.
        return ConstructionConfig.DOMAIN_DAMAGE * (1f + ConstructionConfig.DAMAGE_PER_OUTPUT * output);
    }

    @Override public double radius(JjkCaster caster) {
        return radiusFor(caster.data().stats().get(JjkStat.BARRIER));
    }
    @Override public int domainColor() { return ConstructionConfig.COLOR; }

    @Override
    public List<ScalingValue> getScalingValues() {
        return withDomainRows(ThreefoldAfflictionDomain::radiusFor,
                ScalingValue.of("Daño por lluvia", "", c -> damage(c.output())));
    }

    @Override
    public void onStart(DomainInstance d) {
        class_243 c = d.center();
        d.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_14559,
                class_3419.field_15248, 2.0f, 0.5f);
        // only players get the line, and it shows over the action bar.
        for (class_1309 v : d.victims())
            if (v instanceof class_1657 p)
                p.method_7353(class_2561.method_43470("§7§oEl aire se llena de metal. Aquí todo es una construcción."), true);
    }

    @Override
    public void affectVictim(DomainInstance d, class_1309 victim) {
        // blades fall only on ages that are exact multiples of the interval; every other tick
        // returns here.
        if (d.age() % ConstructionConfig.DOMAIN_INTERVAL != 0) return;
        class_3218 world = d.world();
        class_243 top = victim.method_19538().method_1031(0, victim.method_17682() + 2.5, 0);
        // the blade effects play 2.5 blocks above the head before the hit is tried, so they show
        // even when it fails.
        FxBatch.spawn(world, JjkParticles.spark(0xFFF0D0, 0.8f), top.field_1352, top.field_1351, top.field_1350,
                12, 0.4, 0.6, 0.4, 0.1);
        ConstructionTechnique.constructFx(world, top, 10);
        // a guaranteed hit; nothing more happens if it didn't land
        if (!TechniqueCombat.sureHit(d.owner(), this, victim,
                damage(d.owner().data().stats().get(JjkStat.OUTPUT)))) return;
        // then slow the victim
        victim.method_6092(new class_1293(class_1294.field_5909, 30, 1));
        world.method_8396(null, victim.method_24515(), class_3417.field_14706,
                class_3419.field_15248, 0.8f, 1.4f);
    }

    @Override
    public void tickInterior(DomainInstance d) {
        // scattered construction sparks drifting through the interior
        if (d.age() % 6 != 0) return;
        class_3218 world = d.world();
        class_243 c = d.center();
        // every 6 ticks, three sparks spawn, kept 2 blocks in from the wall.
        double r = d.radius() - 2;
        for (int i = 0; i < 3; i++) {
            // the square root of a uniform draw spreads points evenly over the disk's area;
            // without it they would bunch at the center.
            double a = world.field_9229.method_43058() * Math.PI * 2, dist = Math.sqrt(world.field_9229.method_43058()) * r;
            // spark heights run from 1 to 5 blocks above the floor.
            class_243 p = new class_243(c.field_1352 + Math.cos(a) * dist, d.floorY() + 1 + world.field_9229.method_43058() * 4, c.field_1350 + Math.sin(a) * dist);
            ConstructionTechnique.constructFx(world, p, 3);
        }
    }

    /** the dome shell. */
    @Override public DomainStyle shellStyle() { return DomainStyle.DEEPSLATE_TILES; }
    /** the floor's center, framed by the deepslate ring of {@link #floorStyleAt(DomainInstance, class_2338)}. */
    @Override public DomainStyle floorStyle() { return DomainStyle.POLISHED_BLACKSTONE; }
    /** a deepslate ring frames the polished-blackstone center. */
    @Override public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        // positions that ring() accepts at 4 get deepslate; the rest get the polished-blackstone
        // center.
        return ring(d, pos, 4) ? DomainStyle.DEEPSLATE : floorStyle();
    }
}

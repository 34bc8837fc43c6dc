package com.garsadex.jjk.ritual.impl.beasts;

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
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

/**
 * Dominio: Templo Auspicioso — die vier Bestien rondan im Feld:
 * <ul>
 *   <li>alle {@link BeastsConfig#TEMPLE_INTERVAL} Ticks trifft jedes Opfer ein garantierter
 *       Angriff mit zufälliger Wirkung (Betäubung, Verlangsamung oder Wegstoßen);</li>
 *   <li>Kirin hält den Besitzer ununterbrochen schmerzfrei;</li>
 *   <li>der Radius wächst mit der eigenen Barriere bis {@link BeastsConfig#TEMPLE_RADIUS_MAX}.</li>
 * </ul>
 */
public class AuspiciousTempleDomain extends DomainExpansionAbility {

    public AuspiciousTempleDomain() {
        super("Templo Auspicioso", BeastsConfig.TEMPLE_GRADE, BeastsConfig.TEMPLE_MASTERY,
                BeastsConfig.TEMPLE_COOLDOWN);
    }

    /**
     * Twenty ticks per second over a 40-tick interval gives 0.5 hits per second.
     */
    @Override public double simHitsPerSecond() { return 20.0 / BeastsConfig.TEMPLE_INTERVAL; }

    @Override
    public String getDescription() {
        return "Expansión de Dominio. Un templo donde las cuatro bestias rondan a la vez: cada "
                + BeastsConfig.TEMPLE_INTERVAL / 20 + " s una al azar ataca a cada víctima (golpe"
                + " garantizado: perfora, ralentiza o arrastra) y Kirin te mantiene sin dolor. Cuesta"
                + " el 40 % de tu CE y gasta CE por segundo.";
    }

    /** Radius: wächst mit der eigenen Barriere, begrenzt auf {@link BeastsConfig#TEMPLE_RADIUS_MAX}. */
    public static double radiusFor(int barrier) {
        // The radius is 12 plus 0.05 per barrier point, capped at 17 from barrier 100 on. Barrier
        // 40 gives 14.
        return Math.min(BeastsConfig.TEMPLE_RADIUS_MAX,
                BeastsConfig.TEMPLE_RADIUS + BeastsConfig.TEMPLE_RADIUS_PER_BARRIER * barrier);
    }

    public static float damage(int output) {
        // Unlike BeastsConfig.scaled there is no effort factor here. Output 20 gives 14 × 1.5 =
        // 21.
        return BeastsConfig.TEMPLE_DAMAGE * (1f + BeastsConfig.DAMAGE_PER_OUTPUT * output);
    }

    @Override public double radius(JjkCaster caster) {
        return radiusFor(caster.data().stats().get(JjkStat.BARRIER));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return withDomainRows(AuspiciousTempleDomain::radiusFor,
                ScalingValue.of("Daño por ataque", "", c -> damage(c.output())));
    }

    /**
     * Alle {@link BeastsConfig#TEMPLE_INTERVAL} Ticks ein garantierter Treffer — die Zusatzwirkung
     * entscheidet der Zufall der Welt.
     */
    @Override public void affectVictim(DomainInstance d, class_1309 victim) {
        // Only ages that are whole multiples of TEMPLE_INTERVAL strike, so the interval must stay
        // above zero.
        if (d.age() % BeastsConfig.TEMPLE_INTERVAL != 0) return;
        // If the sure hit does not land, the extra effect and the sparks are skipped too.
        if (!TechniqueCombat.sureHit(d.owner(), this, victim,
                damage(d.owner().data().stats().get(JjkStat.OUTPUT)))) return;

        class_3218 world = d.world();
        // Each of the three outcomes has a one-in-three chance, drawn from the world's random
        // source.
        switch (world.field_9229.method_43048(3)) {
            // Betäubung
            case 0 -> victim.method_6092(new class_1293(JjkStatusEffects.STUNNED, 15, 0, false, false, true));
            // Verlangsamung
            case 1 -> victim.method_6092(new class_1293(class_1294.field_5909, 40, 2));
            // Wegstoßen vom Zentrum
            default -> TechniqueCombat.pushAway(victim, d.center(), 1.2, 0.3);
        }
        FxBatch.spawn(world, JjkParticles.spark(0xDFF4FF, 0.8f),
                victim.method_23317(), victim.method_23323(0.5), victim.method_23321(),
                10, 0.3, 0.4, 0.3, 0.1);
    }

    /** Kirins Schmerzfreiheit für den Besitzer und kreisende Lichter über dem Feld. */
    @Override public void tickInterior(DomainInstance d) {
        // This is refreshed every tick, so the owner's painkiller never lapses while the domain
        // stands.
        KirinAbility.painkiller(d.owner().entity(), 30);
        // The lights update every 5 ticks. Phase grows 0.06 rad per tick, so one orbit takes about
        // 105 ticks.
        if (d.age() % 5 == 0) {
            class_3218 world = d.world();
            // Vier Lichter kreisen über dem Feld, abwechselnd in Bestien- und Wasserfarbe.
            double phase = d.age() * 0.06;
            // The ring sits at 60 % of the radius, 2 blocks above the floor. Radius 12 gives 7.2.
            double ringRadius = d.radius() * 0.6;
            for (int i = 0; i < 4; i++) {
                // The four lights are a quarter turn apart. Even indices use the beast color and
                // odd ones the water color.
                double ang = phase + i * Math.PI / 2.0;
                FxBatch.spawn(world,
                        JjkColors.dust(i % 2 == 0 ? BeastsConfig.BEAST_COLOR : BeastsConfig.WATER_COLOR, 1.4f),
                        d.center().field_1352 + Math.cos(ang) * ringRadius, d.floorY() + 2,
                        d.center().field_1350 + Math.sin(ang) * ringRadius,
                        2, 0.2, 0.2, 0.2, 0.0);
            }
        }
    }

    @Override public int domainColor() { return BeastsConfig.BEAST_COLOR; }

    /** Dunkle Hülle, moosiger Boden. */
    @Override public DomainStyle shellStyle() { return DomainStyle.DARK_PRISMARINE; }
    @Override public DomainStyle floorStyle() { return DomainStyle.MOSS; }

    /** Goldene Mitte, ein Lime-Ring. */
    @Override
    public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        double r = flatDistance(d, pos);
        // Gold within 3 flat blocks of the centre wins over the ring at 6, and everything else
        // gets the moss floor.
        return r < 3 ? DomainStyle.GOLD : ring(d, pos, 6) ? DomainStyle.LIME : floorStyle();
    }
}

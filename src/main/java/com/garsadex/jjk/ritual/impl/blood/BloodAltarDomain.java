/*
 * Runs a blood domain expansion whose radius grows with the caster's BARRIER stat up to a cap.
 * While it lasts, each victim takes a sure-hit bleed scaled by the owner's OUTPUT once every 20
 * ticks of the domain's age, and the owner heals a fraction of each landed hit. onStart plays an
 * opening sound and messages any player victims. tickInterior draws red rain and floating embers
 * inside the shell using the same age counter and the domain radius.
 */
package com.garsadex.jjk.ritual.impl.blood;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** ★ Expansión Atrincherada Sangre — altar de sangre bajo una lluvia hematófaga. */
public class BloodAltarDomain extends DomainExpansionAbility {

    public BloodAltarDomain() {
        super("Altar de Sangre", BloodConfig.ALTAR_GRADE, BloodConfig.ALTAR_MASTERY,
                BloodConfig.ALTAR_COOLDOWN);
    }

    /** Radio con Barrera: {@code min(max, base + factor·poise)}. */
    public static double radiusFor(int poise) {
        // Linear growth clipped at the cap: poise 40 gives 12 + 0.05·40 = 14, poise 100 reaches
        // exactly 17, and poise 200 would give 22 but is held at 17.
        return Math.min(BloodConfig.ALTAR_RADIUS_MAX,
                BloodConfig.ALTAR_RADIUS + BloodConfig.ALTAR_RADIUS_PER_BARRIER * poise);
    }

    /** Daño del sangrado por segundo, escalado por Salida. */
    public static float bleed(int output) {
        // Same Output scaling as BloodConfig.scaled but with no effort factor: output 40 gives 7 ·
        // (1 + 0.025·40) = 14 per second.
        return BloodConfig.ALTAR_BLEED * (1f + BloodConfig.DAMAGE_PER_OUTPUT * output);
    }

    @Override
    public double radius(JjkCaster caster) {
        return radiusFor(caster.data().stats().get(JjkStat.BARRIER));
    }

    @Override
    public String getDescription() {
        return "Expansión de Dominio. Un altar bajo una lluvia roja: cada segundo, la sangre de "
                + "cada víctima brota (hemorragia garantizada; atraviesa Infinito y Guardia) y tú te "
                + "curas el " + Math.round(BloodConfig.ALTAR_LIFESTEAL * 100) + " % de ese daño. "
                + "Dentro, tu sangre no te cuesta vida. Cuesta el 40 % de tu CE y gasta CE por "
                + "segundo.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // Hands radiusFor to withDomainRows together with an extra row that evaluates the bleed
        // from the context's output.
        return withDomainRows(BloodAltarDomain::radiusFor,
                ScalingValue.of("Hemorragia por segundo", "", c -> bleed(c.output())));
    }

    @Override
    public int domainColor() {
        return BloodConfig.BLOOD_COLOR;
    }

    @Override
    public DomainStyle shellStyle() {
        return DomainStyle.NETHER_WART;
    }

    @Override
    public DomainStyle floorStyle() {
        return DomainStyle.RED_NETHER;
    }

    @Override
    public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        // Tiles that ring() accepts with a width of 5 use the plain red style, and every other
        // floor tile falls back to the red nether floor.
        return ring(d, pos, 5) ? DomainStyle.RED : floorStyle();
    }

    @Override
    public void onStart(DomainInstance d) {
        class_243 c = d.center();
        d.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_14564.comp_349(),
                class_3419.field_15248, 2.0f, 0.5f);
        // Only player victims get the action-bar message; other living victims are skipped.
        for (class_1309 v : d.victims()) {
            if (v instanceof class_1657 p) {
                p.method_7353(
                        class_2561.method_43470("§4§oTu sangre ya no te obedece."), true);
            }
        }
    }

    @Override
    public void affectVictim(DomainInstance d, class_1309 victim) {
        // Lluvia de hematofagia: un sangrado por segundo que ATRAVIESA Infinito y Guardia.
        if (d.age() % 20 != 0) {
            return;
        }
        float damage = bleed(d.owner().data().stats().get(JjkStat.OUTPUT));
        // Lifesteal and particles happen only when sureHit reports a landed hit; a 14 damage bleed
        // heals the owner 14 · 0.25 = 3.5.
        if (TechniqueCombat.sureHit(d.owner(), this, victim, damage)) {
            d.owner().entity().method_6025(damage * BloodConfig.ALTAR_LIFESTEAL);
            // Particles are centred on the victim's bounding box rather than its feet.
            class_243 v = victim.method_5829().method_1005();
            FxBatch.spawn(d.world(), JjkColors.dust(BloodConfig.BLOOD_COLOR, 1.3f),
                    v.field_1352, v.field_1351, v.field_1350, 14, 0.3, 0.5, 0.3, 0.05);
        }
    }

    @Override
    public void tickInterior(DomainInstance d) {
        class_3218 world = d.world();
        class_243 c = d.center();
        // Shrinking the radius by 2 keeps the rain and embers off the shell wall.
        double r = d.radius() - 2.0;
        class_2390 red = JjkColors.dust(BloodConfig.BLOOD_COLOR, 1.0f);
        // Lluvia escasa que cae al suelo.
        for (int i = 0; i < 12; i++) {
            double a = world.field_9229.method_43058() * Math.PI * 2;
            // Scaling by the square root of a uniform random spreads drops evenly over the disc's
            // area instead of bunching them near the centre.
            double dist = Math.sqrt(world.field_9229.method_43058()) * r;
            // Each drop starts between 1 and 1 + 0.8·r blocks above the floor and moves downward
            // at 0.2.
            FxBatch.spawn(world, red, c.field_1352 + Math.cos(a) * dist,
                    d.floorY() + 1 + world.field_9229.method_43058() * r * 0.8,
                    c.field_1350 + Math.sin(a) * dist, 1, 0, -0.2, 0, 0);
        }
        // Brasas que flotan sobre el altar.
        if (d.age() % 10 == 0) {
            FxBatch.spawn(world, JjkParticles.ember(0x6A0A12, 1.0f), c.field_1352, d.floorY() + r * 0.8,
                    c.field_1350, 6, r * 0.4, 0.5, r * 0.4, 0);
        }
    }
}

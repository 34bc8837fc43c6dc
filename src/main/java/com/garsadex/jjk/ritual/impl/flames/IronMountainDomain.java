/*
 * Runs a domain expansion whose radius grows with the owner's BARRIER stat and whose burn damage
 * grows with OUTPUT. onStart plays an opening sound and tells player victims they are inside.
 * affectVictim burns each victim only when the domain's age is a multiple of 20, and tickInterior
 * scatters embers every tick plus a smoke column on those same ticks. radiusFor and burn are
 * static, so the live domain and the scaling rows shown to players compute the same numbers from
 * the same stat.
 */
package com.garsadex.jjk.ritual.impl.flames;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Ataúd de la Montaña de Hierro — Expansión de Dominio. El interior de un volcán.
 */
public class IronMountainDomain extends DomainExpansionAbility {

    public IronMountainDomain() {
        super("Ataúd de la Montaña de Hierro", FlamesConfig.COFFIN_GRADE,
            FlamesConfig.COFFIN_MASTERY, FlamesConfig.COFFIN_COOLDOWN);
    }

    @Override
    public String getDescription() {
        return "Expansión de Dominio. El interior de un volcán: cada segundo, el calor "
            + "quema a cada víctima (golpe garantizado; atraviesa Infinito y Guardia) y la "
            + "prende fuego. Cuesta el 40 % de tu CE y gasta CE por segundo.";
    }

    /** Fuente única del radio — lo usan radius() y los escalados. */
    public static double radiusFor(int barrera) {
        // Linear growth with a ceiling: barrier 0 yields COFFIN_RADIUS, and each barrier point
        // adds COFFIN_RADIUS_PER_BARRIER until COFFIN_RADIUS_MAX is reached. Past the cap, more
        // barrier changes nothing.
        return Math.min(FlamesConfig.COFFIN_RADIUS_MAX,
            FlamesConfig.COFFIN_RADIUS + FlamesConfig.COFFIN_RADIUS_PER_BARRIER * barrera);
    }

    /** Fuente única del daño/s — lo usan affectVictim() y los escalados. */
    public static float burn(int pOutput) {
        // Output scales the base multiplicatively: output 0 gives exactly COFFIN_BURN, and each
        // output point adds another DAMAGE_PER_OUTPUT fraction of it.
        return FlamesConfig.COFFIN_BURN * (1 + FlamesConfig.DAMAGE_PER_OUTPUT * pOutput);
    }

    @Override
    public double radius(JjkCaster caster) {
        return radiusFor(caster.data().stats().get(JjkStat.BARRIER));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // withDomainRows receives radiusFor itself, so the radius row uses the same formula as
        // radius(). The extra row feeds the context's output into burn, as affectVictim does with
        // the owner's stat.
        return withDomainRows(IronMountainDomain::radiusFor,
            ScalingValue.of("Quemadura por segundo", "", (c) -> burn(c.output())));
    }

    @Override
    public void onStart(DomainInstance domain) {
        class_243 c = domain.center();
        // Plays at the dome center for everyone nearby (null player), loud at volume 2 with a low
        // pitch of 0.4.
        domain.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_15013,
            class_3419.field_15248, 2.0F, 0.4F);
        for (class_1309 v : domain.victims()) {
            // Only players among the victims present at start get the text. The true flag shows it
            // as an overlay message rather than in chat.
            if (v instanceof class_1657 p) {
                p.method_7353(class_2561.method_43470("§6§oEl aire arde. Estás dentro de un volcán."), true);
            }
        }
    }

    @Override
    public void affectVictim(DomainInstance domain, class_1309 victim) {
        // Ages 0, 20, 40 and so on pass, so a victim inside for ticks 0 to 59 takes three burns.
        if (domain.age() % 20 != 0) return; // una vez por segundo
        // El calor se cuela a través de cualquier barrera: golpe garantizado.
        if (TechniqueCombat.sureHit(domain.owner(), this, victim,
                burn(domain.owner().data().stats().get(JjkStat.OUTPUT)))) {
            // Fire, heat and particles follow only when sureHit reports a landed hit. A false
            // result leaves the victim untouched for that second.
            victim.method_5639(4.0F);
            // El dominio sube el calor lento, pero en serio.
            FlamesHeat.add(domain.owner(), victim, FlamesConfig.HEAT_DOMAIN_PER_SECOND, true);
            // Effects are placed at the middle of the victim's bounding box, not at its feet.
            class_243 v = victim.method_5829().method_1005();
            FxBatch.spawn(domain.world(), FlamesTechnique.flame(), v.field_1352, v.field_1351, v.field_1350,
                10, 0.3, 0.5, 0.3, 0.03);
            TechniqueBeamEntity.spawnRing(domain.world(), v, 1.0, FlamesConfig.FIRE_COLOR, 7);
        }
    }

    @Override
    public void tickInterior(DomainInstance domain) {
        class_3218 w = domain.world();
        class_243 c = domain.center();
        // The two-block inset keeps embers off the shell, and the smoke height and spread below
        // also derive from this reduced radius.
        double r = domain.radius() - 2;
        // Brasas flotando por todo el interior.
        for (int i = 0; i < 8; i++) {
            double ang = w.field_9229.method_43058() * Math.PI * 2;
            // Taking the square root of a uniform random spreads embers evenly by area rather than
            // crowding the center. For example, a draw of 0.25 lands at half the radius, because
            // that inner disc holds a quarter of the area.
            double rr = Math.sqrt(w.field_9229.method_43058()) * r;
            // Even indices spawn lava and odd ones flame, so each tick adds four of each.
            FxBatch.spawn(w, i % 2 == 0 ? FlamesTechnique.lava() : FlamesTechnique.flame(),
                c.field_1352 + Math.cos(ang) * rr, domain.floorY() + 1.2, c.field_1350 + Math.sin(ang) * rr,
                1, 0.0, 0.1, 0.0, 0.02);
        }
        // Smoke sits at 0.7 of the inset radius above the floor, spread 0.4 of it sideways, on the
        // same ticks as the burn.
        if (domain.age() % 20 == 0) {
            // Una columna de humo coronando la cúpula.
            FxBatch.spawn(w, FlamesTechnique.smoke(),
                c.field_1352, domain.floorY() + r * 0.7, c.field_1350, 8, r * 0.4, 0.5, r * 0.4, 0.01);
        }
    }

    @Override public int domainColor() { return FlamesConfig.FIRE_COLOR; }
    @Override public DomainStyle shellStyle() { return DomainStyle.BASALT; }
    @Override public DomainStyle floorStyle() { return DomainStyle.MAGMA; }
    @Override public DomainStyle floorStyleAt(DomainInstance domain, class_2338 pos) {
        // Positions for which ring(domain, pos, 5) holds get BLACK. All others fall back to
        // floorStyle, which is MAGMA.
        return ring(domain, pos, 5) ? DomainStyle.BLACK : floorStyle();
    }
}

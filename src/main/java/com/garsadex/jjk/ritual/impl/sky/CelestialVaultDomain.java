package com.garsadex.jjk.ritual.impl.sky;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * Bóveda Celeste — dominio. Un cielo de cristal que gira en fases:
 * cada pocos segundos da una vuelta bajo cada objetivo. Al completarse el
 * vuelco, la víctima sale despedida y se estampa (golpe garantizado).
 * Barrier escala el radio; output escala el golpe.
 */
public class CelestialVaultDomain extends DomainExpansionAbility {

    public CelestialVaultDomain() {
        super("Bóveda Celeste", SkyConfig.VAULT_GRADE, SkyConfig.VAULT_MASTERY,
                SkyConfig.VAULT_COOLDOWN);
    }

    /**
     * 20 ticks per second over the interval: 40 ticks gives 0.5 flips per second.
     */
    @Override public double simHitsPerSecond() { return 20.0 / SkyConfig.VAULT_INTERVAL; }

    @Override public String getDescription() {
        // Integer division. An interval that isn't a multiple of 20 is shown truncated: 30 ticks
        // reads as 1 s.
        return "Expansión de Dominio. Un cielo de cristal que gira: cada "
                + (SkyConfig.VAULT_INTERVAL / 20) + " s se voltea bajo cada víctima, que"
                + " sale despedida y se estampa (golpe garantizado). Cuesta el 40 % de tu"
                + " CE y gasta CE por segundo.";
    }

    /** Radio del cielo: el base más lo que escale la barrera, hasta el tope. */
    public static double radiusFor(int barrier) {
        // 12 + 0.05 × 100 = 17 reaches the cap at barrier 100. Higher barrier stays at 17.
        return Math.min(SkyConfig.VAULT_RADIUS_MAX,
                SkyConfig.VAULT_RADIUS + SkyConfig.VAULT_RADIUS_PER_BARRIER * barrier);
    }

    /** Golpe de cada vuelco: crece con la fuerza proyectada. */
    public static float damage(int output) {
        // Output 40 gives 14 × (1 + 0.025 × 40) = 28.
        return SkyConfig.VAULT_DAMAGE * (1f + SkyConfig.DAMAGE_PER_OUTPUT * output);
    }

    @Override public double radius(JjkCaster caster) {
        return radiusFor(caster.data().stats().get(JjkStat.BARRIER));
    }

    @Override public List<ScalingValue> getScalingValues() {
        return withDomainRows(
                CelestialVaultDomain::radiusFor,
                ScalingValue.of("Daño por vuelco", "",
                        c -> damage(c.output())));
    }

    @Override public void affectVictim(DomainInstance d, class_1309 victim) {
        // All victims flip on the same tick. VAULT_INTERVAL must not be zero, or this int modulo
        // throws.
        if (d.age() % SkyConfig.VAULT_INTERVAL != 0) return;
        // Damage is fixed when the flip starts; output changes during the flip don't count.
        float dmg = damage(d.owner().data().stats().get(JjkStat.OUTPUT));
        CelestialVaultDomain ability = this;
        // El golpe LLEGA estando dentro (si huyó hasta a medio giro, nada).
        SkyTechnique.flip(d.world(), victim, 1.2, 2.0, 10, () -> {
            // Containment is checked at landing, not at launch.
            if (d.contains(victim)) TechniqueCombat.sureHit(d.owner(), ability, victim, dmg);
        });
    }

    @Override public void tickInterior(DomainInstance d) {
        // Clouds refresh every 5 ticks, so each refresh turns them 5 × 0.03 = 0.15 rad.
        if (d.age() % 5 != 0) return;
        class_3218 world = d.world();
        class_243 c = d.center();
        double r = d.radius() - 2; // las nubes, ya dentro del cristal
        double a = d.age() * 0.03;
        for (int i = 0; i < 6; i++) {
            // Six puffs 60° apart, at 0.8 r out from the centre and 0.6 r above the floor.
            double ang = a + i * Math.PI / 3;
            FxBatch.spawn(world,
                    JjkColors.dust(SkyConfig.SKY_COLOR, 1.3f),
                    c.field_1352 + Math.cos(ang) * r * 0.8, d.floorY() + r * 0.6,
                    c.field_1350 + Math.sin(ang) * r * 0.8,
                    1, 0, 0, 0, 0);
        }
    }

    @Override public int domainColor() { return SkyConfig.SKY_COLOR; }
    @Override public DomainStyle shellStyle() { return DomainStyle.LIGHT_BLUE; }
    @Override public DomainStyle floorStyle() { return DomainStyle.WHITE; }
    @Override public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        // Sea lantern where ring matches with 4, plain floor elsewhere.
        return ring(d, pos, 4) ? DomainStyle.SEA_LANTERN : floorStyle();
    }
}

/*
 * Domain expansion whose radius grows with the owner's BARRIER stat up to a cap. Each victim
 * inside takes a guaranteed-hit crow once per ROOST_INTERVAL ticks, and if the hit lands, a short
 * status effect and particles. tickInterior draws three orbiting shadow particles each tick and
 * plays a caw every 40 ticks. The damage here scales only with OUTPUT and has no effort factor,
 * unlike CrowConfig.scaled.
 */
package com.garsadex.jjk.ritual.impl.crow;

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
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/** Cielo de Cuervos — expansión de dominio de la técnica del cuervo. */
public class CrowSkyDomain extends DomainExpansionAbility {
    public CrowSkyDomain() {
        super("Cielo de Cuervos", CrowConfig.ROOST_GRADE, CrowConfig.ROOST_MASTERY,
                CrowConfig.ROOST_COOLDOWN);
    }

    /**
     * With ROOST_INTERVAL 20 this gives 20 / 20 = 1 hit per second, which matches the gate in
     * affectVictim.
     */
    @Override public double simHitsPerSecond() { return 20.0 / CrowConfig.ROOST_INTERVAL; }

    @Override public String getDescription() {
        return "Expansión de Dominio. Un cielo cubierto de cuervos: cada segundo uno cae en picado sobre "
                + "cada víctima (golpe garantizado) y la ciega un momento. Cuesta el 40 % de tu CE y gasta CE por segundo.";
    }

    public static double radiusFor(int barrier) {
        // Example: BARRIER 60 gives 12 + 3 = 15 blocks; from BARRIER 100 upward the cap of 17
        // applies.
        return Math.min(CrowConfig.ROOST_RADIUS_MAX, CrowConfig.ROOST_RADIUS + CrowConfig.ROOST_RADIUS_PER_BARRIER * barrier);
    }

    /** Un cuervo por segundo sobre cada víctima: golpe garantizado + ceguera. Compartido con la ficha. */
    public static float damage(int output) {
        // Example: OUTPUT 40 gives 7 × (1 + 1.0) = 14 per hit.
        return CrowConfig.ROOST_DAMAGE * (1f + CrowConfig.DAMAGE_PER_OUTPUT * output);
    }

    @Override public double radius(JjkCaster caster) {
        return radiusFor(caster.data().stats().get(JjkStat.BARRIER));
    }

    @Override public List<ScalingValue> getScalingValues() {
        return withDomainRows(CrowSkyDomain::radiusFor,
                ScalingValue.of("Daño por segundo", "", c -> damage(c.output())));
    }

    @Override
    public void affectVictim(DomainInstance d, class_1309 victim) {
        // The gate uses the domain's age, not the victim's, so every victim is struck on the same
        // tick.
        if (d.age() % CrowConfig.ROOST_INTERVAL != 0) return; // un ataque por segundo, no por tick
        float dmg = damage(d.owner().data().stats().get(JjkStat.OUTPUT));
        if (TechniqueCombat.sureHit(d.owner(), this, victim, dmg)) {
            // The 25-tick effect and the particles are applied only when sureHit reports that the
            // hit landed.
            victim.method_6092(new class_1293(class_1294.field_5919, 25, 0));
            FxBatch.spawn(d.world(),
                    JjkParticles.ember(0x140B1C, 1.2f),
                    victim.method_23317(), victim.method_23320(), victim.method_23321(), 10, 0.3, 0.3, 0.3, 0.05);
        }
    }

    @Override
    public void tickInterior(DomainInstance d) {
        class_3218 world = d.world();
        class_243 c = d.center();
        // Example: a radius of 12 gives r = 10, so the three shadows circle at 4, 6 and 8 blocks,
        // 5, 6 and 7 blocks above the floor, spaced 2.1 rad apart.
        double r = d.radius() - 2;
        // sombras volando en órbita dentro del cielo
        for (int i = 0; i < 3; i++) {
            double a = d.age() * 0.04 + i * 2.1;
            double dist = r * (0.4 + 0.2 * i);
            FxBatch.spawn(world,
                    JjkParticles.ember(0x140B1C, 1.2f),
                    c.field_1352 + Math.cos(a) * dist, d.floorY() + r * 0.5 + i, c.field_1350 + Math.sin(a) * dist,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
        if (d.age() % 40 == 0) {
            // graznidos de ambiente
            CrowTechnique.caw(world, c, 1.0f);
        }
    }

    @Override public int domainColor() { return CrowConfig.CROW_COLOR; }
    @Override public DomainStyle shellStyle() { return DomainStyle.BLACK; }
    @Override public DomainStyle floorStyle() { return DomainStyle.BASALT; }
    @Override public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        // Floor blocks for which ring(d, pos, 6) is true are purple; all other floor blocks keep
        // the basalt style.
        return ring(d, pos, 6) ? DomainStyle.PURPLE : floorStyle();
    }
}

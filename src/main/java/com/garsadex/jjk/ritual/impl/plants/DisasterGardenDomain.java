/*
 * Runs a domain expansion whose radius grows with the caster's barrier stat up to a cap, and whose
 * per-strike damage grows with the caster's output; both formulas also feed the scaling rows. On
 * start it plays a sound and sends a message to each player victim. For a victim, affectVictim
 * applies a short slowness on part of each second and, once per second, a sure hit that heals the
 * caster and passes drained CE to it. tickInterior only spawns leaves, embers, light pillars and
 * sparks inside the field. All timing uses d.age() modulo 20, treating 20 ticks as one second.
 */
package com.garsadex.jjk.ritual.impl.plants;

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
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Expansión de Dominio: cada segundo cae un rayo de luz sobre cada víctima (golpe garantizado);
 * a cada víctima alcanzada le roba CE, que pasa al lanzador, y el lanzador además se cura.
 * Las víctimas quedan ralentizadas.
 */
public class DisasterGardenDomain extends DomainExpansionAbility {

    public DisasterGardenDomain() {
        super("Mar de Luz Ceremonial", PlantsConfig.GARDEN_GRADE, PlantsConfig.GARDEN_MASTERY,
                PlantsConfig.GARDEN_COOLDOWN);
    }

    @Override
    public String getDescription() {
        // The (int) cast truncates the configured drain, so a drain of 2.5 would read as 2 in the
        // text.
        return "Expansión de Dominio. Un campo de flores bajo una luz que se alimenta de quien entra: "
                + "cada segundo cae un rayo de luz sobre cada víctima (golpe garantizado) que además le chupa "
                + (int) PlantsConfig.GARDEN_CE_DRAIN + " de CE; tú te curas y te quedas su energía. "
                + "Víctimas ralentizadas. Cuesta el 40 % de tu CE y gasta CE por segundo.";
    }

    /** Radio según la barrera del lanzador, con tope. */
    public static double radiusFor(int barrier) {
        // The radius is a linear base plus a per-barrier step, and Math.min clamps it to
        // GARDEN_RADIUS_MAX.
        return Math.min(PlantsConfig.GARDEN_RADIUS_MAX,
                PlantsConfig.GARDEN_RADIUS + PlantsConfig.GARDEN_RADIUS_PER_BARRIER * barrier);
    }

    /** Daño por golpe de rayo según la producción (output) del lanzador. */
    public static float thorns(int output) {
        // The damage multiplier is linear in output, so an output of 0 gives exactly
        // GARDEN_THORNS.
        return PlantsConfig.GARDEN_THORNS * (1.0F + PlantsConfig.DAMAGE_PER_OUTPUT * output);
    }

    @Override
    public double radius(JjkCaster caster) {
        // Reads the same BARRIER stat through radiusFor, so the live radius matches the scaling
        // row.
        return radiusFor(caster.data().stats().get(JjkStat.BARRIER));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The domain rows are built from radiusFor, and one extra row shows the per-second strike
        // damage from the caster's output.
        return withDomainRows(DisasterGardenDomain::radiusFor,
                ScalingValue.of("Rayo de luz por segundo", "", c -> thorns(c.output())));
    }

    @Override
    public void onStart(DomainInstance d) {
        class_243 c = d.center();
        d.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_28565,
                class_3419.field_15248, 2.0F, 0.5F);
        for (class_1309 v : d.victims()) {
            if (v instanceof class_1657 p) {
                p.method_7353(class_2561.method_43470("§2§oLas raíces ya saben dónde estás."), true);
            }
        }
    }

    @Override
    public void affectVictim(DomainInstance d, class_1309 victim) {
        float resist = victimResistance(victim);
        // Ralentización corta; la resistencia de la víctima recorta la parte de cada segundo en que se aplica.
        if (d.age() % 20 >= Math.round(20 * resist)) {
            victim.method_6092(new class_1293(class_1294.field_5909, 5, 0, false, false, true));
        }
        // Slowness above is handled before this return, so it still applies on the 19 ticks
        // without a strike.
        if (d.age() % 20 != 0) return;            // un rayo de luz por segundo
        JjkCaster owner = d.owner();
        float thorns = thorns(owner.data().stats().get(JjkStat.OUTPUT));
        // Golpe garantizado.
        if (TechniqueCombat.sureHit(owner, this, victim, thorns)) {
            // Por cada víctima alcanzada el lanzador se cura y le roba CE.
            owner.entity().method_6025(PlantsConfig.GARDEN_HEAL_PER_VICTIM);
            // The heal above happens on every successful hit, even when the victim has no CE to
            // drain.
            float stolen = PlantsTechnique.drainCe(victim, PlantsConfig.GARDEN_CE_DRAIN);
            // Only a positive drain is credited, so the caster's CE never decreases here.
            if (stolen > 0) owner.addCE(stolen);
            // Impacto: columna de luz sobre la víctima + onda en el suelo.
            double h = Math.max(6.0, d.radius() * 0.6);
            // The pillar height scales with the domain: a radius of 20 gives 12, while small
            // domains stay at the 6-block minimum.
            TechniqueBeamEntity.spawnLightPillar(d.world(), victim.method_19538(), h, 0.9,
                    PlantsConfig.FLOWER_COLOR, 22);
            TechniqueBeamEntity.spawnFloorWave(d.world(), victim.method_19538(), 1.8,
                    PlantsConfig.FLOWER_COLOR, 10);
            FxBatch.spawn(d.world(), JjkParticles.spark(0xFFFFFF, 0.8F),
                    victim.method_23317(), victim.method_23323(0.5), victim.method_23321(), 8, 0.3, 0.5, 0.3, 0.05);
        }
    }

    @Override
    public void tickInterior(DomainInstance d) {
        class_3218 world = d.world();
        class_243 c = d.center();
        // Two blocks are subtracted from the radius so the particles spawn short of the shell.
        double r = d.radius() - 2;

        // Hojas que caen por todo el campo.
        class_2390 leaf = JjkColors.dust(PlantsConfig.PLANT_COLOR, 1.0F);
        for (int i = 0; i < 10; i++) {
            double a = world.field_9229.method_43058() * Math.PI * 2;
            // Taking the square root of a uniform random value spreads points evenly over the
            // disc's area instead of bunching them near the center.
            double dist = Math.sqrt(world.field_9229.method_43058()) * r;
            FxBatch.spawn(world, leaf, c.field_1352 + Math.cos(a) * dist,
                    d.floorY() + 1 + world.field_9229.method_43058() * r * 0.7,
                    c.field_1350 + Math.sin(a) * dist, 1, 0.0, -0.05, 0.0, 0.0);
        }

        // Brasas cada segundo, columnas de luz repartidas por el campo y chispas que caen.
        if (d.age() % 20 == 0) {
            // The embers spread over half the usable radius horizontally and 1.5 blocks vertically
            // around floor level.
            FxBatch.spawn(world, JjkParticles.ember(0xF4B8CC, 1.0F), c.field_1352, d.floorY() + 2, c.field_1350,
                    20, r * 0.5, 1.5, r * 0.5, 0.0);
        }
        // One decorative pillar every 6 ticks at a random point on the floor disc.
        if (d.age() % 6 == 0) {
            double a = world.field_9229.method_43058() * Math.PI * 2;
            double dist = Math.sqrt(world.field_9229.method_43058()) * r;
            class_243 ground = new class_243(c.field_1352 + Math.cos(a) * dist, d.floorY() + 1,
                    c.field_1350 + Math.sin(a) * dist);
            // Height is at least 5, width is 0.35 to 0.75, and lifetime is 30 to 49 ticks, since
            // method_43048(20) yields 0–19.
            TechniqueBeamEntity.spawnLightPillar(world, ground, Math.max(5.0, r * 0.75),
                    0.35 + world.field_9229.method_43058() * 0.4, PlantsConfig.FLOWER_COLOR,
                    30 + world.field_9229.method_43048(20));
        }
        for (int i = 0; i < 4; i++) {
            double a = world.field_9229.method_43058() * Math.PI * 2;
            double dist = Math.sqrt(world.field_9229.method_43058()) * r;
            FxBatch.spawn(world, JjkParticles.spark(0xFFFFFF, 0.8F),
                    c.field_1352 + Math.cos(a) * dist, d.floorY() + 1 + world.field_9229.method_43058() * r * 0.8,
                    c.field_1350 + Math.sin(a) * dist, 1, 0.0, -0.03, 0.0, 0.0);
        }
    }

    @Override
    public int domainColor() { return PlantsConfig.PLANT_COLOR; }

    @Override
    public DomainStyle shellStyle() { return DomainStyle.DARK_OAK_LOG; }

    @Override
    public DomainStyle floorStyle() { return DomainStyle.MOSS; }
}

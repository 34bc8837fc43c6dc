/*
 * Charges along the caster's dash direction over several projection steps, damaging and freezing
 * living targets near the caster at every step. Damage is fixed once before the charge from the
 * current Acceleration, and the caster's Area stat scales the travel distance. A per-cast set of
 * entity ids keeps each target from being struck twice. Two Acceleration charges are added only
 * after the whole projection has been traced.
 */
package com.garsadex.jjk.ritual.impl.projection;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/** Carga a 24 fotogramas: embiste en línea golpeando y congelando a todo lo que se cruza. */
public class FrameRushAbility extends TechniqueAbility {

    public FrameRushAbility() {
        super("Carga a 24 Fotogramas", ProjectionConfig.RUSH_COST, ProjectionConfig.RUSH_GRADE,
                ProjectionConfig.RUSH_MASTERY, ProjectionConfig.RUSH_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    /** Daño por entidad golpeada, con Aceleración. */
    public static float damage(PowerContext c, int carga) {
        return ProjectionConfig.scaled(ProjectionConfig.RUSH_DAMAGE, c.output(), c.effort())
                * (1f + ProjectionConfig.RUSH_PER_ACCEL * carga);
    }

    @Override
    public String getDescription() {
        return "Embistes " + (int) ProjectionConfig.RUSH_DISTANCE
                + " bloques en línea recta proyectando cada fotograma: golpeas y congelas 1 s a todo lo que"
                + " encuentras. Más daño con Aceleración; suma 2 cargas.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño", "", c -> damage(c, 0)),
                ScalingValue.of("Daño acelerado al máximo", "",
                        c -> damage(c, ProjectionConfig.ACCEL_MAX)),
                ScalingValue.of("Distancia", " bloques",
                        c -> ProjectionConfig.RUSH_DISTANCE * JjkScalingEngine.area(c)));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();
        float dmg = damage(ctx, ProjectionTechnique.accel(caster));
        FrameRushAbility ability = this;
        // A new set is made for each cast and captured by the step callback, so duplicates are
        // tracked only within this one charge.
        Set<UUID> hit = new HashSet<>();
        double width = ProjectionConfig.RUSH_WIDTH;
        // El Área escala la distancia.
        ProjectionTechnique.project(caster, ProjectionTechnique.dashDirection(caster),
                ProjectionConfig.RUSH_DISTANCE * JjkScalingEngine.area(caster), ProjectionConfig.RUSH_FRAMES, f -> {
                    // This is read inside the callback, so each step measures from wherever the
                    // caster is at that step. Candidates come from the caster's box grown by width
                    // + 1.0 = 2.6, and their centre must lie within width + 1.2 = 2.8 of this
                    // point.
                    class_243 c = self.method_5829().method_1005();
                    // Golpea una sola vez a cada objetivo que la proyección cruza.
                    for (class_1309 e : world.method_8390(class_1309.class,
                            self.method_5829().method_1014(width + 1.0),
                            e -> TechniqueCombat.isValidTarget(self, e)
                                    && e.method_5829().method_1005().method_1022(c) <= width + 1.2)) {
                        // The id is added before the hit is attempted and && short-circuits. An
                        // entity already in the set is skipped, and one whose hit fails stays
                        // marked and is not retried. The freeze follows only a hit that returns
                        // true.
                        if (hit.add(e.method_5667()) && TechniqueCombat.hit(caster, ability, e, dmg)) {
                            ProjectionTechnique.freeze(world, e);
                        }
                    }
                });
        ProjectionTechnique.addAccel(caster, 2);
    }

    @Override
    public double getAiRange() {
        return ProjectionConfig.RUSH_DISTANCE - 3;
    }
}

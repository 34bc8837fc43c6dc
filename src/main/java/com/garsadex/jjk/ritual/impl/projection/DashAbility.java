/*
 * Performs an instant dash toward the caster's dash direction by passing ProjectionTechnique a
 * distance derived from the current Acceleration charge, then adds one charge, so dashes in a
 * chain grow longer. The static distance helper feeds both execute and the scaling rows shown to
 * the player. The AI hooks mark it as a movement tool that is used only when the target is more
 * than a short gap away.
 */
package com.garsadex.jjk.ritual.impl.projection;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1309;

/**
 * Técnica de movimiento: traza el dash en varios pasos hacia donde miras y añade
 * 1 carga de Aceleración.
 */
public class DashAbility extends TechniqueAbility {

    public DashAbility() {
        super("Proyección", ProjectionConfig.DASH_COST, ProjectionConfig.DASH_GRADE,
                ProjectionConfig.DASH_MASTERY, ProjectionConfig.DASH_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    /** Distancia según la Aceleración actual (más cargada = más lejos). */
    public static double distance(int accel) {
        return ProjectionConfig.DASH_DISTANCE + ProjectionConfig.DASH_PER_ACCEL * accel;
    }

    @Override
    public String getDescription() {
        return "Trazas tu movimiento en 24 fotogramas: recorres "
                + (int) ProjectionConfig.DASH_DISTANCE
                + " bloques hacia donde miras en un instante y sumas una carga de Aceleración (máx. "
                + ProjectionConfig.ACCEL_MAX + "): más distancia y más daño cuerpo a cuerpo (+"
                + (int) (ProjectionConfig.ACCEL_MELEE_BONUS * 100) + " % por carga). Se pierde si dejas de moverte.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Distancia", " bloques", c -> distance(0)),
                ScalingValue.of("Distancia acelerado al máximo", " bloques",
                        c -> distance(ProjectionConfig.ACCEL_MAX)));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // The charge is read before addAccel runs, so this dash uses the old count and only later
        // dashes benefit from the new charge.
        int carga = ProjectionTechnique.accel(caster);
        ProjectionTechnique.project(caster, ProjectionTechnique.dashDirection(caster),
                distance(carga), ProjectionConfig.DASH_FRAMES, null);
        ProjectionTechnique.addAccel(caster, 1);
    }

    @Override
    public double getAiRange() {
        return 12;
    }

    @Override
    public boolean isAiMobility() {
        // Marks the dash as a movement tool for the AI, while aiShouldUse below decides when it is
        // worth using.
        return true;
    }

    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        // Solo si el objetivo está a más de 5 bloques.
        return caster.entity().method_5739(target) > 5.0F;
    }
}

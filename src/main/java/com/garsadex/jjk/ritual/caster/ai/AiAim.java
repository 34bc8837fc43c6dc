package com.garsadex.jjk.ritual.caster.ai;

import com.garsadex.jjk.entity.sorcerer.SorcererConfig;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.caster.MobCaster;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_243;

/**
 * Puntería con anticipación: los proyectiles apuntan a donde el objetivo
 * va a estar, según su velocidad y la distancia estimada del tiro.
 *
 * Solo se aplica cuando el proyectil tiene velocidad real.
 */
public final class AiAim {

    private AiAim() {}

    /** Devuelve la dirección que conviene apuntar (manteniendo la longitud
     *  de {@code dir}). */
    public static net.minecraft.class_243 lead(JjkCaster caster,
            net.minecraft.class_243 start, net.minecraft.class_243 dir, double speed) {
        // Lead only applies to mob casters with lead enabled. Any other caster gets `dir` back
        // unchanged.
        if (!SorcererConfig.AI_AIM_LEAD || !(caster instanceof MobCaster mc)) return dir;
        // A speed of 0.05 or less would make the flight time d / speed huge. A near-zero `dir`
        // cannot be normalized or keep a usable length.
        if (speed <= 0.05 || dir.method_1027() < 1.0e-6) return dir;
        class_1309 t = mc.target();
        if (t == null || !(caster.entity() instanceof class_1308 mob)) return dir;

        // When the target is on the ground, its vertical velocity is dropped, so jump and fall
        // jitter do not tilt the shot.
        net.minecraft.class_243 vel = AiState.of(mob).targetVelocity();
        // En el suelo solo cuenta la velocidad horizontal.
        if (t.method_24828()) vel = new net.minecraft.class_243(vel.field_1352, 0, vel.field_1350);
        if (vel.method_1027() < 1.0e-4) return dir; // objetivo quieto: apunta directo

        // Aims at 60% of the target's height. For a height of 1.8 that is 1.08 above its feet.
        net.minecraft.class_243 aim = t.method_19538().method_1031(0, t.method_17682() * 0.6, 0);
        net.minecraft.class_243 to = aim.method_1020(start);
        double d = to.method_1033();
        // Below 2 blocks there is no lead. This also keeps the division by d below away from zero.
        if (d < 2.0) return dir; // demasiado cerca para anticipar

        // No se anticipa si el tiro salió en otra dirección.
        if (dir.method_1029().method_1026(to.method_1021(1.0 / d))
                < Math.cos(Math.toRadians(SorcererConfig.AI_AIM_LEAD_MAX_ANGLE))) return dir;

        // Tiempo de vuelo → dónde estará. Dos pasadas para converger mejor.
        int max = SorcererConfig.AI_AIM_LEAD_MAX_TICKS;
        // Flight time is d / speed, capped at AI_AIM_LEAD_MAX_TICKS. For example, d = 20 and speed
        // = 2 give 10 ticks, so a velocity of (0.3, 0, 0) moves the point 3 blocks ahead. The
        // second pass recomputes the time from the distance to that predicted point.
        class_243 point = aim.method_1019(vel.method_1021(Math.min(d / speed, max)));
        point = aim.method_1019(vel.method_1021(Math.min(point.method_1020(start).method_1033() / speed, max)));
        // Only the direction changes. Scaling back to the length of `dir` preserves the projectile
        // speed the caller encoded in it.
        return point.method_1020(start).method_1029().method_1021(dir.method_1033());
    }
}

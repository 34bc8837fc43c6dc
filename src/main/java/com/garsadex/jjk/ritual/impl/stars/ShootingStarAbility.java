/*
 * Moves the caster next to one of their marked entities within SHOOTING_RANGE. target scores each
 * marked entity by how closely it lies along the aim direction, with a small bonus for distance.
 * target is used both to block the cast when nothing qualifies and again at the start of execute.
 * execute computes a landing point on the caster's side of the chosen entity, draws a trail, spark
 * particles and a star, then moves the caster there. After the move it resets a field on the
 * caster and plays a sound.
 */
package com.garsadex.jjk.ritual.impl.stars;

import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Disparo en relámpago hacia una estrella marcada: saltas a su lado dejando una estela de chispas.
 */
public class ShootingStarAbility extends TechniqueAbility {

    public ShootingStarAbility() {
        super("Estrella Fugaz", StarsConfig.SHOOTING_COST, StarsConfig.SHOOTING_GRADE, StarsConfig.SHOOTING_MASTERY, StarsConfig.SHOOTING_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public String getDescription() {
        return "Saltas como una estrella fugaz junto a la estrella que miras (o la más lejana, ≤ " + (int) StarsConfig.SHOOTING_RANGE + " bloques).";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Alcance", " bloques", c -> StarsConfig.SHOOTING_RANGE));
    }

    private static class_1309 target(JjkCaster caster) {
        class_243 look = caster.aimDirection();
        class_243 eye = caster.eyePos();
        class_1309 best = null;
        // The starting score is below -1, the lowest dot product of two unit vectors, so any
        // in-range entity beats it.
        double bestScore = -2;
        for (class_1309 e : StarsTechnique.marked(caster)) {
            double d = e.method_5739(caster.entity());
            if (d > StarsConfig.SHOOTING_RANGE) {
                continue;
            }
            // The score is the dot product of the aim with the unit direction from the eye to the
            // entity's box center, plus up to 0.2 for distance. At full range, an entity 10
            // degrees off aim scores about 0.985 + 0.2 = 1.185. That beats an entity straight
            // ahead at zero distance, which scores 1.0.
            double score = e.method_5829().method_1005().method_1020(eye).method_1029().method_1026(look) + (d / StarsConfig.SHOOTING_RANGE) * 0.2;
            // The comparison is strict, so on a tie the entity met first in the marked list keeps
            // the slot.
            if (score > bestScore) {
                bestScore = score;
                best = e;
            }
        }
        return best;
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        class_1309 t = target(caster);
        return t == null ? "§7No hay ninguna estrella al alcance." : null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // The target is looked up again here, and a null result ends the cast with no effect.
        class_1309 target = target(caster);
        if (target == null) {
            return;
        }
        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();

        // Salto a un lado de la estrella (a ras de suelo, alineado en horizontal)
        class_243 from = self.method_19538();
        // The y component is zeroed, so the approach direction is horizontal.
        class_243 side = target.method_19538().method_1020(from).method_18805(1, 0, 1);
        // When the caster is directly above or below the target, the horizontal offset is near
        // zero. In that case +x is used so the landing point still gets a defined side.
        side = side.method_1027() < 0.0001 ? new class_243(1, 0, 0) : side.method_1029();
        // The landing point sits STAR_REPEL + 0.5 blocks short of the target, on the caster's
        // side. With a repel of 3, the caster lands 3.5 blocks away.
        class_243 to = target.method_19538().method_1020(side.method_1021(StarsConfig.STAR_REPEL + 0.5));

        // Estela del fulgor que cruza la distancia
        class_243 end = new class_243(to.field_1352, target.method_23318(), to.field_1350);
        StarsTechnique.line(world, from.method_1031(0, 1, 0), end.method_1031(0, 1, 0), 10);
        // A step of 0.06 yields 17 samples, from 0 to 0.96. Spark size grows from 0.6 to about
        // 1.18 along the path.
        for (double t = 0; t <= 1; t += 0.06) {
            class_243 p = from.method_35590(end, t).method_1031(0, 1, 0);
            FxBatch.spawn(world, JjkParticles.spark(StarsConfig.STAR_COLOR, 0.6f + 0.6f * (float) t), p.field_1352, p.field_1351, p.field_1350, 1, 0.08, 0.08, 0.08, 0.02);
        }
        StarsTechnique.star(world, end.method_1031(0, 1, 0), 1.4f);
        self.method_5859(to.field_1352, target.method_23318(), to.field_1350);
        // Sin daño de caída al llegar.
        self.field_6017 = 0;
        world.method_8396(null, self.method_24515(), class_3417.field_43154, class_3419.field_15248, 1.2f, 1.8f);
    }

    @Override
    public double getAiRange() {
        return StarsConfig.SHOOTING_RANGE;
    }
}

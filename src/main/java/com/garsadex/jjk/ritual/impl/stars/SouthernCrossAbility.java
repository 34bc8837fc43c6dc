/*
 * Maximum technique that spends every star the caster has marked. unleash averages the marked
 * entities' positions into a center and launches each entity toward it with a trail and a star. It
 * then schedules the impact CROSS_DELAY ticks later. The impact sure-hits and stuns each entity
 * still alive, then draws the cross, beams, rings, floor waves, flash, shake and sound.
 * StarsTechnique.clear runs right after the impact is scheduled, before the impact fires. Both the
 * block check and the AI rule depend on how many entities are marked.
 */
package com.garsadex.jjk.ritual.impl.stars;

import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.JjkShake;
import com.garsadex.jjk.util.TechniqueFlash;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * TÉCNICA MÁXIMA — Cruz del Sur: todas las estrellas convergen y forman una cruz que aplasta a los
 * marcados (con aturdimiento garantizado).
 */
public class SouthernCrossAbility extends MaxTechniqueAbility {

    public SouthernCrossAbility() {
        super("Cruz del Sur", StarsConfig.CROSS_COST, StarsConfig.CROSS_GRADE, StarsConfig.CROSS_MASTERY, StarsConfig.CROSS_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public String getIncantation() {
        return "Cita de Amor: Cruz del Sur";
    }

    public static float damage(PowerContext c) {
        // The same function feeds both the cast and the damage row of getScalingValues, so the
        // shown value follows output and effort identically.
        return StarsConfig.scaled(StarsConfig.CROSS_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Técnica Máxima. Todas tus estrellas se precipitan hacia el centro de la constelación y chocan: golpe garantizado e inmóviles " + StarsConfig.CROSS_STUN_TICKS / 20 + " s. La constelación se gasta. Te deja en Burnout.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", SouthernCrossAbility::damage));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        return StarsTechnique.marked(caster).isEmpty() ? "§7Cruz del Sur: necesitas estrellas." : null;
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext ctx) {
        List<class_1309> stars = StarsTechnique.marked(caster);
        // An empty list returns early, which also keeps the average below from dividing by zero.
        if (stars.isEmpty()) {
            return;
        }
        class_3218 world = caster.serverWorld();
        // Positions are summed from the origin and divided by the count. For example, entities at
        // x = 0 and x = 10 give a center x of 5.
        class_243 c = class_243.field_1353;
        for (class_1309 e : stars) {
            c = c.method_1019(e.method_19538());
        }
        final class_243 center = c.method_1021(1.0 / stars.size());

        // Destello inicial en el lanzador
        TechniqueFlash.burst(world, caster.entity().method_19538(), 32, 0.4f, StarsConfig.STAR_COLOR, caster.entity(), "「南十字」", getName());

        // Todas las estrellas vuelan hacia el centro (cada una por libre, con estela del fulgor)
        for (class_1309 e : stars) {
            class_243 to = center.method_1020(e.method_19538());
            // Velocity is a quarter of the offset plus 0.3 upward, so farther entities are flung
            // harder. An entity 8 blocks away gets 2 horizontally.
            e.method_18799(to.method_1021(0.25).method_1031(0, 0.3, 0));
            e.field_6037 = true;
            StarsTechnique.line(world, StarsTechnique.top(e), center.method_1031(0, 1, 0), StarsConfig.CROSS_DELAY + 4);
            StarsTechnique.star(world, StarsTechnique.top(e), 1.6f);
        }

        // Damage is computed from the context at cast time, not when the delayed impact runs.
        final float dmg = damage(ctx);
        final SouthernCrossAbility ability = this;
        JjkScheduler.later(world, StarsConfig.CROSS_DELAY, () -> {
            // El impacto
            for (class_1309 e : stars) {
                // Entities for which method_5805 is false when the impact fires are skipped and
                // receive neither hit nor stun.
                if (!e.method_5805()) {
                    continue;
                }
                // The sureHit result is not checked, so the stun below is applied regardless of
                // what it returns.
                TechniqueCombat.sureHit(caster, ability, e, dmg);
                e.method_6092(new class_1293(
                    JjkStatusEffects.STUNNED, StarsConfig.CROSS_STUN_TICKS, 0, false, false, true));
            }
            // La cruz de constelaciones en luz: dos brazos de estrellas + aros de impacto
            for (int i = -6; i <= 6; i++) {
                StarsTechnique.star(world, center.method_1031(i * 0.6, 4, 0), 1.6f);
                StarsTechnique.star(world, center.method_1031(0, 4 + i * 0.6, 0), 1.6f);
            }
            TechniqueBeamEntity.spawn(world, center.method_1031(-4.2, 4, 0), new class_243(1, 0, 0), 8.4, 0.3, StarsConfig.STAR_COLOR, 14);
            TechniqueBeamEntity.spawn(world, center.method_1031(0, -0.2, 0), new class_243(0, 1, 0), 9.2, 0.3, StarsConfig.STAR_COLOR, 14);
            TechniqueBeamEntity.spawnRing(world, center.method_1031(0, 4, 0), 3.5, StarsConfig.STAR_COLOR, 12);
            TechniqueBeamEntity.spawnRing(world, center.method_1031(0, 4, 0), 2.8, 0x140B1C, 10);
            // Ondas de impacto por el suelo
            class_243 floor = TechniqueFx.ground(world, center.method_1031(0, 1, 0));
            TechniqueBeamEntity.spawnFloorWave(world, floor, 6.0, StarsConfig.STAR_COLOR, 14);
            TechniqueBeamEntity.spawnFloorWave(world, floor, 5.0, 0x140B1C, 12);
            TechniqueFlash.flash(world, center, 24, 0.5f, StarsConfig.STAR_COLOR);
            JjkShake.at(world, center, 32, 0.6f);
            world.method_43128(null, center.field_1352, center.field_1351, center.field_1350, class_3417.field_15188, class_3419.field_15248, 2.0f, 0.8f);
        });
        // The marks are cleared immediately after scheduling, so a new constellation can start
        // during the delay.
        StarsTechnique.clear(caster);
    }

    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        // The AI casts as soon as the constellation is full; otherwise it defers to the base rule.
        return StarsTechnique.marked(caster).size() >= StarsConfig.STAR_MAX || super.aiShouldUse(caster, target);
    }

    @Override
    public double getAiRange() {
        return 32.0;
    }
}

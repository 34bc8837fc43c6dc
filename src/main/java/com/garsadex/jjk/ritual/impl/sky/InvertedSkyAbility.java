/*
 * An instant maximum technique that flips every valid target within a sphere of INVERT_RADIUS
 * around the caster through SkyTechnique.flip. The callback passed with INVERT_DELAY deals a sure
 * hit, stuns the target and shatters at its position. Damage is computed once before the loop, so
 * every target takes the same value. The rest is visual: a ring, fourteen shard displays that
 * grow, rise while turning and shrink, a shatter scheduled at their end, and screen shake.
 */
package com.garsadex.jjk.ritual.impl.sky;

import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.JjkShake;
import com.garsadex.jjk.util.ModelFx;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_8113;

/**
 * Cielo Invertido — Técnica Máxima. El cielo se invierte a tu alrededor: quien
 * esté dentro sale despedido hacia arriba y se estampa hacia abajo (golpe
 * garantizado, inmóvil un instante).
 */
public class InvertedSkyAbility extends MaxTechniqueAbility {

    public InvertedSkyAbility() {
        super("Cielo Invertido", SkyConfig.INVERT_COST, SkyConfig.INVERT_GRADE,
                SkyConfig.INVERT_MASTERY, SkyConfig.INVERT_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }
    @Override public String getIncantation() { return "Manipulación del Cielo: Cielo Invertido"; }

    public static float damage(PowerContext c) {
        return SkyConfig.scaled(SkyConfig.INVERT_DAMAGE, c.output(), c.effort());
    }

    @Override public String getDescription() {
        return "Técnica Máxima. Das la vuelta al cielo a " + (int) SkyConfig.INVERT_RADIUS
                + " bloques: los enemigos salen despedidos hacia arriba y caen estampados"
                + " (golpe garantizado, inmóviles " + (SkyConfig.INVERT_STUN_TICKS / 20)
                + " s). Te deja en Burnout.";
    }
    @Override public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", InvertedSkyAbility::damage));
    }

    @Override protected void unleash(JjkCaster caster, PowerContext ctx) {
        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();
        float dmg = damage(ctx);
        InvertedSkyAbility ability = this;
        // The expanded box is trimmed to a sphere by the squared-distance test. With a radius of
        // 14, anything farther than 196 squared blocks is dropped, such as box corners.
        for (class_1309 e : world.method_8390(
                class_1309.class,
                self.method_5829().method_1014(SkyConfig.INVERT_RADIUS),
                en -> TechniqueCombat.isValidTarget(self, en)
                        && en.method_5858(self) <= SkyConfig.INVERT_RADIUS * SkyConfig.INVERT_RADIUS)) {
            SkyTechnique.flip(world, e, SkyConfig.INVERT_LIFT,
                    2.6,
                    SkyConfig.INVERT_DELAY, () -> {
                // Uses the caster and the damage captured at cast time, so the delayed hit does
                // not reread the caster's stats.
                TechniqueCombat.sureHit(caster, ability, e, dmg);
                e.method_6092(new class_1293(
                        JjkStatusEffects.STUNNED,
                        SkyConfig.INVERT_STUN_TICKS, 0, false, false, true));
                SkyTechnique.shatter(world, e.method_23317(), e.method_23318() + 0.2, e.method_23321(), 12);
            });
        }
        // Anillo y paneles de cielo que se dan la vuelta, se levantan y se rompen.
        TechniqueBeamEntity.spawnRing(world, self.method_19538().method_1031(0, 0.2, 0),
                SkyConfig.INVERT_RADIUS, SkyConfig.SKY_COLOR, 20);
        // The panels are spaced 2π/14 apart, about 25.7°, on a circle at 60 % of the radius. For a
        // radius of 14 that circle is 8.4 blocks.
        int panels = 14;
        for (int i = 0; i < panels; i++) {
            double a = Math.PI * 2 * i / panels;
            double rr = SkyConfig.INVERT_RADIUS * 0.6;
            class_243 p = self.method_19538().method_1031(
                    Math.cos(a) * rr, 0.5, Math.sin(a) * rr);
            // The yaw is derived from each panel's angle on the circle, so every panel is turned
            // according to where it sits around the ring.
            float yaw = (float) Math.toDegrees(Math.atan2(Math.cos(a), -Math.sin(a)));
            ModelFx.Pose pose = ModelFx.Pose.of(yaw, 0, 0, 3f);
            // Spawns the shard at 0.02 scale with a lifetime of 26.
            class_8113.class_8122 d =
                    ModelFx.spawn(world, p, JjkItems.FX_SKY_SHARD,
                            pose.scaled(0.02f), 26, true);
            // Crece, se da la vuelta subiendo 4 bloques y se encoge antes de romperse.
            ModelFx.Pose raised = new ModelFx.Pose(
                    new class_243(0, 4.0, 0), yaw, 0, 180, 3f);
            ModelFx.animate(d, pose, 4, 1);
            ModelFx.animate(d, raised, 12, 6);
            // The 21 in this call is the same delay given to the scheduled shatter below, so
            // change the two together to keep the break in step with the shrink.
            ModelFx.animate(d, raised.scaled(0.02f), 4, 21);
            // Shatters 4 blocks above the panel's start, which is the height of the raised pose.
            JjkScheduler.later(world, 21,
                    () -> SkyTechnique.shatter(world, p.field_1352, p.field_1351 + 4, p.field_1350, 8));
        }
        JjkShake.at(world, self.method_19538(), 32.0, 0.7f);
    }

    /**
     * The AI casts from 4 blocks inside the radius, so its target is still in range after moving a
     * little.
     */
    @Override public double getAiRange() { return SkyConfig.INVERT_RADIUS - 4; }
}

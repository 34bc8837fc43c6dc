/*
 * Performs a partial Nue summon that flings the caster along their aim, gives them a glide effect
 * for WINGS_GLIDE_TICKS, and zaps every living target in a sphere around them. execute does the
 * work in a fixed order: it sets the launch velocity, applies the effect, runs the gust over the
 * targets it gathers, then plays the wing particles and sounds. zapDamage is shared by execute and
 * the scaling panel, so the displayed figure and the damage actually dealt come from one formula.
 * getUseBlockReason gates use on Nue being neither lost nor still in its destroyed cooldown.
 */
package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.cursed.handler.JjkElectric;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Alas de Nue — una manifestación parcial: las alas aparecen a la espalda, te
 * catapultan hacia donde miras y te dejan planear unos segundos. Al aletear suelta
 * una breve ráfaga eléctrica que aparta y daña a quienes tengas cerca.
 */
public class NueWingsAbility extends TechniqueAbility {

    public NueWingsAbility() {
        super("Alas de Nue", TenShadowsConfig.WINGS_COST, TenShadowsConfig.WINGS_GRADE,
                TenShadowsConfig.WINGS_MASTERY, TenShadowsConfig.WINGS_COOLDOWN);
    }

    /**
     * Runs once on activation, with no channelling or charge phase.
     */
    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    /** Daño de la breve ráfaga de las alas. */
    public static float zapDamage(int output, float effort) {
        // The damage is linear in output and proportional to effort. For example, with NUE_DAMAGE
        // 10, DAMAGE_PER_OUTPUT 0.05, output 4, effort 1 and WINGS_ZAP_MULT 0.5, it is 10 × 1.2 ×
        // 1 × 0.5 = 6.
        return TenShadowsConfig.NUE_DAMAGE * (1.0f + TenShadowsConfig.DAMAGE_PER_OUTPUT * output)
                * effort * TenShadowsConfig.WINGS_ZAP_MULT;
    }

    @Override
    public String getDescription() {
        // Ticks become seconds by integer division here, so a glide of 70 ticks reads as 3 s,
        // while the scaling panel divides by 20.0 and shows 3.5.
        return "Manifestación parcial: las alas de Nue te impulsan hacia donde miras y te dejan planear "
                + (TenShadowsConfig.WINGS_GLIDE_TICKS / 20) + " s. El aleteo suelta una ráfaga eléctrica que aparta y da"
                + "ña a quien tengas cerca.";
    }

    @Override public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño de la ráfaga", "", caster -> zapDamage(caster.output(), caster.effort())),
                ScalingValue.of("Planeo", " s", caster -> TenShadowsConfig.WINGS_GLIDE_TICKS / 20.0));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // A lost Nue is checked first, so its message takes precedence over the destroyed timer. A
        // null return means the ability may be used.
        if (TenShadowsCanon.isLost(caster, "nue")) return TenShadowsCanon.lostText("Nue");
        long t = SummonTracker.destroyedRemaining(caster, "nue");
        // The remaining time is in ticks, so 2400 ticks shows as 120 s.
        return t > 0 ? "§7Nue fue destruida §8(vuelve en " + (t / 20) + " s)" : null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();
        class_243 look = caster.aimDirection().method_1029();

        // Catapulta: al frente, hacia donde miras, y un empuje hacia arriba.
        class_243 launch = new class_243(look.field_1352 * TenShadowsConfig.WINGS_FORWARD,
                Math.max(0.45, look.field_1351 + 0.55) * TenShadowsConfig.WINGS_LAUNCH,
                look.field_1350 * TenShadowsConfig.WINGS_FORWARD);
        // The vertical part is clamped to at least 0.45 × WINGS_LAUNCH. Aiming level gives 0.55,
        // aiming straight up gives 1.55, and aiming straight down still lifts by 0.45 rather than
        // driving into the ground.
        self.method_18799(launch);
        self.field_6037 = true;
        // Resetting the fall distance keeps the fall built up before the launch from counting on
        // landing.
        self.field_6017 = 0;
        // Te mantiene algo en el aire mientras planeas.
        self.method_6092(new class_1293(class_1294.field_5906,
                TenShadowsConfig.WINGS_GLIDE_TICKS, 0, false, false, true));

        // Ráfaga eléctrica del aleteo.
        float zap = zapDamage(ctx.output(), ctx.effort());
        // The query box is the caster's box grown by the radius. The squared-distance test then
        // trims it to a sphere without a square root, so a radius of 4 compares against 16. The
        // test also excludes the caster, dead entities, invalid targets and anything out of line
        // of sight.
        for (class_1309 t : world.method_8390(class_1309.class,
                self.method_5829().method_1014(TenShadowsConfig.WINGS_GUST_RADIUS),
                e -> e != self && e.method_5805() && TechniqueCombat.isValidTarget(self, e)
                        && e.method_5858(self)
                                <= TenShadowsConfig.WINGS_GUST_RADIUS * TenShadowsConfig.WINGS_GUST_RADIUS
                        && self.method_6057(e))) {
            // The hit is wrapped in JjkElectric.run, so it is applied inside that electric
            // context.
            JjkElectric.run(() -> TechniqueCombat.hit(caster, this, t, zap));
            // Damage is applied whether or not Limitless shields the target; the shield only
            // cancels the knockback.
            if (!LimitlessTechnique.shields(t, self)) {
                TechniqueCombat.pushAway(t, self.method_19538(), TenShadowsConfig.WINGS_GUST_PUSH, 0.30);
            }
            FxBatch.spawn(world, JjkParticles.spark(TenShadowsConfig.NUE_LIGHTNING_COLOR, 0.8f),
                    t.method_23317(), t.method_23323(0.5), t.method_23321(), 6, 0.2, 0.3, 0.2, 0.08);
            // The arc runs from 1.2 blocks above the caster's feet to the centre of the target's
            // box.
            TechniqueBeamEntity.spawnLightning(world, self.method_19538().method_1031(0, 1.2, 0),
                    t.method_5829().method_1005(), 0.12, TenShadowsConfig.NUE_LIGHTNING_COLOR, 5);
        }

        // Visual: dos alas a la espalda, extendiéndose a los lados.
        // This is perpendicular to the aim in the horizontal plane, built from (-z, 0, x), so the
        // wings spread sideways whatever the pitch.
        class_243 side = new class_243(-look.field_1350, 0, look.field_1352).method_1029();
        // s is -1 and then 1 to draw the two sides. Each side gets six points, spaced 0.3 to 1.8
        // blocks out, rising from 1.38 to 1.78 blocks and set 0.3 back along the aim. Each point
        // gets a light ember and a dark one.
        for (int s = -1; s <= 1; s += 2) {
            for (int i = 1; i <= 6; i++) {
                class_243 p = self.method_19538().method_1031(0, 1.3 + i * 0.08, 0)
                        .method_1019(side.method_1021(s * i * 0.3)).method_1020(look.method_1021(0.3));
                FxBatch.spawn(world, JjkParticles.ember(0xE8E8F0, 1.4f), p.field_1352, p.field_1351, p.field_1350,
                        1, 0.05, 0.05, 0.05, 0.01);
                FxBatch.spawn(world, JjkParticles.ember(0x2A2238, 1.0f), p.field_1352, p.field_1351, p.field_1350,
                        1, 0.05, 0.05, 0.05, 0.01);
            }
        }
        FxBatch.spawn(world, JjkParticles.spark(TenShadowsConfig.NUE_LIGHTNING_COLOR, 1.0f),
                self.method_23317(), self.method_23323(0.5), self.method_23321(), 16, 0.6, 0.4, 0.6, 0.15);
        world.method_8396(null, self.method_24515(), class_3417.field_14869,
                class_3419.field_15248, 1.4f, 0.7f);
        world.method_8396(null, self.method_24515(), class_3417.field_14956,
                class_3419.field_15248, 0.5f, 1.6f);
    }

    /**
     * The AI only picks this when the target is more than 10 blocks away.
     */
    @Override public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        return caster.entity().method_5739(target) > 10.0F;
    }

    @Override public double getAiRange() { return 24.0; }
}

/*
 * Fires a cone of pachinko balls in a single instant cast. It first draws 18 scattered balls with
 * forward trails, a sound ring and two sounds. It then walks the entities inside the cone, and
 * each landed hit deals the same damage, pushes the target back and feeds Fever through
 * HakariTechnique.addFever. Range and damage scale with the caster's area and output/effort
 * values.
 */
package com.garsadex.jjk.ritual.impl.hakari;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

/**
 * <b>Bolas de Pachinko</b> — ráfaga de bolas de energía en cono frente a Hakari.
 * Cada enemigo golpeado sube la Fiebre, hasta PACHINKO_MAX_TARGETS objetivos.
 */
public class PachinkoAbility extends TechniqueAbility {

    public PachinkoAbility() {
        super("Bolas de Pachinko", HakariConfig.PACHINKO_COST, HakariConfig.PACHINKO_GRADE,
                HakariConfig.PACHINKO_MASTERY, HakariConfig.PACHINKO_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    /**
     * Delegates to HakariConfig.scaled, so the scaling uses the same curve as the other Hakari
     * abilities that call it.
     */
    public static float damage(PowerContext c) {
        return HakariConfig.scaled(HakariConfig.PACHINKO_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Disparas una ráfaga de bolas de energía en cono (" + (int) HakariConfig.PACHINKO_RANGE
                + " bloques): daño y empuje a hasta " + HakariConfig.PACHINKO_MAX_TARGETS
                + " enemigos. Cada uno sube la Fiebre.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño por objetivo", "", PachinkoAbility::damage),
                ScalingValue.of("Alcance", " bloques",
                        c -> HakariConfig.PACHINKO_RANGE * JjkScalingEngine.area(c)));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_243 eye = caster.eyePos();
        class_243 dir = caster.aimDirection().method_1029();
        // The same scaled range sets both the trail length and the cone used for hits, so the
        // visuals match the reach.
        double range = HakariConfig.PACHINKO_RANGE * JjkScalingEngine.area(caster);
        class_5819 random = world.field_9229;
        var ball = JjkParticles.spark(0xE6ECF2, 1.5F);
        var trail = JjkParticles.ember(HakariConfig.COLOR, 1.0F);

        // 18 bolas por salva, cada una con su desviación y velocidad, más un
        // rastro hacia delante a lo largo del alcance.
        for (int i = 0; i < 18; i++) {
            // Each axis gets a random offset before the vector is renormalized: up to ±0.45
            // sideways and only ±0.3 vertically, which spreads the volley wider than it is tall.
            class_243 d = dir.method_1031((random.method_43058() - 0.5) * 0.9,
                    (random.method_43058() - 0.5) * 0.6, (random.method_43058() - 0.5) * 0.9)
                    .method_1029();
            class_243 o = eye.method_1019(d.method_1021(0.8)); // muy al frente, casi no ensucia la vista
            // Ball speed is uniform between 0.9 and 1.3.
            class_243 v = d.method_1021(0.9 + random.method_43058() * 0.4);
            // bola lanzada con velocidad (cuenta 0: los desvíos son la dirección)
            FxBatch.spawn(world, ball, o.field_1352, o.field_1351, o.field_1350,
                    0, v.field_1352, v.field_1351 + 0.1, v.field_1350, 1.0D);
            // rastro de la bola hacia delante
            for (double t = 1.5; t <= range; t += 2.5) {
                // Trail points start 1.5 blocks out and step every 2.5 blocks; with a range of 12
                // that gives t = 1.5, 4, 6.5, 9 and 11.5, or 5 points per ball and 90 across the
                // volley.
                class_243 p = eye.method_1019(d.method_1021(t));
                FxBatch.spawn(world, trail, p.field_1352, p.field_1351, p.field_1350,
                        1, 0.05, 0.05, 0.05, 0.0D);
            }
        }
        // Centred 0.6 blocks ahead of the eye and 0.2 below it, facing the undeviated aim
        // direction.
        TechniqueBeamEntity.spawnSoundRing(world, eye.method_1019(dir.method_1021(0.6)).method_1023(0, 0.2, 0), dir, 2.5D, 1.2D, HakariConfig.COLOR, 7);
        world.method_8396(null, caster.entity().method_24515(), class_3417.field_24061, class_3419.field_15248, 1.2F, 1.8F);
        world.method_8396(null, caster.entity().method_24515(), class_3417.field_14627, class_3419.field_15248, 0.8F, 0.6F);

        // Computed once, so every target in the volley takes the same damage.
        float damage = damage(ctx);
        int hits = 0;
        for (class_1309 e : TechniqueFx.inCone(caster, eye, dir, range, HakariConfig.PACHINKO_ANGLE)) {
            // The cap counts only hits that landed, so targets whose hit fails do not use up a
            // slot.
            if (hits >= HakariConfig.PACHINKO_MAX_TARGETS) break;
            if (TechniqueCombat.hit(caster, this, e, damage)) {
                TechniqueCombat.pushAway(e, caster.entity().method_19538(), 0.6, 0.2);
                // Gives half of FEVER_PER_HIT using integer division, so a value of 5 gives 2
                // Fever per target; no Fever is added during a jackpot.
                HakariTechnique.addFever(caster, HakariConfig.FEVER_PER_HIT / 2);
                hits++;
            }
        }
    }

    /**
     * Uses the unscaled base range minus one block, so AI casters fire from inside the reach
     * before any area bonus.
     */
    @Override public double getAiRange() { return HakariConfig.PACHINKO_RANGE - 1.0; }
}

/*
 * Fires a volley of EMBER_COUNT homing fire projectiles at the entity the caster is looking at.
 * Each impact runs an area hit, spawns a burst of effects and may set the ground alight. All
 * insects share one target and one damage value, both resolved once before the loop. The cast
 * sound plays once after the loop. simImpacts reports EMBER_COUNT impacts for damage figures, so a
 * per-insect number can be read as a volley total.
 */
package com.garsadex.jjk.ritual.impl.flames;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4770;

public class EmberInsectsAbility extends TechniqueAbility {

    public EmberInsectsAbility() {
        super("Insectos de Ascuas", FlamesConfig.EMBER_COST, FlamesConfig.EMBER_GRADE,
                FlamesConfig.EMBER_MASTERY, FlamesConfig.EMBER_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    public static float damage(PowerContext c) {
        return FlamesConfig.scaled(FlamesConfig.EMBER_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Sueltas " + FlamesConfig.EMBER_COUNT + " insectos de ascuas que persiguen a quien miras y "
                + "estallan al tocarlo, prendiéndole fuego (y al suelo).";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño por insecto", "", EmberInsectsAbility::damage),
                ScalingValue.of("Insectos", "", c -> FlamesConfig.EMBER_COUNT));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        // Looked up once and passed to every projectile, so the whole swarm chases the same
        // entity.
        class_1309 target = TechniqueCombat.lookTarget(caster, FlamesConfig.EMBER_RANGE, 25);
        // Computed once up front, so every impact callback reuses the same value.
        float insectDamage = damage(ctx);
        EmberInsectsAbility ability = this;
        for (int i = 0; i < FlamesConfig.EMBER_COUNT; i++) {
            // Each insect takes its own random spread of 0.35 around the aim direction, so the
            // volley fans out.
            class_243 dir = TechniqueFx.spread(caster.aimDirection(), 0.35, world.field_9229);
            // Spawns 0.8 blocks ahead of the eyes along that insect's own direction. The trailing
            // lambda is the impact handler and receives the impact position.
            TechniqueFx.projectile(caster, caster.eyePos().method_1019(dir.method_1021(0.8)), dir,
                    0.6, FlamesConfig.EMBER_RANGE, target, 0.25, FlamesConfig.FIRE_COLOR, 0.25f, FlamesTechnique.flame(),
                    (pos, hit) -> {
                // The blast radius scales with the caster's area multiplier. Ignition is skipped
                // for any entity where shields(e, caster) returns true.
                TechniqueCombat.hitArea(caster, ability, pos,
                        FlamesConfig.EMBER_BLAST * JjkScalingEngine.area(caster), insectDamage, null,
                        e -> {
                            if (!LimitlessTechnique.shields(e, caster.entity())) {
                                e.method_5639(FlamesConfig.EMBER_FIRE_SECONDS);
                            }
                        });
                FxBatch.spawn(world, FlamesTechnique.lava(), pos.field_1352, pos.field_1351, pos.field_1350, 4, 0.2, 0.2, 0.2, 0.2);
                FxBatch.spawn(world, FlamesTechnique.flame(), pos.field_1352, pos.field_1351, pos.field_1350, 10, 0.3, 0.3, 0.3, 0.04);
                TechniqueBeamEntity.spawnRing(world, pos, 0.8,
                        FlamesConfig.FIRE_COLOR, 7);
                world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350,
                        class_3417.field_14842,
                        class_3419.field_15248, 0.6f, 1.6f);
                // The ground-fire roll happens per impact, with probability EMBER_GROUND_FIRE, and
                // also needs terrain damage allowed; both come before any ground lookup.
                if (world.field_9229.method_43057() < FlamesConfig.EMBER_GROUND_FIRE
                        && TerrainDamage.allowed(caster)) {
                    class_243 ground = TechniqueFx.ground(world, pos);
                    class_2338 p = class_2338.method_49638(ground);
                    // Fire goes only into an air block where fire can be placed facing up.
                    if (world.method_8320(p).method_26215()
                            && class_4770.method_30032(world, p, class_2350.field_11036)) {
                        TerrainDamage.place(caster, p, class_4770.method_24416(world, p));
                    }
                }
            });
        }
        // Played once at the caster's block after all insects are launched.
        world.method_8396(null, caster.entity().method_24515(),
                class_3417.field_14970, class_3419.field_15248,
                1.0f, 1.3f);
    }

    /**
     * The AI engages four blocks short of the projectile range.
     */
    @Override public double getAiRange() { return FlamesConfig.EMBER_RANGE - 4; }

    @Override
    public double simImpacts(ScalingValue figure, PowerContext ctx) {
        // Any figure labelled starting with "Daño" counts EMBER_COUNT impacts, and every other
        // figure returns -1.
        return figure.label().startsWith("Daño") ? FlamesConfig.EMBER_COUNT : -1.0;
    }
}

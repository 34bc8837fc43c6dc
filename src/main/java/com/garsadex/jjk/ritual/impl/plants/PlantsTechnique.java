/*
 * Defines the Disaster Plants technique and the helpers its abilities share. Eight ability
 * singletons are created once and passed through progression into the list that getAbilities
 * returns. sprout is the basic spike visual, and wrap and rootBurst build on it. hold applies the
 * rooted status, temporary places blocks that a scheduled task later clears, and drainCe takes CE
 * from any entity that has a caster. Apart from the tracking kept in TemporaryBlocks, the helpers
 * hold no state of their own.
 */
package com.garsadex.jjk.ritual.impl.plants;

import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.ModelFx;
import com.garsadex.jjk.world.TemporaryBlocks;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

/**
 * Disaster Plants — Hanami's technique: roots, buds, wood, flowers,
 * a flower beam, a cursed forest and, at the end, a domain.
 */
public class PlantsTechnique extends RitualTechnique {

    /**
     * Single shared instances: other code that refers to PlantsTechnique.FIELD uses the same
     * object that is listed in ABILITIES.
     */
    public static final RootsAbility ROOTS = new RootsAbility();
    public static final CursedBudsAbility BUDS = new CursedBudsAbility();
    public static final WoodenBallAbility BALL = new WoodenBallAbility();
    public static final BarkArmorAbility BARK = new BarkArmorAbility();
    public static final FlowerFieldAbility FIELD = new FlowerFieldAbility();
    public static final FlowerBeamAbility FLOWER = new FlowerBeamAbility();
    public static final CursedForestAbility FOREST = new CursedForestAbility();
    public static final DisasterGardenDomain GARDEN = new DisasterGardenDomain();

    /**
     * List order is the order handed to progression; it matches the rising mastery values in
     * PlantsConfig (1, 3, 4, 5, 6, 7, 8, 10).
     */
    private static final List<TechniqueAbility> ABILITIES = progression(List.of(
            ROOTS, BUDS, BALL, BARK, FIELD, FLOWER, FOREST, GARDEN
    ));

    @Override
    public List<TechniqueAbility> getAbilities() {
        return ABILITIES;
    }

    @Override
    public String getDisplayName() {
        return "Plantas del Desastre";
    }

    @Override
    public String getTechniqueId() {
        return "jjk:disaster_plants";
    }

    @Override
    public TechniqueRarity getRarity() {
        return TechniqueRarity.LEGENDARY;
    }

    @Override
    public String getDescription() {
        return "La técnica de Hanami, maldición catástrofe de los bosques: raíces que atrapan,"
                + " brotes que chupan la energía maldita, madera que protege y ataca, flores que quitan las ganas de pelear"
                + " y la flor de su brazo, que absorbe la vida de la tierra para disparar un rayo.";
    }

    // --- Shared growth FX -----------------------------------------------

    /** One wooden spike growing out of a spot, with a puff of particles. */
    static void sprout(class_3218 world, class_243 ground,
                       float scale, float yaw, float tilt, int life) {
        // The model is raised by 0.55 of its scale, pitched from upright by tilt, and given a
        // random roll.
        var pose = new ModelFx.Pose(
                new class_243(0, scale * 0.55, 0), yaw, -90 + tilt,
                world.field_9229.method_43057() * 360, scale);
        ModelFx.pop(world, ground, JjkItems.FX_WOOD_SPIKE,
                pose, 3, life, false);
        FxBatch.spawn(world,
                JjkParticles.ember(0x5A3E24, 1.4f),
                ground.field_1352, ground.field_1351 + 0.1, ground.field_1350, 3, 0.2, 0.05, 0.2, 0.03);
    }

    /** Wood folding around a target: four spikes grow up around its sides. */
    static void wrap(class_3218 world, class_1309 e, int ticks) {
        // The ground is looked up from half a block above the entity's position.
        class_243 base = TechniqueFx.ground(world, e.method_19538().method_1031(0, 0.5, 0));
        // The spike size follows the entity's height but never goes below 0.7; a height of 2 gives
        // 1.1.
        float size = Math.max(0.7f, e.method_17682() * 0.55f);
        for (int i = 0; i < 4; i++) {
            // Spikes sit at quarter turns, each nudged by up to 0.6 radians.
            double a = i * Math.PI / 2.0 + world.field_9229.method_43058() * 0.6;
            // The ring distance grows with entity width: a width of 0.6 gives 0.51.
            double r = e.method_17681() * 0.6 + 0.15;
            class_243 spot = base.method_1031(Math.cos(a) * r, 0, Math.sin(a) * r);
            // The yaw comes from the spot's angle, so each spike's facing follows its place around
            // the target.
            float yaw = (float) Math.toDegrees(Math.atan2(Math.cos(a), -Math.sin(a)));
            // Spikes last at least 12 ticks, even when ticks is shorter.
            sprout(world, spot, size, yaw, 25f + world.field_9229.method_43057() * 15f,
                    Math.max(12, ticks));
        }
        TechniqueBeamEntity.spawnRing(
                world, base.method_1031(0, 0.3, 0), e.method_17681() + 0.8, PlantsConfig.WOOD_COLOR, 9);
    }

    /** A handful of small spikes bursting up at a spot — sized by {@code size}. */
    static void rootBurst(class_3218 world, class_243 pos, float size) {
        class_243 base = TechniqueFx.ground(world, pos.method_1031(0, 0.5, 0));
        // round(2 × size) with a floor of 1: size 0.2 gives round(0.4) = 0, raised to 1, and size
        // 1.5 gives 3.
        int count = Math.max(1, Math.round(2 * size));
        for (int i = 0; i < count; i++) {
            double a = world.field_9229.method_43058() * Math.PI * 2;
            // Spikes scatter within 0.5 × size of the base.
            double r = world.field_9229.method_43058() * 0.5 * size;
            class_243 spot = base.method_1031(Math.cos(a) * r, 0, Math.sin(a) * r);
            // Lifetime is 14 ticks plus a random amount bounded by 8, so the spikes fade at
            // slightly different times.
            sprout(world, spot, 0.45f * size + world.field_9229.method_43057() * 0.2f,
                    world.field_9229.method_43057() * 360, world.field_9229.method_43057() * 30f,
                    14 + world.field_9229.method_43048(8));
        }
        // The particle counts are truncated, so a size below 1/6 spawns no brown particles and a
        // size below 1/3 spawns no green ones.
        FxBatch.spawn(world,
                JjkParticles.ember(0x5A3E24, 1.5f),
                base.field_1352, base.field_1351 + 0.2, base.field_1350, (int) (6 * size), 0.3 * size, 0.1,
                0.3 * size, 0.03);
        FxBatch.spawn(world,
                JjkParticles.ember(PlantsConfig.PLANT_COLOR, 1.1f),
                base.field_1352, base.field_1351 + 0.4, base.field_1350, (int) (3 * size), 0.3 * size, 0.2,
                0.3 * size, 0.02);
    }

    /** Applies the rooted status for the given ticks. */
    static void hold(class_1309 e, int ticks) {
        // Level 0 with no other flags; a longer hold is set only by ticks.
        e.method_6092(new class_1293(
                JjkStatusEffects.ROOTED, ticks, 0));
    }

    /**
     * Places temporary blocks on the given cells where no living entity stands,
     * tracking newly changed cells in {@code TemporaryBlocks}. After {@code ticks},
     * every placed cell still holding the state is cleared to air, sometimes with
     * block particles. Returns the cells that were placed.
     */
    static List<class_2338> temporary(
            JjkCaster caster,
            Iterable<class_2338> positions,
            class_2680 state, int ticks) {
        var world = caster.serverWorld();
        List<class_2338> placed = new ArrayList<>();
        for (var p : positions) {
            // Cells whose box contains any living entity are skipped, so no one ends up inside a
            // placed block.
            if (!world.method_8390(class_1309.class,
                    new class_238(p), e -> true).isEmpty()) continue;
            // Cells that already hold this block are not tracked again.
            boolean same = world.method_8320(p).method_27852(state.method_26204());
            // Only placements that succeed are recorded. Cells that already held the block are
            // returned and later cleared, but not tracked.
            if (TerrainDamage.place(caster, p, state)) {
                placed.add(p.method_10062());
                if (!same) TemporaryBlocks.track(world, p, state);
            }
        }
        // With nothing placed, no clearing task is scheduled.
        if (!placed.isEmpty()) {
            JjkScheduler.later(world, ticks, () -> {
                // All placed cells are untracked before clearing, including those that will be
                // left alone below.
                TemporaryBlocks.untrack(world, placed);
                for (var pos : placed) {
                    // A cell whose state changed after placement is not cleared.
                    if (world.method_8320(pos) == state) {
                        world.method_8501(pos, class_2246.field_10124.method_9564());
                        // About one in four cleared cells shows block particles.
                        if (world.field_9229.method_43048(4) == 0)
                            FxBatch.spawn(world,
                                    new class_2388(
                                            class_2398.field_11217, state),
                                    pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, 4,
                                    0.3, 0.3, 0.3, 0.05);
                    }
                }
            });
        }
        return placed;
    }

    /** Drains up to {@code amount} CE from a target; returns what was taken. */
    static float drainCe(class_1309 e, float amount) {
        // Entities without a caster have no CE, so nothing is taken.
        var caster = JjkCaster.of(e);
        if (caster == null) return 0f;
        // Takes at most what is left: asking for 15 with 9 remaining takes 9.
        float taken = Math.min(amount, caster.currentCE());
        // Nothing is consumed when the result is zero.
        if (taken > 0) caster.consumeCE(taken);
        return taken;
    }
}

/*
 * Giant Nue is a flying shikigami whose hitbox, visibility box, melee reach and rider seat all
 * scale from the configured height. Its two attacks share the inherited state fields. allyTick and
 * ritualTick both feed zap, which counts down zapTimer and fires a lightning bolt at the current
 * target whenever it reaches zero. trySpecial starts a dive by setting busyTicks, busyStart and
 * the cooldown. tickBusy then steers toward busyStart each call until the Nue arrives or busyTicks
 * is spent, and finally resolves a stunning shockwave.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticleEffect;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.ritual.impl.tenshadows.GiantNueAbility;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsConfig;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.world.TerrainDamage;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4048;
import net.minecraft.class_4050;

/**
 * Giant Nue: a flying fusion of Nue and Great Serpent. It zaps its target with lightning on a
 * cadence, and its special dives onto the target, ending in a lightning shockwave that stuns
 * everyone caught in it.
 */
public class GiantNueEntity extends GeoShikigamiEntity {

    /**
     * Pre-decremented in zap, so starting at 20 makes the first zap land on the 20th call. After
     * that each zap waits NUE_ZAP_INTERVAL calls.
     */
    private int zapTimer = 20;

    public GiantNueEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
        // Recomputes the size once the constructor has run, so the config dimensions from
        // method_55694 take effect.
        method_18382();
    }

    /**
     * Returns the same config width and height for every pose.
     */
    protected class_4048 method_55694(class_4050 pose) {
        return class_4048.method_18384((float) TenShadowsConfig.GIANT_NUE_WIDTH, (float) TenShadowsConfig.GIANT_NUE_HEIGHT);
    }

    /** Size relative to a 4.5-block reference height. */
    private double sizeScale() { return TenShadowsConfig.GIANT_NUE_HEIGHT / 4.5; }

    @Override protected boolean isFlyer() { return true; }
    @Override protected int destroyedTicks() { return TenShadowsConfig.FUSION_DESTROYED_TICKS; }
    @Override protected String[] fusedKeys() { return new String[] { "nue", "great_serpent" }; }
    @Override protected TechniqueAbility ability() { return TenShadowsTechnique.GIANT_NUE; }

    @Override
    public int getJjkAuraColor() { return 0x6FA8FF; }
    @Override
    public int getJjkTint() { return -1; }

    @Override
    public class_238 method_5830() {
        // Visibility box reaches past the hitbox, scaled with the body size.
        return method_5829().method_1009(6.5 * sizeScale(), 2.0 * sizeScale(), 6.5 * sizeScale());
    }

    @Override
    public double meleeReach() { return 4.0 * sizeScale(); }

    @Override
    protected double mountSpeed() { return TenShadowsConfig.GIANT_NUE_MOUNT_SPEED; }

    /** Keeps the seated rider level with the giant's back. */
    protected class_243 method_52533(class_1297 passenger, class_4048 dimensions, float scaleFactor) {
        // Seats the rider at 86% of the body height.
        return new class_243(0, dimensions.comp_2186() * 0.86, 0);
    }

    // ---- lightning zaps on a cadence ----

    @Override public void allyTick(JjkCaster owner) { zap(owner, false); }
    @Override public void ritualTick(JjkCaster owner) { zap(owner, true); }

    private void zap(JjkCaster owner, boolean ritual) {
        // The timer also decrements on the client and is only reset on the server.
        if (--zapTimer > 0 || !(method_37908() instanceof class_3218 world)) return;
        // The timer is reset before the target checks, so a failed attempt still waits a full
        // interval.
        zapTimer = TenShadowsConfig.NUE_ZAP_INTERVAL;
        class_1309 target = method_5968();
        // The squared-distance limit is NUE_RANGE² × 1.5, which is about 1.22 × NUE_RANGE in
        // blocks. A range of 10 allows roughly 12.2 blocks.
        if (target == null || !target.method_5805() || !method_6057(target)
                || this.method_5858(target) > TenShadowsConfig.NUE_RANGE * TenShadowsConfig.NUE_RANGE * 1.5) return;
        if (!affects(owner, target, ritual)) return;

        techHit(owner, target, GiantNueAbility.zapDamage(owner), ritual);
        method_6104(class_1268.field_5808);
        class_243 from = this.method_19538().method_1031(0, method_17682() * 0.4, 0);
        class_243 to = target.method_5829().method_1005();
        // Draws two bolts over the same path, a thick one and a thin one, to layer the effect.
        TechniqueBeamEntity.spawnLightning(world, from, to, 0.24, TenShadowsConfig.NUE_LIGHTNING_COLOR, 7);
        TechniqueBeamEntity.spawnLightning(world, from, to, 0.14, TenShadowsConfig.NUE_LIGHTNING_COLOR, 5);
        // Breaks light blocks along the bolt, capped at the configured maximum.
        TerrainDamage.breakLightAlong(owner, from, to, TenShadowsConfig.GIANT_NUE_LIGHT_BREAK_MAX, this);
        FxBatch.spawn(world, JjkParticles.spark(TenShadowsConfig.NUE_LIGHTNING_COLOR, 1.0f),
                to.field_1352, to.field_1351, to.field_1350, 12, 0.3, 0.4, 0.3, 0.12);
        world.method_8396(null, target.method_24515(), class_3417.field_14865, class_3419.field_15248, 0.3f, 1.8f);
    }

    // ---- dive: pounce into a stunning shockwave ----

    @Override
    public boolean trySpecial(class_1309 target, JjkCaster owner, boolean ritual) {
        double d = this.method_5858(target);
        // The squared-distance bounds of 9 and 324 restrict the dive to targets between 3 and 18
        // blocks away with a clear line of sight.
        if (d < 9.0 || d > 324.0 || !method_6057(target)) return false;
        // Caps the dive at 20 busy ticks and records the target's current position as the landing
        // point.
        state.busyTicks = 20;
        state.busyStart = target.method_19538();
        state.specialCooldown = TenShadowsConfig.GIANT_NUE_DIVE_COOLDOWN;
        // Stops pathfinding so navigation does not fight the manual velocity set in tickBusy.
        this.method_5942().method_6340();
        method_37908().method_8396(null, method_24515(), class_3417.field_15238, class_3419.field_15254, 1.5f, 0.6f);
        return true;
    }

    @Override
    public void tickBusy(class_1309 target, JjkCaster owner, boolean ritual) {
        // Follows the target while one is present. If the target becomes null, the dive aims at
        // its last recorded position.
        if (target != null) state.busyStart = target.method_19538();
        class_243 to = state.busyStart.method_1031(0, 0.5, 0).method_1020(this.method_19538());
        // Counts as arrived within 2 blocks (squared 4) of a point 0.5 above the landing spot.
        boolean arrived = to.method_1027() < 4.0;
        if (arrived || state.busyTicks <= 0) {
            // Clearing busyTicks makes the shockwave resolve only once per dive.
            state.busyTicks = 0;
            if (!(method_37908() instanceof class_3218 world)) return;
            method_6104(class_1268.field_5808);
            class_243 center = this.method_19538();
            // Hits every living entity within the dive radius of the hitbox that affects() accepts
            // for this owner and mode.
            for (class_1309 v : world.method_8390(class_1309.class, this.method_5829()
                    .method_1014(TenShadowsConfig.GIANT_NUE_DIVE_RADIUS),
                    e -> affects(owner, e, ritual))) {
                techHit(owner, v, GiantNueAbility.diveDamage(owner), ritual);
                // Targets shielded by Limitless still take damage but are not stunned.
                if (!LimitlessTechnique.shields(v, this)) {
                    v.method_6092(new class_1293(JjkStatusEffects.STUNNED,
                            TenShadowsConfig.GIANT_NUE_DIVE_STUN_TICKS, 0, false, false, true));
                }
            }
            JjkParticleEffect fx = JjkParticles.spark(TenShadowsConfig.NUE_LIGHTNING_COLOR, 1.1f);
            FxBatch.spawn(world, fx, center.field_1352, center.field_1351 + 0.5, center.field_1350, 50,
                    TenShadowsConfig.GIANT_NUE_DIVE_RADIUS / 2.0, 0.6, TenShadowsConfig.GIANT_NUE_DIVE_RADIUS / 2.0, 0.2);
            // Lightning lashes out around the landing point, breaking light blocks along each bolt.
            class_243 lash = center.method_1031(0, 0.6, 0);
            for (int k = 0; k < 6; k++) {
                // Six bolts spaced 60 degrees apart, each rotated by up to 0.4 radians at random.
                double ang = Math.PI * 2 * k / 6 + world.field_9229.method_43058() * 0.4;
                // Each bolt ends at the dive radius, within 0.3 blocks above or below the lash
                // point.
                class_243 tip = lash.method_1031(Math.cos(ang) * TenShadowsConfig.GIANT_NUE_DIVE_RADIUS,
                        -0.3 + world.field_9229.method_43058() * 0.6,
                        Math.sin(ang) * TenShadowsConfig.GIANT_NUE_DIVE_RADIUS);
                TechniqueBeamEntity.spawnLightning(world, lash, tip, 0.18, TenShadowsConfig.NUE_LIGHTNING_COLOR, 7);
                // Each bolt gets half of the zap's light-breaking budget.
                TerrainDamage.breakLightAlong(owner, lash, tip, TenShadowsConfig.GIANT_NUE_LIGHT_BREAK_MAX / 2, this);
            }
            TechniqueBeamEntity.spawnFloorWave(world, center, TenShadowsConfig.GIANT_NUE_DIVE_RADIUS + 1.0, TenShadowsConfig.NUE_LIGHTNING_COLOR, 9);
            // A darker second wave follows 2 ticks later at a slightly smaller radius.
            JjkScheduler.later(world, 2, () -> TechniqueBeamEntity.spawnFloorWave(
                    world, center, TenShadowsConfig.GIANT_NUE_DIVE_RADIUS + 0.6, 0x140B1C, 13));
            TechniqueBeamEntity.spawnVoidFlash(world, center.method_1031(0, 1, 0), 1.1, 0xBFE4FF, 6);
            world.method_8396(null, method_24515(), class_3417.field_14956, class_3419.field_15248, 1.2f, 0.9f);
            // Bounces the Nue upward after impact and marks its velocity as changed.
            method_18800(0, 0.6, 0);
            field_6037 = true;
            return;
        }
        // Away from the landing point, it moves at a fixed 1.1 blocks per tick along the
        // normalized direction. The vector cannot be zero-length here, because that case counts as
        // arrived.
        class_243 v = to.method_1029().method_1021(1.1);
        method_18799(v);
        field_6037 = true;
    }

}

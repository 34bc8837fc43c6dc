/*
 * Vex-bodied curse that keeps curses of grade 3 and above near the ground. Every server-side move
 * passes through lowFlyerCeiling, which measures the gap to the surface below and clamps upward
 * motion to a configured height; the limit is raised while the curse chases a target. When a climb
 * is clamped and there is no target, the wander destination is lowered to the curse's height, so
 * movement control stops steering upward. After each melee attack the curse slows, stops charging
 * and keeps only a fifth of its velocity. Spawning, damage and ticking go through CurseLogic with
 * this entity's own cooldown array.
 */
package com.garsadex.jjk.entity.curse.body;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.curse.CurseLogic;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.ritual.impl.cursemanip.GetoAllies;

import net.minecraft.class_1266;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1315;
import net.minecraft.class_1634;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3730;
import net.minecraft.class_5425;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

/** Vex-bodied curse. */
public class FlyingCurseEntity extends class_1634 implements CurseEntity {

    private final CurseDefinition def;
    private final int[] cooldowns;

    public FlyingCurseEntity(class_1299<? extends class_1634> type, class_1937 world) {
        super(type, world);
        this.def = CurseRegistry.definitionOf(type);
        this.cooldowns = CurseLogic.initialCooldowns(this, def);
    }

    @Override
    public CurseDefinition getCurseDefinition() {
        return def;
    }

    @Override
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 spawnReason,
            class_1315 data) {
        class_1315 result = super.method_5943(world, difficulty, spawnReason, data);
        CurseLogic.onSpawned(this, def, world, difficulty, spawnReason);
        return result;
    }

    /**
     * Vex wander with targets well above ground; these curses stay low. Caps
     * upward movement at the configured height above the terrain beneath.
     */
    @Override
    public void method_5784(class_1313 type, class_243 movement) {
        // Set before every move, so block collision applies even if something re-enabled phasing
        // since the last move.
        this.field_5960 = false; // collide with blocks instead of phasing through
        super.method_5784(type, lowFlyerCeiling(movement));
    }

    private class_243 lowFlyerCeiling(class_243 movement) {
        // Movement passes unchanged with no definition yet, below grade 3, on the client, or when
        // the curse counts as an ally.
        if (def == null || def.grade() < 3 || method_37908().field_9236
                || GetoAllies.isAlly(this)) {
            return movement;
        }
        double cap = JjkConfig.Spirits.LOW_FLYER_MAX_HEIGHT;
        // The scan depth is the cap rounded up plus 12, e.g. cap 4.5 gives 17; past that the gap
        // reads as 17, which still exceeds the cap, so clamping applies.
        double fly = heightAboveGround((int) Math.ceil(cap) + 12);
        // While chasing, allow climbing to just above the attack target's height.
        class_1309 target = method_5968();
        if (target != null) {
            // method_23318() - fly is the ground surface y. With the curse at 70, fly 3 (ground
            // 67) and the target at 75, the cap becomes at least 75 + 1 - 67 = 9.
            cap = Math.max(cap, target.method_23318() + 1.0 - (method_23318() - fly));
        }
        // Height above ground after this step if it were applied unchanged.
        double churn = fly + movement.field_1351;
        if (churn <= cap) {
            return movement;
        }
        // Allow falling, block climbing.
        double y = Math.max(-0.3, Math.min(movement.field_1351, cap - fly));
        // Reached only when the climb was clamped.
        unstickWander(target);
        return new class_243(movement.field_1352, y, movement.field_1350);
    }

    /**
     * With climbing capped, a wander target above the curse can never be
     * reached. Re-point it at the curse's own height so it moves on instead.
     */
    private void unstickWander(class_1309 target) {
        var control = this.method_5962();
        // Acts only with no attack target, a pending move, and a wanted y above the curse's
        // current y.
        if (target != null || !control.method_6241() || control.method_6235() <= method_23318()) {
            return;
        }
        // Keeps the wanted x, z and speed and replaces only the y.
        control.method_6239(control.method_6236(), method_23318(), control.method_6237(), control.method_6242());
    }

    /** Blocks of empty space between the entity and the surface beneath it. */
    private double heightAboveGround(int max) {
        var world = method_37908();
        // Starts at the block containing the entity and walks downward.
        var pos = new class_2338.class_2339(method_31477(), method_31478(), method_31479());
        for (int d = 0; d <= max; d++) {
            var state = world.method_8320(pos);
            // A block with an empty collision shape and no fluid is open air, so the scan steps
            // down a block.
            if (state.method_26220(world, pos).method_1110() && state.method_26227().method_15769()) {
                pos.method_10098(class_2350.field_11033);
                continue;
            }
            // Top of the first solid block; the max with 0 keeps it from falling below the block's
            // base.
            double top = pos.method_10264() + Math.max(0.0, state.method_26220(world, pos).method_1105(class_2350.class_2351.field_11052));
            if (!state.method_26227().method_15769()) {
                // A fluid surface counts as ground when it sits above the block's collision top.
                top = Math.max(top, pos.method_10264() + state.method_26227().method_15763(world, pos));
            }
            // Gap from the entity's feet to that surface.
            return method_23318() - top;
        }
        // Nothing was found in max + 1 blocks, so max is reported.
        return max;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        boolean hurt = super.method_5643(source, CurseLogic.adjustIncomingDamage(this, def, source, amount));
        if (hurt) {
            CurseLogic.afterDamaged(this, def, source);
        }
        return hurt;
    }

    @Override
    protected void method_5958() {
        super.method_5958();
        CurseLogic.tickBehaviors(this, def, cooldowns);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        CurseLogic.clientTick(this, def);
    }

    // After each attack the curse stops charging, slows down and loses most of
    // its momentum.
    @Override
    public boolean method_6121(class_1297 target) {
        boolean hit = super.method_6121(target);
        // Rest runs whether or not the hit landed.
        rest();
        return hit;
    }

    private void rest() {
        // Slowness for the configured ticks at amplifier 5, with the ambient, particle and icon
        // flags all off.
        method_6092(new class_1293(
                class_1294.field_5909,
                JjkConfig.Spirits.FLYING_REST_TICKS, 5, false, false, false));
        this.method_7177(false);
        // Velocity scaled to 20%, e.g. (1, 0.5, 0) becomes (0.2, 0.1, 0).
        this.method_18799(this.method_18798().method_1021(0.2));
    }

    @Override
    public float method_5871() {
        // Margin taken from config instead of the superclass value.
        return JjkConfig.Spirits.FLYING_TARGET_MARGIN;
    }

    @Override
    protected void method_5964(class_5819 random, class_1266 difficulty) {
        // Cursed insects carry no vex sword.
    }

    @Override
    protected class_2561 method_23315() {
        return class_2561.method_43470(def.name());
    }

    @Override
    public float method_6017() {
        return super.method_6017() * def.soundPitch();
    }

    @Override
    public boolean method_5979(class_1936 world, class_3730 spawnReason) {
        // Accepts any world and spawn reason.
        return true;
    }

    @Nullable
    @Override
    public class_1297 method_24921() {
        // Report the vex's owner as the entity owner.
        return super.method_7182();
    }
}

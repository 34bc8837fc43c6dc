/*
 * Flying shikigami with three scripted moves: whip, ball and wrap. Each public starter first
 * clears any other move, then sets state.busyTicks, stops navigation and sets a synced pose. While
 * busy, tickBusy runs the ball step first, then the wrap step, then the whip chase, and each move
 * ends by zeroing busyTicks and clearing its own fields. The tick override clears a ball or wrap
 * that is still set after busy time runs out. While the owner is massive, a melee swing uses a
 * scaled attack value and adds extra knockback.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.JjkPoseHolder;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.starrage.StarRageConfig;
import com.garsadex.jjk.ritual.impl.starrage.StarRageFx;
import com.garsadex.jjk.ritual.impl.starrage.StarRageTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkShake;
import com.garsadex.jjk.world.CalamityTerrain;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1324;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;

/** Garuda: whip, ball and wrap moves, carried out while busy. */
public class GarudaEntity extends GeoShikigamiEntity implements JjkPoseHolder {
    public GarudaEntity(class_1299<? extends class_1314> t, class_1937 w) { super(t, w); }

    @Override protected boolean isFlyer() { return true; }

    @Override protected int destroyedTicks() { return StarRageConfig.GARUDA_DESTROYED_TICKS; }
    @Override protected TechniqueAbility ability() { return StarRageTechnique.GARUDA; }
    @Override public int getJjkTint() { return 0xFFFFFFFF; }
    @Override public int getJjkAuraColor() { return StarRageConfig.STAR_COLOR; }
    @Override public double meleeReach() { return 1.8; }
    @Override public double navSpeed() { return 1.3; }
    @Override protected double mountSpeed() { return StarRageConfig.GARUDA_MOUNT_SPEED; }

    /**
     * Garuda has no special move and always returns false here.
     */
    @Override public boolean trySpecial(class_1309 target, JjkCaster owner, boolean ritual) { return false; }

    public void whip(class_1309 target, float damage) {
        cancelMoves(); whipTarget = target; whipDamage = damage;
        // Twenty busy ticks bound the window in which the chase in tickBusy can land the whip.
        state.busyTicks = 20; method_5942().method_6340(); setJjkPose("whip");
    }

    private class_1309 whipTarget; private float whipDamage;
    /**
     * A non-null ballDir means a ball is in flight, and it holds the normalized travel direction.
     */
    private class_243 ballDir = null; // she moves the ball herself
    private int ballWindup;
    private double ballLeft, ballRadius;
    private float ballDamage;
    /**
     * UUIDs already struck by the current ball; cleared on each new throw so every target is hit
     * at most once per throw.
     */
    private final Set<UUID> ballHit = new HashSet<>();
    private class_1309 wrapCatch; private float wrapDamage; private double wrapCrater; private int wrapStun;
    /**
     * -1 means the wrap is still approaching; a value of 0 or more counts the hold ticks left.
     */
    private int wrapHold = -1;

    /**
     * Pose name and the world tick it began, registered as tracked data so values set on the
     * server reach clients.
     */
    private static final class_2940<String> POSE =
            class_2945.method_12791(GarudaEntity.class, class_2943.field_13326);
    private static final class_2940<Integer> POSE_START =
            class_2945.method_12791(GarudaEntity.class, class_2943.field_13327);

    @Override protected void method_5693(class_2945.class_9222 b) {
        super.method_5693(b); b.method_56912(POSE, ""); b.method_56912(POSE_START, 0);
    }
    @Override public void setJjkPose(String pose) {
        field_6011.method_12778(POSE_START, (int) method_37908().method_8510());
        // A null pose is stored as "", matching the default registered in method_5693.
        field_6011.method_12778(POSE, pose == null ? "" : pose);
    }
    @Override public String getJjkPose() { return field_6011.method_12789(POSE); }
    @Override public int getJjkPoseStart() { return field_6011.method_12789(POSE_START); }

    public void ball(class_243 from, class_243 dir,
                     double range, double radius, float damage) {
        cancelMoves();
        ballDir = dir.method_1029(); ballWindup = StarRageConfig.BALL_WINDUP;
        ballLeft = range; ballRadius = radius; ballDamage = damage; ballHit.clear();
        // Puts her feet half her height below from, which centers her body on the launch point.
        method_5814(from.field_1352, from.field_1351 - method_17682() * 0.5, from.field_1350); // ball at her talons
        // Velocity is zeroed and no-clip turned on, so blocks do not stop the flight.
        method_18799(class_243.field_1353); field_5960 = true;
        // Busy time is windup, plus travel ticks, plus 2 spare; e.g. range 12 at a BALL_SPEED of
        // 1.5 gives ceil(8) = 8 travel ticks, so windup + 10, letting tickBall end the ball before
        // the check in method_5773 would.
        state.busyTicks = StarRageConfig.BALL_WINDUP
                + (int) Math.ceil(range / StarRageConfig.BALL_SPEED) + 2;
        method_5942().method_6340(); setJjkPose("ball");
    }

    public void wrap(class_1309 target, float damage, double crater, int stun) {
        cancelMoves(); wrapCatch = target; wrapDamage = damage;
        wrapCrater = crater; wrapStun = stun; wrapHold = -1;
        // The approach gets 30 ticks plus the stun; on the catch, tickWrap resets busy time to
        // stun + 2.
        state.busyTicks = 30 + stun; method_5942().method_6340(); setJjkPose("wrap");
    }

    @Override public void method_5773() {
        super.method_5773();
        // safety: if her busyTicks ran out mid-move, the ball/wrap must not linger
        if (!method_37908().field_9236 && state.busyTicks <= 0 && (ballDir != null || wrapCatch != null)) {
            cancelMoves(); setJjkPose("");
        }
    }
    private void cancelMoves() {
        // Also turns off no-clip, which ball and wrap switch on.
        whipTarget = null; ballDir = null; wrapCatch = null; wrapHold = -1; field_5960 = false;
    }

    @Override public void tickBusy(class_1309 t, JjkCaster owner, boolean ritual) {
        // Ball wins over wrap, and both win over whip; because every starter calls cancelMoves
        // first, normally only one is set.
        if (ballDir != null) { tickBall(owner); return; }
        if (wrapCatch != null) { tickWrap(owner); return; }
        if (whipTarget == null) return;
        // A dead target ends the whip and the busy state at once.
        if (!whipTarget.method_5805()) { whipTarget = null; state.busyTicks = 0; return; }
        class_243 to = whipTarget.method_5829().method_1005().method_1020(method_19538());
        // Hit range is 1.6 plus half the target's width; e.g. width 0.6 gives 1.9 blocks from her
        // position to the center of the target's box.
        if (to.method_1033() < 1.6 + whipTarget.method_17681() / 2.0F) {
            TechniqueCombat.hit(owner, StarRageTechnique.WHIP, whipTarget, whipDamage);
            TechniqueCombat.pushAway(whipTarget, method_19538(),
                    StarRageConfig.WHIP_PUSH, 0.4);
            setJjkPose("whip_hit");
            if (method_37908() instanceof class_3218 sw) {
                StarRageFx.massHit(sw, whipTarget);
                sw.method_8396(null, whipTarget.method_24515(), class_3417.field_15152.comp_349(),
                        class_3419.field_15248, 0.8F, 1.3F);
            }
            // After the hit: swing, clear the whip, end busy time and start a 20 tick attack
            // cooldown.
            method_6104(class_1268.field_5808); whipTarget = null; state.busyTicks = 0;
            state.attackCooldown = 20; return;
        }
        // Out of range: fly straight at the target at 1.6 blocks per tick, and mark the velocity
        // as changed so it is sent to clients.
        method_18799(to.method_1029().method_1021(1.6)); field_6037 = true;
    }

    /** Flies straight, hitting each target in the sweep radius once. */
    private void tickBall(JjkCaster owner) {
        // All ball logic runs only on the server world.
        if (!(method_37908() instanceof class_3218 sw)) return;
        if (ballWindup > 0) { // wind-up: hold still
            ballWindup--;
            method_18799(class_243.field_1353);
            // On the last windup tick the owner swings and a launch sound plays; without an owner
            // only the sound plays.
            if (ballWindup == 0 && owner != null) {
                owner.entity().method_6104(class_1268.field_5808);
                sw.method_8396(null, method_24515(), class_3417.field_15152.comp_349(),
                        class_3419.field_15248, 0.8F, 1.5F);
            }
            return;
        }
        // The step is BALL_SPEED clamped to the remaining range, so the last step stops exactly at
        // the range.
        double step = Math.min(StarRageConfig.BALL_SPEED, ballLeft);
        // c is where her box center will be after this step, taken before the move is applied.
        class_243 c = method_5829().method_1005().method_1019(ballDir.method_1021(step));
        method_5814(method_23317() + ballDir.field_1352 * step, method_23318() + ballDir.field_1351 * step,
                method_23321() + ballDir.field_1350 * step);
        method_18799(ballDir.method_1021(step));
        ballLeft -= step;
        if (owner != null) {
            // ballHit.add inside the filter returns false for a UUID already present, so a target
            // that stays in the radius for three ticks is struck only on the first. Hits and
            // terrain need an owner.
            for (class_1309 e : sw.method_8390(class_1309.class,
                    method_5829().method_1014(ballRadius), e -> e != this && TechniqueCombat.isValidTarget(owner.entity(), e)
                            && ballHit.add(e.method_5667()))) {
                TechniqueCombat.hit(owner, StarRageTechnique.BALL, e, ballDamage);
                // The push comes from a point one block behind c along the normalized direction,
                // so targets are shoved roughly along the flight.
                TechniqueCombat.pushAway(e, c.method_1020(ballDir), StarRageConfig.WHIP_PUSH, 0.4);
                StarRageFx.massHit(sw, e);
            }
            // the ball digs a gouge where it passes
            if (TerrainDamage.allowed(owner)) {
                // A full sphere of ballRadius around c is erased, with no block filter.
                CalamityTerrain.erase(owner,
                        CalamityTerrain.sphere(c, 0.0, ballRadius, null),
                        StarRageConfig.BALL_HARDNESS,
                        new CalamityTerrain.Fling(StarRageConfig.BALL_FLING_CHANCE, c, 0.6, false));
            }
        }
        FxBatch.spawn(sw, JjkParticles.ember(StarRageConfig.STAR_COLOR, 1.2F),
                c.field_1352, c.field_1351, c.field_1350, 4, 0.3, 0.3, 0.3, 0.02);
        // The small tolerance lets rounding left in ballLeft after repeated subtraction still
        // count as range spent.
        if (ballLeft <= 0.001) { // range spent
            JjkShake.at(sw, c, 16.0, 0.4F);
            sw.method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_15152.comp_349(),
                    class_3419.field_15248, 1.2F, 0.8F);
            ballDir = null; field_5960 = false; state.busyTicks = 0; setJjkPose("");
        }
    }

    /** Two-phase: approach, then catch (damage + stun + crater) and hold until release. */
    private void tickWrap(JjkCaster owner) {
        // A dead or removed catch aborts the wrap in either phase and clears no-clip and the pose.
        if (!wrapCatch.method_5805() || wrapCatch.method_31481()) { wrapCatch = null; state.busyTicks = 0; field_5960 = false; setJjkPose(""); return; }
        if (wrapHold < 0) {
            class_243 to = wrapCatch.method_5829().method_1005().method_1020(method_19538());
            // Catch range is 1.4 plus half the target's width, tighter than the whip's 1.6.
            if (to.method_1033() < 1.4 + wrapCatch.method_17681() / 2.0F) {
                // Entering the hold: the count starts at the stun length, and no-clip lets her sit
                // on the target's position.
                wrapHold = wrapStun; field_5960 = true;
                if (owner != null) {
                    TechniqueCombat.hit(owner, StarRageTechnique.WRAP, wrapCatch, wrapDamage);
                    wrapCatch.method_6092(new class_1293(
                            JjkStatusEffects.STUNNED, wrapStun, 0, false, false, true));
                    if (TerrainDamage.allowed(owner)) { // crushed into the ground
                        class_243 feet = wrapCatch.method_19538();
                        // Only blocks below the target's feet are erased, so the crater forms
                        // under the target.
                        CalamityTerrain.erase(owner,
                                CalamityTerrain.sphere(feet, 0.0, wrapCrater,
                                        p -> p.method_10264() < feet.field_1351),
                                StarRageConfig.MASS_TERRAIN_HARDNESS,
                                new CalamityTerrain.Fling(0.12F, feet, 0.5, false));
                    }
                }
                if (method_37908() instanceof class_3218 sw) {
                    StarRageFx.massHit(sw, wrapCatch);
                    sw.method_8396(null, wrapCatch.method_24515(), class_3417.field_15152.comp_349(),
                            class_3419.field_15248, 0.9F, 0.9F);
                }
                // Busy time is set to hold length + 2, so the release at count 0 comes before busy
                // time runs out.
                state.busyTicks = wrapStun + 2; return;
            }
            method_18799(to.method_1029().method_1021(1.6)); field_6037 = true; return;
        }
        // Each hold tick she snaps to the target and stays still. The target loses horizontal and
        // upward velocity but keeps any fall.
        method_5814(wrapCatch.method_23317(), wrapCatch.method_23318(), wrapCatch.method_23321());
        method_18799(class_243.field_1353);
        wrapCatch.method_18800(0.0, Math.min(0.0, wrapCatch.method_18798().field_1351), 0.0);
        wrapCatch.field_6037 = true;
        // Pre-decrement, so a stun of 40 gives exactly 40 hold ticks before release.
        if (--wrapHold <= 0) { // release
            wrapCatch = null; wrapHold = -1; field_5960 = false; state.busyTicks = 0; setJjkPose("");
        }
    }

    /** Melee: while massive, the attack value is raised for this one swing and knocks further back. */
    @Override public boolean method_6121(class_1297 target) {
        // On the client there is no owner, so massive is false there.
        JjkCaster owner = method_37908().field_9236 ? null : ShikigamiLogic.ownerOf(this);
        boolean massive = owner != null && StarRageTechnique.massive(owner);
        class_1324 atk = method_5996(class_5134.field_23721);
        double base = atk == null ? 0.0 : atk.method_6201();
        // Only the base value changes, and only for this call; e.g. base 5 with massMult 2 swings
        // at 10, and the restore below sets 5 again.
        if (massive && atk != null) atk.method_6192(base * StarRageTechnique.massMult(owner));
        boolean hit = super.method_6121(target);
        if (massive && atk != null) {
            atk.method_6192(base);
            if (hit && target instanceof class_1309 l) {
                // Extra knockback applies only on a landed hit against a living target.
                TechniqueCombat.pushAway(l, method_19538(), StarRageConfig.MASS_KNOCKBACK, 0.3);
            }
        }
        if (hit && method_37908() instanceof class_3218 sw) {
            FxBatch.spawn(sw, JjkParticles.spark(0xFFD27A, 0.7F), target.method_23317(), target.method_23323(0.6),
                    target.method_23321(), 6, 0.2, 0.2, 0.2, 0.1);
        }
        return hit;
    }
}

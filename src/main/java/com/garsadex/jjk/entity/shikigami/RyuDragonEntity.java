/*
 * Flying beast shikigami whose special attack is a straight-line dash at a target. trySpecial
 * checks range and line of sight, then works out the damage and calls dash. dash stores the
 * direction, start point and duration in the shared state and stops pathfinding. tickBusy then
 * drives the dash from that stored direction: it sets facing and velocity, spawns particles and
 * strikes each touched entity once. It ends the dash by zeroing busyTicks on a collision.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.beasts.BeastsConfig;
import com.garsadex.jjk.ritual.impl.beasts.BeastsTechnique;
import com.garsadex.jjk.ritual.impl.beasts.RyuAbility;
import com.garsadex.jjk.util.FxBatch;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

public class RyuDragonEntity extends GeoShikigamiEntity {

    /**
     * Damage dealt to each entity the current dash touches; dash sets it and tickBusy reads it.
     */
    private float dashDamage;
    /**
     * UUIDs already struck during the current dash, so an entity that stays in the hitbox over
     * several ticks takes damage only once; cleared whenever a new dash starts.
     */
    private final Set<UUID> dashHit = new HashSet<>();

    public RyuDragonEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected boolean isFlyer() {
        return true;
    }

    @Override
    protected int destroyedTicks() {
        return BeastsConfig.RYU_DESTROYED_TICKS;
    }

    @Override
    protected TechniqueAbility ability() {
        return BeastsTechnique.RYU;
    }

    @Override
    public int getJjkTint() {
        return 0xFFFFFFFF;
    }

    @Override
    public int getJjkAuraColor() {
        return BeastsConfig.BEAST_COLOR;
    }

    @Override
    public double meleeReach() {
        return 2.4;
    }

    // Starts a straight-line dash along dir; ignored for a near-zero direction.
    public void dash(class_243 dir, float damage, int ticks) {
        // A squared length under 0.0001 means a length under 0.01, too short to give a usable
        // direction once normalized.
        if (dir.method_1027() < 0.0001) return;
        state.busyDir = dir.method_1029();
        state.busyStart = method_19538();
        state.busyTicks = ticks;
        dashDamage = damage;
        dashHit.clear();
        // Stops the current path so navigation does not steer against the dash velocity.
        method_5942().method_6340();
    }

    @Override
    public boolean trySpecial(class_1309 target, JjkCaster owner, boolean ritual) {
        double distSq = method_5858(target);
        // Dashes only when the target is between 4 and 18 blocks away, since 16 and 324 are those
        // distances squared.
        if (distSq < 16.0 || distSq > 324.0) return false;
        if (!method_6057(target)) return false;

        // Dash damage is the Ryu technique damage at the owner's current power, multiplied by the
        // shikigami dash fraction.
        float dmg = RyuAbility.damage(owner.powerContext(BeastsTechnique.RYU, 0))
                * BeastsConfig.RYU_SHIKI_DASH_FRACTION;
        // Aims from the dragon's position to the centre of the target's bounding box.
        dash(target.method_5829().method_1005().method_1020(method_19538()),
                dmg, BeastsConfig.RYU_DASH_TICKS);
        state.specialCooldown = BeastsConfig.RYU_SHIKI_DASH_COOLDOWN;
        method_37908().method_8396(null, method_24515(), class_3417.field_14671,
                class_3419.field_15254, 0.5f, 1.7f);
        return true;
    }

    @Override
    public void tickBusy(class_1309 target, JjkCaster owner, boolean ritual) {
        class_243 dir = state.busyDir;
        // For dir (0,0,1), atan2(1,0) is 90 degrees, so yaw is 0. Pitch is the negated arcsine of
        // the vertical part, so y = -0.5 gives pitch 30, nose down. The clamp keeps asin inside
        // its domain.
        float yaw = (float) (class_3532.method_15349(dir.field_1350, dir.field_1352) * (180.0 / Math.PI)) - 90f;
        float pitch = (float) -Math.toDegrees(Math.asin(class_3532.method_15350(dir.field_1351, -1.0, 1.0)));
        method_36456(yaw);
        method_5636(yaw);
        method_5847(yaw);
        method_36457(pitch);

        method_18799(dir.method_1021(BeastsConfig.RYU_DASH_SPEED));
        field_6037 = true;

        if (method_37908() instanceof class_3218 sw) {
            FxBatch.spawn(sw, JjkParticles.ember(0x5FB8E8, 1.2f), method_23317(), method_23318() + 0.5, method_23321(), 6, 0.6, 0.4, 0.6, 0.06);
            // Sparks appear only on every third tick of the entity's age, while embers spawn on
            // each call.
            if (field_6012 % 3 == 0) {
                FxBatch.spawn(sw, JjkParticles.spark(0xBFE8FF, 0.5f),
                        method_23317(), method_23318() + 0.5, method_23321(), 3, 0.6, 0.3, 0.6, 0.0);
            }
        }

        for (class_1309 hit : method_37908().method_8390(class_1309.class,
                method_5829().method_1014(0.9), e -> affects(owner, e, ritual))) {
            // Set.add returns false for a UUID already hit in this dash, so later overlaps are
            // skipped.
            if (!dashHit.add(hit.method_5667())) continue;
            techHit(owner, hit, dashDamage, ritual);
            // Knocks the victim along the dash's horizontal direction with a fixed upward lift of
            // 0.35, then flags its velocity as changed.
            hit.method_18800(dir.field_1352 * BeastsConfig.RYU_PUSH, 0.35, dir.field_1350 * BeastsConfig.RYU_PUSH);
            hit.field_6037 = true;
            hit.method_20803(0);
            method_37908().method_8396(null, hit.method_24515(), class_3417.field_14737,
                    class_3419.field_15254, 1.2f, 0.7f);
        }

        // A horizontal collision ends the dash. A vertical one ends it only while diving (dir.y
        // below -0.3), so a level or climbing dash is not cut short by touching the ground.
        if (field_5976 || (field_5992 && dir.field_1351 < -0.3)) state.busyTicks = 0;
    }
}

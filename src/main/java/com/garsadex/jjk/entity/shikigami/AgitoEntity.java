/*
 * Fused shikigami that gives the shared shikigami base its fusion keys, ability, reach, tint and
 * speed, and adds a once-per-second heal and a straight-line charge. trySpecial starts the charge
 * by filling the shared busy state with a direction, start point, tick count and cooldown.
 * tickBusy then runs on each busy tick and steers along the stored direction until the charge
 * touches a target or hits a wall; either one sets busyTicks to zero. Charge damage grows with the
 * distance covered since busyStart, so trySpecial must record that point before tickBusy runs.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.ritual.impl.tenshadows.AgitoAbility;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsConfig;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

/** Agito — fused shikigami. Regenerates itself and heals its owner when near,
 *  and charges at targets from mid range.
 */
public class AgitoEntity extends GeoShikigamiEntity {

    public AgitoEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected int destroyedTicks() {
        return TenShadowsConfig.FUSION_DESTROYED_TICKS;
    }

    @Override
    protected String[] fusedKeys() {
        // The four shikigami names that make up this fusion, returned as a new array on each call.
        return new String[]{"nue", "great_serpent", "round_deer", "tiger_funeral"};
    }

    @Override
    protected TechniqueAbility ability() {
        return TenShadowsTechnique.AGITO;
    }

    @Override
    public double meleeReach() {
        return 3.2;
    }

    @Override
    public int getJjkTint() {
        return 0xFFFFFFFF;
    }

    @Override
    public double navSpeed() {
        return 1.4;
    }

    @Override
    public void allyTick(JjkCaster owner) {
        // The tick counter gate makes the heal run on every 20th tick only. The same per-second
        // amount is applied to both Agito and its owner.
        if (field_6012 % 20 != 0) return;
        // Healing and its particles run only in the server world; on the client the method returns
        // here.
        if (!(method_37908() instanceof class_3218 world)) return;
        float heal = AgitoAbility.healPerSecond(owner);
        if (method_6032() < method_6063()) this.method_6025(heal);
        // Also heals the owner while within the heal radius.
        class_1309 self = owner.entity();
        // The squared distance is compared with the squared heal radius, so no square root is
        // needed. The owner must also be alive and below full health to be healed.
        if (self.method_5805() && self.method_6032() < self.method_6063()
                && method_5858(self)
                        < TenShadowsConfig.DEER_HEAL_RADIUS * TenShadowsConfig.DEER_HEAL_RADIUS) {
            self.method_6025(heal);
            FxBatch.spawn(world,
                    JjkColors.dust(0x9CFFB0, 1.0f),
                    self.method_23317(), self.method_23318() + 1.0, self.method_23321(), 4, 0.3, 0.3, 0.3, 0.01);
        }
    }

    @Override
    public boolean trySpecial(class_1309 target, JjkCaster owner, boolean ritual) {
        double distSq = method_5858(target);
        // A charge starts only with line of sight and at a range of 4 to 16 blocks, since 16 and
        // 256 are the squares of those distances.
        if (distSq < 16.0 || distSq > 256.0 || !this.method_6057(target)) return false;
        // The vertical offset is dropped so the charge stays level. A target straight above or
        // below gives a near-zero vector, which is rejected on the next line before it can be
        // normalized.
        class_243 dir = target.method_19538().method_1020(this.method_19538()).method_18805(1.0, 0, 1.0);
        if (dir.method_1027() < 1.0e-4) return false;
        state.busyDir = dir.method_1029();
        state.busyStart = this.method_19538();
        // The charge lasts at most 20 busy ticks. Pathing is stopped on the line after next so
        // navigation does not fight the charge.
        state.busyTicks = 20;
        state.specialCooldown = TenShadowsConfig.AGITO_CHARGE_COOLDOWN;
        method_5942().method_6340();
        this.method_37908().method_8396(null, method_24515(),
                class_3417.field_14733,
                class_3419.field_15254, 1.2f, 0.8f);
        return true;
    }

    @Override
    public void tickBusy(class_1309 target, JjkCaster owner, boolean ritual) {
        class_243 dir = state.busyDir;
        // atan2(z, x) in degrees minus 90 turns the direction into the game's yaw, where 0 faces
        // +Z. For example, dir (0, 0, 1) gives 90 − 90 = 0.
        float yaw = (float) (class_3532.method_15349(dir.field_1350, dir.field_1352) * 57.29577951308232) - 90.0f;
        this.method_36456(yaw);
        this.method_5636(yaw);
        this.method_5847(yaw);
        // Horizontal speed is set to 0.95 along the unit direction on every tick, and the current
        // vertical speed is kept, so gravity still acts during the charge.
        this.method_18800(dir.field_1352 * 0.95, this.method_18798().field_1351, dir.field_1350 * 0.95);
        this.field_6037 = true;
        // The steering above runs on both client and server; hit detection and effects below run
        // on the server only.
        if (!(method_37908() instanceof class_3218 world)) return;
        FxBatch.spawn(world,
                JjkParticles.spark(0x9FD8FF, 0.6f),
                method_23317(), method_23318() + 1.2, method_23321(), 3, 0.4, 0.6, 0.4, 0.05);
        // Only the first target touched takes the charge.
        for (class_1309 e : world.method_8390(class_1309.class,
                this.method_5829().method_1014(0.5), e -> affects(owner, e, ritual))) {
            this.method_6104(class_1268.field_5808);
            // Damage depends on the straight-line distance from busyStart, so a longer run hits
            // harder.
            double traveled = this.method_19538().method_1022(state.busyStart);
            techHit(owner, e, AgitoAbility.chargeDamage(owner, traveled), ritual);
            // Knockback is skipped for a target whose Limitless technique shields it from this
            // entity, but the damage above still applies.
            if (!LimitlessTechnique.shields(e, this)) {
                e.method_18800(dir.field_1352 * 1.3, 0.5, dir.field_1350 * 1.3);
                e.field_6037 = true;
            }
            FxBatch.spawn(world,
                    JjkParticles.spark(0x9FD8FF, 0.8f),
                    e.method_23317(), e.method_23318() + 1.0, e.method_23321(), 24, 0.5, 0.6, 0.5, 0.25);
            TechniqueBeamEntity.spawnRing(world, e.method_19538().method_1031(0, 0.9, 0), 1.5, 0x9FD8FF, 8);
            world.method_8396(null, e.method_24515(),
                    class_3417.field_14956,
                    class_3419.field_15254, 1.0f, 1.2f);
            // Setting busyTicks to zero ends the charge after the first target, and the return
            // skips the wall check.
            state.busyTicks = 0;
            return;
        }
        // Running into a wall also ends the charge, with no hit.
        if (this.field_5976) state.busyTicks = 0;
    }
}

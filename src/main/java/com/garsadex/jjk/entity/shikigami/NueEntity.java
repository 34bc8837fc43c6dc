/*
 * Runs a flying, rideable shikigami that stays near its owner and strikes the owner's target with
 * lightning. Each server tick runs the shared shikigami and mount ticks. Every 5 ticks, unless it
 * carries passengers, it pulls toward a point above the owner, teleporting when far away. Every
 * NUE_ZAP_INTERVAL ticks it tries a zap. The owner is kept both in SummonData and in a brain
 * memory, both written by setSummoner; while ridden, control and travel pass to ShikigamiMount.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.handler.JjkElectric;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.tenshadows.NueAbility;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsConfig;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsTechnique;
import com.garsadex.jjk.util.FxBatch;

import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4140;
import net.minecraft.class_7298;

public class NueEntity extends class_7298 implements ShikigamiEntity {
    private final SummonData summon = new SummonData();
    @Override public SummonData summonData() { return summon; }

    public NueEntity(class_1299<? extends class_7298> type, class_1937 world) { super(type, world); }

    @Override public int getDestroyedCooldownTicks() { return TenShadowsConfig.NUE_DESTROYED_TICKS; }

    @Override public int getJjkTint()        { return 0xFFFFFFFF; }
    @Override public int getJjkAuraColor()   { return 0x6FA8FF; }

    @Override
    public void setSummoner(UUID owner, String key, String ability) {
        // Both stores are written together, so summon data and brain memory name the same owner.
        summon.set(owner, key, ability);
        // remember the owner in the brain so the base behaviour sticks to them
        method_18868().method_18878(class_4140.field_38394, owner);
    }

    /**
     * method_6119 runs before the parent's movement tick on each call.
     */
    @Override public void method_6007() { method_6119(); super.method_6007(); }

    // ---- brain: follow, emerge when too far, zap what the owner targets ----
    @Override
    public void method_5773() {
        super.method_5773();
        if (ShikigamiLogic.serverTick(this)) return;
        ShikigamiLogic.clientTick(this);
        // Following and zapping are server-only; the client stops here.
        if (method_37908().field_9236) return;
        ShikigamiMount.serverTick(this);
        // Following is skipped while carrying a passenger, so the rider's steering is not
        // overridden.
        if (field_6012 % 5 == 0 && !method_5782()) followOwner();
        if (field_6012 % TenShadowsConfig.NUE_ZAP_INTERVAL == 0) tryZap();
    }

    private void followOwner() {
        class_1309 owner = ShikigamiLogic.ownerEntityOf(this);
        if (owner == null) return;
        // The follow point is 2 blocks above the owner's feet.
        class_243 heart = owner.method_19538().method_1031(0, 2, 0);
        double d2 = method_5707(heart);
        // Squared thresholds: past 20 blocks (400) it teleports to the point, between 5 and 20
        // (25) it flies, and within 5 it is left alone.
        if (d2 > 20 * 20) {
            // The teleport keeps the current yaw and resets pitch to 0.
            method_5808(heart.field_1352, heart.field_1351, heart.field_1350, method_36454(), 0);
            ShikigamiLogic.emerge((class_3218) method_37908(), this);   // reappear next to the owner
        } else if (d2 > 5 * 5) {
            // fly the last stretch instead of teleporting
            class_243 dir = heart.method_1020(method_19538()).method_1029();
            // Velocity is replaced, not added: 0.35 per tick straight at the follow point;
            // field_6037 marks it as changed.
            method_18799(dir.method_1021(0.35));
            field_6037 = true;
        }
    }

    private void tryZap() {
        JjkCaster owner = ShikigamiLogic.ownerOf(this);
        if (owner == null) return;
        // The target is whatever the owner is targeting within NUE_RANGE, and it must also be in
        // the Nue's own line of sight.
        class_1309 t = ShikigamiLogic.ownerTarget(owner.entity(), TenShadowsConfig.NUE_RANGE);
        if (t == null || !method_6057(t)) return;
        int output = owner.data().stats().get(JjkStat.OUTPUT);
        float dmg = NueAbility.zapDamage(output, owner.effort());
        // The hit runs inside JjkElectric.run and is credited to the owner through
        // TechniqueCombat.hit.
        JjkElectric.run(() ->
                TechniqueCombat.hit(owner, TenShadowsTechnique.NUE, t, dmg));
        method_6104(class_1268.field_5808);   // swing on every strike
        // Effects need the server world; the damage above is applied either way.
        if (method_37908() instanceof class_3218 sw) {
            class_243 from = method_19538().method_1031(0, 0.4, 0);
            class_243 to = t.method_5829().method_1005();
            int col = TenShadowsConfig.NUE_LIGHTNING_COLOR;
            // the strike itself: two overlaid bolts
            TechniqueBeamEntity.spawnLightning(sw, from, to, 0.14, col, 6);
            TechniqueBeamEntity.spawnLightning(sw, from, to, 0.09, col, 4);
            // Eight sparks burst at the target centre, in the bolt colour.
            FxBatch.spawn(sw, JjkParticles.spark(col, 0.8f),
                    to.field_1352, to.field_1351, to.field_1350, 8, 0.2, 0.3, 0.2, 0.1);
            sw.method_8396(null, t.method_24515(),
                    class_3417.field_14865, class_3419.field_15248, 0.25f, 2.0f);
        }
    }

    /** Reports the death to the summon logic. */
    @Override
    public void method_6078(class_1282 source) {
        super.method_6078(source);
        // The summon logic hears of the death after the parent's death handling.
        ShikigamiLogic.onDeath(this);
    }

    // ---- mount -----------------------------------------------------------
    /** Interacting tries to mount it. */
    @Override
    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        // Whatever ShikigamiMount.tryMount returns becomes the interaction result.
        return ShikigamiMount.tryMount(this, player);
    }

    /** The rider controls it. */
    @Override
    public class_1309 method_5642() {
        class_1657 rider = ShikigamiMount.rider(this);
        return rider != null ? rider : super.method_5642();
    }

    @Override
    public void method_6091(class_243 movementInput) {
        class_1657 rider = ShikigamiMount.rider(this);
        // A rider moves it through ShikigamiMount.travel at NUE_MOUNT_SPEED, replacing the
        // parent's travel entirely.
        if (rider != null) { ShikigamiMount.travel(this, rider, TenShadowsConfig.NUE_MOUNT_SPEED); return; }
        super.method_6091(movementInput);
    }

    /**
     * Rejects every item stack; the empty overrides below disable the parent's drop behaviour.
     */
    @Override public boolean method_20820(class_1799 stack) { return false; }
    @Override protected void method_16078()                { }
    @Override protected void method_16077(class_1282 s, boolean g) { }
    @Override public boolean method_6054()                 { return false; }
    @Override public boolean method_31746()                { return false; }
}

/*
 * Drives a shadow beast that charges flat along the ground at a target, strikes the first fitting
 * entity it touches, then backs off until it is far enough away or its next charge is ready.
 * trySpecial starts either a retreat or a charge by writing direction, start point, busy ticks and
 * cooldown into the BeastState; tickBusy then runs on each busy tick, steering the charge or,
 * while the retreating flag is set, handing over to retreatTick. Per-tick work goes through
 * ShikigamiLogic and BeastBrain, which also hear of damage and death. Ritual mode narrows the
 * target to the owner's own entity and drops the destroyed cooldown.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.ritual.impl.tenshadows.PiercingOxAbility;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsConfig;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsTechnique;
import com.garsadex.jjk.util.FxBatch;

import java.util.Iterator;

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
import net.minecraft.class_3532;
import net.minecraft.class_4760;

public class PiercingOxEntity extends class_4760 implements ShikigamiBeast {

    /**
     * Exposed through beastState(); the charge writes busyDir, busyStart, busyTicks and
     * specialCooldown here.
     */
    private final BeastState state = new BeastState();
    /**
     * Chooses between the retreat branch and the charge branch in tickBusy; retreatStuck counts
     * retreat ticks spent blocked by terrain and is reset by startRetreat.
     */
    private boolean retreating;
    private int retreatStuck;

    @Override
    public int getDestroyedCooldownTicks() {
        // A beast summoned in ritual mode has no destroyed cooldown.
        return state.ritual ? 0 : TenShadowsConfig.OX_DESTROYED_TICKS;
    }
    @Override
    public int getJjkTint() {
        return 0xFFFFFFFF;
    }
    @Override
    public int getJjkAuraColor() {
        return TenShadowsConfig.SHADOW_AURA;
    }
    private final SummonData summon = new SummonData();
    @Override public SummonData summonData() { return summon; }

    public PiercingOxEntity(class_1299<? extends class_4760> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public BeastState beastState() {
        return state;
    }

    @Override
    public double meleeReach() {
        return 2.8;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // When the server tick reports true, the client tick and the brain are skipped for this
        // tick.
        if (ShikigamiLogic.serverTick(this))
            return;
        ShikigamiLogic.clientTick(this);
        BeastBrain.tick(this);
    }

    @Override
    protected void method_5958() {
    }

    @Override
    public void method_6007() {
        method_6119();
        super.method_6007();
    }

    public boolean method_26944() {
        return false;
    }

    /** CHARGE mot målet över marken. */
    @Override
    public boolean trySpecial(class_1309 target, JjkCaster owner, boolean ritual) {
        // dist is compared with the squared minimum distance, so it is a squared distance and the
        // 256 below caps charges at a distance of 16.
        double dist = method_5858(target);
        retreating = false;
        // A visible target that is too close makes the ox back off for 30 ticks instead of
        // charging; true is still returned.
        if (dist < TenShadowsConfig.OX_CHARGE_MIN_DISTANCE * TenShadowsConfig.OX_CHARGE_MIN_DISTANCE
                && method_6057(target)) {
            startRetreat(30);
            return true;
        }
        if (dist > 256 || !method_6057(target))
            return false;
        // The direction is flattened to the horizontal; a target almost straight above or below
        // gives a length squared under 0.0001 and no charge.
        class_243 dir = target.method_19538().method_1020(method_19538()).method_18805(1, 0, 1);
        if (dir.method_1027() < 0.0001)
            return false;
        state.busyDir = dir.method_1029();
        state.busyStart = method_19538();
        // busyTicks bounds how long the charge may run, and the cooldown starts at once rather
        // than after the hit.
        state.busyTicks = TenShadowsConfig.OX_CHARGE_MAX_TICKS;
        state.specialCooldown = TenShadowsConfig.OX_CHARGE_COOLDOWN;
        method_5942().method_6340();
        method_6104(class_1268.field_5808);
        method_37908().method_8396(null, method_24515(), class_3417.field_22257, class_3419.field_15254, 1.2f, 0.7f);
        return true;
    }

    @Override
    public void tickBusy(class_1309 target, JjkCaster owner, boolean ritual) {
        if (retreating) {
            retreatTick(target);
            return;
        } // drar sig ur fara
        class_243 dir = state.busyDir;
        // atan2(z, x) in degrees minus 90: direction (0,0,1) gives 90 - 90 = 0, direction (1,0,0)
        // gives 0 - 90 = -90.
        float yaw = (float) (class_3532.method_15349(dir.field_1350, dir.field_1352) * (180F / Math.PI)) - 90F;
        method_36456(yaw);
        method_5636(yaw);
        method_5847(yaw);
        // Horizontal speed is replaced every tick while vertical speed is kept, so falling still
        // works mid-charge.
        method_18800(dir.field_1352 * TenShadowsConfig.OX_CHARGE_SPEED, method_18798().field_1351,
                dir.field_1350 * TenShadowsConfig.OX_CHARGE_SPEED);
        field_6037 = true;

        // Dust particles are spawned only on even ticks to halve their count.
        if (method_37908() instanceof class_3218 sw && field_6012 % 2 == 0) {
            FxBatch.spawn(sw, JjkParticles.ember(0x8A7A66, 1.0f),
                    method_23317(), method_23318() + 0.2, method_23321(), 2, 0.3, 0.1, 0.3, 0.01);
        }
        // kollision med giltigt mål
        class_1309 self = owner.entity();
        // The box is grown by 0.4; in ritual mode only the owner's own entity can be hit,
        // otherwise any living entity except the owner that passes isValidTarget. Only the first
        // match is used.
        Iterator<? extends class_1309> hitIt = method_37908()
                .method_8390(class_1309.class, method_5829().method_1014(0.4),
                        e -> e != this && e.method_5805()
                        && (ritual ? e == self : e != self && TechniqueCombat.isValidTarget(self, e)))
                .iterator();
        if (hitIt.hasNext()) {
            class_1309 hit = hitIt.next();
            // Damage grows with the straight-line distance covered since busyStart, so a longer
            // run hits harder.
            double traveled = method_19538().method_1022(state.busyStart);
            float dmg = PiercingOxAbility.chargeDamage(owner, traveled);
            if (ritual)
                hit.method_5643(method_48923().method_48812(this), dmg);
            else
                TechniqueCombat.hit(owner, TenShadowsTechnique.PIERCING_OX, hit, dmg);
            // Knockback, with a fixed 0.45 upward push, is skipped when shields reports the hit
            // entity as protected from this ox.
            if (!LimitlessTechnique.shields(hit, this)) {
                hit.method_18800(dir.field_1352 * TenShadowsConfig.OX_CHARGE_KNOCKBACK, 0.45,
                        dir.field_1350 * TenShadowsConfig.OX_CHARGE_KNOCKBACK);
                hit.field_6037 = true;
            }
            method_6104(class_1268.field_5808);
            method_37908().method_8396(null, method_24515(), class_3417.field_22258, class_3419.field_15254, 1.3f, 0.6f);
            if (method_37908() instanceof class_3218 sw)
                TechniqueBeamEntity.spawnRing(sw, hit.method_19538().method_1031(0, 0.8, 0),
                        1.6, 0xD9C9A8, 8);
            // The retreat budget is the cooldown plus 2 but at least 10 ticks, e.g. a cooldown of
            // 40 gives 42, so the retreat can last until a new charge is possible.
            startRetreat(Math.max(10, state.specialCooldown + 2)); // drar sig ur fara
            return;
        }
        // When the collision flag is set, the charge ends as after a hit, with a retreat but no
        // damage.
        if (field_5976)
            startRetreat(Math.max(10, state.specialCooldown + 2)); // anfallet bromsas av terrängen
    }

    /** Drar sig ur anfarens radie mellan sina laddningar. */
    private void startRetreat(int ticks) {
        retreating = true;
        retreatStuck = 0;
        state.busyTicks = ticks;
        method_5942().method_6340();
    }

    private void retreatTick(class_1309 target) {
        // A missing or dead target ends the retreat and clears the busy budget at once.
        if (target == null || !target.method_5805()) {
            retreating = false;
            state.busyTicks = 0;
            return;
        }
        method_5988().method_6226(target, 30, 30);
        class_243 away = method_19538().method_1020(target.method_19538()).method_18805(1, 0, 1);
        double dist = Math.sqrt(away.method_1027());
        boolean ready = state.specialCooldown <= 0;
        // klar: tillräckligt avstånd ELLER ny laddning redo i säkerhet
        if (dist >= TenShadowsConfig.OX_RETREAT_DISTANCE || (ready && dist >= TenShadowsConfig.OX_CHARGE_MIN_DISTANCE + 2)) {
            if (dist >= TenShadowsConfig.OX_RETREAT_DISTANCE) { // bromsa in vid full reträttdistans
                // At full distance the ox halves its horizontal speed each tick and keeps
                // retreating until the cooldown is ready, so it holds its ground there.
                method_18799(method_18798().method_18805(0.5, 1, 0.5));
                field_6037 = true;
                if (ready) {
                    retreating = false;
                    state.busyTicks = 0;
                }
                return;
            }
            retreating = false;
            state.busyTicks = 0;
            return;
        }
        // Standing exactly on the target's x/z gives no direction, so the ox backs away along +x.
        if (away.method_1027() < 0.0001)
            away = new class_243(1, 0, 0);
        away = away.method_1029();
        method_18800(away.field_1352 * TenShadowsConfig.OX_RETREAT_SPEED, method_18798().field_1351,
                away.field_1350 * TenShadowsConfig.OX_RETREAT_SPEED);
        field_6037 = true;
        if (field_5976) {
            // While blocked and on the ground, it hops (0.42 upward) on stuck counts 0, 10, 20 and
            // 30; the 31st blocked tick ends the retreat.
            if (retreatStuck % 10 == 0 && method_24828())
                method_18800(method_18798().field_1352, 0.42, method_18798().field_1350);
            if (++retreatStuck > 30) {
                retreating = false;
                state.busyTicks = 0;
            }
        }
        if (state.busyTicks <= 1)
            retreating = false; // slut på retirad-budget
    }

    @Override
    public boolean method_5643(class_1282 src, float amount) {
        // The brain is told of the attacker before the damage is applied, even if the damage is
        // then refused.
        BeastBrain.onDamaged(this, src);
        return super.method_5643(src, amount);
    }

    @Override
    public void method_6078(class_1282 src) {
        // The death is handled by the parent first, then passed to the brain.
        super.method_6078(src);
        BeastBrain.onDeath(this, src);
    }

    public class_1269 method_5992(class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    } // hand rör den ej
    public boolean method_6481(class_1799 stack) {
        return false;
    }
    @Override protected void method_16077(class_1282 src, boolean recentlyHit) {}
    public boolean method_6054() {
        return false;
    }
    public boolean method_31746() {
        return false;
    }
    public void method_5982() {
    }

}

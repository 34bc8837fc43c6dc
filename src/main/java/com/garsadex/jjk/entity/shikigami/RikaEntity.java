/*
 * Drives Rika, a melee shikigami. Each server tick runs the shared shikigami logic and BeastBrain
 * first. It then advances the delayed right-claw swing, updates the synced fury flag and
 * regenerates health. It also breaks out when enclosed, flies at raised targets, speeds the attack
 * cooldown and tramples terrain in queen mode. A leap begun in trySpecial sets busyTicks, and
 * tickBusy swings at 5 and lands the slam at 1. The queen flag changes speed, hunting, guard
 * range, slam radius, slam cooldown and attack rate.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.balance.JjkPower;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.handler.JjkCursedDamage;
import com.garsadex.jjk.entity.GeoOptionalBones;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.copy.CopyConfig;
import com.garsadex.jjk.ritual.impl.copy.CopyTechnique;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.CurseFx;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.world.JjkEscape;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1324;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * Rika: melee shikigami with right-then-left claw pairs, a leaping ground slam,
 * a fury state (low health, love-forced, or a wounded summoner) and a queen
 * mode that hunts on its own, tramples terrain and attacks faster.
 */
public class RikaEntity extends class_1314 implements ShikigamiBeast, GeoOptionalBones {

    public static final String KEY = "rika";
    /**
     * Shared brain state; this class writes its attackCooldown, busyTicks and specialCooldown
     * fields directly.
     */
    private final BeastState state = new BeastState();
    private final SummonData summon = new SummonData();
    @Override
    public SummonData summonData() {
        return summon;
    }
    /**
     * Multiplier on the once-per-second regen in method_5773: 1.0 keeps CopyConfig.RIKA_REGEN as
     * is, 0 stops regeneration.
     */
    private float regenMult = 1.0f;
    /**
     * Assigned only through setQueen, so the speed attribute always matches it.
     */
    private boolean queen;
    /**
     * Queen prey kept across wildTarget calls until it dies, strays past 1.5 times the squared
     * range, or fails preyOk.
     */
    private class_1309 prey;

    public void setRegenMult(float mult) {
        regenMult = mult;
    }

    /** Queen mode also scales her base movement speed. */
    public void setQueen(boolean queen) {
        this.queen = queen;
        // Rewrites the base value rather than adding to it, so turning queen off restores exactly
        // 0.32, the same base createAttributes sets; if the attribute is missing only the flag
        // changes.
        class_1324 speed = this.method_5996(class_5134.field_23719);
        if (speed != null) {
            speed.method_6192(0.32 * (queen ? CopyConfig.RIKA_QUEEN_SPEED_MULT : 1.0));
        }
    }

    public boolean isQueen() {
        return queen;
    }

    @Override
    public double guardCurseRange() {
        return queen ? 0.0 : CopyConfig.RIKA_GUARD_CURSE_RANGE;
    }

    /** Only Queen Rika hunts on her own: the nearest valid prey within range. */
    @Override
    public class_1309 wildTarget(JjkCaster owner) {
        if (!queen) return null;
        class_1309 yuta = owner.entity();
        // The larger of the two prey ranges serves both as the search box size and as the distance
        // limit.
        double range = Math.max(CopyConfig.RIKA_QUEEN_PREY_RANGE, CopyConfig.RIKA_QUEEN_WILD_PREY_RANGE);
        // Sticky prey: Rika commits to a kill instead of re-ranking every tick.
        if (prey != null && (!prey.method_5805() || prey.method_5858(this) > range * range * 1.5 || !preyOk(yuta, prey))) prey = null;
        // A new search runs only on ticks whose age is a multiple of 20, so after losing prey she
        // may return null for up to 19 ticks.
        if (prey == null && this.field_6012 % 20 == 0) {
            // Collects living entities in her box grown by range, keeps valid prey within the
            // spherical range, and takes the closest.
            prey = this.method_37908().method_8390(class_1309.class,
                            this.method_5829().method_1014(range),
                            e -> preyOk(yuta, e) && e.method_5858(this) <= range * range)
                    .stream().min(Comparator.comparingDouble(e -> e.method_5858(this))).orElse(null);
        }
        return prey;
    }

    private boolean preyOk(class_1309 yuta, class_1309 e) {
        // On top of the summoner's targeting rules, excludes herself, dead entities, armor stands
        // and creative or spectator players.
        return e != this && e.method_5805() && TechniqueCombat.isValidTarget(yuta, e)
                && !(e instanceof class_1531)
                && !(e instanceof class_1657 p && (p.method_7337() || p.method_7325()));
    }

    /** Queen Rika breaks breakable blocks in her footprint, up to a per-call limit. */
    private void trample(JjkCaster owner) {
        // Nothing breaks when the summoner may not damage terrain.
        if (!TerrainDamage.allowed(owner)) return;
        // The footprint is her hitbox widened by 0.6 on x and z only.
        class_238 box = this.method_5829().method_1009(0.6, 0.0, 0.6);
        // Adding 0.5 before flooring keeps the ground under her intact: feet at y=64.0 give floor
        // 64, so block 63 beneath survives, and feet sunk to 63.6 still give 64.
        int floor = class_3532.method_15357(box.field_1322 + 0.5), top = class_3532.method_15357(box.field_1325);
        int broken = 0;
        for (class_2338 pos : class_2338.method_10094(
                class_3532.method_15357(box.field_1323), floor, class_3532.method_15357(box.field_1321),
                class_3532.method_15357(box.field_1320), top, class_3532.method_15357(box.field_1324))) {
            // The cap counts only blocks actually broken; positions canBreak rejects do not use it
            // up.
            if (broken >= CopyConfig.RIKA_QUEEN_BREAK_MAX) break;
            if (TerrainDamage.canBreak(owner, pos, CopyConfig.RIKA_QUEEN_BREAK_HARDNESS)) {
                // Breaks without drops, passing her as the breaking entity.
                this.method_37908().method_8651(pos, false, this);
                broken++;
            }
        }
    }

    /** Slam crater: breaks blocks in a sphere, launching some of them outward as debris. */
    private void slamCrater(class_3218 serverWorld, JjkCaster owner) {
        // The queen multiplier widens only the crater; the hit radius in tickBusy stays at the
        // plain RIKA_SLAM_RADIUS.
        double radius = CopyConfig.RIKA_SLAM_RADIUS * (queen ? CopyConfig.RIKA_SLAM_QUEEN_RADIUS_MULT : 1.0);
        class_243 at = this.method_19538();
        List<class_2338> positions = TerrainDamage.breakableInSphere(owner, at, radius, CopyConfig.RIKA_SLAM_BREAK_HARDNESS, null);
        int done = 0;
        for (class_2338 pos : positions) {
            // done increments before the check, so at most RIKA_SLAM_BREAK_MAX positions are
            // handled, launched and broken together, in the order breakableInSphere returns them.
            if (done++ >= CopyConfig.RIKA_SLAM_BREAK_MAX) break;
            // Each position rolls once: below RIKA_SLAM_DEBRIS_CHANCE it becomes debris, otherwise
            // it is broken without drops.
            if (serverWorld.field_9229.method_43057() < CopyConfig.RIKA_SLAM_DEBRIS_CHANCE) {
                class_243 away = class_243.method_24953(pos).method_1020(at);
                // A block centred within 0.01 of her position has no usable direction, so it is
                // thrown straight up instead of normalizing a near-zero vector.
                away = away.method_1027() < 1.0E-4 ? new class_243(0, 1, 0) : away.method_1029();
                // Speed is 0.5 to 0.9 outward plus 0.45 up; a block due east with a roll of 0.5
                // gets velocity (0.7, 0.45, 0).
                TerrainDamage.launch(owner, pos, away.method_1021(0.5 + serverWorld.field_9229.method_43058() * 0.4).method_1031(0, 0.45, 0), false);
            } else {
                serverWorld.method_8651(pos, false, this);
            }
        }
    }

    public RikaEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
    }

    public static class_5132.class_5133 createAttributes() {
        // The 0.32 movement-speed base must stay equal to the base that setQueen rewrites.
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, CopyConfig.RIKA_HEALTH)
                .method_26868(class_5134.field_23721, CopyConfig.RIKA_DAMAGE)
                .method_26868(class_5134.field_23719, 0.32)
                .method_26868(class_5134.field_23717, 32.0)
                .method_26868(class_5134.field_23718, 0.8)
                .method_26868(class_5134.field_23724, 8.0);
    }

    // ==================== fury ====================

    private static final class_2940<Boolean> FURIOUS =
            class_2945.method_12791(RikaEntity.class, class_2943.field_13323);
    /**
     * Countdown set by enrageFromLove; fury holds while it is above zero.
     */
    private int loveFuryTicks;
    private int stuckSeconds;                 // seconds spent enclosed in the same spot
    /**
     * Where enclosure was first seen; moving 0.5 blocks or more (0.25 squared) from it resets the
     * count.
     */
    private class_243 stuckAt;
    private int rightClawTicks;               // countdown to the follow-up claw swing
    private boolean swingingRight;            // guard for the follow-up swing
    private static final int RIGHT_CLAW_DELAY = 6;

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // Registers FURIOUS as false so isFurious has a value before tickFury first runs.
        builder.method_56912(FURIOUS, false);
    }

    public boolean isFurious() {
        return this.field_6011.method_12789(FURIOUS);
    }

    public void enrageFromLove() {
        this.loveFuryTicks = CopyConfig.RIKA_FURY_LOVE_TICKS;
    }

    /** Fury triggers: love-forced, low health, or her summoner bleeding out. */
    private void tickFury() {
        // The countdown runs only while tickFury does, that is on the server while she is alive.
        if (this.loveFuryTicks > 0) this.loveFuryTicks--;
        JjkCaster owner = ShikigamiLogic.ownerOf(this);
        class_1309 yuta = owner != null ? owner.entity() : null;
        // Recomputed every tick, so fury ends by itself once no trigger holds. With a health
        // factor of 0.3 and 100 max health she rages at 30 or less. The owner check is strict, so
        // a wounded summoner must be below its threshold.
        boolean furious = this.loveFuryTicks > 0
                || this.method_6032() <= this.method_6063() * CopyConfig.RIKA_FURY_HEALTH
                || (yuta != null && yuta.method_5805() && yuta.method_6032() < yuta.method_6063() * CopyConfig.RIKA_FURY_OWNER_HEALTH);
        if (furious != isFurious()) this.field_6011.method_12778(FURIOUS, furious);
    }

    @Override
    public boolean showGeoBone(String bone) {
        // Returns false for every bone name except opt_eye, which shows only while furious.
        return bone.equals("opt_eye") && isFurious();
    }

    @Override
    public int getJjkTint() {
        return 0xFFFFFFFF;
    }

    @Override
    public int getJjkAuraColor() {
        return CopyConfig.RIKA_COLOR;
    }

    @Override
    public BeastState beastState() {
        return this.state;
    }

    @Override
    public double meleeReach() {
        return 3.0;
    }

    @Override
    public double navSpeed() {
        // Uses the same queen multiplier as setQueen, so queen mode scales both navigation speed
        // and base speed.
        return this.queen ? 1.2 * CopyConfig.RIKA_QUEEN_SPEED_MULT : 1.2;
    }

    /** No vanilla goals: BeastBrain drives her. */
    protected void method_5959() {
    }

    @Override
    public void method_6007() {
        this.method_6119();
        super.method_6007();
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // A true return from serverTick ends the tick before any Rika logic, BeastBrain included.
        if (ShikigamiLogic.serverTick(this)) return;
        ShikigamiLogic.clientTick(this);
        BeastBrain.tick(this);
        // Everything below runs only on the server and only while she is alive.
        if (!this.method_37908().field_9236 && this.method_5805()) {
            this.tickRightClaw();
            this.tickFury();
            class_1309 target = this.method_5968();
            this.method_19540(target != null && target.method_5805());
            // Heals once a second while below max, by RIKA_REGEN times regenMult; a regen of 4
            // with regenMult 0.5 gives 2 per second.
            if (this.field_6012 % 20 == 0 && this.method_6032() < this.method_6063())
                this.method_6025(CopyConfig.RIKA_REGEN * this.regenMult);
            // Enclosed in the same spot for 2+ seconds: break out.
            if (this.field_6012 % 20 == 0) {
                // stuckAt is null on the first enclosed check, so that check always counts; later
                // checks count only within 0.5 blocks of that spot, and anything else resets both
                // fields.
                boolean stuck = JjkEscape.enclosed(this)
                        && (this.stuckAt == null || this.method_19538().method_1025(this.stuckAt) < 0.25);
                if (!stuck) {
                    this.stuckSeconds = 0;
                    this.stuckAt = null;
                } else {
                    if (this.stuckAt == null) this.stuckAt = this.method_19538();
                    // With checks every 20 ticks, breakOut fires on the second consecutive stuck
                    // check, about one second after the first.
                    if (++this.stuckSeconds >= 2) {
                        JjkEscape.breakOut(ShikigamiLogic.ownerOf(this), this);
                        this.stuckSeconds = 0;
                        this.stuckAt = null;
                    }
                }
            }
            this.tickFlight();
            // Queen Rika's attack cooldown runs down faster.
            if (queen) {
                    // Takes up to RIKA_QUEEN_ATTACK_RATE_MULT minus one extra ticks off per tick;
                    // a multiplier of 3 removes two more, and the loop stops at zero so the
                    // cooldown never goes negative.
                    for (int i = 1; i < CopyConfig.RIKA_QUEEN_ATTACK_RATE_MULT && this.state.attackCooldown > 0; i++) {
                        this.state.attackCooldown--;
                    }
            }

            // Trample runs every fifth tick, so its per-call cap bounds the blocks broken per five
            // ticks.
            if (this.queen && this.field_6012 % 5 == 0) {
                JjkCaster owner = ShikigamiLogic.ownerOf(this);
                if (owner != null) trample(owner);
            }
        }
    }

    /** Leap toward a target at mid range; the slam lands in tickBusy. */
    @Override
    public boolean trySpecial(class_1309 target, JjkCaster owner, boolean ritual) {
        double rangeSq = this.method_5858(target);
        // Leaps only at a target in line of sight between 3 blocks (9 squared) and
        // RIKA_SLAM_RANGE; closer targets are left to melee.
        if (rangeSq > CopyConfig.RIKA_SLAM_RANGE * CopyConfig.RIKA_SLAM_RANGE
                || rangeSq < 9.0 || !this.method_6057(target)) return false;
        class_243 to = target.method_19538().method_1020(this.method_19538());
        // Horizontal velocity is 0.18 of the offset, so a target 10 blocks east gives 1.8 per tick
        // east, with a fixed 0.55 upward.
        this.method_18800(to.field_1352 * 0.18, 0.55, to.field_1350 * 0.18);
        this.field_6037 = true;
        // 14 busy ticks hand control to tickBusy, which swings at 5 and slams at 1.
        this.state.busyTicks = 14;
        // Queen scales the cooldown and rounds to whole ticks; 100 with a 0.5 multiplier gives 50.
        this.state.specialCooldown = this.queen ? Math.round(CopyConfig.RIKA_SLAM_COOLDOWN * CopyConfig.RIKA_QUEEN_SLAM_COOLDOWN_MULT) : CopyConfig.RIKA_SLAM_COOLDOWN;
        return true;
    }

    @Override
    public void tickBusy(class_1309 target, JjkCaster owner, boolean ritual) {
        // Reacts only at busy values 5 and 1; this main-hand swing is split by method_23667 into
        // the two-claw pair.
        if (this.state.busyTicks == 5) {
            this.method_6104(class_1268.field_5808);
        }
        if (this.state.busyTicks == 1 && this.method_37908() instanceof class_3218 serverWorld) {
            // Damage is 1.5 times her attack attribute, divided by the summoner's technique power
            // from their OUTPUT stat; 10 attack with power 2 gives 7.5.
            float damage = (float) this.method_45325(class_5134.field_23721) * 1.5f;
            damage /= JjkScalingEngine.getTechniquePower(owner.data().stats().get(JjkStat.OUTPUT), owner.isPlayer());
            class_1309 self = owner.entity();
            // Hits each valid target in her box grown by the unqueened slam radius, skipping
            // creative and spectator players.
            for (class_1309 e : serverWorld.method_8390(class_1309.class, this.method_5829().method_1014(CopyConfig.RIKA_SLAM_RADIUS),
                    other -> other != this && TechniqueCombat.isValidTarget(self, other) && !(other instanceof class_1657 p && (p.method_7337() || p.method_7325())))) {
                // rikaPowerMelee decides for each target whether rikaMeleeScale multiplies the
                // damage.
                TechniqueCombat.hit(owner, CopyTechnique.RIKA, e, JjkPower.rikaPowerMelee(this, e) ? damage * JjkPower.rikaMeleeScale(e) : damage);
                // Targets that Limitless repels still take damage but are not pushed.
                if (!LimitlessTechnique.repels(e, this)) TechniqueCombat.pushAway(e, this.method_19538(), 0.9, 0.5);
                CopyTechnique.onRikaHit(owner, e);
            }
            // The crater forms after damage and knockback, so targets are hit before the blocks
            // around them go.
            slamCrater(serverWorld, owner);
            FxBatch.spawn(serverWorld, JjkColors.dust(CopyConfig.RIKA_COLOR, 1.6f), this.method_23317(), this.method_23318() + 0.3, this.method_23321(), 30, 1.5, 0.2, 1.5, 0.05);
            CurseFx.slam(serverWorld, this.method_19538().method_1031(0, 0.05, 0), 2.6, 0xE8E0F0);
            serverWorld.method_8396(null, this.method_24515(), class_3417.field_14733, class_3419.field_15254, 1.2f, 1.3f);
        }
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Immune to her summoner and the summoner's other shikigami.
        if (!this.method_37908().field_9236) {
            JjkCaster yuta = ShikigamiLogic.ownerOf(this);
            class_1297 attacker = source.method_5529();
            // Hits from the summoner, or from any shikigami carrying the summoner's UUID, are
            // rejected before BeastBrain hears of them.
            if (yuta != null && attacker != null
                    && (attacker == yuta.entity()
                    || attacker instanceof ShikigamiEntity summon
                    && yuta.entity().method_5667().equals(summon.getSummonerUuid()))) return false;
        }
        // Every other hit reaches BeastBrain, on both sides, before any reduction.
        BeastBrain.onDamaged(this, source);
        if (!this.method_37908().field_9236) {
            // Only non-cursed-energy damage is cut by the physical resistance fraction; 0.4 turns
            // 10 into 6.
            if (!JjkCursedDamage.isCursedEnergyDamage(source))
                amount *= (1f - physicalResistance());
            // A lethal hit may trigger the summoner's last resort instead.
            if (amount * (1f - JjkPower.defense(this)) >= this.method_6032()) {
                JjkCaster owner = ShikigamiLogic.ownerOf(this);
                // The hit is dropped only if lastResort succeeds and leaves her removed or dead;
                // otherwise the damage still goes through.
                if (owner != null && CopyTechnique.lastResort(owner, true)
                        && (this.method_31481() || !this.method_5805())) return false;
            }
        }
        return super.method_5643(source, amount);
    }

    private static float physicalResistance() {
        return CopyConfig.RIKA_PHYSICAL_RESISTANCE;
    }

    /**
     * She takes no fall damage, which matters because the leap and tickFlight put her in the air.
     */
    public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) {
        return false;
    }

    /** Flies straight at a target that is airborne or well above her, stopping just inside melee reach. */
    private void tickFlight() {
        class_1309 target = this.method_5968();
        // A target counts as airborne if it is over RIKA_FLY_MIN_HEIGHT above her. It also counts
        // if it is off the ground, out of water, over 1 block up and not falling faster than 0.5
        // per tick.
        boolean airborne = target != null && target.method_5805() && (
                target.method_23318() - this.method_23318() > CopyConfig.RIKA_FLY_MIN_HEIGHT
                        || (!target.method_24828() && !target.method_5799()
                        && target.method_23318() - this.method_23318() > 1.0 && target.method_18798().field_1351 > -0.5));
        if (!airborne) {
            // Gravity comes back as soon as no target qualifies.
            if (this.method_5740()) this.method_5875(false);
            return;
        }
        if (!this.method_5740()) this.method_5875(true);
        // Pathfinding is stopped so it does not fight the velocity set below.
        this.method_5942().method_6340();
        class_243 to = target.method_5829().method_1005().method_1020(this.method_5829().method_1005());
        double dist = to.method_1033();
        // Reach is melee reach plus half the target's width minus 0.5; a 0.6-wide target gives
        // 2.8.
        double reach = this.meleeReach() + target.method_17681() / 2.0f - 0.5;
        // Speed is capped by RIKA_FLY_SPEED and by the gap to reach, so she eases in instead of
        // overshooting. At a gap of 3.3 the step is 0.5. Near-zero distance is zeroed to avoid
        // dividing by it.
        class_243 v = (dist <= reach || dist < 0.001)
                ? class_243.field_1353
                : to.method_1021(Math.min(CopyConfig.RIKA_FLY_SPEED, dist - reach) / dist);
        this.method_18799(v);
        this.field_6037 = true;
        // The atan2 heading minus 90 turns the direction into entity yaw, with 0 facing +z; body
        // and head take the same value.
        float yaw = (float) (class_3532.method_15349(to.field_1350, to.field_1352) * (180.0 / Math.PI)) - 90f;
        this.method_36456(yaw);
        this.method_5636(yaw);
        this.method_5847(yaw);
        this.field_6017 = 0f;
    }

    @Override
    public boolean method_6121(class_1297 target) {
        boolean hit = super.method_6121(target);
        // Only successful server-side hits on living targets reach onRikaHit, matching the slam's
        // per-target call.
        if (hit && target instanceof class_1309 living && !this.method_37908().field_9236)
            CopyTechnique.onRikaHit(ShikigamiLogic.ownerOf(this), living);
        return hit;
    }

    @Override
    public void method_23667(class_1268 hand, boolean fromServerPlayer) {
        // Right-claw-then-left: a server-side main-hand swing plays the off hand now
        // and queues the main hand a few ticks later.
        if (!this.method_37908().field_9236 && hand == class_1268.field_5808 && !this.swingingRight) {
            // The off hand swings now, and RIGHT_CLAW_DELAY ticks later tickRightClaw swings the
            // main hand.
            super.method_23667(class_1268.field_5810, fromServerPlayer);
            this.rightClawTicks = RIGHT_CLAW_DELAY;
            return;
        }
        // Client calls, off-hand swings and the follow-up swing (swingingRight set) pass straight
        // to the superclass.
        super.method_23667(hand, fromServerPlayer);
    }

    private void tickRightClaw() {
        // Fires once when the countdown hits zero; another main-hand swing before then restarts
        // the delay.
        if (this.rightClawTicks > 0 && --this.rightClawTicks <= 0) {
            // swingingRight brackets the call so method_23667 passes this swing through instead of
            // splitting it again.
            this.swingingRight = true;
            this.method_23667(class_1268.field_5808, false);
            this.swingingRight = false;
        }
    }

    @Override
    public void method_6078(class_1282 source) {
        super.method_6078(source);
        BeastBrain.onDeath(this, source);
    }

    @Override
    public int getDestroyedCooldownTicks() {
        return CopyConfig.RIKA_DESTROYED;
    }

    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }

    protected void method_16077(class_1282 source, boolean causedByPlayer) {
    }

    public boolean method_6054() {
        return false;
    }

    public boolean method_31746() {
        return false;
    }

    public void method_5982() {
    }
}

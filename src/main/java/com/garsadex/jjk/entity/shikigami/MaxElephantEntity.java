/*
 * Runs a large, slow beast whose special is a cone-shaped water flood, built around the shared
 * BeastState. trySpecial or startArrivalFlood set busyDir, busyTicks and specialCooldown. While
 * busyTicks stays at or above ELEPHANT_FLOOD_TICKS it is a windup; below that value tickBusy runs
 * the wave, steering busyDir toward a live target. Every tenth busy tick it damages, extinguishes
 * and shoves the entities inside both the range and the cone angle. The server tick copies the
 * wave window into the synced FLOODING flag for clients, and a one-shot elephant vanishes once
 * busyTicks is at or below zero.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.ritual.impl.tenshadows.ElephantFloodAbility;
import com.garsadex.jjk.ritual.impl.tenshadows.MaxElephantAbility;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsConfig;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsTechnique;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1584;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

public class MaxElephantEntity extends class_1584 implements ShikigamiBeast {
    @Override public SummonData summonData() { return summon; }


    /** Synced active-flood flag so every client draws the wave. */
    private static final class_2940<Boolean> FLOODING =
            class_2945.method_12791(MaxElephantEntity.class, class_2943.field_13323);

    public MaxElephantEntity(class_1299<? extends class_1584> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // Adding the entry here, after the parent's entries, is what lets isFlooding read FLOODING
        // from the first tick.
        builder.method_56912(FLOODING, false);
    }

    public boolean isFlooding() { return field_6011.method_12789(FLOODING); }

    @Override public int getJjkTint()        { return 0xFFFFFFFF; }
    @Override public int getJjkAuraColor()   { return 0x4FA8FF; }

    private final BeastState state = new BeastState();
    private final SummonData summon = new SummonData();

    @Override public boolean slowByNature() { return true; }   // 慢速、大體型
    @Override public BeastState beastState() { return state; }
    @Override public double meleeReach() { return 2.8; }
    /**
     * Set only by startOneShotFlood; while true, trySpecial refuses to act and the tick vanishes
     * the elephant once its flood ends.
     */
    private boolean oneShot;

    /** The ally's use: one final wave, then it dissolves. */
    public void startOneShotFlood(class_243 dir) {
        oneShot = true;
        startArrivalFlood(dir);
    }

    /**
     * dir is normalised here, so callers may pass any non-zero length. busyTicks starts 12 above
     * ELEPHANT_FLOOD_TICKS, so tickBusy and the FLOODING flag treat those extra ticks as windup.
     * For example, with a flood length of 60 it starts at 72, and the wave begins once the value
     * drops to 59.
     */
    public void startArrivalFlood(class_243 dir) {
        state.busyDir = dir.method_1029();
        state.busyTicks = TenShadowsConfig.ELEPHANT_FLOOD_TICKS + 12;   // a touch longer on entry
        state.specialCooldown = TenShadowsConfig.ELEPHANT_ALLY_FLOOD_COOLDOWN;
    }

    // ---- AI -------------------------------------------------------------
    @Override protected void method_5959() { }   // brain drives movement

    @Override
    public void method_5773() {
        super.method_5773();
        // When ShikigamiLogic.serverTick returns true, the rest of the tick is skipped, including
        // the client tick, the vanish check and the brain.
        if (ShikigamiLogic.serverTick(this)) return;
        ShikigamiLogic.clientTick(this);
        // Ally (one-shot) flood died out → vanish instead of idling in party.
        // Race-safe: one-shot always starts flooding, which lives well past 5 ticks.
        if (!method_37908().field_9236 && oneShot
                && state.busyTicks <= 0 && field_6012 > 5) {
            ShikigamiLogic.vanish(this);
            return;
        }
        BeastBrain.tick(this);
        // Only the server computes the flag; it is written only when it differs from the synced
        // value.
        if (!method_37908().field_9236) {
            // Only once the flood is actually going (the lead-in is windup, not wave).
            boolean fl = method_5805() && state.busyTicks > 0
                    && state.busyTicks < TenShadowsConfig.ELEPHANT_FLOOD_TICKS;
            if (fl != isFlooding()) field_6011.method_12778(FLOODING, fl);
        }
    }

    @Override
    public boolean trySpecial(class_1309 target, JjkCaster owner, boolean ritual) {
        if (oneShot) return false;   // a summoned-for-help elephant doesn't pick its own fights
        // Compares squared distance with squared range, so no square root is needed.
        if (method_5858(target) > TenShadowsConfig.ELEPHANT_FLOOD_RANGE
                * TenShadowsConfig.ELEPHANT_FLOOD_RANGE) return false;
        if (!method_6057(target)) return false;
        // Aims from the elephant's eye position to the centre of the target's bounding box,
        // normalised.
        state.busyDir = target.method_5829().method_1005()
                .method_1020(method_33571()).method_1029();
        state.busyTicks = TenShadowsConfig.ELEPHANT_FLOOD_TICKS;
        // A ritual flood and an ally flood set different cooldowns.
        state.specialCooldown = ritual
                ? TenShadowsConfig.ELEPHANT_RITUAL_FLOOD_COOLDOWN
                : TenShadowsConfig.ELEPHANT_ALLY_FLOOD_COOLDOWN;
        // Stops the current navigation path so the elephant does not walk off during the channel.
        method_5942().method_6340();
        return true;
    }

    /** Torrent in a cone; the `ritual` flavour hits only the owner, otherwise everyone valid but the owner. */
    @Override
    public void tickBusy(class_1309 target, JjkCaster owner, boolean ritual) {
        // Ticks at or above ELEPHANT_FLOOD_TICKS are windup: no movement lock, sound or damage
        // yet.
        if (state.busyTicks >= TenShadowsConfig.ELEPHANT_FLOOD_TICKS) return;  // windup, no wave yet
        if (!(method_37908() instanceof class_3218 sw)) return;

        // Keep chasing a live target so the channel actually connects.
        class_1309 chase = target != null && target.method_5805() ? target : method_5968();
        if (chase != null && chase.method_5805() && method_6057(chase)) {
            class_243 want = chase.method_5829().method_1005().method_1020(method_33571()).method_1029();
            // Moves 35% of the way toward the wanted direction each tick, then renormalises, so
            // the stream turns gradually; a null busyDir takes the wanted direction at once.
            state.busyDir = state.busyDir == null ? want
                    : state.busyDir.method_35590(want, 0.35).method_1029();
        }

        class_243 dir = state.busyDir;
        // Glue forward every tick; a channeling giant can't run away.
        float yaw = (float) (class_3532.method_15349(dir.field_1350, dir.field_1352) * (180 / Math.PI)) - 90;
        method_36456(yaw); method_5636(yaw); method_5847(yaw);
        // Zeroes horizontal velocity but keeps the vertical part, so the elephant still falls
        // while rooted.
        method_18800(0, method_18798().field_1351, 0);

        // The wave starts 1.2 blocks ahead of the eyes, and the hit test below measures from this
        // point.
        class_243 origin = method_33571().method_1019(dir.method_1021(1.2));
        double cone = Math.toRadians(TenShadowsConfig.ELEPHANT_FLOOD_ANGLE);
        // Visual width is range × tan(angle) × 0.35, capped at 2.4. For example, range 10 and
        // angle 30° give about 2.02.
        ElephantFloodAbility.splash(sw, origin, dir, TenShadowsConfig.ELEPHANT_FLOOD_RANGE,
                Math.min(2.4, TenShadowsConfig.ELEPHANT_FLOOD_RANGE * Math.tan(cone) * 0.35));
        // Sound plays on every sixth busy tick.
        if (state.busyTicks % 6 == 0) {
            sw.method_8396(null, method_24515(),
                    class_3417.field_14737, class_3419.field_15254, 1.2f, 0.6f);
        }

        if (state.busyTicks % 10 != 0) return;   // damage on a slow cadence, not every tick
        class_1309 self = owner.entity();
        float dmg = MaxElephantAbility.floodDamage(owner);
        // In ritual mode only the owner's own entity qualifies; otherwise any living entity except
        // the owner that TechniqueCombat.isValidTarget accepts.
        for (class_1309 e : sw.method_8390(class_1309.class,
                method_5829().method_1014(TenShadowsConfig.ELEPHANT_FLOOD_RANGE),
                en -> en != this && en.method_5805()
                        && (ritual ? en == self
                                    : en != self && TechniqueCombat.isValidTarget(self, en)))) {
            class_243 v = e.method_5829().method_1005().method_1020(origin);
            double d2 = v.method_1033();
            // Distance is taken from the wave origin, not from the elephant; near-zero vectors are
            // skipped because normalising them has no direction.
            if (d2 > TenShadowsConfig.ELEPHANT_FLOOD_RANGE || d2 < 1e-3) continue;
            // The dot product is clamped to [-1, 1] before acos, so rounding cannot produce NaN.
            double ang = Math.acos(class_3532.method_15350(v.method_1029().method_1026(dir), -1, 1));
            if (ang > cone) continue;
            // Ritual damage is a plain mob-attack source from the elephant; otherwise it goes
            // through TechniqueCombat.hit credited to the owner.
            if (ritual) e.method_5643(method_48923().method_48812(this), dmg);
            else TechniqueCombat.hit(owner, TenShadowsTechnique.MAX_ELEPHANT, e, dmg);
            // the water puts out any fire
            e.method_20803(0);
            // Shielded entities still take the damage and lose their fire, but skip the knockback.
            if (LimitlessTechnique.shields(e, this)) continue;
            // Pushes horizontally along the flood direction with a small 0.12 lift; setting
            // field_6037 marks the velocity as changed so the push is sent on.
            e.method_5762(dir.field_1352 * TenShadowsConfig.ELEPHANT_FLOOD_PUSH, 0.12,
                    dir.field_1350 * TenShadowsConfig.ELEPHANT_FLOOD_PUSH);
            e.field_6037 = true;
        }
    }

    /** Damaged → let the brain react. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // The brain is told before the parent handles the damage, so it reacts even if the damage
        // is then rejected.
        BeastBrain.onDamaged(this, source);
        return super.method_5643(source, amount);
    }

    /** Death is reported to the brain. */
    @Override
    public void method_6078(class_1282 source) {
        // The brain hears of the death only after the parent's death handling has run.
        super.method_6078(source);
        BeastBrain.onDeath(this, source);
    }

    /**
     * Interaction returns a fixed result with no effect, and the remaining overrides disable their
     * parent behaviour.
     */
    @Override protected class_1269 method_5992(class_1657 p, class_1268 h)  { return class_1269.field_5811; }
    @Override protected void method_16077(class_1282 s, boolean g)         {}
    @Override public boolean method_6054()                              { return false; }
    @Override public boolean method_31746()                               { return false; }
    @Override public void method_5982()                                         {}
}

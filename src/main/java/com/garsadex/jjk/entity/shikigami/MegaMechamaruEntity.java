/*
 * Runs a giant rideable puppet with a limited lifespan. Its summoner, seated inside, acts through
 * pilotUse: the alternate action fires the cannon, anything else throws a punch. Without the
 * pilot, trySpecial fires the cannon at a chosen target. The server tick counts down
 * punchCooldown, the synced CASTING pulse and lifeTicks, shattering and removing the body at zero;
 * it also stomps periodically and restores the tall bounding box if it has shrunk. While ridden,
 * normal travel is replaced by movement locked to the rider's yaw and driven by the rider's input.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.JjkGiantVehicle;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.corpse.CorpseConfig;
import com.garsadex.jjk.ritual.impl.corpse.CorpseTechnique;
import com.garsadex.jjk.util.CurseFx;

import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1314;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4048;
import net.minecraft.class_4050;
import net.minecraft.class_5134;
import net.minecraft.class_8111;

public class MegaMechamaruEntity extends CombatPuppetEntity implements JjkGiantVehicle {
    @Override
    public float cameraDistanceScale() {
        // Camera distance scales with height / 4.2 and is never below 1. For example, a height of
        // 8.4 gives 2.0.
        return (float) Math.max(1.0, CorpseConfig.MEGA_HEIGHT / 4.2);
    }

    @Override
    public String[] pilotHiddenBones() { return new String[] {"head", "tubos"}; }

    /**
     * Default lifetime of 600 ticks, which setLifeTicks can replace before it runs out.
     */
    private int lifeTicks = 600;
    private int punchCooldown;

    public MegaMechamaruEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
        // Recomputes dimensions at construction, so the large size from method_55694 takes effect
        // at once.
        method_18382();
    }

    /** Synced casting pulse for client-side FX. */
    private static final class_2940<Integer> CASTING =
            class_2945.method_12791(MegaMechamaruEntity.class, class_2943.field_13327);

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(CASTING, 0);
    }

    /**
     * True while the pulse, set to 25 on each cannon shot and lowered by one per server tick, is
     * above zero.
     */
    public boolean isCasting() { return field_6011.method_12789(CASTING) > 0; }

    @Override
    protected class_4048 method_55694(class_4050 pose) {
        float h = (float) CorpseConfig.MEGA_HEIGHT;
        // Eye height is 74% of the body height; the seat offset below uses the same factor.
        return class_4048.method_18384((float) CorpseConfig.MEGA_WIDTH, h)
                .method_55685(h * 0.74f);
    }

    @Override public float method_49476() { return (float) CorpseConfig.MEGA_STEP_HEIGHT; }

    /** The body shrugs off these two damage types. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // These two damage types are rejected outright, before the parent sees them.
        if (source.method_49708(class_8111.field_42340)
                || source.method_49708(class_8111.field_42341)) return false;
        return super.method_5643(source, amount);
    }

    @Override protected double mountSpeed() { return CorpseConfig.MEGA_MOUNT_SPEED; }

    // ---- Riding ----------------------------------------------------------
    /** Seated deep inside the hull. */
    @Override
    protected class_243 method_52533(class_1297 passenger, class_4048 dimensions, float scaleFactor) {
        // Seat height is 0.74 × height minus 0.85 × the passenger's eye height, shifted forward by
        // 0.064 × height. For example, height 10 and eye 1.62 give y ≈ 6.02 and z = 0.64.
        double h = dimensions.comp_2186();
        return new class_243(0, h * 0.74 - passenger.method_5751() * 0.85, h * 0.064);
    }

    @Override
    public void method_6091(class_243 movementInput) {
        class_1657 rider = ShikigamiMount.rider(this);
        // Without a rider the parent's travel runs unchanged.
        if (rider == null) { super.method_6091(movementInput); return; }

        float yaw = rider.method_36454();
        // Current, previous, body and head yaw are all set to the rider's yaw so they stay in
        // step, and pitch is held at 0.
        method_36456(yaw); field_5982 = yaw; field_6283 = yaw; field_6241 = yaw;
        method_36457(0);

        float forward = rider.field_6250;
        float side = rider.field_6212 * 0.5f;       // half speed sideways
        // Only backward input is halved; forward input is used as is.
        if (forward < 0) forward *= 0.5f;   // half speed backwards

        double ang = Math.toRadians(yaw);
        double speed = mountSpeed();
        // Both direction vectors come from the same yaw angle. For example, yaw 0 gives (0, 0, 1)
        // and (1, 0, 0).
        class_243 fwd = new class_243(-Math.sin(ang), 0, Math.cos(ang));
        class_243 right = new class_243(Math.cos(ang), 0, Math.sin(ang));
        class_243 want = fwd.method_1021(forward * speed)
                .method_1019(right.method_1021(side * speed));

        // Horizontal velocity is an even blend of the old velocity and the wanted one. Vertical
        // velocity is 0 on the ground, or drops by 0.08 per tick in the air.
        class_243 v = method_18798();
        v = new class_243(v.field_1352 * .5 + want.field_1352 * .5,
                method_24828() ? 0.0 : v.field_1351 - 0.08,
                v.field_1350 * .5 + want.field_1350 * .5);
        method_5784(class_1313.field_6308, v);
        // After moving, airborne vertical speed is damped by 0.98.
        method_18800(v.field_1352, method_24828() ? 0.0 : v.field_1351 * 0.98, v.field_1350);
        // drive the walk animation from the actual speed
        field_42108.method_48568((float) Math.min(1.0, v.method_37267() * 4.0), 0.4f);
    }

    // ---- The pilot's hands (commandAbility) ----------------------------
    public static boolean pilotUse(JjkCaster caster) {
        // The caster must be riding a living Mega.
        if (!(caster.entity().method_5854() instanceof MegaMechamaruEntity mega) || !mega.method_5805()) return false;
        // Only the summoner counts as pilot; any other passenger gets false, and nothing happens.
        if (!caster.entity().method_5667().equals(mega.getSummonerUuid())) return false;   // not the pilot
        if (caster.altAction()) mega.pilotCannon(caster);
        else                    mega.pilotPunch(caster);
        // True means the command was handled by the mech.
        return true;
    }

    /**
     * Horizontal facing from the mech's own yaw, in the same form as the travel code.
     */
    private class_243 forward() {
        double a = Math.toRadians(method_36454());
        return new class_243(-Math.sin(a), 0, Math.cos(a));
    }

    private void pilotPunch(JjkCaster owner) {
        // The punch is dropped while on cooldown or off the server; the cooldown is set only once
        // both checks pass.
        if (punchCooldown > 0) return;
        if (!(method_37908() instanceof class_3218 sw)) return;
        punchCooldown = CorpseConfig.MEGA_PUNCH_COOLDOWN;
        method_6104(class_1268.field_5808);
        // Punches out a full fist ahead; the fist is as broad as the arm.
        double r = method_17681() * 0.55;
        class_243 at = method_19538().method_1019(forward()
                        .method_1021(method_17681() * 0.5 + r * 0.8))
                .method_1031(0, method_17682() * 0.25, 0);
        // Punch damage is the mech's attack-damage attribute times MEGA_PUNCH_MULT.
        float dmg = (float) method_45325(class_5134.field_23721)
                * CorpseConfig.MEGA_PUNCH_MULT;
        // A box around the fist point with half-extents r, 0.3 × height and r.
        class_238 box = new class_238(at, at).method_1009(r, method_17682() * 0.3, r);
        for (class_1309 e : sw.method_8390(class_1309.class, box,
                e -> e != owner.entity() && affects(owner, e, false))) {
            techHit(owner, e, dmg, false);
            // Knockback points away from the mech's position, not from the fist.
            TechniqueCombat.pushAway(e, method_19538(), 1.4, 0.5);
        }
        // Flash at the fist plus a ground slam.
        TechniqueBeamEntity.spawnVoidFlash(sw, at, Math.max(0.8, r * 0.4), 0xFFC86B, 8);
        CurseFx.slam(sw, at, r, 0xFFC86B);
        sw.method_8396(null, method_24515(),
                class_3417.field_14649, class_3419.field_15254, 2.0f, 0.5f);
    }

    private void pilotCannon(JjkCaster owner) {
        // While recharging, the pilot only gets a message with the time left in seconds (ticks /
        // 20, so 50 ticks shows 2.5 s).
        if (state.specialCooldown > 0) {
            owner.feedback(class_2561.method_43470("§7" + String.format("Cañón Definitivo: recargando §f%.1f s",
                    state.specialCooldown / 20f)));
            return;
        }
        state.specialCooldown = CorpseConfig.MEGA_CANNON_COOLDOWN;
        // Damage comes from the owner's OUTPUT stat and effort through CorpseTechnique.damage,
        // times MEGA_CANNON_MULT.
        float dmg = (float) CorpseTechnique.damage(
                owner.data().stats().get(JjkStat.OUTPUT), owner.effort()) * CorpseConfig.MEGA_CANNON_MULT;
        // Unlike the punch, the cannon follows the pilot's full view vector, so it can aim up or
        // down.
        class_243 dir = owner.entity().method_5720();             // aim with the pilot's view
        // The muzzle sits at 55% of the height, half the width ahead of the body.
        class_243 from = method_19538().method_1031(0, method_17682() * 0.55, 0)
                .method_1019(forward().method_1021(method_17681() * 0.5));
        fireDir(owner, from, dir, dmg, CorpseConfig.MEGA_CANNON_WIDTH, CorpseConfig.MEGA_CANNON_RANGE);
        field_6011.method_12778(CASTING, 25);   // casting pulse
        method_37908().method_8396(null, method_24515(),
                class_3417.field_15152.comp_349(), class_3419.field_15254, 1.6f, 0.6f);
    }

    @Override
    public double meleeReach() { return method_17681() * 0.5 + 2.0; }

    // ---- tuning / registry -------------------------------------------
    public void setLifeTicks(int t) { lifeTicks = t; }
    @Override protected int destroyedTicks() { return 0; }
    @Override protected TechniqueAbility ability() { return CorpseTechnique.MEGA; }

    @Override
    public boolean trySpecial(class_1309 target, JjkCaster owner, boolean ritual) {
        // Squared distance is compared with the squared cannon range.
        double d2 = method_5858(target);
        if (d2 > CorpseConfig.MEGA_CANNON_RANGE * CorpseConfig.MEGA_CANNON_RANGE) return false;
        if (!method_6057(target)) return false;
        // The cooldown is set here before firing, with the same damage formula as the pilot's
        // cannon.
        state.specialCooldown = CorpseConfig.MEGA_CANNON_COOLDOWN;
        float dmg = (float) CorpseTechnique.damage(
                owner.data().stats().get(JjkStat.OUTPUT), owner.effort()) * CorpseConfig.MEGA_CANNON_MULT;
        fire(owner, target, dmg, CorpseConfig.MEGA_CANNON_WIDTH, CorpseConfig.MEGA_CANNON_RANGE);
        field_6011.method_12778(CASTING, 25);   // casting pulse
        method_37908().method_8396(null, method_24515(),
                class_3417.field_15152.comp_349(), class_3419.field_15254, 1.2f, 0.7f);
        return true;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // keep the big bounding box in place
        if (method_17682() < (float) CorpseConfig.MEGA_HEIGHT - 0.01f) method_18382();
        // Everything below runs only on the server.
        if (!(method_37908() instanceof class_3218 sw)) return;
        if (punchCooldown > 0) punchCooldown--;
        int casting = field_6011.method_12789(CASTING);
        if (casting > 0) field_6011.method_12778(CASTING, casting - 1);
        // Pre-decrement: a lifeTicks of 600 removes the mech on its 600th server tick, and the
        // return skips the stomp.
        if (--lifeTicks <= 0) {
            method_5772();
            // The shatter effect is placed at half body height before the entity is removed.
            CurseFx.shatter(sw,
                    new class_243(method_23317(), method_23323(0.5), method_23321()), 0xC9CED6);
            method_31472();
            return;
        }
        // Periodic stomp while standing still on the ground: nearby entities get shoved.
        if (method_24828() && field_6017 == 0f && field_6012 % 60 == 0) {
            JjkCaster owner = ShikigamiLogic.ownerOf(this);
            // Without an owner, affects cannot be checked, so the stomp is skipped.
            if (owner == null) return;
            for (class_1309 e : sw.method_8390(class_1309.class,
                    method_5829().method_1009(3, 0.5, 3),
                    e -> affects(owner, e, false) && !e.method_5765())) {
                TechniqueCombat.pushAway(e, method_19538(), 0.8, 0.4);
            }
            CurseFx.slam(sw,
                    method_19538().method_1031(0, 0.05, 0), 3.0, 0xC9CED6);
        }
    }
}

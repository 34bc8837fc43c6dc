package com.garsadex.jjk.ritual.domain;

import com.garsadex.jjk.block.JjkBlocks;
import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.cursed.innate.JjkTrait;
import com.garsadex.jjk.util.CombatLog;
import com.garsadex.jjk.util.FxBatch;

import java.util.ArrayList;
import java.util.Locale;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

/**
 * Applies damage to domain barriers: techniques are capped to a fraction of max HP per second,
 * physical blows are scaled by BARRIER_MELEE_MULT. Also handles pressure from open domains on
 * nearby closed ones.
 */
public final class DomainBarrierDamage {
    private DomainBarrierDamage() {}

    /** Deals technique damage to any domain barrier at the position. */
    public static void damageBarrierAt(class_3218 world, class_2338 pos, float amount, class_1309 attacker) {
        damageBarrierAt(world, pos, amount, attacker, true);
    }

    /**
     * Deals damage to any domain barrier at the position. Domains with a core take damage anywhere
     * inside their snapshot, others only on barrier blocks. technique=true applies the per-second
     * cap and logs the hit; physical blows (technique=false) use BARRIER_MELEE_MULT instead.
     */
    public static void damageBarrierAt(class_3218 world, class_2338 pos, float amount,
                                       class_1309 attacker, boolean technique) {
        // This is read once before the loop, so every domain examined uses the same barrier-block
        // answer.
        boolean barrierBlock = world.method_8320(pos).method_27852(JjkBlocks.DOMAIN_BARRIER);
        for (DomainInstance d : DomainManager.ACTIVE.values()) {
            if (d.world != world || d.phase != DomainInstance.Phase.ACTIVE) continue;
            if (!d.snapshot.contains(pos)) continue;
            if (!d.hasCore && !barrierBlock) continue;
            if (attacker == d.owner.entity()) continue; // the wall is intangible for its master
            if (technique) {
                // Techniques may only remove a configured fraction of max HP per one-second window.
                long t = world.method_8510();
                // Long.MIN_VALUE marks a window that was never opened. Testing it first keeps t -
                // MIN_VALUE from being evaluated, since that would overflow. A window lasts 20
                // game ticks.
                if (d.techWindowStart == Long.MIN_VALUE || t - d.techWindowStart >= 20L) {
                    d.techWindowStart = t;
                    d.techWindowDamage = 0.0f;
                }
                // Example: max HP 200 and a fraction of 0.1 allow 20 per window. After 15 has been
                // dealt, a 12-point hit is cut to 5, and later hits in the same window are cut to
                // 0.
                float room = d.barrierMaxHp * JjkConfig.Domain.BARRIER_TECH_MAX_FRACTION_PER_SECOND
                    - d.techWindowDamage;
                amount = Math.min(amount, Math.max(0.0f, room));
                d.techWindowDamage += amount;
                // A hit with no room left returns from the whole call, not just this domain. It
                // also skips the log, the sound, the crack and the HUD.
                if (amount <= 0.0f) return;
            } else {
                amount *= JjkConfig.Domain.BARRIER_MELEE_MULT;
            }
            // The ROUGH doubling applies after the cap, and techWindowDamage records the undoubled
            // amount. So a ROUGH attacker can remove up to twice the window's room.
            if (attacker != null && JjkInnate.has(attacker, JjkTrait.ROUGH)) amount *= 2.0f;
            d.barrierHp -= amount;
            if (technique) {
                CombatLog.event(d.owner.entity(), String.format(Locale.ROOT,
                    "%s −%.1f de %s (%.0f/%.0f)",
                    d.hasCore ? "NÚCLEO" : "BARRERA", amount,
                    attacker == null ? "—" : attacker.method_5477().getString(),
                    Math.max(0.0f, d.barrierHp), d.barrierMaxHp));
            }

            // Sound/particles with a cooldown, so repeated hits do not spam them.
            long now = world.method_8510();
            // The 4-tick cooldown is per domain and is shared by technique and physical hits.
            if (now - d.lastHitSoundTick >= 4L) {
                d.lastHitSoundTick = now;
                world.method_8396(null, pos, class_3417.field_14583, class_3419.field_15248, 1.2f, 0.5f);
                FxBatch.spawn(world, new class_2388(class_2398.field_11217, world.method_8320(pos)),
                    pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5,
                    10, 0.4, 0.4, 0.4, 0.1);
                // Crack on the wall, larger for techniques.
                DomainFx.crackAt(d, class_243.method_24953(pos), technique ? 3.2 : 2.0);
            }
            if (d.barrierHp <= 0.0f) {
                String msg = d.hasCore
                    ? "§c§l¡El núcleo de " + d.ability.getName() + " se derrumba!"
                    : "§c§l¡La barrera de " + d.ability.getName() + " se rompe!";
                // Squared-distance test: players within 64 blocks of the centre get the message.
                for (class_3222 player : world.method_18766(p -> p.method_5707(d.center) < 64 * 64)) {
                    player.method_7353(class_2561.method_43470(msg), true);
                }
                DomainManager.collapse(d, DomainInstance.EndReason.BROKEN);
            } else if (now % 10L == 0L) {
                // The HUD refreshes only when the hit lands on a tick divisible by 10. Hits on
                // other ticks lower HP without refreshing it.
                DomainManager.updateHud(d);
            }
            // At most one domain takes the hit: the first match in ACTIVE's iteration order.
            return;
        }
    }

    /**
     * Pressure from an open domain against every closed domain overlapping it. The damage is
     * scaled by the strength difference, clamped to OPEN_PRESSURE_MIN..OPEN_PRESSURE_MAX.
     */
    public static void pressBarriers(DomainInstance open, float amount) {
        // A copy of ACTIVE is iterated, so changes to ACTIVE made while collapsing or updating
        // cannot disturb this loop.
        for (DomainInstance other : new ArrayList<>(DomainManager.ACTIVE.values())) {
            if (other == open || other.world != open.world || other.phase != DomainInstance.Phase.ACTIVE) continue;
            if (other.isOpen()) continue; // only closed domains are pressed
            // the two spheres must overlap
            if (other.center.method_1022(open.center) >= other.radius + open.radius) continue;
            // Spheres that only touch (centre distance equal to the radius sum) were skipped
            // above. Example: strengths 40 vs 30 at 0.02 per point give 1.2 before clamping. Equal
            // strengths give exactly 1.
            float factor = class_3532.method_15363(
                1.0f + (open.baseStrength - other.baseStrength)
                    * JjkConfig.Domain.OPEN_PRESSURE_PER_REFINEMENT,
                JjkConfig.Domain.OPEN_PRESSURE_MIN, JjkConfig.Domain.OPEN_PRESSURE_MAX);
            // Unlike technique hits, this has no per-second cap, so the caller's amount and call
            // rate set the damage.
            other.barrierHp -= amount * factor;
            // Thud and a crack on the side facing the open domain.
            other.world.method_43128(null, other.center.field_1352, other.center.field_1351 + other.radius * 0.6,
                other.center.field_1350, class_3417.field_14583, class_3419.field_15248, 1.5f, 0.4f);
            // Unit vector toward the open domain, scaled to this radius, so the crack lands on the
            // wall facing it.
            class_243 openDir = open.center.method_1020(other.center).method_1029()
                .method_1021(other.radius);
            DomainFx.crackAt(other, other.center.method_1019(openDir), 2.4);
            if (other.barrierHp <= 0.0f) {
                for (class_3222 p : other.world.method_18766(x -> x.method_5707(other.center) < 64 * 64)) {
                    p.method_7353(class_2561.method_43470(
                        "§c§l¡" + open.ability.getName() + " hace pedazos la barrera de "
                            + other.ability.getName() + "!"), true);
                }
                DomainManager.collapse(other, DomainInstance.EndReason.BROKEN);
            } else {
                DomainManager.updateHud(other);
            }
        }
    }
}

/*
 * Keeps a per-caster guard toggle and, while it is on, trades cursed energy for a cut in incoming
 * damage. setActive refuses activation when a check fails and writes the combat flag only on a
 * real change. applyGuard filters hits through isBlockable and isFrontal, scales the blocked share
 * by REINFORCEMENT and its cost by CONTROL, then either pays and plays clash effects or calls
 * breakGuard. tickVisual draws dust across the same front arc, set by GUARD_FRONT_HALF_ANGLE, that
 * isFrontal tests.
 */
package com.garsadex.jjk.cursed.handler;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.data.CombatPart;
import com.garsadex.jjk.cursed.data.StatsPart;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.cursed.innate.JjkTrait;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.arts.JjkArts;
import com.garsadex.jjk.ritual.caster.AbilityExecutor;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_8103;

/**
 * Cursed-energy guard state. A toggle that, while active, reduces frontal
 * hits and consumes CE per blocked hit.
 *
 * <p>When the caster can't pay the cost of a block, the guard breaks,
 * energy drops to zero and the hit goes through in full.
 */
public final class JjkGuard {
    private JjkGuard() {
    }

    /**
     * Returns the state actually applied. A request to activate becomes a deactivation when any
     * check fails, and only the first failing reason is shown. Deactivating skips the checks
     * entirely.
     */
    public static boolean setActive(JjkCaster caster, boolean active) {
        if (active) {
            String reason = null;
            if (!JjkArts.knowsGuard(caster)) {
                reason = "§7Guardia de CE: requiere Grado 4.";
            } else if (caster.isCeLocked()) {
                reason = caster.energyLockedMessage();
            } else if (caster.isEnergyBurnout()) {
                reason = "§c✘ Energía agotada";
            } else if (AbilityExecutor.isMindBroken(caster.entity())) {
                reason = "§dTu mente no responde.";
            }
            if (reason != null) {
                caster.feedback(class_2561.method_43470(reason));
                active = false;
            }
        }
        CombatPart combat = caster.data().combat();
        // Writing and marking dirty only on a change keeps repeated calls with the same value from
        // triggering a resync.
        if (combat.isGuardActive() != active) {
            combat.setGuardActive(active);
            caster.markDirty();
        }
        return active;
    }

    /**
     * Applies the guard to incoming damage: returns the reduced amount and
     * drains the guard cost, or the untouched amount when the hit can't be
     * blocked, comes from behind, or CE has run out.
     */
    public static float applyGuard(JjkCaster caster, class_1282 source, float amount) {
        class_1309 self = caster.entity();
        if (!isBlockable(source) || !isFrontal(self, source)) {
            return amount;
        }
        StatsPart stats = caster.data().stats();
        float reduction = JjkScalingEngine.getGuardReduction(
                stats.get(JjkStat.REINFORCEMENT));
        // For example, a 10-damage hit with a reduction of 0.4 blocks 4, and 6 is returned at the
        // end.
        float blocked = amount * reduction;
        float cost = JjkScalingEngine.getGuardCost(blocked, stats.get(JjkStat.CONTROL))
                * caster.ceCostFactor();
        // Attackers with the Rough trait make blocking more expensive.
        if (source.method_5529() instanceof class_1309 attacker && JjkInnate.has(attacker, JjkTrait.ROUGH)) {
            // This multiplier applies after ceCostFactor, so a cost of 2 becomes 3 against a Rough
            // attacker.
            cost *= 1.5f;
        }
        // A short balance pays nothing here; breakGuard then sets energy to zero regardless of
        // what was left.
        if (caster.currentCE() < cost) {
            breakGuard(caster);
            return amount; // this hit goes through full
        }
        caster.consumeCE(cost);
        // Clash effects at the point of the block.
        if (self.method_37908() instanceof class_3218 sw) {
            class_243 look = self.method_5720().method_18805(1, 0, 1);
            class_243 toSource = source.method_5510().method_1020(self.method_19538())
                    .method_18805(1, 0, 1);
            // If the source sits at nearly the same horizontal spot, the caster's flat look
            // direction orients the effects instead.
            class_243 dir = toSource.method_1027() > 1.0e-4
                    ? toSource.method_1029() : look.method_1029();
            // Effects sit 0.8 blocks out from the body toward the source and 0.4 blocks below eye
            // height.
            double px = self.method_23317() + dir.field_1352 * 0.8;
            double py = self.method_23320() - 0.4;
            double pz = self.method_23321() + dir.field_1350 * 0.8;
            class_243 at = new class_243(px, py, pz);
            TechniqueBeamEntity.spawnSoundRing(sw, at, dir,
                    0.4, 0.6, caster.energyColor(), 6);
            TechniqueBeamEntity.spawnSoundRing(sw,
                    at.method_1020(dir.method_1021(0.05)), dir, 0.3, 0.5, 0x140B1C, 5);
            FxBatch.spawn(sw, JjkParticles.spark(caster.energyColor(), 0.9f),
                    px, py, pz, 8, 0.15, 0.2, 0.15, 0.2);
            sw.method_8396(null, self.method_24515(),
                    class_3417.field_15150, class_3419.field_15248, 0.8f, 1.3f);
            sw.method_8396(null, self.method_24515(),
                    class_3417.field_26982, class_3419.field_15248, 0.7f, 0.8f);
        }
        return amount - blocked;
    }

    /**
     * Guard feedback, server-side every 2 ticks: five dust particles spread
     * across the guarded front arc around the wearer.
     */
    public static void tickVisual(JjkCaster caster) {
        class_1309 self = caster.entity();
        if (!(self.method_37908() instanceof class_3218 sw)) return;
        // Skips odd values of the entity's tick counter, halving the particle rate.
        if (self.field_6012 % 2 != 0) return;
        class_243 look = self.method_5720().method_18805(1, 0, 1);
        // A caster looking straight up or down has no horizontal facing, so no arc is drawn.
        if (look.method_1027() < 1.0e-4) return;
        look = look.method_1029();
        // side is the flat look vector turned 90 degrees in the horizontal plane, used to sweep
        // left and right.
        class_243 side = new class_243(-look.field_1350, 0, look.field_1352);
        class_2390 dust = JjkColors.dust(caster.energyColor(), 0.7f);
        double step = Math.toRadians(JjkConfig.Arts.GUARD_FRONT_HALF_ANGLE) * 0.8;
        for (int i = 0; i < 5; i++) {
            // Spreads five angles evenly from -step to +step (i=0 gives -step, i=2 gives 0, i=4
            // gives +step). Because step is 80% of the half angle, the dust stays inside the
            // guarded arc.
            double angle = -step + 2 * step * (i / 4.0);
            class_243 dir = look.method_1021(Math.cos(angle)).method_1019(side.method_1021(Math.sin(angle)));
            // random height along the body
            double y = self.method_23318() + 0.3
                    + self.method_59922().method_43058() * (self.method_17682() - 0.3);
            FxBatch.spawn(sw, dust,
                    self.method_23317() + dir.field_1352 * 0.85, y, self.method_23321() + dir.field_1350 * 0.85,
                    1, 0.02, 0.05, 0.02, 0);
        }
    }

    private static boolean isBlockable(class_1282 source) {
        // A source carrying either of these two damage-type tags is never blocked.
        if (source.method_48789(class_8103.field_42242)) {
            return false;
        }
        if (source.method_48789(class_8103.field_42250)) {
            return false;
        }
        // isFrontal reads this position without a null check, so this test must run before it.
        return source.method_5510() != null; // environmental hits have no direction
    }

    private static boolean isFrontal(class_1309 self, class_1282 source) {
        class_243 pos = source.method_5510();
        class_243 toSource = pos.method_1020(self.method_19538()).method_18805(1, 0, 1);
        if (toSource.method_1027() < 1.0e-4) return true; // point-blank counts as front
        class_243 look = self.method_5720().method_18805(1, 0, 1);
        // With no horizontal look direction, every direction is treated as frontal.
        if (look.method_1027() < 1.0e-4) return true;
        double cos = toSource.method_1029().method_1026(look.method_1029());
        // Compares cosines instead of angles. With a 60° half angle the threshold is 0.5, so a
        // source 45° off the look direction (cos ≈ 0.707) counts as frontal.
        return cos >= Math.cos(Math.toRadians(JjkConfig.Arts.GUARD_FRONT_HALF_ANGLE));
    }

    /**
     * Breaking turns the guard off, empties energy and applies the configured burnout ticks. It
     * writes the data parts directly rather than going through setActive.
     */
    private static void breakGuard(JjkCaster caster) {
        caster.data().combat().setGuardActive(false);
        caster.data().energy().setCurrentCE(0f);
        caster.setBurnout(JjkConfig.Arts.GUARD_BREAK_BURNOUT_TICKS);
        caster.feedback(class_2561.method_43470("§c¡Guardia rota! §7Sin energía para bloquear."));
        if (caster.entity().method_37908() instanceof class_3218 sw) {
            sw.method_8396(null, caster.entity().method_24515(),
                    class_3417.field_15239, class_3419.field_15248, 1.0f, 0.9f);
        }
    }
}

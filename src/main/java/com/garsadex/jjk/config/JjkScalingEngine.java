/*
 * Turns stat values, mastery ranks and charge time into bonuses, multipliers, costs, drains and
 * EXP amounts, with every coefficient read from JjkConfig (cooldowns also use JjkTuning.COOLDOWN).
 * Most stat bonuses run through getDiminishingProgress. It rises linearly to 1 at the soft cap,
 * then grows logarithmically toward 1 + OVERCAP_BONUS at the hard cap. Costs and drains mostly use
 * getNormalizedProgress instead, which stops at 1. lerp then places the result between a min and
 * max pair. The class keeps no state of its own, so its methods can be called in any order.
 */
package com.garsadex.jjk.config;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.MobCategory;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.entity.boss.BossConfig;
import com.garsadex.jjk.entity.boss.JjkBossEntity;
import com.garsadex.jjk.entity.sorcerer.SorcererConfig;
import com.garsadex.jjk.entity.sorcerer.SorcererEntity;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import net.minecraft.class_1309;

public class JjkScalingEngine {

    /**
     * Below the soft cap the curve is linear: with a soft cap of 100, a stat of 50 gives 0.5.
     * Above it, a hard cap of 1000 makes a stat of 1000 give exactly 1 + OVERCAP_BONUS. Past the
     * hard cap the log ratio exceeds 1, so the result keeps rising slowly. Negative stats give
     * negative progress here.
     */
    public static float getDiminishingProgress(int statValue) {
        if (statValue <= JjkConfig.Stats.SOFT_CAP) {
            return (float) statValue / JjkConfig.Stats.SOFT_CAP;
        }

        // The +1 inside each log10 makes the over-cap term 0 right at the soft cap, so the two
        // branches meet at 1. It also keeps log10 away from 0.
        int overCap = statValue - JjkConfig.Stats.SOFT_CAP;
        int maxRange = JjkConfig.Stats.HARD_CAP - JjkConfig.Stats.SOFT_CAP;

        return 1.0f + (float)(Math.log10(overCap + 1) / Math.log10(maxRange + 1)) * JjkConfig.Stats.OVERCAP_BONUS;
    }

    /**
     * An output of 0 gives exactly 1, and the soft cap gives 1 + bonus. Negative output is clamped
     * to 0 first, so the power never drops below 1 unless the bonus itself is negative.
     */
    public static float getTechniquePower(int output, boolean player) {
        float bonus = player ? JjkConfig.Technique.PLAYER_POWER_BONUS_MAX : JjkConfig.Technique.MOB_POWER_BONUS_MAX;
        return 1f + bonus * getDiminishingProgress(Math.max(0, output));
    }

    /**
     * Spans AREA_SCALE_MIN at output 0 to AREA_SCALE_MAX at the soft cap. Past the soft cap it
     * extends beyond the max, up to (max - min) * OVERCAP_BONUS more at the hard cap.
     */
    public static float getAreaScale(int output) {
        float min = JjkConfig.Technique.AREA_SCALE_MIN;
        float max = JjkConfig.Technique.AREA_SCALE_MAX;
        return min + (max - min) * getDiminishingProgress(Math.max(0, output));
    }

    /**
     * Context-based form: the stat-driven scale times the context's own area multiplier.
     */
    public static float area(PowerContext ctx) {
        return getAreaScale(ctx.output()) * ctx.areaMult();
    }

    /**
     * Caster-based form: reads OUTPUT from the caster's stats and applies the innate technique's
     * area factor in place of a context multiplier.
     */
    public static float area(JjkCaster caster) {
        return getAreaScale(caster.data().stats().get(JjkStat.OUTPUT))
                * JjkInnate.areaFactor(caster);
    }

    /**
     * Caps at 1 but has no lower bound. Stats above the soft cap add nothing here, which is why
     * costs and drains that use it stop improving at the soft cap.
     */
    private static float getNormalizedProgress(int statValue) {

        return Math.min(1.0f, (float) statValue / JjkConfig.Stats.SOFT_CAP);
    }

    /**
     * Has no clamp. A progress above 1 extrapolates past cap, so callers that need a ceiling apply
     * Math.min themselves.
     */
    private static float lerp(float base, float cap, float progress) {
        return base + (cap - base) * progress;
    }

    /**
     * Truncates toward zero. For example, EXP_BASE 100 with EXP_CURVE 1.5 at level 4 gives 100 * 8
     * = 800.
     */
    public static int getRequiredExpForNextLevel(int level) {
        return (int) (JjkConfig.Level.EXP_BASE * Math.pow(level, JjkConfig.Level.EXP_CURVE));
    }

    /**
     * These four physical bonuses are each max * progress with no clamp. They reach the configured
     * max at the soft cap and can exceed it by the OVERCAP_BONUS fraction beyond that.
     */
    public static float getPhysicalHealthBonus(int physicalProwess) {
        float progress = getDiminishingProgress(physicalProwess);
        return JjkConfig.Physical.HEALTH_BONUS_MAX * progress;
    }

    public static float getPhysicalDamagePercent(int physicalProwess) {
        float progress = getDiminishingProgress(physicalProwess);
        return JjkConfig.Physical.DAMAGE_PERCENT_MAX * progress;
    }

    public static float getPhysicalSpeedBonus(int physicalProwess) {
        float progress = getDiminishingProgress(physicalProwess);
        return JjkConfig.Physical.SPEED_BONUS_MAX * progress;
    }

    public static float getPhysicalJumpBonus(int physicalProwess) {
        return getDiminishingProgress(physicalProwess) * JjkConfig.Physical.JUMP_BONUS_MAX;
    }

    /**
     * Regeneration is purely linear in both stats, with no cap or diminishing curve.
     */
    public static float getRegenPerSecond(int ceControl, int ceProduction) {

        float baseRegen = JjkConfig.Energy.REGEN_BASE;

        float controlBonus = ceControl * JjkConfig.Energy.REGEN_PER_CONTROL;

        float productionBonus = ceProduction * JjkConfig.Energy.REGEN_PER_PRODUCTION;

        return baseRegen + controlBonus + productionBonus;
    }

    /**
     * maxCe is clamped into [0, RESERVE_CE_CAP] before the fraction is taken, so a very large CE
     * pool can never make this reserve charge grow without limit.
     */
    public static float reserveCharge(float maxCe, float fraction) {
        return fraction * Math.min(Math.max(0f, maxCe), JjkConfig.Energy.RESERVE_CE_CAP);
    }

    /**
     * Adds a reserve-based term to the two-argument drain. That term uses the same control
     * efficiency but is not subject to DRAIN_MIN, because the floor is applied only inside the
     * two-argument overload.
     */
    public static float getReinforcementDrainPerSecond(
            int reinforcement, int ceControl, float maxCe) {
        float efficiency = 1f - getNormalizedProgress(ceControl)
                * JjkConfig.Reinforcement.CONTROL_DRAIN_REDUCTION_MAX;
        return getReinforcementDrainPerSecond(reinforcement, ceControl)
                + reserveCharge(maxCe, JjkConfig.Energy.REINFORCEMENT_MAX_CE_FRACTION) * efficiency;
    }

    /**
     * Reinforcement raises the raw drain and control reduces it, both capped at soft-cap progress.
     * For example, with both stats at the soft cap the result is (DRAIN_BASE +
     * DRAIN_PER_REINFORCEMENT) * (1 - CONTROL_DRAIN_REDUCTION_MAX), floored at DRAIN_MIN.
     */
    public static float getReinforcementDrainPerSecond(int reinforcement, int ceControl) {

        float baseDrain = JjkConfig.Reinforcement.DRAIN_BASE;

        float powerFactor = getNormalizedProgress(reinforcement) * JjkConfig.Reinforcement.DRAIN_PER_REINFORCEMENT;
        float totalRawDrain = baseDrain + powerFactor;

        float efficiencyMultiplier = 1.0f - (getNormalizedProgress(ceControl) * JjkConfig.Reinforcement.CONTROL_DRAIN_REDUCTION_MAX);

        return Math.max(JjkConfig.Reinforcement.DRAIN_MIN, totalRawDrain * efficiencyMultiplier);
    }

    /**
     * An inactive reinforcement gives 0 whatever the stat.
     */
    public static float getReinforcementSpeedBonus(boolean isReinforcementActive, int reinforcement) {
        if (!isReinforcementActive) {
            return 0f;
        }
        float progress = getDiminishingProgress(reinforcement);
        float bonus = lerp(
                JjkConfig.Reinforcement.SPEED_MIN,
                JjkConfig.Reinforcement.SPEED_MAX,
                progress);
        // Past the soft cap the progress exceeds 1, so the bonus is capped at SPEED_MAX.
        return Math.min(JjkConfig.Reinforcement.SPEED_MAX, bonus);
    }

    /**
     * Unlike speed, jump and reduction, the flat damage is not capped. Above the soft cap the lerp
     * extrapolates past DAMAGE_FLAT_MAX.
     */
    public static float getReinforcementDamageFlat(boolean isReinforcementActive, int reinforcement) {
        if (!isReinforcementActive) {
            return 0f;
        }
        float progress = getDiminishingProgress(reinforcement);
        return lerp(
                JjkConfig.Reinforcement.DAMAGE_FLAT_MIN,
                JjkConfig.Reinforcement.DAMAGE_FLAT_MAX,
                progress);
    }

    // Fraction of incoming damage a guard blocks, scaled by reinforcement.
    public static float getGuardReduction(int reinforcement) {
        // Progress is clamped to 1 here, so over-cap reinforcement cannot push the blocked
        // fraction past GUARD_REDUCTION_MAX.
        float progress = Math.min(1.0f, getDiminishingProgress(reinforcement));
        return lerp(JjkConfig.Arts.GUARD_REDUCTION_MIN,
                JjkConfig.Arts.GUARD_REDUCTION_MAX, progress);
    }

    /**
     * CE spent to block {@code blocked} damage. Control discounts the cost.
     */
    public static float getGuardCost(float blocked, int ceControl) {
        // Control at or above the soft cap gives the full discount. For example, a discount max of
        // 0.5 at full control halves the CE paid per blocked point.
        float discount = getNormalizedProgress(ceControl)
                * JjkConfig.Arts.GUARD_CONTROL_DISCOUNT_MAX;
        return blocked * JjkConfig.Arts.GUARD_CE_PER_DAMAGE * (1f - discount);
    }

    // Imbue damage bonus, scaled by reinforcement.
    public static float getImbueDamagePercent(int reinforcement) {
        // Uncapped, so the imbue bonus keeps rising above IMBUE_DAMAGE_PERCENT_MAX for stats past
        // the soft cap.
        float progress = getDiminishingProgress(reinforcement);
        return lerp(
                JjkConfig.Arts.IMBUE_DAMAGE_PERCENT_MIN,
                JjkConfig.Arts.IMBUE_DAMAGE_PERCENT_MAX, progress);
    }

    public static float getReinforcementDamagePercent(boolean isReinforcementActive, int reinforcement) {
        if (!isReinforcementActive) return 0f;
        // Uncapped like the flat damage, so it can exceed DAMAGE_PERCENT_MAX above the soft cap.
        float progress = getDiminishingProgress(reinforcement);
        return lerp(JjkConfig.Reinforcement.DAMAGE_PERCENT_MIN, JjkConfig.Reinforcement.DAMAGE_PERCENT_MAX, progress);
    }

    public static float getReinforcementJumpBonus(boolean isReinforcementActive, int reinforcement) {
        if (!isReinforcementActive) return 0f;
        float progress = getDiminishingProgress(reinforcement);
        float bonus = lerp(JjkConfig.Reinforcement.JUMP_MIN, JjkConfig.Reinforcement.JUMP_MAX, progress);
        // The upper cap stops over-cap progress from extrapolating beyond JUMP_MAX.
        return Math.min(JjkConfig.Reinforcement.JUMP_MAX, bonus);
    }

    public static float getReinforcementDamageReduction(boolean isReinforcementActive, int reinforcement) {
        if (!isReinforcementActive) return 0f;
        float progress = getDiminishingProgress(reinforcement);
        // Starts from 0 rather than a configured min, and is capped at DAMAGE_REDUCTION_MAX.
        float reduction = lerp(0f, JjkConfig.Reinforcement.DAMAGE_REDUCTION_MAX, progress);
        return Math.min(JjkConfig.Reinforcement.DAMAGE_REDUCTION_MAX, reduction);
    }

    // === Progress-driven reinforcement ===
    // Same shapes as the stat-driven lerps above, but driven directly by a
    // progress value p; no caps are applied here.
    public static float reinforcementSpeedAt(float p) {
        return lerp(JjkConfig.Reinforcement.SPEED_MIN, JjkConfig.Reinforcement.SPEED_MAX, p);
    }

    public static float reinforcementDamageFlatAt(float p) {
        return lerp(JjkConfig.Reinforcement.DAMAGE_FLAT_MIN, JjkConfig.Reinforcement.DAMAGE_FLAT_MAX, p);
    }

    public static float reinforcementDamagePercentAt(float p) {
        return lerp(JjkConfig.Reinforcement.DAMAGE_PERCENT_MIN, JjkConfig.Reinforcement.DAMAGE_PERCENT_MAX, p);
    }

    public static float reinforcementJumpAt(float p) {
        return lerp(JjkConfig.Reinforcement.JUMP_MIN, JjkConfig.Reinforcement.JUMP_MAX, p);
    }

    public static float reinforcementReductionAt(float p) {
        return lerp(0f, JjkConfig.Reinforcement.DAMAGE_REDUCTION_MAX, p);
    }

    /**
     * Passing p = getDiminishingProgress(stat) reproduces the matching getPhysical* value exactly.
     */
    public static float physicalHealthAt(float p) {
        return JjkConfig.Physical.HEALTH_BONUS_MAX * p;
    }

    public static float physicalDamagePercentAt(float p) {
        return JjkConfig.Physical.DAMAGE_PERCENT_MAX * p;
    }

    public static float physicalSpeedAt(float p) {
        return JjkConfig.Physical.SPEED_BONUS_MAX * p;
    }

    public static float physicalJumpAt(float p) {
        return JjkConfig.Physical.JUMP_BONUS_MAX * p;
    }

    // === SENSING ===

    /** Sensing range scales with both stats. */
    public static double getSensingRange(int ceSensing, int ceControl) {
        // Linear in both stats, with the total, not each term, capped at RANGE_MAX.
        double range = JjkConfig.Sensing.RANGE_BASE
                + ceSensing * JjkConfig.Sensing.RANGE_PER_SENSING
                + ceControl * JjkConfig.Sensing.RANGE_PER_CONTROL;
        return Math.min(JjkConfig.Sensing.RANGE_MAX, range);
    }

    /** Whether detailed stats are unlocked at the given levels. */
    public static boolean canSeeDetailedStats(int ceSensing, int ceControl) {
        // Both thresholds must be met; strong sensing alone does not unlock details.
        return ceSensing >= JjkConfig.Sensing.DETAIL_MIN_SENSING
                && ceControl >= JjkConfig.Sensing.DETAIL_MIN_CONTROL;
    }

    // === COST FACTORS ===

    /** Cost multiplier: reduced while in the zone. */
    public static float getZoneCostFactor(boolean inZone) {
        // For example, a ZONE_COST_REDUCTION of 0.2 makes costs 0.8 times normal while in the
        // zone.
        return inZone ? 1f - JjkConfig.BlackFlash.ZONE_COST_REDUCTION : 1f;
    }

    /**
     * Effort-throttled cost. {@code effort} 0 gives {@code MIN_COST_FACTOR},
     * 1 gives the full cost, linear in between.
     */
    public static float getEffortCostFactor(float effort) {
        // For example, MIN_COST_FACTOR 0.25 at effort 0.5 gives 0.625. Effort is not clamped, so
        // values outside 0 to 1 extrapolate.
        return JjkConfig.Effort.MIN_COST_FACTOR
                + (1f - JjkConfig.Effort.MIN_COST_FACTOR) * effort;
    }

    /**
     * Scales a bonus multiplier (an amplification expressed as {@code > 1}) by
     * effort. Effort 1 keeps the full multiplier; effort 0 reduces it to
     * {@code 1.0}.
     */
    public static float scaleBonusMultiplier(float multiplier, float effort) {
        // For example, a multiplier of 1.5 at effort 0.5 gives 1.25.
        return 1f + (multiplier - 1f) * effort;
    }

    public static int getMasteryXpForNextRank(int rank) {
        return (int)(JjkConfig.Mastery.XP_BASE * Math.pow(rank, JjkConfig.Mastery.XP_EXPONENT));
    }

    /**
     * Each rank shortens the full charge by a fixed fraction. For example, 40 ticks with 0.05 per
     * rank at rank 4 gives 40 * 0.8 = 32. The floor of 1 keeps the divisor in
     * calculateTechniquePower non-zero even when the factor reaches 0 or below.
     */
    public static int getMaxChargeTicks(int masteryRank) {
        float factor = 1.0f - JjkConfig.Mastery.CHARGE_REDUCTION_PER_RANK * masteryRank;
        return Math.max(1, Math.round(JjkConfig.Technique.TICKS_FOR_MAX_CHARGE * factor));
    }

    /**
     * Rank reduction, the global cooldown tuning and, for max techniques only, COOLDOWN_MULT are
     * multiplied together before rounding.
     */
    public static int getCooldownTicks(TechniqueAbility ability, int masteryRank) {
        float factor = 1.0f - JjkConfig.Mastery.COOLDOWN_REDUCTION_PER_RANK * masteryRank;
        float max = (ability instanceof MaxTechniqueAbility) ? JjkConfig.MaxTechnique.COOLDOWN_MULT : 1.0f;
        return Math.round(ability.getBaseCooldownTicks() * factor * JjkTuning.COOLDOWN * max);
    }

    public static float calculateTechniquePower(int chargeTicks, int masteryRank) {
        // Charge is measured against the rank-adjusted maximum, so higher ranks reach full power
        // in fewer ticks. For example, 16 of 32 ticks is 0.5, giving BASE_MULTIPLIER * (1 +
        // (MAX_CHARGE_MULTIPLIER - 1) * 0.5). Holding longer adds nothing.
        float chargePercent = Math.min(1.0f, (float) chargeTicks / getMaxChargeTicks(masteryRank));
        return JjkConfig.Technique.BASE_MULTIPLIER * lerp(1.0f, JjkConfig.Technique.MAX_CHARGE_MULTIPLIER, chargePercent);
    }

    public static float calculateTechniqueCost(TechniqueAbility selectedAbility, int ceControl, int masteryRank) {
        return selectedAbility.getBaseCost() * getTechniqueCostFactor(ceControl, masteryRank);
    }

    /**
     * Control and mastery reductions multiply rather than add. For example, 0.3 off from control
     * and 0.1 off from mastery give 0.7 * 0.9 = 0.63.
     */
    public static float getTechniqueCostFactor(int ceControl, int masteryRank) {
        float controlEfficiency = 1.0f - getNormalizedProgress(ceControl) * JjkConfig.Technique.CONTROL_COST_REDUCTION_MAX;
        float masteryEfficiency = 1.0f - (JjkConfig.Mastery.COST_REDUCTION_PER_RANK * masteryRank);
        return controlEfficiency * masteryEfficiency;
    }

    public enum RCTResult { SUCCESS, LOW_ENERGY, LOW_LEVEL }

    /**
     * Level is checked before energy, so a caster failing both gets LOW_LEVEL.
     */
    public static RCTResult checkRCTActivation(int rctLevel, float currentCE, float maxCE) {
        if (rctLevel < JjkConfig.RCT.MIN_LEVEL) return RCTResult.LOW_LEVEL;
        if (currentCE < maxCE * JjkConfig.RCT.MIN_CE_PERCENT) return RCTResult.LOW_ENERGY;
        return RCTResult.SUCCESS;
    }

    /**
     * True exactly when checkRCTActivation would return SUCCESS.
     */
    public static boolean meetsRCTRequirements(int rctLevel, float currentCE, float maxCE) {
        return rctLevel >= JjkConfig.RCT.MIN_LEVEL
                && currentCE >= maxCE * JjkConfig.RCT.MIN_CE_PERCENT;
    }

    public static float calculateRCTHealAmount(int rctLevel, int ceControl) {

        float baseHeal = JjkConfig.RCT.HEAL_BASE;

        // RCT uses the diminishing curve, so its bonus keeps rising slowly past the soft cap.
        float rctProgress = getDiminishingProgress(rctLevel);
        float rctBonus = rctProgress * JjkConfig.RCT.HEAL_PER_RCT;

        // Control's heal bonus uses normalised progress (capped at 1),
        // not the diminishing curve.
        float controlProgress = getNormalizedProgress(ceControl);
        float controlBonus = controlProgress * JjkConfig.RCT.HEAL_PER_CONTROL;

        return baseHeal + rctBonus + controlBonus;
    }

    /**
     * Player RCT's active heal: a slice of max health scaled linearly by RCT,
     * reaching its full value at the soft cap.
     */
    public static float playerRctPercentHeal(int rctLevel, float maxHealth) {
        return maxHealth * JjkConfig.RCT.HEAL_PERCENT_MAX_HEALTH
                * Math.min(1.0f, (float) rctLevel / JjkConfig.Stats.SOFT_CAP);
    }

    public static float getRCTDrainPerSecond(int rctLevel, int ceControl) {

        float baseDrain = JjkConfig.RCT.DRAIN_BASE;

        // Efficiency blends RCT progress (diminishing curve) and Control
        // progress (normalised) by DRAIN_EFFICIENCY_RCT_WEIGHT.
        float rctWeight = JjkConfig.RCT.DRAIN_EFFICIENCY_RCT_WEIGHT;
        // For example, a weight of 0.5 with RCT at the soft cap and Control at 0 gives a mastery
        // of 0.5. Over-cap RCT can push mastery above 1.
        float mastery = getDiminishingProgress(rctLevel) * rctWeight
                + getNormalizedProgress(ceControl) * (1.0f - rctWeight);

        float efficiencyFactor = 1.0f - (mastery * JjkConfig.RCT.DRAIN_EFFICIENCY_MAX);

        float finalDrain = baseDrain * efficiencyFactor;

        // The floor holds even if efficiency would otherwise drive the drain to zero or below.
        return Math.max(JjkConfig.RCT.DRAIN_MIN, finalDrain);
    }

    public static float calculateBlackFlashChance(int luck, boolean inZone) {
        // Chance is linear in luck plus a flat zone bonus, and is returned unclamped.
        float chance = JjkConfig.BlackFlash.CHANCE_BASE
                + luck * JjkConfig.BlackFlash.CHANCE_PER_LUCK;
        if (inZone) chance += JjkConfig.BlackFlash.ZONE_CHANCE_BONUS;
        return chance;
    }

    public static int calculateBlackFlashExp(int level) {
        return JjkConfig.BlackFlash.EXP_BASE + level * JjkConfig.BlackFlash.EXP_PER_LEVEL;
    }

    /**
     * Part flat amount, part share of the caster's maximum CE.
     */
    public static float calculateBlackFlashCE(float maxCE) {
        return JjkConfig.BlackFlash.CE_BASE + maxCE * JjkConfig.BlackFlash.CE_PERCENT_OF_MAX;
    }

    /**
     * JJK EXP from putting down a mob. Bosses and sorcerers use their own
     * tables; everything else uses its {@link MobCategory} bucket, with players
     * sharing {@code EXP_PASSIVE}.
     */
    public static int getKillExp(class_1309 victim, boolean reinforcementActive) {
        float expValue;

        // Guardian bosses get their EXP multiplied on top of the boss base value.
        if (victim instanceof JjkBossEntity boss) {
            expValue = BossConfig.JJK_EXP * (boss.isGuardian() ? BossConfig.GUARDIAN_EXP_MULT : 1.0f);
        } else if (victim instanceof SorcererEntity sorcerer) {
            // Sorcerer EXP is looked up by grade, clamped to the table.
            int[] table = SorcererConfig.JJK_EXP;
            // The grade is clamped into the table's index range. For example, a grade of -1 reads
            // index 0, and a grade past the end reads the last entry.
            expValue = table[Math.max(0, Math.min(table.length - 1, sorcerer.getGrade()))];
        } else {
            // Only reached for entities that are neither bosses nor sorcerers, so a BOSS category
            // here is a vanilla or other entity classified as one.
            expValue = switch (MobCategory.of(victim)) {
                case BOSS -> JjkConfig.Level.EXP_BOSS;
                case ELITE -> JjkConfig.Level.EXP_ELITE;
                case HOSTILE -> JjkConfig.Level.EXP_HOSTILE;
                case PASSIVE, PLAYER -> JjkConfig.Level.EXP_PASSIVE;
            };
        }

        // The reinforcement multiplier applies to every victim kind, bosses and sorcerers
        // included.
        float bonusMult = reinforcementActive ? JjkConfig.Level.REINFORCEMENT_EXP_MULT : 1.0f;

        // The cast truncates the product toward zero.
        return (int)(expValue * bonusMult);
    }
}

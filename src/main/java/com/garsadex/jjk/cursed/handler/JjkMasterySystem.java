package com.garsadex.jjk.cursed.handler;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.GradeManager;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.vessel.JjkVessel;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.test.TestDummyEntity;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.types.SummonAbility;
import com.garsadex.jjk.util.JjkToasts;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1569;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Orchestrates the technique mastery progression.
 * <p>
 * Mastery XP comes from technique hits, kills of entities recently hit by
 * a technique, Black Flashes, and summon casts with hostiles nearby. Hits
 * on test dummies fall under a daily cap. Rank ups announce any abilities
 * that the new rank unlocks.
 *
 * @see com.garsadex.jjk.config.JjkConfig.Mastery
 */
public final class JjkMasterySystem {

    private static final String PROJECTILE_TAG_PREFIX = "jjk_ability:";

    private JjkMasterySystem() {
    }

    // ─────────────────────────────────────────────────────────────────
    // Technique hits
    // ─────────────────────────────────────────────────────────────────

    /**
     * Called when a technique successfully hits a living entity.
     * <p>
     * Grants the ability's per-hit XP, multiplied when the target is a
     * curse of equal or stronger grade.
     *
     * @param player  the player who cast the technique
     * @param data    the player's cursed data
     * @param ability the ability that was cast
     * @param target  the entity that was hit
     */
    public static void onTechniqueHit(class_3222 player, PlayerCursedData data,
                                      TechniqueAbility ability, class_1309 target) {
        // The hit is recorded before any XP check so onEntityKilled can later award the kill bonus
        // for this target.
        data.markTechniqueHit(target.method_5667());

        float xp = ability.getMasteryXpPerHit();
        if (isStrongerOrEqualSpirit(data, target)) {
            xp *= JjkConfig.Mastery.STRONGER_SPIRIT_MULT;
        }

        // Dummy hits go through the daily-capped path.
        if (target instanceof TestDummyEntity) {
            // Rounding happens after both multipliers. A per-hit XP of 3 with a dummy multiplier
            // of 0.5 yields round(1.5) = 2.
            grantDummyXp(player, data, Math.round(xp * JjkConfig.Mastery.DUMMY_MULT));
        } else {
            grantXp(player, data, Math.round(xp));
        }
    }

    // ─────────────────────────────────────────────────────────────────
    // Kill bonus
    // ─────────────────────────────────────────────────────────────────

    /**
     * Called when an entity dies. Grants a flat XP bonus if it was recently
     * hit by the player's technique.
     *
     * @param player the player who used the technique
     * @param data   the player's cursed data
     * @param victim the entity that died
     */
    public static void onEntityKilled(class_3222 player, PlayerCursedData data,
                                      class_1309 victim) {
        // Only victims marked by markTechniqueHit qualify; dummies are then excluded even if
        // marked.
        if (!data.wasRecentlyHitByTechnique(victim.method_5667())) return;
        // Dummies never grant the kill bonus.
        if (victim instanceof TestDummyEntity) return;

        // The kill counter advances only for qualifying kills, before and regardless of whether
        // grantXp adds anything.
        data.incrementTechniqueKills();

        float xp = JjkConfig.Mastery.XP_KILL_BONUS;
        if (isStrongerOrEqualSpirit(data, victim)) {
            xp *= JjkConfig.Mastery.STRONGER_SPIRIT_MULT;
        }

        grantXp(player, data, Math.round(xp));
    }

    // ─────────────────────────────────────────────────────────────────
    // Black Flash bonus
    // ─────────────────────────────────────────────────────────────────

    /**
     * Grants the mastery bonus when a Black Flash is executed.
     *
     * @param player the player who triggered the Black Flash
     * @param data   the player's cursed data
     */
    public static void onTechniqueBlackFlash(class_3222 player, PlayerCursedData data) {
        grantXp(player, data, JjkConfig.Mastery.XP_BLACK_FLASH);
    }

    // ─────────────────────────────────────────────────────────────────
    // Summon casts
    // ─────────────────────────────────────────────────────────────────

    /**
     * Called when a technique ability is cast. Grants the ability's per-hit
     * XP for summon abilities when a living hostile other than the player
     * is within {@link JjkConfig.Mastery#SUMMON_COMBAT_RANGE} blocks.
     * <p>
     * All other abilities (and summons with no enemies around) get no XP
     * at cast.
     *
     * @param player  the player who cast the ability
     * @param data    the player's cursed data
     * @param ability the ability that was cast
     */
    public static void onAbilityCast(class_3222 player, PlayerCursedData data,
                                     TechniqueAbility ability) {
        // Only summon abilities earn XP at cast; all other abilities earn it through hits.
        if (!(ability instanceof SummonAbility)) return;
        // Summon techniques need hostiles nearby to count.
        double r = JjkConfig.Mastery.SUMMON_COMBAT_RANGE;
        // The box grows by r in every direction, so this is a cube, not a sphere. The caster and
        // dead entities are excluded, and only hostile types (class_1569) count.
        boolean enemiesNearby = !player.method_37908().method_8390(class_1309.class,
                player.method_5829().method_1014(r),
                e -> e != player && e.method_5805() && e instanceof class_1569
        ).isEmpty();
        if (enemiesNearby) {
            // Summons reuse the per-hit XP value, granted once per cast.
            grantXp(player, data, ability.getMasteryXpPerHit());
        }
    }

    // ─────────────────────────────────────────────────────────────────
    // Projectile tagging (for onDamage detection)
    // ─────────────────────────────────────────────────────────────────

    /**
     * Tags a projectile entity with the ability name so we can identify
     * which technique caused the hit when the projectile damages something.
     *
     * @param projectile the technique projectile
     * @param ability    the ability that spawned it
     */
    public static void tagTechniqueProjectile(class_1297 projectile, TechniqueAbility ability) {
        // The tag is the prefix plus the ability name. onDamage strips the prefix to find the
        // ability again, so names must match exactly.
        projectile.method_5780(PROJECTILE_TAG_PREFIX + ability.getName());
    }

    /**
     * Checks if an entity is a technique projectile by looking for the
     * ability tag.
     */
    public static boolean isTechniqueProjectile(class_1297 entity) {
        for (String tag : entity.method_5752()) {
            if (tag.startsWith(PROJECTILE_TAG_PREFIX)) return true;
        }
        return false;
    }

    // ─────────────────────────────────────────────────────────────────
    // Damage hook — intercept projectile hits for mastery tracking
    // ─────────────────────────────────────────────────────────────────

    /**
     * If the attack came from a tagged technique projectile of a player,
     * processes the hit through the mastery system.
     *
     * @param target the entity that was damaged
     * @param source the damage source
     */
    public static void onDamage(class_1309 target, class_1282 source) {
        if (!(source.method_5529() instanceof class_3222 player)) return;
        class_1297 projectile = source.method_5526();
        // A missing direct entity, or one that is the player itself, means a melee or
        // non-projectile hit, which is left to other paths.
        if (projectile == null || projectile == player) return;

        // Try each ability tag on the projectile until one matches the player's technique
        for (String tag : projectile.method_5752()) {
            if (!tag.startsWith(PROJECTILE_TAG_PREFIX)) continue;
            String abilityName = tag.substring(PROJECTILE_TAG_PREFIX.length());

            PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
            RitualTechnique ritual = TechniqueRegistry.get(data.getTechniqueId());
            // With no registered technique, the method returns without checking the remaining
            // tags.
            if (ritual == null) return;

            // Abilities are looked up in the player's current technique, so a tag from another
            // technique matches nothing.
            TechniqueAbility ability = RitualTechnique.findIn(ritual.getAbilities(), abilityName);
            if (ability != null) {
                onTechniqueHit(player, data, ability, target);
                return;
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────
    // Core XP granting
    // ─────────────────────────────────────────────────────────────────

    /**
     * Grants XP to the player's active technique mastery.
     * <p>
     * Handles:
     * <ul>
     *   <li>XP accumulation toward the next mastery tier</li>
     *   <li>Rank ups for every tier the XP fills</li>
     *   <li>Overflow: extra XP carries into the next tier</li>
     *   <li>Grade ascension check via {@link GradeManager#tryAscend}
     *       after a rank up</li>
     * </ul>
     *
     * @param player the player to give XP to
     * @param data   the player's cursed data
     * @param amount XP amount to add
     */
    public static void grantXp(class_3222 player, PlayerCursedData data, int amount) {
        // Zero and negative amounts are ignored, so XP never decreases here.
        if (amount <= 0) return;

        // No technique selected — nothing to grant
        if (data.getTechniqueId().equals("none")) return;

        // Max mastery reached — no more XP
        if (data.getMasteryRank() >= JjkConfig.Mastery.MAX_RANK) return;

        int currentXp = data.getMasteryXp() + amount;
        int rank = data.getMasteryRank();
        int startRank = rank;

        // Rank up as long as the accumulated XP fills the current tier.
        while (rank < JjkConfig.Mastery.MAX_RANK
                && currentXp >= JjkScalingEngine.getMasteryXpForNextRank(rank)) {
            currentXp -= JjkScalingEngine.getMasteryXpForNextRank(rank);
            rank++;
        }

        // If we hit max mastery, the XP resets to 0 (it's full)
        if (rank >= JjkConfig.Mastery.MAX_RANK) {
            // Leftover XP at max rank is discarded, so the stored XP at max rank is always 0.
            currentXp = 0;
        }

        int newRank = rank;
        int newXp = currentXp;

        if (newRank != startRank) {
            // Rank and XP are written together inside preserveSelection whenever the rank changes.
            data.preserveSelection(() -> {
                data.setMasteryRank(newRank);
                data.setMasteryXp(newXp);
            });
            // Announce the rank up + any newly unlocked abilities
            announceRankUp(player, data, startRank, newRank);

            // Grade ascension check
            GradeManager.tryAscend(data);
        } else {
            data.setMasteryXp(newXp);
        }
    }

    /**
     * Grants dummy-practice XP under a persistent daily cap, reset every
     * 24000 ticks of world time.
     */
    private static void grantDummyXp(class_3222 player, PlayerCursedData data, int amount) {
        // Day index is world time divided by 24000. A stored day that differs from today means
        // nothing has been used yet today.
        long today = player.method_37908().method_8532() / 24000L;
        int usedToday = data.getDummyMasteryDay() == today ? data.getDummyMasteryToday() : 0;
        // If the cap was lowered below what was already used, this goes negative and the early
        // return grants nothing.
        int allowed = Math.min(amount, JjkConfig.Mastery.DUMMY_DAILY_CAP - usedToday);
        if (allowed <= 0) return;
        // The day's usage is stored before granting, so it counts even when grantXp ignores the
        // XP, for example at max rank.
        data.setDummyMastery(today, usedToday + allowed);
        grantXp(player, data, allowed);
    }

    // ─────────────────────────────────────────────────────────────────
    // Rank-up announcements
    // ─────────────────────────────────────────────────────────────────

    /**
     * Announces a mastery rank up and reveals abilities whose
     * requirements were just crossed by this rank, with a chat message,
     * a toast and a sound.
     */
    private static void announceRankUp(class_3222 player, PlayerCursedData data,
                                       int fromRank, int toRank) {
        String technique = TechniqueRegistry.getTechniqueName(data.getTechniqueId());
        player.method_7353(
                class_2561.method_43470("§d§l¡Maestría aumentada! §f" + technique + " §dM" + toRank),
                false
        );
        JjkToasts.send(player, JjkToasts.Kind.MASTERY,
                "§d§l¡Maestría M" + toRank + "!", "§f" + technique);

        RitualTechnique ritual = TechniqueRegistry.get(data.getTechniqueId());
        int gradeIndex = GradeManager.toGradeIndex(data.getSorcererGrade());
        // While fingers are active, finger-gated abilities are not announced here.
        if (ritual != null) {
            for (TechniqueAbility a : ritual.getAbilities()) {
                // The skip applies only while at least one finger is active and the ability needs
                // fingers.
                if (JjkVessel.activeFingers(data) > 0
                        && JjkVessel.requiredFingers(a) > 0) {
                    continue;
                }
                boolean before = a.isUnlockedFor(gradeIndex, fromRank);
                boolean now = a.isUnlockedFor(gradeIndex, toRank);
                // Only abilities that flip from locked to unlocked are announced, once each even
                // across a multi-rank jump.
                if (!before && now) {
                    player.method_7353(class_2561.method_43470("§7Nueva habilidad: §e"
                            + a.getName()), false);
                    JjkToasts.send(player,
                            JjkToasts.Kind.ABILITY,
                            "§e§lNueva habilidad", "§f" + a.getName());
                }
            }
        }

        player.method_51469().method_8396(null, player.method_24515(),
                class_3417.field_43154, class_3419.field_15248, 1.0f, 1.2f);
    }

    // ─────────────────────────────────────────────────────────────────
    // Helpers
    // ─────────────────────────────────────────────────────────────────

    /**
     * Checks if the given entity is a curse whose spirit grade is at most
     * the player's sorcerer grade mapped onto the spirit scale
     * (5 minus the sorcerer grade).
     *
     * @param data   the player's cursed data
     * @param target the entity to check
     * @return true if the target is a curse with a qualifying grade
     */
    private static boolean isStrongerOrEqualSpirit(PlayerCursedData data, class_1309 target) {
        if (target instanceof CurseEntity curse) {
            int curseGrade = curse.getSpiritGrade();
            // Sorcerer grade is mapped as 5 minus its value. A grade 2 sorcerer maps to 3, so
            // curses of grade 3 or lower qualify.
            int playerOnSpiritScale = 5 - data.getSorcererGrade();
            return curseGrade <= playerOnSpiritScale;
        }
        return false;
    }
}

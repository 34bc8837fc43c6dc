package com.garsadex.jjk.cursed.handler;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.GradeManager;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.MobCategory;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.innate.JjkInnate;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Progresión del hechicero: experiencia, niveles, puntos de stat, color de
 * energía y despertar de la técnica ritual.
 */
public final class JjkProgressionSystem {

    private JjkProgressionSystem() {}

    // ==================== EXPERIENCIA / NIVEL ====================

    /** Añade EXP. Convierte en nivel cuando alcanza el umbral. */
    public static void addExp(PlayerCursedData data, int amount) { addExp(data, amount, null); }

    /** EXP con origen legible, mostrado en la barra de acción. */
    public static void addExp(PlayerCursedData data, int amount, String why) {
        // Zero or negative amounts return before any change, so no level check runs and no message
        // is shown.
        if (amount <= 0) return;
        data.setTotalExp(data.getTotalExp() + amount);
        // Levels are converted before the message is built, so the bar shows the new level and the
        // EXP left over after conversion.
        checkLevelUp(data);
        class_1657 player = data.getPlayer();
        if (player != null) {
            // This is the threshold for the level just reached, and getTotalExp() now holds only
            // the carried remainder.
            int need = JjkScalingEngine.getRequiredExpForNextLevel(data.getLevel());
            player.method_7353(class_2561.method_43470("§e+" + amount + " EXP"
                    + (why != null ? " §7" + why : "") + " §8· §7Nv. " + data.getLevel()
                    + " §f" + data.getTotalExp() + "§7/" + need), true);
        }
    }

    /** EXP por matar vía la fórmula de la suite de scaling. */
    public static void onKilledEntity(PlayerCursedData data, class_1309 victim) {
        int exp = JjkScalingEngine.getKillExp(victim, data.isReinforcementActive());
        addExp(data, exp);
        data.incrementMobKills(MobCategory.of(victim));
    }

    /** Aumentar contador de kills de maldiciones según su grado. */
    public static void registerCursedSpiritKill(PlayerCursedData data, int spiritGrade) {
        // A grade outside 0..4 increments no counter, but tryAscend still runs.
        switch (spiritGrade) {
            case 0 -> data.incrementKillsSpecial();
            case 1 -> data.incrementKillsG1();
            case 2 -> data.incrementKillsG2();
            case 3 -> data.incrementKillsG3();
            case 4 -> data.incrementKillsG4();
        }
        GradeManager.tryAscend(data);
    }

    /**
     * Cuenta un hechicero devorado. Solo vale para la rama maldición y solo
     * si la víctima no es una maldición.
     */
    public static void registerSorcererKill(PlayerCursedData data, class_1309 victim) {
        // Only the curse branch counts kills, and a victim that is itself a curse ends the call
        // without counting.
        if (!GradeManager.isCursePath(data) || JjkInnate.isCurse(victim)) return;
        int grade;
        if (victim instanceof com.garsadex.jjk.entity.sorcerer.SorcererEntity s) {
            grade = s.getGrade();
        } else if (victim instanceof class_1657 p) {
            PlayerCursedData v = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(p);
            // A player victim of curse species is skipped even though isCurse passed above.
            if (v.getSpecies() == com.garsadex.jjk.cursed.innate.JjkSpecies.CURSE) return; // peleas curse-vs-curse no cuentan
            grade = v.getSorcererGrade();
        } else {
            return;
        }
        int spiritGrade = GradeManager.sorcererToSpiritGrade(grade);
        data.incrementSorcererKills(spiritGrade);
        class_1657 p = data.getPlayer();
        if (p != null) p.method_7353(class_2561.method_43470("§5✦ Hechicero devorado §8("
                + GradeManager.getGradeName(Math.max(1, grade)) + ")"), true);
        GradeManager.tryAscend(data);
    }

    /** Sube niveles de Hechicero mientras la EXP alcance el umbral requerido. */
    public static void checkLevelUp(PlayerCursedData data) {
        // The player is used inside the loop without a null check, so gaining a level needs data
        // bound to a player.
        class_1657 player = data.getPlayer();
        int required = JjkScalingEngine.getRequiredExpForNextLevel(data.getLevel());

        // This loops so one large grant can give several levels. With thresholds of 100 and then
        // 150, 300 EXP gives two levels and leaves 50.
        while (data.getTotalExp() >= required) {
            data.setTotalExp(data.getTotalExp() - required);
            data.setLevel(data.getLevel() + 1);

            player.method_7353(
                    class_2561.method_43470("§6§l¡Nivel de Hechicero aumentado a " + data.getLevel() + "!"), false);

            // A true result means the Heavenly chain applied the level gain, and no spendable stat
            // points are added.
            if (com.garsadex.jjk.cursed.innate.JjkHeavenly.onLevelUp(data)) {
                // Stat-based: physical chain in place of spendable points.
                com.garsadex.jjk.util.JjkToasts.send(player,
                        com.garsadex.jjk.util.JjkToasts.Kind.LEVEL,
                        "§6§l¡Nivel " + data.getLevel() + "!",
                        "§e+" + com.garsadex.jjk.config.JjkConfig.Heavenly.PHYSICAL_PER_LEVEL + " Físico");
            } else {
                data.setAvailableStatPoints(data.getAvailableStatPoints()
                        + JjkConfig.Level.POINTS_PER_LEVEL);
                player.method_7353(
                        class_2561.method_43470("§e+" + JjkConfig.Level.POINTS_PER_LEVEL
                                + " Puntos de Stat disponibles."), false);
                com.garsadex.jjk.util.JjkToasts.send(player,
                        com.garsadex.jjk.util.JjkToasts.Kind.LEVEL,
                        "§6§l¡Nivel " + data.getLevel() + "!",
                        "§e+" + JjkConfig.Level.POINTS_PER_LEVEL + " puntos de stat §7(K)");
            }

            // Max CE is recalculated for each level before the awakening and grade checks run.
            data.updateMaxCE();

            // Técnica aleatoria al llegar al nivel genético
            if (data.getTechniqueId().equals("none")
                    && data.getOrigin() == com.garsadex.jjk.config.origin.PlayerOrigin.SORCERER) {
                // This is checked on every level, so awakening fires at the first level at or
                // above awakenLevel. A technique other than "none" stops any later roll.
                int awakenLevel = data.getGeneticProfile().techniqueAwakenLevel;
                if (data.getLevel() >= awakenLevel) awakenTechnique(data);
            }

            GradeManager.tryAscend(data);

            player.method_37908().method_8396(null, player.method_24515(),
                    class_3417.field_14709, class_3419.field_15248, 1f, 1f);
            // The threshold must be recalculated for the new level, or the loop would keep
            // charging the old one.
            required = JjkScalingEngine.getRequiredExpForNextLevel(data.getLevel());
        }

        // Sync runs once after the loop, even when no level was gained.
        data.sync();
    }

    // ==================== PUNTOS DE STAT ====================

    public enum UpgradeResult { OK, NO_POINTS, AT_CAP, LOCKED }

    /**
     * Gasta un punto de stat (keymap K) subiendo +1 atributo.
     */
    public static UpgradeResult tryUpgradeStat(PlayerCursedData data, com.garsadex.jjk.cursed.JjkStat stat) {
        // Stat-based: under Heavenly Restriction stats come from the
        // body chain, not spendable points.
        if (com.garsadex.jjk.cursed.innate.JjkHeavenly.is(data)) {
            // The Heavenly lock is checked first, so LOCKED is reported even when points are
            // available.
            return UpgradeResult.LOCKED;
        }
        if (data.getAvailableStatPoints() <= 0) return UpgradeResult.NO_POINTS;

        int current = data.getStat(stat);
        // The cap comes from JjkHeavenly per stat; AT_CAP spends nothing.
        if (current >= com.garsadex.jjk.cursed.innate.JjkHeavenly.statCap(data, stat)) {
            return UpgradeResult.AT_CAP;
        }

        data.setStat(stat, current + 1);
        data.setAvailableStatPoints(data.getAvailableStatPoints() - 1);
        com.garsadex.jjk.cursed.quest.JjkQuests.onStatPoint(data);
        return UpgradeResult.OK;
    }

    // ==================== COLOR DE ENERGÍA ====================

    /** Resultado de un intento de cambio de color — para mensajes distintos. */
    public enum ColorChangeResult { OK, INVALID, SAME, NO_ENERGY, NO_POINTS }

    /**
     * Cambiar el color cuesta {@link JjkConfig.CeColor#CHANGE_COST} puntos de
     * stat. Con Restricción Celestial no hay energía que recolorar.
     */
    public static ColorChangeResult tryChangeCeColor(PlayerCursedData data, int index) {
        // The order of checks decides which result is reported. Choosing the current color returns
        // SAME and costs nothing.
        if (!com.garsadex.jjk.util.JjkColors.isValidIndex(index)) return ColorChangeResult.INVALID;
        // Heavenly Restrictors can never change their CE color.
        if (data.getOrigin() == com.garsadex.jjk.config.origin.PlayerOrigin.HEAVENLY_RESTRICTION) {
            return ColorChangeResult.NO_ENERGY;
        }
        if (data.getCeColorIndex() == index) return ColorChangeResult.SAME;
        // At least CHANGE_COST points are needed, so this subtraction never takes the points below
        // zero.
        if (data.getAvailableStatPoints() < JjkConfig.CeColor.CHANGE_COST) return ColorChangeResult.NO_POINTS;

        data.setAvailableStatPoints(
                data.getAvailableStatPoints() - JjkConfig.CeColor.CHANGE_COST);
        data.setCeColorIndex(index);
        return ColorChangeResult.OK;
    }

    // ==================== DESPERTAR / AVANCE DE MAESTRÍA ====================

    /** Desbloquea una técnica al azar (con peso por técnica) y anuncia. */
    public static void awakenTechnique(PlayerCursedData data) {
        // Weight 0 removes jjk:copy from the draw, and other ids use the innate multiplier.
        awakenTechnique(data, com.garsadex.jjk.ritual.TechniqueRegistry.getRandomTechniqueId(id ->
                // jjk:copy queda excluida del sorteo.
                "jjk:copy".equals(id) ? 0 : com.garsadex.jjk.cursed.innate.JjkInnate.techniqueWeightMultiplier(data, id)));
    }

    public static void awakenTechnique(PlayerCursedData data, String randomId) {
        class_1657 player = data.getPlayer();

        data.setTechniqueId(randomId);
        // Mastery rank, XP and the selected slot are reset so no state carries over from a
        // previous technique.
        data.setMasteryRank(1);
        data.setMasteryXp(0);
        data.setSelectedAbilitySlot(0);

        String nombre = com.garsadex.jjk.ritual.TechniqueRegistry.getTechniqueName(randomId);
        com.garsadex.jjk.ritual.base.RitualTechnique ritual =
                com.garsadex.jjk.ritual.TechniqueRegistry.get(randomId);

        player.method_7353(class_2561.method_43470("§f§l--------------------------------"), false);
        player.method_7353(class_2561.method_43470("§6§l¡TU TÉCNICA RITUAL HA DESPERTADO!"), false);
        player.method_7353(class_2561.method_43470("§fTu linaje te otorga: §e§l" + nombre), false);
        com.garsadex.jjk.util.JjkToasts.send(player,
                com.garsadex.jjk.util.JjkToasts.Kind.AWAKENING, "§6§l¡Técnica despertada!", "§e" + nombre);
        // A null ritual still keeps the id and sends the announcement, but skips rarity and
        // onAwaken.
        if (ritual != null) {
            com.garsadex.jjk.ritual.base.TechniqueRarity rarity = ritual.getRarity();
            player.method_7353(class_2561.method_43470("§7Rareza: " + rarity.color + "§l" + rarity.displayName), false);
        }
        player.method_7353(class_2561.method_43470("§f§l--------------------------------"), false);

        if (player.method_37908() instanceof class_3218 sw) {
            com.garsadex.jjk.util.JjkEffects.playAwakeningSound(sw, player.method_24515());
        }
        // onAwaken runs only for a server-side player.
        if (ritual != null && player instanceof class_3222) {
            ritual.onAwaken(data.getCaster());
        }
    }

    // ==================== BLACK FLASH ====================

    /** Intenta disparar un Black Flash con el lanzador de estos datos. */
    public static boolean tryBlackFlash(PlayerCursedData data) {
        return JjkBlackFlash.tryTrigger(data.getCaster());
    }
}

/*
 * Commands that read or change the cursed-energy data of the player running the command. Each
 * handler resolves the source player, returns 0 without doing anything when there is none, loads
 * that player's PlayerCursedData through the component key, applies one read or change and reports
 * the result in chat. Handlers return 1 on success, and 0 when they refuse (RCT requirements not
 * met, or an upgrade outcome other than OK). buildUpgradeCommand registers one literal per
 * JjkStat, and each one routes to upgradeStat, which lets JjkProgressionSystem decide the upgrade
 * and turns its outcome into a message and a return value.
 */
package com.garsadex.jjk.command;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.handler.JjkProgressionSystem;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Acciones de comando sobre la energía maldita, las stats, el nivel y la experiencia
 * del jugador que ejecuta el comando.
 */
final class CeStatsCommands {

    private CeStatsCommands() {}

    static int getCE(CommandContext<class_2168> context) {
        // The reply goes through the command source with a supplier, so the text is only built
        // when the feedback is actually sent.
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        context.getSource().method_9226(() -> class_2561.method_43470(String.format("§b💠 CE Actual: §f%.1f §7/ §f%.1f", 
            data.getCurrentCE(), data.getMaxCE())), false);
        return 1;
    }
    
    static int setCE(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        
        // The requested amount goes straight to setCurrentCE, and the message echoes the requested
        // amount rather than reading the stored value back, so any clamping inside the setter
        // would not show here.
        float amount = FloatArgumentType.getFloat(context, "amount");
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        data.setCurrentCE(amount);
        
        player.method_7353(class_2561.method_43470("§a✓ CE establecida a: §f" + amount), false);
        return 1;
    }
    
    static int addCE(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        
        float amount = FloatArgumentType.getFloat(context, "amount");
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        // The old value is read before addCE and the new one after it, so the message shows the
        // real change, e.g. 50.0 plus 20 reads "(50.0 → 70.0)" when addCE simply adds; if addCE
        // limits the value, the arrow shows the limited result.
        float previousCE = data.getCurrentCE();
        data.addCE(amount);
        
        player.method_7353(class_2561.method_43470(String.format("§a✓ Añadido §f%.1f §aCE §7(§f%.1f §7→ §f%.1f§7)", 
            amount, previousCE, data.getCurrentCE())), false);
        return 1;
    }
    
    static int toggleReinforcement(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        data.toggleReinforcement();
        
        // The state is read after the toggle, so the message reports the new state rather than the
        // old one.
        String estado = data.isReinforcementActive() ? "§a⚡ ACTIVADO" : "§c✗ DESACTIVADO";
        player.method_7353(class_2561.method_43470("§6Refuerzo de Energía: " + estado), false);
        return 1;
    }
    
    static int toggleRCT(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        
        // The gate runs before the toggle, so a player who fails canUseRCT cannot switch RCT off
        // through this command either. The requirement text reads the limits canUseRCT checks.
        if (!data.canUseRCT()) {
            // MIN_CE_PERCENT is treated as a fraction and shown as a whole percentage, e.g. 0.25 ×
            // 100 = 25.0, rounded to "25%".
            player.method_7353(class_2561.method_43470("§c✗ No puedes usar RCT\n§7Requisitos: §fRCT Level ≥ " + JjkConfig.RCT.MIN_LEVEL
                    + " §7y §fCE ≥ " + Math.round(JjkConfig.RCT.MIN_CE_PERCENT * 100) + "%"), false);
            return 0;
        }
        
        data.toggleRCT();
        String estado = data.isRCTActive() ? "§a❤ ACTIVADO" : "§c✗ DESACTIVADO";
        player.method_7353(class_2561.method_43470("§dTécnica Inversa (RCT): " + estado), false);
        return 1;
    }
    
    // --- STATS COMMANDS ---
    
    static int getStats(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        
        // The format has eleven %d placeholders filled in order: level, total exp, the five main
        // stats, then the four advanced ones. Adding or removing a row without changing the
        // argument list at the same position throws a formatting exception at run time.
        String stats = String.format(
            "§6╔══════════════════════════════╗\n" +
            "§6║ §fStats de Hechicero §6        ║\n" +
            "§6╠══════════════════════════════╣\n" +
            "§6║ §eNivel: §f%d §7│ §eExp: §f%d§6      \n" +
            "§6║                              §6║\n" +
            "§6║ §bStats principales:§6          ║\n" +
            "§6║   §dControl: §f%d§6               \n" +
            "§6║   §cOutput: §f%d§6                \n" +
            "§6║   §9Reforzamiento: §f%d§6         \n" +
            "§6║   §aProducción: §f%d§6            \n" +
            "§6║   §fRCT: §f%d§6                   \n" +
            "§6║                              §6║\n" +
            "§6║ §bStats Avanzados:§6            ║\n" +
            "§6║   §3Sensing: §f%d§6               \n" +
            "§6║   §6Suerte: §f%d§6                \n" +
            "§6║   §5Barrera: §f%d§6               \n" +
            "§6║   §7Físico: §f%d§6                \n" +
            "§6╚══════════════════════════════╝",
            data.getLevel(), data.getTotalExp(),
            data.getCeControl(), data.getCeOutput(), data.getReinforcement(),
            data.getCeProduction(), data.getRctLevel(),
            data.getCeSensing(), data.getLuck(), data.getCeBarrier(), data.getPhysicalProwess()
        );
        
        // stats is effectively final, which lets the feedback lambda capture it.
        context.getSource().method_9226(() -> class_2561.method_43470(stats), false);
        return 1;
    }
    
    static int setStat(CommandContext<class_2168> context, String stat) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        
        // The value goes to the setter without the HARD_CAP clamp that setAllStats applies.
        int value = IntegerArgumentType.getInteger(context, "value");
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        
        String statName = "";
        String color = "§f";
        
        // The caller passes the stat key. A key that matches no case changes nothing, and the
        // confirmation is still sent with an empty name and the default white colour, returning 1.
        switch (stat) {
            case "control" -> { data.setCeControl(value); statName = "Control"; color = "§d"; }
            case "output" -> { data.setCeOutput(value); statName = "Output"; color = "§c"; }
            case "reinforcement" -> { data.setReinforcement(value); statName = "Reforzamiento"; color = "§9"; }
            case "production" -> { data.setCeProduction(value); statName = "Producción"; color = "§a"; }
            case "rct" -> { data.setRctLevel(value); statName = "RCT"; color = "§f"; }
            case "sensing" -> { data.setCeSensing(value); statName = "Sensing"; color = "§3"; }
            case "luck" -> { data.setLuck(value); statName = "Suerte"; color = "§6"; }
            case "barrier" -> { data.setCeBarrier(value); statName = "Barrera"; color = "§5"; }
            case "physical" -> { data.setPhysicalProwess(value); statName = "Físico"; color = "§7"; }
            default -> { }
        }
        
        player.method_7353(class_2561.method_43470(String.format("§a✓ Stat %s%s §aactualizada a §f%d", color, statName, value)), false);
        return 1;
    }
    
    static int setAllStats(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        
        // The argument is clamped before the loop, so every stat and the message get the same
        // capped value; with a cap of 100, an argument of 250 sets all stats to 100.
        int value = Math.min(IntegerArgumentType.getInteger(context, "value"),
                JjkConfig.Stats.HARD_CAP);
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        
        // Set every stat
        for (com.garsadex.jjk.cursed.JjkStat stat : com.garsadex.jjk.cursed.JjkStat.values()) {
            // Iterating JjkStat.values() with the generic setter means a new enum constant is
            // covered here without editing this method, unlike the explicit switch in setStat.
            data.setStat(stat, value);
        }
        
        player.method_7353(class_2561.method_43470(String.format("§a✓ Todas las stats §aactualizadas a §f%d", value)), false);
        return 1;
    }
    
    // --- LEVEL/EXP COMMANDS ---
    
    static int setLevel(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        
        int level = IntegerArgumentType.getInteger(context, "level");
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        
        // The previous level is captured before setLevel overwrites it. getMaxCE is read after the
        // change, so it shows whatever maximum the data holds at the new level.
        int previousLevel = data.getLevel();
        data.setLevel(level);
        
        player.method_7353(class_2561.method_43470(String.format(
            "§a✓ Nivel establecido: §e%d §7→ §e%d\n§7MaxCE actualizada a: §b%.1f",
            previousLevel, level, data.getMaxCE()
        )), false);
        return 1;
    }
    
    static int addLevels(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        
        int levels = IntegerArgumentType.getInteger(context, "levels");
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        
        int previousLevel = data.getLevel();
        // The change is relative to the current level, e.g. level 5 with levels 3 calls
        // setLevel(8). The "after" number comes from getLevel, so it shows the stored level even
        // if setLevel adjusts the value.
        data.setLevel(previousLevel + levels);
        
        player.method_7353(class_2561.method_43470(String.format(
            "§a✓ Añadido §e%d §anivel(es) §7(§e%d §7→ §e%d§7)\n§7MaxCE actualizada a: §b%.1f",
            levels, previousLevel, data.getLevel(), data.getMaxCE()
        )), false);
        return 1;
    }
    
    static int setExp(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        
        int exp = IntegerArgumentType.getInteger(context, "exp");
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        
        // The level is read back after the experience is set, so the message shows whatever level
        // the data ends up with for that total.
        data.setTotalExp(exp);
        
        player.method_7353(class_2561.method_43470(String.format(
            "§a✓ Experiencia establecida a: §e%d\n§7Nivel actual: §e%d",
            exp, data.getLevel()
        )), false);
        return 1;
    }
    
    static int addExp(CommandContext<class_2168> context) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;
        
        int exp = IntegerArgumentType.getInteger(context, "exp");
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        
        // Both snapshots are taken before addExp so the message can show before and after. The
        // level-up line is appended only when the level rose, e.g. 4 → 6; an unchanged level adds
        // nothing.
        int previousLevel = data.getLevel();
        int previousExp = data.getTotalExp();
        data.addExp(exp);
        
        String message = String.format(
            "§a✓ Añadido §e%d §aEXP §7(§e%d §7→ §e%d§7)",
            exp, previousExp, data.getTotalExp()
        );
        
        if (data.getLevel() > previousLevel) {
            message += String.format("\n§6⚡ ¡LEVEL UP! §e%d §7→ §e%d", previousLevel, data.getLevel());
        }
        
        player.method_7353(class_2561.method_43470(message), false);
        return 1;
    }

    // ═══════════════════════════════════════════════════════════════════
    //  MEJORA DE ESTADÍSTICAS (upgrade <stat>)
    //  La mejora en sí la decide JjkProgressionSystem.
    // ═══════════════════════════════════════════════════════════════════

    /** Subcomandos {@code upgrade <stat>}, uno por cada {@link JjkStat}. */
    static LiteralArgumentBuilder<class_2168> buildUpgradeCommand() {
        LiteralArgumentBuilder<class_2168> upgrade = class_2170.method_9247("upgrade");
        // stat is final and declared inside the loop, so each lambda captures its own constant and
        // every literal upgrades the stat it is named after.
        for (final JjkStat stat : JjkStat.values()) {
            // stat.id becomes the literal typed after "upgrade", so ids must be unique for the
            // children to stay distinct.
            upgrade.then(class_2170.method_9247(stat.id)
                .executes(ctx -> upgradeStat(ctx, stat)));
        }
        return upgrade;
    }

    static int upgradeStat(CommandContext<class_2168> context, JjkStat stat) {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return 0;

        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        // Whether the upgrade happens is decided entirely by tryUpgradeStat; this method only maps
        // each outcome to a message and a return code.
        switch (JjkProgressionSystem.tryUpgradeStat(data, stat)) {
            case NO_POINTS -> {
                player.method_7353(class_2561.method_43470("§cNo tienes puntos de estadística disponibles."), false);
                return 0;
            }
            case AT_CAP -> {
                // The cap case uses the shared helper so its message and its 0 return stay in one
                // place.
                return failCap(player);
            }
            case LOCKED -> {
                player.method_7353(class_2561.method_43470("§cLa Restricción Celestial no reparte puntos: su Físico sube solo con el nivel y el grado."), false);
                return 0;
            }
            case OK -> {
                // This is the only message in this class sent with true as the second flag; the
                // sound that follows plays at the player's block position with volume 1.0 and
                // pitch 1.5.
                player.method_7353(class_2561.method_43470("§a¡Has mejorado tu §f" + stat.displayName + "§a!"), true);
                player.method_37908().method_8396(null, player.method_24515(),
                    class_3417.field_15119,
                    class_3419.field_15248, 1.0f, 1.5f);
            }
            // Any other outcome sends nothing. Both it and OK fall through to return 1.
            default -> { }
        }
        return 1;
    }

    /**
     * Sends the cap message and returns 0, so a caller can return its result directly as a failed
     * command.
     */
    static int failCap(class_3222 player) {
        player.method_7353(class_2561.method_43470("§cHas alcanzado el tope de esta estadística."), false);
        return 0;
    }

}

/*
 * Handlers for the /ce subcommands that read or change the calling player's PlayerCursedData,
 * fetched through JjkComponents.CURSED_DATA_COMPONENT_KEY. Every handler except listTechniques
 * first takes the player from the command source and returns 0 when the source is not a player.
 * Each returns 1 on success, and 0 on a rejected argument after sending an error message.
 * setTechnique and spawnNpc accept technique ids with or without a namespace and add "jjk:" when
 * it is missing. spawnNpc gets grade, mastery and faction from its caller; the other handlers read
 * their own Brigadier arguments.
 */
package com.garsadex.jjk.command;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.GradeManager;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.handler.JjkMasterySystem;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.sorcerer.SorcererEntity;
import com.garsadex.jjk.entity.sorcerer.SorcererFaction;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.class_2168;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** Comandos de
/ce: técnica (awaken/set/list), grado, habilidades, maestría y
* spawn_npc. */
final class CeTechniqueCommands {
    private CeTechniqueCommands() {}

    /** Vuelve a despertar la técnica innata con un nuevo roll. */
    static int awakenTechnique(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        // method_44023 yields null for sources that are not players, such as the server console,
        // so the command ends here without touching any data.
        if (player == null) return 0;
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        // Reinicia la técnica para permitir un nuevo roll.
        data.setTechniqueId("none");
        // The return value does not depend on what awakenTechnique rolls: the command reports 1
        // once it is called.
        data.awakenTechnique();
        return 1;
    }

    /** id interno sin el namespace de mod: "jjk:gojo_infinity" → "gojo_infinity". */
    static String shortTechniqueId(String id) {
        // Only the exact prefix "jjk:" is removed. Ids from other namespaces, such as "other:foo",
        // come back unchanged.
        return id.startsWith("jjk:") ? id.substring(4) : id;
    }

    /** Asigna una técnica concreta por id. */
    static int setTechnique(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        String arg = StringArgumentType.getString(ctx, "id");
        // A bare name gets the mod namespace, so "gojo_infinity" becomes "jjk:gojo_infinity". Any
        // argument that already contains a colon is used exactly as typed.
        String id = arg.contains(":") ? arg : "jjk:" + arg;

        RitualTechnique ritual = TechniqueRegistry.get(id);
        // For an unknown id, the player's data is left untouched and the command reports failure.
        if (ritual == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Técnica desconocida: " + arg +
                    " (usa /ce technique list)"));
            return 0;
        }

        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        // The id is stored before onAwaken runs, so the caster taken from the same data already
        // carries the new technique. Mastery rank is not reset, which is why the message shows it
        // as kept.
        data.setTechniqueId(id);
        data.setSelectedAbilitySlot(0); // arranca en el primer slot
        ritual.onAwaken(data.getCaster());

        player.method_7353(class_2561.method_43470("§aTécnica asignada: §6§l" + ritual.getDisplayName() +
                " §7(Maestría M" + data.getMasteryRank() + " conservada)"), false);
        return 1;
    }

    /** Lista las técnicas innatas registradas en el servidor. */
    static int listTechniques(CommandContext<class_2168> ctx) {
        // No player is needed here, so any command source can list techniques. Each technique is
        // sent as its own feedback line.
        for (RitualTechnique t : TechniqueRegistry.all()) {
            TechniqueRarity r = t.getRarity();
            ctx.getSource().method_9226(() ->
                    class_2561.method_43470("§6" + t.getDisplayName() + " §8(" + shortTechniqueId(t.getTechniqueId()) +
                            ") §7· " + r.color + r.displayName
                            + " §7· " + t.getAbilities().size() + " habilidades"), false);
        }
        // Returns 1 even when the registry is empty and nothing was printed.
        return 1;
    }

    /**
     * Invoca un NPC hechicero a cuatro bloques frente a ti, mirando hacia ti
     * y configurado con la técnica, el grado, la maestría y el bando dados.
     */
    static int spawnNpc(CommandContext<class_2168> ctx,
                        int grade, int mastery, String factionArg) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;

        // Same id normalisation and validation as setTechnique. Here the technique is only checked
        // to exist and is handed to the NPC later.
        String arg = StringArgumentType.getString(ctx, "id");
        String id = arg.contains(":") ? arg : "jjk:" + arg;
        if (TechniqueRegistry.get(id) == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Técnica desconocida: " + arg +
                    " (usa /ce technique list)"));
            return 0;
        }

        class_3218 world = player.method_51469();
        // When no faction argument was given, the NPC defaults to RENEGADE. When a faction is
        // given but SorcererFaction.parse does not recognise it, the command fails with an error.
        SorcererFaction faction = SorcererFaction.RENEGADE;
        if (factionArg != null) {
            faction = SorcererFaction.parse(factionArg);
            if (faction == null) {
                ctx.getSource().method_9213(class_2561.method_43470(
                        "Bando desconocido: " + factionArg + " (instituto o renegado)"));
                return 0;
            }
        }
        SorcererEntity npc = JjkEntities.SORCERER.method_5883(world);
        // If entity creation returns null, the command fails without an error message.
        if (npc == null) return 0;

        npc.setFaction(faction);
        // Multiplying by (1, 0, 1) removes the vertical part of the look vector, so the offset
        // stays on the horizontal plane at the player's height.
        class_243 look = player.method_5720()
                .method_18805(1, 0, 1);
        // When looking almost straight up or down, the flattened vector is close to zero. For
        // example, (0, -1, 0) becomes (0, 0, 0) with squared length 0, so +X is used instead.
        // Otherwise the vector is normalised so that the multiplication by 4 gives exactly four
        // blocks.
        look = look.method_1027() < 0.0001 ? new class_243(1, 0, 0)
                : look.method_1029();
        // The yaw is the player's yaw plus 180 degrees so the NPC faces back toward the player.
        // Pitch 0 keeps it looking level.
        npc.method_5808(
                player.method_23317() + look.field_1352 * 4, player.method_23318(), player.method_23321() + look.field_1350 * 4,
                player.method_36454() + 180, 0);
        // The NPC is configured and positioned before it is added to the world, so it enters the
        // world already set up.
        npc.configure(id, grade, mastery);
        world.method_8649(npc);
        ctx.getSource().method_9226(() -> class_2561.method_43470("§7Invocado: ")
                .method_10852(npc.method_5797()), false);
        return 1;
    }

    /** Muestra el grado actual, las kills por grado y el siguiente requisito. */
    static int gradeInfo(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        int grade = data.getSorcererGrade();
        // The lambdas capture the grade and data read above, and the text is built when the
        // feedback is sent.
        ctx.getSource().method_9226(() -> class_2561.method_43470("§6Grado: " + GradeManager.getGradeColor(grade) +
                "§l" + GradeManager.getGradeName(grade) + " §7(" + grade + ")"), false);
        ctx.getSource().method_9226(() -> class_2561.method_43470(String.format(
                "§7Kills: G4 %d · G3 %d · G2 %d · G1 %d · Especial %d",
                data.getKillsG4(), data.getKillsG3(), data.getKillsG2(),
                data.getKillsG1(), data.getKillsSpecial())), false);
        // describeNextRequirement may return several lines; each one is sent as a separate
        // message.
        for (String line : GradeManager.describeNextRequirement(data)) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(line), false);
        }
        return 1;
    }

    /**
     * Establece el grado conservando la selección de habilidad.
     */
    static int setGrade(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        int grade = IntegerArgumentType.getInteger(ctx, "grade");
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        // The grade change runs inside preserveSelection so that the ability selection survives
        // it.
        data.preserveSelection(() -> data.setSorcererGrade(grade));
        // If no ability is selected after the change, slot 0 is selected again.
        if (data.getSelectedAbility() == null) {
            data.setSelectedAbilitySlot(0); // poblar el selector si quedó vacío
        }
        player.method_7353(class_2561.method_43470("§6Grado establecido a: " + GradeManager.getGradeColor(grade) +
                "§l" + GradeManager.getGradeName(grade)), false);
        return 1;
    }

    /** Muestra la maestría actual y el progreso hacia el siguiente rango. */
    static int masteryInfo(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        int rank = data.getMasteryRank();
        // At or above MAX_RANK, no next threshold is shown. Otherwise the progress reads as
        // current/needed; for example, rank 2 with 150 XP and a threshold of 400 shows "M2
        // (150/400)".
        String progress = rank >= JjkConfig.Mastery.MAX_RANK ? "MAX"
                : data.getMasteryXp() + "/" + JjkScalingEngine.getMasteryXpForNextRank(rank);
        ctx.getSource().method_9226(() -> class_2561.method_43470("§dMaestría: §fM" + rank + " §7(" + progress + ")"), false);
        return 1;
    }

    /**
     * Establece el rango de maestría y reinicia su XP, conservando la
     * selección de habilidad.
     */
    static int setMasteryRank(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        int rank = IntegerArgumentType.getInteger(ctx, "rank");
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        // Rank and XP are set together inside one preserveSelection call, so the new rank always
        // starts from 0 XP.
        data.preserveSelection(() -> {
            data.setMasteryRank(rank);
            data.setMasteryXp(0);
        });
        player.method_7353(class_2561.method_43470("§dMaestría establecida a §fM" + rank), false);
        return 1;
    }

    /**
     * Otorga XP de maestría (ver JjkMasterySystem.grantXp) y muestra el
     * resultado con la misma salida que /ce mastery.
     */
    static int addMasteryXp(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        int xp = IntegerArgumentType.getInteger(ctx, "xp");
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        JjkMasterySystem.grantXp(player, data, xp);
        // The output and return value come from masteryInfo, which reads the data again after
        // grantXp has applied any rank-ups.
        return masteryInfo(ctx);
    }

    /** Selecciona el slot de habilidad indicado. */
    static int selectAbilitySlot(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        int slot = IntegerArgumentType.getInteger(ctx, "slot");
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        data.setSelectedAbilitySlot(slot);
        return 1;
    }

    /** Avanza la selección al siguiente slot de habilidad. */
    static int nextAbility(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        int current = data.getSelectedAbilitySlot();
        // The slot is simply the current slot plus one. This method does not wrap it itself.
        data.setSelectedAbilitySlot(current + 1);
        return 1;
    }
}

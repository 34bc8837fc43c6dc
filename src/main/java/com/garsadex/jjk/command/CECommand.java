/*
 * Builds the /ce command tree and hands each leaf to a handler, mostly in CeOriginCommands,
 * CeStatsCommands and CeTechniqueCommands. register hooks Fabric's command registration event,
 * whose callback runs registerCommands with the dispatcher. That method chains every branch
 * builder onto the ce literal and then passes the registered root node to CeTargets.attach. Branch
 * builders describe syntax, argument ranges and suggestions. The quest and exorcism handlers live
 * here and read or write per-player data through JjkQuests, ExorcismRegistry and the cursed-data
 * component, returning 0 when no player source is available.
 */
package com.garsadex.jjk.command;

import com.garsadex.jjk.balance.BalanceSimulator;
import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkConfigFile;
import com.garsadex.jjk.cursed.ExorcismRegistry;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.innate.JjkSpecies;
import com.garsadex.jjk.cursed.innate.JjkTrait;
import com.garsadex.jjk.cursed.quest.JjkQuests;
import com.garsadex.jjk.cursed.vessel.JjkHost;
import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.entity.sorcerer.SorcererConfig;
import com.garsadex.jjk.network.JjkNetworking;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.util.JjkColors;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

// Literales del comando `/ce`, troceados por dominio. Este archivo queda como
// el registro pelado: quién es /ce y en qué orden se cuelgan las ramas.
public class CECommand {

    /**
     * Nothing is built when this is called. The tree is created inside the callback, so it appears
     * only when Fabric fires the event, and it is built on whichever dispatcher that firing
     * supplies; the registry access and environment arguments are ignored.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            registerCommands(dispatcher);
        });
    }

    private static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
        // The requirement is attached to the root, so every branch below inherits it: Brigadier
        // does not reach children of a node whose requirement fails. Literals are matched by name,
        // so the order of the then calls only sets how siblings are listed.
        LiteralCommandNode<class_2168> root = dispatcher.register(class_2170.method_9247("ce")
                .requires(source -> source.method_9259(2))
                // --- RAÍCES FÍSICAS Y BASE ---
                .then(fingersNode())
                .then(hostNode())
                .then(originNode())
                .then(speciesNode())
                .then(traitNode())
                // --- CORE ENERGÍA ---
                .then(getNode())
                .then(setNode())
                .then(addNode())
                .then(toggleNode())
                // --- PROGRESO Y REGISTRO ---
                .then(questNode())
                .then(exorcismNode())
                // --- ESTADÍSTICAS Y ÁRBOL ---
                .then(statsNode())
                .then(setStatNode())
                .then(levelNode())
                .then(expNode())
                .then(CeStatsCommands.buildUpgradeCommand())
                .then(colorNode())
                // --- SORCERY: MASTERY & ABILITIES ---
                .then(gradeNode())
                .then(masteryNode())
                // --- BALANCE, CONFIG, NPC Y TÉCNICAS ---
                .then(balanceNode())
                .then(configNode())
                .then(npcNode())
                .then(techniqueNode())
        );
        // This receives the node that dispatcher.register returned, not the builder, so it has to
        // run after registration to act on the live tree.
        CeTargets.attach(root);
    }

    // ==========================================================
    // ----------------- DOMINIOS: RAÍCES FÍSICAS Y BASE -----------------
    // ==========================================================
    private static LiteralArgumentBuilder<class_2168> fingersNode() {
        // With no argument the finger count is read. With one it is set, and the integer type
        // rejects anything outside 0 to 20 before setFingers runs.
        return class_2170.method_9247("fingers")
                .executes(CeOriginCommands::getFingers)
                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(0, 20))
                        .executes(CeOriginCommands::setFingers));
    }

    private static LiteralArgumentBuilder<class_2168> hostNode() {
        return class_2170.method_9247("host")
                .then(class_2170.method_9244("id", StringArgumentType.word())
                        .suggests((c, b) -> {
                            // Every JjkHost value's id is suggested, so a new host constant
                            // becomes suggestable on its own. The argument still accepts any
                            // single word, so setHost receives ids that match no host.
                            for (JjkHost h : JjkHost.values()) b.suggest(h.id);
                            return b.buildFuture();
                        })
                        .executes(CeOriginCommands::setHost));
    }

    private static LiteralArgumentBuilder<class_2168> originNode() {
        return class_2170.method_9247("origin")
                .then(class_2170.method_9244("id", StringArgumentType.word())
                        .suggests((c, b) -> {
                            // Unlike host and species, these four ids are a fixed list rather than
                            // an enumeration. setOrigin receives whatever word is typed, whether
                            // or not it was suggested.
                            b.suggest("sorcerer");
                            b.suggest("heavenly");
                            b.suggest("body");
                            b.suggest("vessel");
                            return b.buildFuture();
                        })
                        .executes(CeOriginCommands::setOrigin));
    }

    private static LiteralArgumentBuilder<class_2168> speciesNode() {
        return class_2170.method_9247("species")
                .then(class_2170.method_9244("id", StringArgumentType.word())
                        .suggests((c, b) -> {
                            // The suggestions enumerate every JjkSpecies id, in the same way as
                            // the host branch.
                            for (JjkSpecies s : JjkSpecies.values()) b.suggest(s.id);
                            return b.buildFuture();
                        })
                        .executes(CeOriginCommands::setSpecies));
    }

    private static LiteralArgumentBuilder<class_2168> traitNode() {
        // The add and remove sub-branches share editTrait, and the boolean picks the direction.
        // Both suggest every JjkTrait id, whatever the player currently has.
        return class_2170.method_9247("trait")
                .then(class_2170.method_9247("add")
                        .then(class_2170.method_9244("id", StringArgumentType.word())
                                .suggests((c, b) -> {
                                    for (JjkTrait t : JjkTrait.values()) b.suggest(t.id);
                                    return b.buildFuture();
                                })
                                .executes(c -> CeOriginCommands.editTrait(c, true))))
                .then(class_2170.method_9247("remove")
                        .then(class_2170.method_9244("id", StringArgumentType.word())
                                .suggests((c, b) -> {
                                    for (JjkTrait t : JjkTrait.values()) b.suggest(t.id);
                                    return b.buildFuture();
                                })
                                .executes(c -> CeOriginCommands.editTrait(c, false))));
    }

    // ==========================================================
    // --------------------- DOMINIOS: CORE ENERGÍA ---------------------
    // ==========================================================
    private static LiteralArgumentBuilder<class_2168> getNode() {
        return class_2170.method_9247("get")
                .executes(CeStatsCommands::getCE);
    }

    private static LiteralArgumentBuilder<class_2168> setNode() {
        // set accepts floats of 0 or more. The add branch below has no bound, so negative amounts
        // reach addCE and are the only way to lower the value relatively.
        return class_2170.method_9247("set")
                .then(class_2170.method_9244("amount", FloatArgumentType.floatArg(0f))
                        .executes(CeStatsCommands::setCE));
    }

    private static LiteralArgumentBuilder<class_2168> addNode() {
        return class_2170.method_9247("add")
                .then(class_2170.method_9244("amount", FloatArgumentType.floatArg())
                        .executes(CeStatsCommands::addCE));
    }

    private static LiteralArgumentBuilder<class_2168> toggleNode() {
        // Each toggle target is a bare literal leaf with its own handler and no arguments.
        return class_2170.method_9247("toggle")
                .then(class_2170.method_9247("reinforcement")
                        .executes(CeStatsCommands::toggleReinforcement))
                .then(class_2170.method_9247("rct")
                        .executes(CeStatsCommands::toggleRCT));
    }

    // ==========================================================
    // -------------------- DOMINIOS: PROGRESO Y REGISTRO --------------------
    // ==========================================================
    private static LiteralArgumentBuilder<class_2168> questNode() {
        // Bare quest shows the current step. skip and reset both go through questDo, and the flag
        // decides which JjkQuests call is made.
        return class_2170.method_9247("quest")
                .executes(c -> questInfo(c.getSource()))
                .then(class_2170.method_9247("skip").executes(c -> questDo(c.getSource(), false)))
                .then(class_2170.method_9247("reset").executes(c -> questDo(c.getSource(), true)));
    }

    private static LiteralArgumentBuilder<class_2168> exorcismNode() {
        // add takes a single curse id. all passes null to exorcismAdd, which treats null as every
        // curse that counts for grade. clear empties the player's record.
        return class_2170.method_9247("exorcism")
                .executes(c -> exorcismList(c.getSource()))
                .then(class_2170.method_9247("add")
                        .then(class_2170.method_9244("id", StringArgumentType.word())
                                .suggests((c, b) -> class_2172.method_9264(
                                        CurseRegistry.all().stream().map(CurseDefinition::id), b))
                                .executes(c -> exorcismAdd(c.getSource(), StringArgumentType.getString(c, "id")))))
                .then(class_2170.method_9247("all")
                        .executes(c -> exorcismAdd(c.getSource(), null)))
                .then(class_2170.method_9247("clear")
                        .executes(c -> {
                            class_3222 player = c.getSource().method_44023();
                            // If the source has no player, 0 is returned and no record is touched.
                            if (player == null) return 0;
                            ExorcismRegistry.clear(player);
                            c.getSource().method_9226(() ->
                                    class_2561.method_43470("§7Registro de exorcismos vacío."), false);
                            return 1;
                        }));
    }

    private static int exorcismList(class_2168 source) {
        // Feedback and the result both depend on a player source; without one the method returns 0
        // and sends nothing.
        class_3222 player = source.method_44023();
        if (player == null) return 0;
        Set<String> known = ExorcismRegistry.known(player);
        // The header compares the known count with all registered curses, so 3 known out of 12
        // definitions reads (3/12). all records only grade-counting curses, so it can leave the
        // header below the total.
        StringBuilder sb = new StringBuilder("§5Registro de exorcismos §8("
                + known.size() + "/" + CurseRegistry.all().size() + ")");
        for (String id : known) {
            // A known id that CurseRegistry cannot resolve is printed as the raw id, with no grade
            // suffix.
            CurseDefinition def = CurseRegistry.get(id);
            sb.append("\n§7· §f").append(def != null ? def.name() : id)
                    .append(def != null ? " §8(" + def.gradeName() + ")" : "");
        }
        final String msg = sb.toString();
        source.method_9226(() -> class_2561.method_43470(msg), false);
        // The known count is returned, so an empty record gives 0, the same as a missing player.
        return known.size();
    }

    /**
     * A non-null id must resolve in CurseRegistry, or the method fails with 0 before anything is
     * recorded. n counts the record calls that return true, and the message reports that number as
     * new types. With null, && skips record for definitions whose countsForGrade is false; those
     * can still be added by id. Example: if five definitions count and record returns true for
     * three of them, 3 is reported and returned.
     */
    private static int exorcismAdd(class_2168 source, String id) {
        class_3222 player = source.method_44023();
        if (player == null) return 0;
        int n = 0;
        if (id != null) {
            if (CurseRegistry.get(id) == null) {
                source.method_9213(class_2561.method_43470("No existe la maldición " + id));
                return 0;
            }
            if (ExorcismRegistry.record(player, id)) n++;
        } else {
            for (CurseDefinition def : CurseRegistry.all()) {
                if (def.countsForGrade() && ExorcismRegistry.record(player, def.id())) n++;
            }
        }
        // n is reassigned in the loop, so the lambda cannot capture it; this effectively final
        // copy is what gets captured.
        final int added = n;
        source.method_9226(() -> class_2561.method_43470(
                "§7Tipos nuevos en el Registro: §f" + added), false);
        return added;
    }

    // ==========================================================
    // ----------------- DOMINIOS: ESTADÍSTICAS Y ÁRBOL -----------------
    // ==========================================================
    private static LiteralArgumentBuilder<class_2168> statsNode() {
        return class_2170.method_9247("stats")
                .executes(CeStatsCommands::getStats);
    }

    private static LiteralArgumentBuilder<class_2168> levelNode() {
        // Both level arguments start at 1, so this branch cannot set level 0 or remove levels.
        return class_2170.method_9247("level")
                .then(class_2170.method_9247("set")
                        .then(class_2170.method_9244("level", IntegerArgumentType.integer(1))
                                .executes(CeStatsCommands::setLevel)))
                .then(class_2170.method_9247("add")
                        .then(class_2170.method_9244("levels", IntegerArgumentType.integer(1))
                                .executes(CeStatsCommands::addLevels)));
    }

    private static LiteralArgumentBuilder<class_2168> expNode() {
        // set allows 0 so exp can be cleared, while add starts at 1.
        return class_2170.method_9247("exp")
                .then(class_2170.method_9247("set")
                        .then(class_2170.method_9244("exp", IntegerArgumentType.integer(0))
                                .executes(CeStatsCommands::setExp)))
                .then(class_2170.method_9247("add")
                        .then(class_2170.method_9244("exp", IntegerArgumentType.integer(1))
                                .executes(CeStatsCommands::addExp)));
    }

    private static LiteralArgumentBuilder<class_2168> colorNode() {
        return class_2170.method_9247("color")
                .executes(CeOriginCommands::colorInfo)
                .then(class_2170.method_9247("set")
                        .then(class_2170.method_9244("index",
                                        IntegerArgumentType.integer(0, JjkColors.paletteSize() - 1))
                                .executes(CeOriginCommands::setColor)));
    }

    // ==========================================================
    // ---------- DOMINIOS: SORCERY, MASTERY & ABILITIES ----------
    // ==========================================================
    private static LiteralArgumentBuilder<class_2168> gradeNode() {
        return class_2170.method_9247("grade")
                .executes(CeTechniqueCommands::gradeInfo)
                .then(class_2170.method_9247("set")
                        .then(class_2170.method_9244("grade", IntegerArgumentType.integer(0, 5))
                                .executes(CeTechniqueCommands::setGrade)));
    }

    private static LiteralArgumentBuilder<class_2168> masteryNode() {
        return class_2170.method_9247("mastery")
                .executes(CeTechniqueCommands::masteryInfo)
                .then(class_2170.method_9247("set")
                        .then(class_2170.method_9244("rank",
                                        IntegerArgumentType.integer(1, JjkConfig.Mastery.MAX_RANK))
                                .executes(CeTechniqueCommands::setMasteryRank)))
                .then(class_2170.method_9247("add")
                        .then(class_2170.method_9244("xp", IntegerArgumentType.integer(1))
                                .executes(CeTechniqueCommands::addMasteryXp)));
    }

    // ==========================================================
    // ----------- DOMINIOS: BALANCE, CONFIG, NPC Y TÉCNICAS -----------
    // ==========================================================
    private static LiteralArgumentBuilder<class_2168> balanceNode() {
        return class_2170.method_9247("balance")
                .then(class_2170.method_9247("sim")
                        .executes(c -> {
                            // Any exception from writeReport is caught and reported, and the
                            // command returns 0 instead of propagating it. The file list in the
                            // success text is part of the message only and is not checked here.
                            try {
                                Path dir = BalanceSimulator.writeReport();
                                c.getSource().method_9226(() -> class_2561.method_43470(
                                        "§aSimulación escrita en §f" + dir.toAbsolutePath()
                                                + " §7(tecnicas.csv, cuerpo_a_cuerpo.csv, matriz.csv, curva.csv, energia.csv, resumen.txt)"), false);
                                return 1;
                            } catch (Exception e) {
                                c.getSource().method_9213(class_2561.method_43470(
                                        "No se pudo escribir la simulación: " + e));
                                return 0;
                            }
                        }))
                .then(class_2170.method_9247("hit")
                        .executes(c -> {
                            class_3222 player = c.getSource().method_9207();
                            // Each string from explainHit goes out as its own feedback message, in
                            // order. Capturing line is allowed because the enhanced for gives each
                            // iteration a fresh effectively final variable.
                            for (String line : BalanceSimulator.explainHit(player)) {
                                c.getSource().method_9226(() -> class_2561.method_43470(line), false);
                            }
                            return 1;
                        }));
    }

    private static LiteralArgumentBuilder<class_2168> configNode() {
        return class_2170.method_9247("config")
                .then(class_2170.method_9247("reload")
                        .executes(c -> {
                            // A negative value from load means the read failed. In that case the
                            // command returns 0 before any player is sent the config. Otherwise
                            // the value is the number of changed settings, which the success
                            // message shows.
                            int changed = JjkConfigFile.load();
                            if (changed < 0) {
                                c.getSource().method_9213(class_2561.method_43470(
                                        "No se pudo leer config/jjk.json (¿JSON mal escrito?). Mira el registro del juego."));
                                return 0;
                            }
                            // Every player in the list obtained through the source's server is
                            // sent the reloaded config through JjkNetworking.sendConfig before the
                            // success message.
                            for (class_3222 player : c.getSource().method_9211()
                                    .method_3760().method_14571()) {
                                JjkNetworking.sendConfig(player);
                            }
                            c.getSource().method_9226(() -> class_2561.method_43470(
                                    "§aconfig/jjk.json recargado §7(" + changed
                                            + " valores cambiados, también costos, requisitos y enfriamientos base). La vida base de maldiciones y jefes pide reiniciar."), true);
                            return 1;
                        }));
    }

    private static LiteralArgumentBuilder<class_2168> npcNode() {
        // Each deeper argument fills one more spawnNpc parameter. Omitted ones fall back to
        // SorcererConfig.DEFAULT_GRADE, mastery 0 and a null faction. The typed mastery range is 1
        // to 10, so 0 occurs only by omission. For example, /ce npc with an id and 3 spawns grade
        // 3, mastery 0, no faction.
        return class_2170.method_9247("npc")
                .then(class_2170.method_9244("id", StringArgumentType.word())
                        .suggests((c, builder) -> {
                            for (RitualTechnique t : TechniqueRegistry.all()) {
                                // The suggestions are shortened technique ids. The typed id is
                                // passed on as is, and matching it is left to spawnNpc.
                                builder.suggest(CeTechniqueCommands.shortTechniqueId(t.getTechniqueId()));
                            }
                            return builder.buildFuture();
                        })
                        .executes(c -> CeTechniqueCommands.spawnNpc(c, SorcererConfig.DEFAULT_GRADE, 0, null))
                        .then(class_2170.method_9244("grade", IntegerArgumentType.integer(1, 5))
                                .executes(c -> CeTechniqueCommands.spawnNpc(c,
                                        IntegerArgumentType.getInteger(c, "grade"), 0, null))
                                .then(class_2170.method_9244("mastery", IntegerArgumentType.integer(1, 10))
                                        .executes(c -> CeTechniqueCommands.spawnNpc(c,
                                                IntegerArgumentType.getInteger(c, "grade"),
                                                IntegerArgumentType.getInteger(c, "mastery"), null))
                                        .then(class_2170.method_9244("faction", StringArgumentType.word())
                                                .suggests((c, builder) -> builder
                                                        .suggest("instituto").suggest("renegado").buildFuture())
                                                .executes(c -> CeTechniqueCommands.spawnNpc(c,
                                                        IntegerArgumentType.getInteger(c, "grade"),
                                                        IntegerArgumentType.getInteger(c, "mastery"),
                                                        StringArgumentType.getString(c, "faction")))))));
    }

    private static LiteralArgumentBuilder<class_2168> techniqueNode() {
        return class_2170.method_9247("technique")
                .then(class_2170.method_9247("awaken")
                        .executes(CeTechniqueCommands::awakenTechnique))
                .then(class_2170.method_9247("set")
                        .then(class_2170.method_9244("id", StringArgumentType.word())
                                .suggests((c, builder) -> {
                                    // This uses the same shortened-id suggestions as npc, so an id
                                    // copied from one branch also works in the other.
                                    for (RitualTechnique t : TechniqueRegistry.all()) {
                                        builder.suggest(CeTechniqueCommands.shortTechniqueId(t.getTechniqueId()));
                                    }
                                    return builder.buildFuture();
                                })
                                .executes(CeTechniqueCommands::setTechnique)))
                .then(class_2170.method_9247("list")
                        .executes(CeTechniqueCommands::listTechniques))
                .then(class_2170.method_9247("select")
                        .then(class_2170.method_9244("slot", IntegerArgumentType.integer(0))
                                .executes(CeTechniqueCommands::selectAbilitySlot))
                        .then(class_2170.method_9247("next")
                                .executes(CeTechniqueCommands::nextAbility)));
    }

    private static LiteralArgumentBuilder<class_2168> setStatNode() {
        // var keeps the concrete builder type, so then can be called on node inside the loop.
        var node = class_2170.method_9247("setstat")
                .then(class_2170.method_9247("all")
                        .then(class_2170.method_9244("value", IntegerArgumentType.integer(1))
                                .executes(CeStatsCommands::setAllStats)));
        // One literal is added for each of the nine names. Each lambda captures its own stat
        // string, so the single setStat handler knows which stat was chosen.
        for (String stat : List.of("control", "output", "reinforcement", "production",
                "rct", "sensing", "luck", "barrier", "physical")) {
            // then adds the child to this same builder and returns it, so discarding its result
            // still keeps the branch.
            node.then(class_2170.method_9247(stat)
                    .then(class_2170.method_9244("value",
                            IntegerArgumentType.integer(stat.equals("rct") ? 0 : 1))
                            .executes(ctx -> CeStatsCommands.setStat(ctx, stat))));
        }
        return node;
    }

    private static int questInfo(class_2168 source) {
        class_3222 player = source.method_44023();
        if (player == null) return 0;
        // The cursed-data component is fetched from the player; JjkQuests reads quest state
        // through it.
        PlayerCursedData d = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        // A null step covers both a completed course and the absence of a quest, and finished
        // tells the two apart in the message.
        JjkQuests.Step s = JjkQuests.current(d);
        // The position is ordinal plus one over the number of steps, so the third of seven steps
        // shows 3/7. Progress is appended only when the target is above 1, for example 2/5.
        source.method_9226(() -> class_2561.method_43470(s == null
                ? (JjkQuests.finished(d)
                ? "§7Formación del Instituto completada."
                : "§7Sin misión en curso.")
                : "§6Misión " + (s.ordinal() + 1) + "/" + JjkQuests.Step.values().length
                + " §8· §f" + s.title + (s.target > 1 ? " §7" + d.getQuestProgress() + "/" + s.target : "")
                + " §8· §7" + s.hint), false);
        return 1;
    }

    /**
     * The flag picks reset or skip on the player's cursed data. No feedback is sent, and 1 is
     * returned whenever a player source exists.
     */
    private static int questDo(class_2168 source, boolean reset) {
        class_3222 player = source.method_44023();
        if (player == null) return 0;
        PlayerCursedData d = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        if (reset) {
            JjkQuests.reset(d);
        } else {
            JjkQuests.skip(d);
        }
        return 1;
    }

}

/*
 * Runs a fixed chain of training quests whose position and counter live in PlayerCursedData as
 * questStep and questProgress. Step lists every quest in chain order, with a predicate saying
 * whether it applies to the character and, for POLL quests, a predicate saying whether it is done.
 * tick starts the chain and checks POLL quests, while onKill, onAbilityCast and onStatPoint feed
 * count for event quests. Every path forward goes through enter, which skips quests that do not
 * apply, and complete, which pays the reward and experience.
 */
package com.garsadex.jjk.cursed.quest;

import com.garsadex.jjk.config.origin.PlayerOrigin;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.handler.JjkProgressionSystem;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.cursed.innate.JjkSpecies;
import com.garsadex.jjk.cursed.vessel.JjkVessel;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.sorcerer.SorcererEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.arts.ArtAbility;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.util.JjkToasts;

import java.util.function.Predicate;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Arco inicial "Formación en el Instituto".
 *
 * Cadena lineal de misiones. El estado vive en PlayerCursedData
 * (questStep / questProgress).
 *
 * Las misiones por evento se cuentan al ocurrir (muerte de maldición,
 * hechicero, subida de stat, casteo de técnica); las POLL se comprueban una
 * vez por segundo contra el estado del jugador. Las que no aplican al
 * personaje se saltan sin recompensa.
 */
public final class JjkQuests {
    // Versión del orden de misiones.
    public static final int ORDER_VERSION = 1;

    private JjkQuests() {}

    /** Partidas guardadas con un orden anterior: los pasos desde el 8 se
     *  desplazan uno hacia delante. */
    public static int migrate(int step, int fromVersion) {
        // Only saves from an older order with step 8 or higher move forward. For example, step 8
        // from version 0 becomes 9, step 7 stays 7, and any step already at ORDER_VERSION is
        // unchanged.
        if (fromVersion < ORDER_VERSION && step >= 8) step += 1;
        return step;
    }

    /**
     * A questStep of -1 means tick has not yet decided whether to start the chain. A questStep
     * equal to Step.values().length means the chain is finished.
     */
    public static final int NOT_STARTED = -1;

    /**
     * POLL quests are completed by tick through their done predicate. Every other kind is advanced
     * only by count, when the matching event hook fires.
     */
    enum Kind { POLL, KILL_CURSE, KILL_CURSE_G3, KILL_SORCERER, CAST_TECHNIQUE, SPEND_POINT }

    record Reward(class_1792 item, int count) {}

    /**
     * Each constant's ordinal is the value stored as questStep, so inserting or reordering
     * constants changes the meaning of saved progress, which is what ORDER_VERSION and migrate
     * account for.
     */
    public enum Step {
        /**
         * Applies only to characters that are not curses, while FIRST_SORCERER applies only to
         * curses, so a character always gets exactly one of the two.
         */
        FIRST_CURSE("Exorciza tu primera maldición",
            "Las débiles salen en cualquier parte, también de día", Kind.KILL_CURSE, 1,
            d -> !curse(d), null,
            60, new Reward(JjkItems.ONIGIRI, 3)),
        FIRST_SORCERER("Devora a un hechicero",
            "Eres una maldición: tu grado sube matando hechiceros", Kind.KILL_SORCERER, 1,
            JjkQuests::curse, null,
            60, new Reward(JjkItems.ONIGIRI, 3)),
        STAT_POINT("Reparte tus puntos de stat",
            "Abre la Pantalla del Hechicero (K) y pulsa + en un stat", Kind.SPEND_POINT, 1,
            d -> true, null,
            40, null),
        REINFORCEMENT("Activa el Reforzamiento",
            "Pulsa R: tus golpes llevan energía maldita", Kind.POLL, 1,
            JjkVessel::hasCursedEnergy, PlayerCursedData::isReinforcementActive,
            40, new Reward(JjkItems.BANDAGE, 2)),
        SENSING("Siente la energía maldita",
            "Mantén X: verás maldiciones y hechiceros a través de las paredes", Kind.POLL, 1,
            JjkVessel::hasCursedEnergy, PlayerCursedData::isSensingActive,
            40, null),
        GUARD("Bloquea con la Guardia de CE",
            "Mantén B: frena los golpes de frente a cambio de energía", Kind.POLL, 1,
            JjkVessel::hasCursedEnergy, PlayerCursedData::isGuardActive,
            40, new Reward(JjkItems.SEAL_TALISMAN, 2)),
        /**
         * Completes once getSorcererGrade reaches 1. GRADE_3 later checks for 2.
         */
        GRADE_4("Asciende a Grado 4",
            "Nivel 5 y 10 maldiciones de Grado 4 (en la Maldición, hechiceros)", Kind.POLL, 1,
            d -> true, d -> d.getSorcererGrade() >= 1,
            100, new Reward(JjkItems.ART_SCROLL, 1)),
        /**
         * Only SORCERER-origin characters get this quest. It completes as soon as the technique id
         * is no longer "none".
         */
        AWAKEN("Despierta tu técnica innata",
            "Sube de nivel: despierta sola al nivel que marque tu genética", Kind.POLL, 1,
            d -> d.getOrigin() == PlayerOrigin.SORCERER,
            d -> !"none".equals(d.getTechniqueId()),
            80, null),
        VESSEL_HOST("Recibe a un anfitrión",
            "Come un Dedo de Sukuna u otra reliquia de anfitrión: en la azotea de la Escuela Sugisawa (llanuras, praderas, bosques) hay un dedo sellado", Kind.POLL, 1,
            JjkVessel::isVessel, JjkVessel::isHost,
            80, null),
        /**
         * The target of 3 means three non-Art casts, counted by onAbilityCast.
         */
        USE_TECHNIQUE("Usa tu técnica",
            "Elige una habilidad con G (Z cambia entre Técnica y Artes) y lánzala con V", Kind.CAST_TECHNIQUE, 3,
            d -> !"none".equals(d.getTechniqueId()), null,
            80, new Reward(JjkItems.AMETHYST_CATALYST, 1)),
        /**
         * onKill counts a kill toward this quest whenever the CurseEntity's getSpiritGrade is 3 or
         * lower.
         */
        CURSES_G3("Exorciza 3 maldiciones de Grado 3",
            "Las de Grado 2 o más resisten los golpes sin energía: usa Reforzamiento o técnicas", Kind.KILL_CURSE_G3, 3,
            d -> !curse(d), null,
            150, new Reward(JjkItems.PURIFYING_SALT, 4)),
        GRADE_3("Asciende a Grado 3",
            "Nivel 15, 5 maldiciones de Grado 3 y Maestría 2 (mira K → Grado)", Kind.POLL, 1,
            d -> true, d -> d.getSorcererGrade() >= 2,
            250, new Reward(JjkItems.SLAUGHTER_DEMON, 1));

        public final String title;
        public final String hint;
        final Kind kind;
        public final int target;
        final Predicate<PlayerCursedData> applies;
        /**
         * This is null for event quests. That is harmless because tick calls it only when kind is
         * POLL.
         */
        final Predicate<PlayerCursedData> done;
        final int exp;
        final Reward reward;

        Step(String title, String hint, Kind kind, int target,
             Predicate<PlayerCursedData> applies,
             Predicate<PlayerCursedData> done,
             int exp, Reward reward) {
            this.title = title; this.hint = hint; this.kind = kind; this.target = target;
            this.applies = applies; this.done = done; this.exp = exp; this.reward = reward;
        }
    }

    private static boolean curse(PlayerCursedData d) { return d.getSpecies() == JjkSpecies.CURSE; }

    /**
     * Returns null when quests are disabled, when the step is NOT_STARTED, or when the chain is
     * finished, so callers treat all three cases as having no active quest.
     */
    public static Step current(PlayerCursedData d) {
        int i = d.getQuestStep();
        if (!QuestConfig.ENABLED ||
            i < 0 || i >= Step.values().length) return null;
        return Step.values()[i];
    }

    public static boolean finished(PlayerCursedData d) {
        // NOT_STARTED (-1) never counts as finished.
        return d.getQuestStep() >= Step.values().length;
    }

    /** Actúa una vez por segundo: arranca la cadena y comprueba misiones POLL. */
    public static void tick(PlayerCursedData d) {
        if (!QuestConfig.ENABLED) return;
        if (!(d.getPlayer() instanceof class_3222 p)) return;
        // The quest state is untouched until the birth roll has happened, so the start decision
        // below sees the character's real origin and species.
        if (p.field_6012 % 20 != 0 || !d.hasBirthRolled()) return;

        if (d.getQuestStep() == NOT_STARTED) {
            // Solo los personajes nuevos arrancan la formación; el resto la da por terminada.
            if (d.getLevel() <= 2 && d.getSorcererGrade() <= 0) enter(d, 0, true);
            else d.setQuest(Step.values().length, 0);
            return;
        }
        Step s = current(d);
        if (s == null) return;
        if (!s.applies.test(d)) { enter(d, s.ordinal() + 1); return; } // no aplica: salta sin recompensa
        if (s.kind == Kind.POLL && s.done.test(d)) complete(d, s);
    }

    private static void enter(PlayerCursedData d, int i) { enter(d, i, false); }
    /**
     * Advances i past every quest whose applies predicate fails. For example, entering VESSEL_HOST
     * (index 8) for a character that is not a vessel moves on to USE_TECHNIQUE (index 9). The
     * quiet flag only changes how the new quest is announced.
     */
    private static void enter(PlayerCursedData d, int i, boolean quiet) {
        Step[] all = Step.values();
        while (i < all.length && !all[i].applies.test(d)) i++;
        // The state is saved before the player check, so progress still advances even when no
        // message can be sent.
        d.setQuest(i, 0);
        if (!(d.getPlayer() instanceof class_3222 p)) return;
        // Reached by finishing, skipping or auto-skipping past the last quest, and each of these
        // pays the graduation reward.
        if (i >= all.length) {
            p.method_7353(class_2561.method_43470(
                "§6§l✦ Formación del Instituto completada §7· ya eres un hechicero de verdad"), false);
            // Premio al graduarse: un pergamino de stat al azar.
            give(p, new Reward(JjkItems.STAT_SCROLLS.values().stream()
                .skip(p.method_59922().method_43048(JjkItems.STAT_SCROLLS.size())).findFirst()
                .orElse(JjkItems.ART_SCROLL), 1));
            JjkToasts.send(p, JjkToasts.Kind.QUEST,
                "§6§lFormación completada", "§7Pergamino de stat de regalo");
        } else {
            Step s = all[i];
            // The quiet form is one line that points to the K screen. The normal form sends the
            // title and then the hint as a second line.
            if (quiet) {
                p.method_7353(class_2561.method_43470(
                    "§6[Instituto] §eMisión " + (i + 1) + "/" + all.length + " §8· §f" + s.title
                        + " §8· pista en K → Cacería"), false);
            } else {
                p.method_7353(class_2561.method_43470(
                    "§6[Instituto] §eMisión " + (i + 1) + "/" + all.length + " §8· §f" + s.title), false);
                p.method_7353(class_2561.method_43470("§7" + s.hint), false);
            }
        }
    }

    private static void complete(PlayerCursedData d, Step s) {
        // Without a matching player, nothing is paid and the step does not advance.
        if (!(d.getPlayer() instanceof class_3222 p)) return;
        p.method_7353(class_2561.method_43470(
            "§a✔ §f" + s.title + " §8· §e+" + s.exp + " EXP"), false);
        JjkToasts.send(p, JjkToasts.Kind.QUEST,
            "§a§lMisión cumplida", "§f" + s.title);
        p.method_51469().method_8396(null, p.method_24515(), class_3417.field_14709,
            class_3419.field_15248, 0.6f, 1.4f);
        if (s.reward != null) give(p, s.reward);
        // questStep moves past this quest before addExp runs, so anything triggered by the
        // experience gain already sees it as completed. enter then skips any inapplicable quests
        // that follow.
        int next = s.ordinal() + 1;
        d.setQuest(next, 0);
        JjkProgressionSystem.addExp(d, s.exp, "(misión)");
        enter(d, next);
    }

    private static void give(class_3222 p, Reward r) {
        class_1799 stack = new class_1799(r.item(), r.count());
        // If the inventory call reports failure, the same stack is passed to method_7328 instead.
        if (!p.method_31548().method_7394(stack)) p.method_7328(stack, false);
    }

    // ---- Contadores de misiones por evento ----

    private static void count(PlayerCursedData d, Kind kind) {
        // Events of another kind, and quests that do not apply, are ignored. With USE_TECHNIQUE
        // (target 3), the first two casts store progress 1 and 2, and the third reaches 3 and
        // completes. A target of 1 completes on the first event.
        Step s = current(d);
        if (s == null || s.kind != kind || !s.applies.test(d)) return;
        int progress = d.getQuestProgress() + 1;
        if (progress >= s.target) complete(d, s);
        else d.setQuest(s.ordinal(), progress);
    }

    /** Cuenta una muerte para las misiones de matar. */
    public static void onKill(PlayerCursedData d, class_1309 victim) {
        if (victim instanceof CurseEntity c) {
            count(d, Kind.KILL_CURSE);
            // A low-grade curse kill calls count twice, once per kind, but only the kind of the
            // current quest has any effect.
            if (c.getSpiritGrade() <= 3) count(d, Kind.KILL_CURSE_G3);
        } else if (!JjkInnate.isCurse(victim)
                   && (victim instanceof SorcererEntity || victim instanceof class_1657)) {
            // Victims count when they are SorcererEntity or class_1657 instances, unless
            // JjkInnate.isCurse reports them as curses.
            count(d, Kind.KILL_SORCERER);
        }
    }

    /** Las Artes no cuentan: la misión pide lanzar una técnica. */
    public static void onAbilityCast(PlayerCursedData d, TechniqueAbility ability) {
        if (!(ability instanceof ArtAbility)) count(d, Kind.CAST_TECHNIQUE);
    }

    public static void onStatPoint(PlayerCursedData d) { count(d, Kind.SPEND_POINT); }

    public static void skip(PlayerCursedData d) {
        // Skipping pays no reward or experience, and enter may skip further quests that do not
        // apply.
        Step s = current(d);
        if (s != null) enter(d, s.ordinal() + 1);
    }

    /**
     * Restarts the chain at quest 0 with the full announcement, not the quiet one used for new
     * characters.
     */
    public static void reset(PlayerCursedData d) { enter(d, 0); }
}

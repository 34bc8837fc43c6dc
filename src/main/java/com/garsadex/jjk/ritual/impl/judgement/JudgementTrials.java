/*
 * Runs a staged trial inside a judge's domain. start picks a defendant and a charge and stores a
 * Trial under the judge entity's UUID. tick then moves the trial from CHARGE through DEFENSE and
 * DELIBERATION to a verdict, and close marks it CLOSING and schedules the domain to shut. A player
 * defendant's plea arrives through choose, while other defendants get a random or fixed plea at
 * once. While any trial is not CLOSING, silenced and blocksDamage let outside hooks forbid
 * techniques and cancel hits for anyone inside that domain, and end drops a trial when its domain
 * goes away.
 */
package com.garsadex.jjk.ritual.impl.judgement;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.MobCategory;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.sorcerer.SorcererEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.ritual.impl.cursemanip.CurseManipTechnique;
import com.garsadex.jjk.ritual.impl.cursemanip.GetoAllies;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.InkWord;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.TechniqueFlash;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** El juicio de Judgeman: un proceso por fases (cargos → defensa → deliberación → veredicto). */
public final class JudgementTrials {

    private JudgementTrials() {}

    /**
     * NONE means no plea yet. The DEFENSE stage ends as soon as the plea changes, and on timeout
     * NONE becomes SILENCE.
     */
    public enum Defense { NONE, CONFESS, DENY, SILENCE }

    /**
     * CLOSING is terminal: tick does nothing in it, and silenced and blocksDamage skip trials in
     * this stage.
     */
    private enum Stage { CHARGE, DEFENSE, DELIBERATION, CLOSING }

    /**
     * Mutable state for one trial. ticks counts ticks within the current stage and is reset to 0
     * on each transition, so each stage length is measured from that stage's own start.
     */
    private static final class Trial {
        final DomainInstance domain;
        final class_1309 defendant;
        final String charge;
        final int severity;
        Stage stage = Stage.CHARGE;
        int ticks = 0;
        Defense defense = Defense.NONE;

        Trial(DomainInstance domain, class_1309 defendant, String charge, int severity) {
            this.domain = domain;
            this.defendant = defendant;
            this.charge = charge;
            this.severity = severity;
        }
    }

    /**
     * Keyed by the judge entity's UUID, so a judge holds at most one trial, and a second start for
     * the same judge replaces the earlier entry.
     */
    private static final Map<UUID, Trial> TRIALS = new HashMap<>();

    /**
     * Drops every trial without announcements and without closing any open trial menus.
     */
    public static void clearSession() { TRIALS.clear(); }

    /**
     * With no defendant, the domain is closed one tick later through the scheduler rather than at
     * once. The charge text comes back through a one-element array because charge returns the
     * severity.
     */
    static void start(DomainInstance d) {
        JjkCaster judge = d.owner();
        class_1309 defendant = pickDefendant(d);
        if (defendant == null) {
            judge.feedback(class_2561.method_43470("§7No hay nadie a quien juzgar."));
            JjkScheduler.later(d.world(), 1, () -> DomainManager.close(judge));
            return;
        }
        String[] charge = new String[1];
        int severity = charge(judge, defendant, charge);
        Trial t = new Trial(d, defendant, charge[0], severity);
        TRIALS.put(judge.entity().method_5667(), t);
        // The effect lasts the combined charge, defence and deliberation lengths, which covers the
        // whole trial up to the verdict only when the defence runs its full time.
        defendant.method_6092(new class_1293(class_1294.field_5912,
                JudgementConfig.TRIAL_CHARGE + JudgementConfig.TRIAL_DEFENSE + JudgementConfig.TRIAL_DELIBERATION,
                0, false, false));
        announce(t, "§6⚖ Judgeman: §7se abre el juicio. Acusado: §f" + defendant.method_5477().getString() + "§7.");
        announce(t, "§6⚖ Cargo: §e" + t.charge + " §8(gravedad " + severity + ")");
        announce(t, "§7La violencia y las técnicas están prohibidas durante el juicio.");
        // Every victim that has a caster gets all running techniques switched off at the opening,
        // matching the ban that silenced enforces afterwards.
        for (class_1309 v : d.victims()) {
            JjkCaster vc = JjkCaster.of(v);
            if (vc != null) TechniqueRuntime.deactivateAll(vc);
        }
        d.world().method_43128(null, d.center().field_1352, d.center().field_1351, d.center().field_1350,
                class_3417.field_17265, class_3419.field_15248, 2.0f, 0.6f);
    }

    /** Acusado del juicio de este dominio. */
    static class_1309 defendantOf(DomainInstance d) {
        // Null when this domain's judge has no trial.
        Trial t = TRIALS.get(d.owner().entity().method_5667());
        return t == null ? null : t.defendant;
    }

    static void end(DomainInstance d) {
        // The trial is removed first, so later ticks and the damage and technique checks no longer
        // see it. Only an unfinished trial is announced as interrupted, because a CLOSING one
        // already got its verdict or closing message.
        Trial t = TRIALS.remove(d.owner().entity().method_5667());
        if (t != null && t.stage != Stage.CLOSING) {
            announce(t, "§7El juicio se interrumpe: no hay sentencia.");
            if (t.defendant instanceof class_3222 sp) {
                // The menu is closed only if a TrialMenu is the one currently open; TrialNet is
                // told to close either way.
                if (sp.field_7512 instanceof TrialMenu) sp.method_7346();
                TrialNet.close(sp);
            }
        }
    }

    /**
     * Prefers the victim the judge is looking at within twice the domain radius. Otherwise it
     * takes the victim with the smallest method_5858 value relative to the judge, and returns null
     * only when there are no victims.
     */
    private static class_1309 pickDefendant(DomainInstance d) {
        List<class_1309> victims = d.victims();
        if (victims.isEmpty()) return null;
        class_1309 looked = TechniqueCombat.lookTarget(d.owner(), d.radius() * 2.0d, 20.0d);
        if (looked != null && victims.contains(looked)) return looked;
        class_1309 self = d.owner().entity();
        return victims.stream().min((first, second) ->
                Double.compare(first.method_5858(self), second.method_5858(self))).orElse(null);
    }

    /** Cargo y gravedad (0–3) según lo que haya hecho el acusado. */
    private static int charge(JjkCaster judge, class_1309 defendant, String[] out) {
        // Aggression counts when the judge's method_6065 is the defendant or the defendant's
        // method_6052 is the judge.
        boolean attackedJudge = judge.entity().method_6065() == defendant
                || defendant.method_6052() == judge.entity();
        // For players the checks run in order and the first match wins, so any player kill gives
        // severity 3 even if the judge was attacked. Example: 0 player kills, no attack on the
        // judge and 40 passive kills give animal cruelty at severity 1, even when the total is
        // above 100.
        if (defendant instanceof class_1657 p) {
            PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(p);
            // The total sums every category, including PLAYER and PASSIVE.
            int total = 0;
            for (MobCategory c : MobCategory.values()) total += data.getMobKills(c);
            if (data.getMobKills(MobCategory.PLAYER) > 0) { out[0] = "Homicidio"; return 3; }
            if (attackedJudge) { out[0] = "Agresión a un hechicero"; return 2; }
            if (data.getMobKills(MobCategory.PASSIVE) >= 30) { out[0] = "Crueldad con los animales"; return 1; }
            if (total >= 100) { out[0] = "Violencia excesiva"; return 1; }
            out[0] = "Alteración del orden público"; return 0;
        }
        // Grade 0 curses get the top severity and any other grade gets 2; curses never reach the
        // aggression check.
        if (defendant instanceof CurseEntity curse) {
            if (curse.getSpiritGrade() == 0) { out[0] = "Masacre de humanos"; return 3; }
            out[0] = "Maldecir a los humanos"; return 2;
        }
        // For other defendants, aggression is checked before the sorcerer and class_1569 cases, so
        // a sorcerer who attacked the judge is charged at 2, not 1.
        if (attackedJudge) { out[0] = "Agresión a un hechicero"; return 2; }
        if (defendant instanceof SorcererEntity) { out[0] = "Uso indebido de técnicas"; return 1; }
        if (defendant instanceof class_1569) { out[0] = "Ataque a humanos"; return 2; }
        out[0] = "Alteración del orden público"; return 0;
    }

    /**
     * The defendant check comes before the stage switch, so a dead or departed defendant ends the
     * trial at any stage. Once the trial is CLOSING, the early return keeps the message from
     * repeating.
     */
    static void tick(DomainInstance d) {
        Trial t = TRIALS.get(d.owner().entity().method_5667());
        if (t == null) return;
        t.ticks++;

        if (!t.defendant.method_5805() || !d.contains(t.defendant)) {
            if (t.stage != Stage.CLOSING) {
                announce(t, "§7El acusado ya no está en la sala: el juicio se cierra sin sentencia.");
                close(t);
            }
            return;
        }

        switch (t.stage) {
            case CHARGE -> {
                // A class_3222 defendant gets the defence window through TrialNet. Other
                // defendants get their plea at once, so the DEFENSE stage ends on the very next
                // tick. Example: a TRIAL_DEFENSE of 210 ticks is announced as 210 / 20 = 10 s,
                // since integer division truncates.
                if (t.ticks >= JudgementConfig.TRIAL_CHARGE) {
                    t.stage = Stage.DEFENSE;
                    t.ticks = 0;
                    if (t.defendant instanceof class_3222 sp) {
                        TrialNet.open(sp, t.charge, JudgementConfig.TRIAL_DEFENSE);
                        announce(t, "§6⚖ §7El acusado tiene §f" + JudgementConfig.TRIAL_DEFENSE / 20
                                + " s §7para defenderse.");
                    } else t.defense = npcDefense(t);
                }
            }
            case DEFENSE -> {
                // The stage ends early once a plea is set by choose or npcDefense; otherwise it
                // ends after TRIAL_DEFENSE ticks as silence.
                if (t.defense != Defense.NONE || t.ticks >= JudgementConfig.TRIAL_DEFENSE) {
                    if (t.defense == Defense.NONE) t.defense = Defense.SILENCE;
                    if (t.defendant instanceof class_3222 sp) {
                        if (sp.field_7512 instanceof TrialMenu) sp.method_7346();
                        TrialNet.close(sp);
                    }
                    announce(t, "§6⚖ Defensa: §f" + defenseName(t.defense));
                    t.stage = Stage.DELIBERATION;
                    t.ticks = 0;
                }
            }
            case DELIBERATION -> {
                if (t.ticks >= JudgementConfig.TRIAL_DELIBERATION) verdict(t);
            }
            case CLOSING -> { }
        }
    }

    /**
     * Curses always stay silent. Others draw one random double: below 0.2 confess (20%), from 0.2
     * to 0.8 deny (60%), and the rest stay silent (20%).
     */
    private static Defense npcDefense(Trial t) {
        if (t.defendant instanceof CurseEntity) return Defense.SILENCE; // las maldiciones guardan silencio
        double r = t.defendant.method_59922().method_43058();
        return r < 0.2 ? Defense.CONFESS : r < 0.8 ? Defense.DENY : Defense.SILENCE;
    }

    /**
     * The default branch covers both SILENCE and NONE.
     */
    private static String defenseName(Defense d) {
        return switch (d) {
            case CONFESS -> "confiesa";
            case DENY -> "niega los cargos";
            default -> "guarda silencio";
        };
    }

    /** Registra la defensa elegida por el jugador acusado. */
    public static void choose(class_3222 player, Defense defense) {
        // Only a trial in DEFENSE whose plea is still NONE accepts the choice, so a second or late
        // choice is ignored; the first matching trial takes it.
        for (Trial t : TRIALS.values()) {
            if (t.defendant == player && t.stage == Stage.DEFENSE && t.defense == Defense.NONE) {
                t.defense = defense;
                break;
            }
        }
    }

    /**
     * A confession is always guilty. Otherwise the chance is the severity's base from GUILT_CHANCE
     * (index clamped to 0..3), plus GUILT_PER_MASTERY for each of the judge's mastery ranks, plus
     * the silence bonus. The verdict is guilty when a random double falls below that chance.
     * Example: a base of 0.5, 0.05 per rank, mastery 2 and a 0.1 bonus give 0.7.
     */
    private static void verdict(Trial t) {
        JjkCaster judge = t.domain.owner();
        int mastery = judge.data().technique().getMasteryRank();
        boolean guilty;
        if (t.defense == Defense.CONFESS) {
            guilty = true; // la confesión implica culpabilidad
        } else {
            double chance = JudgementConfig.GUILT_CHANCE[Math.max(0, Math.min(3, t.severity))]
                    + JudgementConfig.GUILT_PER_MASTERY * mastery
                    + (t.defense == Defense.SILENCE ? JudgementConfig.GUILT_SILENCE_BONUS : 0.0d);
            guilty = t.defendant.method_59922().method_43058() < chance;
        }
        class_3218 world = t.domain.world();
        if (!guilty) {
            announce(t, "§a⚖ Veredicto: INOCENTE. §7Se retiran los cargos.");
            verdictFx(t, "無罪", "Inocente", 0x9FE0A0);
            world.method_8396(null, t.defendant.method_24515(), (class_3414)class_3417.field_14725.comp_349(),
                    class_3419.field_15248, 1.5f, 1.0f);
            close(t);
            return;
        }
        // Death requires severity 3 without a confession, so confessing to a severity-3 charge
        // still brings confiscation but not the sword.
        boolean death = t.severity >= 3 && t.defense != Defense.CONFESS;
        // Every guilty verdict confiscates for CONFISCATION_TICKS plus CONFISCATION_PER_MASTERY
        // per rank, including the death sentence.
        int ticks = JudgementConfig.CONFISCATION_TICKS + JudgementConfig.CONFISCATION_PER_MASTERY * mastery;
        confiscate(t.defendant, ticks);
        if (death) {
            ExecutionerSwordAbility.grant(judge, t.defendant);
            verdictFx(t, "死刑", "Pena de muerte", 0xC0242C);
            announce(t, "§4§l⚖ Veredicto: PENA DE MUERTE. §7Se confisca la técnica del acusado y el juez recibe la §6Espada del Verdugo§7.");
            judge.feedback(class_2561.method_43470("§6Espada del Verdugo §7lista contra §f"
                    + t.defendant.method_5477().getString() + " §7(" + JudgementConfig.SWORD_WINDOW / 20 + " s)."));
            world.method_8396(null, t.defendant.method_24515(), class_3417.field_14792, class_3419.field_15248, 0.8f, 1.4f);
        } else {
            verdictFx(t, "有罪", "Culpable", JudgementConfig.GOLD);
            announce(t, "§c⚖ Veredicto: CULPABLE. §7Confiscación: el acusado pierde su técnica §f"
                    + (ticks / 20) + " s§7.");
            world.method_8396(null, t.defendant.method_24515(), class_3417.field_14833, class_3419.field_15248, 1.5f, 0.5f);
        }
        close(t);
    }

    /**
     * Shows the title to every player inside the domain plus the judge, and draws the kanji above
     * the defendant for 40 ticks.
     */
    private static void verdictFx(Trial t, String kanji, String name, int color) {
        for (class_3222 p : t.domain.world().method_18766(
                candidate -> t.domain.contains(candidate) || candidate == t.domain.owner().entity())) {
            TechniqueFlash.send(p, color, TechniqueFlash.TITLE, 1.0f, "「" + kanji + "」", name);
        }
        InkWord.show(t.domain.world(), t.defendant.method_19538().method_1031(0.0d,
                t.defendant.method_17682() + 0.9d, 0.0d), kanji, color, 40);
    }

    /** Anillos de cadenas alrededor del acusado. */
    private static void chainsFx(class_1309 e) {
        // Draws three rings at 0.25, 0.55 and 0.85 of method_17682 above method_23318, spaced 1, 4
        // and 7 ticks apart. The positions are captured now, so the rings appear where the
        // defendant stood. The radius is 0.9 times method_17681, with a floor of 0.6.
        if (!(e.method_37908() instanceof class_3218 world)) return;
        double r = Math.max(0.6d, e.method_17681() * 0.9d);
        for (int i = 0; i < 3; i++) {
            double y = e.method_23318() + e.method_17682() * (0.25d + 0.3d * i);
            class_243 at = new class_243(e.method_23317(), y, e.method_23321());
            JjkScheduler.later(world, 1 + i * 3, () -> {
                TechniqueBeamEntity.spawnSoundRing(world, at, new class_243(0, 1, 0), 0.25d, r, JudgementConfig.GOLD, 30);
                TechniqueBeamEntity.spawnSoundRing(world, at.method_1031(0.0d, -0.08d, 0.0d),
                        new class_243(0, 1, 0), 0.2d, r * 1.05d, 0x140B1C, 28);
                FxBatch.spawn(world, JjkParticles.spark(JudgementConfig.GOLD, 0.8f),
                        at.field_1352, at.field_1351, at.field_1350, 8, r * 0.6d, 0.05d, r * 0.6d, 0.05d);
            });
        }
    }

    /** Confiscación de técnica; sin técnica, pena de Debilidad y Lentitud. */
    public static void confiscate(class_1309 defendant, int ticks) {
        // A defendant with a caster and a technique gets CONFISCATED for the given ticks, and a
        // curse manipulation user also has its summoned curses recalled. Anyone else gets the two
        // amplifier-1 effects, with a chat note only for a class_1657.
        JjkCaster c = JjkCaster.of(defendant);
        boolean hasTechnique = c != null && c.technique() != null;
        chainsFx(defendant);
        if (hasTechnique) {
            defendant.method_6092(new class_1293(JjkStatusEffects.CONFISCATED, ticks, 0));
            // Manipulación de maldiciones: se retiran las maldiciones invocadas.
            if (c.activeTechnique() instanceof CurseManipTechnique) {
                GetoAllies.recallAll(c);
            }
            c.feedback(class_2561.method_43470("§6§lTécnica confiscada §7— no puedes usar tu técnica " +
                    "innata ni tu dominio " + (ticks / 20) + " s."));
        } else {
            defendant.method_6092(new class_1293(class_1294.field_5911, ticks, 1));
            defendant.method_6092(new class_1293(class_1294.field_5909, ticks, 1));
            if (defendant instanceof class_1657 p) {
                p.method_7353(class_2561.method_43470("§6Sin técnica que confiscar: §7cumples una " +
                        "pena de Debilidad y Lentitud."), false);
            }
        }
    }

    /**
     * Setting CLOSING at once stops the silence and violence rules and further ticks. The domain
     * closes TRIAL_CLOSE ticks later, and the hasDomain check skips the close if the domain
     * already ended; end removes the map entry.
     */
    private static void close(Trial t) {
        t.stage = Stage.CLOSING;
        JjkScheduler.later(t.domain.world(), JudgementConfig.TRIAL_CLOSE, () -> {
            if (DomainManager.hasDomain(t.domain.owner())) DomainManager.close(t.domain.owner());
        });
    }

    // ─── Silencio y violencia en la sala ───
    /** Motivo si un juicio silencia al jugador (técnicas prohibidas en la sala), si no null. */
    public static String silenced(class_1309 e) {
        // Returns null on the client side and when no trial exists. A judge is exempt from their
        // own trial's silence, but not inside another judge's active trial.
        if (TRIALS.isEmpty() || e.method_37908().field_9236) return null;
        for (Trial t : TRIALS.values()) {
            if (t.stage == Stage.CLOSING || t.domain.owner().entity() == e) continue;
            if (t.domain.contains(e)) {
                return "§6⚖ Silencio en la sala: §7no puedes usar técnicas durante el juicio.";
            }
        }
        return null;
    }

    /** Durante el juicio la sala no tolera la violencia: todo golpe cuyo atacante o víctima
     *  esté en la sala se anula y se avisa al atacante. */
    public static boolean blocksDamage(class_1309 victim, class_1282 source) {
        // Only hits whose method_5529 source is a class_1309 are considered; other damage passes.
        // A hit is cancelled when either side is inside any active trial's domain.
        if (TRIALS.isEmpty() || victim.method_37908().field_9236) return false;
        class_1297 attacker = source.method_5529();
        if (!(attacker instanceof class_1309)) return false;
        for (Trial t : TRIALS.values()) {
            if (t.stage == Stage.CLOSING) continue;
            if (t.domain.contains(victim) || t.domain.contains(attacker)) {
                // The warning goes out only when the world time is a multiple of 10, which limits
                // it to one tick in ten.
                if (attacker instanceof class_1657 p && victim.method_37908().method_8510() % 10L == 0L) {
                    p.method_7353(class_2561.method_43470("§6⚖ La violencia está prohibida durante el juicio."), true);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Reaches the same audience as verdictFx: players inside the domain plus the judge.
     */
    private static void announce(Trial t, String message) {
        class_2561 text = class_2561.method_43470(message);
        for (class_3222 p : t.domain.world().method_18766(
                candidate -> t.domain.contains(candidate) || candidate == t.domain.owner().entity())) {
            p.method_7353(text, false);
        }
    }
}

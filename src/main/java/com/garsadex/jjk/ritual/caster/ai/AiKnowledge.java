package com.garsadex.jjk.ritual.caster.ai;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.sorcerer.SorcererConfig;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.EnumSet;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;

/**
 * Conocimiento por NPC: cada mago guarda qué hechos concretos sabe de cada
 * enemigo. Con {@code AI_KNOWLEDGE} apagado, o con los Seis Ojos, lo sabe
 * todo.
 */
public final class AiKnowledge {

    private AiKnowledge() {}

    /** Lo que un mago puede saber de un enemigo. */
    public enum Fact {
        INFINITY("usa el Infinito"),
        PETALS("tiene la Emoción de Pétalos Caídos"),
        RESTRICTED("no tiene energía maldita"),
        PHYSICAL("tiene esa fuerza física"),
        TECHNIQUE("tiene esa técnica");

        final String label;

        Fact(String label) { this.label = label; }
    }

    /**
     * One entry per enemy, keyed by that enemy's UUID. `lastTick` is refreshed on every call to
     * learn, even when the fact was already known.
     */
    static final class Known {
        final EnumSet<Fact> facts = EnumSet.noneOf(Fact.class);
        int lastTick;
    }

    /** ¿Sabe este mago ESE hecho de ESTE enemigo? */
    public static boolean knows(class_1308 mob, class_1309 t, Fact f) {
        // With knowledge off or no target, the answer is "knows". This differs from perceives,
        // which answers false for a null target.
        if (!SorcererConfig.AI_KNOWLEDGE || t == null) return true;
        if (AiSenses.throughWalls(mob)) return true; // lo ve todo
        // Lacking cursed energy is the one fact read directly when the target is perceived. Every
        // other fact must have been learned.
        if (f == Fact.RESTRICTED && perceives(mob, t)) return true; // lo percibe directamente
        Known k = AiState.of(mob).known.get(t.method_5667());
        return k != null && k.facts.contains(f);
    }

    /** ¿Conoce los datos vitales del objetivo? Hace falta percibirle y una
     *  lectura de Sensing de nivel 2 o más. Los Seis Ojos lo ven todo. */
    public static boolean knowsVitals(class_1308 mob, class_1309 t) {
        if (!SorcererConfig.AI_KNOWLEDGE || AiSenses.throughWalls(mob)) return true;
        JjkCaster c = JjkCaster.of(mob);
        // A null target fails here through perceives, so knowsVitals is false for it, unlike
        // knows.
        if (c == null || !perceives(mob, t)) return false;
        return com.garsadex.jjk.cursed.innate.SensingReading
                .level(c.data().stats().get(JjkStat.SENSING),
                        c.data().stats().get(JjkStat.CONTROL)) >= 2;
    }

    /** ¿Percibe al objetivo? Requiere ver estadísticas detalladas y tenerlo
     *  dentro del rango de Sensing. */
    public static boolean perceives(class_1308 mob, class_1309 t) {
        JjkCaster c = JjkCaster.of(mob);
        if (c == null || t == null) return false;
        int s = c.data().stats().get(JjkStat.SENSING);
        int ctl = c.data().stats().get(JjkStat.CONTROL);
        if (!JjkScalingEngine.canSeeDetailedStats(s, ctl)) return false;
        double r = JjkScalingEngine.getSensingRange(s, ctl);
        // Compares squared distance against r², so no square root is taken.
        return mob.method_5858(t) <= r * r;
    }

    /** El mago aprende un hecho. Solo cuenta para él. */
    public static void learn(class_1297 observer, class_1309 t, Fact f, String how) {
        // Only mobs store knowledge, and a mob never learns about itself.
        if (!(observer instanceof class_1308 mob) || t == null || mob == t) return;
        // Knowledge is kept only on the server side; client copies never record it.
        if (mob.method_37908().field_9236) return;
        // A Six Eyes user already counts as knowing everything, so nothing is stored for it.
        if (AiSenses.throughWalls(mob)) return;
        Known k = AiState.of(mob).known.computeIfAbsent(t.method_5667(), u -> new Known());
        k.lastTick = mob.field_6012;
        // EnumSet.add returns false for a fact already known. The discovery is logged only the
        // first time.
        if (k.facts.add(f)) {
            AiLog.log(mob, "descubre que " + t.method_5477().getString() + " " + f.label + " (" + how + ")");
        }
    }

    /** Al usar una habilidad de su técnica, la aprenden los mobs cercanos
     *  que lo tienen de objetivo y lo ven. */
    public static void observeUse(JjkCaster caster, com.garsadex.jjk.ritual.base.TechniqueAbility ability) {
        // Se avisa a BossScripts aunque AI_KNOWLEDGE esté apagado.
        com.garsadex.jjk.entity.boss.BossScripts.observeUse(caster, ability);
        // BossScripts has already been notified above. Only the per-mob learning stops here.
        if (!SorcererConfig.AI_KNOWLEDGE) return;
        if (!(caster.entity().method_37908() instanceof net.minecraft.class_3218 world)) return;
        com.garsadex.jjk.ritual.base.RitualTechnique ritual = caster.technique();
        // Only abilities of the caster's own technique teach TECHNIQUE.
        if (ritual == null || ritual.findAbility(ability.getName()) == null) return;
        class_1309 user = caster.entity();
        double r = 32.0;
        // The search area is a box reaching 32 blocks in every axis, not a sphere. Only mobs
        // currently targeting the user, with line of sight to it, learn.
        for (class_1308 m : world.method_8390(class_1308.class,
                user.method_5829().method_1014(r),
                m -> m != user && m.method_5968() == user && m.method_6057(user))) {
            learn(m, user, Fact.TECHNIQUE, "le ve usar " + ability.getName() + ": " + ritual.getDisplayName());
        }
    }

    /** Aprende el atacante y, si es una invocación, también su dueño. */
    public static void learnWithOwner(class_1297 attacker, class_1309 t, Fact f, String how) {
        learn(attacker, t, f, how);
        class_1309 owner = com.garsadex.jjk.entity.shikigami.ShikigamiLogic.ownerEntityOf(attacker);
        // The owner learns the same fact. If the owner is not a mob, learn ignores it.
        if (owner != null) learn(owner, t, f, how + " (a su invocación)");
    }
}

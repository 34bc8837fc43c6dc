/*
 * Absorbs curses into a store that can be released later. For players, the use check does some of
 * the work itself: sneaking recalls every curse that is out, or opens the stored-curse menu when
 * none are out, and looking at one of their own curses recalls it. Otherwise the check requires a
 * non-allied curse in view, room in the store and health under the limit. execute resolves the
 * target again on its own. It stores the curse's definition id, credits a player with experience,
 * a spirit kill and an exorcism record, plays particles and sound, and makes the mob vanish. NPC
 * casters skip the look ray and pick the nearest hostile curse that already meets the limit, so
 * the player check and the NPC filter share the limit from threshold.
 */
package com.garsadex.jjk.ritual.impl.cursemanip;

import com.garsadex.jjk.cursed.ExorcismRegistry;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.handler.JjkProgressionSystem;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.util.CurseFx;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** <b>Absorción instantánea.</b> A la maldición debilitada que miras —
 *  {@link CurseManipConfig#ABSORB_WEAK} de tu nivel o inferior, {@link CurseManipConfig#ABSORB_STRONG} si es
 *  más fuerte— la absorbes: queda guardada en el almacén y la puedes liberar después.
 *
 *  <p>Agachado: retira <b>todas</b> las maldiciones que tengas fuera. Sin ninguna fuera, abre el menú
 *  de maldiciones guardadas de Get&#333;.</p> */
public class AbsorbAbility extends TechniqueAbility {

    /**
     * Cost, grade, mastery and cooldown are read from CurseManipConfig once, when the ability is
     * built.
     */
    public AbsorbAbility() {
        super("Absorber", CurseManipConfig.ABSORB_COST, CurseManipConfig.ABSORB_GRADE,
                CurseManipConfig.ABSORB_MASTERY, CurseManipConfig.ABSORB_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    /**
     * The text is built from the config on every call, so it follows the current values. With
     * range 6.0, gap 2, weak 0.30 and strong 0.10 it reads 6 blocks, 2 grades, 30 % and 10 %. The
     * range is truncated by the int cast and the percentages are rounded.
     */
    @Override public String getDescription() {
        return "Mirando a una maldición tuya: vuelve al almacén. Agachado: retiras todas las que tienes fuera; "
                + "sin ninguna fuera, abre el menú de tus maldiciones (elige cuál saca Liberar). Miras a una maldición "
                + "debilitada (hasta " + (int)CurseManipConfig.ABSORB_RANGE + " bloques) y la absorbes: queda guardada "
                + "para liberarla después. " + CurseManipConfig.ABSORB_FREE_GRADE_GAP + " grados o más por debajo de ti, "
                + "con cualquier vida; de tu nivel o inferior, con menos del " + Math.round(CurseManipConfig.ABSORB_WEAK * 100)
                + " % de vida; más fuerte que tú, con menos del " + Math.round(CurseManipConfig.ABSORB_STRONG * 100) + " %.";
    }

    /**
     * Both rows ignore the context argument and show the fixed thresholds as percentages, 30 and
     * 10 with the current config. The free cases, a large grade gap or Pandemonium, have no row.
     */
    @Override public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Umbral (tu nivel)", " % de vida", c -> CurseManipConfig.ABSORB_WEAK * 100f),
                ScalingValue.of("Umbral (más fuerte)", " % de vida", c -> CurseManipConfig.ABSORB_STRONG * 100f));
    }

    /** La maldición que miras, no aliada. */
    private static class_1308 target(JjkCaster caster) {
        // Non-player casters never use the look ray: they get npcTarget's pick, which already
        // filters on health. The player path leaves the health check to getUseBlockReason.
        if (!caster.isPlayer()) return npcTarget(caster);
        // A player's target is whatever lookTarget finds within ABSORB_RANGE. It is accepted only
        // if it is a CurseEntity and a class_1308 that GetoAllies does not report as an ally.
        class_1309 t = TechniqueCombat.lookTarget(caster, CurseManipConfig.ABSORB_RANGE, 20);
        return (t instanceof CurseEntity && t instanceof class_1308 mob && !GetoAllies.isAlly(mob)) ? mob : null;
    }

    /** La aliada propia más cercana al centro de lo que miras (±20º, hasta el rango). */
    private static class_1308 ownAllyInSight(JjkCaster caster) {
        // Scans the caster's live summons tracked under "geto_curse" for the one whose centre lies
        // closest to the aim line. The best score starts at cos 20°, so nothing more than 20° off
        // the aim line is ever chosen.
        class_243 eye = caster.eyePos(), look = caster.aimDirection();
        double bestCos = Math.cos(Math.toRadians(20));
        class_1308 best = null;
        for (class_1297 e : SummonTracker.alive(caster, "geto_curse")) {
            if (!(e instanceof class_1308 m) || !m.method_5805()) continue;
            // The vector from the eye to the mob's box centre is divided by its length d and
            // dotted with the aim direction, giving the cosine of the angle between them.
            class_243 to = m.method_5829().method_1005().method_1020(eye);
            double d = to.method_1033();
            // A mob is skipped if it is farther than ABSORB_RANGE plus half of its method_17681
            // value. A centre within 0.001 of the eye is also skipped, because the 1 / d
            // normalisation below would blow up.
            if (d > CurseManipConfig.ABSORB_RANGE + m.method_17681() / 2 || d < 0.001) continue;
            double cos = to.method_1021(1 / d).method_1026(look);
            // A larger cosine means a smaller angle, so each hit raises the bar and the most
            // centred summon wins; because the test is >=, ties go to the later summon in
            // iteration order.
            if (cos >= bestCos) { bestCos = cos; best = m; }
        }
        return best;
    }

    /** La maldición enemiga debilitada más cercana, para los NPC. */
    private static class_1308 npcTarget(JjkCaster caster) {
        // Searches a box grown by AI_ABSORB_SEARCH around the caster. It keeps curses that are not
        // allies, pass the method_5805 and method_6057 checks, and have health at most max times
        // threshold. It returns the one with the smallest method_5858 value against the caster, or
        // null if none qualify.
        class_1309 self = caster.entity();
        return self.method_37908().method_8390(class_1308.class, self.method_5829()
                        .method_1014(CurseManipConfig.AI_ABSORB_SEARCH), m -> m instanceof CurseEntity c && m.method_5805()
                        && !GetoAllies.isAlly(m) && self.method_6057(m)
                        && m.method_6032() <= m.method_6063() * threshold(caster, c)).stream()
                .min(Comparator.comparingDouble(m -> m.method_5858(self))).orElse(null);
    }

    /**
     * The AI tries to absorb only when the store has room and npcTarget finds a curse, the same
     * capacity and health rules the player path checks in getUseBlockReason.
     */
    @Override public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        return CurseManipTechnique.stored(caster).size() < CurseManipTechnique.capacity(caster)
                && npcTarget(caster) != null;
    }

    /** Umbral de vida para absorber la maldición: gratis dentro de tu Pandemonium o con
     *  {@link CurseManipConfig#ABSORB_FREE_GRADE_GAP} grados <i>por debajo</i> de ti; de tu nivel o inferior,
     *  {@link CurseManipConfig#ABSORB_WEAK}; más fuerte que tú, {@link CurseManipConfig#ABSORB_STRONG}. */
    static float threshold(JjkCaster caster, CurseEntity curse) {
        // Dentro de tu Pandemonium: gratis, debilitada o no.
        DomainInstance dom = DomainManager.ownActiveDomain(caster.entity());
        // Only the caster's own active domain counts, and only when it is Pandemonium and contains
        // this curse. The value 1.01 is above full health, so the later "health > max * t" test
        // can never block.
        if (dom != null && dom.ability() == CurseManipTechnique.PANDEMONIUM && dom.contains((class_1309) curse)) {
            return 1.01f;
        }
        // Spirit grades become levels as 5 minus the grade, so a lower spirit grade means a
        // stronger curse; the caster's level is clamped to at least 1.
        int curseLevel = 5 - curse.getSpiritGrade();
        int myLevel = Math.max(1, caster.sorcererGrade());
        // Example with gap 2 and a level-3 caster: a grade-4 spirit is level 1, a gap of 2, so it
        // is absorbable at any health. A grade-2 spirit is level 3, equal, and gets 0.30. A
        // grade-1 spirit is level 4, above the caster, and gets 0.10.
        if ((myLevel - curseLevel) >= CurseManipConfig.ABSORB_FREE_GRADE_GAP) return 1.01f; // >100%: gratis
        return curseLevel <= myLevel ? CurseManipConfig.ABSORB_WEAK : CurseManipConfig.ABSORB_STRONG;
    }

    @Override public String getUseBlockReason(JjkCaster caster) {
        // For players the sneaking and own-ally branches act inside this check and return a
        // message instead of null. The text reports the number recalled, the menu opening or the
        // recalled curse's name.
        if (caster.isPlayer() && caster.entity() instanceof class_3222 sp) {
            if (caster.altAction()) {                                    // agachado
                int out = GetoAllies.recallAll(caster);
                if (out > 0) return "§5Retiras " + out + " maldición(es) al almacén.";
                GetoNet.send(sp);                                        // sin ninguna fuera: el menú
                return "§5Abres tus maldiciones guardadas.";
            }
            // apuntas a una aliada tuya → vuelve al almacén
            class_1308 own = ownAllyInSight(caster);
            // Own curses are looked for before hostile ones, so an own curse inside the 20° cone
            // is recalled even if a hostile curse is also in view.
            if (own != null) {
                GetoAllies.recall(caster, own);
                return "§5" + own.method_5477().getString() + " §5vuelve a tu almacén.";
            }
        }
        // The checks run in a fixed order: no target, then a full store, then health. A full store
        // is therefore reported even for a curse that is not yet weak enough.
        class_1308 mob = target(caster);
        if (mob == null) return "§7Mira a una maldición cercana §8(agachado: tu menú)§7.";
        if (CurseManipTechnique.stored(caster).size() >= CurseManipTechnique.capacity(caster))
            return "§7Tu almacén de maldiciones está lleno.";
        float t = threshold(caster, (CurseEntity) mob);
        // Blocks when current health exceeds max health times the threshold. A 20-health curse at
        // 0.30 must be at 6 or less, and a 1.01 threshold never blocks.
        if (mob.method_6032() > mob.method_6063() * t)
            return "§7Debilítala antes (menos del " + Math.round(t * 100) + " % de vida).";
        return null;
    }

    @Override public void execute(JjkCaster caster, PowerContext ctx) {
        // The target is looked up again rather than reusing the one checked before, and the method
        // returns quietly when nothing is found.
        class_1308 mob = target(caster);
        if (mob == null) return;
        CurseEntity curse = (CurseEntity) mob;
        class_3218 world = caster.serverWorld();

        // Only the curse definition's id goes into the store, with the flag the note marks as
        // weakened.
        CurseManipTechnique.store(caster, curse.getCurseDefinition().id(), true); // se lleva debilitada

        // Cuenta como exorcismo propio: experiencia, progreso y registro (la maldición desaparece, no muere).
        if (caster.entity() instanceof class_1657 p) {
            // Only player casters get progression: the curse's experience, a kill counted at its
            // spirit grade and an exorcism record, since the curse is credited here rather than
            // through a death.
            PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(p);
            JjkProgressionSystem.addExp(data, curse.getJjkExp());
            JjkProgressionSystem.registerCursedSpiritKill(data, curse.getSpiritGrade());
            ExorcismRegistry.record(p, mob);
        }

        // The box centre is read while the mob is still present. It places the dust burst and
        // starts the absorb stream, which ends 0.25 below the caster's eyes; the stream's size is
        // the mob's method_17681 value capped at 2.5.
        class_243 c = mob.method_5829().method_1005();
        FxBatch.spawn(world, JjkColors.dust(CurseManipConfig.CURSE_COLOR, 1.5f),
                c.field_1352, c.field_1351, c.field_1350, 30, 0.5, 0.6, 0.5, -0.08);
        // la maldición se deshace y fluye hacia el lanzador
        CurseFx.absorb(world, c, caster.eyePos().method_1023(0, 0.25, 0), CurseManipConfig.CURSE_COLOR,
                Math.min(2.5, mob.method_17681()));
        world.method_8396(null, mob.method_24515(), class_3417.field_20613,
                class_3419.field_15248, 1.2f, 0.5f);

        // The mob is removed only after every effect has used its position; the feedback
        // afterwards reads only the curse definition and the store text.
        mob.method_31472();
        caster.feedback(class_2561.method_43470("§5Absorbida: §f" + curse.getCurseDefinition().name()
                + " §8(" + CurseManipTechnique.storeText(caster) + ")"));
    }

    /**
     * The AI range is 64, while the actual NPC search in npcTarget stays inside the
     * AI_ABSORB_SEARCH box, 6 blocks with the current config.
     */
    @Override public double getAiRange() { return 64.0; }
}

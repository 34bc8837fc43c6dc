/*
 * Toggled Kirin buff. Turning it on records Kirin as the last beast for the alternation combo,
 * attaches two attribute modifiers and grants one absorption pulse; each active tick then
 * refreshes the painkiller effects, re-adds any missing modifier and adds KIRIN_GOLDEN_PER_PULSE
 * absorption every KIRIN_GOLDEN_INTERVAL ticks up to KIRIN_GOLDEN_MAX. Turning it off removes both
 * modifiers by id and clamps absorption. The per-second upkeep shrinks with the CONTROL stat.
 */
package com.garsadex.jjk.ritual.impl.beasts;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_5134;

/** Kirin — analgésico: inmunidad al dolor, resistencia/velocidad, corazones dorados periódicos. */
public class KirinAbility extends TechniqueAbility {
    /**
     * Fixed ids let ensureModifiers detect a modifier already present and let onToggle remove
     * exactly these two.
     */
    private static final class_2960 GOLDEN = class_2960.method_60655("jjk", "kirin_golden_hearts");
    private static final class_2960 STEADY = class_2960.method_60655("jjk", "kirin_painless");

    public KirinAbility() { super("Kirin", BeastsConfig.KIRIN_COST, BeastsConfig.KIRIN_GRADE,
            BeastsConfig.KIRIN_MASTERY, BeastsConfig.KIRIN_COOLDOWN); }

    @Override public ActivationType getActivationType() { return ActivationType.TOGGLE; }

    @Override
    public String getDescription() {
        return "Kirin te inyecta su analgésico: no sientes dolor. Resistencia I, Velocidad I, sin retroceso, y "
                + "la lentitud, la debilidad y la náusea no te afectan. Cada "
                + BeastsConfig.KIRIN_GOLDEN_INTERVAL / 20 + " s brotan corazones dorados (hasta "
                + (int) BeastsConfig.KIRIN_GOLDEN_MAX / 2 + "). Gasta CE por segundo.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Corazones dorados", "", c -> BeastsConfig.KIRIN_GOLDEN_MAX / 2f),
                ScalingValue.of("Mantenimiento", " CE/s", c -> BeastsConfig.KIRIN_UPKEEP));
    }

    @Override
    public float getUpkeepPerSecond(JjkCaster caster) {
        // CONTROL lowers the upkeep by 0.5% per point, capped at 50%: CONTROL 40 pays 80% of
        // KIRIN_UPKEEP, and CONTROL 100 or more pays half.
        return BeastsConfig.KIRIN_UPKEEP * (1f - Math.min(0.5f, caster.data().stats().get(JjkStat.CONTROL) * 0.005f));
    }

    @Override
    public void tickActive(JjkCaster caster) {
        class_1309 e = caster.entity();
        // The 30-tick effects are renewed every 10 ticks by painkiller's own gate, so they overlap
        // and never lapse while the toggle stays on.
        painkiller(e, 30);
        ensureModifiers(e);
        // Pulses on entity ages that are multiples of KIRIN_GOLDEN_INTERVAL; min keeps the total
        // at KIRIN_GOLDEN_MAX, which the description halves into hearts.
        if (e.field_6012 % BeastsConfig.KIRIN_GOLDEN_INTERVAL == 0) {
            e.method_6073(Math.min(BeastsConfig.KIRIN_GOLDEN_MAX,
                    e.method_6067() + BeastsConfig.KIRIN_GOLDEN_PER_PULSE));
        }
        // efecto visual de Kirin mientras siga activo
        if (e.field_6012 % 10 == 0) {
            // Refreshed every 10 ticks; the supplier lets the visual check whether the Kirin
            // toggle is still active.
            BeastVisuals.kirin(caster, 36000,
                    () -> caster.data().technique().isToggleActive(getName()));
        }
    }

    private static void ensureModifiers(class_1309 e) {
        class_1324 ab = e.method_5996(class_5134.field_45124);
        // Each modifier is added only when its id is absent, since tickActive calls this every
        // tick; a missing attribute instance is skipped.
        if (ab != null && !ab.method_6196(GOLDEN))
            ab.method_26835(new class_1322(GOLDEN, BeastsConfig.KIRIN_GOLDEN_MAX, class_1322.class_1323.field_6328));
        class_1324 kb = e.method_5996(class_5134.field_23718);
        if (kb != null && !kb.method_6196(STEADY))
            kb.method_26835(new class_1322(STEADY, 1, class_1322.class_1323.field_6328));
    }

    /** Analgésico: Resistencia I y Velocidad I; quita lentitud, debilidad y náusea. */
    static void painkiller(class_1309 e, int ticks) {
        // Gated on entity age, so calls on other ticks do nothing; a caller that runs every tick
        // gets one refresh per 10 ticks.
        if (e.field_6012 % 10 != 0) return;
        e.method_6092(new class_1293(class_1294.field_5907, ticks, 0, false, false, true));
        e.method_6092(new class_1293(class_1294.field_5904, ticks, 0, false, false, true));
        e.method_6016(class_1294.field_5909);   // lentitud
        e.method_6016(class_1294.field_5911);   // debilidad
        e.method_6016(class_1294.field_5916);   // náusea
    }

    @Override
    public void onToggle(JjkCaster caster, boolean active) {
        class_1309 e = caster.entity();
        if (active) {
            // Called only to store Kirin as the last beast, so the next different beast gets the
            // combo; the returned multiplier is ignored.
            BeastsTechnique.combo(caster, getName());
            ensureModifiers(e);
            e.method_6073(Math.min(BeastsConfig.KIRIN_GOLDEN_MAX,
                    e.method_6067() + BeastsConfig.KIRIN_GOLDEN_PER_PULSE));
        } else {
            // Removing by the same ids undoes exactly what ensureModifiers added.
            class_1324 ab = e.method_5996(class_5134.field_45124);
            if (ab != null) ab.method_6200(GOLDEN);
            class_1324 kb = e.method_5996(class_5134.field_23718);
            if (kb != null) kb.method_6200(STEADY);
            e.method_6073(Math.min(e.method_6067(), e.method_52541())); // recorta la absorción al nuevo máximo
        }
    }

    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        // The AI turns it on below 70% health: with 20 max health, under 14.
        return caster.entity().method_6032() < caster.entity().method_6063() * 0.7f;
    }

    /**
     * Empty because the toggle's work happens in onToggle and tickActive.
     */
    @Override public void execute(JjkCaster caster, PowerContext ctx) { }
}

package com.garsadex.jjk.ritual.base.summon;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import net.minecraft.class_1309;
import net.minecraft.class_2487;

/**
 * Vida guardada de las invocaciones, por clave.
 *
 * <p>Guarda la fracción de vida con la que se retiró una invocación y la
 * recupera poco a poco con el tiempo del mundo.</p>
 */
public final class StoredHealth {

    private static final String ROOT = "JjkStoredHp";

    private StoredHealth() {}

    /** Anota la vida de una invocación: la fracción y el instante. Llena o nula, se borra. */
    public static void save(JjkCaster caster, String key, float fraction) {
        var state = caster.data().technique().getTechniqueState();
        var all = state.method_10562(ROOT);
        // A fraction of at least 0.999, or of zero or less, erases the entry, so fraction() then
        // reads it back as 1.
        if (fraction >= 0.999f || fraction <= 0f) all.method_10551(key);
        else {
            var entry = new class_2487();
            entry.method_10548("f", fraction);
            // The save time is stored so that healing is worked out when the value is read, with
            // no per-tick update.
            entry.method_10544("t", caster.worldTime());
            all.method_10566(key, entry);
        }
        state.method_10566(ROOT, all);
        caster.markDirty();
    }

    /**
     * Cuánta vida tiene guardada: la fracción anotada más lo curado desde
     * entonces. Se llena en {@code SUMMON_STORED_HEAL_TICKS} ticks.
     */
    public static float fraction(JjkCaster caster, String key) {
        var all = caster.data().technique().getTechniqueState().method_10562(ROOT);
        if (!all.method_10545(key)) return 1f;
        var entry = all.method_10562(key);
        // Clamped to at least 1 so a zero or negative setting can't divide by zero. Example: f
        // 0.4, 600 ticks elapsed, 1200 heal ticks gives 0.4 + 0.5 = 0.9.
        var ticks = Math.max(1, JjkConfig.Technique.SUMMON_STORED_HEAL_TICKS);
        var healed = entry.method_10583("f")
                + (float) Math.max(0, caster.worldTime() - entry.method_10537("t")) / ticks;
        return Math.min(1f, healed);
    }

    /** Aplica la vida guardada a una invocación recién creada. */
    public static void apply(JjkCaster caster, String key, class_1309 summon) {
        var stored = fraction(caster, key);
        // Health is floored at 1 so a summon never spawns with none.
        if (stored < 1f) summon.method_6033(Math.max(1f, summon.method_6063() * stored));
    }
}

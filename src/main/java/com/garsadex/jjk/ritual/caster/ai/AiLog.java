package com.garsadex.jjk.ritual.caster.ai;

import com.garsadex.jjk.entity.boss.JjkBossEntity;
import com.garsadex.jjk.entity.sorcerer.SorcererConfig;

import net.minecraft.class_1309;

/**
 * Depurador de la IA. Con {@code AI_LOG} encendido registra por
 * {@link com.garsadex.jjk.util.CombatLog}; por defecto solo jefes y
 * Catástrofes, o todos los NPC con {@code AI_LOG_ALL_NPC}.
 */
public final class AiLog {

    private AiLog() {}

    /** Siguiente tick de impresión por agente y clave. */
    private static final java.util.Map<java.util.UUID, java.util.Map<String, Integer>> NEXT =
            new java.util.HashMap<>();

    /** Vacía los relojes de impresión. */
    public static void clearSession() { NEXT.clear(); }

    /** ¿Hay que registrar a este agente? */
    public static boolean on(class_1309 e) {
        // The client side never logs, whatever the flags say.
        if (!SorcererConfig.AI_LOG || e.method_37908().field_9236) return false;
        return SorcererConfig.AI_LOG_ALL_NPC || e instanceof JjkBossEntity
                || e instanceof com.garsadex.jjk.entity.curse.catastrophe.CatastropheEntity;
    }

    public static void log(class_1309 e, String text) {
        if (on(e)) com.garsadex.jjk.util.CombatLog.raw(e, "IA · " + text);
    }

    /** Línea limitada a una vez cada {@code ticks} por agente y clave. */
    public static void every(class_1309 e, String key, int ticks, String text) {
        if (!on(e)) return;
        // Past 512 agents the whole map is dropped, so every agent's rate limit restarts at once.
        if (NEXT.size() > 512) NEXT.clear(); // tope: el mapa no crece sin límite
        java.util.Map<String, Integer> m = NEXT.computeIfAbsent(e.method_5667(), k -> new java.util.HashMap<>());
        Integer next = m.get(key);
        // Skips only while the age is inside the last window. For ticks = 40 and next = 140, ages
        // 100 to 139 are skipped. An age below 100, such as after the counter restarts, prints
        // again.
        if (next != null && e.field_6012 < next && e.field_6012 >= next - ticks) return; // aún no
        m.put(key, e.field_6012 + ticks);
        log(e, text);
    }

    /** Decimal corto para las líneas. */
    public static String f(double v) {
        // Locale.ROOT always uses a dot as the decimal separator. 3.14159 becomes "3.1".
        return String.format(java.util.Locale.ROOT, "%.1f", v);
    }
}

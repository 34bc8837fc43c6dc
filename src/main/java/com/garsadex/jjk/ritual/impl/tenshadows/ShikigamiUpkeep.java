package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import net.minecraft.class_2487;

/**
 * Coste continuo de un shikigami segun el tiempo que lleva invocado. Crece
 * cuanto mas tiempo permanece, y se reduce por el Control del invocador.
 *
 * Las invocaciones NO gastan mientras el invocador esta en su propio jardin: el
 * tiempo que pasan alli se descuenta del tiempo "invocado" para el coste.
 */
final class ShikigamiUpkeep {
    /**
     * State-entry prefixes. The shikigami key is appended, so each summon keeps its own three
     * timestamps in the shared technique state. A stored 0 is read as never set.
     */
    private static final String SINCE = "SummonSince_";
    private static final String SEEN = "SummonSeen_";
    private static final String GARDEN = "SummonGarden_";

    private ShikigamiUpkeep() {
    }

    /** Factor de reduccion del upkeep por el Control (reduccion con tope SUMMON_UPKEEP_MAX_REDUCTION). */
    static float controlFactor(int control) {
        // Example: Control 40 gives 1 - 0.2 = 0.8. From Control 100 upward the reduction stays at
        // the cap, so with the shown defaults the factor never drops below 0.5. Negative Control
        // would give a factor above 1.
        return 1.0F - Math.min(TenShadowsConfig.SUMMON_UPKEEP_MAX_REDUCTION,
                control * TenShadowsConfig.SUMMON_UPKEEP_PER_CONTROL);
    }

    /** Coste de mantenimiento de {@code base} para {@code key}; 0 dentro del propio jardin. */
    static float of(JjkCaster caster, TechniqueAbility ability, String key, float base) {
        class_2487 s = caster.data().technique().getTechniqueState();
        long now = caster.worldTime();
        boolean on = caster.data().technique().isToggleActive(ability.getName());
        // SEEN is refreshed on every call while the toggle is on, even inside the garden.
        // started() measures the re-summon gap from it.
        if (on) {
            s.method_10544(SEEN + key, now);
        }
        if (ChimeraShadowGardenAbility.inOwnGarden(caster)) {
            // En el jardin las invocaciones no gastan; se pausa y se marca la entrada.
            if (on) {
                long last = s.method_10537(GARDEN + key);
                // The first call after entering only sets the mark, because GARDEN is removed
                // outside. Later calls push SINCE forward by the ticks since the previous mark, so
                // garden time never adds to the online minutes. A SINCE of 0 means not started and
                // is left alone.
                if (last > 0 && s.method_10537(SINCE + key) > 0) {
                    s.method_10544(SINCE + key,
                            s.method_10537(SINCE + key) + (now - last));
                }
                s.method_10544(GARDEN + key, now);
            }
            return 0.0F;
        }
        // Clearing the mark on leaving keeps the next garden stay from counting outside time as
        // garden time.
        s.method_10551(GARDEN + key);
        long since = s.method_10537(SINCE + key);
        // 1200 ticks make one minute at 20 ticks per second. Example: base 5, Control 40 and 2
        // minutes online give 5 * 0.8 * (1 + 0.5 * 2) = 8.0. A SINCE later than now is clamped to
        // 0 minutes.
        double online = since > 0 ? Math.max(0, caster.worldTime() - since) / 1200.0 : 0.0; // minutos invocado
        return (float) (base * controlFactor(caster.data().stats().get(JjkStat.CONTROL))
                * (1.0 + TenShadowsConfig.SUMMON_UPKEEP_GROWTH_PER_MINUTE * online));
    }

    /** Marca el inicio de la invocacion; si se reinvoca poco despues, conserva el tiempo acumulado. */
    static void started(JjkCaster caster, String key) {
        class_2487 s = caster.data().technique().getTechniqueState();
        long now = caster.worldTime();
        long last = s.method_10537(SEEN + key);
        long since = s.method_10537(SINCE + key);
        // Re-summoning within SUMMON_UPKEEP_RESET_TICKS of the last seen tick shifts SINCE by the
        // gap. Earlier time keeps counting, but the gap does not. Example: SINCE 1000, SEEN 3400
        // and now 4000 give SINCE 1600, which is still 2400 ticks online. A longer gap restarts
        // the count at now.
        if (last > 0 && since > 0 && now - last < TenShadowsConfig.SUMMON_UPKEEP_RESET_TICKS) {
            s.method_10544(SINCE + key, since + (now - last)); // continuidad
        } else {
            s.method_10544(SINCE + key, now);
        }
        s.method_10544(SEEN + key, now);
        caster.markDirty();
    }
}

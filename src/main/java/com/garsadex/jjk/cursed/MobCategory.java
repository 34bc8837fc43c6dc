package com.garsadex.jjk.cursed;

import com.garsadex.jjk.config.JjkConfig;

import net.minecraft.class_1309;
import net.minecraft.class_1510;
import net.minecraft.class_1528;
import net.minecraft.class_1569;
import net.minecraft.class_1657;

/**
 * Categoría de una entidad viva según contra qué pelea el brujo.
 */
public enum MobCategory {
    PASSIVE("Pasivos"),
    HOSTILE("Hostiles"),
    ELITE("Élite"),
    BOSS("Jefes"),
    PLAYER("Jugadores");

    /** Etiqueta legible. */
    public final String displayName;

    MobCategory(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Categoriza una entidad.
     *
     * <p>El umbral de {@link #ELITE} viene de config. El orden importa: los
     * jefes se evalúan antes que la élite por vida.
     */
    public static MobCategory of(class_1309 victim) {
        // Players are checked first, so a player is never placed in another category.
        if (victim instanceof class_1657) return PLAYER;
        // Wither y Ender Dragon son jefes.
        if (victim instanceof class_1528
                || victim instanceof class_1510) return BOSS;
        // Boss types were already returned above, so they never become ELITE. The comparison is
        // strict, so a maximum health equal to the threshold stays HOSTILE.
        if (victim instanceof class_1569) {
            // Élite = hostil con vida máxima por encima del umbral.
            return victim.method_6063() > JjkConfig.Level.ELITE_MIN_HEALTH ? ELITE : HOSTILE;
        }
        // Todo lo demás cuenta como pasivo.
        return PASSIVE;
    }
}

package com.garsadex.jjk.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Global runtime tuning multipliers. The {@link #TECHNIQUE_DAMAGE} /
 * {@link #ABILITY_DAMAGE} maps overlay per-technique / per-ability damage
 * multipliers on top of the global {@link #DAMAGE}, defaulting to {@code 1.0}
 * for entries that are absent. All multipliers start at {@code 1.0}.
 */
public final class JjkTuning {

    private JjkTuning() {}

    /**
     * Plain mutable statics, read on each call, so changes apply to the next computation.
     */
    public static float DAMAGE = 1.0f;
    public static float COST = 1.0f;
    public static float COOLDOWN = 1.0f;
    /** Multiplier on damage taken by players. */
    public static float PLAYER_DAMAGE_TAKEN = 1.0f;

    /**
     * LinkedHashMap keeps entries in insertion order when iterated.
     */
    public static final Map<String, Float> TECHNIQUE_DAMAGE = new LinkedHashMap<>();
    public static final Map<String, Float> ABILITY_DAMAGE = new LinkedHashMap<>();

    /** Global {@link #DAMAGE} × the technique's and ability's damage multipliers. */
    public static float damageFor(String techniqueId, String abilityName) {
        float m = DAMAGE;
        // A null id skips the lookup, leaving that factor at 1.0.
        if (techniqueId != null) m *= TECHNIQUE_DAMAGE.getOrDefault(techniqueId, 1.0f);
        if (abilityName != null) m *= ABILITY_DAMAGE.getOrDefault(abilityName, 1.0f);
        return m;
    }
}

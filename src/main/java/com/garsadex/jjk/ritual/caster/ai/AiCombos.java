package com.garsadex.jjk.ritual.caster.ai;

import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.impl.blood.BloodTechnique;
import com.garsadex.jjk.ritual.impl.cursedspeech.CursedSpeechTechnique;
import com.garsadex.jjk.ritual.impl.flames.FlamesTechnique;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.ritual.impl.plants.PlantsTechnique;
import com.garsadex.jjk.ritual.impl.shrine.ShrineTechnique;
import com.garsadex.jjk.ritual.impl.tides.TidesTechnique;

import java.util.Map;

/**
 * Combos: si la habilidad anterior abre un combo conocido, indica cuál
 * es la habilidad que lo continúa.
 */
public final class AiCombos {

    private AiCombos() {}

    /**
     * The table is built on first use, so the technique classes are not touched when this class
     * loads.
     */
    private static Map<TechniqueAbility, TechniqueAbility> table;

    private static Map<TechniqueAbility, TechniqueAbility> table() {
        if (table != null) return table;
        Map<TechniqueAbility, TechniqueAbility> m = new java.util.HashMap<>();
        // Each opener maps to exactly one follow-up. Putting the same key again would replace the
        // earlier combo.
        m.put(LimitlessTechnique.BLUE, LimitlessTechnique.RED);
        m.put(ShrineTechnique.SPIDERWEB, ShrineTechnique.CLEAVE);
        m.put(FlamesTechnique.ERUPTION, FlamesTechnique.METEOR);
        m.put(PlantsTechnique.ROOTS, PlantsTechnique.FLOWER);
        m.put(TidesTechnique.PRISON, TidesTechnique.SHARK);
        m.put(BloodTechnique.BINDING, BloodTechnique.PIERCING);
        m.put(CursedSpeechTechnique.STOP, CursedSpeechTechnique.EXPLODE);
        return table = m;
    }

    /** El siguiente combo si el caster acaba de usar una habilidad que abre
     *  uno; null si no hay combo pendiente. */
    public static TechniqueAbility next(TechniqueAbility used) {
        // An ability that is not in the table gives null. That includes null itself, which a
        // HashMap looks up without throwing.
        return table().get(used);
    }
}

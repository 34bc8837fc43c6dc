/*
 * Defines a boss-only technique that joins the Shrine cuts to the Ten Shadows summons, reusing the
 * Ten Shadows base class and overriding only its id, name, rarity, description and ability list.
 */
package com.garsadex.jjk.ritual.impl.shrine;

import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsTechnique;

import java.util.List;

/**
 * Sukuna (jefe): su Santuario + las Diez Sombras.
 */
public class SukunaVesselTechnique extends TenShadowsTechnique {
    public static final String ID = "jjk:sukuna_vessel";

    /**
     * The six Shrine abilities come first and the seven Ten Shadows abilities follow, in the order
     * given to progression. The list is built once and shared by every instance through
     * getAbilities.
     */
    private static final List<TechniqueAbility> ABILITIES = progression(List.of(
            ShrineTechnique.DISMANTLE, ShrineTechnique.CLEAVE, ShrineTechnique.SPIDERWEB,
            ShrineTechnique.FUGA, ShrineTechnique.WORLD_SLASH, ShrineTechnique.MALEVOLENT_SHRINE,
            DIVINE_DOGS, NUE, DOG_TOTALITY, AGITO, MAHORAGA, NUE_WINGS, MAHORAGA_WHEEL));

    @Override public List<TechniqueAbility> getAbilities() { return ABILITIES; }

    @Override public String getTechniqueId() { return ID; }
    @Override public String getDisplayName() { return "Sukuna (jefe): Santuario y Diez Sombras"; }
    @Override public TechniqueRarity getRarity() { return TechniqueRarity.UNIQUE; }

    @Override public String getDescription() {
        return "Sukuna en el cuerpo de Megumi: sus cortes y las Diez Sombras de su recipiente. Solo el jefe.";
    }
}

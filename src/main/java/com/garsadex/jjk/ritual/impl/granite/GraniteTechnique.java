/*
 * Groups the granite abilities into one rare ritual technique. Each ability exists as a single
 * static instance, and the five are passed in the order Blast, Scatter, Point Blank, Overflow,
 * Vault through progression into the list that getAbilities returns. Other code reaches these
 * instances directly, as the domain does with POINT_BLANK.
 */
package com.garsadex.jjk.ritual.impl.granite;

import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueRarity;

import java.util.List;

/**
 * Contenedor de las 5 técnicas de Granito. El motor compartido vive en
 * {@link GraniteBeams} y {@link GraniteConfig}.
 */
public class GraniteTechnique extends RitualTechnique {
    /** Instancias únicas de cada técnica. */
    public static final GraniteBlastAbility BLAST = new GraniteBlastAbility();
    public static final GraniteScatterAbility SCATTER = new GraniteScatterAbility();
    /**
     * GraniteVaultDomain.ownerAutoStrike returns this same instance, so the listed ability and the
     * domain's melee strike are one object.
     */
    public static final PointBlankAbility POINT_BLANK = new PointBlankAbility();
    public static final GraniteOverflowAbility OVERFLOW = new GraniteOverflowAbility();
    public static final GraniteVaultDomain VAULT = new GraniteVaultDomain();
    /**
     * Static fields initialize in textual order, so this must stay below the five instances it
     * reads; placed above them it would pass nulls, which List.of rejects with an exception.
     */
    private static final List<TechniqueAbility> ABILITIES = progression(List.of(
            GraniteTechnique.BLAST, GraniteTechnique.SCATTER,
            GraniteTechnique.POINT_BLANK, GraniteTechnique.OVERFLOW, GraniteTechnique.VAULT));

    @Override
    public List<TechniqueAbility> getAbilities() {
        return ABILITIES;
    }

    @Override
    public String getDisplayName() {
        return "Ráfaga de Granito";
    }

    @Override
    public String getTechniqueId() {
        // Returned as a fixed string, unlike the display name.
        return "jjk:granite_blast";
    }

    @Override
    public TechniqueRarity getRarity() {
        return TechniqueRarity.RARE;
    }

    @Override
    public String getDescription() {
        return "La técnica de Ryu Ishigori: energía maldita en bruto disparada en rayos. Es la técnica "
                + "que más escala con Output (daño y grosor de los rayos), pero todo cuesta mucho: puro "
                + "poder, poco control.";
    }
}

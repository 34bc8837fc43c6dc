/*
 * Bundles the judge abilities into one ritual technique. Each ability is a single shared static
 * instance. ABILITIES lists them in the order gavel strike, throw, extend, objection, sword and
 * domain, and passes that list through progression. The remaining overrides return the fixed id,
 * display name, rarity and description strings.
 */
package com.garsadex.jjk.ritual.impl.judgement;

import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueRarity;

import java.util.List;

/** Técnica del Juez (Higuruma): {@code GAVEL}, {@code THROW}, {@code EXTEND}, {@code OBJECTION},
 *  {@code SWORD} y su dominio, el tribunal, en progresión. */
public class JudgementTechnique extends RitualTechnique {
    public static final GavelStrikeAbility GAVEL = new GavelStrikeAbility();
    public static final GavelThrowAbility THROW = new GavelThrowAbility();
    public static final GavelExtendAbility EXTEND = new GavelExtendAbility();
    public static final ObjectionAbility OBJECTION = new ObjectionAbility();
    public static final ExecutionerSwordAbility SWORD = new ExecutionerSwordAbility();
    public static final JudgementDomain DOMAIN = new JudgementDomain();

    /**
     * The list order is the order handed to progression, so reordering these entries changes the
     * sequence in which the abilities are arranged.
     */
    private static final List<TechniqueAbility> ABILITIES = progression(List.of(GAVEL, THROW, EXTEND, OBJECTION, SWORD, DOMAIN));

    /**
     * Returns the same prebuilt list on every call instead of building a new one.
     */
    @Override public List<TechniqueAbility> getAbilities() { return ABILITIES; }
    @Override public String getDisplayName() { return "Técnica del Juez"; }
    @Override public String getTechniqueId() { return "jjk:judgement"; }
    @Override public TechniqueRarity getRarity() { return TechniqueRarity.RARE; }

    @Override public String getDescription() {
        return "La técnica de Hiromi Higuruma, un abogado que despertó de adulto: su técnica es su "
                + "dominio, un tribunal donde Judgeman juzga y CONFISCA técnicas. Fuera de él lucha "
                + "con su mazo. La Espada del Verdugo solo aparece tras una pena de muerte.";
    }
}

package com.garsadex.jjk.ritual.impl.kenjaku;

import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.impl.cursemanip.CurseManipTechnique;

import java.util.List;

/**
 * Kenjaku: con el cuerpo de Geto se traga espíritus malditos y usa sus técnicas, y con el
 * Sistema Antigravedad aparta a la gente y hace flotar todo. Solo lo tiene él (UNIQUE, jefe).
 */
public class KenjakuTechnique extends CurseManipTechnique {

    /**
     * ID returned by getTechniqueId.
     */
    public static final String ID = "jjk:kenjaku";

    /**
     * One shared instance per ability serves every cast. Per-cast state arrives through the caster
     * and context arguments of execute.
     */
    public static final RepulsionAbility REPEL = new RepulsionAbility();
    public static final WeightlessAbility WEIGHTLESS = new WeightlessAbility();
    public static final AntiGravityPulseAbility PULSE = new AntiGravityPulseAbility();
    public static final WombProfusionDomain WOMB = new WombProfusionDomain();

    /**
     * ABSORB to PLAGUE and EXTRACTED come from CurseManipTechnique. The list is passed to
     * progression in this order, with the antigravity abilities placed between the curse abilities
     * and EXTRACTED.
     */
    private static final List<TechniqueAbility> ABILITIES = progression(List.of(
            ABSORB, RELEASE, PARADE, UZUMAKI, SHOT, DRAGON, CRUSH, SMALLPOX, PLAGUE,
            REPEL, WEIGHTLESS, PULSE, WOMB, EXTRACTED));

    @Override public List<TechniqueAbility> getAbilities() { return ABILITIES; }

    @Override public String getDisplayName() { return "Kenjaku (jefe): Espíritus Malditos y Antigravedad"; }

    @Override public String getTechniqueId() { return ID; }

    /**
     * UNIQUE rarity matches the class comment that only the boss has this technique.
     */
    @Override public TechniqueRarity getRarity() { return TechniqueRarity.UNIQUE; }

    @Override
    public String getDescription() {
        return "La técnica de Kenjaku: con el cuerpo de Geto se traga maldiciones y las usa, y con el "
                + "Sistema Antigravedad lo aparta y lo hace flotar todo. Solo la tiene él.";
    }
}

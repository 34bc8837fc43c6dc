/*
 * Defines a passive ability with zero cost and zero cooldown, whose execute does nothing.
 */
package com.garsadex.jjk.ritual.impl.cursedspeech;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;

/** Garganta entrenada: desgasta un 25 % menos y se recupera un 50 % más rápido. */
public class TrainedThroatAbility extends TechniqueAbility {

    public TrainedThroatAbility() {
        super("Garganta Entrenada", 0.0f, CursedSpeechConfig.TRAINED_GRADE,
                CursedSpeechConfig.TRAINED_MASTERY, 0);
    }

    @Override
    public ActivationType getActivationType() { return ActivationType.PASSIVE; }

    @Override
    public String getDescription() {
        return "Las órdenes desgastan un 25 % menos tu garganta y se recupera un 50 % más rápido.";
    }

    /**
     * Being PASSIVE, the ability has no effect on use, and this class applies neither the strain
     * reduction nor the recovery bonus it describes.
     */
    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // Passive: nothing happens on use
    }
}

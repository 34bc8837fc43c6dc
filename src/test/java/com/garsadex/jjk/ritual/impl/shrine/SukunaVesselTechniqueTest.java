/*
 * Checks that a sukuna_vessel caster can use shrine abilities such as CLEAVE and FUGA together
 * with the summons from SukunaVesselTechnique. Abilities are chosen by constant through Cast.slot,
 * and the summons are found in the entity listing.
 */
package com.garsadex.jjk.ritual.impl.shrine;

import static com.garsadex.jjk.ritual.impl.Cast.combo;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.ritual.impl.Cast;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class SukunaVesselTechniqueTest {

    @Test
    void dogsAndNueAreSummonedAndFugaBurns() {
        Cast.setUp("sukuna_vessel");
        Cast.slot(ShrineTechnique.CLEAVE, 20);
        // CLEAVE must leave "Partir" as the prepared melee in the caster's technique data.
        assertTrue("Partir".equals(Cast.caster.data().technique().getPreparedMelee()));
        Cast.slot(SukunaVesselTechnique.DIVINE_DOGS, 1);
        Cast.slot(SukunaVesselTechnique.NUE, 1);
        String e = Host.run("entities");
        // Both jjk:shadow_dog and jjk:nue must appear, and the failure message prints the listing.
        assertTrue(e.contains("jjk:shadow_dog") && e.contains("jjk:nue"), e);
        String seen = Cast.slot(ShrineTechnique.FUGA, 20);
        assertTrue(seen.contains("Técnica Máxima"), seen);
        Host.run("tick 20");
        // 20 ticks after FUGA the combo text must mention hits.
        assertTrue(combo().contains("golpes"), combo());
    }
}

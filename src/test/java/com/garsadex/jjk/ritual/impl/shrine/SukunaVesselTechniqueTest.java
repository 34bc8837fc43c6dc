package com.garsadex.jjk.ritual.impl.shrine;

import static com.garsadex.jjk.ritual.impl.Cast.combo;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.impl.Cast;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class SukunaVesselTechniqueTest {

    private static String cast(TechniqueAbility a, int hold) {
        return Cast.slot(JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).getUnlockedAbilities().indexOf(a), hold);
    }

    @Test
    void dogsAndNueAreSummonedAndFugaBurns() {
        Cast.setUp("sukuna_vessel");
        cast(ShrineTechnique.CLEAVE, 20);
        assertTrue("Partir".equals(Cast.caster.data().technique().getPreparedMelee()));
        cast(SukunaVesselTechnique.DIVINE_DOGS, 1);
        cast(SukunaVesselTechnique.NUE, 1);
        String e = Host.run("entities");
        assertTrue(e.contains("jjk:shadow_dog") && e.contains("jjk:nue"), e);
        String seen = cast(ShrineTechnique.FUGA, 20);
        assertTrue(seen.contains("Técnica Máxima"), seen);
        Host.run("tick 20");
        assertTrue(combo().contains("golpes"), combo());
    }
}

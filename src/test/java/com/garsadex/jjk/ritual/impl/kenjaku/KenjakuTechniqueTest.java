package com.garsadex.jjk.ritual.impl.kenjaku;

import static com.garsadex.jjk.ritual.impl.Cast.combo;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.Cast;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class KenjakuTechniqueTest {

    private static String cast(TechniqueAbility a, int hold) {
        return Cast.slot(JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).getUnlockedAbilities().indexOf(a), hold);
    }

    @Test
    void absorbNeedsACurseAndRepulsionPushes() {
        Cast.setUp("kenjaku");
        assertTrue(cast(KenjakuTechnique.ABSORB, 20).contains("Mira a una maldición cercana"));
        double x = Cast.dummy.method_23317();
        cast(KenjakuTechnique.REPEL, 20);
        Host.run("tick 10");
        assertTrue(Cast.dummy.method_23317() > x + 3, "dummy at " + Cast.dummy.method_23317());
    }
}

package com.garsadex.jjk.ritual.impl.comedian;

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
class ComedianTechniqueTest {

    private static String cast(TechniqueAbility a, int hold) {
        return Cast.slot(JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).getUnlockedAbilities().indexOf(a), hold);
    }

    @Test
    void jokeDazesSurpriseHitsAndPunchlineSpendsTheMood() {
        Cast.setUp("comedian");
        cast(ComedianTechnique.JOKE, 1);
        assertTrue(Cast.dummy.method_6059(net.minecraft.class_1294.field_5916));
        cast(ComedianTechnique.SURPRISE, 1);
        String hit = combo();
        assertTrue(hit.contains("golpes") && (cast(ComedianTechnique.PUNCHLINE, 20) + Host.run("tick 20")) != null && ComedianTechnique.humor(Cast.caster) == 0, hit);
        assertTrue(!combo().equals(hit), combo());
    }
}

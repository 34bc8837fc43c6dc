/*
 * Casts the comedian abilities on the dummy from Cast.setUp. JOKE must apply an effect, SURPRISE
 * must add combo hits, and PUNCHLINE must bring humor down to 0 and change the combo text.
 */
package com.garsadex.jjk.ritual.impl.comedian;

import static com.garsadex.jjk.ritual.impl.Cast.combo;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.ritual.impl.Cast;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class ComedianTechniqueTest {

    @Test
    void jokeDazesSurpriseHitsAndPunchlineSpendsTheMood() {
        Cast.setUp("comedian");
        Cast.slot(ComedianTechnique.JOKE, 1);
        assertTrue(Cast.dummy.method_6059(net.minecraft.class_1294.field_5916));
        Cast.slot(ComedianTechnique.SURPRISE, 1);
        String hit = combo();
        // The PUNCHLINE cast sits inside the assertion. The != null check exists only to run that
        // cast before humor is read.
        assertTrue(hit.contains("golpes") && (Cast.slot(ComedianTechnique.PUNCHLINE, 20) + Host.run("tick 20")) != null && ComedianTechnique.humor(Cast.caster) == 0, hit);
        assertTrue(!combo().equals(hit), combo());
    }
}

/*
 * Switches on the crow FLOCK toggle and expects a technique orb within 20 ticks. KAMIKAZE, held
 * for 20, must show the maximum technique message, switch FLOCK off and register combo hits.
 */
package com.garsadex.jjk.ritual.impl.crow;

import static com.garsadex.jjk.ritual.impl.Cast.combo;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.ritual.impl.Cast;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class CrowTechniqueTest {

    @Test
    void flockCirclesAndKamikazeFlockStrikes() {
        Cast.setUp("crow_manipulation");
        Cast.slot(CrowTechnique.FLOCK, 1);
        assertTrue(JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).isToggleActive(CrowTechnique.FLOCK));
        assertTrue((Host.run("tick 20") + Host.run("entities")).contains("jjk:technique_orb"));
        String seen = Cast.slot(CrowTechnique.KAMIKAZE, 20) + Host.run("tick 40");
        // KAMIKAZE spends the flock, so the FLOCK toggle must be off once it has been cast.
        assertTrue(seen.contains("Técnica Máxima") && !JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).isToggleActive(CrowTechnique.FLOCK), seen);
        assertTrue(combo().contains("golpes"), combo());
    }
}

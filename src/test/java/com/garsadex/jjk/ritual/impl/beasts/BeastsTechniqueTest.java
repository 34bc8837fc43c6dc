/*
 * Runs one in-game scenario for the auspicious beasts technique on the world that Cast.setUp
 * prepares. KAICHI must produce combo hits, and KIRIN must switch on its toggle and apply a
 * resistance effect. After REIKI_SHIELD and RYU are cast, a reiki and a dragon entity must be
 * present. Every step reuses the same player and dummy, so the steps depend on their order.
 */
package com.garsadex.jjk.ritual.impl.beasts;

import static com.garsadex.jjk.ritual.impl.Cast.combo;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.ritual.impl.Cast;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class BeastsTechniqueTest {

    @Test
    void kaichiHitsKirinGuardsAndRyuAndReikiAreSummoned() {
        Cast.setUp("auspicious_beasts");
        Cast.slot(BeastsTechnique.KAICHI, 20);
        Host.run("tick 10");
        assertTrue(combo().contains("golpes"), combo());
        Cast.slot(BeastsTechnique.KIRIN, 1);
        assertTrue(JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).isToggleActive(BeastsTechnique.KIRIN));
        // The tick output and the entity listing are joined so that the resistance effect matches
        // whichever of the two reports it.
        assertTrue((Host.run("tick 20") + Host.run("entities")).contains("effect minecraft:resistance"));
        Cast.slot(BeastsTechnique.REIKI_SHIELD, 1);
        Cast.slot(BeastsTechnique.RYU, 20);
        String e = Host.run("entities");
        assertTrue(e.contains("jjk:reiki") && e.contains("jjk:ryu_dragon"), e);
    }
}

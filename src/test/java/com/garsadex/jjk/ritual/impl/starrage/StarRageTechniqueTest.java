/*
 * Checks star_rage from Cast.setUp: MASS toggles, GARUDA summons, and HOLE registers hits, leaves
 * falling blocks and goes on cooldown. Abilities are chosen by constant through Cast.slot.
 */
package com.garsadex.jjk.ritual.impl.starrage;

import static com.garsadex.jjk.ritual.impl.Cast.combo;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.Cast;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class StarRageTechniqueTest {

    @Test
    void virtualMassGarudaAndBlackHoleBreakTheGround() {
        JjkCaster c = Cast.setUp("star_rage");
        Cast.slot(StarRageTechnique.MASS, 1);
        // MASS is a toggle, so the check reads the toggle flag in the cursed data and not a
        // message.
        assertTrue(JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).isToggleActive(StarRageTechnique.MASS));
        Cast.slot(StarRageTechnique.GARUDA, 1);
        assertTrue(Host.run("entities").contains("jjk:garuda"));
        // Joins the HOLE output with 60 ticks of output, so its maximum technique message can
        // appear at either step. The failure message adds the combo.
        String seen = Cast.slot(StarRageTechnique.HOLE, 20) + Host.run("tick 60");
        assertTrue(seen.contains("Técnica Máxima") && combo().contains("golpes"), seen + combo());
        // Falling blocks must still be listed after the 60 ticks, and HOLE must be on cooldown.
        assertTrue(Host.run("entities").contains("minecraft:falling_block") && c.cooldownRemaining(StarRageTechnique.HOLE) > 0);
    }
}

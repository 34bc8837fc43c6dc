/*
 * Checks sky_manipulation from Cast.setUp: BREAKER hits and goes on cooldown, WALK toggles and
 * gives jump boost, and INVERT stuns the dummy. Abilities are chosen by constant through
 * Cast.slot, and results are read from the combo, the cursed data and entity listings.
 */
package com.garsadex.jjk.ritual.impl.sky;

import static com.garsadex.jjk.ritual.impl.Cast.combo;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.Cast;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class SkyTechniqueTest {

    @Test
    void breakerHitsWalkJumpsAndInvertedSkyStuns() {
        JjkCaster c = Cast.setUp("sky_manipulation");
        Cast.slot(SkyTechnique.BREAKER, 20);
        // BREAKER must register hits and put itself on cooldown, and the failure message prints
        // the combo.
        assertTrue(combo().contains("golpes") && c.cooldownRemaining(SkyTechnique.BREAKER) > 0, combo());
        Cast.slot(SkyTechnique.WALK, 1);
        assertTrue(JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).isToggleActive(SkyTechnique.WALK));
        // The effect shows up only after 20 ticks, so the tick output and the entity listing are
        // searched together.
        assertTrue((Host.run("tick 20") + Host.run("entities")).contains("effect minecraft:jump_boost"));
        String seen = Cast.slot(SkyTechnique.INVERT, 20);
        // INVERT must report both the maximum technique and "agotada" in the same output.
        assertTrue(seen.contains("Técnica Máxima") && seen.contains("agotada"), seen);
        Host.run("tick 30");
        // 30 ticks later the dummy must be STUNNED and the combo must mention hits.
        assertTrue(Cast.dummy.method_6059(JjkStatusEffects.STUNNED) && combo().contains("golpes"));
    }
}

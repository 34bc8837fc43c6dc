/*
 * Checks the shrine technique twice. One test casts slots 0 to 5 for the shrine origin, and the
 * other unlocks MALEVOLENT_SHRINE for a vessel through the finger count. The first test compares
 * combo text and block scans from before and after a cast to detect an effect, and it clears
 * burnout before slot 4.
 */
package com.garsadex.jjk.ritual.impl.shrine;

import static com.garsadex.jjk.ritual.impl.Cast.entities;
import static com.garsadex.jjk.ritual.impl.Cast.hits;
import static com.garsadex.jjk.ritual.impl.Cast.slot;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.Cast;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class ShrineTechniqueTest {

    @Test
    void shrineCutsBurnsSplitsAndTheShrineSlashesInside() {
        JjkCaster c = Cast.setUp("shrine");
        assertTrue(hits(0, 20, 0), "dismantle");
        slot(1, 1);
        // Slot 1 must prepare the "Partir" melee, and the next attack must change the combo text.
        assertTrue("Partir".equals(c.data().technique().getPreparedMelee()));
        String before = Cast.combo();
        Host.run("attack " + Cast.dummy.method_5628());
        assertTrue(!Cast.combo().equals(before), "cleave");
        before = Cast.blocks(20);
        slot(2, 1);
        // Slot 2 must change the 20-block scan taken just before it.
        assertTrue(!Cast.blocks(20).equals(before), "spiderweb breaks the ground");
        assertTrue(slot(3, 20).contains("Fuga"));
        c.data().energy().setBurnoutTimer(0);
        assertTrue(slot(4, 20).contains("Corte que Divide el Mundo"));
        // Cast.domain(5, "golpes") opens the domain in slot 5 and passes "golpes" as the text to
        // look for.
        Cast.domain(5, "golpes");
    }

    @Test
    void aVesselCastsMalevolentShrineFromTheTenthFinger() {
        Host.run("/ce origin vessel");
        Host.run("/ce fingers 9");
        // The data is read once before the finger change, and the same reference must later show
        // the new ability unlocked.
        var data = com.garsadex.jjk.cursed.JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player);
        assertTrue(!data.getUnlockedAbilities().contains(ShrineTechnique.MALEVOLENT_SHRINE));
        // Nine fingers must leave the ability locked, and raising the count to 10 must announce
        // and unlock it.
        assertTrue(Host.run("/ce fingers 10").contains("Nueva habilidad: Santuario Malévolo"));
        assertTrue(data.getUnlockedAbilities().contains(ShrineTechnique.MALEVOLENT_SHRINE));
    }
}

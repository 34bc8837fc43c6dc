/*
 * Goes through the granite blast slots. Slot 0, held for 20, must hit and leave air in the nearby
 * blocks, and slot 1 scatters onto the dummy. Slot 2 prepares a point-blank melee that a plain
 * attack then spends, slot 3 overflows, and slot 4 is the domain, which must register hits.
 */
package com.garsadex.jjk.ritual.impl.granite;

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
class GraniteTechniqueTest {

    @Test
    void graniteBlastsScattersDischargesOverflowsAndVaults() {
        JjkCaster c = Cast.setUp("granite_blast");
        assertTrue(hits(0, 20, 0) && Cast.blocks(12).contains("minecraft:air"), "blast");
        assertTrue(hits(1, 1, 0), "scatter");
        slot(2, 1);
        // Slot 2 only prepares the melee, named "Descarga a quemarropa". The plain attack on the
        // dummy is what must change the combo text.
        assertTrue("Descarga a quemarropa".equals(c.data().technique().getPreparedMelee()));
        String before = Cast.combo();
        Host.run("attack " + Cast.dummy.method_5628());
        assertTrue(!Cast.combo().equals(before), "point blank");
        assertTrue(slot(3, 20).contains("Desbordamiento"));
        Cast.domain(4, "golpes");
    }
}

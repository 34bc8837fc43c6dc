/*
 * Steps through the limitless technique's slots 0 to 7 in one session from
 * Cast.setUp("limitless"). It checks the RCT gate on slot 3 first, then the two toggles, three
 * hits and two finishing casts. Cast.domain(7, ...) ends it. Toggles are read through the caster's
 * technique data, and hits through Cast.hits.
 */
package com.garsadex.jjk.ritual.impl.limitless;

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
class LimitlessTechniqueTest {

    @Test
    void limitlessPullsPushesErasesAndOpensTheVoid() {
        JjkCaster c = Cast.setUp("limitless");
        Host.run("/ce setstat rct 0");
        String red = slot(3, 20) + Host.run("tick 20");
        // With RCT at 0, slot 3 must refuse and report 0 of the 30 it needs. RCT 50 is set next so
        // the later slot 3 cast can succeed.
        assertTrue(red.contains("Rojo necesita energía inversa: RCT 0/30"), red);
        Host.run("/ce setstat rct 50");
        slot(0, 1);
        assertTrue(c.data().technique().isToggleActive("Infinito"));
        // Slot 1 must hit and leave air within Cast.blocks(12).
        assertTrue(hits(1, 20, 15) && Cast.blocks(12).contains("minecraft:air"), "blue");
        slot(2, 1);
        assertTrue(c.data().technique().isToggleActive("Vuelo"));
        // The player is moved to x 15.5 and later to x 30.5 before slots 3 and 4, so each hit
        // starts from a new spot.
        Host.run("tp 15.5 64 0.5");
        assertTrue(hits(3, 20, 15), "red");
        Host.run("tp 30.5 64 0.5");
        assertTrue(hits(4, 20, 15), "directed blue");
        assertTrue(slot(5, 20).contains("Vacío Púrpura"));
        // Burnout is zeroed between slot 5 and slot 6 so the maximum technique cast is not
        // blocked.
        c.data().energy().setBurnoutTimer(0);
        assertTrue(slot(6, 20).contains("Técnica Máxima"));
        Cast.domain(7, "jjk:infinite_void");
    }
}

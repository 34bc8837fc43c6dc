/*
 * Walks the disaster-tides slots 0 to 8 once in order, checking hits, toggles, water blocks, a
 * water jet, slowness and finally the domain.
 */
package com.garsadex.jjk.ritual.impl.tides;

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
class TidesTechniqueTest {

    @Test
    void tidesSwarmWaveShieldJailSharkFloodAndTheHorizon() {
        JjkCaster c = Cast.setUp("disaster_tides");
        assertTrue(hits(0, 1, 0), "swarm");
        // Slot 1 is used twice with its toggle checked in between, and slot 3 the same way further
        // on.
        slot(1, 1);
        assertTrue(c.data().technique().isToggleActive("Levitación"));
        slot(1, 1);
        assertTrue(hits(2, 1, 0) && Cast.blocks(12).contains("minecraft:water"), "wave");
        slot(3, 1);
        assertTrue(c.data().technique().isToggleActive("Escudo de Agua") && entities().contains("jjk:water_jet"));
        slot(3, 1);
        slot(4, 1);
        assertTrue(entities().contains("minecraft:slowness"));
        assertTrue(hits(5, 1, 0), "shark");
        slot(6, 1);
        assertTrue(Cast.blocks(20).contains("minecraft:water"));
        // The tsunami is the one slot held 20 rather than 1.
        assertTrue(hits(7, 20, 0), "tsunami");
        Cast.domain(8, "golpes");
    }
}

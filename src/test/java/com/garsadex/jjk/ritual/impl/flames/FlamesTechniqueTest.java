/*
 * Casts the disaster flames slots in order. Slot 0 hits with insects, and slot 1 toggles "Vuelo de
 * Insectos". Slot 2 builds basalt through raw key commands. Slots 3 to 6 each hit, slot 7
 * announces the meteor, and slot 8 is the domain, which must register hits.
 */
package com.garsadex.jjk.ritual.impl.flames;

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
class FlamesTechniqueTest {

    @Test
    void flamesSwarmEruptBlazeBombardAndBuryInTheIronMountain() {
        JjkCaster c = Cast.setUp("disaster_flames");
        assertTrue(hits(0, 1, 0), "insects");
        slot(1, 1);
        assertTrue(c.data().technique().isToggleActive("Vuelo de Insectos"));
        // Slot 1 is cast a second time before the eruption. Its toggle state is not checked after
        // this.
        slot(1, 1);
        Host.run("look 3.5 64 0.5");
        // Slot 2 is selected and fired with raw commands, passing 20 to use_ability. Thirty ticks
        // then pass so the volcano's basalt can appear near the player.
        Host.run("/ce technique select 2");
        Host.run("key use_ability 20");
        Host.run("tick 30");
        assertTrue(Cast.blocks(12).contains("minecraft:basalt"), "eruption builds a volcano");
        Host.run("tp 20.5 64 0.5");
        for (int s = 3; s <= 6; s++) {
            // Slot 4 is the only slot in this loop given 20 instead of 1. Each call passes 10 as
            // its third argument.
            assertTrue(hits(s, s == 4 ? 20 : 1, 10), "slot " + s);
            Host.run("tick 20"); // the barrage's last shots land before the next cast
        }
        assertTrue(slot(7, 20).contains("Meteorito"));
        // The 100 ticks after the meteor pass before the domain is cast.
        Host.run("tick 100");
        Cast.domain(8, "golpes");
    }
}

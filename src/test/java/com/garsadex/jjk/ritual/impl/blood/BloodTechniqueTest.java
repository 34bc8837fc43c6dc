/*
 * Casts every numbered blood ability slot in order, from 0 through 10, and checks hits, a forward
 * throw, a stun, speed and resistance buffs, a refusal when too little blood is left, the maximum
 * technique and the domain. Slots are addressed by index, so reordering the technique's abilities
 * changes what each step tests.
 */
package com.garsadex.jjk.ritual.impl.blood;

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
class BloodTechniqueTest {

    @Test
    void bloodPiercesBindsBurstsBuffsRainsAndRaisesTheAltar() {
        Cast.setUp("blood");
        // Restores the player to the value read from method_6063 before casting, so the early
        // abilities are not refused.
        Host.player.method_6033(Host.player.method_6063());
        assertTrue(hits(0, 20, 0), "piercing blood");
        assertTrue(hits(1, 1, 0), "meteorite");
        double x = Host.player.method_23317();
        slot(2, 1);
        Host.run("tick 5");
        assertTrue(Host.player.method_23317() > x + 1, "the platform throws you ahead: " + x + " " + entities());
        // Puts the player back at a fixed spot after the platform throw, so the later hits start
        // from known coordinates.
        Host.run("tp 20.5 64 0.5");
        assertTrue(hits(3, 1, 0), "slicing");
        slot(4, 1);
        Host.run("tick 10");
        assertTrue(entities().contains("jjk:stunned"), entities());
        assertTrue(hits(5, 1, 0), "supernova");
        slot(6, 1);
        slot(7, 1);
        slot(8, 1);
        String e = entities();
        assertTrue(e.contains("minecraft:speed") && e.contains("minecraft:resistance"), e);
        // Lowering the value to 4 is what makes slot 9 refuse with the not-enough-blood message.
        Host.player.method_6033(4);
        assertTrue((slot(9, 1) + Host.run("tick 50")).contains("No te queda sangre suficiente."));
        // Refills the value so that the retry of slot 9 reaches the maximum technique.
        Host.player.method_6033(Host.player.method_6063());
        assertTrue(slot(9, 1).contains("Técnica Máxima"));
        Cast.domain(10, "golpes");
    }
}

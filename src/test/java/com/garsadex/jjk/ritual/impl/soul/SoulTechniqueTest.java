/*
 * Walks the idle_transfiguration technique through slots 0 to 9 against the dummy from Cast.setUp.
 * The order is touch, body shapes, spikes, wings, transfigured humans, healing, repel, strength,
 * the domain and the maximum technique. The count that SoulTechnique.addStored adds to is checked
 * empty on slot 6 first and filled twice. Slot 6 is used both for the refusal and for the repel
 * hit.
 */
package com.garsadex.jjk.ritual.impl.soul;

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
class SoulTechniqueTest {

    @Test
    void soulTouchesReshapesSpikesReleasesFusesAndPerfects() {
        JjkCaster c = Cast.setUp("idle_transfiguration");
        // Slot 0 must announce Soul Touch, and the next attack must register in the combo.
        assertTrue(slot(0, 1).contains("Toque del Alma"));
        Host.run("attack " + Cast.dummy.method_5628());
        assertTrue(Cast.combo().contains("golpes"), "soul touch");
        slot(1, 1);
        // Slot 1 prepares "Formas del Cuerpo", which the following attack uses.
        assertTrue("Formas del Cuerpo".equals(c.data().technique().getPreparedMelee()));
        Host.run("attack " + Cast.dummy.method_5628());
        assertTrue(hits(2, 1, 0), "spikes");
        double x = Host.player.method_23317();
        slot(3, 1);
        // Slot 3 must move the player more than two blocks along x.
        assertTrue(Host.player.method_23317() > x + 2, "wings throw you ahead");
        slot(4, 1);
        assertTrue(entities().contains("jjk:transfigured_human"));
        // With nothing stored, slot 6 must refuse within 25 ticks.
        assertTrue((slot(6, 1) + Host.run("tick 25")).contains("No llevas humanos transfigurados guardados"));
        SoulTechnique.addStored(c, 6);
        // Calls method_6033 with 5 before slot 5, so that method_6032 above 5 afterwards shows
        // that slot 5 restored some.
        Host.player.method_6033(5);
        slot(5, 1);
        assertTrue(Host.player.method_6032() > 5);
        assertTrue(hits(6, 1, 10), "body repel");
        slot(7, 1);
        Host.run("tick 20");
        assertTrue(entities().contains("minecraft:strength"));
        Cast.domain(9, "minecraft:weakness");
        // The store is refilled and burnout cleared after the domain, so slot 8 can cast the
        // maximum technique.
        SoulTechnique.addStored(c, 6);
        c.data().energy().setBurnoutTimer(0);
        String isomer = slot(8, 1);
        assertTrue(isomer.contains("Técnica Máxima"), isomer);
    }
}

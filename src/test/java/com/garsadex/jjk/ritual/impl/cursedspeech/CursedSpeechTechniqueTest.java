/*
 * Casts each cursed speech slot in order. Slot 0 stuns the dummy and starts a cooldown, slot 1
 * puts it to sleep, slot 2 must hit, and slot 3 mutes the player while adding combo hits. Slot 4
 * is the domain, which must stun.
 */
package com.garsadex.jjk.ritual.impl.cursedspeech;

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
class CursedSpeechTechniqueTest {

    @Test
    void commandsStopSleepExplodeBlowAwayAndTheMawHoldsEveryone() {
        JjkCaster c = Cast.setUp("cursed_speech");
        assertTrue(slot(0, 1).contains("¡Detente!") && entities().contains("jjk:stunned"));
        assertTrue(c.cooldownRemaining(c.technique().getAbilities().get(0)) > 0);
        // A second cast of slot 0 right away must be refused with the cooldown message set by the
        // first cast.
        assertTrue(slot(0, 1).contains("enfriamiento"));
        slot(1, 1);
        assertTrue(entities().contains("jjk:asleep"));
        assertTrue(hits(2, 1, 0), "explode");
        String blast = slot(3, 1);
        // Slot 3 is expected both to mute the player and to hit, so both the cast text and the
        // combo text are checked.
        assertTrue(blast.contains("Quedas mudo") && Cast.combo().contains("golpes"), blast);
        Cast.domain(4, "jjk:stunned");
    }
}

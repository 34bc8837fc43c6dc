/*
 * Checks Kenjaku's repel, absorb and release on the world built by Cast.setUp("kenjaku").
 * Abilities are picked by constant through Cast.slot. ABSORB is tried first with no curse present,
 * so the refusal message is checked. A weakened spirit is then absorbed into the store that
 * CurseManipTechnique.stored reads, and released again.
 */
package com.garsadex.jjk.ritual.impl.kenjaku;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.ritual.impl.Cast;
import com.garsadex.jjk.ritual.impl.cursemanip.CurseManipTechnique;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class KenjakuTechniqueTest {

    @Test
    void repulsionPushesAndAWeakenedCurseIsAbsorbedAndReleased() {
        Cast.setUp("kenjaku");
        // No curse exists yet, so ABSORB must print the hint to look at a nearby curse within 100
        // ticks.
        assertTrue((Cast.slot(KenjakuTechnique.ABSORB, 20) + Host.run("tick 100")).contains("Mira a una maldición cercana"));
        double x = Cast.dummy.method_23317();
        Cast.slot(KenjakuTechnique.REPEL, 20);
        Host.run("tick 10");
        // REPEL must move the dummy more than three blocks along x within 10 ticks, and the
        // failure message reports where it ended.
        assertTrue(Cast.dummy.method_23317() > x + 3, "dummy at " + Cast.dummy.method_23317());
        Cast.dummy.method_31472();
        // This pattern also needs a space after the digits, so for "#42 " the id is "42".
        var curse = (net.minecraft.class_1308) Host.entity(Host.run("summon jjk:cursed_spirit_g4 3.5 64 0.5").replaceAll("(?s).*#(\\d+) .*", "$1"));
        curse.method_5977(true);
        curse.method_6033(1f);
        Cast.slot(KenjakuTechnique.ABSORB, 1);
        // After ABSORB, method_31481 must be true on the spirit and exactly one entry must be
        // stored for the caster.
        assertTrue(curse.method_31481() && CurseManipTechnique.stored(Cast.caster).size() == 1);
        Cast.slot(KenjakuTechnique.RELEASE, 1);
        // RELEASE must bring a jjk:cursed_spirit_g4 back into the entity listing.
        assertTrue(Host.run("entities").contains("jjk:cursed_spirit_g4"));
    }
}

/*
 * Exercises the boogie woogie abilities at x 600 against one test dummy that starts at z 5.5. CLAP
 * must leave the player beyond z 5 and the dummy below z 1, which means their places were swapped.
 * FEINT changes nothing but applies two effects, BARRAGE hits and starts its cooldown, and SHUFFLE
 * gives the player an effect. STAGE raises a domain barrier, moves the dummy within 60 ticks, and
 * closes on a second cast.
 */
package com.garsadex.jjk.ritual.impl.boogie;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.impl.Cast;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class BoogieTechniqueTest {

    /**
     * Every ability in this test goes through this wrapper, so all casts use the same Cast.ability
     * arguments.
     */
    private static String cast(TechniqueAbility a) {
        return Cast.ability(a, 1, 20);
    }

    @Test
    void clapsSwapFeintBarrageShuffleAndTheStage() {
        PlayerCursedData data = Cast.sorcererAt("boogie_woogie", 600);
        class_1309 dummy = (class_1309) Host.entity(Host.run("summon jjk:test_dummy 600.5 64 5.5").replaceAll("(?s).*#(\\d+).*", "$1"));
        Host.run("look 600.5 65 5.5");
        cast(BoogieTechnique.CLAP);
        assertTrue(Host.player.method_23321() > 5 && dummy.method_23321() < 1);
        assertTrue(cast(BoogieTechnique.FEINT).contains("no cambias nada"));
        assertTrue(dummy.method_6059(class_1294.field_5909) && dummy.method_6059(class_1294.field_5916));
        Host.run("look 600.5 65 0.5");
        cast(BoogieTechnique.BARRAGE);
        assertTrue(dummy.method_16914() && data.getCooldownRemaining(BoogieTechnique.BARRAGE) > 0);
        assertTrue(cast(BoogieTechnique.SHUFFLE).contains("Gran Intercambio") && Host.player.method_6059(class_1294.field_5910));
        // Zeroes the burnout timer so that the domain cast starts without any burnout.
        data.setBurnoutTimer(0);
        Host.run("tp 600.5 64 0.5");
        // Returns the dummy to its starting point after CLAP and BARRAGE have moved it, so it
        // stands inside the barrier box that spans x 585 to 615 around the player.
        dummy.method_5814(600.5, 64, 5.5);
        assertTrue(cast(BoogieTechnique.STAGE).contains("Escenario del Ídolo") && Host.run("blocks 585 63 -15 615 80 15").contains("jjk:domain_barrier"));
        double x = dummy.method_23317(), z = dummy.method_23321();
        Host.run("tick 60");
        // Any change in x or z after the 60 ticks counts as the domain having moved the dummy.
        assertTrue(dummy.method_23317() != x || dummy.method_23321() != z);
        assertTrue(cast(BoogieTechnique.STAGE).contains("Cierras tu dominio"));
        Host.run("tick 100");
        // After the domain is closed and 100 ticks pass, no block whose id starts with jjk:domain
        // may remain in that box.
        assertTrue(!Host.run("blocks 585 63 -15 615 80 15").contains("jjk:domain"));
        dummy.method_31472();
    }
}

/*
 * Moves the caster with the projection technique along z toward a dummy at z 12.5 and checks
 * positions, the stun, burnout and the palace domain. The player is teleported back to z 0.5 and
 * re-aimed before each later cast, so every ability starts from a known place. SONIC leaves
 * burnout, which is cleared before PALACE. A fresh dummy placed three blocks ahead then has to be
 * hit by the domain while it is being moved.
 */
package com.garsadex.jjk.ritual.impl.projection;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.impl.Cast;
import net.minecraft.class_1309;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class ProjectionTechniqueTest {

    /**
     * Passes 1 and 20 to Cast.ability for every ability, so no test here varies them.
     */
    private static String cast(TechniqueAbility a) {
        return Cast.ability(a, 1, 20);
    }

    @Test
    void dashRushFrameAndSupersonicMoveTheCasterAndHitThenThePalaceHolds() {
        PlayerCursedData data = Cast.sorcererAt("projection", 700);
        class_1309 dummy = (class_1309) Host.entity(Host.run("summon jjk:test_dummy 700.5 64 12.5").replaceAll("(?s).*#(\\d+).*", "$1"));
        Host.run("look 700.5 65.8 12.5");
        cast(ProjectionTechnique.DASH);
        // DASH must carry the player past z 6 and leave accel above zero.
        assertTrue(Host.player.method_23321() > 6 && ProjectionTechnique.accel(com.garsadex.jjk.ritual.caster.JjkCaster.of(Host.player)) > 0);
        cast(ProjectionTechnique.RUSH);
        // RUSH must carry the player past z 13, which is beyond the dummy at z 12.5, and
        // method_16914 on the dummy must be true.
        assertTrue(Host.player.method_23321() > 13 && dummy.method_16914());
        Host.run("tp 700.5 64 0.5");
        Host.run("look 700.5 65.8 12.5");
        assertTrue(cast(ProjectionTechnique.FRAME).contains("congela en un fotograma"));
        Host.run("tp 700.5 64 9.5");
        // From z 9.5 the dummy is three blocks away, and attacking it after FRAME must leave it
        // STUNNED.
        Host.run("attack " + dummy.method_5628());
        assertTrue(dummy.method_6059(JjkStatusEffects.STUNNED));
        Host.run("tp 700.5 64 0.5");
        Host.run("look 700.5 65.8 12.5");
        assertTrue(cast(ProjectionTechnique.SONIC).contains("Velocidad Supersónica") && Host.player.method_23321() > 9);
        // SONIC must leave the caster in burnout. The timer is zeroed next so PALACE can be cast.
        assertTrue(data.isInBurnout());
        data.setBurnoutTimer(0);
        dummy.method_31472();
        // The new dummy stands three blocks ahead of the player's current z. For a player at z
        // 10.0 it lands at z 13.0.
        dummy = (class_1309) Host.entity(Host.run("summon jjk:test_dummy 700.5 64 " + (Host.player.method_23321() + 3)).replaceAll("(?s).*#(\\d+).*", "$1"));
        // The scan box x 685..715 and z -5..25 covers the ground around and ahead of the player at
        // x 700.5.
        assertTrue(cast(ProjectionTechnique.PALACE).contains("Palacio Lunar") && Host.run("blocks 685 63 -5 715 80 25").contains("jjk:domain_barrier"));
        // Shifts the dummy 2 blocks along x and back again, five times each way, with 3 ticks
        // after each move. It ends at its starting x after 30 ticks.
        for (int i = 0; i < 10; i++) { dummy.method_5814(dummy.method_23317() + (i % 2 == 0 ? 2 : -2), 64, dummy.method_23321()); Host.run("tick 3"); }
        assertTrue(dummy.method_16914());
        assertTrue(cast(ProjectionTechnique.PALACE).contains("Cierras tu dominio"));
        Host.run("tick 100");
        assertTrue(!Host.run("blocks 685 63 -5 715 80 25").contains("jjk:domain"));
        dummy.method_31472();
    }
}

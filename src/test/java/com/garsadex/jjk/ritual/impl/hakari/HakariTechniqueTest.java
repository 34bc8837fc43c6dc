/*
 * Tests the idle gamble technique at x 800 and 900. Fever starts at 0, so SPIN is refused until
 * SHUTTER, PACHINKO and EXPRESS have raised it to at least 30. SPIN then spends part of it. The
 * domain must then be raised, must kill or hit the dummy, and must leave no barrier after closing.
 * A second test checks that EXPRESS still carries the player along the ground when the player
 * looks straight down.
 */
package com.garsadex.jjk.ritual.impl.hakari;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.Cast;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class HakariTechniqueTest {

    private static String cast(TechniqueAbility a) {
        return Cast.ability(a, 1, 20);
    }

    @Test
    void shutterPachinkoAndExpressRaiseFeverThatSpinSpendsThenTheDomainRolls() {
        PlayerCursedData data = Cast.sorcererAt("idle_gamble", 800);
        JjkCaster caster = JjkCaster.of(Host.player);
        // Fever is set to 0 so that SPIN meets its 30 % requirement only through the abilities
        // cast next.
        HakariTechnique.setFever(caster, 0);
        class_1309 dummy = (class_1309) Host.entity(Host.run("summon jjk:test_dummy 800.5 64 4.5").replaceAll("(?s).*#(\\d+).*", "$1"));
        Host.run("look 800.5 65.5 4.5");
        assertTrue(cast(HakariTechnique.SPIN).contains("al menos 30 % de Fiebre"));
        cast(HakariTechnique.SHUTTER);
        assertTrue(dummy.method_6059(class_1294.field_5909) && HakariTechnique.fever(caster) > 0);
        // Fever after SHUTTER is recorded so that PACHINKO can be shown to raise it further.
        int fever = HakariTechnique.fever(caster);
        cast(HakariTechnique.PACHINKO);
        assertTrue(dummy.method_23321() > 5 && HakariTechnique.fever(caster) > fever);
        Host.run("tp 800.5 64 0.5");
        Host.run("look 800.5 65.5 4.5");
        assertTrue(cast(HakariTechnique.EXPRESS).contains("Expreso de la Fiebre") && Host.player.method_23321() > 5);
        fever = HakariTechnique.fever(caster);
        // EXPRESS must bring fever to at least 30, the threshold SPIN refused at first. Otherwise
        // the SPIN step below would be refused again.
        assertTrue(fever >= 30);
        data.setBurnoutTimer(0);
        cast(HakariTechnique.SPIN);
        assertTrue(HakariTechnique.fever(caster) < fever);
        Host.run("tp 800.5 64 0.5");
        // The dummy is moved back to z 4.5 after PACHINKO and EXPRESS, so it stands inside the box
        // at x 785 to 815 when the domain opens.
        dummy.method_5814(800.5, 64, 4.5);
        assertTrue(cast(HakariTechnique.DOMAIN).contains("Tren del Amor Puro") && Host.run("blocks 785 63 -15 815 80 15").contains("jjk:domain_barrier"));
        Host.run("tick 100");
        // After 100 ticks the dummy must be dead or hit.
        assertTrue(!dummy.method_5805() || dummy.method_16914());
        // The domain is closed only while DomainManager still reports it as held by the caster.
        if (com.garsadex.jjk.ritual.domain.DomainManager.hasDomain(caster)) cast(HakariTechnique.DOMAIN);
        Host.run("tick 100");
        assertTrue(!Host.run("blocks 785 63 -15 815 80 15").contains("jjk:domain"));
        dummy.method_31472();
    }

    @Test
    void expressLookingStraightDownStillRunsAlongTheGround() {
        Cast.sorcererAt("idle_gamble", 900);
        // Looking at y 0 from a player at y 64 points the view almost straight down. EXPRESS must
        // still carry the player more than 5 blocks along x from 900.5.
        Host.run("look 900.5 0 0.5");
        cast(HakariTechnique.EXPRESS);
        assertTrue(Math.abs(Host.player.method_23317() - 900.5) > 5);
    }
}

/*
 * Runs straw-doll abilities on a summoned dummy in an order where each step rests on the last:
 * nails mark it, the hairpin spends the marks so resonance then finds no target, and the domain
 * keeps hitting until it is closed.
 */
package com.garsadex.jjk.ritual.impl.strawdoll;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
class StrawDollTechniqueTest {

    /**
     * Cast.ability gets one tick more than hold, so a hold of 1 passes 2; the returned text is
     * what the message checks search.
     */
    private static String cast(TechniqueAbility a, int hold) {
        return Cast.ability(a, hold + 1, 20);
    }

    /**
     * Reads the number before "golpes" in parentheses, so "(7 golpes)" gives 7; text without that
     * pattern makes parseInt throw, and a failed first check gives 0.
     */
    private static int hits(class_1309 dummy) {
        return dummy.method_16914() ? Integer.parseInt(dummy.method_5797().getString().replaceAll(".*\\((\\d+) golpes.*", "$1")) : 0;
    }

    @Test
    void nailsMarkThenHairpinResonanceAndTheDomainHitTheMarked() {
        PlayerCursedData data = Cast.sorcererAt("straw_doll", 500);
        // The id is the digits after the last '#' in the summon output, with (?s) letting the
        // pattern span lines.
        class_1309 dummy = (class_1309) Host.entity(Host.run("summon jjk:test_dummy 500.5 64 5.5").replaceAll("(?s).*#(\\d+).*", "$1"));
        Host.run("look 500.5 65 5.5");
        cast(StrawDollTechnique.NAILS, 1);
        int h = hits(dummy);
        assertTrue(h > 0 && StrawDollMarks.nails(Host.player, dummy) > 0);
        cast(StrawDollTechnique.RESONANCE, 20);
        assertTrue(hits(dummy) > h && data.getCooldownRemaining(StrawDollTechnique.RESONANCE) > 0);
        cast(StrawDollTechnique.NAILS, 1);
        h = hits(dummy);
        cast(StrawDollTechnique.HAIRPIN, 1);
        assertTrue(hits(dummy) > h);
        assertEquals(0, StrawDollMarks.nails(Host.player, dummy));
        assertTrue(cast(StrawDollTechnique.RESONANCE, 20).contains("Nadie a tu alcance lleva tus clavos"));
        cast(StrawDollTechnique.NAILS, 1);
        h = hits(dummy);
        assertTrue(cast(StrawDollTechnique.ABSOLUTE, 1).contains("Resonancia Absoluta"));
        assertTrue(hits(dummy) > h && dummy.method_6059(JjkStatusEffects.STUNNED));
        data.setBurnoutTimer(0);
        assertTrue(cast(StrawDollTechnique.DOMAIN, 1).contains("Mil Clavos") && Host.run("blocks 485 63 -15 515 80 15").contains("jjk:domain_barrier"));
        h = hits(dummy);
        // Within the domain, 100 ticks with no cast must still add hits.
        Host.run("tick 100");
        assertTrue(hits(dummy) > h);
        assertTrue(cast(StrawDollTechnique.DOMAIN, 1).contains("Cierras tu dominio"));
        Host.run("tick 100");
        assertTrue(Host.run("blocks 485 63 -15 515 80 15").contains("flat"));
        dummy.method_31472();
    }
}

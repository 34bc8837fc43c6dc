/*
 * Runs the angel abilities in order on mobs near x 1000: LIGHT, TOUCH, JUDGEMENT, the HALO and
 * WINGS toggles, CHOIR, LADDER and PARADISE. cast holds one tick longer than asked and then waits
 * 20 ticks. mob summons at 1000.5 64 z and calls method_5977(true). Checks read the cast messages,
 * method_6032 values, data toggles and the blocks and entities listings.
 */
package com.garsadex.jjk.ritual.impl.angel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.impl.Cast;
import net.minecraft.class_1308;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class AngelTechniqueTest {

    private static String cast(TechniqueAbility a, int hold) {
        // The hold is one tick longer than asked, so JUDGEMENT's 20 becomes 21.
        return Cast.ability(a, hold + 1, 20);
    }

    private static class_1308 mob(String id, double z) {
        class_1308 c = (class_1308) Host.entity(Host.run("summon " + id + " 1000.5 64 " + z).replaceAll("(?s).*#(\\d+).*", "$1"));
        c.method_5977(true);
        return c;
    }

    @Test
    void lightTouchJudgementChoirLadderAndParadiseWorkOnACurse() {
        PlayerCursedData data = Cast.sorcererAt("angel", 1000);
        class_1308 curse = mob("jjk:cursed_spirit_g3", 8.5);
        Host.run("look 1000.5 65.5 8.5");
        float hp = curse.method_6032();
        cast(AngelTechnique.LIGHT, 1);
        assertTrue(curse.method_6032() < hp);
        // TOUCH aimed at the curse 8 blocks off only returns 'acércate a alguien'. The sorcerer at
        // z 2.5 is near enough to receive CONFISCATED.
        assertTrue(cast(AngelTechnique.TOUCH, 1).contains("acércate a alguien"));
        class_1308 sorcerer = mob("jjk:sorcerer", 2.5);
        Host.run("look 1000.5 65.5 2.5");
        cast(AngelTechnique.TOUCH, 1);
        assertTrue(sorcerer.method_6059(JjkStatusEffects.CONFISCATED));
        sorcerer.method_31472();
        Host.run("tp 1000.5 64 0.5");
        Host.run("look 1000.5 64 " + curse.method_23321());
        hp = curse.method_6032();
        cast(AngelTechnique.JUDGEMENT, 20);
        Host.run("tick 40");
        assertTrue(curse.method_6032() < hp);
        assertTrue(cast(AngelTechnique.HALO, 1).contains("Halo activado") && data.isToggleActive(AngelTechnique.HALO));
        assertTrue(cast(AngelTechnique.WINGS, 1).contains("Alas de Ángel activado") && Host.player.method_31549().field_7478);
        // Casting each toggle a second time switches it off, clearing HALO and field_7478.
        cast(AngelTechnique.HALO, 1);
        cast(AngelTechnique.WINGS, 1);
        assertTrue(!data.isToggleActive(AngelTechnique.HALO) && !Host.player.method_31549().field_7478);
        cast(AngelTechnique.CHOIR, 1);
        assertTrue(Host.run("entities").contains("jjk:angel_minion"));
        cast(AngelTechnique.LADDER, 1);
        Host.run("tick 40");
        assertTrue(!curse.method_5805());
        // Burnout is cleared before PARADISE, and a fresh curse is summoned at z 5.5 because
        // LADDER left the first one dead.
        data.setBurnoutTimer(0);
        curse = mob("jjk:cursed_spirit_g3", 5.5);
        assertTrue(cast(AngelTechnique.PARADISE, 1).contains("Paraíso Inmaculado") && Host.run("blocks 985 63 -15 1015 80 15").contains("jjk:domain_barrier"));
        hp = curse.method_6032();
        Host.run("tick 60");
        assertTrue(curse.method_6032() < hp);
        // A second PARADISE cast closes the domain; 100 ticks later no jjk:domain blocks may
        // remain in the scanned box.
        assertTrue(cast(AngelTechnique.PARADISE, 1).contains("Cierras tu dominio"));
        Host.run("tick 100");
        assertTrue(!Host.run("blocks 985 63 -15 1015 80 15").contains("jjk:domain"));
        curse.method_31472();
    }
}

/*
 * Checks the body transfer flow. While nothing is stored, TAKE, SWITCH and SYNC_ABILITY each
 * answer with their refusal message. A ratio sorcerer NPC is then spawned, brought low and
 * attacked, which leaves a pending body. TAKE stores it as the single active body with technique
 * jjk:ratio, and SWITCH then opens the body switch screen.
 */
package com.garsadex.jjk.ritual.impl.bodytransfer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.ritual.impl.Cast;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class BodyTransferTechniqueTest {

    @Test
    void aKilledSorcerersBodyIsTakenAndTheSwitchMenuOpens() {
        Cast.setUp("body_transfer");
        assertTrue((Cast.slot(BodyTransferTechnique.TAKE, 20) + Host.run("tick 100")).contains("No hay ningún cuerpo que tomar"));
        assertTrue((Cast.slot(BodyTransferTechnique.SWITCH, 20) + Host.run("tick 100")).contains("Tu repertorio está vacío"));
        assertTrue((Cast.slot(BodyTransferTechnique.SYNC_ABILITY, 20) + Host.run("tick 100")).contains("al menos dos técnicas"));
        String npc = Host.run("/ce npc ratio 1 1") + Host.run("tick 20");
        // The regex keeps only the number after '#' on the jjk:sorcerer line of the entity
        // listing, and Host.entity turns that number back into the entity.
        var sorcerer = (net.minecraft.class_1308) Host.entity(Host.run("entities").replaceAll("(?s).*#(\\d+) jjk:sorcerer.*", "$1"));
        sorcerer.method_5977(true);
        sorcerer.method_6033(0.1f);
        Host.run("tp " + sorcerer.method_23317() + " 64 " + (sorcerer.method_23321() - 1.5)); // it may have walked out of reach
        // The attack on the weakened sorcerer is the step that must leave a pending body. The
        // spawn and attack output are attached to the assertion so that a failure shows what
        // happened.
        String seen = Host.run("attack " + sorcerer.method_5628());
        assertTrue(BodyTransferTechnique.pending(Cast.caster) != null, npc + seen);
        seen = Cast.slot(BodyTransferTechnique.TAKE, 20) + Host.run("tick 30");
        assertTrue(BodyTransferTechnique.bodies(Cast.caster).size() == 1, seen);
        assertTrue(((BodyTransferTechnique) Cast.caster.technique()).activeBody(Cast.caster).getTechniqueId().equals("jjk:ratio"));
        assertTrue((Cast.slot(BodyTransferTechnique.SWITCH, 20) + Host.run("tick 100")).contains("BodySwitchScreen"));
    }
}

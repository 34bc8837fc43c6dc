package com.garsadex.jjk.ritual.impl.bodytransfer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.impl.Cast;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class BodyTransferTechniqueTest {

    private static String cast(TechniqueAbility a, int hold) {
        return Cast.slot(JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).getUnlockedAbilities().indexOf(a), hold);
    }

    @Test
    void aKilledSorcerersBodyIsTakenAndTheSwitchMenuOpens() {
        Cast.setUp("body_transfer");
        assertTrue((cast(BodyTransferTechnique.TAKE, 20) + Host.run("tick 100")).contains("No hay ningún cuerpo que tomar"));
        assertTrue((cast(BodyTransferTechnique.SWITCH, 20) + Host.run("tick 100")).contains("Tu repertorio está vacío"));
        assertTrue((cast(BodyTransferTechnique.SYNC_ABILITY, 20) + Host.run("tick 100")).contains("al menos dos técnicas"));
        String npc = Host.run("/ce npc ratio 1 1") + Host.run("tick 20");
        var sorcerer = (net.minecraft.class_1308) Host.entity(Host.run("entities").replaceAll("(?s).*#(\\d+) jjk:sorcerer.*", "$1"));
        sorcerer.method_5977(true);
        sorcerer.method_6033(0.1f);
        String seen = Host.run("attack " + sorcerer.method_5628());
        assertTrue(BodyTransferTechnique.pending(Cast.caster) != null, npc + seen);
        seen = cast(BodyTransferTechnique.TAKE, 20) + Host.run("tick 30");
        assertTrue(BodyTransferTechnique.bodies(Cast.caster).size() == 1, seen);
        assertTrue(((BodyTransferTechnique) Cast.caster.technique()).activeBody(Cast.caster).getTechniqueId().equals("jjk:ratio"));
        assertTrue((cast(BodyTransferTechnique.SWITCH, 20) + Host.run("tick 100")).contains("BodySwitchScreen"));
    }
}

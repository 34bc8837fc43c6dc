/*
 * Holds two cursed corpse scenarios. The first switches CORPSE on and counts yaga dolls, checks
 * that MEGA refuses without its core and that ARMY adds dolls under the maximum technique message,
 * then crafts at the puppet workbench and expects a stack of 4. The second gives only a mega core
 * and checks that CORPSE still deploys a yaga doll.
 */
package com.garsadex.jjk.ritual.impl.corpse;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.ritual.impl.Cast;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class CorpseTechniqueTest {

    @Test
    void dollsArmyAndTheWorkbenchCraftsACore() {
        Cast.setUp("cursed_corpse");
        Cast.slot(CorpseTechnique.CORPSE, 1);
        assertTrue(JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).isToggleActive(CorpseTechnique.CORPSE));
        // Splitting the listing on the id gives one more piece than there are matches, so a length
        // above 1 means at least one doll exists.
        int dolls = Host.run("entities").split("jjk:yaga_doll").length;
        assertTrue(dolls > 1);
        assertTrue((Cast.slot(CorpseTechnique.MEGA, 20) + Host.run("tick 100")).contains("Necesitas el Núcleo de Mega Mechamaru"));
        String seen = Cast.slot(CorpseTechnique.ARMY, 20) + Host.run("tick 20");
        // Comparing with the earlier split count shows that ARMY added dolls on top of those from
        // CORPSE.
        assertTrue(seen.contains("Técnica Máxima") && Host.run("entities").split("jjk:yaga_doll").length > dolls, seen);
        Host.run("give jjk:puppet_workbench 1");
        // Using the block at 2 63 3 with the workbench in hand sets it down, and it is then opened
        // at 2 64 3, one block higher.
        Host.run("use block 2 63 3");
        // Eight gray wool are given before the screen opens, so the craft below has material to
        // use.
        Host.run("give minecraft:gray_wool 8");
        assertTrue(Host.run("use block 2 64 3").contains("PuppetWorkbenchScreen"));
        Host.run("click item.jjk.core_yaga_doll");
        Host.run("click Fabricar");
        // The crafted core must leave a stack of exactly 4 in the main hand.
        assertTrue(Host.player.method_6047().method_7947() == 4);
    }

    @Test
    void aMegaCoreAloneStillDeploysTheDoll() {
        Cast.setUp("cursed_corpse");
        Host.run("give jjk:core_mega_mechamaru 1");
        Cast.slot(CorpseTechnique.CORPSE, 1);
        Host.run("tick 20");
        assertTrue(Host.run("entities").contains("jjk:yaga_doll"));
    }
}

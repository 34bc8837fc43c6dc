package com.garsadex.jjk.ritual.impl.zzc;

import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.ritual.impl.Cast;
import com.garsadex.jjk.ritual.impl.comedian.ComedianTechnique;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class J11cScratchTest {
    @Test
    void scratch() {
        Cast.setUp("comedian");
        Cast.slot(com.garsadex.jjk.cursed.JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).getUnlockedAbilities().indexOf(ComedianTechnique.STAGE), 1);
        Host.run("tick 40");
        var d = DomainManager.ownActiveDomain(Host.player);
        System.out.println("C " + d.center() + " r=" + d.radius() + " dummy " + Cast.dummy.method_19538() + " contains " + d.contains(Cast.dummy) + " player " + d.contains(Host.player) + Host.run("entities"));
        int cx = (int) Math.floor(d.center().field_1352), cy = (int) Math.floor(d.center().field_1351);
        System.out.println("R " + Host.run("blocks " + cx + " " + (cy + 1) + " 0 " + (cx + 20) + " " + (cy + 1) + " 0"));
    }
}

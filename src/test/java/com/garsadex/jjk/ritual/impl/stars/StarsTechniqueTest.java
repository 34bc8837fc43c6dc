package com.garsadex.jjk.ritual.impl.stars;

import static com.garsadex.jjk.ritual.impl.Cast.combo;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.Cast;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class StarsTechniqueTest {

    private static String cast(TechniqueAbility a, int hold) {
        return Cast.slot(JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).getUnlockedAbilities().indexOf(a), hold);
    }

    @Test
    void aStarPushesItsBearerAwayAndPullNeedsTwo() {
        Cast.setUp("love_rendezvous");
        double x = Cast.dummy.method_23317();
        cast(StarsTechnique.MARK, 1);
        Host.run("tick 20");
        assertTrue(Cast.dummy.method_23317() > x + 1, "dummy at " + Cast.dummy.method_23317());
        assertTrue(cast(StarsTechnique.PULL, 1).contains("necesitas al menos 2 estrellas"));
    }
}

/*
 * Checks love_rendezvous from Cast.setUp. MARK pushes the dummy away, PULL refuses with fewer than
 * two stars, CONSTELLATION marks two dummies, and PULL then moves them. CONSTELLATION and PULL are
 * selected by their index in the unlocked ability list, and use_ability is pressed directly.
 */
package com.garsadex.jjk.ritual.impl.stars;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.ritual.impl.Cast;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class StarsTechniqueTest {

    @Test
    void aStarPushesItsBearerAwayAConstellationMarksTwoAndPullLaunchesThem() {
        Cast.setUp("love_rendezvous");
        double x = Cast.dummy.method_23317();
        Cast.slot(StarsTechnique.MARK, 1);
        Host.run("tick 20");
        // MARK must push the dummy more than one block along x within 20 ticks.
        assertTrue(Cast.dummy.method_23317() > x + 1, "dummy at " + Cast.dummy.method_23317());
        // Only one star exists at this point, so PULL must refuse and ask for at least two within
        // 100 ticks.
        assertTrue((Cast.slot(StarsTechnique.PULL, 1) + Host.run("tick 100")).contains("necesitas al menos 2 estrellas"));
        Cast.dummy.method_31472();
        net.minecraft.class_1309[] d = new net.minecraft.class_1309[2];
        for (int i = 0; i < 2; i++)
            d[i] = (net.minecraft.class_1309) Host.entity(Host.run("summon jjk:test_dummy 7.5 64 " + (i * 4 - 1.5)).replaceAll("(?s).*#(\\d+) .*", "$1"));
        // Selects the ability by its position in the unlocked list. indexOf gives -1 if
        // CONSTELLATION is not unlocked.
        Host.run("/ce technique select " + JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).getUnlockedAbilities().indexOf(StarsTechnique.CONSTELLATION));
        Host.run("key use_ability 1");
        assertTrue(StarsTechnique.marked(Cast.caster).size() == 2);
        Host.run("/ce technique select " + JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).getUnlockedAbilities().indexOf(StarsTechnique.PULL));
        Host.run("key use_ability 1");
        Host.run("tick 3");
        // After PULL and 3 ticks the first dummy must be past z 0 and the second below z 1, so
        // each has moved toward the other's side. The failure message prints both positions.
        assertTrue(d[0].method_23321() > 0 && d[1].method_23321() < 1, d[0].method_19538() + " " + d[1].method_19538());
    }
}

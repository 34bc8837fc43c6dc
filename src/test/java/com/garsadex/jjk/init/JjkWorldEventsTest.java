/*
 * Covers world events: a full night's sleep refills CE unless an insomnia curse is near, and
 * effect display entities with leftover tags are removed as soon as they are added to the world.
 */
package com.garsadex.jjk.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class JjkWorldEventsTest {

    @Test
    void sleepingThroughTheNightRefillsEnergyUnlessAnInsomniaCurseIsNear() {
        Host.run("/ce origin sorcerer"); // a birth roll without cursed energy would have nothing to refill
        // The overworld clock is set to 18000 so the player is allowed to sleep.
        Host.server.method_30002().method_29199(18000);
        Host.run("/ce set 1");
        assertEquals("sleeping", Host.run("sleep").trim());
        // 101 ticks are enough for the sleep to complete and print the rest message.
        assertTrue(Host.run("tick 101").contains("Has descansado"));
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player);
        assertEquals(data.getMaxCE(), data.getCurrentCE());
        // An insomnia curse two blocks away is enough to block the next attempt to sleep.
        Host.run("summon jjk:maldicion_insomnio 2 64 0.5");
        assertTrue(Host.run("sleep").startsWith("cannot sleep"));
    }

    @Test
    void leftoverEffectModelsAreDroppedWhenTheyLoad() {
        // One tick first lets the world finish starting before the displays are spawned.
        Host.run("tick");
        for (String tag : new String[] {"jjk_fx", "jjk_coffin"}) {
            // Each display is tagged before being added; the tag alone must cause it to be removed
            // when it is added.
            class_1297 display = class_1299.field_42456.method_5883(Host.server.method_30002());
            display.method_5780(tag);
            Host.server.method_30002().method_8649(display);
            assertTrue(display.method_31481(), tag);
        }
    }
}

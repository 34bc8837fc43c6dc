/*
 * Tests the player tick logic: the birth roll after joining, the birth message, CE regeneration
 * and its sync to the client copy, and burnout when reinforcement runs dry. The birth chances are
 * static fields changed in place, so the test restores them in finally.
 */
package com.garsadex.jjk.cursed.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class JjkPlayerTickHandlerTest {

    @Test
    void aNewPlayerIsBornOnTheFirstTicks() {
        // Nothing is run before reading, so the birth roll must already have happened during the
        // ticks after joining.
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player);
        assertTrue(data.hasBirthRolled());
        assertNotNull(data.getOrigin());
        assertNotNull(data.getGeneticProfile());
    }

    @Test
    void aNewPlayerIsToldTheFlavourOfTheirBirth() {
        double heavenly = JjkConfig.Birth.CHANCE_HEAVENLY_RESTRICTION, prodigy = JjkConfig.Birth.CHANCE_PRODIGY;
        // Heavenly restriction at 0 and prodigy at 100 fix the outcome, so a freshly joined player
        // must get the prodigy line.
        JjkConfig.Birth.CHANCE_HEAVENLY_RESTRICTION = 0;
        JjkConfig.Birth.CHANCE_PRODIGY = 100;
        try {
            assertTrue(Host.run("join new").contains("¡Un prodigio único!"));
        } finally {
            JjkConfig.Birth.CHANCE_HEAVENLY_RESTRICTION = heavenly;
            JjkConfig.Birth.CHANCE_PRODIGY = prodigy;
        }
    }

    @Test
    void energyRegeneratesEachSecondAndReachesTheClient() {
        Host.run("/ce origin sorcerer");
        Host.run("/ce set 10");
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player);
        PlayerCursedData client = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.client.field_1724);
        // Ticks one at a time until CE rises above 10, capped at 200 ticks so a broken
        // regeneration cannot loop forever.
        for (int t = 0; t < 200 && data.getCurrentCE() <= 10f; t++) Host.run("tick");
        assertTrue(data.getCurrentCE() > 10f);
        // The client copy, read from field_1724, may lag behind; up to 40 more ticks are allowed
        // for it to match the server value exactly.
        for (int t = 0; t < 40 && client.getCurrentCE() != data.getCurrentCE(); t++) Host.run("tick");
        assertEquals(data.getCurrentCE(), client.getCurrentCE());
    }

    @Test
    void runningDryWhileReinforcedBurnsOutUntilTheTechniqueRecovers() {
        Host.run("/ce origin sorcerer");
        Host.run("/ce set 0");
        Host.run("key toggle_reinforcement");
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player);
        // With 0 CE and reinforcement toggled on, burnout must start within 200 ticks.
        for (int t = 0; t < 200 && data.getBurnoutTimer() == 0; t++) Host.run("tick");
        assertTrue(data.getBurnoutTimer() > 0);
        // During burnout CE stays at exactly 0 even after 20 more ticks.
        Host.run("tick 20");
        assertEquals(0f, data.getCurrentCE());
        // Ticking exactly the remaining timer must end burnout and print the recovery line.
        assertTrue(Host.run("tick " + data.getBurnoutTimer()).contains("Tu técnica se ha recuperado"));
    }
}

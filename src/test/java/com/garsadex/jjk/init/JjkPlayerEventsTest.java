package com.garsadex.jjk.init;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class JjkPlayerEventsTest {

    @Test
    void respawnRefillsCursedEnergy() {
        Host.run("/ce set 1");
        Host.run("respawn");
        PlayerCursedData data = (PlayerCursedData) JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player);
        assertEquals(data.getMaxCE(), data.getCurrentCE());
    }
}

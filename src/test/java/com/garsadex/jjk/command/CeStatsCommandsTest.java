package com.garsadex.jjk.command;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class CeStatsCommandsTest {

    @Test
    void setThenGetShowsTheNewAmount() {
        assertTrue(Host.run("/ce set 123").contains("CE establecida a: 123.0"));
        assertTrue(Host.run("/ce get").contains("CE Actual: 123.0"));
    }
}

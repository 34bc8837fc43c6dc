/*
 * Checks where catastrophes may appear. Jogo only comes near a placed ruined portal, and only for
 * a player at the minimum grade. Dagon only comes under a swimming player in warm ocean. Spawn
 * chances are forced to 1 for each case and reset at the end.
 */
package com.garsadex.jjk.entity.curse.catastrophe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garsadex.jjk.entity.curse.CurseEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class CatastropheSpawnerTest {

    /**
     * Runs 200 ticks in 20-tick steps, clearing ordinary curses after each step, then counts
     * entities of the kind's registered type. Catastrophes are not removed, so a second call also
     * sees any left from the first.
     */
    private static long after200Ticks(Catastrophe kind) {
        for (int i = 0; i < 10; i++) {
            Host.run("tick 20");
            Host.player.method_51469().entityList().forEach(e -> { if (e instanceof CurseEntity && !(e instanceof CatastropheEntity)) e.method_31472(); });
        }
        return Host.player.method_51469().entityList().stream().filter(e -> e.method_5864() == CatastropheRegistry.type(kind)).count();
    }

    @Test
    void jogoRisesAtAPlacedRuinedPortalForGradeThreePlayers() {
        // The portal is placed at the player's own spot, at x -2000.
        Host.run("tp -2000.5 64 0.5");
        Host.run("place minecraft:ruined_portal -2000 64 0");
        float chance = Catastrophe.SPAWN_CHANCE;
        Catastrophe.SPAWN_CHANCE = 1f;
        Host.run("/ce grade set " + (Catastrophe.SPAWN_MIN_PLAYER_GRADE - 1));
        assertEquals(0, after200Ticks(Catastrophe.JOGO));
        Host.run("/ce grade set 5");
        assertEquals(1, after200Ticks(Catastrophe.JOGO));
        Catastrophe.SPAWN_CHANCE = chance;
    }

    @Test
    void dagonRisesUnderASwimmerOnTheWarmOceanReef() {
        // Fills the volume around the player's y of 58 with water so the player swims. The first
        // count runs before the biome change, so water alone must spawn nothing.
        Host.run("fill -2414 50 -14 -2386 63 14 minecraft:water");
        Host.run("tp -2399.5 58 0.5");
        float chance = Catastrophe.REEF_SPAWN_CHANCE;
        Catastrophe.REEF_SPAWN_CHANCE = 1f;
        Host.run("/ce grade set 5");
        assertEquals(0, after200Ticks(Catastrophe.DAGON));
        Host.run("biome minecraft:warm_ocean");
        assertEquals(1, after200Ticks(Catastrophe.DAGON));
        Catastrophe.REEF_SPAWN_CHANCE = chance;
    }
}

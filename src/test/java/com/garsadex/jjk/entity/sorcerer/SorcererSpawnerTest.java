/*
 * Checks that, with chance 1 and a nearby cap of 1, the sorcerer spawner places one sorcerer near
 * the player and a second run adds none beyond the cap.
 */
package com.garsadex.jjk.entity.sorcerer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garsadex.jjk.entity.curse.CurseEntity;
import net.minecraft.class_238;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class SorcererSpawnerTest {

    /**
     * Runs 600 ticks in 20-tick steps, removing curses after each, then counts SorcererEntity in
     * the box around the player's block grown by 96 on every side.
     */
    private static int sorcerersAfter600Ticks() {
        for (int i = 0; i < 30; i++) {
            Host.run("tick 20");
            Host.player.method_51469().entityList().forEach(e -> { if (e instanceof CurseEntity) e.method_31472(); });
        }
        return Host.player.method_51469().method_8390(SorcererEntity.class, new class_238(Host.player.method_24515()).method_1014(96), e -> true).size();
    }

    @Test
    void spawnsSorcerersNearThePlayerUpToTheNearbyCap() {
        Host.run("gamerule doMobSpawning true");
        float chance = SorcererConfig.SPAWN_CHANCE;
        int cap = SorcererConfig.SPAWN_MAX_NEARBY;
        SorcererConfig.SPAWN_CHANCE = 1f;
        SorcererConfig.SPAWN_MAX_NEARBY = 1;
        assertEquals(1, sorcerersAfter600Ticks());
        // The first sorcerer is not removed, so the cap of 1 must stop the second run from adding
        // another.
        assertEquals(1, sorcerersAfter600Ticks());
        SorcererConfig.SPAWN_CHANCE = chance;
        SorcererConfig.SPAWN_MAX_NEARBY = cap;
    }
}

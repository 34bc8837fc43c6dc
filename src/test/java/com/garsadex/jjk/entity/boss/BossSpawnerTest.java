/*
 * Checks the boss spawner with the chance forced to 1: no boss below SPAWN_MIN_PLAYER_GRADE,
 * exactly one at that grade.
 */
package com.garsadex.jjk.entity.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.sorcerer.SorcererEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class BossSpawnerTest {

    /**
     * Runs 60 steps of 20 ticks, removing non-boss entities after each step, then counts
     * JjkBossEntity. Bosses are never removed here, so a boss left from the first call would also
     * be counted in the second.
     */
    private static long bossesAfter1200Ticks() {
        for (int i = 0; i < 60; i++) {
            Host.run("tick 20");
            Host.player.method_51469().entityList().forEach(e -> {
                // && binds tighter than ||. Any CurseEntity is removed, but a SorcererEntity only
                // when it is not a JjkBossEntity.
                if (e instanceof CurseEntity || e instanceof SorcererEntity && !(e instanceof JjkBossEntity)) e.method_31472();
            });
        }
        return Host.player.method_51469().entityList().stream().filter(e -> e instanceof JjkBossEntity).count();
    }

    @Test
    void bossesComeOnlyToSpecialGradePlayers() {
        Host.run("gamerule doMobSpawning true");
        float chance = BossConfig.SPAWN_CHANCE;
        // A chance of 1 leaves the player's grade as the only gate.
        BossConfig.SPAWN_CHANCE = 1f;
        Host.run("/ce grade set " + (BossConfig.SPAWN_MIN_PLAYER_GRADE - 1));
        assertEquals(0, bossesAfter1200Ticks());
        Host.run("/ce grade set " + BossConfig.SPAWN_MIN_PLAYER_GRADE);
        assertEquals(1, bossesAfter1200Ticks());
        BossConfig.SPAWN_CHANCE = chance;
    }
}

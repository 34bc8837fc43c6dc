package com.garsadex.jjk.entity.curse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.config.JjkConfig;
import java.util.List;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class CurseRegistryTest {

    private static List<CurseEntity> spawnFor(long timeOfDay) {
        Host.player.method_51469().entityList().forEach(e -> { if (e instanceof class_1308) e.method_31472(); });
        Host.server.method_30002().method_29199(timeOfDay);
        Host.run("tick 200");
        List<CurseEntity> out = Host.player.method_51469().entityList().stream()
                .filter(e -> e instanceof CurseEntity).map(e -> (CurseEntity) e).toList();
        out.forEach(e -> ((class_1297) e).method_31472());
        return out;
    }

    @Test
    void naturalSpawnsFollowLightGradeAndCap() {
        Host.run("/ce grade set 0");
        Host.run("gamerule doMobSpawning true");
        List<CurseEntity> night = spawnFor(18000);
        assertTrue(!night.isEmpty());
        assertTrue(night.stream().allMatch(c -> c.getCurseDefinition().grade() >= 3));
        float day = JjkConfig.Spirits.DAY_SPAWN_CHANCE, smallDay = JjkConfig.Spirits.SMALL_DAY_SPAWN_CHANCE;
        int cap = JjkConfig.Spirits.NIGHT_MAX_NEARBY;
        JjkConfig.Spirits.DAY_SPAWN_CHANCE = JjkConfig.Spirits.SMALL_DAY_SPAWN_CHANCE = 0f;
        assertEquals(0, spawnFor(1000).size());
        JjkConfig.Spirits.NIGHT_MAX_NEARBY = 0;
        assertEquals(0, spawnFor(18000).size());
        JjkConfig.Spirits.DAY_SPAWN_CHANCE = day;
        JjkConfig.Spirits.SMALL_DAY_SPAWN_CHANCE = smallDay;
        JjkConfig.Spirits.NIGHT_MAX_NEARBY = cap;
    }
}

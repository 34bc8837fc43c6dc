package com.garsadex.jjk.entity.curse.catastrophe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garsadex.jjk.entity.curse.CurseEntity;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3449;
import net.minecraft.class_7924;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class CatastropheSpawnerTest {

    private static long jogosAfter200Ticks() {
        for (int i = 0; i < 10; i++) {
            Host.run("tick 20");
            Host.player.method_51469().entityList().forEach(e -> { if (e instanceof CurseEntity && !(e instanceof CatastropheEntity)) e.method_31472(); });
        }
        return Host.player.method_51469().entityList().stream().filter(e -> e.method_5864() == CatastropheRegistry.type(Catastrophe.JOGO)).count();
    }

    @Test
    void jogoRisesAtItsLairForGradeThreePlayers() {
        Host.run("tp -2000.5 64 0.5");
        class_3218 world = Host.server.method_30002();
        class_3195 lair = class_2378.method_10230(world.method_30349().method_30530(class_7924.field_41246),
                class_2960.method_60655("jjk", "jogo_lair"), new class_3195() { });
        world.method_27056().add(new class_3449(lair, new class_1923(new class_2338(-2000, 64, 0)), new class_3341(-2010, 64, -10, -1990, 70, 10), true));
        float chance = Catastrophe.SPAWN_CHANCE;
        Catastrophe.SPAWN_CHANCE = 1f;
        Host.run("/ce grade set " + (Catastrophe.SPAWN_MIN_PLAYER_GRADE - 1));
        assertEquals(0, jogosAfter200Ticks());
        Host.run("/ce grade set " + Catastrophe.SPAWN_MIN_PLAYER_GRADE);
        assertEquals(1, jogosAfter200Ticks());
        Catastrophe.SPAWN_CHANCE = chance;
    }
}

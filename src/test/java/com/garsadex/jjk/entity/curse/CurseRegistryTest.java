package com.garsadex.jjk.entity.curse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.entity.curse.behavior.CurseDomains;
import com.garsadex.jjk.entity.curse.behavior.CurseTechniques;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.ritual.domain.DomainManager;
import java.util.List;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class CurseRegistryTest {

    /**
     * Removes every class_1308, sets the time of day, runs 200 ticks, and collects the curses that
     * appeared before removing them. Each call therefore counts only its own spawns and leaves
     * none behind.
     */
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
        // At night, with the player at grade 0, some curses spawn and all of them are grade 3 or
        // higher.
        List<CurseEntity> night = spawnFor(18000);
        assertTrue(!night.isEmpty());
        assertTrue(night.stream().allMatch(c -> c.getCurseDefinition().grade() >= 3));
        float day = JjkConfig.Spirits.DAY_SPAWN_CHANCE, smallDay = JjkConfig.Spirits.SMALL_DAY_SPAWN_CHANCE;
        int cap = JjkConfig.Spirits.NIGHT_MAX_NEARBY;
        // With both day chances at 0, daytime gives no spawns.
        JjkConfig.Spirits.DAY_SPAWN_CHANCE = JjkConfig.Spirits.SMALL_DAY_SPAWN_CHANCE = 0f;
        assertEquals(0, spawnFor(1000).size());
        // A night cap of 0 stops night spawns as well.
        JjkConfig.Spirits.NIGHT_MAX_NEARBY = 0;
        assertEquals(0, spawnFor(18000).size());
        JjkConfig.Spirits.DAY_SPAWN_CHANCE = day;
        JjkConfig.Spirits.SMALL_DAY_SPAWN_CHANCE = smallDay;
        JjkConfig.Spirits.NIGHT_MAX_NEARBY = cap;
    }

    /** Ganesha, at x, opens its temple on the player. */
    private static class_1308 temple(String x) {
        class_1308 g = (class_1308) Host.entity(Host.run("summon jjk:ganesha " + x + " 64 0.5").replaceAll("(?s).*summoned #(\\d+).*", "$1"));
        g.method_5977(true);
        g.method_5980(Host.player);
        // Retries tryUse once per tick, up to 300 ticks, until the temple opens.
        for (int i = 0; i < 300 && !CurseDomains.DOMAIN_OBSTACLE_TEMPLE.tryUse(g, ((CurseEntity) g).getCurseDefinition()); i++) Host.run("tick");
        return g;
    }

    @Test
    void aTempleGoneWhileItsVictimFliesLeavesNoSlamForTheNextTemple() {
        // The player moves to x 2000.5; the two Ganeshas are summoned 3.5 and 2.5 blocks away from
        // there.
        Host.run("tp 2000.5 64 0.5");
        class_1308 first = temple("2004");
        // Waits up to 200 ticks for the first temple to fling the player, seen as
        // method_18798().field_1351 rising above 1.
        for (int i = 0; i < 200 && Host.player.method_18798().field_1351 < 1; i++) Host.run("tick");
        assertTrue(Host.player.method_18798().field_1351 > 1);
        // The first Ganesha is removed while the player is still in the air, and 150 ticks pass
        // before the second temple opens.
        first.method_31472();
        Host.run("tick 150");
        class_1308 second = temple("2003");
        // With health full, the second domain runs to age 45. Health must be unchanged, so no slam
        // left over from the first temple lands.
        Host.player.method_6033(Host.player.method_6063());
        float health = Host.player.method_6032();
        DomainInstance d = null;
        for (int i = 0; i < 200 && (d == null || d.age() < 45); i++) {
            Host.run("tick");
            d = DomainManager.ownActiveDomain(second);
        }
        assertTrue(d != null && d.age() >= 45);
        assertEquals(health, Host.player.method_6032());
        second.method_31472();
    }

    @Test
    void theInfinityStopsTheWholeInkJet() {
        Host.run("/ce technique set limitless");
        Host.run("/ce grade set 5");
        // Slot 0 of limitless at grade 5 toggles Infinity, which the reply confirms.
        Host.run("/ce technique select 0");
        assertTrue(Host.run("key use_ability").contains("Infinito activado"));
        class_1308 squid = (class_1308) Host.entity(Host.run("summon jjk:calamar_maldito 6 64 0.5").replaceAll("(?s).*summoned #(\\d+).*", "$1"));
        squid.method_5977(true);
        squid.method_5980(Host.player);
        // The ink jet is fired directly with tryUse, and field_6235 must still be 0 afterwards.
        assertTrue(CurseTechniques.INK_JET.tryUse(squid, ((CurseEntity) squid).getCurseDefinition()));
        assertEquals(0, Host.player.field_6235);
    }
}

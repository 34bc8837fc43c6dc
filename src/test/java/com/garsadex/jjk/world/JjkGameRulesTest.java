/*
 * Casts the same technique with the jjkTerrainDamage rule off and then on, at two spots 100 blocks
 * apart so the first cast's holes cannot count for the second, and compares how many positions
 * below the player pass the air check.
 */
package com.garsadex.jjk.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import net.minecraft.class_2338;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class JjkGameRulesTest {

    /**
     * Counts positions passing method_26215 in x ±20, y 40 to 63, z ±20 (41 × 24 × 41 = 40,344
     * positions) after the 40-tick hold.
     */
    private static int castBlueAt(int x) {
        for (String line : new String[] {"tp " + x + ".5 64 0.5", "look " + x + ".5 63 8", "/ce set 50000",
                "/ce technique select 1", "key use_ability 40", "tick 40"}) Host.run(line);
        int air = 0;
        for (int dx = -20; dx <= 20; dx++) for (int y = 40; y < 64; y++) for (int z = -20; z <= 20; z++)
            if (Host.player.method_51469().method_8320(new class_2338(x + dx, y, z)).method_26215()) air++;
        return air;
    }

    @Test
    void terrainDamageRuleOffKeepsTheGroundWhole() {
        Host.run("/ce origin sorcerer");
        Host.run("/ce technique set limitless");
        Host.run("/ce grade set 5");
        Host.run("/ce mastery set 10");
        Host.run("gamerule jjkTerrainDamage false");
        assertEquals(0, castBlueAt(300));
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player);
        // Spent CE shows the cast did happen, so the zero above is not just a failed cast.
        assertTrue(data.getCurrentCE() < data.getMaxCE());
        Host.run("gamerule jjkTerrainDamage true");
        assertTrue(castBlueAt(400) > 0);
    }
}

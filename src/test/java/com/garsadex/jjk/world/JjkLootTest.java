/*
 * Checks loot from two sources: 600 rolls of the dungeon chest table must turn up at least one
 * relic, the ancient scroll, a stat scroll and a cursed tool, and a maki guardian woken from its
 * altar and killed in one hit must leave a chest holding its own drops.
 */
package com.garsadex.jjk.world;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.entity.boss.BossConfig;
import com.garsadex.jjk.item.JjkItems;
import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class JjkLootTest {
    @Test
    void dungeonChestsCarryRelicsScrollsAndCursedTools() {
        Set<String> found = new HashSet<>();
        for (int n = 0; n < 600; n++)
            for (String line : Host.run("loot minecraft:chests/simple_dungeon").split("\n")) found.add(line.substring(line.lastIndexOf(' ') + 1));
        assertTrue(JjkItems.VESSEL_RELICS.stream().anyMatch(i -> found.contains(id(i))));
        assertTrue(found.contains(id(JjkItems.ANCIENT_SCROLL)));
        assertTrue(JjkItems.STAT_SCROLLS.values().stream().anyMatch(i -> found.contains(id(i))));
        assertTrue(JjkItems.CURSED_TOOL_WEIGHTS.keySet().stream().anyMatch(i -> found.contains(id(i))));
    }

    private static String id(class_1792 item) { return class_7923.field_41178.method_10221(item).toString(); }

    @Test
    void aDefeatedGuardianLeavesAChestOfItsOwnTable() {
        Host.run("/ce origin sorcerer");
        Host.run("/ce grade set 5");
        Host.run("tp 1500.5 64 0.5");
        Host.run("fill 1498 64 0 1498 64 0 jjk:boss_altar[boss=maki]");
        Host.run("give jjk:split_soul_katana");
        Host.run("tick 20");
        // Both values are static, so they are saved here and restored after the attack rather than
        // leaking into later tests.
        float health = BossConfig.GUARDIAN_HEALTH_MULT, cap = JjkConfig.Power.BOSS_HIT_CAP;
        BossConfig.GUARDIAN_HEALTH_MULT = 0.001f; // a guardian of 1 health that one hit may take whole
        JjkConfig.Power.BOSS_HIT_CAP = 1f;
        Host.run("use block 1498 64 0");
        String guardian = Host.run("entities").lines().filter(l -> l.contains("jjk:maki_zenin")).findFirst().orElseThrow();
        // Token 0 minus its first character names the guardian for attack; tokens 2 and 4 are
        // reused as its x and z.
        String[] at = guardian.split(" ");
        Host.run("tp " + at[2] + " 64 " + (Double.parseDouble(at[4]) + 1.5)); // the guardian wakes behind the altar, out of reach
        Host.run("attack " + at[0].substring(1));
        BossConfig.GUARDIAN_HEALTH_MULT = health;
        JjkConfig.Power.BOSS_HIT_CAP = cap;
        // With ALTAR_CHEST_BACK of 2, for instance, the chest sits at z -2 and the player stands
        // at z -0.5, next to it.
        Host.run("tp 1498.5 64 " + (1.5 - BossConfig.ALTAR_CHEST_BACK));
        Host.run("use block 1498 64 " + -BossConfig.ALTAR_CHEST_BACK);
        Set<class_1792> items = new HashSet<>();
        for (String line : Host.run("screen").split("\n")) // the chest's slots 0-26 come before the inventory's
            if (line.startsWith("  slot ") && !line.contains("(inventory") && !line.endsWith("empty"))
                items.add(class_7923.field_41178.method_10223(class_2960.method_60654(line.substring(line.lastIndexOf(' ') + 1))));
        assertTrue(items.containsAll(List.of(JjkItems.DRAGON_BONE, JjkItems.SPLIT_SOUL_KATANA, JjkItems.MAKI_GLASSES)));
    }
}

package com.garsadex.jjk.world;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;
import com.garsadex.jjk.item.JjkItems;
import net.minecraft.class_1792;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2595;
import net.minecraft.class_3218;
import net.minecraft.class_39;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class JjkLootTest {
    @Test
    void builtInChestsCarryRelicsScrollsAndCursedTools() {
        Host.start();
        class_3218 world = Host.player.method_51469();
        class_2338 pos = new class_2338(0, 80, -60);
        Set<class_1792> found = new HashSet<>();
        for (int n = 0; n < 300; n++) {
            world.method_8652(pos, class_2246.field_10034.method_9564(), 3);
            class_2595 chest = (class_2595) world.method_8321(pos);
            chest.method_54867(class_39.field_484, world.field_9229.method_43055());
            for (int i = 0; i < 27; i++) found.add(chest.method_5438(i).method_7909());
            world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        }
        assertTrue(found.stream().anyMatch(JjkItems.VESSEL_RELICS::contains));
        assertTrue(found.contains(JjkItems.ANCIENT_SCROLL));
        assertTrue(found.stream().anyMatch(JjkItems.STAT_SCROLLS::containsValue));
        assertTrue(found.stream().anyMatch(JjkItems.CURSED_TOOL_WEIGHTS::containsKey));
    }
}

/*
 * Tests anvil upgrades through the anvil menu. The three helpers run in a fixed order: place and
 * open the anvil, shift-click items in from the hotbar slot, then take the result. Each test
 * checks that too few materials give no result and that one more completes the upgrade.
 */
package com.garsadex.jjk.item.custom.base;

import static org.junit.jupiter.api.Assertions.*;

import com.garsadex.jjk.item.custom.gear.GearGrade;
import net.minecraft.class_1799;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class AnvilUpgradeTest {
    /** Places an anvil on the floor and opens it with an empty hand. */
    static void openAnvil() {
        // The anvil is placed by using the floor block at y 63, then opened by using the placed
        // anvil at y 64 with an empty hand.
        Host.run("give minecraft:anvil");
        Host.run("use block 2 63 2");
        assertTrue(Host.run("use block 2 64 2").contains("[screen] class_471"));
    }

    /** Gives an item and shift-clicks it from the main hand (slot 30 of the anvil menu) into the anvil. */
    static void put(String item) {
        Host.run("give " + item);
        // Slot 30 of the anvil menu is the held hotbar slot, so each item given is shift-clicked
        // from there into the inputs.
        Host.run("slot 30 shift");
    }

    /** Takes the result onto the cursor. */
    static class_1799 take(String id) {
        assertTrue(Host.run("slot 2").contains("cursor: 1 " + id));
        // The result taken from slot 2 is read off the cursor so its grade can be checked.
        return Host.player.field_7512.method_34255();
    }

    @Test
    void cursedResidueRaisesTheGradeOfGear() {
        openAnvil();
        put("jjk:uniform_helmet");
        put("jjk:cursed_residue 3");
        // Three residue are not enough, so the output slot stays empty until a fourth is added.
        assertTrue(Host.run("screen").contains("slot 2: empty"));
        put("jjk:cursed_residue 1");
        assertEquals(3, GearGrade.grade(take("jjk:uniform_helmet")));
        // Taking the result consumes the gear and all four residue, leaving both inputs empty.
        assertTrue(Host.run("screen").contains("slots 0-1: empty"));
    }

    @Test
    void crystalImbuesAPlainSwordAndFragmentsUpgradeACursedTool() {
        openAnvil();
        put("minecraft:iron_sword");
        put("jjk:amethyst_crystal");
        // A crystal on a plain iron sword makes a cursed tool of grade 4.
        assertEquals(4, JjkToolGrade.grade(take("minecraft:iron_sword")));
        // Clicking slot 30 drops the sword from the cursor into the inventory, freeing the cursor
        // for the next result.
        Host.run("slot 30");
        int need = JjkToolGrade.fragmentsToUpgrade(4);
        put("jjk:copper_kunai");
        // One fragment short of the amount needed to upgrade from grade 4 gives no result; the
        // last fragment moves the kunai to grade 3.
        put("jjk:charged_fragment " + (need - 1));
        assertTrue(Host.run("screen").contains("slot 2: empty"));
        put("jjk:charged_fragment 1");
        assertEquals(3, JjkToolGrade.grade(take("jjk:copper_kunai")));
    }
}

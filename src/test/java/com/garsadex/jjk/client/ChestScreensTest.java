/*
 * Checks chest-style screens the mod opens: the inventory worm item, the ten_shadows shadow
 * storage and the Rika screen. The worm must store items, show tooltips and refuse a backpack, the
 * shadow storage must keep what it holds past its first slot, and using one's own Rika must open
 * RikaScreen. Items are moved by reading the screen listing, pulling a slot number out with a
 * regex and issuing slot clicks. The ability tests first run sorcerer to set grade, mastery,
 * energy and the technique.
 */
package com.garsadex.jjk.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.entity.shikigami.RikaEntity;
import com.garsadex.jjk.item.JjkItems;
import net.minecraft.class_1297;
import net.minecraft.class_476;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class ChestScreensTest {

    @AfterEach
    void letTheActionBarQueueDrain() {
        Host.run("tick 100");
    }

    private static void sorcerer(String technique) {
        Host.run("/ce origin sorcerer");
        Host.run("/ce grade set 5");
        Host.run("/ce mastery set 10");
        Host.run("/ce set 5000");
        Host.run("/ce technique set " + technique);
    }

    @Test
    void wormStoresItemsAndItsSlotsShowTooltips() {
        Host.run("give jjk:sukuna_finger 3");
        Host.run("give jjk:inventory_worm");
        // The use output names the screen that opened; it must be class_476, the same screen type
        // the shadow storage opens below.
        assertTrue(Host.run("use").contains("[screen] class_476"));
        assertTrue(Host.run("hover sukuna_finger").contains("Se consigue:"));
        String shown = Host.run("screen");
        // The regex keeps the number from the listing line ending in ": 3 jjk:sukuna_finger", so "
        // slot 54 ...: 3 jjk:sukuna_finger" yields "54". If no line matches, replaceAll returns
        // the whole screen text and the slot command receives that. Clicking that slot and then
        // slot 0 moves the stack into the worm's first slot.
        Host.run("slot " + shown.replaceAll("(?s).*\\n  slot (\\d+) [^\\n]*: 3 jjk:sukuna_finger\\n.*", "$1"));
        Host.run("slot 0");
        Host.run("close");
        // After closing, no fingers may remain in the inventory, and reopening must list all 3 in
        // slot 0, so the worm kept them.
        assertEquals(0, Host.player.method_31548().method_18861(JjkItems.SUKUNA_FINGER));
        Host.run("use");
        assertTrue(Host.run("screen").contains("slot 0: 3 jjk:sukuna_finger"));
        Host.run("close");
    }

    @Test
    void wormRefusesABackpack() {
        Host.run("give jjk:backpack");
        Host.run("give jjk:inventory_worm");
        Host.run("use");
        String shown = Host.run("screen");
        Host.run("slot " + shown.replaceAll("(?s).*\\n  slot (\\d+) [^\\n]*: 1 jjk:backpack\\n.*", "$1"));
        Host.run("slot 0");
        // With the backpack refused, every one of the worm's slots 0-26 must stay empty.
        assertTrue(Host.run("screen").contains("slots 0-26: empty"));
        Host.run("close");
    }

    @Test
    void shadowStorageKeepsWhatIsStoredBeyondItsFirstSlot() {
        sorcerer("ten_shadows");
        // Slot 1 of ten_shadows is the one whose use_ability opens the shadow storage.
        Host.run("/ce technique select 1");
        Host.run("give jjk:copper_kunai");
        assertTrue(Host.run("key use_ability").contains("[screen] class_476"));
        assertInstanceOf(class_476.class, Host.client.field_1755);
        assertTrue(Host.run("screen").contains("Almacén de Sombras"));
        // With sneak held, the click is a shift-click, which moves the kunai straight into the
        // storage.
        Host.run("sneak on");
        Host.run("click copper_kunai");
        Host.run("sneak off");
        Host.run("close");
        Host.run("tick 20");
        Host.run("key use_ability");
        String shown = Host.run("screen");
        // The reopened storage must list the megumi_black_sword alongside the added kunai, so the
        // new item sits past the first slot without replacing what was there.
        assertTrue(shown.contains("megumi_black_sword") && shown.contains("copper_kunai"), shown);
        Host.run("close");
    }

    @Test
    void usingYourRikaOpensRikaScreen() {
        sorcerer("copy");
        Host.run("/ce technique select 0");
        // Holding use_ability for 40 ticks on copy slot 0 brings out Rika, which is then found as
        // the first RikaEntity in the world.
        Host.run("key use_ability 40");
        Host.run("tick 10");
        class_1297 rika = Host.player.method_51469().entityList().stream()
                .filter(e -> e instanceof RikaEntity).findFirst().orElseThrow();
        assertTrue(Host.run("use entity " + rika.method_5628()).contains("[screen] RikaScreen"));
        String shown = Host.run("screen");
        assertTrue(shown.contains("Repertorio") && shown.contains("Almacén de Rika"), shown);
        Host.run("close");
        rika.method_31472();
    }
}

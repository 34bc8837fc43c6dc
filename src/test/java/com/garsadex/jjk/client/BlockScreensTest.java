/*
 * Places the CE tank, puppet workbench and gestation altar, then drives their screens with clicks.
 * Each test checks both the screen text and the server state behind it: the player's cursed
 * energy, tank storage, inventory counts, and the altar's busy flag and curse id. The helpers work
 * as one sequence. sorcerer gives a high-stat, high-energy player standing at z - 2 of the target
 * column. place uses an item on y 63 so the block lands at y 64, and sneakUse opens a tank's
 * screen with sneak held. The @AfterEach wait of 100 ticks lets queued action-bar messages clear
 * before the next test reads output.
 */
package com.garsadex.jjk.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.block.CeTankBlock;
import com.garsadex.jjk.block.GestationAltarBlock;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.item.JjkItems;
import net.minecraft.class_2338;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class BlockScreensTest {

    @AfterEach
    void letTheActionBarQueueDrain() {
        Host.run("tick 100");
    }

    /**
     * Reads the cursed-data component of the server-side host player, so the values reflect server
     * state after each command.
     */
    private static PlayerCursedData data() {
        return JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player);
    }

    /**
     * Using the block at y 63 puts the new block on top at y 64, which is the height sneakUse and
     * the block-entity lookups read.
     */
    private static void place(String item, int x, int z) {
        Host.run("give jjk:" + item);
        Host.run("use block " + x + " 63 " + z);
    }

    /**
     * Sneak is released before returning so later use commands are not sneaking; the returned text
     * carries any "[screen]" line the click produced.
     */
    private static String sneakUse(int x, int z) {
        Host.run("sneak on");
        String r = Host.run("use block " + x + " 64 " + z);
        Host.run("sneak off");
        return r;
    }

    /**
     * Standing at z - 2 keeps the player off the spot where the block at (x, 64, z) will go, while
     * staying close enough to use it.
     */
    private static void sorcerer(int x, int z) {
        Host.run("/ce origin sorcerer");
        Host.run("/ce setstat all 200");
        Host.run("/ce set 100000");
        Host.run("tp " + x + " 64 " + (z - 2));
    }

    @Test
    void tankScreenChargesTheTankFromYourEnergy() {
        sorcerer(30, 30);
        place("ce_tank", 30, 30);
        assertTrue(sneakUse(30, 30).contains("[screen] CeTankScreen"));
        assertTrue(Host.run("screen").contains("0 / 1000 CE"));
        while (Host.player.method_37908().method_8510() % 20 > 10) Host.run("tick"); // no regen second on the click's tick
        float ce = data().getCurrentCE();
        // Clicking +100 moves 100 CE from the player to the tank. The player's check allows 1 CE
        // of slack, and the tank's allows 0.01.
        Host.run("click +100");
        assertEquals(ce - 100f, data().getCurrentCE(), 1f);
        CeTankBlock.Entity tank = (CeTankBlock.Entity) Host.player.method_51469().method_8321(new class_2338(30, 64, 30));
        assertEquals(100f, tank.stored(), 0.01f);
        assertTrue(Host.run("screen").contains("100 / 1000 CE"));
        Host.run("close");
    }

    @Test
    void puppetWorkbenchCraftsTheShownPuppet() {
        sorcerer(40, 30);
        Host.run("give jjk:core_yaga_doll");
        Host.run("give minecraft:iron_ingot 6");
        Host.run("give minecraft:redstone 4");
        place("puppet_workbench", 40, 30);
        assertTrue(Host.run("use block 40 64 30").contains("[screen] PuppetWorkbenchScreen"));
        assertTrue(Host.run("screen").contains("Títere de Combate"));
        int puppets = Host.player.method_31548().method_18861(JjkItems.CORE_COMBAT_PUPPET);
        int yaga = Host.player.method_31548().method_18861(JjkItems.CORE_YAGA_DOLL);
        // The click's output and the next 100 ticks are joined, so the "Fabricado" message counts
        // whether it appears at once or later.
        assertTrue((Host.run("click Fabricar") + Host.run("tick 100")).contains("Fabricado: Títere de Combate"));
        // Crafting must turn exactly one yaga doll core into one combat puppet core, compared
        // against the counts taken before the click.
        assertEquals(puppets + 1, Host.player.method_31548().method_18861(JjkItems.CORE_COMBAT_PUPPET));
        assertEquals(yaga - 1, Host.player.method_31548().method_18861(JjkItems.CORE_YAGA_DOLL));
        Host.run("close");
    }

    /** A sorcerer at x who registered cabeza_de_mosca, three tanks filled beside it and an altar at x + 1, with 32 residue. */
    private static void altarBeside(int x) {
        sorcerer(x, 30);
        Host.run("/ce exorcism add cabeza_de_mosca");
        for (int z = 30; z < 33; z++) place("ce_tank", x, z);
        sneakUse(x, 30);
        Host.run("click Todo");
        Host.run("close");
        Host.run("give jjk:cursed_residue 32");
        place("gestation_altar", x + 1, 30);
        Host.run("tick 40");
    }

    @Test
    void gestationAltarGestatesARegisteredCurse() {
        altarBeside(50);
        assertTrue(Host.run("use block 51 64 30").contains("[screen] GestationAltarScreen"));
        String shown = Host.run("screen");
        // The message argument prints the whole screen text if the check fails; only the prefix
        // "Cabeza de Mo" of the curse name is matched.
        assertTrue(shown.contains("3k CE") && shown.contains("Cabeza de Mo"), shown);
        // The button is found by its label prefix "Gestar (".
        Host.run("click Gestar (");
        GestationAltarBlock.Entity altar = (GestationAltarBlock.Entity) Host.player.method_51469().method_8321(new class_2338(51, 64, 30));
        assertTrue(altar.busy());
        assertEquals("cabeza_de_mosca", altar.curseId());
        Host.run("close");
        // Clearing the exorcism list undoes the registration from altarBeside, so later tests
        // start without it.
        Host.run("/ce exorcism clear");
    }

    @Test
    void gestationCountdownRunsOnOutOfTheAltarsReach() {
        altarBeside(70);
        Host.run("use block 71 64 30");
        Host.run("click Gestar (");
        // A fresh gestation shows 20:00. After moving 20 blocks away and 300 ticks (15 seconds at
        // 20 ticks a second), it must read 19:4x, e.g. 19:45, showing the countdown kept running
        // out of reach.
        assertTrue(Host.run("screen").contains("20:00"));
        Host.run("tp 70 64 50");
        Host.run("tick 300");
        String shown = Host.run("screen");
        assertTrue(shown.contains("19:4"), shown);
        Host.run("close");
        Host.run("/ce exorcism clear");
    }
}

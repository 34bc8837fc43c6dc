/*
 * Tests a second batch of early items through Host commands. Each test starts as a sorcerer and
 * checks hunger, health, CE, exp, the held stack, menu slots or veil state after use. Menu tests
 * find the slot to click by matching the screen listing, and veil tests lower any existing veil
 * before and after.
 */
package com.garsadex.jjk.item.custom.early;

import static org.junit.jupiter.api.Assertions.*;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.ritual.domain.VeilDome;
import com.garsadex.jjk.block.JjkBlocks;
import net.minecraft.class_1294;
import net.minecraft.class_2338;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class NewEarlyItemsTest {
    @BeforeEach
    void sorcerer() {
        Host.run("/ce origin sorcerer");
    }

    static PlayerCursedData data() { return JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player); }

    @Test
    void onigiriIsRefusedWhenFullAndGivesCeWhenEaten() {
        Host.run("/ce origin sorcerer");
        Host.run("/ce species human"); // a curse would pay CE to heal
        // At food level 20 eating is refused; at 10 the onigiri is eaten, adding 5 to reach 15 and
        // giving CE.
        Host.player.method_7344().method_7580(20);
        Host.run("/ce set 0");
        Host.run("give jjk:onigiri");
        assertTrue(Host.run("use").contains("field_5814"));
        Host.player.method_7344().method_7580(10);
        Host.run("use");
        Host.run("tick 40");
        assertTrue(data().getCurrentCE() >= EarlyItemsConfig.ONIGIRI_CE);
        assertEquals(15, Host.player.method_7344().method_7586());
        assertTrue(Host.player.method_6047().method_7960());
    }

    @Test
    void bandageNeedsAWoundThenRegenerates() {
        // At full health the bandage does nothing; after dropping to 5 health, it applies the
        // effect and is used up.
        Host.player.method_6033(Host.player.method_6063());
        Host.run("give jjk:bandage");
        Host.run("use");
        assertFalse(Host.player.method_6059(class_1294.field_5924));
        Host.player.method_6033(5f);
        Host.run("use");
        assertTrue(Host.player.method_6059(class_1294.field_5924));
        assertTrue(Host.player.method_6047().method_7960());
    }

    @Test
    void backpackKeepsWhatIsPutInItsMenu() {
        Host.run("give jjk:cursed_residue 3");
        Host.run("give jjk:backpack");
        assertTrue(Host.run("use").contains("[screen]"));
        String shown = Host.run("screen");
        assertTrue(shown.contains("Mochila"));
        // Finds the line in the screen listing that shows the 3 residue, and clicks that slot
        // number to pick them up; clicking slot 0 then puts them into the backpack.
        Host.run("slot " + shown.replaceAll("(?s).*\\n  slot (\\d+) [^\\n]*: 3 jjk:cursed_residue\\n.*", "$1"));
        Host.run("slot 0");
        Host.run("close");
        Host.run("use");
        // Reopening after closing still shows the residue in slot 0, so the contents were saved
        // with the backpack.
        assertTrue(Host.run("screen").contains("slot 0: 3 jjk:cursed_residue"));
    }

    @Test
    void backpackRefusesAnotherBackpack() {
        Host.run("give jjk:backpack");
        Host.run("give jjk:backpack");
        Host.run("use");
        String shown = Host.run("screen");
        Host.run("slot " + shown.replaceAll("(?s).*\\n  slot (\\d+) [^\\n]*: 1 jjk:backpack\\n.*", "$1"));
        Host.run("slot 0");
        // The second backpack is not accepted, and all 27 storage slots stay empty.
        assertTrue(Host.run("screen").contains("slots 0-26: empty"));
        Host.run("close");
    }

    @Test
    void chalkMarksCloseIntoAVeil() {
        VeilDome.lower(Host.player.method_5667());
        Host.run("tp 1011.5 64 12.5");
        Host.run("give jjk:calcite_chalk");
        Host.run("use block 1010 63 10");
        // Chalk used on the floor at y 63 places a mark one block up.
        assertEquals(JjkBlocks.CHALK_MARK, Host.player.method_51469().method_8320(new class_2338(1010, 64, 10)).method_26204());
        Host.run("sneak on");
        Host.run("use block 1011 63 11");
        // Sneak-using inside a single mark does not raise a veil.
        assertFalse(VeilDome.has(Host.player.method_5667()));
        Host.run("sneak off");
        // Marks are added at the other three corners of the square from x 1010 to 1014 and z 10 to
        // 14; a sneak-use at the centre then closes them into a veil.
        for (String p : new String[] {"1014 63 10", "1010 63 14", "1014 63 14"}) Host.run("use block " + p);
        Host.run("sneak on");
        Host.run("use block 1012 63 12");
        Host.run("sneak off");
        assertTrue(VeilDome.has(Host.player.method_5667()));
        VeilDome.lower(Host.player.method_5667());
    }

    @Test
    void artScrollTeachesAnArtThreeTimesADay() {
        long day = Host.player.method_51469().method_8510() / 24000L;
        // Sets the scroll day to today with 0 uses, so three uses remain.
        data().setScrollDay(day, 0);
        Host.run("/ce level set 50");
        int exp = data().getTotalExp();
        Host.run("give jjk:art_scroll 4");
        for (int i = 0; i < 4; i++) Host.run("use");
        // Four uses give exp for only three, and the fourth scroll stays in hand.
        assertEquals(3 * EarlyItemsConfig.SCROLL_EXP, data().getTotalExp() - exp);
        assertEquals(1, Host.player.method_6047().method_7947());
    }

    @Test
    void ancientScrollGivesExp() {
        Host.run("/ce level set 50");
        int exp = data().getTotalExp();
        Host.run("give jjk:ancient_scroll");
        Host.run("use");
        assertEquals(EarlyItemsConfig.ANCIENT_SCROLL_EXP, data().getTotalExp() - exp);
    }

    @Test
    void amethystLensWidensSensingInHand() {
        Host.run("give jjk:cursed_residue");
        double bare = data().getSensingRange();
        Host.run("give jjk:amethyst_lens");
        // The baseline is read with residue held; after the lens is given, the range must equal
        // that baseline times the multiplier, within 1e-6.
        assertEquals(bare * EarlyItemsConfig.LENS_SENSING_MULT, data().getSensingRange(), 1e-6);
    }

    @Test
    void amethystCatalystCatalyzes() {
        Host.run("give jjk:amethyst_catalyst");
        Host.run("use");
        assertTrue(Host.player.method_6059(JjkStatusEffects.CATALYZED));
        assertTrue(Host.player.method_6047().method_7960());
    }

    @Test
    void chargedFragmentGivesCeUnlessFull() {
        Host.run("give jjk:charged_fragment 2");
        Host.run("/ce set 999999");
        // With CE set far past the cap, the fragment is refused and both are kept; at 0 CE, one is
        // spent and gives at least its configured CE.
        Host.run("use");
        assertEquals(2, Host.player.method_6047().method_7947());
        Host.run("/ce set 0");
        Host.run("use");
        assertEquals(1, Host.player.method_6047().method_7947());
        assertTrue(data().getCurrentCE() >= EarlyItemsConfig.FRAGMENT_CE);
    }
}

/*
 * Exercises player events through the Host command driver. Respawning refills CE to its maximum.
 * Sneak-using your own companion turns it back into an orb in hand. With the hollow wicker basket
 * ability active, using a block or entity is refused and the held item is not spent.
 */
package com.garsadex.jjk.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.entity.curse.CurseCompanions;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.custom.gestation.CursedOrbItem;
import net.minecraft.class_1268;
import net.minecraft.class_1308;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class JjkPlayerEventsTest {

    @Test
    void respawnRefillsCursedEnergy() {
        // CE is dropped to 1 first, so reaching max after respawn can only come from a refill.
        Host.run("/ce set 1");
        Host.run("respawn");
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player);
        assertEquals(data.getMaxCE(), data.getCurrentCE());
    }

    @Test
    void sneakUsingYourCompanionCondensesItBackIntoAnOrb() {
        // A grade-4 orb in hand makes the next "use" release a companion; the use output is kept
        // as the failure message.
        Host.player.method_6122(class_1268.field_5808, CursedOrbItem.of(JjkItems.CURSED_ORB, "cursed_spirit_g4"));
        String seen = Host.run("use");
        class_1308 companion = CurseCompanions.current(Host.player);
        assertNotNull(companion, seen);
        // Sneaking must be on during the entity use for the companion to be condensed; it is
        // turned off afterwards so later steps are not run sneaking.
        Host.run("sneak on");
        Host.run("use entity " + companion.method_5628());
        Host.run("sneak off");
        // The old companion entity is removed, the player no longer has a companion, and the orb
        // now in hand names the same curse.
        assertTrue(companion.method_31481());
        assertNull(CurseCompanions.current(Host.player));
        assertEquals("cursed_spirit_g4", CursedOrbItem.curseOf(Host.player.method_6047()));
    }

    @Test
    void withTheBasketOnBlockAndEntityUsesAreRefusedAndTheItemIsNotUsed() {
        // Mob spawning is turned off so no stray mob interferes. Grade 5, stats of 30 and 100000
        // CE let the ability be activated. Using block 2 63 0 places the altar on top of it.
        for (String l : new String[] {"gamerule doMobSpawning false", "/ce origin sorcerer", "/ce grade set 5", "/ce setstat all 30",
                "/ce set 100000", "give jjk:gestation_altar", "use block 2 63 0"})
            Host.run(l);
        // The art list is shown only if the HUD does not already mark it, so the switch is not
        // toggled twice.
        if (!Host.run("hud").contains("[ART]")) Host.run("key switch_list 1");
        // Steps the ability wheel until the basket is selected; the bound of 10 keeps the loop
        // from running forever if it never appears.
        for (int i = 0; i < 10 && !Host.run("hud").contains("▸ Canasta de Mimbre Hueca"); i++) Host.run("key ability_wheel 1");
        assertTrue(Host.run("key use_ability 1").contains("Canasta de Mimbre Hueca activada"));
        Host.run("give jjk:ce_tank");
        // Using the altar while holding a CE tank returns the refusal result, and the altar screen
        // never opens.
        String seen = Host.run("use block 2 64 0");
        assertTrue(seen.contains("use block: field_5814") && !seen.contains("GestationAltarScreen"), seen);
        // The block scan around the altar finds exactly one altar and no other jjk block, so the
        // tank was not placed.
        assertEquals("blocks: {jjk:gestation_altar=1}\n", Host.run("blocks -3 60 -3 3 70 3"));
        // Keeps only the digits after '#' in the summon output, e.g. "summoned #42" gives "42".
        String dummy = Host.run("summon jjk:test_dummy 2 64 2").replaceAll("(?s).*#(\\d+).*", "$1");
        assertTrue(Host.run("use entity " + dummy).contains("use: field_5814"));
        // The list is switched again at the end to leave the HUD as the other tests expect.
        Host.run("key switch_list 1");
    }
}

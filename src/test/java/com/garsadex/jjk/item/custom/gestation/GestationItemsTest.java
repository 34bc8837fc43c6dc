/*
 * Drives the cursed orb through one cycle of a summoned companion. A plainly given orb, when used,
 * is expected to report field_5814. An orb built by CursedOrbItem.of for cursed_spirit_g4 releases
 * a companion that CurseCompanions tracks, and it leaves the main hand empty. Residue used on that
 * companion raises its method_6032 value. A sneaking residue use then removes the companion and
 * puts one orb back in the inventory.
 */
package com.garsadex.jjk.item.custom.gestation;

import static org.junit.jupiter.api.Assertions.*;

import com.garsadex.jjk.entity.curse.CurseCompanions;
import com.garsadex.jjk.item.JjkItems;
import net.minecraft.class_1268;
import net.minecraft.class_1308;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class GestationItemsTest {
    /**
     * Each test starts from the sorcerer origin, so both uses below run under the same origin.
     */
    @BeforeEach
    void sorcerer() {
        Host.run("/ce origin sorcerer");
    }

    @Test
    void orbReleasesACompanionThatResidueHealsAndSneakingCondenses() {
        Host.run("give jjk:cursed_orb");
        // Only the orb built by CursedOrbItem.of with a spirit id is used to release. The plain
        // orb from give must fail with field_5814.
        assertTrue(Host.run("use").contains("field_5814"));
        Host.player.method_6122(class_1268.field_5808, CursedOrbItem.of(JjkItems.CURSED_ORB, "cursed_spirit_g4"));
        Host.run("use");
        class_1308 mob = CurseCompanions.current(Host.player);
        assertNotNull(mob);
        assertTrue(Host.player.method_6047().method_7960());
        mob.method_6033(1f);
        Host.run("give jjk:cursed_residue 2");
        Host.run("use entity " + mob.method_5628());
        assertTrue(mob.method_6032() > 1f);
        // Two residues were given and one use consumed one, so the main-hand method_7947 value
        // must be 1.
        assertEquals(1, Host.player.method_6047().method_7947());
        Host.run("give jjk:cursed_residue");
        // Sneak is on only around this second use, which turns the residue use into condensing the
        // companion back into an orb. It is switched off again so later steps run unsneaking.
        Host.run("sneak on");
        Host.run("use entity " + mob.method_5628());
        Host.run("sneak off");
        assertNull(CurseCompanions.current(Host.player));
        assertTrue(mob.method_31481());
        assertEquals(1, Host.player.method_31548().method_18861(JjkItems.CURSED_ORB));
    }
}

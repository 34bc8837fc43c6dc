/*
 * Checks that player state survives leaving and rejoining. The first test puts a curse companion
 * out, disconnects, and confirms the companion is gone from the world while the player is away. On
 * rejoin, the same UUID returns with the companion, the onigiri count is unchanged and no kit
 * message appears. A second joining player does get the kit. The second test confirms that CE
 * raised under the no-healing vow is the same after rejoining.
 */
package com.garsadex.jjk.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.vow.JjkVow;
import com.garsadex.jjk.entity.curse.CurseCompanions;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.custom.gestation.CursedOrbItem;
import java.util.UUID;
import net.minecraft.class_1268;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class JjkConnectionEventsTest {

    @Test
    void aPlayerWhoLeftComesBackWithoutASecondKitAndWithItsCompanionAndANewOneIsPlayer2() {
        Host.run("/ce origin sorcerer");
        // Puts an orb holding a grade-4 spirit in the hand, so the following "use" releases it as
        // this player's companion.
        Host.player.method_6122(class_1268.field_5808, CursedOrbItem.of(JjkItems.CURSED_ORB, "cursed_spirit_g4"));
        Host.run("use");
        assertNotNull(CurseCompanions.current(Host.player));
        // The UUID is kept so the rejoin can be shown to restore the same player rather than make
        // a new one.
        UUID id = Host.player.method_5667();
        Host.run("disconnect");
        // One tick lets the disconnect take effect before the entity list is read.
        Host.run("tick");
        assertFalse(Host.run("entities").contains("jjk:cursed_spirit_g4"));
        // The join output is kept and passed as the failure message, so a stray kit line is
        // visible when the assertion fails.
        String back = Host.run("join");
        assertFalse(back.contains("Kit de hechicero"), back);
        assertEquals(id, Host.player.method_5667());
        // Six onigiri is the count the test expects from a single kit, so an equal count shows
        // that rejoining granted nothing extra.
        assertEquals(6, Host.player.method_31548().method_18861(JjkItems.ONIGIRI));
        assertNotNull(CurseCompanions.current(Host.player));
        // A fresh player joining still receives the kit, which shows the check above skips only
        // returning players.
        assertTrue(Host.run("join new").contains("Kit de hechicero"));
        String own = Host.run("/ce get Player2"); // the executor itself: no name header
        assertTrue(own.contains("CE Actual") && !own.contains("— Player"), own);
        // Asking about the other player includes the name header, unlike the query on the player
        // running the command.
        assertTrue(Host.run("/ce get Player").contains("— Player —"));
    }

    @Test
    void theCeThatNoHealingRaisesComesBackWithThePlayer() {
        Host.run("/ce origin sorcerer");
        // Lock time 0 is passed when the vow is set; the vow is switched off again at the end so
        // later tests do not inherit it.
        JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).setVow(JjkVow.NO_HEALING, true, 0);
        Host.run("/ce set 5000");
        float ce = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).getCurrentCE();
        Host.run("disconnect");
        Host.run("join");
        // A tolerance of 0.01 allows for float rounding in the saved and reloaded CE value.
        assertEquals(ce, JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).getCurrentCE(), 0.01f);
        JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).setVow(JjkVow.NO_HEALING, false, 0);
    }
}

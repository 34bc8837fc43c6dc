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
        Host.run("/ce set 1");
        Host.run("respawn");
        PlayerCursedData data = (PlayerCursedData) JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player);
        assertEquals(data.getMaxCE(), data.getCurrentCE());
    }

    @Test
    void sneakUsingYourCompanionCondensesItBackIntoAnOrb() {
        Host.player.method_6122(class_1268.field_5808, CursedOrbItem.of(JjkItems.CURSED_ORB, "cursed_spirit_g4"));
        String seen = Host.run("use");
        class_1308 companion = CurseCompanions.current(Host.player);
        assertNotNull(companion, seen);
        Host.run("sneak on");
        Host.run("use entity " + companion.method_5628());
        Host.run("sneak off");
        assertTrue(companion.method_31481());
        assertNull(CurseCompanions.current(Host.player));
        assertEquals("cursed_spirit_g4", CursedOrbItem.curseOf(Host.player.method_6047()));
    }
}

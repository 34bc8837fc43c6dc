/*
 * Checks the technique passed to Cast.sorcererAt as "mythical_beast_amber" with KashimoTechnique
 * abilities. One test walks through bolt, punch, staff, pulse, amber and the storm domain against
 * one dummy. The other checks that dying in amber clears the item displays. Checks use state on
 * the dummy, the player's held item and effects, cooldowns in the caster data, and Host text
 * output. The second AMBER cast relies on the first one earlier in the same test.
 */
package com.garsadex.jjk.ritual.impl.kashimo;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.impl.Cast;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class KashimoTechniqueTest {

    /**
     * Adds one to hold and passes a fixed 20, so a hold of 20 reaches Cast.ability as 21.
     */
    private static String cast(TechniqueAbility a, int hold) {
        return Cast.ability(a, hold + 1, 20);
    }

    @Test
    void boltPunchStaffPulseAmberAndTheStormElectrifyTheTarget() {
        PlayerCursedData data = Cast.sorcererAt("mythical_beast_amber", 1100);
        class_1309 dummy = (class_1309) Host.entity(Host.run("summon jjk:test_dummy 1100.5 64 4.5").replaceAll("(?s).*#(\\d+).*", "$1"));
        Host.run("look 1100.5 65.5 4.5");
        cast(KashimoTechnique.BOLT, 1);
        assertTrue(dummy.method_16914() && KashimoTechnique.isCharged(dummy));
        // Either the output contains "×" or PUNCH is on cooldown, and either one passes the check.
        assertTrue(cast(KashimoTechnique.PUNCH, 1).contains("×") || data.getCooldownRemaining(KashimoTechnique.PUNCH) > 0);
        Host.run("attack " + dummy.method_5628());
        // A plain attack after BOLT and PUNCH must leave the dummy STUNNED.
        assertTrue(dummy.method_6059(JjkStatusEffects.STUNNED));
        cast(KashimoTechnique.STAFF, 1);
        // STAFF works as a toggle. The first cast must put NYOI_STAFF in the main hand, and a
        // second cast 40 ticks later must take it out.
        assertSame(JjkItems.NYOI_STAFF, Host.player.method_6047().method_7909());
        Host.run("tick 40");
        cast(KashimoTechnique.STAFF, 1);
        assertNotSame(JjkItems.NYOI_STAFF, Host.player.method_6047().method_7909());
        String combo = dummy.method_5797().getString();
        cast(KashimoTechnique.PULSE, 20);
        // PULSE must change the dummy's name text compared with the snapshot and put PULSE on
        // cooldown.
        assertTrue(!dummy.method_5797().getString().equals(combo) && data.getCooldownRemaining(KashimoTechnique.PULSE) > 0);
        assertTrue(cast(KashimoTechnique.AMBER, 1).contains("Ámbar") && Host.player.method_6059(class_1294.field_5904));
        Host.run("tick 40");
        // inAmber must still hold 40 ticks after the cast.
        assertTrue(KashimoTechnique.inAmber(com.garsadex.jjk.ritual.caster.JjkCaster.of(Host.player)));
        data.setBurnoutTimer(0);
        // With burnout cleared, a second AMBER cast must be refused with the once-in-a-life
        // message, whether it is printed by the cast or during the 40 ticks after it.
        assertTrue((cast(KashimoTechnique.AMBER, 1) + Host.run("tick 40")).contains("solo se usa una vez en la vida"));
        dummy.method_5814(1100.5, 64, 4.5);
        // The domain scan box x 1085..1115 surrounds the summon point at x 1100.5 that was passed
        // to method_5814 above.
        assertTrue(cast(KashimoTechnique.STORM, 1).contains("Tormenta Ámbar") && Host.run("blocks 1085 63 -15 1115 80 15").contains("jjk:domain_barrier"));
        assertTrue(cast(KashimoTechnique.STORM, 1).contains("Cierras tu dominio"));
        Host.run("tick 100");
        assertTrue(!Host.run("blocks 1085 63 -15 1115 80 15").contains("jjk:domain"));
        dummy.method_31472();
    }

    @Test
    void dyingAsTheAmberBeastTakesTheDrumsAway() {
        Cast.sorcererAt("mythical_beast_amber", 1200);
        cast(KashimoTechnique.AMBER, 1);
        assertTrue(Host.run("entities").contains("minecraft:item_display"));
        // Calls method_5643 with an amount of 100000, then respawns. After 20 ticks the entity
        // listing must show no item_display that AMBER created.
        Host.player.method_5643(Host.player.method_48923().method_48829(), 100000f);
        Host.run("respawn");
        Host.run("tick 20");
        assertTrue(!Host.run("entities").contains("minecraft:item_display"));
    }
}

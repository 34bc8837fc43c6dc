/*
 * Runs the ice technique through one live session at x 1200 and checks each ability in turn
 * against a single test dummy summoned four blocks ahead of the caster. Every check reads text
 * from Host commands (block scans, entity lists, command output) or state on the dummy and the
 * caster's cursed data. The steps share the dummy, the caster data and the player's position, so
 * their order matters. The last TUNDRA cast closes the domain that the one before it opened, and
 * the final scan expects the barrier to be gone.
 */
package com.garsadex.jjk.ritual.impl.ice;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.impl.Cast;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class IceTechniqueTest {

    /**
     * Adds one to hold before passing it on, so a hold of 1 reaches Cast.ability as 2, while the
     * 30 is passed unchanged. The returned text is what the assertions search for messages.
     */
    private static String cast(TechniqueAbility a, int hold) {
        return Cast.ability(a, hold + 1, 30);
    }

    /**
     * Reads the dummy's method_5797 text only when method_16914 is true and gives "" otherwise, so
     * a before-and-after comparison works whether or not that flag is set.
     */
    private static String combo(class_1309 dummy) {
        return dummy.method_16914() ? dummy.method_5797().getString() : "";
    }

    @Test
    void frostSpearsFallDirectEraAndTundraHitFreezeAndIceTheGround() {
        PlayerCursedData data = Cast.sorcererAt("ice_formation", 1200);
        // With (?s) the dot also matches newlines, and the greedy prefix keeps the digits after
        // the last '#' that is followed by digits. For output ending in "#42" the id is "42". If
        // no such '#' appears, replaceAll returns the output unchanged.
        class_1309 dummy = (class_1309) Host.entity(Host.run("summon jjk:test_dummy 1200.5 64 4.5").replaceAll("(?s).*#(\\d+).*", "$1"));
        Host.run("look 1200.5 65.5 4.5");
        cast(IceTechnique.FROST, 1);
        assertTrue(dummy.method_16914() && dummy.method_6059(class_1294.field_5909));
        // The box spans x 1190..1210, y 60..70 and z -10..10 around the dummy, so any ice FROST
        // leaves near it shows up in the scan.
        assertTrue(Host.run("blocks 1190 60 -10 1210 70 10").contains("minecraft:ice"));
        String c = combo(dummy);
        cast(IceTechnique.SPEARS, 20);
        assertTrue(!combo(dummy).equals(c));
        Host.run("look 1200.5 64 " + dummy.method_23321());
        // Splitting on item_display gives more pieces as more matches appear, so comparing the
        // counts before and after FALL detects new displays without parsing the listing.
        int spikes = Host.run("entities").split("item_display").length;
        cast(IceTechnique.FALL, 1);
        assertTrue(Host.run("entities").split("item_display").length > spikes && data.getCooldownRemaining(IceTechnique.FALL) > 0);
        assertTrue(cast(IceTechnique.DIRECT, 1).contains("escarcha"));
        Host.run("tick 40");
        Host.run("attack " + dummy.method_5628());
        assertTrue(dummy.method_6059(JjkStatusEffects.STUNNED));
        Host.run("tick 60");
        assertTrue(cast(IceTechnique.ERA, 1).contains("Era Glacial") && dummy.method_6059(JjkStatusEffects.STUNNED));
        // Zeroes the burnout timer so that the domain cast below starts with no burnout running.
        data.setBurnoutTimer(0);
        assertTrue(cast(IceTechnique.TUNDRA, 1).contains("Tundra Silenciosa") && Host.run("blocks 1185 63 -15 1215 80 15").contains("jjk:domain_barrier"));
        c = combo(dummy);
        Host.run("tick 40");
        assertTrue(!combo(dummy).equals(c));
        assertTrue(cast(IceTechnique.TUNDRA, 1).contains("Cierras tu dominio"));
        Host.run("tick 100");
        // The substring "jjk:domain" also matches jjk:domain_barrier, so this one check requires
        // every domain block to be gone after 100 ticks.
        assertTrue(!Host.run("blocks 1185 63 -15 1215 80 15").contains("jjk:domain"));
        dummy.method_31472();
    }
}

/*
 * Checks the ten-shadows slots in two states: untamed, a slot starts a taming ritual with its
 * shikigami; tamed, every ritual key is set true under "Tamed" and each slot in turn must show its
 * expected entity, screen, effect or message.
 */
package com.garsadex.jjk.ritual.impl.tenshadows;

import static com.garsadex.jjk.ritual.impl.Cast.slot;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.Cast;
import net.minecraft.class_2487;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class TenShadowsTechniqueTest {

    @Test
    void anUntamedShikigamiStartsItsRitualFirst() {
        Cast.setUp("ten_shadows");
        String r = slot(2, 1);
        assertTrue(r.contains("Ritual de domado: Sapo") && Cast.entities().contains("jjk:gama"), r);
        slot(4, 1);
        assertTrue(!Cast.entities().contains("jjk:piercing_ox"));
    }

    @Test
    void tamedShikigamiComeOutAndTheGardenSinksTheDummy() {
        JjkCaster c = Cast.setUp("ten_shadows");
        class_2487 tamed = new class_2487();
        for (var a : c.technique().getAbilities())
            if (ShikigamiRitual.ritualKey(a) != null) tamed.method_10556(ShikigamiRitual.ritualKey(a), true);
        c.data().technique().getTechniqueState().method_10566("Tamed", tamed);
        // out[s] is the text expected after using slot s, so the array's order must follow the
        // technique's slot order.
        String[] out = {"jjk:shadow_dog", "[screen] class_476", "jjk:gama", "jjk:shadow_rabbit", "jjk:piercing_ox",
                "jjk:tiger_funeral", "jjk:nue", "minecraft:slow_falling", "jjk:round_deer", "minecraft:invisibility",
                "jjk:max_elephant", "Diluvio del Elefante", "jjk:great_serpent", "minecraft:item_display",
                "solo dentro de tu Jardín", "jjk:mahoraga"};
        for (int s = 0; s < out.length; s++) {
            // Slot 11 is held 20 and given 60 ticks, the others are held 1 with 5 ticks; the cast
            // result, tick output and entity list are joined so the marker may show in any of
            // them.
            String seen = slot(s, s == 11 ? 20 : 1) + Host.run(s == 11 ? "tick 60" : "tick 5") + Cast.entities();
            assertTrue(seen.contains(out[s]), s + ": " + seen);
            if (s == 9) slot(9, 1);
            if (s == 12) assertTrue(Cast.combo().contains("golpes"), "the serpent strikes: " + seen);
        }
        Cast.domain(16, "jjk:shadow_sink");
    }
}

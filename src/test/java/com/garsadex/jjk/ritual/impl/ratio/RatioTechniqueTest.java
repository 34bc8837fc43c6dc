package com.garsadex.jjk.ritual.impl.ratio;

import static com.garsadex.jjk.ritual.impl.Cast.combo;
import static com.garsadex.jjk.ritual.impl.Cast.slot;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.Cast;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class RatioTechniqueTest {

    @Test
    void ratioStrikesBreakTheGroundAndOpenTheDomain() {
        JjkCaster c = Cast.setUp("ratio", 2000);
        assertTrue(slot(0, 20).contains("Punto débil fijado"));
        Host.run("attack " + Cast.dummy.method_5628());
        assertTrue(combo().contains("(1 golpes)") && c.cooldownRemaining(RatioTechnique.STRIKE) > 0, combo());
        Host.run("tick 70");
        slot(1, 20);
        assertTrue(combo().contains("(1 golpes)"), "thrown tool: " + combo());
        assertTrue(slot(2, 20).contains("¡Colapso!"));
        assertTrue(Cast.blocks(6).contains("minecraft:air"));
        slot(3, 1);
        assertTrue(Host.run("entities").contains("effect minecraft:strength"));
        Host.run("tick 70");
        assertTrue(slot(4, 1).contains("Siete Golpes"));
        Host.run("tick 30");
        assertTrue(combo().contains("(7 golpes)"), combo());
        Host.run("tick 120");
        Cast.domain(5, "minecraft:slowness");
    }
}

/*
 * Runs slots 0 to 7 of disaster_plants after Cast.setUp, one ability after another. It checks
 * effects through entity listings, Cast.hits and block scans, and ends with the domain check. The
 * forest cast in slot 6 needs ticks to grow before its logs appear.
 */
package com.garsadex.jjk.ritual.impl.plants;

import static com.garsadex.jjk.ritual.impl.Cast.entities;
import static com.garsadex.jjk.ritual.impl.Cast.hits;
import static com.garsadex.jjk.ritual.impl.Cast.slot;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.Cast;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class PlantsTechniqueTest {

    @Test
    void plantsRootBudArmorBloomBeamAndGrowAForest() {
        Cast.setUp("disaster_plants");
        slot(0, 1);
        // Slot 0 must mark an entity jjk:rooted and place mangrove roots within Cast.blocks(8).
        assertTrue(entities().contains("jjk:rooted") && Cast.blocks(8).contains("minecraft:mangrove_roots"));
        assertTrue(hits(1, 1, 25), "buds");
        assertTrue(hits(2, 1, 10), "wooden ball");
        slot(3, 1);
        // Slots 3 and 4 are checked through the effects shown in the entity listing, absorption
        // for 3 and weakness for 4.
        assertTrue(entities().contains("minecraft:absorption"));
        slot(4, 1);
        assertTrue(entities().contains("minecraft:weakness"));
        assertTrue(hits(5, 20, 0), "flower beam");
        assertTrue(slot(6, 1).contains("Bosque Maldito"));
        Host.run("tick 30"); // the forest grows ring by ring for 30 ticks, a tree on one column in thirty
        assertTrue(Cast.blocks(20).contains("minecraft:jungle_log"));
        // Cast.domain(7, "minecraft:slowness") opens the domain in slot 7 and passes slowness as
        // the text to look for.
        Cast.domain(7, "minecraft:slowness");
    }
}

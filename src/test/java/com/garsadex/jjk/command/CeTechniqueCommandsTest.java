/*
 * Drives the /ce technique, grade, mastery and npc subcommands through Host.run and checks both
 * the Spanish replies and the PlayerCursedData they change. Out-of-range input is rejected by the
 * integer argument bounds before any command code runs, so those assertions pin the bounds: grade
 * 0 to 5, mastery from 1, ability slot from 0. Each test sets origin, technique or grade itself
 * instead of relying on whatever state the player already has.
 */
package com.garsadex.jjk.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.entity.sorcerer.SorcererEntity;
import com.garsadex.jjk.entity.sorcerer.SorcererFaction;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class CeTechniqueCommandsTest {

    /**
     * Reads the component again on every call, so each assertion sees the values written by the
     * last command.
     */
    private static PlayerCursedData data() {
        return JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player);
    }

    /**
     * Collects the SorcererEntity instances in the player's world for which method_31481 is false.
     * The npc test compares this count before and after a spawn.
     */
    private static List<SorcererEntity> sorcerers() {
        return Host.player.method_51469().entityList().stream()
                .filter(e -> e instanceof SorcererEntity && !e.method_31481()).map(e -> (SorcererEntity) e).toList();
    }

    @Test
    void techniqueSetListSelectAndAwaken() {
        Host.run("/ce origin sorcerer");
        Host.run("/ce grade set 5");
        Host.run("/ce mastery set 10");
        assertTrue(Host.run("/ce technique list").contains("Ilimitado (limitless)"));
        assertTrue(Host.run("/ce technique set limitless").contains("Técnica asignada: Ilimitado"));
        assertEquals("jjk:limitless", data().getTechniqueId());
        assertEquals(0, data().getSelectedAbilitySlot());
        // count is the modulus for slot selection below, so it must be non-zero here or the %
        // throws ArithmeticException.
        int count = data().getUnlockedAbilities().size();
        Host.run("/ce technique select 1");
        // Selection wraps modulo the number of unlocked abilities. With 3 unlocked, 'select 1'
        // gives 1 and 'select next' gives 2; with 2 unlocked they give 1 and then 0.
        assertEquals(1 % count, data().getSelectedAbilitySlot());
        Host.run("/ce technique select next");
        assertEquals(2 % count, data().getSelectedAbilitySlot());
        // A negative slot is refused by the parser and never reaches the technique data.
        assertTrue(Host.run("/ce technique select -1").contains("Integer must not be less than 0, found -1"));
        // An unknown technique id fails and leaves the previous id, jjk:limitless, in place, as
        // the next line checks.
        assertTrue(Host.run("/ce technique set nada").contains("Técnica desconocida: nada"));
        assertEquals("jjk:limitless", data().getTechniqueId());
        // Awakening only has to leave some technique assigned; the test asserts nothing beyond the
        // id no longer being 'none'.
        assertTrue(Host.run("/ce technique awaken").contains("¡TU TÉCNICA RITUAL HA DESPERTADO!"));
        assertNotEquals("none", data().getTechniqueId());
    }

    @Test
    void gradeAndMasteryAreShownAndSet() {
        Host.run("/ce origin sorcerer");
        Host.run("/ce technique set limitless");
        // The stored grade 2 is displayed as 'Grado 3', and /ce grade prints that label followed
        // by the raw value in parentheses.
        assertTrue(Host.run("/ce grade set 2").contains("Grado establecido a: Grado 3"));
        assertEquals(2, data().getSorcererGrade());
        assertTrue(Host.run("/ce grade").contains("Grado: Grado 3 (2)"));
        assertTrue(Host.run("/ce grade set 6").contains("Integer must not be more than 5, found 6"));
        // Setting a mastery rank also resets mastery XP to 0, so the 100 added next shows as
        // exactly 100 over a threshold the test leaves unpinned.
        assertTrue(Host.run("/ce mastery set 3").contains("Maestría establecida a M3"));
        assertEquals(3, data().getMasteryRank());
        assertEquals(0, data().getMasteryXp());
        String out = Host.run("/ce mastery add 100");
        assertTrue(out.contains("Maestría: M3 (100/"), out);
        assertEquals(100, data().getMasteryXp());
        assertTrue(Host.run("/ce mastery").contains("Maestría: M3 (100/"));
        assertTrue(Host.run("/ce mastery set 0").contains("Integer must not be less than 1, found 0"));
    }

    @Test
    void npcSpawnsASorcererFourBlocksAhead() {
        // The player stands at (0.5, 64, 0.5) looking toward x 10.5, straight along +x. Four
        // blocks ahead is therefore about (4.5, 0.5), checked below within 0.6.
        Host.run("tp 0.5 64 0.5");
        Host.run("look 10.5 65.62 0.5");
        int before = sorcerers().size();
        assertTrue(Host.run("/ce npc nada").contains("Técnica desconocida: nada"));
        // A bad technique or an unknown faction fails before anything spawns, so the sorcerer
        // count stays at before.
        assertTrue(Host.run("/ce npc limitless 3 4 pirata").contains("Bando desconocido: pirata"));
        assertEquals(before, sorcerers().size());
        // 'instituto' is the faction name that maps to SorcererFaction.JUJUTSU, as asserted below;
        // the 3 becomes the NPC's grade.
        assertTrue(Host.run("/ce npc limitless 3 4 instituto").contains("Invocado: Hechicero del Instituto"));
        List<SorcererEntity> now = sorcerers();
        assertEquals(before + 1, now.size());
        // The new NPC is taken to be the last entry in the world's entity list.
        SorcererEntity npc = now.get(now.size() - 1);
        assertEquals(SorcererFaction.JUJUTSU, npc.getFaction());
        assertEquals(3, npc.getGrade());
        assertEquals(4.5, npc.method_23317(), 0.6);
        assertEquals(0.5, npc.method_23321(), 0.6);
        assertTrue(Host.run("entities").contains("jjk:sorcerer"));
        // The NPC is removed and one tick is run so it does not stay in the world for later tests.
        npc.method_31472();
        Host.run("tick");
    }
}

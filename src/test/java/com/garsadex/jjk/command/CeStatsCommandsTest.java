/*
 * Checks the /ce commands for cursed energy, toggles, stats, level, experience and stat upgrades
 * by comparing replies with PlayerCursedData and the JjkConfig limits. Argument bounds are checked
 * through Brigadier's "must not be less/more than" messages. Tests that change origin, stats or
 * level set them back where later tests depend on them.
 */
package com.garsadex.jjk.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class CeStatsCommandsTest {

    private static PlayerCursedData data() {
        return JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player);
    }

    @Test
    void setAddAndGetChangeTheEnergy() {
        Host.run("/ce origin sorcerer");
        while (Host.player.method_37908().method_8510() % 20 > 10) Host.run("tick"); // no regen second before the get
        assertTrue(Host.run("/ce set 40").contains("CE establecida a: 40.0"));
        // 40 set, then -15 added, gives 25; the 0.5 tolerance allows small drift between commands.
        assertEquals(40f, data().getCurrentCE(), 0.5f);
        assertTrue(Host.run("/ce add -15").contains("Añadido -15.0 CE (40."));
        assertEquals(25f, data().getCurrentCE(), 0.5f);
        assertTrue(Host.run("/ce get").contains("CE Actual: 25."));
        // Negative CE is rejected by the argument's 0.0 lower bound.
        assertTrue(Host.run("/ce set -1").contains("Float must not be less than 0.0, found -1.0"));
    }

    @Test
    void togglesFlipReinforcementAndGateRct() {
        Host.run("/ce origin sorcerer");
        // The reinforcement toggle is checked against its starting value, whatever that is.
        boolean before = data().isReinforcementActive();
        assertTrue(Host.run("/ce toggle reinforcement").contains("Refuerzo de Energía"));
        assertEquals(!before, data().isReinforcementActive());
        Host.run("/ce setstat rct 0");
        // The refusal message is built from JjkConfig.RCT, so with MIN_CE_PERCENT 0.5 it would
        // read "50%".
        assertTrue(Host.run("/ce toggle rct").contains("RCT Level ≥ " + JjkConfig.RCT.MIN_LEVEL
                + " y CE ≥ " + Math.round(JjkConfig.RCT.MIN_CE_PERCENT * 100) + "%"));
        assertFalse(data().isRCTActive());
        // With an RCT stat of 100 and 100000 CE the toggle is accepted, and a second toggle turns
        // it off again.
        Host.run("/ce setstat rct 100");
        Host.run("/ce set 100000");
        String out = Host.run("/ce toggle rct");
        assertTrue(out.contains("Técnica Inversa (RCT): ❤ ACTIVADO"), out);
        assertTrue(data().isRCTActive());
        Host.run("/ce toggle rct");
        assertFalse(data().isRCTActive());
    }

    @Test
    void setstatCapsAllButNotOneAndStatsShowsThem() {
        // "all" is capped at HARD_CAP, while a single stat keeps 999; the lower bound for a stat
        // is 1.
        assertTrue(Host.run("/ce setstat all 99999").contains("Todas las stats actualizadas a " + JjkConfig.Stats.HARD_CAP));
        assertEquals(JjkConfig.Stats.HARD_CAP, data().getStat(JjkStat.CONTROL));
        assertTrue(Host.run("/ce setstat luck 999").contains("Stat Suerte actualizada a 999"));
        assertEquals(999, data().getStat(JjkStat.LUCK));
        assertTrue(Host.run("/ce stats").contains("Suerte: " + data().getLuck()));
        assertTrue(Host.run("/ce setstat control 0").contains("Integer must not be less than 1, found 0"));
        // Stats go back to 1 for later tests.
        Host.run("/ce setstat all 1");
    }

    @Test
    void levelAndExpCommandsMoveTheLevel() {
        assertTrue(Host.run("/ce level set 3").contains("Nivel establecido"));
        assertEquals(3, data().getLevel());
        // 3 plus 2 gives 5, shown as "(3 → 5)".
        assertTrue(Host.run("/ce level add 2").contains("(3 → 5)"));
        assertEquals(5, data().getLevel());
        assertTrue(Host.run("/ce exp set 0").contains("Experiencia establecida a: 0"));
        // 100000 experience from level 5 must give at least one level-up.
        assertTrue(Host.run("/ce exp add 100000").contains("¡LEVEL UP! 5 →"));
        assertTrue(data().getLevel() > 5);
        assertTrue(Host.run("/ce stats").contains("Nivel: " + data().getLevel()));
        assertTrue(Host.run("/ce level set 0").contains("Integer must not be less than 1, found 0"));
    }

    @Test
    void upgradeSpendsAPointOrSaysWhyNot() {
        Host.run("/ce origin sorcerer");
        Host.run("/ce setstat all 1");
        // Level 1 with 0 experience plus 5000 experience is expected to yield at least one stat
        // point.
        Host.run("/ce level set 1");
        Host.run("/ce exp set 0");
        Host.run("/ce exp add 5000");
        int points = data().getAvailableStatPoints();
        assertTrue(points > 0);
        Host.run("/ce upgrade control");
        // Upgrading control raises it from 1 to 2 and uses exactly one point.
        assertEquals(2, data().getStat(JjkStat.CONTROL));
        assertEquals(points - 1, data().getAvailableStatPoints());
        Host.run("/ce origin heavenly");
        // Heavenly restriction refuses upgrades; the origin is then set back to sorcerer.
        assertTrue(Host.run("/ce upgrade control").contains("La Restricción Celestial no reparte puntos"));
        Host.run("/ce origin sorcerer");
    }
}

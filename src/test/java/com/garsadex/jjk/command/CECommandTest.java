/*
 * Runs /ce subcommands through Host and checks both the reply text and the stored state: quest
 * step, the exorcism registry, the balance simulation report file, and the permission level the
 * command needs.
 */
package com.garsadex.jjk.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.ExorcismRegistry;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import java.nio.file.Files;
import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class CECommandTest {

    private static PlayerCursedData data() {
        return JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player);
    }

    @Test
    void questShowsSkipsAndResets() {
        String out = Host.run("/ce quest reset");
        int first = data().getQuestStep();
        // The quest step is zero-based and the reply is one-based, so step 0 shows "Misión 1/".
        assertTrue(out.contains("[Instituto] Misión " + (first + 1) + "/"), out);
        assertTrue(Host.run("/ce quest").contains("Misión " + (first + 1) + "/"));
        Host.run("/ce quest skip");
        assertTrue(data().getQuestStep() > first);
        assertTrue(Host.run("/ce quest").contains("Misión " + (data().getQuestStep() + 1) + "/"));
        Host.run("/ce quest reset");
        assertEquals(first, data().getQuestStep());
    }

    @Test
    void exorcismListAddAllAndClear() {
        // Takes the first registered curse id and compares counts against the registry size, e.g.
        // "(0/N)" after clearing.
        String id = CurseRegistry.all().iterator().next().id();
        assertTrue(Host.run("/ce exorcism clear").contains("Registro de exorcismos vacío."));
        assertTrue(Host.run("/ce exorcism").contains("Registro de exorcismos (0/" + CurseRegistry.all().size() + ")"));
        // An unknown id is refused and adds nothing.
        assertTrue(Host.run("/ce exorcism add fantasma").contains("No existe la maldición fantasma"));
        assertTrue(Host.run("/ce exorcism add " + id).contains("Tipos nuevos en el Registro: 1"));
        assertTrue(ExorcismRegistry.known(Host.player).contains(id));
        Host.run("/ce exorcism all");
        int known = ExorcismRegistry.known(Host.player).size();
        assertTrue(known > 1);
        assertTrue(Host.run("/ce exorcism").contains("(" + known + "/"));
        Host.run("/ce exorcism clear");
        assertTrue(ExorcismRegistry.known(Host.player).isEmpty());
    }

    @Test
    void balanceSimWritesItsReportAndHitExplains() {
        assertTrue(Host.run("/ce balance sim").contains("Simulación escrita en"));
        // The simulation's summary file is written under the game directory at
        // jjk_balance/resumen.txt.
        assertTrue(Files.isRegularFile(FabricLoader.getInstance().getGameDir().resolve("jjk_balance/resumen.txt")));
        assertTrue(Host.run("/ce balance hit").contains("Tu golpe ahora"));
    }

    @Test
    void onlyLevelTwoMayRunCe() {
        // Colour 2 is the baseline that a refused command must leave unchanged.
        Host.run("/ce color set 2");
        try {
            Host.run("op 0");
            // At level 0 the /ce command does not resolve at all.
            assertTrue(Host.run("/ce color set 5").contains("Unknown or incomplete command"));
            assertEquals(2, data().getCeColorIndex());
            Host.run("op 2");
            Host.run("/ce color set 5");
            assertEquals(5, data().getCeColorIndex());
        } finally {
            // Level 4 is restored even when an assertion fails, so the other tests keep full
            // permission.
            Host.run("op 4");
        }
    }
}

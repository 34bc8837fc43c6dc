/*
 * In-game tests for the balance commands. Each test runs a /ce command through Host and checks
 * either the reply text or the files written under the game directory's jjk_balance folder. The
 * matrix test edits jjk.json and restores it and reloads in a finally block, so later tests see
 * the original multipliers.
 */
package com.garsadex.jjk.balance;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_5134;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class BalanceSimulatorTest {

    @Test
    void simWritesEveryReportFileWithRowsFromTheRegisteredTechniques() throws Exception {
        String out = Host.run("/ce balance sim");
        Path dir = FabricLoader.getInstance().getGameDir().resolve("jjk_balance");
        assertTrue(out.contains("Simulación escrita en " + dir), out);
        // The file names are read from between the first '(' and the first ')' of the reply. With
        // aguante_invocaciones.txt added the total must be seven, so the reply must list six.
        List<String> files = new ArrayList<>(List.of(out.substring(out.indexOf('(') + 1, out.indexOf(')')).split(", ")));
        files.add("aguante_invocaciones.txt");
        assertTrue(files.size() == 7, out);
        for (String f : files) assertTrue(Files.readAllLines(dir.resolve(f)).size() > 5, f);
        List<String> rows = Files.readAllLines(dir.resolve("tecnicas.csv"));
        // Column 1 of tecnicas.csv holds the display name, and every registered technique needs at
        // least one matching row.
        for (RitualTechnique t : TechniqueRegistry.all())
            assertTrue(rows.stream().anyMatch(r -> r.split(",")[1].equals(t.getDisplayName())), t.getDisplayName());
        TechniqueAbility c = TechniqueRegistry.get("jjk:ratio").findAbility("Colapso");
        // Locale.ROOT keeps a dot as the decimal separator. The cooldown is printed in seconds, so
        // 600 ticks would appear as 30.00.
        String cells = String.format(Locale.ROOT, ",Colapso,Carga,G3·M3,%.2f,%.2f,", c.getBaseCost(), c.getBaseCooldownTicks() / 20.0);
        assertTrue(rows.stream().anyMatch(r -> r.startsWith("Jugador GE,Proporción 7:3") && r.contains(cells)), cells);
    }

    @Test
    void matrixFollowsATechniquesDamageMultiplier() throws Exception {
        Path cfg = FabricLoader.getInstance().getConfigDir().resolve("jjk.json");
        Path matrix = FabricLoader.getInstance().getGameDir().resolve("jjk_balance/matriz.csv");
        Host.run("/ce balance sim");
        int before = gojoNormalHitsOnASpecialCurse(matrix);
        String file = Files.readString(cfg);
        // Halving the limitless multiplier from 1.0 to 0.5 must raise the number of hits needed in
        // the same matchup.
        Files.writeString(cfg, file.replace("\"jjk:limitless\": 1.0", "\"jjk:limitless\": 0.5"));
        try {
            Host.run("/ce config reload");
            Host.run("/ce balance sim");
            assertTrue(gojoNormalHitsOnASpecialCurse(matrix) > before);
        } finally {
            Files.writeString(cfg, file);
            Host.run("/ce config reload");
        }
    }

    /**
     * Returns column 4 of the first row starting with the Gojo boss that contains ",Maldición
     * GE,". If no such row exists, it fails with the matrix path as the message.
     */
    private static int gojoNormalHitsOnASpecialCurse(Path matrix) throws Exception {
        for (String r : Files.readAllLines(matrix))
            if (r.startsWith("Jefe Gojo,") && r.contains(",Maldición GE,")) return Integer.parseInt(r.split(",")[4]);
        throw new AssertionError(matrix);
    }

    @Test
    void hitExplainsThePlayersAttack() {
        String out = Host.run("/ce balance hit");
        double attr = Host.player.method_45325(class_5134.field_23721);
        // The attribute value is expected in the text with one decimal and a dot, so it is
        // formatted the same way here.
        assertTrue(out.contains(String.format(Locale.ROOT, "Atributo de ataque (arma + Físico + Reforzamiento + Imbuir): %.1f", attr)), out);
        assertTrue(out.contains("· Jefe Sukuna (") && out.contains(" golpes"), out);
    }
}

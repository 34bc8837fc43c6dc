/*
 * Drives the client stats screen through Host: opens it with the view_stats key, clicks tabs and
 * buttons by their label text, and reads the drawn text back. Clicks are checked against the
 * player's PlayerCursedData, the JjkClientSettings values and the jjk-client.json file. open()
 * reuses a StatsScreen that is already showing and presses the key only when some other screen or
 * none is open. After each test, 100 ticks run so that queued action-bar messages can finish.
 */
package com.garsadex.jjk.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.vow.JjkVow;
import java.nio.file.Files;
import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class StatsScreenTest {

    @AfterEach
    void letTheActionBarQueueDrain() {
        // 100 ticks is the drain time given to messages queued during a test before the next one
        // runs.
        Host.run("tick 100");
    }

    private static PlayerCursedData data() {
        return JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player);
    }

    private static String open(String tab) {
        Host.start();
        // Pressing the key only when field_1755 is not a StatsScreen lets successive open() calls
        // switch tabs on the same screen.
        if (!(Host.client.field_1755 instanceof StatsScreen)) Host.run("key view_stats");
        Host.run("click " + tab);
        return Host.run("screen");
    }

    @Test
    void tabsDrawTheirSheetsAndStatsButtonSpendsAPoint() throws Exception {
        Host.run("/ce origin sorcerer");
        Host.run("/ce setstat all 1");
        // With every stat at 1 and 5 points, one "+" click should raise CE control to 2 and leave
        // 4 points, and the redrawn sheet should show "Puntos: 4".
        data().setAvailableStatPoints(5);
        int points = 5;
        assertTrue(open("Stats").contains("Puntos: " + points));
        Host.run("click +");
        assertEquals(2, data().getCeControl());
        assertEquals(points - 1, data().getAvailableStatPoints());
        assertTrue(Host.run("screen").contains("Puntos: " + (points - 1)));
        assertTrue(open("Cacería").contains("PROGRESO DE GRADO"));
        assertTrue(open("Registro").contains("REGISTRO DE EXORCISMOS"));
        assertTrue(open("Técnica").contains("Técnica"));
        assertTrue(open("Artes").contains("Manipulación de energía"));
        String guide = open("Guía");
        assertTrue(guide.contains(" K\n") && guide.contains("Pantalla del Hechicero"));
        assertTrue(open("Perfil").contains("COLOR DE TU ENERGÍA"));
        Host.run("close");
        assertFalse(Host.client.field_1755 instanceof StatsScreen);
    }

    @Test
    void vowsAndProfileButtonsReachTheServer() {
        Host.run("/ce origin sorcerer");
        Host.run("/ce grade set 3");
        PlayerCursedData d = data();
        // Iterates over a copy of the vow list while setVow clears each vow.
        new java.util.ArrayList<>(d.getVows()).forEach(v -> d.setVow(v, false, 0));
        assertTrue(open("Votos").contains("VOTOS VINCULANTES"));
        // Sealing from the Votos tab should add the first JjkVow value.
        assertTrue(Host.run("click Sellar").contains("Voto sellado"));
        assertTrue(d.hasVow(JjkVow.values()[0]));
        Host.run("/ce color set 3");
        // Starting from colour 3 with 150 points, choosing swatch 0 and confirming should leave
        // index 0 and 50 points, so the change costs 100.
        d.setAvailableStatPoints(150);
        open("Perfil");
        Host.run("click ████");
        String r = Host.run("click Cambiar a");
        assertTrue(r.contains("Tu energía maldita ahora es"), r + Host.run("screen"));
        assertEquals(0, d.getCeColorIndex());
        assertEquals(50, d.getAvailableStatPoints());
        Host.run("close");
        // The sealed vow is removed so later tests start without it.
        d.setVow(JjkVow.values()[0], false, 0);
    }

    @Test
    void techniqueCardScrollStopsAtItsEnd() {
        Host.run("/ce technique set limitless");
        // The first line ending in " ▼" starts with "x,y", the scroll arrow's position; it is
        // multiplied by method_4495() to get the coordinates the cursor is moved to.
        String down = open("Técnica").lines().filter(l -> l.endsWith(" ▼")).findFirst().orElseThrow().trim();
        String[] at = down.substring(0, down.indexOf(' ')).split(",");
        double k = Host.client.method_22683().method_4495();
        Host.client.field_1729.standinMoveTo(Integer.parseInt(at[0]) * k, Integer.parseInt(at[1]) * k);
        // Twelve scroll steps over the card are more than it needs; at the end only ▲ may remain,
        // so scrolling stops at the bottom.
        for (int i = 0; i < 12; i++) Host.run("scroll -1");
        // The cursor is moved back to 0,0 before the screen is read.
        Host.client.field_1729.standinMoveTo(0, 0);
        String s = Host.run("screen");
        assertTrue(s.contains("▲") && !s.contains("▼"), s);
        Host.run("close");
    }

    @Test
    void settingsSaveToTheClientFileAndTestButtonsShow() throws Exception {
        var file = FabricLoader.getInstance().getConfigDir().resolve("jjk-client.json");
        open("Ajustes");
        Host.run("click Estados");
        boolean before = JjkClientSettings.get().toasts;
        // The button shows the current value, so clicking "Sí" when toasts is true turns it off;
        // the file must follow each click, and the second click restores the starting value.
        Host.run("click " + (before ? "Sí" : "No"));
        assertEquals(!before, JjkClientSettings.get().toasts);
        assertTrue(Files.readString(file).contains("\"toasts\": " + !before));
        Host.run("click " + (before ? "No" : "Sí"));
        assertTrue(Files.readString(file).contains("\"toasts\": " + before));
        Host.run("click Efectos");
        assertTrue(Host.run("click Probar aviso").contains("[toast]"));
        Host.run("click Destello");
        // The flash test is checked in the lines returned by field_1705.standinRender(), not in
        // the command output.
        assertTrue(String.join("\n", Host.client.field_1705.standinRender()).contains("黒閃"));
        Host.run("click Balance del mod");
        assertInstanceOf(BalanceScreen.class, Host.client.field_1755);
        Host.run("close");
    }
}

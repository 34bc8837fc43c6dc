/*
 * Exercises the balance configuration screen opened by the modmenu command, checking that a saved
 * multiplier reaches both JjkTuning and the jjk.json config file. A bad entry must leave the
 * previous value in place, and a section reset must stay inactive while a search filters the list.
 * After a config reload on a non-integrated client, the screen must be read-only. The first test
 * sets DAMAGE back to 1.0, which serverConfigIsReadOnly relies on when it expects that value.
 */
package com.garsadex.jjk.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.config.JjkTuning;
import java.nio.file.Files;
import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class BalanceScreenTest {

    @Test
    void savedValueReachesTheConfigFileAndTheGame() throws Exception {
        Host.run("modmenu");
        assertInstanceOf(BalanceScreen.class, Host.client.field_1755);
        assertTrue(Host.run("screen").contains("Multiplicadores"));
        Host.run("click DAMAGE");
        Host.run("type 1.5");
        Host.run("click Guardar");
        assertEquals(1.5f, JjkTuning.DAMAGE);
        assertTrue(Host.run("screen").contains("Guardado y aplicado"));
        // The file is matched on the exact text "DAMAGE": 1.5 with one space after the colon, so a
        // change in how the JSON is spaced would fail this check even with the value saved.
        assertTrue(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("jjk.json"))
                .contains("\"DAMAGE\": 1.5"));
        Host.run("click DAMAGE");
        // A non-numeric entry is counted as one invalid value, and the save must leave DAMAGE at
        // the 1.5 stored before.
        Host.run("type abc");
        Host.run("click Guardar");
        assertTrue(Host.run("screen").contains("1 valor(es) no válidos"));
        assertEquals(1.5f, JjkTuning.DAMAGE);
        Host.run("click DAMAGE");
        Host.run("type 1.0");
        Host.run("click Guardar");
        // Putting DAMAGE back to 1.0 leaves the config file and JjkTuning at the value the
        // read-only test expects.
        assertEquals(1.0f, JjkTuning.DAMAGE);
        Host.run("close");
    }

    @Test
    void sectionResetStaysOffWhileSearching() {
        Host.run("modmenu");
        Host.run("click Buscar");
        Host.run("type DAMAGE");
        // With a search term active, the click output must contain "nothing reads", showing the
        // reset did not act.
        assertTrue(Host.run("click Restablecer").contains("nothing reads"));
        Host.run("click Buscar");
        Host.run("type  "); // a blank search: the section shows again
        Host.run("click Restablecer");
        assertTrue(Host.run("screen").contains("Sección restablecida"));
        Host.run("close");
    }

    @Test
    void serverConfigIsReadOnly() {
        Host.start();
        // Clearing the integrated flag makes the reload treat the config as remote. The finally
        // block restores both that flag and BalanceScreen.remoteConfig, so later tests get an
        // editable config even when an assertion here fails.
        Host.client.standinIntegrated = false;
        try {
            Host.run("/ce config reload");
            assertTrue(BalanceScreen.remoteConfig);
            Host.run("modmenu");
            Host.run("click DAMAGE");
            Host.run("type 3");
            // A save on a remote config must not change JjkTuning, so DAMAGE stays at the 1.0 left
            // by the first test.
            assertTrue(Host.run("click Guardar").contains("nothing reads"));
            assertEquals(1.0f, JjkTuning.DAMAGE);
            Host.run("close");
        } finally {
            Host.client.standinIntegrated = true;
            BalanceScreen.remoteConfig = false;
        }
    }
}

/*
 * Exercises the config file by editing config/jjk.json on disk with Gson, running /ce config
 * reload, and reading the result through the 'Colapso' ability of jjk:ratio. jjk.defaults.json
 * holds the defaults that JjkConfigFile compares the file against. Each test saves the file text
 * first and, in finally, writes it back and reloads, so its edits do not carry into later tests.
 */
package com.garsadex.jjk.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.garsadex.jjk.client.BalanceScreen;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class JjkConfigFileTest {
    static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("jjk.json");
    static final Path DEFAULTS = FabricLoader.getInstance().getConfigDir().resolve("jjk.defaults.json");

    static TechniqueAbility collapse() {
        return TechniqueRegistry.get("jjk:ratio").findAbility("Colapso");
    }

    /**
     * Parses the whole file, replaces one key in the named section with anything Gson can
     * serialize, and writes the JSON back compactly. The section must already exist:
     * getAsJsonObject returns null for a missing member, and add would then throw.
     */
    static void set(Path file, String section, String key, Object value) throws Exception {
        JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        root.getAsJsonObject(section).add(key, new Gson().toJsonTree(value));
        Files.writeString(file, root.toString());
    }

    /**
     * Writing the file is not enough on its own; the reload makes the running values match the
     * restored text again.
     */
    static void restore(String original) throws Exception {
        Files.writeString(FILE, original);
        Host.run("/ce config reload");
    }

    @Test
    void reloadChangesAnAbilityReachesTheClientAndDisconnectRestoresTheLocalFile() throws Exception {
        Host.start();
        String original = Files.readString(FILE);
        // The cost before any edit, used to check what disconnect restores.
        float cost = collapse().getBaseCost();
        // With 'remote on', the reload is expected to reach the client, which the test sees as
        // BalanceScreen.remoteConfig becoming true.
        Host.run("remote on");
        try {
            set(FILE, "Ratio", "COLLAPSE_COST", 60);
            set(FILE, "Ratio", "COLLAPSE_COOLDOWN", 200);
            assertTrue(Host.run("/ce config reload").contains("config/jjk.json recargado"));
            assertEquals(60f, collapse().getBaseCost());
            assertEquals(200, collapse().getBaseCooldownTicks());
            assertTrue(BalanceScreen.remoteConfig);
            // The file is restored before disconnecting, so the local values read after disconnect
            // must equal the saved cost and not the 60.
            Files.writeString(FILE, original);
            Host.run("disconnect");
            assertFalse(BalanceScreen.remoteConfig);
            assertEquals(cost, collapse().getBaseCost());
        } finally {
            Host.run("remote off");
            // If disconnect left Host.player out of the list, method_14570 is called with it so
            // the reload and later tests find the player there again.
            if (!Host.server.method_3760().method_14571().contains(Host.player))
                Host.server.method_3760().method_14570(Host.player);
            restore(original);
        }
    }

    @Test
    void unreadableFileFallsBackToDefaultsAndBadValuesAreSkippedAlone() throws Exception {
        Host.start();
        String original = Files.readString(FILE);
        // The default is read through JjkConfigFile.defaultsOf instead of being written into the
        // test.
        float def = JjkConfigFile.defaultsOf("Ratio").get("COLLAPSE_COST").getAsFloat();
        // Cloned so the final comparison is against the contents from before the reload.
        float[] mult = JjkConfig.Weapons.GRADE_MULT.clone();
        try {
            set(FILE, "Ratio", "COLLAPSE_COST", 60);
            Host.run("/ce config reload");
            // Truncated JSON cannot be parsed. The reload reports it, leaves the broken file
            // exactly as written, and applies the default rather than keeping the last good value
            // of 60.
            Files.writeString(FILE, "{ \"Ratio\": ");
            assertTrue(Host.run("/ce config reload").contains("No se pudo leer config/jjk.json"));
            assertEquals("{ \"Ratio\": ", Files.readString(FILE));
            assertEquals(def, collapse().getBaseCost());
            // Each key is checked on its own. The string 'abc' for a float and a two-element
            // GRADE_MULT are rejected, so the cost is back at the default and the array keeps its
            // earlier contents. The valid cooldown of 300 in the same reload is still applied.
            Files.writeString(FILE, original);
            set(FILE, "Ratio", "COLLAPSE_COST", "abc");
            set(FILE, "Ratio", "COLLAPSE_COOLDOWN", 300);
            set(FILE, "Weapons", "GRADE_MULT", new int[] {1, 2});
            Host.run("/ce config reload");
            assertEquals(def, collapse().getBaseCost());
            assertEquals(300, collapse().getBaseCooldownTicks());
            assertArrayEquals(mult, JjkConfig.Weapons.GRADE_MULT);
        } finally {
            restore(original);
        }
    }

    @Test
    void aValueLeftAtThePreviousDefaultMovesToTheNewOne() throws Exception {
        Host.start();
        String original = Files.readString(FILE);
        // Defaults captured before the defaults file is edited below.
        JsonObject def = JjkConfigFile.defaultsOf("Ratio");
        // The previous default cost is set to 30 and the user file also holds 30; the cooldown of
        // 120 differs from its default of 100.
        try {
            set(DEFAULTS, "Ratio", "COLLAPSE_COST", 30);
            set(DEFAULTS, "Ratio", "COLLAPSE_COOLDOWN", 100);
            set(FILE, "Ratio", "COLLAPSE_COST", 30);
            set(FILE, "Ratio", "COLLAPSE_COOLDOWN", 120);
            // On reload, a value equal to the previous default moves to the current one (def's
            // COLLAPSE_COST). The customized 120 is kept, both in the file and in the ability.
            Host.run("/ce config reload");
            JsonObject ratio = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject().getAsJsonObject("Ratio");
            assertEquals(def.get("COLLAPSE_COST"), ratio.get("COLLAPSE_COST"));
            assertEquals(120, ratio.get("COLLAPSE_COOLDOWN").getAsInt());
            assertEquals(120, collapse().getBaseCooldownTicks());
        } finally {
            restore(original);
        }
    }
}

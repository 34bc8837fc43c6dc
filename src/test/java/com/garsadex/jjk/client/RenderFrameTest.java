/*
 * Checks what the game client reports it draws by reading the "[frame]" section of the hud output,
 * which lists fog colour and range, post effect, camera tilt, drawn entities with their model and
 * vertical offset, and held-item light. Each test sets the shared Host.player up with /ce
 * commands, presses ability keys, advances time with tick, and reads frame() between steps.
 * number() pulls a single value out of those lines by a regex prefix. Tests that open a domain or
 * summon entities close or remove them at the end, since every test acts on the same player and
 * world.
 */
package com.garsadex.jjk.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.ritual.impl.Cast;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsTechnique;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.spongepowered.asm.mixin.Mixins;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class RenderFrameTest {

    /** The [frame] lines that the hud line prints after the HUD's text. */
    private static String frame() {
        // Throws StringIndexOutOfBoundsException if the output has no "[frame]", because indexOf
        // then returns -1.
        String hud = Host.run("hud");
        return hud.substring(hud.indexOf("[frame]"));
    }

    /** The number after name (a pattern) in the frame lines. */
    private static float number(String frame, String name) {
        // The name is inserted into the regex unescaped, so callers can pass patterns such as
        // "#\\d+"; the first match wins, and "tilt -1.5" yields -1.5f.
        Matcher m = Pattern.compile(name + " (-?[0-9.]+)").matcher(frame);
        // The whole frame is the failure message, so a missing value shows what was drawn instead.
        assertTrue(m.find(), frame);
        return Float.parseFloat(m.group(1));
    }

    /**
     * Runs the commands in order: sorcerer origin, grade 5, mastery 10, all stats 200, the
     * technique, 100000 CE, then a fixed position at 0.5 64 0.5.
     */
    private static void sorcerer(String technique) {
        for (String l : new String[] {"/ce origin sorcerer", "/ce grade set 5", "/ce mastery set 10", "/ce setstat all 200",
                "/ce technique set " + technique, "/ce set 100000", "tp 0.5 64 0.5"}) Host.run(l);
    }

    /** Mixin records each application of a mixin on the mixin's own class info. */
    @Test
    void everyMixinAppliesAtStart() {
        // The game is started first so that the mixin records exist before they are queried.
        Host.start();
        JsonObject json = JsonParser.parseReader(new InputStreamReader(
                getClass().getResourceAsStream("/jjk.mixins.json"))).getAsJsonObject();
        // Entries from both the "mixins" and "client" arrays are prefixed with the "package"
        // value, so package "a.b" with entry "X" is checked as "a.b.X".
        for (String side : new String[] {"mixins", "client"})
            for (JsonElement m : json.getAsJsonArray(side)) {
                String mixin = json.get("package").getAsString() + "." + m.getAsString();
                assertFalse(Mixins.getMixinsForClass(mixin).isEmpty(), mixin);
            }
    }

    @Test
    void aCastDomainTintsTheFog() {
        sorcerer("limitless");
        String plain = frame();
        // Before any cast the fog is the plain sky colour at range 172.8-192.0 and no post effect
        // runs.
        assertTrue(plain.contains("fog #9EBFFF 172.8-192.0") && plain.contains("post none"), plain);
        Host.run("/ce technique select 7");
        Host.run("key use_ability");
        String inside = "";
        // Polls at most 20 times, 5 ticks each (100 ticks), until the inner fog range 4.0-72.0
        // shows up; inside keeps the latest tick output plus frame.
        for (int i = 0; i < 20 && !inside.contains("4.0-72.0"); i++) inside = Host.run("tick 5") + frame();
        int rgb = DomainAtmosphere.color();
        Matcher fog = Pattern.compile("fog #(\\p{XDigit}{6}) 4.0-72.0").matcher(inside);
        assertTrue(fog.find(), inside);
        int seen = Integer.parseInt(fog.group(1), 16);
        float[] sky = {0.62f, 0.75f, 1f};
        for (int c = 0; c < 3; c++) {
            // c = 0, 1, 2 picks red, green and blue by shifting 16, 8, 0; the domain channel is
            // scaled to 0..1 and then by 0.7, and the fog should sit 65% of the way from sky to
            // domain, e.g. domain red 0xFF gives 0.7 and 0.62 + 0.65 × 0.08 = 0.672, times 255 =
            // 171.
            float domain = (rgb >> (16 - 8 * c) & 0xFF) / 255f * 0.7f;
            assertEquals(Math.round((sky[c] + 0.65f * (domain - sky[c])) * 255), seen >> (16 - 8 * c) & 0xFF, 1, inside);
        }
        Host.run("key use_ability"); // the domain closes
        // The 40 ticks let the domain finish closing before the next test.
        Host.run("tick 40");
    }

    @Test
    void aCameraShakeTiltsTheViewForAFewFrames() {
        // The scene is set up at x 200.5, away from the spot the other tests use, with the curse
        // two blocks ahead and the view aimed at it.
        sorcerer("limitless");
        Host.run("/ce technique select 3");
        Host.run("tp 200.5 64 0.5");
        Host.run("summon jjk:ciempies_maldito 200.5 64 2.5");
        Host.run("look 200.5 64.5 2.5");
        assertEquals(0f, number(frame(), "tilt"));
        Host.run("key use_ability");
        // The tilt must appear on the same frame as the key press, still be there 3 ticks later,
        // and be gone after 40 more.
        assertTrue(number(frame(), "tilt") > 0f);
        Host.run("tick 3");
        assertTrue(number(frame(), "tilt") > 0f);
        Host.run("tick 40");
        assertEquals(0f, number(frame(), "tilt"));
    }

    @Test
    void aShadowHiddenPlayerIsNotDrawnAndASummonedDogRisesFromBelow() {
        Cast.setUp("ten_shadows");
        // In first person the player's own model is absent; togglePerspective brings it into the
        // frame with a camera distance above zero.
        assertFalse(frame().contains("minecraft:player #"));
        Host.run("key togglePerspective");
        assertTrue(frame().contains("minecraft:player #"));
        assertTrue(number(frame(), "distance") > 0f);
        // Running the same slot twice turns the hide on and then off; the frame is captured
        // between the two calls.
        Cast.slot(TenShadowsTechnique.SHADOW_HIDE, 1);
        String hidden = frame();
        Cast.slot(TenShadowsTechnique.SHADOW_HIDE, 1);
        assertFalse(hidden.contains("minecraft:player #"), hidden);
        assertTrue(frame().contains("minecraft:player #"));
        // The ability index is looked up from the unlocked list, so it follows the list order
        // instead of a fixed number.
        Host.run("/ce technique select " + JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).getUnlockedAbilities()
                .indexOf(TenShadowsTechnique.DIVINE_DOGS));
        Host.run("key use_ability");
        float rising = number(frame(), "jjk:shadow_dog #\\d+ GeoEntityModel \"[^\"]*\" dy");
        Host.run("tick 5");
        float risen = number(frame(), "jjk:shadow_dog #\\d+ GeoEntityModel \"[^\"]*\" dy");
        // A negative dy that grows over 5 ticks means the dog starts below its position and moves
        // up without reaching it yet; after 30 more ticks no dy is reported.
        assertTrue(rising < risen && risen < 0f, rising + " " + risen);
        Host.run("tick 30");
        assertFalse(frame().contains(" dy "));
    }

    @Test
    void catastrophesAreDrawnWithTheirBedrockModelAndTheExecutionerSwordAtFullLight() {
        for (String kind : new String[] {"hanami", "dagon", "mahito", "jogo"}) {
            // The greedy "(?s).*" keeps the last "#digits" in the output, across newlines, as the
            // entity id.
            String id = Host.run("summon jjk:" + kind + " 0.5 64 4.5").replaceAll("(?s).*#(\\d+).*", "$1");
            assertTrue(frame().contains("jjk:" + kind + " #" + id + " GeoEntityModel"), kind);
            Host.entity(id).method_31472();
        }
        Host.run("give minecraft:cake");
        assertTrue(frame().contains("items: minecraft:cake light 15728640"));
        Host.run("give jjk:executioner_sword");
        // The cake's light value is the reference; the sword must report a different one.
        assertTrue(frame().contains("items: jjk:executioner_sword light 15728880"));
    }
}

/*
 * Checks three things about maximum health. A max raised through stats holds while ticking. The
 * body origin caps it below 100 and clamps current health to the cap. Bosses summoned far away
 * still report full health.
 */
package com.garsadex.jjk.cursed.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class JjkBuffManagerTest {

    /** The entity's line of `entities` shows full health ("health 713.5/713.5"). */
    private static boolean full(String entities, String type) {
        // \1 forces current and max to be the same text, and \b stops a value such as 713.5/713.55
        // from matching.
        return Pattern.compile(type + " [^\n]* health (\\S+)/\\1\\b").matcher(entities).find();
    }

    @Test
    void raisedMaxHealthHoldsAndBodyRestrictionCapsIt() {
        // Mob spawning is off, so only the summoned bosses appear. Holding rct_heal for 200 ticks
        // with 5000 CE must bring health above 100, as the next line asserts.
        for (String l : new String[] {"gamerule doMobSpawning false", "/ce origin sorcerer", "/ce species human", "/ce level set 50",
                "/ce setstat rct 100", "/ce setstat physical 100", "/ce set 5000", "keydown rct_heal", "tick 200", "keyup rct_heal"}) Host.run(l);
        assertTrue(Host.player.method_6032() > 100f, Host.run("entities"));
        // After the origin switch, 20 ticks pass. Max health must then be under 100 and current
        // health equal to it, not left above it.
        Host.run("/ce origin body");
        Host.run("tick 20");
        assertTrue(Host.player.method_6063() < 100f, Host.run("entities"));
        assertEquals(Host.player.method_6063(), Host.player.method_6032());
        // Bosses 200 blocks away on either side must each show full health after 60 ticks.
        Host.run("summon jjk:jogo 200 64 0");
        Host.run("summon jjk:satoru_gojo -200 64 0");
        Host.run("tick 60");
        String seen = Host.run("entities");
        assertTrue(full(seen, "jjk:jogo") && full(seen, "jjk:satoru_gojo"), seen);
    }
}

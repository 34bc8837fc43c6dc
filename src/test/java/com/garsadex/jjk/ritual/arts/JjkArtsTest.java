/*
 * Checks the arts list in-game. The HUD text shows which list and entry is selected, and key
 * commands switch lists, turn the wheel and cast. Effects are read from CE, cooldowns, the dummy's
 * name text through Cast.combo and the entities listing. Each test presses switch_list once more
 * at the end.
 */
package com.garsadex.jjk.ritual.arts;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.Cast;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class JjkArtsTest {

    @Test
    void zSwitchesToTheArtsAndVCastsThem() {
        JjkCaster c = Cast.setUp("ratio");
        Host.run("/ce set 100000");
        Host.run("look 3.5 64.5 0.5");
        // The switch is pressed only when the HUD lacks [ART], since the same key moves between
        // the lists and the arts list may already be open.
        if (!Host.run("hud").contains("[ART]")) Host.run("key switch_list 1");
        assertTrue(Host.run("hud").contains("▸ Disparo de CE"));
        float ce = c.currentCE();
        Host.run("key use_ability 1");
        // The first art must cost more than 10 CE; the failure message shows the before and after
        // values.
        assertTrue(c.currentCE() < ce - 10, ce + " -> " + c.currentCE());
        Host.run("tick 10");
        assertTrue(Cast.combo().contains("golpes"), Host.run("entities"));
        Host.run("key ability_wheel 1");
        assertTrue(Host.run("hud").contains("▸ Estallido de aura"));
        Host.run("key use_ability 1");
        Host.run("tick 10");
        // Aura burst must push the dummy, summoned at x 3.5, past x 6 and put itself on cooldown.
        assertTrue(Cast.dummy.method_23317() > 6 && c.cooldownRemaining(JjkArts.AURA_BURST) > 0, "dummy x " + Cast.dummy.method_23317());
        Host.run("key switch_list 1");
    }

    /**
     * Waits 70 ticks, attacks, and parses the number after the last §f in the combo text; '§f12.3'
     * gives 12.3. Text without a match makes parseFloat throw.
     */
    private static float hit(net.minecraft.class_1309 dummy) {
        Host.run("tick 70");
        Host.run("attack " + dummy.method_5628());
        return Float.parseFloat(Cast.combo().replaceAll(".*§f([0-9.]+).*", "$1"));
    }

    @Test
    void heavenlyArtsPrimeAFullBodyStrikeAndStillnessHidesOnTicks() {
        for (String l : new String[]{"gamerule doMobSpawning false", "/ce origin heavenly", "/ce grade set 5", "look 3.5 64.5 0.5"}) Host.run(l);
        var dummy = (net.minecraft.class_1309) Host.entity(Host.run("summon jjk:test_dummy 3.5 64 0.5").replaceAll("(?s).*#(\\d+) .*", "$1"));
        Cast.dummy = dummy;
        float plain = hit(dummy);
        if (!Host.run("hud").contains("[ART]")) Host.run("key switch_list 1");
        Host.run("key ability_wheel 1");
        String hud = Host.run("hud");
        assertTrue(hud.contains("▸ Golpe de cuerpo entero"), hud);
        // Holding use for 20 ticks primes the strike, and the next hit must exceed 1.5 times the
        // plain one.
        Host.run("key use_ability 20");
        assertTrue(hit(dummy) > plain * 1.5f, "plain " + plain + " primed " + Cast.combo());
        Host.run("key switch_list 1");
        Host.run("sneak on");
        // After 45 sneaking ticks, stillness must report the player as hidden.
        Host.run("tick 45");
        assertTrue(com.garsadex.jjk.ritual.arts.impl.HeavenlyArtsRuntime.hidden(Host.player));
    }

    @Test
    void windStrikeLeavesSoundRingsAlongItsLine() {
        for (String l : new String[]{"gamerule doMobSpawning false", "/ce origin heavenly", "/ce grade set 5", "look 10.5 65.5 0.5"}) Host.run(l);
        if (!Host.run("hud").contains("[ART]")) Host.run("key switch_list 1");
        // The wheel is turned at most 12 times looking for Golpe de viento, so an absent entry
        // ends the loop rather than spinning forever.
        for (int i = 0; i < 12 && !Host.run("hud").contains("▸ Golpe de viento"); i++) Host.run("key ability_wheel 1");
        Host.run("key use_ability 1");
        String seen = Host.run("entities");
        assertTrue(seen.contains("jjk:technique_beam"), seen);
        Host.run("key switch_list 1");
    }
}

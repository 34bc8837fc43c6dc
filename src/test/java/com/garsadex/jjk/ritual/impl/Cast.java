package com.garsadex.jjk.ritual.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainManager;
import net.minecraft.class_1309;
import standin.host.Host;

/** The player's way to cast a technique on a test dummy 3 blocks ahead (shared by the technique tests). */
public final class Cast {
    public static class_1309 dummy;
    public static JjkCaster caster;

    /** Technique at grade 5, mastery 10, level 60, stats 30, at (x, 64, 0), no burnout or cooldowns. */
    public static JjkCaster setUp(String technique, int x) {
        Host.run("gamerule doMobSpawning false");
        if (!Host.player.method_5805()) Host.run("respawn");
        for (String l : new String[]{"/ce origin sorcerer", "/ce technique set " + technique, "/ce grade set 5",
                "/ce mastery set 10", "/ce level set 60", "/ce setstat all 30", "tp " + x + ".5 64 0.5"})
            Host.run(l);
        caster = JjkCaster.of(Host.player);
        caster.data().energy().setBurnoutTimer(0);
        caster.data().technique().clearCooldowns();
        String s = Host.run("summon jjk:test_dummy " + (x + 3) + ".5 64 0.5");
        dummy = (class_1309) Host.entity(s.substring(s.indexOf('#') + 1, s.indexOf(' ', s.indexOf('#'))));
        return caster;
    }

    /** Full CE, dummy back 3 blocks ahead, aim at it, select the slot, hold V for hold ticks, 5 more ticks. */
    public static String slot(int slot, int hold) {
        Host.run("/ce set 100000");
        dummy.method_5814(Host.player.method_23317() + 3, 64, Host.player.method_23321());
        Host.run("look " + dummy.method_23317() + " 64.5 " + dummy.method_23321());
        Host.run("/ce technique select " + slot);
        return Host.run("key use_ability " + hold) + Host.run("close") + Host.run("tick 5");
    }

    /** The dummy's combo ("Combo: 12.3 (2 golpes)"), empty when nothing hit it in the last 3 s. */
    public static String combo() {
        return dummy.method_16914() ? dummy.method_5797().getString() : "";
    }

    public static String blocks(int r) {
        int x = (int) Math.floor(Host.player.method_23317()), z = (int) Math.floor(Host.player.method_23321());
        return Host.run("blocks " + (x - r) + " 40 " + (z - r) + " " + (x + r) + " 100 " + (z + r));
    }

    /** Casts the domain in slot: CE spent, barrier built, the dummy inside hit or marked, then it collapses and
     *  the blocks come back. Returns what the player saw while it stood. */
    public static String domain(int slot, String onDummy) {
        String before = blocks(30);
        String seen = slot(slot, 1);
        assertTrue(DomainManager.hasDomain(caster) && caster.currentCE() < caster.maxCE() - 200, seen);
        assertTrue(blocks(30).contains("jjk:domain_barrier"), seen);
        seen += Host.run("tick 60");
        assertTrue(Host.run("entities").contains(onDummy) || combo().contains(onDummy), onDummy + " " + combo() + Host.run("entities"));
        for (int i = 0; i < 200 && DomainManager.hasDomain(caster); i++) seen += Host.run("tick 10");
        assertTrue(seen.contains("Expansión de Dominio"), seen);
        assertEquals(before, blocks(30));
        dummy.method_31472();
        return seen;
    }
}

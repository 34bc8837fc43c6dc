package com.garsadex.jjk.ritual.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainManager;
import net.minecraft.class_1309;
import standin.host.Host;

/** The player's way to cast a technique on a test dummy 3 blocks ahead (shared by the technique tests). */
public final class Cast {
    public static class_1309 dummy;
    public static JjkCaster caster;

    /** Technique at grade 5, mastery 10, level 60, stats 30, dummy ahead; waits out the action bar queue
     *  (it holds each message 24 ticks) so the casts' messages show when they happen. */
    public static JjkCaster setUp(String technique) {
        for (String l : new String[]{"gamerule doMobSpawning false", "/ce origin sorcerer", "/ce technique set " + technique,
                "/ce grade set 5", "/ce mastery set 10", "/ce level set 60", "/ce setstat all 30"})
            Host.run(l);
        caster = JjkCaster.of(Host.player);
        String s = Host.run("summon jjk:test_dummy 3.5 64 0.5");
        dummy = (class_1309) Host.entity(s.substring(s.indexOf('#') + 1, s.indexOf(' ', s.indexOf('#'))));
        Host.run("tick 25");
        return caster;
    }

    /** Technique at grade 5, mastery 10, level 100, full CE and no burnout, at x.5 64 0.5 after 80 ticks. */
    public static PlayerCursedData sorcererAt(String technique, int x) {
        for (String l : new String[] {"gamerule doMobSpawning false", "/ce origin sorcerer", "/ce technique set " + technique,
                "/ce grade set 5", "/ce mastery set 10", "/ce level set 100", "/ce set 100000", "tp " + x + ".5 64 0.5", "tick 80"}) Host.run(l);
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player);
        data.setBurnoutTimer(0);
        return data;
    }

    /** Full CE, dummy back 3 blocks ahead, aim at it, select the slot, hold V for hold ticks, 5 more ticks. */
    public static String slot(int slot, int hold) {
        Host.run("/ce set 100000");
        dummy.method_5814(Host.player.method_23317() + 3, 64, Host.player.method_23321());
        Host.run("look " + dummy.method_23317() + " 64.5 " + dummy.method_23321());
        Host.run("/ce technique select " + slot);
        return Host.run("key use_ability " + hold) + Host.run("close") + Host.run("tick 5");
    }

    /** Slot of the unlocked ability a, cast as slot(int, int) does. */
    public static String slot(TechniqueAbility a, int hold) {
        return slot(JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).getUnlockedAbilities().indexOf(a), hold);
    }

    /** Selects the unlocked ability a where the player stands and looks, holds V for hold ticks, waits wait more. */
    public static String ability(TechniqueAbility a, int hold, int wait) {
        int slot = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).getUnlockedAbilities().indexOf(a);
        return Host.run("/ce technique select " + slot) + Host.run("key use_ability " + hold) + Host.run("tick " + wait);
    }

    /** Casts the slot; true when the dummy's combo ("Combo: 12.3 (2 golpes)") grew within wait ticks. */
    public static boolean hits(int slot, int hold, int wait) {
        String before = combo();
        slot(slot, hold);
        Host.run("tick " + wait);
        return !combo().isEmpty() && !combo().equals(before);
    }

    public static String combo() {
        return dummy.method_16914() ? dummy.method_5797().getString() : "";
    }

    public static String entities() {
        return Host.run("entities");
    }

    public static String blocks(int r) {
        int x = (int) Math.floor(Host.player.method_23317()), z = (int) Math.floor(Host.player.method_23321());
        return Host.run("blocks " + (x - r) + " 40 " + (z - r) + " " + (x + r) + " 100 " + (z + r));
    }

    /** Casts the domain in slot on fresh ground 100 blocks on (a maximum technique's burnout cleared first): CE
     *  spent, barrier built, the dummy inside marked; out of CE it collapses and the blocks come back (fire and
     *  water aside, they burn out and flow). Returns what the player saw. */
    public static String domain(int slot, String onDummy) {
        caster.data().energy().setBurnoutTimer(0);
        Host.run("tp " + (Host.player.method_23317() + 100) + " 64 " + Host.player.method_23321());
        String before = blocks(30);
        String seen = slot(slot, 1);
        assertTrue(DomainManager.hasDomain(caster) && caster.currentCE() < caster.maxCE() - 200, seen);
        assertTrue(blocks(30).contains("jjk:domain_barrier"), seen);
        boolean marked = false;
        for (int i = 0; i < 40 && !marked; i++) {
            seen += Host.run("tick 5");
            marked = entities().contains(onDummy) || combo().contains(onDummy);
        }
        assertTrue(marked, onDummy + " never on the dummy: " + seen);
        Host.run("/ce set 0");
        for (int i = 0; i < 200 && (DomainManager.hasDomain(caster) || blocks(30).contains("jjk:domain_barrier")); i++)
            seen += Host.run("tick 5");
        assertTrue(!DomainManager.hasDomain(caster), seen);
        String fluid = "minecraft:(fire|water)[^,}]*(, )?";
        assertEquals(before.replaceAll(fluid, ""), blocks(30).replaceAll(fluid, ""));
        return seen;
    }
}

/*
 * Checks that caster AI agents fight: a sorcerer NPC against a summoned grade-2 curse, and two
 * summoned bosses against the player. fights runs 5-tick steps, setting the target's method_6033
 * to its method_6063 value before each. It counts a cast once any technique ability has cooldown
 * left, and a hurt once the target is dead or its method_6081 source's method_5529 is the agent.
 * Before each test the player gets level 100, physical 100 and a 2000-tick field_5907 effect at
 * amplifier 3.
 */
package com.garsadex.jjk.ritual.caster.ai;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.ritual.caster.JjkCaster;
import net.minecraft.class_1309;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class CasterAiTest {

    private static class_1309 summon(String id) {
        return (class_1309) Host.entity(Host.run("summon " + id + " 0.5 64 8.5").replaceAll("(?s).*#(\\d+) .*", "$1"));
    }

    /** Ticks (healing the target each 5 ticks) until the agent has used a technique ability (one is on cooldown)
     *  and hurt the target. */
    private static boolean fights(class_1309 agent, class_1309 target) {
        JjkCaster c = JjkCaster.of(agent);
        boolean cast = false, hurt = false;
        // At most 120 steps of 5 ticks, 600 ticks in all; the loop ends as soon as both a cast and
        // a hurt have been seen.
        for (int i = 0; i < 120 && !(cast && hurt); i++) {
            target.method_6033(target.method_6063());
            Host.run("tick 5");
            hurt |= !target.method_5805() || target.method_6081() != null && target.method_6081().method_5529() == agent;
            cast |= c.technique().getAbilities().stream().anyMatch(a -> c.cooldownRemaining(a) > 0);
        }
        return cast && hurt;
    }

    @BeforeEach
    void strongPlayer() {
        Host.run("/ce level set 100");
        Host.run("/ce setstat physical 100");
        Host.player.method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5907, 2000, 3));
    }

    @Test
    void aSorcererCastsOnACurse() {
        Host.run("/ce npc ratio 3 5 instituto");
        // The greedy pattern takes the number of the last jjk:sorcerer entry in the entities
        // listing.
        class_1309 sorcerer = (class_1309) Host.entity(Host.run("entities").replaceAll("(?s).*#(\\d+) jjk:sorcerer.*", "$1"));
        assertTrue(fights(sorcerer, summon("jjk:cursed_spirit_g2")), Host.run("entities"));
    }

    @Test
    void aBossCastsOnThePlayer() {
        assertTrue(fights(summon("jjk:satoru_gojo"), Host.player), Host.run("entities"));
    }

    @Test
    void aCatastropheCastsOnThePlayer() {
        assertTrue(fights(summon("jjk:jogo"), Host.player), Host.run("entities"));
    }
}

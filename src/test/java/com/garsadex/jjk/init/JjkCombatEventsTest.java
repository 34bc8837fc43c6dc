/*
 * Checks the combat event hooks. Killing a curse raises the kill count and quest step, records the
 * exorcism, and drops class_1303 entities. A hit clears ASLEEP. A forced Black Flash on a player
 * takes a fixed fraction of max health.
 */
package com.garsadex.jjk.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.ExorcismRegistry;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.effect.JjkStatusEffects;
import net.minecraft.class_1293;
import net.minecraft.class_1303;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class JjkCombatEventsTest {

    @Test
    void killingACurseRunsTheDeathHandlers() {
        Host.run("/ce species human");
        Host.run("/ce quest reset");
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player);
        // Values before the kill, compared after it.
        int kills = data.getKillsG4(), quest = data.getQuestStep();
        String id = Host.run("summon jjk:cursed_spirit_g4 3 64 0.5").replaceAll("(?s).*summoned #(\\d+).*", "$1");
        class_1309 curse = (class_1309) Host.entity(id);
        // With health at 1, a single attack kills the curse.
        curse.method_6033(1f);
        String seen = Host.run("attack " + id);
        assertTrue(curse.method_29504());
        // The attack reply must include an EXP line.
        assertTrue(seen.contains("EXP"), seen);
        assertEquals(kills + 1, data.getKillsG4());
        assertTrue(data.getQuestStep() > quest);
        assertTrue(ExorcismRegistry.knows(Host.player, "cursed_spirit_g4"));
        // At least one class_1303 must be within 3 blocks of the dead curse's block.
        assertTrue(!Host.player.method_51469().method_8390(class_1303.class, new class_238(curse.method_24515()).method_1014(3), e -> true).isEmpty());
    }

    @Test
    void aHitWakesAnAsleepTarget() {
        String id = Host.run("summon jjk:cursed_spirit_g4 3 64 0.5").replaceAll("(?s).*summoned #(\\d+).*", "$1");
        class_1309 curse = (class_1309) Host.entity(id);
        // ASLEEP is applied for 400 ticks; one attack must both clear it and cause damage.
        curse.method_6092(new class_1293(JjkStatusEffects.ASLEEP, 400));
        Host.run("attack " + id);
        assertFalse(curse.method_6059(JjkStatusEffects.ASLEEP));
        assertTrue(curse.method_6032() < curse.method_6063());
    }

    @Test
    void aBlackFlashOnAPlayerTakesTheMaxTechniqueHitCap() {
        // target keeps the player from before 'join new', and the attack below is aimed at its id.
        class_3222 target = Host.player;
        float chance = JjkConfig.BlackFlash.CHANCE_BASE;
        // A base chance of 1 forces the Black Flash; it is restored in finally even if the attack
        // assertion fails.
        JjkConfig.BlackFlash.CHANCE_BASE = 1f;
        try {
            Host.run("join new");
            Host.run("/ce origin sorcerer");
            Host.run("/ce set 5000");
            Host.run("/ce setstat physical 300");
            Host.run("key toggle_reinforcement");
            Host.run("give jjk:nanami_blade");
            Host.run("tick 20");
            assertTrue(Host.run("attack " + target.method_5628()).contains("DESTELLO NEGRO"));
        } finally {
            JjkConfig.BlackFlash.CHANCE_BASE = chance;
        }
        float max = target.method_6063();
        // The health lost must equal max times ONE_HIT_MAX_MAXTECH within 0.01; for example, max
        // 20 with a factor of 0.5 would mean exactly 10 lost.
        assertEquals(max * JjkConfig.Power.ONE_HIT_MAX_MAXTECH, max - target.method_6032(), 0.01f);
    }
}

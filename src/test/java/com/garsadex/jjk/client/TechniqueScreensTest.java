/*
 * Checks three screens that abilities open: GetoScreen from a crouched curse-manipulation use,
 * BodySwitchScreen from body transfer, and TrialScreen for the player when an NPC casts the
 * judgement domain. caster() prepares the player and summonedNpc() spawns an NPC sorcerer and
 * returns its entity id. Each test then uses keys, sneaking and clicks, and reads state through
 * JjkCaster and static technique methods. Tests end by closing screens, domains or registries they
 * changed.
 */
package com.garsadex.jjk.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.ritual.caster.AbilityExecutor;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.ritual.impl.cursemanip.CurseManipTechnique;
import com.garsadex.jjk.ritual.impl.judgement.JudgementTechnique;
import net.minecraft.class_1297;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class TechniqueScreensTest {

    @AfterEach
    void letTheActionBarQueueDrain() {
        Host.run("tick 100");
    }

    /**
     * Sets sorcerer origin, the technique, grade 5, mastery 10 and 5000 CE, then moves to a fixed
     * spot.
     */
    private static void caster(String technique) {
        Host.run("/ce origin sorcerer");
        Host.run("/ce technique set " + technique);
        Host.run("/ce grade set 5");
        Host.run("/ce mastery set 10");
        Host.run("/ce set 5000");
        Host.run("tp 0.5 64 0.5");
    }

    @Test
    void getoScreenOpensOnCrouchAbsorbAndSelectsACurse() {
        caster("curse_manipulation");
        Host.run("/ce technique select 0");
        // The curse is summoned three blocks ahead and the view aimed at it, so the first use
        // absorbs it and the reply names it.
        Host.run("summon jjk:cabeza_de_mosca 0.5 64 3.5");
        Host.run("look 0.5 64.5 3.5");
        String absorbed = Host.run("key use_ability");
        assertTrue(absorbed.contains("Cabeza de Mosca"), absorbed);
        Host.run("sneak on");
        // The same key while sneaking opens GetoScreen instead of absorbing again.
        String crouch = Host.run("key use_ability");
        assertTrue(crouch.contains("[screen] GetoScreen"), crouch);
        Host.run("sneak off");
        assertTrue(Host.run("screen").contains("Cabeza de Mosca"));
        // "Usar con Liberar" makes the absorbed curse the selected one, "Uzumaki" flips the
        // strength flag, and "Automático" clears the selection to "".
        Host.run("click Usar con Liberar");
        JjkCaster me = JjkCaster.of(Host.player);
        assertEquals("cabeza_de_mosca", CurseManipTechnique.selected(me));
        assertTrue(Host.run("screen").contains("Liberar saca esta"));
        boolean strong = CurseManipTechnique.uzumakiStrong(me);
        Host.run("tick 2");
        Host.run("click Uzumaki");
        assertEquals(!strong, CurseManipTechnique.uzumakiStrong(me));
        Host.run("tick 2");
        Host.run("click Automático");
        assertEquals("", CurseManipTechnique.selected(me));
        Host.run("close");
        // The exorcism registry is cleared so later tests don't see the absorbed curse.
        Host.run("/ce exorcism clear");
    }

    @Test
    void bodySwitchScreenListsTakenBodiesAndSwitches() {
        caster("body_transfer");
        class_1297 npc = Host.entity(String.valueOf(summonedNpc("ratio")));
        // The NPC takes 100000 damage from a source built from Host.player before ability 0 is
        // used on it.
        npc.method_5643(Host.player.method_48923().method_48802(Host.player), 100000f);
        Host.run("/ce technique select 0");
        String took = Host.run("key use_ability 30");
        Host.run("/ce technique select 1");
        String r = Host.run("key use_ability 30");
        // took is printed only in the failure message, to show what the first use did.
        assertTrue(r.contains("[screen] BodySwitchScreen"), took + r);
        String body = Host.run("screen");
        assertTrue(body.contains("Proporción"), body);
        String picked = Host.run("click Solo el") + Host.run("tick 100");
        assertTrue(picked.contains("solo usas el Trasplante"), picked);
        // After the choice and 100 ticks, no screen may remain open.
        assertNull(Host.client.field_1755);
    }

    private static int summonedNpc(String technique) {
        // Spawns an NPC with the given technique and the arguments 4 and 10, then returns the
        // highest id among entities whose type contains "sorcerer"; it throws if none exist.
        Host.run("/ce npc " + technique + " 4 10");
        return Host.player.method_51469().entityList().stream()
                .filter(e -> e.method_5864().toString().contains("sorcerer"))
                .mapToInt(class_1297::method_5628).max().orElseThrow();
    }

    @Test
    void trialScreenOpensForTheDefendantAndTakesTheDefence() {
        caster("ratio");
        class_1297 judge = Host.entity(String.valueOf(summonedNpc("judgement")));
        JjkCaster jc = JjkCaster.of((net.minecraft.class_1309) judge);
        Host.run("/ce setstat all 200");
        // The judge casts the domain directly through AbilityExecutor.tryUse with 100, and the
        // call must succeed.
        assertTrue(AbilityExecutor.tryUse(jc, JudgementTechnique.DOMAIN, 100));
        String seen = Host.run("tick 200");
        assertTrue(seen.contains("[screen] TrialScreen"), seen);
        assertTrue(Host.run("screen").contains("Judgeman te acusa de:"));
        // Confessing answers with the defence and closes TrialScreen.
        assertTrue(Host.run("click Confesar").contains("Defensa: "));
        assertTrue(!(Host.client.field_1755 instanceof TrialScreen));
        // The domain is closed, given 40 ticks, and then the judge is passed to method_31472.
        DomainManager.close(jc);
        Host.run("tick 40");
        judge.method_31472();
    }
}

/*
 * Tests the judgement technique in two scenarios. The first selects slots 0 to 5 by index and
 * checks knockback, cooldown, the energy refusal and the domain cycle on a dummy. The second makes
 * a judgement NPC open its domain on the player, then drives the trial screen through Host
 * commands. Both read results from text concatenated out of several Host calls, so a message
 * printed at any step of a cast can satisfy an assertion.
 */
package com.garsadex.jjk.ritual.impl.judgement;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.sorcerer.SorcererEntity;
import com.garsadex.jjk.ritual.caster.AbilityExecutor;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.Cast;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class JudgementTechniqueTest {

    /**
     * Joins the output of selecting the slot, pressing use_ability and waiting 5 ticks. A message
     * from any of the three steps therefore lands in the returned string.
     */
    private static String cast(int slot) {
        return Host.run("/ce technique select " + slot) + Host.run("key use_ability") + Host.run("tick 5");
    }

    @Test
    void gavelStrikeThrowExtendObjectionAndSwordAnswerThenTheCourtJudgesAndRestoresTheGround() {
        PlayerCursedData data = Cast.sorcererAt("judgement", 300);
        class_1297 dummy = Host.entity(Host.run("summon jjk:test_dummy 300.5 64 2.5").replaceAll("(?s).*#(\\d+).*", "$1"));
        Host.run("look 300.5 65 2.5");
        float ce = data.getCurrentCE();
        cast(0);
        // The dummy starts at z 2.5, so z above 2.7 means slot 0 pushed it at least 0.2 blocks
        // away along z. Its name text must also carry the combo.
        assertTrue(dummy.method_23321() > 2.7 && dummy.method_5797().getString().contains("Combo"));
        assertTrue(data.getCooldownRemaining(JudgementTechnique.GAVEL) > 0 && data.getCurrentCE() < ce);
        // Casting the same slot again at once must be refused with the gavel cooldown message
        // within the next 20 ticks.
        assertTrue((cast(0) + Host.run("tick 20")).contains("Mazo: enfriamiento"));
        Host.run("/ce set 0");
        // With CE at 0, slot 1 must be refused. The value of 100000 set next keeps energy from
        // blocking the rest of the test.
        assertTrue((cast(1) + Host.run("tick 20")).contains("Energía insuficiente"));
        Host.run("/ce set 100000");
        // Records the dummy's z and aims at it, so that slot 1 must carry it more than one block
        // further within 10 ticks.
        double z = dummy.method_23321();
        Host.run("look 300.5 65 " + z);
        cast(1);
        Host.run("tick 10");
        assertTrue(dummy.method_23321() > z + 1);
        Host.run("tick 20");
        // Teleports the player six blocks short of the dummy along z, so slot 2 starts from a
        // known distance. For a dummy at z 8.0 the player lands at z 2.0.
        Host.run("tp 300.5 64 " + (dummy.method_23321() - 6));
        z = dummy.method_23321();
        Host.run("look 300.5 65 " + z);
        cast(2);
        assertTrue(dummy.method_23321() > z + 1);
        // Slots 3 and 4 are cast back to back, and their joined output plus 80 ticks must include
        // "Sin condena".
        assertTrue((cast(3) + cast(4) + Host.run("tick 80")).contains("Sin condena"));
        assertTrue(data.getCooldownRemaining(JudgementTechnique.OBJECTION) > 0);
        dummy.method_31472();
        Host.run("tp 300.5 64 0.5");
        // The fresh dummy stands five blocks ahead of the player, who was just moved to z 0.5.
        dummy = Host.entity(Host.run("summon jjk:test_dummy 300.5 64 5.5").replaceAll("(?s).*#(\\d+).*", "$1"));
        String out = cast(5) + Host.run("tick 20");
        // The block scan covers x 285..315 around the casting point at x 300, so the barrier must
        // be inside it.
        assertTrue(out.contains("Acusado") && Host.run("blocks 285 63 -15 315 80 15").contains("jjk:domain_barrier"));
        out = Host.run("tick 300");
        assertTrue(out.contains("Veredicto") && out.contains("Cierras tu dominio"));
        // After the verdict the scan of the same box must report "flat", showing that the ground
        // was restored.
        assertTrue(Host.run("blocks 285 63 -15 315 80 15").contains("flat"));
        dummy.method_31472();
    }

    @Test
    void aPlayerOnTrialConfessesOnTheTrialScreenAndLosesTheTechnique() {
        // The commands run in this order: mob spawning off, origin, technique, grade, level and
        // position are set, 80 ticks pass, and then the judgement NPC is created.
        for (String l : new String[] {"gamerule doMobSpawning false", "/ce origin sorcerer", "/ce technique set judgement",
                "/ce grade set 5", "/ce level set 100", "tp 1400.5 64 0.5", "look 1400.5 65 5", "tick 80", "/ce npc judgement 5 10"}) Host.run(l);
        // Takes the last SorcererEntity in the world's entity list through reduce((a, b) -> b),
        // which is taken to be the NPC just created. get() throws NoSuchElementException if there
        // is none.
        class_1308 judge = (class_1308) Host.player.method_51469().entityList().stream().filter(e -> e instanceof SorcererEntity).reduce((a, b) -> b).get();
        judge.method_5977(true);
        // The domain is started directly through AbilityExecutor.tryUse with argument 0 instead of
        // key input, and it must report success.
        assertTrue(AbilityExecutor.tryUse(JjkCaster.of(judge), JudgementTechnique.DOMAIN, 0));
        String out = Host.run("tick 90") + Host.run("screen");
        assertTrue(out.contains("Acusado: Player") && out.contains("TrialScreen") && out.contains("Confesar"));
        // Clicking Confesar and waiting 80 ticks must yield the confession defence, a guilty
        // verdict and CONFISCATED on the player.
        out = Host.run("click Confesar") + Host.run("tick 80");
        assertTrue(out.contains("Defensa: confiesa") && out.contains("CULPABLE") && Host.player.method_6059(JjkStatusEffects.CONFISCATED));
        judge.method_31472();
        Host.run("tick 100");
        // The scan box x 1385..1415 surrounds the player at x 1400.5. It must hold no domain block
        // 100 ticks after the judge is gone.
        assertTrue(!Host.run("blocks 1385 63 -15 1415 80 15").contains("jjk:domain"));
        // Removes the CONFISCATED effect that the verdict applied before the test ends.
        Host.player.method_6016(JjkStatusEffects.CONFISCATED);
    }
}

/*
 * Tests the ratio technique in three ways: a walk through slots 0 to 5, the refusals for energy,
 * cooldown and grade, and the blade's damage inside and outside the domain. Each test begins with
 * Cast.setUp("ratio"). The domain test reads the hit value from the combo text through bladeHit,
 * and it runs ticks until the domain has closed.
 */
package com.garsadex.jjk.ritual.impl.ratio;

import static com.garsadex.jjk.ritual.impl.Cast.entities;
import static com.garsadex.jjk.ritual.impl.Cast.hits;
import static com.garsadex.jjk.ritual.impl.Cast.slot;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.ritual.impl.Cast;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class RatioTechniqueTest {

    @Test
    void ratioStrikesBreakTheGroundAndOpenTheDomain() {
        JjkCaster c = Cast.setUp("ratio");
        // Slot 0 must report a fixed weak point, and one attack afterwards must count as a single
        // hit with STRIKE on cooldown.
        assertTrue(slot(0, 20).contains("Punto débil fijado"));
        Host.run("attack " + Cast.dummy.method_5628());
        assertTrue(Cast.combo().contains("(1 golpes)") && c.cooldownRemaining(RatioTechnique.STRIKE) > 0, Cast.combo());
        assertTrue(hits(1, 20, 5), "thrown tool");
        // Slot 2 must print the collapse message and leave air within Cast.blocks(6).
        assertTrue(slot(2, 20).contains("¡Colapso!") && Cast.blocks(6).contains("minecraft:air"));
        slot(3, 1);
        assertTrue(entities().contains("effect minecraft:strength"));
        assertTrue(slot(4, 1).contains("Técnica Máxima"));
        Host.run("tick 30");
        // After 30 ticks the combo must again mention hits from the maximum technique.
        assertTrue(Cast.combo().contains("golpes"), Cast.combo());
        Cast.domain(5, "minecraft:slowness");
    }

    @Test
    void aCastIsRefusedWithoutEnoughCeOnCooldownAndBelowItsGrade() {
        Cast.setUp("ratio");
        Host.run("/ce technique select 2");
        Host.run("/ce set 1");
        // With CE at 1, slot 2 is refused. At 100000 it succeeds, and an immediate third use hits
        // the cooldown.
        assertTrue((Host.run("key use_ability 20") + Host.run("tick 25")).contains("Energía insuficiente"));
        Host.run("/ce set 100000");
        assertTrue((Host.run("key use_ability 20") + Host.run("tick 25")).contains("¡Colapso!"));
        assertTrue((Host.run("key use_ability 20") + Host.run("tick 25")).contains("Colapso: enfriamiento"));
        Host.run("/ce grade set 0");
        // Grade 0 must unlock nothing. At grade 1 STRIKE must be unlocked and DOMAIN must not, and
        // the failure message prints the list.
        assertTrue((Host.run("key use_ability 1") + Host.run("tick 25")).contains("No tienes habilidades desbloqueadas todavía."));
        Host.run("/ce grade set 1");
        var unlocked = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).getUnlockedAbilities();
        assertTrue(unlocked.contains(RatioTechnique.STRIKE) && !unlocked.contains(RatioTechnique.DOMAIN), unlocked.toString());
    }

    /**
     * Waits 70 ticks, attacks, and returns the number after the last "§f" in the combo text. For
     * "...§f12.5" it returns 12.5. With no match the whole text reaches parseFloat, which throws
     * NumberFormatException.
     */
    private static float bladeHit() {
        Host.run("tick 70");
        Host.run("attack " + Cast.dummy.method_5628());
        return Float.parseFloat(Cast.combo().replaceAll(".*§f([0-9.]+).*", "$1"));
    }

    @Test
    void nanamisBladeStrikesHarderInsideTheDomain() {
        Cast.setUp("ratio");
        Host.run("/ce setstat output 38");
        Host.run("give jjk:nanami_blade");
        Host.run("look 3.5 64.5 0.5");
        float plain = bladeHit();
        Host.run("tp 100.5 64 0.5");
        // Slot 5 must open the domain before the second measured hit.
        assertTrue(slot(5, 1).contains("Despacho 7:3"));
        float inDomain = bladeHit();
        Host.run("/ce set 0");
        // With CE at 0, runs 5 ticks at a time until the caster holds no domain, for at most 200
        // rounds, which is 1000 ticks.
        for (int i = 0; i < 200 && DomainManager.hasDomain(Cast.caster); i++) Host.run("tick 5");
        assertTrue(inDomain > plain, "plain " + plain + " in the domain " + inDomain);
    }
}

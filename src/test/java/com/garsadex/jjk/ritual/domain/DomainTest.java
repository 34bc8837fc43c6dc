/*
 * Checks domain behavior in-game, with most tests at their own x offset (300, 600, 900, 1200) so
 * each barrier stands on fresh ground. stage finds the comedian STAGE ability's index in the
 * unlocked list, which Cast.slot and Cast.domain use as the slot to cast. Results are read from
 * DomainManager, DomainInstance, the blocks output and the text the player saw. NPCs come from /ce
 * npc, with their id parsed from the entities listing.
 */
package com.garsadex.jjk.ritual.domain;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.Cast;
import com.garsadex.jjk.ritual.impl.comedian.ComedianTechnique;
import net.minecraft.class_1308;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class DomainTest {

    private static int stage() {
        // List.indexOf gives -1 when STAGE is not unlocked.
        return JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).getUnlockedAbilities().indexOf(ComedianTechnique.STAGE);
    }

    @Test
    void aDomainBuildsItsBarrierHitsInsideCollapsesAndRestoresTheGround() {
        Cast.setUp("comedian");
        // Cast.domain runs the whole cycle and expects 'golpes' to show on the dummy.
        Cast.domain(stage(), "golpes");
    }

    @Test
    void theBarrierHoldsAPushedTargetInside() {
        Cast.setUp("comedian");
        Host.run("tp 300.5 64 0.5");
        Cast.slot(stage(), 1);
        Host.run("tick 40");
        DomainInstance d = DomainManager.ownActiveDomain(Host.player);
        // 40 ticks after the cast, the player's own domain must exist and contain the dummy, with
        // barrier blocks on x 300 to 320 at y 65.
        assertTrue(d != null && d.contains(Cast.dummy));
        assertTrue(Host.run("blocks 300 65 0 320 65 0").contains("jjk:domain_barrier"));
        // Ten pushes of 1.5 along x, 2 ticks apart, try to drive the dummy out. It must end more
        // than 1 block inside the radius around d.center.
        for (int i = 0; i < 10; i++) {
            Cast.dummy.method_18800(1.5, 0.2, 0);
            Host.run("tick 2");
        }
        assertTrue(Cast.dummy.method_19538().method_1022(d.center) < d.radius - 1, "dummy at " + Cast.dummy.method_19538());
    }

    @Test
    void thePlayersDomainMeetingAnNpcsDomainClashesUntilOneSideHolds() {
        JjkCaster me = Cast.setUp("comedian");
        Host.run("tp 600.5 64 0.5");
        Host.run("/ce npc sky_manipulation 5 10");
        class_1308 npc = (class_1308) Host.entity(Host.run("entities").replaceAll("(?s).*#(\\d+) jjk:sorcerer.*", "$1"));
        npc.method_5977(true);
        Host.run("tick 5");
        JjkCaster them = JjkCaster.of(npc);
        me.data().stats().setAptitude(JjkStat.BARRIER, com.garsadex.jjk.cursed.JjkAptitude.B); // points read back as set
        // Adds the NPC's refinement lead over the player to the barrier stat, with a floor of 1.
        // For example, 20 points with bases 12 and 8 give 20 + round(4) = 24.
        int barrier = me.data().stats().get(JjkStat.BARRIER) + Math.round(DomainManager.refinementBase(them) - DomainManager.refinementBase(me));
        Host.run("/ce setstat barrier " + Math.max(1, barrier));
        // The vault's sure hit goes on through the clash; the player is kept alive so that the clash decides it.
        Host.player.method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5907, 2000, 4));
        assertTrue(DomainManager.expand(them, com.garsadex.jjk.ritual.impl.sky.SkyTechnique.VAULT));
        // Waits up to 60 ticks in 2-tick steps for the NPC's domain before the player casts.
        for (int i = 0; i < 30 && DomainManager.ownActiveDomain(npc) == null; i++) Host.run("tick 2");
        String seen = Cast.slot(stage(), 1);
        assertTrue(DomainManager.inClash(me) && DomainManager.inClash(them) && seen.contains("¡CHOQUE DE DOMINIOS!"), seen);
        // Runs the clash for at most 150 steps of 5 ticks while gathering messages, then 100 more
        // ticks. Any of the listed outcome messages passes.
        for (int i = 0; i < 150 && DomainManager.inClash(me); i++) seen += Host.run("tick 5");
        seen += Host.run("tick 100");
        assertTrue(!DomainManager.inClash(me) && seen.matches("(?s).*(Empate|Ganas el choque|superado|resiste el choque|sin energía en el choque).*"), seen);
        npc.method_31472();
    }

    @Test
    void aBlackHoleInsideAnNpcsDomainWearsItsBarrier() {
        Cast.setUp("star_rage");
        Host.run("tp 900.5 64 0.5");
        Host.run("/ce npc sky_manipulation 5 10");
        class_1308 npc = (class_1308) Host.entity(Host.run("entities").replaceAll("(?s).*#(\\d+) jjk:sorcerer.*", "$1"));
        npc.method_5977(true);
        assertTrue(DomainManager.expand(JjkCaster.of(npc), com.garsadex.jjk.ritual.impl.sky.SkyTechnique.VAULT));
        for (int i = 0; i < 30 && DomainManager.ownActiveDomain(npc) == null; i++) Host.run("tick 2");
        DomainInstance d = DomainManager.ownActiveDomain(npc);
        // The NPC's barrier must start at exactly 1f and fall below 0.9f within 40 ticks of
        // casting HOLE.
        assertTrue(d.barrierHealthFraction() == 1f);
        Cast.slot(JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).getUnlockedAbilities()
                .indexOf(com.garsadex.jjk.ritual.impl.starrage.StarRageTechnique.HOLE), 1);
        Host.run("tick 40");
        assertTrue(d.barrierHealthFraction() < 0.9f, "barrier " + d.barrierHealthFraction());
        npc.method_31472();
    }

    @Test
    void theVeilArtRaisesADarkDomeAndLowersIt() {
        Cast.setUp("ratio");
        Host.run("tp 1200.5 64 0.5");
        if (!Host.run("hud").contains("[ART]")) Host.run("key switch_list 1");
        // Turns the wheel at most 6 times to reach Velo.
        for (int i = 0; i < 6 && !Host.run("hud").contains("▸ Velo"); i++) Host.run("key ability_wheel 1");
        Host.run("key use_ability 1");
        Host.run("tick 40");
        // The veil must be registered under the player's UUID and put jjk:veil blocks in the 41 by
        // 41 column around x 1200, z 0.
        assertTrue(VeilDome.has(Host.player.method_5667()) && Host.run("blocks 1180 60 -20 1220 100 20").contains("jjk:veil"));
        Host.run("tick 200");
        Host.run("key use_ability 1");
        // A second use lowers the veil; 60 ticks later the same region must contain 'flat' again.
        assertTrue(!VeilDome.has(Host.player.method_5667()));
        Host.run("tick 60");
        assertTrue(Host.run("blocks 1180 60 -20 1220 100 20").contains("flat"));
        Host.run("key switch_list 1");
    }
}

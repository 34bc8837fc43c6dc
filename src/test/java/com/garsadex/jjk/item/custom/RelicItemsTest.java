/*
 * Tests relic items, driven through Host commands and checked on the player's cursed data. Each
 * test first sets origin, host, species or traits by command, then gives and uses the relic. Where
 * a use takes effect over time, it waits a fixed number of ticks. It then asserts on the host
 * bond, traits, stats or how many items remain in hand. Tests that add a trait or change species
 * undo it at the end, because the player persists between tests.
 */
package com.garsadex.jjk.item.custom;

import static org.junit.jupiter.api.Assertions.*;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.innate.JjkSpecies;
import com.garsadex.jjk.cursed.innate.JjkTrait;
import com.garsadex.jjk.cursed.vessel.JjkHost;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.item.JjkItems;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class RelicItemsTest {
    /**
     * Every test starts as a sorcerer, and some switch origin afterwards.
     */
    @BeforeEach
    void sorcerer() {
        Host.run("/ce origin sorcerer");
    }

    static PlayerCursedData data() { return JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player); }

    @Test
    void fingerFeedsAVesselAndPoisonsAnyoneElse() {
        // Vessel origin, no host and zero fingers give a clean starting point, so one finger eaten
        // gives exactly one and bonds the host.
        Host.run("/ce origin vessel");
        Host.run("/ce host none");
        Host.run("/ce fingers 0");
        // Two fingers are given: the first is eaten as a vessel, the second as a sorcerer once
        // origin is switched.
        Host.run("give jjk:sukuna_finger 2");
        Host.run("use");
        // 45 ticks let the use finish before the data is read.
        Host.run("tick 45");
        assertEquals(1, data().getSukunaFingers());
        assertEquals(JjkHost.SUKUNA, data().getHost());
        Host.run("/ce origin sorcerer");
        Host.run("use");
        Host.run("tick 45");
        // A sorcerer eating a finger gains this status effect instead of fingers or a host.
        assertTrue(Host.player.method_6059(class_1294.field_5920));
        Host.player.method_6012();
    }

    @Test
    void hostRelicBondsAnEmptyVesselAndTheSealUnbindsIt() {
        Host.run("/ce origin vessel");
        Host.run("/ce host none");
        Host.run("give jjk:kashimo_horn");
        Host.run("use");
        Host.run("tick 45");
        // The horn bonds the empty vessel to its host, and the seal's longer 65-tick wait then
        // clears the bond back to none.
        assertEquals(JjkHost.KASHIMO, data().getHost());
        Host.run("give jjk:severance_seal");
        Host.run("use");
        Host.run("tick 65");
        assertEquals(JjkHost.NONE, data().getHost());
    }

    @Test
    void ryuCombBondsRyuOnlyIntoAnEmptyVessel() {
        Host.run("/ce origin vessel");
        Host.run("/ce host sukuna");
        Host.run("give jjk:ryu_comb");
        Host.run("use");
        Host.run("tick 45");
        // With a host already bound, the comb is refused: the host stays the same and the single
        // comb is still in hand.
        assertEquals(JjkHost.SUKUNA, data().getHost());
        assertEquals(1, Host.player.method_6047().method_7947());
        Host.run("/ce host none");
        Host.run("use");
        Host.run("tick 45");
        assertEquals(JjkHost.RYU, data().getHost());
        // Once the host is cleared, the same comb bonds its own host and is used up.
        assertTrue(Host.player.method_6047().method_7960());
    }

    @Test
    void theSealLeavesAGreatOutputThatRyuDidNotGrant() {
        Host.run("/ce origin vessel");
        Host.run("/ce host none");
        // The trait is added before the comb, so the seal must leave it in place even though the
        // bond it removes is undone.
        Host.run("/ce trait add great_output");
        Host.run("give jjk:ryu_comb");
        Host.run("use");
        Host.run("tick 45");
        Host.run("give jjk:severance_seal");
        Host.run("use");
        Host.run("tick 65");
        assertEquals(JjkHost.NONE, data().getHost());
        assertTrue(data().hasTrait(JjkTrait.GREAT_OUTPUT));
        // Removes the trait so it does not carry into later tests.
        Host.run("/ce trait remove great_output");
    }

    @Test
    void wombMakesOnlyAHumanSorcererAHybrid() {
        Host.run("/ce origin vessel");
        Host.run("/ce species human");
        Host.run("give jjk:cursed_womb 2");
        Host.run("use");
        // As a vessel the womb leaves the species human; only a human sorcerer becomes a hybrid.
        assertEquals(JjkSpecies.HUMAN, data().getSpecies());
        Host.run("/ce origin sorcerer");
        Host.run("use");
        assertEquals(JjkSpecies.HYBRID, data().getSpecies());
        // Species is reset to human for later tests.
        Host.run("/ce species human");
    }

    @Test
    void sixEyesGrantsTheTraitOnce() {
        Host.run("/ce origin sorcerer");
        // Removing the trait first ensures the first use is what grants it.
        Host.run("/ce trait remove six_eyes");
        Host.run("give jjk:six_eyes 2");
        Host.run("use");
        assertTrue(data().hasTrait(JjkTrait.SIX_EYES));
        Host.run("use");
        // The second use is refused and does not consume the item, so one of the two remains.
        assertEquals(1, Host.player.method_6047().method_7947());
    }

    @Test
    void bossRelicRaisesItsStatOnceAndTheBlindfoldIsThenWorn() {
        Host.run("/ce origin sorcerer");
        Host.run("/ce setstat barrier 1");
        Host.run("give jjk:geto_curse_orb 2");
        // The use message shows the stat name and its old value, 1, before the arrow.
        assertTrue(Host.run("use").contains("geto_curse_orb: Barrera 1 →"));
        int after = data().getStat(JjkStat.BARRIER);
        assertTrue(after > 1);
        Host.run("use");
        // A second use leaves the stat and the remaining item unchanged, so the boost applies once
        // per player.
        assertEquals(after, data().getStat(JjkStat.BARRIER));
        assertEquals(1, Host.player.method_6047().method_7947());
        Host.run("give jjk:gojo_blindfold");
        Host.run("use");
        // The first blindfold use records it as a used relic; the second use puts it in the head
        // slot, which is emptied at the end.
        assertTrue(data().hasUsedRelic("jjk:gojo_blindfold"));
        Host.run("use");
        assertTrue(Host.player.method_6118(class_1304.field_6169).method_31574(JjkItems.GOJO_BLINDFOLD));
        Host.player.method_5673(class_1304.field_6169, class_1799.field_8037);
    }

    @Test
    void prisonRealmSealsTheLookedAtMobAndTheTesterReadsCe() {
        String out = Host.run("summon jjk:cursed_spirit_g4 3.5 64 0.5");
        // The entity number is taken from the "summoned #N" output and used to look up the curse.
        class_1309 curse = (class_1309) Host.entity(out.replaceAll("(?s).*summoned #(\\d+).*", "$1"));
        ((net.minecraft.class_1308) curse).method_5977(true);
        Host.run("tp 0.5 64 0.5");
        // Aiming at 64.8 points at the curse's body three blocks ahead, so the prison realm
        // targets it.
        Host.run("look 3.5 64.8 0.5");
        Host.run("give jjk:prison_realm");
        Host.run("use");
        assertTrue(curse.method_6059(JjkStatusEffects.STUNNED));
        Host.run("/ce set 50");
        Host.run("give jjk:cursed_tester");
        // The tester's message may arrive during the use or the next 100 ticks, so both outputs
        // are searched.
        String seen = Host.run("use") + Host.run("tick 100");
        assertTrue(seen.contains("Tu energía maldita"), seen);
        curse.method_31472();
    }
}

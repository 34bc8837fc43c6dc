/*
 * Spawns mod entities with summon and use commands, then checks max health, targeting, hit
 * counting, spawn egg placement, removal without a caster, and a ranged attack. Summon replies
 * contain 'summoned #id'; summon() and several tests cut the id out with a regex and pass it to
 * Host.entity.
 */
package com.garsadex.jjk.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.entity.boss.BossProfile;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.entity.curse.catastrophe.Catastrophe;
import com.garsadex.jjk.entity.projectile.CursedEnergyBlastEntity;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_5134;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class JjkEntitiesTest {

    private static class_1309 summon(String line) {
        // The whole reply is replaced by the captured digits, so 'summoned #42 ...' becomes '42'.
        return (class_1309) Host.entity(Host.run(line).replaceAll("(?s).*summoned #(\\d+).*", "$1"));
    }

    @Test
    void curseBossAndCatastropheSpawnWithTheirAttributesAndHuntThePlayer() {
        Host.run("/ce species human");
        String[] lines = {"summon jjk:cursed_spirit_g4 6 64 0.5", "summon jjk:satoru_gojo 0.5 64 12", "summon jjk:jogo -12 64 0.5"};
        // Expected max health per line: the curse registry value, the Gojo boss profile, and
        // Jogo's base health times Catastrophe.HEALTH_MULT.
        double[] health = {CurseRegistry.get("cursed_spirit_g4").health(), BossProfile.GOJO.health(),
                Catastrophe.JOGO.health * Catastrophe.HEALTH_MULT};
        for (int i = 0; i < lines.length; i++) {
            class_1309 e = summon(lines[i]);
            assertEquals(health[i], e.method_5996(class_5134.field_23716).method_6201());
            // Waits up to five 20-tick steps for a target to be chosen, then requires that target
            // to be the player.
            for (int t = 0; t < 5 && ((class_1308) e).method_5968() == null; t++) Host.run("tick 20");
            assertSame(Host.player, ((class_1308) e).method_5968(), lines[i]);
            e.method_31472();
        }
    }

    @Test
    void testDummyShowsTheHitsItTakes() {
        // The dummy is placed from block 40 63 40, then found by type and x 40 so no other dummy
        // can match.
        Host.run("tp 40.5 64 38.5");
        Host.run("give jjk:training_dummy");
        Host.run("use block 40 63 40");
        class_1297 dummy = Host.player.method_51469().entityList().stream()
                .filter(e -> e.method_5864() == JjkEntities.TEST_DUMMY && e.method_24515().method_10263() == 40).findFirst().orElseThrow();
        Host.run("attack " + dummy.method_5628());
        // One attack must show '1 golpes' in the name while health stays at max, so hits are
        // counted without wounding the dummy.
        assertTrue(dummy.method_5797().getString().contains("1 golpes"));
        assertEquals(((class_1309) dummy).method_6063(), ((class_1309) dummy).method_6032());
    }

    @Test
    void spawnEggPlacesItsCurse() {
        Host.run("tp -39.5 64 38.5");
        Host.run("give jjk:maldicion_insomnio_spawn_egg");
        Host.run("use block -40 63 40");
        class_1297 e = Host.player.method_51469().entityList().stream()
                .filter(x -> x.method_5864() == CurseRegistry.typeOf("maldicion_insomnio")).findFirst().orElseThrow();
        // The curse stands at x -40, the column of the block the egg was used on.
        assertEquals(-40, e.method_24515().method_10263());
    }

    @Test
    void shikigamiProjectilesAndEffectsWithoutACasterLeaveTheWorld() {
        // None of these has a caster, so each must be marked removed within 45 ticks of being
        // summoned.
        for (String id : new String[] {"shadow_dog", "mahoraga", "technique_orb", "cursed_energy_blast", "water_jet", "judgeman"}) {
            class_1297 e = Host.entity(Host.run("summon jjk:" + id + " 6 64 0.5").replaceAll("(?s).*summoned #(\\d+).*", "$1"));
            Host.run("tick 45"); // an unaimed CE blast burns out after its lifetime (40 ticks)
            assertTrue(e.method_31481(), id);
        }
    }

    @Test
    void kechizuShootsCursedEnergyAndWoundsThePlayer() {
        // Builds a stone pillar at x 0, z 0 from y 64 to 68 and puts the player on top at y 69.
        for (int y = 64; y < 69; y++) Host.server.method_30002().method_8501(new class_2338(0, y, 0), class_2246.field_10340.method_9564());
        for (String l : new String[] {"/ce species human", "tp 0.5 69 0.5"}) Host.run(l);
        // Slowed to a stand 8 blocks off, where it sees the player on the pillar, within its 4-18 block reach.
        String kechizu = Host.run("summon jjk:kechizu 8.5 64 0.5");
        ((class_1309) Host.entity(kechizu.substring(kechizu.indexOf('#') + 1, kechizu.indexOf(' ', kechizu.indexOf('#')))))
                .method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5909, 800, 9));
        boolean shot = false, wounded = false;
        // Health starts full, so any drop below max counts as a wound.
        Host.player.method_6033(Host.player.method_6063());
        for (int t = 0; t < 800 && !(shot && wounded); t++) { // a volley may miss; it shoots again off cooldown
            Host.run("tick");
            // shot stays true once any CursedEnergyBlastEntity has existed, while wounded is
            // recomputed every tick.
            shot |= Host.player.method_51469().entityList().stream().anyMatch(e -> e instanceof CursedEnergyBlastEntity);
            wounded = Host.player.method_6032() < Host.player.method_6063();
        }
        assertTrue(shot && wounded);
    }
}

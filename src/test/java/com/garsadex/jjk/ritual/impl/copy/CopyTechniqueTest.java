/*
 * Runs one long copy-technique scenario at x 400. The Rika parts, the aura push and the cursed
 * slash each hit a fresh dummy. Rika then copies Palmada from a boogie_woogie NPC that it kills,
 * and that copy is shown in the Rika screen. PURE_LOVE moves Rika to phase 2 with the copy
 * equipped. The domain hands out a katana that casts the copied CLAP, and the katana loses its
 * technique after use. Later steps depend on the copy and the katana that earlier steps produce,
 * so the order cannot change.
 */
package com.garsadex.jjk.ritual.impl.copy;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.shikigami.RikaEntity;
import com.garsadex.jjk.entity.sorcerer.SorcererEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.Cast;
import com.garsadex.jjk.ritual.impl.boogie.BoogieTechnique;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class CopyTechniqueTest {

    /**
     * The hold value is passed to Cast.ability as hold + 1, with 10 as the last argument, so a
     * hold of 1 becomes 2 and a hold of 20 becomes 21.
     */
    private static String cast(TechniqueAbility a, int hold) {
        return Cast.ability(a, hold + 1, 10);
    }

    private static class_1309 dummy() {
        return (class_1309) Host.entity(Host.run("summon jjk:test_dummy 400.5 64 3.5").replaceAll("(?s).*#(\\d+).*", "$1"));
    }

    /**
     * A dummy counts as hit when method_16914 is true and its name text contains "Combo". The
     * dummy is discarded either way, so each caller summons a new one.
     */
    private static boolean hit(class_1297 dummy) {
        boolean hit = dummy.method_16914() && dummy.method_5797().getString().contains("Combo");
        dummy.method_31472();
        return hit;
    }

    @Test
    void rikaPartsAndSlashHitRikaCopiesAKillThenPureLoveAndTheKatanaDomainUseTheCopy() {
        // Sets up the sorcerer with raw commands instead of Cast.setUp. Mob spawning is off, the
        // player stands at x 400 facing the dummy spot at z 3.5, and 80 ticks pass before the
        // first cast.
        for (String l : new String[] {"gamerule doMobSpawning false", "/ce origin sorcerer", "/ce technique set copy",
                "/ce grade set 5", "/ce mastery set 10", "/ce level set 100", "/ce set 100000", "tp 400.5 64 0.5", "look 400.5 65 3.5", "tick 80"}) Host.run(l);
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player);
        data.setBurnoutTimer(0);
        class_1309 dummy = dummy();
        cast(CopyTechnique.RIKA_ARM, 1);
        assertTrue(Host.run("entities").contains("jjk:rika_arm") && hit(dummy));
        dummy = dummy();
        cast(CopyTechnique.RIKA_GRAB, 1);
        assertTrue(dummy.method_6059(JjkStatusEffects.STUNNED) && hit(dummy));
        dummy = dummy();
        cast(CopyTechnique.AURA_PUSH, 1);
        assertTrue(dummy.method_23321() > 4 && hit(dummy));
        assertTrue(cast(CopyTechnique.SWORD, 1).contains("Espada imbuida"));
        // An iron sword is given before CURSED_SLASH is cast.
        Host.run("give minecraft:iron_sword");
        dummy = dummy();
        cast(CopyTechnique.CURSED_SLASH, 20);
        assertTrue(hit(dummy) && data.getCooldownRemaining(CopyTechnique.CURSED_SLASH) > 0);
        Host.run("/ce npc boogie_woogie 1 1");
        // Takes the last SorcererEntity in the world's entity list as the boogie_woogie NPC that
        // was just spawned.
        class_1309 npc = (class_1309) Host.player.method_51469().entityList().stream().filter(e -> e instanceof SorcererEntity).reduce((a, b) -> b).get();
        npc.method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5909, 2000, 9)); // it may flee from rika
        String out = cast(CopyTechnique.RIKA, 1);
        // Ticks in steps of 10 until the NPC dies, for at most 60 rounds (600 ticks). The output
        // is collected so that the copy message can be found in it.
        for (int i = 0; i < 60 && npc.method_5805(); i++) out += Host.run("tick 10");
        assertTrue(out.contains("Copias Palmada (Boogie Woogie)") && !npc.method_5805());
        class_1297 rika = Host.player.method_51469().entityList().stream().filter(e -> e instanceof RikaEntity).findFirst().get();
        // Moves the player 2 blocks short of Rika on z, so that using Rika is within reach.
        Host.run("tp " + rika.method_23317() + " " + rika.method_23318() + " " + (rika.method_23321() - 2));
        assertTrue(Host.run("use entity " + rika.method_5628()).contains("RikaScreen") && Host.run("screen").contains("Palmada"));
        Host.run("close");
        Host.run("tp 400.5 64 0.5");
        dummy = dummy();
        Host.run("tick 5");
        Host.run("look " + dummy.method_23317() + " " + (dummy.method_23318() + 1) + " " + dummy.method_23321());
        out = cast(CopyTechnique.PURE_LOVE, 20) + Host.run("tick 10");
        assertTrue(out.contains("Rika pasa a la fase 2") && hit(dummy), out + Host.run("entities"));
        // CLAP from the copied boogie woogie technique must now be in the caster's equipped list.
        assertTrue(CopyTechnique.equipped(JjkCaster.of(Host.player)).contains(BoogieTechnique.CLAP));
        Host.run("tick 100");
        data.setBurnoutTimer(0);
        Host.run("tp 400.5 64 0.5");
        assertTrue(cast(CopyTechnique.DOMAIN, 20).contains("Amor Mutuo") && Host.run("blocks 385 63 -15 415 80 15").contains("jjk:domain_barrier"));
        class_1297 katana = Host.player.method_51469().entityList().stream().filter(e -> e instanceof DomainKatana.Hitbox).findFirst().get();
        // Empties the main hand so that using the katana hitbox can place LOVE_KATANA there.
        Host.player.method_6122(net.minecraft.class_1268.field_5808, net.minecraft.class_1799.field_8037);
        Host.run("tp " + katana.method_23317() + " 64 " + (katana.method_23321() - 1.5));
        Host.run("use entity " + katana.method_5628());
        assertSame(JjkItems.LOVE_KATANA, Host.player.method_6047().method_7909());
        Host.run("tp 400.5 64 0.5");
        dummy = dummy();
        Host.run("tick 5");
        Host.run("look " + dummy.method_23317() + " " + (dummy.method_23318() + 1) + " " + dummy.method_23321());
        // Stores where the dummy stood. The CLAP cast through the katana must then bring the
        // player within 1.5 blocks of that spot.
        net.minecraft.class_243 was = dummy.method_19538();
        cast(BoogieTechnique.CLAP, 1);
        assertTrue(Host.player.method_19538().method_1022(was) < 1.5);
        Host.run("look " + dummy.method_23317() + " " + (dummy.method_23318() + 1) + " " + dummy.method_23321());
        assertTrue(LoveKatanaItem.technique(Host.player.method_6047()) != null);
        Host.run("tick 40");
        Host.run("use");
        // After 40 ticks and a use, the hand must be empty or hold a katana that no longer carries
        // a technique.
        assertTrue(Host.player.method_6047().method_7960() || LoveKatanaItem.technique(Host.player.method_6047()) == null);
        dummy.method_31472();
        // Closes the domain, and after 100 ticks the barrier box at x 385 to 415 must hold no
        // jjk:domain blocks.
        assertTrue(cast(CopyTechnique.DOMAIN, 1).contains("Cierras tu dominio"));
        Host.run("tick 100");
        assertTrue(!Host.run("blocks 385 63 -15 415 80 15").contains("jjk:domain"));
    }
}

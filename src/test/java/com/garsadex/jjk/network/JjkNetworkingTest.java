/*
 * Checks that client packets for ability charge and tank screen actions reach the server and take
 * effect. iceSpears builds an ice_formation caster with 5000 CE and slot 1 selected, waits 100
 * ticks and returns the combat part whose charge state the tests read. lances removes every
 * TechniqueOrbEntity and returns how many there were, so one call before a cast clears leftovers
 * and one after counts what was fired. PlayerAnimationController.drainPlayed is called before an
 * action so the next drain holds only that action's animations.
 */
package com.garsadex.jjk.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.data.CombatPart;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import com.zigythebird.playeranim.animation.PlayerAnimationController;
import com.garsadex.jjk.block.TankNet;
import com.garsadex.jjk.ritual.impl.Cast;
import com.garsadex.jjk.ritual.impl.ice.IceTechnique;
import net.minecraft.class_1297;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class JjkNetworkingTest {

    /** Ice Spears selected; fires 2 lances uncharged and 5 at full charge. */
    private static CombatPart iceSpears() {
        for (String line : new String[] {"gamerule doMobSpawning false", "/ce origin sorcerer", "/ce species human", "/ce technique set ice_formation",
                "/ce grade set 5", "/ce mastery set 10", "/ce level set 50", "/ce set 5000",
                "/ce technique select 1", "tick 100"}) Host.run(line);
        return JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).getCasterData().combat();
    }

    private static int lances() {
        List<class_1297> orbs = Host.player.method_51469().entityList().stream()
                .filter(e -> e instanceof TechniqueOrbEntity).toList();
        // Removing the counted orbs means each call sees only orbs created since the previous
        // call.
        orbs.forEach(class_1297::method_31472);
        return orbs.size();
    }

    @Test
    void heldVChargeReachesTheServerAndFiresOnRelease() {
        CombatPart combat = iceSpears();
        lances();
        PlayerAnimationController.drainPlayed();
        Host.run("keydown use_ability");
        // Pressing the key must first play jjk:charge and mark charging on the server with a start
        // tick of 0 or more.
        assertEquals("jjk:charge", PlayerAnimationController.drainPlayed().get(0).animation().toString());
        assertTrue(combat.isChargingNow());
        assertTrue(combat.getChargeStartTick() >= 0);
        Host.run("tick 50");
        Host.run("keyup use_ability");
        assertFalse(combat.isChargingNow());
        // After release the start tick goes back to -1. A 50-tick hold fires 5 lances, the
        // full-charge count in iceSpears' doc.
        assertEquals(-1L, combat.getChargeStartTick());
        assertEquals(5, lances());
    }

    @Test
    void castingPlaysTheCastPoseReadFromItsFile() {
        iceSpears();
        PlayerAnimationController.drainPlayed();
        Cast.ability(IceTechnique.FALL, 1, 1);
        PlayerAnimationController.Played cast = PlayerAnimationController.drainPlayed().get(0);
        assertEquals("jjk:cast", cast.animation().toString());
        // Cast.ability holds for 1 tick and waits 1 more. The cast animation's data length must be
        // 0.5f, read from its file.
        assertEquals(0.5f, cast.data().length());
    }

    @Test
    void chargeTheServerDidNotSeeStartIsCutToTheSlack() {
        iceSpears();
        lances();
        // The payload claims 50 ticks of charge that the server never saw start. The server cuts
        // it, so 3 lances come out, not the 5 of a real 50-tick hold.
        ClientPlayNetworking.send(new JjkNetworking.UseAbilityPayload(50, false));
        Host.run("tick 1");
        assertEquals(3, lances());
    }

    @Test
    void screenActionsCloserThanTwoTicksAreRefused() {
        iceSpears();
        Host.run("tp -299.5 64 0.5");
        Host.run("give jjk:ce_tank");
        // Using the tank item on the block at y 63 puts the tank at -298 64 0, the position the
        // payloads address. The sneaking use then opens the screen that the screen command reads.
        Host.run("use block -298 63 0");
        Host.run("sneak on");
        Host.run("use block -298 64 0");
        Host.run("sneak off");
        class_2338 tank = new class_2338(-298, 64, 0);
        // Two CHARGE actions of 100 are sent back to back and only one may count, so the screen
        // shows 100 / 1000. A click 2 ticks later adds 100, giving 200.
        ClientPlayNetworking.send(new TankNet.ActionPayload(tank, TankNet.CHARGE, 100));
        ClientPlayNetworking.send(new TankNet.ActionPayload(tank, TankNet.CHARGE, 100));
        String once = Host.run("screen");
        Host.run("tick 2");
        Host.run("click +100");
        String twice = Host.run("screen");
        Host.run("close");
        // Cleanup runs before the asserts, so a failing assert still leaves the block reset and
        // the player back at 0.5 64 0.5.
        Host.player.method_51469().method_8652(tank, class_2246.field_10124.method_9564(), 3);
        Host.run("tp 0.5 64 0.5");
        assertTrue(once.contains(" 100 / 1000 CE"), once);
        assertTrue(twice.contains(" 200 / 1000 CE"), twice);
    }
}

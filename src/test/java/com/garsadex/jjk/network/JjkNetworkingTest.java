package com.garsadex.jjk.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.data.CombatPart;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1297;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class JjkNetworkingTest {

    /** Ice Spears selected; fires 2 lances uncharged and 5 at full charge. */
    private static CombatPart iceSpears() {
        for (String line : new String[] {"gamerule doMobSpawning false", "/ce technique set ice_formation",
                "/ce grade set 5", "/ce mastery set 10", "/ce level set 50", "/ce set 5000",
                "/ce technique select 1", "tick 100"}) Host.run(line);
        return JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player).getCasterData().combat();
    }

    private static int lances() {
        List<class_1297> orbs = Host.player.method_51469().entityList().stream()
                .filter(e -> e instanceof TechniqueOrbEntity).toList();
        orbs.forEach(class_1297::method_31472);
        return orbs.size();
    }

    @Test
    void heldVChargeReachesTheServerAndFiresOnRelease() {
        CombatPart combat = iceSpears();
        lances();
        Host.run("keydown use_ability");
        assertTrue(combat.isChargingNow());
        assertTrue(combat.getChargeStartTick() >= 0);
        Host.run("tick 50");
        Host.run("keyup use_ability");
        assertFalse(combat.isChargingNow());
        assertEquals(-1L, combat.getChargeStartTick());
        assertEquals(5, lances());
    }

    @Test
    void chargeTheServerDidNotSeeStartIsCutToTheSlack() {
        iceSpears();
        lances();
        ClientPlayNetworking.send(new JjkNetworking.UseAbilityPayload(50, false));
        Host.run("tick 1");
        assertEquals(3, lances());
    }
}

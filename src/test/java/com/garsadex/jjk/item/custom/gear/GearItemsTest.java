/*
 * Tests gear items with Host commands, summoned curses and a test dummy. Each test uses the item,
 * waits the configured ticks, then checks item state such as blade charge, plate charge or pouch
 * contents, or checks the effect on a target. Equipment and mobs a test creates are removed at the
 * end.
 */
package com.garsadex.jjk.item.custom.gear;

import static org.junit.jupiter.api.Assertions.*;

import com.garsadex.jjk.item.JjkItems;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class GearItemsTest {
    @BeforeEach
    void sorcerer() {
        Host.run("/ce origin sorcerer");
    }

    static class_1309 summon(String id, String at) {
        String out = Host.run("summon " + id + " " + at);
        // Takes the entity number from the "summoned #N" output, looks the mob up, and sets a flag
        // on it before returning it.
        class_1309 c = (class_1309) Host.entity(out.replaceAll("(?s).*summoned #(\\d+).*", "$1"));
        ((net.minecraft.class_1308) c).method_5977(true);
        return c;
    }

    @Test
    void slottedBladeChargesThenSpendsItOnAHit() {
        class_1309 curse = summon("jjk:cursed_spirit_g4", "2 64 0.5");
        Host.run("tp 0.5 64 0.5");
        Host.run("give jjk:slotted_blade");
        Host.run("use");
        // Two ticks past the charge time make sure the blade has finished charging.
        Host.run("tick " + (GearConfig.SLOT_CHARGE_TICKS + 2));
        class_1799 blade = Host.player.method_6047();
        assertTrue(SlottedBladeItem.charged(blade));
        float hp = curse.method_6032();
        Host.run("attack " + curse.method_5628());
        assertTrue(curse.method_6032() < hp);
        // The hit damages the curse and uses up the charge.
        assertFalse(SlottedBladeItem.charged(blade));
        curse.method_31472();
    }

    @Test
    void toolPouchStoresTheOffhandToolAndHandsItBack() {
        Host.run("give jjk:copper_kunai");
        Host.run("inventory");
        // Clicking slot 36 and then slot 45 of the inventory screen moves the kunai from the
        // hotbar to the offhand.
        Host.run("slot 36");
        Host.run("slot 45");
        Host.run("close");
        Host.run("give jjk:tool_pouch");
        Host.run("sneak on");
        Host.run("use");
        Host.run("sneak off");
        assertTrue(Host.player.method_6079().method_7960());
        // Waiting out the swap cooldown lets the next use hand the stored tool back to the
        // offhand.
        Host.run("tick " + GearConfig.POUCH_SWAP_COOLDOWN);
        Host.run("use");
        assertTrue(Host.player.method_6079().method_31574(JjkItems.COPPER_KUNAI));
    }

    @Test
    void cursedPlateChargesFromCeAndFromAFragmentClick() {
        Host.run("/ce origin sorcerer");
        Host.run("/ce set 200");
        Host.run("give jjk:cursed_plate");
        Host.run("use");
        // Using the plate equips it in the chest slot, which is read after 40 ticks of charging
        // from the 200 CE.
        class_1799 plate = Host.player.method_6118(class_1304.field_6174);
        Host.run("tick 40");
        float charged = CursedPlateItem.charge(plate);
        assertTrue(charged >= GearConfig.PLATE_RECHARGE);
        Host.run("give jjk:charged_fragment");
        Host.run("inventory");
        Host.run("slot 36");
        // Right-clicking the fragment onto the plate's slot in the inventory screen absorbs it,
        // leaving the cursor empty.
        assertTrue(Host.run("slot 6 right").contains("cursor: empty"));
        assertTrue(CursedPlateItem.charge(plate) >= charged + GearConfig.PLATE_FRAGMENT_CHARGE);
    }

    @Test
    void fullUniformCutsDamageFromCurses() {
        class_1309 curse = summon("jjk:cursed_spirit_g4", "8 64 8");
        // 20 ticks let the hurt cooldown pass, so each hit of 6 is fully applied; health is reset
        // to full before each hit.
        Host.run("tick 20");
        Host.player.method_6033(Host.player.method_6063());
        Host.player.method_5643(Host.player.method_51469().method_48963().method_48812(curse), 6f);
        // Damage taken without armor is the baseline the full uniform must beat.
        float plain = Host.player.method_6063() - Host.player.method_6032();
        for (String piece : new String[] {"helmet", "chestplate", "leggings", "boots"}) {
            Host.run("give jjk:uniform_" + piece);
            Host.run("use");
        }
        assertTrue(JjkGear.fullUniform(Host.player));
        Host.run("tick 20");
        Host.player.method_6033(Host.player.method_6063());
        Host.player.method_5643(Host.player.method_51469().method_48963().method_48812(curse), 6f);
        assertTrue(Host.player.method_6063() - Host.player.method_6032() < plain);
        for (class_1304 s : new class_1304[] {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166})
            Host.player.method_5673(s, class_1799.field_8037);
        curse.method_31472();
    }

    @Test
    void copperChainReachesADummySixBlocksAwayAndPullsIt() {
        Host.run("tp 0.5 64 0.5");
        String id = Host.run("summon jjk:test_dummy 7 64 0.5").replaceAll("(?s).*#(\\d+).*", "$1");
        class_1309 dummy = (class_1309) Host.entity(id);
        // At 6.5 blocks away the dummy is out of reach of a bare hand.
        assertTrue(Host.run("attack " + id).contains("attack: out of reach"));
        assertFalse(dummy.method_16914());
        Host.run("give jjk:copper_chain");
        // 20 ticks let the attack cooldown pass before striking with the chain.
        Host.run("tick 20");
        Host.run("attack " + id);
        // After the hit, the checked flag is set on the dummy and it moves toward negative x,
        // which pulls it toward the player at x 0.5.
        assertTrue(dummy.method_16914() && dummy.method_18798().field_1352 < 0);
    }

    @Test
    void grapplingHookLaunchesTowardsTheBlock() {
        Host.run("tp 0.5 64 0.5");
        Host.run("give jjk:grappling_hook");
        Host.run("look 0.5 63 8");
        // Velocity is zeroed before use, so any forward movement comes from the hook.
        Host.player.method_18799(net.minecraft.class_243.field_1353);
        Host.run("use");
        // The player has either moved past x 0.6 or has velocity toward the block at positive z.
        assertTrue(Host.player.method_23321() > 0.6 || Host.player.method_18798().field_1350 > 0);
        assertTrue(Host.run("use").contains("cooling down"));
        // The second use is refused while the hook cools down, and the player is moved back to the
        // start.
        Host.run("tp 0.5 64 0.5");
    }
}

/*
 * Exercises cursed tools and series weapons in-game by giving each item, aiming at a summoned
 * curse and checking the Host.run output and values read off entities. curseAhead summons a
 * grade-4 spirit at x 3.5 and calls method_5977(true) on it. It then puts the player at 0.5 64 0.5
 * looking at the spirit's box center, so attack and use commands land on it. Each test resets to
 * the sorcerer origin first. Every test that calls curseAhead calls method_31472 on its curse at
 * the end.
 */
package com.garsadex.jjk.item.custom.weapons;

import static org.junit.jupiter.api.Assertions.*;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.impl.copy.LoveKatanaItem;
import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_9334;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class WeaponsTest {
    @BeforeEach
    void sorcerer() {
        Host.run("/ce origin sorcerer");
    }

    /**
     * Fetches the component on every call, so it reflects CE changes made by commands in between.
     */
    static PlayerCursedData data() { return JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player); }

    static class_1309 curseAhead() {
        // The entity id is cut from the summon output by the 'summoned #<id>' pattern, so this
        // depends on that output wording.
        String out = Host.run("summon jjk:cursed_spirit_g4 3.5 64 0.5");
        class_1309 c = (class_1309) Host.entity(out.replaceAll("(?s).*summoned #(\\d+).*", "$1"));
        ((net.minecraft.class_1308) c).method_5977(true);
        // The player stands three blocks from the curse on x and looks at the height of its box
        // center.
        Host.run("tp 0.5 64 0.5");
        Host.run("look 3.5 " + c.method_5829().method_1005().field_1351 + " 0.5");
        return c;
    }

    /**
     * Counts the entities of exactly this type in the player's world list. It is used to check
     * that a use spawned something of that type.
     */
    static long count(class_1299<?> type) {
        return Host.player.method_51469().entityList().stream().filter(e -> e.method_5864() == type).count();
    }

    @Test
    void cursedToolsRunTheirStrikeHooks() {
        Host.run("/ce origin sorcerer");
        class_1309 curse = curseAhead();
        // The 600-tick field_5904 effect is applied first so the inverted spear's strike can be
        // checked by its removal.
        curse.method_6092(new class_1293(class_1294.field_5904, 600));
        Host.run("give jjk:inverted_spear");
        Host.run("tick 20");
        Host.run("attack " + curse.method_5628());
        assertFalse(curse.method_6059(class_1294.field_5904));
        // The curse is reset to its method_6063 value so the soul katana's hit is measured from
        // full. The gap must then be at least JjkConfig.Weapons.SOUL_BASE.
        curse.method_6033(curse.method_6063());
        Host.run("give jjk:split_soul_katana");
        Host.run("tick 20");
        Host.run("attack " + curse.method_5628());
        assertTrue(curse.method_6063() - curse.method_6032() >= com.garsadex.jjk.config.JjkConfig.Weapons.SOUL_BASE);
        Host.run("give jjk:dragon_bone");
        class_1799 bone = Host.player.method_6047();
        Host.run("tick 20");
        // The curse deals 4 to the player through a source attributed to it, which must leave a
        // field_49628 component on the held bone.
        Host.player.method_5643(Host.player.method_51469().method_48963().method_48812(curse), 4f);
        assertNotNull(bone.method_57824(class_9334.field_49628));
        // The player stands two blocks short of the curse on x for the strike that must clear that
        // stored component.
        Host.run("tp " + (curse.method_23317() - 2) + " 64 " + curse.method_23321());
        Host.run("attack " + curse.method_5628());
        assertNull(bone.method_57824(class_9334.field_49628));
        curse.method_31472();
    }

    @Test
    void kamutokeCallsLightningOnlyWithCe() {
        class_1309 curse = curseAhead();
        Host.run("/ce set 5000");
        Host.run("give jjk:kamutoke");
        float hp = curse.method_6032();
        Host.run("use");
        assertTrue(count(class_1299.field_6112) > 0);
        assertTrue(curse.method_6032() < hp);
        assertTrue(data().getCurrentCE() < 5000);
        // The JjkConfig cooldown is waited out so the second use fails only for lack of CE: it
        // must return field_5814 and leave the curse's value unchanged.
        Host.run("tick " + com.garsadex.jjk.config.JjkConfig.Weapons.KAMUTOKE_COOLDOWN);
        Host.run("/ce set 0");
        hp = curse.method_6032();
        assertTrue(Host.run("use").contains("field_5814"));
        assertEquals(hp, curse.method_6032());
        curse.method_31472();
    }

    @Test
    void inventoryWormInTheOffHandOfARestrictedPlayerCatchesAFlyHead() {
        // A heavenly player at grade 5 clicks slot 36 and then slot 45 in the inventory screen,
        // moving the worm before the attack. The success message is matched up to '(1/'.
        Host.run("/ce origin heavenly");
        Host.run("/ce grade set 5");
        Host.run("give jjk:inventory_worm");
        Host.run("inventory");
        Host.run("slot 36");
        Host.run("slot 45");
        Host.run("close");
        String fly = Host.run("summon jjk:cabeza_de_mosca 0.5 64 2.5").replaceAll("(?s).*summoned #(\\d+).*", "$1");
        assertTrue(Host.run("attack " + fly).contains("El gusano se traga la Cabeza de Mosca (1/"));
        // The fly head must be gone from the world, looked up by the id parsed from the summon
        // output.
        assertNull(Host.player.method_51469().method_8469(Integer.parseInt(fly)));
    }

    @Test
    void blackRopeInHandSoaksTechniqueDamage() {
        // The bare amount is taken with no rope held, so the same 10f call after equipping must
        // return less.
        float bare = SpecialCursedTools.BlackRopeItem.absorb(Host.player, 10f, JjkItems.BLACK_ROPE);
        Host.run("give jjk:black_rope");
        Host.run("inventory");
        Host.run("slot 36");
        Host.run("slot 45");
        Host.run("close");
        assertTrue(SpecialCursedTools.BlackRopeItem.absorb(Host.player, 10f, JjkItems.BLACK_ROPE) < bare);
        // Absorbing must leave exactly 1 as the off-hand stack's method_7919 value.
        assertEquals(1, Host.player.method_6079().method_7919());
    }

    @Test
    void seriesWeaponsShootSweepAndSummon() {
        Host.run("/ce origin sorcerer");
        Host.run("/ce set 5000");
        class_1309 curse = curseAhead();
        float hp = curse.method_6032();
        Host.run("give jjk:mai_revolver");
        Host.run("use");
        assertTrue(curse.method_6032() < hp);
        hp = curse.method_6032();
        Host.run("give jjk:gakuganji_guitar");
        Host.run("use");
        assertTrue(curse.method_6032() < hp);
        Host.run("give jjk:maki_glasses");
        Host.run("use");
        Host.run("tick 20");
        assertTrue(curse.method_6059(class_1294.field_5912));
        Host.player.method_5673(class_1304.field_6169, class_1799.field_8037);
        // The painting's effect is checked only as growth of the world's entity list past this
        // count.
        int before = Host.player.method_51469().entityList().size();
        Host.run("give jjk:death_painting");
        Host.run("use");
        assertTrue(Host.player.method_51469().entityList().size() > before);
        Host.run("give jjk:kamo_bow");
        Host.run("use");
        Host.run("tick 20");
        // The bow is held for 20 ticks and then released, after which entities of type field_6122
        // must exist.
        Host.run("release");
        assertTrue(count(class_1299.field_6122) > 0);
        curse.method_31472();
    }

    @Test
    void momoBroomFliesWhileHeldAndSlowsTheFallOnRelease() {
        Host.run("/ce set 5000");
        Host.run("tp 0.5 64 0.5");
        // Looking up toward y 70 while holding use for 10 ticks must lift the player above 64.5.
        // Release must then apply field_5906.
        Host.run("look 0.5 70 8");
        Host.run("give jjk:momo_broom");
        Host.run("use");
        Host.run("tick 10");
        assertTrue(Host.player.method_23318() > 64.5);
        Host.run("release");
        assertTrue(Host.player.method_6059(class_1294.field_5906));
        // The player is put back at the start point so later tests do not begin in the air.
        Host.run("tp 0.5 64 0.5");
    }

    @Test
    void manifestedWeaponVanishesOutsideItsTechnique() {
        Host.run("give jjk:judge_gavel");
        Host.run("tick 10");
        // This test sets no technique, so within 10 ticks the gavel must be gone from the
        // inventory.
        assertEquals(0, Host.player.method_31548().method_18861(JjkItems.JUDGE_GAVEL));
    }

    @Test
    void loveKatanaReleasesItsCopyOnlyForTheCopyUser() {
        Host.run("/ce technique set ratio");
        Host.run("give jjk:love_katana");
        class_1799 katana = Host.player.method_6047();
        // The katana is imprinted with a ratio ability while the player uses ratio, so its use
        // must give field_5811. Only after switching to copy may it release.
        LoveKatanaItem.imprint(katana, TechniqueRegistry.get("jjk:ratio").findAbility("Siete Golpes"));
        assertTrue(Host.run("use").contains("field_5811"));
        Host.run("/ce technique set copy");
        Host.run("/ce set 5000");
        class_1309 curse = curseAhead();
        Host.player.method_6122(class_1268.field_5808, katana);
        Host.run("use");
        // After the copy user's use, the katana must either be used up or hold no technique.
        assertTrue(katana.method_7960() || LoveKatanaItem.technique(katana) == null);
        curse.method_31472();
    }
}

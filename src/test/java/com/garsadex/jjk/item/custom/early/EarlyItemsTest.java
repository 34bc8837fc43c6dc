/*
 * Tests early-game items one per method, driven through Host commands and then checked on the
 * player, the held stack, the data component or nearby entities. Each test starts as a human
 * sorcerer. Summoned mobs are made through a shared helper and removed at the end. Any equipment,
 * flags or veils a test sets are cleared before it finishes, so state does not leak between tests.
 */
package com.garsadex.jjk.item.custom.early;

import static org.junit.jupiter.api.Assertions.*;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.domain.VeilDome;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class EarlyItemsTest {
    @BeforeEach
    void sorcerer() {
        Host.run("/ce origin sorcerer");
        Host.run("/ce species human"); // a curse would pay CE to heal
    }

    static PlayerCursedData data() { return JjkComponents.CURSED_DATA_COMPONENT_KEY.get(Host.player); }

    static class_1309 summon(String id, String at) {
        String out = Host.run("summon " + id + " " + at);
        // Takes the entity number from the "summoned #N" output, looks the mob up, and sets a flag
        // on it before returning it.
        class_1309 c = (class_1309) Host.entity(out.replaceAll("(?s).*summoned #(\\d+).*", "$1"));
        ((net.minecraft.class_1308) c).method_5977(true);
        return c;
    }

    @Test
    void copperArmorIsWaxedByAHoneycombAndScrapedByAnAxe() {
        Host.run("give jjk:copper_chestplate");
        Host.run("inventory");
        // Opens the inventory, then clicks slot 36 and slot 9 to move the chestplate from the
        // hotbar into inventory slot 9, where it is later right-clicked.
        Host.run("slot 36");
        Host.run("slot 9");
        class_1799 armor = Host.player.method_31548().method_5438(9);
        Host.run("give minecraft:honeycomb 2");
        Host.run("slot 36");
        // Right-clicking the armor with two honeycombs on the cursor uses one of them, leaving
        // one.
        assertTrue(Host.run("slot 9 right").contains("cursor: 1 minecraft:honeycomb"));
        assertTrue(CopperArmorItem.waxed(armor));
        Host.run("slot 36");
        Host.run("give minecraft:iron_axe");
        Host.run("slot 36");
        // The axe stays on the cursor after scraping off the wax, but it takes exactly one point
        // of damage.
        assertTrue(Host.run("slot 9 right").contains("cursor: 1 minecraft:iron_axe"));
        assertFalse(CopperArmorItem.waxed(armor));
        assertEquals(1, Host.player.field_7512.method_34255().method_7919());
    }

    @Test
    void bellRingsForANearbyCurseAndGogglesMakeItGlow() {
        // This ability flag is set for the test and cleared again at the end.
        Host.player.method_31549().field_7480 = true;
        class_1309 curse = summon("jjk:cursed_spirit_g2", "6 64 6");
        Host.run("give jjk:curse_goggles");
        Host.run("use");
        assertTrue(Host.player.method_6118(class_1304.field_6169).method_31574(JjkItems.CURSE_GOGGLES));
        Host.run("give jjk:copper_bell");
        // One bell interval plus 5 ticks is long enough for the bell to ring once and mark the
        // nearby curse.
        String seen = Host.run("tick " + (EarlyItemsConfig.BELL_INTERVAL + 5));
        assertTrue(curse.method_6059(class_1294.field_5912));
        seen += Host.run("tick 200");
        // The message naming the curse's grade may come up to 200 ticks later, so all output is
        // joined and searched.
        assertTrue(seen.contains("Maldición de Grado 2"), seen);
        Host.player.method_5673(class_1304.field_6169, class_1799.field_8037);
        Host.player.method_31549().field_7480 = false;
        curse.method_31472();
    }

    @Test
    void crystalStoresAndReturnsCe() {
        Host.run("/ce origin sorcerer");
        Host.run("/ce set 100");
        Host.run("give jjk:amethyst_crystal");
        Host.run("use");
        float stored = CursedCrystalItem.stored(Host.player.method_6047());
        // The 5 of slack allows for CE regained while storing, so CE must have fallen by about the
        // stored amount.
        assertTrue(stored > 0 && data().getCurrentCE() < 100 - stored + 5);
        Host.run("tick 10");
        // With CE at 0, a sneak-use empties the crystal back into the player, who then has at
        // least the stored amount.
        Host.run("/ce set 0");
        Host.run("sneak on");
        Host.run("use");
        Host.run("sneak off");
        assertEquals(0f, CursedCrystalItem.stored(Host.player.method_6047()));
        assertTrue(data().getCurrentCE() >= stored);
    }

    @Test
    void cursedFoodsGiveTheirEffects() {
        Host.run("/ce set 0");
        Host.run("give jjk:dango");
        Host.run("use");
        Host.run("tick 40");
        assertTrue(Host.player.method_6059(JjkStatusEffects.FOCUSED));
        assertTrue(data().getCurrentCE() >= EarlyItemsConfig.DANGO_CE);
        // The food level is set to 5 so the player is hungry enough to eat the stew.
        Host.player.method_7344().method_7580(5);
        Host.run("give jjk:cursed_mushroom_stew");
        Host.run("use");
        Host.run("tick 40");
        assertTrue(Host.player.method_6059(JjkStatusEffects.EMPOWERED) && Host.player.method_6059(class_1294.field_5916));
    }

    @Test
    void discordTalismanSetsTwoMobsToFight() {
        class_1309 a = summon("jjk:cursed_spirit_g4", "4 64 4");
        class_1309 b = summon("jjk:cursed_spirit_g4", "6 64 4");
        Host.run("tp 5 64 1.5");
        Host.run("give jjk:discord_talisman");
        Host.run("use entity " + a.method_5628());
        // Using the talisman on the first mob only marks it; the second use is what makes the two
        // mobs feud.
        assertFalse(DiscordTalismanItem.feuding(a, b));
        Host.run("use entity " + b.method_5628());
        assertTrue(DiscordTalismanItem.feuding(a, b));
        a.method_31472();
        b.method_31472();
    }

    @Test
    void sealTalismanStunsAWeakCurseAndSaltHurtsIt() {
        class_1309 curse = summon("jjk:cursed_spirit_g4", "3.5 64 0.5");
        Host.run("tp 0.5 64 0.5");
        Host.run("look 3.5 64.8 0.5");
        Host.run("give jjk:seal_talisman 2");
        Host.run("use");
        assertTrue(curse.method_6059(JjkStatusEffects.STUNNED));
        // Using the seal on the curse stuns it and spends one of the two talismans.
        assertEquals(1, Host.player.method_6047().method_7947());
        float hp = curse.method_6032();
        Host.run("give jjk:purifying_salt");
        Host.run("use");
        assertTrue(curse.method_6032() < hp);
        curse.method_31472();
    }

    @Test
    void statScrollAddsPointsToItsStat() {
        Host.run("/ce setstat luck 5");
        Host.run("give jjk:stat_scroll_luck");
        Host.run("use");
        // The stat starts at 5, so the scroll must bring it to 5 plus the configured points.
        assertEquals(5 + EarlyItemsConfig.STAT_SCROLL_POINTS, data().getStat(JjkStat.LUCK));
    }

    @Test
    void trainingDummyIsPlacedOnTheBlock() {
        // The player is moved far from the other tests' area so the only test dummy found is the
        // one placed here.
        Host.run("tp 994.5 64 -7.5");
        Host.run("give jjk:training_dummy");
        Host.run("use block 994 63 -6");
        class_1297 dummy = Host.player.method_51469().entityList().stream()
                .filter(e -> e.method_5864() == JjkEntities.TEST_DUMMY).findFirst().orElseThrow();
        // Using the block at y 63 places the dummy standing on it, at y 64.
        assertEquals(64.0, dummy.method_23318());
        dummy.method_31472();
    }

    @Test
    void mortarComesBackWornAfterCrafting() {
        class_1799 mortar = new class_1799(JjkItems.TUFF_MORTAR);
        class_1799 back = JjkItems.TUFF_MORTAR.getRecipeRemainder(mortar);
        assertEquals(1, back.method_7919());
        // Damage is set one below the maximum, so the next remainder breaks the mortar and comes
        // back empty.
        back.method_7974(back.method_7936() - 1);
        assertTrue(JjkItems.TUFF_MORTAR.getRecipeRemainder(back).method_7960());
    }

    @Test
    void veilTalismanRaisesOneVeil() {
        VeilDome.lower(Host.player.method_5667());
        Host.run("give jjk:veil_talisman 2");
        Host.run("use");
        assertTrue(VeilDome.has(Host.player.method_5667()));
        Host.run("use");
        // While a veil is up, a second use is refused and the other talisman is kept.
        assertEquals(1, Host.player.method_6047().method_7947());
        VeilDome.lower(Host.player.method_5667());
    }

    @Test
    void vowContractOnlyBurnsOnALockedVow() {
        data().clearVowLock();
        Host.run("give jjk:vow_contract 2");
        Host.run("use");
        assertEquals(2, Host.player.method_6047().method_7947());
        // The first vow is locked for 10000 ticks from now; only then does using the contract
        // spend one and end the lock.
        data().setVow(com.garsadex.jjk.cursed.vow.JjkVow.values()[0], false, Host.player.method_51469().method_8510() + 10000);
        Host.run("use");
        assertEquals(1, Host.player.method_6047().method_7947());
        assertTrue(data().getVowLockUntil() <= Host.player.method_51469().method_8510());
    }

    @Test
    void starterKitIsGivenOnce() {
        int before = Host.player.method_31548().method_18861(JjkItems.ONIGIRI);
        // The player already got the kit on joining, so calling the join hook again adds no
        // onigiri. The tag shows the kit was recorded.
        StarterKit.onJoin(Host.player);
        assertEquals(before, Host.player.method_31548().method_18861(JjkItems.ONIGIRI));
        assertTrue(Host.player.method_5752().contains("jjk_starter_kit"));
    }
}

package com.garsadex.jjk.item.custom.base;

import static org.junit.jupiter.api.Assertions.*;

import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.custom.gear.GearGrade;
import net.minecraft.class_1706;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1829;
import net.minecraft.class_1834;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class AnvilUpgradeTest {
    static class_1799 anvil(class_1799 left, class_1799 right) {
        Host.start();
        class_1706 anvil = new class_1706(7, Host.player.method_31548());
        anvil.method_7611(0).method_7673(left);
        anvil.method_7611(1).method_7673(right);
        return anvil.method_7611(2).method_7677();
    }

    @Test
    void cursedResidueRaisesTheGradeOfGear() {
        class_1799 out = anvil(new class_1799(JjkItems.UNIFORM_HELMET), new class_1799(JjkItems.CURSED_RESIDUE, 4));
        assertEquals(3, GearGrade.grade(out));
        assertTrue(anvil(new class_1799(JjkItems.UNIFORM_HELMET), new class_1799(JjkItems.CURSED_RESIDUE, 3)).method_7960());
    }

    @Test
    void crystalImbuesAPlainSwordAndFragmentsUpgradeACursedTool() {
        class_1799 sword = new class_1799(new class_1829(class_1834.field_8923, new class_1792.class_1793()));
        class_1799 imbued = anvil(sword, new class_1799(JjkItems.AMETHYST_CRYSTAL));
        assertEquals(4, JjkToolGrade.grade(imbued));
        class_1799 chain = new class_1799(JjkItems.COPPER_CHAIN);
        int need = JjkToolGrade.fragmentsToUpgrade(3);
        assertEquals(2, JjkToolGrade.grade(anvil(chain, new class_1799(JjkItems.CHARGED_FRAGMENT, need))));
        assertTrue(anvil(chain, new class_1799(JjkItems.CHARGED_FRAGMENT, need - 1)).method_7960());
    }
}

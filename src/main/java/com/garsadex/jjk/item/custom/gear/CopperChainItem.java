/*
 * Gives a copper chain weapon extra reach and pulls each struck target toward the attacker. Every
 * hit calls onStrike, which works on the horizontal gap only and skips targets within 2 blocks.
 */
package com.garsadex.jjk.item.custom.gear;

import com.garsadex.jjk.item.custom.base.JjkWeaponItem;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1834;
import net.minecraft.class_1836;
import net.minecraft.class_243;
import net.minecraft.class_2561;

public class CopperChainItem extends JjkWeaponItem {

    public CopperChainItem(class_1792.class_1793 settings) {
        // The item stacks to 1 and has 280 uses. Its attribute modifiers come from reach, using
        // the same material and the configured extra reach that the tooltip shows.
        super(class_1834.field_8923, settings.method_7889(1).method_7895(280)
                .method_57348(reach(class_1834.field_8923, 0, -2.6f, GearConfig.CHAIN_REACH)));
    }

    @Override public int defaultGrade() { return 3; }

    @Override
    public boolean upgradable() {
        return true;
    }

    /**
     * Cada golpe arrastra al objetivo hacia el atacante (si está a más de 2 bloques).
     */
    @Override
    public void onStrike(class_1799 stack, class_1309 target, class_1309 attacker) {
        // Scaling by (1, 0, 1) drops the vertical part, so the pull never lifts or sinks the
        // target.
        class_243 pull = attacker.method_19538().method_1020(target.method_19538()).method_18805(1, 0, 1);
        // The squared length is compared with 4, which means targets within 2 blocks are not
        // pulled.
        if (pull.method_1027() < 4) return;
        // Example: an attacker 5 blocks east gives (5, 0, 0); normalised and scaled by 0.45 this
        // becomes (0.45, 0, 0).
        pull = pull.method_1029().method_1021(GearConfig.CHAIN_PULL);
        // The small fixed upward push of 0.1 is added here, not scaled with the pull.
        target.method_5762(pull.field_1352, 0.1, pull.field_1350);
        target.field_6037 = true;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        tooltip.add(class_2561.method_43470("§5Herramienta maldita: +" + GearConfig.CHAIN_REACH
                + " de alcance; acerca al que golpeas."));
    }
}

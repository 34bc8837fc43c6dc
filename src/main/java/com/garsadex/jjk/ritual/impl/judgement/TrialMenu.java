/*
 * Builds a single-row chest menu whose nine slots hold only display icons, three of them the
 * defenses offered to the accused. A click on one of those three calls JudgementTrials.choose and
 * then closes the screen. open creates a new view inventory for each opening and the constructor
 * fills it. The click override routes choices and keeps the icons from being picked up, and
 * closing wipes the icons again.
 */
package com.garsadex.jjk.ritual.impl.judgement;

import com.garsadex.jjk.item.JjkUiIcons;
import com.garsadex.jjk.util.JjkMenuIcons;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_747;

/**
 * One-row menu where the accused picks a defense: confess, deny or keep silent.
 */
public class TrialMenu extends class_1707 {

    public static final String TITLE = "§6⚖ Juicio";

    /**
     * Slot indices of the three choices within the nine-slot row; every other slot holds a blank
     * filler that does nothing when clicked.
     */
    private static final int CONFESS = 2, DENY = 4, SILENCE = 6;

    private final class_1277 view;

    private TrialMenu(int syncId, class_1661 inv, class_1277 view, String charge) {
        super(class_3917.field_18664, syncId, inv, view, 1);
        this.view = view;
        // Fills all nine slots with unnamed filler first, so the three choice slots written next
        // are the only items that differ.
        for (int i = 0; i < 9; i++)
            view.method_5447(i, JjkMenuIcons.named(class_1802.field_8703, " "));
        view.method_5447(CONFESS, JjkMenuIcons.named(JjkUiIcons.CONFESS, "§aConfesar",
                "§7Culpable seguro, pero sin pena de muerte.", "§8Cargo: " + charge));
        view.method_5447(DENY, JjkMenuIcons.named(JjkUiIcons.DENY, "§cNegar los cargos",
                "§7Judgeman decide según las pruebas.", "§8Cargo: " + charge));
        view.method_5447(SILENCE, JjkMenuIcons.named(JjkUiIcons.SILENCE, "§7Guardar silencio",
                "§7Callar te hace parecer más culpable.", "§8Cargo: " + charge));
    }

    /**
     * Each opening gets its own new nine-slot inventory, so the icons written by one menu are not
     * shared with another.
     */
    static void open(class_3222 player, String charge) {
        player.method_17355(new class_747(
                (id, inv, p) -> new TrialMenu(id, inv, new class_1277(9), charge),
                class_2561.method_43470(TITLE)));
    }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Indices outside 0–8 are the player's own inventory slots or clicks outside the window;
        // these keep the default handling except for the two action types checked below, which are
        // swallowed.
        if (slotIndex < 0 || slotIndex >= 9) {
            if (actionType != class_1713.field_7794 && actionType != class_1713.field_7793)
                super.method_7593(slotIndex, button, actionType, player);
            return;
        }
        // Clicks inside the row never reach super, so icons cannot be picked up; only a
        // server-side player triggers a choice, and filler slots return without closing the menu.
        if (player instanceof class_3222 sp) {
            JudgementTrials.Defense chosen = switch (slotIndex) {
                case CONFESS -> JudgementTrials.Defense.CONFESS;
                case DENY -> JudgementTrials.Defense.DENY;
                case SILENCE -> JudgementTrials.Defense.SILENCE;
                default -> null;
            };
            if (chosen == null) return;
            JudgementTrials.choose(sp, chosen);
            sp.method_7346();
        }
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        return class_1799.field_8037;
    }

    @Override
    public void method_7595(class_1657 player) {
        // Empties the icon row before the default close logic runs.
        for (int i = 0; i < 9; i++) view.method_5447(i, class_1799.field_8037);
        super.method_7595(player);
    }
}

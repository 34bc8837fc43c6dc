/*
 * Builds a one-row menu that shows the caster's stored bodies as display-only icons. Slot 0 drops
 * the borrowed technique, slot 1 stays filler, and slots from FIRST list up to seven bodies from
 * BodyTransferTechnique.bodies. open makes a fresh nine-slot view for each opening, and the
 * constructor fills it once. The click handler turns a slot back into a body index for
 * SwitchBodyAbility.switchWithFx, and closing empties the view.
 */
package com.garsadex.jjk.ritual.impl.bodytransfer;

import com.garsadex.jjk.cursed.GradeManager;
import com.garsadex.jjk.item.JjkUiIcons;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_747;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * Menú de una fila para elegir la técnica activa: la casilla 0 deja solo la técnica propia y
 * desde la casilla {@link #FIRST} hay una casilla por cada cuerpo guardado. Al hacer clic se
 * llama a {@link SwitchBodyAbility#switchWithFx} y el menú se cierra.
 */
public class BodyMenu extends class_1707 {
    public static final String TITLE = "§6Trasplante de Cerebro";

    private static final int NONE = 0;
    private static final int FIRST = 2;

    private final class_1277 view;
    private final int bodies;

    private BodyMenu(int syncId, class_1661 inv, class_1277 view, JjkCaster caster) {
        super(class_3917.field_18664, syncId, inv, view, 1);
        this.view = view;
        class_2499 list = BodyTransferTechnique.bodies(caster);
        // Caps the shown bodies to the slots left after FIRST. With 10 stored bodies only 9 - 2 =
        // 7 appear, in slots 2 to 8, and the rest cannot be picked here.
        this.bodies = Math.min(list.size(), 9 - FIRST);
        int active = BodyTransferTechnique.activeIndex(caster);

        // Fills every slot with a nameless filler first, so slot 1 and any slot past the last body
        // stay inert.
        for (int i = 0; i < 9; i++) view.method_5447(i, named(class_1802.field_8761, " ", false));

        // 0 — sin técnica de otro cuerpo: solo la propia.
        view.method_5447(NONE,
                named(JjkUiIcons.BRAIN, "§fSolo el Trasplante", active < 0,
                        "§7Sin técnica de otro cuerpo: solo las tuyas."));
        // una casilla por cada cuerpo guardado.
        for (int i = 0; i < bodies; i++) {
            class_2487 b = list.method_10602(i);
            String tech = TechniqueRegistry.getTechniqueName(b.method_10558("Tech"));
            int slot = FIRST + i;
            // The stored grade is shifted by one before it is named, so a stored Grade of 0 is
            // looked up as 1.
            view.method_5447(slot, named(JjkUiIcons.TECHNIQUE, "§e" + tech, active == i,
                    "§7Del cuerpo de: §f" + b.method_10558("Name"),
                    "§7Grado: " + GradeManager.getGradeName(b.method_10550("Grade") + 1)
                            + " §8· §7Maestría " + b.method_10550("Mastery")));
        }
    }

    static void open(class_3222 player, JjkCaster caster) {
        player.method_17355(new class_747(
                (syncId, inv, ignored) -> new BodyMenu(syncId, inv, new class_1277(9), caster),
                class_2561.method_43470(TITLE)));
    }

    /**
     * The current choice gets the "in use" line and the glint. Other icons with lore get a click
     * hint, and the filler (no lore, not current) gets no lore component at all.
     */
    private static class_1799 named(class_1792 item, String name, boolean current, String... lore) {
        class_1799 s = new class_1799(item);
        s.method_57379(class_9334.field_49631, class_2561.method_43470(name));
        java.util.List<class_2561> lines = new java.util.ArrayList<>();
        for (String l : lore) lines.add(class_2561.method_43470(l));
        if (current) {
            lines.add(class_2561.method_43470("§a▶ La usas ahora"));
            s.method_57379(class_9334.field_49641, true); // glint
        } else if (lore.length > 0) {
            lines.add(class_2561.method_43470("§8Clic: usar esta técnica"));
        }
        if (!lines.isEmpty()) s.method_57379(class_9334.field_49632, new class_9290(lines));
        return s;
    }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Clicks outside the nine menu slots go to the base handling, except two action types,
        // which are swallowed.
        if (slotIndex < 0 || slotIndex >= 9) {
            if (actionType != class_1713.field_7794 && actionType != class_1713.field_7793) {
                super.method_7593(slotIndex, button, actionType, player);
            }
            return;
        }
        if (!(player instanceof class_3222 sp)) return;
        // 0 = solo la técnica propia; los cuerpos guardados empiezan en FIRST.
        int target = slotIndex == NONE ? -1
                : (slotIndex >= FIRST && slotIndex < FIRST + bodies) ? slotIndex - FIRST : -2;
        // Slot 0 maps to -1 and slots FIRST..FIRST+bodies-1 map to body indexes, so slot 4 gives
        // body 2. Slot 1 or an empty slot gives -2, which is ignored without closing.
        if (target == -2) return;
        JjkCaster caster = JjkCaster.of(sp);
        // If the player no longer has this technique the switch is skipped, but the menu still
        // closes.
        if (caster != null && caster.technique() instanceof BodyTransferTechnique) {
            SwitchBodyAbility.switchWithFx(caster, target);
        }
        sp.method_7346();
    }

    /**
     * Returns the empty stack for every index, so this path moves nothing.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        return class_1799.field_8037;
    }

    @Override
    public void method_7595(class_1657 player) {
        // Empties the display slots before the base close logic, so the icons do not stay in the
        // view.
        for (int i = 0; i < 9; i++) view.method_5447(i, class_1799.field_8037);
        super.method_7595(player);
    }
}

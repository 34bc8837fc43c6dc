package com.garsadex.jjk.item.custom.early;

import com.garsadex.jjk.entity.curse.CurseEntity;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * La <b>campana de cobre de alerta</b>: en la barra rápida o en la otra mano
 * avisa de maldiciones cercanas. Cada {@link EarlyItemsConfig#BELL_INTERVAL}
 * ticks busca la maldición de grado {@code ≤ BELL_MIN_GRADE} más fuerte (y,
 * a igual grado, la más cercana) en rango y, si la hay, toca un campanazo
 * (más fuerte cuanto mayor el grado, más agudo cuanto más cerca) y avisa por
 * actionbar de su grado y distancia.
 */
public class CopperBellItem extends class_1792 {
    public CopperBellItem(class_1792.class_1793 settings) {
        // Limited to one per stack.
        super(settings.method_7889(1));
    }

    @Override
    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
        // Server players only. The scan runs when the player's age is a multiple of BELL_INTERVAL.
        if (world.field_9236 || !(entity instanceof class_3222 p) || p.field_6012 % EarlyItemsConfig.BELL_INTERVAL != 0) {
            return;
        }
        // Solo suena en la otra mano o en la barra rápida.
        boolean held = p.method_6079() == stack
                || (slot < 9 && p.method_31548().field_7547.get(slot) == stack);
        // Identity checks against the offhand stack and the first 9 main-inventory slots (the
        // hotbar); any other slot stays silent.
        if (!held) return;

        CurseEntity best = null;
        double bestD = 0.0;
        for (class_1309 e : world.method_8390(class_1309.class,
                p.method_5829().method_1014(EarlyItemsConfig.BELL_RANGE),
                e -> e instanceof CurseEntity c && e.method_5805()
                        && c.getSpiritGrade() <= EarlyItemsConfig.BELL_MIN_GRADE)) {
            CurseEntity c = (CurseEntity) e;
            double d = e.method_5739(p);
            // The query box is a cube, so this drops curses in its corners that lie farther than
            // BELL_RANGE.
            if (d > EarlyItemsConfig.BELL_RANGE) continue;
            // A lower grade number wins (0 is Special Grade), and a tie in grade goes to the
            // nearer curse.
            if (best == null || c.getSpiritGrade() < best.getSpiritGrade()
                    || (c.getSpiritGrade() == best.getSpiritGrade() && d < bestD)) {
                best = c;
                bestD = d;
            }
        }
        if (best == null) return;

        // Cuanto más cercana la maldición, más agudo el eco.
        int g = best.getSpiritGrade();
        // Louder for stronger curses: with BELL_MIN_GRADE 3, grade 3 gives 0.5 and grade 0 gives
        // 1.25.
        float volume = 0.5f + 0.25f * (EarlyItemsConfig.BELL_MIN_GRADE - g);
        // Pitch runs from 0.6 at the edge of the range to 1.6 when right next to the player.
        float pitch = 0.6f + 1.0f * (float) (1.0 - bestD / EarlyItemsConfig.BELL_RANGE);
        p.method_17356(class_3417.field_17265, class_3419.field_15248, volume, pitch);
        long d = Math.round(bestD);
        p.method_7353(class_2561.method_43470(g == 0
                ? "§6🔔 Maldición de Grado Especial §7a " + d + " bloques"
                : "§6🔔 Maldición de Grado " + g + " §7a " + d + " bloques"), true);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
                            class_1836 type) {
        tooltip.add(class_2561.method_43470("§7En la barra rápida o la otra mano: suena si hay "
                + "una maldición de Grado " + EarlyItemsConfig.BELL_MIN_GRADE + " o más a "
                + (int) EarlyItemsConfig.BELL_RANGE + " bloques."));
    }
}

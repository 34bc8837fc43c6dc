package com.garsadex.jjk.item.custom.gestation;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_5819;

/**
 * Lo que queda de una maldición exorcizada: material del Altar de Gestación.
 * Cae con una probabilidad que depende del grado de la maldición.
 */
public class CursedResidueItem extends class_1792 {

    public CursedResidueItem(class_1792.class_1793 settings) {
        super(settings);
    }

    /**
     * Suelta entre 1 y {@code RESIDUE_DROP_MAX[grade]} unidades de {@code residue} con la
     * probabilidad del grado; fuera de rango no hace nada.
     */
    public static void drop(class_1309 dead, int grade, class_1792 residue) {
        // An out-of-range grade drops nothing, so indexing the tables cannot fail.
        if (grade < 0 || grade >= GestationConfig.RESIDUE_DROP_CHANCE.length) return;
        class_5819 random = dead.method_59922();
        // The roll is in [0, 1), so a chance of 0.25 drops on about a quarter of deaths, and a
        // chance of 0 never drops.
        if (random.method_43058() >= GestationConfig.RESIDUE_DROP_CHANCE[grade]) return;
        // The floor of 1 keeps the bound passed to the random call positive.
        int max = Math.max(1, GestationConfig.RESIDUE_DROP_MAX[grade]);
        // The random call gives 0 to max-1, so the count is 1 to max. For example, max 3 gives 1
        // to 3.
        dead.method_5775(new class_1799(residue, 1 + random.method_43048(max)));
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        tooltip.add(class_2561.method_43470("§7Lo que queda de una maldición exorcizada. Material del Altar de Gestación."));
        // The cast truncates any fractional CE in the tooltip.
        tooltip.add(class_2561.method_43470("§8Clic derecho en un Tanque de CE: +"
                + (int) GestationConfig.RESIDUE_TANK_CE + " CE"));
        tooltip.add(class_2561.method_43470("§8Clic derecho en tu acompañante: la cura"));
        tooltip.add(class_2561.method_43470("§8Yunque: sube de grado el uniforme y la ropa de renegado"));
    }
}

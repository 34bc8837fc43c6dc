package com.garsadex.jjk.entity.curse;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1792;
import net.minecraft.class_1826;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * Huevos de generación: uno por cada especie de maldición, con los colores
 * del espíritu (fondo = tinte, manchas = aura).
 */
public final class CurseEggs {

    private CurseEggs() {
    }

    private static final List<class_1792> EGGS = new ArrayList<>();

    /** Registra un huevo por cada especie. */
    public static void register() {
        for (CurseDefinition def : CurseRegistry.all()) {
            class_2960 id = class_2960.method_60655("jjk", def.id() + "_spawn_egg");
            class_1299<? extends class_1308> type = CurseRegistry.typeOf(def.id());
            // Species without an entity type get no egg. An id already in the registry is skipped
            // instead of registered twice.
            if (type == null || class_7923.field_41178.method_10250(id)) {
                continue;
            }
            // The mask drops alpha bits so both egg colours are plain RGB.
            int aura = def.auraColor() & 0xFFFFFF;
            int skin = def.tint() & 0xFFFFFF;
            // Tinte blanco: fondo con el aura oscurecida.
            int primary = (skin == 0xFFFFFF) ? darken(aura, 0.45F) : skin;
            EGGS.add(class_2378.method_10230(class_7923.field_41178, id,
                    new class_1826(type, primary, aura, new class_1792.class_1793())));
        }
        // Añade los huevos a la pestaña de huevos de generación.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40205)
                .register(entries -> EGGS.forEach(entries::method_45421));
    }

    private static int darken(int rgb, float f) {
        int r = (int) (((rgb >> 16) & 0xFF) * f);
        int g = (int) (((rgb >> 8) & 0xFF) * f);
        int b = (int) ((rgb & 0xFF) * f);
        return (r << 16) | (g << 8) | b;
    }
}

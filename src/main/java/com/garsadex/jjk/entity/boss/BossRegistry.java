/*
 * Turns each BossProfile into a registered entity type with default attributes and a spawn egg,
 * all in one pass. It keeps lookups in both directions between profile and type, and it adds the
 * eggs to an item group. register() has to run before type() or profileOf() will return anything
 * useful.
 */
package com.garsadex.jjk.entity.boss;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1792;
import net.minecraft.class_1826;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/** Registro de los tipos de entidad y huevos de invocación de los jefes, uno por perfil. */
public final class BossRegistry {
    private BossRegistry() {}

    /**
     * Keys are held in enum declaration order, so iterating these maps follows GOJO through MAKI.
     */
    private static final Map<BossProfile, class_1299<JjkBossEntity>> TYPES = new EnumMap<>(BossProfile.class);
    /**
     * This reverse map lets profileOf recover the profile from an entity's type, because every
     * boss shares the JjkBossEntity class.
     */
    private static final Map<class_1299<?>, BossProfile> PROFILES = new HashMap<>();
    private static final Map<BossProfile, class_1792> EGGS = new EnumMap<>(BossProfile.class);

    /** Registra los jefes, sus atributos y sus huevos de invocación. */
    public static void register() {
        for (BossProfile p : BossProfile.values()) {
            // The entity type has to exist before the egg is created below, because the egg's
            // constructor takes it.
            class_1299<JjkBossEntity> type = class_2378.method_10230(class_7923.field_41177,
                class_2960.method_60655("jjk", p.id),
                class_1299.class_1300.<JjkBossEntity>method_5903(JjkBossEntity::new, class_1311.field_6302)
                    .method_17687(0.6F, 1.8F).method_27299(8).method_19947().method_5905(null));
            TYPES.put(p, type);
            PROFILES.put(type, p);
            // Attributes are built separately for each profile, so each type gets its own health,
            // attack and other base values.
            FabricDefaultAttributeRegistry.register(type, JjkBossEntity.createAttributes(p));

            EGGS.put(p, class_2378.method_10230(class_7923.field_41178,
                class_2960.method_60655("jjk", p.id + "_spawn_egg"),
                new class_1826(type, p.eggPrimary, p.eggSecondary, new class_1792.class_1793())));
        }
        // The listener reads EGGS only when the event fires, so eggs are added to the group in
        // enum declaration order.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40205)
            .register(entries -> EGGS.values().forEach(entries::method_45421));
    }

    /**
     * Returns null if register() has not run yet.
     */
    public static class_1299<JjkBossEntity> type(BossProfile p) { return TYPES.get(p); }

    /** Perfil del tipo dado; GOJO si el tipo no es de un jefe. */
    public static BossProfile profileOf(class_1299<?> type) {
        BossProfile p = PROFILES.get(type);
        // An unknown type, or a call made before register(), falls back to GOJO rather than null.
        // Callers cannot tell that fallback apart from a real Gojo.
        return p != null ? p : BossProfile.GOJO;
    }
}

/*
 * Creates one boss entity type per catastrophe kind and registers each under the "jjk" namespace
 * with the kind's id. Every type is linked to the curse system and given its kind's default
 * attributes. Each type gets a spawn egg coloured from the kind. The types and eggs are kept in
 * enum-keyed maps, and after the loop a single creative-tab listener adds every egg. register()
 * must run before type() is called, or the lookup returns null.
 */
package com.garsadex.jjk.entity.curse.catastrophe;

import com.garsadex.jjk.entity.curse.CurseRegistry;

import java.util.EnumMap;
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

/**
 * Registers the four catastrophe boss entity types.
 *
 * <p>Each boss also gets a vanilla spawn egg.
 */
public final class CatastropheRegistry {

    private CatastropheRegistry() {}

    /**
     * EnumMap iterates in enum declaration order, so the eggs appear in the creative tab in that
     * same order.
     */
    private static final Map<Catastrophe, class_1299<CatastropheEntity>> TYPES =
        new EnumMap<>(Catastrophe.class);
    private static final Map<Catastrophe, class_1792> EGGS = new EnumMap<>(Catastrophe.class);

    public static void register() {
        for (Catastrophe kind : Catastrophe.values()) {
            // All kinds share one 0.6 by 1.95 hitbox and one tracking range; only Jogo's builder
            // differs, through fire immunity.
            var builder = class_1299
                .class_1300.method_5903(CatastropheEntity::new, class_1311.field_6302)
                .method_17687(0.6f, 1.95f)
                .method_27299(6);
            // Jogo is fire immune
            if (kind == Catastrophe.JOGO) builder.method_19947();

            class_1299<CatastropheEntity> type = class_2378.method_10230(
                class_7923.field_41177,
                class_2960.method_60655("jjk", kind.id),
                builder.method_5905(null)
            );
            // The curse system receives the same type object that was just registered, tied to
            // this kind's definition.
            CurseRegistry.registerCustom(kind.definition(), type);
            FabricDefaultAttributeRegistry.register(type, CatastropheEntity.createAttributes(kind));
            TYPES.put(kind, type);

            // vanilla spawn egg
            class_1792 egg = class_2378.method_10230(
                class_7923.field_41178,
                class_2960.method_60655("jjk", kind.id + "_spawn_egg"),
                new class_1826(type, kind.eggPrimary, kind.eggSecondary, new class_1792.class_1793())
            );
            EGGS.put(kind, egg);
        }

        // Registered once, after the loop, so the listener sees every egg rather than adding a new
        // listener per kind.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40205)
            .register(entries -> EGGS.values().forEach(entries::method_45421));
    }

    /**
     * Returns null for any kind whose type has not been registered yet.
     */
    public static class_1299<CatastropheEntity> type(Catastrophe kind) {
        return TYPES.get(kind);
    }
}

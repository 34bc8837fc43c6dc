/*
 * Builds and registers the decoration blocks at runtime: one plain cube for each style listed in
 * CUBE_STYLES and one DecorPropBlock for each DomainProp. Every block is registered together with
 * a BlockItem under the same id. The maps and the item list are filled only by register(), so they
 * stay empty until it has run. isDecor answers by searching that item list, and sound() picks a
 * sound group by matching substrings of the block's id.
 */
package com.garsadex.jjk.block;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2960;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

/**
 * Bloques de decoración: un cubo por estilo de dominio y un bloque por prop,
 * cada uno con su BlockItem.
 */
public final class JjkDecorBlocks {

    /**
     * Private so the class is never instantiated.
     */
    private JjkDecorBlocks() {
    }

    /** Estilos de dominio que tienen bloque de cubo. */
    public static final DomainStyle[] CUBE_STYLES = {
            DomainStyle.SHRINE_BLOOD, DomainStyle.SHRINE_LACQUER,
            DomainStyle.VOID_TILE, DomainStyle.VOID_NEBULA, DomainStyle.VOID_STAR,
            DomainStyle.SHADOW_POOL, DomainStyle.SHADOW_INK,
            DomainStyle.LOVE_ASH, DomainStyle.LOVE_RING, DomainStyle.LOVE_SKY_LOW,
            DomainStyle.LOVE_SKY_MID, DomainStyle.LOVE_SKY_HIGH
    };

    /**
     * Insertion-ordered, so iterating it yields cubes in CUBE_STYLES order.
     */
    public static final Map<DomainStyle, class_2248> CUBES = new LinkedHashMap<>();
    /**
     * Keyed by prop and insertion-ordered in DomainProp.values() order.
     */
    public static final Map<DomainProp, class_2248> PROPS = new LinkedHashMap<>();
    /** Todos los BlockItem de decoración. */
    public static final List<class_1792> ITEMS = new ArrayList<>();

    /**
     * Guard that makes register() idempotent.
     */
    private static boolean done;

    /**
     * Registers every cube and every prop block, each with its item, and fills CUBES, PROPS and
     * ITEMS.
     */
    public static void register() {
        if (done) {
            return;
        }
        // The flag is set before the loops, so a second call returns at once instead of
        // registering the same ids again.
        done = true;
        for (DomainStyle s : CUBE_STYLES) {
            // The luminance lambda clamps negative glow values to 0, so a style with glow -1 emits
            // no light, and one with glow 5 emits 5.
            class_2248 b = new class_2248(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16009)
                    .method_9629(1.5F, 6.0F)
                    .method_9631(st -> s.glow > 0 ? s.glow : 0)
                    .method_9626(sound(s.method_15434())));
            // The style's string id serves both as the registry path and as the key for sound().
            CUBES.put(s, add(s.method_15434(), b));
        }
        for (DomainProp p : DomainProp.values()) {
            // Non-solid props get hardness 0.3 instead of 1.5, so they break faster. Resistance is
            // 6.0 for both kinds.
            class_4970.class_2251 set = class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16022)
                    .method_9629(p.solid ? 1.5F : 0.3F, 6.0F)
                    .method_9631(st -> p.light)
                    .method_9626(sound(p.method_15434()));
            // Cutout props are marked non-opaque so the faces behind their model still render.
            if (p.cutout()) {
                set = set.method_22488();
            }
            // Non-solid props also lose collision, so entities walk through them.
            if (!p.solid) {
                set = set.method_9634();
            }
            PROPS.put(p, add(p.method_15434(), new DecorPropBlock(p, set)));
        }
    }

    /**
     * Registers the block and a default-settings BlockItem under the same jjk id in the block and
     * item registries, records the item in ITEMS and returns the same block so callers can store
     * it.
     */
    private static class_2248 add(String id, class_2248 block) {
        class_2960 key = class_2960.method_60655("jjk", id);
        class_2378.method_10230(class_7923.field_41175, key, block);
        ITEMS.add(class_2378.method_10230(class_7923.field_41178, key,
                new class_1747(block, new class_1792.class_1793())));
        return block;
    }

    /** Sonido por familia, según el nombre del bloque. */
    private static class_2498 sound(String id) {
        // Checks run top to bottom and the first match wins. An id containing both "bone" and
        // "void", for example, gets the skull/bone/fangs group, because that test comes first.
        // Reordering these tests changes the sound of ids that contain more than one keyword.
        if (id.contains("skull") || id.contains("bone") || id.contains("fangs")) {
            return class_2498.field_22149;
        }
        if (id.contains("sotoba") || id.contains("torii")) {
            return class_2498.field_11547;
        }
        if (id.contains("corpse")) {
            return class_2498.field_11543;
        }
        if (id.contains("roach")) {
            return class_2498.field_37640;
        }
        if (id.contains("pipe")) {
            return class_2498.field_27204;
        }
        if (id.contains("idol")) {
            return class_2498.field_27197;
        }
        if (id.contains("katana")) {
            return class_2498.field_24119;
        }
        if (id.contains("lacquer")) {
            return class_2498.field_11547;
        }
        if (id.contains("blood") || id.contains("shadow")) {
            return class_2498.field_37640;
        }
        if (id.contains("void")) {
            return class_2498.field_27197;
        }
        if (id.contains("ash") || id.contains("ring")) {
            return class_2498.field_27203;
        }
        if (id.contains("sky")) {
            return class_2498.field_11543;
        }
        // Fallback for ids that match none of the keywords.
        return class_2498.field_11544;
    }

    /** ¿Es un BlockItem de decoración? */
    public static boolean isDecor(class_1792 item) {
        // Linear search over every decoration item. It returns false for all items until
        // register() has run.
        return ITEMS.contains(item);
    }
}

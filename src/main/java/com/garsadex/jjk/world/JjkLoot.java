package com.garsadex.jjk.world;

import com.garsadex.jjk.item.JjkItems;

import java.util.Map;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_219;
import net.minecraft.class_39;
import net.minecraft.class_44;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_55;
import net.minecraft.class_5819;
import net.minecraft.class_77;

/**
 * Loot añadido por el mod a los cofres de estructuras vanilla (reliquias de
 * vasija, pergaminos y herramientas malditas) y drops al morir un mob.
 * Cada mapa asocia una tabla de loot con la probabilidad de su pool extra.
 */
public final class JjkLoot {
    private JjkLoot() {
    }

    /**
     * Builds one roll kept only with probability itemChance. For example, 0.06 puts the item in
     * about 6 of every 100 chests.
     */
    private static class_55.class_56 pool(class_1792 item, float itemChance) {
        return class_55.method_347()
                .method_352(class_44.method_32448(1.0f))
                .method_356(class_219.method_932(itemChance))
                .method_351(class_77.method_411(item));
    }

    // ----------------------------------------------------------------------
    // Reliquias de vasija
    // ----------------------------------------------------------------------
    public static final Map<class_5321<class_52>, Float> FINGER_CHESTS = Map.ofEntries(
            Map.entry(class_39.field_356, 0.04f),
            Map.entry(class_39.field_472, 0.03f),
            Map.entry(class_39.field_885, 0.05f),
            Map.entry(class_39.field_803, 0.06f),
            Map.entry(class_39.field_16593, 0.05f),
            Map.entry(class_39.field_665, 0.05f),
            Map.entry(class_39.field_842, 0.06f),
            Map.entry(class_39.field_484, 0.15f),
            Map.entry(class_39.field_38438, 0.12f),
            Map.entry(class_39.field_24046, 0.15f),
            Map.entry(class_39.field_274, 0.12f));

    /** Su probabilidad cuenta doble en la pool de reliquias. */
    public static final Map<class_5321<class_52>, Float> COMB_CHESTS = Map.ofEntries(
            Map.entry(class_39.field_665, 0.03f),
            Map.entry(class_39.field_885, 0.02f),
            Map.entry(class_39.field_842, 0.02f),
            Map.entry(class_39.field_38438, 0.04f),
            Map.entry(class_39.field_484, 0.05f));

    // ----------------------------------------------------------------------
    // Herramientas malditas
    // ----------------------------------------------------------------------
    public static final Map<class_5321<class_52>, Float> TOOL_CHESTS = Map.ofEntries(
            Map.entry(class_39.field_356, 0.03f),
            Map.entry(class_39.field_885, 0.04f),
            Map.entry(class_39.field_803, 0.05f),
            Map.entry(class_39.field_842, 0.04f),
            Map.entry(class_39.field_484, 0.12f),
            Map.entry(class_39.field_38438, 0.1f),
            Map.entry(class_39.field_24046, 0.1f),
            Map.entry(class_39.field_274, 0.08f),
            Map.entry(class_39.field_50194, 0.06f));

    /** Pool de una tirada con las herramientas malditas ponderadas por su peso. */
    private static class_55.class_56 toolPool(float itemChance) {
        // The chance gates the whole roll. The weights only decide which tool wins once the roll
        // passes.
        class_55.class_56 b = class_55.method_347()
                .method_352(class_44.method_32448(1.0f))
                .method_356(class_219.method_932(itemChance));
        // Weights are relative to each other, so the iteration order of CURSED_TOOL_WEIGHTS
        // doesn't change the odds.
        for (java.util.Map.Entry<class_1792, Integer> e : JjkItems.CURSED_TOOL_WEIGHTS.entrySet())
            b.method_351(class_77.method_411(e.getKey()).method_437(e.getValue()));
        return b;
    }

    /** Loot extra de los pergaminos (doble tira: ancient scroll + estadística). */
    public static final Map<class_5321<class_52>, Float> SCROLL_CHESTS = Map.ofEntries(
            Map.entry(class_39.field_356, 0.06f),
            Map.entry(class_39.field_472, 0.04f),
            Map.entry(class_39.field_885, 0.08f),
            Map.entry(class_39.field_803, 0.10f),
            Map.entry(class_39.field_683, 0.25f),
            Map.entry(class_39.field_842, 0.06f),
            Map.entry(class_39.field_484, 0.15f),
            Map.entry(class_39.field_38438, 0.15f),
            Map.entry(class_39.field_16593, 0.05f),
            Map.entry(class_39.field_841, 0.05f),
            Map.entry(class_39.field_47415, 0.06f),
            Map.entry(class_39.field_24046, 0.12f),
            Map.entry(class_39.field_274, 0.12f));

    /**
     * Stat scrolls are added without weights, so each one is equally likely once the roll passes.
     */
    private static class_55.class_56 statScrollPool(float itemChance) {
        class_55.class_56 b = class_55.method_347()
                .method_352(class_44.method_32448(1.0f))
                .method_356(class_219.method_932(itemChance));
       for (class_1792 scroll : JjkItems.STAT_SCROLLS.values())
            b.method_351(class_77.method_411(scroll));
        return b;
    }

    /**
     * Con probabilidad {@code chance}, suelta al morir un mob una herramienta
     * maldita elegida según los pesos de {@code CURSED_TOOL_WEIGHTS}.
     */
    public static void dropCursedTool(class_1309 dead, double chance) {
        class_5819 r = dead.method_59922();
        // A chance of zero or less returns before drawing, so no random value is consumed.
        if (chance <= 0 || r.method_43058() >= chance) return;
        int total = 0;
        for (int w : JjkItems.CURSED_TOOL_WEIGHTS.values()) total += w;
        // Math.max keeps the bound at 1 or more. If every weight is zero, pick stays at 0, never
        // goes below zero, and nothing drops. With weights 3 and 1, picks 0–2 give the first tool
        // and 3 gives the second.
        int pick = r.method_43048(Math.max(1, total));
        for (java.util.Map.Entry<class_1792, Integer> e : JjkItems.CURSED_TOOL_WEIGHTS.entrySet()) {
            pick -= e.getValue();
            if (pick < 0) { dead.method_5775(new class_1799(e.getKey())); return; }
        }
    }

    /** Con probabilidad {@code chance}, suelta un pergamino al morir un mob: la
     *  mitad de las veces el pergamino antiguo y si no uno de estadística al azar. */
    public static void dropScroll(class_1309 dead, double chance) {
        class_5819 r = dead.method_59922();
        if (chance <= 0 || r.method_43058() >= chance) return;
        java.util.List<class_1792> scrolls = new java.util.ArrayList<>(JjkItems.STAT_SCROLLS.values());
        class_1792 item;
        // The ancient scroll gets half the drops. With four stat scrolls, each of them gets 1/8 of
        // the drops.
        if (r.method_43056())
            item = JjkItems.ANCIENT_SCROLL;
        else
            item = scrolls.get(r.method_43048(scrolls.size()));
        dead.method_5775(new class_1799(item));
    }

    public static void register() {
        LootTableEvents.MODIFY.register((key, builder, source, registries) -> {
            // Only built-in tables get the extra pools. A table replaced by a data pack is left as
            // it is.
            if (!source.isBuiltin()) return;

            // Reliquias: probabilidad de dedos más el doble de la de peines.
            Float f = FINGER_CHESTS.get(key);
            Float c = COMB_CHESTS.get(key);
            // Tables listed in both maps add up. For example, 0.15 + 2 × 0.05 = 0.25 for the key
            // listed with those values.
            float finger = (f == null ? 0f : f) + (c == null ? 0f : 2f * c);
            // A table in neither map gets no relic pool. Relics are added without weights, so each
            // one is equally likely.
            if (finger > 0) {
                class_55.class_56 rest = class_55.method_347()
                        .method_352(class_44.method_32448(1.0f))
                        .method_356(class_219.method_932(finger));
                for (class_1792 it : JjkItems.VESSEL_RELICS)
                    rest.method_351(class_77.method_411(it));
                builder.method_336(rest);
            }

            // Pergaminos: tira de pergamino + tira separada de estadística.
            Float s = SCROLL_CHESTS.get(key);
            // These are two independent rolls at the same chance, so one chest can give both. At
            // 0.25, both appear in about 6% of chests.
            if (s != null) {
                builder.method_336(pool(JjkItems.ANCIENT_SCROLL, s));
                builder.method_336(statScrollPool(s));
            }

            // Herramientas malditas ponderadas por peso.
            Float cu = TOOL_CHESTS.get(key);
            if (cu != null) {
                builder.method_336(toolPool(cu));
            }
        });
    }
}

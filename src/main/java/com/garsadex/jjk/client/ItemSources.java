/*
 * Builds the "Se consigue:" tooltip lines for items in the "jjk" namespace. lines() filters out
 * spawn eggs and fx_/ui_ paths, then gathers sources in three steps. It adds "Receta" when
 * crafted() finds the item as a recipe output. It then appends the labels from fixed() in the
 * order they were added, plus a technique note for ManifestedWeaponItem. Finally it wraps all of
 * them into lines of about 48 characters. fixed() builds its map once on first use and never
 * rebuilds it, while crafted() rebuilds its set only when the world's recipe manager instance
 * changes.
 */
package com.garsadex.jjk.client;

import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.custom.weapons.ManifestedWeaponItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1826;
import net.minecraft.class_1863;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;
import net.minecraft.class_8786;

/**
 * Tooltip "Se consigue:" para los objetos del mod. Las recetas se leen del
 * RecipeManager del mundo cliente y se recalculan cuando este cambia; el resto
 * de procedencias son mapas fijos.
 */
public final class ItemSources {
    /**
     * All members are static; no instances exist.
     */
    private ItemSources() {}

    /**
     * Null until the first fixed() call.
     */
    private static Map<class_1792, List<String>> fixed;
    /**
     * Empty until a world is present, so earlier tooltips omit "Receta".
     */
    private static Set<class_1792> crafted = Set.of();
    /**
     * Compared by reference to decide when the recipe set must be rebuilt.
     */
    private static class_1863 cachedManager;

    /**
     * Appends the label to each item's list, creating the list on first use; labels accumulate in
     * call order, and that order becomes the tooltip order.
     */
    private static void add(Map<class_1792, List<String>> map, String source, class_1792... items) {
        for (class_1792 i : items) {
            map.computeIfAbsent(i, k -> new ArrayList<>()).add(source);
        }
    }

    private static Map<class_1792, List<String>> fixed() {
        // Built once, so registry contents at the first call are what every later tooltip sees.
        if (fixed != null) return fixed;
        Map<class_1792, List<String>> m = new HashMap<>();

        // --- Jefes ---
        add(m, "Jefe Gojo", JjkItems.SIX_EYES, JjkItems.GOJO_BLINDFOLD);
        add(m, "Jefe Sukuna", JjkItems.KAMUTOKE, JjkItems.SUKUNA_FINGER, JjkItems.CURSED_KING_HEART);
        add(m, "Jefe Toji", JjkItems.INVERTED_SPEAR, JjkItems.INVENTORY_WORM,
                JjkItems.PLAYFUL_CLOUD, JjkItems.THOUSAND_MILE_CHAIN);
        add(m, "Jefe Maki", JjkItems.DRAGON_BONE, JjkItems.SPLIT_SOUL_KATANA, JjkItems.MAKI_GLASSES);
        add(m, "Jefe Yuta", JjkItems.YUTA_KATANA, JjkItems.RIKA_RING);
        add(m, "Jefe Geto", JjkItems.GETO_CURSE_ORB);
        add(m, "Jefe Kenjaku", JjkItems.PRISON_REALM);

        // --- Cofres de guardianes y de estructuras del mod, según la ruta del objeto ---
        for (class_1792 i : class_7923.field_41178) {
            var path = class_7923.field_41178.method_10221(i).method_12832();
            if (!class_7923.field_41178.method_10221(i).method_12836()
                    .equals("jjk")) continue;
            if (ItemSourcesData.GUARDIAN_CHESTS.contains(path))
                add(m, "Cofres de los guardianes", i);
            if (ItemSourcesData.STRUCTURE_CHESTS.contains(path))
                add(m, "Cofres de estructuras del mod", i);
        }

        // --- Otros fijos ---
        add(m, "Cofre del guardián de Kenjaku", JjkItems.KENJAKU_BRAIN);
        // Herramientas malditas y reliquias vasija.
        for (class_1792 i : JjkItems.CURSED_TOOL_WEIGHTS.keySet()) {
            add(m, "Cofres del mundo", i);
            add(m, "Maldiciones de Grado 1 o más", i);
        }
        for (class_1792 i : JjkItems.VESSEL_RELICS) {
            add(m, "Cofres del mundo", i);
        }

        // --- Pergaminos ---
        add(m, "Cofres del mundo", JjkItems.ANCIENT_SCROLL);
        // Stat scrolls receive the chest and strong-curse labels here, and the mission label
        // further below.
        for (class_1792 i : JjkItems.STAT_SCROLLS.values()) add(m, "Cofres del mundo", i);
        add(m, "Maldiciones fuertes", JjkItems.ANCIENT_SCROLL);
        for (class_1792 i : JjkItems.STAT_SCROLLS.values()) add(m, "Maldiciones fuertes", i);

        // --- Botín de maldiciones por grado ---
        add(m, "Maldiciones de Grado 1 o más", JjkItems.CURSED_WOMB);
        add(m, "Maldiciones de Grado 2 o más", JjkItems.SOUL_CORE);
        add(m, "Maldiciones de Grado 4 a 2", JjkItems.CURSED_RESIDUE);

        // --- Portador del Dedo ---
        add(m, "Portador del Dedo", JjkItems.SUKUNA_FINGER);

        // --- Ofrenda de reliquias ---
        add(m, "Ofrenda de reliquias", JjkItems.CURSED_RESIDUE, JjkItems.SOUL_CORE);

        // --- Armas de hechiceros NPC ---
        add(m, "Hechiceros NPC",
                JjkItems.NANAMI_BLADE,
                JjkItems.MEI_AXE, JjkItems.YUTA_KATANA, JjkItems.NOBARA_HAMMER,
                JjkItems.MEGUMI_BLACK_SWORD, JjkItems.KUSAKABE_KATANA,
                JjkItems.SLAUGHTER_DEMON, JjkItems.MIWA_KATANA, JjkItems.MAKI_NAGINATA);

        // --- Misiones del Instituto ---
        add(m, "Misiones del Instituto",
                JjkItems.ONIGIRI, JjkItems.BANDAGE,
                JjkItems.SEAL_TALISMAN,
                JjkItems.ART_SCROLL,
                JjkItems.AMETHYST_CATALYST,
                JjkItems.PURIFYING_SALT,
                JjkItems.SLAUGHTER_DEMON);
        for (class_1792 i : JjkItems.STAT_SCROLLS.values()) add(m, "Misiones del Instituto", i);

        // --- Equipo inicial ---
        add(m, "Equipo inicial", JjkItems.BACKPACK, JjkItems.ONIGIRI,
                JjkItems.BANDAGE, JjkItems.SEAL_TALISMAN);

        // --- Gestación ---
        add(m, "Altar de Gestación", JjkItems.CURSED_ORB);

        // --- Núcleos de marionetas ---
        add(m, "Mesa del Titiritero", JjkItems.CORE_YAGA_DOLL, JjkItems.CORE_COMBAT_PUPPET,
                JjkItems.CORE_ANOMALOUS_CORPSE, JjkItems.CORE_MEGA_MECHAMARU);

        // --- Otras procedencias ---
        add(m, "Geoda maldita", JjkItems.CHARGED_FRAGMENT);
        add(m, "Martillo de Nobara con Muñeco de Paja", JjkItems.ENEMY_FRAGMENT);
        add(m, "Almacén de Sombras (Diez Sombras)",
                JjkItems.MEGUMI_BLACK_SWORD, JjkItems.MEGUMI_SHADOW_BLADE);

        // Assigned only once the map is complete.
        fixed = m;
        return m;
    }

    private static Set<class_1792> crafted() {
        class_310 client = class_310.method_1551();
        // With no world, the set from the last world that had one is reused.
        if (client.field_1687 == null) return crafted;
        class_1863 man = client.field_1687.method_8433();
        // A new manager instance triggers a rebuild; the same instance keeps reusing the cached
        // set.
        if (man != cachedManager) {
            Set<class_1792> set = new HashSet<>();
            for (class_8786<?> entry : man.method_8126()) {
                try {
                    // A recipe that throws while computing its result is skipped, so it cannot
                    // abort the whole scan; empty results are left out.
                    class_1799 out = entry.comp_1933().method_8110(client.field_1687.method_30349());
                    if (!out.method_7960()) set.add(out.method_7909());
                } catch (RuntimeException ignored) {
                    // se ignoran las recetas que fallan al dar su resultado
                }
            }
            crafted = set;
            cachedManager = man;
        }
        return crafted;
    }

    /** Líneas del tooltip "Se consigue:", partidas a unos 48 caracteres. Vacío para
     *  objetos ajenos al mod, huevos de generación, objetos internos (fx_*, ui_*)
     *  o de procedencia desconocida. */
    public static List<class_2561> lines(class_1799 stack) {
        class_1792 item = stack.method_7909();
        class_2960 id = class_7923.field_41178.method_10221(item);
        if (!id.method_12836().equals("jjk")) return List.of();
        // Los huevos de generación no llevan nota.
        if (item instanceof class_1826) return List.of();
        // Objetos internos de efectos e interfaz.
        if (id.method_12832().startsWith("fx_") || id.method_12832().startsWith("ui_")) return List.of();
        List<String> src = new ArrayList<>();
        // "Receta" always comes first when present.
        if (crafted().contains(item)) src.add("Receta");
        src.addAll(fixed().getOrDefault(item, List.of()));
        if (item instanceof ManifestedWeaponItem)
            src.add("Lo crea su técnica");
        // No known source means no tooltip line at all.
        if (src.isEmpty()) return List.of();
        // Fuentes separadas por " · ", con salto de línea al pasar de 48 caracteres.
        List<class_2561> out = new ArrayList<>();
        // Section-sign colour codes make the header dark grey and the sources grey; continuation
        // lines start grey with a two-space indent.
        StringBuilder line = new StringBuilder("§8Se consigue: §7");
        int len = 0;
        for (int i = 0; i < src.size(); i++) {
            String s = src.get(i);
            // len counts each source plus 3 for its separator, and a break happens before a source
            // once len is above 0 and adding the source would pass 48. Sources of 11, 24, 29 and
            // 17 characters go to lines of 11+24, then 29, then 17. A single long source is never
            // split.
            if (len > 0 && len + s.length() > 48) {
                out.add(class_2561.method_43470(line.toString()));
                line = new StringBuilder("§7  ");
                len = 0;
            } else if (len > 0) {
                line.append(" · ");
            }
            line.append(s);
            len += s.length() + 3;
        }
        // The last open line is always emitted, since src is non-empty at this point.
        out.add(class_2561.method_43470(line.toString()));
        return out;
    }
}

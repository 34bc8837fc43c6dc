/*
 * Adds spawns of cursed spirits to six biomes and supplies the reverse lookup from a curse to its
 * home biomes. A static table lists the home curses of each biome. When registerAll runs, it first
 * spreads the whole curse catalogue over the wasteland, scaled by a config multiplier. It then
 * adds each table entry to its own biome, taking weight and group size from the entry or, failing
 * that, from the curse definition. CurseRegistry must already hold the definitions and entity
 * types when registerAll runs; otherwise each table entry is logged as unknown and skipped.
 * favoredBiomeKeys reads the same table, so the keys it reports match the biomes that were
 * actually seeded.
 */
package com.garsadex.jjk.entity.curse;

import com.garsadex.jjk.Jjk;
import com.garsadex.jjk.config.JjkConfig;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1959;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

/**
 * Las zonas malditas son biomas y los espíritus aparecen en ellos.
 *
 * Se suman spawns con Fabric BiomeModifications. Cada bioma lleva sus maldiciones
 * "de casa" ({@link #TABLE}) y el baldío recibe además una capa sobre TODO el catálogo.
 * Multiplicadores configurables en {@link com.garsadex.jjk.config.JjkConfig.Spirits}:
 * BIOME_WASTELAND_MULT, BIOME_FAVORED_MULT, BIOME_RARE_WEIGHT.
 */
public final class CurseBiomes {

    /**
     * Holds only static members and is never instantiated.
     */
    private CurseBiomes() {
    }

    /** Tag de las zonas malditas. */
    public static final class_6862<class_1959> CURSED_BIOMES = class_6862.method_40092(class_7924.field_41236,
            class_2960.method_60655("jjk", "cursed_biomes"));

    /**
     * Resource keys in the jjk namespace, built by key(); each one is the biome field of one table
     * Entry.
     */
    public static final class_5321<class_1959> WASTELAND = key("cursed_wasteland");
    public static final class_5321<class_1959> MARSH = key("residue_marsh");
    public static final class_5321<class_1959> CEDAR = key("cedar_forest");
    public static final class_5321<class_1959> PRIMEVAL = key("primeval_forest");
    public static final class_5321<class_1959> VOLCANIC = key("volcanic_slopes");
    public static final class_5321<class_1959> REEF = key("disaster_reef");

    /** Maldición de la tabla: normal, rara (peso bajo) o con peso y grupo propios del bioma. */
    private record Extra(String id, boolean rare, int minGroup, int maxGroup, int weight) {
        /**
         * Weight and group sizes of zero act as "unset", so registerAll falls back to the
         * definition's group sizes and the favored-weight formula.
         */
        static Extra of(String id) {
            return new Extra(id, false, 0, 0, 0);
        }

        /**
         * Rare entries always spawn alone (group 1 to 1), and their weight comes from
         * BIOME_RARE_WEIGHT instead of the definition.
         */
        static Extra rare(String id) {
            return new Extra(id, true, 1, 1, 0);
        }

        /**
         * Overrides both weight and group size; for example, cucaracha_maldita uses weight 30 in
         * groups of 1 to 2, whatever its definition says.
         */
        static Extra only(String id, int weight, int min, int max) {
            return new Extra(id, false, min, max, weight);
        }
    }

    private record Entry(class_5321<class_1959> biome, List<Extra> extras) {
    }

    /**
     * An id may appear under several biomes, for example ahogado_del_rio under MARSH and REEF, and
     * it is then added to each of them.
     */
    private static final List<Entry> TABLE = List.of(
            new Entry(WASTELAND, List.of(
                    Extra.of("cursed_spirit_g2"),
                    Extra.of("cursed_spirit_g1"),
                    Extra.of("ojo_flotante"),
                    Extra.of("maldicion_rastrera"),
                    Extra.of("maldicion_de_la_boca"),
                    Extra.of("maldicion_brazos"),
                    Extra.of("ahorcado_maldito"),
                    Extra.of("gashadokuro"),
                    Extra.of("maldicion_famelica"),
                    Extra.of("ojos_andantes"),
                    Extra.of("masa_carnosa"),
                    Extra.rare("oni_de_piedra"),
                    Extra.of("edificio_vacio"),
                    Extra.rare("maldicion_soledad"))),
            new Entry(MARSH, List.of(
                    Extra.of("mano_del_desague"),
                    Extra.of("ahogado_del_rio"),
                    Extra.of("rana_maldita"),
                    Extra.of("calamar_maldito"),
                    Extra.of("gusano_maldito"),
                    Extra.rare("eso"),
                    Extra.rare("kechizu"),
                    Extra.rare("bagre_gigante"),
                    Extra.of("pez_volador"),
                    Extra.of("maldicion_melon"),
                    Extra.of("maldicion_basura"),
                    Extra.of("niebla_olvido"))),
            new Entry(CEDAR, List.of(
                    Extra.of("polilla_maldita"),
                    Extra.of("paraguas_maldito"),
                    Extra.of("ahorcado_maldito"),
                    Extra.rare("tamamo_no_mae"),
                    Extra.rare("novia_abandonada"),
                    Extra.of("maldicion_raices"),
                    Extra.of("hocico_largo"),
                    Extra.of("muneca_olvidada"),
                    Extra.rare("coro_duelo"))),
            new Entry(PRIMEVAL, List.of(
                    Extra.only("cucaracha_maldita", 30, 1, 2),
                    Extra.of("ciempies_maldito"),
                    Extra.of("arana_de_los_techos"),
                    Extra.of("ko_guy"),
                    Extra.of("perro_del_rencor"),
                    Extra.of("maldicion_acorazada"),
                    Extra.of("larva_cara_humana"),
                    Extra.of("mosca_gigante"),
                    Extra.rare("kurourushi"))),
            new Entry(VOLCANIC, List.of(
                    Extra.of("mole_aplastante"),
                    Extra.of("gran_ave_maldita"),
                    Extra.rare("akuro_o"),
                    Extra.rare("fuego_azul"),
                    Extra.of("oni_ira"),
                    Extra.rare("maldicion_guerra"))),
            new Entry(REEF, List.of(
                    Extra.of("ahogado_del_rio"),
                    Extra.of("calamar_maldito"))));

    /**
     * Llaves {@code biome.<ns>.<path>} de los biomas a los que pertenece una maldición
     * (su zona natural). Derivado de la misma {@link #TABLE} que siembra los spawns.
     */
    public static List<String> favoredBiomeKeys(String curseId) {
        List<String> out = new ArrayList<>();
        for (Entry entry : TABLE) {
            for (Extra extra : entry.extras()) {
                if (!extra.id().equals(curseId)) {
                    continue;
                }
                // Builds keys such as biome.jjk.residue_marsh from the key's namespace and path.
                String key = "biome." + entry.biome().method_29177().method_12836()
                        + "." + entry.biome().method_29177().method_12832();
                // Guards against a curse listed twice in one biome; an id in two biomes still
                // yields two keys, and an unlisted id yields an empty list.
                if (!out.contains(key)) {
                    out.add(key);
                }
            }
        }
        return out;
    }

    /** Registra los modificadores de spawn. */
    public static void registerAll() {
        // Capa base: todo el catálogo en el baldío (multiplicador vía config).
        int wastelandExtra = Math.round(JjkConfig.Spirits.BIOME_WASTELAND_MULT) - 1;
        // The extra weight is round(mult) - 1, so a multiplier of 3 gives each curse its
        // spawnWeight times 2 here. A multiplier of 1 or 1.4 rounds down to no extra layer at all.
        if (wastelandExtra > 0) {
            for (CurseDefinition def : List.copyOf(CurseRegistry.all())) {
                // Skips curses with no positive weight, custom curses and ids without a registered
                // entity type.
                if (def.spawnWeight() > 0 && !def.isCustom()
                        && CurseRegistry.typeOf(def.id()) != null) {
                    add(WASTELAND, def, def.spawnWeight() * wastelandExtra,
                            def.minGroup(), def.maxGroup());
                }
            }
        }

        // Maldiciones de casa de cada zona.
        for (Entry entry : TABLE) {
            for (Extra extra : entry.extras()) {
                CurseDefinition def = CurseRegistry.get(extra.id());
                // A bad id only logs a warning, and the remaining entries are still registered.
                if (def == null || def.isCustom()
                        || CurseRegistry.typeOf(def.id()) == null) {
                    Jjk.LOGGER.warn("[JJK] Bioma {}: maldición desconocida {}",
                            entry.biome().method_29177(), extra.id());
                    continue;
                }
                // Favorecida (por defecto): su peso base reforzado por BIOME_FAVORED_MULT.
                int weight = extra.weight() > 0 ? extra.weight()
                        : extra.rare() ? JjkConfig.Spirits.BIOME_RARE_WEIGHT
                        : Math.max(1, Math.round(def.spawnWeight()
                                * (JjkConfig.Spirits.BIOME_FAVORED_MULT - 1f)));
                // Values of zero or below in the entry fall back to the definition's group sizes.
                int min = extra.minGroup() > 0 ? extra.minGroup() : def.minGroup();
                int max = extra.maxGroup() > 0 ? extra.maxGroup() : def.maxGroup();
                add(entry.biome(), def, weight, min, max);
            }
        }
    }

    private static void add(class_5321<class_1959> biome, CurseDefinition def,
            int weight, int min, int max) {
        // A zero or negative weight adds nothing; a rare weight configured as 0 therefore removes
        // rare curses from their biomes.
        if (weight <= 0) {
            return;
        }
        class_1299<? extends class_1308> type = CurseRegistry.typeOf(def.id());
        // Asks the registry to set up the spawn rule for the type before the spawn entry is added.
        CurseRegistry.ensureSpawnRule(type, def);
        // Each call targets exactly one biome key. Raising max to at least min keeps the group
        // range valid when a definition's maxGroup is smaller than the minGroup in use.
        BiomeModifications.addSpawn(BiomeSelectors.includeByKey(biome),
                class_1311.field_6302, type, weight, min, Math.max(min, max));
    }

    private static class_5321<class_1959> key(String id) {
        return class_5321.method_29179(class_7924.field_41236, class_2960.method_60655("jjk", id));
    }
}

/*
 * Holds two fixed sets of item path names. ItemSources.fixed() matches the path of each "jjk"
 * registry item against them, adding "Cofres de estructuras del mod" or "Cofres de los
 * guardianes". Entries are plain paths without a namespace and must match exactly. Several paths
 * appear in both sets, so those items get both labels. Because Set.of rejects duplicate elements,
 * a repeated entry in either set fails class initialization.
 */
package com.garsadex.jjk.client;

import java.util.Set;

/**
 * Rutas de los objetos del mod que aparecen en los cofres de estructuras y en
 * los cofres de los guardianes.
 */
final class ItemSourcesData {
    private ItemSourcesData() {}

    /**
     * Each path here adds the structure-chest label; a path that names no "jjk" item has no
     * effect.
     */
    static final Set<String> STRUCTURE_CHESTS = Set.of(
            "ancient_scroll",
            "angel_feather",
            "art_scroll",
            "bandage",
            "calcite_chalk",
            "charged_fragment",
            "copper_kunai",
            "cursed_residue",
            "kashimo_horn",
            "kusakabe_katana",
            "maki_naginata",
            "onigiri",
            "playful_cloud",
            "purifying_salt",
            "ryu_comb",
            "seal_talisman",
            "split_soul_katana",
            "sukuna_finger",
            "uraume_frost",
            "uro_sky_shard",
            "yorozu_sphere");

    /**
     * Each path here adds the guardian-chest label; matching is exact, with no prefix matching, so
     * every stat_scroll_ path is listed on its own.
     */
    static final Set<String> GUARDIAN_CHESTS = Set.of(
            "amethyst_catalyst",
            "amethyst_lens",
            "ancient_scroll",
            "art_scroll",
            "black_rope",
            "charged_fragment",
            "cursed_plate",
            "dragon_bone",
            "inventory_worm",
            "inverted_spear",
            "kamutoke",
            "kusakabe_katana",
            "maki_naginata",
            "mei_axe",
            "nanami_blade",
            "nobara_hammer",
            "playful_cloud",
            "severance_seal",
            "split_soul_katana",
            "stat_scroll_barrier",
            "stat_scroll_control",
            "stat_scroll_luck",
            "stat_scroll_output",
            "stat_scroll_physical",
            "stat_scroll_production",
            "stat_scroll_rct",
            "stat_scroll_reinforcement",
            "stat_scroll_sensing",
            "sukuna_finger",
            "thousand_mile_chain",
            "yuta_katana");
}

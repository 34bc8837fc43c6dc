package com.garsadex.jjk.world;

/**
 * Parámetros de los núcleos de estructura, con sus valores por defecto.
 */
public final class StructureConfig {
    /**
     * All fields are static. Apart from the array, they are non-final and can be changed while
     * running. The array is final, but its contents can still be changed.
     */
    private StructureConfig() {}

    /** Intervalo entre intentos de spawn. */
    public static int CORE_SPAWN_INTERVAL = 160;

    /** Distancia (bloques) de activación de los núcleos. */
    public static double CORE_ACTIVATE_RANGE = 16.0;

    /** Máximo de entidades cercanas antes de no spawnear más. */
    public static int CORE_MAX_NEARBY = 4;
    /** Radio (bloques) de spawn alrededor del núcleo. */
    public static int CORE_SPAWN_RADIUS = 5;
    /** Distancias que separan los tiers de los núcleos. */
    public static final int[] CORE_TIER_DISTANCES = { 800, 2000, 4000 };
    /** Tiers extra en biomas malditos. */
    public static int CORE_CURSED_BIOME_BONUS = 1;
    /** Peso de las variantes más débiles. */
    public static float CORE_WEAKER_WEIGHT = 0.5f;
}

package com.garsadex.jjk.block;

import java.util.Locale;

import net.minecraft.class_3542;

/**
 * Aspecto de un bloque de barrera de dominio (cascarón o suelo). Cada estilo es un valor
 * de {@link DomainBarrierBlock#STYLE} y lleva su luz: {@link #glow} para el cascarón y
 * {@link #floorLight} para el suelo (LIT).
 */
public enum DomainStyle implements class_3542 {
    // colores lisos
    BLACK(0, 2), WHITE(0, 4), RED(0, 3), GOLD(2, 6), LIGHT_BLUE(0, 4), LIGHT_GRAY(0, 3),
    LIME(0, 4), PINK(0, 4), PURPLE(0, 3), YELLOW(0, 5),
    // piedras y tierras
    BASALT(0, 2), BLACK_POWDER(0, 2), CALCITE(0, 4), DEEPSLATE(0, 2), DEEPSLATE_TILES(0, 2),
    END_STONE(0, 3), GRANITE(0, 3), POLISHED_GRANITE(0, 3), POLISHED_BLACKSTONE(0, 2),
    SMOOTH_STONE(0, 3), SAND(0, 5), QUARTZ(0, 4), PINK_TERRACOTTA(0, 3), OBSIDIAN(0, 2),
    CRYING_OBSIDIAN(6, 8), DARK_PRISMARINE(0, 3), SEA_LANTERN(15, 15), MAGMA(3, 6),
    NETHERRACK(0, 3), RED_NETHER(0, 3), NETHER_WART(0, 3), SCULK(1, 3), MOSS(0, 3), HAY(0, 4),
    // maderas
    DARK_OAK(0, 3), DARK_OAK_LOG(0, 3),
    // Santuario Malévolo
    SHRINE_BLOOD(2, 5), SHRINE_LACQUER(0, 4),
    // Vacío Infinito
    VOID_TILE(4, 6), VOID_NEBULA(8, 8), VOID_STAR(10, 10),
    // Jardín de sombras
    SHADOW_POOL(0, 1), SHADOW_INK(0, 1),
    // Amor mutuo
    LOVE_ASH(0, 3), LOVE_RING(6, 7), LOVE_SKY_LOW(5, 6), LOVE_SKY_MID(6, 7), LOVE_SKY_HIGH(7, 8);

    /** Luz del bloque como cascarón (0..15). */
    public final int glow;
    /** Luz del bloque como suelo (0..15). */
    public final int floorLight;

    DomainStyle(int glow, int floorLight) {
        this.glow = glow;
        this.floorLight = floorLight;
    }

    @Override
    public String method_15434() {
        // Lowercase name: the block state value and the id of its decor cube.
        return name().toLowerCase(Locale.ROOT);
    }
}

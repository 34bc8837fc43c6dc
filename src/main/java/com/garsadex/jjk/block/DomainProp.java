package com.garsadex.jjk.block;

import java.util.Locale;

import net.minecraft.class_3542;

/**
 * Muebles de los dominios: cada uno es un valor de {@link DomainPropBlock#PROP} dentro
 * de un dominio y, fuera de él, un bloque de decoración ({@link DecorPropBlock}).
 */
public enum DomainProp implements class_3542 {
    BONE_HEAP(false, 0), BOULDER(true, 0), CORPSE(false, 0), ELEPHANT_IDOL(true, 0),
    FOX_LANTERN(true, 12), FOX_STATUE(true, 0), GRAVESTONE(true, 0), ROACH_PILE(false, 0),
    RUSTY_PIPE(true, 0), SHADOW_EYES(false, 4), SHADOW_SPROUT(false, 0), SHIKIGAMI_MASK(false, 0),
    SKULL_PILE(true, 0), SOTOBA(true, 0), STALAGMITE(true, 0), STUCK_KATANA(false, 0),
    STUCK_KATANA_TILTED(false, 0), TORII(true, 0);

    /** Con colisión. */
    public final boolean solid;
    /** Luz que emite (0..15). */
    public final int light;

    DomainProp(boolean solid, int light) {
        this.solid = solid;
        this.light = light;
    }

    /** Modelo con huecos (capa cutout); solo la roca es un bloque macizo. */
    public boolean cutout() {
        return this != BOULDER;
    }

    @Override
    public String method_15434() {
        // Lowercase name: the block state value and the id of its decor block.
        return name().toLowerCase(Locale.ROOT);
    }
}

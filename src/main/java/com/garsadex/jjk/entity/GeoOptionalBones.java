package com.garsadex.jjk.entity;

/**
 * Implementado por entidades geo que tienen huesos que pueden ocultarse.
 * Los huesos concretos los decide cada renderer/modelo; este informa si toca dibujarlos.
 */
public interface GeoOptionalBones {

    /**
     * Returns whether the bone with this name should be drawn; each bone is asked separately.
     */
    boolean showGeoBone(String boneName);
}

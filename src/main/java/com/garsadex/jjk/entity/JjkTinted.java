package com.garsadex.jjk.entity;

/**
 * Entidad con identidad visual maldita (tinte y color de aura).
 */
public interface JjkTinted {

    /**
     * Packed 0xRRGGBB, the same format as the aura color.
     */
    int getJjkTint();

    /** Color del aura. */
    int getJjkAuraColor();
}

package com.garsadex.jjk.ritual.base;

/**
 * Rarity tier of a technique, with its weight, display name and color code.
 */
public enum TechniqueRarity {
    /**
     * Weights are relative: COMMON is four times RARE and twenty-five times LEGENDARY; UNIQUE has
     * zero weight.
     */
    COMMON(100, "Común", "§f"),
    RARE(25, "Rara", "§b"),
    LEGENDARY(4, "Legendaria", "§6"),
    UNIQUE(0, "Única", "§d");

    public final int weight;
    public final String displayName;
    /** Formatting color code for the rarity's name. */
    public final String color;

    TechniqueRarity(int weight, String displayName, String color) {
        this.weight = weight;
        this.displayName = displayName;
        this.color = color;
    }
}

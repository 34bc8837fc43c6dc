package com.garsadex.jjk.ritual.impl.corpse;

import com.garsadex.jjk.item.JjkItems;

import net.minecraft.class_1792;

/** Tipos de títere que se pueden fabricar en la Mesa y su equivalencia en la técnica. */
public enum PuppetType {
    /**
     * The ordinal is sent over the network as the recipe and craft index, so constant order
     * matters. The key is the summon key used by the technique.
     */
    YAGA("Muñeco de Yaga", "corpse"),
    COMBAT("Títere de Combate", "puppet_combat"),
    ANOMALOUS("Cadáver Anómalo", "puppet_anomalous"),
    MEGA("Mega Mechamaru", "puppet_mega");

    public final String displayName;
    public final String key;

    PuppetType(String displayName, String key) {
        this.displayName = displayName;
        this.key = key;
    }

    /**
     * The switch expressions must cover every constant, so adding a type fails to compile until
     * each switch gets a case.
     */
    public class_1792 core() {
        return switch (this) {
            case YAGA -> JjkItems.CORE_YAGA_DOLL;
            case COMBAT -> JjkItems.CORE_COMBAT_PUPPET;
            case ANOMALOUS -> JjkItems.CORE_ANOMALOUS_CORPSE;
            case MEGA -> JjkItems.CORE_MEGA_MECHAMARU;
        };
    }

    /** Upkeep cost of this puppet type. */
    public float upkeep() {
        return switch (this) {
            case YAGA -> CorpseConfig.YAGA_UPKEEP;
            case COMBAT -> CorpseConfig.COMBAT_UPKEEP;
            case ANOMALOUS -> CorpseConfig.ANOMALOUS_UPKEEP;
            // Mega has no upkeep; its time out is bounded by the life ticks set when it is
            // unleashed.
            case MEGA -> 0;
        };
    }

    public double healthMult() {
        return switch (this) {
            // Yaga is the 1.0 baseline that the other multipliers are compared to.
            case YAGA -> 1.0;
            case COMBAT -> CorpseConfig.COMBAT_HEALTH_MULT;
            case ANOMALOUS -> CorpseConfig.ANOMALOUS_HEALTH_MULT;
            case MEGA -> CorpseConfig.MEGA_HEALTH_MULT;
        };
    }

    public double damageMult() {
        return switch (this) {
            case YAGA -> 1.0;
            case COMBAT -> CorpseConfig.COMBAT_DAMAGE_MULT;
            case ANOMALOUS -> CorpseConfig.ANOMALOUS_DAMAGE_MULT;
            case MEGA -> CorpseConfig.MEGA_DAMAGE_MULT;
        };
    }

    /** How many of this type may be summoned at once. */
    public int maxDeployed() {
        return switch (this) {
            case YAGA -> CorpseConfig.YAGA_MAX;
            case COMBAT -> CorpseConfig.COMBAT_MAX;
            case ANOMALOUS -> 1;   // solo un Cadáver Anómalo a la vez
            case MEGA -> 1;        // solo un Mega Mechamaru a la vez
        };
    }
}

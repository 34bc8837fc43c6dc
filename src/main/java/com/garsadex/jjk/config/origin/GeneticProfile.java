/*
 * Ties each genetic profile to the technique awakening level set for it in the birth
 * configuration.
 */
package com.garsadex.jjk.config.origin;

import com.garsadex.jjk.config.JjkConfig;

public enum GeneticProfile {
    NORMAL(JjkConfig.Birth.AWAKEN_LEVEL_NORMAL),
    TALENTED(JjkConfig.Birth.AWAKEN_LEVEL_TALENTED),
    PRODIGY(JjkConfig.Birth.AWAKEN_LEVEL_PRODIGY);

    /**
     * Copied from configuration once, when the enum class initializes.
     */
    public final int techniqueAwakenLevel;

    GeneticProfile(int techniqueAwakenLevel) {
        this.techniqueAwakenLevel = techniqueAwakenLevel;
    }
}

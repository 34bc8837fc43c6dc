package com.garsadex.jjk.client;

/**
 * UI scaling based on client settings.
 */
public interface JjkScaled {

    /**
     * The user's UI scale from the client settings.
     */
    static float scale() {
        // JjkScaledScreen divides by this value, so it must be non-zero.
        return JjkClientSettings.kScale();
    }
}

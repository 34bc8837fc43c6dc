/*
 * Defines six fixed birth profiles, each storing two integers set once by the constructor and read
 * through getters.
 */
package com.garsadex.jjk.config.origin;

public enum BirthProfile {
    // Perfiles de nacimiento con sus puntos totales y CE mínima.

    HUMAN(10, 0),
    RESTRICTED(50, 0),
    SORCERER_WEAK(20, 10),
    SORCERER_BALANCED(40, 20),
    SORCERER_SPECIALIZED(40, 30),
    SORCERER_PRODIGY(80, 50);

    private final int totalPoints;
    private final int minCE;

    /**
     * The first argument becomes totalPoints and the second minCE, so SORCERER_WEAK gets 20 points
     * and 10 minimum CE.
     */
    BirthProfile(int points, int minCE) {
        this.totalPoints = points;
        this.minCE = minCE;
    }

    public void setOrigin() {
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public int getMinCE() {
        return minCE;
    }
}

// Stand-in for the player-animation library's AbstractFadeModifier: a fade length and easing.
package com.zigythebird.playeranimcore.animation.layered.modifier;

import com.zigythebird.playeranimcore.easing.EasingType;

public class AbstractFadeModifier {
    private final int length;
    private final EasingType easing;

    protected AbstractFadeModifier(int length, EasingType easing) {
        this.length = length;
        this.easing = easing;
    }

    /**
     * This only stores the values, while the library's fade-in also blends the layer in over that
     * length.
     */
    public static AbstractFadeModifier standardFadeIn(int length, EasingType easing) {
        return new AbstractFadeModifier(length, easing);
    }

    public int getLength() {
        return length;
    }

    public EasingType getEasing() {
        return easing;
    }

    @Override
    public String toString() {
        return "fade " + length + " " + easing;
    }
}

// Stand-in for the player-animation library's EasingType (only names; nothing is drawn).
package com.zigythebird.playeranimcore.easing;

public enum EasingType {
    LINEAR, EASE_IN_OUT_SINE
}

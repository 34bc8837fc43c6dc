// Stand-in for the player-animation library's FirstPersonMode.
package com.zigythebird.playeranimcore.api.firstPerson;

public enum FirstPersonMode {
    NONE, VANILLA, THIRD_PERSON_MODEL, DISABLED
}

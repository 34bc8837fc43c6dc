package com.garsadex.jjk.config.origin;

public enum PlayerOrigin {

    SORCERER,
    /**
     * These are assigned by JjkBirthEngine.rollBirth: about 5% heavenly, 65% sorcerer and 30%
     * vessel.
     */
    HEAVENLY_RESTRICTION,
    POTENTIAL_VESSEL

}

/*
 * Lists curse temperaments, each carrying the label string shown to players.
 */
package com.garsadex.jjk.entity.curse;

/**
 * Temperamento de una maldición, con su etiqueta visible.
 */
public enum CurseTemperament {
    NORMAL("Normal"),
    PACK("Manada"),
    STALKER("Acechadora"),
    COWARD("Cobarde"),
    SCAVENGER("Carroñera"),
    GLUTTON("Glotona"),
    TERRITORIAL("Territorial");

    public final String label;

    CurseTemperament(String label) {
        this.label = label;
    }

    /**
     * Matches the exact, case-sensitive constant name; any other string, including null, returns
     * null.
     */
    public static CurseTemperament byName(String name) {
        for (CurseTemperament t : values()) if (t.name().equals(name)) return t;
        return null;
    }
}

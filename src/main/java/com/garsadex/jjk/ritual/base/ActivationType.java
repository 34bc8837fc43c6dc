package com.garsadex.jjk.ritual.base;

/** Cómo se activa una habilidad de ritual. */
public enum ActivationType {
    /** Se carga antes de lanzarse. */
    CHARGE("Carga"),
    /** Se dispara al instante. */
    INSTANT("Instantánea"),
    /** Interruptor: un uso enciende/apaga el efecto. */
    TOGGLE("Interruptor"),
    /** Se mantiene activa mientras se sostiene. */
    HOLD("Mantener"),
    /** Pasiva: no se puede asignar a la rueda. */
    PASSIVE("Pasiva");

    /**
     * Label shown to the player. TOGGLE and HOLD count as sustained and are the ones that pay
     * upkeep.
     */
    public final String displayName;
    ActivationType(String displayName) { this.displayName = displayName; }

    /** ¿La habilidad está activa de forma sostenida (upkeep)? */
    public boolean isSustained() { return this == TOGGLE || this == HOLD; }
}

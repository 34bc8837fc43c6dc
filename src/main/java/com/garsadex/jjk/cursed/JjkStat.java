/*
 * Lists the stats a player spends points on; each constant pairs a lowercase id with a display
 * name and a tooltip description, and byId maps a stored id back to its constant.
 */
package com.garsadex.jjk.cursed;

/** Los 9 stats asignables con puntos (K). */
public enum JjkStat {
    CONTROL("control", "Control", "Eficiencia general: reduce el costo de todo lo que gasta CE y acelera la carga."),
    OUTPUT("output", "Output", "Potencia de tus técnicas y del Disparo de CE."),
    REINFORCEMENT("reinforcement", "Reforzamiento", "Potencia del Reforzamiento activo: velocidad, salto, daño y defensa."),
    PRODUCTION("production", "Producción", "CE máxima y regeneración."),
    RCT("rct", "RCT", "Curación con Técnica Inversa (se desbloquea con 15 puntos)."),
    SENSING("sensing", "Sensing", "Rango y detalle del Sensing."),
    PHYSICAL("physical", "Físico", "Cuerpo base, siempre activo: vida, daño, velocidad y salto pasivos."),
    BARRIER("barrier", "Barrera", "Velo, Dominio Simple y otras barreras."),
    LUCK("luck", "Suerte", "Probabilidad de Destello Negro.");

    /**
     * byId matches on this id, not on the constant's name.
     */
    public final String id;
    public final String displayName;
    public final String description;

    JjkStat(String id, String displayName, String description) {
        this.id = id;
        this.displayName = displayName;
        this.description = description;
    }

    public static JjkStat byId(String id) {
        // Linear, case-sensitive match; an unknown id, and a null id too, returns null instead of
        // throwing, so callers must check the result.
        for (JjkStat s : values()) if (s.id.equals(id)) return s;
        return null;
    }
}

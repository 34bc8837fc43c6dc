package com.garsadex.jjk.ritual.base;

/**
 * Contexto con el que se lanza una habilidad de técnica.
 *
 * @param masteryRank     Rango de maestría del usuario en esta técnica.
 * @param areaMult        Multiplicador del área del efecto. Por defecto {@code 1}.
 */
public record PowerContext(int output, int control, int barrier, int physicalProwess, float chargeMultiplier,
                           int sensing, int masteryRank, float effort, float areaMult) {

    /** Constructor sin multiplicador de área: área neutra ({@code 1}). */
    public PowerContext(int output, int control, int barrier, int physicalProwess, float chargeMultiplier,
                        int sensing, int masteryRank, float effort) {
        // Callers that do not pass an area get areaMult 1f, so area-scaled effects stay unchanged.
        this(output, control, barrier, physicalProwess, chargeMultiplier, sensing, masteryRank, effort, 1f);
    }
}

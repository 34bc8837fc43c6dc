/*
 * Defines the rare birth traits, each with a stable string id, a display name, a formatting color
 * prefix, a birth probability, a lineage flag and a description. byId maps a stored id back to a
 * constant. favoredTechnique and favors tell callers which technique ids a trait boosts when a
 * technique awakens.
 */
package com.garsadex.jjk.cursed.innate;

/** Rasgos innatos + linajes: bendiciones raras al nacer. */
public enum JjkTrait {
    /**
     * chance is a fraction, so 0.005 means a 0.5 % roll and 0.06 means 6 %.
     */
    SIX_EYES("six_eyes", "Seis Ojos", "§b", 0.005,
            false,
            "−50 % a todos los costos de CE, Sensing gratis, el doble de lejos y siempre detallado; "
                    + "con Ilimitado, el Infinito casi no gasta."),
    ELECTRIC("electric", "Energía eléctrica", "§e", 0.03,
            false,
            "Tus golpes con energía y tus técnicas sueltan una descarga que salta a otro "
                    + "enemigo y aturde un instante. Bestia Mítica Ámbar ×4 de probabilidad al despertar y +25 % de daño con ella."),
    ROUGH("rough", "Energía áspera", "§6", 0.03,
            false,
            "+10 % de daño; contra la Guardia gasta un 50 % más de CE al que bloquea y daña el doble las barreras de dominio."),
    GREAT_OUTPUT("great_output", "Gran Output", "§c", 0.03,
            false,
            "+25 % de daño de técnica, pero +20 % de costo de CE."),
    IMMENSE_RESERVE("immense_reserve", "Reserva inmensa", "§d", 0.02,
            false,
            "CE máxima ×2."),
    /**
     * lineage is true only for the four LINEAGE_ constants; the five non-lineage traits pass
     * false.
     */
    LINEAGE_GOJO("lineage_gojo", "Linaje Gojo", "§f", 0.06,
            true, "Ilimitado ×4 de probabilidad al despertar y Seis Ojos ×4 al nacer."),
    LINEAGE_ZENIN("lineage_zenin", "Linaje Zenin", "§2", 0.06,
            true, "Diez Sombras ×4 de probabilidad al despertar."),
    LINEAGE_INUMAKI("lineage_inumaki", "Linaje Inumaki", "§5", 0.06,
            true, "Discurso Maldito ×4 de probabilidad al despertar."),
    LINEAGE_KAMO("lineage_kamo", "Linaje Kamo", "§4", 0.06,
            true, "Manipulación de Sangre ×4 de probabilidad al despertar; tu sangre te cuesta la mitad de vida.");

    public final String id;
    public final String displayName;
    public final String color;
    public final String description;
    public final double chance;
    public final boolean lineage;

    /**
     * Parameters put description last, after chance and lineage, unlike the field order, so each
     * constant's text is its final argument.
     */
    JjkTrait(String id, String displayName, String color, double chance,
             boolean lineage, String description) {
        this.id = id;
        this.displayName = displayName;
        this.color = color;
        this.chance = chance;
        this.lineage = lineage;
        this.description = description;
    }

    /**
     * Linear scan over values(); an unknown id, or null, matches nothing and returns null, so
     * callers must check the result.
     */
    public static JjkTrait byId(String id) {
        for (JjkTrait t : values()) if (t.id.equals(id)) return t;
        return null;
    }

    /** El rasgo favorece despertar esta técnica. */
    public boolean favors(String techniqueId) {
        // techniqueId must be non-null. For traits whose favoredTechnique is null, equals(null) is
        // false, so only the two extra cases can apply. LINEAGE_ZENIN favors both
        // "jjk:ten_shadows" and "jjk:projection", and ELECTRIC favors only
        // "jjk:mythical_beast_amber".
        return techniqueId.equals(favoredTechnique())
                || (this == LINEAGE_ZENIN && "jjk:projection".equals(techniqueId))
                || (this == ELECTRIC && "jjk:mythical_beast_amber".equals(techniqueId));
    }

    public String favoredTechnique() {
        // Only the four lineages map to a technique; SIX_EYES, ELECTRIC, ROUGH, GREAT_OUTPUT and
        // IMMENSE_RESERVE fall to null.
        return switch (this) {
            case LINEAGE_GOJO -> "jjk:limitless";
            case LINEAGE_ZENIN -> "jjk:ten_shadows";
            case LINEAGE_INUMAKI -> "jjk:cursed_speech";
            case LINEAGE_KAMO -> "jjk:blood";
            default -> null;
        };
    }

}

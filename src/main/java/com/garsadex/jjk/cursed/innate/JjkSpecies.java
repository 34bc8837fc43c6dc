/*
 * Fixed set of species, each holding a stored id, a display name, a color code prefix and the
 * description used in the announcement message. byId maps stored ids back to constants.
 */
package com.garsadex.jjk.cursed.innate;

public enum JjkSpecies {
    HUMAN("human", "Humano", "§f", "Sin rasgos de especie."),
    CURSE("curse", "Maldición", "§5",
            "Las maldiciones del mundo no te atacan (salvo que les pegues). Te regeneras gastando CE. La Técnica Inversa te daña y no puedes usarla. Tus golpes siempre llevan energía maldita."),
    HYBRID("hybrid", "Híbrido (feto maldito)", "§4",
            "Te regeneras algo sin gastar CE. La RCT te cura la mitad. Las maldiciones débiles (G4-G3) te ignoran. +4 de vida. Manipulación de Sangre ×4 al despertar y su sangre te cuesta la mitad."),
    SIMURIAN("simurian", "Simuriano", "§b",
            "Alienígena de Simuria: CE máxima ×2,5, +8 de vida y +10 % de daño cuerpo a cuerpo, pero la RCT te cura un 60 % menos.");

    public final String id;
    public final String displayName;
    public final String color;
    public final String description;

    JjkSpecies(String id, String displayName, String color, String description) {
        this.id = id;
        this.displayName = displayName;
        this.color = color;
        this.description = description;
    }

    /**
     * Unknown or null ids fall back to HUMAN instead of throwing.
     */
    public static JjkSpecies byId(String id) {
        for (JjkSpecies s : values()) if (s.id.equals(id)) return s;
        return HUMAN;
    }
}

/*
 * Fixed set of binding vows, each carrying a lookup key, a display name, and the restriction and
 * reward texts shown to the player when it is sealed. The key is the string that vow requests pass
 * in and that byId resolves back to a constant.
 */
package com.garsadex.jjk.cursed.vow;

/** Votos Vinculantes: voluntary restrictions that strengthen a specific mechanic. */
public enum JjkVow {
    BODY_OATH("body_oath", "Juramento del cuerpo",
            "Sin Reforzamiento", "+30 % Output en tus técnicas"),
    OVERTIME("overtime", "Horas extra",
            "−10 % de potencia de día (6:00-18:00)", "+30 % de potencia de noche"),
    BARE_HANDS("bare_hands", "Manos desnudas",
            "Con arma o herramienta: golpes ×0,5", "+40 % de daño a mano vacía"),
    NO_HEALING("no_healing", "Sin curación",
            "Sin Técnica Inversa (RCT ni Restaurar)", "+25 % de CE máxima"),
    DISTANCE("distance", "Distancia",
            "Técnicas sin efecto a menos de 5 bloques", "+30 % de daño de técnica a 5 o más"),
    HOST_PACT("host_pact", "Pacto con el anfitrión",
            "1 vez al día te toma 1 min cuando él quiera", "No toma el control tras tu Técnica Máxima o tu Dominio");

    public final String id;
    public final String displayName;
    public final String restriction;
    public final String reward;

    JjkVow(String id, String displayName, String restriction, String reward) {
        this.id = id;
        this.displayName = displayName;
        this.restriction = restriction;
        this.reward = reward;
    }

    /**
     * Linear scan comparing keys with equals; an unknown or null id falls through to null, which
     * callers must check, as request in JjkVows does.
     */
    public static JjkVow byId(String id) {
        for (JjkVow v : values()) {
            if (v.id.equals(id)) return v;
        }
        return null;
    }
}

/*
 * Lists the possible hosts, each with an id, a display name, a color code, an RGB tint and a
 * technique id. byId maps a stored id string back to a constant and falls back to NONE.
 */
package com.garsadex.jjk.cursed.vessel;

/**
 * Anfitriones posibles. byId resuelve el "id"; si no existe, devuelve NONE.
 */
public enum JjkHost {
    NONE("none", "—", "§8", 0x7FA0A0, "none"),
    SUKUNA("sukuna", "Ryomen Sukuna", "§4", 0xD02040, "jjk:shrine"),
    RYU("ryu", "Ryu Ishigori", "§b", 0x9FD8FF, "jjk:granite_blast"),
    URAUME("uraume", "Uraume", "§f", 0xD8F4FF, "jjk:ice_formation"),
    ANGEL("angel", "el Ángel", "§e", 0xFFE680, "jjk:angel"),
    YOROZU("yorozu", "Yorozu", "§d", 0xC890FF, "jjk:construction"),
    URO("uro", "Takako Uro", "§3", 0x4FA8E8, "jjk:sky_manipulation"),
    KENJAKU("kenjaku", "Kenjaku", "§5", 0x9A5AC8, "jjk:kenjaku"),
    KASHIMO("kashimo", "Hajime Kashimo", "§9", 0x5AC8FF, "jjk:mythical_beast_amber");

    public final String id;
    public final String displayName;
    public final String color;
    public final String techniqueId;
    /** Tinte RGB (sin alfa). */
    public final int rgb;

    /**
     * The constructor takes rgb before techniqueId, while the fields are declared in a different
     * order.
     */
    JjkHost(String id, String displayName, String color, int rgb, String techniqueId) {
        this.id = id;
        this.displayName = displayName;
        this.color = color;
        this.rgb = rgb;
        this.techniqueId = techniqueId;
    }

    public static JjkHost byId(String id) {
        // This is a linear, case-sensitive exact match on id. A null or unknown id matches
        // nothing, so the result is NONE rather than an exception.
        for (JjkHost h : values()) if (h.id.equals(id)) return h;
        return NONE;
    }
}

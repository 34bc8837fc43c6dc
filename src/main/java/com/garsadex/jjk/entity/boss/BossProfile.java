/*
 * Describes each jefe as one constant: the fixed identity data (registry id, styled name, title,
 * technique id, colors, daytime flag and three dialogue lines) lives in the constant, while the
 * numeric and skin stats are read from BossConfig each time an accessor is called rather than
 * stored in the constant. BossRegistry walks the constants to create one entity type and spawn egg
 * per boss, using id for the names and eggPrimary and eggSecondary for the egg. Dialogue for
 * phases 2 and 3 and the short name come from per-constant switches, not from the constructor
 * array.
 */
package com.garsadex.jjk.entity.boss;

import net.minecraft.class_1259;

/**
 * Perfil de un jefe JJK: nombre, título, técnica, colores, diálogo y stats
 * tomados del config. Sukuna usa la técnica {@code jjk:sukuna_vessel}.
 */
public enum BossProfile {
    /**
     * Arguments in order: id, name, style prefix, title, technique id, aura color, bar color,
     * daytime flag, egg primary color, egg secondary color, then the spawn, phase and death lines.
     */
    GOJO(    "satoru_gojo",   "Satoru Gojo",   "§b§l", "El más fuerte",                                  "jjk:limitless",       0x7FD8FF, class_1259.class_1260.field_5780, true,  0xE8F4FF, 0x1B1B28,
        new String[]{ "Tranquilo, no voy a ir en serio… al principio.",
                "Vaya. Me estás obligando a quitarme la venda.",
                "Nada mal… para alguien que aún no lo ve todo." }),
    SUKUNA(  "ryomen_sukuna", "Ryomen Sukuna", "§4§l", "Rey de las Maldiciones · en el cuerpo de Megumi", "jjk:sukuna_vessel", 0xC0102A, class_1259.class_1260.field_5784, false, 0x3A0A10, 0xD8C9A8,
        new String[]{ "Arrodíllate. Hoy estoy de buen humor.",
                "Por fin algo que merece mi atención.",
                "Hmph… disfruta tu victoria; los dedos siguen ahí fuera." }),
    GETO(    "suguru_geto",    "Suguru Geto",    "§5§l", "El peor de los hechiceros malditos",             "jjk:curse_manipulation", 0x8A4AD8, class_1259.class_1260.field_5783, false, 0x2A2030, 0xC8A060,
        new String[]{ "Monos… Bueno, al menos tú pareces interesante.",
                "Ya basta de juegos. Que empiece el Desfile Nocturno.",
                "Je… al final, no me arrepiento de nada." }),
    KENJAKU( "kenjaku",        "Kenjaku",        "§2§l", "El hechicero de los mil años · en el cuerpo de Geto", "jjk:kenjaku", 0x9AE0C8, class_1259.class_1260.field_5785, false, 0x1E2A22, 0x9AE0C8,
        new String[]{ "¿Este cuerpo? Me lo quedé. Es muy práctico, ¿no crees?",
                "Mil años preparando esto. No vas a estropearlo tú.",
                "Qué interesante… La próxima vez probaré con otro cuerpo." }),
    /**
     * TOJI and MAKI use the string "none" as their technique id, not null, so code reading
     * techniqueId always gets a non-null value.
     */
    TOJI(    "toji_fushiguro", "Toji Fushiguro", "§8§l", "El Asesino de Hechiceros · Restricción Celestial", "none", 0x707070, class_1259.class_1260.field_5786,   false, 0x1A1A1A, 0x6A6A6A,
        new String[]{ "Nada personal. Me pagaron por esto.",
                "Vale… esto ya no va de dinero.",
                "Je… no está mal. Al final, el que perdió el rumbo fui yo." }),
    YUTA(    "yuta_okkotsu",   "Yuta Okkotsu",   "§d§l", "Hechicero de Grado Especial · con Rika",         "jjk:copy",            0xE070D0, class_1259.class_1260.field_5788,   true,  0x1A1A24, 0xE070D0,
        new String[]{ "Lo siento… pero no pienso contenerme.",
                "Rika. Vamos con todo.",
                "Perdona, Rika… esta vez no fue suficiente." }),
    MAKI(    "maki_zenin",     "Maki Zen'in",    "§2§l", "Restricción Celestial · despertada",             "none",                 0x5A8A5A, class_1259.class_1260.field_5785,  false, 0x2A3A2A, 0x8A2A1A,
        new String[]{ "No necesito energía maldita para aplastarte.",
                "Ahora lo veo todo. Ya no hay nada que me pare.",
                "Je… todavía me queda mucho por cortar." });

    /**
     * The id must stay unique across constants, because BossRegistry builds both the entity id
     * "jjk:<id>" and the egg id "jjk:<id>_spawn_egg" from it.
     */
    public final String id, name, nameStyle, title, techniqueId;
    public final int aura, eggPrimary, eggSecondary;
    public final class_1259.class_1260 barColor;
    public final boolean daytime;
    public final String spawnLine, phaseLine, deathLine;

    /**
     * The lines array is read by fixed index: 0 is the spawn line, 1 the phase line and 2 the
     * death line. Any extra entries are ignored, and an array shorter than three throws when the
     * enum is first loaded.
     */
    BossProfile(String id, String name, String nameStyle, String title, String techniqueId,
                int aura, class_1259.class_1260 barColor, boolean daytime,
                int eggPrimary, int eggSecondary, String[] lines) {
        this.id = id; this.name = name; this.nameStyle = nameStyle; this.title = title;
        this.techniqueId = techniqueId; this.aura = aura; this.barColor = barColor;
        this.daytime = daytime; this.eggPrimary = eggPrimary; this.eggSecondary = eggSecondary;
        this.spawnLine = lines[0]; this.phaseLine = lines[1]; this.deathLine = lines[2];
    }

    /** Stat global base según el config. */
    public int stat() {
        // Each stat accessor is a switch expression with one case per constant and no default.
        // Adding a constant without a matching case stops compilation, so the switches cannot
        // silently fall through.
        return switch (this) {
            case GOJO -> BossConfig.GOJO_STAT; case SUKUNA -> BossConfig.SUKUNA_STAT;
            case GETO -> BossConfig.GETO_STAT; case KENJAKU -> BossConfig.KENJAKU_STAT;
            case TOJI -> BossConfig.TOJI_STAT; case YUTA -> BossConfig.YUTA_STAT;
            case MAKI -> BossConfig.MAKI_STAT;
        };
    }

    /** RCT base según el config. */
    public int rct() {
        return switch (this) {
            case GOJO -> BossConfig.GOJO_RCT;   case SUKUNA -> BossConfig.SUKUNA_RCT;
            case GETO -> BossConfig.GETO_RCT;   case KENJAKU -> BossConfig.KENJAKU_RCT;
            case TOJI -> BossConfig.TOJI_RCT;   case YUTA -> BossConfig.YUTA_RCT;
            case MAKI -> BossConfig.MAKI_RCT;
        };
    }

    /** Maestría base según el config. */
    public int mastery() {
        return switch (this) {
            case GOJO -> BossConfig.GOJO_MASTERY;     case SUKUNA -> BossConfig.SUKUNA_MASTERY;
            case GETO -> BossConfig.GETO_MASTERY;     case KENJAKU -> BossConfig.KENJAKU_MASTERY;
            case TOJI -> BossConfig.TOJI_MASTERY;     case YUTA -> BossConfig.YUTA_MASTERY;
            case MAKI -> BossConfig.MAKI_MASTERY;
        };
    }

    /** Reserva máxima de EC según el config. */
    public float maxCe() {
        return switch (this) {
            case GOJO -> BossConfig.GOJO_MAX_CE;     case SUKUNA -> BossConfig.SUKUNA_MAX_CE;
            case GETO -> BossConfig.GETO_MAX_CE;     case KENJAKU -> BossConfig.KENJAKU_MAX_CE;
            case TOJI -> BossConfig.TOJI_MAX_CE;     case YUTA -> BossConfig.YUTA_MAX_CE;
            case MAKI -> BossConfig.MAKI_MAX_CE;
        };
    }

    /** Vida máxima según el config. */
    public double health() {
        return switch (this) {
            case GOJO -> BossConfig.GOJO_HEALTH;     case SUKUNA -> BossConfig.SUKUNA_HEALTH;
            case GETO -> BossConfig.GETO_HEALTH;     case KENJAKU -> BossConfig.KENJAKU_HEALTH;
            case TOJI -> BossConfig.TOJI_HEALTH;     case YUTA -> BossConfig.YUTA_HEALTH;
            case MAKI -> BossConfig.MAKI_HEALTH;
        };
    }

    /** Daño de ataque base según el config. */
    public double attack() {
        return switch (this) {
            case GOJO -> BossConfig.GOJO_ATTACK;     case SUKUNA -> BossConfig.SUKUNA_ATTACK;
            case GETO -> BossConfig.GETO_ATTACK;     case KENJAKU -> BossConfig.KENJAKU_ATTACK;
            case TOJI -> BossConfig.TOJI_ATTACK;     case YUTA -> BossConfig.YUTA_ATTACK;
            case MAKI -> BossConfig.MAKI_ATTACK;
        };
    }

    /**
     * Armor value read from BossConfig, with the same per-constant mapping as the other stats.
     */
    public double armor() {
        return switch (this) {
            case GOJO -> BossConfig.GOJO_ARMOR;     case SUKUNA -> BossConfig.SUKUNA_ARMOR;
            case GETO -> BossConfig.GETO_ARMOR;     case KENJAKU -> BossConfig.KENJAKU_ARMOR;
            case TOJI -> BossConfig.TOJI_ARMOR;     case YUTA -> BossConfig.YUTA_ARMOR;
            case MAKI -> BossConfig.MAKI_ARMOR;
        };
    }

    /**
     * Movement speed read from BossConfig, with the same per-constant mapping as the other stats.
     */
    public double speed() {
        return switch (this) {
            case GOJO -> BossConfig.GOJO_SPEED;     case SUKUNA -> BossConfig.SUKUNA_SPEED;
            case GETO -> BossConfig.GETO_SPEED;     case KENJAKU -> BossConfig.KENJAKU_SPEED;
            case TOJI -> BossConfig.TOJI_SPEED;     case YUTA -> BossConfig.YUTA_SPEED;
            case MAKI -> BossConfig.MAKI_SPEED;
        };
    }

    /** Escala del jefe según el config. */
    public float scale() {
        return switch (this) {
            case GOJO -> BossConfig.GOJO_SCALE;     case SUKUNA -> BossConfig.SUKUNA_SCALE;
            case GETO -> BossConfig.GETO_SCALE;     case KENJAKU -> BossConfig.KENJAKU_SCALE;
            case TOJI -> BossConfig.TOJI_SCALE;     case YUTA -> BossConfig.YUTA_SCALE;
            case MAKI -> BossConfig.MAKI_SCALE;
        };
    }

    /** Multiplicador de daño de la técnica según el config. */
    public float techniqueDamageMult() {
        return switch (this) {
            case GOJO -> BossConfig.GOJO_TECHNIQUE_DAMAGE_MULT;     case SUKUNA -> BossConfig.SUKUNA_TECHNIQUE_DAMAGE_MULT;
            case GETO -> BossConfig.GETO_TECHNIQUE_DAMAGE_MULT;     case KENJAKU -> BossConfig.KENJAKU_TECHNIQUE_DAMAGE_MULT;
            case TOJI -> BossConfig.TOJI_TECHNIQUE_DAMAGE_MULT;     case YUTA -> BossConfig.YUTA_TECHNIQUE_DAMAGE_MULT;
            case MAKI -> BossConfig.MAKI_TECHNIQUE_DAMAGE_MULT;
        };
    }

    /** Skin del jefe según el config. */
    public String skin() {
        return switch (this) {
            case GOJO -> BossConfig.GOJO_SKIN;     case SUKUNA -> BossConfig.SUKUNA_SKIN;
            case GETO -> BossConfig.GETO_SKIN;     case KENJAKU -> BossConfig.KENJAKU_SKIN;
            case TOJI -> BossConfig.TOJI_SKIN;     case YUTA -> BossConfig.YUTA_SKIN;
            case MAKI -> BossConfig.MAKI_SKIN;
        };
    }

    /**
     * Joins the formatting prefix and the plain name, so GOJO gives "§b§l" followed by "Satoru
     * Gojo". Use name where unformatted text is needed.
     */
    public String displayName() { return nameStyle + name; }

    /** Línea de la fase 3. */
    public String phase3Line() {
        // Unlike spawnLine, phaseLine and deathLine, the phase 3 line is written here in code, so
        // changing it means editing this switch, not the constant's array.
        return switch (this) {
            case GOJO   -> "Bien. Ahora vas a ver lo que es el más fuerte.";
            case SUKUNA -> "Basta de juegos. Te enseñaré lo que es el fuego.";
            case GETO   -> "Ya no hay vuelta atrás. Ni para ti ni para mí.";
            case KENJAKU -> "Mil años de preparación… no se acaban aquí.";
            case TOJI   -> "Ya no me queda nada que perder.";
            case YUTA   -> "No voy a perder a nadie más.";
            case MAKI   -> "Este clan se acaba conmigo.";
        };
    }

    /** Título extra de la fase 2: solo Sukuna tiene uno; el resto devuelve null. */
    public String phase2Title() {
        // Callers must check for null, because every constant except SUKUNA gets null here.
        return this == SUKUNA ? "Rey de las Maldiciones · forma Heian" : null;
    }

    /** ¿Su personaje en la historia no usa CE (Restricción Celestial)? */
    public boolean ceRestricted() { return this == TOJI || this == MAKI; }

    public String shortName() {
        // TOJI, YUTA and MAKI are mapped explicitly because the default rule would take their
        // surname: "Toji Fushiguro" would become "Fushiguro".
        return switch (this) {
            case TOJI -> "Toji"; case YUTA -> "Yuta"; case MAKI -> "Maki";
            // Keeps the text after the last space, so "Satoru Gojo" gives "Gojo". For "Kenjaku",
            // lastIndexOf returns -1, the start index becomes 0 and the whole name is kept.
            default   -> name.substring(name.lastIndexOf(' ') + 1);
        };
    }
}

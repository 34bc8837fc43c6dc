package com.garsadex.jjk.item.custom.early;

/** Constantes de balance de los objetos JJK tempranos. */
public final class EarlyItemsConfig {
    /**
     * There are no instances. The fields are non-final statics, so they can be reassigned at
     * runtime, and each use reads the current value.
     */
    private EarlyItemsConfig() {}

    // --- kit inicial ---
    /** Activa el kit inicial. */
    public static boolean STARTER_KIT = true;

    // --- consumibles de CE ---
    /** CE por Onigiri de energía maldita. */
    public static float ONIGIRI_CE = 40f;

    // --- portables de técnica ---
    /** Vendaje. */
    public static int BANDAGE_TICKS = 120;
    /**
     * 60 ticks is 3 s.
     */
    public static int BANDAGE_COOLDOWN = 60; // ticks
    /** Talismán de sello: rango, duración para Grado 4-3 y duración reducida para Grado 2. */
    public static double SEAL_RANGE = 16.0;
    /**
     * SealTalismanItem divides these by 20 for display: 60 ticks is 3 s and 20 ticks is 1 s.
     */
    public static int SEAL_TICKS = 60;
    public static int SEAL_G2_TICKS = 20;
    /**
     * This is in ticks: 40 is 2 s between seal uses.
     */
    public static int SEAL_COOLDOWN = 40;
    /** Gafas agudas: radio base. */
    public static double GOGGLES_RADIUS = 24.0;

    // --- cristales ---
    /** +CE máxima por cristal de reserva (1..4). */
    public static float CRYSTAL_STEP = 50f;
    /** CE máxima con los 4 cristales. */
    public static float CRYSTAL_MAX = 200f;

    // --- sal purificadora ---
    public static double SALT_RADIUS = 4.0;
    /** Daño de la sal purificadora contra Grado 4 y contra Grado 3. */
    public static float SALT_DAMAGE_G4 = 8f;
    /**
     * PurifyingSaltItem uses G4 for grade 4 and above and G3 for grade 3 only. Lower grades are
     * skipped by the normal salt.
     */
    public static float SALT_DAMAGE_G3 = 4f;

    // --- talismán de discordia ---
    public static int DISCORD_TICKS = 1200;       // 1 min de pelea
    /**
     * This is in blocks. It is compared squared when pairing, and a running feud ends beyond twice
     * this distance (64 blocks).
     */
    public static double DISCORD_MAX_DISTANCE = 32.0; // las dos criaturas no pueden estar más lejos
    public static int DISCORD_USES = 16;

    // --- varillas ---
    /** Rango de la varilla, corte eléctrico del cobre y probabilidad de oxidación. */
    public static double ROD_RANGE = 8.0;
    public static float COPPER_ELECTRIC_CUT = 0.12f;
    public static float COPPER_OXIDIZE_CHANCE = 0.00083333335f;

    // --- campana y gafas de caza ---
    public static double BELL_RANGE = 32.0;
    /** A partir de qué Grado la campana avisa de presencia cercana. */
    public static int BELL_MIN_GRADE = 2;
    /**
     * 60 ticks is 3 s.
     */
    public static int BELL_INTERVAL = 60; // ticks entre chequeos
    public static double LENS_SENSING_MULT = 1.5;

    // --- catalizadores ---
    /** Multiplicador del catalizador y su duración. */
    public static float CATALYST_MULT = 0.5f;
    /**
     * 1200 ticks is 60 s.
     */
    public static int CATALYST_TICKS = 1200;

    // --- geodas y cristales malditos ---
    public static int GEODE_TICKS = 6000;
    /**
     * 6000 ticks is 5 min.
     */
    public static int GEODE_MAX = 3;
    /** Multiplicadores de las geodas de noche y cerca de maldiciones. */
    public static float GEODE_NIGHT_MULT = 2.0f;
    public static float GEODE_CURSE_MULT = 2.0f;
    public static double GEODE_CURSE_RADIUS = 16.0;

    // --- comida de guerra ---
    /** CE repuesta por los fragmentos. */
    public static float FRAGMENT_CE = 30f;
    /** Bonificación de atributo por comida: % del atributo actual + mínimo plano. */
    public static float FOOD_STAT_BONUS_PCT = 0.20f;
    public static int FOOD_STAT_BONUS_MIN = 10;

    // --- superalimentos ---
    /** Dango nutritivo: CE repuesta. */
    public static float DANGO_CE = 25f;
    public static int DANGO_FOCUS_TICKS = 1200;
    /** Jarabe nutritivo: tensión agregada y fracción cortada. */
    public static float SYRUP_STRAIN = 40f;
    public static float SYRUP_SILENCE_CUT = 0.5f;
    /** Sopa de potencia: duración de la potencia y de la náusea. */
    public static int STEW_POWER_TICKS = 900;
    public static int STEW_NAUSEA_TICKS = 80;
    /** Bayas demoníacas: duración. */
    public static int BERRIES_TICKS = 2400;
    /** Multiplicador de sentidos del linaje de caza. */
    public static double HUNTER_SENSING_MULT = 1.25;

    // --- raciones de campaña ---
    /** CE por ración de campaña. */
    public static float RATION_CE = 15f;

    // --- tiza ritual ---
    /** Trazos mínimos del círculo y el radio que recoge la tiza. */
    public static int CHALK_MIN_MARKS = 4;
    public static int CHALK_GATHER = 24;
    /** Radio mínimo del velo de tiza. */
    public static double CHALK_MIN_RADIUS = 8.0;
    /** Radio máximo del velo de tiza. */
    public static double CHALK_MAX_RADIUS = 32.0;
    /** Duración del velo de tiza. */
    public static int CHALK_VEIL_TICKS = 2400;
    public static int CHALK_USES = 32;

    // --- talismanes de velo ---
    /** Radio del talismán de velo. */
    public static double VEIL_TALISMAN_RADIUS = 16.0;
    /** Duración del talismán de velo. */
    public static int VEIL_TALISMAN_TICKS = 1200;

    // --- sal purificada fuerte ---
    /** Daño de la sal fuerte. Alcanza hasta Grado 2. */
    public static float STRONG_SALT_G4 = 12f;
    /**
     * The strong salt picks STRONG_SALT_G4 for grade 4 and above, G3 for grade 3, and G2 for grade
     * 2.
     */
    public static float STRONG_SALT_G3 = 8f;
    /** Daño contra maldiciones de Grado 2 (solo la sal fuerte alcanza este rango). */
    public static float STRONG_SALT_G2 = 5f;

    // --- mortero de sal ---
    /** Usos del mortero. */
    public static int MORTAR_USES = 64;

    // --- pergaminos de experiencia ---
    /** XP que da cada pergamino. */
    public static int SCROLL_EXP = 400;
    /** Pergaminos por día. */
    public static int SCROLL_PER_DAY = 3;
    /** XP del pergamino antiguo. */
    public static int ANCIENT_SCROLL_EXP = 1500;
    /** Puntos de atributo por pergamino de atributo. */
    public static int STAT_SCROLL_POINTS = 4;
    /** Probabilidades de caída de pergaminos por tipo de jefe. */
    public static double SCROLL_DROP_SPECIAL = 0.15;
    /**
     * These are chances from 0 to 1: 0.05 is 5%, 0.30 is 30%.
     */
    public static double SCROLL_DROP_G1 = 0.05;
    public static double SCROLL_DROP_CATASTROPHE = 0.30;
}

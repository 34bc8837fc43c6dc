package com.garsadex.jjk.ritual.impl.shrine;

/**
 * Valores de balanceo de la técnica Santuario: costes, grados, maestría, enfriamientos, daños,
 * alcances y topes de cada habilidad.
 */
public final class ShrineConfig {
    /**
     * Every field is static and not final, so any code can overwrite a value at run time. Readers
     * pick up the new value the next time they read it.
     */
    private ShrineConfig() {}
    
    // =============================================
    // GENERAL
    // =============================================

    /** Daño extra (fracción del base) por punto de output. */
    public static float DAMAGE_PER_OUTPUT = 0.02f;
    /** Dureza máxima de bloque que parten los cortes. */
    public static float CUT_MAX_HARDNESS = 3.0f;
    /** Color base del corte (rojo). */
    public static int SLASH_COLOR = 0xC0102A;
    
    // =============================================
    // DESMANTELAR — corte lineal que rompe lo que haya en su camino
    // =============================================

    public static float DISMANTLE_COST = 25f;
    public static int DISMANTLE_GRADE = 0;
    public static int DISMANTLE_MASTERY = 1;
    /**
     * Cooldowns are in ticks at 20 per second, so 60 ticks is 3 s. The same rule applies to every
     * cooldown below.
     */
    public static int DISMANTLE_COOLDOWN = 60; // 3 s
    /** Daño base, antes del escalado por output. */
    public static float DISMANTLE_DAMAGE = 8f;
    /** Alcance base del corte en bloques. */
    public static double DISMANTLE_RANGE = 20.0;
    /** Bloques extra de alcance por carga. */
    public static double DISMANTLE_RANGE_PER_CHARGE = 4.0;
    /** Media anchura del corte. */
    public static double DISMANTLE_WIDTH = 0.8;
    /** Máximo de entidades golpeadas por un solo corte. */
    public static int DISMANTLE_MAX_TARGETS = 3;
    /** Máximo de bloques rotos por corte. */
    public static int DISMANTLE_MAX_BLOCKS = 600;
    /** Semialtura del tajo en bloques. */
    public static int DISMANTLE_CUT_HEIGHT = 2;

    // =============================================
    // PARTIR
    // =============================================

    public static float CLEAVE_COST = 30f;
    public static int CLEAVE_GRADE = 1;
    public static int CLEAVE_MASTERY = 3;
    public static int CLEAVE_COOLDOWN = 40; // 2 s
    public static float CLEAVE_BASE = 1.2f;
    public static float CLEAVE_PER_OUTPUT = 0.03f;
    public static float CLEAVE_TOUGH_HP = 40f;
    public static float CLEAVE_TOUGH_MAX = 3.0f;

    // =============================================
    // TELARAÑA — apuntas al suelo, se abre una telaraña de cortes
    // =============================================

    public static float WEB_COST = 50f;
    public static int WEB_GRADE = 2;
    public static int WEB_MASTERY = 5;
    public static int WEB_COOLDOWN = 160; // 8 s
    /**
     * Also sets the raycast reach and the look-target reach. It sets the AI range too: 24 - 4 = 20
     * blocks.
     */
    public static double WEB_RANGE = 24.0;
    /** Radio de daño de la telaraña (escalado por área). */
    public static double WEB_RADIUS = 4.0;
    /**
     * At output 10 and effort 1 this gives 10 × 1.2 = 12 damage.
     */
    public static float WEB_DAMAGE = 10f;
    /**
     * Sphere positions past this count are dropped, keeping the ones that come first in list
     * order.
     */
    public static int WEB_MAX_BLOCKS = 1500;
    /** Radio de rotura del terreno (escalado por área). */
    public static double WEB_TERRAIN_RADIUS = 8.0;

    // =============================================
    // FUGA
    // =============================================

    public static float FUGA_COST = 260f;
    public static int FUGA_GRADE = 3;
    public static int FUGA_MASTERY = 7;
    public static int FUGA_COOLDOWN = 900; // 45 s
    public static float FUGA_DAMAGE = 30f;
    public static double FUGA_SPEED = 1.4;
    public static double FUGA_RANGE = 32.0;
    /** Radio base de la explosión. */
    public static float FUGA_RADIUS = 5.0f;
    /** Radio extra de la explosión por carga. */
    public static float FUGA_RADIUS_PER_CHARGE = 1.5f;
    /** Segundos de fuego que prende la explosión. */
    public static int FUGA_FIRE_SECONDS = 8;
    public static double FUGA_EVAPORATE_RADIUS_MULT = 1.5;
    /** Tope de bloques evaporados por la explosión. */
    public static int FUGA_EVAPORATE_MAX_BLOCKS = 3000;
    public static float FUGA_CRATER_FRACTION = 0.35f;
    public static float FUGA_SCORCH_EDGE = 0.35f;
    public static float FUGA_FIRE_CHANCE = 0.25f;
    public static int FUGA_SHRINE_WINDOW = 200; // 10 s
    public static float FUGA_SHRINE_DAMAGE_MULT = 0.8f;
    public static float FUGA_SHRINE_CRATER_FRACTION = 0.15f;
    public static float FUGA_SHRINE_SCORCH_EDGE = 0.5f;
    public static int FUGA_THERMO_TICKS = 30; // 1,5 s
    public static int FUGA_THERMO_DEPTH = 40;
    public static int FUGA_THERMO_DOWN = 2;
    public static float FUGA_THERMO_MAX_HARDNESS = 10.0f;
    public static float FUGA_THERMO_FLING_CHANCE = 0.03f;

    // =============================================
    // EL CORTE QUE DIVIDE EL MUNDO
    // =============================================

    public static float WORLD_SLASH_COST = 400f;
    public static int WORLD_SLASH_GRADE = 4;
    public static int WORLD_SLASH_MASTERY = 9;
    public static int WORLD_SLASH_COOLDOWN = 1200; // 60 s
    public static float WORLD_SLASH_DAMAGE = 60f;
    /** Longitud de la línea en bloques. */
    public static double WORLD_SLASH_RANGE = 80.0;
    /** Dureza máxima de bloque que el corte puede partir. */
    public static float WORLD_SLASH_MAX_HARDNESS = 50.0f;
    /** Semialtura del corte en bloques. */
    public static int WORLD_SLASH_HEIGHT = 12;
    public static int WORLD_SLASH_MAX_BLOCKS = 6000;

    // =============================================
    // SANTUARIO MALÉVOLO — dominio
    // =============================================

    public static int SHRINE_GRADE = 4;
    public static int SHRINE_MASTERY = 10;
    public static int SHRINE_COOLDOWN = 2400; // 2 min
    public static double SHRINE_RADIUS = 30.0;
    public static double SHRINE_RADIUS_PER_BARRIER = 0.4;
    public static double SHRINE_RADIUS_MAX = 70.0;

    public static float SHRINE_UPKEEP_MULT = 1.5f;
    public static int SHRINE_SLASH_INTERVAL = 10;
    public static float SHRINE_SLASH_DAMAGE = 3.0f;
    public static int SHRINE_TERRAIN_SLASHES = 6;
    public static int SHRINE_COLUMN_DEPTH = 40;
    public static int SHRINE_TERRAIN_UP = -1;
    public static int SHRINE_TERRAIN_DOWN = 4;
    public static double SHRINE_SAFE_RADIUS = 4.0;
    public static double SHRINE_CORE_DISTANCE = 5.0;
    public static float SHRINE_CORE_HEALTH_MULT = 0.5f;
    public static boolean SHRINE_TERRAIN_FRONT_ONLY = false;
    public static double SHRINE_FRONT_DOT = 0.0;
    public static float SHRINE_BARRIER_PRESSURE = 15.0f;

    // =============================================
    // CORTES EN ABANICO, ÁREA Y CANTO
    // =============================================

    public static int DISMANTLE_WEB_CUTS = 5;
    public static int DISMANTLE_WEB_CUTS_CHANT = 9;
    public static double DISMANTLE_WEB_SPREAD = 60.0;
    public static float DISMANTLE_WEB_DAMAGE_MULT = 1.0f;
    public static double CLEAVE_AREA_RADIUS = 2.5;
    public static float CLEAVE_AREA_DAMAGE = 7.0f;
    public static float CLEAVE_AREA_PUSH = 0.9f;
    public static int CLEAVE_AI_SURROUNDED = 3;
    public static double CLEAVE_AI_SURROUNDED_WEIGHT = 6.0;
    public static double WORLD_SLASH_CHANT_WIDTH = 2.0;
    public static double WORLD_SLASH_CHANT_HEIGHT_MULT = 1.6;
    public static float WORLD_SLASH_CHANT_DAMAGE_MULT = 1.25f;

    // =============================================
    // SANTUARIO: CERRADO / ABIERTO
    // =============================================

    public static double SHRINE_CLOSED_RADIUS = 14.0;
    public static double SHRINE_CLOSED_RADIUS_PER_BARRIER = 0.05;
    public static double SHRINE_CLOSED_RADIUS_MAX = 18.0;
    public static int SHRINE_OPEN_MIN_BARRIER = 60;
    public static double SHRINE_TERRAIN_EXPAND_SPEED = 4.0;
    public static float SHRINE_DAMAGE_CENTER_MULT = 1.5f;
    public static float SHRINE_DAMAGE_EDGE_MULT = 0.5f;
    public static float SHRINE_CLEAVE_HP_FRACTION = 0.02f;
    public static float SHRINE_DISMANTLE_MULT = 2.0f;
    public static float SHRINE_TERRAIN_PER_BARRIER = 0.02f;
}

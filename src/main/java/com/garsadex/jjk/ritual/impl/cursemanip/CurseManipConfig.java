/*
 * Holds the tuning values for the curse-manipulation abilities, grouped by ability, as public
 * static fields. Constructors read them once at build time, while descriptions, thresholds, checks
 * and effects read them on every call. Because the fields are not final, any code can change them
 * at runtime, and strings such as the absorb and crush descriptions show the new values on their
 * next call. Where the shown abilities turn a tick count into seconds they divide by 20, as with
 * CRUSH_STUN_TICKS and REST_CRUSH.
 */
package com.garsadex.jjk.ritual.impl.cursemanip;

public final class CurseManipConfig {
    /**
     * The private constructor stops instantiation, so every value is reached statically.
     */
    private CurseManipConfig() {}

    // Caster
    public static float DAMAGE_PER_OUTPUT   = 0.025f;
    /**
     * Packed colour passed to the absorb dust, the absorb stream and the crush crater.
     */
    public static int   CURSE_COLOR          = 0x6A3FA0;
    /**
     * Absorb compares the stored list size against CurseManipTechnique.capacity and refuses when
     * the store is full.
     */
    public static int   STORE_BASE           = 0;
    /** Capacidad del almacén: base más esto por grado del caster. */
    public static int   STORE_PER_GRADE      = 2;
    public static int   OUT_MAX              = 5; // máximo de maldiciones liberadas a la vez
    public static int   RELEASE_BATCH_COOLDOWN = 200;
    public static float RELEASE_BATCH_COST_PER_CURSE = 0.6f;
    public static float  ALLY_OWNER_SCALING  = 1.0f;
    public static double SHIELD_RANGE        = 4.0;
    public static float  SHIELD_FRACTION     = 0.4f;
    public static int    SHIELD_COOLDOWN     = 10;
    public static float  REST_GRADE_REDUCTION       = 0.10f;
    public static float  AI_RECALL_HEALTH       = .25f;

    public static double ALLY_LEASH             = 32.0;

    public static int    REST_UZUMAKI           = 3600;
    public static int    REST_ALLY_DEATH        = 1800;
    /**
     * REST_CRUSH is applied as soon as the crush is scheduled and appears in its description as
     * 600 / 20 = 30 s.
     */
    public static int REST_SHOT  = 300, REST_DRAGON = 1200, REST_CRUSH = 600, REST_FLY = 600,
            REST_SMALLPOX = 3600, REST_PLAGUE = 2400;
    /** Radio en el que la IA busca maldiciones que absorber. */
    public static double AI_ABSORB_SEARCH       = 6.0;

    public static int    WILD_ON_DEATH          = 6;

    /**
     * Five multipliers descending from 2.20 to 1.00. The crush tooltip uses index 2, 1.35, for its
     * damage preview.
     */
    public static final float[] GRADE_POWER = { 2.20f, 1.70f, 1.35f, 1.10f, 1.00f };

    // Shot
    public static float  SHOT_COST     = 25f;
    public static int    SHOT_GRADE    = 0;
    public static int    SHOT_MASTERY  = 2;
    public static int    SHOT_COOLDOWN = 30;
    public static double SHOT_RANGE        = 28.0;
    public static double SHOT_SPRAY_RANGE = 14.0;
    public static double SHOT_SPRAY_ANGLE = 40.0;
    public static float  SHOT_DAMAGE      = 7f;
    public static float  SHOT_SPRAY_DAMAGE = 4f;
    public static double SHOT_SPEED       = 1.6;
    public static int    SHOT_INK_COLOR   = 0x1A1424;
    public static int    SHOT_BLIND_TICKS = 30;

    // Dragon
    public static float  DRAGON_COST      = 70f;
    public static int    DRAGON_GRADE     = 2;
    public static int    DRAGON_MASTERY   = 5;
    public static int    DRAGON_COOLDOWN  = 200;
    public static double DRAGON_RANGE     = 26.0;
    public static double DRAGON_WIDTH     = 1.8;
    public static double DRAGON_PUSH      = 1.6;
    public static float  DRAGON_DAMAGE    = 12f;
    // Crush — cae desde el cielo, impacto instantáneo en un punto
    public static float  CRUSH_COST       = 45f;
    public static int    CRUSH_GRADE      = 1;
    public static int    CRUSH_MASTERY    = 3;
    public static int    CRUSH_COOLDOWN   = 120;
    /**
     * Limits how far the crush aim point reaches; the AI range is this minus 4, so 20.
     */
    public static double CRUSH_RANGE      = 24.0;
    /**
     * Used for both the hit area and the crater effect, so the visual matches the damage radius.
     */
    public static double CRUSH_RADIUS     = 3.5;
    /**
     * Base damage before CurseShotAbility.scale and the power factor; the tooltip shows 10 × 1.35
     * = 13.5 at scale 1.
     */
    public static float  CRUSH_DAMAGE    = 10f;
    /**
     * Stun length for each hit target that Limitless does not shield, shown as 1.0 s.
     */
    public static int    CRUSH_STUN_TICKS = 20;
    // Fly
    public static float  FLY_COST           = 30f;
    public static float  FLY_UPKEEP         = 4f;
    public static int    FLY_GRADE          = 1;
    public static int    FLY_MASTERY        = 4;
    public static int    FLY_COOLDOWN       = 100;
    public static double FLY_SPEED          = 0.80;
    public static double FLY_HEALTH         = 60.0;
    public static double FLY_SEAT_HEIGHT    = 2.45;
    public static int    FLY_SEATS          = 3;
    public static double FLY_SEAT_SPACING   = 0.90;
    public static double FLY_RAY_SEAT_HEIGHT = 0.72;

    // Smallpox
    public static float  SMALLPOX_COST     = 120f;
    public static int    SMALLPOX_GRADE    = 3;
    public static int    SMALLPOX_MASTERY  = 8;
    public static int    SMALLPOX_COOLDOWN = 900;
    public static double SMALLPOX_RANGE    = 16.0;
    // Plaga
    public static float  PLAGUE_COST     = 60f;
    public static int    PLAGUE_GRADE    = 2;
    public static int    PLAGUE_MASTERY  = 6;
    public static int    PLAGUE_COOLDOWN = 600;
    public static int    PLAGUE_COUNT    = 8;
    public static int    PLAGUE_TICKS    = 300;
    public static double PLAGUE_RANGE    = 20.0;

    // Absorber — instantánea, hasta el rango.
    public static float  ABSORB_COST         = 20f;
    public static int    ABSORB_GRADE        = 0;
    public static int    ABSORB_MASTERY      = 1;
    public static int    ABSORB_COOLDOWN     = 20;
    /**
     * Used for the player look ray and for picking an own curse to recall within the 20° cone.
     * NPCs search with AI_ABSORB_SEARCH instead.
     */
    public static double ABSORB_RANGE        = 6.0;
    /**
     * A curse is blocked when health > max × value, so a 20-health curse at or below the caster's
     * level must be at 6 or less. The description shows 30 % after Math.round.
     */
    public static float  ABSORB_WEAK         = 0.30f; // tu nivel o inferior: por debajo del 30 %
    /**
     * Applies when the curse level, 5 minus its spirit grade, is above the caster's level; a
     * 20-health curse must then be at 2 or less.
     */
    public static float  ABSORB_STRONG       = 0.10f; // más fuerte: al 10%
    /** Grados por debajo de ti a partir de los que las absorbes con cualquier vida. */
    public static int    ABSORB_FREE_GRADE_GAP= 2;

    // Release
    public static float  RELEASE_COST      = 30f;
    public static int    RELEASE_GRADE     = 0;
    public static int    RELEASE_MASTERY   = 1;
    public static int    RELEASE_COOLDOWN  = 30;

    // Parade
    public static float  PARADE_COST         = 80f;
    public static int    PARADE_GRADE        = 2;
    public static int    PARADE_MASTERY      = 5;
    public static int    PARADE_COOLDOWN     = 900;
    public static int    PARADE_MAX          = 12;
    public static int    PARADE_TICKS        = 600;

    // Uzumaki
    public static float  UZUMAKI_COST              = 250f;
    public static int    UZUMAKI_GRADE              = 3;
    public static int    UZUMAKI_MASTERY            = 7;
    public static int    UZUMAKI_COOLDOWN           = 1200;
    public static int    UZUMAKI_MAX                 = 10;

    public static double UZUMAKI_TERRAIN_BASE            = 2.0;
    public static double UZUMAKI_TERRAIN_PER_VALUE       = 0.05;
    public static double UZUMAKI_TERRAIN_MAX             = 9.0;
    public static double UZUMAKI_END_BLAST               = 1.6;
    public static float  UZUMAKI_TERRAIN_HARDNESS        = 10f;
    public static float  UZUMAKI_FLING_CHANCE            = 0.04f;
    public static double UZUMAKI_RANGE             = 36.0;
    public static double UZUMAKI_WIDTH             = 1.5;
    public static double UZUMAKI_WIDTH_PER_CURSE   = 0.1;
    public static final float[] UZUMAKI_VALUE = { 35f, 20f, 12f, 7f, 4f };

    // Extract
    public static float  EXTRACT_COST         = 120f;
    public static int    EXTRACT_COOLDOWN      = 200;
    public static float  EXTRACT_DAMAGE_MULT   = 2.5f;
    public static double EXTRACT_RANGE         = 30.0;
    public static int    EXTRACT_JOGO_FIRE_SECONDS   = 8;

    public static int    EXTRACT_HANAMI_ROOT_TICKS   = 60;
    public static int    EXTRACT_DAGON_SLOW_TICKS     = 160;
    public static int    EXTRACT_MAHITO_TICKS         = 160;

    // ── Pandemonium (dominio) ──
    public static int PANDEMONIUM_GRADE      = 4;
    public static int    PANDEMONIUM_MASTERY    = 10;
    public static int    PANDEMONIUM_COOLDOWN   = 2400;
    /**
     * While the caster's own Pandemonium is active and contains a curse, AbsorbAbility.threshold
     * returns 1.01, so that curse can be absorbed at any health.
     */
    public static double PANDEMONIUM_RADIUS     = 12.0;
    public static double PANDEMONIUM_RADIUS_PER_BARRIER = 0.05;
    public static double PANDEMONIUM_RADIUS_MAX          = 17.0;

    public static float  PANDEMONIUM_BASE         = 6.0f;
    public static float  PANDEMONIUM_PER_CURSE    = 0.5f;
    public static int    PANDEMONIUM_CURSE_CAP    = 20;
}

package com.garsadex.jjk.ritual.impl.copy;

/**
 * <b>Arte de copiado</b> — todos los parámetros.
 * Variables públicas mutables.
 */
public final class CopyConfig {
    /**
     * Holder for static values only; it is never instantiated.
     */
    private CopyConfig() {}

    // ----------------------------------------------------- Escalado por output
    /** Aumento por punto de output en {@link #scaled}: +2.5%/pto. */
    public static float DAMAGE_PER_OUTPUT = 0.025f;

    // ----------------------------------------------------------------- Rika
    /** Color fijo de las partículas de Rika. */
    public static int RIKA_COLOR = 0xC8B8E8;
    public static float RIKA_RESERVE = 1.5f;

    // ----------------------------------------------------------- Copiados
    /** Copiados máximos equipados a la vez. */
    public static int EQUIPPED_MAX = 5;
    public static float ART_BONUS = 1.5f;
    public static float LOVE_PHASE1_DAMAGE = 220f;
    public static float LOVE_PHASE1_HIT_CAP = 0.9f;
    public static int LOVE_PHASE2_COOLDOWN = 300;
    public static int LOVE_PHASE2_BURNOUT = 40;

    // ------------------------------------------------------- Copiado
    /** Coste de copiar. */
    public static float COPY_COST = 1.3f;
    /** Coste de copiar en dominio. */
    public static float COPY_COST_DOMAIN = 0.5f;
    /** Probabilidad de copiado al golpear. */
    public static float COPY_ON_HIT_CHANCE = 0.25f;
    /** Probabilidad de copiado cuando golpea Rika. */
    public static float COPY_ON_RIKA_HIT_CHANCE = 0.10f;
    /** Usos de un arte copiado. */
    public static int COPY_USES = 5;
    /** Bonificación de las artes sin Rika. */
    public static float ART_BONUS_NO_RIKA = 2.0f;
    public static float YUTA_EXTERNAL_RCT_HEAL = 1.75f;
    public static float YUTA_EXTERNAL_RCT_COST = 0.6f;

    // ----------------------------------------------------------------- Brazo
    public static float ARM_COST = 30f;
    public static int ARM_GRADE = 0;
    public static int ARM_MASTERY = 1;
    public static int ARM_COOLDOWN = 60;
    public static double ARM_RANGE = 5.0;
    public static double ARM_ANGLE = 50.0;
    public static double ARM_PUSH = 1.2;
    public static float ARM_DAMAGE = 10f;
    /** Retardo del impacto tras el lanzamiento del ataque (ticks). */
    public static int ARM_HIT_DELAY_TICKS = 5;

    // ---------------------------------------------------------------- Rika (invocada)
    public static float RIKA_COST = 120f;
    public static int RIKA_GRADE = 0;
    public static int RIKA_MASTERY = 1;
    public static int RIKA_COOLDOWN = 2400;
    public static int RIKA_STORE_RECHARGE_TICKS = 12000;
    /** Alcance para perseguir presas (Reina). */
    public static double RIKA_QUEEN_PREY_RANGE = 16.0;
    /** Dureza máxima de bloque que rompe como Reina. */
    public static float RIKA_QUEEN_BREAK_HARDNESS = 3f;
    /** Máximo de bloques que rompe como Reina. */
    public static int RIKA_QUEEN_BREAK_MAX = 12;
    /** Multiplicador de velocidad de la Reina. */
    public static double RIKA_QUEEN_SPEED_MULT = 1.5;
    public static int RIKA_QUEEN_ATTACK_RATE_MULT = 2;
    /** Multiplicador del cooldown del 'slam' de la Reina. */
    public static float RIKA_QUEEN_SLAM_COOLDOWN_MULT = 0.5f;
    public static double RIKA_QUEEN_WILD_PREY_RANGE = 24.0;
    public static double RIKA_GUARD_CURSE_RANGE = 16.0;
    /** Tiempo máximo en campo (ticks). */
    public static int RIKA_MAX_TICKS = 6000;
    /** Cooldown al ser destruida (ticks). */
    public static int RIKA_DESTROYED = 3600;
    public static double RIKA_HEALTH = 190.0;
    public static double RIKA_HEALTH_PER_MASTERY = 12.0;
    public static double RIKA_DAMAGE = 14.0;
    /** Daño de Rika por punto de output de su portador. */
    public static double RIKA_DAMAGE_PER_OUTPUT = 0.0;
    /** Fase 1: multiplicadores de salud, daño y regeneración. */
    public static double RIKA_PHASE1_HEALTH_MULT = 2.0;
    public static double RIKA_PHASE1_DAMAGE_MULT = 1.5;
    public static float RIKA_PHASE1_REGEN_MULT = 2.0f;
    public static double RIKA_ARMOR = 10.0;
    public static float RIKA_PHYSICAL_RESISTANCE = 0.75f;
    public static float RIKA_REGEN = 2.0f;
    public static float RIKA_FURY_HEALTH = 0.5f;    // furia bajo la mitad de su vida
    public static float RIKA_FURY_OWNER_HEALTH = 0.5f;
    public static int RIKA_FURY_LOVE_TICKS = 100;
    /** Velocidad de vuelo. */
    public static double RIKA_FLY_SPEED = 0.45;
    public static double RIKA_FLY_MIN_HEIGHT = 2.0;
    /** Copiados de un NPC. */
    public static int NPC_COPIES = 3;
    public static float NPC_LAST_RESORT_HEALTH = 0.3f;
    /** Tamaño de Rika. */
    public static float RIKA_SCALE = 1.4f;
    // 'Slam' — ataque de área de Rika.
    public static double RIKA_SLAM_RANGE = 10.0;
    public static double RIKA_SLAM_RADIUS = 3.0;
    public static int RIKA_SLAM_COOLDOWN = 100;
    /** Dureza máxima y máximo de bloques que rompe su 'slam'. */
    public static float RIKA_SLAM_BREAK_HARDNESS = 3f;
    public static int RIKA_SLAM_BREAK_MAX = 40;
    public static float RIKA_SLAM_DEBRIS_CHANCE = 0.4f;
    /** Multiplicador del radio del 'slam' de la Reina. */
    public static double RIKA_SLAM_QUEEN_RADIUS_MULT = 1.5;

    // ---------------------------------------------- Agarre
    public static float GRAB_COST = 40f;
    public static int GRAB_GRADE = 1;
    public static int GRAB_MASTERY = 4;
    public static int GRAB_COOLDOWN = 200;
    public static double GRAB_RANGE = 14.0;
    public static float GRAB_DAMAGE = 6f;
    public static int GRAB_STUN_TICKS = 50;
    /** Retardo del impacto del agarre tras el lanzamiento (ticks). */
    public static int GRAB_HIT_DELAY_TICKS = 6;

    // ----------------------------------- Tajo
    public static float SLASH_COST = 35f;
    public static int SLASH_GRADE = 2;
    public static int SLASH_MASTERY = 5;
    public static int SLASH_COOLDOWN = 70;
    public static double SLASH_RANGE = 18.0;
    /** Grosor del tajo. */
    public static double SLASH_WIDTH = 0.8;
    public static int SLASH_MAX_TARGETS = 8;
    public static float SLASH_DAMAGE = 7f;
    public static float SLASH_KATANA_MULT = 1.3f;

    // -------------------------------------------------- Empuje de aura
    public static float AURA_PUSH_COST = 40f;
    /**
     * AuraPushAbility reads cost, grade, mastery and cooldown only once, in its constructor, so
     * later changes to these four don't reach an existing instance through that call.
     */
    public static int AURA_PUSH_GRADE = 1;
    public static int AURA_PUSH_MASTERY = 2;
    public static int AURA_PUSH_COOLDOWN = 300;
    /** Qué tan mayor que el Estallido de aura (ritual.arts.impl.AuraBurstArt):
     *  radio, empuje y daño. */
    public static float AURA_PUSH_RADIUS_MULT = 1.6f;
    /**
     * These multiply the AuraBurstArt radius, knockback and damage on every cast. The radius
     * multiplier also feeds getAiRange in AuraPushAbility.
     */
    public static float AURA_PUSH_KNOCKBACK_MULT = 1.6f;
    public static float AURA_PUSH_DAMAGE_MULT = 1.75f;
    /** Surco en espiral: cuántos brazos y su torsión. */
    public static int AURA_PUSH_SPIRAL_ARMS = 4;
    /**
     * TWIST is how far an arm turns, in radians per block of distance. At 0.45, an arm has rotated
     * about half a turn by 7 blocks. An ARMS value below 1 counts as 1. WIDTH is compared with a
     * phase in [0, 1): 0 cuts nothing, and 1 or more cuts every column in range.
     */
    public static float AURA_PUSH_SPIRAL_TWIST = 0.45f;
    /** Anchura de cada brazo (fracción de su hueco angular). */
    public static float AURA_PUSH_SPIRAL_WIDTH = 0.35f;

    // ---------------------------------------------- Espada
    public static float SWORD_COST = 30f;
    public static int SWORD_GRADE = 2;
    public static int SWORD_MASTERY = 5;
    public static int SWORD_COOLDOWN = 40;
    public static float SWORD_BASE = 1.4f;
    public static float SWORD_PER_OUTPUT = 0.01f;
    public static float SWORD_WITH_BLADE = 0.4f;

    // ---------------------------------------------------------- Amor
    public static float LOVE_COST = 350f;
    public static int LOVE_GRADE = 3;
    public static int LOVE_MASTERY = 7;
    public static int LOVE_COOLDOWN = 1200;
    /** Largo del golpe y anchura base. */
    public static double LOVE_RANGE = 50.0;
    public static double LOVE_WIDTH = 3.0;
    public static float LOVE_DAMAGE = 40f;
    /** Dureza máxima de bloque que corta. */
    public static float LOVE_MAX_HARDNESS = 50f;
    public static int LOVE_MAX_BLOCKS = 800;      // tope de bloques

    // --------------------------------------------------- Dominio
    public static int LOVE_DOMAIN_GRADE = 4;
    public static int LOVE_DOMAIN_MASTERY = 10;
    public static int LOVE_DOMAIN_COOLDOWN = 2400;
    public static double LOVE_DOMAIN_RADIUS = 12.0;
    public static double LOVE_DOMAIN_RADIUS_PER_BARRIER = 0.05;  // por unidad de barrera
    public static double LOVE_DOMAIN_RADIUS_MAX = 17.0;
    public static int LOVE_DOMAIN_IMBUE_INTERVAL = 80;           // 4 s
    public static int LOVE_DOMAIN_KATANAS = 6;                   // número fijo de katanas
    public static int LOVE_DOMAIN_KATANA_RESPAWN = 160;         // 8 s
    public static int LOVE_DOMAIN_NPC_DRAW = 120;                // 6 s
    public static double LOVE_DOMAIN_DRAW_RANGE = 1.8;

    /** Valor base escalado por output y multiplicado por el esfuerzo. */
    public static float scaled(float base, int output, float effort) {
        // Output adds DAMAGE_PER_OUTPUT per point, and then effort scales the result. Base 10,
        // output 20 and effort 1 give 10 × 1.5 = 15. Zero effort always gives zero.
        return base * (1.0F + DAMAGE_PER_OUTPUT * output) * effort;
    }
}

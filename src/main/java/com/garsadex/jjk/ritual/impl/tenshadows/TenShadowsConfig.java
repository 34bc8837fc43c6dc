/*
 * Holds the Ten Shadows balance values as public static fields that are not final, so readers take
 * them straight from the class and any reassignment at runtime is seen by every later read.
 * ShikigamiUpkeep combines the Control and growth values into upkeep = base * (1 -
 * min(SUMMON_UPKEEP_MAX_REDUCTION, control * SUMMON_UPKEEP_PER_CONTROL)) * (1 +
 * SUMMON_UPKEEP_GROWTH_PER_MINUTE * minutes), where minutes are ticks since the summon start
 * divided by 1200. For example, base 5 with Control 40 after two minutes gives 5 * 0.8 * 2.0 = 8.
 * Control stops helping at 100 points, where 100 * 0.005 reaches the 0.5 cap and halves every
 * cost. SUMMON_UPKEEP_RESET_TICKS decides whether a re-summon keeps its counted minutes, and
 * TenShadowsCanon reads CANON_MODE and CANON_INHERIT_BONUS to gate permanent loss and to scale
 * heirs by 1 + 0.5 per inheritance.
 */
package com.garsadex.jjk.ritual.impl.tenshadows;

/**
 * Valores de balance de las Diez Sombras.
 */
public final class TenShadowsConfig {

    /**
     * Private and empty, so the type is never instantiated and every value is reached through the
     * class itself.
     */
    private TenShadowsConfig() {
    }

    // ---- Mecanicas transversales ----
    public static float HEALTH_PER_MASTERY = 0.10F;
    /** Reduccion del coste continuo por punto de Control. */
    public static float SUMMON_UPKEEP_PER_CONTROL = 0.005F;
    /** Reduccion maxima del coste continuo por Control. */
    public static float SUMMON_UPKEEP_MAX_REDUCTION = 0.5F;
    /**
     * Coste continuo segun el tiempo invocado: multiplicador = 1 + GROWTH*minutos invocado.
     * El tiempo en el propio jardin no suma.
     */
    public static float SUMMON_UPKEEP_GROWTH_PER_MINUTE = 0.5F;
    /** Ticks sin invocar tras los que una nueva invocacion reinicia el tiempo acumulado. */
    public static int SUMMON_UPKEEP_RESET_TICKS = 1200;

    public static float RITUAL_START_COST_MULT = 0.30F;

    /** Activa logs de diagnostico de rituales. */
    public static boolean RITUAL_LOG = false;

    public static float RITUAL_HEALTH_MULT = 1.5F;

    /**
     * Tick counts; at 20 ticks per second, 60 is three seconds and the 40 below is two, matching
     * the 1200 ticks that ShikigamiUpkeep treats as one minute.
     */
    public static int RITUAL_DEFEND_TICKS = 60;
    public static int RITUAL_DEFEND_COOLDOWN = 40;

    // ---- PERRO DIVINO ----
    public static float DOGS_COST = 25.0F;
    public static int DOGS_GRADE = 0;
    public static int DOGS_MASTERY = 1;
    public static int DOGS_COOLDOWN = 100;
    /**
     * If passed as the base to ShikigamiUpkeep.of, 5 with Control 0 costs 5 at the moment of
     * summoning, 7.5 after one minute and 10 after two, because the growth value adds half the
     * base for each minute; with Control 100 or more each of those figures halves, and while the
     * caster stands in their own garden the method returns 0 and shifts the start forward so the
     * garden time never counts.
     */
    public static float DOGS_UPKEEP = 5.0F;
    public static double DOGS_HEALTH = 20.0;
    public static double DOGS_DAMAGE = 5.0;
    public static double DOGS_SPEED = 0.38;
    /**
     * 1200 ticks is the same span ShikigamiUpkeep divides by to count one minute, and it equals
     * the default re-summon reset window.
     */
    public static int DOGS_DESTROYED_TICKS = 1200;
    public static int DOGS_MASTERY_XP_PER_HIT = 2;
    public static double DOGS_TRACK_RANGE = 48.0;
    public static int DOG_WHITE_TINT = 0xF0F0F5;
    public static int DOG_BLACK_TINT = 0x34323C;

    // ---- CONEJOS ----
    public static float RABBITS_COST = 35.0F;
    public static int RABBITS_GRADE = 1;
    public static int RABBITS_MASTERY = 3;
    public static int RABBITS_COOLDOWN = 400;
    public static int RABBITS_COUNT = 25;
    public static int RABBITS_LIFETIME = 200;
    public static double RABBITS_DECOY_RADIUS = 16.0;
    public static int RABBITS_SPEED_TICKS = 80;
    public static int RABBITS_SPEED_AMPLIFIER = 1;
    public static int RABBITS_BOSS_DECOY_TICKS = 40;

    // ---- NUE ----
    public static float NUE_COST = 50.0F;
    public static int NUE_GRADE = 2;
    public static int NUE_MASTERY = 5;
    public static int NUE_COOLDOWN = 200;
    public static float NUE_UPKEEP = 8.0F;
    public static double NUE_HEALTH = 20.0;
    public static float NUE_DAMAGE = 6.0F;
    public static int NUE_ZAP_INTERVAL = 30;
    public static int NUE_LIGHTNING_COLOR = 0x9B5CFF;
    public static double NUE_RANGE = 14.0;
    /**
     * 2400 ticks, two minutes on the 1200-ticks-per-minute scale used by ShikigamiUpkeep, twice
     * the value given to the dogs.
     */
    public static int NUE_DESTROYED_TICKS = 2400;
    public static double NUE_MOUNT_SPEED = 0.60;
    public static float NUE_SCALE = 1.8F;

    // ---- RITUALES ----
    /** Duracion maxima de un ritual en ticks. */
    public static int RITUAL_TIMEOUT_TICKS = 2400;
    public static double RITUAL_MAX_DISTANCE = 32.0;

    // ---- SAPO ----
    public static float GAMA_COST = 30.0F;
    public static int GAMA_GRADE = 1;
    public static int GAMA_MASTERY = 2;
    public static int GAMA_COOLDOWN = 100;
    public static float GAMA_UPKEEP = 5.0F;
    public static double GAMA_HEALTH = 20.0;
    public static double GAMA_DAMAGE = 3.0;
    public static float GAMA_SCALE = 1.8F;
    public static double GAMA_TONGUE_RANGE = 10.0;
    public static int GAMA_TONGUE_INTERVAL = 60;
    public static float GAMA_TONGUE_DAMAGE = 3.0F;
    public static int GAMA_TONGUE_SLOW_TICKS = 40;
    public static float GAMA_RESCUE_HEALTH = 0.30F;
    public static int GAMA_RESCUE_COOLDOWN = 300;
    public static int GAMA_DESTROYED_TICKS = 1200;

    // ---- BUEY PERFORANTE ----
    public static float OX_COST = 40.0F;
    public static int OX_GRADE = 2;
    public static int OX_MASTERY = 4;
    public static int OX_COOLDOWN = 160;
    public static float OX_UPKEEP = 8.0F;
    public static double OX_HEALTH = 30.0;
    public static double OX_DAMAGE = 6.0;
    public static float OX_SCALE = 1.2F;
    public static double OX_CHARGE_MIN_DISTANCE = 4.0;
    public static double OX_CHARGE_SPEED = 0.90;
    public static int OX_CHARGE_MAX_TICKS = 24;
    public static int OX_CHARGE_COOLDOWN = 80;
    public static float OX_CHARGE_DAMAGE_PER_BLOCK = 0.15F;
    public static double OX_CHARGE_KNOCKBACK = 1.4;
    public static double OX_RETREAT_DISTANCE = 8.0;
    public static double OX_RETREAT_SPEED = 0.35;
    public static int OX_DESTROYED_TICKS = 2400;

    // ---- CIERVO REDONDO ----
    public static float DEER_COST = 50.0F;
    public static int DEER_GRADE = 2;
    public static int DEER_MASTERY = 6;
    public static int DEER_COOLDOWN = 200;
    public static float DEER_UPKEEP = 9.0F;
    public static double DEER_HEALTH = 20.0;
    public static double DEER_DAMAGE = 3.0;
    public static float DEER_HEAL = 1.5F;
    public static float DEER_HEAL_PER_RCT = 0.01F;
    public static double DEER_HEAL_RADIUS = 8.0;
    public static double DEER_NULLIFY_RADIUS = 2.5;
    public static int DEER_NULLIFY_INTERVAL = 40;
    public static int DEER_DESTROYED_TICKS = 2400;

    // ---- ELEFANTE MAXIMO ----
    public static float ELEPHANT_COST = 90.0F;
    public static int ELEPHANT_GRADE = 3;
    public static int ELEPHANT_MASTERY = 7;
    public static int ELEPHANT_COOLDOWN = 300;
    public static double ELEPHANT_HEALTH = 30.0;
    public static double ELEPHANT_DAMAGE = 8.0;
    public static float ELEPHANT_SCALE = 1.3F;
    public static int ELEPHANT_FLOOD_TICKS = 50;
    public static double ELEPHANT_FLOOD_RANGE = 12.0;
    public static double ELEPHANT_FLOOD_ANGLE = 35.0;
    public static float ELEPHANT_FLOOD_DAMAGE = 5.0F;
    public static double ELEPHANT_FLOOD_PUSH = 0.45;
    public static int ELEPHANT_RITUAL_FLOOD_COOLDOWN = 100;
    public static int ELEPHANT_ALLY_FLOOD_COOLDOWN = 300;
    /**
     * As an upkeep base, Control 40 and three minutes summoned outside the garden give 20 * 0.8 *
     * (1 + 0.5 * 3) = 40 from ShikigamiUpkeep.of.
     */
    public static float ELEPHANT_UPKEEP = 20.0F;

    // ---- GRAN SERPIENTE ----
    public static float SERPENT_COST = 60.0F;
    public static int SERPENT_GRADE = 3;
    public static int SERPENT_MASTERY = 8;
    public static int SERPENT_COOLDOWN = 240;
    public static double SERPENT_RANGE = 16.0;
    public static float SERPENT_DAMAGE = 7.0F;
    public static int SERPENT_BITES = 3;
    public static int SERPENT_HOLD_TICKS = 60;
    public static int SERPENT_STUN_TICKS = 40;
    public static double SERPENT_LAUNCH = 1.0;
    public static int SERPENT_RITUAL_DURATION = 400;
    public static int SERPENT_RITUAL_INTERVAL = 50;
    public static int SERPENT_RITUAL_WARNING = 15;
    public static float SERPENT_RITUAL_DAMAGE = 6.0F;

    // ---- SHADOW STORAGE ----
    public static float STORAGE_COST = 5.0F;
    public static int STORAGE_GRADE = 0;
    public static int STORAGE_MASTERY = 1;
    public static int STORAGE_COOLDOWN = 10;
    public static int STORAGE_RANKS_PER_ROW = 3;
    public static int STORAGE_MAX_ROWS = 4;

    // ---- MAHORAGA ----
    public static float MAHORAGA_COST = 350.0F;
    public static int MAHORAGA_GRADE = 4;
    public static int MAHORAGA_MASTERY = 9;
    public static int MAHORAGA_COOLDOWN = 2400;
    public static int MAHORAGA_ALLY_TICKS = 0;
    /**
     * With no Control a base of 30 reaches 30 * (1 + 0.5 * 10) = 180 after ten minutes outside the
     * garden, since the minute count in ShikigamiUpkeep.of has no upper bound; a re-summon that
     * starts less than 1200 ticks after the last tick the toggle was seen active keeps the minutes
     * already counted and leaves out only the gap.
     */
    public static float MAHORAGA_UPKEEP = 30.0F;
    public static double MAHORAGA_SPEED = 0.36;
    public static double MAHORAGA_NAV_SPEED = 1.3;
    public static float MAHORAGA_BREAK_HARDNESS = 5.0F;
    public static int MAHORAGA_BREAK_MAX = 16;
    public static int MAHORAGA_DOMAIN_ADAPT_TICKS = 60;
    public static double MAHORAGA_HEALTH = 51.0;
    public static double MAHORAGA_DAMAGE = 16.0;
    public static double MAHORAGA_RITUAL_HEALTH = 400.0;
    public static float MAHORAGA_RITUAL_POWER = 80.0F;
    public static float MAHORAGA_RITUAL_POWER_FRACTION = 0.7F;
    public static int MAHORAGA_RITUAL_HIT_FRAMES = 10;
    public static float MAHORAGA_REGEN = 0.01F;
    public static float MAHORAGA_SCALE = 1.6F;
    public static double MAHORAGA_RITUAL_RANGE = 20.0;
    public static int MAHORAGA_RETARGET_TICKS = 40;
    public static float MAHORAGA_ADAPT_PER_LEVEL = 0.11F;
    public static int MAHORAGA_ADAPT_MAX = 8;
    public static int MAHORAGA_ADAPT_TURN_COOLDOWN = 40;
    public static float MAHORAGA_ADAPT_HEAL = 0.04F;
    public static float MAHORAGA_ADAPT_DAMAGE = 0.12F;
    public static int MAHORAGA_SWORD_COOLDOWN = 160;
    public static int MAHORAGA_SWORD_SHOW_TICKS = 30;
    public static float MAHORAGA_SWORD_MULT = 1.8F;
    public static float MAHORAGA_SWORD_BOSS_MULT = 5.0F;

    // ---- JARDIN DE LA SOMBRA QUIMERICA ----
    public static int GARDEN_GRADE = 4;
    public static int GARDEN_MASTERY = 10;
    /**
     * 2400 ticks, two minutes at 1200 ticks per minute, the same span as the Mahoraga cooldown
     * above.
     */
    public static int GARDEN_COOLDOWN = 2400;
    public static double GARDEN_RADIUS = 14.0;
    public static double GARDEN_RADIUS_PER_BARRIER = 0.05;
    public static double GARDEN_RADIUS_MAX = 20.0;
    public static float GARDEN_COST_MULT = 0.6F;
    public static float GARDEN_UPKEEP_MULT = 0.6F;
    public static int GARDEN_SINK_TICKS = 10;

    // ---- SHADOW STEP ----
    public static float SHADOW_STEP_COST = 10.0F;
    public static int SHADOW_STEP_COOLDOWN = 40;
    public static double SHADOW_STEP_BEHIND = 1.5;

    // ----TIGRE ----
    public static float TIGER_COST = 40.0F;
    public static int TIGER_GRADE = 2;
    public static int TIGER_MASTERY = 4;
    public static int TIGER_COOLDOWN = 160;
    public static float TIGER_UPKEEP = 8.0F;
    public static double TIGER_HEALTH = 30.0;
    public static double TIGER_DAMAGE = 7.0;
    public static double TIGER_SPEED = 0.36;
    public static double TIGER_POUNCE_RANGE = 10.0;
    public static int TIGER_POUNCE_COOLDOWN = 80;
    public static float TIGER_POUNCE_DAMAGE = 10.0F;
    public static int TIGER_POUNCE_STUN_TICKS = 20;
    public static int TIGER_DESTROYED_TICKS = 2400;

    // ---- Fusiones ----
    public static int FUSION_DESTROYED_TICKS = 3600;
    /**
     * The parts' 2400 ticks are shorter than the fusion's own 3600: two minutes against three on
     * the 1200-ticks-per-minute scale.
     */
    public static int FUSION_PARTS_DESTROYED_TICKS = 2400;

    // ---- TOTALITY ----
    public static float TOTALITY_COST = 60.0F;
    public static int TOTALITY_GRADE = 2;
    public static int TOTALITY_MASTERY = 5;
    public static int TOTALITY_COOLDOWN = 200;
    public static float TOTALITY_UPKEEP = 9.0F;
    public static double TOTALITY_HEALTH = 30.0;
    public static double TOTALITY_DAMAGE = 9.0;
    public static double TOTALITY_SPEED = 0.36;
    public static float TOTALITY_LUNGE_DAMAGE = 12.0F;
    public static int TOTALITY_LUNGE_COOLDOWN = 70;

    // ---- SAPOS VOLADORES ----
    public static float WINGED_TOAD_COST = 55.0F;
    public static int WINGED_TOAD_GRADE = 2;
    public static int WINGED_TOAD_MASTERY = 5;
    public static int WINGED_TOAD_COOLDOWN = 200;
    public static float WINGED_TOAD_UPKEEP = 8.0F;
    public static int WINGED_TOAD_COUNT = 4;
    public static float WINGED_TOAD_SCALE = 0.55F;
    public static double WINGED_TOAD_HEALTH = 20.0;
    public static double WINGED_TOAD_DAMAGE = 1.5;
    public static double WINGED_TOAD_TONGUE_RANGE = 9.0;
    public static int WINGED_TOAD_TONGUE_INTERVAL = 60;
    public static float WINGED_TOAD_TONGUE_DAMAGE = 2.0F;
    public static double WINGED_TOAD_LIFT = 1.1;

    // ---- NUE GIGANTE ----
    public static float GIANT_NUE_COST = 90.0F;
    public static int GIANT_NUE_GRADE = 3;
    public static int GIANT_NUE_MASTERY = 8;
    public static int GIANT_NUE_COOLDOWN = 300;
    public static float GIANT_NUE_UPKEEP = 12.0F;
    public static double GIANT_NUE_HEALTH = 30.0;
    public static double GIANT_NUE_DAMAGE = 5.0;
    public static float GIANT_NUE_ZAP_DAMAGE = 7.0F;
    public static float GIANT_NUE_DIVE_DAMAGE = 12.0F;
    public static double GIANT_NUE_DIVE_RADIUS = 4.0;
    public static int GIANT_NUE_DIVE_STUN_TICKS = 20;
    public static int GIANT_NUE_DIVE_COOLDOWN = 140;
    public static double GIANT_NUE_MOUNT_SPEED = 0.85;
    public static double GIANT_NUE_HEIGHT = 4.5;
    public static double GIANT_NUE_WIDTH = 4.0;
    public static int GIANT_NUE_LIGHT_BREAK_MAX = 10;

    // ---- AGITO ----
    public static float AGITO_COST = 150.0F;
    public static int AGITO_GRADE = 3;
    public static int AGITO_MASTERY = 9;
    public static int AGITO_COOLDOWN = 600;
    public static float AGITO_UPKEEP = 18.0F;
    public static double AGITO_HEALTH = 30.0;
    public static double AGITO_DAMAGE = 9.0;
    public static float AGITO_CHARGE_DAMAGE = 9.0F;
    public static int AGITO_CHARGE_COOLDOWN = 100;
    public static float AGITO_HEAL_MULT = 1.5F;

    // ---- Modo canon ----
    public static boolean CANON_MODE = false;
    /** Bonificacion por cada herencia recibida por el shikigami heredero. */
    public static float CANON_INHERIT_BONUS = 0.5F;

    public static float HIDE_COST = 20.0F;
    public static int HIDE_GRADE = 2;
    public static int HIDE_MASTERY = 6;
    public static int HIDE_COOLDOWN = 200;
    public static float HIDE_UPKEEP = 6.0F;
    public static int HIDE_SPEED_AMPLIFIER = 1;
    public static int HIDE_MAX_TICKS = 200;

    public static float WHEEL_COST = 60.0F;
    public static int WHEEL_GRADE = 4;
    public static int WHEEL_MASTERY = 9;
    public static int WHEEL_COOLDOWN = 600;
    public static float WHEEL_UPKEEP = 10.0F;
    public static float WHEEL_PER_LEVEL = 0.15F;
    public static int WHEEL_MAX = 3;
    public static float WHEEL_ADAPT_DAMAGE = 8.0F;
    public static int WHEEL_TURN_COOLDOWN = 40;
    public static float WHEEL_FX_SCALE = 0.8F;
    public static double WHEEL_FX_HEIGHT = 0.45;
    public static int WHEEL_FX_TURN_TICKS = 8;

    public static float FLOOD_COST = 20.0F;
    public static int FLOOD_GRADE = 3;
    public static int FLOOD_MASTERY = 7;
    public static int FLOOD_COOLDOWN = 200;
    public static float FLOOD_UPKEEP = 12.0F;
    public static int FLOOD_MAX_TICKS = 100;
    public static double FLOOD_RANGE = 16.0;
    public static double FLOOD_WIDTH = 0.35;
    public static float FLOOD_DAMAGE_MULT = 0.6F;

    public static float WINGS_COST = 15.0F;
    public static int WINGS_GRADE = 2;
    public static int WINGS_MASTERY = 5;
    public static int WINGS_COOLDOWN = 80;
    public static double WINGS_LAUNCH = 1.2;
    public static double WINGS_FORWARD = 1.4;
    public static int WINGS_GLIDE_TICKS = 100;
    public static double WINGS_GUST_RADIUS = 3.5;
    public static double WINGS_GUST_PUSH = 1.0;
    public static float WINGS_ZAP_MULT = 0.5F;

    // ---- Combate ----
    /** Escalado del dano de los shikigami por punto de output. */
    public static float DAMAGE_PER_OUTPUT = 0.02F;

    /** Color del aura de sombra (RGB). */
    public static int SHADOW_AURA = 0x5A3A8A;
}

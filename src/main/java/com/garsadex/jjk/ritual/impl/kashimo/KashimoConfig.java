/*
 * Holds the technique's tuning values as mutable public static fields grouped by ability prefix.
 * The abilities shown read them at use time, so a change applies to the next cast or description.
 * Each ability's constructor passes its COST, GRADE, MASTERY and COOLDOWN fields to its base
 * class, as the punch and pulse show.
 */
package com.garsadex.jjk.ritual.impl.kashimo;

/** Toda la configuración de la técnica de Kashimo. */
public final class KashimoConfig {
    /**
     * The private constructor keeps the class from being instantiated; only its static fields are
     * used.
     */
    private KashimoConfig() {}

    /**
     * Output bonus per point in the pulse's displayed damage: at output 40 the factor is 1 + 0.025
     * × 40 = 2.
     */
    public static float DAMAGE_PER_OUTPUT = 0.025f;

    /**
     * Color shared by the punch and pulse sparks, beams and rings, read as a 0xRRGGBB int.
     */
    public static int ELECTRIC_COLOR  = 0x7FD4FF;
    public static float ELECTRIC_TRAIT_MULT = 1.25f;
    public static int CHARGED_TICKS   = 200;
    public static float BOLT_COST = 20;
    public static int BOLT_GRADE = 0;
    public static int BOLT_MASTERY = 1;
    public static int BOLT_COOLDOWN = 30;
    public static double BOLT_RANGE = 18;
    public static double BOLT_CHAIN_RANGE = 5;
    public static float BOLT_DAMAGE = 7;
    public static float BOLT_CHAIN_FRACTION = 0.6f;
    public static int BOLT_CHAINS = 2;
    public static float PUNCH_COST = 15;
    public static int PUNCH_GRADE = 1;
    public static int PUNCH_MASTERY = 2;
    public static int PUNCH_COOLDOWN = 40;
    /**
     * Damage multiplier for the armed punch, also shown in its description and scaling list.
     */
    public static float PUNCH_MULT = 1.5f;
    /**
     * Stun length in ticks; 10 ticks is 0.5 s at 20 ticks per second.
     */
    public static int PUNCH_STUN_TICKS = 10;
    public static float STAFF_COST = 30;
    public static int STAFF_GRADE = 1;
    public static int STAFF_MASTERY = 3;
    public static int STAFF_COOLDOWN = 160;
    public static double STAFF_RANGE = 20;
    public static double STAFF_RADIUS = 5;
    public static int STAFF_TICKS = 120;
    public static int STAFF_INTERVAL = 20;
    public static float STAFF_DAMAGE = 4;
    public static int STAFF_HOLD_TICKS = 1200;
    public static float STAFF_HIT_DAMAGE = 3;
    public static float PULSE_COST = 50;
    public static int PULSE_GRADE = 2;
    public static int PULSE_MASTERY = 5;
    public static int PULSE_COOLDOWN = 160;
    /**
     * Base pulse radius in blocks before charge and area scaling; the AI range also uses it.
     */
    public static double PULSE_RADIUS = 5;
    /**
     * Base pulse damage, multiplied by the charge multiplier at cast time.
     */
    public static float PULSE_DAMAGE = 10;
    public static float AMBER_COST = 260;
    public static int AMBER_GRADE = 3;
    public static int AMBER_MASTERY = 7;
    public static int AMBER_COOLDOWN = 2400;
    public static int AMBER_TICKS = 600;
    public static float AMBER_DRUMS_SCALE = 1.7f;
    public static double AMBER_DRUMS_BACK = 0.55;
    public static double AMBER_AURA_RADIUS = 4.0;
    public static float AMBER_AURA_DAMAGE = 5;
    public static float AMBER_RECOIL = 0.4f;
    public static int AMBER_STRIKE_INTERVAL = 15;
    public static double AMBER_STRIKE_RANGE = 12;
    public static double AMBER_CRATER_RADIUS = 2.2;
    public static float AMBER_STRIKE_DAMAGE = 2.5f;
    public static float AMBER_CRATER_HARDNESS = 4.0f;
    public static int STORM_GRADE = 4;
    public static int STORM_MASTERY = 10;
    public static int STORM_COOLDOWN = 2400;
    public static double STORM_RADIUS = 12;
    public static double STORM_RADIUS_PER_BARRIER = 0.05;
    public static double STORM_RADIUS_MAX = 17;
    public static int STORM_INTERVAL = 30;
    public static float STORM_DAMAGE = 10.5f;
}

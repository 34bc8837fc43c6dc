/*
 * Holds the soul technique's tuning numbers as public static fields grouped by ability and grade,
 * plus scaled, which applies the shared OUTPUT scaling. None of the fields is final, so any code
 * can change them at runtime. PerfectionDomain and RemodelAbility read them on each call to their
 * formulas and descriptions, so a changed value shows up on the next read.
 */
package com.garsadex.jjk.ritual.impl.soul;

/**
 * Valores ajustables de la técnica del alma.
 */
public final class SoulConfig {
    /**
     * Private constructor: the class exists only for its static fields and helper.
     */
    private SoulConfig() {
    }

    // ===== Escalado =====
    /** Daño por cada punto de OUTPUT: base × (1 + 0.025 × OUTPUT). */
    public static float DAMAGE_PER_OUTPUT = 0.025f;

    // ===== Transversal =====
    public static int SOUL_COLOR = 0x8FB3C8;
    /** Umbral de salud para transfigurar a criaturas (fracción de la máxima). */
    public static float TRANSFIGURE_BELOW = 0.15f;
    /** Salud máxima para ser transfigurado. */
    public static float TRANSFIGURE_MAX_HEALTH = 150f;
    /** Capacidad inicial de almas guardadas (tope STORE_MAX). */
    public static int STORE_START = 3;
    public static int STORE_MAX = 12;

    // ===== Toque — grado 0 =====
    public static float TOUCH_COST = 30f;
    /**
     * The GRADE, MASTERY and COOLDOWN fields of each group feed an ability constructor, as
     * REMODEL_* does in RemodelAbility and PERFECTION_* does in PerfectionDomain.
     */
    public static int TOUCH_GRADE = 0;
    public static int TOUCH_MASTERY = 1;
    public static int TOUCH_COOLDOWN = 40;
    public static float TOUCH_BASE = 1.5f;
    public static float TOUCH_PER_OUTPUT = 0.03f;
    /**
     * Named in ticks; at the 20-per-second rate the descriptions use with / 20, 100 is 5 seconds.
     */
    public static int TOUCH_DEBUFF_TICKS = 100;

    // ===== Formas — grado 1 =====
    public static float FORMS_COST = 30f;
    public static int FORMS_GRADE = 1;
    public static int FORMS_MASTERY = 2;
    public static int FORMS_COOLDOWN = 60;
    // Filo.
    public static float BLADE_MULT = 1.8f;
    public static float BLADE_HARDNESS = 3f;
    public static int BLADE_REACH = 4;
    // Mayal aturdidor.
    public static float MACE_MULT = 1.5f;
    public static float MACE_HARDNESS = 2f;
    public static int MACE_STUN_TICKS = 20;
    public static double MACE_CRATER = 1.8;
    // Púas.
    public static float SPIKES_COST = 35f;
    public static int SPIKES_GRADE = 1;
    public static int SPIKES_MASTERY = 3;
    public static int SPIKES_COOLDOWN = 80;
    public static double SPIKES_RADIUS = 4.0;
    public static float SPIKES_DAMAGE = 9f;
    // Alas.
    public static float WINGS_COST = 25f;
    public static int WINGS_GRADE = 1;
    public static int WINGS_MASTERY = 4;
    public static int WINGS_COOLDOWN = 80;
    public static double WINGS_DASH = 1.6;
    public static int WINGS_GLIDE_TICKS = 60;
    // Encogerse.
    public static int SHRINK_TICKS = 100;
    public static double SHRINK_SCALE = -0.75;

    // ===== Humanos — grado 2 =====
    public static float HUMANS_COST = 50f;
    public static int HUMANS_GRADE = 2;
    public static int HUMANS_MASTERY = 5;
    public static int HUMANS_COOLDOWN = 200;
    public static int HUMANS_RELEASE_MAX = 4;
    public static int HUMANS_LIFE_TICKS = 600;
    public static float HUMANS_HEALTH = 30f;
    public static float HUMANS_DAMAGE = 4f;
    public static double HUMANS_BURST_RADIUS = 2.0;
    public static float HUMANS_BURST_DAMAGE = 8f;
    public static float HUMANS_BURST_HARDNESS = 2f;

    // ===== Remodelar Cuerpo — grado 2 =====
    public static float REMODEL_COST = 60f;
    public static int REMODEL_GRADE = 2;
    public static int REMODEL_MASTERY = 6;
    public static int REMODEL_COOLDOWN = 600;
    /**
     * Read by both execute and getDescription, so 0.30 heals 6 of 20 and is shown as 30 %.
     */
    public static float REMODEL_HEAL = 0.30f; // fracción de la salud máxima

    // ===== Repulsión — grado 3 =====
    public static float REPEL_COST = 100f;
    public static int REPEL_GRADE = 3;
    public static int REPEL_MASTERY = 7;
    public static int REPEL_COOLDOWN = 300;
    public static int REPEL_MAX_SOULS = 6;
    public static double REPEL_RANGE = 12;
    public static double REPEL_RANGE_PER_SOUL = 3;
    public static double REPEL_WIDTH = 1.5;
    public static double REPEL_WIDTH_PER_SOUL = 0.2;
    public static float REPEL_DAMAGE = 12f;
    public static float REPEL_PER_SOUL = 0.25f;
    public static float REPEL_HARDNESS = 4f;
    public static int REPEL_MAX_BLOCKS = 300;

    // ===== Isómero — grado 3 =====
    public static float ISOMER_COST = 300f;
    public static int ISOMER_GRADE = 3;
    public static int ISOMER_MASTERY = 8;
    public static int ISOMER_COOLDOWN = 1200;
    public static float ISOMER_DAMAGE = 17f;
    public static float ISOMER_HEALTH_PER_SOUL = 13f;
    public static int ISOMER_MIN_SOULS = 2;
    public static int ISOMER_MAX_SOULS = 8;
    public static int ISOMER_LIFE_TICKS = 800;
    public static double ISOMER_SCALE = 1.6;
    public static double ISOMER_SCALE_PER_SOUL = 0.15;
    public static double ISOMER_CRATER = 3.0;

    // ===== Transfiguración Real — grado 3 =====
    public static float TRUE_COST = 80f;
    public static int TRUE_GRADE = 3;
    public static int TRUE_MASTERY = 9;
    public static int TRUE_COOLDOWN = 600;
    public static float TRUE_UPKEEP = 12f;
    public static int TRUE_SPEED = 1;
    public static int TRUE_STRENGTH = 1;
    public static int TRUE_RESISTANCE = 0;

    // ===== Autoencarnación de la Perfección — grado 4 =====
    public static int PERFECTION_GRADE = 4;
    public static int PERFECTION_MASTERY = 10;
    public static int PERFECTION_COOLDOWN = 2400;
    /**
     * radiusFor computes 11 + 0.05 × BARRIER, capped by PERFECTION_RADIUS_MAX at 16; the cap binds
     * from BARRIER 100.
     */
    public static double PERFECTION_RADIUS = 11;
    public static double PERFECTION_RADIUS_PER_BARRIER = 0.05;
    public static double PERFECTION_RADIUS_MAX = 16;
    /**
     * Scaled by PerfectionDomain.damage: 7.2 at OUTPUT 0 and 14.4 at 40, applied when domain age
     * is a multiple of 20.
     */
    public static float PERFECTION_DAMAGE = 7.2f; // por segundo y objetivo
    // Mayúsculas (0,2 s): deformar al que tienes delante, por la mitad de costo.
    public static float PERFECTION_FLASH_MULT = 3f;
    /**
     * Used both as the player's look-target range in alternateUse and as the AI's distance gate in
     * aiAltAction.
     */
    public static double PERFECTION_FLASH_RANGE = 5.0;
    public static int PERFECTION_FLASH_STUN = 30;
    /**
     * Shown in the description as 1200 / 20 = 60 s.
     */
    public static int PERFECTION_FLASH_COOLDOWN = 1200;
    /**
     * Passed to setTechniqueBurnout on every flash, whether or not a target is hit.
     */
    public static int PERFECTION_FLASH_BURNOUT = 100;         // 5 s de técnica agotada
    public static float PERFECTION_FLASH_COST_MULT = 0.5f;

    // ===== IA =====
    public static float AI_MACE_CHANCE = 0.5f;
    public static float AI_SHRINK_BELOW_HEALTH = 0.4f;
    public static double AI_SHRINK_RANGE = 8;
    /**
     * A fraction of the maximum: aiAltAction can pick the flash below 0.3 of it, e.g. under 6 of
     * 20.
     */
    public static float AI_FLASH_BELOW_HEALTH = 0.3f;

    /** Valor base escalado con OUTPUT y esfuerzo. */
    public static float scaled(float base, int output, float effort) {
        // Example: base 12, OUTPUT 20 and effort 0.5 give 12 × 1.5 × 0.5 = 9. Zero effort yields
        // 0, and OUTPUT below -40 makes the middle factor negative.
        return base * (1f + DAMAGE_PER_OUTPUT * output) * effort;
    }
}

/*
 * Defines the four catastrophe bosses as enum constants, each carrying fixed stats, colours and a
 * technique id, alongside public static tunables that every constant shares. definition() turns a
 * constant's stats into a CurseDefinition for registration. byId() finds a constant by id, and
 * idleForms() gives per-constant form names. The static fields are public and non-final, so any
 * code can change them at runtime, and each change is seen by all constants at once.
 */
package com.garsadex.jjk.entity.curse.catastrophe;

import com.garsadex.jjk.entity.curse.CurseDefinition;

/**
 * Stats and identity for each of the four Curse Catastrophes. The static fields
 * below are shared tunables.
 */
public enum Catastrophe {
    //          id         name     techniqueId              hp     atk  spd  arm  scale aura     egg1     egg2     phys
    JOGO    ("jogo",    "Jogo",   "jjk:disaster_flames", 900.0, 14.0, 0.30, 8.0, 0.95f, 0xFF6A1A, 0xD8C9A8, 0x3A3330, 0.75f),
    HANAMI  ("hanami",  "Hanami", "jjk:disaster_plants", 1200.0, 16.0, 0.26, 12.0, 1.25f, 0x7FD05A, 0xE8E2D0, 0x5A4632, 0.75f),
    DAGON   ("dagon",   "Dagon",  "jjk:disaster_tides",  1000.0, 15.0, 0.28, 10.0, 1.15f, 0x3FA8D8, 0x8A3B2E, 0xC77B6A, 0.75f),
    /**
     * Mahito's row wraps over two lines but keeps the same column order; its 0.90 physical
     * resistance is the highest of the four, against 0.75 for the others.
     */
    MAHITO  ("mahito",  "Mahito",  "jjk:idle_transfiguration", 800.0, 12.0, 0.33, 6.0,  1.00f,
            0x8FB3C8, 0xB8C4CC, 0x6E86A0, 0.90f);

    /**
     * Each per-constant field is final and set once by the constructor from the row values above.
     */
    public final String id;
    public final String name;
    public final String techniqueId;
    public final double health;
    public final double attack;
    public final double speed;
    public final double armor;
    public final float scale;
    public final int aura;
    public final int eggPrimary;
    public final int eggSecondary;
    public final float physicalResistance;

    public static int MASTERY = 10;

    public static int RCT = 0;

    public static int STAT = 85;

    public static float MAX_CE = 3000.0f;

    public static float TECHNIQUE_DAMAGE_MULT = 1.0f;

    public static float MELEE_MULT = 1.0f;

    public static double HEALTH_MULT = 0.67;

    public static int EXP = 12000;
    public static int XP_DROP = 500;

    /** Builds the curse definition used for registration. */
    public CurseDefinition definition() {
        // Knockback resistance is chosen by identity, so only HANAMI gets 1.0 and every other
        // constant gets 0.6; EXP is read at call time, so changing it before registration affects
        // every catastrophe.
        return new CurseDefinition(id, name, 0)
                .aura(aura).stats(health, attack, speed, armor)
                .knockbackResistance(this == HANAMI ? 1.0 : 0.6)
                .physicalResistance(physicalResistance)
                .exp(EXP).followRange(48.0).boss().noNaturalSpawn().custom();
    }

    /**
     * Argument order must match the column header above the constants, since a swapped pair of
     * doubles or ints would still compile.
     */
    Catastrophe(String id, String name, String techniqueId, double health, double attack, double speed, double armor,
                float scale, int aura, int eggPrimary, int eggSecondary, float physicalResistance) {
        this.id = id;
        this.name = name;
        this.techniqueId = techniqueId;
        this.health = health;
        this.attack = attack;
        this.speed = speed;
        this.armor = armor;
        this.scale = scale;
        this.aura = aura;
        this.eggPrimary = eggPrimary;
        this.eggSecondary = eggSecondary;
        this.physicalResistance = physicalResistance;
    }

    /** Returns the catastrophe with the given id, or null if none matches. */
    public static Catastrophe byId(String id) {
        // Calling equals on the stored id means a null argument returns null rather than throwing;
        // matching is case-sensitive, so "jogo" gives JOGO while "Jogo" gives null.
        for (Catastrophe c : values()) if (c.id.equals(id)) return c;
        return null;
    }

    public static int IDLE_FORM_INTERVAL = 200;

    /** Idle form names; only Mahito has any. */
    public String[] idleForms() { return switch (this) {
        // A new array is built on each call, so a caller that edits it does not change what later
        // calls return.
        case MAHITO -> new String[]{ "shift_1", "shift_2", "shift_3", };
        // Returns an empty array rather than null, so callers can loop over the result without a
        // null check.
        default -> new String[0];
    };}

    public static double ANNOUNCE_RANGE = 64.0;

    public static float HANAMI_REGEN = 3.0f;

    // -- spawning ---------------------------------------------------------
    public static boolean NATURAL_SPAWNS = true;
    public static int SPAWN_CHECK_TICKS = 200;
    public static int SPAWN_MIN_PLAYER_GRADE = 3;
    public static float SPAWN_CHANCE = 0.35f;
    public static float REEF_SPAWN_CHANCE = 0.04f;
    public static int STRUCTURE_RADIUS = 24;
    public static int RESPAWN_DAYS = 5;
    public static int GUARD_RADIUS = 28;

    // -- drops ------------------------------------------------------------
    public static int DROP_WOMB_MIN = 1;
    public static int DROP_WOMB_MAX = 2;
    public static float DROP_FINGER_CHANCE = 0.5f;
    public static float DROP_COMB_CHANCE = 0.15f;
    public static float DROP_RELIC_CHANCE = 0.2f;

    // -- jogo -------------------------------------------------------------
    public static int JOGO_FIRE_SECONDS = 4;

    // -- dagon: cocoon and teleport ---------------------------------------
    public static boolean DAGON_COCOON = true;
    public static int DAGON_COCOON_TICKS = 900;
    public static float DAGON_COCOON_HATCH_DAMAGE = 0.20f;
    public static float DAGON_COCOON_DAMAGE_MULT = 0.5f;
    public static int DAGON_TELEPORT_TICKS = 80;
    public static float DAGON_TELEPORT_CHANCE = 0.35f;

    // -- mahito -----------------------------------------------------------
    public static int MAHITO_START_SOULS = 8;
}

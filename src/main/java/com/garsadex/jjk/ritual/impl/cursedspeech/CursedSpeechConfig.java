/*
 * Holds every tunable number for Cursed Speech as public, non-final statics that the other classes
 * read directly. Times are in ticks, which the code converts with /20 for seconds. Strain values
 * share the 0–STRAIN_MAX scale. The cost, grade, mastery and cooldown fields are passed to ability
 * constructors, so changing them only affects abilities built afterwards. Other values are read at
 * each use.
 */
package com.garsadex.jjk.ritual.impl.cursedspeech;

public final class CursedSpeechConfig {
    private CursedSpeechConfig() {
    }

    /**
     * Strain is shown as a percentage of this value, so costs like EXPLODE_STRAIN = 35 take 35% of
     * the gauge at the default of 100.
     */
    public static float STRAIN_MAX = 100F;
    public static float RECOVERY_PER_SECOND = 2F;
    public static float RECOVERY_RCT_MULT = 3F;
    /**
     * 300 ticks gives the 15 s silence reported in the overflow message.
     */
    public static int SILENCE_TICKS = 300;

    public static float SILENCE_BACKLASH = 4F;
    /**
     * Squared before use in speak, so this is a plain block distance.
     */
    public static double SPEECH_RADIUS = 24;
    /**
     * Each level a target sits above the caster adds 0.75 to the resistance factor. Three levels
     * give 3.25, cutting effect to roughly 31% and more than tripling strain.
     */
    public static float RESIST_PER_LEVEL = 0.75F;
    public static float BACKLASH_PER_LEVEL = 3F;

    public static float STOP_COST = 20F;
    public static int STOP_GRADE = 0;
    public static int STOP_MASTERY = 1;
    public static int STOP_COOLDOWN = 60;
    public static double STOP_RANGE = 16;
    public static double STOP_ANGLE = 10;
    public static int STOP_DURATION = 60;
    public static float DURATION_PER_MASTERY = 0.05F;
    public static float STOP_STRAIN = 15F;

    public static float SLEEP_COST = 40F;
    public static int SLEEP_GRADE = 1;
    public static int SLEEP_MASTERY = 3;
    public static int SLEEP_COOLDOWN = 300;
    public static double SLEEP_RADIUS = 8;
    public static int SLEEP_DURATION = 100;
    public static float SLEEP_STRAIN = 20F;
    public static float SLEEP_STRAIN_PER_TARGET = 4F;

    public static float EXPLODE_COST = 60F;
    public static int EXPLODE_GRADE = 2;
    public static int EXPLODE_MASTERY = 5;
    public static int EXPLODE_COOLDOWN = 200;
    public static double EXPLODE_RANGE = 16;
    public static double EXPLODE_ANGLE = 10;
    public static float EXPLODE_DAMAGE = 21F;
    /**
     * Output scales damage as 1 + 0.01 × output, so an output of 100 doubles EXPLODE_DAMAGE.
     */
    public static float EXPLODE_DAMAGE_PER_OUTPUT = 0.01F;
    public static float EXPLODE_STRAIN = 35F;

    public static int TRAINED_GRADE = 1;
    public static int TRAINED_MASTERY = 4;
    public static float TRAINED_STRAIN_MULT = 0.75F;
    public static float TRAINED_RECOVERY_MULT = 1.5F;

    public static float BLAST_COST = 220F;
    public static int BLAST_GRADE = 3;
    public static int BLAST_MASTERY = 7;
    public static int BLAST_COOLDOWN = 900;

    public static double BLAST_RANGE = 14;
    public static double BLAST_ANGLE = 40;
    public static float BLAST_DAMAGE = 50F;
    public static double BLAST_KNOCKBACK = 2.6;

    public static float BLAST_TERRAIN_MAX_HARDNESS = 2.0F;
    public static int BLAST_TERRAIN_MAX_BLOCKS = 160;
    public static int BLAST_DEBRIS_MAX = 50;

    public static int MAW_GRADE = 4;
    public static int MAW_MASTERY = 10;
    public static int MAW_COOLDOWN = 2400;
    public static double MAW_RADIUS = 12;
    public static double MAW_RADIUS_PER_BARRIER = 0.05;

    public static double MAW_RADIUS_MAX = 18;
    /**
     * Halves every strain gain while the caster's own Serpent Maw is active, and stacks with
     * TRAINED_STRAIN_MULT.
     */
    public static float MAW_STRAIN_MULT = 0.5F;
    public static int MAW_PULSE_TICKS = 80;
    public static int MAW_PULSE_STUN = 25;
}

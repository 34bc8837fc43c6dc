/*
 * Describes one curse species as a mutable settings object. The constructor checks the grade and
 * fills combat stats, experience and spawn weight from grade-based config values. The chained
 * setters then overwrite any of these and return the same instance. Some getters derive their
 * values when called: scale is forced to 1 for blob bodies, the aura color falls back to a
 * lightened tint, and the bestiary location text depends on both spawn weight and habitat.
 */
package com.garsadex.jjk.entity.curse;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.entity.curse.behavior.CurseBehavior;

import java.util.ArrayList;
import java.util.List;

/**
 * Define una especie de maldición. Se construye con métodos encadenables;
 * los valores por defecto salen del grado (JjkConfig.Spirits).
 */
public final class CurseDefinition {

    private final String id;
    private final String name;
    /**
     * The constructor rejects anything outside 0 to 4, and grade 0 takes the default branch of
     * applyGradeDefaults.
     */
    private final int grade; // 0 especial, 1-4 normales

    private CurseBody body = CurseBody.HUMANOID;
    private float scale = 1.0F;
    // Rango de tamaño por individuo.
    private float sizeMin = Float.NaN;
    private float sizeMax = Float.NaN;
    /**
     * The setter never stores less than 2.
     */
    private int blobSize = 2;
    private int tint = 0x9A80B0;
    /**
     * auraColor() treats any negative value as unset, not only -1, so a color passed with the top
     * alpha bit set also falls back to the lightened tint.
     */
    private int auraColor = -1; // -1 = derivado del tinte
    private float soundPitch = JjkConfig.Spirits.SOUND_PITCH;

    private double health;
    private double attack;
    private double speed;
    private double armor;
    private double knockbackResistance;
    /**
     * The grade switch sets this only for grades 1 and 0, so grades 2 to 4 keep 35 unless
     * followRange() is called; knockbackResistance likewise stays at 0 for grades 3 and 4.
     */
    private double followRange = 35.0D;
    private float physicalResistance;
    private int exp;

    private final List<CurseBehavior> behaviors = new ArrayList<>();
    private int spawnWeight;
    private CurseHabitat habitat = CurseHabitat.ANY;
    private CurseTemperament temperament = CurseTemperament.NORMAL;
    private int minGroup = 1;
    private int maxGroup = 1;
    private boolean boss = false;
    private boolean custom = false;
    private boolean countsForGrade = true;

    private String geoModel = null;
    private float geoHeightFactor = 1.0F;

    public CurseDefinition(String id, String name, int grade) {
        // The check must come before applyGradeDefaults, which uses the grade as an array index.
        if (grade < 0 || grade > 4) {
            throw new IllegalArgumentException("Grado de maldición fuera de rango (0-4): " + grade);
        }
        this.id = id;
        this.name = name;
        this.grade = grade;
        // Defaults are applied inside the constructor, so every fluent setter called on the new
        // instance overrides them.
        applyGradeDefaults();
    }

    /** Valores base según el grado; se sobreescriben con los métodos fluidos. */
    private void applyGradeDefaults() {
        // Grade 0 lands in the default branch. Grades 3 and 4 set physicalResistance to 0
        // explicitly and leave knockback and follow range at their field initializers.
        switch (grade) {
            case 1 -> {
                health = JjkConfig.Spirits.G1_HEALTH;
                attack = JjkConfig.Spirits.G1_ATTACK;
                speed = JjkConfig.Spirits.G1_SPEED;
                armor = JjkConfig.Spirits.G1_ARMOR;
                knockbackResistance = JjkConfig.Spirits.G1_KNOCKBACK_RESISTANCE;
                followRange = JjkConfig.Spirits.G1_FOLLOW_RANGE;
                exp = JjkConfig.Spirits.G1_EXP;
                physicalResistance = JjkConfig.Spirits.G1_PHYSICAL_RESISTANCE;
            }
            case 2 -> {
                health = JjkConfig.Spirits.G2_HEALTH;
                attack = JjkConfig.Spirits.G2_ATTACK;
                speed = JjkConfig.Spirits.G2_SPEED;
                armor = JjkConfig.Spirits.G2_ARMOR;
                knockbackResistance = JjkConfig.Spirits.G2_KNOCKBACK_RESISTANCE;
                exp = JjkConfig.Spirits.G2_EXP;
                physicalResistance = JjkConfig.Spirits.G2_PHYSICAL_RESISTANCE;
            }
            case 3 -> {
                health = JjkConfig.Spirits.G3_HEALTH;
                attack = JjkConfig.Spirits.G3_ATTACK;
                speed = JjkConfig.Spirits.G3_SPEED;
                armor = JjkConfig.Spirits.G3_ARMOR;
                exp = JjkConfig.Spirits.G3_EXP;
                physicalResistance = 0.0F;
            }
            case 4 -> {
                health = JjkConfig.Spirits.G4_HEALTH;
                attack = JjkConfig.Spirits.G4_ATTACK;
                speed = JjkConfig.Spirits.G4_SPEED;
                armor = JjkConfig.Spirits.G4_ARMOR;
                exp = JjkConfig.Spirits.G4_EXP;
                physicalResistance = 0.0F;
            }
            default -> {
                health = JjkConfig.Spirits.SPECIAL_HEALTH;
                attack = JjkConfig.Spirits.SPECIAL_ATTACK;
                speed = JjkConfig.Spirits.SPECIAL_SPEED;
                armor = JjkConfig.Spirits.SPECIAL_ARMOR;
                knockbackResistance = JjkConfig.Spirits.SPECIAL_KNOCKBACK_RESISTANCE;
                followRange = JjkConfig.Spirits.SPECIAL_FOLLOW_RANGE;
                exp = JjkConfig.Spirits.SPECIAL_EXP;
                physicalResistance = JjkConfig.Spirits.SPECIAL_PHYSICAL_RESISTANCE;
            }
        }
        // Every grade gets a weight from config. A later spawn() or noNaturalSpawn() call replaces
        // it.
        spawnWeight = JjkConfig.Spirits.SPAWN_WEIGHT_BY_GRADE[grade];
    }

    // --- Anatomía y apariencia ---

    public CurseDefinition body(CurseBody body) {
        this.body = body;
        return this;
    }

    public CurseDefinition scale(float scale) {
        this.scale = scale;
        return this;
    }

    /** Rango de tamaño entre el que nace cada individuo. */
    public CurseDefinition sizeRange(float min, float max) {
        this.sizeMin = min;
        this.sizeMax = max;
        return this;
    }

    public float sizeMin() {
        return sizeMin;
    }

    public float sizeMax() {
        return sizeMax;
    }

    public CurseDefinition blobSize(int blobSize) {
        // For example, blobSize(1) or blobSize(-3) stores 2, while blobSize(5) stores 5.
        this.blobSize = Math.max(2, blobSize);
        return this;
    }

    public CurseDefinition tint(int tint) {
        this.tint = tint;
        return this;
    }

    public CurseDefinition aura(int auraColor) {
        this.auraColor = auraColor;
        return this;
    }

    public CurseDefinition pitch(float soundPitch) {
        this.soundPitch = soundPitch;
        return this;
    }

    // --- Stats (sobreescriben los de grado) ---

    public CurseDefinition stats(double health, double attack, double speed, double armor) {
        this.health = health;
        this.attack = attack;
        this.speed = speed;
        this.armor = armor;
        return this;
    }

    public CurseDefinition knockbackResistance(double value) {
        this.knockbackResistance = value;
        return this;
    }

    public CurseDefinition followRange(double blocks) {
        this.followRange = blocks;
        return this;
    }

    public CurseDefinition physicalResistance(float value) {
        this.physicalResistance = value;
        return this;
    }

    public CurseDefinition exp(int exp) {
        this.exp = exp;
        return this;
    }

    public CurseDefinition behaviors(CurseBehavior... behaviors) {
        // Behaviors are appended, so repeated calls accumulate. List.of throws if any element is
        // null, which happens before anything is added.
        this.behaviors.addAll(List.of(behaviors));
        return this;
    }

    // --- Spawn ---

    public CurseDefinition spawn(int weight, int minGroup, int maxGroup) {
        this.spawnWeight = weight;
        this.minGroup = minGroup;
        // Only maxGroup is clamped. For example, spawn(5, 3, 1) stores minGroup 3 and maxGroup 3,
        // and a negative minGroup is kept as is.
        this.maxGroup = Math.max(minGroup, maxGroup);
        return this;
    }

    public CurseDefinition noNaturalSpawn() {
        this.spawnWeight = 0;
        return this;
    }

    public CurseDefinition habitat(CurseHabitat habitat) {
        this.habitat = habitat;
        return this;
    }

    public CurseDefinition temperament(CurseTemperament temperament) {
        this.temperament = temperament;
        return this;
    }

    public CurseDefinition noGradeKill() {
        this.countsForGrade = false;
        return this;
    }

    public CurseDefinition boss() {
        this.boss = true;
        return this;
    }

    /**
     * Usa el modelo geo indicado; heightFactor ajusta la altura del modelo.
     */
    public CurseDefinition geo(String model) {
        // The single-argument form leaves geoHeightFactor at its current value, which is 1.0
        // unless set earlier.
        this.geoModel = model;
        return this;
    }

    public CurseDefinition geo(String model, float heightFactor) {
        this.geoModel = model;
        this.geoHeightFactor = heightFactor;
        return this;
    }

    /** Marca la maldición como personalizada. */
    public CurseDefinition custom() {
        this.custom = true;
        return this;
    }

    // --- Lectura ---

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }

    public int grade() {
        return grade;
    }

    public CurseBody body() {
        return body;
    }

    public float scale() {
        // A blob body always reports 1.0, whatever scale() stored, so blob size is governed by
        // blobSize instead.
        return body == CurseBody.BLOB ? 1.0F : scale;
    }

    public int blobSize() {
        return blobSize;
    }

    public int tint() {
        return tint;
    }

    public int auraColor() {
        // With the default tint 0x9A80B0, lighten gives 0xCC from 154+50, 0xBF from 128+63 and
        // 0xD7 from 176+39, which is 0xCCBFD7.
        return auraColor >= 0 ? auraColor : lighten(tint);
    }

    public float soundPitch() {
        return soundPitch;
    }

    public double health() {
        return health;
    }

    public double attack() {
        return attack;
    }

    public double speed() {
        return speed;
    }

    public double armor() {
        return armor;
    }

    public double knockbackResistance() {
        return knockbackResistance;
    }

    public double followRange() {
        return followRange;
    }

    public float physicalResistance() {
        return physicalResistance;
    }

    public int exp() {
        return exp;
    }

    public List<CurseBehavior> behaviors() {
        // Returns the internal list itself, so changes made through it alter this definition.
        return behaviors;
    }

    public int spawnWeight() {
        return spawnWeight;
    }

    public CurseHabitat habitat() {
        return habitat;
    }

    /** Texto del bestiario. */
    public String bestiaryText() {
        return CurseLore.of(id);
    }

    /** Dónde cazarla para el bestiario (derivado del hábitat). */
    public String bestiaryWhere() {
        // A weight of zero or less, as set by noNaturalSpawn, overrides the habitat text entirely.
        if (spawnWeight <= 0) {
            return "No nace sola";
        }
        String l = habitat.label;
        // Upper-cases only the first character of the habitat label, for example "junto al agua"
        // becomes "Junto al agua".
        return Character.toUpperCase(l.charAt(0)) + l.substring(1);
    }

    public CurseTemperament temperament() {
        return temperament;
    }

    public int minGroup() {
        return minGroup;
    }

    public int maxGroup() {
        return maxGroup;
    }

    public boolean isBoss() {
        return boss;
    }

    public boolean isCustom() {
        return custom;
    }

    public boolean countsForGrade() {
        return countsForGrade;
    }

    public String geoModel() {
        return geoModel;
    }

    public float geoHeightFactor() {
        return geoHeightFactor;
    }

    public String gradeName() {
        // For example, grade 0 gives "Grado Especial" and grade 3 gives "Grado 3".
        return grade == 0 ? "Grado Especial" : "Grado " + grade;
    }

    private static int lighten(int rgb) {
        // Only the low 24 bits are read, so any alpha byte is dropped and the result has none.
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        // Each channel moves halfway toward 255 using integer division, for example 128 becomes
        // 128 + 127/2 = 191.
        r += (255 - r) / 2;
        g += (255 - g) / 2;
        b += (255 - b) / 2;
        return (r << 16) | (g << 8) | b;
    }
}

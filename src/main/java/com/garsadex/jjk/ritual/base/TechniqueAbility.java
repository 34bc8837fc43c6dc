package com.garsadex.jjk.ritual.base;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;

import java.text.Normalizer;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1309;

/**
 * Habilidad de una {@link RitualTechnique}. Cada técnica puede tener N
 * habilidades, cada una con su coste, requisito de grado/maestría,
 * cooldown y lógica de ejecución.
 *
 * <p>Las técnicas pueden subclasearla y sobrescribir {@link #execute}.
 */
public abstract class TechniqueAbility {

    /**
     * Only the name is final. Cost, requirements and cooldown can change later through rebase.
     */
    private final String name;
    /** Campos reescribibles con {@link #rebase}. */
    private float baseCost;
    private int gradeRequirement;
    private int masteryRequirement;
    private int baseCooldownTicks;

    public TechniqueAbility(String name, float baseCost, int gradeRequirement, int masteryRequirement, int baseCooldownTicks) {
        this.name = name;
        this.baseCost = baseCost;
        this.gradeRequirement = gradeRequirement;
        this.masteryRequirement = masteryRequirement;
        this.baseCooldownTicks = baseCooldownTicks;
    }

    /** Reescribe coste, requisitos y cooldown de la habilidad. */
    public final void rebase(float baseCost, int gradeRequirement, int masteryRequirement, int baseCooldownTicks) {
        // All four values are replaced together. Unlock checks read the new requirements at once,
        // but progression lists built earlier keep their old order.
        this.baseCost = baseCost;
        this.gradeRequirement = gradeRequirement;
        this.masteryRequirement = masteryRequirement;
        this.baseCooldownTicks = baseCooldownTicks;
    }

    public abstract void execute(JjkCaster caster, PowerContext ctx);

    public String getName() {
        return name;
    }

    /**
     * Slug del nombre para resolver iconos: minúsculas, sin diacríticos, y
     * el resto de caracteres no alfanuméricos colapsado a {@code _}, sin
     * {@code _} al principio ni al final. Función pura.
     */
    public static String iconSlug(String name) {
        // Example: "Púrpura Hueco: Estallido" → "purpura_hueco_estallido". NFD splits ú into u
        // plus a mark, the mark is dropped, and ": " collapses to one _. A name with no letters or
        // digits gives an empty slug. Normalizer throws NullPointerException on null.
        return Normalizer.normalize(name, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", "_")
                .replaceAll("^_+|_+$", "");
    }

    public float getBaseCost() {
        return baseCost;
    }

    /**
     * Coste base de esta habilidad para este caster. Por defecto
     * {@link #getBaseCost()}.
     */
    public float getBaseCost(JjkCaster caster) {
        // Subclasses override this for per-caster costs. Callers that need the caster's cost
        // should call this overload rather than the plain getter.
        return getBaseCost();
    }

    /**
     * Libera la habilidad si está activa. Devuelve true si lo hizo.
     * Por defecto false.
     */
    public boolean releaseIfActive(JjkCaster caster) {
        return false;
    }

    public int getGradeRequirement() {
        return gradeRequirement;
    }

    public int getMasteryRequirement() {
        return masteryRequirement;
    }

    public int getBaseCooldownTicks() {
        return baseCooldownTicks;
    }

    public ActivationType getActivationType() {
        return ActivationType.CHARGE;
    }

    /**
     * Clave de la pose que reproduce esta habilidad al lanzarse, o
     * {@code null} si no tiene.
     */
    public String castPose() {
        return null;
    }

    /**
     * Clave de pose según quien lanza. Por defecto {@link #castPose()}.
     */
    public String castPose(JjkCaster caster) {
        return castPose();
    }

    /**
     * Pose mientras se carga la habilidad. Por defecto ninguna.
     */
    public String chargePose() {
        return null;
    }

    /**
     * Enganche al empezar una carga nueva. Por defecto nada.
     */
    public void onChargeStart(JjkCaster caster) {
    }

    public String getDescription() {
        return "";
    }

    // --- Ganchos de la IA ---

    /** Distancia máxima (bloques) a la que la IA considera usarla. */
    public double getAiRange() {
        // Default range is 12 blocks unless a subclass overrides it.
        return 12.0;
    }

    /** Si la IA debe usar esta habilidad contra {@code target}. Por defecto true. */
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        return true;
    }

    /**
     * Gancho previo al uso de la habilidad. Por defecto false.
     */
    public boolean interceptUse(JjkCaster caster) {
        return false;
    }

    /** Razón por la que la habilidad no se puede usar ahora; null si puede. */
    public String getUseBlockReason(JjkCaster caster) {
        return null;
    }

    public boolean isCopyable() {
        // Copiable salvo técnica máxima, dominio, pasiva o sostenida.
        return !(this instanceof MaxTechniqueAbility)
                && !(this instanceof DomainExpansionAbility)
                && getActivationType() != ActivationType.PASSIVE
                && !getActivationType().isSustained();
    }

    /**
     * Si sobrevive a la burnout. Por defecto solo las invocaciones.
     */
    public boolean survivesBurnout() {
        // Tied to isSummon, so overriding isSummon alone also makes the ability survive burnout.
        return isSummon();
    }

    /**
     * Variante alternativa de esta habilidad para el caster, o null si no tiene.
     */
    public TechniqueAbility altVariant(JjkCaster caster) {
        return null;
    }

    public boolean usableInBurnout() {
        return false;
    }

    /**
     * True si esta habilidad da movilidad al usuario (blink, carrera,
     * teletransporte...). Por defecto false.
     */
    public boolean isAiMobility() {
        return false;
    }

    /**
     * True si esta habilidad es un intercambio de posición. Por defecto false.
     */
    public boolean isAiSwap() {
        return false;
    }

    /**
     * True si esta habilidad se puede seleccionar. Por defecto todas salvo
     * las pasivas.
     */
    public boolean isSelectable() {
        // Passive abilities are never selectable unless a subclass overrides this.
        return getActivationType() != ActivationType.PASSIVE;
    }

    /**
     * True si esta habilidad es una invocación (summon). Por defecto false.
     */
    public boolean isSummon() {
        return false;
    }

    /**
     * Upkeep energético por segundo mientras esta habilidad esté activa.
     * Por defecto 0.
     */
    public float getUpkeepPerSecond(JjkCaster caster) {
        return 0f;
    }

    /**
     * Hook de activar / desactivar.
     *
     * @param on {@code true} al activar, {@code false} al desactivar.
     */
    public void onToggle(JjkCaster caster, boolean on) {
    }

    /**
     * Hook por tick mientras esta habilidad está activa.
     */
    public void tickActive(JjkCaster caster) {
    }

    public double aiWeight(JjkCaster caster, class_1309 target) {
        return 1.0;
    }

    /**
     * Acción alternativa que la IA toma en vez de usar esta habilidad.
     * Devuelve {@code true} si la tomó. Por defecto false.
     */
    public boolean aiAltAction(JjkCaster caster, class_1309 target) {
        return false;
    }

    /**
     * True si esta habilidad rompe el terreno. Por defecto false.
     */
    public boolean aiBreaksTerrain() {
        return false;
    }

    // --- Figuras para los simuladores ---

    /** Figuras de esta habilidad evaluables sobre un contexto de potencia.
     * Vacío si no aporta ninguna. */
    public List<ScalingValue> getScalingValues() {
        return List.of();
    }

    /** Impactos simulados de una figura; -1 si no aplica. */
    public double simImpacts(ScalingValue figure, PowerContext ctx) {
        return -1.0;
    }

    /**
     * Impactos de la invocación para el simulador, uno por arma/ataque.
     * Por defecto ninguno.
     */
    public List<SimSummonHit> simSummonHits(PowerContext ctx) {
        return List.of();
    }

    /**
     * Impacto simulado de una invocación.
     */
    public record SimSummonHit(String label, boolean melee, double damage, double perSecond,
                               int bodies, float powerFraction, float minPower) {

        /** Golpe cuerpo a cuerpo: uno por segundo y por cuerpo, con la
         * fracción de potencia de invocación. */
        public static SimSummonHit melee(String label, double damage, int bodies) {
            // Body count is clamped to at least 1, so 0 or a negative value still simulates one
            // body. It hits once per second with the summon power fraction.
            return new SimSummonHit(label, true, damage, 1.0, Math.max(1, bodies),
                    JjkConfig.Power.SUMMON_FRACTION, 0f);
        }

        /** Golpe de técnica a potencia completa, cada {@code intervalTicks}. */
        public static SimSummonHit technique(String label, double damage, int intervalTicks) {
            // Hits per second = 20 / interval, e.g. 40 ticks → 0.5. An interval of 0 or below is
            // clamped to 1, giving 20 per second.
            return new SimSummonHit(label, false, damage, 20.0 / Math.max(1, intervalTicks), 1, 1f, 0f);
        }

        public SimSummonHit perSecond(double ps) {
            // Records cannot be changed, so each with-method returns a new hit and leaves this one
            // unchanged.
            return new SimSummonHit(label, melee, damage, ps, bodies, powerFraction, minPower);
        }

        public SimSummonHit power(float fraction) {
            return new SimSummonHit(label, melee, damage, perSecond, bodies, fraction, minPower);
        }

        public SimSummonHit minPower(float min) {
            return new SimSummonHit(label, melee, damage, perSecond, bodies, powerFraction, min);
        }
    }

    public float simHitCap(ScalingValue figure) {
        return -1f;
    }

    /** Daño extra de cada impacto según la vida máxima del blanco. Por defecto 0. */
    public double simTargetExtra(ScalingValue figure, PowerContext ctx, double targetMaxHealth) {
        return 0.0;
    }

    protected double figure(String label, PowerContext ctx) {
        // The first figure whose label matches exactly wins. An unknown label silently yields 0.0
        // instead of failing.
        for (ScalingValue v : getScalingValues()) {
            if (v.label().equals(label)) return v.evaluate(ctx);
        }
        return 0.0;
    }

    public int getMasteryXpPerHit() {
        return JjkConfig.Mastery.XP_PER_HIT_DEFAULT;
    }

    public boolean isUnlockedFor(int gradeIndex, int masteryRank) {
        // Both thresholds are inclusive, e.g. grade 2 with a requirement of 2 passes. Both must
        // hold.
        return gradeIndex >= gradeRequirement && masteryRank >= masteryRequirement;
    }
}

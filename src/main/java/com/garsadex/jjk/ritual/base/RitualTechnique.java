package com.garsadex.jjk.ritual.base;

import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1282;
import net.minecraft.class_1309;

/**
 * Técnica ritual: agrupa {@link TechniqueAbility} y opcionalmente efectos
 * pasivos y estado interno.
 *
 * <ul>
 *   <li>{@link #onTick(JjkCaster)} — llamado cada tick mientras la técnica
 *       esté activa en el caster.</li>
 *   <li>{@link #modifyIncomingDamage(JjkCaster, class_1282, float)} —
 *       hook al recibir daño.</li>
 *   <li>{@link #getAttackMultiplier(JjkCaster, class_1309)} — hook al
 *       atacar.</li>
 *   <li>{@link #getHudGauge(JjkCaster)} — expone el estado interno como
 *       gauge. null = la técnica no expone ninguno.</li>
 *   <li>{@link #getDescription()} — descripción narrativa.</li>
 * </ul>
 */
public abstract class RitualTechnique {

    public abstract List<TechniqueAbility> getAbilities();

    public abstract String getDisplayName();

    public abstract String getTechniqueId();

    public String getDescription() {
        return "";
    }

    public TechniqueRarity getRarity() {
        return TechniqueRarity.COMMON;
    }

    // --- Ciclo de vida ---

    /**
     * Llamado cada tick mientras la técnica esté activa. Por defecto no hace nada.
     */
    public void onTick(JjkCaster caster) {
    }

    /**
     * Gancho de despertar de la técnica. Por defecto nada.
     */
    public void onAwaken(JjkCaster caster) {
    }

    /**
     * Gancho de daño entrante. Devuelve el daño efectivo a aplicar (puede ser
     * menor si la técnica lo absorbe parcial o totalmente).
     *
     * @param target caster que recibe el golpe
     * @param source fuente del daño
     * @param amount daño base entrante
     * @return daño efectivo. 0 si se anula.
     */
    public float modifyIncomingDamage(JjkCaster target, class_1282 source, float amount) {
        // Default passes the damage through unchanged. Overrides may lower it, down to 0 to cancel
        // the hit.
        return amount;
    }

    /**
     * Gancho de ataque. Devuelve multiplicador sobre el daño base (1.0 = sin
     * cambios; 2.0 = doble daño; etc).
     */
    public float getAttackMultiplier(JjkCaster attacker, class_1309 target) {
        return 1.0f;
    }

    /**
     * Gauge HUD opcional. null si la técnica no expone un estado legible.
     */
    public HudGauge getHudGauge(JjkCaster caster) {
        return null;
    }

    /**
     * Habilidades adicionales según el estado interno de la técnica, aparte
     * de {@link #getAbilities()}. Por defecto ninguna.
     */
    public List<TechniqueAbility> extraAbilities(JjkCaster caster) {
        return List.of();
    }

    /** True si {@code ability} está desbloqueada desde el nacimiento. */
    public boolean unlockedFromBirth(TechniqueAbility ability) {
        return false;
    }

    /** True si {@code ability} está desbloqueada ahora mismo antes de tiempo
     * para este caster. */
    public boolean unlockedEarly(JjkCaster caster, TechniqueAbility ability) {
        return false;
    }

    /**
     * Permite que la técnica oculte habilidades de la lista visible.
     */
    public boolean hiddenFromList(TechniqueAbility ability) {
        return false;
    }

    public boolean hiddenFromList(JjkCaster caster, TechniqueAbility ability) {
        // The caster-aware overload defaults to the single-argument one, so overriding either
        // hides the ability. Callers should use this one.
        return hiddenFromList(ability);
    }

    /**
     * Multiplicador del coste base de una habilidad concreta. Por defecto 1.
     */
    public float costMultiplier(JjkCaster caster, TechniqueAbility ability) {
        return 1f;
    }

    /**
     * Razón por la que una habilidad concreta está bloqueada por el estado
     * del usuario. null si puede usarla.
     */
    public String useBlockReason(JjkCaster caster, TechniqueAbility ability) {
        return null;
    }

    /** Hook tras usar una habilidad concreta. */
    public void onAbilityUsed(JjkCaster caster, TechniqueAbility ability) {
    }

    /**
     * Cooldown de una habilidad concreta, en ticks, o {@code -1} para usar el
     * genérico de la habilidad.
     */
    public int cooldownOverride(JjkCaster caster, TechniqueAbility ability) {
        // -1 is the sentinel for "use the ability's own cooldown". Any value of 0 or above
        // replaces it.
        return -1;
    }

    /**
     * Si la habilidad conecta siempre. Por defecto false.
     */
    public boolean forceSureHit(JjkCaster caster, TechniqueAbility ability) {
        return false;
    }

    /**
     * Estado vivo de la técnica en líneas breves (una por dato). Vacío si no
     * tiene nada que contar.
     */
    public List<String> describeState(JjkCaster caster) {
        return List.of();
    }

    /**
     * Orden de progresión de las habilidades: nivel (normales, técnicas
     * máximas, dominios) → grado → maestría. Devuelve una copia inmutable.
     */
    public static List<TechniqueAbility> progression(List<TechniqueAbility> abilities) {
        List<TechniqueAbility> sorted = new ArrayList<>(abilities);
        // The tier is compared first, so every normal ability lists before any max technique, and
        // those before domains, whatever their grade. List.sort is stable, so full ties keep the
        // input order.
        sorted.sort(Comparator
                .comparingInt(RitualTechnique::progressionTier)
                .thenComparingInt(TechniqueAbility::getGradeRequirement)
                .thenComparingInt(TechniqueAbility::getMasteryRequirement));
        // Sorting runs on a copy, so the caller's list is never reordered. The result cannot be
        // modified.
        return List.copyOf(sorted);
    }

    public static int progressionTier(TechniqueAbility a) {
        // The domain check runs first, so a type that is both ranks as a domain (tier 2).
        if (a instanceof DomainExpansionAbility) return 2;
        if (a instanceof MaxTechniqueAbility) return 1;
        return 0;
    }

    /** Nombre vigente de una habilidad que cambió de nombre; si no
     * cambió, el mismo. */
    public static String currentName(String name) {
        // Null in, null out.
        if (name == null) return null;
        // One lookup only: a current name that is itself a key would not be followed further.
        // RENAMED is built with Map.ofEntries, so it cannot be changed and a repeated key fails
        // class initialization. Several old names may map to one current name.
        String renamed = RENAMED.get(name);
        return renamed != null ? renamed : name;
    }

    /** Habilidad de la lista por nombre, aceptando también el nombre
     * antiguo de una habilidad renombrada; null si no está. */
    public static <T extends TechniqueAbility> T findIn(Iterable<T> abilities, String name) {
        if (name == null) return null;
        String publicName = currentName(name);
        for (T a : abilities) {
            // Accepts the exact stored name or its current name, so data saved under an old name
            // still resolves. The first match in iteration order wins.
            if (a.getName().equals(name) || a.getName().equals(publicName)) return a;
        }
        return null;
    }

    /** Habilidad por nombre en {@code getAbilities()}; null si no la tiene. */
    public TechniqueAbility findAbility(String name) {
        return findIn(getAbilities(), name);
    }

    /** Habilidades que cambiaron de nombre, original → vigente. */
    public static final Map<String, String> RENAMED = Map.ofEntries(
            Map.entry("Púrpura Hueco", "Vacío Púrpura"),
            Map.entry("Gravedad", "Agujero Negro"),
            Map.entry("Dios Viruela", "Dios de la Viruela"),
            Map.entry("Púrpura Hueco: Estallido", "Vacío Púrpura: Estallido"),
            Map.entry("Golpe Divergente", "Puño Divergente"),
            Map.entry("Cortes de Energía Maldita", "Corte de Energía Maldita"),
            Map.entry("Jardín de Sombras Quiméricas", "Jardín Sombrío de Quimeras"),
            Map.entry("Jardín del Desastre", "Mar de Luz Ceremonial"),
            Map.entry("Encarnación de la Perfección", "Autoencarnación de la Perfección"),
            Map.entry("Gama", "Sapo"),
            Map.entry("Conejos de Escape", "Escape de Conejos"),
            Map.entry("Tigre Fúnebre", "Funeral del Tigre"),
            Map.entry("Escamas Rojas Fluidas", "Pálpito de la Escama Carmesí"),
            Map.entry("Escama Roja Fluida", "Pálpito de la Escama Carmesí"),
            Map.entry("Juicio Mortal", "Sentencia Mortal"),
            Map.entry("Amor Puro Privado: Juego Mortal Ocioso", "Tren del Amor Puro Privado"),
            Map.entry("Black Flash", "Destello Negro"),
            Map.entry("Modo Gorila", "Potenciar Títeres"));
}

package com.garsadex.jjk.item.custom.base;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.origin.PlayerOrigin;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1829;
import net.minecraft.class_1832;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_9274;
import net.minecraft.class_9285;

/**
 * <b>Base de las armas de Jujutsu.</b> Espada que añade:
 * <ul>
 *   <li><b>Daño extra</b>: {@link #baseExtra} × multiplicador del grado.</li>
 *   <li><b>Afinidad con la técnica dueña</b>: al blandirla con esa técnica, el
 *       daño de técnica sale × {@code AFFINITY_TECHNIQUE}.</li>
 *   <li><b>Ganchos por golpe</b> ({@link #applySpecialEffect}, {@link #onStrike},
 *       {@link #onHolderDamaged}) para efectos propios de cada arma.</li>
 * </ul>
 * Los atributos se montan con {@link #sword}/{@link #reach}.
 */
public abstract class JjkWeaponItem extends class_1829 {

    public JjkWeaponItem(class_1832 toolMaterial, class_1792.class_1793 settings) {
        super(toolMaterial, settings);
    }

    // ── Nacimiento ──────────────────────────────────────────────────────────

    /** Id de la técnica dueña, o null si no tiene. */
    public String affinityTechnique() { return null; }

    /** Grado con el que nace el arma (0 = especial … 4). */
    public int defaultGrade() { return 1; }

    /** ¿Se le puede subir el grado en el yunque? Por defecto no. */
    public boolean upgradable() { return false; }

    // ── Cálculo del daño ────────────────────────────────────────────────────

    /**
     * Daño extra del GOLPE con esta arma para este atacante.
     * Por defecto: {@link #baseExtra base} × grado. Sobrescríbelo solo si tu arma
     * calcula su daño de otra forma.
     */
    public float extraDamage(class_1309 attacker) {
        // The grade multiplier is read from the attacker's method_6047 stack, not from a stack
        // passed in.
        return baseExtra(attacker) * JjkToolGrade.mult(attacker.method_6047());
    }

    /**
     * Daño extra sin el grado: con Restricción Celestial, Destreza Física ×
     * {@code DAMAGE_PER_PHYSICAL_HEAVENLY}; si no, Reforzamiento ×
     * {@code DAMAGE_PER_REINFORCEMENT} (0 si no es lanzador).
     */
    public static float baseExtra(class_1309 attacker) {
        // Heavenly Restriction takes precedence: such players scale from physical prowess and
        // never reach the reinforcement branch. Non-players skip this check.
        if (attacker instanceof class_1657 p
                && JjkComponents.CURSED_DATA_COMPONENT_KEY.get(p).getOrigin() == PlayerOrigin.HEAVENLY_RESTRICTION)
            return JjkComponents.CURSED_DATA_COMPONENT_KEY.get(p).getPhysicalProwess()
                    * JjkConfig.Weapons.DAMAGE_PER_PHYSICAL_HEAVENLY;
        JjkCaster c = JjkCaster.of(attacker);
        // Entities that are not casters get no extra damage.
        if (c == null) return 0f;
        return c.data().stats().get(JjkStat.REINFORCEMENT) * JjkConfig.Weapons.DAMAGE_PER_REINFORCEMENT;
    }

    /**
     * Multiplicador del golpe melee con esta arma (por defecto ×1).
     */
    public float strikeMultiplier(class_1799 stack, class_1309 attacker, class_1297 target) {
        return 1f;
    }

    // ── Efectos por golpe ───────────────────────────────────────────────────

    /**
     * Cada golpe con esta arma, tras el efecto especial. Vacío por defecto.
     * Se ejecuta SOLO en el servidor.
     */
    public void onStrike(class_1799 stack, class_1309 target, class_1309 attacker) {}

    /**
     * El portador recibe daño mientras blande esta arma. Se ejecuta en el
     * servidor. Por defecto, nada.
     */
    public void onHolderDamaged(class_1799 stack, class_1309 holder, float amount) {}

    /**
     * Efecto especial de esta arma al golpear, cuando ataca un jugador.
     * Por defecto, ninguno. Se ejecuta en el servidor, cada golpe.
     */
    protected void applySpecialEffect(class_1799 stack, class_1309 target,
                                      class_1657 attacker, PlayerCursedData data) {}

    // ── Consultas para los mixins ──────────────────────────────────────────

    private static JjkWeaponItem held(class_1309 e) {
        // This is null-safe. Only the method_6047 stack counts, so the weapon gives nothing when
        // it is held elsewhere.
        return e != null && e.method_6047().method_7909() instanceof JjkWeaponItem w ? w : null;
    }

    /** Daño extra del golpe: el del arma propia o, en una pieza con grado,
     * base × grado; 0 si no hay ninguna o en el cliente. */
    public static float bonusDamage(class_1309 attacker) {
        // The client always gets 0, so the bonus is only ever computed on the server.
        if (attacker.method_37908().field_9236) return 0f;
        JjkWeaponItem w = held(attacker);
        // Custom weapons use their own, possibly overridden, extraDamage. Graded vanilla pieces
        // use baseExtra × the grade multiplier, and anything else gives 0.
        if (w != null) return w.extraDamage(attacker);
        class_1799 s = attacker.method_6047();
        return s.method_57826(JjkToolGrade.COMPONENT)
                ? baseExtra(attacker) * JjkToolGrade.mult(s) : 0f;
    }

    /** Multiplicador del golpe melee: el {@link #strikeMultiplier} del arma
     * propia en el servidor; 1 en otro caso. */
    public static float meleeMultiplier(class_1309 attacker, class_1297 target) {
        JjkWeaponItem w = held(attacker);
        // On the client, or without a custom weapon, the multiplier stays 1.
        if (w != null && !attacker.method_37908().field_9236)
            return w.strikeMultiplier(attacker.method_6047(), attacker, target);
        return 1f;
    }

    /** Pasado el techo, solo cuenta una fracción ({@code MELEE_SOFT_CAP_RATE}). */
    public static float softCap(float multiplier) {
        float cap = JjkConfig.Weapons.MELEE_SOFT_CAP;
        // Example with cap 3 and rate 0.5: a multiplier of 5 becomes 3 + 2 × 0.5 = 4. Values at or
        // below the cap pass through unchanged.
        return multiplier > cap
                ? cap + (multiplier - cap) * JjkConfig.Weapons.MELEE_SOFT_CAP_RATE
                : multiplier;
    }

    /** El portador va blandiendo esta arma con su técnica dueña. */
    public static boolean hasAffinity(class_1309 e) {
        JjkWeaponItem w = held(e);
        // Affinity needs an owning technique id and a caster whose technique id matches it exactly
        // through equals.
        if (w == null || w.affinityTechnique() == null) return false;
        JjkCaster c = JjkCaster.of(e);
        return c != null && c.technique() != null
                && w.affinityTechnique().equals(c.technique().getTechniqueId());
    }

    /** {@code AFFINITY_TECHNIQUE} si tiene la afinidad, 1 en otro caso. */
    public static float techniqueMultiplier(class_1309 e) {
        return hasAffinity(e) ? JjkConfig.Weapons.AFFINITY_TECHNIQUE : 1f;
    }

    /** El portador recibe daño mientras blande SU arma. */
    public static void onDamaged(class_1309 holder, float amount) {
        JjkWeaponItem w = held(holder);
        // The hook runs only on the server, and only for a custom weapon in the method_6047 stack.
        if (w != null && !holder.method_37908().field_9236)
            w.onHolderDamaged(holder.method_6047(), holder, amount);
    }

    @Override
    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        // Hooks run only on the server, with the special effect before onStrike. Non-player
        // attackers skip applySpecialEffect but still get onStrike. The super call runs on both
        // sides afterwards.
        if (!attacker.method_37908().field_9236) {
            if (attacker instanceof class_1657 player) {
                applySpecialEffect(stack, target, player,
                        JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player));
            }
            onStrike(stack, target, attacker);
        }
        return super.method_7873(stack, target, attacker);
    }

    // ── Atributos de arma ───────────────────────────────────────────────────

    /** Atributos de espada. */
    public static class_9285 sword(
            class_1832 material, int attackDamage, float attackSpeed) {
        return class_1829.method_57394(material, attackDamage, attackSpeed);
    }

    /** Mismos atributos que la espada más alcance de interacción extra. */
    public static class_9285 reach(
            class_1832 material, int attackDamage, float attackSpeed, double reach) {
        // Damage is attackDamage plus material.method_8028() under the field_8006 id, and speed
        // uses the field_8001 id, as in sword(). A third modifier adds reach under
        // jjk:weapon_reach, and all three use the field_49217 slot group.
        return class_9285.method_57480()
                .method_57487(class_5134.field_23721,
                        new class_1322(field_8006,
                                attackDamage + material.method_8028(),
                                class_1322.class_1323.field_6328),
                        class_9274.field_49217)
                .method_57487(class_5134.field_23723,
                        new class_1322(field_8001,
                                attackSpeed, class_1322.class_1323.field_6328),
                        class_9274.field_49217)
                .method_57487(class_5134.field_47759,
                        new class_1322(
                                class_2960.method_60655("jjk", "weapon_reach"),
                                reach, class_1322.class_1323.field_6328),
                        class_9274.field_49217)
                .method_57486();
    }
}

package com.garsadex.jjk.cursed.handler;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.data.CombatPart;
import com.garsadex.jjk.cursed.data.StatsPart;
import com.garsadex.jjk.ritual.arts.JjkArts;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_5134;

/**
 * Recalcula los modificadores de atributo derivados de las artes y su estado
 * actual: velocidad/daño/vida físicos pasivos, refuerzo, imbue, guardia,
 * restricción de cuerpo y cuerpo celeste.
 * <p>
 * Los modificadores van con id fijo: se quitan y se vuelven a añadir en cada
 * reaplicación.
 */
public final class JjkBuffManager {

    private JjkBuffManager() {
    }

    // Ids fijos de los modificadores.
    public static final class_2960 REINFORCEMENT_SPEED_ID =
            class_2960.method_60655("jjk", "reinforcement_speed");
    public static final class_2960 PHYSICAL_SPEED_ID =
            class_2960.method_60655("jjk", "physical_speed");
    public static final class_2960 REINFORCEMENT_DAMAGE_ID =
            class_2960.method_60655("jjk", "reinforcement_damage");
    public static final class_2960 REINFORCEMENT_DAMAGE_PERCENT_ID =
            class_2960.method_60655("jjk", "reinforcement_damage_percent");
    public static final class_2960 PHYSICAL_DAMAGE_ID =
            class_2960.method_60655("jjk", "physical_damage");
    public static final class_2960 IMBUE_DAMAGE_ID =
            class_2960.method_60655("jjk", "imbue_damage");
    public static final class_2960 GUARD_SLOW_ID =
            class_2960.method_60655("jjk", "guard_slow");
    public static final class_2960 PHYSICAL_HEALTH_ID =
            class_2960.method_60655("jjk", "physical_health");
    public static final class_2960 BODY_RESTRICTION_HEALTH_ID =
            class_2960.method_60655("jjk", "body_restriction_health");
    public static final class_2960 BODY_RESTRICTION_SPEED_ID =
            class_2960.method_60655("jjk", "body_restriction_speed");
    public static final class_2960 HEAVENLY_KNOCKBACK_ID =
            class_2960.method_60655("jjk", "heavenly_knockback");

    /**
     * Overload that takes the caster from the player data.
     */
    public static void applyBuffs(PlayerCursedData data) {
        applyBuffs(data.getCaster());
    }

    public static void applyBuffs(JjkCaster caster) {
        class_1309 player = caster.entity();
        StatsPart stats = caster.data().stats();
        CombatPart combat = caster.data().combat();

        int physical = stats.get(JjkStat.PHYSICAL);
        int reinforcement = stats.get(JjkStat.REINFORCEMENT);

        class_1324 speedAttr = player.method_5996(class_5134.field_23719);
        class_1324 damageAttr = player.method_5996(class_5134.field_23721);
        class_1324 healthAttr = player.method_5996(class_5134.field_23716);
        // If any of the three attributes is missing, the method returns before removing anything,
        // so the previous modifiers stay in place.
        if (speedAttr == null || damageAttr == null || healthAttr == null) {
            return;
        }

        // Reaplicación limpia: se quitan los modificadores previos.
        speedAttr.method_6200(REINFORCEMENT_SPEED_ID);
        speedAttr.method_6200(PHYSICAL_SPEED_ID);
        speedAttr.method_6200(GUARD_SLOW_ID);
        damageAttr.method_6200(REINFORCEMENT_DAMAGE_ID);
        damageAttr.method_6200(REINFORCEMENT_DAMAGE_PERCENT_ID);
        damageAttr.method_6200(IMBUE_DAMAGE_ID);
        damageAttr.method_6200(PHYSICAL_DAMAGE_ID);
        healthAttr.method_6200(PHYSICAL_HEALTH_ID);
        healthAttr.method_6200(BODY_RESTRICTION_HEALTH_ID);
        speedAttr.method_6200(BODY_RESTRICTION_SPEED_ID);

        // El esfuerzo del caster escala los términos de las artes.
        float effort = caster.effort();

        // Cuerpo celeste: progreso físico propio; si no, progreso decreciente del stat físico.
        boolean heavenly = com.garsadex.jjk.cursed.innate.JjkHeavenly.is(player);
        // Heavenly bodies use their own physical progress. Everyone else uses the diminishing
        // progress of the PHYSICAL stat.
        float physicalProgress = heavenly
                ? com.garsadex.jjk.cursed.innate.JjkHeavenly.physicalProgress(stats)
                : com.garsadex.jjk.config.JjkScalingEngine.getDiminishingProgress(physical);

        // Atributos pasivos del progreso físico
        float passiveSpeed = com.garsadex.jjk.config.JjkScalingEngine.physicalSpeedAt(physicalProgress) * effort;
        float passiveDamagePercent = com.garsadex.jjk.config.JjkScalingEngine.physicalDamagePercentAt(physicalProgress) * effort;
        // Health does not depend on effort, so low effort never lowers maximum health.
        float passiveHealth = com.garsadex.jjk.config.JjkScalingEngine.physicalHealthAt(physicalProgress);

        speedAttr.method_26835(new class_1322(PHYSICAL_SPEED_ID, passiveSpeed,
                class_1322.class_1323.field_6330));
        // El daño por stats solo se aplica a jugadores.
        boolean isPlayer = player instanceof class_1657;
        // Non-players still get passive speed, health, guard slow and body restriction, but no
        // damage modifiers.
        if (isPlayer) {
            damageAttr.method_26835(new class_1322(PHYSICAL_DAMAGE_ID, passiveDamagePercent,
                    class_1322.class_1323.field_6330));
        }
        // Vida extra plana del progreso físico.
        healthAttr.method_26835(new class_1322(PHYSICAL_HEALTH_ID, passiveHealth,
                class_1322.class_1323.field_6328));
        // Restricción de cuerpo: reduce vida y velocidad; la vida actual se capa al nuevo máximo.
        if (com.garsadex.jjk.cursed.innate.JjkInnate.hasBodyRestriction(player)) {
            healthAttr.method_26835(new class_1322(BODY_RESTRICTION_HEALTH_ID,
                    -JjkConfig.Birth.BODY_RESTRICTION_HEALTH, class_1322.class_1323.field_6331));
            speedAttr.method_26835(new class_1322(BODY_RESTRICTION_SPEED_ID,
                    -JjkConfig.Birth.BODY_RESTRICTION_SPEED, class_1322.class_1323.field_6331));
            // Current health is lowered at once when the restriction drops the maximum below it.
            if (player.method_6032() > player.method_6063()) {
                player.method_6033(player.method_6063());
            }
        }
        // Mobs recién aparecidos: vida completa con el máximo ya ajustado.
        if (!(player instanceof class_1657) && player.field_6012 < 40) {
            player.method_6033(player.method_6063());
        }
        // Jugadores: se restaura la vida pendiente guardada, solo si es mayor y sin pasar del máximo.
        if (player instanceof class_1657 sp && sp.field_6012 >= 25 && sp.method_5805()) {
            float pending = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(sp)
                    .consumePendingHealth();
            if (pending > sp.method_6032()) {
                sp.method_6033(Math.min(pending, sp.method_6063()));
            }
        }
        // Refuerzo activo: velocidad y daño escalados por el esfuerzo y los multiplicadores de etapa.
        if (combat.isReinforcementActive()) {
            // One stage multiplier scales both the flat and the percent damage.
            float stageDamage = com.garsadex.jjk.cursed.CeFlow.mult(
                    JjkConfig.Reinforcement.STAGE_DAMAGE_MULT, player);
            float speedBonus = com.garsadex.jjk.config.JjkScalingEngine.getReinforcementSpeedBonus(true, reinforcement)
                    * effort
                    * com.garsadex.jjk.cursed.CeFlow.mult(
                            JjkConfig.Reinforcement.STAGE_MOBILITY_MULT, player);
            float damageFlat = com.garsadex.jjk.config.JjkScalingEngine.getReinforcementDamageFlat(true, reinforcement)
                    * effort * stageDamage;
            float damagePercent = com.garsadex.jjk.config.JjkScalingEngine.getReinforcementDamagePercent(true, reinforcement)
                    * effort * stageDamage;
            speedAttr.method_26835(new class_1322(REINFORCEMENT_SPEED_ID, speedBonus,
                    class_1322.class_1323.field_6331));
            if (isPlayer) {
                damageAttr.method_26835(new class_1322(REINFORCEMENT_DAMAGE_ID, damageFlat,
                        class_1322.class_1323.field_6328));
                damageAttr.method_26835(new class_1322(REINFORCEMENT_DAMAGE_PERCENT_ID, damagePercent,
                        class_1322.class_1323.field_6330));
            }
        } else if (heavenly) {
            // Sin refuerzo, el cuerpo celeste aporta velocidad y daño según su progreso y grado.
            speedAttr.method_26835(new class_1322(REINFORCEMENT_SPEED_ID,
                    com.garsadex.jjk.cursed.innate.JjkHeavenly.bodySpeed(physicalProgress, caster.sorcererGrade())
                            * effort,
                    class_1322.class_1323.field_6331));
            if (isPlayer) {
                damageAttr.method_26835(new class_1322(REINFORCEMENT_DAMAGE_ID,
                        com.garsadex.jjk.cursed.innate.JjkHeavenly.bodyDamageFlat(physicalProgress, caster.sorcererGrade())
                                * effort,
                        class_1322.class_1323.field_6328));
                damageAttr.method_26835(new class_1322(REINFORCEMENT_DAMAGE_PERCENT_ID,
                        com.garsadex.jjk.cursed.innate.JjkHeavenly.bodyDamagePercent(physicalProgress, caster.sorcererGrade())
                                * effort,
                        class_1322.class_1323.field_6330));
            }
        }
        // Resistencia al knockback del cuerpo celeste; fuera de él se quita.
        {
            // Knockback is handled apart from the other attributes, so a missing knockback
            // attribute skips only this block.
            class_1324 kb = player.method_5996(class_5134.field_23718);
            if (kb != null) {
                // The modifier is always removed first, so losing the heavenly body clears the
                // resistance on the next refresh.
                kb.method_6200(HEAVENLY_KNOCKBACK_ID);
                if (heavenly) {
                    kb.method_26835(new class_1322(HEAVENLY_KNOCKBACK_ID,
                            com.garsadex.jjk.cursed.innate.JjkHeavenly.resistance(physicalProgress),
                            class_1322.class_1323.field_6328));
                }
            }
        }
        // Guard slows players and non-players alike.
        if (combat.isGuardActive()) {
            speedAttr.method_26835(new class_1322(GUARD_SLOW_ID, -JjkConfig.Arts.GUARD_SLOW,
                    class_1322.class_1323.field_6331));
        }

        // Daño extra del imbue, solo para jugadores.
        if (isPlayer && JjkArts.isImbuing(caster)) {
            float imbuePercent = com.garsadex.jjk.config.JjkScalingEngine
                    .getImbueDamagePercent(reinforcement) * effort;
            damageAttr.method_26835(new class_1322(IMBUE_DAMAGE_ID, imbuePercent,
                    class_1322.class_1323.field_6330));
        }
        // Topear la vida a lo máximo actual
        if (player.method_6032() > healthAttr.method_6194()) {
            player.method_6033((float) healthAttr.method_6194());
        }
    }
}

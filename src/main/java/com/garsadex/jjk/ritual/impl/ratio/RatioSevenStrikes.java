package com.garsadex.jjk.ritual.impl.ratio;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.data.CombatPart;
import com.garsadex.jjk.cursed.data.TechniquePart;
import com.garsadex.jjk.cursed.handler.JjkMasterySystem;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.item.custom.base.JjkWeaponItem;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.CasterCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;

/**
 * SIETE GOLPES — la técnica máxima de Ratio. Fijas el punto 7:3 de quien
 * mires y le descargas {@link RatioConfig#SEVEN_HITS} golpes proporcionales
 * seguidos, uno cada {@link RatioConfig#SEVEN_INTERVAL_TICKS} ticks. El
 * último despide al objetivo.
 *
 * Cada golpe tiene {@link RatioConfig#SEVEN_BLACK_FLASH_BONUS} extra de
 * probabilidad de Destello Negro.
 *
 * Los impactos van por {@code CasterCombat.onMeleeAttack} (el mismo motor
 * que el melee normal); la línea de ratio, las partículas y el audio se
 * reproducen a mano por golpe.
 */
public class RatioSevenStrikes extends MaxTechniqueAbility {

    /** Objetivo (y progreso) de cada Siete Golpes en curso, por caster. */
    private static final Map<UUID, Combo> COMBOS = new HashMap<>();

    /** Vacía los combos en curso. */
    public static void clearSession() {
        // Drops every running combo at once, with no feedback and no final strike.
        COMBOS.clear();
    }

    /** Cancela el combo de un caster. */
    public static void forget(UUID casterId) {
        // Removing an id with no combo does nothing. After this, the next tickCombo for the caster
        // returns at once.
        COMBOS.remove(casterId);
    }

    /**
     * State of one caster's combo. The target is fixed at unleash and never changes. hitsDone
     * counts the strikes already landed, from 0 up to SEVEN_HITS. wait is the number of ticks to
     * skip before the next strike; it starts at 0, so the first strike lands on the first tick
     * after unleash.
     */
    private static final class Combo {
        final class_1309 target;
        int hitsDone;
        int wait;

        Combo(class_1309 target) {
            this.target = target;
        }
    }

    public RatioSevenStrikes() {
        super("Siete Golpes", RatioConfig.SEVEN_COST,
                RatioConfig.SEVEN_GRADE, RatioConfig.SEVEN_MASTERY, RatioConfig.SEVEN_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public String getIncantation() {
        return "Técnica Máxima: Siete Golpes";
    }

    @Override
    public String getDescription() {
        return "Técnica Máxima. Fijas el punto 7:3 de quien miras (≤ "
                + (int) RatioConfig.SEVEN_RANGE + " bloques) y le encadenas " + RatioConfig.SEVEN_HITS
                + " golpes proporcionales seguidos; el último lo despide. Mucha más probabilidad de "
                + "Destello Negro en cada golpe, aunque no tengas Reforzamiento. Te deja en Burnout "
                + "(un Destello Negro lo corta).";
    }

    /** Multiplicador de ataque de un golpe (escalado por Esfuerzo);
     *  {@code fraction} es la fracción que se aplica a ese golpe. */
    private static float strikeMultiplier(PowerContext ctx, float fraction) {
        // Only feeds the displayed scaling values, because strike() passes the bare fraction to
        // the melee flow. Example: base 2 plus 0.1 per output at output 10 gives 3, and a fraction
        // of 0.5 gives 1.5 before effort scaling.
        float base = (RatioConfig.STRIKE_BASE_MULT + RatioConfig.STRIKE_MULT_PER_OUTPUT * ctx.output()) * fraction;
        return JjkScalingEngine.scaleBonusMultiplier(base, ctx.effort());
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Multiplicador por golpe", "×",
                        c -> strikeMultiplier(c, RatioConfig.SEVEN_HIT_FRACTION)),
                ScalingValue.of("Multiplicador del 7.º golpe", "×",
                        c -> strikeMultiplier(c, RatioConfig.SEVEN_FINAL_FRACTION)),
                ScalingValue.of("Destello Negro extra por golpe", " %",
                        c -> RatioConfig.SEVEN_BLACK_FLASH_BONUS * 100f));
    }

    /** No arranca si ya hay una ráfaga en curso o no hay objetivo a la
     *  vista y a rango. */
    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // One combo per caster. A second cast while one runs would replace its target and reset
        // its count.
        if (COMBOS.containsKey(caster.entity().method_5667())) {
            return "§7Siete Golpes: la ráfaga sigue en curso.";
        }
        // Uses the same arguments as unleash, so the check and the cast agree on what counts as a
        // target.
        if (TechniqueCombat.lookTarget(caster, RatioConfig.SEVEN_RANGE, 25.0) == null) {
            return "§7Siete Golpes: no hay nadie a tu alcance (≤ "
                    + (int) RatioConfig.SEVEN_RANGE + " bloques, a la vista).";
        }
        return null;
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext ctx) {
        // Looked up again, because the target seen in getUseBlockReason may have moved or died
        // since.
        class_1309 target = TechniqueCombat.lookTarget(caster, RatioConfig.SEVEN_RANGE, 25.0);
        if (target == null) {
            return; // sin objetivo a la vista no hay combo
        }
        // This replaces any entry for the caster; only getUseBlockReason keeps a running combo
        // from being overwritten.
        COMBOS.put(caster.entity().method_5667(), new Combo(target));
        // La ráfaga arranca: la línea 7:3 se fija de inmediato.
        drawRatioLine(caster.serverWorld(), target, 0xFFD94A, 14);
        caster.serverWorld().method_8396(null, caster.entity().method_24515(),
                class_3417.field_14698, class_3419.field_15248, 1.0f, 0.6f);
    }

    /** Tick del combo: golpea a su ritmo y corta la ráfaga. Llamado desde
     *  {@code RatioTechnique#onTick}. */
    static void tickCombo(JjkCaster caster) {
        class_1309 self = caster.entity();
        Combo combo = COMBOS.get(self.method_5667());
        if (combo == null) {
            return;
        }
        class_1309 target = combo.target;
        // Ráfaga interrumpida (caster u objetivo muertos o eliminados, en
        // otro mundo, o demasiado lejos) → se pierde el combo.
        if (!self.method_5805() || !target.method_5805() || target.method_31481()
                || target.method_37908() != self.method_37908()
                || self.method_5858(target) > RatioConfig.SEVEN_LEASH * RatioConfig.SEVEN_LEASH) {
            // A stale entry would keep a dead or removed target and keep getUseBlockReason
            // refusing new casts.
            COMBOS.remove(self.method_5667());
            if (combo.hitsDone < RatioConfig.SEVEN_HITS && self.method_5805()) {
                caster.feedback(class_2561.method_43470("§7Siete Golpes: el objetivo escapó."));
            }
            return;
        }
        // Post-decrement. With SEVEN_INTERVAL_TICKS at 3, wait is reset to 2, skips two ticks and
        // strikes on the third, so strikes land every 3 ticks.
        if (combo.wait-- > 0) {
            return;
        }
        combo.wait = RatioConfig.SEVEN_INTERVAL_TICKS - 1;
        // hitsDone still holds the count before this strike, so with 7 hits the strike at hitsDone
        // 6 is the last.
        boolean last = combo.hitsDone == RatioConfig.SEVEN_HITS - 1;
        strike(caster, target, last);
        combo.hitsDone++;
        // Removed right after the last strike, so the interruption check never sees a finished
        // combo.
        if (combo.hitsDone >= RatioConfig.SEVEN_HITS) {
            COMBOS.remove(self.method_5667());
        }
    }

    /** Asesta un golpe de la ráfaga: se acerca si está lejos, marca el
     *  próximo golpe y pasa por el motor de melee. */
    private static void strike(JjkCaster caster, class_1309 target, boolean last) {
        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();

        // Fuera de alcance: se aparece a su lado.
        if (self.method_5739(target) > RatioConfig.SEVEN_REACH) {
            // Horizontal offset only; the caster is placed at the target's height.
            class_243 dir = target.method_19538().method_1020(self.method_19538()).method_18805(1, 0, 1);
            // Skipped when the caster is almost straight above or below the target, where the
            // offset cannot be normalized.
            if (dir.method_1027() > 1e-4) {
                // The caster lands 1.4 blocks from the target, on its own side.
                class_243 dest = target.method_19538().method_1020(dir.method_1029().method_1021(1.4));
                self.method_6082(dest.field_1352, target.method_23318(), dest.field_1350, false);
            }
        }

        // El próximo golpe: con la fracción del golpe y el Destello Negro
        // reforzado.
        TechniquePart technique = caster.data().technique();
        // These must be set before the melee flow below, whose result multiplier scales this
        // strike's damage.
        technique.setAbilityActive(true);
        technique.setNextAttackMultiplier(
                last ? RatioConfig.SEVEN_FINAL_FRACTION : RatioConfig.SEVEN_HIT_FRACTION);
        // Uses the shared STRIKE instance's name, so each strike is prepared as a Golpe
        // Proporcional.
        technique.setPreparedMelee(RatioTechnique.STRIKE.getName());
        CombatPart combat = caster.data().combat();
        combat.setBlackFlashBonus(RatioConfig.SEVEN_BLACK_FLASH_BONUS);

        // El impacto va por el flujo de melee compartido.
        CasterCombat.MeleeResult result;
        // The finally clears the boosted Black Flash chance even if the melee flow throws, so it
        // never carries over to normal attacks.
        try {
            CasterCombat.beginMeleeAttack(self);
            result = CasterCombat.onMeleeAttack(caster, target);
        } finally {
            combat.setBlackFlashBonus(0f);
        }

        // Daño: ataque base del caster más el del arma, por el multiplicador
        // del motor de melee.
        class_1324 atkAttr = self.method_5996(class_5134.field_23721);
        // Falls back to 1.0 when the caster has no attack attribute. Example: attack 4 plus weapon
        // bonus 3, times a multiplier of 2, deals 14.
        float baseDamage = (float) (atkAttr != null ? atkAttr.method_6194() : 1.0)
                + JjkWeaponItem.bonusDamage(self);
        // Players get a source built from the player; other casters get one built from the entity.
        class_1282 source = self instanceof class_1657 player
                ? world.method_48963().method_48802(player)
                : world.method_48963().method_48812(self);
        // Clears the target's hurt cooldown, so each strike of the burst deals damage instead of
        // being absorbed after the previous one.
        target.field_6008 = 0;
        target.method_5643(source, baseDamage * result.multiplier());
        if (result.blackFlash() && self instanceof class_3222 serverPlayer) {
            JjkMasterySystem.onTechniqueBlackFlash(serverPlayer,
                    JjkComponents.CURSED_DATA_COMPONENT_KEY.get(serverPlayer));
        }

        // Bounding-box centre, captured before the final knockback moves the target.
        class_243 c = target.method_5829().method_1005();
        drawRatioLine(world, target, 0xFFD94A, 8);
        FxBatch.spawn(world, JjkParticles.spark(0xFFD94A, 1.0f),
                c.field_1352, c.field_1351, c.field_1350, 8, 0.25, 0.30, 0.25, 0.25);
        FxBatch.spawn(world, JjkParticles.slash(0xFFE9A0, 1.2f),
                c.field_1352, c.field_1351, c.field_1350, 1, 0.0, 0.0, 0.0, 0.0);
        // The last strike plays low. The others pick a pitch of 0.90, 0.95, 1.00 or 1.05.
        world.method_8396(null, target.method_24515(),
                class_3417.field_14840, class_3419.field_15248,
                1.0f, last ? 0.6f : 0.9f + 0.05f * self.method_59922().method_43048(4));

        // Último golpe: despide al objetivo lejos del caster.
        if (last) {
            class_243 away = c.method_1020(self.method_19538()).method_18805(1, 0, 1);
            // If caster and target overlap horizontally, this falls back to the caster's flattened
            // look direction.
            away = away.method_1027() < 1e-4 ? self.method_5720().method_18805(1, 0, 1).method_1029() : away.method_1029();
            target.method_18800(away.field_1352 * RatioConfig.SEVEN_FINAL_KNOCKBACK, 0.45,
                    away.field_1350 * RatioConfig.SEVEN_FINAL_KNOCKBACK);
            // Marks the velocity as changed, so the knockback reaches clients.
            target.field_6037 = true;
            TechniqueBeamEntity.spawnRing(world, c, 1.8, 0xFFD94A, 9);
            // The second ring uses the captured centre, not where the target has flown by then.
            JjkScheduler.later(world, 2,
                    () -> TechniqueBeamEntity.spawnRing(world, c, 1.5, 0x140B1C, 12));
            world.method_8396(null, target.method_24515(),
                    (class_3414) class_3417.field_15152.comp_349(),
                    class_3419.field_15248, 0.7f, 1.4f);
        }
    }

    /** Línea 7:3: una marca inclinada a la altura del 70 % del objetivo,
     *  girada según su orientación. */
    static void drawRatioLine(class_3218 world, class_1309 target, int rgb, int points) {
        // The mark is centred at 70 % of the target's height.
        double y = target.method_23318() + target.method_17682() * 0.7;
        // Half-length is at least 0.6. Width 0.6 gives 0.54, so 0.6 is used; width 1.4 gives 1.26.
        double half = Math.max(0.6, target.method_17681() * 0.9);
        // Adding 120 degrees to the yaw sets the mark's slant relative to the target's facing.
        float ang = (float) Math.toRadians(target.method_36454() + 90 + 30);
        // The 0.35 rise tilts the mark. The vector's length is about 1.06, so the span is 2 × half
        // × 1.06.
        class_243 dir = new class_243(Math.cos(ang), 0.35, Math.sin(ang));
        class_243 center = new class_243(target.method_23317(), y, target.method_23321());
        // The count passed is points plus 10, e.g. 24 for the opening mark with 14.
        TechniqueBeamEntity.spawnRatioMark(world, center, dir,
                half * 2.0 * dir.method_1033(), rgb, 10 + points);
    }

    @Override
    public double getAiRange() {
        // One block inside SEVEN_RANGE, so AI users cast from a distance that getUseBlockReason
        // still accepts.
        return RatioConfig.SEVEN_RANGE - 1;
    }
}

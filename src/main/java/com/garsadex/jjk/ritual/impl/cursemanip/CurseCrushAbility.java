/*
 * Drops the stored "mole_aplastante" curse on the aimed point as an area attack; both the use
 * check and execute require that id in the available list. execute snaps the aim point to the
 * ground, releases the mole FALL_HEIGHT blocks above it facing the caster, and schedules a
 * per-tick task that lowers it over FALL_TICKS ticks. The task's last step does the area hit,
 * stun, crater, shake and sounds, and schedules the mole's removal STAY_TICKS later. The curse is
 * put to rest for REST_CRUSH right after scheduling, before the fall plays out.
 */
package com.garsadex.jjk.ritual.impl.cursemanip;

import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.CurseFx;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.JjkShake;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1308;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** <b>Aplastamiento</b> de la Mole Aplastante: cae desde el cielo sobre el punto que miras y aplasta
 *  la zona. Requiere el espíritu disponible en el almacén. */
public class CurseCrushAbility extends TechniqueAbility {

    /**
     * Store id passed to the availability check, releaseAt, power and rest.
     */
    public static final String CURSE = "mole_aplastante";
    private static final double FALL_HEIGHT = 7.0;
    /**
     * FALL_TICKS sets both the duration and the step fraction k = (i + 1) / FALL_TICKS, so
     * changing it also changes the spacing of the fall curve.
     */
    private static final int FALL_TICKS = 5;
    /** Ticks que la Mole permanece tras el impacto antes de deshacerse. */
    private static final int STAY_TICKS = 12;

    public CurseCrushAbility() {
        super("Aplastamiento", CurseManipConfig.CRUSH_COST, CurseManipConfig.CRUSH_GRADE,
                CurseManipConfig.CRUSH_MASTERY, CurseManipConfig.CRUSH_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    /**
     * With the current config this reads range 24, radius 3.5, a 1.0 s stun (20 / 20f) and a 30 s
     * rest. The rest uses integer division, so tick counts that are not multiples of 20 are
     * truncated.
     */
    @Override public String getDescription() {
        return "Necesitas a la Mole Aplastante en tu almacén. Cae un instante sobre donde miras (≤ "
                + (int)CurseManipConfig.CRUSH_RANGE + " bloques) y aplasta todo en "
                + CurseManipConfig.CRUSH_RADIUS + " bloques: daña e inmoviliza "
                + CurseManipConfig.CRUSH_STUN_TICKS / 20f
                + " s. Descansa " + CurseManipConfig.REST_CRUSH / 20 + " s.";
    }

    /**
     * The damage row multiplies CRUSH_DAMAGE by CurseShotAbility.scale and the fixed factor
     * GRADE_POWER[2], 1.35, so it shows 13.5 at scale 1. execute takes the factor from
     * CurseManipTechnique.power for the id instead.
     */
    @Override public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño", "", c -> CurseManipConfig.CRUSH_DAMAGE
                        * CurseShotAbility.scale(c) * CurseManipConfig.GRADE_POWER[2]),
                ScalingValue.of("Radio", " bloques", c -> CurseManipConfig.CRUSH_RADIUS));
    }

    /**
     * Returns null only when the Mole's id is in the available list.
     */
    @Override public String getUseBlockReason(JjkCaster caster) {
        return CurseManipTechnique.available(caster).contains(CURSE) ? null
                : "§7Necesitas a la §fMole Aplastante §7disponible en tu almacén.";
    }

    @Override public void execute(JjkCaster caster, PowerContext ctx) {
        String id = CURSE;
        // Availability is checked again here, so execute does nothing if the curse is no longer
        // available when it runs.
        if (!CurseManipTechnique.available(caster).contains(id)) return;
        class_3218 world = caster.serverWorld();
        class_243 aim = caster.aimPoint(CurseManipConfig.CRUSH_RANGE);
        // Damage is fixed at cast time; the impact uses the scale and power as they were when the
        // ability fired.
        float dmg = CurseManipConfig.CRUSH_DAMAGE * CurseShotAbility.scale(ctx) * CurseManipTechnique.power(id);

        // This ability, passed to hitArea as the source of the hit from inside the scheduled task.
        CurseCrushAbility self = this;
        // El impacto se ajusta al suelo bajo el punto de mira.
        class_243 ground = TechniqueFx.ground(world, aim.method_1031(0, 1, 0));
        // Se libera la Mole FALL_HEIGHT bloques por encima del impacto y se la deja caer.
        class_1308 mole = GetoAllies.releaseAt(caster, id, 40,
                ground.method_1031(0, FALL_HEIGHT, 0), true);
        // releaseAt may return null. Then the fall steps and the later removal skip the mole, but
        // the impact, effects and rest still happen at the ground point.
        if (mole != null) {
            // la caída la guía la técnica, no la propia Mole
            mole.method_5977(true);
            mole.method_5875(true);
            mole.method_5684(true);
            // Yaw is atan2(-dx, dz) of the vector from the impact point to the caster, in degrees.
            // The same value goes to all three setters so the mole is turned towards its caster.
            class_243 toCaster = caster.entity().method_19538().method_1020(ground);
            float yaw = (float) Math.toDegrees(Math.atan2(-toCaster.field_1352, toCaster.field_1350));
            mole.method_36456(yaw); mole.method_5847(yaw); mole.method_5636(yaw);
        }
        // Cae de verdad: 5 ticks (un cuarto de segundo) de bajada hasta el suelo.
        JjkScheduler.repeat(world, 1, 1, FALL_TICKS, i -> {
            if (mole != null && mole.method_5805()) {
                // The mole falls slowly at first and faster near the end, at height FALL_HEIGHT *
                // (1 - k²). With 5 ticks and 7 blocks it sits at 6.72, 5.88, 4.48, 2.52 and 0
                // blocks above ground.
                double k = (i + 1) / (double) FALL_TICKS;
                mole.method_5808(ground.field_1352, ground.field_1351 + FALL_HEIGHT * (1 - k * k), ground.field_1350,
                        mole.method_36454(), 0);
                mole.method_18799(class_243.field_1353);
            }
            // Steps 0 to 3 only move the mole and return true. Step 4, where k reaches 1, runs the
            // impact and returns false. The hit is centred 0.5 above ground with radius
            // CRUSH_RADIUS. Each entity passed to the callback gets a class_1293 built from
            // STUNNED and CRUSH_STUN_TICKS, unless LimitlessTechnique.shields reports it shielded
            // against the caster.
            if (i < FALL_TICKS - 1) return true;

            // IMPACTO
            TechniqueCombat.hitArea(caster, self, ground.method_1031(0, 0.5, 0), CurseManipConfig.CRUSH_RADIUS, dmg, null,
                    e -> { if (!LimitlessTechnique.shields(e, caster.entity()))
                           e.method_6092(new class_1293(
                        JjkStatusEffects.STUNNED,
                        CurseManipConfig.CRUSH_STUN_TICKS, 0, false, false, true)); });
            if (mole != null) {
                mole.method_6104(class_1268.field_5808);            // el golpe de la Mole
            }
            // The crater uses the same CRUSH_RADIUS as the hit and sits 0.05 above the ground
            // point.
            CurseFx.slam(world, ground.method_1031(0, 0.05, 0), CurseManipConfig.CRUSH_RADIUS,
                    CurseManipConfig.CURSE_COLOR);                            // el cráter
            JjkShake.at(world, ground, 20, 0.5f);     // tiembla la zona
            world.method_43128(null, ground.field_1352, ground.field_1351, ground.field_1350, class_3417.field_14929,
                    class_3419.field_15248, 2f, 0.5f);
            world.method_43128(null, ground.field_1352, ground.field_1351, ground.field_1350,
                    (class_3414) class_3417.field_15152.comp_349(), class_3419.field_15248, 0.8f, 0.7f);
            if (mole != null) {
                // Removal is scheduled only when a mole was released. It is skipped if the mole no
                // longer passes method_5805 when the delay ends.
                JjkScheduler.later(world, STAY_TICKS, () -> {
                    if (!mole.method_5805()) return;
                    // la Mole se deshace y desaparece
                    GetoAllies.burst(world, mole, true);
                    mole.method_31472();
                });
            }
            return false;
        });
        // The rest starts at cast time, straight after scheduling, not after the impact.
        CurseManipTechnique.rest(caster, id, CurseManipConfig.REST_CRUSH);
    }

    /**
     * The AI range is 4 blocks short of CRUSH_RANGE, which is 20 with the current config.
     */
    @Override public double getAiRange() { return CurseManipConfig.CRUSH_RANGE - 4; }
}

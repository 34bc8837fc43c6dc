package com.garsadex.jjk.ritual.impl.copy;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.shikigami.RikaEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.TechniqueFlash;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Rayo de amor puro — técnica máxima de Rika.
 *
 * <p>Solo con Rika fuera. Se carga.
 * <ul>
 *   <li>PRIMERA VEZ (fase 1): tan fuerte que solo un Grado Especial lo aguanta. Rompe la maldición:
 *       Rika pasa a fase 2 y se desbloquea el dominio.</li>
 *   <li>DESPUÉS (fase 2): daño según la carga y se puede usar seguido.</li>
 * </ul>
 */
public class PureLoveAbility extends MaxTechniqueAbility {

    @Override
    public String castPose() { return "love_release"; }

    @Override
    public String chargePose() { return "love_charge"; }

    public PureLoveAbility() {
        super("Rayo de Amor Puro", CopyConfig.LOVE_COST, CopyConfig.LOVE_GRADE,
                CopyConfig.LOVE_MASTERY, CopyConfig.LOVE_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() { return ActivationType.CHARGE; }

    /** Activo mientras se dispara la fase 1: el tope por golpe pasa a LOVE_PHASE1_HIT_CAP. */
    private static boolean phase1Firing = false;
    /**
     * phase1Firing is static and true only while the beam call in unleash runs, so the phase-1 cap
     * applies to queries made during that call and the base cap applies at all other times.
     */
    @Override
    public float hitCapFraction() { return phase1Firing ? CopyConfig.LOVE_PHASE1_HIT_CAP : super.hitCapFraction(); }
    /** En fase 2 sin la marca LovePhaseBreak usa LOVE_PHASE2_BURNOUT; si no, el Burnout normal. */
    @Override
    protected int burnoutFor(JjkCaster caster) {
        // The LovePhaseBreak mark is set by unleash at the same moment as phase 2. Phase 2 without
        // the mark gets LOVE_PHASE2_BURNOUT, and phase 2 with the mark falls back to
        // getBurnoutTicks.
        boolean broke = caster.data().technique().getTechniqueState().method_10577("LovePhaseBreak");
        return (CopyTechnique.phase(caster) == 2 && !broke) ? CopyConfig.LOVE_PHASE2_BURNOUT : getBurnoutTicks();
    }

    @Override
    public String getIncantation() { return "Rika… préstame toda tu fuerza: Rayo de Amor Puro"; }

    /** Daño normal (fase 2): escala con output, esfuerzo y carga. */
    public static float damage(PowerContext c) {
        // The charge multiplier scales the whole scaled result. Phase 1 does not use this formula.
        return CopyConfig.scaled(CopyConfig.LOVE_DAMAGE, c.output(), c.effort()) * c.chargeMultiplier();
    }

    @Override
    public String getDescription() {
        // Config values are read each time this is called. The phase-2 cooldown is divided by 20
        // ticks per second for display.
        return "Técnica Máxima. Solo con Rika fuera: toda su energía sale en un rayo de "
                + (int) CopyConfig.LOVE_RANGE + " bloques que atraviesa a todos y perfora hasta la obsidiana. "
                + "Se carga. La primera vez (fase 1) es tan fuerte que solo un Grado Especial lo aguanta, "
                + "y Rika pasa a la fase 2; después, daño según la carga y se puede usar seguido "
                + "(enfriamiento " + CopyConfig.LOVE_PHASE2_COOLDOWN / 20 + " s, apenas Burnout).";
    }

    @Override
    public float simHitCap(ScalingValue figure) {
        // This matches the exact label used in getScalingValues, so renaming "Daño en fase 1"
        // there stops the phase-1 cap from showing. Every other figure gets -1.
        return figure.label().equals("Daño en fase 1") ? CopyConfig.LOVE_PHASE1_HIT_CAP : -1f;
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The phase-1 figure uses effort 1 and no charge multiplier, the same expression unleash
        // fires with.
        return List.of(
                ScalingValue.of("Daño", "", c -> damage(c)),
                ScalingValue.of("Daño en fase 1", "", c -> CopyConfig.scaled(CopyConfig.LOVE_PHASE1_DAMAGE, c.output(), 1f)),
                ScalingValue.of("Grosor", " bloques", c -> CopyConfig.LOVE_WIDTH * JjkScalingEngine.area(c)));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        return CopyTechnique.rikaOut(caster) ? null : "§7Necesitas a Rika manifestada.";
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext ctx) {
        class_243 dir = caster.aimDirection();
        // The phase is read before firing because the phase-1 branch below switches the caster to
        // phase 2.
        boolean phase1 = CopyTechnique.phase(caster) == 1;
        phase1Firing = phase1;
        // beamLife and beamStyle are static settings read by TechniqueFx.beam. The finally
        // restores them even if the beam throws. beamStyle gets its saved value back, while
        // beamLife is reset to a fixed 12.
        TechniqueFx.beamLife = 30;
        int style = TechniqueFx.beamStyle;
        TechniqueFx.beamStyle = TechniqueBeamEntity.BEAM_INKED;
        try {
            // The beam starts 0.8 blocks ahead of the eyes along the aim. Range and width both
            // scale with area.
            TechniqueFx.beam(caster, this, caster.eyePos().method_1019(dir.method_1021(0.8)), dir,
                    CopyConfig.LOVE_RANGE * JjkScalingEngine.area(caster),
                    // grosor: base × Area
                    CopyConfig.LOVE_WIDTH * JjkScalingEngine.area(caster),
                    // Fase 1: daño propio de la primera vez; fase 2: daño según la carga.
                    phase1 ? CopyConfig.scaled(CopyConfig.LOVE_PHASE1_DAMAGE, ctx.output(), 1f) : damage(ctx),
                    99, phase1,
                    CopyConfig.LOVE_MAX_HARDNESS, CopyConfig.LOVE_MAX_BLOCKS, CopyConfig.RIKA_COLOR, null);
        } finally { phase1Firing = false; TechniqueFx.beamLife = TechniqueBeamEntity.DEFAULT_LIFE; TechniqueFx.beamStyle = style; }
        loveSeal(caster, dir);
        // El amor puro enfurece a Rika.
        for (class_1297 e : SummonTracker.alive(caster, "rika"))
            if (e instanceof RikaEntity rika) rika.enrageFromLove();
        class_3218 world = caster.serverWorld();
        class_243 eye = caster.eyePos();
        // Destello de salida frente a los ojos.
        FxBatch.spawn(world, JjkParticles.spark(0xFFFFFF, 1.8f),
                eye.field_1352, eye.field_1351, eye.field_1350, 1, 0, 0, 0, 0.0);
        FxBatch.spawn(world, JjkParticles.ember(0xFF8AD8, 1.2f),
                eye.field_1352, eye.field_1351 + 1, eye.field_1350, 8, 1.0, 0.5, 1.0, 0.0);
        world.method_8396(null, caster.entity().method_24515(), class_3417.field_38830,
                class_3419.field_15248, 2.5f, 0.7f);
        // This runs after the beam, so the curse-breaking shot itself still used phase-1 damage
        // and the phase-1 hit cap.
        if (phase1) {
            caster.data().technique().getTechniqueState().method_10556("LovePhaseBreak", true);
            CopyTechnique.setPhase(caster, 2);
            caster.message(class_2561.method_43470("§d§l✦ La maldición de Rika se rompe. §7Rika pasa a la fase 2: tu dominio se desbloquea."));
            // Rompió la maldición: apaga el toggle de Rika.
            if (caster.data().technique().isToggleActive(CopyTechnique.RIKA.getName()))
                TechniqueRuntime.toggleOff(caster, CopyTechnique.RIKA);
        }
    }

    /**
     * Sello del rayo del amor puro: un aro blanco en la boca y aros escalonados a lo largo
     * del rayo, más un destello con el nombre de la técnica.
     */
    private void loveSeal(JjkCaster caster, class_243 dir) {
        class_3218 world = caster.serverWorld();
        class_243 eye = caster.eyePos();
        double range = CopyConfig.LOVE_RANGE * JjkScalingEngine.area(caster);
        // The ring radius has a floor of 1.5. For example, width 1 at area 1 gives 2.4, and width
        // 0.5 gives 1.2, which is raised to 1.5.
        double ring = Math.max(1.5, CopyConfig.LOVE_WIDTH * JjkScalingEngine.area(caster) * 2.4);
        // Aro en la boca.
        TechniqueBeamEntity.spawnRing(world,
                eye.method_1019(dir.method_1021(1.2)), ring * 1.4, 0xFFFFFF, 8);
        // Aros a lo largo del rayo, escalonados en el tiempo.
        int k = 0;
        // Rings are placed every 6 blocks starting at 3, one tick apart. For example, range 60
        // gives d = 3, 9, …, 57, which is 10 rings at ticks 0–9, each followed two ticks later by
        // a dark ring at 0.85 of the radius.
        for (double d = 3; d < range; d += 6, k++) {
            class_243 p = eye.method_1019(dir.method_1021(d));
            final double r = ring;
            final class_243 fp = p;
            JjkScheduler.later(world, k, () -> TechniqueBeamEntity.spawnRing(world, fp, r,
                    CopyConfig.RIKA_COLOR, 10));
            JjkScheduler.later(world, k + 2, () -> TechniqueBeamEntity.spawnRing(world, fp, r * 0.85,
                    0x140B1C, 12));
        }
        TechniqueFlash.burst(world, eye, 32, 0.6f, CopyConfig.RIKA_COLOR, caster.entity(), "「純愛砲」", getName());
    }

    /**
     * This uses the base range minus 10 and ignores area scaling.
     */
    @Override
    public double getAiRange() { return CopyConfig.LOVE_RANGE - 10; }
}

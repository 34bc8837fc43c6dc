/*
 * Implements the crow max ability: unleash finds the entity the caster looks at and schedules
 * KAMIKAZE_COUNT crows, one every KAMIKAZE_INTERVAL, each launched with CrowTechnique.crow from
 * above the caster. Each impact deals sureHit damage fixed at cast time and shows a small burst.
 * getUseBlockReason and unleash run the same lookTarget query, so use is refused while nothing is
 * targetable.
 */
package com.garsadex.jjk.ritual.impl.crow;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/** TÉCNICA MÁXIMA: toda la bandada hace el Ataque de Pájaro,
 * uno tras otro —cada cuervo es un golpe garantizado—. Deja en Burnout. */
public class KamikazeFlockAbility extends MaxTechniqueAbility {
    public KamikazeFlockAbility() { super("Bandada Suicida", CrowConfig.KAMIKAZE_COST, CrowConfig.KAMIKAZE_GRADE, CrowConfig.KAMIKAZE_MASTERY, CrowConfig.KAMIKAZE_COOLDOWN); }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }
    @Override public String getIncantation() { return "Ataque de Pájaro: Bandada Suicida"; }

    /**
     * Scales KAMIKAZE_DAMAGE by the context's output and effort through CrowConfig.scaled.
     */
    public static float damage(PowerContext c) { return CrowConfig.scaled(CrowConfig.KAMIKAZE_DAMAGE, c.output(), c.effort()); }

    @Override public String getDescription() {
        return "Técnica Máxima. Toda tu bandada (" + CrowConfig.KAMIKAZE_COUNT + " cuervos) hace el Ataque de "
                + "Pájaro, uno tras otro, contra quien miras (≤ " + (int) CrowConfig.KAMIKAZE_RANGE + " bloques): cada cuervo es golpe garantizado. Te deja en Burnout.";
    }

    @Override public List<ScalingValue> getScalingValues() { return List.of(
            ScalingValue.of("Daño por cuervo", "", KamikazeFlockAbility::damage),
            ScalingValue.of("Cuervos", "", c -> CrowConfig.KAMIKAZE_COUNT)); }

    /**
     * Ignores figure and ctx: each crow counts as one landed impact.
     */
    @Override public double simImpacts(ScalingValue figure, PowerContext ctx) {
        // Garantizado por definición: cada cuervo es un Ataque de Pájaro (no puede fallar).
        return CrowConfig.KAMIKAZE_COUNT;
    }

    @Override public String getUseBlockReason(JjkCaster caster) {
        return TechniqueCombat.lookTarget(caster, CrowConfig.KAMIKAZE_RANGE, 15) == null
                ? "§7Bandada Suicida: mira a un enemigo." : null;
    }

    @Override protected void unleash(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        // Re-queried with the same range and 15 as getUseBlockReason; if the target is gone by
        // now, nothing is launched.
        class_1309 target = TechniqueCombat.lookTarget(caster, CrowConfig.KAMIKAZE_RANGE, 15);
        if (target == null) return;
        // Computed once, so every crow in the volley deals the same damage.
        float dmg = damage(ctx);
        JjkScheduler.repeat(world, 0, CrowConfig.KAMIKAZE_INTERVAL, CrowConfig.KAMIKAZE_COUNT, i -> {
            // Once the target or the caster is dead, this step launches nothing and returns false;
            // otherwise it fires and returns true.
            if (!target.method_5805() || !caster.entity().method_5805()) return false;
            // Spawn point is 4 blocks above the caster, offset randomly up to ±2 on each
            // horizontal axis.
            class_243 from = caster.entity().method_19538().method_1031((world.field_9229.method_43058() - 0.5) * 4, 4, (world.field_9229.method_43058() - 0.5) * 4);
            // Aims at the target's bounding-box center from that raised point; range
            // KAMIKAZE_RANGE + 8 leaves room for the extra distance from the raised start.
            CrowTechnique.crow(caster, from, target.method_5829().method_1005().method_1020(from).method_1029(),
                    2.0, CrowConfig.KAMIKAZE_RANGE + 8, target, 0.3f, (pos, hit) -> {
                        // Uno tras otro: cada cuervo es un golpe garantizado.
                        if (hit != null) TechniqueCombat.sureHit(caster, this, hit, dmg);
                        // Runs whether or not an entity was hit.
                        CrowTechnique.burst(world, pos, false);
                    });
            CrowTechnique.caw(world, from, 0.8f);
            return true;
        });
    }

    /**
     * Keeps AI use 8 blocks inside the real targeting range.
     */
    @Override public double getAiRange() { return CrowConfig.KAMIKAZE_RANGE - 8; }
}

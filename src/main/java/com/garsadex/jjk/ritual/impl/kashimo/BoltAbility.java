/*
 * A targeted lightning technique. The looked-at target, found the same way by getUseBlockReason
 * and execute, takes a full-damage zap. The bolt then hops from each newly hit entity to its
 * nearest unhit valid neighbour, for up to BOLT_CHAINS hops. Each hop deals a fixed fraction of
 * the base damage and draws an arc from the previous victim. One thunder sound plays at the first
 * target once chaining ends.
 */
package com.garsadex.jjk.ritual.impl.kashimo;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/** DESCARGA — a bolt at the looked-at target that chains to nearby enemies. Leaves charge behind. */
public class BoltAbility extends TechniqueAbility {

    public BoltAbility() {
        super("Descarga", KashimoConfig.BOLT_COST, KashimoConfig.BOLT_GRADE, KashimoConfig.BOLT_MASTERY,
                KashimoConfig.BOLT_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override
    public String getDescription() {
        return "Un rayo a quien miras (≤ " + (int) KashimoConfig.BOLT_RANGE + " bloques) que salta a "
                + KashimoConfig.BOLT_CHAINS + " enemigos cercanos ("
                + Math.round(KashimoConfig.BOLT_CHAIN_FRACTION * 100.0F) + " % del daño). Todos quedan "
                + "cargados: tu electricidad ya no falla contra ellos.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", c ->
                KashimoConfig.BOLT_DAMAGE * (1 + KashimoConfig.DAMAGE_PER_OUTPUT * c.output()) * c.effort()));
    }

    private static class_1309 target(JjkCaster caster) {
        // Shared by the use check and execute, so both judge the same range and conditions.
        return TechniqueCombat.lookTarget(caster, KashimoConfig.BOLT_RANGE, 15.0);
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // Blocks use while nothing valid is in sight, so a cast never starts without a target.
        return target(caster) == null ? "§7Descarga: mira a un enemigo." : null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 target = target(caster);
        // Checked again because the target can change or vanish between the use check and
        // execution.
        if (target == null) return;
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();

        // The arc starts at chest height, pushed 0.35 blocks horizontally toward the target's
        // centre; the vertical part is zeroed before normalising so the nudge stays level.
        class_243 chest = new class_243(self.method_23317(), self.method_23323(0.6), self.method_23321())
                .method_1019(target.method_5829().method_1005().method_1020(self.method_19538()).method_18805(1, 0, 1).method_1029().method_1021(0.35));
        KashimoTechnique.arc(world, chest, target.method_5829().method_1005());
        KashimoTechnique.zap(caster, this, target, KashimoConfig.BOLT_DAMAGE);

        Set<class_1309> done = new HashSet<>();
        done.add(target);
        class_1309 from = target;
        // Each hop searches a box grown by BOLT_CHAIN_RANGE around the last entity hit. It skips
        // anything already in done or not valid for the caster and takes the closest by squared
        // distance. Because the area is a box, diagonal candidates can sit farther away than the
        // range.
        for (int i = 0; i < KashimoConfig.BOLT_CHAINS; i++) {
            // src freezes the current source for the lambdas below, since from is reassigned on
            // each pass.
            class_1309 src = from;
            class_1309 next = world.method_8390(class_1309.class,
                            src.method_5829().method_1014(KashimoConfig.BOLT_CHAIN_RANGE),
                            e -> !done.contains(e) && TechniqueCombat.isValidTarget(caster.entity(), e)).stream()
                    .min(Comparator.comparingDouble(a -> a.method_5858(src)))
                    .orElse(null);
            if (next == null) break;
            KashimoTechnique.arc(world, src.method_5829().method_1005(), next.method_5829().method_1005());
            // Chain damage does not compound: with base 10 and a fraction of 0.5, every hop deals
            // 5.
            KashimoTechnique.zap(caster, this, next, KashimoConfig.BOLT_DAMAGE * KashimoConfig.BOLT_CHAIN_FRACTION);
            done.add(next);
            from = next;
        }
        KashimoTechnique.thunder(world, target.method_19538(), 0.8f);
    }

    /**
     * Keeps AI casters two blocks inside the bolt's maximum range.
     */
    @Override
    public double getAiRange() { return KashimoConfig.BOLT_RANGE - 2; }
}

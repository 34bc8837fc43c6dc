/*
 * Turns the caster's next melee strike into an axe blow with a stronger multiplier and a sweep
 * that also hits those standing around the struck target. execute only arms the modifier and tells
 * the caster. The sweep, the visible slashes and the sound all come later in onStrike, when the
 * strike lands. The sweep radius grows when the caster holds the battle axe in the main hand, and
 * its damage scales with the OUTPUT stat and effort through CrowConfig.scaled.
 */
package com.garsadex.jjk.ritual.impl.crow;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MeleeModifierAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Hachazo — el siguiente golpe es un hachazo reforzado que barre alrededor. */
public class AxeCleaveAbility extends MeleeModifierAbility {
    public AxeCleaveAbility() {
        super("Hachazo", CrowConfig.AXE_COST, CrowConfig.AXE_GRADE, CrowConfig.AXE_MASTERY, CrowConfig.AXE_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }
    @Override public String getDescription() {
        // With the current config this reads 2.5 blocks, and 2.5 + 1.5 = 4.0 blocks with the axe
        // in hand.
        return "Tu siguiente golpe es un hachazo (×" + CrowConfig.AXE_MULT
                + ") que barre también a los que estén a " + CrowConfig.AXE_SWEEP_RADIUS
                + " bloques del golpeado (con su hacha de batalla en la mano, a "
                + (CrowConfig.AXE_SWEEP_RADIUS + CrowConfig.AXE_SWEEP_AXE_BONUS) + ").";
    }

    @Override public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Multiplicador del golpe", "×", c -> CrowConfig.AXE_MULT),
                ScalingValue.of("Daño del barrido", "", c -> CrowConfig.scaled(CrowConfig.AXE_SWEEP_DAMAGE,
                        c.output(), c.effort())));
    }

    @Override public float getDamageMultiplier(JjkCaster caster) { return CrowConfig.AXE_MULT; }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // Only arms the modifier at full strength; nothing is hit here, because the sweep is done
        // in onStrike.
        prepare(caster, 1f);
        caster.feedback(class_2561.method_43470("§7Levantas el hacha."));
    }

    @Override
    public void spawnHitParticles(class_1309 attacker) {}

    @Override
    public void onStrike(JjkCaster caster, class_1309 target) {
        // Example: with OUTPUT 40 and effort 1 the sweep deals 6 × (1 + 0.025 × 40) × 1 = 12.
        float dmg = CrowConfig.scaled(CrowConfig.AXE_SWEEP_DAMAGE, caster.data().stats().get(JjkStat.OUTPUT),
                caster.effort());
        // The radius is worked out once here and used by both the hit area and the slash lengths,
        // so the visuals match the reach.
        double radius = CrowConfig.AXE_SWEEP_RADIUS + (holdingAxe(caster.entity()) ? CrowConfig.AXE_SWEEP_AXE_BONUS : 0);
        // The filter leaves out the struck target, so the main hit is not applied to it a second
        // time by the sweep.
        TechniqueCombat.hitArea(caster, this, target.method_19538(), radius, dmg, e -> e != target, null);

        // tajo visible a través del golpeado
        if (target.method_37908() instanceof class_3218 world) {
            class_1309 self = caster.entity();
            class_243 look = target.method_19538().method_1020(self.method_19538()).method_18805(1.0, 0.0, 1.0);
            // When the squared length of the flattened offset is below 1.0E-4, the target is
            // almost straight above or below the caster and gives no usable direction, so a fixed
            // axis is used instead.
            class_243 axis = look.method_1027() < 1.0E-4 ? new class_243(1.0, 0.0, 0.0)
                    : look.method_1029().method_1036(new class_243(0.0, 1.0, 0.0)).method_1029();
            // el eje se inclina un poco hacia abajo: tajo diagonal
            axis = axis.method_1031(0.0, -0.35, 0.0).method_1029();
            class_243 centre = new class_243(target.method_23317(), target.method_23323(0.5), target.method_23321());
            // The slash starts one radius behind the centre and runs 2 × radius along the axis, so
            // it is centred on the target.
            class_243 start = centre.method_1020(axis.method_1021(radius));
            com.garsadex.jjk.entity.projectile.TechniqueBeamEntity.spawnSlash(world, start, axis, radius * 2.0,
                    0.55, CrowConfig.CROW_COLOR, 8, false);
            // filo interior, ligeramente por dentro
            com.garsadex.jjk.entity.projectile.TechniqueBeamEntity.spawnSlash(world,
                    centre.method_1020(axis.method_1021(radius * 0.95)).method_1031(0.0, -0.08, 0.0),
                    axis, radius * 1.9, 0.65, 0x140B1C, 7, false);
            world.method_8396(null, target.method_24515(), class_3417.field_14706,
                    class_3419.field_15248, 1.2f, 0.7f);
        }
    }

    /** ¿Lleva el hacha de batalla en la mano principal? */
    static boolean holdingAxe(class_1309 self) {
        return self.method_6047().method_31574(JjkItems.MEI_AXE);
    }

    @Override public double getAiRange() { return 4.0; }
}

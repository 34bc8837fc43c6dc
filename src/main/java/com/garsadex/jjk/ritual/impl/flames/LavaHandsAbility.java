/*
 * Casts instantly: two animated lava-hand models appear on either side of a point, and damage
 * resolves later through the scheduler. execute picks the point from the looked-at target or the
 * aim point and derives a horizontal left/right axis from the caster to it. It then spawns and
 * animates both hands and queues three timed phases: magma bursts while the hands rise, a crunch
 * sound when the clap starts, and the damaging clap with molten ground, fire burst and shake.
 * Every phase is timed from HANDS_RISE_TICKS, so changing that value shifts the whole sequence
 * together.
 */
package com.garsadex.jjk.ritual.impl.flames;

import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.JjkShake;
import com.garsadex.jjk.util.ModelFx;
import com.garsadex.jjk.world.MoltenGround;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * MANOS DE LAVA — dos manos gigantes de magma brotan del suelo a los lados
 * del blanco y se cierran sobre él de una palmada; el suelo queda calcinado.
 */
public class LavaHandsAbility extends TechniqueAbility {

    /** Separación entre las dos manos (perpendicular a la mirada). */
    private static final double HAND_SPREAD = 3.6;
    /** Escala del modelo de cada mano. */
    private static final float HAND_SCALE = 4.0F;
    public LavaHandsAbility() {
        super("Manos de Lava", FlamesConfig.HANDS_COST, FlamesConfig.HANDS_GRADE,
            FlamesConfig.HANDS_MASTERY, FlamesConfig.HANDS_COOLDOWN);
    }

    @Override public String castPose() { return "lava_hands"; }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    public static float damage(PowerContext c) {
        // Same scaling used by the damage row, so the displayed figure matches what execute deals.
        return FlamesConfig.scaled(FlamesConfig.HANDS_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        // Converts ticks to seconds with one decimal. Locale.ROOT guarantees a dot, which replace
        // then turns into a comma: 30 ticks becomes "1.5" and then "1,5".
        return "Dos manos gigantes de magma brotan del suelo a los lados de quien miras "
            + "(hasta " + (int) FlamesConfig.HANDS_RANGE + " bloques), lo sujetan y se "
            + "cierran de una palmada: daño, fuego y aturdimiento de "
            + String.format(Locale.ROOT, "%.1f", FlamesConfig.HANDS_STUN_TICKS / 20F).replace('.', ',')
            + " s. El suelo queda calcinado.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
            ScalingValue.of("Daño", "", LavaHandsAbility::damage));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        class_1309 target = TechniqueCombat.lookTarget(caster, FlamesConfig.HANDS_RANGE, 25.0);
        // The spot is fixed here. The hands, the bursts and the clap all stay on it even if the
        // target walks away during the rise.
        class_243 center = TechniqueFx.ground(world,
            target != null ? target.method_19538() : caster.aimPoint(FlamesConfig.HANDS_RANGE));
        // Horizontal direction from the caster to the spot; Y is zeroed so the hands stay upright
        // on uneven ground.
        class_243 fwd = center.method_1020(self.method_19538()).method_18805(1, 0, 1);
        // When the spot is almost directly under the caster (squared length below 1.0E-4),
        // normalizing would be meaningless, so +X is used instead.
        fwd = fwd.method_1027() < 1.0E-4 ? new class_243(1, 0, 0) : fwd.method_1029();
        // Rotates fwd by 90° in the horizontal plane, placing the hands left and right of the line
        // of sight: fwd (1,0,0) gives side (0,0,1).
        class_243 side = new class_243(-fwd.field_1350, 0, fwd.field_1352);
        float dmg = damage(ctx);

        // A target shielded by Limitless is not held. Otherwise the effect (amplifier 3) lasts
        // RISE+4 ticks, ending two ticks before the damaging clap at RISE+6.
        if (target != null && !LimitlessTechnique.shields(target, self)) {
            target.method_6092(new class_1293(class_1294.field_5909,
                FlamesConfig.HANDS_RISE_TICKS + 4, 3, false, false, true));
        }
        world.method_43128(null, center.field_1352, center.field_1351, center.field_1350,
            class_3417.field_14576, class_3419.field_15248, 2.0F, 0.5F);

        // Las dos manos: brotan a cada lado y se cierran sobre el centro.
        for (int s = -1; s <= 1; s += 2) {
            // s = -1 and s = +1 place one hand at each side, HAND_SPREAD blocks from the spot.
            class_243 xz = center.method_1019(side.method_1021(s * HAND_SPREAD));
            // Flipping the sign makes toward point from each hand back to the spot.
            class_243 toward = side.method_1021(-s);
            // Turns the model to face the spot; for example, toward (1,0,0) gives atan2(-1, 0),
            // which is -90°.
            float yaw = (float)Math.toDegrees(Math.atan2(-toward.field_1352, toward.field_1350));

            // Starts 1.2 blocks below ground (-0.3 × 4) at full scale.
            ModelFx.Pose buried = new ModelFx.Pose(
                new class_243(0, -0.3 * HAND_SCALE, 0), yaw, 0, 0, HAND_SCALE);
            ModelFx.Pose risen = buried.moved(new class_243(0, 0.5 * HAND_SCALE, 0));
            // The closed pose shifts 2.5 blocks toward the spot, lifts 1.6 blocks (2 - 0.4) and
            // tilts 35°.
            ModelFx.Pose clap = new ModelFx.Pose(
                toward.method_1021(2.5).method_1031(0, 0.5 * HAND_SCALE - 0.4, 0), yaw, 35, 0, HAND_SCALE);

            // The lifetime of RISE+18 ticks outlasts the last animation, which ends at RISE+17.
            var disp = ModelFx.spawn(world, xz, JjkItems.FX_LAVA_HAND, buried,
                FlamesConfig.HANDS_RISE_TICKS + 18, true);
            // Timeline: rise over RISE ticks from tick 1, close over 4 ticks from RISE+1, then
            // squash to 0.6 scale (2.4) over 7 ticks from RISE+10.
            ModelFx.animate(disp, risen, FlamesConfig.HANDS_RISE_TICKS, 1);
            ModelFx.animate(disp, clap, 4, FlamesConfig.HANDS_RISE_TICKS + 1);
            // La palmada las aplasta de arriba abajo.
            ModelFx.animate(disp, clap.moved(clap.offset().method_1031(0, -0.9 * HAND_SCALE, 0)).scaled(HAND_SCALE * 0.6f), 7, FlamesConfig.HANDS_RISE_TICKS + 10);
        }

        // El brote de magma por las grietas mientras suben.
        int layers = 6;
        // Six bursts are spread over the rise. max(1, …) keeps the interval above zero when
        // HANDS_RISE_TICKS is under 6; for example, 12 rise ticks give one burst every 2 ticks.
        int step = Math.max(1, FlamesConfig.HANDS_RISE_TICKS / layers);
        JjkScheduler.repeat(world, 0, step, layers, k -> {
            for (int s = -1; s <= 1; s += 2) {
                // Each layer raises the burst by HAND_SCALE/6, about 0.67 blocks, so the magma
                // climbs with the hands.
                class_243 p = center.method_1019(side.method_1021(s * HAND_SPREAD)).method_1031(0, k * HAND_SCALE / 6.0, 0);
                FxBatch.spawn(world, FlamesTechnique.lava(), p.field_1352, p.field_1351 + 0.3, p.field_1350, 3, 0.6, 0.4, 0.6, 0.2);
                FxBatch.spawn(world, FlamesTechnique.flame(), p.field_1352, p.field_1351 + 0.3, p.field_1350, 4, 0.7, 0.5, 0.7, 0.02);
                // Smoke stays at ground height (center Y) instead of rising with the layer.
                FxBatch.spawn(world, FlamesTechnique.smoke(), p.field_1352, center.field_1351 + 0.2, p.field_1350, 2, 0.8, 0.1, 0.8, 0.01);
            }
            world.method_43128(null, center.field_1352, center.field_1351, center.field_1350,
                class_3417.field_21869, class_3419.field_15248, 1.5F, 0.5F);
            // Returning true keeps the repeat running; MagmaBarrageAbility returns false to stop
            // early.
            return true;
        });

        // El crujido de la palmada — al aplastar.
        JjkScheduler.later(world, FlamesConfig.HANDS_RISE_TICKS + 1, () -> world.method_43128(null,
            center.field_1352, center.field_1351, center.field_1350, class_3417.field_15240,
            class_3419.field_15248, 2.0F, 0.5F));

        // La palmada: ¡CLAP!
        JjkScheduler.later(world, FlamesConfig.HANDS_RISE_TICKS + 6, () -> {
            // Raising the hit center 1.2 blocks puts the 2.5-block area at body height instead of
            // half underground.
            class_243 hit = center.method_1031(0, 1.2, 0);
            TechniqueCombat.hitArea(caster, this, hit, 2.5, dmg, null, (e) -> {
                // Shielded entities skip the fire and stun in this callback.
                if (LimitlessTechnique.shields(e, self)) return;
                e.method_5639(FlamesConfig.HANDS_FIRE_SECONDS);
                e.method_6092(new class_1293(JjkStatusEffects.STUNNED,
                    FlamesConfig.HANDS_STUN_TICKS, 0, false, false, false));
            });
            // La palmada deja el suelo fundido bajo el impacto.
            MoltenGround.blast(caster, class_2338.method_49638(center), 3.5, 0, 0.5,
                0.8, 0.35, 5.0F);
            FlamesTechnique.fireBurst(world, hit, 3.5, 2.5F);
            world.method_43128(null, hit.field_1352, hit.field_1351, hit.field_1350, class_3417.field_15152.comp_349(),
                class_3419.field_15248, 2.0F, 0.6F);
            world.method_43128(null, hit.field_1352, hit.field_1351, hit.field_1350, class_3417.field_14833,
                class_3419.field_15248, 1.0F, 0.5F);
            // Shake is centered on the hit with a reach of 16 blocks.
            JjkShake.at(world, hit, 16.0, 0.5F);
        });
    }

    @Override
    public double getAiRange() {
        // Gives AI casters a 6-block margin inside HANDS_RANGE.
        return FlamesConfig.HANDS_RANGE - 6;
    }
}

/*
 * Instant frontal blast: every living entity in a cone from the caster's eyes along the aim
 * direction is hit and flung. Technique orbs and projectiles owned by someone else inside the same
 * cone then have their velocity reversed. The cone is drawn with particles, and three sound rings
 * are scheduled a few ticks apart. REPEL_RANGE and REPEL_ANGLE drive both the hit test and the
 * reflection test, so changing them keeps the two in step.
 */
package com.garsadex.jjk.ritual.impl.kenjaku;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1676;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Repulsión (Sistema Antigravedad): aparta y empuja con daño todo lo que hay delante. */
public class RepulsionAbility extends TechniqueAbility {

    public RepulsionAbility() {
        super("Repulsión", KenjakuConfig.REPEL_COST, KenjakuConfig.REPEL_GRADE,
                KenjakuConfig.REPEL_MASTERY, KenjakuConfig.REPEL_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    public static float damage(PowerContext c) {
        return KenjakuConfig.scaled(KenjakuConfig.REPEL_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Sistema Antigravedad: todo lo que hay delante de ti (cono de " + (int) KenjakuConfig.REPEL_RANGE
                + " bloques) sale despedido con fuerza y recibe daño; las esferas de técnica y los "
                + "proyectiles se dan la vuelta.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", RepulsionAbility::damage));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_243 dir = caster.aimDirection();
        class_243 pt = caster.eyePos();
        float dmg = damage(ctx);

        for (class_1309 e : TechniqueFx.inCone(caster, pt, dir, KenjakuConfig.REPEL_RANGE, KenjakuConfig.REPEL_ANGLE)) {
            TechniqueCombat.hit(caster, this, e, dmg);
            // Push uses only the horizontal aim components times REPEL_PUSH, and the vertical part
            // is the fixed REPEL_LIFT, so even aiming down lifts targets.
            e.method_18800(dir.field_1352 * KenjakuConfig.REPEL_PUSH, KenjakuConfig.REPEL_LIFT, dir.field_1350 * KenjakuConfig.REPEL_PUSH);
            e.field_6037 = true;
        }
        // Invierte las esferas de técnica y los proyectiles que vuelen dentro.
        for (class_1297 e : world.method_8333(caster.entity(),
                caster.entity().method_5829().method_1014(KenjakuConfig.REPEL_RANGE),
                e -> (e instanceof TechniqueOrbEntity orb && orb.getOwner() != caster.entity())
                        || (e instanceof class_1676 p && p.method_24921() != caster.entity()))) {
            class_243 to = e.method_19538().method_1020(pt);
            // Keeps only objects within half the cone angle of the aim; with 70° the dot product
            // must reach cos 35° ≈ 0.819. Objects at the eye point itself are skipped because they
            // have no direction.
            if (to.method_1027() < 1.0E-4 || to.method_1029().method_1026(dir) < Math.cos(Math.toRadians(KenjakuConfig.REPEL_ANGLE / 2))) continue;
            // Multiplying by -1.2 sends the object back along its path 20% faster.
            e.method_18799(e.method_18798().method_1021(-1.2));
            e.field_6037 = true;
        }
        // The drawn cone uses 60% of the hit angle, 42° by default.
        TechniqueFx.drawCone(world, pt, dir, KenjakuConfig.REPEL_RANGE, KenjakuConfig.REPEL_ANGLE * 0.6,
                JjkColors.dust(KenjakuConfig.ANTIGRAVITY_COLOR, 1.4f), 60);
        // Anillos de sonido escalonados que avanzan en el cono.
        for (int k = 0; k < 3; k++) {
            final int kk = k;
            // Rings fire after 1, 3 and 5 ticks with sizes 5, 7 and 9 blocks for range 10, and the
            // middle one uses the dark color. castPoint is evaluated when each ring fires, so it
            // follows the caster's position at that moment.
            JjkScheduler.later(world, 1 + k * 2,
                    () -> TechniqueBeamEntity.spawnSoundRing(world, TechniqueFx.castPoint(caster, dir), dir,
                            KenjakuConfig.REPEL_RANGE * (0.5 + 0.2 * kk), 1.0 + kk * 0.6,
                            kk == 1 ? 0x140B1C : KenjakuConfig.ANTIGRAVITY_COLOR, 8));
        }
        world.method_8396(null, caster.entity().method_24515(), (class_3414) class_3417.field_49049.comp_349(),
                class_3419.field_15248, 1.4f, 0.7f);
    }

    /**
     * AI range is 3 blocks short of the cone range, 7 by default.
     */
    @Override public double getAiRange() { return KenjakuConfig.REPEL_RANGE - 3; }
}

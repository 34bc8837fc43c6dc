/*
 * Traps the looked-at target in a water sphere for TidesConfig.PRISON_PULSES seconds. execute
 * applies three status effects and, when terrain damage is allowed, places temporary water blocks
 * for that duration. It then schedules a repeating task that draws rings and particles, deals
 * damage and drains air once per second. A separate delayed task plays a release splash at the
 * end. Targets that LimitlessTechnique.shields reports only get a short visual sphere.
 */
package com.garsadex.jjk.ritual.impl.tides;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.fx.WaterJetEntity;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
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
import com.garsadex.jjk.world.TerrainDamage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * [Prisión de Agua] — una esfera de agua encierra al objetivo durante unos segundos:
 * apenas se mueve, pierde el aire y recibe daño cada segundo. Con daño al terreno
 * permitido crea además un cascarón de agua temporal alrededor del preso.
 */
public class WaterPrisonAbility extends TechniqueAbility {

    @Override
    public String castPose() { return "prison_grip"; }

    public WaterPrisonAbility() {
        super("Prisión de Agua", TidesConfig.PRISON_COST, TidesConfig.PRISON_GRADE,
                TidesConfig.PRISON_MASTERY, TidesConfig.PRISON_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    public static float damage(PowerContext c) {
        return TidesConfig.scaled(TidesConfig.PRISON_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Encierras a quien miras (hasta " + (int) TidesConfig.PRISON_RANGE + " bloques) en una esfera de agua durante "
                + TidesConfig.PRISON_PULSES + " s: flota, apenas se mueve, pierde el aire y se ahoga (daño cada segundo).";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño por segundo", "", WaterPrisonAbility::damage),
                ScalingValue.of("Duración", " s", c -> TidesConfig.PRISON_PULSES));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // Uses the same lookTarget call as execute, so the use is blocked exactly when execute
        // would find no target.
        return TechniqueCombat.lookTarget(caster, TidesConfig.PRISON_RANGE, 20.0) == null
                ? "§7No miras a nadie." : null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 target = TechniqueCombat.lookTarget(caster, TidesConfig.PRISON_RANGE, 20.0);
        if (target == null) {
            return;
        }
        class_3218 world = caster.serverWorld();
        float damage = damage(ctx);
        WaterPrisonAbility ability = this;
        // Converts seconds to ticks, 20 per second. Both the effects and the temporary water last
        // this long.
        int ticks = TidesConfig.PRISON_PULSES * 20;

        world.method_8396(null, target.method_24515(), class_3417.field_14876, class_3419.field_15248, 1.2F, 0.7F);
        // A shielded target gets only a brief sphere visual, with no effects, water blocks or
        // damage.
        if (LimitlessTechnique.shields(target, caster.entity())) {
            class_243 c = target.method_5829().method_1005();
            WaterJetEntity.once(world, JjkEntities.WATER_JET, caster.entity(), WaterJetEntity.SPHERE,
                    c, 1.4, 0.0, 8);
            return;
        }
        // Only the first effect is short, 15 ticks; the other two last the whole duration, and one
        // of them uses amplifier 3.
        target.method_6092(new class_1293(class_1294.field_5902, 15, 0));
        target.method_6092(new class_1293(class_1294.field_5909, ticks, 3));
        target.method_6092(new class_1293(class_1294.field_5906, ticks, 0));
        if (TerrainDamage.allowed(caster)) {
            class_243 center = target.method_5829().method_1005().method_1031(0.0, 0.6, 0.0);
            // Scans a cube of side 2r+1 and keeps the blocks whose centre is within the radius.
            // For example, a radius of 2.5 gives r = 3, a 7x7x7 cube trimmed to a ball.
            int r = (int) Math.ceil(TidesConfig.PRISON_SPHERE_RADIUS);
            List<class_2338> sphere = new ArrayList<>();
            class_2338 base = class_2338.method_49638(center);
            for (class_2338 p : class_2338.method_10097(base.method_10069(-r, -r, -r), base.method_10069(r, r, r))) {
                if (class_243.method_24953(p).method_1025(center)
                        <= TidesConfig.PRISON_SPHERE_RADIUS * TidesConfig.PRISON_SPHERE_RADIUS) {
                    sphere.add(p.method_10062());
                }
            }
            TidesTechnique.temporary(caster, sphere, ticks);
        }
        // Cuerpo de agua hecho de chorros alrededor del preso.
        class_243 start = target.method_5829().method_1005().method_1031(0.0, 0.6, 0.0);
        WaterJetEntity.once(world, JjkEntities.WATER_JET, caster.entity(), WaterJetEntity.SPHERE, start,
                TidesConfig.PRISON_SPHERE_RADIUS + 0.2, 0.0, 10);
        // Al liberarlo, el agua rompe contra el suelo.
        JjkScheduler.later(world, ticks, () -> WaterJetEntity.once(world, JjkEntities.WATER_JET, caster.entity(), WaterJetEntity.WHIRL,
                TechniqueFx.ground(world, target.method_19538().method_1031(0.0, 1.0, 0.0)),
                TidesConfig.PRISON_SPHERE_RADIUS + 0.5, 0.0, 18));
        // Cada 5 ticks: anillos y partículas; cada segundo, daño y pérdida de aire.
        JjkScheduler.repeat(world, 0, 5, TidesConfig.PRISON_PULSES * 4, i -> {
            if (!target.method_5805()) {
                // Ends the task early once the target dies, which stops further damage and
                // particles.
                return false;
            }
            class_243 c = target.method_5829().method_1005();
            if (i % 4 == 0) {
                TechniqueBeamEntity.spawnRing(world, c.method_1031(0.0, 0.6, 0.0),
                        TidesConfig.PRISON_SPHERE_RADIUS + 0.35, 0x140B1C, 22);
                TechniqueBeamEntity.spawnRing(world, c.method_1031(0.0, 0.6, 0.0),
                        TidesConfig.PRISON_SPHERE_RADIUS + 0.2, TidesConfig.WATER_COLOR, 20);
            }
            FxBatch.spawn(world, JjkParticles.spark(0xDFF4FF, 0.7F),
                    c.field_1352, c.field_1351, c.field_1350, 4, 0.6, 0.8, 0.6, 0.03);
            if (i % 4 == 3) {
                TechniqueCombat.hit(caster, ability, target, damage);
                // Air loss applies only to targets that cannot breathe in water, and air is never
                // set below -19.
                if (!target.method_6094()) {
                    target.method_5855(Math.max(-19, target.method_5669() - TidesConfig.PRISON_AIR_PER_SECOND));
                }
            }
            return true;
        });
    }

    @Override
    public double getAiRange() {
        return TidesConfig.PRISON_RANGE - 2.0;
    }
}

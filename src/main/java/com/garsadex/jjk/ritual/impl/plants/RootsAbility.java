/*
 * Casts a line of roots that runs forward along the ground from the caster and stops at the first
 * wall. It samples ground points ahead of the caster and stops at a spot that is solid two blocks
 * high. The distance reached sets the length of a hidden damage beam whose hit callback holds and
 * wraps each entity it touches. The collected block positions then drive staggered sprout effects,
 * ground marks between every other point and, if terrain damage is allowed, temporary blocks on a
 * random subset of them.
 */
package com.garsadex.jjk.ritual.impl.plants;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

// ─────────────────────────────────────────────────────────────────────────────
//  Raíces \ Ability
//  ───────────────────────────────────────────────────────────────────────────
//  Una línea de raíces brota del suelo HACIA DELANTE en la dirección que
//  apuntas: recorre unos bloques y se para en las paredes. Daña y enraiza
//  a quien toca durante unos segundos.
// ─────────────────────────────────────────────────────────────────────────────
public class RootsAbility extends TechniqueAbility {
    @Override public String castPose() { return "roots_slam"; }

    public RootsAbility() {
        super("Ra\u00edces", PlantsConfig.ROOTS_COST, PlantsConfig.ROOTS_GRADE, PlantsConfig.ROOTS_MASTERY, PlantsConfig.ROOTS_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    /**
     * Damage scales the base ROOTS_DAMAGE by the context's output and effort, and getScalingValues
     * shows the same figure.
     */
    public static float damage(PowerContext c) {
        return PlantsConfig.scaled(PlantsConfig.ROOTS_DAMAGE, c.output(), c.effort());
    }

    @Override public String getDescription() {
        // The hold time is ticks divided by 20, printed with one decimal and a comma, so 50 ticks
        // reads as "2,5".
        return "Una línea de raíces brota del suelo hacia delante (" + (int) PlantsConfig.ROOTS_RANGE
                + " bloques, se para en las paredes): daña y deja enraizado "
                + String.format(Locale.ROOT, "%.1f", PlantsConfig.ROOTS_HOLD_TICKS / 20f).replace('.', ',')
                + " s a quien toca (casi no puede moverse ni saltar). Las raíces se quedan unos segundos en el suelo.";
    }

    @Override public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", RootsAbility::damage));
    }

    @Override public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        class_243 dir = caster.aimDirection().method_18805(1, 0, 1);
        // If the flattened aim has almost no length, as when aiming straight up or down, the
        // direction is rebuilt from the entity's method_36454 value so the line still has a
        // heading.
        dir = dir.method_1027() < 1.0E-4 ? class_243.method_1030(0f, self.method_36454()) : dir.method_1029();

        class_243 origin = self.method_19538().method_1031(0, 0.5, 0);
        // The area multiplier scales the range, so a base of 10 with an area of 1.5 gives 15
        // blocks, sampled from t = 1.
        double full = PlantsConfig.ROOTS_RANGE * JjkScalingEngine.area(caster);
        double reach = 0;
        // Suelo real para cada punto; si el bloque y el de encima son sólidos, se para (pared)
        List<class_2338> line = new ArrayList<>();
        // Half-block steps often land twice in the same block, so only a block that differs from
        // the last one stored is added. reach keeps the last t before a wall, so a wall at the
        // very first sample leaves reach at 0 and the line empty.
        for (double t = 1.0; t <= full; t += 0.5) {
            class_243 ground = TechniqueFx.ground(world, origin.method_1019(dir.method_1021(t)).method_1031(0, 1.5, 0));
            class_2338 p = class_2338.method_49638(ground);
            if (TerrainDamage.isSolid(world, p) && TerrainDamage.isSolid(world, p.method_10084())) break; // pared
            reach = t;
            if (line.isEmpty() || !line.get(line.size() - 1).equals(p)) line.add(p);
        }
        // Even when the line is blocked at once, the beam still spans one block.
        if (reach < 1.0) reach = 1.0;
        // Columna de daño oculta a lo largo de la línea
        TechniqueFx.beamHidden = true;
        try {
            // The beam width is also area scaled, and every entity it hits is held and wrapped for
            // ROOTS_HOLD_TICKS.
            TechniqueFx.beam(caster, this, origin, dir, reach,
                    PlantsConfig.ROOTS_WIDTH * JjkScalingEngine.area(caster), damage(ctx), 99, false, 0f, 0, PlantsConfig.WOOD_COLOR,
                    e -> { PlantsTechnique.hold(e, PlantsConfig.ROOTS_HOLD_TICKS); PlantsTechnique.wrap(world, e, PlantsConfig.ROOTS_HOLD_TICKS); });
        } finally { TechniqueFx.beamHidden = false; }
        // The heading in degrees is atan2(-x, z) of the direction, so the sprouts lean along the
        // line, each with up to 40 degrees of random turn either way.
        float yaw = (float) Math.toDegrees(Math.atan2(-dir.field_1352, dir.field_1350));
        for (int i = 0; i < line.size(); i++) {
            class_243 rootPos = class_243.method_24955(line.get(i));
            // Dividing by two makes the roots spread outward: points 0 to 3 run at tick 1 (0 is
            // clamped to 1), points 4 and 5 at tick 2, and so on.
            int delay = i / 2;
            JjkScheduler.later(world, Math.max(1, delay), () -> {
                for (int k = 0; k < 2; k++) {
                    // Each point gets two sprouts, each shifted up to 0.4 blocks on each
                    // horizontal axis. Their size is 0.75 to 1.2, their tilt 10 to 35, and their
                    // last argument 26 to 35.
                    class_243 at = rootPos.method_1031((world.field_9229.method_43058() - 0.5) * 0.8, 0, (world.field_9229.method_43058() - 0.5) * 0.8);
                    PlantsTechnique.sprout(world, at, 0.75f + world.field_9229.method_43057() * 0.45f,
                            yaw + (world.field_9229.method_43057() - 0.5f) * 80f, 10f + world.field_9229.method_43057() * 25f,
                            26 + world.field_9229.method_43048(10));
                }
            });
            // Marca en el suelo entre cada punto par y el que está dos posiciones más allá
            if (i % 2 == 0 && i + 2 < line.size()) {
                // The mark is raised 0.06 above the point. It is centered between the two points,
                // points along end minus start, and runs 0.2 longer than their distance.
                class_243 start = rootPos.method_1031(0, 0.06, 0);
                class_243 end = class_243.method_24955(line.get(i + 2)).method_1031(0, 0.06, 0);
                JjkScheduler.later(world, Math.max(1, delay), () ->
                        TechniqueBeamEntity.spawnRatioMark(world, start.method_35590(end, 0.5), end.method_1020(start),
                                start.method_1022(end) + 0.2, 0x140B1C, 30));
            }
        }
        // Raíces temporales a lo largo de la línea
        if (TerrainDamage.allowed(caster)) {
            // Each point is kept with a 0.6 chance, so the temporary blocks form a broken strip.
            // The linger time is converted from seconds to ticks.
            List<class_2338> roots = new ArrayList<>();
            for (class_2338 p : line) if (world.field_9229.method_43057() < 0.6f) roots.add(p); // el desgarro no es continuo
            PlantsTechnique.temporary(caster, roots, class_2246.field_37546.method_9564(),
                    PlantsConfig.ROOTS_LINGER_SECONDS * 20);
        }
        world.method_8396(null, self.method_24515(), class_3417.field_28601, class_3419.field_15248, 1.5f, 0.6f);
    }

    /**
     * The AI range uses the base range minus two blocks, without the area multiplier.
     */
    @Override public double getAiRange() { return PlantsConfig.ROOTS_RANGE - 2; }
}

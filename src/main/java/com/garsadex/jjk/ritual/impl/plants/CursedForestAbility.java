/*
 * Unleashes a forest that grows outward from the caster over FOREST_GROW_TICKS ticks, each tick
 * covering one ring between an inner and outer radius. In each ring it hits and entangles every
 * valid entity newly inside, and when terrain damage is allowed it replaces ground with one of two
 * floor states and adds trees or root blocks. A shared set of UUIDs keeps any entity from being
 * processed twice across ticks. Visuals run alongside: a flash, a floor spread and three delayed
 * floor waves. entangle stuns, optionally cages and schedules strangle hits, while surface and
 * forestTree supply positions and tree shapes.
 */
package com.garsadex.jjk.ritual.impl.plants;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.TechniqueFlash;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2397;
import net.minecraft.class_243;
import net.minecraft.class_2541;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

/** Técnica Máxima: un bosque maldito brota hacia afuera desde el invocador.
 *  Enreda y estrangula a cada enemigo que alcanza; si se permite dañar el
 *  terreno, cubre el suelo de musgo y árboles fuera del SAFE_RADIUS. */
public class CursedForestAbility extends MaxTechniqueAbility {

    public CursedForestAbility() {
        super("Bosque Maldito", PlantsConfig.FOREST_COST, PlantsConfig.FOREST_GRADE,
                PlantsConfig.FOREST_MASTERY, PlantsConfig.FOREST_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }
    @Override public String getIncantation() { return "Plantas del Desastre: Bosque Maldito"; }

    public static float damage(PowerContext c) {
        return PlantsConfig.scaled(PlantsConfig.FOREST_DAMAGE, c.output(), c.effort());
    }
    public static float strangle(PowerContext c) {
        return PlantsConfig.scaled(PlantsConfig.FOREST_STRANGLE_DAMAGE, c.output(), c.effort());
    }
    /**
     * Radius grows with JjkScalingEngine's area factor; FOREST_RADIUS 20 with a factor of 1.5
     * gives 30. getDescription prints only the base radius.
     */
    public static double radius(PowerContext c) {
        return PlantsConfig.FOREST_RADIUS * JjkScalingEngine.area(c);
    }

    @Override
    public String getDescription() {
        return "Técnica Máxima. Un bosque brota a tu alrededor en "
            + (int) PlantsConfig.FOREST_RADIUS + " bloques: el suelo se cubre de "
            + "raíces y musgo, crecen árboles con lianas, y las raíces envuelven "
            + "a cada enemigo, lo dejan inmóvil y lo estrangulan "
            + PlantsConfig.FOREST_STRANGLE_SECONDS + " s. Más grande con Output. "
            + "Te deja en Burnout.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
            ScalingValue.of("Daño", "", CursedForestAbility::damage),
            ScalingValue.of("Estrangular por segundo", "", CursedForestAbility::strangle),
            ScalingValue.of("Radio", " bloques", CursedForestAbility::radius));
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        // Center, box and block position are captured once at cast time, so the forest keeps
        // growing from where the caster stood even if they move.
        class_243 c = self.method_19538();
        var originBox = self.method_5829();
        class_2338 center = self.method_24515();
        double radius = radius(ctx);
        float damage = damage(ctx);
        float strangle = strangle(ctx);
        boolean build = TerrainDamage.allowed(caster);
        var ability = this;
        // Holds UUIDs of entities already reached, so each one is hit and entangled at most once
        // per cast even though the query box grows every tick.
        Set<UUID> caught = new HashSet<>();
        class_5819 random = world.method_8409();
        // r bounds the dx and dz block scan below.
        int r = class_3532.method_15384(radius);

        world.method_8396(null, center, class_3417.field_28601,
            class_3419.field_15248, 4f, 0.4f);
        TechniqueFlash.burst(world, c, radius + 16, 0.5f,
            PlantsConfig.PLANT_COLOR, self, "「呪林」", getName());

        // Vórtice en el suelo que se expande desde el invocador hasta el radio completo.
        class_243 floorFx = TechniqueFx.ground(world, c.method_1031(0, 0.5, 0));
        TechniqueBeamEntity.spawnDomainSpread(world, floorFx, radius,
            PlantsConfig.PLANT_COLOR, PlantsConfig.FOREST_GROW_TICKS);
        // Y las oleadas expansivas recorren el suelo hasta el borde.
        for (int w = 0; w < 3; w++) {
            // Waves start at ticks 1, 1 + step and 1 + 2 * step, with step at least 2, and reach
            // one third, two thirds and the full radius; with 30 grow ticks the step is 10, so
            // delays are 1, 11 and 21.
            final int delay = w * Math.max(2, PlantsConfig.FOREST_GROW_TICKS / 3);
            final double rr = radius * (w + 1) / 3.0;
            JjkScheduler.later(world, 1 + delay, () -> {
                TechniqueBeamEntity.spawnFloorWave(world, floorFx, rr, PlantsConfig.PLANT_COLOR, 12);
                TechniqueBeamEntity.spawnFloorWave(world, floorFx, rr * 0.85, 0x140B1C, 10);
            });
        }

        // Expansión por anillos mientras el bosque se despliega.
        JjkScheduler.repeat(world, 0, 1, PlantsConfig.FOREST_GROW_TICKS, i -> {
            // 1) Enredan a los enemigos que el bosque ya alcanzó.
            double inner = radius * i / PlantsConfig.FOREST_GROW_TICKS;
            // Tick i covers distances from radius * i / T up to radius * (i + 1) / T; with radius
            // 30 and 15 ticks, i = 0 covers 0 to 2 and i = 14 covers 28 to 30.
            double outer = radius * (i + 1) / PlantsConfig.FOREST_GROW_TICKS;
            // The grown box only prefilters and limits vertical reach; the predicate itself checks
            // horizontal distance from the fixed center.
            for (class_1309 e : world.method_8390(class_1309.class,
                    originBox.method_1014(outer + 1),
                    e -> TechniqueCombat.isValidTarget(self, e)
                        && horizontal(e.method_19538(), c) <= outer
                        && !caught.contains(e.method_5667()))) {
                // The UUID is recorded before the hit, so an entity whose hit fails is not retried
                // on later ticks.
                caught.add(e.method_5667());
                if (TechniqueCombat.hit(caster, ability, e, damage)) {
                    entangle(caster, ability, e, strangle, build);
                }
            }

            // 2) Siembra el tramo del anillo correspondiente a este tick.
            if (!build) {
                // Sin daño al terreno: solo ráfagas de raíces en el tramo.
                for (int k = 0; k < 12; k++) {
                    // Without terrain changes, 12 root bursts per tick land at random angles and
                    // distances inside the current ring.
                    double a = random.method_43058() * Math.PI * 2;
                    double d = inner + random.method_43058() * (outer - inner);
                    PlantsTechnique.rootBurst(world,
                        c.method_1031(Math.cos(a) * d, 0.5, Math.sin(a) * d), 1.2f);
                }
                return true;
            }
            class_2338.class_2339 pos = new class_2338.class_2339();
            for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
                double h = Math.sqrt(dx * dx + dz * dz);
                // The half-open test matches the ring bounds used for entities, so each column is
                // handled in at most one tick.
                if (h < inner || h >= outer) continue;        // fuera del tramo del tick
                // Nada dentro del SAFE_RADIUS alrededor del invocador.
                if (h < PlantsConfig.FOREST_SAFE_RADIUS) continue;
                // The column search starts at the caster's original feet height; columns with no
                // surface in the searched band are skipped.
                class_2338 ground = surface(world, pos.method_10103(
                    center.method_10263() + dx, center.method_10264(), center.method_10260() + dz));
                if (ground == null) continue;
                // Suelo de musgo o tierra; encima, a veces un árbol o raíces.
                class_2680 floor = random.method_43057() < 0.6f
                    ? class_2246.field_28685.method_9564()
                    : class_2246.field_28681.method_9564();
                // The floor state is picked 60/40 between the two states chosen just above.
                TerrainDamage.replace(caster, ground, floor, 3f);
                // Trees and root blocks exclude each other: the 0.15 root roll happens only after
                // the tree roll fails, so roots appear at a rate of (1 - FOREST_TREE_CHANCE) *
                // 0.15, e.g. 0.135 with a tree chance of 0.1.
                if (random.method_43057() < PlantsConfig.FOREST_TREE_CHANCE) {
                    forestTree(caster, ground.method_10084(), random);
                } else if (random.method_43057() < 0.15f) {
                    TerrainDamage.place(caster, ground.method_10084(),
                        class_2246.field_37546.method_9564());
                }
                // Estallido de raíces ocasional.
                if (random.method_43057() < 0.08f) {
                    PlantsTechnique.rootBurst(world,
                        class_243.method_24953(ground.method_10084()), 0.8f);
                }
            }
            return true;
        });
    }

    private static double horizontal(class_243 a, class_243 b) {
        double dx = a.field_1352 - b.field_1352, dz = a.field_1350 - b.field_1350;
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** Busca la superficie en la columna, de arriba abajo; devuelve una
     *  posición inmutable. */
    private static class_2338 surface(class_3218 world,
            class_2338.class_2339 pos) {
        // Scans from 6 above to 8 below the start height, top first, so the highest surface in
        // that band wins; each step builds a new position because the caller's mutable one is
        // reused for every column.
        int y0 = pos.method_10264();
        for (int dy = 6; dy >= -8; dy--) {
            class_2338 p = new class_2338(pos.method_10263(), y0 + dy, pos.method_10260());
            if (TerrainDamage.isSurface(world, p)) return p;
        }
        return null;
    }

    /** Árbol a mano: tronco con lianas y copa de hojas persistentes. */
    private static void forestTree(JjkCaster caster, class_2338 base,
                                   class_5819 random) {
        int height = PlantsConfig.FOREST_TREE_MIN
            + random.method_43048(PlantsConfig.FOREST_TREE_MAX
            - PlantsConfig.FOREST_TREE_MIN + 1);
        for (int y = 0; y < height; y++) {
            class_2338 log = base.method_10086(y);
            // The trunk stops at the first block TerrainDamage.place refuses, and returning here
            // skips the canopy, so a blocked tree gets no leaves.
            if (!TerrainDamage.place(caster, log,
                    class_2246.field_10306.method_9564())) return;
            // Lianas a los lados del tronco.
            if (y >= 1) for (class_2350 d : class_2350.class_2353.field_11062) {
                // Vines start from the second trunk block up; each horizontal side gets one with a
                // 35% chance.
                if (random.method_43057() < 0.35f) {
                    TerrainDamage.place(caster, log.method_10093(d),
                        class_2246.field_10597.method_9564()
                            .method_11657(class_2541.method_10828(d.method_10153()), true));
                }
            }
        }
        class_2680 leaves = class_2246.field_10335.method_9564()
            .method_11657(class_2397.field_11200, true);
        // Logs occupy heights 0 to height - 1, so the canopy is centered one block above the last
        // log.
        class_2338 top = base.method_10086(height);
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++)
            for (int dy = -1; dy <= 1; dy++) {
                // Keeps offsets whose Manhattan distance is at most 3 inside the 5x5x3 box, a
                // rough diamond; corners such as (2, 2, 0) are dropped.
                if (Math.abs(dx) + Math.abs(dz) + Math.abs(dy) > 3) continue;
                TerrainDamage.place(caster, top.method_10069(dx, dy, dz), leaves);
            }
    }

    /** Aturde al enemigo, lo rodea de raíces y lo estrangula cada segundo. */
    private static void entangle(JjkCaster caster, CursedForestAbility ability,
                                 class_1309 e, float strangle, boolean build) {
        class_3218 world = caster.serverWorld();
        // The stun length is FOREST_STUN_TICKS, independent of how many seconds the strangling
        // lasts.
        e.method_6092(new class_1293(JjkStatusEffects.STUNNED,
            PlantsConfig.FOREST_STUN_TICKS, 0));
        // Las raíces solo ocupan el borde alrededor del enemigo.
        if (build) {
            class_2338 feet = e.method_24515();
            // w is computed from half the entity's width plus 0.5 and sets the half-size of the
            // cage square.
            int w = class_3532.method_15384(e.method_17681() / 2.0f + 0.5);
            for (int dy = 0; dy <= class_3532.method_15386(e.method_17682()); dy++)
                for (int dx = -w; dx <= w; dx++)
                    for (int dz = -w; dz <= w; dz++) {
                        // Only the outer shell of the (2w + 1) square is filled, leaving inner
                        // columns open so the entity's own space is not filled; layers run from
                        // the feet up through the rounded height.
                        if (Math.abs(dx) < w && Math.abs(dz) < w) continue;
                        TerrainDamage.place(caster, feet.method_10069(dx, dy, dz),
                            class_2246.field_37546.method_9564());
                    }
        }
        // Strangle hits start one second after entangle and repeat each second for
        // FOREST_STRANGLE_SECONDS, stopping early if the entity dies; unlike the first hit, their
        // result is not checked.
        JjkScheduler.repeat(world, 20, 20, PlantsConfig.FOREST_STRANGLE_SECONDS, k -> {
            if (!e.method_5805()) return false;
            TechniqueCombat.hit(caster, ability, e, strangle);
            PlantsTechnique.rootBurst(world, e.method_5829().method_1005(), 1.0f);
            world.method_8396(null, e.method_24515(), class_3417.field_21877,
                class_3419.field_15248, 1f, 0.6f);
            return true;
        });
    }

    /**
     * A fixed 20 blocks, independent of the scaled radius.
     */
    @Override public double getAiRange() { return 20.0; }
}

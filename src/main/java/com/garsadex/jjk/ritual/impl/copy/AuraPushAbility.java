/*
 * Implements an instant, self-centred blast whose radius, knockback and damage are the aura burst
 * art's values scaled by multipliers in CopyConfig. Those multipliers are mutable statics read on
 * every call, so changing them takes effect on the next cast. execute damages, pushes and
 * interrupts each valid living entity within the radius. It then turns grass into dirt along
 * spiral arms around the caster and finally spawns particle rings, sound rings, a camera shake and
 * a sound. Damage, push and the spiral all use the same radius computed once per cast.
 */
package com.garsadex.jjk.ritual.impl.copy;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.arts.impl.AuraBurstArt;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.JjkShake;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

/**
 * <b>Empuje de aura</b> — versión mayor del Estallido de aura
 * (ritual.arts.impl.AuraBurstArt). El conjurador libera su energía en todas
 * las direcciones a la vez: empuja, eleva y daña a cuantos están a su alrededor en
 * un radio amplio, e interrumpe a los jugadores alcanzados. Tiene su propio coste
 * y cooldown.
 */
public class AuraPushAbility extends TechniqueAbility {

    public AuraPushAbility() {
        // Cost, grade, mastery and cooldown are primitive values read once here, at construction.
        super("Empuje de aura", CopyConfig.AURA_PUSH_COST, CopyConfig.AURA_PUSH_GRADE,
                CopyConfig.AURA_PUSH_MASTERY, CopyConfig.AURA_PUSH_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    /**
     * With the default 1.6 multiplier, a base burst radius of 5 becomes 8 blocks.
     */
    public static float radius(PowerContext c) { return AuraBurstArt.radius(c) * CopyConfig.AURA_PUSH_RADIUS_MULT; }
    public static float knockback(PowerContext c) { return AuraBurstArt.knockback(c) * CopyConfig.AURA_PUSH_KNOCKBACK_MULT; }
    /**
     * With the default 1.75 multiplier, a base burst damage of 4 becomes 7.
     */
    public static float damage(PowerContext c) { return AuraBurstArt.damage(c) * CopyConfig.AURA_PUSH_DAMAGE_MULT; }

    @Override
    public String getDescription() {
        return "Tu variante del Estallido de aura: liberas tu enorme energía de golpe a tu "
                + "alrededor, más fuerte y más amplio. Empuja, daña e interrumpe a los que "
                + "te rodean, y la hierba del suelo se vuelve tierra en espiral.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The displayed values call the same static methods that execute uses, so the shown
        // numbers match the real effect.
        return List.of(
                ScalingValue.of("Daño", "", AuraPushAbility::damage),
                ScalingValue.of("Radio", " bloques", AuraPushAbility::radius),
                ScalingValue.of("Empuje", "", AuraPushAbility::knockback));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        float radius = radius(ctx);
        float knockback = knockback(ctx);
        float damage = damage(ctx);

        // The box query is a cube, and the squared-distance filter trims it to a sphere without a
        // square root: at radius 8, an entity about 13.9 blocks away in a box corner is excluded
        // because its squared distance exceeds 64.
        for (class_1309 target : world.method_8390(class_1309.class,
                self.method_5829().method_1014(radius),
                e -> TechniqueCombat.isValidTarget(self, e)
                        && e.method_5858(self) <= radius * radius)) {
            // Players in creative or spectator mode are skipped before any damage is dealt.
            if (target instanceof class_1657 p && (p.method_7337() || p.method_7325())) continue;
            // Damage comes before the repels check, so a repelling target is still hit; it only
            // avoids the push and the interrupt.
            if (damage > 0f) TechniqueCombat.hit(caster, this, target, damage);
            // Quien repele con el Infinito no se empuja ni se interrumpe.
            if (LimitlessTechnique.repels(target, self)) continue;
            // The y component is zeroed, so the push direction is purely horizontal and the lift
            // is added separately.
            class_243 away = target.method_19538().method_1020(self.method_19538()).method_18805(1.0, 0.0, 1.0);
            // A target almost directly above or below the caster (squared horizontal length under
            // 1e-4) has no usable direction, so it is pushed along +x.
            class_243 dir = (away.method_1027() < 1.0e-4) ? new class_243(1.0, 0.0, 0.0) : away.method_1029();
            // For example, dir (0.6, 0, 0.8) with knockback 2 adds (1.2, lift, 1.6) to the
            // target's velocity.
            target.method_5762(dir.field_1352 * knockback, JjkConfig.Arts.AURA_LIFT * ctx.effort() * 1.3,
                    dir.field_1350 * knockback);
            target.field_6037 = true;
            if (target instanceof class_3222 other) {
                AuraBurstArt.interrupt(other);
            }
        }

        // Surco en espiral: parte la hierba del suelo cercano en un patrón en espiral.
        spiral(caster, self, radius);
        effects(world, self, radius, caster.energyColor());
    }

    /**
     * Surco en espiral: rompe el bloque reemplazable que corona la hierba alrededor del
     * lanzador y vuelve la hierba tierra, en un patrón de brazos de espiral que llegan
     * hasta el borde del radio.
     */
    private static void spiral(JjkCaster caster, class_1309 self, float radius) {
        // Without terrain permission, the spiral is skipped entirely and the combat effects still
        // apply.
        if (!TerrainDamage.allowed(caster)) return;
        class_3218 world = caster.serverWorld();
        // Rounding the radius up makes the square scan cover the whole circle: 7.3 gives bounds of
        // -8..8.
        int r = class_3532.method_15386(radius);
        int feet = self.method_24515().method_10264();
        // Clamping to at least 1 keeps a zero or negative config value from collapsing every
        // column into phase 0.
        double arms = Math.max(1, CopyConfig.AURA_PUSH_SPIRAL_ARMS);
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                // Corners beyond the radius and the caster's own column are excluded.
                if (dist > radius || dist < 1.0) continue;
                // ¿Esta columna cae en un brazo de la espiral? (ángulo desplazado por
                // la distancia)
                double phase = ((Math.atan2(dz, dx) / (Math.PI * 2)) * arms
                        + (dist * CopyConfig.AURA_PUSH_SPIRAL_TWIST / (Math.PI * 2)) * arms) % 1.0;
                // Java's % keeps the sign of the dividend, and atan2 is negative when dz < 0, so
                // the phase is shifted into [0, 1).
                if (phase < 0) phase += 1.0;
                // With a width of 0.35, about 35% of each arm's angular slot is carved and the
                // rest stays grass.
                if (phase >= CopyConfig.AURA_PUSH_SPIRAL_WIDTH) continue;
                // Primera hierba desde 1 por encima hasta 3 por debajo de los pies.
                for (int y = feet + 1; y >= feet - 3; y--) {
                    class_2338 pos = new class_2338(self.method_24515().method_10263() + dx, y,
                            self.method_24515().method_10260() + dz);
                    // Only grass blocks are considered; any other block lets the scan continue
                    // downward.
                    if (!world.method_8320(pos).method_27852(class_2246.field_10219)) continue;
                    class_2338 above = pos.method_10084();
                    class_2680 top = world.method_8320(above);
                    if (!top.method_26215() && top.method_45474() && top.method_26227().method_15769()
                            && TerrainDamage.canBreak(caster, above, 0.5f)) {
                        // The block is broken without drops.
                        world.method_8651(above, false, self);
                    }
                    // La hierba se vuelve tierra.
                    if (TerrainDamage.replace(caster, pos, class_2246.field_10566.method_9564(), 1.0f)
                            && world.field_9229.method_43048(3) == 0) {
                        FxBatch.spawn(world, new class_2388(
                                class_2398.field_11217, class_2246.field_10219.method_9564()),
                                pos.method_10263() + 0.5, pos.method_10264() + 1.05, pos.method_10260() + 0.5,
                                3, 0.25, 0.05, 0.25, 0.05);
                    }
                    // The scan stops at the first grass block in a column whether or not it was
                    // converted, so at most one block per column changes.
                    break;
                }
            }
        }
    }

    private static void effects(class_3218 world, class_1309 self, float radius, int color) {
        double y = self.method_23318() + 0.3;
        // Dos anillos de polvo de aura.
        class_2390 aura = JjkColors.dust(color, 2.2f);
        // The point count scales with the radius but never drops below 24: radius 8 gives 80
        // points per ring.
        int points = Math.max(24, (int) (radius * 10f));
        for (int ring = 0; ring < 2; ring++) {
            // The inner ring sits at 55% of the radius and the second ring is raised 0.6 blocks.
            double rr = radius * (ring == 0 ? 0.55 : 1.0);
            for (int i = 0; i < points; i++) {
                double a = Math.PI * 2 * i / points;
                FxBatch.spawn(world, aura,
                        self.method_23317() + Math.cos(a) * rr, y + ring * 0.6,
                        self.method_23321() + Math.sin(a) * rr, 1, 0, 0.15, 0, 0);
            }
        }
        TechniqueBeamEntity.spawnRing(world, self.method_19538().method_1031(0, 0.2, 0), radius, color, 12);
        // The direction uses yaw only, with pitch 0, so the sound rings stay level whichever way
        // the caster looks.
        class_243 fwd = class_243.method_1030(0f, self.method_36454());
        TechniqueBeamEntity.spawnSoundRing(world, self.method_19538().method_1031(0, 1, 0), fwd,
                radius, radius * 0.5, color, 9);
        TechniqueBeamEntity.spawnSoundRing(world, self.method_19538().method_1031(0, 1, 0), fwd,
                radius * 0.8, radius * 0.4, 0x140B1C, 8);
        // The shake reaches radius × 2 + 8 blocks: 24 at radius 8.
        JjkShake.at(world, self.method_19538(), radius * 2f + 8f, 0.35f);
        world.method_43128(null, self.method_23317(), self.method_23318(), self.method_23321(),
                class_3417.field_38830, class_3419.field_15248, 0.9f, 1.2f);
    }

    @Override
    public double getAiRange() {
        // The AI range is computed from the configured base radius, not from a PowerContext, and
        // kept at 70% of it: a base of 5 gives 5 × 1.6 × 0.7 = 5.6.
        return JjkConfig.Arts.AURA_RADIUS * CopyConfig.AURA_PUSH_RADIUS_MULT * 0.7;
    }
}

package com.garsadex.jjk.entity.projectile;

import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.ritual.domain.DomainShell;
import com.garsadex.jjk.util.JjkColors;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1675;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_5819;

/** Generic spherical energy-orb projectile: flies along its velocity, stops at
 *  the first block or valid target it reaches and hands the impact point to
 *  its {@link OrbBehavior}.
 */
public class TechniqueOrbEntity extends class_1297 {

    /**
     * Color, size and the model fields are tracked so the client can draw the orb. Owner,
     * behaviour and targets stay server-only, and the client tick never reads them.
     */
    private static final class_2940<Integer> COLOR =
            class_2945.method_12791(TechniqueOrbEntity.class, class_2943.field_13327);
    private static final class_2940<Float> SIZE =
            class_2945.method_12791(TechniqueOrbEntity.class, class_2943.field_13320);
    private static final class_2940<class_1799> MODEL =
            class_2945.method_12791(TechniqueOrbEntity.class, class_2943.field_13322);
    private static final class_2940<Float> MODEL_SCALE =
            class_2945.method_12791(TechniqueOrbEntity.class, class_2943.field_13320);
    private static final class_2940<Float> MODEL_SPIN =
            class_2945.method_12791(TechniqueOrbEntity.class, class_2943.field_13320);
    private static final class_2940<Boolean> MODEL_GLOW =
            class_2945.method_12791(TechniqueOrbEntity.class, class_2943.field_13323);

    /** Item model shown in place of the default particle sphere. */
    public record OrbModel(class_1792 item, float scale, float spin, boolean glow) {
    }

    /** What the orb does in flight and on impact. */
    public interface OrbBehavior {
        /** Server tick while in flight. Return false to detonate immediately. */
        default boolean tick(TechniqueOrbEntity orb) {
            return true;
        }

        /** Runs when the orb stops at [pos]. */
        void finish(TechniqueOrbEntity orb, class_243 pos);

        /** Stop on the first block in the way. */
        default boolean stopsOnBlock() {
            return true;
        }

        /** Stop on the first valid target in the way. */
        default boolean stopsOnEntity() {
            return true;
        }

        /** Stop at the first damageable domain block; only checked for orbs
            that pass through blocks. See
            {@link TechniqueOrbEntity#domainCrossing}. */
        default boolean stopsOnDomain() {
            return false;
        }

        /** The orb was removed without finishing. */
        default void cancel(TechniqueOrbEntity orb) {
        }
    }

    /**
     * Set by setup() or reflect(). A server tick that finds this or the owner null discards the
     * orb without calling finish.
     */
    private OrbBehavior behavior;
    private class_1309 owner;
    /**
     * Compared against the entity's own age counter, so it is a total lifetime in ticks rather
     * than a countdown from setup.
     */
    private int maxAge = 100;
    /**
     * Guards finish() and cancel() so that between them they run at most once per orb.
     */
    private boolean finished;
    /** Target captured at launch. While set, ticks and detonation run under
        {@link TechniqueCombat#onlyAgainst}. */
    private class_1309 onlyTarget;

    /** Velocity held after a reflection; non-null once reflected. */
    private class_243 reflectedVelocity;
    /** The owner before the reflection, cleared when reflected back to it. */
    private class_1309 reflectedFrom;

    public TechniqueOrbEntity(class_1299<? extends TechniqueOrbEntity> type, class_1937 world) {
        super(type, world);
        // Movement is applied by hand in serverTick through setPosition, so engine collision and
        // gravity are turned off.
        this.field_5960 = true;
        this.method_5875(true);
    }

    /** Call before spawning. */
    public TechniqueOrbEntity setup(class_1309 owner, OrbBehavior behavior,
                                    int rgb, float size, int maxAge) {
        this.owner = owner;
        this.behavior = behavior;
        // Captured at cast time.
        this.onlyTarget = TechniqueCombat.onlyTarget();
        this.maxAge = maxAge;
        this.field_6011.method_12778(COLOR, rgb);
        this.field_6011.method_12778(SIZE, size);
        return this;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(COLOR, 0xFFFFFF);
        builder.method_56912(SIZE, 0.5f);
        builder.method_56912(MODEL, class_1799.field_8037);
        builder.method_56912(MODEL_SCALE, 1f);
        builder.method_56912(MODEL_SPIN, 0f);
        builder.method_56912(MODEL_GLOW, false);
    }

    public class_1309 getOwner() {
        return owner;
    }

    public int getColor() {
        return this.field_6011.method_12789(COLOR);
    }

    public float getSize() {
        return this.field_6011.method_12789(SIZE);
    }

    public void setSize(float size) {
        this.field_6011.method_12778(SIZE, size);
    }

    public class_243 center() {
        return this.method_19538();
    }

    /** Renders the orb as an item model instead of the particle shell; a null
     *  model leaves the orb unchanged. */
    public TechniqueOrbEntity setModel(OrbModel model) {
        if (model == null) return this;
        this.field_6011.method_12778(MODEL, new class_1799(model.item()));
        this.field_6011.method_12778(MODEL_SCALE, model.scale());
        this.field_6011.method_12778(MODEL_SPIN, model.spin());
        this.field_6011.method_12778(MODEL_GLOW, model.glow());
        return this;
    }

    public class_1799 getModel() {
        return this.field_6011.method_12789(MODEL);
    }

    public boolean hasModel() {
        return !getModel().method_7960();
    }

    public float getModelScale() {
        return this.field_6011.method_12789(MODEL_SCALE);
    }

    public float getModelSpin() {
        return this.field_6011.method_12789(MODEL_SPIN);
    }

    public boolean isModelGlowing() {
        return this.field_6011.method_12789(MODEL_GLOW);
    }

    /** Turns the orb's yaw and pitch to face [dir]. */
    public void face(class_243 dir) {
        // Vectors shorter than 1e-4 are ignored, so the orb keeps its last facing instead of
        // taking an angle from a zero direction.
        if (dir.method_1027() < 1.0e-8) return;
        double h = Math.sqrt(dir.field_1352 * dir.field_1352 + dir.field_1350 * dir.field_1350);
        // Direction (0,0,1) gives yaw 0°, and (-1,0,0) gives atan2(1,0) = 90°.
        method_36456((float) Math.toDegrees(class_3532.method_15349(-dir.field_1352, dir.field_1350)));
        method_36457((float) Math.toDegrees(class_3532.method_15349(-dir.field_1351, h)));
    }

    /** Sends the orb along [dir] as [by]'s projectile. An orb without a
     *  behaviour or owner instead damages the nearest valid target where it
     *  ends. Reflecting back to the original owner clears the reflection. */
    public void reflect(class_1309 by, class_243 dir, float damage,
                        class_1282 source) {
        // Reflection is server-only, and a finished orb cannot be redirected.
        if (finished || this.method_37908().field_9236) return;
        // The speed floor is 0.8 blocks per tick, so a slow or stopped orb still leaves after
        // reflection.
        double speed = Math.max(0.8, this.method_18798().method_1033());
        if (behavior == null || owner == null) {
            behavior = new OrbBehavior() {
                @Override
                public void finish(TechniqueOrbEntity o, class_243 pos) {
                    o.method_37908().method_8390(class_1309.class,
                            new class_238(pos, pos).method_1014(o.getSize() * 0.5 + 0.8),
                            e -> TechniqueCombat.isValidTarget(by, e))
                            .stream().min((a, b) -> Double.compare(
                                    a.method_5707(pos), b.method_5707(pos)))
                            .ifPresent(e -> e.method_5643(source, damage));
                }
            };
        } else {
            // Keeps the first owner across repeated reflections. Sending the orb back to that
            // entity clears it, so the orb acts unreflected.
            var origin = reflectedFrom != null ? reflectedFrom : owner;
            reflectedFrom = origin == by ? null : origin;
        }
        owner = by;
        // A reflected orb is no longer limited to the launch-time target, which also keeps
        // onlyAgainst and asReflected from ever applying together.
        onlyTarget = null;
        this.method_18799(dir.method_1029().method_1021(speed));
        this.reflectedVelocity = this.method_18798();
        this.face(dir);
        // The lifetime is reset to about 32 blocks of travel from now. At speed 0.8 that is
        // ceil(40)+1 = 41 ticks; at 2.0 it is 16+1 = 17.
        maxAge = field_6012 + (int) Math.ceil(32.0 / speed) + 1;
    }

    public boolean isReflected() {
        return reflectedVelocity != null;
    }

    /** Runs [action] as reflected from the original owner when the orb has
        been reflected, otherwise as-is. */
    private void asReflected(Runnable action) {
        if (reflectedFrom == null) {
            action.run();
        } else {
            TechniqueCombat.reflected(reflectedFrom, owner, () -> {
                action.run();
                return null;
            });
        }
    }

    /** Detonates in place without waiting for a collision. */
    public void finishNow() {
        finish(this.method_19538());
    }

    private void finish(class_243 pos) {
        // The flag is set before the behaviour runs, so a re-entrant finish, or the removal below,
        // cannot trigger a second detonation or a cancel.
        if (finished) return;
        finished = true;
        if (behavior != null) {
            TechniqueCombat.asLaunched(() -> {
                if (onlyTarget != null) {
                    TechniqueCombat.onlyAgainst(onlyTarget, () -> {
                        behavior.finish(this, pos);
                        return null;
                    });
                } else {
                    // A launch-time target takes precedence. Reflection context applies only when
                    // no such target is set.
                    asReflected(() -> behavior.finish(this, pos));
                }
            });
        }
        this.method_31472();
    }

    /** Domain edge test for orbs that pass through blocks: walks [from]→[to]
     *  in quarter-block steps and returns the last point before the first
     *  damageable domain block, or null if the segment stays clear or no
     *  domain is active. */
    public static class_243 domainCrossing(class_3218 world,
                                           class_243 from, class_243 to) {
        // Returns null early when no domain exists in the world, which skips the per-step block
        // lookups.
        if (!DomainManager.anyActive(world)) return null;
        double len = from.method_1022(to);
        // Steps are at most 0.25 blocks. Length 1.1 gives ceil(4.4) = 5 steps of 0.22, and zero
        // length still samples one point.
        int steps = Math.max(1, (int) Math.ceil(len / 0.25));
        class_243 last = from;
        for (int i = 1; i <= steps; i++) {
            class_243 p = from.method_35590(to, i / (double) steps);
            if (DomainShell.isDamageableDomainBlock(world, class_2338.method_49638(p))) {
                // Returns the previous sample, which lies outside the domain block. If the first
                // sample already hits, it returns [from].
                return last;
            }
            last = p;
        }
        return null;
    }

    @Override
    public boolean method_31746() {
        return false;
    }

    @Override
    public boolean method_5732() {
        return false;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Incoming damage is always rejected, so the orb can only end by finishing, timing out or
        // being removed.
        return false;
    }

    /** Rendering range: visible up to 128 blocks away. */
    @Override
    public boolean method_5640(double distance) {
        // 16384 is 128 squared, because the argument is a squared distance.
        return distance < 16384.0;
    }

    @Override
    public void method_5650(class_1297.class_5529 reason) {
        // Removed without finish(): let the behaviour clean up.
        if (!finished && behavior != null && !this.method_37908().field_9236) {
            finished = true;
            behavior.cancel(this);
        }
        super.method_5650(reason);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (this.method_37908().field_9236) {
            clientParticles();
            return;
        }
        // Also catches an orb reloaded from disk, since nothing is saved.
        if (behavior == null || owner == null || finished) {
            this.method_31472();
            return;
        }
        // Flight ticks run in the same combat context as detonation, so behaviour tick code and
        // finish code see the same target and reflection state.
        TechniqueCombat.asLaunched(() -> {
            if (onlyTarget != null) {
                TechniqueCombat.onlyAgainst(onlyTarget, () -> {
                    serverTick();
                    return null;
                });
            } else {
                asReflected(this::serverTick);
            }
        });
    }

    private void serverTick() {
        class_243 from = this.method_19538();
        class_243 vel = this.method_18798();
        class_243 to = from.method_1019(vel);
        // A near-stationary orb skips collision and movement but still runs its behaviour tick and
        // ages.
        if (vel.method_1027() > 1.0e-6) {
            // Blocks are tested before entities, so when both lie on this tick's segment the orb
            // stops at the block.
            if (behavior.stopsOnBlock()) {
                class_3965 hit = this.method_37908().method_17742(new class_3959(
                        from, to, class_3959.class_3960.field_17558,
                        class_3959.class_242.field_1348, this));
                if (hit.method_17783() != class_239.class_240.field_1333) {
                    finish(hit.method_17784());
                    return;
                }
            }
            if (behavior.stopsOnEntity()) {
                // The search box is the current box swept by the velocity and grown by half the
                // orb size, so larger orbs catch targets off-centre.
                class_3966 entityHit = class_1675.method_18077(this.method_37908(), this, from, to,
                        this.method_5829().method_18804(vel).method_1014(getSize() * 0.5),
                        e -> e instanceof class_1309 living
                                && TechniqueCombat.isValidTarget(owner, living));
                if (entityHit != null) {
                    finish(entityHit.method_17784());
                    return;
                }
            }
            // The domain test applies only to orbs that pass through blocks, because a
            // block-stopping orb already halts at the shell.
            if (!behavior.stopsOnBlock() && behavior.stopsOnDomain()
                    && this.method_37908() instanceof class_3218 sw) {
                class_243 wall = domainCrossing(sw, from, to);
                if (wall != null) {
                    // The orb is moved to the edge point first, so the behaviour's finish sees the
                    // orb where it stopped.
                    this.method_33574(wall);
                    finish(wall);
                    return;
                }
            }
            this.method_33574(to);
            if (this.hasModel()) this.face(vel);
        }
        boolean alive = behavior.tick(this);
        // A reflected orb keeps its reflected course.
        if (reflectedVelocity != null && !this.method_31481()) this.method_18799(reflectedVelocity);
        if (!alive || field_6012 >= maxAge) {
            finish(this.method_19538());
        }
    }

    /** Client particle sphere; skipped when an item model is set. */
    private void clientParticles() {
        if (this.hasModel()) return;
        float size = getSize();
        int rgb = getColor();
        // Core scale is 1.2 + 1.5·size, capped at 4. Size 0.5 gives 1.95, and any size of 1.87 or
        // more gives 4.
        class_2390 core = JjkColors.dust(rgb, Math.min(4.0f, 1.2f + size * 1.5f));
        class_2390 shell = JjkColors.dust(JjkColors.darken(rgb, 0.8f), 0.9f);
        class_243 c = this.method_19538();
        class_5819 random = this.method_59922();
        // The single core particle is dropped above size 6.
        if (size <= 6.0f) {
            this.method_37908().method_8406(core, c.field_1352, c.field_1351, c.field_1350, 0, 0, 0);
        }
        // Size 0.5 gives 4 + 3 = 7 shell points. The cap of 40 is reached at size 6.
        int n = Math.min(40, 4 + Math.round(size * 6));
        double r = size * 0.5;
        for (int i = 0; i < n; i++) {
            double theta = random.method_43058() * Math.PI * 2;
            // acos(2u−1) spreads points evenly over the sphere surface instead of bunching them at
            // the poles.
            double phi = Math.acos(2 * random.method_43058() - 1);
            this.method_37908().method_8406(shell,
                    c.field_1352 + r * Math.sin(phi) * Math.cos(theta),
                    c.field_1351 + r * Math.cos(phi),
                    c.field_1350 + r * Math.sin(phi) * Math.sin(theta),
                    0, 0, 0);
        }
        if (this.field_6012 % 3 == 0) {
            this.method_37908().method_8406(
                    JjkParticles.spark(0xF4F2FF, 0.5f),
                    c.field_1352, c.field_1351, c.field_1350, 0, 0, 0);
        }
    }

    /**
     * No state is written or read. A reloaded orb has no behaviour or owner, so it discards itself
     * on its first server tick.
     */
    @Override
    protected void method_5749(class_2487 nbt) {
    }

    @Override
    protected void method_5652(class_2487 nbt) {
    }
}

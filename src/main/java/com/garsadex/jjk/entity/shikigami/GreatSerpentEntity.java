package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.JjkTinted;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.ritual.impl.tenshadows.GreatSerpentAbility;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsConfig;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsTechnique;
import com.garsadex.jjk.util.FxBatch;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * The Great Serpent: rises out of the ground, holds its prey in its jaws while biting it,
 * then launches the prey upward and sinks away.
 */
public class GreatSerpentEntity extends class_1314 implements JjkTinted {

    /**
     * Timeline: rise, then hold for SERPENT_HOLD_TICKS, then sink, then removal. With a hold of
     * 40, the hold runs from tick 6 to 45, the sink from 46 to 55, and removal happens at 56.
     */
    private static final int RISE = 6;  // ticks rising out of the ground
    private static final int SINK = 10; // ticks sinking back after release

    private class_1309 prey;
    private JjkCaster owner;
    private int bitesLeft;
    /** Resting height from which rise/hold/sink are measured; independent of motion. */
    private double baseY = Double.NaN;

    public GreatSerpentEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
        this.field_5960 = true;
        this.method_5684(true);
        this.method_5875(true);
    }

    public static class_5132.class_5133 createAttributes() {
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, 100.0)
                .method_26868(class_5134.field_23718, 1.0);
    }

    /** Sets who the serpent bites for and which target it holds. */
    public void grab(JjkCaster caster, class_1309 target) {
        this.owner = caster;
        this.prey = target;
        // Without a grab, prey and owner stay null, and the hold only swings once.
        this.bitesLeft = TenShadowsConfig.SERPENT_BITES;
    }

    // Untinted.
    @Override
    public int getJjkTint() { return -1; }

    @Override
    public int getJjkAuraColor() { return TenShadowsConfig.SHADOW_AURA; }

    protected void method_5959() {
        // No goals: the serpent only holds the prey it was given.
    }

    @Override
    public void method_6007() {
        method_6119();
        super.method_6007();
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Motion is zeroed every tick; height comes only from baseY plus the offset below.
        method_18800(0, 0, 0);
        if (method_37908().field_9236) return;

        // Vertical emerge -> hold -> sink.
        if (Double.isNaN(baseY)) baseY = method_23318();
        int t = this.field_6012;
        int hold = TenShadowsConfig.SERPENT_HOLD_TICKS;
        double dy;
        if (t < RISE) {
            // The serpent starts a full body height below baseY and is half-risen at tick 3.
            dy = -this.method_17682() * (1.0 - t / (double) RISE);
        } else if (t < RISE + hold) {
            dy = 0;
        } else {
            // The clamp keeps it a full height down once the sink has finished.
            dy = -this.method_17682() * Math.min(1, (t - RISE - hold) / (double) SINK);
        }
        this.method_5814(method_23317(), baseY + dy, method_23321());

        if (t >= RISE && t < RISE + hold) {
            hold(t - RISE, hold);
        }
        if (t >= RISE + hold + SINK) {
            this.method_31472();
        }
    }

    private void hold(int elapsed, int hold) {
        if (prey == null || owner == null) {
            if (elapsed == 0) method_6104(class_1268.field_5808); // the bite
            return;
        }
        // Keep the prey pinned in the jaws. A Limitless shield breaks the grip on the first held tick.
        if (!prey.method_5805() || prey.method_5858(this) > 36) { prey = null; return; }
        if (elapsed == 0 && LimitlessTechnique.shields(prey, this)) { prey = null; return; }
        // Any downward motion is removed, and upward motion is damped to a fifth.
        prey.method_18800(0, Math.max(0, prey.method_18798().field_1351) * 0.2, 0);
        prey.field_6037 = true;
        prey.field_6017 = 0;
        // The 25-tick stun is reapplied every 20 ticks, so it never lapses during the hold.
        if (elapsed % 20 == 0) {
            prey.method_6092(new class_1293(JjkStatusEffects.STUNNED, 25, 0, false, false, true));
        }
        // Bites are spread evenly across the hold.
        int interval = Math.max(1, hold / Math.max(1, TenShadowsConfig.SERPENT_BITES));
        if (bitesLeft > 0 && elapsed % interval == 0) {
            bitesLeft--;
            method_6104(class_1268.field_5808);
            TechniqueCombat.hit(owner, TenShadowsTechnique.GREAT_SERPENT, prey,
                    GreatSerpentAbility.damage(owner.data().stats().get(JjkStat.OUTPUT), owner.effort()));
            if (method_37908() instanceof class_3218 world) {
                var fx = JjkParticles.ember(0x140B1C, 1.5f);
                FxBatch.spawn(world, fx,
                        prey.method_23317(), prey.method_23318() + 1, prey.method_23321(), 12, 0.4, 0.4, 0.4, 0.05);
                world.method_8396(null, prey.method_24515(), class_3417.field_14692,
                        class_3419.field_15248, 1.0f, 0.6f);
            }
        }
        // Launched upward when the hold ends.
        if (elapsed == hold - 1) {
            prey.method_18800(0, TenShadowsConfig.SERPENT_LAUNCH, 0);
            prey.field_6037 = true;
            prey = null;
        }
    }

    // ---- inert shell: ignores collisions, pushes, damage and interaction ----

    public boolean method_30948() { return false; }
    public boolean method_5810() { return false; }
    protected void method_6087(class_1297 entity) { /* not physical */ }
    /**
     * Every damage attempt is refused.
     */
    @Override public boolean method_5643(class_1282 source, float amount) { return false; }
    public boolean method_33190() { return false; }
    public boolean method_5732() { return false; }
    protected class_1269 method_5992(class_1657 player, class_1268 hand) { return class_1269.field_5811; }
    public boolean method_31746() { return false; }
    public void method_5982() { /* not physical */ }
}

package com.garsadex.jjk.ritual.caster;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.data.CasterData;
import com.garsadex.jjk.cursed.data.EnergyPart;
import com.garsadex.jjk.cursed.handler.JjkArtsTicker;
import com.garsadex.jjk.item.ManifestedWeapons;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.util.CombatLog;

import java.util.function.IntSupplier;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2561;

/**
 * The mob implementation of {@link JjkCaster} — a mob's cursed-energy façade, wrapping that
 * mob's own {@link CasterData}. Its CE reserve, regen, burnout and active techniques are
 * ticked by {@link #serverTick(float)}.
 *
 * <p>{@link #markDirty()} is a no-op — a mob's {@code CasterData} needs no sync — and
 * messages go to the combat log.</p>
 */
public class MobCaster implements JjkCaster {

    /**
     * The mob is both the entity and the target of combat-log notices.
     */
    private final class_1308 mob;
    private final CasterData data;
    /** The caster's sorcerer grade. */
    private final IntSupplier grade;
    /** The caster's cursed-energy colour. */
    private final IntSupplier color;

    public MobCaster(class_1308 mob, CasterData data, IntSupplier grade, IntSupplier color) {
        this.mob = mob;
        this.data = data;
        this.grade = grade;
        this.color = color;
    }

    @Override public class_1309 entity() { return mob; }
    @Override public CasterData data() { return data; }
    @Override public int sorcererGrade() { return grade.getAsInt(); }
    @Override public int energyColor() { return color.getAsInt(); }

    /** A technique message reaches a mob as a combat-log notice. */
    @Override public void feedback(class_2561 message) { CombatLog.notice(mob, message); }

    @Override public void message(class_2561 message) { CombatLog.notice(mob, message); }

    /** No player sheet to grant. */
    @Override public void grantMastery(int xp) {}

    /** A mob's {@code CasterData} needs no sync. */
    @Override public void markDirty() {}

    /** The mob's current, living attack target — or {@code null}. */
    public class_1309 target() {
        class_1309 t = mob.method_5968();
        // A dead target counts as no target, so aiming falls back to the override or the look
        // direction.
        return (t == null || !t.method_5805()) ? null : t;
    }

    /** The aim point on {@code t}: 60% of its height above its feet rather than the feet. */
    private static class_243 aimAt(class_1309 t) {
        // For example, a target 1.8 blocks tall is aimed at 1.08 above its feet.
        return t.method_19538().method_1031(0.0, t.method_17682() * 0.6, 0.0);
    }

    /** Explicit aim direction that takes precedence over the target; null = none. */
    private class_243 aimOverride;

    /** Sets (normalized) or clears the aim override. */
    public void setAimOverride(class_243 dir) {
        // Normalized once here so aimDirection can return it as a unit vector; null clears it.
        this.aimOverride = dir == null ? null : dir.method_1029();
    }

    @Override
    public class_243 aimDirection() {
        if (aimOverride != null) return aimOverride;
        class_1309 target = target();
        if (target != null) {
            class_243 dir = aimAt(target).method_1020(eyePos());
            // A direction of squared length 1e-4 or less (0.01 blocks) is too short to normalize
            // reliably, so the look vector is used.
            if (dir.method_1027() > 1.0e-4) return dir.method_1029();
        }
        return mob.method_5828(1.0F);
    }

    /** The target's aim point when it is within {@code maxDist} and in line of sight;
     *  otherwise the default ray-cast aim point. */
    @Override
    public class_243 aimPoint(double maxDist) {
        class_1309 target = target();
        // Squared distances are compared to avoid a square root; for example, maxDist 10 means
        // within 100.
        if (target != null && mob.method_5858(target) <= maxDist * maxDist
                && this.mob.method_6057(target)) {
            return aimAt(target);
        }
        return JjkCaster.super.aimPoint(maxDist);
    }

    public void serverTick(float multiplier) {
        // Runs only on the server world; on the client the whole tick is skipped.
        if (mob.method_37908().field_9236) return;
        ManifestedWeapons.tickMob(mob);
        EnergyPart energy = data.energy();
        // Burnout is ticked before the regen check, so regen sees this tick's burnout state.
        energy.tickBurnout();
        // Passive CE regen once a second from Control and Production, ×multiplier; skipped
        // during an energy burnout or at full CE.
        if (mob.field_6012 % 20 == 0 && !energy.isEnergyBurnout()
                && energy.getCurrentCE() < energy.getMaxCE()) {
            float regen = JjkScalingEngine.getRegenPerSecond(
                    data.stats().get(JjkStat.CONTROL), data.stats().get(JjkStat.PRODUCTION));
            energy.setCurrentCE(energy.getCurrentCE() + regen * multiplier);
        }
        // Order matters: arts tick, then the technique runtime, then the late arts pass.
        JjkArtsTicker.tick(this);
        TechniqueRuntime.tick(this);
        JjkArtsTicker.lateTick(this);
    }
}

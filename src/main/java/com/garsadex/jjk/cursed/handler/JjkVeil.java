package com.garsadex.jjk.cursed.handler;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.entity.shikigami.ShikigamiEntity;
import com.garsadex.jjk.ritual.arts.JjkArtScrolls;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.VeilDome;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

/**
 * VEIL art — a server-side dome kept by {@link VeilDome}, with radius and
 * duration driven by the barrier stat and limits from {@link JjkConfig.Arts}.
 */
public final class JjkVeil {
    private JjkVeil() {}

    /** Whether the caster can use the veil: by grade and barrier, or by a learned scroll. */
    public static boolean knows(JjkCaster c) {
        // A learned scroll grants the veil regardless of grade, barrier or being a sorcerer.
        return (c.isSorcerer() && c.sorcererGrade() >= JjkConfig.Arts.VEIL_MIN_GRADE
                && c.data().stats().get(JjkStat.BARRIER) >= JjkConfig.Arts.VEIL_MIN_BARRIER)
                || JjkArtScrolls.learned(c, "veil");
    }

    public static double radiusFor(int barrier) {
        // Radius grows linearly with barrier and is clamped at VEIL_DOME_RADIUS_MAX. With base 8,
        // 0.5 per point and max 16, barrier 16 already hits the cap.
        return Math.min(JjkConfig.Arts.VEIL_DOME_RADIUS_MAX,
                JjkConfig.Arts.VEIL_DOME_RADIUS + JjkConfig.Arts.VEIL_DOME_RADIUS_PER_BARRIER * barrier);
    }

    public static int durationFor(int barrier) {
        // Unlike radius, duration has no upper cap.
        return JjkConfig.Arts.VEIL_DURATION
                + JjkConfig.Arts.VEIL_DURATION_PER_BARRIER * barrier;
    }

    public static boolean has(JjkCaster c) {
        return VeilDome.has(c.entity().method_5667());
    }

    /** Raises the dome around the caster, sized and timed by the barrier stat. */
    public static boolean raise(JjkCaster c) {
        int barrier = c.data().stats().get(JjkStat.BARRIER);
        // Expiry is passed as an absolute world time, not as a duration.
        return VeilDome.raise(c.serverWorld(), c.entity().method_5667(),
                c.entity().method_19538(), radiusFor(barrier),
                c.worldTime() + durationFor(barrier), c.energyColor());
    }

    public static void lower(JjkCaster c) {
        VeilDome.lower(c.entity().method_5667());
    }

    /**
     * Creative and spectator players, shikigami, CE-restricted entities and
     * sorcerers may pass through the veil.
     */
    public static boolean canCross(class_1309 e) {
        // Only entities matching one of these checks may cross, and an entity with no caster
        // cannot.
        if (e instanceof class_1657 p && (p.method_7337() || p.method_7325())) return true;
        if (e instanceof ShikigamiEntity) return true;
        if (JjkInnate.isCeRestricted(e)) return true;
        JjkCaster c = JjkCaster.of(e);
        return c != null && c.isSorcerer();
    }

    public static boolean ownsBlock(class_3218 world, class_2338 pos) {
        return VeilDome.ownsBlock(world, pos);
    }

    /** Per-world veil update. */
    public static void tick(class_3218 world) {
        VeilDome.tick(world);
    }
}

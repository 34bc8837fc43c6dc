/*
 * Keeps a per-caster acceleration counter in the technique state tag and treats it as zero once
 * more than ACCEL_DECAY_TICKS have passed since the last addAccel. That counter scales the melee
 * multiplier and feeds the HUD gauge and the state text. The class also holds the movement the
 * abilities share. dashDirection picks a direction, freeDistance clips the path in half-block
 * steps, and project moves the caster along it over scheduled frames, leaving afterimages and
 * calling an optional per-frame callback. freeze stuns a target for FRAME_TICKS and draws a frame,
 * a label and a sound on it.
 */
package com.garsadex.jjk.ritual.impl.projection;

import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.base.HudGauge;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.InkWord;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

/**
 * Proyección: divide el movimiento en fotogramas y acumula Aceleración.
 */
public class ProjectionTechnique extends RitualTechnique {

    /**
     * Public singletons, and these same instances make up the ABILITIES list in the order given.
     */
    public static final DashAbility DASH = new DashAbility();
    public static final FrameStrikeAbility FRAME = new FrameStrikeAbility();
    public static final FrameRushAbility RUSH = new FrameRushAbility();
    public static final SupersonicAbility SONIC = new SupersonicAbility();
    public static final MoonPalaceDomain PALACE = new MoonPalaceDomain();

    private static final List<TechniqueAbility> ABILITIES = progression(List.of(
            DASH, FRAME, RUSH, SONIC, PALACE
    ));

    /**
     * Keys in the technique state tag: the counter, and the world time of the last addAccel.
     */
    private static final String STATE_ACCEL = "Accel";
    private static final String STATE_ACCEL_TIME = "AccelTime";

    @Override
    public List<TechniqueAbility> getAbilities() {
        return ABILITIES;
    }

    @Override
    public String getDisplayName() {
        return "Proyección";
    }

    @Override
    public String getTechniqueId() {
        return "jjk:projection";
    }

    @Override
    public TechniqueRarity getRarity() {
        return TechniqueRarity.RARE;
    }

    @Override
    public String getDescription() {
        return "La técnica de los Zenin Naoya y Naobito: divides cada segundo en 24 "
                + "fotogramas y trazas tu movimiento. Cada movimiento te acelera; quien "
                + "tocas debe seguir el ritmo o queda congelado en un fotograma.";
    }

    // =============================================================
    //  Aceleración: se pierde tras ACCEL_DECAY_TICKS sin sumar;
    //  más Aceleración ⇒ más daño cuerpo a cuerpo.
    // =============================================================

    public static int accel(JjkCaster caster) {
        class_2487 state = caster.data().technique().getTechniqueState();
        // Decay is worked out on read and the stored count is never cleared. For example, with a
        // stored 5 at time 100 and a decay of 60 ticks, a read at 160 still gives 5 and a read at
        // 161 gives 0.
        if (caster.worldTime() - state.method_10537(STATE_ACCEL_TIME) > ProjectionConfig.ACCEL_DECAY_TICKS) {
            return 0;
        }
        return state.method_10550(STATE_ACCEL);
    }

    public static void addAccel(JjkCaster caster, int amount) {
        class_2487 state = caster.data().technique().getTechniqueState();
        // The sum goes through accel, so an expired count starts again from 0 rather than from the
        // stale stored value. The result is capped at ACCEL_MAX, and the timestamp is refreshed
        // even when the cap stops any growth.
        state.method_10569(STATE_ACCEL,
                Math.min(ProjectionConfig.ACCEL_MAX, accel(caster) + amount));
        state.method_10544(STATE_ACCEL_TIME, caster.worldTime());
        caster.markDirty();
    }

    public static void resetAccel(JjkCaster caster) {
        // Only the counter is zeroed and the timestamp is kept, which is enough because accel then
        // returns the stored 0.
        caster.data().technique().getTechniqueState().method_10569(STATE_ACCEL, 0);
        caster.markDirty();
    }

    @Override
    public float getAttackMultiplier(JjkCaster caster, class_1309 target) {
        // Linear bonus: each acceleration point adds ACCEL_MELEE_BONUS to a base of 1, so with no
        // live acceleration the multiplier is exactly 1.
        return 1.0f + ProjectionConfig.ACCEL_MELEE_BONUS * accel(caster);
    }

    @Override
    public HudGauge getHudGauge(JjkCaster caster) {
        int acceleration = accel(caster);
        // An expired or empty counter shows an empty bar with a 0/max label and no timer.
        if (acceleration <= 0) {
            return new HudGauge("Aceleración", 0f, ProjectionConfig.FRAME_COLOR,
                    "§70/" + ProjectionConfig.ACCEL_MAX);
        }
        // Ticks left before decay, found by subtracting the ticks since the last addAccel; the
        // label clamps it at 0 and divides by 20, so 30 ticks left shows as 1.5s.
        long decay = ProjectionConfig.ACCEL_DECAY_TICKS
                - (caster.worldTime() - caster.data().technique().getTechniqueState()
                        .method_10537(STATE_ACCEL_TIME));
        // A full counter gets the §b§l style and any other value gets §f.
        String color = acceleration >= ProjectionConfig.ACCEL_MAX ? "§b§l" : "§f";
        return new HudGauge("Aceleración",
                (float) acceleration / ProjectionConfig.ACCEL_MAX,
                ProjectionConfig.FRAME_COLOR,
                color + acceleration + "/" + ProjectionConfig.ACCEL_MAX
                        + " §7" + String.format("%.1fs", Math.max(0, decay) / 20.0));
    }

    @Override
    public List<String> describeState(JjkCaster caster) {
        int acceleration = accel(caster);
        // With no live acceleration the list is empty, so no line is added to the state
        // description.
        return acceleration > 0
                ? List.of("§bAceleración: §f" + acceleration + "/" + ProjectionConfig.ACCEL_MAX)
                : List.of();
    }

    // =============================================================
    //  Mecánica compartida por las técnicas
    // =============================================================

    /** Dirección de proyección: la mirada, con la componente vertical limitada. */
    public static class_243 dashDirection(JjkCaster caster) {
        // The horizontal look components are kept, the vertical one is clamped to -0.2..0.35, and
        // the vector is renormalised. For example, a look of (0.6, 0.8, 0) becomes (0.6, 0.35, 0),
        // which is about (0.86, 0.50, 0) after normalising.
        class_243 look = caster.aimDirection();
        return new class_243(look.field_1352,
                class_3532.method_15350(look.field_1351, -0.2, 0.35),
                look.field_1350).method_1029();
    }

    /** Distancia libre (hasta {@code max}) en la trayectoria de la proyección. */
    public static double freeDistance(class_1309 entity, class_243 dir, double max) {
        class_238 box = entity.method_5829();
        var world = entity.method_37908();
        double distance = 0.0;
        // The bounding box is shifted by 0.5, 1.0, and so on along dir, and the last offset that
        // passed method_8587 is kept. The first failure ends the scan, so a failure at 0.5, or a
        // max below 0.5, returns 0. Offsets count in blocks only when dir is normalised.
        for (double d = 0.5; d <= max; d += 0.5) {
            if (!world.method_8587(entity, box.method_997(dir.method_1021(d)))) {
                break;
            }
            distance = d;
        }
        return distance;
    }

    /**
     * Proyección fotograma a fotograma: interpola de tick a tick y se detiene
     * ante obstáculos. {@code onFrame} se ejecuta en cada fotograma con el
     * índice (0-based); devuelve la distancia recorrida.
     */
    public static double project(JjkCaster caster, class_243 dir, double distance,
                                 int frames, IntConsumer onFrame) {
        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();
        // The path is clipped once, here; later frames move along it without checking it again.
        double free = freeDistance(self, dir, distance);
        // Every frame position is measured from this fixed start, not from the current position,
        // so each frame lands on an exact fraction of the path.
        class_243 start = self.method_19538();
        world.method_8396(null, self.method_24515(), class_3417.field_47195,
                class_3419.field_15248, 0.8f, 1.8f);

        // frames is raised to at least 1, both here and in the divisor below, so a value of 0
        // never divides by zero.
        JjkScheduler.repeat(world, 0, 1, Math.max(1, frames), frame -> {
            // When method_5805 fails, the callback returns false before moving the caster or
            // calling onFrame.
            if (!self.method_5805()) {
                return false;
            }
            class_243 from = self.method_19538();
            // Frame k moves to start + dir * free*(k+1)/frames. With free = 6 and 3 frames, the
            // caster lands at 2, 4 and 6 blocks, so the last frame always reaches the full clipped
            // distance.
            class_243 pos = start.method_1019(dir.method_1021(free * (frame + 1) / Math.max(1, frames)));
            // The afterimage is drawn at the spot being left, before the move.
            afterimage(world, from);
            self.method_5859(pos.field_1352, pos.field_1351, pos.field_1350);
            self.method_18799(dir.method_1021(0.3));
            self.field_6037 = true;
            self.field_6017 = 0f;
            // The callback runs after the move, so it sees the caster at the new position.
            if (onFrame != null) {
                onFrame.accept(frame);
            }
            return true;
        });
        // The clipped distance is returned at once, while the frames still run later through the
        // scheduler.
        return free;
    }

    /** Rastro fantasma de la silueta que se acaba de abandonar, + fotograma cerrándose. */
    public static void afterimage(class_3218 world, class_243 feet) {
        class_2390 ink = JjkColors.dust(ProjectionConfig.FRAME_COLOR, 0.8f);
        // Dust puffs rise from 0.1 up to below 1.9 in steps of 0.3, tracing a body-height column.
        for (double y = 0.1; y < 1.9; y += 0.3) {
            FxBatch.spawn(world, ink, feet.field_1352, feet.field_1351 + y, feet.field_1350,
                    2, 0.15, 0.05, 0.15, 0.0);
        }
        TechniqueBeamEntity.spawnFilmFrame(world, feet, 1.0, 2.1,
                ProjectionConfig.FRAME_COLOR, 8);
    }

    /**
     * Congelación a un fotograma: Aturdimiento corto + marco en el blanco.
     */
    public static void freeze(class_3218 world, class_1309 target) {
        // The stun lasts FRAME_TICKS, the same lifetime as the frame drawn around the target, so
        // the visual and the effect end together.
        target.method_6092(new class_1293(JjkStatusEffects.STUNNED,
                ProjectionConfig.FRAME_TICKS, 0, false, false, true));
        TechniqueBeamEntity.spawnFilmFrame(world, target.method_19538(),
                target.method_17681() + 0.6, target.method_17682() + 0.35,
                ProjectionConfig.FRAME_COLOR, ProjectionConfig.FRAME_TICKS);
        InkWord.show(world, target.method_19538().method_1031(0, target.method_17682() + 1.0, 0),
                "1/24", ProjectionConfig.FRAME_COLOR, 20);
        world.method_8396(null, target.method_24515(), class_3417.field_14583,
                class_3419.field_15248, 1.0f, 1.6f);
    }
}

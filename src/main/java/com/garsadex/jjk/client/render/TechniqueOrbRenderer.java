package com.garsadex.jjk.client.render;

import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessConfig;

import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_897;
import net.minecraft.class_918;

import org.joml.Matrix4f;

/**
 * Technique projectiles. Orbs carrying a model render it as an item; all others render as a layered
 * energy orb (bright core, two counter-scrolling swirl shells and a camera-facing halo).
 */
public class TechniqueOrbRenderer extends class_897<TechniqueOrbEntity> {

    static final class_2960 GLOW = class_2960.method_60655("jjk", "textures/entity/orb/orb_glow.png");
    static final class_2960 CORE = class_2960.method_60655("jjk", "textures/entity/orb/orb_core.png");
    private static final class_2960 BLUE = class_2960.method_60655("jjk", "textures/entity/orb/blue_swirl.png");
    private static final class_2960 RED = class_2960.method_60655("jjk", "textures/entity/orb/red_swirl.png");
    private static final class_2960 PURPLE = class_2960.method_60655("jjk", "textures/entity/orb/purple_swirl.png");
    static final class_2960 WHITE = class_2960.method_60655("jjk", "textures/entity/orb/white_swirl.png");
    private static final class_2960 FIRE = class_2960.method_60655("jjk", "textures/entity/orb/fire_swirl.png");

    /**
     * Packed lightmap value with block and sky light both at maximum. Every orb vertex uses it, so
     * orbs ignore world lighting.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    private final class_918 items;
    private static class_1799 crowFlap;

    public TechniqueOrbRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        this.items = ctx.method_32168();
    }

    /** Render carried model as a 3D item (crow alternates its flap pose in flight). */
    private void renderModel(TechniqueOrbEntity orb, float tickDelta, class_4587 matrices,
                             class_4597 consumers, int light) {
        class_1799 stack = orb.getModel();
        // Integer math switches pose every 2 ticks (ages 0-1 rest, 2-3 flap, ...). Adding the
        // entity id keeps separate crows out of sync.
        if (stack.method_31574(JjkItems.FX_CROW) && (orb.field_6012 + orb.method_5628()) / 2 % 2 == 1) {
            // One shared flap stack, created on first use and reused for every crow.
            if (crowFlap == null) crowFlap = new class_1799(JjkItems.FX_CROW_FLAP);
            stack = crowFlap;
        }
        // Yaw uses angle interpolation, so 350 to 10 passes through 0 instead of sweeping back.
        // Pitch uses a plain lerp.
        float yaw = class_3532.method_17821(tickDelta, orb.field_5982, orb.method_36454());
        float pitch = class_3532.method_16439(tickDelta, orb.field_6004, orb.method_36455());
        matrices.method_22903();
        // Orient the model along the entity's yaw and pitch.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-yaw));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(pitch));
        float spin = orb.getModelSpin();
        if (spin != 0f) {
            // Blood discs spin around Y, other models roll around Z.
            var ax = (stack.method_31574(JjkItems.FX_BLOOD_DISC) ? class_7833.field_40716 : class_7833.field_40718);
            // Spin is degrees per tick. Example: spin 20 at age 9.5 is 190 degrees.
            matrices.method_22907(ax.rotationDegrees((orb.field_6012 + tickDelta) * spin));
        }
        float s = orb.getModelScale();
        matrices.method_22905(s, s, s);
        this.items.method_23178(stack, class_811.field_4315,
                // glowing models render at full brightness
                orb.isModelGlowing() ? FULL_BRIGHT : light, class_4608.field_21444, matrices, consumers, orb.method_37908(), orb.method_5628());
        matrices.method_22909();
    }

    @Override
    public class_2960 method_3931(TechniqueOrbEntity entity) {
        return CORE;
    }

    @Override
    public boolean method_3933(TechniqueOrbEntity entity, class_4604 frustum,
                               double x, double y, double z) {
        // Always true, so the orb is never frustum-culled. The shells and halo can be drawn even
        // when the entity position is off screen.
        return true;
    }

    @Override
    public void method_3936(TechniqueOrbEntity orb, float entityYaw, float tickDelta, class_4587 matrices,
                            class_4597 consumers, int light) {
        if (orb.hasModel()) {
            renderModel(orb, tickDelta, matrices, consumers, light);
            // A flame streak trailing the fuga arrow and magma rock models.
            if (orb.getModel().method_31574(JjkItems.FX_FUGA_ARROW)) fireTail(orb, tickDelta, 0.35f, matrices, consumers);
            else if (orb.getModel().method_31574(JjkItems.FX_MAGMA_ROCK))
                fireTail(orb, tickDelta, orb.getModelScale() * 0.3f, matrices, consumers);
            super.method_3936(orb, entityYaw, tickDelta, matrices, consumers, light);
            return;
        }
        float size = orb.getSize();
        // Near-zero orbs draw nothing, and they also skip the superclass render.
        if (size <= 0.01f) return;
        int rgb = orb.getColor();
        // Only an exact color match picks a dedicated texture. A value off by one falls through to
        // the tinted white swirl.
        class_2960 swirl = rgb == LimitlessConfig.BLUE_COLOR ? BLUE
                : rgb == LimitlessConfig.RED_COLOR ? RED
                : rgb == LimitlessConfig.PURPLE_COLOR ? PURPLE
                : rgb == 0xFF6A1A ? FIRE : WHITE;
        // Known colors have their own swirl texture drawn untinted; any other color tints the white one.
        boolean tinted = swirl == WHITE;
        // Example: 0x33CC99 gives r=51, g=204, b=153. Dedicated textures get 255s so they keep
        // their own colors.
        int r = tinted ? (rgb >> 16) & 0xFF : 255, g = tinted ? (rgb >> 8) & 0xFF : 255, b = tinted ? rgb & 0xFF : 255;
        float t = orb.field_6012 + tickDelta;
        float radius = size * 0.5f; // size is the diameter
        // Radius above 3 means size above 6. Big orbs get a capped core, fainter shells and a
        // tighter halo.
        boolean big = radius > 3.0f;

        matrices.method_22903();
        // Bright hot core (own texture, no swirl): a small white-hot heart inside the churn.
        float core = big ? Math.min(radius * 0.25f, 3.0f) : radius * 0.45f;
        sphere(matrices, consumers.getBuffer(class_1921.method_42600(CORE)), core, 255, 255, 255, 235, 0, 0);
        // outer churning shell (scrolled swirl texture)
        matrices.method_22903();
        matrices.method_22907(class_7833.field_40716.rotationDegrees(t * 6.0f));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(t * 2.5f));
        // The wrap keeps the UV scroll offset within one texture repeat as age grows. Negative
        // rates stay in (-1, 0].
        class_4588 energy = consumers.getBuffer(class_1921.method_23018(swirl,
                (t * 0.010f) % 1.0f, (t * 0.006f) % 1.0f));
        sphere(matrices, energy, radius, r, g, b, big ? 150 : 230, 0, 0);
        matrices.method_22909();
        // Counter-churning wisp so the two scroll in opposite directions
        matrices.method_22903();
        matrices.method_22907(class_7833.field_40715.rotationDegrees(t * 4.0f));
        class_4588 wisp = consumers.getBuffer(class_1921.method_23018(swirl,
                (t * -0.008f) % 1.0f, (t * 0.010f) % 1.0f));
        // At 1.12 the wisp sits just outside the main shell. The dark ring at 1.17 sits just
        // outside the wisp.
        sphere(matrices, wisp, radius * 1.12f, r, g, b, big ? 90 : 150, 0, 0);
        matrices.method_22909();
        // colored camera-facing halo
        matrices.method_22903();
        // Camera rotation must be applied before quad so the halo faces the viewer. The annulus is
        // drawn under it too.
        matrices.method_22907(this.field_4676.method_24197());
        // big orbs get a tighter halo relative to their radius
        float halo = radius * (big ? 1.5f : 2.6f);
        quad(matrices, consumers.getBuffer(class_1921.method_23026(GLOW)), halo,
                (rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, 255);
        // Purple and fire orbs get a thin dark ring just outside the shells.
        if (swirl == PURPLE || swirl == FIRE) {
            float in = radius * 1.17f;
            // Example: radius 1 (small) gives 0.09. Radius 0.3 gives 0.027, which is raised to the
            // 0.05 floor.
            float w = Math.max(0.05f, radius * (big ? 0.035f : 0.09f));
            annulus(matrices, consumers.getBuffer(class_1921.method_42600(TechniqueBeamRenderer.INK_TEX)),
                    in, in + w, 0x140B1C, big ? 170 : 235);
        }
        matrices.method_22909();

        // Small fire orbs trail a flame streak behind them.
        if (swirl == FIRE && !big) fireTail(orb, tickDelta, radius, matrices, consumers);
        // Pops the push made before the core. The halo push is already closed, so the fire tail
        // above is drawn without the camera rotation. Its back and side vectors are in world axes
        // and would be misplaced under that rotation.
        matrices.method_22909();
        super.method_3936(orb, entityYaw, tickDelta, matrices, consumers, light);
    }

    private static final class_2960 CUT = class_2960.method_60655("jjk", "textures/entity/orb/cut_streak.png");

    /**
     * Flame streak trailing BEHIND the projectile: an outer tapering ribbon plus a brighter,
     * narrower inner ribbon, each a 4-vertex strip quad (double-sided so it reads from any side). Orange
     * colors + flicker; only materializes under real motion so a slow projectile never shows a stub.
     */
    private void fireTail(TechniqueOrbEntity orb, float tickDelta, float radius, class_4587 matrices,
                          class_4597 consumers) {
        class_243 vel = new class_243(orb.method_23317() - orb.field_6014, orb.method_23318() - orb.field_6036,
                orb.method_23321() - orb.field_5969);
        // Squared speed below 0.04 means under 0.2 blocks per tick between last and current
        // position. Slower projectiles get no tail.
        if (vel.method_1027() < 0.04) return;
        class_243 back = vel.method_1029().method_22882();
        class_243 toCam = this.field_4676.field_4686.method_19326().method_1020(orb.method_30950(tickDelta));
        // Back × to-camera gives a width axis perpendicular to both the motion and the view line,
        // so the ribbon shows its face to the camera.
        class_243 side = back.method_1036(toCam);
        // Moving straight toward or away from the camera makes the cross product near zero and it
        // can't be normalized, so no tail is drawn.
        if (side.method_1027() < 1.0e-6) return;
        side = side.method_1029();
        // Example: speed 1 block per tick gives 2.2 + 1.2 = 3.4 blocks before flicker.
        float len = 2.2f + (float) vel.method_1033() * 1.2f;
        class_4588 vc = consumers.getBuffer(class_1921.method_23026(CUT));
        class_4587.class_4665 entry = matrices.method_23760();
        Matrix4f m = entry.method_23761();
        // Sine swings -1..1, so flicker stays within 0.7..1.0 of the full length.
        float flick = 0.85f + 0.15f * class_3532.method_15374((orb.field_6012 + tickDelta) * 2.1f);
        strip(vc, m, entry, back.method_1021(len * flick), side.method_1021(radius * 1.5f), 0xFF, 0x6E, 0x1E); // outer
        strip(vc, m, entry, back.method_1021(len * 0.6f * flick), side.method_1021(radius * 0.6f), 0xFF, 0xDC, 0x78); // inner
    }

    /** Double-sided 4-vertex ribbon from the origin to {@code end}, half-width in {@code s}. */
    private static void strip(class_4588 vc, Matrix4f m, class_4587.class_4665 entry, class_243 end, class_243 s,
                              int r, int g, int b) {
        // Full half-width at the origin, tapering to 20% of it at the tip. Corner order is -s,
        // tip-, tip+, +s.
        class_243[] p = {s.method_22882(), end.method_1020(s.method_1021(0.2)), end.method_1019(s.method_1021(0.2)), s};
        float[][] uv = {{0, 1}, {1, 1}, {1, 0}, {0, 0}}; // across x, along y (taper)
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < 4; i++) {
                // The second pass emits the same corners reversed, so the back face is drawn too.
                int k = pass == 0 ? i : 3 - i;
                vc.method_22918(m, (float) p[k].field_1352, (float) p[k].field_1351, (float) p[k].field_1350)
                        .method_1336(r, g, b, 255)
                        .method_22913(uv[k][0], uv[k][1])
                        .method_22922(class_4608.field_21444)
                        .method_60803(FULL_BRIGHT)
                        .method_60831(entry, 0, 1, 0);
            }
        }
    }

    /** Flat double-sided ring in the XY plane (normal +Z), two radii + alpha, 40 segments. */
    static void annulus(class_4587 matrices, class_4588 vc, float inner, float outer, int rgb, int alpha) {
        class_4587.class_4665 entry = matrices.method_23760();
        Matrix4f m = entry.method_23761();
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        int seg = 40;
        for (int i = 0; i < seg; i++) {
            double a0 = (Math.PI * 2) * i / seg, a1 = (Math.PI * 2) * (i + 1) / seg;
            float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
            float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
            float[][] q = {{c0 * inner, s0 * inner}, {c1 * inner, s1 * inner},
                    {c1 * outer, s1 * outer}, {c0 * outer, s0 * outer}};
            for (int pass = 0; pass < 2; pass++) {
                for (int j = 0; j < 4; j++) {
                    int k = pass == 0 ? j : 3 - j; // ccw + cw = double-sided
                    float[] v = q[k];
                    vc.method_22918(m, v[0], v[1], 0f)
                            .method_1336(r, g, b, alpha).method_22913(0.5f, 0.5f).method_22922(class_4608.field_21444)
                            .method_60803(FULL_BRIGHT).method_60831(entry, 0, 0, 1);
                }
            }
        }
    }

    /** UV sphere centered at origin; u wraps around the equator, v runs pole-to-pole. */
    static void sphere(class_4587 matrices, class_4588 vc, float radius, int r, int g, int b, int alpha,
                       int u0, int v0) {
        class_4587.class_4665 entry = matrices.method_23760();
        Matrix4f m = entry.method_23761();
        // 10 latitude bands by 20 longitude slices gives 200 quads, or 800 vertices per sphere.
        int lat = 10, lon = 20;
        for (int i = 0; i < lat; i++) {
            // Theta runs from 0 at the +Y pole to pi at the -Y pole.
            double t0 = Math.PI * i / lat, t1 = Math.PI * (i + 1) / lat;
            for (int j = 0; j < lon; j++) {
                double phi0 = (Math.PI * 2) * j / lon, phi1 = (Math.PI * 2) * (j + 1) / lon;
                vertex(vc, m, entry, radius, t0, phi0, (float) j / lon, (float) i / lat, r, g, b, alpha);
                vertex(vc, m, entry, radius, t1, phi0, (float) j / lon, (float) (i + 1) / lat, r, g, b, alpha);
                vertex(vc, m, entry, radius, t1, phi1, (float) (j + 1) / lon, (float) (i + 1) / lat, r, g, b, alpha);
                vertex(vc, m, entry, radius, t0, phi1, (float) (j + 1) / lon, (float) i / lat, r, g, b, alpha);
            }
        }
    }

    private static void vertex(class_4588 vc, Matrix4f m, class_4587.class_4665 entry, float radius,
                               double theta, double phi, float u, float v, int r, int g, int b, int alpha) {
        // The unit direction is used both as the normal and, scaled by radius, as the position.
        float nx = (float) (Math.sin(theta) * Math.cos(phi));
        float ny = (float) Math.cos(theta);
        float nz = (float) (Math.sin(theta) * Math.sin(phi));
        vc.method_22918(m, nx * radius, ny * radius, nz * radius)
                .method_1336(r, g, b, alpha)
                .method_22913(u, v)
                .method_22922(class_4608.field_21444)
                .method_60803(FULL_BRIGHT)
                .method_60831(entry, nx, ny, nz);
    }

    /** Camera-facing quad in the XY plane (call with the camera orientation rotation applied) */
    static void quad(class_4587 matrices, class_4588 vc, float half, int r, int g, int b, int alpha) {
        class_4587.class_4665 entry = matrices.method_23760();
        Matrix4f m = entry.method_23761();
        // V is 1 at the bottom edge and 0 at the top, so the texture is not flipped vertically.
        vc.method_22918(m, -half, -half, 0).method_1336(r, g, b, alpha).method_22913(0, 1)
                .method_22922(class_4608.field_21444).method_60803(FULL_BRIGHT).method_60831(entry, 0, 0, 1);
        vc.method_22918(m, half, -half, 0).method_1336(r, g, b, alpha).method_22913(1, 1)
                .method_22922(class_4608.field_21444).method_60803(FULL_BRIGHT).method_60831(entry, 0, 0, 1);
        vc.method_22918(m, half, half, 0).method_1336(r, g, b, alpha).method_22913(1, 0)
                .method_22922(class_4608.field_21444).method_60803(FULL_BRIGHT).method_60831(entry, 0, 0, 1);
        vc.method_22918(m, -half, half, 0).method_1336(r, g, b, alpha).method_22913(0, 0)
                .method_22922(class_4608.field_21444).method_60803(FULL_BRIGHT).method_60831(entry, 0, 0, 1);
    }
}

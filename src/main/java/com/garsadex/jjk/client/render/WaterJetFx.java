/*
 * Builds the water effects as quads written straight into vertex consumers, taking positions and
 * normals from the current matrix entry. The public methods choose textures, colours, light and
 * timing. They then call three private builders: tube lays rings of quads along +Z with widths
 * from radius(), arc lays a tapered ribbon through an angle, and sphere lays a latitude-longitude
 * ball. Every public method takes a time t that scrolls textures and drives waves, and a progress
 * value (grow, p or fade) that scales size, span or opacity. Callers position and orient the
 * matrix stack first; the methods that rotate push and pop their own entries.
 */
package com.garsadex.jjk.client.render;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/**
 * Shapes drawn for the water jet: a streaming jet tube, a shield of
 * curved water bands, a spiralling whirl and a pulsing sphere, plus
 * fire and frost variants of the jet.
 */
public final class WaterJetFx {
    private WaterJetFx() {}

    private static final class_2960 JET = class_2960.method_60655("jjk", "textures/entity/orb/water_jet.png");

    private static final class_2960 SPRAY = class_2960.method_60655("jjk", "textures/entity/orb/water_spray.png");

    /**
     * Packed light used by layers that should ignore world lighting, such as spray, ink and fire.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    /**
     * Quads around each tube ring, so each tube call emits SIDES * RINGS = 168 quads.
     */
    private static final int SIDES = 12;

    private static final int RINGS = 14;

    /** The body jet (water or blood by texture). */
    public static void draw(class_4587 matrices, class_4597 consumers, float len, float r0, float r1,
                            float t, float grow, int light) {
        // Delegates with flesh false, which becomes material 0, the water textures.
        draw(matrices, consumers, len, r0, r1, t, grow, light, false);
    }
    
    static final class_2960 FLESH = class_2960.method_60655("jjk", "textures/entity/orb/flesh.png");
    
    static final class_2960 BLOOD = class_2960.method_60655("jjk", "textures/entity/orb/blood_jet.png");

    public static void draw(class_4587 matrices, class_4597 consumers, float len, float r0, float r1,
                            float t, float grow, int light, boolean flesh) {
        // Maps the flag onto the integer form: true gives 1 (FLESH), false gives 0 (water).
        draw(matrices, consumers, len, r0, r1, t, grow, light, flesh ? 1 : 0);
    }
    
    public static void draw(class_4587 matrices, class_4597 consumers, float len, float r0, float r1,
                            float t, float grow, int light, int material) {
        // Any non-zero material takes the body-texture path; only 2 selects BLOOD, so 1 or any
        // other value uses FLESH.
        boolean flesh = material != 0;
        class_2960 body = material == 2 ? BLOOD : FLESH;

        // Only the visible length l grows, while the full len is still passed to tube for the
        // radius profile. With len 10 and grow 0.3, the tube stops at z = 3 but keeps the width it
        // would have there in a full jet.
        float l = len * class_3532.method_15363(grow, 0F, 1F);
        if (l < 0.05F) return;

        // Keeps the high 16 bits of the packed light and lifts the low 16 bits to at least 160.
        // For example, 0x00A00030 becomes 0x00A000A0, so water never goes fully dark.
        int lit = Math.max(light & 0xFFFF, 160) | (light & ~0xFFFF);

        // Main body layer. Flesh waves more (0.14 against 0.06), scrolls slower (0.10 against 0.32
        // per tick) and keeps the raw world light; water uses the lifted light.
        tube(matrices, consumers.getBuffer(class_1921.method_23580(flesh ? body : JET)),
                len, l, r0, r1, 1.0F, flesh ? 0.14F : 0.06F, t, 0F, -t * (flesh ? 0.10F : 0.32F), 1.6F,
                255, 255, 255, 240, flesh ? light : lit, false);
        // The spray shell is water-only. It is 12% wider and its u offset drifts with t, wrapped
        // into 0..1 by the % 1F.
        if (!flesh) {
            tube(matrices, consumers.getBuffer(class_1921.method_23580(SPRAY)),
                    len, l, r0, r1, 1.12F, 0.1F, t * 1.3F, t * 0.013F % 1F, -t * 0.55F, 1.1F,
                    255, 255, 255, 220, FULL_BRIGHT, false);
        }
        // dark ink outline around the jet
        tube(matrices, consumers.getBuffer(class_1921.method_23576(TechniqueBeamRenderer.INK_TEX)),
                len, l, r0 + 0.03F, r1, 1.24F, 0.08F, t * 0.7F, 0F, 0F, 1.0F,
                INK_R, INK_G, INK_B, 0xFF, FULL_BRIGHT, true);
    }

    /**
     * Texture shared by the fire layers and by the two tinted frost layers.
     */
    private static final class_2960 FIRE = class_2960.method_60655("jjk", "textures/entity/orb/fire_jet.png");
    /**
     * Ink outline colour as separate red, green and blue bytes, passed to the builders at full
     * alpha.
     */
    private static final int INK_R = 0x14, INK_G = 0x0B, INK_B = 0x1C;

    /**
     * A shield of two curved water bands, each with a spray layer and
     * ink rims, that spin and open up as grow goes from 0 to 1.
     */
    public static void drawShield(class_4587 matrices, class_4597 consumers, float radius, float height,
                                  float t, float grow, int light) {
        float k = class_3532.method_15363(grow, 0F, 1F);
        // Skips all drawing until grow passes 0.01, because radius and span both scale by k and
        // would be degenerate.
        if (k <= 0.01F) return;
        int lit = Math.max(light & 0xFFFF, 160) | (light & ~0xFFFF);
        // Two bands of water: an inner one and a wider, higher outer one
        // that spins the other way.
        float[][] bands = {
                // {radius, z0, z1, tilt, spin}
                {radius, height * 0.22F, height * 0.42F, 12F, 1F},
                {radius * 1.15F, height * 0.55F, height * 0.72F, -16F, -1.35F}
        };
        // Each band gets its own push/pop, so its spin and tilt do not carry over into the next
        // band.
        for (float[] b : bands) {
            matrices.method_22903();
            // Spin angle is t * 9 degrees times the band's spin factor. At t = 20 the inner band
            // has turned 180 degrees and the outer one -243 degrees.
            matrices.method_22907(class_7833.field_40716.rotationDegrees(t * 9F * b[4]));
            matrices.method_22907(class_7833.field_40714.rotationDegrees(b[3]));
            // lay the arc's axis vertical so the band wraps around the owner
            matrices.method_22907(class_7833.field_40714.rotationDegrees(-90F));
            // Only the radius opens with k; the band heights z0 and z1 stay fixed.
            float r = b[0] * k, z0 = b[1], z1 = b[2];
            // The arc sweeps 260 degrees at full grow and shrinks proportionally, so at grow 0.5
            // it covers 130 degrees.
            float span = (float) Math.toRadians(260.0) * k;
            // Shifts only the outer edge (r + wob), by at most 0.06. The band's thickness
            // therefore breathes, and the two bands are out of phase because their radii differ.
            float wob = 0.06F * class_3532.method_15374(t * 0.7F + b[0]);
            // Texture scroll follows the sign of the band's spin, so the water pattern runs with
            // the rotation.
            arc(matrices, consumers.getBuffer(class_1921.method_23580(JET)),
                    r, r + wob, z0, z1, 0F, span, 24, -t * 0.12F * Math.signum(b[4]), 255, 255, 255, 230, lit, false);
            // Spray overlay: 6% wider and 0.04 taller at each edge, starting 0.2 rad in and
            // covering 90% of the span with fewer segments.
            arc(matrices, consumers.getBuffer(class_1921.method_23580(SPRAY)),
                    r * 1.06F, r * 1.06F + wob, z0 - 0.04F, z1 + 0.04F,
                    0.2F, span * 0.9F, 20, -t * 0.2F * Math.signum(b[4]), 255, 255, 255, 200, FULL_BRIGHT, false);
            // dark ink ring traced down both of this band's rims
            class_4588 ink = consumers.getBuffer(class_1921.method_23576(TechniqueBeamRenderer.INK_TEX));
            // A thin two-sided strip 0.035 tall just below z0 forms the lower rim; the next call
            // mirrors it above z1.
            arc(matrices, ink, r + 0.01F, r + wob + 0.01F, z0 - 0.035F, z0, 0F, span, 24, 0F, INK_R, INK_G, INK_B, 0xFF, FULL_BRIGHT, true);
            arc(matrices, ink, r + 0.01F, r + wob + 0.01F, z1, z1 + 0.035F, 0F, span, 24, 0F, INK_R, INK_G, INK_B, 0xFF, FULL_BRIGHT, true);
            matrices.method_22909();
        }
    }

    /** A spiralling vortex ring. */
    public static void drawWhirl(class_4587 matrices, class_4597 consumers, float radius, float t,
                                 float p, int light) {
        // Stays at 1 until p reaches 0.75, then falls linearly to 0 at p = 1; p = 0.9 gives 0.4.
        float fade = class_3532.method_15363((1F - p) / 0.25F, 0F, 1F);
        if (fade <= 0.01F) return;
        int lit = Math.max(light & 0xFFFF, 160) | (light & ~0xFFFF);
        matrices.method_22903();
        // Lifts the whirl 0.08 off the ground before laying it flat; this outer push is popped at
        // the end of the method.
        matrices.method_46416(0F, 0.08F, 0F);
        matrices.method_22907(class_7833.field_40714.rotationDegrees(90F)); // ring flat
        for (int i = 0; i < 4; i++) {
            // Each of the four rings is 22% smaller than the previous one, and all shrink by up to
            // 75% as p rises. With radius 5 and p 0.5, ring 3 gets 5 * 0.34 * 0.625 ≈ 1.06.
            float r = radius * (1F - i * 0.22F) * (1F - p * 0.75F); // collapsing in
            // Rings that have collapsed below 0.3 are skipped rather than drawn inside-out.
            if (r < 0.3F) continue;
            // Half-width is 12% of the ring radius but never below 0.25, so small rings stay
            // visible.
            float w = Math.max(0.25F, r * 0.12F);
            // Start angle: rings are staggered by 1.6 rad, higher indices spin faster (0.35 + 0.08
            // per index per tick), and progress adds up to 6 rad of extra turn.
            float a0 = (float) (i * 1.6 + t * (0.35F + 0.08F * i) + p * 6F);
            float span = (float) Math.toRadians(230.0) * fade;
            matrices.method_22903();
            matrices.method_22907(class_7833.field_40718.rotation(a0));
            // z0 and z1 are both 0, so the ribbon lies flat in the plane and spans radially from r
            // - w to r + w.
            arc(matrices, consumers.getBuffer(class_1921.method_23580(JET)),
                    r - w, r + w, 0F, 0F, 0F, span, 28, -t * 0.25F, 255, 255, 255, 225, lit, false);
            // Ink edge sits just outside the water ribbon, from r + w to r + w + 0.06, and is
            // drawn two-sided.
            arc(matrices, consumers.getBuffer(class_1921.method_23576(TechniqueBeamRenderer.INK_TEX)),
                    r + w, r + w + 0.06F, 0F, 0F, 0F, span, 28, 0F, INK_R, INK_G, INK_B, 0xFF, FULL_BRIGHT, true);
            matrices.method_22909();
        }
        matrices.method_22909();
    }

    /** A pulsing breaking sphere. */
    public static void drawSphere(class_4587 matrices, class_4597 consumers, float radius, float t,
                                  float p, int light) {
        drawSphere(matrices, consumers, radius, t, p, light, false);
    }

    public static void drawSphere(class_4587 matrices, class_4597 consumers, float radius, float t,
                                  float p, int light, boolean flesh) {
        drawSphere(matrices, consumers, radius, t, p, light, flesh ? 1 : 0);
    }
    
    public static void drawSphere(class_4587 matrices, class_4597 consumers, float radius, float t,
                                  float p, int light, int material) {
        boolean flesh = material != 0;
        class_2960 body = material == 2 ? BLOOD : FLESH;
        // grow reaches 1 at p = 0.6, and burst runs from 0 to 1 over the remaining 0.6 to 1.
        float grow = class_3532.method_15363(p / 0.6F, 0F, 1F);
        float burst = class_3532.method_15363((p - 0.6F) / 0.4F, 0F, 1F);
        // Ease-out growth, then a 60% swell while bursting. At p = 0.3, grow is 0.5 and r = 0.75 *
        // radius; at p = 0.8, burst is 0.5 and r = 1.3 * radius.
        float r = radius * (1F - (1F - grow) * (1F - grow)) * (1F + 0.6F * burst);
        // Alpha falls from 235 to 0 during the burst. Past burst ≈ 0.966 it drops below 8 and the
        // method returns early.
        int a = (int) (235 * (1F - burst));
        if (r < 0.05F || a < 8) return;
        int lit = Math.max(light & 0xFFFF, 160) | (light & ~0xFFFF);

        matrices.method_22903();
        matrices.method_22907(class_7833.field_40716.rotationDegrees(t * 6F));
        sphere(matrices, consumers.getBuffer(class_1921.method_23580(flesh ? body : JET)),
                r, 255, 255, 255, a, lit, false, t * 0.03F);
        // The ink shell is drawn only during the first half of the burst (p below 0.8), 7% larger
        // than the body.
        if (burst < 0.5F) {
            sphere(matrices, consumers.getBuffer(class_1921.method_23576(TechniqueBeamRenderer.INK_TEX)),
                    r * 1.07F, INK_R, INK_G, INK_B, 0xFF, FULL_BRIGHT, true, 0F);
        }
        matrices.method_22909();
    }

    /**
     * Emits lat * lon = 200 quads. Each corner is (polar angle from +Y, longitude), so the unit
     * position doubles as the normal.
     */
    private static void sphere(class_4587 matrices, class_4588 vc, float radius,
                               int r, int g, int b, int a, int light, boolean inverted, float vOff) {
        class_4587.class_4665 entry = matrices.method_23760();
        Matrix4f m = entry.method_23761();
        int lat = 10, lon = 20;
        for (int i = 0; i < lat; i++) {
            double t0 = Math.PI * i / lat, t1 = Math.PI * (i + 1) / lat;
            for (int j = 0; j < lon; j++) {
                double lon0 = 2 * Math.PI * j / lon, lon1 = 2 * Math.PI * (j + 1) / lon;
                double[][] q = {{t0, lon0}, {t1, lon0}, {t1, lon1}, {t0, lon1}};
                for (int n = 0; n < 4; n++) {
                    // Inverted reverses each quad's corner order, which flips its winding.
                    double[] c = q[inverted ? 3 - n : n];
                    float nx = (float) (Math.sin(c[0]) * Math.cos(c[1]));
                    float ny = (float) Math.cos(c[0]);
                    float nz = (float) (Math.sin(c[0]) * Math.sin(c[1]));
                    // u wraps the texture twice around the equator and v twice from pole to pole;
                    // vOff scrolls v.
                    vc.method_22918(m, nx * radius, ny * radius, nz * radius)
                            .method_1336(r, g, b, a)
                            .method_22913((float) (c[1] / (2 * Math.PI)) * 2F,
                                    (float) (c[0] / Math.PI) * 2F + vOff)
                            .method_22922(class_4608.field_21444)
                            .method_60803(light)
                            .method_60831(entry, nx, ny, nz);
                }
            }
        }
    }

    /** A curved ribbon of water from radius r0 to r1 along an arc. */
    private static void arc(class_4587 matrices, class_4588 vc, float r0, float r1,
                            float z0, float z1, float start, float span, int segs,
                            float vOff, int r, int g, int b, int a, int light, boolean twoSided) {
        // Emits segs quads from angle start to start + span. Each quad spans r0..r1 in radius and
        // z0..z1 in height; the shield uses the height for a vertical band and the whirl uses the
        // radius for a flat one.
        class_4587.class_4665 entry = matrices.method_23760();
        Matrix4f m = entry.method_23761();
        for (int i = 0; i < segs; i++) {
            float a0 = start + span * i / segs;
            float a1 = start + span * (i + 1) / segs;
            float c0 = class_3532.method_15362(a0), s0 = class_3532.method_15374(a0);
            float c1 = class_3532.method_15362(a1), s1 = class_3532.method_15374(a1);
            // taper the ribbon's rim amplitude and width toward the ends
            float f0 = taper((float) i / segs), f1 = taper((float) (i + 1) / segs);
            // shrink the rim around its mid-width
            float zm = (z0 + z1) / 2F, rm = (r0 + r1) / 2F;
            // Corner heights are pulled toward the mid-height zm by the taper factor, so the
            // ribbon's ends pinch toward its centre line.
            float za0 = zm + (z0 - zm) * f0, zb0 = zm + (z1 - zm) * f0;
            float za1 = zm + (z0 - zm) * f1, zb1 = zm + (z1 - zm) * f1;
            float ra0 = rm + (r0 - rm) * f0, rb0 = rm + (r1 - rm) * f0;
            float ra1 = rm + (r0 - rm) * f1, rb1 = rm + (r1 - rm) * f1;
            // v follows the arc angle (1.2 per radian plus the scroll), and u runs 0 on the r0
            // edge to 1 on the r1 edge.
            float v0 = a0 * 1.2F + vOff, v1 = a1 * 1.2F + vOff;
            float[][] q = {
                    {c0 * ra0, s0 * ra0, za0, 0F, v0},
                    {c1 * ra1, s1 * ra1, za1, 0F, v1},
                    {c1 * rb1, s1 * rb1, zb1, 1F, v1},
                    {c0 * rb0, s0 * rb0, zb0, 1F, v0}
            };
            // Two-sided ribbons write each quad a second time in reverse order, so both faces get
            // drawn.
            for (int pass = 0; pass < (twoSided ? 2 : 1); pass++) {
                for (int n = 0; n < 4; n++) {
                    float[] vert = q[pass == 0 ? n : 3 - n];
                    // The normal is the corner's radial direction in the plane; the 1e-4 keeps the
                    // division finite for a corner at the centre.
                    float len = (float) Math.sqrt(vert[0] * vert[0] + vert[1] * vert[1]) + 1e-4F;
                    vc.method_22918(m, vert[0], vert[1], vert[2])
                            .method_1336(r, g, b, a)
                            .method_22913(vert[3], vert[4])
                            .method_22922(class_4608.field_21444)
                            .method_60803(light)
                            .method_60831(entry, vert[0] / len, vert[1] / len, 0F);
                }
            }
        }
    }

    /**
     * Tapers the ribbon's ends. min(s, 1 - s) * 6 is clamped to 0.15..1, so the ribbon is full
     * width from s = 1/6 to 5/6 and narrows to 15% at the ends. For example, s = 0.05 gives 0.3.
     */
    private static float taper(float s) {
        return class_3532.method_15363(Math.min(s, 1F - s) * 6F, 0.15F, 1F);
    }

    /** Fire: layered flame tubes + ink outline. */
    public static void drawFire(class_4587 matrices, class_4597 consumers, float len, float r0, float r1,
                                float t, float grow, float fade) {
        // Fire grows like the water jet, and fade additionally cancels drawing at or below 0.01.
        float l = len * class_3532.method_15363(grow, 0F, 1F);
        if (l < 0.05F || fade <= 0.01F) return;
        // Fading shrinks the far radius down to 55%; r0 stays unchanged.
        float k = 0.55F + 0.45F * fade;
        float r1f = r1 * k;
        // Every fire layer stays at alpha 255 and fades through its colour instead. At fade 0.5, f
        // is 127 and the outer glow becomes (74, 14, 4).
        int f = (int) (255 * fade);
        // Three layers, from the widest and wavy red glow down to a core at 60% start radius and
        // 45% scale, each scrolling and drifting at its own rate.
        tube(matrices, consumers.getBuffer(class_1921.method_23026(FIRE)), len, l, r0, r1f, 1.22F, 0.2F, t * 1.6F,
                t * 0.02F % 1F, -t * 0.3F, 2.4F, f * 150 / 255, f * 30 / 255, f * 10 / 255, 255, FULL_BRIGHT, false);
        tube(matrices, consumers.getBuffer(class_1921.method_23026(FIRE)), len, l, r0, r1f, 1.0F, 0.12F, t * 1.2F,
                0F, -t * 0.55F, 1.8F, f, f, f, 255, FULL_BRIGHT, false);
        tube(matrices, consumers.getBuffer(class_1921.method_23026(FIRE)), len, l, r0 * 0.6F, r1f, 0.45F, 0.08F, t,
                0.5F, -t * 0.8F, 1.2F, f, f * 235 / 255, f * 190 / 255, 255, FULL_BRIGHT, false);
        // The ink outline is dropped once fade reaches 0.35, leaving the last of the flame without
        // a rim.
        if (fade > 0.35F) {
            tube(matrices, consumers.getBuffer(class_1921.method_23576(TechniqueBeamRenderer.INK_TEX)), len, l, r0 + 0.03F,
                    r1f, 1.3F, 0.14F, t * 1.2F, 0F, 0F, 1.0F, INK_R, INK_G, INK_B, 255, FULL_BRIGHT, true);
        }
    }

    /** Frost: white drift + crystal lance + tinted glow + ink outline. */
    public static void drawFrost(class_4587 matrices, class_4597 consumers, float len, float r0, float r1,
                                 float t, float grow, float fade, int rgb) {
        float l = len * class_3532.method_15363(grow, 0F, 1F);
        if (l < 0.05F || fade <= 0.01F) return;
        float r1f = r1 * (0.7F + 0.3F * fade);
        // Unpacks the tint from a 0xRRGGBB integer.
        int cr = (rgb >> 16) & 255, cg = (rgb >> 8) & 255, cb = rgb & 255;
        int a = (int) (230 * fade);
        // The spray and crystal layers fade through alpha, using 170 and 230 scaled by fade.
        tube(matrices, consumers.getBuffer(class_1921.method_23580(SPRAY)), len, l, r0, r1f, 1.18F, 0.1F, t * 0.8F,
                t * 0.01F % 1F, -t * 0.25F, 1.4F, 225, 245, 255, (int) (170 * fade), FULL_BRIGHT, false);
        tube(matrices, consumers.getBuffer(class_1921.method_23580(JET)), len, l, r0, r1f, 1.0F, 0.06F, t * 0.7F,
                0.3F, -t * 0.22F, 1.8F, 215, 240, 255, a, FULL_BRIGHT, false);
        int f = (int) (255 * fade);
        // The tinted glow is two thirds of the tint, scaled by fade. With rgb 0x3399FF at fade 1
        // this gives (34, 102, 170); the integer division by 255 runs before the * 2 / 3.
        tube(matrices, consumers.getBuffer(class_1921.method_23026(FIRE)), len, l, r0, r1f, 0.9F, 0.05F, t * 0.6F,
                0.25F, -t * 0.3F, 2.2F, cr * f / 255 * 2 / 3, cg * f / 255 * 2 / 3, cb * f / 255 * 2 / 3, 255, FULL_BRIGHT, false);
        tube(matrices, consumers.getBuffer(class_1921.method_23026(FIRE)), len, l, r0 * 0.6F, r1f, 0.4F, 0.04F, t * 0.5F,
                0.6F, -t * 0.45F, 1.3F, f * 200 / 255, f * 225 / 255, f, 255, FULL_BRIGHT, false);
        if (fade > 0.35F) {
            tube(matrices, consumers.getBuffer(class_1921.method_23576(TechniqueBeamRenderer.INK_TEX)), len, l, r0 + 0.03F,
                    r1f, 1.28F, 0.08F, t * 0.6F, 0F, 0F, 1.0F, INK_R, INK_G, INK_B, 255, FULL_BRIGHT, true);
        }
    }

    /** A wavy tube along +Z, tapering from r0 to r1, built ring by ring. */
    private static void tube(class_4587 matrices, class_4588 vc, float len, float l,
                             float r0, float r1, float scale, float wave, float t, float uOff, float vOff,
                             float tile, int r, int g, int b, int a, int light, boolean inverted) {
        // The tube runs from z = 0 to l in RINGS slices. Each slice is ringed by SIDES quads whose
        // two edge widths come from radius(), so neighbouring slices share their edges.
        class_4587.class_4665 entry = matrices.method_23760();
        Matrix4f m = entry.method_23761();
        for (int i = 0; i < RINGS; i++) {
            float z0 = l * i / RINGS, z1 = l * (i + 1) / RINGS;
            float ra = radius(len, z0, r0, r1, scale, wave, t);
            float rb = radius(len, z1, r0, r1, scale, wave, t);
            // tile is the world length per texture repeat along the tube; vOff scrolls it, so a
            // negative vOff that grows with t moves the pattern forward.
            float v0 = z0 / tile + vOff, v1 = z1 / tile + vOff;
            for (int j = 0; j < SIDES; j++) {
                double a0 = 2 * (float) Math.PI * j / SIDES, a1 = 2 * (float) Math.PI * (j + 1) / SIDES;
                float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
                float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
                float u0 = j / (float) SIDES + uOff, u1 = (j + 1) / (float) SIDES + uOff;
                // The inverted branch emits the same four corners in the opposite order, which
                // reverses the winding.
                if (!inverted) {
                    v(vc, m, entry, c0, s0, ra, z0, u0, v0, r, g, b, a, light);
                    v(vc, m, entry, c1, s1, ra, z0, u1, v0, r, g, b, a, light);
                    v(vc, m, entry, c1, s1, rb, z1, u1, v1, r, g, b, a, light);
                    v(vc, m, entry, c0, s0, rb, z1, u0, v1, r, g, b, a, light);
                } else {
                    v(vc, m, entry, c0, s0, ra, z0, u0, v0, r, g, b, a, light);
                    v(vc, m, entry, c0, s0, rb, z1, u0, v1, r, g, b, a, light);
                    v(vc, m, entry, c1, s1, rb, z1, u1, v1, r, g, b, a, light);
                    v(vc, m, entry, c1, s1, ra, z0, u1, v0, r, g, b, a, light);
                }
            }
        }
    }

    private static float radius(float len, float z, float r0, float r1, float scale,
                                float wave, float t) {
        // Position along the full length, clamped to 0..1. The 0.01 floor avoids dividing by zero
        // when len is 0.
        float f = class_3532.method_15363(z / Math.max(0.01F, len), 0F, 1F);
        // The square root widens the tube quickly near its start. With r0 0.15, r1 0.6, len 10 and
        // z 2.5, f is 0.25, sqrt gives 0.5 and base is 0.375.
        float base = class_3532.method_16439((float) Math.sqrt(f), r0, r1);
        // Two sine ripples scale the width by up to ±1.5 * wave. One travels toward +Z over time
        // and the faster, finer one travels back toward the start.
        return base * scale * (1F + wave * class_3532.method_15374(z * 2.3F - t * 0.9F)
                + wave * 0.5F * class_3532.method_15374(z * 5.1F + t * 1.7F));
    }

    /**
     * Writes one tube vertex at (nx * radius, ny * radius, z), where (nx, ny) is the unit
     * direction around the ring. That direction is also used as the normal with no Z part.
     */
    private static void v(class_4588 vc, Matrix4f m, class_4587.class_4665 entry,
                          float nx, float ny, float radius, float z, float u, float vv,
                          int r, int g, int b, int a, int light) {
        vc.method_22918(m, nx * radius, ny * radius, z)
                .method_1336(r, g, b, a)
                .method_22913(u, vv)
                .method_22922(class_4608.field_21444)
                .method_60803(light)
                .method_60831(entry, nx, ny, 0F);
    }
}

package com.garsadex.jjk.client.render;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

import org.joml.Matrix4f;

/**
 * Draws a technique visual by its style: beams, slash arcs, rings, pools, fire and frost jets,
 * threads, lightning, the spreading dome, the void flash, sound rings, film frames and the
 * 7:3 mark. Every style grows in at the start of its life and fades out at the end.
 */
public class TechniqueBeamRenderer extends class_897<TechniqueBeamEntity> {

    /** Plain white texture, tinted by vertex colour: the dark ink outlines of every technique. */
    public static final class_2960 INK_TEX = class_2960.method_60656("textures/misc/white.png");

    private static final class_2960 CUT = class_2960.method_60655("jjk", "textures/entity/orb/cut_streak.png");
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final int INK = 0x140B1C;

    public TechniqueBeamRenderer(class_5617.class_5618 ctx) {
        super(ctx);
    }

    @Override
    public class_2960 method_3931(TechniqueBeamEntity entity) {
        return TechniqueOrbRenderer.GLOW;
    }

    @Override
    public boolean method_3933(TechniqueBeamEntity entity, class_4604 frustum, double x, double y, double z) {
        return true; // long beams reach far outside their box
    }

    @Override
    public void method_3936(TechniqueBeamEntity beam, float yaw, float tickDelta, class_4587 matrices,
                            class_4597 consumers, int light) {
        float t = beam.field_6012 + tickDelta;
        int life = Math.max(1, beam.getLife());
        float p = class_3532.method_15363(t / life, 0F, 1F);
        // Full for the first 65% of the life, then a linear fade to 0.
        float fade = class_3532.method_15363((1F - p) / 0.35F, 0F, 1F);
        // Reaches full size after 3 ticks.
        float grow = class_3532.method_15363(t / 3F, 0F, 1F);
        int rgb = beam.getColor();
        int r = (rgb >> 16) & 255, g = (rgb >> 8) & 255, b = rgb & 255;
        int a = (int) (235 * fade);
        float len = beam.getLength();
        float w = beam.getBeamWidth();
        int style = beam.getStyle();

        matrices.method_22903();
        if (style == TechniqueBeamEntity.RING || style == TechniqueBeamEntity.VOID_FLASH
                || style == TechniqueBeamEntity.FILM_FRAME) {
            // Camera-facing shapes.
            matrices.method_22907(this.field_4676.method_24197());
        } else if (style == TechniqueBeamEntity.POOL || style == TechniqueBeamEntity.FLOOR_WAVE
                || style == TechniqueBeamEntity.DOMAIN_SPREAD) {
            // Flat on the ground: nothing to aim.
        } else {
            // Local +Z onto the synced direction, as the water jet does.
            matrices.method_22907(class_7833.field_40716.rotationDegrees(-beam.getDirYaw()));
            matrices.method_22907(class_7833.field_40714.rotationDegrees(beam.getDirPitch()));
        }

        switch (style) {
            case TechniqueBeamEntity.SLASH, TechniqueBeamEntity.SLASH_VERTICAL -> {
                if (style == TechniqueBeamEntity.SLASH_VERTICAL) {
                    matrices.method_22907(class_7833.field_40718.rotationDegrees(90F));
                }
                // The arc sweeps open over the first 40% of the life.
                float sweep = class_3532.method_15363(p / 0.4F, 0F, 1F);
                float span = (float) Math.toRadians(150.0) * Math.max(0.1F, sweep);
                float rad = len / 2F;
                arc(matrices, consumers.getBuffer(class_1921.method_23026(CUT)), rad - w, rad + w,
                        span, r, g, b, a);
                arc(matrices, consumers.getBuffer(class_1921.method_42600(INK_TEX)), rad + w, rad + w + 0.06F,
                        span, 0x14, 0x0B, 0x1C, (int) (255 * fade));
            }
            case TechniqueBeamEntity.RING -> {
                float rad = w * (0.3F + 0.7F * ease(p));
                TechniqueOrbRenderer.annulus(matrices, consumers.getBuffer(class_1921.method_23026(TechniqueOrbRenderer.GLOW)),
                        rad * 0.85F, rad, rgb, a);
                TechniqueOrbRenderer.annulus(matrices, consumers.getBuffer(class_1921.method_42600(INK_TEX)),
                        rad, rad + 0.05F, INK, a);
            }
            case TechniqueBeamEntity.POOL -> {
                flat(matrices);
                TechniqueOrbRenderer.annulus(matrices, consumers.getBuffer(class_1921.method_42600(INK_TEX)),
                        0F, w * class_3532.method_15363(p / 0.2F, 0.05F, 1F), rgb, a);
            }
            case TechniqueBeamEntity.FLOOR_WAVE -> {
                flat(matrices);
                float rad = w * ease(p);
                TechniqueOrbRenderer.annulus(matrices, consumers.getBuffer(class_1921.method_23026(TechniqueOrbRenderer.GLOW)),
                        Math.max(0F, rad - 0.6F), rad, rgb, a);
            }
            case TechniqueBeamEntity.LIQUID -> WaterJetFx.draw(matrices, consumers, len, w * 0.5F, w, t, grow, light);
            case TechniqueBeamEntity.FIRE_JET -> WaterJetFx.drawFire(matrices, consumers, len, 0.15F, w, t, grow, fade);
            case TechniqueBeamEntity.FROST_JET -> WaterJetFx.drawFrost(matrices, consumers, len, 0.15F, w, t, grow, fade, rgb);
            case TechniqueBeamEntity.THREAD -> beam(matrices, consumers.getBuffer(class_1921.method_42600(INK_TEX)),
                    len * grow, w, r, g, b, a);
            case TechniqueBeamEntity.LIGHTNING -> lightning(beam, t, matrices, consumers, len, w, r, g, b, a);
            case TechniqueBeamEntity.DOMAIN_SPREAD -> {
                // Here length is the spread time in ticks and width the final radius.
                float rad = w * ease(class_3532.method_15363(t / Math.max(1F, len), 0F, 1F));
                float f = class_3532.method_15363((life - t) / 26F, 0F, 1F);
                TechniqueOrbRenderer.sphere(matrices, consumers.getBuffer(class_1921.method_23026(TechniqueOrbRenderer.GLOW)),
                        rad, r, g, b, (int) (90 * f), 0, 0);
                flat(matrices);
                TechniqueOrbRenderer.annulus(matrices, consumers.getBuffer(class_1921.method_42600(INK_TEX)),
                        Math.max(0F, rad - 0.15F), rad, INK, (int) (255 * f));
            }
            case TechniqueBeamEntity.VOID_FLASH -> {
                float rad = w * (0.4F + 0.6F * ease(p));
                TechniqueOrbRenderer.quad(matrices, consumers.getBuffer(class_1921.method_23026(TechniqueOrbRenderer.GLOW)),
                        rad * 2F, r, g, b, a);
                TechniqueOrbRenderer.quad(matrices, consumers.getBuffer(class_1921.method_23026(TechniqueOrbRenderer.CORE)),
                        rad * 0.8F, 255, 255, 255, a);
            }
            case TechniqueBeamEntity.SOUND_RING -> {
                // The ring travels the whole length over its life and widens as it goes.
                matrices.method_46416(0F, 0F, len * p);
                float rad = w * (0.5F + 0.5F * p);
                TechniqueOrbRenderer.annulus(matrices, consumers.getBuffer(class_1921.method_23026(TechniqueOrbRenderer.GLOW)),
                        rad * 0.8F, rad, rgb, a);
            }
            case TechniqueBeamEntity.FILM_FRAME -> frame(matrices, consumers.getBuffer(class_1921.method_42600(INK_TEX)),
                    w / 2F, len * grow, r, g, b, a);
            case TechniqueBeamEntity.RATIO_MARK -> {
                class_4588 vc = consumers.getBuffer(class_1921.method_42600(INK_TEX));
                float l = len * grow;
                beam(matrices, vc, l, 0.03F, r, g, b, a);
                // Ticks at both ends and the bright weak point at 7:3 of the length.
                tick(matrices, vc, 0F, w, r, g, b, a);
                tick(matrices, vc, l, w, r, g, b, a);
                tick(matrices, vc, l * 0.7F, w * 1.6F, 255, 255, 255, a);
            }
            default -> {
                // BEAM, BEAM_INKED, FLOWER_BEAM and LIGHT_PILLAR: a glowing beam with a white core.
                float l = len * grow;
                float hw = w * (0.6F + 0.4F * fade);
                beam(matrices, consumers.getBuffer(class_1921.method_23026(TechniqueOrbRenderer.GLOW)), l, hw, r, g, b, a);
                beam(matrices, consumers.getBuffer(class_1921.method_23026(TechniqueOrbRenderer.CORE)), l, hw * 0.35F,
                        255, 255, 255, a);
                if (style == TechniqueBeamEntity.BEAM_INKED) {
                    beam(matrices, consumers.getBuffer(class_1921.method_42600(INK_TEX)), l, hw * 1.15F,
                            0x14, 0x0B, 0x1C, (int) (200 * fade));
                } else if (style == TechniqueBeamEntity.FLOWER_BEAM) {
                    // Petal rings every 1.5 blocks, turning as they go.
                    class_4588 vc = consumers.getBuffer(class_1921.method_23026(TechniqueOrbRenderer.GLOW));
                    for (float z = 0.75F; z < l; z += 1.5F) {
                        matrices.method_22903();
                        matrices.method_46416(0F, 0F, z);
                        matrices.method_22907(class_7833.field_40718.rotationDegrees(t * 6F + z * 30F));
                        TechniqueOrbRenderer.annulus(matrices, vc, hw * 1.2F, hw * 2F, 0xFFB7D5, a);
                        matrices.method_22909();
                    }
                }
            }
        }
        matrices.method_22909();
        super.method_3936(beam, yaw, tickDelta, matrices, consumers, light);
    }

    /** 0..1 eased out. */
    private static float ease(float x) {
        return 1F - (1F - x) * (1F - x);
    }

    /** Turns the XY plane of the annulus helper onto the ground. */
    private static void flat(class_4587 matrices) {
        matrices.method_22907(class_7833.field_40714.rotationDegrees(90F));
    }

    /** Two crossed double-sided quads along +Z, half-width hw. */
    private static void beam(class_4587 matrices, class_4588 vc, float l, float hw, int r, int g, int b, int a) {
        if (l < 0.01F) return;
        quad(matrices, vc, new float[][]{{-hw, 0, 0}, {hw, 0, 0}, {hw, 0, l}, {-hw, 0, l}}, r, g, b, a);
        quad(matrices, vc, new float[][]{{0, -hw, 0}, {0, hw, 0}, {0, hw, l}, {0, -hw, l}}, r, g, b, a);
    }

    /** Cross mark of half-size s at z. */
    private static void tick(class_4587 matrices, class_4588 vc, float z, float s, int r, int g, int b, int a) {
        float d = 0.03F;
        quad(matrices, vc, new float[][]{{-s, -d, z}, {s, -d, z}, {s, d, z}, {-s, d, z}}, r, g, b, a);
        quad(matrices, vc, new float[][]{{-d, -s, z}, {d, -s, z}, {d, s, z}, {-d, s, z}}, r, g, b, a);
    }

    /** Rectangle outline in the XY plane, standing on y = 0. */
    private static void frame(class_4587 matrices, class_4588 vc, float hw, float h, int r, int g, int b, int a) {
        float d = 0.06F;
        quad(matrices, vc, new float[][]{{-hw, 0, 0}, {hw, 0, 0}, {hw, d, 0}, {-hw, d, 0}}, r, g, b, a);
        quad(matrices, vc, new float[][]{{-hw, h - d, 0}, {hw, h - d, 0}, {hw, h, 0}, {-hw, h, 0}}, r, g, b, a);
        quad(matrices, vc, new float[][]{{-hw, 0, 0}, {-hw + d, 0, 0}, {-hw + d, h, 0}, {-hw, h, 0}}, r, g, b, a);
        quad(matrices, vc, new float[][]{{hw - d, 0, 0}, {hw, 0, 0}, {hw, h, 0}, {hw - d, h, 0}}, r, g, b, a);
    }

    /** Jagged segments along +Z; the jags change every 2 ticks. */
    private static void lightning(TechniqueBeamEntity beam, float t, class_4587 matrices, class_4597 consumers,
                                  float len, float w, int r, int g, int b, int a) {
        int n = Math.max(2, (int) (len / 0.8F));
        long seed = beam.method_5628() * 31L + (long) (t / 2F);
        java.util.Random rnd = new java.util.Random(seed);
        float[][] pts = new float[n + 1][3];
        for (int i = 0; i <= n; i++) {
            // The ends stay on the axis so the bolt joins its two points.
            float j = i == 0 || i == n ? 0F : 0.35F;
            pts[i] = new float[]{(rnd.nextFloat() - 0.5F) * 2F * j, (rnd.nextFloat() - 0.5F) * 2F * j, len * i / n};
        }
        class_4588 glow = consumers.getBuffer(class_1921.method_23026(TechniqueOrbRenderer.GLOW));
        class_4588 core = consumers.getBuffer(class_1921.method_23026(TechniqueOrbRenderer.CORE));
        for (int i = 0; i < n; i++) {
            segment(matrices, glow, pts[i], pts[i + 1], w * 2.5F, r, g, b, a);
            segment(matrices, core, pts[i], pts[i + 1], w, 255, 255, 255, a);
        }
    }

    /** Two crossed quads from p0 to p1. */
    private static void segment(class_4587 matrices, class_4588 vc, float[] p0, float[] p1, float hw,
                                int r, int g, int b, int a) {
        quad(matrices, vc, new float[][]{{p0[0] - hw, p0[1], p0[2]}, {p0[0] + hw, p0[1], p0[2]},
                {p1[0] + hw, p1[1], p1[2]}, {p1[0] - hw, p1[1], p1[2]}}, r, g, b, a);
        quad(matrices, vc, new float[][]{{p0[0], p0[1] - hw, p0[2]}, {p0[0], p0[1] + hw, p0[2]},
                {p1[0], p1[1] + hw, p1[2]}, {p1[0], p1[1] - hw, p1[2]}}, r, g, b, a);
    }

    /** Flat ribbon arc in the XZ plane, centred on the origin and opening toward +Z. */
    private static void arc(class_4587 matrices, class_4588 vc, float r0, float r1, float span,
                            int r, int g, int b, int a) {
        int segs = 20;
        // Centred on +Z: from -span/2 to +span/2 around the forward axis.
        float from = -span / 2F;
        for (int i = 0; i < segs; i++) {
            float a0 = from + span * i / segs, a1 = from + span * (i + 1) / segs;
            float s0 = class_3532.method_15374(a0), c0 = class_3532.method_15362(a0);
            float s1 = class_3532.method_15374(a1), c1 = class_3532.method_15362(a1);
            quad(matrices, vc, new float[][]{{s0 * r0, 0, c0 * r0}, {s1 * r0, 0, c1 * r0},
                    {s1 * r1, 0, c1 * r1}, {s0 * r1, 0, c0 * r1}}, r, g, b, a);
        }
    }

    /** One double-sided quad; u runs across, v along. */
    private static void quad(class_4587 matrices, class_4588 vc, float[][] q, int r, int g, int b, int a) {
        class_4587.class_4665 entry = matrices.method_23760();
        Matrix4f m = entry.method_23761();
        float[][] uv = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < 4; i++) {
                int k = pass == 0 ? i : 3 - i;
                vc.method_22918(m, q[k][0], q[k][1], q[k][2])
                        .method_1336(r, g, b, a)
                        .method_22913(uv[k][0], uv[k][1])
                        .method_22922(class_4608.field_21444)
                        .method_60803(FULL_BRIGHT)
                        .method_60831(entry, 0, 1, 0);
            }
        }
    }
}

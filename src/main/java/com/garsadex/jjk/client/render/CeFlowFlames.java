package com.garsadex.jjk.client.render;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.CeFlow;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.innate.JjkHeavenly;
import com.garsadex.jjk.item.JjkItems;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_572;
import net.minecraft.class_5819;
import net.minecraft.class_630;
import net.minecraft.class_746;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Cursed-energy flow flames: small animated flame quads scattered over the boxes of a biped model's parts,
 * around a ring, or on a first-person arm.
 *
 * <p>Each flame point is hashed from the owner id, the part and its index, and is re-picked every cycle so
 * the pattern never freezes.
 *
 * <p>Stages: 1 — arms only; 2 — body and legs join, each flickering on and off on its own slow phase;
 * 3 — steady full coverage including the head; 4 and up — smaller, lighter flames at half the count.
 */
public final class CeFlowFlames {
    /**
     * Frame strip drawn by flame(); FRAMES must stay 4 because frame indices are masked with & 3.
     */
    private static final class_2960 TEX = class_2960.method_60655("jjk", "textures/entity/orb/ce_flame.png");
    private static final int FRAMES = 4;
    /**
     * Packed light with block and sky light both at maximum, so flames ignore world lighting.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    /** How far body flames are pushed outward along the ray from the view origin. */
    private static final float BEHIND = 0.22f;

    /**
     * Fixed-seed generator shared by every part() call, used only to choose one of a part's boxes.
     */
    private static final class_5819 CUBOID_PICK = class_5819.method_43049(0L);

    private CeFlowFlames() {}

    /** Whether the local player sees the target's CE flow: always for themselves; Heavenly Restricted
     *  players only while wearing Maki's glasses, others within their sensing range. */
    public static boolean visibleTo(class_1297 target) {
        // Null before a world and player exist, so nothing is visible then.
        class_746 me = class_310.method_1551().field_1724;
        if (me == null) return false;
        if (target == me) return true;
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.getNullable(me);
        if (data == null) return false;
        double range;
        if (JjkHeavenly.is(data)) {
            // A Heavenly Restricted player without the glasses sees no one else's flow, however
            // close.
            if (!me.method_6118(class_1304.field_6169).method_31574(JjkItems.MAKI_GLASSES)) return false;
            range = JjkConfig.Weapons.MAKI_GLASSES_RADIUS * JjkConfig.Weapons.MAKI_GLASSES_RESTRICTED_MULT;
        } else {
            range = data.getSensingRange();
        }
        // Squared distance against squared range avoids a square root; a range of 0 shows only
        // targets at the same spot.
        return me.method_5858(target) <= range * range;
    }

    /** Draws the stage-dependent flames over the parts of a biped model. */
    public static void render(class_4587 matrices, class_4597 consumers, class_572<?> model,
                              int ownerId, int rgb, int stage, float t) {
        if (stage < CeFlow.FISTS) return;

        class_4588 vc = consumers.getBuffer(class_1921.method_42600(TEX));
        boolean contained = stage >= CeFlow.CONTAINED;
        float size = contained ? 0.5f : 1f;
        int color = contained ? lighten(rgb, 0.35f) : rgb;
        // The int id is widened to long and multiplied, so neighbouring ids start from far-apart
        // seeds.
        long seed = ownerId * 0x9E3779B97F4A7C15L;
        Ctx c = new Ctx(vc, color, size, t, seed);
        // Stages 1 to 3 double every count: an arm gets 8 flames there and 4 from stage 4 on.
        int k = contained ? 1 : 2;

        part(matrices, c, model.field_3401, 0, 4 * k, true);    // right arm
        part(matrices, c, model.field_27433, 1, 4 * k, true);   // left arm

        if (stage == CeFlow.FISTS) return;
        boolean patchy = stage == CeFlow.PATCHY;
        // At stage 2 each part's idx feeds its own phase into on(), so body and legs flicker
        // independently.
        part(matrices, c, model.field_3391, 2, 5 * k, !patchy || on(t, 2)); // body
        part(matrices, c, model.field_3392, 3, 3 * k, !patchy || on(t, 3)); // right leg
        part(matrices, c, model.field_3397, 4, 3 * k, !patchy || on(t, 4)); // left leg
        if (!patchy) {
            part(matrices, c, model.field_3398, 5, 5 * k, true); // head, only from stage 3
        }
    }

    /**
     * A ring of flames of the given radius around the current origin, in the horizontal plane of the
     * caller's current transform, spinning slowly.
     */
    public static void ring(class_4587 matrices, class_4597 consumers,
                            int ownerId, float radius, int count, int rgb, float size, float t) {
        class_4588 vc = consumers.getBuffer(class_1921.method_42600(TEX));
        // The +77 offset keeps a ring's hashes apart from the same owner's body flames.
        Ctx c = new Ctx(vc, rgb, size, t, ownerId * 0x9E3779B97F4A7C15L + 77L);
        Matrix4f m = matrices.method_23760().method_23761();
        float spin = t * 0.01f;
        for (int i = 0; i < count; i++) {
            long h = mix(c.seed + i * 7919L);
            // Period of 10 to 17 ticks, plus a start offset of 0 to 127 ticks below, so flames
            // don't cycle together.
            float period = 10 + (h & 7);
            float time = t + ((h >>> 8) & 127);
            // Example: time 25, period 10 gives cycle 2 and phase 0.5.
            int cycle = (int) (time / period);
            float phase = time / period - cycle;
            // spread evenly, swimming a little between cycles
            float a = ((i + frac(mix(h + cycle)) * 0.6f) / count) * 6.2831855f + spin;
            Vector3f p = m.transformPosition(new Vector3f(
                    class_3532.method_15362(a) * radius, 0f, class_3532.method_15374(a) * radius));
            // Frame index steps by one each cycle; ring flames get no outward push.
            flame(c, p, phase, (int) ((h >>> 3) + cycle) & 3, frac(h >>> 16), 0f);
        }
    }

    /** First person: flames on the drawn arm, smaller than on the body. */
    public static void firstPersonArm(class_4587 matrices, class_4597 consumers, class_630 arm,
                                      int ownerId, int rgb, int stage, float t) {
        if (stage < CeFlow.FISTS) return;
        class_4588 vc = consumers.getBuffer(class_1921.method_42600(TEX));
        boolean contained = stage >= CeFlow.CONTAINED;
        Ctx c = new Ctx(vc, contained ? lighten(rgb, 0.35f) : rgb,
                contained ? 0.3f : 0.55f, t, ownerId * 0x9E3779B97F4A7C15L);
        part(matrices, c, arm, 0, contained ? 4 : 7, true);
    }

    /** Per-part outputs interleave two incommensurate waves so the field never strobes in unison. */
    private static boolean on(float t, int idx) {
        // The sum ranges over -1.5 to 1.5; the -0.2 threshold keeps a part lit somewhat more often
        // than not.
        return class_3532.method_15374(t * 0.11f + idx * 2.3f)
                + 0.5f * class_3532.method_15374(t * 0.29f + idx) > -0.2f;
    }

    private record Ctx(class_4588 vc, int rgb, float size, float t, long seed) {}

    private static void part(class_4587 matrices, Ctx c, class_630 part, int idx, int count, boolean lit) {
        // Return before the push, so the matrix stack stays balanced on skipped or hidden parts.
        if (!lit || !part.field_3665) return;
        matrices.method_22903();
        // Points are then taken in this part's space, so they follow the animated pose.
        part.method_22703(matrices); // parent chain + part offset — animation included
        class_630.class_628 box = part.method_22700(CUBOID_PICK);
        Matrix4f m = matrices.method_23760().method_23761();
        // Only idx 0 and 1 count as arms; firstPersonArm passes 0 so its arm gets the same
        // shoulder rule.
        boolean isArm = idx <= 1;
        for (int i = 0; i < count; i++) {
            // idx * 0x3F5 separates parts; i * 7919 separates flames within a part.
            long h = mix(c.seed + idx * 0x3F5L + i * 7919L);
            float period = 12 + (h & 7);
            float time = c.t + ((h >>> 8) & 127);
            int cycle = (int) (time / period);
            float phase = time / period - cycle;
            // Re-hashed each cycle: position changes only when a flame restarts, not mid-cycle.
            long hc = mix(h + cycle * 0x1FL); // cycle-dependent point: the pattern doesn't freeze

            float fx;
            float fy = frac(hc >>> 12);
            // fy ends up in 0.35 to 1; y is lerped from min to max Y, so the top 35% of an arm box
            // stays empty.
            if (isArm) fy = 0.35f + 0.65f * fy; // arms: keep flames off the shoulder
            float y = class_3532.method_16439(fy, box.field_3644, box.field_3647);
            float x, z;
            float a = frac(hc >>> 24);
            // Two hash bits pick one of four side faces (min X, max X, min Z, max Z); top and
            // bottom are never used.
            switch ((int) ((hc >>> 40) & 3)) {
                case 0 -> { fx = box.field_3645; x = fx; z = class_3532.method_16439(a, box.field_3643, box.field_3646); }
                case 1 -> { fx = box.field_3648; x = fx; z = class_3532.method_16439(a, box.field_3643, box.field_3646); }
                case 2 -> { fx = box.field_3643; z = fx; x = class_3532.method_16439(a, box.field_3645, box.field_3648); }
                default -> { fx = box.field_3646; z = fx; x = class_3532.method_16439(a, box.field_3645, box.field_3648); }
            }
            // Box coordinates are in model pixels, 16 per block.
            Vector3f p = m.transformPosition(new Vector3f(x / 16f, y / 16f, z / 16f));
            flame(c, p, phase, (int) ((h >>> 3) + cycle) & 3, frac(h >>> 16), BEHIND);
        }
        matrices.method_22909();
    }

    /** A rising flame quad at p, first pushed outward by {@code behind} along its direction from the origin. */
    private static void flame(Ctx c, Vector3f p, float phase, int frame, float rnd, float behind) {
        float len = p.length();
        if (len < 0.05f) return; // a point dead-center has no outward direction
        Vector3f away = new Vector3f(p).div(len);
        p.add(away.x * behind, away.y * behind, away.z * behind);

        // flame-space side axis: perpendicular to the outward ray within the horizontal plane
        float rx = -away.z, rz = away.x;
        float rl = class_3532.method_15355(rx * rx + rz * rz);
        // If the ray is vertical, the horizontal perpendicular is undefined; fall back to the X
        // axis.
        if (rl < 0.001f) { rx = 1f; rz = 0f; } else { rx /= rl; rz /= rl; }

        // Zero at phase 0 and 1, peaking at 1 when phase is 0.5.
        float env = class_3532.method_15374(phase * 3.1415927f); // grow in, shrink out
        // Height ranges from 0.35 * 0.5 at the ends of a cycle up to 0.85 at its peak, times size.
        float h = (0.5f + 0.35f * rnd) * (0.35f + 0.65f * env) * c.size;
        float w = (0.28f + 0.12f * rnd) * (0.7f + 0.3f * env) * c.size;
        float rise = phase * 0.12f * c.size;
        float sway = class_3532.method_15374(c.t * 0.3f + rnd * 20f) * 0.05f * c.size;

        // The base starts 0.08 below the point and climbs up to 0.12 * size over one cycle.
        float bx = p.x, by = p.y - 0.08f + rise, bz = p.z;
        float tx = bx + rx * sway, ty = by + h, tz = bz + rz * sway;
        float hw = w / 2f;
        // Opaque until phase 0.75, then a linear fade; phase 0.875 gives alpha 127.
        int alpha = phase < 0.75f ? 255 : (int) (255 * (1f - (phase - 0.75f) / 0.25f));

        int r = (c.rgb >> 16) & 255, g = (c.rgb >> 8) & 255, b = c.rgb & 255;
        // Frames lie side by side horizontally; frame 2 spans u 0.5 to 0.75.
        float u0 = frame / (float) FRAMES;
        float u1 = (frame + 1) / (float) FRAMES;
        // Order bottom-left, bottom-right, top-right, top-left; v 1 is the bottom of the texture.
        vert(c.vc, bx - rx * hw, by, bz - rz * hw, r, g, b, alpha, u0, 1f);
        vert(c.vc, bx + rx * hw, by, bz + rz * hw, r, g, b, alpha, u1, 1f);
        vert(c.vc, tx + rx * hw, ty, tz + rz * hw, r, g, b, alpha, u1, 0f);
        vert(c.vc, tx - rx * hw, ty, tz - rz * hw, r, g, b, alpha, u0, 0f);
    }

    private static void vert(class_4588 vc, float x, float y, float z, int r, int g, int b, int a, float u, float v) {
        vc.method_22912(x, y, z).method_1336(r, g, b, a).method_22913(u, v)
                .method_22922(class_4608.field_21444).method_60803(FULL_BRIGHT).method_22914(0f, 1f, 0f);
    }

    private static int lighten(int rgb, float k) {
        int r = (rgb >> 16) & 255, g = (rgb >> 8) & 255, b = rgb & 255;
        // Moves each channel toward 255 by k; with k 0.35 a channel of 0 becomes 89.
        return ((int) (r + (255 - r) * k) << 16) | ((int) (g + (255 - g) * k) << 8) | (int) (b + (255 - b) * k);
    }

    private static long mix(long z) {
        // Scrambles nearby inputs into unrelated outputs, so seed + i hashes don't correlate.
        z = (z ^ (z >>> 33)) * 0xFF51AFD7ED558CCDL;
        z = (z ^ (z >>> 33)) * 0xC4CEB9FE1A85EC53L;
        return z ^ (z >>> 33);
    }

    private static float frac(long bits) {
        // Only the low 16 bits are used; the result lies in 0 to 65535/65536 and never reaches 1.
        return (bits & 0xFFFF) / 65536f;
    }
}

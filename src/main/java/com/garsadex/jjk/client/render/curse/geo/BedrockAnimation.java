/*
 * Parses Bedrock animation JSON into per-bone channels of Molang expressions and adds their
 * sampled values onto model parts. parseAll builds one animation per entry, keyed by its lowercase
 * short name. apply then wraps or clamps the time, samples each bone's rotation, position and
 * scale channels, and blends them by weight into the part with the same key. Each channel keeps
 * its keys sorted by time, picks the pair that brackets the sample time, and interpolates linearly
 * or with Catmull-Rom.
 */
package com.garsadex.jjk.client.render.curse.geo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_630;

/**
 * Animación Bedrock (campo {@code "animations"}) sobre las partes de un modelo.
 *
 * <ul>
 *   <li><b>rotation</b> / <b>position</b> / <b>scale</b> por hueso, aplicadas
 *       como delta sobre la pose base y escaladas por un peso.</li>
 *   <li>Claves de tiempo con valores <b>pre/post</b> e interpolación lineal o
 *       <b>catmullrom</b>.</li>
 * </ul>
 *
 * Las expresiones se compilan una sola vez con {@link Molang} y se evalúan por cuadro.
 */
public final class BedrockAnimation {

    /** Canal de un hueso (rotación, posición o escala) con sus claves de tiempo. */
    private static final class Channel {
        /**
         * pre is the value used when arriving at the key and post the value used when leaving it.
         * smooth is true only when lerp_mode is "catmullrom".
         */
        private record Key(double time, Molang.Expr[] pre, Molang.Expr[] post, boolean smooth) {}
        private final List<Key> keys;

        Channel(List<Key> keys) { this.keys = keys; }

        /**
         * parseAll uses this to derive the animation length when animation_length is absent.
         */
        double lastTime() { return keys.isEmpty() ? 0 : keys.get(keys.size() - 1).time; }

        /**
         * def is the value for any missing axis: 0 for rotation and position, 1 for scale. A
         * missing or keyless channel returns null, so callers must null-check each channel slot.
         */
        static Channel parse(JsonElement el, double def) {
            if (el == null || el.isJsonNull()) return null;
            List<Key> keys = new ArrayList<>();
            // A bare scalar or array is a constant, stored as a single key at time 0.
            if (el.isJsonArray() || el.isJsonPrimitive()) {
                Molang.Expr[] v = vec(el, def);
                keys.add(new Key(0, v, v, false));
            } else if (el.isJsonObject()) {
                JsonObject o = el.getAsJsonObject();
                // An object with pre or post but no time keys is also one static key, and post
                // wins over pre.
                if (o.has("pre") || o.has("post")) {
                    Molang.Expr[] v = vec(o.has("post") ? o.get("post") : o.get("pre"), def);
                    keys.add(new Key(0, v, v, false));
                } else {
                    for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                        double time;
                        // Keys that are not numbers are skipped.
                        try { time = Double.parseDouble(e.getKey()); } catch (NumberFormatException ex) { continue; }
                        JsonElement val = e.getValue();
                        if (val.isJsonObject()) {
                            JsonObject k = val.getAsJsonObject();
                            // post falls back to pre and pre falls back to post. If neither is
                            // present, vec fills all three axes with def.
                            Molang.Expr[] post = vec(k.has("post") ? k.get("post") : k.get("pre"), def);
                            Molang.Expr[] pre = k.has("pre") ? vec(k.get("pre"), def) : post;
                            boolean smooth = k.has("lerp_mode") && "catmullrom".equals(k.get("lerp_mode").getAsString());
                            keys.add(new Key(time, pre, post, smooth));
                        } else {
                            Molang.Expr[] v = vec(val, def);
                            keys.add(new Key(time, v, v, false));
                        }
                    }
                }
                // The keys must be sorted because sample assumes ascending times, while JSON
                // object order need not follow time.
                keys.sort((a, b) -> Double.compare(a.time, b.time));
            }
            return keys.isEmpty() ? null : new Channel(keys);
        }

        /** Valor en el tiempo dado, con el bloque pre (antes) y post (después). */
        double[] sample(double t, Molang.Ctx ctx) {
            int n = keys.size();
            // Before the first key the result is its pre value, so a single-key channel is
            // constant.
            if (n == 1 || t <= keys.get(0).time) return eval(keys.get(0).pre, ctx);
            if (t >= keys.get(n - 1).time) return eval(keys.get(n - 1).post, ctx);
            int i = 0;
            while (i < n - 2 && keys.get(i + 1).time <= t) i++;
            Key a = keys.get(i), b = keys.get(i + 1);
            // The 1e-6 floor avoids dividing by zero when two keys share a time.
            double f = (t - a.time) / Math.max(1e-6, b.time - a.time);
            double[] va = eval(a.post, ctx), vb = eval(b.pre, ctx), out = new double[3];
            // Linear interpolation applies only when neither end is smooth. If either end is
            // smooth, the whole segment uses Catmull-Rom.
            if (!a.smooth && !b.smooth) {
                for (int k = 0; k < 3; k++) out[k] = va[k] + (vb[k] - va[k]) * f;
            } else {
                // The outer neighbours are clamped to the ends, so the first segment reuses key 0
                // as its p0.
                double[] v0 = eval(keys.get(Math.max(0, i - 1)).post, ctx);
                double[] v3 = eval(keys.get(Math.min(n - 1, i + 2)).pre, ctx);
                for (int k = 0; k < 3; k++) out[k] = catmull(v0[k], va[k], vb[k], v3[k], f);
            }
            return out;
        }

        /**
         * Uniform Catmull-Rom spline: it returns p1 at t = 0 and p2 at t = 1, with p0 and p3
         * shaping the tangents.
         */
        private static double catmull(double p0, double p1, double p2, double p3, double t) {
            double t2 = t * t, t3 = t2 * t;
            return 0.5 * (2 * p1 + (-p0 + p2) * t + (2 * p0 - 5 * p1 + 4 * p2 - p3) * t2
                    + (-p0 + 3 * p1 - 3 * p2 + p3) * t3);
        }

        private static double[] eval(Molang.Expr[] v, Molang.Ctx ctx) {
            return new double[] { v[0].eval(ctx), v[1].eval(ctx), v[2].eval(ctx) };
        }

        /**
         * A scalar or a one-element array is copied to all three axes. A two-element array gets
         * def as its third axis.
         */
        private static Molang.Expr[] vec(JsonElement el, double def) {
            if (el == null || el.isJsonNull()) {
                return new Molang.Expr[] { Molang.constant(def), Molang.constant(def), Molang.constant(def) };
            }
            if (el.isJsonPrimitive()) {
                Molang.Expr e = one(el);
                return new Molang.Expr[] { e, e, e };
            }
            JsonArray a = el.getAsJsonArray();
            if (a.size() == 1) {
                Molang.Expr e = one(a.get(0));
                return new Molang.Expr[] { e, e, e };
            }
            return new Molang.Expr[] { one(a.get(0)), one(a.get(1)),
                    a.size() > 2 ? one(a.get(2)) : Molang.constant(def) };
        }

        /**
         * Numbers become constant expressions and strings are compiled as Molang.
         */
        private static Molang.Expr one(JsonElement e) {
            return e.getAsJsonPrimitive().isNumber()
                    ? Molang.constant(e.getAsDouble())
                    : Molang.compile(e.getAsString());
        }
    }

    public final String name;
    public final double length;
    public final boolean loop;

    /**
     * Any slot may be null when the bone lacks that channel.
     */
    private final Map<String, Channel[]> bones; // [rot, pos, scale] por hueso
    private BedrockAnimation(String name, double length, boolean loop, Map<String, Channel[]> bones) {
        this.name = name; this.length = length; this.loop = loop; this.bones = bones;
    }

    /** Parsea todas las animaciones de un {@code .animation.json}, indexadas por nombre corto. */
    public static Map<String, BedrockAnimation> parseAll(JsonObject json) {
        Map<String, BedrockAnimation> out = new HashMap<>();
        if (!json.has("animations")) return out;
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("animations").entrySet()) {
            String full = e.getKey();
            // For example, "a.b.walk" is stored as "walk".
            String shortName = full.substring(full.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            JsonObject a = e.getValue().getAsJsonObject();
            // Only a JSON boolean true enables looping. Any other loop value counts as no loop.
            boolean loop = a.has("loop") && a.get("loop").isJsonPrimitive()
                    && a.get("loop").getAsJsonPrimitive().isBoolean() && a.get("loop").getAsBoolean();
            Map<String, Channel[]> bones = new HashMap<>();
            double maxTime = 0;
            if (a.has("bones")) {
                for (Map.Entry<String, JsonElement> be : a.getAsJsonObject("bones").entrySet()) {
                    if (!be.getValue().isJsonObject()) continue;
                    JsonObject b = be.getValue().getAsJsonObject();
                    Channel[] ch = { Channel.parse(b.get("rotation"), 0), Channel.parse(b.get("position"), 0),
                            Channel.parse(b.get("scale"), 1) };
                    for (Channel c : ch) if (c != null) maxTime = Math.max(maxTime, c.lastTime());
                    // Bone names are lowercased, and apply looks parts up by this key, so the
                    // parts map needs lowercase names to match.
                    bones.put(be.getKey().toLowerCase(Locale.ROOT), ch);
                }
            }
            // The 0.05 floor keeps the modulo in apply away from zero. A channel with only a key
            // at 0 gives maxTime 0 and so a length of 0.05.
            double length = a.has("animation_length") ? a.get("animation_length").getAsDouble() : maxTime;
            out.put(shortName, new BedrockAnimation(shortName, Math.max(length, 0.05), loop, bones));
        }
        return out;
    }

    /**
     * Suma esta animación, escalada por {@code weight}, a las partes indicadas
     * por nombre de hueso. {@code time} se repite si la animación es en bucle,
     * si no se detiene al final.
     */
    public void apply(Map<String, class_630> parts, double time, double lifeTime, float weight) {
        // Nearly zero weights are skipped entirely.
        if (weight <= 0.001f) return;
        // With length 2, a looping animation maps time 5.5 to 1.5, while a non-looping one holds
        // at 2.
        double t = loop ? time % length : Math.min(time, length);
        Molang.Ctx ctx = new Molang.Ctx(t, lifeTime);
        // Values are added or multiplied onto the parts rather than assigned, so repeated calls on
        // the same parts stack on top of one another.
        for (Map.Entry<String, Channel[]> e : bones.entrySet()) {
            class_630 part = parts.get(e.getKey());
            if (part == null) continue;
            Channel[] ch = e.getValue();
            if (ch[0] != null) {
                double[] r = ch[0].sample(t, ctx);
                // Rotation keys are in degrees, converted to radians and then scaled by weight.
                part.field_3654 += (float) Math.toRadians(r[0]) * weight;
                part.field_3675 += (float) Math.toRadians(r[1]) * weight;
                part.field_3674 += (float) Math.toRadians(r[2]) * weight;
            }
            if (ch[1] != null) {
                double[] p = ch[1].sample(t, ctx);
                part.field_3657 += (float) p[0] * weight;
                part.field_3656 -= (float) p[1] * weight; // eje invertido
                part.field_3655 += (float) p[2] * weight;
            }
            if (ch[2] != null) {
                double[] s = ch[2].sample(t, ctx);
                // Scale blends from 1 toward the sampled value: with weight 0.5 and s = 2, the
                // factor is 1.5, and with weight 0 it is 1.
                part.field_37938 *= (float) (1 + (s[0] - 1) * weight);
                part.field_37939 *= (float) (1 + (s[1] - 1) * weight);
                part.field_37940 *= (float) (1 + (s[2] - 1) * weight);
            }
        }
    }
}

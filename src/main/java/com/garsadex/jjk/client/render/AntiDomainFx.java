package com.garsadex.jjk.client.render;

import com.garsadex.jjk.util.JjkColors;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/**
 * Efectos de las técnicas anti-dominio: capas de aura sobre el modelo, el Simple Domain y el
 * cesto tejido.
 *
 * El "grado de apertura" sale de cuántos ticks lleva el efecto activo (por entidad y tipo),
 * así que cada activación crece desde 0 hasta su tamaño.
 */
public final class AntiDomainFx {

    /**
     * Static helpers only; no instances.
     */
    private AntiDomainFx() {
    }

    private static final class_2960 SWIRL =
            class_2960.method_60655("jjk", "textures/entity/orb/aura_swirl.png");
    private static final class_2960 BASKET =
            class_2960.method_60655("jjk", "textures/entity/orb/basket_weave.png");
    private static final int FULL_BRIGHT = 0x00F000F0;
    /** Ticks que tarda un efecto en expandirse desde 0 al activarse. */
    private static final float OPEN_TICKS = 8f;
    /** Efectos activos: llave (entityId, tipo) -> {start, lastSeen}. Se vacía entero al pasar de 512. */
    private static final Map<Long, float[]> SEEN = new HashMap<>();

    /**
     * Returns 0..1 for how open the (entity, kind) effect is at time t. Each call refreshes
     * lastSeen, so the effect must be drawn every frame; a gap over 10 restarts it from 0.
     */
    private static float opening(int entityId, int kind, float t) {
        // kind occupies the two low bits, so only values 0..3 stay distinct; simpleDomain uses 0
        // and basket uses 1.
        long key = ((long) entityId << 2) | kind;
        float[] s = SEEN.get(key);
        // Si quedó de una activación anterior (gap grande o t retrocede), reinicia.
        if (s == null || t - s[1] > 10f || t < s[1]) {
            s = new float[]{t, t};
            SEEN.put(key, s);
        }
        s[1] = t;
        // Clearing drops every entry at once, so all active effects restart their opening on the
        // next frame.
        if (SEEN.size() > 512) SEEN.clear();
        // Four ticks after activation this gives 0.5; it stays clamped at 1 from tick 8 on.
        return class_3532.method_15363((t - s[0]) / OPEN_TICKS, 0f, 1f);
    }

    /**
     * Dos capas de swirl sobre el modelo; con desgaste alto parpadean.
     * @param wear 0..1 desgaste del cansancio (0 fresco -> 1 superado)
     */
    public static void amplification(class_4587 matrices, class_4597 consumers,
                                     class_572<?> model, float t, float wear) {
        // Por debajo de 0.6 de desgaste no parpadea; por encima alterna entre pleno y 0.35,
        // más rápido cuanto mayor es el desgaste.
        float flick = wear < 0.6f ? 1f
                : (class_3532.method_15374(t * (1.2f + wear * 2.5f)) > 0f ? 1f : 0.35f);
        // First layer covers the whole model at 1.05 scale; the u/v offsets scroll the texture
        // with t.
        layer(matrices, consumers, model, JjkColors.darken(0x9A5CFF, 0.28f * flick),
                1.05f, t * 0.004f, -t * 0.006f);
        // Segunda capa, más grande, solo sobre los brazos: se oculta el resto del modelo
        // y se restaura la visibilidad al final.
        boolean[] saved = visibility(model);
        // Hides every part, then re-enables only the saved entries 3 and 4 (field_3401 and
        // field_27433). Those indices must match the order returned by parts().
        model.method_2805(false);
        model.field_3401.field_3665 = saved[3];
        model.field_27433.field_3665 = saved[4];
        // pulso de intensidad de la segunda capa
        float base = (0.62f + 0.12f * class_3532.method_15374(t * 0.3f)) * flick;
        layer(matrices, consumers, model, JjkColors.darken(0x9A5CFF, base),
                1.12f, t * 0.01f, -t * 0.012f);
        // Must run after the second layer, or the model stays partly hidden for whatever renders
        // it next.
        restore(model, saved);
    }

    /** El Simple Domain: disco plano (SimpleDomainDisc) + anillo de flamas al borde.
     *  Al activarse crece hasta su radio y el color pasa de casi blanco a azul. */
    public static void simpleDomain(class_4587 matrices, class_4597 consumers,
                                    int entityId, float t, float radius, float hp) {
        float k = opening(entityId, 0, t);          // 0 al activarse -> 1 estable
        // Ease-out (arranca rápido y desacelera al final)
        float ease = 1f - (1f - k) * (1f - k);
        // The 0.3 floor keeps the disc from being zero-sized at k = 0. With radius 4 and k = 0.5,
        // ease is 0.75 and r is 3.
        float r = Math.max(0.3f, radius * ease);
        // Color y brillo van del tono inicial al estable según se abre
        int glow = lerp(0xEAF4FF, 0x3F8CFF, k);
        float bright = 1f - 0.35f * k;
        SimpleDomainDisc.render(matrices, consumers, t, r, glow, bright);
        // flamas azules al borde: nacen SOLO cuando ya se abrió, sobre el perímetro nuevo
        if (k < 0.35f) {
            return;
        }
        matrices.method_22903();
        matrices.method_22904(0, 1.46, 0);
        // Cantidad según radio y HP (35%..100%), nunca menos de 6.
        int count = Math.max(6, Math.round(radius * 9f
                * (0.35f + 0.65f * class_3532.method_15363(hp, 0f, 1f))));
        // Flames sit on the eased radius r, but their count uses the full radius. With radius 2
        // and hp 1 there are 18; with hp 0, round(6.3) gives 6.
        CeFlowFlames.ring(matrices, consumers, entityId, r, count,
                0x3F8CFF, 1.25f, t);
        matrices.method_22909();
    }

    /** Cesto tejido: esfera que crece desde el centro al abrirse y gira sin parar
     *  (más rápido mientras se abre). Con desgaste pierde celdas. */
    public static void basket(class_4587 matrices, class_4597 consumers,
                              int entityId, float t, float wear) {
        float k = opening(entityId, 1, t);             // 0 al activarse -> 1
        // At k = 0.5, ease is 0.875, ahead of the quadratic used by simpleDomain.
        float ease = 1f - (1f - k) * (1f - k) * (1f - k); // cubic: pop + desaceleración
        float pulse = 0.8f + 0.2f * class_3532.method_15374(t * 0.15f); // pulso leve de brillo
        // Each channel is multiplied by pulse (0.6..1.0), so the red 0xFF channel ranges from 153
        // to 255.
        int c = 0xFF5FA8;
        matrices.method_22903();
        // Centrada + giro continuo, con giro extra mientras se abre
        matrices.method_22904(0, 0.62, 0);
        // The extra spin starts at 300° on activation and fades to 0 as ease reaches 1.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(t * 1.5f + (1f - ease) * 300f));
        // The sphere radius floors at 0.05 × 1.15 so it is never zero while opening.
        class_4588 vc = consumers.getBuffer(class_1921.method_23026(BASKET));
        // Crece desde el centro al abrirse
        wovenSphere(matrices, vc, 1.15f * Math.max(0.05f, ease),
                (int) ((c >> 16 & 0xFF) * pulse), (int) ((c >> 8 & 0xFF) * pulse),
                (int) ((c & 0xFF) * pulse), wear, t, entityId);
        matrices.method_22909();
    }

    /** Esfera de lat x lon celdas. Con desgaste, las celdas cuyo hash fijo queda bajo el
     *  umbral desaparecen, y las que quedan justo por encima parpadean. */
    private static void wovenSphere(class_4587 matrices, class_4588 vc, float radius,
                                    int r, int g, int b, float wear, float t, int seed) {
        class_4587.class_4665 entry = matrices.method_23760();
        Matrix4f m = entry.method_23761();
        // 10 × 20 gives 200 quads, or 800 vertices, per sphere at zero wear.
        int lat = 10;
        int lon = 20;
        // At wear 0 no cell is dropped, since hash is never negative. At wear 1, cells hashing
        // below 0.7 are dropped.
        float gone = wear * 0.7f; // fracción de celdas perdidas
        for (int i = 0; i < lat; i++) {
            double t0 = Math.PI * i / lat;
            double t1 = Math.PI * (i + 1) / lat;
            for (int j = 0; j < lon; j++) {
                // Cada celda aguanta o desaparece según SU hash fijo: más wear, más huecos.
                float h = hash(seed, i, j);
                if (h < gone) {
                    continue;
                }
                // Celdas cerca del umbral: parpadean entre brillo pleno y ~43%.
                int dim = 255;
                // Only cells in the band [gone, gone + 0.08) flicker, and only when there is some
                // wear.
                if (wear > 0f && h < gone + 0.08f) {
                    dim = class_3532.method_15374(t * 0.9f + h * 40f) > 0f ? 255 : 110;
                }
                // Integer scaling keeps each channel within 0..255; dim 110 gives about 43%.
                int rr = r * dim / 255;
                int gg = g * dim / 255;
                int bb = b * dim / 255;
                double p0 = Math.PI * 2 * j / lon;
                double p1 = Math.PI * 2 * (j + 1) / lon;
                // Four corners per cell, in a fixed winding order; u/v follow j/lon and i/lat.
                sv(vc, m, entry, radius, t0, p0, (float) j / lon, (float) i / lat, rr, gg, bb);
                sv(vc, m, entry, radius, t1, p0, (float) j / lon, (float) (i + 1) / lat, rr, gg, bb);
                sv(vc, m, entry, radius, t1, p1, (float) (j + 1) / lon, (float) (i + 1) / lat, rr, gg, bb);
                sv(vc, m, entry, radius, t0, p1, (float) (j + 1) / lon, (float) i / lat, rr, gg, bb);
            }
        }
    }

    private static void sv(class_4588 vc, Matrix4f m, class_4587.class_4665 entry, float radius,
                           double theta, double phi, float u, float v, int r, int g, int b) {
        // The unit direction serves both as the vertex position (times radius) and as its normal.
        float nx = (float) (Math.sin(theta) * Math.cos(phi));
        float ny = (float) Math.cos(theta);
        float nz = (float) (Math.sin(theta) * Math.sin(phi));
        vc.method_22918(m, nx * radius, ny * radius, nz * radius)
                .method_1336(r, g, b, 0xFF).method_22913(u, v).method_22922(class_4608.field_21444)
                .method_60803(FULL_BRIGHT).method_60831(entry, nx, ny, nz);
    }

    private static float hash(int seed, int i, int j) {
        // Deterministic per (seed, i, j), so the same cells vanish every frame for a given entity.
        long z = seed * 0x9E3779B97F4A7C15L + i * 0xBF58476D1CE4E5B9L + j * 0x94D049BB133111EBL;
        z = (z ^ (z >>> 31)) * 0xD6E8FEB86659FD93L;
        z ^= (z >>> 32);
        // The low 16 bits map to [0, 0.99998], never reaching 1.
        return (z & 0xFFFF) / 65536f;
    }

    private static void layer(class_4587 matrices, class_4597 consumers,
                              class_572<?> model, int rgb, float scale, float u, float v) {
        // Keeps the scroll offsets within one texture repeat; negative values stay in (-1, 0].
        class_4588 vc = consumers.getBuffer(class_1921.method_23018(SWIRL, u % 1f, v % 1f));
        matrices.method_22903();
        // Escala alrededor de la altura del torso (0.75), no desde los pies.
        matrices.method_22904(0, 0.75, 0);
        // The Y axis is scaled slightly less (0.98) than X and Z.
        matrices.method_22905(scale, scale * 0.98f, scale);
        matrices.method_22904(0, -0.75, 0);
        model.method_2828(matrices, vc, FULL_BRIGHT, class_4608.field_21444, 0xFF000000 | rgb);
        matrices.method_22909();
    }

    /** Todas las parts renderizables del biped (incl. capas exteriores del jugador). */
    private static class_630[] parts(class_572<?> m) {
        // visibility() and restore() index into this array, so its order must stay identical
        // between calls.
        if (m instanceof class_591<?> p) {
            return new class_630[]{m.field_3398, m.field_3394, m.field_3391, m.field_3401, m.field_27433,
                    m.field_3392, m.field_3397, p.field_3483, p.field_3486, p.field_3484, p.field_3479,
                    p.field_3482};
        }
        return new class_630[]{m.field_3398, m.field_3394, m.field_3391, m.field_3401, m.field_27433,
                m.field_3392, m.field_3397};
    }

    private static boolean[] visibility(class_572<?> m) {
        class_630[] p = parts(m);
        boolean[] v = new boolean[p.length];
        for (int i = 0; i < p.length; i++) v[i] = p[i].field_3665;
        return v;
    }

    private static void restore(class_572<?> m, boolean[] v) {
        class_630[] p = parts(m);
        for (int i = 0; i < p.length; i++) p[i].field_3665 = v[i];
    }

    /**
     * Interpolates each 8-bit channel separately so that no channel spills into another.
     */
    private static int lerp(int a, int b, float k) {
        int r = class_3532.method_48781(k, (a >> 16) & 0xFF, (b >> 16) & 0xFF);
        int g = class_3532.method_48781(k, (a >> 8) & 0xFF, (b >> 8) & 0xFF);
        int bl = class_3532.method_48781(k, a & 0xFF, b & 0xFF);
        return (r << 16) | (g << 8) | bl;
    }
}

package com.garsadex.jjk.client.render.shikigami;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garsadex.jjk.Jjk;
import com.garsadex.jjk.client.render.curse.CurseAuraFeatureRenderer;
import com.garsadex.jjk.client.render.curse.geo.BedrockAnimation;
import com.garsadex.jjk.client.render.curse.geo.BedrockGeometry;
import com.garsadex.jjk.client.render.curse.geo.GeoEntityModel;
import com.garsadex.jjk.entity.JjkShapeshifter;
import com.garsadex.jjk.entity.JjkTinted;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.fx.VisualOnly;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;

import net.minecraft.class_1308;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_583;
import net.minecraft.class_927;

/**
 * Renderiza una shikigami basada en modelos Bedrock Geo: la malla sale de la geometría
 * {@code geo/shikigami/<id>.geo.json} y sus animaciones del archivo
 * {@code animations/shikigami/<id>.animation.json}. Si el modelo no existe (o no carga),
 * {@link #tryCreate} devuelve null.
 */
public class GeoBeastRenderer<T extends class_1308> extends class_927<T, class_583<T>> {

    private final class_2960 texture;
    /** Altura del modelo en bloques, que equivale a {@link #heightFactor} veces la altura
     *  de la hitbox. Base para {@link #modelScale}. */
    private final float modelHeight;
    private final float heightFactor;
    private Function<T, String> variant;
    private final String id;
    private final Map<String, class_2960> variantTextures = new HashMap<>();
    private class_3300 resources;
    private ToIntFunction<T> animState;
    // Modelo base; se restaura tras cada render en el que se usó el de una forma.
    private class_583<T> baseModel;
    // Las formas se cargan a demanda (solo si la criatura se muestra) y se cachean.
    // Optional.empty() = "no hay modelo de forma" (también se cachea la ausencia)
    private final Map<String, Optional<Form<T>>> forms = new HashMap<>();
    private final Map<String, class_2960> formTextures = new HashMap<>();
    /** Shikigami que «parpadean» al dibujar el brillo (apagón). */
    private static final Set<String> FLICKERING = Set.of("maldicion_apagon");

    /** Alcance horizontal del modelo, en bloques del modelo. */
    private float modelReach = 0.0f;
    private ToDoubleFunction<T> extraScale = e -> 1.0;
    /** Si las formas se escalan con la altura del modelo principal (ver
     *  {@link #withFormsInBaseUnits}). */
    private boolean formsInBaseUnits = false;

    private GeoBeastRenderer(class_5617.class_5618 ctx, GeoEntityModel<T> model,
                             float modelHeight, String id, float shadow, float heightFactor) {
        super(ctx, model, shadow);
        this.baseModel = model;
        this.resources = ctx.method_32169();
        this.texture = class_2960.method_60655("jjk",
                "textures/entity/shikigami/" + id + ".png");
        // clamp defensivo: un modelo con altura 0 no debe dejar la
        // criatura invisible por dividir por cero
        this.modelHeight = Math.max(0.1f, modelHeight);
        this.heightFactor = heightFactor;
        this.id = id;
        method_4046(new CurseAuraFeatureRenderer<>(this));
        // Capa de brillo opcional: si existe <id>_glow.png, se dibuja encima a máximo brillo
        class_2960 glow = class_2960.method_60655("jjk",
                "textures/entity/shikigami/" + id + "_glow.png");
        if (ctx.method_32169().method_14486(glow).isPresent()) {
            GlowFeature<T> feature = new GlowFeature<>(this, glow);
            feature.flicker = FLICKERING.contains(id);
            method_4046(feature);
        }
    }

    @Override
    public void method_4054(T entity, float yaw, float tickDelta, class_4587 matrices,
                            class_4597 consumers, int light) {
        // forma elegida → su modelo se intercambia SOLO en este render
        // (field_4737 es transitorio), así el modelo cacheado nunca se toca
        Form<T> form = form(entity);
        // The form model is swapped in before rendering, and the finally block puts the base model
        // back even if rendering throws, so a form never sticks to the next entity.
        if (form != null) field_4737 = form.model();
        try {
            renderGrowing(entity, yaw, tickDelta, matrices, consumers, light);
        } finally {
            field_4737 = baseModel;
        }
    }

    /** Modelo de la forma que lleva puesta la criatura, o null (sin forma / sin modelo). */
    private Form<T> form(T entity) {
        if (!(entity instanceof JjkShapeshifter s) || animState == null) return null;
        String f = s.getJjkForm();
        if (f == null || f.isEmpty()) return null;
        // Missing or broken forms are cached as Optional.empty(), so their resource lookups and
        // parsing run once per form name, not once per frame.
        return forms.computeIfAbsent(f, k -> {
            Optional<JsonObject> geo = read(resources, "geo/shikigami/" + id + "_" + k + ".geo.json");
            if (geo.isEmpty()) return Optional.empty();
            try {
                Map<String, BedrockAnimation> anims = new HashMap<>();
                read(resources, "animations/shikigami/" + id + ".animation.json")
                    .ifPresent(j -> anims.putAll(BedrockAnimation.parseAll(j)));
                // Form-specific animations are merged after the shared ones, so an animation with
                // the same name in the form file replaces the base one.
                read(resources, "animations/shikigami/" + id + "_" + k + ".animation.json")
                    .ifPresent(j -> anims.putAll(BedrockAnimation.parseAll(j)));
                // The height is measured from the form's own geometry; modelScale uses it unless
                // formsInBaseUnits is set.
                return Optional.of(new Form<>(
                    new GeoEntityModel<>(BedrockGeometry.parse(geo.get()), anims, animState),
                    height(geo.get())));
            } catch (Exception e) {
                // una forma rota degrada al modelo base
                Jjk.LOGGER.error("[JJK] No se pudo cargar la forma {} de {}: {}", k, id, e.toString());
                return Optional.empty();
            }
        }).orElse(null);
    }

    /**
     * Las criaturas normales emergen del suelo durante sus primeros 10 ticks.
     * Las visuales y las maldiciones crecen desde escala 0 durante 4 ticks.
     */
    private void renderGrowing(T entity, float yaw, float tickDelta,
                               class_4587 matrices, class_4597 consumers, int light) {
        // Age includes tickDelta so the growth stays smooth between ticks.
        float age = entity.field_6012 + tickDelta;
        boolean quickGrow = entity instanceof VisualOnly
            || entity instanceof CurseEntity;
        if (quickGrow) {
            // For example, at age 2 the scale is 0.5, and from age 4 on it stays at 1.
            float p = Math.min(1.0f, age / 4.0f);
            matrices.method_22903();
            matrices.method_22905(p, p, p);
            super.method_4054(entity, yaw, tickDelta, matrices, consumers, light);
            matrices.method_22909();
            return;
        }
        if (age < 10.0f) {
            float p = age / 10.0f;
            matrices.method_22903();
            // The sink eases out quadratically. At age 5, p is 0.5, so the body starts a quarter
            // of the hitbox height below its final position.
            matrices.method_46416(0, -entity.method_17682() * (1.0f - p) * (1.0f - p), 0);
            super.method_4054(entity, yaw, tickDelta, matrices, consumers, light);
            matrices.method_22909();
            return;
        }
        super.method_4054(entity, yaw, tickDelta, matrices, consumers, light);
    }

    /**
     * Crea el renderer desde el .geo.json ({@code geo/shikigami/<id>.geo.json}).
     * Devuelve null si el modelo no existe en los resources o no se pudo leer.
     * Usa {@link GeoEntityModel#attackingState()} como estado de animación.
     */
    public static <T extends class_1308> GeoBeastRenderer<T> tryCreate(
            class_5617.class_5618 ctx, String id, float shadow, float heightFactor) {
        return tryCreate(ctx, id, shadow, heightFactor, GeoEntityModel.attackingState());
    }

    /** Como {@link #tryCreate(class_5617.class_5618, String, float, float)} pero con el
     *  ESTADO de animación propio de la criatura (ver {@link GeoEntityModel}). */
    public static <T extends class_1308> GeoBeastRenderer<T> tryCreate(
            class_5617.class_5618 ctx, String id, float shadow, float heightFactor,
            ToIntFunction<T> state) {
        class_3300 rm = ctx.method_32169();
        Optional<JsonObject> geo = read(rm, "geo/shikigami/" + id + ".geo.json");
        if (geo.isEmpty()) return null;
        try {
            Map<String, BedrockAnimation> anims = new HashMap<>();
            read(rm, "animations/shikigami/" + id + ".animation.json")
                .ifPresent(j -> anims.putAll(BedrockAnimation.parseAll(j)));
            GeoEntityModel<T> model = new GeoEntityModel<>(
                BedrockGeometry.parse(geo.get()), anims, state);
            // animState is set after construction; form() returns null until it is set.
            var r = new GeoBeastRenderer<T>(ctx, model, height(geo.get()), id, shadow, heightFactor);
            r.animState = state;
            // The reach depends only on the main geometry; forms do not change it.
            r.modelReach = reach(geo.get());
            return r;
        } catch (Exception e) {
            // si el JSON quedó malformado se devuelve null y se usa el modelo vanilla
            Jjk.LOGGER.error("[JJK] No se pudo cargar el modelo de {}: {}. Se usa el vanilla.", id, e.toString());
            return null;
        }
    }

    /** Alcance máximo desde el eje (XZ) en bloques modelo — para no descartar por culling
     *  modelos más anchos que su hitbox. */
    private static float reach(JsonObject json) {
        float r = 0;
        // Only the first geometry entry is read. A missing key or an empty array throws, and
        // tryCreate's catch turns that into a null renderer.
        JsonObject g = json.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        for (JsonElement b : g.getAsJsonArray("bones")) {
            JsonObject bo = b.getAsJsonObject();
            if (!bo.has("cubes")) continue;
            for (JsonElement c : bo.getAsJsonArray("cubes")) {
                JsonObject co = c.getAsJsonObject();
                JsonArray o = co.getAsJsonArray("origin");
                JsonArray sz = co.getAsJsonArray("size");
                // Inflate grows the cube on every side, so it widens each axis by twice its value.
                float inf = co.has("inflate") ? co.get("inflate").getAsFloat() : 0;
                float x0 = o.get(0).getAsFloat() - inf;
                float x1 = x0 + sz.get(0).getAsFloat() + 2 * inf;
                float z0 = o.get(2).getAsFloat() - inf;
                float z1 = z0 + sz.get(2).getAsFloat() + 2 * inf;
                // For example, origin x -8, size 16 and inflate 0.5 give -8.5 to 8.5, a reach of
                // 8.5 pixels.
                r = Math.max(r, Math.max(Math.max(Math.abs(x0), Math.abs(x1)),
                    Math.max(Math.abs(z0), Math.abs(z1))));
            }
        }
        // Geometry is in pixels, with 16 per block, so 8.5 becomes 0.53125 blocks.
        return r / 16f;
    }

    @Override
    public boolean method_3933(T entity, class_4604 frustum, double x, double y, double z) {
        // Si el modelo sobresale de la hitbox (a los lados o por arriba), el test de
        // culling se ensancha a la huella del modelo; si no, queda como el vanilla.
        if (super.method_3933(entity, frustum, x, y, z)) return true;
        if (!entity.method_5727(x, y, z)) return false;
        float sc = modelScale(entity);
        // The 1.15 adds a 15% margin. For example, reach 1, scale 2 and width 0.6 give 2.3 - 0.3 =
        // 2.0 blocks of side overhang.
        double side = modelReach * sc * 1.15 - entity.method_17681() / 2.0;
        double up = entity.method_17682() * (heightFactor - 1.0);
        // When the overhang is at most half a block both sideways and upward, the vanilla result
        // stands.
        if (side <= 0.5 && up <= 0.5) return false;
        double h = Math.max(0.5, side);
        // The hitbox grows by at least half a block on each side and half a block vertically, then
        // extends upward by the extra height.
        return frustum.method_23093(
            entity.method_5830().method_1009(h, 0.5, h).method_1012(0, Math.max(0, up), 0));
    }

    /** Altura del modelo en bloques: extensión vertical de sus cubos (1 si no tiene). */
    private static float height(JsonObject json) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        JsonObject g = json.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        for (JsonElement b : g.getAsJsonArray("bones")) {
            JsonObject bo = b.getAsJsonObject();
            if (!bo.has("cubes")) continue;
            for (JsonElement c : bo.getAsJsonArray("cubes")) {
                JsonObject co = c.getAsJsonObject();
                float y = co.getAsJsonArray("origin").get(1).getAsFloat();
                float h = co.getAsJsonArray("size").get(1).getAsFloat();
                min = Math.min(min, y);
                max = Math.max(max, y + h);
            }
        }
        // For example, cubes spanning y 0 to 24 give 1.5 blocks. With no cubes, max never rises
        // above min, so the height is 1.
        return max > min ? (max - min) / 16f : 1f;
    }

    /** Texturas por variante: {@code <id>_<variante>.png}. */
    public GeoBeastRenderer<T> withVariants(Function<T, String> variant) {
        this.variant = variant;
        return this;
    }

    /** Añade una feature renderer (ej. banda de color, overlay por estado). */
    public GeoBeastRenderer<T> withFeature(
            Function<GeoBeastRenderer<T>, class_3887<T, class_583<T>>> feature) {
        method_4046(feature.apply(this));
        return this;
    }

    /** Multiplicador del tamaño DENTRO de su caja de {@link #heightFactor} bloques
     *  (1.0 = ocupa exactamente la caja). */
    public GeoBeastRenderer<T> withScale(ToDoubleFunction<T> scale) {
        this.extraScale = scale;
        return this;
    }

    /** Las formas se escalan con la altura del modelo principal en vez de con la suya
     *  propia, así conservan el tamaño del modelo base. */
    public GeoBeastRenderer<T> withFormsInBaseUnits() {
        this.formsInBaseUnits = true;
        return this;
    }

    /**
     * El factor de escala con el que este renderer dibuja a la criatura: altura de la
     * hitbox por {@link #heightFactor}, dividida por la altura del modelo (o de la forma),
     * por el multiplicador de {@link #withScale}.
     */
    public float modelScale(T entity) {
        Form<T> f = form(entity);
        // La forma manda su altura; sin forma, la del modelo principal.
        // Con formas a escala base se usa SIEMPRE la del modelo principal.
        float h = (f == null || formsInBaseUnits) ? modelHeight : Math.max(0.1f, f.height());
        // For example, a hitbox 2 high, heightFactor 1.5 and modelHeight 1.5 give a scale of 2.0,
        // times the withScale factor.
        return (float) (entity.method_17682() * heightFactor / h * extraScale.applyAsDouble(entity));
    }

    /** ¿Esta instancia elige la textura por variante? */
    public boolean ownsColors() {
        return variant != null;
    }

    @Override
    public class_2960 method_3931(T entity) {
        if (variant == null) {
            // forma de la criatura, si existe su textura
            // (cacheada: method_3931 corre cada render de cada criatura)
            if (entity instanceof JjkShapeshifter s && !s.getJjkForm().isEmpty()) {
                return formTextures.computeIfAbsent(s.getJjkForm(), k -> {
                    class_2960 id2 = class_2960.method_60655("jjk",
                        "textures/entity/shikigami/" + id + "_" + k + ".png");
                    // A missing form texture is cached as the base texture, so the resource check
                    // runs only once per form name.
                    return resources.method_14486(id2).isPresent() ? id2 : texture;
                });
            }
            return texture;
        }
        String v = variant.apply(entity);
        if (v == null || v.isEmpty()) return texture;
        // Variant textures are built from the name without checking that the file exists.
        return variantTextures.computeIfAbsent(v, k ->
            class_2960.method_60655("jjk", "textures/entity/shikigami/" + id + "_" + k + ".png"));
    }

    @Override
    protected void method_4042(T entity, class_4587 matrices, float tickDelta) {
        // method_55693() (escala del atributo) ya se aplica fuera de aquí; se compensa
        // para que la escala final sea la de modelScale.
        float s = modelScale(entity) / Math.max(0.01f, entity.method_55693());
        matrices.method_22905(s, s, s);
    }

    /**
     * Returns empty both for a missing resource and for unreadable or non-object JSON, and logs
     * the second case. It never throws, so callers treat both cases as "no model".
     */
    private static Optional<JsonObject> read(class_3300 rm, String path) {
        Optional<class_3298> res = rm.method_14486(class_2960.method_60655("jjk", path));
        if (res.isEmpty()) return Optional.empty();
        try (Reader r = res.get().method_43039()) {
            return Optional.of(JsonParser.parseReader(r).getAsJsonObject());
        } catch (Exception e) {
            Jjk.LOGGER.error("[JJK] JSON inválido en {}: {}", path, e.toString());
            return Optional.empty();
        }
    }

    /** Modelo Bedrock propio de una forma + la altura que mide (ver {@link #modelScale}). */
    private record Form<T extends class_1308>(GeoEntityModel<T> model, float height) {}

    /**
     * Dibuja la textura de brillo encima del cuerpo a luz máxima ({@code eyes(mask)}).
     *
     * Color: {@link #color} si se indica; si no, el color de aura de la criatura
     * ({@link JjkTinted}) o blanco, siempre aclarado hacia el blanco.
     */
    public static final class GlowFeature<T extends class_1308>
            extends class_3887<T, class_583<T>> {
        private final class_2960 mask;
        private final ToIntFunction<T> color;
        /** Parpadeo a saltos (cada 3 ticks, fase por entidad) en vez de brillo fijo. */
        boolean flicker;

        public GlowFeature(class_3883<T, class_583<T>> ctx, class_2960 mask) {
            this(ctx, mask, null);
        }

        public GlowFeature(class_3883<T, class_583<T>> ctx, class_2960 mask,
                           ToIntFunction<T> color) {
            super(ctx);
            this.mask = mask;
            this.color = color;
        }

        @Override
        public void method_4199(class_4587 matrices, class_4597 consumers, int light, T entity,
                                float limbAngle, float limbDistance, float tickDelta,
                                float animationProgress, float headYaw, float headPitch) {
            // Criatura invisible: el brillo no se dibuja solo en el aire.
            if (entity.method_5767()) return;
            // Cada canal conserva 2/5 de su distancia al blanco (color desaturado).
            int aura = color != null
                ? color.applyAsInt(entity)
                : (entity instanceof JjkTinted t && t.getJjkAuraColor() >= 0)
                    ? t.getJjkAuraColor() : 0xFFFFFF;
            // Integer math. For example, a black aura gives 255 - 255*2/5 = 255 - 102 = 153 on
            // each channel.
            int r = 255 - ((255 - ((aura >> 16) & 0xFF)) * 2 / 5);
            int g = 255 - ((255 - ((aura >> 8) & 0xFF)) * 2 / 5);
            int b = 255 - ((255 - (aura & 0xFF)) * 2 / 5);
            if (flicker) {
                float k = flickerLevel(entity);
                r = (int) (r * k); g = (int) (g * k); b = (int) (b * k);
            }
            // 0xF000F0 is full block and sky light, so the glow ignores world lighting. The alpha
            // is always forced to opaque.
            method_17165().method_2828(matrices, consumers.getBuffer(
                class_1921.method_23026(mask)),
                0xF000F0, class_4608.field_21444, 0xFF000000 | (r << 16) | (g << 8) | b);
        }

        /** Nivel del parpadeo: cambia cada 3 ticks, con fase por entidad. Casi apagado
         *  3 de cada 16 pasos, tenue 2 de cada 16 y pleno el resto. */
        private static float flickerLevel(class_1308 e) {
            // hash entero de 64 bits con signo del paso de tiempo
            long h = (e.field_6012 + e.method_5628() * 37L) / 3L * -7046029254386353131L;
            h ^= h >>> 29;
            // Four bits give k from 0 to 15. Values 0 to 2 map to 0.05, values 3 and 4 map to
            // 0.45, and the rest map to 1.
            int k = (int) ((h >>> 8) & 0xF);
            return k < 3 ? 0.05f : (k < 5 ? 0.45f : 1.0f);
        }
    }
}

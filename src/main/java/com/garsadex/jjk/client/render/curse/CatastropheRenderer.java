package com.garsadex.jjk.client.render.curse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garsadex.jjk.Jjk;
import com.garsadex.jjk.client.render.curse.geo.BedrockAnimation;
import com.garsadex.jjk.client.render.curse.geo.BedrockGeometry;
import com.garsadex.jjk.client.render.curse.geo.GeoEntityModel;
import com.garsadex.jjk.client.render.shikigami.GeoBeastRenderer;
import com.garsadex.jjk.entity.curse.catastrophe.Catastrophe;
import com.garsadex.jjk.entity.curse.catastrophe.CatastropheEntity;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_583;
import net.minecraft.class_591;
import net.minecraft.class_927;

/**
 * Renderizador de las Catastrophes. Cada una carga su modelo Blockbench
 * ({@code geo/catastrophe/<id>.geo.json}, o {@code default.geo.json} si no lo
 * tiene) y su textura ({@code textures/entity/catastrophe/<id>.png}); si el
 * modelo no carga, se usa el modelo de jugador. El modelo es un
 * {@link GeoEntityModel}, así que las animaciones ({@code animations/...}) se
 * rigen por el estado visual de la Catastrophe.
 */
public class CatastropheRenderer extends class_927<CatastropheEntity, class_583<CatastropheEntity>> {

    private final class_2960 texture;
    /** Catastrophe de este renderer — de aquí salen sus formas. */
    private final Catastrophe kind;
    private final class_3300 resources;

    private final class_583<CatastropheEntity> baseModel;

    /** Modelo de cada forma ya pedida — se cachea. */
    private final Map<String, Optional<class_583<CatastropheEntity>>> formModels =
            new HashMap<>();
    /** Textura de cada forma — {@code <id>_<forma>.png}, o la base si no hay. */
    private final Map<String, class_2960> formTextures =
            new HashMap<>();

    /**
     * Shadow and model are fixed in the super call. The model comes from the Bedrock file, or from
     * the player model when that fails to load.
     */
    public CatastropheRenderer(class_5617.class_5618 ctx, Catastrophe kind) {
        super(ctx, model(ctx, kind), 0.5f);
        this.kind = kind;
        this.resources = ctx.method_32169();
        // This captures whatever model the super call stored. method_4054 swaps field_4737 on each
        // render and restores it from here.
        this.baseModel = this.field_4737;
        this.texture = class_2960.method_60655("jjk",
                "textures/entity/catastrophe/" + kind.id + ".png");
        // La misma malla, por dentro, con la textura de aura.
        this.method_4046(new CurseAuraFeatureRenderer<>(this));

        // Capa luminosa propia opcional (al estilo de los shikigamis):
        // {@code <id>_glow.png} se pinta encima.
        class_2960 glow = class_2960.method_60655("jjk",
                "textures/entity/catastrophe/" + kind.id + "_glow.png");
        // The glow layer is decided once, when the renderer is built. A glow texture that appears
        // later is not added.
        if (ctx.method_32169().method_14486(glow).isPresent()) {
            this.method_4046(new GeoBeastRenderer.GlowFeature<>(this, glow, e -> kind.aura));
        }
    }

    /**
     * Si la Catastrophe tiene forma, se dibuja con SU textura
     * {@code <id>_<forma>.png} (o la base si no existe); y si no le queda
     * ninguna ({@code jjk_form} vacío), vuelve a la textura base. Misma regla
     * que con el modelo (ver {@link #method_4054}).
     */
    @Override
    public class_2960 method_3931(CatastropheEntity entity) {
        String form = entity.getJjkForm();
        if (form.isEmpty()) return this.texture;
        // Absent textures are also cached, mapped to the base texture, so each form is checked
        // against the resource manager only once per renderer.
        return this.formTextures.computeIfAbsent(form, f -> {
            class_2960 tex = class_2960.method_60655("jjk",
                    "textures/entity/catastrophe/" + this.kind.id + "_" + f + ".png");
            return this.resources.method_14486(tex).isPresent() ? tex : this.texture;
        });
    }

    /**
     * Si la Catastrophe tiene forma, lleva SU modelo
     * ({@code geo/catastrophe/<id>_<forma>.geo.json}); y si no le queda
     * ninguna ({@code jjk_form} vacío) o el modelo no carga, usa el base.
     */
    @Override
    public void method_4054(CatastropheEntity entity, float yaw, float tickDelta,
                            class_4587 matrices,
                            class_4597 consumers, int light) {
        String form = entity.getJjkForm();
        // Failed loads are cached as Optional.empty too. A form with no file or a broken file is
        // not reread every frame.
        class_583<CatastropheEntity> activeModel = form.isEmpty()
                ? this.baseModel
                : this.formModels.computeIfAbsent(form, this::formModel)
                .orElse(this.baseModel);
        // The superclass draws from field_4737, so the form's model must be installed for this
        // single call.
        this.field_4737 = activeModel;
        try {
            super.method_4054(entity, yaw, tickDelta, matrices, consumers, light);
        } finally {
            // This restores the base model even if rendering throws, so no later frame inherits a
            // form model by accident.
            this.field_4737 = this.baseModel;
        }
    }

    /**
     * Modelo de una forma DADA: carga {@code geo/catastrophe/<id>_<forma>.geo.json}
     * con las animaciones por defecto, las de la Catastrophe y las propias de
     * la forma, en ese orden.
     */
    private Optional<class_583<CatastropheEntity>> formModel(String form) {
        Optional<JsonObject> geo = read(this.resources,
                "geo/catastrophe/" + this.kind.id + "_" + form + ".geo.json");
        // A missing form geometry is normal and is not logged. The caller falls back to the base
        // model.
        if (geo.isEmpty()) return Optional.empty();
        try {
            // Each putAll overwrites animations with the same name. Priority is form, then
            // Catastrophe, then default.
            Map<String, BedrockAnimation> anims = new HashMap<>();
            read(this.resources, "animations/catastrophe/default.animation.json")
                    .ifPresent(j -> anims.putAll(BedrockAnimation.parseAll(j)));
            read(this.resources, "animations/catastrophe/" + this.kind.id + ".animation.json")
                    .ifPresent(j -> anims.putAll(BedrockAnimation.parseAll(j)));
            read(this.resources, "animations/catastrophe/" + this.kind.id + "_" + form + ".animation.json")
                    .ifPresent(j -> anims.putAll(BedrockAnimation.parseAll(j)));
            return Optional.of(new GeoEntityModel<>(
                    BedrockGeometry.parse(geo.get()), anims, CatastropheEntity::getAnimState));
        } catch (Exception e) {
            // Failure yields empty, which method_4054 turns into the base model, cached for that
            // form.
            Jjk.LOGGER.error("[JJK] No se pudo cargar la forma {} de {}: {}", form, this.kind.id, e.toString());
            return Optional.empty();
        }
    }

    /** Carga el modelo Bedrock de la Catastrophe con sus animaciones, o respalda con el jugador. */
    private static class_583<CatastropheEntity> model(class_5617.class_5618 ctx, Catastrophe kind) {
        class_3300 rm = ctx.method_32169();
        try {
            // Fallback chain: own geometry, then default.geo.json, otherwise the exception sends
            // the model to the player model.
            JsonObject geo = read(rm, "geo/catastrophe/" + kind.id + ".geo.json")
                    .or(() -> read(rm, "geo/catastrophe/default.geo.json"))
                    .orElseThrow(() -> new IllegalStateException("sin modelo"));
            Map<String, BedrockAnimation> anims = new HashMap<>();
            read(rm, "animations/catastrophe/default.animation.json")
                    .ifPresent(j -> anims.putAll(BedrockAnimation.parseAll(j)));
            read(rm, "animations/catastrophe/" + kind.id + ".animation.json")
                    .ifPresent(j -> anims.putAll(BedrockAnimation.parseAll(j)));
            return new GeoEntityModel<>(BedrockGeometry.parse(geo), anims, CatastropheEntity::getAnimState);
        } catch (Exception e) {
            Jjk.LOGGER.error("[JJK] No se pudo cargar el modelo de {}: {}. Se usa el modelo de jugador.", kind.id, e.toString());
            return new class_591<>(ctx.method_32167(class_5602.field_27577), false);
        }
    }

    /** Lee un JSON como objeto, si existe. */
    private static Optional<JsonObject> read(
            class_3300 rm, String path) {
        Optional<class_3298> res =
                rm.method_14486(class_2960.method_60655("jjk", path));
        if (res.isEmpty()) return Optional.empty();
        // Invalid JSON, or a top level that is not an object, is logged and reported as empty.
        // Callers then treat it like a missing file.
        try (Reader r = res.get().method_43039()) {
            return Optional.of(JsonParser.parseReader(r).getAsJsonObject());
        } catch (Exception e) {
            Jjk.LOGGER.error("[JJK] JSON inválido en {}: {}", path, e.toString());
            return Optional.empty();
        }
    }

    /** These forward to the class_1308 overloads. */
    protected float method_55832(CatastropheEntity entity) { return super.method_55833(entity); }
    protected boolean method_4055(CatastropheEntity entity) { return super.method_4071(entity); }
    protected float method_55831(CatastropheEntity entity) { return super.method_55833(entity); }
    protected boolean method_3921(CatastropheEntity entity) { return super.method_4071(entity); }

    @Override
    public void method_3936(CatastropheEntity entity, float yaw, float tickDelta, class_4587 matrices,
                            class_4597 consumers, int light) {
        // Every render goes through the form-aware method_4054.
        method_4054(entity, yaw, tickDelta, matrices, consumers, light);
    }
}

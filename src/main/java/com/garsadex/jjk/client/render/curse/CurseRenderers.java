/*
 * Registers a client renderer for each curse definition from CurseRegistry.all(), keyed by the
 * entity type that CurseRegistry.typeOf returns for the definition's id. Custom definitions are
 * skipped. A definition with a geo model gets a factory that tries a GeoBeastRenderer first and
 * falls back to the renderer for its body shape. Any other definition gets its body shape's
 * renderer directly.
 */
package com.garsadex.jjk.client.render.curse;

import com.garsadex.jjk.client.render.shikigami.GeoBeastRenderer;
import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseRegistry;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_5617;

/**
 * Registra los renderizadores de todos los tipos de maldición — uno por forma
 * corporal, o el modelo geo propio de la definición si lo tiene.
 */
public final class CurseRenderers {

    private CurseRenderers() {}

    public static void registerAll() {
        for (CurseDefinition def :
                CurseRegistry.all()) {
            // Custom definitions get no renderer from this method.
            if (def.isCustom()) continue;
            class_1299<?> type =
                    CurseRegistry.typeOf(def.id());
            // A null geoModel means the definition uses only its body-shape renderer.
            if (def.geoModel() != null) {
                registerGeo(def, type);
                continue;
            }
            // The switch has no default, so a body value not listed here registers nothing.
            switch (def.body()) {
                case HUMANOID -> EntityRendererRegistry.register(type, HumanoidCurseRenderer::new);
                case ARACHNID -> EntityRendererRegistry.register(type, ArachnidCurseRenderer::new);
                case BLOB -> EntityRendererRegistry.register(type, BlobCurseRenderer::new);
                case FLYING -> EntityRendererRegistry.register(type, FlyingCurseRenderer::new);
            }
        }
    }

    /**
     * Geo propio de la definición — si el recurso no carga, respaldo al
     * renderer de la forma corporal.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void registerGeo(
            CurseDefinition def, class_1299<?> type) {
        // Flying bodies get a 0.6 shadow radius and the other shapes get 0.9. The body shape also
        // picks which renderer constructor is the fallback.
        switch (def.body()) {
            case HUMANOID -> geoOr(type, def.geoModel(), 0.9f, def.geoHeightFactor(), HumanoidCurseRenderer::new);
            case ARACHNID -> geoOr(type, def.geoModel(), 0.9f, def.geoHeightFactor(), ArachnidCurseRenderer::new);
            case BLOB -> geoOr(type, def.geoModel(), 0.9f, def.geoHeightFactor(), BlobCurseRenderer::new);
            case FLYING -> geoOr(type, def.geoModel(), 0.6f, def.geoHeightFactor(), FlyingCurseRenderer::new);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void geoOr(
            class_1299 type, String model, float shadow,
            float heightFactor, class_5617 fallback) {
        // The choice is made inside the factory, so tryCreate runs each time the factory receives
        // a context, not at registration time. A null result falls back to the body-shape
        // renderer.
        EntityRendererRegistry.register(type, ctx -> {
            GeoBeastRenderer<class_1308> geo =
                    GeoBeastRenderer.tryCreate(ctx, model, shadow, heightFactor);
            return geo != null ? geo : fallback.create(ctx);
        });
    }
}

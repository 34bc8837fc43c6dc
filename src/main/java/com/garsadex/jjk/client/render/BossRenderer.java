package com.garsadex.jjk.client.render;

import com.google.gson.JsonParser;
import com.garsadex.jjk.Jjk;
import com.garsadex.jjk.client.render.curse.geo.BedrockAnimation;
import com.garsadex.jjk.client.render.curse.geo.BedrockGeometry;
import com.garsadex.jjk.client.render.curse.geo.GeoEntityModel;
import com.garsadex.jjk.entity.boss.JjkBossEntity;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_591;
import net.minecraft.class_909;

/**
 * Renderer de los bosses: el biped clásico (vía NpcPoseModel) con la textura del boss.
 * En fase 2 usa un modelo Bedrock propio (.geo/.animation) si existe; si no, el humanoide.
 */
public class BossRenderer extends class_909<JjkBossEntity, class_591<JjkBossEntity>> {

    /** Cache: boss -> textura custom, o empty si no hay archivo. */
    private final Map<String, Optional<class_2960>> own = new HashMap<>();
    /** Modelos geo de fase 2 por boss (parseados una vez), o empty si no hay .geo.json. */
    private final Map<String, Optional<GeoBossRenderer>> phase2Models = new HashMap<>();
    private final class_3300 resources;
    /**
     * Kept so GeoBossRenderer instances can be built lazily on first phase 2 render.
     */
    private final class_5617.class_5618 ctx;

    public BossRenderer(class_5617.class_5618 ctx) {
        super(ctx, new NpcPoseModel<>(ctx.method_32167(class_5602.field_27577)), 0.5f);
        this.resources = ctx.method_32169();
        this.ctx = ctx;
        // Applies only on the classic path; the phase 2 geo path returns before super renders.
        this.method_4046(new NpcDefenseFeatureRenderer<>(this));
    }

    /** Despacho por fase: fase 2 con modelo geo propio si existe; si no, el modelo clásico. */
    @Override
    public void method_4054(JjkBossEntity boss, float yaw, float tickDelta, class_4587 matrices,
                            class_4597 vcp, int light) {
        if (boss.isPhase2()) {
            // Empty results are cached too, so a missing model is probed once per boss id. Nothing
            // here clears the cache, so resource changes made after the first lookup are not seen.
            Optional<GeoBossRenderer> geo = phase2Models.computeIfAbsent(boss.getProfile().id, this::loadPhase2);
            if (geo.isPresent()) {
                geo.get().method_4054(boss, yaw, tickDelta, matrices, vcp, light);
                return;
            }
        }
        super.method_4054(boss, yaw, tickDelta, matrices, vcp, light);
    }

    /** Carga geo+anim+textura de fase 2. Cualquier error -> Optional.empty() + log
     *  (nunca rompe el render). */
    private Optional<GeoBossRenderer> loadPhase2(String id) {
        // Geometry, animation and texture all share the name <id>_phase2.
        String base = id + "_phase2";
        Optional<class_3298> geoRes = resources.method_14486(
                class_2960.method_60655("jjk", "geo/boss/" + base + ".geo.json"));
        // A missing geometry file returns empty without logging; only failures while loading are
        // logged.
        if (geoRes.isEmpty()) return Optional.empty();
        try {
            BedrockGeometry.Built geo;
            try (BufferedReader r = geoRes.get().method_43039()) {
                geo = BedrockGeometry.parse(JsonParser.parseReader(r).getAsJsonObject());
            }
            // Animations are optional; without the file the map stays empty and the model is still
            // built.
            Map<String, BedrockAnimation> anims = new HashMap<>();
            Optional<class_3298> animRes = resources.method_14486(
                    class_2960.method_60655("jjk", "animations/boss/" + base + ".animation.json"));
            if (animRes.isPresent()) {
                try (BufferedReader r = animRes.get().method_43039()) {
                    anims.putAll(BedrockAnimation.parseAll(JsonParser.parseReader(r).getAsJsonObject()));
                }
            }
            GeoEntityModel<JjkBossEntity> model = new GeoEntityModel<>(geo, anims, JjkBossEntity::getAnimState);
            // Unlike method_3931, this does not check that the texture file exists.
            class_2960 tex = class_2960.method_60655("jjk", "textures/entity/boss/" + base + ".png");
            return Optional.of(new GeoBossRenderer(this.ctx, model, tex));
        } catch (Exception e) {
            Jjk.LOGGER.error("[JJK] No se pudo cargar el modelo de fase 2 de {}: {}. Se usa el de jugador.",
                    id, e.toString());
            return Optional.empty();
        }
    }

    @Override
    public class_2960 method_3931(JjkBossEntity boss) {
        String id = boss.getProfile().id;
        // Fase 2: textura propia si existe, con fallback a la de fase 1.
        if (boss.isPhase2()) {
            // The phase 2 texture is cached under the key "<id>_phase2" in the same map as phase 1
            // ids.
            Optional<class_2960> p2 = own.computeIfAbsent(id + "_phase2", k -> {
                class_2960 res = class_2960.method_60655("jjk", "textures/entity/boss/" + k + ".png");
                return resources.method_14486(res).isPresent() ? Optional.of(res) : Optional.empty();
            });
            if (p2.isPresent()) return p2.get();
        }
        // Textura custom -> <id>.png ; si no hay, skin de jugador
        Optional<class_2960> custom = own.computeIfAbsent(id, k -> {
            class_2960 res = class_2960.method_60655("jjk", "textures/entity/boss/" + k + ".png");
            return resources.method_14486(res).isPresent() ? Optional.of(res) : Optional.empty();
        });
        // The player skin fallback path is built on every call rather than cached.
        return custom.orElseGet(() -> class_2960.method_60656(
                "textures/entity/player/wide/" + boss.getProfile().skin() + ".png"));
    }
}

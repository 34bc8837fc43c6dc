/*
 * Builds the entity renderers for the shikigami beasts, each factory taking the renderer context
 * and returning one renderer. Most factories first call GeoBeastRenderer.tryCreate with a model
 * id, a shadow size and a height factor, and use the result when it is non-null. When it is null
 * they return a fallback built on an existing renderer class. Several fallbacks are subclasses
 * that add CurseAuraFeatureRenderer in their initializer and scale the pose stack in method_4042.
 * Geo renderers may also be given a state selector, texture variants, a per-entity scale or an
 * extra feature. The generic cast helper lets a fallback for another entity type fill the same
 * return type.
 */
package com.garsadex.jjk.client.render.shikigami;

import com.garsadex.jjk.client.render.WaterJetFx;
import com.garsadex.jjk.client.render.curse.CurseAuraFeatureRenderer;
import com.garsadex.jjk.client.render.curse.geo.GeoEntityModel;
import com.garsadex.jjk.entity.shikigami.CursedCorpseEntity;
import com.garsadex.jjk.entity.shikigami.FlyingCurseEntity;
import com.garsadex.jjk.entity.shikigami.GamaEntity;
import com.garsadex.jjk.entity.shikigami.MahoragaEntity;
import com.garsadex.jjk.entity.shikigami.MaxElephantEntity;
import com.garsadex.jjk.entity.shikigami.MegaMechamaruEntity;
import com.garsadex.jjk.entity.shikigami.NueEntity;
import com.garsadex.jjk.entity.shikigami.PiercingOxEntity;
import com.garsadex.jjk.entity.shikigami.RikaEntity;
import com.garsadex.jjk.entity.shikigami.RoundDeerEntity;
import com.garsadex.jjk.entity.shikigami.ShadowDogEntity;
import com.garsadex.jjk.entity.shikigami.ShadowRabbitEntity;
import com.garsadex.jjk.entity.shikigami.YagaDollEntity;
import com.garsadex.jjk.ritual.impl.corpse.CorpseConfig;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsConfig;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1439;
import net.minecraft.class_1440;
import net.minecraft.class_1584;
import net.minecraft.class_2960;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_4760;
import net.minecraft.class_4798;
import net.minecraft.class_5617;
import net.minecraft.class_583;
import net.minecraft.class_6256;
import net.minecraft.class_6344;
import net.minecraft.class_7102;
import net.minecraft.class_7213;
import net.minecraft.class_7833;
import net.minecraft.class_897;
import net.minecraft.class_911;
import net.minecraft.class_913;
import net.minecraft.class_931;

/**
 * Factories for the shikigami-beast renderers. Entities with a GeckoLib rig are rendered via
 * {@link GeoBeastRenderer} when the model is present, and fall back to a vanilla-based renderer otherwise.
 */
public final class ShikigamiBeastRenderers {
    /**
     * Holds only static factories, so no instance is ever made.
     */
    private ShikigamiBeastRenderers() {}

    /** Flying curse: delegates to the pelican or the ray rig depending on the entity's form. */
    public static class_897<FlyingCurseEntity> flyingCurse(class_5617.class_5618 ctx) {
        // Both delegates are built once per factory call and shared by every flying curse this
        // renderer draws: the pelican rig gets shadow 2 and height factor 7, the ray rig gets 1
        // and 0.35.
        class_897<FlyingCurseEntity> pelican = geoOnly(ctx, "gran_ave_maldita", 2f, 7f);
        class_897<FlyingCurseEntity> ray = geoOnly(ctx, "raya_maldita", 1f, 0.35f);
        // The wrapper forwards drawing, texture lookup and the visibility check to whichever
        // delegate matches the entity. It sets its own field_4673 to 1.5, apart from the
        // delegates' values.
        return new class_897<>(ctx) {
            { field_4673 = 1.5f; }
            // Re-evaluated from isRay on every call with no per-entity cache, so a form change is
            // picked up the next time the entity is drawn.
            private class_897<FlyingCurseEntity> pick(FlyingCurseEntity e) { return e.isRay() ? ray : pelican; }
            @Override public void method_3936(FlyingCurseEntity e, float yaw, float tickDelta, class_4587 matrices,
                                              class_4597 consumers, int light) {
                pick(e).method_3936(e, yaw, tickDelta, matrices, consumers, light);
            }
            @Override public class_2960 method_3931(FlyingCurseEntity e) { return pick(e).method_3931(e); }
            @Override public boolean method_3933(FlyingCurseEntity e, class_4604 frustum, double x, double y, double z) {
                return pick(e).method_3933(e, frustum, x, y, z);
            }
        };
    }

    public static class_6256 deer(class_5617.class_5618 ctx) {
        return new class_6256(ctx) {
            {
                // Adds the curse aura layer; the other subclass fallbacks in this class use the
                // same initializer pattern.
                method_4046(new CurseAuraFeatureRenderer<>(this));
            }
        };
    }

    public static class_897<RoundDeerEntity> deerModel(class_5617.class_5618 ctx) {
        GeoBeastRenderer<RoundDeerEntity> geo = GeoBeastRenderer.tryCreate(ctx, "round_deer", 1.8f, 1.18f);
        // Without a rig, the deer renderer from deer(ctx) is cast to the round-deer type.
        return geo != null ? geo : cast(deer(ctx));
    }

    public static class_911 elephant(class_5617.class_5618 ctx) {
        return new class_911(ctx) {
            {
                method_4046(new CurseAuraFeatureRenderer<>(this));
            }

            @Override
            protected void method_4042(class_1584 entity, class_4587 matrices, float amount) {
                // Applies ELEPHANT_SCALE on each draw, the same value on all three axes.
                float s = TenShadowsConfig.ELEPHANT_SCALE;
                matrices.method_22905(s, s, s);
            }
        };
    }

    /** Max Elephant: the GeckoLib rig with the water-jet feature, else the vanilla-based fallback. */
    public static class_897<MaxElephantEntity> elephantModel(class_5617.class_5618 ctx) {
        // The selector returns 2 while flooding, otherwise 1 when method_6510 is true, otherwise
        // 0. Flooding wins when both hold, so a flooding entity with method_6510 true yields 2.
        GeoBeastRenderer<MaxElephantEntity> geo = GeoBeastRenderer.tryCreate(ctx, "max_elephant", 1.8f, 1.0f,
                e -> e.isFlooding() ? 2 : e.method_6510() ? 1 : 0);
        // Only the rig path gets the jet feature; the fallback draws no jet.
        return geo != null ? geo.withFeature(ElephantJetFeature::new) : cast(elephant(ctx));
    }

    /** Max Elephant water jet: drawn from the trunk tip while flooding, timed from a per-entity
     *  flood-start tick tracked client-side. */
    private static final class ElephantJetFeature extends class_3887<MaxElephantEntity, class_583<MaxElephantEntity>> {
        /** Tip of the last trunk segment ({@code trunk3}) in model pixels. */
        private static final float TRUNK_TIP = 5.5f;

        /**
         * Kept with its GeoBeastRenderer type so that modelScale can be read for each entity.
         */
        private final GeoBeastRenderer<MaxElephantEntity> renderer;
        /**
         * Maps each flooding entity to its field_6012 value from the first flooding frame drawn.
         * Weak keys let an entry go once nothing else references the entity.
         */
        private final Map<MaxElephantEntity, Integer> started = new WeakHashMap<>();

        ElephantJetFeature(GeoBeastRenderer<MaxElephantEntity> renderer) {
            super(renderer);
            this.renderer = renderer;
        }

        @Override
        public void method_4199(class_4587 matrices, class_4597 consumers, int light, MaxElephantEntity e,
                           float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
            // Dropping the entry when flooding stops means the next flood starts its timing from
            // zero again.
            if (!e.isFlooding() || e.method_5767()) {
                started.remove(e);
                return;
            }
            // The bone lookup needs a GeoEntityModel; with any other model nothing is drawn.
            if (!(method_17165() instanceof GeoEntityModel<?> geo)) return;
            // computeIfAbsent stores the start value once per flood, and later frames reuse it.
            int start = started.computeIfAbsent(e, k -> k.field_6012);
            float s = renderer.modelScale(e);
            // A near-zero scale would make the divisions below blow up, so the jet is skipped.
            if (s <= 0.001f) return;
            // Every transform below sits between this push and the pop at the end, which also runs
            // when transformTo returns false.
            matrices.method_22903();
            if (geo.transformTo("trunk3", matrices)) {
                // Moves TRUNK_TIP / 16 = 0.34375 units along the bone, turning model pixels into
                // units so the jet starts at the trunk tip.
                matrices.method_46416(0, TRUNK_TIP / 16f, 0);
                matrices.method_22907(class_7833.field_40714.rotationDegrees(-90f));
                // Time since the flood began, smoothed by tickDelta. For example, start 100,
                // field_6012 110 and tickDelta 0.5 give 10.5, which is passed on as 10.5 / 4 =
                // 2.625.
                float t = (e.field_6012 - start) + tickDelta;
                float range = (float) TenShadowsConfig.ELEPHANT_FLOOD_RANGE;
                // Width is range times the tangent of the flood angle times 0.35, capped at 2.4.
                // For example, range 8 and angle 45 give 8 × 1 × 0.35 = 2.8, which is capped to
                // 2.4.
                float width = (float) Math.min(2.4, range * Math.tan(Math.toRadians(TenShadowsConfig.ELEPHANT_FLOOD_ANGLE)) * 0.35);
                // Length, the fixed 0.22 value and width are each divided by the model scale s, so
                // with s = 2 every number passed is halved.
                WaterJetFx.draw(matrices, consumers, range / s, 0.22f / s, width / s,
                        e.field_6012 + tickDelta, t / 4f, light);
            }
            // Runs on every path that reached the push, keeping pushes and pops paired.
            matrices.method_22909();
        }
    }

    public static class_897<ShadowDogEntity> dogModel(class_5617.class_5618 ctx) {
        GeoBeastRenderer<ShadowDogEntity> geo = GeoBeastRenderer.tryCreate(ctx, "shadow_dog", 0.6f, 1.18f);
        // Black dogs get the "black" variant; every other dog gets null.
        return geo != null
                ? geo.withVariants(d -> d.isBlackDog() ? "black" : null)
                : cast(new ShadowDogRenderer(ctx));
    }

    /**
     * Index 0 holds null, and the other four entries are named variants.
     */
    private static final String[] YAGA_DOLL_VARIANTS = {null, "panda", "conejo", "tigre", "gato"};

    /**
     * Yaga doll: the rig with one of the {@link #YAGA_DOLL_VARIANTS} textures, picked deterministically
     * from the UUID so every client shows the same doll.
     */
    public static class_897<YagaDollEntity> yagaDoll(class_5617.class_5618 ctx) {
        GeoBeastRenderer<YagaDollEntity> geo = GeoBeastRenderer.tryCreate(ctx, "yaga_doll", 0.35f, 1.0f);
        // Without a rig the doll uses class_6344, the same fallback as geoOnly and mega.
        if (geo == null) return cast(new class_6344(ctx));
        // floorMod keeps the index in 0..4 even for a negative hash. For example, a hash of -7
        // gives 3 ("tigre"), whereas -7 % 5 would give -2 and index out of bounds.
        return geo.withVariants(d -> YAGA_DOLL_VARIANTS[
                Math.floorMod(d.method_5667().hashCode(), YAGA_DOLL_VARIANTS.length)]);
    }

    public static class_897<ShadowRabbitEntity> rabbitModel(class_5617.class_5618 ctx) {
        GeoBeastRenderer<ShadowRabbitEntity> geo = GeoBeastRenderer.tryCreate(ctx, "shadow_rabbit", 0.3f, 1.1f);
        return geo != null ? geo : cast(new ShadowRabbitRenderer(ctx));
    }

    public static class_897<NueEntity> nueModel(class_5617.class_5618 ctx) {
        GeoBeastRenderer<NueEntity> geo = GeoBeastRenderer.tryCreate(ctx, "nue", 0.5f, 1.25f);
        return geo != null ? geo : cast(new NueRenderer(ctx));
    }

    public static class_897<GamaEntity> gamaModel(class_5617.class_5618 ctx) {
        GeoBeastRenderer<GamaEntity> geo = GeoBeastRenderer.tryCreate(ctx, "gama", 1.0f, 1.0f);
        return geo != null ? geo : cast(gama(ctx));
    }

    public static class_897<MahoragaEntity> mahoragaModel(class_5617.class_5618 ctx) {
        GeoBeastRenderer<MahoragaEntity> geo = GeoBeastRenderer.tryCreate(ctx, "mahoraga", 1.4f, 1.15f);
        return geo != null ? geo : cast(mahoraga(ctx));
    }

    public static class_897<RikaEntity> rikaModel(class_5617.class_5618 ctx) {
        GeoBeastRenderer<RikaEntity> geo = GeoBeastRenderer.tryCreate(ctx, "rika", 1.0f, 1.0f);
        // No cast is needed because RikaRenderer already fits the return type.
        return geo != null ? geo : new RikaRenderer(ctx);
    }

    /**
     * Cursed corpse: scaled per mode from {@link CorpseConfig} at draw time, both on the GeckoLib rig
     * and on the vanilla-based fallback.
     */
    public static class_897<CursedCorpseEntity> cursedCorpse(class_5617.class_5618 ctx) {
        GeoBeastRenderer<CursedCorpseEntity> geo = GeoBeastRenderer.tryCreate(ctx, "cursed_corpse", 0.8f, 1.0f);
        if (geo != null) {
            // The rig's scale function returns doubles, with 1.0 for any mode other than gorilla
            // or triceratops.
            return geo.withFormsInBaseUnits().withScale(c -> switch (c.getMode()) {
                case CursedCorpseEntity.MODE_GORILLA -> CorpseConfig.GORILLA_SCALE;
                case CursedCorpseEntity.MODE_TRICERATOPS -> CorpseConfig.TRICERATOPS_SCALE;
                default -> 1.0;
            });
        }
        return cast(new class_931(ctx) {
            {
                method_4046(new CurseAuraFeatureRenderer<>(this));
            }

            @Override protected void method_4042(class_1440 entity, class_4587 matrices, float amount) {
                // Only CursedCorpseEntity instances are scaled; any other entity passed in keeps
                // its size.
                if (entity instanceof CursedCorpseEntity c) {
                    float s = switch (c.getMode()) {
                        case CursedCorpseEntity.MODE_GORILLA -> CorpseConfig.GORILLA_SCALE;
                        case CursedCorpseEntity.MODE_TRICERATOPS -> CorpseConfig.TRICERATOPS_SCALE;
                        default -> 1.0f;
                    };
                    // The same factor is applied on all three axes; the default 1.0 leaves the
                    // size unchanged.
                    matrices.method_22905(s, s, s);
                }
            }
        });
    }

    /**
     * Unchecked: the compiler cannot verify that r draws T, so each caller must pair a renderer
     * with an entity type it really handles.
     */
    @SuppressWarnings("unchecked")
    private static <T extends class_1297> class_897<T> cast(class_897<?> r) {
        return (class_897<T>) r;
    }

    /** Renders an entity from its GeckoLib rig alone; falls back to a plain vanilla renderer when the rig is missing. */
    public static <T extends class_1308> class_897<T> geoOnly(class_5617.class_5618 ctx,
                                                              String id, float shadow, float heightFactor) {
        // The explicit type witness binds tryCreate to this method's T.
        var geo = GeoBeastRenderer.<T>tryCreate(ctx, id, shadow, heightFactor);
        return geo != null ? geo : cast(new class_6344(ctx));
    }

    public static class_897<MegaMechamaruEntity> mega(class_5617.class_5618 ctx) {
        // Casting takes precedence over method_6510, giving 2, then 1, then 0.
        GeoBeastRenderer<MegaMechamaruEntity> geo = GeoBeastRenderer.tryCreate(ctx, "mega_mechamaru", 3.5f, 1.0f,
                e -> e.isCasting() ? 2 : e.method_6510() ? 1 : 0);
        return geo != null ? geo : cast(new class_6344(ctx));
    }

    public static class_4798 ox(class_5617.class_5618 ctx) {
        return new class_4798(ctx) {
            {
                method_4046(new CurseAuraFeatureRenderer<>(this));
            }

            @Override
            protected void method_4042(class_4760 entity, class_4587 matrices, float amount) {
                // Applies OX_SCALE on each draw, the same value on all three axes.
                float s = TenShadowsConfig.OX_SCALE;
                matrices.method_22905(s, s, s);
            }
        };
    }

    /** Piercing Ox model: the GeckoLib rig when present, else the scaled vanilla-based fallback. */
    public static class_897<PiercingOxEntity> oxModel(class_5617.class_5618 ctx) {
        GeoBeastRenderer<PiercingOxEntity> geo = GeoBeastRenderer.tryCreate(ctx, "piercing_ox", 1.2f, 1.0f);
        // Without a rig, the ox renderer is cast to the piercing-ox type.
        return geo != null ? geo : cast(ox(ctx));
    }

    /** Gama fallback: the vanilla-based renderer scaled by {@link TenShadowsConfig#GAMA_SCALE}, with the curse aura. */
    public static class_7213 gama(class_5617.class_5618 ctx) {
        return new class_7213(ctx) {
            {
                method_4046(new CurseAuraFeatureRenderer<>(this));
            }

            @Override
            protected void method_4042(class_7102 entity, class_4587 matrices, float amount) {
                // GAMA_SCALE is applied on all three axes before the model is drawn.
                float s = TenShadowsConfig.GAMA_SCALE;
                matrices.method_22905(s, s, s);
            }
        };
    }

    public static class_913 mahoraga(class_5617.class_5618 ctx) {
        return new class_913(ctx) {
            {
                method_4046(new CurseAuraFeatureRenderer<>(this));
            }

            @Override
            protected void method_4042(class_1439 entity, class_4587 matrices, float amount) {
                // MAHORAGA_SCALE is applied on all three axes on each draw, like the other scaled
                // fallbacks.
                float s = TenShadowsConfig.MAHORAGA_SCALE;
                matrices.method_22905(s, s, s);
            }
        };
    }
}

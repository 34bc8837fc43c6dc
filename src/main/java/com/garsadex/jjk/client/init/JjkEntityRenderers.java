/*
 * Binds the mod's entity types to renderer factories through Fabric's EntityRendererRegistry, so
 * each type has a way to build its renderer. No renderer is built here: each method reference or
 * lambda is stored, and the game calls it later with a renderer context. Most beasts go through
 * ShikigamiBeastRenderers, either by a named factory or by geoOnly with a model key and two
 * floats. Bosses and catastrophes are bound in loops over their enums, and curses are handed off
 * to CurseRenderers.registerAll.
 */
package com.garsadex.jjk.client.init;

import com.garsadex.jjk.client.render.BossRenderer;
import com.garsadex.jjk.client.render.SorcererRenderer;
import com.garsadex.jjk.client.render.TechniqueBeamRenderer;
import com.garsadex.jjk.client.render.TechniqueOrbRenderer;
import com.garsadex.jjk.client.render.TestDummyRenderer;
import com.garsadex.jjk.client.render.WaterJetRenderer;
import com.garsadex.jjk.client.render.curse.CatastropheRenderer;
import com.garsadex.jjk.client.render.curse.CurseRenderers;
import com.garsadex.jjk.client.render.shikigami.GeoBeastRenderer;
import com.garsadex.jjk.client.render.shikigami.RikaArmRenderer;
import com.garsadex.jjk.client.render.shikigami.ShikigamiBeastRenderers;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.boss.BossProfile;
import com.garsadex.jjk.entity.boss.BossRegistry;
import com.garsadex.jjk.entity.curse.catastrophe.Catastrophe;
import com.garsadex.jjk.entity.curse.catastrophe.CatastropheRegistry;
import com.garsadex.jjk.entity.shikigami.TransfiguredHumanEntity;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

/**
 * Binds entity types to their renderers: the test dummy, the shikigami beast
 * and GeckoLib renderers, the pivoted arm, the effect renderers, and the
 * sorcerer, boss, curse and catastrophe renderers.
 */
public final class JjkEntityRenderers {

    /**
     * The class only holds a static method, and the private constructor stops anyone from creating
     * an instance.
     */
    private JjkEntityRenderers() {}

    /**
     * Each call only records a factory for an entity type. Model and asset lookups inside the
     * factories happen later, when the game builds its entity renderers, so those assets need not
     * exist when this method runs.
     */
    public static void register() {
        // test dummy and shikigami beast models
        EntityRendererRegistry.register(JjkEntities.TEST_DUMMY, TestDummyRenderer::new);
        // Each beast here has its own named factory method, passed as an unevaluated reference
        // with the same shape as a constructor.
        EntityRendererRegistry.register(JjkEntities.SHADOW_DOG, ShikigamiBeastRenderers::dogModel);
        EntityRendererRegistry.register(JjkEntities.SHADOW_RABBIT, ShikigamiBeastRenderers::rabbitModel);
        EntityRendererRegistry.register(JjkEntities.NUE, ShikigamiBeastRenderers::nueModel);
        EntityRendererRegistry.register(JjkEntities.GAMA, ShikigamiBeastRenderers::gamaModel);
        EntityRendererRegistry.register(JjkEntities.PIERCING_OX, ShikigamiBeastRenderers::oxModel);
        EntityRendererRegistry.register(JjkEntities.ROUND_DEER, ShikigamiBeastRenderers::deerModel);
        EntityRendererRegistry.register(JjkEntities.MAX_ELEPHANT, ShikigamiBeastRenderers::elephantModel);
        EntityRendererRegistry.register(JjkEntities.MAHORAGA, ShikigamiBeastRenderers::mahoragaModel);
        // GeckoLib-only beasts
        EntityRendererRegistry.register(JjkEntities.GARUDA, ctx -> ShikigamiBeastRenderers.geoOnly(ctx, "garuda", 0.4f, 1f));
        EntityRendererRegistry.register(JjkEntities.JUDGEMAN, ctx -> ShikigamiBeastRenderers.geoOnly(ctx, "judgeman", 0.6f, 1f));
        EntityRendererRegistry.register(JjkEntities.KAICHI, ctx -> ShikigamiBeastRenderers.geoOnly(ctx, "kaichi", 0f, 1f));
        // divine beasts
        EntityRendererRegistry.register(JjkEntities.REIKI, ctx -> ShikigamiBeastRenderers.geoOnly(ctx, "reiki", 0f, 1f));
        // The two floats go to geoOnly unchanged. The second is 1f for most entries and differs
        // only for winged_toad, agito, giant_nue and great_serpent.
        EntityRendererRegistry.register(JjkEntities.KIRIN, ctx -> ShikigamiBeastRenderers.geoOnly(ctx, "kirin", 0f, 1f));
        EntityRendererRegistry.register(JjkEntities.RYU, ctx -> ShikigamiBeastRenderers.geoOnly(ctx, "ryu", 0f, 1f));
        EntityRendererRegistry.register(JjkEntities.CURSED_CORPSE, ShikigamiBeastRenderers::cursedCorpse);
        EntityRendererRegistry.register(JjkEntities.TIGER_FUNERAL, ctx -> ShikigamiBeastRenderers.geoOnly(ctx, "tiger_funeral", 0.9f, 1f));
        EntityRendererRegistry.register(JjkEntities.DIVINE_DOG_TOTALITY, ctx -> ShikigamiBeastRenderers.geoOnly(ctx, "divine_dog_totality", 1.2f, 1f));
        EntityRendererRegistry.register(JjkEntities.WINGED_TOAD, ctx -> ShikigamiBeastRenderers.geoOnly(ctx, "winged_toad", 0.9f, 1.15f));
        EntityRendererRegistry.register(JjkEntities.GIANT_NUE, ctx -> ShikigamiBeastRenderers.geoOnly(ctx, "giant_nue", 2.5f, 1.22f));
        EntityRendererRegistry.register(JjkEntities.AGITO, ctx -> ShikigamiBeastRenderers.geoOnly(ctx, "agito", 1.4f, 1.15f));
        EntityRendererRegistry.register(JjkEntities.YAGA_DOLL, ShikigamiBeastRenderers::yagaDoll);
        EntityRendererRegistry.register(JjkEntities.COMBAT_PUPPET, ctx -> ShikigamiBeastRenderers.geoOnly(ctx, "combat_puppet", 0.5f, 1f));
        // Mega Mechamaru
        EntityRendererRegistry.register(JjkEntities.MEGA_MECHAMARU, ctx -> ShikigamiBeastRenderers.mega(ctx));
        // transfigured humans: geo model when it exists, else a husk placeholder
        EntityRendererRegistry.register(JjkEntities.TRANSFIGURED_HUMAN, ctx -> {
            // A null from tryCreate means no GeckoLib renderer could be built for the
            // transfigured_human key, and the check below falls back to a vanilla-style renderer.
            GeoBeastRenderer<TransfiguredHumanEntity> geo =
                    GeoBeastRenderer.tryCreate(ctx, "transfigured_human", 0.5f, 1f);
            if (geo != null) return geo;
            // The fallback is an anonymous class_909 wrapping a class_572 model baked from the
            // class_5602.field_27638 layer. Its third argument is 0.5f, the same value as the
            // first float of the geo attempt.
            return new net.minecraft.class_909<TransfiguredHumanEntity, net.minecraft.class_572<TransfiguredHumanEntity>>(
                    ctx, new net.minecraft.class_572<>(ctx.method_32167(net.minecraft.class_5602.field_27638)), 0.5f) {
                // This override returns the same husk texture for every transfigured human, so the
                // placeholder never depends on the entity's state.
                @Override public net.minecraft.class_2960 method_3931(TransfiguredHumanEntity e) {
                    return net.minecraft.class_2960.method_60656("textures/entity/zombie/husk.png");
                }
            };
        });
        EntityRendererRegistry.register(JjkEntities.ANGEL_MINION, ctx -> ShikigamiBeastRenderers.geoOnly(ctx, "angel_minion", 0.4f, 1f));
        // This entry reuses the "ryu" model key from the RYU entry, but its first float is 1f
        // instead of 0f. The two entity types share one asset name.
        EntityRendererRegistry.register(JjkEntities.RYU_DRAGON, ctx -> ShikigamiBeastRenderers.geoOnly(ctx, "ryu", 1f, 1f));
        EntityRendererRegistry.register(JjkEntities.FLYING_CURSE, ShikigamiBeastRenderers::flyingCurse);
        EntityRendererRegistry.register(JjkEntities.GREAT_SERPENT, ctx -> ShikigamiBeastRenderers.geoOnly(ctx, "great_serpent", 0.8f, 0.85f));
        // limb: pivoted custom renderer
        EntityRendererRegistry.register(JjkEntities.RIKA_ARM, RikaArmRenderer::create);
        // Unlike RIKA_ARM, which uses its own pivoted renderer, Rika herself goes through a named
        // beast factory.
        EntityRendererRegistry.register(JjkEntities.RIKA, ShikigamiBeastRenderers::rikaModel);
        // effects
        EntityRendererRegistry.register(JjkEntities.TECHNIQUE_ORB, TechniqueOrbRenderer::new);
        EntityRendererRegistry.register(JjkEntities.WATER_JET, WaterJetRenderer::new);
        EntityRendererRegistry.register(JjkEntities.TECHNIQUE_BEAM, TechniqueBeamRenderer::new);
        // sorcerers
        EntityRendererRegistry.register(JjkEntities.SORCERER, SorcererRenderer::new);
        // bosses: one renderer per boss profile's entity type
        for (BossProfile bp : BossProfile.values()) {
            // There is one registration per BossProfile constant. BossRegistry.type gives the
            // entity type for that profile, and every boss shares the BossRenderer constructor.
            EntityRendererRegistry.register(BossRegistry.type(bp), BossRenderer::new);
        }
        // curses: CurseRenderers binds all of them
        CurseRenderers.registerAll();
        // catastrophes: one renderer per catastrophe kind
        for (Catastrophe ct : Catastrophe.values()) {
            // The enhanced-for variable ct is effectively final in each iteration, so each lambda
            // captures its own catastrophe kind and passes it to the renderer.
            EntityRendererRegistry.register(CatastropheRegistry.type(ct), ctx -> new CatastropheRenderer(ctx, ct));
        }
        // Cursed Energy Blast
        EntityRendererRegistry.register(JjkEntities.CURSED_ENERGY_BLAST, com.garsadex.jjk.client.render.CursedEnergyBlastRenderer::new);
    }
}

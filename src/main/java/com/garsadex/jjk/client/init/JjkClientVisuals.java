package com.garsadex.jjk.client.init;

import com.garsadex.jjk.block.JjkBlocks;
import com.garsadex.jjk.block.JjkDecorBlocks;
import com.garsadex.jjk.client.ActionBarQueue;
import com.garsadex.jjk.client.BlackFlashOverlay;
import com.garsadex.jjk.client.CursedEnergyHud;
import com.garsadex.jjk.client.DomainAtmosphere;
import com.garsadex.jjk.client.DomainSealOverlay;
import com.garsadex.jjk.client.EnemyDomainVignette;
import com.garsadex.jjk.client.InfiniteVoidOverlay;
import com.garsadex.jjk.client.InkWordFx;
import com.garsadex.jjk.client.JjkClientSettings;
import com.garsadex.jjk.client.KeyInputHandler;
import com.garsadex.jjk.client.ShadowSinkFx;
import com.garsadex.jjk.client.TechniqueFlashOverlay;
import com.garsadex.jjk.client.VoidDesaturation;
import com.garsadex.jjk.client.particle.JjkParticle;
import com.garsadex.jjk.client.render.PlayerAuraFeatureRenderer;
import com.garsadex.jjk.client.render.PlayerGearFeatureRenderer;
import com.garsadex.jjk.network.JjkNetworking;

import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_1921;

/**
 * Registers the HUD overlays, input bindings, particle factories, block
 * render layers, client tick hooks, FX receivers and player feature renderers
 * that make up the client-side presentation.
 */
public final class JjkClientVisuals {

    /**
     * Holds static registration only and is never instantiated.
     */
    private JjkClientVisuals() {}

    /** Registers HUD overlays, keybindings, particles, render layers and client FX. */
    public static void register() {
        // --- HUD overlays (registration order = layer order) ---
        HudRenderCallback.EVENT.register(new InfiniteVoidOverlay());
        HudRenderCallback.EVENT.register(new EnemyDomainVignette());
        HudRenderCallback.EVENT.register(new CursedEnergyHud());
        // Called between the energy HUD and the flash overlays, so any HUD callback it adds is
        // layered at that point.
        ActionBarQueue.register();
        HudRenderCallback.EVENT.register(new BlackFlashOverlay());
        HudRenderCallback.EVENT.register(new TechniqueFlashOverlay());
        HudRenderCallback.EVENT.register(new DomainSealOverlay());

        // --- controls & input ---
        JjkClientSettings.load();
        // Settings are loaded first, so they are in place when the key handler is registered.
        KeyInputHandler.register();

        // --- particle factories ---
        JjkParticle.registerFactories();

        // --- render layers: the veil is translucent, chalk and props use cutout ---
        BlockRenderLayerMap.INSTANCE.putBlock(JjkBlocks.VEIL, class_1921.method_23583());
        BlockRenderLayerMap.INSTANCE.putBlock(JjkBlocks.CHALK_MARK, class_1921.method_23581());
        BlockRenderLayerMap.INSTANCE.putBlock(JjkBlocks.DOMAIN_PROP, class_1921.method_23581());
        // Only props whose entry reports cutout get a layer; the rest keep the default layer.
        JjkDecorBlocks.PROPS.forEach((p, b) -> {
            if (p.cutout()) {
                BlockRenderLayerMap.INSTANCE.putBlock(b, class_1921.method_23581());
            }
        });

        // --- domain atmosphere: updated each client tick ---
        ClientTickEvents.END_CLIENT_TICK.register(DomainAtmosphere::tick);

        // --- Infinite Void overlay: per-tick update ---
        ClientTickEvents.END_CLIENT_TICK.register((net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.EndTick) InfiniteVoidOverlay::tick);

        // Shadow sink FX: received payloads are queued on the client thread, then ticked.
        ClientPlayNetworking.registerGlobalReceiver(JjkNetworking.ShadowSinkPayload.ID,
                (payload, context) -> context.client().execute(() -> ShadowSinkFx
                        .receive(payload.entityId(), payload.rising(), payload.ticks())));
        // Receive is routed through client().execute, so the queue is filled and ticked on the
        // same client thread.
        ClientTickEvents.END_CLIENT_TICK.register((net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.EndTick) ShadowSinkFx::tick);

        // Ink words: received payloads -> floating word text rendered after entities.
        ClientPlayNetworking.registerGlobalReceiver(JjkNetworking.InkWordPayload.ID,
                (payload, context) -> context.client().execute(() -> InkWordFx.receive(payload)));
        // Nothing is drawn on frames where no vertex consumer provider is supplied.
        WorldRenderEvents.AFTER_ENTITIES.register((WorldRenderEvents.AfterEntities) context -> {
            if (context.consumers() != null) {
                InkWordFx.render(context.matrixStack(), context.consumers(), context.camera(),
                        context.tickCounter().method_60637(false));
            }
        });

        // Shadow sink ghosts are rendered after entities, relative to the camera position.
        WorldRenderEvents.AFTER_ENTITIES.register((WorldRenderEvents.AfterEntities) context -> {
            // Registered after the ink-word listener, so the ghosts are drawn after the floating
            // words in the same pass.
            if (context.consumers() != null) {
                ShadowSinkFx.renderGhosts(context.matrixStack(), context.consumers(),
                        context.camera().method_19326(), context.tickCounter().method_60637(false));
            }
        });

        // --- player gear: add the aura and equipped-set overlays to every player model.
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((type, renderer, helper, context) -> {
            // Feature renderers draw in registration order, so the aura must be added before the
            // gear to end up beneath it.
            if (renderer instanceof net.minecraft.class_1007 pr) {
                helper.register(new PlayerAuraFeatureRenderer((net.minecraft.class_3883) pr)); // aura: under the gear
            }
            // A separate check for the same renderer type, so the gear registration stays
            // independent of the aura one.
            if (renderer instanceof net.minecraft.class_1007 pr) {
                helper.register(new PlayerGearFeatureRenderer((net.minecraft.class_3883) pr));
            }
        });
        // Clear the cached gear models and reload the void desaturation data on resource reload.
        ResourceManagerHelper.get(net.minecraft.class_3264.field_14188)
                .registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            // This identifier names the listener and must not clash with another reload listener's
            // id.
            @Override public net.minecraft.class_2960 getFabricId() {
                return net.minecraft.class_2960.method_60655("jjk", "gear_models");
            }
            // Runs on every resource reload, so cached gear models are rebuilt from the new
            // resources instead of the old ones.
            @Override public void method_14491(net.minecraft.class_3300 manager) {
                PlayerGearFeatureRenderer.clearCache();
                VoidDesaturation.reload();
            }
        });

    }
}

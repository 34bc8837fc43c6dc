package com.garsadex.jjk.client.init;

import com.google.gson.JsonObject;
import com.garsadex.jjk.block.TankNet;
import com.garsadex.jjk.client.BalanceScreen;
import com.garsadex.jjk.client.BlackFlashOverlay;
import com.garsadex.jjk.client.BodySwitchScreen;
import com.garsadex.jjk.client.CameraShake;
import com.garsadex.jjk.client.CeTankScreen;
import com.garsadex.jjk.client.DomainSealOverlay;
import com.garsadex.jjk.client.GestationAltarScreen;
import com.garsadex.jjk.client.GetoScreen;
import com.garsadex.jjk.client.JjkClientSettings;
import com.garsadex.jjk.client.JjkToast;
import com.garsadex.jjk.client.KeyInputHandler;
import com.garsadex.jjk.client.PuppetWorkbenchScreen;
import com.garsadex.jjk.client.SensingReadHud;
import com.garsadex.jjk.client.SixEyesHud;
import com.garsadex.jjk.client.TechniqueFlashOverlay;
import com.garsadex.jjk.client.TrialScreen;
import com.garsadex.jjk.client.anim.JjkPlayerAnimations;
import com.garsadex.jjk.config.JjkConfigFile;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.data.CasterData;
import com.garsadex.jjk.item.custom.gestation.AltarNet;
import com.garsadex.jjk.network.JjkNetworking;
import com.garsadex.jjk.ritual.impl.bodytransfer.BodyNet;
import com.garsadex.jjk.ritual.impl.corpse.PuppetNet;
import com.garsadex.jjk.ritual.impl.cursemanip.GetoNet;
import com.garsadex.jjk.ritual.impl.judgement.TrialNet;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkToasts;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Handlers de los payloads que entran por la red al cliente: animación por Player
 * Animation Library, FxBatch (partículas server-side broadcast),
 * EnergyPayload (HUD CE), BlackFlashFxPayload (overlay).
 */
public final class JjkClientNetworking {

    private JjkClientNetworking() {}

    public static void register() {
        // This sets up the layer factory and the pose tick that play() relies on.
        JjkPlayerAnimations.register();

        // Animación de jugador PAL: anim vacía = fin de la pose.
        ClientPlayNetworking.registerGlobalReceiver(JjkNetworking.PlayerAnimPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        JjkPlayerAnimations.play(payload.entityId(), payload.anim())));
        // Estados de pantallas enviados por el servidor.
        ClientPlayNetworking.registerGlobalReceiver(AltarNet.StatePayload.ID,
                (payload, context) -> context.client().execute(
                        () -> GestationAltarScreen.receive(payload)));
        ClientPlayNetworking.registerGlobalReceiver(GetoNet.StatePayload.ID,
                (payload, context) -> context.client().execute(
                        () -> GetoScreen.receive(payload)));
        ClientPlayNetworking.registerGlobalReceiver(PuppetNet.StatePayload.ID,
                (payload, context) -> context.client().execute(
                        () -> PuppetWorkbenchScreen.receive(payload)));
        ClientPlayNetworking.registerGlobalReceiver(TankNet.StatePayload.ID,
                (payload, context) -> context.client().execute(
                        () -> CeTankScreen.receive(payload)));
        ClientPlayNetworking.registerGlobalReceiver(BodyNet.StatePayload.ID,
                (payload, context) -> context.client().execute(
                        () -> BodySwitchScreen.receive(payload)));
        ClientPlayNetworking.registerGlobalReceiver(TrialNet.StatePayload.ID,
                (payload, context) -> context.client().execute(
                        () -> TrialScreen.receive(payload)));
        // Toasts enviados por el servidor.
        ClientPlayNetworking.registerGlobalReceiver(JjkNetworking.ToastPayload.ID,
                (payload, context) -> context.client().execute(() -> {
                    // Ajuste cliente: sin toasts no se muestra nada.
                    if (!JjkClientSettings.get().toasts) return;
                    JjkToasts.Kind[] kinds = JjkToasts.Kind.values();
                    // floorMod maps any int into the enum. With 4 kinds, 5 gives index 1 and -1
                    // gives 3.
                    JjkToasts.Kind kind = kinds[Math.floorMod(payload.kind(), kinds.length)];
                    context.client().method_1566()
                            .method_1999(new JjkToast(kind, payload.title(), payload.subtitle()));
                }));
        // Sync de la config del server: se aplica en caliente sin tocar el disco del
        // cliente y se marca como remota. En el integrado no se toca nada.
        ClientPlayNetworking.registerGlobalReceiver(JjkNetworking.ConfigSyncPayload.ID,
                (payload, context) -> context.client().execute(() -> {
                    if (context.client().method_1496()) return;
                    JsonObject remote =
                            JjkConfigFile.decodeSync(payload.data());
                    // An undecodable payload changes nothing, and the remote flag keeps its
                    // previous value.
                    if (remote == null) return;
                    JjkConfigFile.applyRemote(remote);
                    // The flag is set only after a successful apply. The disconnect reload depends
                    // on it.
                    BalanceScreen.remoteConfig = true;
                }));
        // ... y al caerse, recargar del disco: el cliente vuelve a su config
        // local. Sin config remota no toca nada.
        ClientPlayConnectionEvents.DISCONNECT.register(
                (handler, client) -> {
                    if (!BalanceScreen.remoteConfig) return;
                    // The flag is cleared before the reload is queued, so a later disconnect does
                    // not reload again.
                    BalanceScreen.remoteConfig = false;
                    // Like the receivers, the load runs through execute on the client thread.
                    client.execute(JjkConfigFile::load);
                });
        // Six Eyes: lectura enviada por el servidor para su HUD.
        ClientPlayNetworking.registerGlobalReceiver(JjkNetworking.SixEyesPayload.ID,
                (payload, context) -> context.client().execute(() -> SixEyesHud.receive(payload)));
        // Six Eyes sin objetivo: lectura del espacio para su HUD.
        ClientPlayNetworking.registerGlobalReceiver(JjkNetworking.SensingReadPayload.ID,
                (payload, context) -> context.client().execute(() -> SensingReadHud.receive(payload)));
        // Sacudida de cámara: se acumula y se procesa en cada tick del cliente.
        ClientPlayNetworking.registerGlobalReceiver(JjkNetworking.ShakePayload.ID,
                (payload, context) -> context.client().execute(
                        () -> CameraShake.add(payload.intensity(), payload.fovKick())));
        // A single tick handler here drains the shakes that packets add between ticks.
        ClientTickEvents.END_CLIENT_TICK.register(CameraShake::tick);
        // FX batch genérico: el server manda lotes de partículas y el cliente las
        // genera localmente.
        ClientPlayNetworking.registerGlobalReceiver(FxBatch.BatchPayload.ID,
                (payload, context) -> context.client().execute(() -> {
                    class_638 level = context.client().field_1687;
                    // Batches that arrive without a level are dropped, not queued.
                    if (level == null) return;
                    var rng = level.method_8409();
                    for (FxBatch.Entry e : payload.entries()) {
                        // With count 0 one particle spawns at the exact spot, and speed scales
                        // dx/dy/dz into a velocity. Speed 0.5 with dx 2 gives x velocity 1.0.
                        if (e.count() == 0) {
                            level.method_8406(e.effect(),
                                    e.x(), e.y(), e.z(),
                                    e.speed() * e.dx(), e.speed() * e.dy(), e.speed() * e.dz());
                        } else {
                            // Con count > 0: dispersión gaussiana con dx/dy/dz como escala.
                            for (int i = 0; i < e.count(); i++) {
                                // Here dx/dy/dz act as the spread of a gaussian offset. Each
                                // velocity axis is its own gaussian times speed, independent of
                                // dx. A negative count spawns nothing.
                                double rx = e.x() + rng.method_43059() * e.dx();
                                double ry = e.y() + rng.method_43059() * e.dy();
                                double rz = e.z() + rng.method_43059() * e.dz();
                                double sx = rng.method_43059() * e.speed();
                                double sy = rng.method_43059() * e.speed();
                                double sz = rng.method_43059() * e.speed();
                                level.method_8406(e.effect(), rx, ry, rz, sx, sy, sz);
                            }
                        }
                    }
                }));
        // EnergyPayload: el server sincroniza CE y RctStrain del jugador local.
        ClientPlayNetworking.registerGlobalReceiver(JjkNetworking.EnergyPayload.ID,
                (payload, context) -> context.client().execute(() -> {
                    class_746 me = context.client().field_1724;
                    // Values that arrive before the local player exists are lost. Nothing is
                    // buffered.
                    if (me == null) return;
                    CasterData caster;
                    caster = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(me).getCasterData();
                    // Only CE and RCT strain are overwritten. Other caster fields are left as they
                    // are.
                    caster.energy().setCurrentCE(payload.currentCe());
                    caster.combat().setRctStrain(payload.rctStrain());
                }));
        // Black Flash FX: el server emite un broadcast; el cliente arranca el flash.
        ClientPlayNetworking.registerGlobalReceiver(JjkNetworking.BlackFlashFxPayload.ID,
                (payload, context) -> context.client().execute(BlackFlashOverlay::trigger));
        // Domain seal: overlay con color, nombre y fuerza.
        ClientPlayNetworking.registerGlobalReceiver(JjkNetworking.DomainSealPayload.ID,
                (payload, context) -> context.client().execute(
                        () -> DomainSealOverlay.trigger(payload.color(), payload.name(),
                                payload.inside(), payload.strength())
                ));
        // Flash de activación de técnica: overlay con color, estilo, kanji y nombre.
        ClientPlayNetworking.registerGlobalReceiver(JjkNetworking.TechniqueFlashPayload.ID,
                (payload, context) -> context.client().execute(
                        () -> TechniqueFlashOverlay.trigger(payload.color(), payload.style(),
                                payload.strength(), payload.kanji(), payload.name())
                ));
        // Interrupción de carga ordenada por el servidor.
        ClientPlayNetworking.registerGlobalReceiver(JjkNetworking.InterruptChargePayload.ID,
                (payload, context) -> context.client().execute(KeyInputHandler::interruptCharge));
    }
}

package com.garsadex.jjk.client.anim;

import com.garsadex.jjk.Jjk;
import com.garsadex.jjk.client.JjkClientSettings;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.ritual.base.JjkWings;
import com.zigythebird.playeranim.animation.PlayerAnimResources;
import com.zigythebird.playeranim.animation.PlayerAnimationController;
import com.zigythebird.playeranim.api.PlayerAnimationAccess;
import com.zigythebird.playeranim.api.PlayerAnimationFactory;
import com.zigythebird.playeranimcore.animation.layered.modifier.AbstractFadeModifier;
import com.zigythebird.playeranimcore.api.firstPerson.FirstPersonConfiguration;
import com.zigythebird.playeranimcore.api.firstPerson.FirstPersonMode;
import com.zigythebird.playeranimcore.easing.EasingType;
import com.zigythebird.playeranimcore.enums.PlayState;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_742;

/**
 * Poses de jugador de JJK vía PlayerAnimLib: el servidor decide el estado (carga
 * técnica, manifestación, vuelo…) y lo retransmite con {@code PlayerAnimPayload};
 * aquí se reproduce en el controlador de animación del modelo mientras dura.
 */
public final class JjkPlayerAnimations {

    private JjkPlayerAnimations() {}

    /** Layer de animación de JJK (id en el {@link PlayerAnimationFactory}). */
    public static final class_2960 LAYER_ID = class_2960.method_60655("jjk", "poses");

    /** Pose actual por jugador: para no rearrancar la misma cada paquete. */
    private static final Map<class_742, String> CURRENT = new WeakHashMap<>();
    /** Poses que se mantienen girando hasta que llega el fin ({@code ""}). */
    private static final Set<String> LOOPS = Set.of(
            "charge", "hold", "fly", "basket",
            "fuga_draw",
            "blue_charge", "blue_hold",
            "red_charge",
            "purple_charge",
            "love_charge",
            "eruption_charge",
            "magma_charge",
            "meteor_charge",
            "flower_charge",
            "tsunami_charge");

    /** Vuelo: pose en bucle mientras se está en el aire con alas; al terminar, «settle». */
    public static final String FLY = "fly";
    /** Postura de la cesta: automática mientras la cesta esté activa. */
    public static final String BASKET = "basket";
    public static final String SETTLE = "settle";
    /** Claves ya registradas en el log para no repetir avisos. */
    private static final Set<String> LOGGED = new HashSet<>();

    private static final FirstPersonConfiguration FIRST_PERSON =
            new FirstPersonConfiguration(true, true, true, true);

    /** Registra el factory del layer y el tick que enciende el vuelo y la cesta automáticamente. */
    public static void register() {
        // The controller's own state callback always answers STOP. Poses only come from start and
        // settle.
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(
                LAYER_ID,
                1500,
                player -> {
                    PlayerAnimationController controller =
                            new PlayerAnimationController(player, (c, state, setter) -> PlayState.STOP);
                    controller.setFirstPersonMode(FirstPersonMode.THIRD_PERSON_MODEL);
                    controller.setFirstPersonConfiguration(FIRST_PERSON);
                    return controller;
                }
        );
        // El vuelo es automático: mientras vuelas la pose está metida.
        ClientTickEvents.END_CLIENT_TICK.register(JjkPlayerAnimations::tick);
    }

    /** Pone/quita las poses de vuelo y de cesta en cada jugador. */
    private static void tick(class_310 client) {
        // On early return CURRENT is kept, so poses are reconciled on the next tick that runs.
        if (client.field_1687 == null || client.method_1493()) return;
        // Toggle cliente: off = nadie ve la pose del vuelo ni la de la cesta.
        boolean poses = JjkClientSettings.get().playerAnimations;
        for (class_742 player : client.field_1687.method_18456()) {
            // La cesta tiene prioridad sobre el vuelo.
            boolean wantBasket = poses && basketActive(player);
            boolean wantFly = poses && !wantBasket
                    && JjkWings.airborneWinged(player);
            String current = CURRENT.get(player);
            // Sin pose que poner ni que quitar: nada que hacer.
            if (!wantBasket && !wantFly && !FLY.equals(current) && !BASKET.equals(current)) continue;
            PlayerAnimationController controller = controller(player);
            if (controller == null) continue;
            if (wantBasket) {
                // Restart the basket only if the layer went idle. Otherwise the fade would restart
                // on every tick.
                if (BASKET.equals(current) && controller.isActive()) continue;
                start(player, controller, BASKET);
                continue;
            }
            if (BASKET.equals(current)) {
                // Soltó la cesta: el mismo enfundado que colgar las alas.
                settle(player, controller);
                continue;
            }
            // sked is true while a server-driven pose other than settle is still running on the
            // layer. Flying never overrides it. Fly starts once the layer is idle, nothing is
            // recorded, or only settle is playing.
            boolean sked = controller.isActive() && current != null && !SETTLE.equals(current);
            if (wantFly && (!sked || FLY.equals(current))
                    // Ya volando: volver a meter el vuelo solo si la capa dejó de estar activa.
                    && !(FLY.equals(current) && controller.isActive())) {
                start(player, controller, FLY);
            } else if (!wantFly && FLY.equals(current)) {
                settle(player, controller);
            }
        }
    }

    /**
     * A player without component data counts as having no basket.
     */
    private static boolean basketActive(class_742 player) {
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.getNullable(player);
        return data != null && data.getCasterData().combat().isBasketActive();
    }

    /** Mete la pose por {@code replaceAnimationWithFade} y la apunta en {@link #CURRENT};
     *  sin la animación no pasa nada. */
    private static void start(class_742 player, PlayerAnimationController controller, String anim) {
        class_2960 id = class_2960.method_60655("jjk", anim);
        // A missing asset leaves CURRENT unchanged, so the tick retries it every tick. The
        // "missing:" prefix keeps this log key apart from the per-pose debug key below.
        if (!PlayerAnimResources.hasAnimation(id)) {
            // Sin el JSON la pose no se ve: avisar una vez en el log.
            if (LOGGED.add("missing:" + anim)) {
                Jjk.LOGGER.warn("[JJK] Poses: no encuentro la animación {} "
                        + "(assets/jjk/player_animations/)", id);
            }
            return;
        }
        // This logs once per pose name for the whole session, not once per player.
        if (LOGGED.add(anim)) {
            Jjk.LOGGER.debug("[JJK] Poses: {} en {}",
                    id, player.method_5477().getString());
        }
        // El settle conserva el modo de primera persona de la pose anterior; el vuelo
        // usa la vista vanilla y el resto el modelo de tercera persona.
        if (!SETTLE.equals(anim)) {
            controller.setFirstPersonMode(FLY.equals(anim)
                    ? FirstPersonMode.VANILLA
                    : FirstPersonMode.THIRD_PERSON_MODEL);
        }
        controller.replaceAnimationWithFade(
                AbstractFadeModifier.standardFadeIn(FLY.equals(anim) ? 6 : 3,
                        EasingType.EASE_IN_OUT_SINE),
                id, true);
        // This records the name actually started, which after resolve is the chosen alternative.
        CURRENT.put(player, anim);
    }

    /** Funde al settle si existe; si no, para el controlador y olvida la pose. */
    private static void settle(class_742 player, PlayerAnimationController controller) {
        if (PlayerAnimResources.hasAnimation(
                class_2960.method_60655("jjk", SETTLE))) {
            controller.replaceAnimationWithFade(
                    AbstractFadeModifier.standardFadeIn(4, EasingType.EASE_IN_OUT_SINE),
                    class_2960.method_60655("jjk", SETTLE), true);
            // Once SETTLE is recorded, the tick treats the layer as free, so flight can replace it
            // at once. play("") ignores it because it is not in LOOPS.
            CURRENT.put(player, SETTLE);
        } else {
            // Forgetting the pose lets the tick skip this player from the next tick on.
            controller.stop();
            CURRENT.remove(player);
        }
    }

    private static PlayerAnimationController controller(class_742 player) {
        try {
            // A layer that is not a PlayerAnimationController, or an IllegalArgumentException,
            // both count as "no controller".
            return PlayerAnimationAccess.getPlayerAnimationLayer(player, LAYER_ID)
                    instanceof PlayerAnimationController c ? c : null;
        } catch (IllegalArgumentException noMod) {
            return null;
        }
    }

    /**
     * Pone la pose {@code anim} sobre el jugador con la entidad dada; una cadena vacía
     * termina la pose en bucle actual. Admite listas de respaldo {@code "a|b"}
     * (ver {@link #resolve}).
     */
    public static void play(int entityId, String anim) {
        class_638 level = class_310.method_1551().field_1687;
        if (level == null) return;
        class_1297 entity = level.method_8469(entityId);
        if (!(entity instanceof class_742 player)) return;
        // Toggle desactivado: no reproducir.
        if (!JjkClientSettings.get().playerAnimations) return;
        PlayerAnimationController controller = controller(player);
        if (controller == null) {
            // This warns once per session, whichever player lacks the layer.
            if (LOGGED.add("nolayer"))
                Jjk.LOGGER.warn("[JJK] Poses: el jugador {} no tiene "
                        + "controlador de PAL",
                        player.method_5477().getString());
            return;
        }
        if (anim.isEmpty()) {
            // Fin de carga: las poses en bucle (salvo vuelo y cesta, que lleva el tick)
            // vuelven al idle con el settle.
            String current = CURRENT.get(player);
            // One-shot poses end by themselves. Only looping poses that are still active need the
            // settle.
            if (current != null
                    && LOOPS.contains(current)
                    && !FLY.equals(current)
                    && !BASKET.equals(current)
                    && controller.isActive()) {
                settle(player, controller);
            }
            return;
        }
        // resolve may return a name with no asset. start then only logs.
        start(player, controller, resolve(anim));
    }

    /**
     * Elige, dentro de una lista {@code "a|b|..."}, la primera pose que tenga
     * animación; si ninguna existe, la última. Sin alternativas devuelve el id tal cual.
     */
    private static String resolve(String anim) {
        // For "blue_charge|charge" this picks blue_charge if jjk:blue_charge exists, otherwise
        // charge, even if that asset is missing too.
        if (anim.indexOf('|') < 0) return anim;
        String[] options = anim.split("\\|");
        for (String option : options) {
            if (PlayerAnimResources.hasAnimation(
                    class_2960.method_60655("jjk", option))) {
                return option;
            }
        }
        return options[options.length - 1];
    }
}

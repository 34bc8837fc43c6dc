/*
 * Defines the mod's network payload records with their wire codecs, registers them in the
 * client-to-server and server-to-client registries, and installs one server receiver for each
 * client-to-server type declared here. Every receiver looks up the sender's PlayerCursedData
 * through JjkComponents.CURSED_DATA_COMPONENT_KEY and hands the payload to server code through
 * context.server().execute, so validation, costs and clamping live in the handlers and systems
 * they call. A charge runs across two packets: onCharging stores the server tick when charging
 * begins, and onUseAbility later reads and clears it. The technique modules (AltarNet, GetoNet,
 * PuppetNet, TankNet, BodyNet, TrialNet) join through the same two entry points, and sendConfig is
 * the only outbound helper here.
 */
package com.garsadex.jjk.network;

import com.garsadex.jjk.block.TankNet;
import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkConfigFile;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.data.CombatPart;
import com.garsadex.jjk.cursed.handler.JjkProgressionSystem;
import com.garsadex.jjk.cursed.vow.JjkVows;
import com.garsadex.jjk.item.custom.gestation.AltarNet;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.AbilityExecutor;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.bodytransfer.BodyNet;
import com.garsadex.jjk.ritual.impl.corpse.PuppetNet;
import com.garsadex.jjk.ritual.impl.cursemanip.GetoNet;
import com.garsadex.jjk.ritual.impl.judgement.TrialNet;
import com.garsadex.jjk.sound.JjkSounds;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Registro de los payloads de red y de sus receptores en el servidor. El
 * cliente solo envía intenciones; el servidor aplica el estado maldito.
 */
public class JjkNetworking {
    /**
     * All identifiers share the "jjk" namespace, and each constant backs the ID of one payload
     * record below. EnergyPayload, PlayerAnimPayload, ShadowSinkPayload and InkWordPayload build
     * their identifiers inline instead. Changing a path string changes the channel name on the
     * wire, so both ends must be built from the same strings.
     */
    public static final class_2960 REINFORCEMENT_PACKET_ID = class_2960.method_60655("jjk", "toggle_reinforcement");
    public static final class_2960 UPGRADESTAT_PACKET_ID = class_2960.method_60655("jjk", "upgrade_stat");
    public static final class_2960 RCT_PACKET_ID = class_2960.method_60655("jjk", "rct_active");
    public static final class_2960 SENSING_PACKET_ID = class_2960.method_60655("jjk", "sensing_active");
    public static final class_2960 USE_ABILITY_ID = class_2960.method_60655("jjk", "use_ability");
    public static final class_2960 CHANGE_SLOT_ID = class_2960.method_60655("jjk", "change_slot");
    public static final class_2960 SET_EFFORT_ID = class_2960.method_60655("jjk", "set_effort");
    public static final class_2960 INTERRUPT_CHARGE_ID = class_2960.method_60655("jjk", "interrupt_charge");
    public static final class_2960 GUARD_ID = class_2960.method_60655("jjk", "guard_active");
    public static final class_2960 CE_COLOR_ID = class_2960.method_60655("jjk", "change_ce_color");
    public static final class_2960 CHARGING_ID = class_2960.method_60655("jjk", "charging");
    public static final class_2960 SET_VOW_ID = class_2960.method_60655("jjk", "set_vow");
    public static final class_2960 ALT_HELD_ID = class_2960.method_60655("jjk", "alt_held");
    public static final class_2960 TOAST_ID = class_2960.method_60655("jjk", "toast");
    public static final class_2960 SIX_EYES_ID = class_2960.method_60655("jjk", "six_eyes");
    public static final class_2960 SENSING_READ_ID = class_2960.method_60655("jjk", "sensing_read");
    public static final class_2960 CONFIG_SYNC_ID = class_2960.method_60655("jjk", "config_sync");
    public static final class_2960 BLACK_FLASH_FX_ID = class_2960.method_60655("jjk", "black_flash_fx");
    public static final class_2960 SHAKE_ID = class_2960.method_60655("jjk", "shake");
    public static final class_2960 DOMAIN_SEAL_ID = class_2960.method_60655("jjk", "domain_seal");
    public static final class_2960 TECHNIQUE_FLASH_ID = class_2960.method_60655("jjk", "technique_flash");

    /**
     * Guards registerPayloads against a second full pass. It becomes true only after every
     * registration in the try block, module ones included, has returned.
     */
    private static boolean registered = false;

    /**
     * Registers the 12 client-to-server and 14 server-to-client payload types declared or
     * referenced here, then lets each technique module add its own. It must run before
     * registerServerReceivers, whose receivers are keyed by these IDs.
     */
    public static void registerPayloads() {
        // A repeat call after a complete first pass returns here without touching the registries.
        if (registered) return;
        // Any IllegalArgumentException from a register call ends the block at that point and is
        // swallowed. In that case registered stays false, and the remaining calls in the block are
        // skipped for this pass.
        try {
        // ---- Cliente -> servidor ----
        PayloadTypeRegistry.playC2S().register(ToggleReinforcementPayload.ID, ToggleReinforcementPayload.CODEC);
        // Only the C2S entries in this block get receivers in registerServerReceivers. The S2C
        // entries below are only sent from the server.
        PayloadTypeRegistry.playC2S().register(UpgradeStatPayload.ID, UpgradeStatPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RctPayload.ID, RctPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SensingPayload.ID, SensingPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(GuardPayload.ID, GuardPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ChangeCeColorPayload.ID, ChangeCeColorPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ChargingPayload.ID, ChargingPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(AltHeldPayload.ID, AltHeldPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SetVowPayload.ID, SetVowPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(UseAbilityPayload.ID, UseAbilityPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ChangeSlotPayload.ID, ChangeSlotPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SetEffortPayload.ID, SetEffortPayload.CODEC);
        // ---- Servidor -> cliente ----
        PayloadTypeRegistry.playS2C().register(InterruptChargePayload.ID, InterruptChargePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ToastPayload.ID, ToastPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SixEyesPayload.ID, SixEyesPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SensingReadPayload.ID, SensingReadPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ConfigSyncPayload.ID, ConfigSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(BlackFlashFxPayload.ID, BlackFlashFxPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(EnergyPayload.ID, EnergyPayload.CODEC);
        // The FX batch type is defined in FxBatch but registered here, next to the other S2C
        // effect payloads.
        PayloadTypeRegistry.playS2C().register(FxBatch.BatchPayload.ID, FxBatch.BatchPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ShakePayload.ID, ShakePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(DomainSealPayload.ID, DomainSealPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TechniqueFlashPayload.ID, TechniqueFlashPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(PlayerAnimPayload.ID, PlayerAnimPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ShadowSinkPayload.ID, ShadowSinkPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(InkWordPayload.ID, InkWordPayload.CODEC);
        // Cada módulo de técnica registra sus propios payloads.
        AltarNet.registerPayloads();
        // The module calls run after the payloads declared here. An IllegalArgumentException
        // raised inside any of them also lands in the catch below.
        GetoNet.registerPayloads();
        PuppetNet.registerPayloads();
        TankNet.registerPayloads();
        BodyNet.registerPayloads();
        TrialNet.registerPayloads();
            // Reached only when no registration threw. A pass that threw leaves the flag false so
            // a later call tries again.
            registered = true;
        } catch (IllegalArgumentException alreadyRegistered) {
            // Los payloads ya estaban registrados.
        }
    }

    /**
     * Installs the module receivers first, then one global receiver per C2S payload type from
     * registerPayloads. Each lambda defers its work through context.server().execute, so state
     * changes run as tasks on the server rather than inside the packet callback.
     */
    public static void registerServerReceivers() {
        // Module receivers are registered through their own classes and use the payload types that
        // the same modules registered in registerPayloads.
        AltarNet.registerServer();
        GetoNet.registerServer();
        PuppetNet.registerServer();
        TankNet.registerServer();
        BodyNet.registerServer();
        TrialNet.registerServer();
        // Cada receptor ejecuta su trabajo en el hilo del servidor.
        ServerPlayNetworking.registerGlobalReceiver(ToggleReinforcementPayload.ID, (payload, context) -> {
            // The payload carries no data, so each packet flips the reinforcement state once. Two
            // packets in a row undo each other.
            context.server().execute(() -> JjkComponents.CURSED_DATA_COMPONENT_KEY.get(context.player()).toggleReinforcement());
        });
        ServerPlayNetworking.registerGlobalReceiver(UpgradeStatPayload.ID, (payload, context) -> {
            // The raw stat name from the client is resolved in handleStatUpgrade. An unknown name
            // does nothing.
            context.server().execute(() -> handleStatUpgrade(context.player(), payload.statName()));
        });
        ServerPlayNetworking.registerGlobalReceiver(RctPayload.ID, (payload, context) -> {
            // Both flags are forwarded as sent. How active and external combine is decided by
            // onRctKey.
            context.server()
                    .execute(() -> JjkComponents.CURSED_DATA_COMPONENT_KEY.get(context.player()).onRctKey(payload.active(), payload.external()));
        });
        ServerPlayNetworking.registerGlobalReceiver(ChargingPayload.ID, (payload, context) -> {
            // Start and stop of charging are both handled by onCharging, which also sets the start
            // tick that onUseAbility later reads.
            context.server().execute(() -> onCharging(payload, context));
        });
        ServerPlayNetworking.registerGlobalReceiver(AltHeldPayload.ID, (payload, context) -> {
            // The held state is stored on the caster's CombatPart, the same object onCharging and
            // onUseAbility use for charge data.
            context.server()
                    .execute(() -> JjkComponents.CURSED_DATA_COMPONENT_KEY.get(context.player()).getCasterData().combat()
                        .setAltHeld(payload.held()));
        });
        ServerPlayNetworking.registerGlobalReceiver(SetVowPayload.ID, (payload, context) -> {
            // The vow id and desired state go to JjkVows.request together with the player's cursed
            // data.
            context.server()
                    .execute(() -> JjkVows.request(JjkComponents.CURSED_DATA_COMPONENT_KEY.get(context.player()), payload.id(), payload.active()));
        });
        ServerPlayNetworking.registerGlobalReceiver(ChangeCeColorPayload.ID, (payload, context) -> {
            context.server().execute(() -> onCeColor(payload, context));
        });
        ServerPlayNetworking.registerGlobalReceiver(GuardPayload.ID, (payload, context) -> {
            // Guard and sensing (below) copy the client's boolean straight into the cursed data
            // with no checks here.
            context.server().execute(() -> JjkComponents.CURSED_DATA_COMPONENT_KEY.get(context.player()).setGuardActive(payload.active()));
        });
        ServerPlayNetworking.registerGlobalReceiver(SensingPayload.ID, (payload, context) -> {
            context.server()
                    .execute(() -> JjkComponents.CURSED_DATA_COMPONENT_KEY.get(context.player()).setSensingActive(payload.active()));
        });
        ServerPlayNetworking.registerGlobalReceiver(UseAbilityPayload.ID, (payload, context) -> {
            // Ability releases, including the hold-release sentinel, go through onUseAbility.
            context.server().execute(() -> onUseAbility(payload, context));
        });
        ServerPlayNetworking.registerGlobalReceiver(SetEffortPayload.ID, (payload, context) -> {
            context.server().execute(() -> onSetEffort(payload, context));
        });
        ServerPlayNetworking.registerGlobalReceiver(ChangeSlotPayload.ID, (payload, context) -> {
            context.server().execute(() -> onChangeSlot(payload, context));
        });
    }

    // ==========================================================
    // Manejadores (servidor)
    // ==========================================================

    /**
     * Inicio y fin de la carga; el tick de inicio lo fija el reloj del mundo
     * del servidor.
     */
    private static void onCharging(ChargingPayload payload, ServerPlayNetworking.Context context) {
        // The CombatPart holds the charging flag and the start tick for this player. Each branch
        // below reads and writes it directly.
        CombatPart chargeCombat = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(context.player()).getCasterData().combat();
        // Soltar sin estar cargando no hace nada.
        if (!payload.charging() && !chargeCombat.isChargingNow()) return;
        // Start is the only case that needs a new start tick. A repeated true while already
        // charging leaves the first tick in place, so duplicate packets cannot restart the
        // measured charge.
        boolean starts = payload.charging() && !chargeCombat.isChargingNow();
        if (starts) {
            // The tick comes from the player's world on the server, not from the client. A charge
            // begun when that clock reads 1000 stores 1000 for onUseAbility to measure against.
            chargeCombat.setChargeStartTick(context.player().method_37908().method_8510());
        }
        // Set before the throttle check, so the charging flag and start tick stay correct even
        // when the effects below are skipped. A stop packet always reaches this line, because the
        // early return only drops stops sent while not charging.
        chargeCombat.setChargingNow(payload.charging());
        // Limita la frecuencia de los efectos de inicio de carga.
        if (starts && !NetGuard.allow(context.player(), "charge", 4)) return;
        if (starts) {
            JjkSounds.chargeStart(context.player());
        }
        if (starts
                && JjkComponents.CURSED_DATA_COMPONENT_KEY.get(context.player()).getSelectedAbility() instanceof TechniqueAbility charged) {
            charged.onChargeStart(JjkCaster.of(context.player()));
        }
        // Animación de carga, o ninguna al soltar.
        JjkPlayerAnims.play(context.player(), payload.charging()
                 ? JjkPlayerAnims.forCharge(JjkComponents.CURSED_DATA_COMPONENT_KEY.get(context.player()).getSelectedAbility())
                : "");
    }

    /**
     * Tries to change the cursed energy color to the sent index and replies with one message per
     * outcome. Validation and payment happen inside JjkProgressionSystem.tryChangeCeColor, not
     * here.
     */
    private static void onCeColor(ChangeCeColorPayload payload, ServerPlayNetworking.Context context) {
        class_3222 player = context.player();
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        // The client's index is passed unchecked. An out-of-range index is left for
        // tryChangeCeColor to report, which the switch maps through the INVALID case.
        JjkProgressionSystem.ColorChangeResult result = JjkProgressionSystem.tryChangeCeColor(data, payload.index());
        // A switch expression over the enum with no default must cover every constant. A new
        // ColorChangeResult value will not compile until it gets a message here.
        String msg = switch (result) {
            case OK -> "§aTu energía maldita ahora es §f" + JjkColors.nameOf(payload.index()) + "§a.";
            // The cost shown is read from JjkConfig.CeColor.CHANGE_COST, so the text follows the
            // configured value.
            case NO_POINTS -> "§cNecesitas " + JjkConfig.CeColor.CHANGE_COST + " puntos de stat.";
            case NO_ENERGY -> "§7No tienes energía maldita que colorear.";
            case SAME -> "§7Tu energía ya es de ese color.";
            case INVALID -> "§cColor no válido.";
        };
        player.method_7353(class_2561.method_43470(msg), true);
        // The sound plays at the player's position only on OK. Failed attempts produce only the
        // message.
        if (result == JjkProgressionSystem.ColorChangeResult.OK) {
            player.method_37908().method_8396(null, player.method_24515(), class_3417.field_14891, class_3419.field_15248, 0.8f, 1.2f);
        }
    }

    /**
     * Releases the selected ability or art with a charge measured on the server, or ends a held
     * ability when the sentinel arrives. The start tick set by onCharging is read here and then
     * cleared.
     */
    private static void onUseAbility(UseAbilityPayload payload, ServerPlayNetworking.Context context) {
        class_3222 player = context.player();
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        // The sentinel is checked before any charge math. A hold release neither reads nor clears
        // the stored start tick, so a charge in progress keeps its start.
        if (payload.chargeTicks() == UseAbilityPayload.RELEASE_HOLD) {
            AbilityExecutor.releaseHeld(data.getCaster());
            return;
        }
        // La carga se acota con el reloj del mundo del servidor.
        CombatPart combat = data.getCasterData().combat();
        // The client's tick count, the stored start tick and the current server tick go to
        // NetGuard.allowedCharge. Whatever it returns replaces the client value from here on.
        int charge = NetGuard.allowedCharge(payload.chargeTicks(),
            combat.getChargeStartTick(), player.method_37908().method_8510());
        // Cleared before the burnout check, so even a rejected release uses up the start. A later
        // release without a new charging start passes -1 as the start tick.
        combat.setChargeStartTick(-1L);
        // Only art releases are blocked, and only when a burnout timer is running and
        // isEnergyBurnout is true. Non-art releases during burnout continue to
        // processAbilityRelease.
        if (data.getBurnoutTimer() > 0 && payload.art() && data.isEnergyBurnout()) {
            player.method_7353(class_2561.method_43470("§c✘ Técnica Agotada"), true);
            return;
        }
        // The server-derived charge, not payload.chargeTicks, decides the strength of the release.
        data.processAbilityRelease(charge, payload.art());
    }

    /**
     * The client's integer is stored unchanged. Any clamping would have to happen in
     * setEffortPercent.
     */
    private static void onSetEffort(SetEffortPayload payload, ServerPlayNetworking.Context context) {
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(context.player());
        data.setEffortPercent(payload.percent());
    }

    /**
     * The art flag picks which selection changes: true moves the art slot, false the ability slot.
     * The other one is left as it was.
     */
    private static void onChangeSlot(ChangeSlotPayload payload, ServerPlayNetworking.Context context) {
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(context.player());
        if (payload.art()) data.setSelectedArtSlot(payload.newSlot());
        else data.setSelectedAbilitySlot(payload.newSlot());
    }

    /**
     * Resolves the stat from its id and tries to spend progression on it through
     * JjkProgressionSystem.tryUpgradeStat.
     */
    private static void handleStatUpgrade(class_3222 player, String statId) {
        JjkStat stat = JjkStat.byId(statId);
        // Names that JjkStat.byId does not recognize return null and are dropped without a
        // message.
        if (stat == null) return;
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        // Only an OK result plays the confirmation sound. Other UpgradeResult values pass
        // silently, with no feedback sent from here.
        if (JjkProgressionSystem.tryUpgradeStat(data, stat) == JjkProgressionSystem.UpgradeResult.OK) {
            player.method_37908().method_8396(null, player.method_24515(), class_3417.field_14725.comp_349(), class_3419.field_15248, 1.0f, 1.5f);
        }
    }

    /**
     * Envía la configuración compartida al jugador, si su cliente acepta el
     * canal.
     */
    public static void sendConfig(class_3222 player) {
        // canSend checks that the player's client registered this channel. Clients without it
        // simply receive no config rather than an unknown packet.
        if (ServerPlayNetworking.canSend(player, ConfigSyncPayload.ID)) {
            ServerPlayNetworking.send(player, new ConfigSyncPayload(JjkConfigFile.encodeForSync()));
        }
    }

    // ==========================================================
    // Payloads (records)
    // ==========================================================

    public record ToggleReinforcementPayload() implements class_8710 {
        /**
         * Carries no fields, so only its ID travels on the wire.
         */
        public static final class_8710.class_9154<ToggleReinforcementPayload> ID = new class_8710.class_9154<>(REINFORCEMENT_PACKET_ID);
        /**
         * The codec is built from one fixed instance, since there is no field to read or write.
         */
        public static final class_9139<class_9129, ToggleReinforcementPayload> CODEC =
                class_9139.method_56431(new ToggleReinforcementPayload());

        /**
         * Returns the same ID instance passed to the registry in registerPayloads. Every record
         * below overrides this the same way with its own ID.
         */
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * statName is sent as a string and matched later by JjkStat.byId in handleStatUpgrade.
     */
    public record UpgradeStatPayload(String statName) implements class_8710 {
        public static final class_8710.class_9154<UpgradeStatPayload> ID = new class_8710.class_9154<>(UPGRADESTAT_PACKET_ID);
        public static final class_9139<class_9129, UpgradeStatPayload> CODEC = class_9139.method_56434(
                class_9135.field_48554, UpgradeStatPayload::statName,
                UpgradeStatPayload::new
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Two booleans encoded in the order active, then external. The constructor receives them in
     * that same order.
     */
    public record RctPayload(boolean active, boolean external) implements class_8710 {
        public static final class_8710.class_9154<RctPayload> ID = new class_8710.class_9154<>(RCT_PACKET_ID);
        public static final class_9139<class_9129, RctPayload> CODEC = class_9139.method_56435(
                class_9135.field_48547, RctPayload::active,
                class_9135.field_48547, RctPayload::external,
                RctPayload::new
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * One boolean, copied into setSensingActive by its receiver.
     */
    public record SensingPayload(boolean active) implements class_8710 {
        public static final class_8710.class_9154<SensingPayload> ID = new class_8710.class_9154<>(SENSING_PACKET_ID);
        public static final class_9139<class_9129, SensingPayload> CODEC = class_9139.method_56434(
                class_9135.field_48547, SensingPayload::active,
                SensingPayload::new
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Suelta de una habilidad con los ticks de carga que mide el cliente; el
     * servidor los acota con su propio reloj.
     */
    public record UseAbilityPayload(int chargeTicks, boolean art) implements class_8710 {
        public static final class_8710.class_9154<UseAbilityPayload> ID = new class_8710.class_9154<>(USE_ABILITY_ID);
        /** chargeTicks = -1: suelta la habilidad sostenida. */
        public static final int RELEASE_HOLD = -1;
        /**
         * chargeTicks is written as an int before the art flag. The -1 sentinel therefore arrives
         * as an ordinary int value.
         */
        public static final class_9139<class_9129, UseAbilityPayload> CODEC = class_9139.method_56435(
                class_9135.field_48550, UseAbilityPayload::chargeTicks,
                class_9135.field_48547, UseAbilityPayload::art,
                UseAbilityPayload::new
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** Cambio del slot seleccionado (de arte o de habilidad). */
    public record ChangeSlotPayload(int newSlot, boolean art) implements class_8710 {
        public static final class_8710.class_9154<ChangeSlotPayload> ID = new class_8710.class_9154<>(CHANGE_SLOT_ID);
        /**
         * newSlot is not range-checked here. The art flag only routes it in onChangeSlot.
         */
        public static final class_9139<class_9129, ChangeSlotPayload> CODEC = class_9139.method_56435(
                class_9135.field_48550, ChangeSlotPayload::newSlot,
                class_9135.field_48547, ChangeSlotPayload::art,
                ChangeSlotPayload::new
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** Porcentaje de esfuerzo del caster; el servidor lo guarda. */
    public record SetEffortPayload(int percent) implements class_8710 {
        /**
         * percent is sent as a plain int. Nothing in this class bounds it.
         */
        public static final class_8710.class_9154<SetEffortPayload> ID = new class_8710.class_9154<>(SET_EFFORT_ID);
        public static final class_9139<class_9129, SetEffortPayload> CODEC = class_9139.method_56434(
                class_9135.field_48550, SetEffortPayload::percent,
                SetEffortPayload::new
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** Aviso S2C con tipo, título y subtítulo. */
    public record ToastPayload(int kind, String title, String subtitle) implements class_8710 {
        public static final class_8710.class_9154<ToastPayload> ID = new class_8710.class_9154<>(TOAST_ID);
        /**
         * Three fields encoded in declaration order: kind, title, subtitle. How kind is
         * interpreted is left to the receiving side.
         */
        public static final class_9139<class_9129, ToastPayload> CODEC = class_9139.method_56436(
                class_9135.field_48550, ToastPayload::kind,
                class_9135.field_48554, ToastPayload::title,
                class_9135.field_48554, ToastPayload::subtitle,
                ToastPayload::new
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** S2C: configuración compartida codificada en bytes. */
    public record ConfigSyncPayload(byte[] data) implements class_8710 {
        public static final class_8710.class_9154<ConfigSyncPayload> ID = new class_8710.class_9154<>(CONFIG_SYNC_ID);
        /**
         * The byte array is written and read as one length-prefixed block. This class does not
         * look inside it; JjkConfigFile.encodeForSync produces it.
         */
        public static final class_9139<class_9129, ConfigSyncPayload> CODEC = class_9139.method_56438(
                (v, buf) -> buf.method_10813(v.data()),
                buf -> new ConfigSyncPayload(buf.method_10795()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** S2C: lectura de los Seis Ojos (título, texto, vida/CE y color). */
    public record SixEyesPayload(boolean present, String title, String body, float hp, float maxHp, float ce, float maxCe, int color) implements class_8710 {
        /**
         * EMPTY carries present=false, blank strings, 0 for hp and maxHp, and -1 for ce and maxCe.
         */
        public static final SixEyesPayload EMPTY = new SixEyesPayload(false, "", "", 0f, 0f, -1f, -1f, 0);
        public static final class_8710.class_9154<SixEyesPayload> ID = new class_8710.class_9154<>(SIX_EYES_ID);
        /**
         * The writer and reader are hand-written, so their orders must match field by field. The
         * order is present, title, body, hp, maxHp, ce, maxCe, color. Reordering one side without
         * the other shifts every later field.
         */
        public static final class_9139<class_9129, SixEyesPayload> CODEC = class_9139.method_56438(
                (v, buf) -> {
                    buf.method_52964(v.present());
                    buf.method_10814(v.title());
                    buf.method_10814(v.body());
                    buf.method_52941(v.hp());
                    buf.method_52941(v.maxHp());
                    buf.method_52941(v.ce());
                    buf.method_52941(v.maxCe());
                    buf.method_53002(v.color());
                },
                buf -> new SixEyesPayload(
                        buf.readBoolean(), buf.method_19772(), buf.method_19772(),
                        buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                        buf.readInt()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** S2C: lectura del sensado para el HUD. */
    public record SensingReadPayload(int level, String title, int color, int presence, int fill, int trend) implements class_8710 {
        /**
         * EMPTY sets every numeric field to 0 and the title to an empty string.
         */
        public static final SensingReadPayload EMPTY = new SensingReadPayload(0, "", 0, 0, 0, 0);
        public static final class_8710.class_9154<SensingReadPayload> ID = new class_8710.class_9154<>(SENSING_READ_ID);
        /**
         * Written and read in the order level, title, color, presence, fill, trend. The decoder
         * must follow the encoder exactly.
         */
        public static final class_9139<class_9129, SensingReadPayload> CODEC = class_9139.method_56438(
                (v, buf) -> {
                    // level, presence, fill and trend are read back with readByte, so each arrives
                    // as one signed byte. Values must stay within -128..127: a level of 200
                    // decodes as -56. color alone is read as a full int.
                    buf.method_52997(v.level());
                    buf.method_10814(v.title());
                    buf.method_53002(v.color());
                    buf.method_52997(v.presence());
                    buf.method_52997(v.fill());
                    buf.method_52997(v.trend());
                },
                buf -> new SensingReadPayload(buf.readByte(), buf.method_19772(), buf.readInt(),
                        buf.readByte(), buf.readByte(), buf.readByte()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** S2C: sacudida de cámara y golpe de FOV. */
    public record ShakePayload(float intensity, float fovKick) implements class_8710 {
        public static final class_8710.class_9154<ShakePayload> ID = new class_8710.class_9154<>(SHAKE_ID);
        /**
         * Two floats, intensity then fovKick, in the same order on both sides.
         */
        public static final class_9139<class_9129, ShakePayload> CODEC = class_9139.method_56438(
                (v, buf) -> {
                    buf.method_52941(v.intensity());
                    buf.method_52941(v.fovKick());
                },
                buf -> new ShakePayload(buf.readFloat(), buf.readFloat()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** S2C: sello de dominio (color, nombre, si se está dentro y fuerza). */
    public record DomainSealPayload(int color, String name, boolean inside, float strength) implements class_8710 {
        public static final class_8710.class_9154<DomainSealPayload> ID = new class_8710.class_9154<>(DOMAIN_SEAL_ID);
        /**
         * The order is color (int), name (string), inside (boolean), strength (float), and the
         * reader follows the same order.
         */
        public static final class_9139<class_9129, DomainSealPayload> CODEC = class_9139.method_56438(
                (v, buf) -> {
                    buf.method_53002(v.color());
                    buf.method_10814(v.name());
                    buf.method_52964(v.inside());
                    buf.method_52941(v.strength());
                },
                buf -> new DomainSealPayload(buf.readInt(), buf.method_19772(), buf.readBoolean(), buf.readFloat()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** S2C: destello de una técnica con su kanji y nombre. */
    public record TechniqueFlashPayload(int color, int style, float strength, String kanji, String name) implements class_8710 {
        public static final class_8710.class_9154<TechniqueFlashPayload> ID = new class_8710.class_9154<>(TECHNIQUE_FLASH_ID);
        /**
         * style uses a different write/read pair than color, so the two must stay paired on both
         * sides. The full order is color, style, strength, kanji, name.
         */
        public static final class_9139<class_9129, TechniqueFlashPayload> CODEC = class_9139.method_56438(
                (v, buf) -> {
                    buf.method_53002(v.color());
                    buf.method_10804(v.style());
                    buf.method_52941(v.strength());
                    buf.method_10814(v.kanji());
                    buf.method_10814(v.name());
                },
                buf -> new TechniqueFlashPayload(buf.readInt(), buf.method_10816(), buf.readFloat(),
                        buf.method_19772(), buf.method_19772()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * An empty marker payload: its ID alone triggers the effect on the receiving side.
     */
    public record BlackFlashFxPayload() implements class_8710 {
        public static final class_8710.class_9154<BlackFlashFxPayload> ID = new class_8710.class_9154<>(BLACK_FLASH_FX_ID);
        public static final class_9139<class_9129, BlackFlashFxPayload> CODEC = class_9139.method_56431(new BlackFlashFxPayload());

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** S2C: energía maldita actual y tensión de RCT del jugador. */
    public record EnergyPayload(float currentCe, float rctStrain) implements class_8710 {
        /**
         * Unlike most payloads, the identifier is built inline instead of from a constant.
         */
        public static final class_8710.class_9154<EnergyPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("jjk", "energy"));
        /**
         * currentCe and rctStrain are encoded with the same float codec, in that order.
         */
        public static final class_9139<class_9129, EnergyPayload> CODEC = class_9139.method_56435(
                class_9135.field_48552, EnergyPayload::currentCe,
                class_9135.field_48552, EnergyPayload::rctStrain,
                EnergyPayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Registered only in the S2C direction and carries no fields, so the server can send it but no
     * receiver for it exists here.
     */
    public record InterruptChargePayload() implements class_8710 {
        public static final class_8710.class_9154<InterruptChargePayload> ID = new class_8710.class_9154<>(INTERRUPT_CHARGE_ID);
        public static final class_9139<class_9129, InterruptChargePayload> CODEC =
                class_9139.method_56431(new InterruptChargePayload());

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** Guardia activada (true) o desactivada (false). */
    public record GuardPayload(boolean active) implements class_8710 {
        /**
         * The boolean is written through the shared boolean codec and copied into setGuardActive
         * by its receiver.
         */
        public static final class_8710.class_9154<GuardPayload> ID = new class_8710.class_9154<>(GUARD_ID);
        public static final class_9139<class_9129, GuardPayload> CODEC = class_9139.method_56434(
                class_9135.field_48547, GuardPayload::active,
                GuardPayload::new
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Selección de color CE en el menú: el cliente propone el índice, el servidor valida
     * y cobra (ver JjkProgressionSystem#tryChangeCeColor).
     */
    public record ChangeCeColorPayload(int index) implements class_8710 {
        /**
         * The index is sent as a plain int. Range checks happen in tryChangeCeColor, not in the
         * codec.
         */
        public static final class_8710.class_9154<ChangeCeColorPayload> ID = new class_8710.class_9154<>(CE_COLOR_ID);
        public static final class_9139<class_9129, ChangeCeColorPayload> CODEC = class_9139.method_56434(
                class_9135.field_48550, ChangeCeColorPayload::index,
                ChangeCeColorPayload::new
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** Tecla alternativa presionada (true) o soltada (false). */
    public record AltHeldPayload(boolean held) implements class_8710 {
        /**
         * held is stored on the caster's CombatPart through setAltHeld.
         */
        public static final class_8710.class_9154<AltHeldPayload> ID = new class_8710.class_9154<>(ALT_HELD_ID);
        public static final class_9139<class_9129, AltHeldPayload> CODEC = class_9139.method_56434(
                class_9135.field_48547, AltHeldPayload::held,
                AltHeldPayload::new
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** S2C: animación de jugador para la entidad indicada. */
    public record PlayerAnimPayload(int entityId, String anim) implements class_8710 {
        /**
         * Pairs an entity id with an animation key string. onCharging's animation step sends an
         * empty string on release.
         */
        public static final class_8710.class_9154<PlayerAnimPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("jjk", "player_anim"));
        public static final class_9139<class_9129, PlayerAnimPayload> CODEC = class_9139.method_56435(
                class_9135.field_48550, PlayerAnimPayload::entityId,
                class_9135.field_48554, PlayerAnimPayload::anim,
                PlayerAnimPayload::new
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * S2C: hundimiento en la sombra de una entidad; {@code rising} indica si
     * sube o se hunde y {@code ticks} la duración.
     */
    public record ShadowSinkPayload(int entityId, boolean rising, int ticks) implements class_8710 {
        public static final class_8710.class_9154<ShadowSinkPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("jjk", "shadow_sink"));
        /**
         * Encoded as entityId, rising, ticks, through three separate codec entries in that order.
         */
        public static final class_9139<class_9129, ShadowSinkPayload> CODEC = class_9139.method_56436(
                class_9135.field_48550, ShadowSinkPayload::entityId,
                class_9135.field_48547, ShadowSinkPayload::rising,
                class_9135.field_48550, ShadowSinkPayload::ticks,
                ShadowSinkPayload::new
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** S2C: palabra de tinta en una posición, con color y duración. */
    public record InkWordPayload(double x, double y, double z, String text, int color, int life) implements class_8710 {
        public static final class_8710.class_9154<InkWordPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("jjk", "ink_word"));
        /**
         * Six fields encoded in order: three doubles for the position, then text, color, and life.
         * color uses a different int codec entry than life, so the two are not interchangeable
         * when editing.
         */
        public static final class_9139<class_9129, InkWordPayload> CODEC = class_9139.method_58025(
                class_9135.field_48553, InkWordPayload::x,
                class_9135.field_48553, InkWordPayload::y,
                class_9135.field_48553, InkWordPayload::z,
                class_9135.field_48554, InkWordPayload::text,
                class_9135.field_49675, InkWordPayload::color,
                class_9135.field_48550, InkWordPayload::life,
                InkWordPayload::new
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** El caster empieza (true) o detiene (false) la carga. */
    public record ChargingPayload(boolean charging) implements class_8710 {
        /**
         * The receiver never trusts this flag alone: onCharging compares it with the stored
         * charging state before acting.
         */
        public static final class_8710.class_9154<ChargingPayload> ID = new class_8710.class_9154<>(CHARGING_ID);
        public static final class_9139<class_9129, ChargingPayload> CODEC = class_9139.method_56434(
                class_9135.field_48547, ChargingPayload::charging,
                ChargingPayload::new
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Cliente -> servidor: pide activar/desactivar un vow por {@code id}; la
     * decisión la toma JjkVows en el servidor.
     */
    public record SetVowPayload(String id, boolean active) implements class_8710 {
        public static final class_8710.class_9154<SetVowPayload> ID = new class_8710.class_9154<>(SET_VOW_ID);
        /**
         * id is sent as a string and active as a boolean. JjkVows.request receives both with the
         * player's cursed data.
         */
        public static final class_9139<class_9129, SetVowPayload> CODEC = class_9139.method_56435(
                class_9135.field_48554, SetVowPayload::id,
                class_9135.field_48547, SetVowPayload::active,
                SetVowPayload::new
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
}

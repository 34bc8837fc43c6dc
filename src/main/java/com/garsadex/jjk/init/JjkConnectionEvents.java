package com.garsadex.jjk.init;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.entity.curse.CurseCompanions;
import com.garsadex.jjk.item.custom.early.StarterKit;
import com.garsadex.jjk.network.JjkNetworking;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.cursemanip.GetoAllies;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2487;
import net.minecraft.class_3222;

public final class JjkConnectionEvents {
    private JjkConnectionEvents() {}

    /** Salir/entrar: guarda lo necesario al desconectar y reinicia el estado de sesion al volver. */
    public static void registerSessionReset() {
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            class_3222 leaving = handler.method_32311();

            // Cierra la pantalla abierta y el inventario del jugador antes de guardar.
            if (leaving.field_7512 != leaving.field_7498) {
                leaving.method_7346();
            }
            leaving.field_7498.method_7595(leaving);

            // Retira a los aliados del caster.
            JjkCaster leavingCaster = JjkCaster.of(leaving);
            // With no caster, allies are not recalled.
            if (leavingCaster != null) GetoAllies.recallAll(leavingCaster);

            // Guarda las maldiciones acompañantes.
            CurseCompanions.stash(leaving);
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // The data is fetched once and used after the kit and companion restore.
            PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(handler.method_32311());

            // Kit inicial
            StarterKit.onJoin(handler.method_32311());

            // Recupera las maldiciones acompañantes guardadas al desconectarse
            CurseCompanions.restore(handler.method_32311());

            // These toggles never carry over from the last session.
            data.setRCTActive(false);
            data.setSensingActive(false);
            data.setGuardActive(false);

            // Al volver a entrar se cortan las tecnicas sostenidas y se limpia el estado de dominio.
            TechniqueRuntime.deactivateAll(data.getCaster());

            // Removing these keys stops a domain that was active at logout from resuming. Keys
            // that are already absent are left as they are.
            class_2487 techState = data.getCasterData().technique().getTechniqueState();
            techState.method_10551("DomainName");
            techState.method_10551("DomainHp");
            techState.method_10551("DomainUpkeep");
            techState.method_10551("DomainColor");
            techState.method_10551("DomainLeft");
        });
    }

    /** Manda la config al entrar. */
    public static void registerConfigSync() {
        // A separate JOIN listener, so the config is resent on every join.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                JjkNetworking.sendConfig(handler.method_32311()));
    }
}

package com.garsadex.jjk.init;

import com.garsadex.jjk.cursed.handler.JjkPassiveArts;
import com.garsadex.jjk.cursed.handler.JjkVeil;
import com.garsadex.jjk.entity.boss.BossSpawner;
import com.garsadex.jjk.entity.curse.behavior.CurseBestiary;
import com.garsadex.jjk.entity.curse.behavior.SmallpoxCoffin;
import com.garsadex.jjk.entity.curse.catastrophe.CatastropheSpawner;
import com.garsadex.jjk.entity.sorcerer.SorcererSpawner;
import com.garsadex.jjk.item.ManifestedWeapons;
import com.garsadex.jjk.ritual.arts.impl.HeavenlyArtsRuntime;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.ritual.impl.boogie.BoogieTechnique;
import com.garsadex.jjk.ritual.impl.limitless.FlightAbility;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.JjkSessionState;
import com.garsadex.jjk.util.ModelFx;
import com.garsadex.jjk.world.CalamityTerrain;
import com.garsadex.jjk.world.IceField;
import com.garsadex.jjk.world.TemporaryBlocks;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

/**
 * Eventos del mundo del servidor: ticks de cada subsistema, carga de entidades,
 * ciclo de vida del servidor y sueño. Los ticks corren en el orden en que se
 * registran aquí.
 */
public final class JjkWorldEvents {
    /**
     * Static registration only; never instantiated.
     */
    private JjkWorldEvents() {
    }

    /** Todos los eventos de estado del mundo. */
    public static void register() {
        // Dominios activos.
        ServerTickEvents.END_WORLD_TICK.register(DomainManager::tick);

        // Tareas planificadas, después de los dominios.
        ServerTickEvents.END_WORLD_TICK.register(JjkScheduler::tick);

        // Terreno calamitoso.
        ServerTickEvents.END_WORLD_TICK.register(CalamityTerrain::tick);
        // Campos de hielo.
        ServerTickEvents.END_WORLD_TICK.register(IceField::tick);
        // Pasivas del jugador.
        ServerTickEvents.END_WORLD_TICK.register(JjkPassiveArts::tickWorld);
        // Heavenly arts.
        ServerTickEvents.END_WORLD_TICK.register(HeavenlyArtsRuntime::tickWorld);

        // Velos.
        ServerTickEvents.END_WORLD_TICK.register(JjkVeil::tick);

        // FxBatch: vacía los efectos acumulados en el tick.
        ServerTickEvents.END_WORLD_TICK.register(FxBatch::flush);

        // Smallpox coffin: tick y carga de entidades.
        ServerTickEvents.END_WORLD_TICK.register(SmallpoxCoffin::tick);
        // Handlers on one Fabric event run in registration order, so this SmallpoxCoffin load hook
        // sees each loaded entity before the four load hooks below.
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents.ENTITY_LOAD.register(
                (entity, world) -> SmallpoxCoffin.onEntityLoad(entity));

        // Catástrofes.
        ServerTickEvents.END_WORLD_TICK.register(CatastropheSpawner::tick);

        // Vuelo: control en servidor.
        ServerTickEvents.END_WORLD_TICK.register(FlightAbility::enforce);

        // Hechiceros.
        ServerTickEvents.END_WORLD_TICK.register(SorcererSpawner::tick);
        // Jefes.
        ServerTickEvents.END_WORLD_TICK.register(BossSpawner::tick);

        // Al cargar entidades: pasivas, boogie woogie, armas manifestadas y efectos de modelo.
        ServerEntityEvents.ENTITY_LOAD.register(JjkPassiveArts::onEntityLoad);
        // Load hooks run in the order registered here: passives, boogie woogie, manifested
        // weapons, then model effects; moving a line changes which sees the entity first.
        ServerEntityEvents.ENTITY_LOAD.register(BoogieTechnique::onEntityLoad);
        // ENTITY_LOAD fires again each time an entity is loaded into a server world, such as when
        // its chunk reloads, so these hooks can see the same entity more than once.
        ServerEntityEvents.ENTITY_LOAD.register(ManifestedWeapons::onEntityLoad);
        // Last of the load hooks, so it runs after the others have handled the entity.
        ServerEntityEvents.ENTITY_LOAD.register(ModelFx::onEntityLoad);

        // Al apagar el servidor: colapso de todos los dominios activos.
        ServerLifecycleEvents.SERVER_STOPPING.register(DomainManager::collapseAll);
        // Tras arrancar: se restauran los dominios pendientes.
        ServerLifecycleEvents.SERVER_STARTED.register(server ->
                com.garsadex.jjk.ritual.domain.DomainSnapshot.restorePending(server));
        // Al parar: se borran los dominios terminados.
        ServerLifecycleEvents.SERVER_STOPPED.register(DomainManager::deleteFinished);

        // Bloques temporales.
        TemporaryBlocks.register();

        // Estado de sesión.
        JjkSessionState.register();

        // El bestiario puede impedir dormir.
        net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents.ALLOW_SLEEPING.register(
                (player, pos) -> CurseBestiary.blocksSleep(player)
                        ? net.minecraft.class_1657.class_1658.field_7532 : null);
        // Al despertar.
        net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents.STOP_SLEEPING.register(
                (entity, pos) -> com.garsadex.jjk.cursed.handler.JjkPlayerTickHandler.onWakeUp(entity));

    }
}

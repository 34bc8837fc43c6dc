/*
 * Hooks the mod's session-end cleanup into two Fabric events and keeps no state of its own. When
 * the server stops, clearAll calls clearSession on a fixed list of feature classes. When one
 * player disconnects, forget hands that player's UUID to six classes. Each call to register adds
 * another pair of listeners, so calling it twice makes every sweep run twice.
 */
package com.garsadex.jjk.util;

import com.garsadex.jjk.block.CeTankBlock;
import com.garsadex.jjk.block.TankNet;
import com.garsadex.jjk.cursed.handler.JjkDomainDefense;
import com.garsadex.jjk.cursed.handler.JjkElectric;
import com.garsadex.jjk.cursed.handler.JjkPassiveArts;
import com.garsadex.jjk.cursed.handler.JjkRct;
import com.garsadex.jjk.cursed.innate.SensingReading;
import com.garsadex.jjk.cursed.innate.SixEyesVision;
import com.garsadex.jjk.entity.boss.BossSpawner;
import com.garsadex.jjk.entity.curse.CurseLogic;
import com.garsadex.jjk.entity.curse.behavior.CurseTechniques;
import com.garsadex.jjk.entity.curse.behavior.SmallpoxCoffin;
import com.garsadex.jjk.item.custom.early.DiscordTalismanItem;
import com.garsadex.jjk.network.NetGuard;
import com.garsadex.jjk.ritual.arts.impl.HeavenlyArtsRuntime;
import com.garsadex.jjk.ritual.caster.ai.AiLog;
import com.garsadex.jjk.ritual.domain.DomainBarrierBar;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.ritual.domain.VeilDome;
import com.garsadex.jjk.ritual.impl.beasts.BeastVisuals;
import com.garsadex.jjk.ritual.impl.beasts.KaichiAbility;
import com.garsadex.jjk.ritual.impl.beasts.ReikiShieldAbility;
import com.garsadex.jjk.ritual.impl.bodytransfer.BodyNet;
import com.garsadex.jjk.ritual.impl.construction.InsectArmorAbility;
import com.garsadex.jjk.ritual.impl.construction.LiquidMetalShieldAbility;
import com.garsadex.jjk.ritual.impl.crow.CrowFlockAbility;
import com.garsadex.jjk.ritual.impl.judgement.JudgementTrials;
import com.garsadex.jjk.ritual.impl.kashimo.KashimoTechnique;
import com.garsadex.jjk.ritual.impl.limitless.FlightAbility;
import com.garsadex.jjk.ritual.impl.limitless.HollowPurpleBlastAbility;
import com.garsadex.jjk.ritual.impl.projection.MoonPalaceDomain;
import com.garsadex.jjk.ritual.impl.ratio.RatioSevenStrikes;
import com.garsadex.jjk.ritual.impl.shrine.MalevolentShrineAbility;
import com.garsadex.jjk.ritual.impl.sky.DeflectAbility;
import com.garsadex.jjk.ritual.impl.stars.StarsTechnique;
import com.garsadex.jjk.ritual.impl.strawdoll.StrawDollMarks;
import com.garsadex.jjk.ritual.impl.tenshadows.MahoragaWheelAbility;
import com.garsadex.jjk.ritual.impl.tenshadows.ShikigamiRitual;
import com.garsadex.jjk.world.CalamityTerrain;
import com.garsadex.jjk.world.IceField;

import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

/**
 * Registers every feature's session-end sweep as one listener set: on server stop each
 * feature's bookkeeping gets its `clearSession`, and on a player's disconnect the by-player
 * ones get `forget(uuid)`.
 * ESTRATEGIA: a flat list of explicit calls.
 */
public final class JjkSessionState {

    /**
     * Only static methods are used, so no instance is ever made.
     */
    private JjkSessionState() {}

    /**
     * Registers both listeners; until it runs, neither sweep happens.
     */
    public static void register() {
        // The server argument is ignored, because every clearSession call takes no arguments and
        // wipes a whole feature's bookkeeping at once.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> clearAll());
        // Only the UUID of the disconnecting connection's player is passed on, so forget never
        // holds the player object itself.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                forget(handler.method_32311().method_5667()));
    }

    /** Everything — the server stopped. */
    private static void clearAll() {
        // Each line is an independent call with no return value, so adding a feature means adding
        // one more line here.
        DomainManager.clearSession();
        NetGuard.clearSession();
        FxBatch.clearSession();
        BodyNet.clearSession();
        TankNet.clearSession();
        DiscordTalismanItem.clearSession();
        JjkElectric.clearSession();
        VeilDome.clearSession();
        DomainBarrierBar.clearSession();
        JjkDomainDefense.clearSession();
        JjkPassiveArts.clearSession();
        JjkRct.clearSession();
        BossSpawner.clearSession();
        JudgementTrials.clearSession();
        FlightAbility.clearSession();
        HollowPurpleBlastAbility.clearSession();
        MoonPalaceDomain.clearSession();
        RatioSevenStrikes.clearSession();
        MalevolentShrineAbility.clearSession();
        StrawDollMarks.clearSession();
        ShikigamiRitual.clearSession();
        MahoragaWheelAbility.clearSession();
        SmallpoxCoffin.clearSession();
        HeavenlyArtsRuntime.clearSession();
        KashimoTechnique.clearSession();
        DeflectAbility.clearSession();
        StarsTechnique.clearSession();
        // Emptying the live set means a tagged display from the ended session that is still saved
        // in a chunk gets discarded by ModelFx.onEntityLoad when it loads again, because its UUID
        // is no longer listed.
        ModelFx.clearSession();
        CurseLogic.clearSession();
        CrowFlockAbility.clearSession();
        BeastVisuals.clearSession();
        KaichiAbility.clearSession();
        CeTankBlock.clearSession();
        ReikiShieldAbility.clearSession();
        SixEyesVision.clearSession();
        SensingReading.clearSession();
        LiquidMetalShieldAbility.clearSession();
        InsectArmorAbility.clearSession();
        AiLog.clearSession();
        CurseTechniques.clearSession();
        // Dropping the pending tasks also drops the discard that ModelFx.spawn queued for each
        // display. For example, a display spawned with life 200 and stopped at tick 50 never gets
        // its timed discard, so only the load check above removes it.
        JjkScheduler.clearSession();
        CalamityTerrain.clearSession();
        IceField.clearSession();
    }

    /** One player left: only their own state goes. */
    private static void forget(UUID id) {
        // Only these six classes clear state for a single player. Any other class gets no
        // per-player sweep here, and its entries wait for clearAll when the server stops.
        HollowPurpleBlastAbility.forget(id);
        NetGuard.forget(id);
        BodyNet.forget(id);
        MoonPalaceDomain.forget(id);
        RatioSevenStrikes.forget(id);
        StrawDollMarks.forget(id);
    }
}

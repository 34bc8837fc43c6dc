/*
 * Fabric entry point that runs the mod's common setup once at load. onInitialize loads the config
 * file before anything else. It then registers networking, items, commands, entities, registries,
 * event hooks, entity attributes, and combat and connection hooks in a fixed order. Finally it
 * passes every registered technique ID to the config file and logs that setup finished.
 */
package com.garsadex.jjk;

import com.garsadex.jjk.block.JjkBlocks;
import com.garsadex.jjk.command.CECommand;
import com.garsadex.jjk.config.AbilityConfigBinding;
import com.garsadex.jjk.config.JjkConfigFile;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.boss.BossRegistry;
import com.garsadex.jjk.entity.curse.CurseCatalog;
import com.garsadex.jjk.entity.curse.CurseEggs;
import com.garsadex.jjk.entity.curse.catastrophe.CatastropheRegistry;
import com.garsadex.jjk.init.JjkCombatEvents;
import com.garsadex.jjk.init.JjkConnectionEvents;
import com.garsadex.jjk.init.JjkEntityAttributes;
import com.garsadex.jjk.init.JjkPlayerEvents;
import com.garsadex.jjk.init.JjkWorldEvents;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.network.JjkNetworking;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.sound.JjkSounds;
import com.garsadex.jjk.world.JjkGameRules;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Jjk implements ModInitializer {
	public static final String MOD_ID = "jjk";
	/**
	 * MOD_ID doubles as the logger name.
	 */
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		// Load the config file.
		JjkConfigFile.load();

		// 1. Network payloads and server receivers.
		JjkNetworking.registerPayloads();
		JjkNetworking.registerServerReceivers();

		// 2. Items.
		JjkItems.registerJjkItems();

		// 3. Commands, entities and other registries.
		CECommand.register();
		// Entity types are registered here, ahead of the catastrophe and boss registries and the
		// attribute step below.
		JjkEntities.registerEntities();
		CatastropheRegistry.register();
		BossRegistry.register();
		JjkStatusEffects.register();
		JjkGameRules.register();
		JjkBlocks.register();
		JjkParticles.register();
		JjkSounds.register();

		// 4. World events.
		JjkWorldEvents.register();
		// Ability config bindings run only after every registry above and the world events are
		// registered.
		AbilityConfigBinding.bindAll();
		JjkPlayerEvents.registerDomainBlocks();

		// 5. Entity attributes (shikigamis, then curses, then others).
		JjkEntityAttributes.registerShikigamis();
		CurseCatalog.registerAll();
		CurseEggs.register();
		JjkEntityAttributes.registerOthers();

		// 6. Session reset + combat hooks.
		JjkConnectionEvents.registerSessionReset();
		JjkCombatEvents.register();

		// 7. Interaction handlers.
		JjkPlayerEvents.registerInteractions();

		// 8. Config sync.
		JjkConnectionEvents.registerConfigSync();

		// 9. Config diagnostic — list all technique IDs.
		JjkConfigFile.listTechniques(TechniqueRegistry.all().stream()
				.map(t -> t.getTechniqueId())
				.toList());

		// Logged last, once every step above has returned without throwing.
		LOGGER.info("JJK Mod inicializado.");
	}
}

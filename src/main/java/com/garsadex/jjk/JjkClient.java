/*
 * Client-side Fabric entry point that registers client item hooks, visuals, client networking and
 * entity renderers, in that order, when the client initializes.
 */
package com.garsadex.jjk;

import com.garsadex.jjk.client.init.JjkClientItems;
import com.garsadex.jjk.client.init.JjkClientNetworking;
import com.garsadex.jjk.client.init.JjkClientVisuals;
import com.garsadex.jjk.client.init.JjkEntityRenderers;

import net.fabricmc.api.ClientModInitializer;

public class JjkClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		JjkClientItems.register();
		JjkClientVisuals.register();
		JjkClientNetworking.register();
		JjkEntityRenderers.register();
	}
}

package com.garsadex.jjk.client;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.data.CombatPart;

import net.minecraft.class_2487;
import net.minecraft.class_310;
import net.minecraft.class_3532;

/**
 * Ambient domain color and its fade strength while a domain is open or
 * confined. The source is the domain color already available client-side
 * (synced combat state or the owner-side technique state).
 */
public final class DomainAtmosphere {
	private DomainAtmosphere() { }

	private static float strength;
	private static float prevStrength;
	private static int color = 0x8A3FE0;

	public static void tick(class_310 client) {
		prevStrength = strength;
		int target = -1;
		if (client.field_1724 != null && JjkClientSettings.get().domainAtmosphere) {
			PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.getNullable(client.field_1724);
			if (data != null) {
				CombatPart combat = data.getCasterData().combat();
				class_2487 state = data.getCasterData().technique().getTechniqueState();
				// An enemy domain takes priority over the player's own DomainColor.
				if (!combat.getEnemyDomainName().isEmpty()) {
					// Masked to RGB so the value is never negative; -1 means no domain.
					target = combat.getEnemyDomainColor() & 0xFFFFFF;
				} else if (state.method_10545("DomainColor")) {
					target = state.method_10550("DomainColor") & 0xFFFFFF;
				}
			}
		}
		if (target >= 0) {
			// The color is kept after the domain ends so the fade-out keeps its last color.
			color = target;
			// Rises by 0.05 per tick, so it reaches full strength in 20 ticks.
			strength = Math.min(1f, strength + 0.05f);
		} else {
			strength = Math.max(0f, strength - 0.05f);
		}
	}

	public static float strength(float tickDelta) {
		return class_3532.method_16439(tickDelta, prevStrength, strength);
	}

	public static int color() {
		return color;
	}
}

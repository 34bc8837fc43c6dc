/*
 * Builds the reward item stacks for a boss from its BossProfile and passes each one to the boss's
 * method_5775, using the boss's own random source for the one random count. Geto and Kenjaku also
 * spawn wild curses, and only when the boss's world is a class_3218.
 */
package com.garsadex.jjk.entity.boss;

import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.impl.cursemanip.GetoAllies;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_5819;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

/**
 * Per-boss loot drops.
 */
public final class BossLoot {

	private BossLoot() {
	}

	public static void drop(JjkBossEntity boss, BossProfile profile) {
		class_5819 random = boss.method_59922();
		switch (profile) {
			case GOJO -> {
				boss.method_5775(new class_1799(JjkItems.SIX_EYES));
				boss.method_5775(new class_1799(JjkItems.GOJO_BLINDFOLD));
			}
			case SUKUNA -> {
				boss.method_5775(new class_1799(JjkItems.KAMUTOKE));
				// The bound is max − min + 1, so the defaults 3 and 5 give a bound of 3 and counts
				// from 3 to 5. Math.max keeps the bound at least 1 if the configured max is below
				// the min.
				int fingers = BossConfig.SUKUNA_FINGERS_MIN + random.method_43048(
						Math.max(1, BossConfig.SUKUNA_FINGERS_MAX - BossConfig.SUKUNA_FINGERS_MIN + 1));
				// The count can be zero or negative when SUKUNA_FINGERS_MIN is configured at or
				// below zero, so no finger stack is built then.
				if (fingers > 0) {
					boss.method_5775(new class_1799(JjkItems.SUKUNA_FINGER, fingers));
				}
				boss.method_5775(new class_1799(JjkItems.CURSED_KING_HEART));
			}
			case TOJI -> {
				boss.method_5775(new class_1799(JjkItems.INVERTED_SPEAR));
				// The inventory worm carries the Playful Cloud and the chain inside it.
				class_1799 worm = new class_1799(JjkItems.INVENTORY_WORM);
				worm.method_57379(class_9334.field_49622, class_9288.method_57493(
						List.of(new class_1799(JjkItems.PLAYFUL_CLOUD),
								new class_1799(JjkItems.THOUSAND_MILE_CHAIN))));
				boss.method_5775(worm);
			}
			case MAKI -> {
				boss.method_5775(new class_1799(JjkItems.DRAGON_BONE));
				boss.method_5775(new class_1799(JjkItems.SPLIT_SOUL_KATANA));
				boss.method_5775(new class_1799(JjkItems.MAKI_GLASSES));
			}
			case YUTA -> {
				boss.method_5775(new class_1799(JjkItems.YUTA_KATANA));
				boss.method_5775(new class_1799(JjkItems.RIKA_RING));
			}
			case GETO, KENJAKU -> {
				// Geto drops the curse orb, Kenjaku the Prison Realm.
				boss.method_5775(new class_1799(profile == BossProfile.GETO
						? JjkItems.GETO_CURSE_ORB : JjkItems.PRISON_REALM));
				// Release wild curses where the boss fell.
				if (boss.method_37908() instanceof class_3218 world) {
					// Each of these four names is spawned once at the point from
					// boss.method_19538().
					for (String wild : new String[]{"calamar_maldito", "mole_aplastante",
							"raya_maldita", "dragon_arcoiris"}) {
						GetoAllies.spawnWild(world, wild, boss.method_19538());
					}
				}
			}
			// Profiles not listed above drop nothing from this method.
			default -> { }
		}
	}
}

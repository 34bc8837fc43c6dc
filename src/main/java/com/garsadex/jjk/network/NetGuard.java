package com.garsadex.jjk.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;

/**
 * Anti-spam tick throttle shared by client-driven packet handlers — a modified
 * client could otherwise fire actions at packet rate. Also owns the charge-tick
 * clamp so a client can't claim more charge than real time allows.
 */
public final class NetGuard {

	private NetGuard() {}

	/** The clamped charge may run this many ticks ahead of real time (latency slack). */
	public static final int CHARGE_SLACK_TICKS = 10;
	/** Min ticks between client-driven screen actions. */
	public static final int SCREEN_ACTION_TICKS = 2;
	/** Min ticks between charge FX packets. */
	public static final int CHARGE_FX_TICKS = 4;

	/**
	 * Keyed by method_5667, then by action key. Entries stay until forget or clearSession.
	 */
	private static final Map<UUID, Map<String, Integer>> LAST = new HashMap<>();

	/**
	 * Per-player, per-action throttle: {@code false} if the action already fired
	 * within the last {@code minTicks} server ticks.
	 */
	public static boolean allow(class_3222 player, String key, int minTicks) {
		// With a null method_5682 the time reads as tick 0.
		int now = player.method_5682() == null ? 0 : player.method_5682().method_3780();
		Map<String, Integer> last = LAST.computeIfAbsent(player.method_5667(), k -> new HashMap<>());
		Integer prev = last.get(key);
		// Example: minTicks 2, last fired at 100. Tick 101 is refused and 102 is allowed. A
		// refusal doesn't store the time, so spam doesn't extend the wait.
		if (prev != null && now - prev < minTicks) {
			return false;
		}
		last.put(key, now);
		return true;
	}

	/**
	 * Clamps a client-claimed charge tick count to what real elapsed time (since the
	 * charge began on the server) allows, plus latency slack. A negative start tick
	 * counts as no elapsed time, leaving only the slack.
	 */
	public static int allowedCharge(int requested, long chargeStartTick, long now) {
		// Zero or negative requests pass through unchanged.
		if (requested <= 0) {
			return requested;
		}
		long measured = chargeStartTick < 0 ? 0 : Math.max(0L, now - chargeStartTick);
		// Example: start 100, now 130, requested 50 gives min(50, 30 + 10) = 40. The result never
		// exceeds requested, so the int cast is lossless.
		return (int) Math.min(requested, measured + CHARGE_SLACK_TICKS);
	}

	/** Drop a player's throttle bookkeeping. */
	public static void forget(UUID id) {
		LAST.remove(id);
	}

	/** Drop all throttle bookkeeping. */
	public static void clearSession() {
		LAST.clear();
	}
}

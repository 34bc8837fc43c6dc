/*
 * Lets boss entities pick a per-hit damage cap from config, with a separate value for Max
 * Technique hits.
 */
package com.garsadex.jjk.balance;

import com.garsadex.jjk.config.JjkConfig;

public interface JjkBoss {

	default float bossHitCap(boolean maxTechnique) {
		return maxTechnique
				? JjkConfig.Power.BOSS_MAX_HIT_CAP
				: JjkConfig.Power.BOSS_HIT_CAP;
	}
}

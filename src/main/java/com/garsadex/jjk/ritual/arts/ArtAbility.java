/*
 * Base for arts: passes name, CE cost and cooldown to TechniqueAbility with zero for its two
 * middle arguments, and routes the PlayerCursedData availability check to the caster check that
 * subclasses implement.
 */
package com.garsadex.jjk.ritual.arts;

import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;

public abstract class ArtAbility extends TechniqueAbility {

  public ArtAbility(String displayName, float ceCost, int cooldownTicks) {
    super(displayName, ceCost, 0, 0, cooldownTicks);
  }

  public abstract boolean isAvailableFor(JjkCaster caster);

  public final boolean isAvailableFor(PlayerCursedData data) {
    return isAvailableFor(data.getCaster());
  }
}

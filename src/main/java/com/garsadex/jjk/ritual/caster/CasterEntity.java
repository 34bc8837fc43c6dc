package com.garsadex.jjk.ritual.caster;

/**
 * Implemented by non-player entities that cast through the technique engine; {@link JjkCaster#of}
 * resolves their caster through this.
 */
public interface CasterEntity {
	/**
	 * Called on every JjkCaster.of lookup for this entity.
	 */
	JjkCaster getCaster();
}

/*
 * Marker interface with no members, implemented by the beast and arm entities.
 */
package com.garsadex.jjk.entity.fx;

public interface VisualOnly { }

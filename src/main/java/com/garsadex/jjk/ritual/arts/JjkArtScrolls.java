/*
 * Holds the fixed list of arts that scrolls can teach, each an id paired with a display name, and
 * the check for whether a caster has learned one by id.
 */
package com.garsadex.jjk.ritual.arts;

import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

public final class JjkArtScrolls {
  private JjkArtScrolls() {}

  public record Teachable(String id, String name) {}

  /**
   * The list is immutable and its order is fixed; these ids are the strings passed to learned, for
   * example guard, suppression and imbue in JjkArts.
   */
  public static final List<Teachable> TEACHABLE = List.of(
      new Teachable("guard", "Guardia de CE"),
      new Teachable("suppression", "Supresión de CE"),
      new Teachable("imbue", "Imbuir arma"),
      new Teachable("divergent", "Puño Divergente"),
      new Teachable("imbued_throw", "Lanzamiento imbuido"),
      new Teachable("chant", "Encantamiento"),
      new Teachable("reveal", "Revelación de técnica"),
      new Teachable("flow", "Lectura de flujo"),
      new Teachable("veil", "Velo"),
      new Teachable("aura_burst", "Estallido de aura"),
      new Teachable("ce_blast", "Disparo de CE"),
      new Teachable("basket", "Canasta de Mimbre Hueca"),
      new Teachable("simple_domain", "Dominio Simple"),
      new Teachable("petals", "Emoción de Pétalos Caídos"),
      new Teachable("amplification", "Amplificación de Dominio"));

  /** Aprendida de un scroll: solo cuenta para hechiceros que tengan ese scroll. */
  public static boolean learned(JjkCaster c, String id) {
    // Both conditions must hold, so a non-sorcerer who holds the scroll still counts as not having
    // learned the art.
    return c.isSorcerer() && c.hasArtScroll(id);
  }
}

package com.garsadex.jjk.entity.sorcerer;

import java.util.Locale;

/**
 * Facción de un {@link SorcererEntity}. Un {@code JUJUTSU} es del Instituto; un {@code RENEGADE}
 * es un renegado; un {@code BOSS} es un jefe. El Instituto solo ataca a jugadores que son
 * maldición; las demás facciones atacan a cualquier jugador.
 */
public enum SorcererFaction {
  JUJUTSU("\u00A79", "Hechicero del Instituto"),
  RENEGADE("\u00A78", "Renegado"),
  BOSS("\u00A7c", "Jefe");

  public final String color;
  public final String title;

  SorcererFaction(String color, String title) {
    this.color = color;
    this.title = title;
  }

  public static SorcererFaction byOrdinal(int i) {
    // floorMod maps any int, including negative or out-of-range synced bytes, into range. For
    // example, -1 gives BOSS and 3 gives JUJUTSU.
    return values()[Math.floorMod(i, values().length)];
  }

  /** Parsea un nombre de facción tolerante a sinónimos; null si no se reconoce. */
  public static SorcererFaction parse(String s) {
    // Only JUJUTSU and RENEGADE can be parsed. Any other text, including a boss name, gives null.
    return switch (s.toLowerCase(Locale.ROOT)) {
      case "jujutsu", "instituto", "school", "hechicero" -> JUJUTSU;
      case "renegade", "renegado", "malvado", "curse_user" -> RENEGADE;
      default -> null;
    };
  }
}

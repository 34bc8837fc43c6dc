/*
 * Creates one shared instance of every active art and decides, for a caster, which arts and
 * reverse-technique abilities it knows. Each rule compares the caster's stats (RCT, CONTROL),
 * sorcerer grade, scrolls and combat state against thresholds in JjkConfig. Most rules have a
 * PlayerCursedData overload that only fetches the caster and delegates. The restore checks all
 * derive from restoreLevel, and the imbue checks chain knowsImbue with reinforcement and the held
 * item.
 */
package com.garsadex.jjk.ritual.arts;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.handler.JjkDomainDefense;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.ritual.arts.defense.DomainDefenseArt;
import com.garsadex.jjk.ritual.arts.impl.AuraBurstArt;
import com.garsadex.jjk.ritual.arts.impl.BodyArts;
import com.garsadex.jjk.ritual.arts.impl.CursedEnergyBlastArt;
import com.garsadex.jjk.ritual.arts.impl.HeavenlyArts;
import com.garsadex.jjk.ritual.arts.impl.RevealTechniqueArt;
import com.garsadex.jjk.ritual.arts.impl.VeilArt;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1743;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1829;
import net.minecraft.class_1835;
import net.minecraft.class_9362;

/** Registro de las artes y de las reglas que deciden quién conoce cada una. */
public final class JjkArts {
  private JjkArts() {}

  /**
   * These are built once at class load, and ACTIVE lists these same instances, so code that
   * compares against a constant and code that iterates ACTIVE see one object per art.
   */
  public static final CursedEnergyBlastArt CE_BLAST = new CursedEnergyBlastArt();
  public static final AuraBurstArt AURA_BURST = new AuraBurstArt();
  /**
   * The three domain defenses share DomainDefenseArt and differ only in name, JjkDomainDefense
   * kind, the JjkDomainDefense predicate that decides who knows them, and the description shown to
   * the player.
   */
  public static final DomainDefenseArt BASKET = new DomainDefenseArt("Canasta de Mimbre Hueca",
      JjkDomainDefense.Kind.BASKET, JjkDomainDefense::knowsBasket,
      "Te envuelves en una canasta de energía: anula el golpe garantizado de los dominios (no las técnicas). "
          + "Con las manos en el sello no puedes andar, atacar, usar técnicas ni objetos; sí mirar y girar. "
          + "Barata. V otra vez para quitarla.");
  public static final DomainDefenseArt SIMPLE_DOMAIN = new DomainDefenseArt("Dominio Simple",
      JjkDomainDefense.Kind.SIMPLE, JjkDomainDefense::knowsSimpleDomain,
      "Una pequeña esfera a tu alrededor (3 bloques) que anula el golpe garantizado: te mueves despacio y se "
          +
          "deshace antes cuanto más fuerte es el dominio rival que tú. V otra vez para quitarlo.");
  public static final DomainDefenseArt AMPLIFICATION = new DomainDefenseArt("Amplificación de Dominio",
      JjkDomainDefense.Kind.AMPLIFICATION, JjkDomainDefense::knowsAmplification,
      "Llenas tu cuerpo de dominio: el daño de técnica que recibes y el golpe garantizado de los dominios se "
          + "reducen a la mitad y tus golpes atraviesan Infinito y Guardia y apagan las técnicas del golpeado. "
          + "No puedes usar tu técnica innata mientras dura.");
  public static final RevealTechniqueArt REVEAL = new RevealTechniqueArt();
  public static final VeilArt VEIL = new VeilArt();
  public static final BodyArts.Dodge DODGE = new BodyArts.Dodge();
  public static final BodyArts.FullBodyStrike STRIKE = new BodyArts.FullBodyStrike();
  public static final HeavenlyArts.WeaponThrow THROW = new HeavenlyArts.WeaponThrow();
  public static final HeavenlyArts.Afterimage AFTERIMAGE = new HeavenlyArts.Afterimage();
  public static final HeavenlyArts.Deflect DEFLECT = new HeavenlyArts.Deflect();
  public static final HeavenlyArts.HunterMark MARK = new HeavenlyArts.HunterMark();
  public static final HeavenlyArts.WindStrike WIND = new HeavenlyArts.WindStrike();
  public static final HeavenlyArts.Awakening AWAKEN = new HeavenlyArts.Awakening();
  public static final HeavenlyArts.Camouflage CAMO = new HeavenlyArts.Camouflage();

  /** Todas las artes activas, en orden fijo. */
  public static final List<ArtAbility> ACTIVE = List.of(
      CE_BLAST, AURA_BURST, REVEAL, VEIL, BASKET, SIMPLE_DOMAIN, AMPLIFICATION, DODGE,
      STRIKE, THROW, AFTERIMAGE, DEFLECT, MARK, WIND, AWAKEN, CAMO);

  /**
   * This is a thin wrapper, and the answer comes entirely from the caster.
   */
  public static boolean isSorcerer(JjkCaster caster) {
    return caster.isSorcerer();
  }

  public static boolean isSorcerer(PlayerCursedData data) {
    return isSorcerer(data.getCaster());
  }

  /**
   * Returns the raw RCT stat, which the purge, external and restore checks all use.
   */
  private static int rct(JjkCaster caster) {
    return caster.data().stats().get(JjkStat.RCT);
  }

  /**
   * Purge depends on RCT alone, so grade and sorcerer status play no part.
   */
  public static boolean knowsPurge(JjkCaster caster) {
    return rct(caster) >= JjkConfig.RCT.PURGE_MIN_RCT;
  }

  public static boolean knowsPurge(PlayerCursedData data) {
    return knowsPurge(data.getCaster());
  }

  /** RCT aplicada a otros: exige RCT y grado mínimos. */
  public static boolean knowsExternalRct(JjkCaster caster) {
    // Both thresholds must hold, so high RCT with a grade below the minimum still fails.
    return rct(caster) >= JjkConfig.RCT.EXTERNAL_MIN_RCT
        && caster.sorcererGrade() >= JjkConfig.RCT.EXTERNAL_MIN_GRADE;
  }

  public static boolean knowsExternalRct(PlayerCursedData data) {
    return knowsExternalRct(data.getCaster());
  }

  /**
   * Nivel de restauración (2, 1 o 0) según RCT, CONTROL y grado. No comprueba isSorcerer().
   */
  public static int restoreLevel(JjkCaster caster) {
    int rct = rct(caster);
    int control = caster.data().stats().get(JjkStat.CONTROL);
    int grade = caster.sorcererGrade();
    // Tiers are tried from the highest down, and each needs all three values at its minimum. A
    // caster who meets the level-2 RCT and grade but only the level-1 CONTROL falls through and
    // gets 1 if the level-1 minimums hold.
    if (rct >= JjkConfig.RCT.RESTORE2_MIN_RCT && control >= JjkConfig.RCT.RESTORE2_MIN_CONTROL
        && grade >= JjkConfig.RCT.RESTORE2_MIN_GRADE)
      return 2;
    if (rct >= JjkConfig.RCT.RESTORE_MIN_RCT && control >= JjkConfig.RCT.RESTORE_MIN_CONTROL
        && grade >= JjkConfig.RCT.RESTORE_MIN_GRADE)
      return 1;
    // A caster below a level-1 minimum on any one of the three values gets 0.
    return 0;
  }

  public static int restoreLevel(PlayerCursedData data) {
    return restoreLevel(data.getCaster());
  }

  public static boolean knowsRestore(JjkCaster caster) {
    // knowsRestore and knowsRestoreAdvanced are only threshold views of restoreLevel, so changing
    // its tiers changes both.
    return restoreLevel(caster) >= 1;
  }

  public static boolean knowsRestore(PlayerCursedData data) {
    return knowsRestore(data.getCaster());
  }

  public static boolean knowsRestoreAdvanced(JjkCaster caster) {
    return restoreLevel(caster) >= 2;
  }

  public static boolean knowsRestoreAdvanced(PlayerCursedData data) {
    return knowsRestoreAdvanced(data.getCaster());
  }

  /** Sabe restaurar y su cooldown de restauración ha terminado. */
  public static boolean canRestoreNow(JjkCaster caster) {
    // The cooldown counts as over at zero or below, and the level check runs first, so casters who
    // cannot restore never reach the cooldown read.
    return restoreLevel(caster) >= 1 && caster.data().combat().getRestoreCooldownTicks() <= 0;
  }

  public static boolean canRestoreNow(PlayerCursedData data) {
    return canRestoreNow(data.getCaster());
  }

  /**
   * Guardia de CE: hechicero con grado ≥ {@link com.garsadex.jjk.config.JjkConfig.Arts#GUARD_MIN_GRADE}
   * o que la aprendió de un scroll. Un CE-restringido nunca la conoce.
   */
  public static boolean knowsGuard(JjkCaster caster) {
    // A CE-restricted entity is refused even with the grade or the scroll, and a non-sorcerer is
    // refused before either is looked at.
    return caster.isSorcerer()
        && (caster.sorcererGrade() >= JjkConfig.Arts.GUARD_MIN_GRADE || JjkArtScrolls.learned(caster, "guard"))
        && !JjkInnate.isCeRestricted(caster.entity());
  }

  public static boolean knowsGuard(PlayerCursedData data) {
    return knowsGuard(data.getCaster());
  }

  // Hechicero con grado y CONTROL mínimos, o aprendida de un scroll.
  public static boolean knowsSuppression(JjkCaster caster) {
    // The scroll branch sits outside the parentheses, so a scroll grants suppression without the
    // grade or CONTROL minimums. learned still requires a sorcerer, so non-sorcerers never
    // qualify.
    return (caster.isSorcerer()
        && caster.sorcererGrade() >= JjkConfig.Arts.SUPPRESSION_MIN_GRADE
        && caster.data().stats().get(JjkStat.CONTROL)
            >= JjkConfig.Arts.SUPPRESSION_MIN_CONTROL)
        || JjkArtScrolls.learned(caster, "suppression");
  }

  public static boolean knowsSuppression(PlayerCursedData data) {
    return knowsSuppression(data.getCaster());
  }

  /**
   * {@code target} queda oculto a {@code observer} mientras tenga la supresión puesta y su control
   * de CE sea ≥ la sensibilidad del observador.
   */
  public static boolean isHiddenFrom(PlayerCursedData target, PlayerCursedData observer) {
    // Ties hide the target: control 5 against sensing 5 keeps it hidden, while sensing 6 reveals
    // it. With suppression off, the target is never hidden.
    return target.isSuppressed() && target.getCeControl() >= observer.getCeSensing();
  }

  /** Imbuir arma: hechicero con grado ≥ {@link JjkConfig.Arts#IMBUE_MIN_GRADE}, o un scroll que la dé. */
  public static boolean knowsImbue(JjkCaster caster) {
    // This has the same shape as suppression: a minimum grade for sorcerers, or a scroll with no
    // grade requirement.
    return (caster.isSorcerer() && caster.sorcererGrade() >= JjkConfig.Arts.IMBUE_MIN_GRADE)
        || JjkArtScrolls.learned(caster, "imbue");
  }

  public static boolean knowsImbue(PlayerCursedData data) {
    return knowsImbue(data.getCaster());
  }

  /** Ítem imbuible: alguno de los tipos de arma admitidos. */
  public static boolean isWeapon(class_1799 stack) {
    // The result depends on instanceof checks on the stack's item, so subclasses of the four
    // accepted types also count.
    class_1792 item = stack.method_7909();
    return item instanceof class_1829 || item instanceof class_1743
        || item instanceof class_1835 || item instanceof class_9362;
  }

  /** Imbuyendo: sabe el arte, tiene el refuerzo activo y lleva un arma en la mano principal. */
  public static boolean isImbuing(JjkCaster caster) {
    // Imbuing is derived on each call with no stored flag, so turning off reinforcement or
    // changing the main-hand item ends it at once.
    return knowsImbue(caster) && caster.data().combat().isReinforcementActive()
        && isWeapon(caster.entity().method_6047());
  }

  public static boolean isImbuing(PlayerCursedData data) {
    return isImbuing(data.getCaster());
  }
}

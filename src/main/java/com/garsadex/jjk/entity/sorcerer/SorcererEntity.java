/*
 * Builds an AI-driven hostile sorcerer mob that owns its own caster data and fights through goals
 * that read that data. configure sets grade, stats, energy, attributes, technique and weapon in
 * one pass. The first server tick then rolls temperament, species and traits once. Later ticks run
 * sensing and caster regeneration, and publish aura, defense wear and flow stage to the client
 * through tracked data. hostileTo is the rule set that the player, curse and sorcerer target goals
 * and senseTick share. State is saved to NBT, and keys that are absent when loading leave the
 * defaults in place.
 */
package com.garsadex.jjk.entity.sorcerer;

import com.garsadex.jjk.balance.JjkBoss;
import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.CeFlow;
import com.garsadex.jjk.cursed.GradeManager;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.data.CasterData;
import com.garsadex.jjk.cursed.data.CombatPart;
import com.garsadex.jjk.cursed.data.EnergyPart;
import com.garsadex.jjk.cursed.data.StatsPart;
import com.garsadex.jjk.cursed.data.TechniquePart;
import com.garsadex.jjk.cursed.handler.JjkDomainDefense;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.cursed.innate.JjkSpecies;
import com.garsadex.jjk.cursed.innate.JjkTrait;
import com.garsadex.jjk.entity.JjkTinted;
import com.garsadex.jjk.entity.boss.JjkBossEntity;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.caster.CasterEntity;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.caster.MobCaster;
import com.garsadex.jjk.ritual.caster.ai.AiLog;
import com.garsadex.jjk.ritual.caster.ai.AiPersonality;
import com.garsadex.jjk.ritual.caster.ai.AiSenses;
import com.garsadex.jjk.ritual.caster.ai.CastTechniqueGoal;
import com.garsadex.jjk.ritual.caster.ai.CombatMovementGoal;
import com.garsadex.jjk.ritual.caster.ai.DodgeGoal;
import com.garsadex.jjk.ritual.caster.ai.MobilityGoal;
import com.garsadex.jjk.ritual.caster.ai.TargetSanityGoal;
import com.garsadex.jjk.ritual.caster.ai.UseArtsGoal;
import com.garsadex.jjk.ritual.impl.cursemanip.GetoAllies;
import com.garsadex.jjk.util.JjkColors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1405;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * Hechicero controlado por IA que puede ser del Instituto, Renegado o jefe.
 */
public class SorcererEntity extends class_1588 implements CasterEntity, JjkTinted {

  /**
   * Holds the packed RGB of the visible aura, or -1 when no aura is shown; the server sets it each
   * tick from ceColor and whether there is a live target.
   */
  private static final class_2940<Integer> AURA =
      class_2945.method_12791(SorcererEntity.class, class_2943.field_13327);
  /**
   * Index into SorcererConfig.SKINS, picked at random on the server in the constructor and
   * restored from NBT.
   */
  private static final class_2940<Integer> SKIN =
      class_2945.method_12791(SorcererEntity.class, class_2943.field_13327);
  /**
   * Stores the faction ordinal as a byte; getFaction decodes it with byOrdinal, which wraps any
   * out-of-range value back into the enum.
   */
  private static final class_2940<Byte> FACTION =
      class_2945.method_12791(SorcererEntity.class, class_2943.field_13319);
  /**
   * Bits de defensa visibles para el cliente — mitad baja, máscara; mitad alta, desgaste de 0 a 15.
   */
  private static final class_2940<Byte> DEFENSE =
      class_2945.method_12791(SorcererEntity.class, class_2943.field_13319);
  /** Etapa de flujo de CE, según el grado. */
  private static final class_2940<Byte> FLOW =
      class_2945.method_12791(SorcererEntity.class, class_2943.field_13319);

  /**
   * The four flag values fill bits 0 to 3 of DEFENSE. This leaves bits 4 to 7 free for the wear
   * value packed in method_5773.
   */
  public static final int DEFENSE_BASKET = 1;
  public static final int DEFENSE_SIMPLE = 2;
  public static final int DEFENSE_AMPLIFICATION = 4;
  public static final int REINFORCING = 8;

  /**
   * Starts as HUMAN and is only replaced by the innate roll or by NBT.
   */
  private JjkSpecies species = JjkSpecies.HUMAN;
  private final EnumSet<JjkTrait> traits = EnumSet.noneOf(JjkTrait.class);
  /**
   * Set to true before the roll runs, and saved to NBT, so the roll happens only once per entity,
   * including across reloads.
   */
  private boolean innateRolled;
  /** Temperamento de la IA; se tira junto con los rasgos innatos. */
  private AiPersonality personality;

  protected final CasterData casterData = new CasterData();
  protected final MobCaster caster =
      new MobCaster(this, casterData, this::getGrade, this::getCeColor);
  /**
   * The grade is used as an index into the SorcererConfig arrays, which is why every path that
   * writes it or reads it back clamps it to 1..5.
   */
  protected int grade = SorcererConfig.DEFAULT_GRADE;
  /**
   * The CE colour is picked at random from the config palette when the entity is created. NBT then
   * restores it, so each entity keeps the same colour.
   */
  protected int ceColor = JjkConfig.CeColor.RGB[field_5974.method_43048(JjkConfig.CeColor.RGB.length)];
  /** Metas de búsqueda de blanco cuya memoria ajusta senseTick. */
  private List<class_1405> trackGoals;

  /**
   * Only the server picks the skin, and clients receive it through tracked data. A client-side
   * random value would not match the server's.
   */
  public SorcererEntity(class_1299<? extends class_1588> type, class_1937 world) {
    super(type, world);
    if (!world.field_9236) {
      field_6011.method_12778(
          SKIN, field_5974.method_43048(SorcererConfig.SKINS.length));
    }
  }

  /** Atributos base con los valores del grado por defecto. */
  public static class_5132.class_5133 createAttributes() {
    return class_1588.method_26918()
        .method_26868(
            class_5134.field_23716,
            SorcererConfig.HEALTH[SorcererConfig.DEFAULT_GRADE])
        .method_26868(
            class_5134.field_23721,
            SorcererConfig.ATTACK[SorcererConfig.DEFAULT_GRADE])
        .method_26868(class_5134.field_23719, 0.3D)
        .method_26868(class_5134.field_23717, 32.0D)
        .method_26868(class_5134.field_23724, 2.0D);
  }

  @Override
  protected void method_5693(class_2945.class_9222 builder) {
    super.method_5693(builder);
    // -1 means no aura until method_5773 finds a live target.
    builder.method_56912(AURA, -1);
    builder.method_56912(SKIN, 0);
    // A new entity counts as RENEGADE until setFaction is called or NBT is loaded.
    builder.method_56912(FACTION, (byte) SorcererFaction.RENEGADE.ordinal());
    builder.method_56912(DEFENSE, (byte) 0);
    builder.method_56912(FLOW, (byte) 3);
  }

  @Override
  protected void method_5959() {
    // Goals with lower numbers have higher priority. Casting, arts, target sanity, dodging and
    // mobility all share priority 1 and can run together when their controls don't overlap.
    field_6201.method_6277(0, new class_1347(this));
    field_6201.method_6277(1,
        new CastTechniqueGoal(this, () -> caster, new CastTechniqueGoal.Settings(
            SorcererConfig.CAST_INTERVAL_TICKS,
            SorcererConfig.MIN_CHARGE_FRACTION,
            SorcererConfig.TOGGLE_MIN_CE_FRACTION,
            SorcererConfig.OUT_OF_COMBAT_TICKS)));
    field_6201.method_6277(1,
        new UseArtsGoal(this, () -> caster, new UseArtsGoal.Settings(
            SorcererConfig.REINFORCE_MIN_CE,
            SorcererConfig.REINFORCE_STOP_CE,
            SorcererConfig.RCT_BELOW_HEALTH,
            SorcererConfig.RCT_STOP_HEALTH,
            SorcererConfig.GUARD_BELOW_HEALTH,
            SorcererConfig.GUARD_RANGE,
            SorcererConfig.GUARD_TICKS,
            SorcererConfig.GUARD_CHANCE,
            SorcererConfig.OUT_OF_COMBAT_TICKS)));
    // Cordura de blanco, esquiva, movilidad y movimiento en combate.
    field_6201.method_6277(1, new TargetSanityGoal(this));
    field_6201.method_6277(1, new DodgeGoal(this, () -> grade));
    field_6201.method_6277(1, new MobilityGoal(this, () -> caster, true));
    field_6201.method_6277(2, new CombatMovementGoal(this, () -> caster, true));
    field_6201.method_6277(3, new class_1366(this, 1.0D, false));
    field_6201.method_6277(5, new class_1394(this, 0.8D));
    field_6201.method_6277(6, new class_1361(this, class_1657.class, 8.0F));
    field_6201.method_6277(7, new class_1376(this));
    // A fresh list is made on each goal setup, so senseTick only adjusts the target goals
    // registered here.
    trackGoals = new ArrayList<>();
    // The revenge goal comes first, so an attacker becomes the target before any of the
    // faction-based searches below.
    field_6185.method_6277(1, track(new class_1399(this)));
    field_6185.method_6277(2, track(new class_1400<>(this, class_1657.class, 10, true, false, this::hostileTo)));
    // This predicate narrows a search over all living entities down to curses that hostileTo
    // accepts.
    field_6185.method_6277(3, track(new class_1400<>(this, class_1309.class, 10, true, false,
        e -> e instanceof CurseEntity && hostileTo(e))));
    field_6185.method_6277(4, track(new class_1400<>(this, SorcererEntity.class, 10, true, false, this::hostileTo)));
  }

  /**
   * Records the goal for senseTick's memory adjustment and returns it unchanged, so registration
   * can still be written inline.
   */
  private <G extends class_1405> G track(G goal) {
    trackGoals.add(goal);
    return goal;
  }

  /**
   * Ajusta la memoria de las metas de blanco; con los Seis Ojos, además, fija como blanco al hostil
   * más cercano que percibe aunque no lo vea.
   */
  private void senseTick() {
    boolean walls = AiSenses.throughWalls(this);
    // With Six Eyes, target memory becomes the configured tick count; otherwise it is 60 ticks,
    // i.e. three seconds at 20 ticks per second.
    int memory = walls ? SorcererConfig.AI_SIX_EYES_MEMORY_TICKS : 60;
    if (trackGoals != null) {
      for (class_1405 g : trackGoals) g.method_6330(memory);
    }
    // The wall-piercing search runs only when Six Eyes is present and the current target is
    // missing or dead, so a live target is never swapped out here.
    if (!walls || method_5968() != null && method_5968().method_5805()) return;
    double r = AiSenses.range(this);
    class_1309 best = null;
    // Compares squared distances to skip square roots; the real distance is only taken for the log
    // line.
    double bestD = Double.MAX_VALUE;
    for (class_1309 e : method_37908().method_8390(class_1309.class,
        method_5829().method_1014(r), e -> e != this && hostileTo(e)
            && AiSenses.senses(this, e))) {
      double d = method_5858(e);
      if (d < bestD) {
        bestD = d;
        best = e;
      }
    }
    // Example: hostiles sensed at squared distances 49 and 144 give the first as target, logged as
    // about 7 blocks.
    if (best != null) {
      method_5980(best);
      AiLog.log(this, "nota a " + best.method_5477().getString()
          + " con los Seis Ojos sin verlo (a "
          + AiLog.f(Math.sqrt(bestD)) + " bl)");
    }
  }

  // ---------------- Identidad y hostilidad ----------------

  /** Facción actual. */
  public SorcererFaction getFaction() {
    return SorcererFaction.byOrdinal(field_6011.method_12789(FACTION));
  }

  /**
   * The nameplate includes the faction title, so the server rebuilds it here. Clients get the new
   * faction through tracked data.
   */
  public void setFaction(SorcererFaction faction) {
    field_6011.method_12778(FACTION, (byte) faction.ordinal());
    if (!method_37908().field_9236) updateName();
  }

  /**
   * Decide hostilidad según facción. Los jugadores en modo creativo o espectador quedan excluidos.
   */
  public boolean hostileTo(class_1309 e) {
    // Self, dead entities and those GetoAllies reports as friendly are never hostile. These checks
    // come before any faction rule.
    if (e == this || !e.method_5805() || GetoAllies.friendly(this, e)) {
      return false;
    }
    if (e instanceof class_1657 p && (p.method_7337() || p.method_7325())) return false;

    SorcererFaction f = getFaction();
    // Example: a JUJUTSU sorcerer targets a curse-species JUJUTSU sorcerer, even though they share
    // a faction. A BOSS targets JUJUTSU and RENEGADE but not another BOSS.
    if (e instanceof SorcererEntity other) {
      SorcererFaction g = other.getFaction();
      // El Instituto caza a los hechiceros que son maldición.
      if (f == SorcererFaction.JUJUTSU && other.getSpecies() == JjkSpecies.CURSE) return true;
      // Los jefes atacan a todo el que no sea jefe; el resto, a otras facciones.
      return f == SorcererFaction.BOSS ? g != SorcererFaction.BOSS : g != f;
    }
    // Curse entities are hostile to every faction, JUJUTSU included.
    if (e instanceof CurseEntity) return true;
    if (e instanceof class_1657 p) {
      // El Instituto solo ataca a jugadores que son maldición; las demás facciones, a todos.
      return f != SorcererFaction.JUJUTSU
          || JjkInnate.isCurse(p);
    }
    // Any other living entity, such as an animal, is never a target.
    return false;
  }

  /**
   * Returns true for RENEGADE and BOSS, and false only for JUJUTSU.
   */
  @Override
  protected boolean method_23734() {
    return getFaction() != SorcererFaction.JUJUTSU;
  }

  // ---------------- Configuración ----------------

  /** Fija la técnica y el grado. Reinicia CE, stats, salud y nombre. */
  public void configure(String techniqueId, int grade, int mastery) {
    configure(techniqueId, grade, mastery, true);
  }

  /** @param persistent si es true, la entidad se marca como persistente. */
  public void configure(String techniqueId, int grade, int mastery, boolean persistent) {
    // Example: grade 7 is clamped to 5 and grade 0 to 1, so the config arrays below are never
    // indexed out of range.
    this.grade = Math.max(1, Math.min(5, grade));
    int g = this.grade;

    StatsPart stats = casterData.stats();
    for (JjkStat stat : JjkStat.values()) stats.set(stat, SorcererConfig.STAT[g]);
    stats.set(JjkStat.LUCK, 1);
    stats.set(JjkStat.RCT, SorcererConfig.RCT[g]);
    // The personality shifts are applied after the flat grade stats are set, because they are
    // computed from that same base. Applying them earlier would have them overwritten.
    applyPersonalityStats();

    TechniquePart technique = casterData.technique();
    // The old technique's active effects are shut down before the id changes, while the caster
    // still resolves to the old technique.
    TechniqueRuntime.deactivateAll(caster);
    technique.setTechniqueId(techniqueId);
    technique.resetTechniqueState();
    // A mastery of 0 or less means use the grade's default rank from config.
    technique.setMasteryRank(mastery > 0 ? mastery : SorcererConfig.MASTERY[g]);

    EnergyPart energy = casterData.energy();
    energy.setMaxCE(SorcererConfig.MAX_CE[g]);
    energy.setCurrentCE(SorcererConfig.MAX_CE[g]);
    energy.setBurnoutTimer(0);

    CombatPart combat = casterData.combat();
    combat.setReinforcementActive(false);
    combat.setRctActive(false);
    combat.setGuardActive(false);

    class_1324 hp = method_5996(class_5134.field_23716);
    if (hp != null) hp.method_6192(SorcererConfig.HEALTH[g]);
    class_1324 armor = method_5996(class_5134.field_23724);
    if (armor != null) armor.method_6192(SorcererConfig.ARMOR[g]);
    class_1324 atk = method_5996(class_5134.field_23721);
    if (atk != null) atk.method_6192(SorcererConfig.ATTACK[g]);
    // Health is refilled only after the max-health base has changed, so the entity starts at the
    // new maximum rather than its old one.
    method_6033(method_6063());
    // Sets how much experience the mob drops, taken from the grade.
    field_6194 = SorcererConfig.XP_DROP[g];

    RitualTechnique ritual = TechniqueRegistry.get(techniqueId);
    // npcTool reads the current faction, so setFaction has to run before configure for a JUJUTSU
    // sorcerer to get a chance at a spare weapon.
    class_1799 tool = npcTool(techniqueId);
    method_5673(class_1304.field_6173, tool);
    // An empty hand gets a drop chance of 0. Otherwise the configured chance for NPC tools
    // applies.
    method_5946(class_1304.field_6173,
        tool.method_7960() ? 0f : JjkConfig.Weapons.NPC_TOOL_DROP_CHANCE);
    // onAwaken runs only on the server and only when the technique id is registered; an unknown id
    // still gets its name and stats.
    if (ritual != null && !method_37908().field_9236) {
      ritual.onAwaken(caster);
    }
    updateName();
    if (persistent) method_5971();
  }

  /** Arma del NPC: la herramienta de su técnica o, con cierta probabilidad, una de repuesto si es
   *  del Instituto. */
  private class_1799 npcTool(String techniqueId) {
    class_1792 item = switch (techniqueId) {
      case "jjk:ratio" -> JjkItems.NANAMI_BLADE;
      case "jjk:crow_manipulation" -> JjkItems.MEI_AXE;
      case "jjk:copy" -> JjkItems.YUTA_KATANA;
      case "jjk:straw_doll" -> JjkItems.NOBARA_HAMMER;
      case "jjk:ten_shadows" -> JjkItems.MEGUMI_BLACK_SWORD;
      default -> null;
    };
    // A spare weapon is only possible when the technique has no weapon of its own and the faction
    // is JUJUTSU. A random float is then compared with the configured chance.
    if (item == null && getFaction() == SorcererFaction.JUJUTSU
        && field_5974.method_43057() < JjkConfig.Weapons.NPC_SPARE_TOOL_CHANCE) {
      class_1792[] spare = {
          JjkItems.KUSAKABE_KATANA,
          JjkItems.SLAUGHTER_DEMON,
          JjkItems.MIWA_KATANA,
          JjkItems.MAKI_NAGINATA
      };
      item = spare[field_5974.method_43048(spare.length)];
    }
    // No weapon gives the empty stack rather than null, which is what the equip and drop-chance
    // calls in configure expect.
    return item == null ? class_1799.field_8037 : new class_1799(item);
  }

  // ---------------- Especie y rasgos ----------------

  public JjkSpecies getSpecies() { return species; }

  public boolean hasTrait(JjkTrait t) { return traits.contains(t); }

  public Set<JjkTrait> getTraits() { return Collections.unmodifiableSet(traits); }

  /**
   * Tira una sola vez el temperamento, la especie y los rasgos. Los jefes no tiran nada.
   */
  private void rollInnate() {
    innateRolled = true;
    // Bosses exit after the flag is set, so they never roll later either and stay HUMAN with no
    // traits unless NBT says otherwise.
    if (this instanceof JjkBossEntity) return;
    // A temperament already loaded from NBT is kept, and only species and traits are rolled.
    if (personality == null) {
      personality = AiPersonality.roll(getFaction() == SorcererFaction.JUJUTSU, field_5974);
      applyPersonalityStats();
    }
    JjkInnate.rollNpc(this, traits, s -> species = s);
    // Example: with IMMENSE_RESERVE, a max CE of 1000 becomes 2000 and current CE is refilled to
    // 2000.
    if (traits.contains(JjkTrait.IMMENSE_RESERVE)) {
      EnergyPart energy = casterData.energy();
      energy.setMaxCE(energy.getMaxCE() * 2f);
      energy.setCurrentCE(energy.getMaxCE());
    }
    updateName();
  }

  /** El temperamento tirado, o NEUTRAL si aún no se ha tirado. */
  public AiPersonality getPersonality() {
    return personality == null ? AiPersonality.NEUTRAL : personality;
  }

  /**
   * Aplica los cambios de stats del temperamento sobre la base del grado.
   */
  private void applyPersonalityStats() {
    // Does nothing without a rolled temperament, for bosses, or when personalities are turned off
    // in config. Stats then stay at the flat grade value.
    if (personality == null || this instanceof JjkBossEntity
        || !SorcererConfig.AI_PERSONALITIES) return;
    int base = SorcererConfig.STAT[Math.max(1, Math.min(5, grade))];
    StatsPart stats = casterData.stats();
    for (Map.Entry<JjkStat, Float> e : personality.statShifts().entrySet()) {
      // Example: base 10 with shift +0.2 gives round(12) = 12. A shift of -1 gives 0, which is
      // raised to 1, so no stat drops below 1.
      stats.set(e.getKey(), Math.max(1, Math.round(base * (1f + e.getValue()))));
    }
  }

  /**
   * Builds the nameplate from section-sign colour codes: curse marker, faction colour and title,
   * grade colour and name, technique name and mastery rank. It then makes the name always visible.
   */
  protected void updateName() {
    RitualTechnique ritual = caster.technique();
    String tech = ritual == null ? "Sin técnica" : ritual.getDisplayName();
    SorcererFaction f = getFaction();
    String species = this.species == JjkSpecies.CURSE ? "§5☠ " : "";
    method_5665(class_2561.method_43470(
        species + f.color + f.title + " "
            + GradeManager.getGradeColor(grade)
            + GradeManager.getGradeName(grade)
            + " §7· §f" + tech + " §8(M" + casterData.technique().getMasteryRank() + ")"));
    method_5880(true);
  }

  // ---------------- CasterEntity ----------------

  @Override
  public JjkCaster getCaster() { return caster; }

  public int getGrade() { return grade; }

  public int getCeColor() { return ceColor; }

  /** Color de aura visible para el cliente, o JjkColors.rgbOf(0) si no hay aura. */
  public int getClientCeColor() {
    // AURA holds -1 when no aura is shown, which is why it is checked with >= 0.
    int aura = field_6011.method_12789(AURA);
    return aura >= 0 ? aura : JjkColors.rgbOf(0x000000);
  }

  public int getSkin() { return field_6011.method_12789(SKIN); }

  // ---------------- JjkTinted ----------------

  @Override
  public int getJjkTint() { return -1; }

  @Override
  public int getJjkAuraColor() { return field_6011.method_12789(AURA); }

  // ---------------- Tick ----------------

  @Override
  public void method_5773() {
    super.method_5773();
    // Everything below runs only on the server. The client just reads the tracked values written
    // here.
    if (method_37908().field_9236) return;

    // The innate roll waits for the first server tick rather than the constructor. This lets
    // faction, configuration and NBT loading happen first, so the roll sees them.
    if (!innateRolled) {
      rollInnate();
    } else if (personality == null && !(this instanceof JjkBossEntity)) {
      // Entidades guardadas sin temperamento: se tira ahora.
      personality = AiPersonality.roll(getFaction() == SorcererFaction.JUJUTSU, field_5974);
      applyPersonalityStats();
    }

    // Sensing runs every 20 ticks, and so does curse regeneration below, rather than every tick.
    if (field_6012 % 20 == 0) senseTick();

    caster.serverTick(SorcererConfig.REGEN_MULTIPLIER);
    if (species == JjkSpecies.CURSE && field_6012 % 20 == 0) {
      JjkInnate.curseRegen(caster);
    }

    // Aura visible solo mientras tiene un blanco vivo.
    int aura = method_5968() != null && method_5968().method_5805() ? ceColor : -1;
    // The tracked value is written only when it changes, to avoid marking it dirty on every tick.
    if (field_6011.method_12789(AURA) != aura) field_6011.method_12778(AURA, aura);

    // Máscara y desgaste de las defensas; si la canasta se desgasta más, se rompe una correa.
    CombatPart combat = casterData.combat();
    // Example: basket and reinforcement on with a shown wear of 0.5 gives 1 | 8 | (round(7.5) = 8)
    // << 4 = 137. Stored as a byte this is -119, and getDefenseFlags masks it back to 137.
    byte defense = (byte) ((combat.isBasketActive() ? DEFENSE_BASKET : 0)
        | (combat.isSimpleDomainActive() ? DEFENSE_SIMPLE : 0)
        | (combat.isAmplificationActive() ? DEFENSE_AMPLIFICATION : 0)
        | (combat.isReinforcementActive() ? REINFORCING : 0)
        | ((combat.isBasketActive() || combat.isSimpleDomainActive() || combat.isAmplificationActive())
            ? (Math.round(JjkDomainDefense.shownWear(caster) * 15f) << 4)
            : 0));
    // This check runs before the tracker is updated below, so prev is still last tick's wear. Each
    // rise in the 0 to 15 step while the basket is up snaps one strap.
    if (combat.isBasketActive()) {
      int wear = (defense >> 4) & 0xF;
      // The mask and shift give the same result whether or not the stored byte has become
      // negative.
      int prev = (field_6011.method_12789(DEFENSE) >> 4) & 0xF;
      if (wear > prev && method_37908() instanceof class_3218 sw) {
        JjkDomainDefense.strapSnap(sw, this);
      }
    }
    if (field_6011.method_12789(DEFENSE) != defense) field_6011.method_12778(DEFENSE, defense);
    // Etapa de flujo según el grado y si es jefe.
    byte flow = (byte) CeFlow.npcStageForGrade(
        grade, this instanceof JjkBoss);
    if (field_6011.method_12789(FLOW) != flow) field_6011.method_12778(FLOW, flow);
  }

  /** Etapa visual de flujo de CE. */
  public int getFlowStage() {
    return field_6011.method_12789(FLOW);
  }

  /** Bits de defensa visibles (p. ej., {@link #DEFENSE_BASKET}, {@link #REINFORCING}). */
  public int getDefenseFlags() {
    // The & 0xFF undoes sign extension from the byte, so the wear bits read back as 0 to 15.
    return field_6011.method_12789(DEFENSE) & 0xFF;
  }

  /**
   * Desgaste visible de la barrera, de 0 a 1, leído de la mitad alta de los bits de defensa.
   */
  public float getDefenseWear() {
    // Example: flags 137 give (137 >> 4) & 0xF = 8, so wear is 8 / 15, about 0.53.
    return ((getDefenseFlags() >> 4) & 0xF) / 15f;
  }

  // ---------------- Muerte ----------------

  @Override
  public void method_6078(class_1282 source) {
    super.method_6078(source);
    if (!method_37908().field_9236) {
      // Active techniques are shut down on death so their effects do not outlive the entity.
      TechniqueRuntime.deactivateAll(caster);
    }
    // Frase de muerte según el temperamento, si lo mata un jugador.
    if (!method_37908().field_9236
        && source.method_5529() instanceof class_1657) {
      AiPersonality.say(this, AiPersonality.Moment.DEATH);
    }
  }

  // ---------------- NBT ----------------

  @Override
  public void method_5652(class_2487 nbt) {
    super.method_5652(nbt);
    // Caster data goes into its own compound under JjkCaster, so its key names cannot collide with
    // the entity's own tags.
    class_2487 data = new class_2487();
    casterData.writeNbt(data);
    nbt.method_10566("JjkCaster", data);
    nbt.method_10569("JjkGrade", grade);
    nbt.method_10569("JjkCeColor", ceColor);
    nbt.method_10569("JjkSkin", getSkin());
    nbt.method_10567("JjkFaction", (byte) getFaction().ordinal());
    nbt.method_10556("JjkInnateRolled", innateRolled);
    // The personality key is left out when no roll has happened yet, so loading keeps it null and
    // the tick code rolls one later.
    if (personality != null) nbt.method_10582("JjkPersonality", personality.name());
    nbt.method_10582("JjkSpecies", species.id);
    class_2499 tl = new class_2499();
    for (JjkTrait t : traits) tl.add(class_2519.method_23256(t.id));
    nbt.method_10566("JjkTraits", tl);
  }

  @Override
  public void method_5749(class_2487 nbt) {
    super.method_5749(nbt);
    // Each key is read only if present, so older or partial saves keep the field defaults instead
    // of zeros.
    if (nbt.method_10545("JjkCaster")) casterData.readNbt(nbt.method_10562("JjkCaster"));
    if (nbt.method_10545("JjkGrade")) grade = nbt.method_10550("JjkGrade");
    if (nbt.method_10545("JjkCeColor")) ceColor = nbt.method_10550("JjkCeColor");
    if (nbt.method_10545("JjkSkin")) field_6011.method_12778(SKIN, nbt.method_10550("JjkSkin"));
    if (nbt.method_10545("JjkFaction"))
      field_6011.method_12778(FACTION, nbt.method_10571("JjkFaction"));
    // This key is read without a presence check, so a save without it loads as false and the
    // entity rolls its innate traits on the first tick.
    innateRolled = nbt.method_10577("JjkInnateRolled");
    if (nbt.method_10545("JjkPersonality"))
      personality = AiPersonality.byName(nbt.method_10558("JjkPersonality"));
    if (nbt.method_10545("JjkSpecies")) species = JjkSpecies.byId(nbt.method_10558("JjkSpecies"));
    traits.clear();
    // Type 8 is the NBT string tag. Unknown trait ids give null and are skipped rather than
    // failing the load.
    for (class_2520 el : nbt.method_10554("JjkTraits", 8)) {
      JjkTrait t = JjkTrait.byId(el.method_10714());
      if (t != null) traits.add(t);
    }
    // The grade loaded from NBT is not clamped, so it is clamped here before indexing the
    // experience table.
    field_6194 = SorcererConfig.XP_DROP[Math.max(1, Math.min(5, grade))];
  }

  /** En el aire y sin gravedad, las extremidades usan una animación fija. */
  @Override
  protected void method_48565(float posDelta) {
    // With no gravity and not on the ground, the limb animation is given a fixed update of 0.0 and
    // 0.4 instead of one based on movement.
    if (method_5740() && !method_24828()) {
      field_42108.method_48568(0.0F, 0.4F);
    } else super.method_48565(posDelta);
  }
}

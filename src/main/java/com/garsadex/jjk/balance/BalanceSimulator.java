/*
 * Builds balance tables from the registered techniques and the current tuning values, with no
 * fight running. profiles() and targets() define fixed attackers and reference victims, and
 * abilityRows() and meleeRows() evaluate every unlocked figure and weapon strike for each profile.
 * landSimple() turns a raw figure into landed damage through difficulty, percent reduction,
 * power-based defense and a health-fraction hit cap. writeReport() runs all of this once and
 * writes seven files, and the summary, matrix, curve, energy and summon sections build on the same
 * rows. Several report parts read the target list by position, so index 1 must stay «Maldición GE»
 * and index 5 «Jugador GE».
 */
package com.garsadex.jjk.balance;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.config.JjkTuning;
import com.garsadex.jjk.entity.boss.BossConfig;
import com.garsadex.jjk.entity.boss.BossProfile;
import com.garsadex.jjk.entity.curse.CurseCatalog;
import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.catastrophe.Catastrophe;
import com.garsadex.jjk.entity.sorcerer.SorcererConfig;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.custom.base.JjkWeaponItem;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.base.types.MeleeModifierAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.impl.copy.CopyConfig;
import com.garsadex.jjk.ritual.impl.copy.CopyTechnique;
import com.garsadex.jjk.ritual.impl.copy.RikaManifestAbility;
import com.garsadex.jjk.ritual.impl.cursemanip.CurseManipConfig;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessConfig;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.ritual.impl.starrage.GarudaAbility;
import com.garsadex.jjk.ritual.impl.tenshadows.BeastSummonAbility;
import com.garsadex.jjk.ritual.impl.tenshadows.DivineDogsAbility;
import com.garsadex.jjk.ritual.impl.tenshadows.MahoragaAbility;
import com.garsadex.jjk.ritual.impl.tenshadows.NueAbility;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1322;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_7923;
import net.minecraft.class_9285;
import net.minecraft.class_9334;

/**
 * Simulador de balance: recorre las técnicas registradas y la tubería de daño
 * con los valores actuales de {@code JjkConfig} y {@code JjkScalingEngine}, y
 * escribe tablas CSV y un resumen de texto con golpes y segundos para matar.
 */
public final class BalanceSimulator {

    /**
     * Golpes por segundo que se asumen para las cifras sostenidas de una
     * invocación (por golpe, por mordisco, por descarga).
     */
    public static final double SUMMON_HITS_PER_SECOND = 1.0;

    /**
     * Only static members; the class is never instantiated.
     */
    private BalanceSimulator() {}

    /** Un perfil de atacante: grado, stat común, maestría y, en jefes, su única técnica. */
    public record Profile(String name, int grade, int stat, int mastery,
                          boolean player, boolean catastrophe, String onlyTechnique) {
        /**
         * Non-boss shorthand: onlyTechnique is null, which pipeline, abilityRows, summonRows and
         * matrix all read as "not a boss".
         */
        public Profile(String name, int grade, int stat, int mastery, boolean player, boolean catastrophe) {
            this(name, grade, stat, mastery, player, catastrophe, null);
        }
    }

    /** Un objetivo contra el que se mide. {@code summon} = invocación. */
    public record Target(String name, double health, double armor, float reduction,
                         boolean player, float power, boolean boss, boolean summon) {
        /**
         * Shorthand for a target that is neither a boss nor a summon.
         */
        public Target(String name, double health, double armor, float reduction, boolean player, float power) {
            this(name, health, armor, reduction, player, power, false);
        }
        /**
         * Shorthand for a possible boss that is not a summon.
         */
        public Target(String name, double health, double armor, float reduction, boolean player, float power,
                      boolean boss) {
            this(name, health, armor, reduction, player, power, boss, false);
        }
    }

    // ==================================================================
    // PIPELINE DE DAÑO
    // ==================================================================

    /**
     * Daño que llega al objetivo con el techo base de golpe que marca
     * {@code JjkPower.capBase} (Técnica Máxima y Destello Negro).
     */
    public static double land(double damage, boolean attackerPlayer, float attackerPower, boolean max, Target t) {
        // Delegates with blackFlash false, so the cap base depends on the max flag alone.
        return land(damage, attackerPlayer, attackerPower, max, false, t);
    }

    public static double land(double damage, boolean attackerPlayer, float attackerPower, boolean max,
                              boolean blackFlash, Target t) {
        // Of the attack's properties, only the player flag and the cap base reach landSimple;
        // attackerPower is dropped further down the landCap chain.
        return landCap(damage, attackerPlayer, attackerPower, JjkPower.capBase(max, blackFlash), t);
    }

    /**
     * Daño que llega al objetivo con un techo base dado. El poder del atacante
     * y si es jefe no cambian el resultado: todo pasa por {@link #landSimple}.
     */
    public static double landCap(double damage, boolean attackerPlayer, float attackerPower, float capBase, Target t) {
        // attackerBoss defaults to false; like attackerPower, it never reaches the damage math.
        return landCap(damage, attackerPlayer, attackerPower, capBase, t, false);
    }

    public static double landCap(double damage, boolean attackerPlayer, float attackerPower,
                                 float capBase, Target t, boolean attackerBoss) {
        // Only the player flag, the cap base and the target reach landSimple. attackerPower and
        // attackerBoss are accepted and ignored, so callers that pass different powers get
        // identical results.
        return landSimple(damage, attackerPlayer, capBase, t);
    }

    /**
     * Dificultad cuando un no jugador pega a un jugador, reducción porcentual,
     * defensa según el poder del objetivo y techo de golpe según su tipo.
     */
    static double landSimple(double damage, boolean attackerPlayer, float capBase, Target t) {
        // Mob-versus-player difficulty comes first, so reduction, defense and the cap all act on
        // the scaled value. A player attacker, or a non-player target, skips it.
        if (!attackerPlayer && t.player()) damage *= JjkConfig.Power.DIFFICULTY;
        // Reduction is a fraction: with reduction 0.2, 100 damage becomes 80.
        damage *= 1.0f - t.reduction();
        // Las maldiciones de poder 25 o menos no tienen defensa.
        boolean dummyCurse = !t.player() && t.name().startsWith("Maldición");
        // Any target whose name starts with «Rika» is handled as Rika, including both phases built
        // by summonTargets. The check is by name, so renaming those targets changes their defense
        // floor and their cap.
        boolean dummyRika = t.name().startsWith("Rika");
        // The flag passed to defenseAt is true for players, for summons other than Geto's allies
        // (named «Aliada…») and for targets named «NPC…», and false for any boss. Curses named
        // «Maldición…» with power 25 or less skip defense entirely.
        double defense = (dummyCurse && t.power() <= 25f) ? 0.0
                : JjkPower.defenseAt(t.power(), (t.player()
                        || (t.summon() && !t.name().startsWith("Aliada"))
                        || t.name().startsWith("NPC"))
                        && !t.boss());
        // Rika nunca baja de la defensa de su poder base.
        if (dummyRika) defense = Math.max(defense, JjkPower.defenseAt(JjkConfig.Power.RIKA_BASE_POWER, false));
        // Defense multiplies after reduction: 80 damage against defense 0.25 becomes 60.
        damage *= 1.0 - defense;
        // A cap base at or above the Max Technique one-hit fraction marks the hit as a Max
        // Technique hit, which selects the larger cap fractions below.
        boolean maxTech = capBase >= JjkConfig.Power.ONE_HIT_MAX_MAXTECH;
        // Techo como fracción de la vida: de jefe, de jugador/Rika, o ninguno para el resto.
        double orHealth = (t.boss() ? (maxTech ? JjkConfig.Power.BOSS_MAX_HIT_CAP : JjkConfig.Power.BOSS_HIT_CAP)
                : ((!t.player() && !dummyRika) ? 0.0
                        : (maxTech ? JjkConfig.Power.ONE_HIT_MAX_MAXTECH : JjkConfig.Power.ONE_HIT_MAX)));
        // The cap is applied last, to damage already reduced by difficulty, reduction and defense.
        // A zero fraction, which covers ordinary non-player targets, leaves damage uncapped.
        // Example: a target with 40 health and a cap fraction of 0.5 never takes more than 20 from
        // one hit.
        if (orHealth > 0) damage = Math.min(damage, t.health() * orHealth);
        return damage;
    }

    // ==================================================================
    // PERFILES Y OBJETIVOS
    // ==================================================================

    static BossProfile bossOf(Profile p) {
        // Recovers the boss from the name that profiles() builds, «Jefe » plus the short name.
        for (BossProfile b : BossProfile.values())
            if (p.name().equals("Jefe " + b.shortName())) return b;
        // A name that matches no boss falls back to Sukuna, so renaming boss profiles silently
        // changes their technique multiplier in pipeline.
        return BossProfile.SUKUNA;
    }

    /** Stat física de un jefe para su vida: Toji y Maki usan la suya de {@code BossConfig}. */
    static int physical(BossProfile b) {
        // Toji and Maki take the physical stat from BossConfig for their health bonus; every other
        // boss uses its common stat.
        return b == BossProfile.TOJI ? BossConfig.TOJI_PHYSICAL
                : b == BossProfile.MAKI ? BossConfig.MAKI_PHYSICAL : b.stat();
    }

    /**
     * Fixed player ladder from G4 to GE, one special-grade sorcerer NPC, one Catastrophe, then one
     * profile per boss in enum order. Grades here run 1 to 5, which unlocked() compares against
     * requirements 0 to 4.
     */
    public static List<Profile> profiles() {
        List<Profile> ps = new ArrayList<>(List.of(
                new Profile("Jugador G4", 1, 15, 3, true, false),
                new Profile("Jugador G2", 3, 45, 6, true, false),
                new Profile("Jugador G1", 4, 70, 7, true, false),
                new Profile("Jugador GE", 5, 100, 10, true, false),
                new Profile("NPC GE", 5, SorcererConfig.STAT[5], SorcererConfig.MASTERY[5], false, false),
                new Profile("Catástrofe", 5, Catastrophe.STAT, Catastrophe.MASTERY, false, true)));
        // Un perfil por jefe, limitado a su propia técnica.
        for (BossProfile b : BossProfile.values())
            ps.add(new Profile("Jefe " + b.shortName(), 5, b.stat(), b.mastery(), false, false, b.techniqueId));
        return ps;
    }

    /** Objetivos de referencia: Maldiciones, Catástrofe, NPC, jugadores y jefes. */
    public static List<Target> targets() {
        // Order matters: writeReport, summary, maxTechniqueSection and mutualLoveLine read index 1
        // as «Maldición GE» and index 5 as «Jugador GE». New targets therefore belong after those
        // positions, for example at the end.
        List<Target> ts = new ArrayList<>();
        // Maldiciones sin reducción porcentual: su defensa sale de su poder de grado.
        ts.add(new Target("Maldición G1", JjkConfig.Spirits.G1_HEALTH, JjkConfig.Spirits.G1_ARMOR, 0.0f, false,
                JjkPower.curseGradePower(1)));
        ts.add(new Target("Maldición GE", JjkConfig.Spirits.SPECIAL_HEALTH, JjkConfig.Spirits.SPECIAL_ARMOR, 0.0f, false,
                JjkPower.curseGradePower(0)));
        // Jogo como Catástrofe de referencia.
        Catastrophe jogo = Catastrophe.JOGO;
        // Jogo's health is its base health times the Catastrophe multiplier, plus the physical
        // bonus of the Catastrophe stat. Its reduction uses that same stat with the reinforcement
        // flag set.
        ts.add(new Target("Catástrofe (" + jogo.name + ")",
                jogo.health * Catastrophe.HEALTH_MULT + JjkScalingEngine.getPhysicalHealthBonus(Catastrophe.STAT),
                jogo.armor,
                JjkScalingEngine.getReinforcementDamageReduction(true, Catastrophe.STAT), false, Catastrophe.STAT));
        // The special-grade NPC is built like Jogo, from the grade-5 entries of the SorcererConfig
        // tables.
        ts.add(new Target("NPC GE", SorcererConfig.HEALTH[5] + JjkScalingEngine.getPhysicalHealthBonus(SorcererConfig.STAT[5]),
                SorcererConfig.ARMOR[5], JjkScalingEngine.getReinforcementDamageReduction(true, SorcererConfig.STAT[5]), false, SorcererConfig.STAT[5]));
        // Players start at 20 health plus the physical bonus of their stat and have no armor; the
        // stat doubles as their power for defense.
        ts.add(new Target("Jugador G2", 20f + JjkScalingEngine.getPhysicalHealthBonus(45), 0.0, JjkScalingEngine.getReinforcementDamageReduction(true, 45), true, 45f));
        ts.add(new Target("Jugador GE", 20f + JjkScalingEngine.getPhysicalHealthBonus(100), 0.0, JjkScalingEngine.getReinforcementDamageReduction(true, 100), true, 100f));
        // Boss targets carry boss=true, which makes landSimple use the boss cap fractions and a
        // false defense flag.
        for (BossProfile b : BossProfile.values())
            ts.add(new Target("Jefe " + b.shortName(),
                    b.health() + JjkScalingEngine.getPhysicalHealthBonus(physical(b)), b.armor(),
                    JjkScalingEngine.getReinforcementDamageReduction(true, b.stat()), false, b.stat(), true));
        // The G4 and G1 players are added last so the earlier indices stay fixed.
        ts.add(playerTarget("Jugador G4", 15));
        ts.add(playerTarget("Jugador G1", 70));
        return ts;
    }

    /**
     * Built like the inline player targets: 20 base health plus the physical bonus, no armor,
     * reinforcement reduction, and power equal to the stat.
     */
    public static Target playerTarget(String name, int stat) {
        return new Target(name, 20f + JjkScalingEngine.getPhysicalHealthBonus(stat), 0.0,
                JjkScalingEngine.getReinforcementDamageReduction(true, stat), true, stat);
    }

    // ==================================================================
    // FILAS DE HABILIDADES (técnicas reales, todos los perfiles)
    // ==================================================================

    public record AbilityRow(Profile profile, String technique, String ability, String kind,
                             String requirement, float cost, double cooldownSeconds, String figure,
                             double raw, double pipeline, double[] perTarget, double impacts,
                             boolean domain, float cap, double upkeep, boolean sustained, String path) {}

    /** Invocación: declara cifras por {@code simSummonHits} o es un toggle con cifra «Vida…». */
    private static boolean isSummon(TechniqueAbility a, PowerContext ctx) {
        // An ability counts as a summon if it declares summon hits for this context or, failing
        // that, is a toggle with a health figure.
        return !a.simSummonHits(ctx).isEmpty() || isSummon(a);
    }

    private static boolean isSummon(TechniqueAbility a) {
        // Only toggles can be detected as summons by label; a charge or instant ability with a
        // «Vida» figure is not one.
        if (a.getActivationType() != ActivationType.TOGGLE) return false;
        for (ScalingValue v : a.getScalingValues())
            if (v.label().startsWith("Vida")) return true;
        return false;
    }

    /** Cifras de invocación que se leen como daño sostenido: por golpe, por mordisco o por descarga. */
    private static boolean isSustainedFigure(ScalingValue v) {
        // Lower-casing with the root locale keeps the match independent of the default locale's
        // case rules.
        String l = v.label().toLowerCase(java.util.Locale.ROOT);
        return l.contains("por golpe") || l.contains("por mordisco") || l.contains("por descarga");
    }

    /** Cuerpos por uso: 2 si la habilidad tiene cifras «de cada perro». */
    private static int bodies(TechniqueAbility a) {
        // Any figure mentioning «de cada perro» gives two bodies, which doubles the sustained hits
        // per second in abilityRows; otherwise there is one.
        for (ScalingValue v : a.getScalingValues())
            if (v.label().toLowerCase(java.util.Locale.ROOT).contains("de cada perro")) return 2;
        return 1;
    }

    /** Mantenimiento de CE (cifra «Mantenimiento…»), o NaN. */
    private static double upkeep(TechniqueAbility a, PowerContext ctx) {
        // The first figure whose label starts with «Mantenimiento» wins. NaN means no upkeep, and
        // the summary prints it as «-».
        for (ScalingValue v : a.getScalingValues())
            if (v.label().startsWith("Mantenimiento")) return v.evaluate(ctx);
        return Double.NaN;
    }

    /** Etiquetas de conteo que dan los impactos por uso. */
    private static final java.util.Set<String> COUNT_LABELS = java.util.Set.of(
            "Golpes", "Clavos", "Oleadas", "Brotes", "Mordiscos", "Insectos",
            "Esferas", "Rayos", "Cuervos");

    /** Objetivo de la Técnica Máxima contra un igual: fracción de su vida en un uso. */
    public static final double MAX_TARGET_LOW = 0.50;
    public static final double MAX_TARGET_HIGH = 0.60;

    /** Techo de golpe de la habilidad: el de la Técnica Máxima o el base. */
    private static float capOf(TechniqueAbility a) {
        // Max Techniques carry their own hit-cap fraction; every other ability uses the base cap
        // of a plain hit (no Max, no Black Flash).
        return a instanceof MaxTechniqueAbility m ? m.hitCapFraction() : JjkPower.capBase(false, false);
    }

    /** Cantidad de impactos de una cifra: declarada por la habilidad o inferida por etiqueta. */
    private static double impacts(TechniqueAbility a, ScalingValue v, PowerContext ctx) {
        // A non-negative declared count wins; a negative value means "not declared" and falls
        // through to inference.
        double declared = a.simImpacts(v, ctx);
        if (declared >= 0) return declared;
        // Inside a domain, a «por segundo» figure is already a per-second rate and counts once.
        // Any other domain figure repeats at the domain's simulated hits per second.
        if (a instanceof DomainExpansionAbility d)
            return v.label().toLowerCase(java.util.Locale.ROOT).contains("por segundo") ? 1.0 : d.simHitsPerSecond();
        // Otherwise the first figure whose exact label is in COUNT_LABELS gives the count, at
        // least 1, so a «Golpes» value of 0.4 still counts as one impact. Example: «Esferas»
        // evaluating to 3 gives 3 impacts to each damage figure of that ability.
        for (ScalingValue s : a.getScalingValues())
            if (COUNT_LABELS.contains(s.label())) return Math.max(1, s.evaluate(ctx));
        return 1;
    }

    /**
     * Example: a G1 player (grade 4) unlocks requirements 0 to 3, and the GE player (grade 5)
     * unlocks 0 to 4, provided mastery also suffices.
     */
    private static boolean unlocked(Profile p, TechniqueAbility a) {
        // El grado del perfil va de 1 a 5 y el requisito de la habilidad de 0 a 4.
        return a.getGradeRequirement() <= p.grade() - 1 && a.getMasteryRequirement() <= p.mastery();
    }

    /**
     * The first match wins. A domain reads as «Dominio» even if it would pass the summon check,
     * and a toggle Max Technique with a health figure reads as «Invocación».
     */
    private static String kind(TechniqueAbility a) {
        if (a instanceof DomainExpansionAbility) return "Dominio";
        if (isSummon(a)) return "Invocación";
        if (a instanceof MaxTechniqueAbility) return "Máxima";
        if (a instanceof MeleeModifierAbility) return "Golpe preparado";
        return a.getActivationType().displayName;
    }

    /**
     * ¿Es la cifra daño por impacto? Excluye unidades distintas de «/…», vida,
     * curación y CE.
     */
    private static boolean isDamageFigure(TechniqueAbility a, ScalingValue v) {
        // Units must be empty or start with «/»: «/s» passes, while «s» or «%» are rejected.
        String l = v.label().toLowerCase(java.util.Locale.ROOT);
        String unit = v.unit().trim();
        if (!unit.isEmpty() && !unit.startsWith("/")) return false;
        // Health, healing and CE figures are excluded even when they mention damage; CE is matched
        // only as «ce» followed by a space.
        if (l.contains("vida") || l.contains("curación") || l.contains("ce ")) return false;
        // A figure counts when it mentions «daño», starts with «corte», or is a domain's «por
        // segundo» figure. Example: «Daño por golpe» with unit «/s» counts; «Curación por segundo»
        // does not.
        return l.contains("daño") || l.startsWith("corte")
                || (a instanceof DomainExpansionAbility && l.contains("por segundo"));
    }

    /** Contexto de evaluación: stats del perfil y poder de técnica con carga máxima si la habilidad se carga. */
    public static PowerContext context(Profile p, TechniqueAbility a) {
        // Charge abilities are evaluated at the maximum charge the profile's mastery allows; all
        // others at zero ticks, so their technique power comes from mastery alone.
        boolean charges = a.getActivationType() == ActivationType.CHARGE;
        int ticks = charges ? JjkScalingEngine.getMaxChargeTicks(p.mastery()) : 0;
        float power = JjkScalingEngine.calculateTechniquePower(ticks, p.mastery());
        // The profile's single stat fills every stat slot of the context, and the final multiplier
        // is 1.
        return new PowerContext(p.stat(), p.stat(), p.stat(), p.stat(), power, p.stat(), p.mastery(), 1.0f);
    }

    /**
     * Multiplicador de tubería de una técnica: ajuste de {@code JjkTuning} por
     * la potencia de técnica del perfil, más los multiplicadores de Catástrofe,
     * de jefe y de mob contra jugador.
     */
    public static double pipeline(Profile p, String techniqueId, String ability, Target t) {
        // Starts from the per-ability tuning factor times the technique power for the profile's
        // stat. Example: a tuning of 1.2 and a technique power of 2 give 2.4, before the
        // Catastrophe, boss and mob factors.
        double m = JjkTuning.damageFor(techniqueId, ability)
                * JjkScalingEngine.getTechniquePower(p.stat(), p.player());
        if (p.catastrophe()) m *= Catastrophe.TECHNIQUE_DAMAGE_MULT;
        // A boss profile, marked by a non-null onlyTechnique, adds its boss's technique multiplier
        // through the name lookup in bossOf.
        if (p.onlyTechnique() != null) {
            BossProfile b = bossOf(p);
            m *= b.techniqueDamageMult();
        }
        // The mob-versus-player factor needs a target. abilityRows stores a pipeline computed with
        // a null target, so that stored value leaves this factor out and matrix reapplies it per
        // target.
        if (!p.player() && t != null && t.player())
            m *= JjkConfig.Technique.MOB_VS_PLAYER_DAMAGE;
        return m;
    }

    /**
     * Uses the standard profiles and the reference targets, so each row's perTarget follows the
     * order of targets().
     */
    public static List<AbilityRow> abilityRows() {
        return abilityRows(profiles(), targets());
    }

    /**
     * Rows are grouped by profile, then by registry order of techniques, then ability order, then
     * figure order. Each row stores landed damage at the same index as the given targets, so
     * callers must read perTarget against the list they passed.
     */
    public static List<AbilityRow> abilityRows(List<Profile> profiles, List<Target> targets) {
        List<AbilityRow> rows = new ArrayList<>();
        for (Profile p : profiles) {
            for (RitualTechnique tech : TechniqueRegistry.all()) {
                // Boss profiles only see their own technique.
                if (p.onlyTechnique() != null && !p.onlyTechnique().equals(tech.getTechniqueId()))
                    continue;
                for (TechniqueAbility a : tech.getAbilities()) {
                    if (!unlocked(p, a)) continue;
                    boolean strike = a instanceof MeleeModifierAbility;
                    // The context is built once per ability, so all figures of that ability share
                    // the same charge and technique power.
                    PowerContext ctx = context(p, a);
                    // Las invocaciones con cifras declaradas salen aparte, por segundo.
                    List<TechniqueAbility.SimSummonHit> summonHits = a.simSummonHits(ctx);
                    // Abilities with declared summon hits are handled entirely by summonRows and
                    // never reach the figure loop below.
                    if (!summonHits.isEmpty()) {
                        rows.addAll(summonRows(p, tech, a, ctx, summonHits, targets));
                        continue;
                    }
                    for (ScalingValue v : a.getScalingValues()) {
                        if (!isDamageFigure(a, v)) continue;
                        // Los golpes preparados solo cuentan con impactos declarados.
                        if (strike && a.simImpacts(v, ctx) <= 0) continue;
                        // A figure that evaluates to zero or less for this profile produces no
                        // row.
                        double raw = v.evaluate(ctx);
                        if (raw <= 0) continue;
                        // Cifra sostenida de invocación: golpes por segundo por cada cuerpo.
                        boolean sustained = isSummon(a) && isSustainedFigure(v);
                        // Toggle summons without declared hits read their per-hit, per-bite or
                        // per-discharge figures as sustained damage at one hit per second per
                        // body, so a dogs figure gets 2 impacts per second.
                        double impacts = sustained ? SUMMON_HITS_PER_SECOND * bodies(a) : impacts(a, v, ctx);
                        if (impacts <= 0) continue;
                        // A positive cap declared for this figure overrides the ability-wide cap.
                        float cap = a.simHitCap(v) > 0 ? a.simHitCap(v) : capOf(a);
                        double[] per = new double[targets.size()];
                        for (int i = 0; i < targets.size(); i++) {
                            Target t = targets.get(i);
                            // Daño extra que depende de la vida del objetivo.
                            double hit = raw + a.simTargetExtra(v, ctx, t.health());
                            // Max Techniques multiply by MAX_TECHNIQUE_MULT on top of the pipeline
                            // before landing. The pipeline here is computed per target, so it
                            // includes the mob-versus-player factor.
                            per[i] = landCap(hit * pipeline(p, tech.getTechniqueId(), a.getName(), t)
                                    * (a instanceof MaxTechniqueAbility ? JjkConfig.Power.MAX_TECHNIQUE_MULT : 1.0f),
                                    p.player(), p.stat(), cap, t, p.onlyTechnique() != null);
                        }
                        // The stored pipeline is target-free. The requirement prints as a grade
                        // label plus mastery, so requirement 2 with mastery 5 gives «G2·M5», and
                        // cooldown ticks are divided by 20 to give seconds.
                        rows.add(new AbilityRow(p, tech.getDisplayName(), a.getName(),
                                strike ? "Golpe preparado" : kind(a),
                                "G" + gradeName(a.getGradeRequirement()) + "·M" + a.getMasteryRequirement(),
                                a.getBaseCost(), a.getBaseCooldownTicks() / 20.0,
                                v.label(), raw, pipeline(p, tech.getTechniqueId(), a.getName(), null),
                                per, impacts, a instanceof DomainExpansionAbility, cap,
                                upkeep(a, ctx), sustained,
                                sustained ? "estimado por su cifra" : null));
                    }
                }
            }
        }
        return rows;
    }

    /** Filas de invocación: cuerpo a cuerpo = ataque × fracción de la potencia de
     *  técnica del dueño, con armadura; técnica = cifra × tubería del dueño. */
    private static List<AbilityRow> summonRows(Profile p, RitualTechnique tech, TechniqueAbility a,
                                              PowerContext ctx, List<TechniqueAbility.SimSummonHit> hits,
                                              List<Target> targets) {
        List<AbilityRow> rows = new ArrayList<>();
        // The boss flag is passed to landCap on the technique path, where it does not affect the
        // result.
        boolean boss = p.onlyTechnique() != null;
        double max = a instanceof MaxTechniqueAbility ? JjkConfig.Power.MAX_TECHNIQUE_MULT : 1.0;
        // Melee summon hits gain only a fraction of the owner's technique power above 1. Example:
        // a fraction of 0.5 and a power of 3 give 1 + 0.5 × 2 = 2.
        double meleeMult = 1f + JjkConfig.Technique.SUMMON_MELEE_POWER_FRACTION
                * (JjkScalingEngine.getTechniquePower(p.stat(), p.player()) - 1f);
        // Rika escala su golpe como mob según su poder, si la opción está activa.
        double rikaScale = a instanceof RikaManifestAbility && JjkConfig.Power.RIKA_POWER_MELEE
                ? JjkPower.mobMeleeScale(JjkPower.rikaPower(p.stat())) : 1.0;
        for (TechniqueAbility.SimSummonHit h : hits) {
            // Entries with no damage or no rate produce no row.
            if (h.damage() <= 0 || h.perSecond() <= 0) continue;
            double[] per = new double[targets.size()];
            for (int i = 0; i < targets.size(); i++) {
                Target t = targets.get(i);
                // El escalado de Rika no se aplica contra jugadores.
                double rs = t.player() ? 1.0 : rikaScale;
                // Melee hits go through armor first and land as a non-player attacker at the base
                // cap, so difficulty applies against players; the power argument computed here is
                // ignored by landCap. Technique hits use the owner's pipeline, the Max factor and
                // the ability's cap, and skip armor.
                per[i] = h.melee()
                        ? landCap(armor(h.damage() * meleeMult * rs, t.armor()), false,
                                h.minPower() > 0f ? h.minPower() + p.stat() * h.powerFraction()
                                                  : p.stat() * h.powerFraction(),
                                JjkPower.capBase(false, false), t, false)
                        : landCap(h.damage() * pipeline(p, tech.getTechniqueId(), a.getName(), t) * max * rs,
                                p.player(), p.stat(), capOf(a), t, boss);
            }
            // Melee rows store a pipeline of 1 because their multiplier is already in the damage.
            // Impacts are hits per second times bodies, and every summon row is marked sustained.
            rows.add(new AbilityRow(p, tech.getDisplayName(), a.getName(), "Invocación",
                    "G" + gradeName(a.getGradeRequirement()) + "·M" + a.getMasteryRequirement(),
                    a.getBaseCost(), a.getBaseCooldownTicks() / 20.0, h.label(), h.damage(),
                    h.melee() ? 1.0 : pipeline(p, tech.getTechniqueId(), a.getName(), null) * max,
                    per, h.perSecond() * h.bodies(), false, capOf(a), upkeep(a, ctx), true,
                    h.melee() ? "cuerpo a cuerpo" : "técnica"));
        }
        return rows;
    }

    /**
     * Maps a grade requirement to its label: 0 gives «4», 1 gives «3», 2 gives «2», 3 gives «1»,
     * and 4 or any other value gives «E».
     */
    private static String gradeName(int req) {
        return switch (req) { case 0 -> "4"; case 1 -> "3"; case 2 -> "2"; case 3 -> "1"; default -> "E"; };
    }

    // ==================================================================
    // GOLPES CUERPO A CUERPO
    // ==================================================================

    public record MeleeRow(Profile profile, String weapon, String strike, boolean blackFlash,
                           double base, double percent, double weaponBonus, double strikeMult,
                           double affinity, double total, double[] perTarget) {}

    /** Suma los modificadores de suma directa de daño de ataque del arma. */
    public static double weaponAttack(class_1792 item) {
        // A null item stands for the bare fist and adds nothing.
        if (item == null) return 0.0;
        var comp = new class_1799(item)
                .method_57825(class_9334.field_49636, class_9285.field_49326);
        double sum = 0.0;
        // Only entries whose attribute equals class_5134.field_23721 and whose operation equals
        // class_1322.class_1323.field_6328 are summed; every other modifier on the item is
        // ignored.
        for (var e : comp.comp_2393())
            if (e.comp_2395().equals(class_5134.field_23721)
                    && e.comp_2396().comp_2450() == class_1322.class_1323.field_6328)
                sum += e.comp_2396().comp_2449();
        return sum;
    }

    /** Multiplicador de un golpe preparado (primera cifra en «×») evaluado con el perfil. */
    public static double strikeMultiplier(Profile p, MeleeModifierAbility a) {
        // Uses the same context as abilityRows. The first figure whose unit contains «×» is the
        // multiplier; NaN means the strike has none, and meleeRows then skips it.
        PowerContext ctx = context(p, a);
        for (ScalingValue v : a.getScalingValues())
            if (v.unit().contains("×")) return v.evaluate(ctx);
        return Double.NaN;
    }

    /**
     * Covers player profiles only, with every registered JJK weapon plus the bare fist and every
     * strike option, each with and without Black Flash. perTarget follows targets().
     */
    public static List<MeleeRow> meleeRows() {
        List<MeleeRow> rows = new ArrayList<>();
        List<Target> targets = targets();
        List<class_1792> weapons = new ArrayList<>();
        weapons.add(null); // puño
        // Weapons are taken from the registry by type, in its iteration order.
        for (class_1792 item : class_7923.field_41178)
            if (item instanceof JjkWeaponItem) weapons.add(item);
        for (Profile p : profiles()) {
            // Mobs have no equivalent of this build, so only player profiles get melee rows.
            if (!p.player()) continue; // solo perfiles de jugador
            int S = p.stat();
            for (class_1792 weapon : weapons) {
                // The flat base is 1, plus the weapon's summed attack modifiers, plus flat
                // reinforcement damage.
                double base = 1.0 + weaponAttack(weapon) + JjkScalingEngine.getReinforcementDamageFlat(true, S);
                // Imbuir solo suma con un arma en mano.
                double percent = JjkScalingEngine.getPhysicalDamagePercent(S)
                        + JjkScalingEngine.getReinforcementDamagePercent(true, S)
                        + (weapon != null ? JjkScalingEngine.getImbueDamagePercent(S) : 0.0f);
                // JJK weapons add a per-stat bonus, and Playful Cloud adds a second per-stat bonus
                // on top of it; the fist adds nothing.
                double weaponBonus = (weapon instanceof JjkWeaponItem)
                        ? S * JjkConfig.Weapons.DAMAGE_PER_REINFORCEMENT
                        + (weapon == JjkItems.PLAYFUL_CLOUD
                        ? S * JjkConfig.Weapons.CLOUD_PER_PHYSICAL : 0.0f) : 0.0;
                String weaponName = weapon == null ? "Puño" : weapon.method_7848().getString();
                // The weapon's affinity technique, if it has one, later adds AFFINITY_STRIKE_BONUS
                // to strikes of that technique.
                String affinityTech = weapon instanceof JjkWeaponItem jw ? jw.affinityTechnique() : null;
                // Golpes: ninguno, Azul pasiva y los golpes preparados desbloqueados.
                List<Object[]> strikes = new ArrayList<>();
                // Each strike entry is {label, multiplier as Double, technique id or null}. The
                // plain strike has multiplier 1 and no technique, so it never gets affinity.
                strikes.add(new Object[]{"Ninguno", 1.0, null});
                // The Blue passive entry appears once for each registered technique that holds the
                // Blue ability, provided the profile has it unlocked.
                for (RitualTechnique tech : TechniqueRegistry.all())
                    if (tech.getAbilities().contains(LimitlessTechnique.BLUE)
                            && unlocked(p, LimitlessTechnique.BLUE))
                        strikes.add(new Object[]{tech.getDisplayName() + ": Golpes con Azul (pasiva)",
                                (double) LimitlessConfig.BLUE_FIST_MULT, tech.getTechniqueId()});
                // Cada golpe preparado y, si tiene cifra «Extra», su variante máxima.
                for (RitualTechnique tech : TechniqueRegistry.all())
                    for (TechniqueAbility a : tech.getAbilities()) {
                        // Prepared strikes the profile has not unlocked are skipped.
                        if (!(a instanceof MeleeModifierAbility mm) || !unlocked(p, a)) continue;
                        double m = strikeMultiplier(p, mm);
                        if (Double.isNaN(m)) continue;
                        // Espada de Copy con arma: suma su bono, y más con la katana.
                        if (a == CopyTechnique.SWORD && weapon != null) {
                            // Copy's sword adds its blade bonus with any weapon, and the katana
                            // bonus only with Yuta's katana.
                            m += CopyConfig.SWORD_WITH_BLADE;
                            if (weapon == JjkItems.YUTA_KATANA)
                                m += JjkConfig.Weapons.KATANA_IMBUED_BONUS;
                        }
                        strikes.add(new Object[]{tech.getDisplayName() + ": " + a.getName(), m, tech.getTechniqueId()});
                        // A «×» figure labelled «Extra…» adds a second, maximum variant, whose
                        // multiplier is the strike multiplier plus that figure.
                        for (ScalingValue v : a.getScalingValues())
                            if (v.unit().contains("×") && v.label().startsWith("Extra"))
                                strikes.add(new Object[]{tech.getDisplayName() + ": " + a.getName() + " (máximo)",
                                        m + v.evaluate(context(p, a)), tech.getTechniqueId()});
                    }
                for (Object[] st : strikes) {
                    // The cast relies on every entry storing a Double, which is why the Blue
                    // multiplier is explicitly converted to double.
                    double strikeMult = (Double) st[1];
                    // La afinidad solo cuenta si el golpe es de la técnica afín al arma.
                    String techId = (String) st[2];
                    // Affinity needs a weapon affinity and a strike technique id equal to it; the
                    // plain strike, with its null id, never qualifies.
                    boolean aff = affinityTech != null && (techId == null || affinityTech.equals(techId)) && techId != null;
                    double affinity = aff ? JjkConfig.Weapons.AFFINITY_STRIKE_BONUS : 0.0;
                    // Sin y con Destello Negro.
                    for (boolean bf : new boolean[]{false, true}) {
                        // Affinity is added to the strike multiplier before Black Flash multiplies
                        // it, and softCap then applies to the combined product.
                        double mult = JjkWeaponItem.softCap((float) ((strikeMult + affinity)
                                * (bf ? JjkConfig.BlackFlash.DAMAGE_MULTIPLIER : 1.0)));
                        // Example: base 8, percent 0.5 and weapon bonus 4 give 8 × 1.5 + 4 = 16,
                        // which is then multiplied by the soft-capped multiplier.
                        double total = (base * (1.0 + percent) + weaponBonus) * mult;
                        double[] per = new double[targets.size()];
                        // Armor applies before land, and the Black Flash flag changes the cap base
                        // used for each target.
                        for (int i = 0; i < targets.size(); i++)
                            per[i] = land(armor(total, targets.get(i).armor()), true, p.stat(), false, bf, targets.get(i));
                        rows.add(new MeleeRow(p, weaponName, (String) st[0], bf, base, percent, weaponBonus, strikeMult, affinity, total, per));
                    }
                }
            }
        }
        return rows;
    }

    /** Fórmula de armadura de Minecraft. */
    public static double armor(double damage, double armor) {
        // The armor reduction is the larger of armor/5 and armor minus half the damage, capped at
        // 20 points, and each point removes 4 %. Example: 10 damage into 20 armor gives max(4, 15)
        // = 15 points, so the result is 10 × (1 − 15/25) = 4.
        double reduced = Math.min(20.0, Math.max(armor / 5.0, armor - damage / 2.0));
        return damage * (1.0 - reduced / 25.0);
    }

    /** Desglose del golpe actual de un jugador y de lo que hace contra cada referencia. */
    public static List<String> explainHit(class_3222 player) {
        List<String> out = new ArrayList<>();
        JjkCaster caster = JjkCaster.of(player);
        // This is the attribute value read from the live player; the line printed below labels it
        // as weapon, physical, reinforcement and imbue.
        double attr = player.method_45325(class_5134.field_23721);
        double weaponBonus = JjkWeaponItem.bonusDamage(player);
        double strike = 1.0;
        String strikeName = "ninguno";
        // A prepared melee counts only while the technique is active. Its name is looked up first
        // among the technique's abilities, then among the caster's extra abilities.
        if (caster != null && caster.data().technique().isAbilityActive() && caster.technique() != null) {
            String name = caster.data().technique().getPreparedMelee();
            TechniqueAbility a = name == null ? null : caster.technique().findAbility(name);
            if (a == null) a = RitualTechnique.findIn(caster.technique().extraAbilities(caster), name);
            if (a instanceof MeleeModifierAbility mm) {
                // The strike multiplier includes the pending next-attack multiplier and is scaled
                // by the caster's effort, unlike meleeRows, which uses the figure alone.
                strike = JjkScalingEngine.scaleBonusMultiplier(
                        mm.getDamageMultiplier(caster) * caster.data().technique().getNextAttackMultiplier(), caster.effort());
                strikeName = a.getName();
            }
        }
        // The weapon multiplier for this player (affinity and effects) is evaluated with a null
        // second argument.
        double weaponMult = JjkWeaponItem.meleeMultiplier(player, null);
        // Black Flash is left out here; the header states its multiplier separately.
        double total = (attr + weaponBonus) * strike * weaponMult;
        out.add("§6Tu golpe ahora §7(sin Destello Negro; con él ×" + JjkConfig.BlackFlash.DAMAGE_MULTIPLIER + ")");
        out.add(String.format(java.util.Locale.ROOT, "§7Atributo de ataque (arma + Físico + Reforzamiento + Imbuir): §f%.1f", attr));
        out.add(String.format(java.util.Locale.ROOT, "§7+ herramienta maldita: §f%.1f", weaponBonus));
        out.add(String.format(java.util.Locale.ROOT, "§7× golpe preparado (%s): §f×%.2f", strikeName, strike));
        out.add(String.format(java.util.Locale.ROOT, "§7× arma (afinidad / efecto): §f×%.2f", weaponMult));
        out.add(String.format(java.util.Locale.ROOT, "§e= %.1f", total));
        for (Target t : targets()) {
            // Each reference target takes the hit through armor and then land, using the player's
            // live power, with no Max and no Black Flash.
            double d = land(armor(total, t.armor()), true, JjkPower.power(player), false, t);
            out.add(String.format(java.util.Locale.ROOT, "§8· §7%s (%.0f vida): §f%.0f §8→ §f%d golpes",
                    t.name(), t.health(), d, hitsNum(t.health(), d)));
        }
        return out;
    }

    // ==================================================================
    // REPORTE
    // ==================================================================

    public static Path writeReport() throws IOException {
        // The default output directory is «jjk_balance» under the game directory.
        return writeReport(FabricLoader.getInstance().getGameDir().resolve("jjk_balance"));
    }

    public static Path writeReport(Path dir) throws IOException {
        // The directory tree is created if missing, and writeString overwrites any existing file.
        Files.createDirectories(dir);
        List<Target> targets = targets();

        // CSV 1 — técnicas.
        StringBuilder sb = new StringBuilder();
        sb.append("perfil,tecnica,habilidad,tipo,requisito,costo_ce,enfriamiento_s,cifra,valor_habilidad,mult_tuberia");
        for (Target t : targets) sb.append(",dano_").append(csv(t.name())).append(",golpes_").append(csv(t.name()));
        sb.append(",dano_por_ce_vs_GE,dano_por_s_enfriamiento_vs_GE,impactos_por_uso_o_por_s,dano_total_vs_GE,"
                + "dano_total_por_s_enfriamiento_vs_GE,dominio_s_para_matar_Maldicion_GE,"
                + "dominio_s_para_matar_Jugador_GE,via_invocacion\n");
        // Ability rows are computed once and shared by the technique CSV, the summary and the
        // matrix.
        List<AbilityRow> abilities = abilityRows();
        // Index 1 of targets() is «Maldición GE», the reference for the per-CE and per-cooldown
        // columns.
        int geIdx = 1;
        for (AbilityRow r : abilities) {
            sb.append(csv(r.profile().name())).append(',').append(csv(r.technique())).append(',')
                    .append(csv(r.ability())).append(',').append(csv(r.kind())).append(',')
                    .append(r.requirement()).append(',').append(f(r.cost())).append(',')
                    .append(f(r.cooldownSeconds())).append(',').append(csv(r.figure())).append(',')
                    .append(f(r.raw())).append(',').append(f(r.pipeline()));
            // Each target gets a damage column and a hits-to-kill column; 9999 hits means no
            // damage landed.
            for (int i = 0; i < targets.size(); i++)
                sb.append(',').append(f(r.perTarget()[i])).append(',').append(hits(targets.get(i).health(), r.perTarget()[i]));
            double ge = r.perTarget()[geIdx];
            // Damage per CE is 0 for free abilities. Cooldowns below 0.5 s count as 0.5 s, so
            // instant abilities never divide by zero; for example, 30 damage on a 2 s cooldown
            // gives 15.
            sb.append(',').append(f(r.cost() > 0 ? ge / r.cost() : 0))
                    .append(',').append(f(ge / Math.max(0.5, r.cooldownSeconds())));
            // Total is one landed hit times impacts. For domains and sustained summons, impacts is
            // a per-second rate, so their per-cooldown column prints «-».
            double total = ge * r.impacts();
            sb.append(',').append(f(r.impacts())).append(',').append(f(total))
                    .append(',').append((r.domain() || r.sustained()) ? "-" : f(total / Math.max(0.5, r.cooldownSeconds())))
                    .append(',');
            // For domains, total is damage per second, so health divided by total is seconds to
            // kill; index 5 is «Jugador GE».
            if (r.domain()) {
                double pg = r.perTarget()[5] * r.impacts(); // índice 5 = Jugador GE
                sb.append(total > 0 ? f(targets.get(1).health() / total) : "-").append(',')
                        .append(pg > 0 ? f(targets.get(5).health() / pg) : "-");
            } else sb.append("-,-");
            // The path is «-» except on rows derived from summons.
            sb.append(',').append(r.path() == null ? "-" : csv(r.path()));
            sb.append('\n');
        }
        Files.writeString(dir.resolve("tecnicas.csv"), sb.toString(), StandardCharsets.UTF_8);

        // CSV 2 — cuerpo a cuerpo.
        StringBuilder mb = new StringBuilder();
        mb.append("perfil,arma,golpe_preparado,black_flash,base,porcentaje,extra_arma,mult_golpe,afinidad,total");
        for (Target t : targets) mb.append(",dano_").append(csv(t.name())).append(",golpes_").append(csv(t.name()));
        mb.append('\n');
        // meleeRows builds its own list with targets(), so its perTarget columns line up with
        // headers written in the same order.
        List<MeleeRow> melee = meleeRows();
        for (MeleeRow r : melee) {
            mb.append(csv(r.profile().name())).append(',').append(csv(r.weapon())).append(',')
                    .append(csv(r.strike())).append(',').append(r.blackFlash() ? "si" : "no").append(',')
                    .append(f(r.base())).append(',').append(f(r.percent())).append(',')
                    .append(f(r.weaponBonus())).append(',')
                    .append(f(r.strikeMult())).append(',').append(f(r.affinity())).append(',').append(f(r.total()));
            for (int i = 0; i < targets.size(); i++)
                mb.append(',').append(f(r.perTarget()[i])).append(',').append(hits(targets.get(i).health(), r.perTarget()[i]));
            mb.append('\n');
        }
        Files.writeString(dir.resolve("cuerpo_a_cuerpo.csv"), mb.toString(), StandardCharsets.UTF_8);

        // Resumen legible.
        Files.writeString(dir.resolve("resumen.txt"), summary(abilities, melee, targets), StandardCharsets.UTF_8);

        // Matriz atacante × objetivo.
        Files.writeString(dir.resolve("matriz.csv"), matrix(abilities), StandardCharsets.UTF_8);
        // Curva con todas las stats iguales.
        java.nio.file.Files.writeString(dir.resolve("curva.csv"),
                curveCsv(curveRows()), java.nio.charset.StandardCharsets.UTF_8);
        // Economía de CE por reparto de puntos, nivel y grado.
        java.nio.file.Files.writeString(dir.resolve("energia.csv"),
                energyCsv(energyRows()), java.nio.charset.StandardCharsets.UTF_8);
        // Aguante de las invocaciones contra jugadores de cada grado.
        java.nio.file.Files.writeString(dir.resolve("aguante_invocaciones.txt"),
                summonDurability(), java.nio.charset.StandardCharsets.UTF_8);
        // Returns the directory, not one of the files.
        return dir;
    }

    // ==================================================================
    // AGUANTE DE LAS INVOCACIONES
    // ==================================================================

    static List<Profile> durabilityProfiles() {
        return List.of(new Profile("G4", 1, 15, 3, true, false), new Profile("G2", 3, 45, 6, true, false),
                new Profile("G1", 4, 70, 7, true, false), new Profile("GE", 5, 100, 10, true, false),
                new Profile("Todo 200", 5, 200, 10, true, false));
    }

    static int levelFor(int stat) {
        return Math.round(9.0f * stat / JjkConfig.Level.POINTS_PER_LEVEL);
    }

    /** Multiplicador de vida de las invocaciones: la potencia de técnica del dueño. */
    static double ownerHealthMult(Profile owner) {
        // Summon health scales with the owner's technique power, computed as for a player.
        return JjkScalingEngine.getTechniquePower(owner.stat(), true);
    }

    /** Mediana de vida y ataque de las maldiciones de un grado (sin jefes), o null. */
    static double[] curseMedian(int grade) {
        // Only non-boss curses of this grade that count toward it contribute.
        List<Double> hp = new ArrayList<>();
        List<Double> atk = new ArrayList<>();
        for (CurseDefinition d : CurseCatalog.definitions())
            if (d.grade() == grade && !d.isBoss() && d.countsForGrade()) {
                hp.add(d.health());
                atk.add(d.attack());
            }
        // Null when the grade has no such curse; getoAllyTargets then skips that grade.
        if (hp.isEmpty()) return null;
        // Health and attack are sorted separately, so the two medians may come from different
        // curses. With an even count, the upper middle element is taken, for example index 2 of 4.
        hp.sort(Double::compare);
        atk.sort(Double::compare);
        return new double[]{hp.get(hp.size() / 2), atk.get(atk.size() / 2)};
    }

    static List<Target> getoAllyTargets(Profile owner) {
        List<Target> list = new ArrayList<>();
        // Grades run from 4 down to 0, giving allies named G4 to G1 and then GE. They have no
        // armor or reduction and are marked as summons, but their «Aliada» prefix keeps them off
        // the player defense flag in landSimple.
        for (int g = 4; g >= 0; g--) {
            double[] m = curseMedian(g);
            if (m != null)
                list.add(new Target("Aliada de Geto " + (g == 0 ? "GE" : "G" + g), m[0], 0.0, 0.0f, false,
                        JjkPower.curseGradePower(g), false, true));
        }
        return list;
    }

    static String getoAllies(Target vs) {
        // The owner is the «Jugador GE» profile; without it the section is empty.
        Profile owner = profiles().stream().filter(p -> p.name().equals("Jugador GE")).findFirst().orElse(null);
        if (owner == null) return "";
        // Works like summon melee, except that the power gain above 1 is further scaled by
        // ALLY_OWNER_SCALING.
        double melee = 1f + JjkConfig.Technique.SUMMON_MELEE_POWER_FRACTION
                * (JjkScalingEngine.getTechniquePower(owner.stat(), true) - 1f) * CurseManipConfig.ALLY_OWNER_SCALING;
        // A batch of six allies striking together is reported alongside a single ally.
        int batch = 6;
        StringBuilder s = new StringBuilder(String.format(Locale.ROOT,
                "%nALIADAS DE GETO (dueño Jugador GE, crecen con él; ficha mediana de cada grado, solo su golpe a 1/s): contra un Jugador GE%n"));
        for (Target t : getoAllyTargets(owner)) {
            // The grade is read back from the target name: a trailing «GE» means 0, otherwise the
            // last digit, so «Aliada de Geto G3» gives 3.
            int g = t.name().endsWith("GE") ? 0 : t.name().charAt(t.name().length() - 1) - '0';
            // Never null here, because getoAllyTargets only built targets for grades that have a
            // median.
            double[] m = curseMedian(g);
            // One ally's hit goes through the victim's armor and lands as a non-player attacker at
            // the base cap, counted at one hit per second.
            double one = landCap(armor(m[1] * melee, vs.armor()), false, t.power(), JjkPower.capBase(false, false), vs,
                    false);
            s.append(String.format(Locale.ROOT,
                    "  %s: vida %.0f, golpe %.1f → %.1f/s una (%.0f s) · tanda de %d %.1f/s (%.0f s)%n",
                    t.name(), t.health(), m[1] * melee, one, one > 0 ? vs.health() / one : 0.0,
                    batch, one * batch, one > 0 ? vs.health() / (one * batch) : 0.0));
        }
        return s.toString();
    }

    /** Invocaciones que puede sacar el dueño, con su vida escalada, más las aliadas de Geto. */
    static List<Target> summonTargets(Profile owner) {
        List<Target> list = new ArrayList<>();
        // Summons use the owner's stat as their power, and Rika does as well.
        float power = owner.stat();
        double mult = ownerHealthMult(owner);
        int m = owner.mastery();
        // Abilities are deduplicated by name, so a summon shared by several techniques appears
        // once.
        Set<String> seen = new HashSet<>();
        for (RitualTechnique tech : TechniqueRegistry.all())
            for (TechniqueAbility a : tech.getAbilities()) {
                if (!unlocked(owner, a) || !seen.add(a.getName())) continue;
                double hp;
                // Each known summon type reports its health from the owner's mastery, and the
                // result is multiplied by the owner's technique power.
                if (a instanceof BeastSummonAbility b) hp = b.health(m);
                else if (a instanceof MahoragaAbility) hp = MahoragaAbility.health(m);
                else if (a instanceof NueAbility) hp = NueAbility.health(m);
                else if (a instanceof DivineDogsAbility) hp = DivineDogsAbility.health(m);
                else if (a instanceof GarudaAbility) hp = GarudaAbility.health(m);
                else {
                    // Rika sale en sus dos fases.
                    if (a instanceof RikaManifestAbility) {
                        // Rika yields two targets: phase 2 at full scaled health, and phase 1 at
                        // that health times RIKA_PHASE1_HEALTH_MULT. Both names start with «Rika»,
                        // which triggers Rika's defense floor and the player-style cap in
                        // landSimple; abilities that are not summons fall to the continue below.
                        double base = RikaManifestAbility.health(m) * mult;
                        float rp = owner.stat();
                        list.add(new Target("Rika (fase 2)", base, 0.0, 0.0f, false, rp, false, true));
                        list.add(new Target("Rika (fase 1)", base * CopyConfig.RIKA_PHASE1_HEALTH_MULT, 0.0,
                                0.0f, false, rp, false, true));
                    }
                    continue;
                }
                list.add(new Target(a.getName(), hp * mult, 0.0, 0.0f, false, power, false, true));
            }
        // Geto's allies are added only when some registered technique id contains «curse_manip».
        if (TechniqueRegistry.all().stream().anyMatch(t -> t.getTechniqueId().contains("curse_manip")))
            list.addAll(getoAllyTargets(owner));
        return list;
    }

    public static String summonDurability() {
        // The same profiles act both as owners and as attackers.
        List<Profile> ps = durabilityProfiles();
        StringBuilder s = new StringBuilder();
        s.append("AGUANTE DE LAS INVOCACIONES contra técnicas de jugadores de cada grado\n")
                .append("Usos para matarla: mediana de sus técnicas de daño / su mejor Técnica Máxima / Vacío Púrpura (- = no la tiene).\n")
                .append("Vida de la invocación × la potencia del Output de su dueño (×1-3); Defensa = la de su dueño. Aliadas de Geto: la vida y la Defensa de su grado.\n")
                .append("Límite de un golpe: solo Rika (como un jugador). Sin regeneración, curas ni armadura.\n\n");
        for (Profile owner : ps) {
            // Owners with no unlocked summon produce no block.
            List<Target> ts = summonTargets(owner);
            if (ts.isEmpty()) continue;
            // Rows are computed against this owner's summons, so perTarget index i matches index i
            // of ts.
            List<AbilityRow> rows = abilityRows(ps, ts);
            s.append(String.format(Locale.ROOT, "Dueño %s (stats %d, M%d, vida ×%.2f)%n", owner.name(),
                    owner.stat(), owner.mastery(), ownerHealthMult(owner)));
            s.append(String.format(Locale.ROOT, "  %-28s %7s", "Invocación", "Vida"));
            for (Profile a : ps) s.append(String.format(Locale.ROOT, " | %-16s", "vs " + a.name()));
            s.append('\n');
            for (int i = 0; i < ts.size(); i++) {
                Target t = ts.get(i);
                s.append(String.format(Locale.ROOT, "  %-28s %7.0f", t.name(), t.health()));
                for (Profile a : ps) {
                    List<Double> normal = new ArrayList<>();
                    double bestMax = 0.0;
                    double purple = 0.0;
                    for (AbilityRow r : rows) {
                        // Only the current attacker's rows count, and domains, sustained figures
                        // and summon rows are excluded. The comparison is by reference, which
                        // works because the rows hold the same Profile instances as ps.
                        if (r.profile() != a || r.domain() || r.sustained() || r.kind().equals("Invocación")) continue;
                        // Damage per use is landed damage times impacts (at least 1), capped at
                        // the summon's health so overkill does not raise the median.
                        double use = Math.min(t.health(), r.perTarget()[i] * Math.max(1.0, r.impacts()));
                        // Vacío Púrpura is tracked before the Max branch, so if it is a Max
                        // Technique it also competes for bestMax.
                        if (r.ability().equals("Vacío Púrpura")) purple = Math.max(purple, use);
                        if (r.kind().equals("Máxima")) {
                            bestMax = Math.max(bestMax, use);
                            continue;
                        }
                        normal.add(use);
                    }
                    normal.sort(Double::compare);
                    // Upper median of normal uses; a value of 0 prints as «-».
                    double med = normal.isEmpty() ? 0.0 : normal.get(normal.size() / 2);
                    s.append(String.format(Locale.ROOT, " | %-16s",
                            uses(t.health(), med) + " / " + uses(t.health(), bestMax) + " / " + uses(t.health(), purple)));
                }
                s.append('\n');
            }
            s.append('\n');
        }
        return s.toString();
    }

    private static String uses(double health, double perUse) {
        // A value of 0 or less means the attacker has no such use.
        return perUse <= 0 ? "-" : String.valueOf(hitsNum(health, perUse));
    }

    // ==================================================================
    // MATRIZ ATACANTE × OBJETIVO
    // ==================================================================

    public record Attacker(String name, float power, boolean player, double melee, Profile profile) {}

    /**
     * Players' melee is (1 + flat reinforcement) × (1 + physical % + reinforcement %), with no
     * weapon. Mobs use their attack scaled by mobMeleeScale at their power.
     */
    public static List<Attacker> attackers() {
        List<Attacker> list = new ArrayList<>();
        for (Profile p : profiles()) {
            double melee;
            if (p.player()) {
                int S = p.stat();
                melee = (1f + JjkScalingEngine.getReinforcementDamageFlat(true, S))
                        * (1f + JjkScalingEngine.getPhysicalDamagePercent(S)
                        + JjkScalingEngine.getReinforcementDamagePercent(true, S));
            } else if (p.catastrophe()) {
                // The Catastrophe uses Jogo's attack times MELEE_MULT.
                melee = Catastrophe.JOGO.attack * Catastrophe.MELEE_MULT * JjkPower.mobMeleeScale(p.stat());
            } else if (p.onlyTechnique() != null) {
                melee = bossOf(p).attack() * JjkPower.mobMeleeScale(p.stat());
            } else {
                melee = SorcererConfig.ATTACK[5] * JjkPower.mobMeleeScale(p.stat());
            }
            list.add(new Attacker(p.name(), p.stat(), p.player(), melee, p));
        }
        // The two curse attackers have no profile, so matrix fills only their melee column.
        list.add(new Attacker("Maldición GE", JjkPower.curseGradePower(0), false,
                JjkConfig.Spirits.SPECIAL_ATTACK * JjkPower.mobMeleeScale(JjkPower.curseGradePower(0)), null));
        list.add(new Attacker("Maldición G1", JjkPower.curseGradePower(1), false,
                JjkConfig.Spirits.G1_ATTACK * JjkPower.mobMeleeScale(JjkPower.curseGradePower(1)), null));
        return list;
    }

    public static String matrix(List<AbilityRow> abilities) {
        List<Target> targets = targets();
        StringBuilder sb = new StringBuilder("atacante,poder,objetivo,poder_objetivo,golpes_habilidad_normal,golpes_tecnica_maxima,golpes_cuerpo_a_cuerpo\n");
        for (Attacker a : attackers()) {
            // The boss flag is passed to landCap, where it does not change the result.
            boolean boss = a.profile() != null && a.profile().onlyTechnique() != null;
            for (Target t : targets) {
                String normal = "-";
                String max = "-";
                if (a.profile() != null) {
                    List<Double> normals = new ArrayList<>();
                    double best = 0.0;
                    for (AbilityRow r : abilities) {
                        // Record equality on Profile compares every component.
                        if (!r.profile().equals(a.profile())) continue;
                        // The raw value is scaled by the row's pipeline, plus the mob-versus-player
                        // factor against this target.
                        double raw = r.raw() * r.pipeline()
                                * (!a.profile().player() && t.player() ? JjkConfig.Technique.MOB_VS_PLAYER_DAMAGE : 1.0);
                        // For Max Techniques, the best landed use times impacts is kept.
                        if (r.kind().equals("Máxima")) {
                            best = Math.max(best, landCap(raw * JjkConfig.Power.MAX_TECHNIQUE_MULT, a.player(),
                                    a.power(), r.cap(), t, boss) * r.impacts());
                            continue;
                        }
                        // Normal abilities collect raw damage before landing; domains and summons
                        // are left out.
                        if (!r.domain() && !r.kind().equals("Invocación")) normals.add(raw);
                    }
                    if (!normals.isEmpty()) {
                        normals.sort(Double::compare);
                        // The upper median is landed once at the base cap, and the result decides
                        // hits to kill.
                        double med = normals.get(normals.size() / 2);
                        normal = String.valueOf(hitsNum(t.health(),
                                landCap(med, a.player(), a.power(), JjkPower.capBase(false, false), t, boss)));
                    }
                    if (best > 0) max = String.valueOf(hitsNum(t.health(), best));
                }
                // Melee passes through armor first; attackers without a profile get only this
                // column.
                String melee = String.valueOf(hitsNum(t.health(),
                        landCap(armor(a.melee(), t.armor()), a.player(), a.power(), JjkPower.capBase(false, false), t,
                                boss)));
                sb.append(csv(a.name())).append(',').append(f(a.power())).append(',').append(csv(t.name())).append(',')
                        .append(f(t.power())).append(',').append(normal).append(',').append(max).append(',')
                        .append(melee).append('\n');
            }
        }
        return sb.toString();
    }

    // ==================================================================
    // RESUMEN
    // ==================================================================

    public static String summary(List<AbilityRow> abilities, List<MeleeRow> melee, List<Target> targets) {
        // The header lists every reference target with its health, armor and reduction in percent.
        StringBuilder s = new StringBuilder("Simulador de balance JJK — referencias:\n");
        for (Target t : targets)
            s.append(String.format(Locale.ROOT, "  %s: %.0f vida, armadura %.0f, reducción %.0f %%%n",
                    t.name(), t.health(), t.armor(), t.reduction() * 100f));
        s.append("\nHABILIDADES que matan a una Maldición GE en 2 impactos o menos:\n");
        // Index 1 is «Maldición GE»; hitsNum counts single impacts here, not uses.
        abilities.stream().filter(r -> hitsNum(targets.get(1).health(), r.perTarget()[1]) <= 2)
                .forEach(r -> s.append(String.format(Locale.ROOT, "  %s · %s · %s (%s): %.0f%n",
                        r.profile().name(), r.technique(), r.ability(), r.figure(), r.perTarget()[1])));
        s.append("\nHABILIDADES que matan a un Jugador GE de un solo uso (todos sus impactos a él):\n");
        // A use kills «Jugador GE» (index 5) when landed damage times impacts reaches its health.
        // Domains and sustained rows are excluded because their impacts are per second.
        abilities.stream()
                .filter(r -> !r.domain() && !r.sustained() && r.perTarget()[5] * r.impacts() >= targets.get(5).health())
                .forEach(r -> s.append(String.format(Locale.ROOT, "  %s · %s · %s (%s): %.0f × %.0f%n",
                        r.profile().name(), r.technique(), r.ability(), r.figure(), r.perTarget()[5], r.impacts())));
        s.append("\nGOLPES (sin Destello Negro) que matan a una Maldición GE en 3 o menos:\n");
        // Melee rows without Black Flash that kill «Maldición GE» in three hits or fewer.
        melee.stream().filter(r -> !r.blackFlash() && hitsNum(targets.get(1).health(), r.perTarget()[1]) <= 3)
                .forEach(r -> s.append(String.format(Locale.ROOT, "  %s · %s · %s: %.0f%n",
                        r.profile().name(), r.weapon(), r.strike(), r.perTarget()[1])));
        // Special-grade player abilities other than domains, Max Techniques and summons, sorted by
        // rate from highest to lowest.
        List<AbilityRow> normals = abilities.stream()
                .filter(r -> r.profile().name().equals("Jugador GE") && !r.domain() && !r.kind().equals("Máxima")
                        && !r.kind().equals("Invocación"))
                .sorted((x, y) -> Double.compare(rate(y), rate(x))).toList();
        if (!normals.isEmpty()) {
            // The median is read at the middle index of the descending list.
            double med = rate(normals.get(normals.size() / 2));
            s.append(String.format(Locale.ROOT,
                    "%nTÉCNICAS NORMALES (Jugador GE): daño total por s de enfriamiento vs Maldición GE (mediana %.2f)%n  Más eficientes:%n",
                    med));
            // Lists the top six, flagging any that exceed twice the median.
            normals.stream().limit(6).forEach(r -> s.append(String.format(Locale.ROOT,
                    "    %s · %s: %.2f/s (%.0f × %.0f impactos, %.1f s)%s%n", r.technique(), r.ability(),
                    rate(r), r.perTarget()[1], r.impacts(), r.cooldownSeconds(),
                    rate(r) > 2.0 * med ? "  ← más del doble de la mediana" : "")));
            s.append("  Menos eficientes (si no son de control/utilidad, revisar):\n");
            // Lists the last six of the descending list, which are the least efficient.
            normals.stream().skip(Math.max(0, normals.size() - 6)).forEach(r -> s.append(String.format(Locale.ROOT,
                    "    %s · %s: %.2f/s (%.0f × %.0f impactos, %.1f s)%n", r.technique(), r.ability(),
                    rate(r), r.perTarget()[1], r.impacts(), r.cooldownSeconds())));
        }
        // Seconds for each special-grade domain to kill «Jugador GE»; their median becomes the
        // yardstick for summons.
        List<Double> domainSeconds = new ArrayList<>();
        abilities.stream()
                .filter(r -> r.profile().name().equals("Jugador GE") && r.domain() && r.perTarget()[5] * r.impacts() > 0)
                .forEach(r -> domainSeconds.add(targets.get(5).health() / (r.perTarget()[5] * r.impacts())));
        domainSeconds.sort(Double::compare);
        double domainMedian = domainSeconds.isEmpty() ? 0.0 : domainSeconds.get(domainSeconds.size() / 2);
        s.append(String.format(Locale.ROOT,
                "%nINVOCACIONES (Jugador GE): daño sostenido por segundo de todos sus golpes y segundos para matar (← = mata a un Jugador GE antes que un dominio medio, %.0f s). Cuerpo a cuerpo = atributo de ataque del bicho (con el %.0f %% de la potencia de técnica del dueño, armadura y dificultad); técnica = golpe en nombre del dueño%n",
                domainMedian, JjkConfig.Technique.SUMMON_MELEE_POWER_FRACTION * 100f));
        // Las cifras de una misma invocación se agrupan (la fase 1 de Rika aparte).
        Map<String, List<AbilityRow>> summons = new LinkedHashMap<>();
        // Sustained rows of one summon share a key of technique and ability. Figures ending in
        // «(fase 1)» get a separate key, so Rika's two phases stay apart.
        abilities.stream().filter(r -> r.profile().name().equals("Jugador GE") && r.sustained())
                .forEach(r -> summons.computeIfAbsent(r.technique() + " · " + r.ability()
                        + (r.figure().endsWith("(fase 1)") ? " (fase 1)" : ""), k -> new ArrayList<>()).add(r));
        // Summons are sorted by combined damage per second against «Maldición GE», from highest to
        // lowest.
        summons.entrySet().stream()
                .sorted((x, y) -> Double.compare(sustainedRate(y.getValue(), 1), sustainedRate(x.getValue(), 1)))
                .forEach(e -> {
                    double dc = sustainedRate(e.getValue(), 1);
                    double dp = sustainedRate(e.getValue(), 5);
                    // The upkeep shown comes from the first row of the group.
                    double upkeep = e.getValue().get(0).upkeep();
                    StringBuilder parts = new StringBuilder();
                    for (AbilityRow r : e.getValue())
                        parts.append(parts.length() > 0 ? " + " : "")
                                .append(String.format(Locale.ROOT, "%s %.1f × %.2f/s (%s)", r.figure(),
                                        r.perTarget()[5], r.impacts(), r.path()));
                    // The arrow marks summons that kill «Jugador GE» faster than the median
                    // domain. Damage per CE is curse damage per second divided by upkeep.
                    s.append(String.format(Locale.ROOT,
                            "  %s: %.1f/s vs Maldición GE → %.0f s · %.1f/s vs Jugador GE → %.0f s · mantenimiento %s%s%n      %s%n",
                            e.getKey(), dc, targets.get(1).health() / dc, dp, targets.get(5).health() / dp,
                            Double.isNaN(upkeep) ? "-"
                                    : String.format(Locale.ROOT, "%.1f CE/s (%.1f daño por CE)", upkeep,
                                            upkeep > 0 ? dc / upkeep : 0.0),
                            domainMedian > 0 && targets.get(5).health() / dp < domainMedian ? "  ←" : "", parts));
                });
        // Non-sustained summon rows are toggle summons whose figures were landed once through the
        // technique pipeline instead of being read as sustained.
        List<AbilityRow> loose = abilities.stream()
                .filter(r -> r.profile().name().equals("Jugador GE") && r.kind().equals("Invocación")
                        && !r.sustained()).toList();
        if (!loose.isEmpty()) {
            s.append("  Invocaciones sin simSummonHits (cifras leídas como un impacto con la tubería de técnica; revisar):\n");
            loose.forEach(r -> s.append(String.format(Locale.ROOT, "    %s · %s (%s): %.0f vs Jugador GE%n",
                    r.technique(), r.ability(), r.figure(), r.perTarget()[5])));
        }
        // Geto's allies are measured against «Jugador GE», index 5.
        s.append(getoAllies(targets.get(5)));
        s.append("\nDOMINIOS (Jugador GE): daño por segundo del golpe garantizado y segundos para matar\n");
        // Domains are sorted by damage per second against the curse, from highest to lowest.
        abilities.stream().filter(r -> r.profile().name().equals("Jugador GE") && r.domain())
                .sorted((x, y) -> Double.compare(y.perTarget()[1] * y.impacts(), x.perTarget()[1] * x.impacts()))
                .forEach(r -> {
                    double dc = r.perTarget()[1] * r.impacts();
                    double dp = r.perTarget()[5] * r.impacts();
                    s.append(String.format(Locale.ROOT,
                            "  %s · %s (%s): %.1f/s vs Maldición GE → %.0f s · %.1f/s vs Jugador GE → %.0f s",
                            r.technique(), r.ability(), r.figure(), dc, targets.get(1).health() / dc, dp,
                            targets.get(5).health() / dp));
                    // When the domain declares a damage range, seconds to kill are also shown at
                    // both ends. The row is resolved back to its ability by display names.
                    double[] range = findAbility(r.technique(), r.ability()) instanceof DomainExpansionAbility d
                            ? d.simDamageRange() : null;
                    if (range != null)
                        s.append(String.format(Locale.ROOT,
                                " (según dónde esté: ×%.1f → %.0f s, ×%.1f → %.0f s)",
                                range[0], targets.get(5).health() / (dp * range[0]),
                                range[1], targets.get(5).health() / (dp * range[1])));
                    s.append('\n');
                });
        // The closing sections. Curve and energy rows are recomputed here rather than reused from
        // writeReport.
        s.append(mutualLoveLine(abilities, targets));
        s.append(maxTechniqueSection(abilities, targets));
        s.append(curveSection(curveRows()));
        s.append(energySection(energyRows()));
        return s.toString();
    }

    public static String maxTechniqueSection(List<AbilityRow> abilities, List<Target> targets) {
        // Health of «Jugador GE», index 5.
        double hp = targets.get(5).health();
        Map<String, AbilityRow> best = new LinkedHashMap<>();
        // One entry per technique, ability and figure; a later row with the same key replaces the
        // earlier one.
        for (AbilityRow r : abilities)
            if (r.profile().name().equals("Jugador GE") && r.kind().equals("Máxima"))
                best.put(r.technique() + " · " + r.ability() + " · " + r.figure(), r);
        StringBuilder s = new StringBuilder(String.format(Locale.ROOT,
                "%nTÉCNICAS MÁXIMAS (Jugador GE contra Jugador GE): %% de su vida en un uso (objetivo %.0f-%.0f %%; las que no hacen daño directo no salen)%n",
                MAX_TARGET_LOW * 100, MAX_TARGET_HIGH * 100));
        // Máximas que dejan una invocación: se listan aparte.
        Set<String> summonMax = new TreeSet<>();
        // Sustained rows whose cap reaches the Max Technique one-hit fraction are named here only,
        // in sorted order.
        for (AbilityRow r : abilities)
            if (r.profile().name().equals("Jugador GE") && r.sustained()
                    && r.cap() >= JjkConfig.Power.ONE_HIT_MAX_MAXTECH)
                summonMax.add(r.technique() + " · " + r.ability());
        if (!summonMax.isEmpty())
            s.append("  (Máximas que dejan una invocación, en INVOCACIONES: ")
                    .append(String.join(", ", summonMax)).append(")\n");
        best.entrySet().stream()
                .sorted((x, y) -> Double.compare(y.getValue().perTarget()[5] * y.getValue().impacts(),
                        x.getValue().perTarget()[5] * x.getValue().impacts()))
                .forEach(e -> {
                    AbilityRow r = e.getValue();
                    double frac = r.perTarget()[5] * r.impacts() / hp;
                    // A fraction of 1 or more kills in one use, above 0.65 is marked high and
                    // below 0.4 low; values in between get no mark.
                    String mark = frac >= 1.0 ? "  ← MATA DE UN USO"
                            : frac > 0.65 ? "  ← por encima" : frac < 0.4 ? "  ← por debajo" : "";
                    s.append(String.format(Locale.ROOT, "  %s (%s): %.0f %% (%.0f × %.1f impactos, %.0f s)%s%n",
                            r.technique() + " · " + r.ability(), r.figure(), frac * 100.0,
                            r.perTarget()[5], r.impacts(), r.cooldownSeconds(), mark));
                });
        return s.toString();
    }

    // ==================================================================
    // ECONOMÍA DE CE Y CURVA POR GRADO
    // ==================================================================

    /** Repartos de puntos entre las 9 stats (índices: 0 Output, 1 Reforzamiento,
     *  2 Físico, 3 Control, 4 Producción, 5 Barrera, 6 RCT, 7 y 8 el resto). */
    public static final String[] ENERGY_BUILDS = {"Combate", "Equilibrado", "Energía"};
    /**
     * One row per build, in ENERGY_BUILDS order, and each row's nine shares sum to 1. energyRows
     * rounds points × share for each stat; for example, 90 points in the Combate build give
     * round(19.8) = 20 Output.
     */
    private static final double[][] ENERGY_BUILD_SPLIT = {
            {0.22, 0.18, 0.18, 0.10, 0.10, 0.10, 0.07, 0.03, 0.02},
            {1.0 / 9, 1.0 / 9, 1.0 / 9, 1.0 / 9, 1.0 / 9, 1.0 / 9, 1.0 / 9, 1.0 / 9, 1.0 / 9},
            {0.18, 0.08, 0.08, 0.22, 0.22, 0.10, 0.12, 0.00, 0.00}};

    /** Niveles que se evalúan en la economía. */
    public static final int[] ENERGY_LEVELS = {5, 10, 15, 20, 30, 45, 60, 75, 90};

    /** Maestría supuesta por índice de grado (0 = sin grado … 5 = GE). */
    private static final int[] ENERGY_MASTERY = {1, 2, 3, 5, 7, 10};

    /** Cadencia de la carga típica: una habilidad cada 3 s. */
    public static final double ENERGY_CAST_EVERY_SECONDS = 3.0;

    /**
     * One row per build and level. CE figures are in CE or CE per second, and previewCost is the
     * median cast cost without the max-CE reserve.
     */
    public record EnergyRow(String build, int level, String grade, int mastery,
                            int output, int reinforcement, int control, int production,
                            int barrier, int rct, double maxCe, double regen,
                            double useCost, double rotationMedian, double rotationMax,
                            double reinforcementDrain, double dogs, double dogs3min,
                            double typicalLoad, double net, double emptySeconds,
                            double domainCost, double domainSeconds, double domainFull,
                            double rctCe, double rctHeal, double fullHealNetCe,
                            double previewCost) {}

    /**
     * Economía de CE por reparto × nivel: CE máxima, regeneración, costo
     * mediano de las habilidades desbloqueadas (con y sin la reserva por CE
     * máxima), rotaciones, carga típica, dominio entero y RCT.
     */
    public static List<EnergyRow> energyRows() {
        List<EnergyRow> rows = new ArrayList<>();
        int[] reqLevel = JjkConfig.Grade.REQ_LEVEL;
        for (int b = 0; b < ENERGY_BUILDS.length; b++) {
            for (int level : ENERGY_LEVELS) {
                int g = 0; // 0 = sin grado, 1 = G4 … 5 = GE
                // g becomes one past the last entry whose required level is met; if none is met it
                // stays 0, and no ability is counted.
                for (int i = 0; i < reqLevel.length; i++) if (level >= reqLevel[i]) g = i + 1;
                int mastery = ENERGY_MASTERY[g];
                // Points are the birth points, plus points per level for each level after the
                // first, plus ascension points for each grade reached.
                int points = JjkConfig.Birth.BIRTH_POINTS_NORMAL
                        + JjkConfig.Level.POINTS_PER_LEVEL * (level - 1)
                        + JjkConfig.Level.GRADE_ASCENSION_POINTS * g;
                int[] st = new int[9];
                // Each stat is clamped at HARD_CAP, so surplus points are lost rather than
                // redistributed.
                for (int i = 0; i < 9; i++)
                    st[i] = Math.min(JjkConfig.Stats.HARD_CAP,
                            (int) Math.round(points * ENERGY_BUILD_SPLIT[b][i]));
                int out = st[0], ref = st[1], con = st[3], prod = st[4],
                        bar = st[5], rct = st[6];
                // Max CE is starting CE plus 50, plus the per-level and per-Production gains,
                // capped at ABSOLUTE_MAX.
                double maxCe = Math.min(JjkConfig.Energy.ABSOLUTE_MAX,
                        JjkConfig.Energy.STARTING_CE + 50f
                                + level * JjkConfig.Energy.CE_PER_LEVEL
                                + prod * JjkConfig.Energy.CE_PER_PRODUCTION);
                double regen = JjkScalingEngine.getRegenPerSecond(con, prod);
                double reinf = JjkScalingEngine.getReinforcementDrainPerSecond(ref, con, (float) maxCe);
                double factor = JjkScalingEngine.getTechniqueCostFactor(con, mastery);
                // A reserve equal to a fraction of max CE is added to every cast cost.
                double reserve = JjkScalingEngine.reserveCharge(
                        (float) maxCe, JjkConfig.Energy.COST_MAX_CE_FRACTION);
                List<Double> oldUses = new ArrayList<>();
                List<Double> rotations = new ArrayList<>();
                List<Double> uses = new ArrayList<>();
                // This profile is used only for unlock checks: grade at least 1, with Output as
                // its stat.
                Profile p = new Profile("energia", Math.max(1, g), out, mastery, true, false);
                for (RitualTechnique tech : TechniqueRegistry.all()) {
                    String id = tech.getTechniqueId();
                    // Kenjaku y el recipiente de Sukuna quedan fuera de la economía.
                    if (id.contains("kenjaku") || id.contains("sukuna_vessel")) continue;
                    double sum = 0;
                    int n = 0;
                    for (TechniqueAbility a : tech.getAbilities()) {
                        // Free abilities, Max Techniques, domains, toggles and passives do not
                        // count as casts.
                        if (g == 0 || !unlocked(p, a) || a.getBaseCost() <= 0f) continue;
                        if (a instanceof MaxTechniqueAbility) continue;
                        if (a instanceof DomainExpansionAbility) continue; // se lee aparte
                        if (a.getActivationType() == ActivationType.TOGGLE
                                || a.getActivationType() == ActivationType.PASSIVE) continue;
                        // Mastery shortens the cooldown, never below 1 s. Example: if the per-rank
                        // reduction were 0.03, a 10 s cooldown at mastery 10 would become 7 s.
                        double cd = Math.max(1.0, (a.getBaseCooldownTicks() / 20.0)
                                * (1f - JjkConfig.Mastery.COOLDOWN_REDUCTION_PER_RANK * mastery));
                        // Gasto por segundo si se usa en cuanto termina el enfriamiento.
                        sum += (a.getBaseCost() + reserve) * factor / cd;
                        // Per-cast cost including the reserve, scaled by the cost factor for
                        // Control and mastery.
                        uses.add((a.getBaseCost() + reserve) * factor);
                        // Costo sin la reserva por CE máxima.
                        oldUses.add(a.getBaseCost() * factor);
                        n++;
                    }
                    // A technique's rotation is its summed CE per second with every counted
                    // ability cast as soon as its cooldown ends; techniques with no counted
                    // ability are left out.
                    if (n > 0) rotations.add(sum);
                }
                rotations.sort(Double::compare);
                uses.sort(Double::compare);
                // Upper median of per-cast cost.
                double use = uses.isEmpty() ? 0.0 : uses.get(uses.size() / 2);
                oldUses.sort(Double::compare);
                double oldUse = oldUses.isEmpty() ? 0.0 : oldUses.get(oldUses.size() / 2);
                // Divine Dogs upkeep from Control, plus the summon reserve scaled by the cost
                // factor.
                double dogs = DivineDogsAbility.upkeep(con)
                        + JjkScalingEngine.reserveCharge((float) maxCe,
                        JjkConfig.Energy.SUMMON_UPKEEP_MAX_CE_FRACTION) * factor;
                // Dogs upkeep after three minutes of per-minute growth.
                double dogs3 = dogs * (1f + TenShadowsConfig.SUMMON_UPKEEP_GROWTH_PER_MINUTE * 3f);
                // Carga típica: Reforzamiento, Perros y una habilidad cada 3 s.
                double load = reinf + dogs + (use > 0 ? use / 3.0 : 0);
                // A non-negative net means regeneration pays for the whole typical load.
                double net = regen - load;
                double hp = 20f + JjkScalingEngine.getPhysicalHealthBonus(st[2]);
                // There is no RCT heal below the RCT minimum level; at or above it, the heal is a
                // flat amount plus a percent of health.
                double heal = rct < JjkConfig.RCT.MIN_LEVEL ? 0.0
                        : JjkScalingEngine.calculateRCTHealAmount(rct, con)
                        + JjkScalingEngine.playerRctPercentHeal(rct, (float) hp);
                double rctCe = heal <= 0 ? 0.0
                        : JjkScalingEngine.getRCTDrainPerSecond(rct, con)
                        + heal * JjkConfig.RCT.CE_PER_HP_HEALED;
                // CE drained beyond regeneration while healing from empty to full, i.e. net drain
                // times hp/heal seconds. Example: a drain of 10, regen of 4 and 40 health healed
                // at 5 per second give 6 × 8 = 48 CE.
                double fullHealNetCe = heal <= 0 ? 0.0
                        : Math.max(0.0, rctCe - regen) * hp / heal;
                // Dominio: costo de apertura más mantenimiento creciente durante toda su duración.
                double domain = Math.max(
                        JjkConfig.Domain.MIN_COST,
                        maxCe * JjkConfig.Domain.COST_FRACTION)
                        * factor;
                // Duration in ticks from the base, Barrier and mastery terms, capped at the
                // maximum, then converted to seconds.
                double domainSeconds = Math.min(
                        JjkConfig.Domain.MAX_DURATION_TICKS,
                        JjkConfig.Domain.DURATION_BASE_TICKS
                                + JjkConfig.Domain.DURATION_PER_BARRIER_TICKS * bar
                                + JjkConfig.Domain.DURATION_PER_MASTERY_TICKS * mastery) / 20.0;
                // Opening cost plus an upkeep that grows linearly by UPKEEP_GROWTH_PER_10S every
                // 10 s, which integrates to T + growth/10 × T²/2. Example: T = 20 s gives 20 + 20
                // × growth seconds' worth of base upkeep.
                double domainFull = domain + (DomainExpansionAbility.upkeepFor(bar)
                        + JjkScalingEngine.reserveCharge((float) maxCe,
                        JjkConfig.Energy.DOMAIN_UPKEEP_MAX_CE_FRACTION))
                        * (domainSeconds + JjkConfig.Domain.UPKEEP_GROWTH_PER_10S / 10.0 * domainSeconds * domainSeconds / 2.0);
                // Grade label: 0 gives «-», 5 gives «GE», and any other g gives G(5 − g). Seconds
                // until empty are max CE over the net drain, or infinite when net is non-negative;
                // for example, 300 max CE at net −2 empties in 150 s.
                rows.add(new EnergyRow(ENERGY_BUILDS[b], level, g == 0 ? "-" : g == 5 ? "GE" : "G" + (5 - g), mastery,
                        out, ref, con, prod, bar, rct, maxCe, regen, use,
                        rotations.isEmpty() ? 0 : rotations.get(rotations.size() / 2),
                        rotations.isEmpty() ? 0 : rotations.get(rotations.size() - 1),
                        reinf, dogs, dogs3, load, net,
                        net < 0 ? maxCe / -net : Double.POSITIVE_INFINITY,
                        domain, domainSeconds, domainFull, rctCe, heal, fullHealNetCe, oldUse));
            }
        }
        return rows;
    }

    /**
     * Derived columns are computed here: seconds of regen per cast (cost/regen), percent of the
     * bar, domain percent and recovery seconds, and the same figures for the cost without reserve.
     */
    public static String energyCsv(List<EnergyRow> rows) {
        StringBuilder sb = new StringBuilder();
        sb.append("reparto,nivel,grado,maestria,output,reforzamiento,control,produccion,barrera,rct,ce_maxima,"
                + "regen_ce_s,costo_habilidad,s_de_regen_por_habilidad,habilidad_pct_barra,"
                + "rotacion_mediana_ce_s,rotacion_maxima_ce_s,reforzamiento_ce_s,perros_ce_s,perros_3min_ce_s,"
                + "carga_tipica_ce_s,neto_ce_s,s_hasta_vaciar,dominio_costo,dominio_s,dominio_entero,"
                + "dominio_pct_barra,dominio_s_para_recuperar,rct_ce_s,rct_cura_s,"
                + "curacion_completa_pct_barra,sin_B_costo,sin_B_s_de_regen,sin_B_pct_barra\n");
        for (EnergyRow r : rows)
            sb.append(csv(r.build())).append(',').append(r.level()).append(',').append(r.grade()).append(',').append(r.mastery()).append(',')
                    .append(r.output()).append(',').append(r.reinforcement()).append(',').append(r.control()).append(',')
                    .append(r.production()).append(',').append(r.barrier()).append(',').append(r.rct()).append(',')
                    .append(f(r.maxCe())).append(',').append(f(r.regen())).append(',').append(f(r.useCost())).append(',')
                    .append(f(r.useCost() / r.regen())).append(',')
                    .append(f(100 * r.useCost() / r.maxCe())).append(',')
                    .append(f(r.rotationMedian())).append(',').append(f(r.rotationMax())).append(',')
                    .append(f(r.reinforcementDrain())).append(',')
                    .append(f(r.dogs())).append(',').append(f(r.dogs3min())).append(',')
                    .append(f(r.typicalLoad())).append(',').append(f(r.net())).append(',')
                    .append(Double.isInfinite(r.emptySeconds()) ? "nunca" : f(r.emptySeconds())).append(',')
                    .append(f(r.domainCost())).append(',').append(f(r.domainSeconds())).append(',')
                    .append(f(r.domainFull())).append(',')
                    .append(f(100 * r.domainFull() / r.maxCe())).append(',')
                    .append(f(r.domainFull() / r.regen())).append(',')
                    .append(f(r.rctCe())).append(',').append(f(r.rctHeal())).append(',')
                    .append(f(100 * r.fullHealNetCe() / r.maxCe())).append(',')
                    .append(f(r.previewCost())).append(',')
                    .append(f(r.previewCost() / r.regen())).append(',')
                    .append(f(100 * r.previewCost() / r.maxCe())).append('\n');
        return sb.toString();
    }

    /**
     * The printed table skips the «Equilibrado» build, which still appears in energia.csv.
     */
    public static String energySection(List<EnergyRow> rows) {
        StringBuilder s = new StringBuilder(String.format(java.util.Locale.ROOT,
                "%nECONOMÍA DE CE (jugador por nivel y reparto de puntos; carga típica = Reforzamiento + Perros + una habilidad cada %.0f s; "
                        + "opción B: + %.1f %% de la CE máxima por habilidad; «sin B» = como en la 1.5; detalle en energia.csv)%n"
                        + "  reparto       nivel grado  CE máx  regen/s  habilidad (s de regen)  Reforz. CE/s  neto/s"
                        + "  se vacía en  dominio entero  RCT vida entera  sin B (s de regen)%n",
                ENERGY_CAST_EVERY_SECONDS, JjkConfig.Energy.COST_MAX_CE_FRACTION * 100f));
        for (EnergyRow r : rows)
            if (!r.build().equals("Equilibrado"))
                s.append(String.format(java.util.Locale.ROOT,
                        "  %-12s %6d %5s %7.0f %8.1f %10.0f (%5.1f s) %13.1f %7.1f %12s %6.0f %% (%2.0f s)"
                                + " %14s %10.0f (%5.1f s)%s%n",
                        r.build(), r.level(), r.grade(), r.maxCe(), r.regen(), r.useCost(),
                        r.useCost() / r.regen(), r.reinforcementDrain(), r.net(),
                        Double.isInfinite(r.emptySeconds()) ? "nunca" : String.format(java.util.Locale.ROOT, "%.0f s", r.emptySeconds()),
                        100 * r.domainFull() / r.maxCe(), r.domainSeconds(),
                        r.rctHeal() > 0 ? String.format(java.util.Locale.ROOT, "%.0f %%",
                                100 * r.fullHealNetCe() / r.maxCe()) : "-",
                        r.previewCost(), r.previewCost() / r.regen(),
                        r.net() >= 0 ? "  ← la regeneración lo paga todo" : ""));
        s.append(String.format(java.util.Locale.ROOT,
                "  Copia: CE máxima × %.1f (RIKA_RESERVE); Rika no tiene mantenimiento y en fase 2 devuelve su almacén.%n",
                CopyConfig.RIKA_RESERVE));
        return s.toString();
    }

    /**
     * One row per curve stat; maxFraction and maxMedian are shares of the equal player's health.
     */
    public record CurveRow(int stat, String grade, double health, double reduction,
                           double toughness, double effectiveHealth, double techniquePower,
                           double melee, int meleeHits, double abilityMedian, int abilityHits,
                           double maxFraction, double maxMedian, int level, double maxCe,
                           double regen, double costMedian, double castsPerBar,
                           double rctHeal, double rctCe, double reinforcementDrain) {}

    /** Valores de stat de la curva, todas las stats iguales. */
    public static final int[] CURVE_STATS = {15, 30, 45, 70, 100, 130, 160, 200};

    /** Grado y maestría supuestos para cada stat de la curva. */
    private static final int[] CURVE_GRADES = {1, 2, 3, 4, 5, 5, 5, 5};
    /**
     * Parallel to CURVE_STATS by index.
     */
    private static final int[] CURVE_MASTERY = {2, 3, 5, 7, 10, 10, 10, 10};

    /** Bandas objetivo contra un igual: habilidades y golpes para matarlo. */
    public static final int ABILITY_HITS_LOW = 12, ABILITY_HITS_HIGH = 20;
    public static final int MELEE_HITS_LOW = 20, MELEE_HITS_HIGH = 30;

    public static List<CurveRow> curveRows() {
        List<CurveRow> rows = new ArrayList<>();
        for (int i = 0; i < CURVE_STATS.length; i++) {
            int S = CURVE_STATS[i];
            int grade = CURVE_GRADES[i];
            int mastery = CURVE_MASTERY[i];
            // The opponent is a player with the same stat.
            Target equal = playerTarget("igual", S);
            Profile p = new Profile("Stat " + S, grade, S, mastery, true, false);
            double melee = (1f + JjkScalingEngine.getReinforcementDamageFlat(true, S))
                    * (1f + JjkScalingEngine.getPhysicalDamagePercent(S)
                    + JjkScalingEngine.getReinforcementDamagePercent(true, S));
            List<Double> raws = new ArrayList<>();
            List<Double> costs = new ArrayList<>();
            Map<TechniqueAbility, Double> maxes = new HashMap<>();
            for (RitualTechnique tech : TechniqueRegistry.all())
                for (TechniqueAbility a : tech.getAbilities()) {
                    // Prepared strikes, domains and summons are left out of the curve.
                    if (!unlocked(p, a) || a instanceof MeleeModifierAbility
                            || a instanceof DomainExpansionAbility || isSummon(a, context(p, a))) continue;
                    boolean max = a instanceof MaxTechniqueAbility;
                    // Costs exclude Max Techniques and free abilities.
                    if (!max && a.getBaseCost() > 0) costs.add((double) a.getBaseCost());
                    PowerContext ctx = context(p, a);
                    for (ScalingValue v : a.getScalingValues()) {
                        if (!isDamageFigure(a, v)) continue;
                        // Raw here is the figure times the pipeline against the equal target,
                        // before landing.
                        double raw = v.evaluate(ctx) * pipeline(p, tech.getTechniqueId(), a.getName(), equal);
                        if (raw <= 0) continue;
                        // For each Max Technique, the best fraction of the equal player's health
                        // in one use is kept.
                        if (max) maxes.merge(a, landCap(raw * JjkConfig.Power.MAX_TECHNIQUE_MULT,
                                true, S, capOf(a), equal) * impacts(a, v, ctx) / equal.health(),
                                Math::max);
                        else raws.add(raw);
                    }
                }
            raws.sort(Double::compare);
            costs.sort(Double::compare);
            List<Double> maxList = new ArrayList<>(maxes.values());
            maxList.sort(Double::compare);
            // Best and median Max fractions; the median is the upper middle element.
            double bestMax = maxList.isEmpty() ? 0.0 : maxList.get(maxList.size() - 1);
            double medMax = maxList.isEmpty() ? 0.0 : maxList.get(maxList.size() / 2);
            double med = raws.isEmpty() ? 0.0 : raws.get(raws.size() / 2);
            // The level estimate inverts the points formula: all nine stats at S need 9 × S
            // points, minus birth points and the ascension points for grades below this one,
            // divided by points per level, with a minimum of 1.
            int level = Math.max(1, (int) Math.round(
                    (9.0 * S - JjkConfig.Birth.BIRTH_POINTS_NORMAL
                            - JjkConfig.Level.GRADE_ASCENSION_POINTS * (grade - 1))
                            / JjkConfig.Level.POINTS_PER_LEVEL));
            double ce = Math.min(JjkConfig.Energy.ABSOLUTE_MAX,
                    JjkConfig.Energy.STARTING_CE + 50f
                            + level * JjkConfig.Energy.CE_PER_LEVEL
                            + S * JjkConfig.Energy.CE_PER_PRODUCTION);
            // Median base cost plus the reserve, times the cost factor with S as Control.
            double cost = costs.isEmpty() ? 0.0 : (costs.get(costs.size() / 2)
                    + JjkScalingEngine.reserveCharge((float) ce, JjkConfig.Energy.COST_MAX_CE_FRACTION))
                    * JjkScalingEngine.getTechniqueCostFactor(S, mastery);
            // Every stat equals S, so the RCT stat and Control both use S.
            double heal = JjkScalingEngine.calculateRCTHealAmount(S, S)
                    + JjkScalingEngine.playerRctPercentHeal(S, (float) equal.health());
            double rctCe = JjkScalingEngine.getRCTDrainPerSecond(S, S)
                    + heal * JjkConfig.RCT.CE_PER_HP_HEALED;
            double tough = JjkPower.toughnessVs(S);
            // Effective health divides health by (1 − reduction) and multiplies by toughness.
            // Example: 40 health, reduction 0.2 and toughness 1.5 give 75.
            rows.add(new CurveRow(S, grade == 5 ? "GE" : "G" + (5 - grade),
                    equal.health(), equal.reduction(), tough,
                    equal.health() / (1f - equal.reduction()) * tough,
                    JjkScalingEngine.getTechniquePower(S, true), melee,
                    hitsNum(equal.health(), landCap(melee, true, S, JjkPower.capBase(false, false), equal)),
                    med, hitsNum(equal.health(), landCap(med, true, S, JjkPower.capBase(false, false), equal)),
                    bestMax, medMax, level, ce,
                    JjkScalingEngine.getRegenPerSecond(S, S),
                    cost, cost > 0 ? ce / cost : 0.0, heal, rctCe,
                    JjkScalingEngine.getReinforcementDrainPerSecond(S, S, (float) ce)));
        }
        return rows;
    }

    public static String curveCsv(List<CurveRow> rows) {
        StringBuilder sb = new StringBuilder();
        sb.append("stat,grado,vida,reduccion,dureza,vida_efectiva,potencia_tecnica,golpe,golpes_para_matar_igual,"
                + "habilidad_mediana,habilidades_para_matar_igual,mejor_maxima_fraccion,maxima_mediana_fraccion,"
                + "nivel_estimado,ce_maxima,regen_ce_s,costo_mediano,usos_por_barra,"
                + "rct_cura_s,rct_ce_s,reforzamiento_ce_s\n");
        for (CurveRow r : rows)
            sb.append(r.stat()).append(',').append(r.grade()).append(',').append(f(r.health())).append(',')
                    .append(f(r.reduction())).append(',').append(f(r.toughness())).append(',')
                    .append(f(r.effectiveHealth())).append(',').append(f(r.techniquePower())).append(',')
                    .append(f(r.melee())).append(',').append(r.meleeHits()).append(',')
                    .append(f(r.abilityMedian())).append(',').append(r.abilityHits()).append(',')
                    .append(f(r.maxFraction())).append(',').append(f(r.maxMedian())).append(',')
                    .append(r.level()).append(',').append(f(r.maxCe())).append(',')
                    .append(f(r.regen())).append(',').append(f(r.costMedian())).append(',')
                    .append(f(r.castsPerBar())).append(',').append(f(r.rctHeal())).append(',')
                    .append(f(r.rctCe())).append(',').append(f(r.reinforcementDrain())).append('\n');
        return sb.toString();
    }

    public static String curveSection(List<CurveRow> rows) {
        StringBuilder s = new StringBuilder(String.format(java.util.Locale.ROOT,
                "%nCURVA POR GRADO (todas las stats iguales, contra un igual; objetivo %d-%d habilidades y %d-%d golpes)%n"
                        + "  stat grado  vida  vida ef.  habilid.  golpes  Máxima med./mejor  nivel   CE máx  regen/s"
                        + "  usos barra  RCT cura/s (CE/s)%n",
                ABILITY_HITS_LOW, ABILITY_HITS_HIGH, MELEE_HITS_LOW, MELEE_HITS_HIGH));
        for (CurveRow r : rows) {
            // Flags rows outside the target bands; melee is flagged as too many hits only above
            // MELEE_HITS_HIGH + 2.
            String off = (r.abilityHits() < ABILITY_HITS_LOW ? "  ← pocas habilidades"
                    : r.abilityHits() > ABILITY_HITS_HIGH ? "  ← muchas habilidades" : "")
                    + (r.meleeHits() < MELEE_HITS_LOW ? "  ← pocos golpes"
                    : r.meleeHits() > MELEE_HITS_HIGH + 2 ? "  ← muchos golpes" : "");
            s.append(String.format(java.util.Locale.ROOT,
                    "  %4d %5s %5.0f %9.0f %9d %7d %8s %6d %8.0f %8.1f %11.0f %8.1f (%.0f)%s%n",
                    r.stat(), r.grade(), r.health(), r.effectiveHealth(), r.abilityHits(), r.meleeHits(),
                    r.maxFraction() > 0 ? String.format(java.util.Locale.ROOT, "%.0f/%.0f %%",
                            r.maxMedian() * 100, r.maxFraction() * 100) : "-",
                    r.level(), r.maxCe(), r.regen(), r.castsPerBar(), r.rctHeal(), r.rctCe(), off));
        }
        s.append("  (nivel estimado = el que hace falta para tener esas stats repartiendo los puntos en las 9; la CE usa una genética media)\n");
        return s.toString();
    }

    /** ¿Puede la Copia copiar esta habilidad? */
    private static boolean copyable(TechniqueAbility a) {
        // A null ability, meaning no row matched, is never copyable.
        return a != null && CopyTechnique.canCopy(a);
    }

    /** Resuelve la habilidad de una fila por nombre de técnica y de habilidad. */
    private static TechniqueAbility findAbility(String techniqueName, String abilityName) {
        // Returns the first ability whose technique and ability display names both match, or null
        // if none does.
        for (RitualTechnique tech : TechniqueRegistry.all()) {
            if (!tech.getDisplayName().equals(techniqueName)) continue;
            for (TechniqueAbility a : tech.getAbilities())
                if (a.getName().equals(abilityName)) return a;
        }
        return null;
    }

    /** Amor Mutuo Auténtico: daño por segundo contra un Jugador GE si en cada intervalo
     *  de impregnación se aplica la mediana o la mejor habilidad copiable. Sin
     *  copiables, no se imprime nada. */
    private static String mutualLoveLine(List<AbilityRow> abilities, List<Target> targets) {
        // The imbue interval is converted from ticks to seconds.
        double interval = CopyConfig.LOVE_DOMAIN_IMBUE_INTERVAL / 20.0;
        List<Double> uses = new ArrayList<>();
        // Solo habilidades copiables de un uso; lo sostenido y los golpes preparados quedan fuera.
        for (AbilityRow r : abilities)
            if (r.profile().name().equals("Jugador GE") && !r.domain() && !r.sustained()
                    && !r.kind().equals("Invocación") && !r.kind().equals("Golpe preparado")
                    && copyable(findAbility(r.technique(), r.ability())))
                uses.add(r.perTarget()[5] * r.impacts());
        // Returns an empty string when nothing is copyable or the interval is not positive, which
        // also avoids dividing by zero.
        if (uses.isEmpty() || interval <= 0) return "";
        uses.sort(Double::compare);
        // Per-use damage divided by the interval gives damage per second; the median is the upper
        // middle element.
        double med = uses.get(uses.size() / 2) / interval;
        double best = uses.get(uses.size() - 1) / interval;
        double hp = targets.get(5).health();
        return String.format(java.util.Locale.ROOT,
                "  Copia · Amor Mutuo Auténtico (la copia impregnada cada %.0f s, sin cifra propia): copiable mediana %.1f/s vs Jugador GE → %.0f s · la mejor %.1f/s → %.0f s%n",
                interval, med, hp / med, best, hp / best);
    }

    /** Daño por segundo sumado de un grupo de cifras sostenidas contra el objetivo del índice dado. */
    private static double sustainedRate(List<AbilityRow> rows, int targetIndex) {
        double sum = 0;
        for (AbilityRow r : rows) sum += r.perTarget()[targetIndex] * r.impacts();
        return sum;
    }

    /**
     * Damage per cooldown second against «Maldición GE», with the cooldown floored at 0.5 s.
     * Example: 20 damage × 3 impacts on a 4 s cooldown gives 15.
     */
    private static double rate(AbilityRow r) {
        return (r.perTarget()[1] * r.impacts()) / Math.max(0.5, r.cooldownSeconds());
    }

    /**
     * Rounds up: 40 health against 15 damage needs 3 hits. No damage gives 9999, which the tables
     * read as "never".
     */
    private static int hitsNum(double health, double dmg) {
        return dmg <= 0 ? 9999 : (int) Math.ceil(health / dmg);
    }

    private static String hits(double health, double dmg) {
        return String.valueOf(hitsNum(health, dmg));
    }

    /**
     * The root locale keeps a dot as the decimal separator, so numbers never add commas to a CSV
     * line.
     */
    private static String f(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String csv(String s) {
        // Quita los códigos de color y entrecomilla si hay comas o comillas.
        String clean = s.replaceAll("§.", "");
        // Quotes inside a quoted field are doubled, so «a,b» is written as "a,b".
        if (clean.contains(",") || clean.contains("\"")) return "\"" + clean.replace("\"", "\"\"") + "\"";
        return clean;
    }
}

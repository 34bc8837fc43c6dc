package com.garsadex.jjk.entity.curse;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.ExorcismRegistry;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.handler.JjkCursedDamage;
import com.garsadex.jjk.cursed.handler.JjkProgressionSystem;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.curse.behavior.CurseBehavior;
import com.garsadex.jjk.entity.curse.behavior.CurseBehaviors;
import com.garsadex.jjk.entity.curse.behavior.CurseBestiary;
import com.garsadex.jjk.entity.curse.behavior.CurseDomains;
import com.garsadex.jjk.entity.curse.behavior.CurseTechniqueConfig;
import com.garsadex.jjk.entity.curse.behavior.CurseTechniques;
import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.entity.sorcerer.SorcererConfig;
import com.garsadex.jjk.ritual.caster.AbilityExecutor;
import com.garsadex.jjk.ritual.caster.ai.AiLog;
import com.garsadex.jjk.ritual.impl.cursemanip.GetoAllies;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1266;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1317;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5819;
import net.minecraft.class_6880;

/**
 * Lógica común de las maldiciones: daño recibido, asistencias, comportamientos, tamaño,
 * enjambres y atributos.
 */
public final class CurseLogic {

    private CurseLogic() {
    }

    // Combates recientes por maldición: maldición → (jugador → tick del último golpe).
    // Lo mantiene el servidor.
    private static final Map<UUID, Map<UUID, Long>> ASSISTS = new HashMap<>();

    /**
     * These static maps outlive any single world, so this is what drops the assist records, the
     * swarm timestamps and the instinct state between sessions.
     */
    public static void clearSession() {
        ASSISTS.clear();
        RECENT_SWARMS.clear();
        CurseInstinct.clearSession();
    }

    /** Jugador «real» responsable de la fuente (directo, invocador de shikigami o aliado). */
    private static class_3222 responsible(class_1282 source) {
        // Checked in order: a player hitting directly, then the owner of a shikigami, then the
        // owner of a Geto ally. Anything else yields null, and no assist is recorded.
        class_1297 attacker = source.method_5529();
        if (attacker instanceof class_3222 player) return player;
        if (ShikigamiLogic.ownerEntityOf(attacker) instanceof class_3222 owner) return owner;
        if (GetoAllies.owner(attacker) instanceof class_3222 owner) return owner;
        return null;
    }

    /** Apunta qué hechicero está ahora «encima» de esa maldición (llamado al dañarla). */
    private static void recordAssist(class_1308 self, class_1282 source) {
        class_3222 responsible = responsible(source);
        if (responsible == null) return;
        // The size counts tracked curses, not players. Past 512 curses, every new hit first prunes
        // stale entries across the whole map.
        if (ASSISTS.size() > 512) prune(self.method_37908().method_8510());
        // A repeated hit by the same player on the same curse only moves its tick forward.
        ASSISTS.computeIfAbsent(self.method_5667(), id -> new HashMap<>())
                .put(responsible.method_5667(), self.method_37908().method_8510());
    }

    /** Vacía por tiempo las entradas fuera de la ventana de asistencia. */
    private static void prune(long now) {
        ASSISTS.values().removeIf(m -> {
            m.values().removeIf(t -> now - t > JjkConfig.Level.ASSIST_WINDOW_TICKS);
            return m.isEmpty();
        });
    }

    /** Reparte experiencia a quienes combatieron esa maldición concreta hace poco y siguen
     * cerca, salvo al killer. Con {@code killer == null} todos cobran la experiencia completa. */
    public static void rewardAssists(class_1308 dead, CurseEntity spirit, class_3222 killer) {
        // The record is removed first, so it is consumed even when the world check returns early.
        // A second call for the same curse rewards nobody.
        Map<UUID, Long> wounded = ASSISTS.remove(dead.method_5667());
        if (wounded == null || !(dead.method_37908() instanceof class_3218 sw)) return;
        long now = sw.method_8510();
        // With no killer, every entry gets the full experience. Otherwise each assistant gets
        // ASSIST_EXP_SHARE of it.
        float share = killer == null ? 1.0f : JjkConfig.Level.ASSIST_EXP_SHARE;
        final double maxDistSq = JjkConfig.Level.ASSIST_RADIUS * JjkConfig.Level.ASSIST_RADIUS;
        for (var entry : wounded.entrySet()) {
            if (now - entry.getValue() > JjkConfig.Level.ASSIST_WINDOW_TICKS) continue;
            if (killer != null && killer.method_5667().equals(entry.getKey())) continue;
            // The player is looked up by UUID in this world only. One who left or is in another
            // dimension gets nothing.
            if (!(sw.method_14190(entry.getKey()) instanceof class_3222 ally)) continue;
            // Squared distance is compared with the squared radius to avoid a square root.
            if (ally.method_5858(dead) > maxDistSq) continue;
            PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(ally);
            // The amount is rounded and raised to at least 1. For example, 30 exp at a 0.25 share
            // gives 7.5, which rounds to 8. 2 exp at a 0.2 share gives 0.4, which rounds to 0 and
            // is lifted to 1.
            JjkProgressionSystem.addExp(data, Math.max(1, Math.round(spirit.getJjkExp() * share)),
                    killer == null ? "(maldición derrotada)" : "(asistencia)");
            // Solo cuenta para el grado si la definición de la maldición lo permite.
            if (spirit.getCurseDefinition().countsForGrade()) {
                JjkProgressionSystem.registerCursedSpiritKill(data, spirit.getSpiritGrade());
            }
            // Registra el exorcismo para este hechicero.
            ExorcismRegistry.record(ally, dead);
        }
    }

    /** Reflejo y resistencia física, antes de absorber el daño. */
    public static float adjustIncomingDamage(class_1308 self, CurseDefinition def, class_1282 source, float amount) {
        // Reflejo del golpe
        CurseBestiary.reflect(self, def, source, amount);
        // Resistencia física: reduce el daño que no es de energía maldita.
        float resistance = def.physicalResistance();
        // Reflection above always sees the unreduced amount. The reduction applies only on the
        // server and only to damage that is not cursed energy: resistance 0.75 turns 8 damage into
        // 2.
        if (resistance > 0 && !self.method_37908().field_9236
                && !JjkCursedDamage.isCursedEnergyDamage(source)) {
            hintResisted(self, source);
            return amount * (1f - resistance);
        }
        return amount;
    }

    /**
     * Tras el daño: anota la asistencia y avisa a los comportamientos y al instinto de la
     * maldición.
     */
    public static void afterDamaged(class_1308 self, CurseDefinition def, class_1282 source) {
        if (self.method_37908().field_9236) {
            // Solo en el servidor.
            return;
        }
        // Anota al hechicero responsable del golpe.
        recordAssist(self, source);
        // Behaviors and the instinct are notified after the assist is stored.
        for (CurseBehavior behavior : def.behaviors()) behavior.onHurt(self, def, source);
        CurseInstinct.onHurt(self, def, source);
    }

    /**
     * Aviso (una vez cada unos segundos por jugador) cuando un golpe físico apenas afecta a
     * una maldición físicamente resistente.
     */
    private static void hintResisted(class_1308 self, class_1282 source) {
        class_1297 attacker = source.method_5529();
        // Only a player striking directly gets the hint. Hits by shikigami or allies do not.
        if (!(attacker instanceof class_3222 p)) return;
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(p);
        long now = self.method_37908().method_8510();
        // The cooldown is stored on the player, so one hint timer covers every curse that player
        // hits.
        if (now - data.getLastResistHintTime() < JjkConfig.Spirits.RESIST_HINT_COOLDOWN) return;
        data.setLastResistHintTime(now);
        p.method_7353(class_2561.method_43470(
                "§5El daño físico apenas afecta a este espíritu. §7Usa energía maldita "
                        + "(Reforzamiento, técnicas, Artes)."), true);
    }

    // --- Habilidades del espíritu ---

    /** Cooldowns iniciales (con un pequeño decalaje para que no actúen a la vez), por comportamiento. */
    public static int[] initialCooldowns(class_1308 self, CurseDefinition def) {
        List<CurseBehavior> behaviors = def.behaviors();
        // [0..n) enfriamientos de cada técnica + [n..2n) plazos del «telégrafo»
        // (aviso de ataque).
        int[] cd = new int[behaviors.size() * 2];
        for (int i = 0; i < behaviors.size(); i++) {
            int c = behaviors.get(i).cooldownTicks();
            // A behavior with cooldown c starts after 20 plus 0..c-1 ticks (c = 100 gives
            // 20..119). Behaviors without a cooldown start at 0. The windup slots stay 0, meaning
            // no announcement is in progress.
            cd[i] = c > 0 ? 20 + self.method_59922().method_43048(c) : 0;
        }
        return cd;
    }

    /**
     * Acometidas a distancia: en los grados 3 o más se espacian al menos
     * {@code LOW_GRADE_RANGED_COOLDOWN} ticks entre ellas.
     */
    private static final Set<CurseBehavior> RANGED = Set.of(CurseBehaviors.SPIT,
            CurseBehaviors.GAZE, CurseBehaviors.TONGUE, CurseTechniques.INK_JET);

    /**
     * The floor applies only to the four behaviors in RANGED, and only at grade 3 or above.
     */
    static int cooldownOf(CurseBehavior behavior, CurseDefinition def) {
        int cooldown = behavior.cooldownTicks();
        return def.grade() >= 3 && RANGED.contains(behavior)
                ? Math.max(cooldown, JjkConfig.Spirits.LOW_GRADE_RANGED_COOLDOWN)
                : cooldown;
    }

    /**
     * Runs once per tick with the array from initialCooldowns. An array shorter than 2n disables
     * windups, and the loop never indexes past its length.
     */
    public static void tickBehaviors(class_1308 self, CurseDefinition def, int[] cooldowns) {
        // Aliado de Geto: lo gobierna su amo.
        boolean allied = GetoAllies.tickAlly(self);
        // Ya retirada del mundo: nada que hacer.
        if (self.method_31481()) return;
        // Efectos ambientales de cada comportamiento.
        if (!self.method_5767() && self.method_37908() instanceof class_3218 serverWorld
                && (self.field_6012 + self.method_5628())
                        % Math.max(1, CurseTechniqueConfig.AMBIENT_FX_INTERVAL) == 0) {
            // Adding the entity id to the age spreads curses over different ticks. The max(1, ...)
            // avoids a modulo by zero. Invisible curses skip ambient effects.
            for (CurseBehavior behavior : def.behaviors()) behavior.ambient(self, def, serverWorld);
        }
        // Suelta al objetivo si la técnica innata de este hace que la maldición lo ignore.
        if (!allied && self.method_5968() != null
                && JjkInnate.curseIgnores(self, self.method_5968())) {
            self.method_5980(null);
        }
        // Paralizado: sin técnicas.
        boolean paralyzed = AbilityExecutor.isParalyzed(self);
        // Sin cerebro funcional o con las técnicas confiscadas: solo le queda el
        // Dominio Simple.
        boolean brainless = AbilityExecutor.hasBrainDamage(self)
                || self.method_6059(JjkStatusEffects.CONFISCATED);
        // Instinto propio; los aliados de Geto los gobierna su amo.
        if (!allied) CurseInstinct.tick(self, def);
        // Fear only blocks starting a new windup. One already counting down still fires.
        boolean phobic = !allied && CurseInstinct.restrains(self);

        // [0..n) enfriamientos, [n..2n) cuenta atrás del aviso (telégrafo) de cada técnica.
        List<CurseBehavior> list = def.behaviors();
        int behaviorCount = list.size();
        boolean windups = cooldowns.length >= 2 * behaviorCount
                && SorcererConfig.AI_CURSE_WINDUP_TICKS > 0;
        for (int i = 0; i < behaviorCount && i < cooldowns.length; i++) {
            // The windup slot is only touched once this cooldown has reached 0.
            if (cooldowns[i] > 0) {
                cooldowns[i]--;
            } else {
                CurseBehavior behavior = list.get(i);
                // Paralysis stops everything. Brain damage or confiscation leaves only
                // SIMPLE_DOMAIN. The cooldown stays at 0, so the check repeats every tick.
                // Behaviors with a cooldownTicks of 0 or less are never used from here.
                if (paralyzed || (brainless && behavior != CurseDomains.SIMPLE_DOMAIN)) {
                    // Sin poder actuar: se cancela el aviso en curso.
                    if (windups) cooldowns[behaviorCount + i] = 0;
                } else if (behavior.cooldownTicks() > 0) {
                    var win = windups ? behavior.telegraph() : null;
                    // With no telegraph, a failed tryUse leaves the cooldown at 0, so it is tried
                    // again on the next tick.
                    if (win == null) {
                        // Sin aviso: se usa en cuanto puede.
                        if (behavior.tryUse(self, def)) cooldowns[i] = cooldownOf(behavior, def);
                    } else if (cooldowns[behaviorCount + i] == 0) {
                        // Objetivo dentro de la ventana de rango: ANUNCIA la técnica
                        // (windup) y la lanza al acabar la espera. Con temor no se inicia.
                        if (!phobic && inWindow(self, win)) {
                            // The slot counts down to 0 and the strike happens on the tick it
                            // reaches 0. With 10 windup ticks, the curse announces, shows 9 ticks
                            // of telegraph, and strikes on the 10th tick after the announcement.
                            cooldowns[behaviorCount + i] = SorcererConfig.AI_CURSE_WINDUP_TICKS;
                            telegraph(self, def, true);
                            AiLog.every(self, "windup" + i, 40,
                                    "aviso: " + name(behavior));
                        }
                    } else if (--cooldowns[behaviorCount + i] > 0) {
                        telegraph(self, def, false);
                    } else {
                        boolean ok = behavior.tryUse(self, def);
                        // A dodged strike retries after 20 ticks instead of the full cooldown.
                        cooldowns[i] = ok ? cooldownOf(behavior, def) : 20;
                        if (!ok) AiLog.every(self, "dodged" + i,
                                40, "aviso fallido (esquivado): " + name(behavior));
                    }
                }
            }
        }
    }

    /** ¿Está el objetivo dentro de la ventana de rango (min, max) de una técnica? */
    private static boolean inWindow(class_1308 self, double[] w) {
        class_1309 target = self.method_5968();
        // Requires a live target in line of sight. Distances are compared squared: a window of {3,
        // 10} accepts 9 <= dSq <= 100. w needs at least two entries.
        if (target == null || !target.method_5805() || !self.method_6057(target)) return false;
        double dSq = self.method_5858(target);
        return dSq >= w[0] * w[0] && dSq <= w[1] * w[1];
    }

    /** Poses del telégrafo: paro + mirada tensa + partículas (empezar / durante la espera). */
    private static void telegraph(class_1308 self, CurseDefinition def, boolean start) {
        // Stops pathing and locks the gaze each tick. The start emits 12 particles and the sound;
        // each waiting tick emits only 3 particles.
        self.method_5942().method_6340();
        if (self.method_5968() != null) self.method_5988().method_6226(self.method_5968(), 30f, 30f);
        if (self.method_37908() instanceof class_3218 sw) {
            double s = self.method_17681() * 0.6;
            FxBatch.spawn(sw, JjkColors.dust(def.auraColor(), 1.4f),
                    self.method_23317(), self.method_23323(0.6), self.method_23321(),
                    start ? 12 : 3, s, self.method_17682() * 0.3, s, 0);
            if (start) sw.method_43128(null, self.method_23317(), self.method_23318(), self.method_23321(),
                    class_3417.field_14908, class_3419.field_15251, 0.7f, 0.9f * def.soundPitch());
        }
    }

    /** El nombre de la habilidad (hasta los «:» de su descripción). */
    private static String name(CurseBehavior b) {
        String d = b.description();
        // A missing colon, or one at index 0, returns the whole description. "Spit: ..." gives
        // "Spit".
        int c = d.indexOf(':');
        return c > 0 ? d.substring(0, c) : d;
    }

    // --- Nido de manada / enjambre: IDs de entidad que salen en grupo, más numeroso
    // cuanto mayor es el grado del hechicero cercano.

    public static final Set<String> SWARMS = Set.of(
            "cabeza_de_mosca", "polilla_maldita", "maldicion_rastrera", "cucaracha_maldita",
            "calamar_maldito", "ciempies_maldito",
            "cursed_spirit_g4", "ojo_flotante", "mosca_amarilla", "ojos_andantes",
            "susurro", "calavera_voladora", "hojas_examen");
    /** Enjambres voladores. */
    private static final Set<String> FLY_SWARMS = Set.of("cabeza_de_mosca", "polilla_maldita",
            "mosca_amarilla", "susurro", "calavera_voladora", "hojas_examen");
    /** Anti-rebote de enjambres: (especie, chunk) → tick del último sorteo. */
    private static final Map<String, Long> RECENT_SWARMS = new HashMap<>();
    /** Identificador del modificador de tamaño. */
    private static final class_2960 SIZE_ID =
            class_2960.method_60655("jjk", "curse_size");
    /** Etiqueta de las copias extra de un enjambre. */
    public static final String SWARM_EXTRA_TAG = "jjk_swarm_extra";

    /**
     * Fija el tamaño de la instancia según el rango de su definición. Sin rango propio
     * (NaN) solo los grados 1-2 usan el rango por defecto de la configuración. La media de
     * dos tiradas con exponente favorece los tamaños pequeños; con SIZE_SCALES_HEALTH la
     * vida escala igual.
     */
    static void rollSize(class_1308 self, CurseDefinition def) {
        float sizeMin = def.sizeMin();
        float sizeMax = def.sizeMax();
        if (Float.isNaN(sizeMin)) {
            // Sin rango propio: solo los grados 1-2 usan el de la configuración.
            if (def.grade() != 1 && def.grade() != 2) return;
            sizeMin = (float) CurseTechniqueConfig.SIZE_MIN;
            sizeMax = (float) CurseTechniqueConfig.SIZE_MAX;
        }
        class_1324 scale = self.method_5996(class_5134.field_47760);
        // Nothing happens without a scale attribute, with an empty or inverted range, or when a
        // SIZE_ID modifier is already present. The last check keeps a repeated call from adding a
        // second modifier.
        if (scale == null || sizeMax <= sizeMin
                || scale.method_6199(SIZE_ID) != null) return;
        class_5819 roll = self.method_59922();
        // La media de DOS tiradas concentra hacia lo normal; un exponente le quita
        // todavía algo de peso a los grandes.
        double curve = Math.pow((roll.method_43058() + roll.method_43058()) / 2.0, 1.6);
        // Two rolls averaging 0.5 give 0.5^1.6 ≈ 0.33. With a 0.8..1.5 range that is 0.8 + 0.7 ×
        // 0.33 ≈ 1.03. The result always stays within [sizeMin, sizeMax).
        double scaleValue = sizeMin + (sizeMax - sizeMin) * curve;
        // The modifier holds scaleValue - 1, for example 0.03 for a roll of 1.03.
        scale.method_26837(new class_1322(SIZE_ID, scaleValue - 1.0,
                class_1322.class_1323.field_6330));
        // La vida escala con el tamaño (SIZE_SCALES_HEALTH).
        class_1324 health = self.method_5996(class_5134.field_23716);
        if (health != null && CurseTechniqueConfig.SIZE_SCALES_HEALTH) {
            health.method_26837(new class_1322(SIZE_ID, scaleValue - 1.0,
                    class_1322.class_1323.field_6330));
            // Refilling to the new maximum keeps the curse from spawning below its scaled health.
            self.method_6033(self.method_6063());
        }
    }

    public static void onSpawned(class_1308 self, CurseDefinition def, class_5425 world, class_1266 difficulty,
                                 class_3730 reason) {
        // Tamaño aleatorio de la instancia.
        if (def != null) rollSize(self, def);
        // The size roll above happens for every spawn reason. Swarms and nests only happen for
        // field_16459.
        if (reason != class_3730.field_16459 || def == null) return;
        if (!(world instanceof class_3218 serverWorld)) return;
        class_5819 roll = self.method_59922();

        // Enjambre escalado por grado: cerca de un hechicero, estas especies salen en
        // grupo, más numeroso cuanto mayor es su grado.
        if (JjkConfig.Spirits.SWARM_BY_GRADE && SWARMS.contains(def.id())) {
            int extra = swarmExtra(self, def, serverWorld);
            // A swarm replaces the pack nest. When no extras are allowed, execution falls through
            // to the nest roll.
            if (extra > 0) {
                int got = spawnMates(self, serverWorld, difficulty, extra, 6, SWARM_EXTRA_TAG);
                AiLog.log(self,
                        "enjambre: +" + got + " de su especie (grado del hechicero cercano)");
                return;
            }
        }

        // Manada: con cierta probabilidad trae un nido de su especie.
        if (def.temperament() != CurseTemperament.PACK) return;
        if (roll.method_43057() >= JjkConfig.Spirits.PACK_NEST_CHANCE) return;
        // With PACK_NEST_MIN 2 and MAX 4 the count is 2 + 0..2, so 2 to 4. If MAX is below MIN,
        // the bound is raised to 1 and the count is always MIN.
        int n = JjkConfig.Spirits.PACK_NEST_MIN
                + roll.method_43048(Math.max(1,
                        JjkConfig.Spirits.PACK_NEST_MAX - JjkConfig.Spirits.PACK_NEST_MIN + 1));
        // Nest mates get no tag, so isSwarmExtra is false for them.
        int got = spawnMates(self, serverWorld, difficulty, n, 4, null);
        if (got > 0) AiLog.log(self, "nido de manada: +" + got + " de su especie");
    }

    /**
     * Cuántas copias EXTRA salen con esta maldición, según el grado del jugador más cercano
     * en {@code SPAWN_PLAYER_RADIUS}. 0 si no hay jugador, si ya hubo sorteo reciente en ese
     * chunk o si ya hay tantas maldiciones cerca como permite el tope.
     */
    private static int swarmExtra(class_1308 self, CurseDefinition def, class_3218 serverWorld) {
        long now = serverWorld.method_8510();
        // The key combines the species id with the packed chunk position.
        String key = def.id() + "@" + self.method_31476().method_8324();
        Long last = RECENT_SWARMS.get(key);
        if (last != null && now - last < 40) return 0;   // como mucho una vez cada 2 s por especie y chunk
        // Past 256 keys, entries older than 200 ticks are dropped.
        if (RECENT_SWARMS.size() > 256) RECENT_SWARMS.values().removeIf(t -> now - t > 200);
        // The time is stored before the player lookup, so a roll with nobody nearby still blocks
        // that species and chunk for 40 ticks.
        RECENT_SWARMS.put(key, now);
        class_1657 player = serverWorld.method_18459(self.method_23317(), self.method_23318(),
                self.method_23321(), JjkConfig.Spirits.SPAWN_PLAYER_RADIUS, false);
        if (player == null) return 0;                    // sin jugador cerca: sin enjambre
        // The sorcerer grade is clamped to 0..5, then each table index is clamped to that table's
        // last entry.
        int grade = Math.max(0, Math.min(5, JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player).getSorcererGrade()));
        boolean flying = FLY_SWARMS.contains(def.id());
        int[] lo = flying ? JjkConfig.Spirits.SWARM_FLY_EXTRA_MIN : JjkConfig.Spirits.SWARM_EXTRA_MIN;
        int[] hi = flying ? JjkConfig.Spirits.SWARM_FLY_EXTRA_MAX : JjkConfig.Spirits.SWARM_EXTRA_MAX;
        int min = lo[Math.min(grade, lo.length - 1)];
        // max is raised to min if the tables are inverted, and n is uniform over min..max
        // inclusive.
        int max = Math.max(min, hi[Math.min(grade, hi.length - 1)]);
        int n = min + self.method_59922().method_43048(max - min + 1);
        // Los cuerpos voladores tienen su propio tope de grupo.
        int limit = def.body() == CurseBody.FLYING
                ? JjkConfig.Spirits.SWARM_MAX_GROUP_FLYING : JjkConfig.Spirits.SWARM_MAX_GROUP;
        n = Math.min(n, limit - def.maxGroup());         // no pasar del tope de grupo
        // Tope de maldiciones cercanas (de cualquier especie).
        int worldTotal = Math.round(JjkConfig.Spirits.NIGHT_MAX_NEARBY
                * JjkConfig.Spirits.SWARM_NEARBY_MULT);
        // For example, 10 × 1.5 = 15 allowed; with 12 curses in the box, at most 3 extras. The
        // final max(0, ...) also absorbs a negative group cap.
        int nearby = serverWorld.method_8390(class_1308.class,
                self.method_5829().method_1014(JjkConfig.Spirits.SPAWN_CHECK_RADIUS),
                e -> e instanceof CurseEntity).size();
        return Math.max(0, Math.min(n, worldTotal - nearby));
    }

    /** ¿Es una copia extra de un enjambre? */
    public static boolean isSwarmExtra(class_1297 e) {
        return e.method_5752().contains(SWARM_EXTRA_TAG);
    }

    /** Suelta hasta {@code count} copias de la MISMA entidad alrededor de ella.
     * {@code tag} las marca (null = copia normal, p. ej. el nido de manada). */
    private static int spawnMates(class_1308 self, class_3218 serverWorld, class_1266 difficulty,
                                  int count, int radius, String tag) {
        class_5819 roll = self.method_59922();
        @SuppressWarnings("unchecked")
        class_1299<class_1308> type = (class_1299<class_1308>) self.method_5864();
        int got = 0;
        // Up to four placement attempts are made per wanted mate; a count of 5 tries at most 20
        // spots.
        for (int i = 0; i < count * 4 && got < count; i++) {
            // Offsets are uniform in -radius..radius on x and z and -1..1 on y. Radius 6 gives 13
            // × 3 × 13 possible spots.
            class_2338 spot = self.method_24515().method_10069(
                    roll.method_43048(radius * 2 + 1) - radius,
                    roll.method_43048(3) - 1,
                    roll.method_43048(radius * 2 + 1) - radius);
            if (!class_1317.method_56558(type, serverWorld, spot)) continue;
            class_1308 mate = type.method_5883(serverWorld);
            // A null entity ends all remaining attempts.
            if (mate == null) break;
            mate.method_5808(spot.method_10263() + 0.5, spot.method_10264(),
                    spot.method_10260() + 0.5, roll.method_43057() * 360f, 0f);
            // A mate that collides at its spot is discarded, and the attempt counts as failed.
            if (!serverWorld.method_17892(mate)) { mate.method_31472(); continue; }
            // Mates pass field_16467 rather than field_16459, so onSpawned never starts a swarm or
            // nest for them.
            mate.method_5943(serverWorld, difficulty, class_3730.field_16467, null);
            // The tag is set before the mate enters the world.
            if (tag != null) mate.method_5780(tag);
            serverWorld.method_8649(mate);
            got++;
        }
        return got;
    }

    /** Partículas del aura en el cliente. */
    public static void clientTick(class_1308 self, CurseDefinition def) {
        // Client only, every 6 ticks, and never while invisible.
        if (self.method_37908().field_9236 && self.field_6012 % 6 == 0 && !self.method_5767()) {
            // Un punto al azar dentro de la caja de colisión.
            class_238 bb = self.method_5829();
            double x = bb.field_1323 + self.method_59922().method_43058() * bb.method_17939();
            double y = bb.field_1322 + self.method_59922().method_43058() * bb.method_17940();
            double z = bb.field_1321 + self.method_59922().method_43058() * bb.method_17941();
            self.method_37908().method_8406(JjkColors.dust(def.auraColor(), 1.0f), x, y, z, 0.0, 0.02, 0.0);
            return;
        }
    }

    /** Aplica los atributos base de la maldición (vida, ataque, armadura...). */
    public static void applyStats(class_1308 self, CurseDefinition def) {
        setBase(self, class_5134.field_23716, def.health());
        setBase(self, class_5134.field_23721, def.attack());
        setBase(self, class_5134.field_23719, def.speed());
        setBase(self, class_5134.field_23724, def.armor());
        setBase(self, class_5134.field_23718, def.knockbackResistance());
        setBase(self, class_5134.field_23717, def.followRange());
    }

    private static void setBase(class_1308 self, class_6880<class_1320> attribute, double value) {
        class_1324 instance = self.method_5996(attribute);
        // Attributes this mob lacks are skipped.
        if (instance != null) instance.method_6192(value);
    }
}

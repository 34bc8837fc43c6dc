package com.garsadex.jjk.entity.curse;

import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.entity.sorcerer.SorcererConfig;
import com.garsadex.jjk.entity.sorcerer.SorcererEntity;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.caster.ai.AiLog;
import com.garsadex.jjk.ritual.impl.cursemanip.GetoAllies;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.class_1282;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1429;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3988;
import net.minecraft.class_5134;

/**
 * El comportamiento de las maldiciones salvajes según su {@link CurseTemperament
 * temperamento}: cómo cazan, cuándo huyen y dónde defienden su territorio.
 *
 * <p>El temperamento se sortea una vez y se recuerda en el <b>etiquetado de la
 * entidad</b> ({@code jjk_temper_*}), así que sobrevive a la descarga del mundo.
 * El resto de la mente (hogar, presa, huida) vive solo en memoria.</p>
 *
 * <p>No se aplica a definiciones custom, a jefes persistentes ni a maldiciones
 * con dueño.</p>
 */
public final class CurseInstinct {
    private static final String TAG = "jjk_temper_";

    private CurseInstinct() {}

    /** Estado en memoria de una maldición salvaje. */
    private static final class Mind {
        CurseTemperament temperament;
        /** Variación individual en su eje, ±{@link SorcererConfig#AI_CURSE_TEMPERAMENT_JITTER}. */
        float jitter = 1f;
        /** Hogar: donde estaba al crearse su mente. */
        class_2338 home;
        /** Última presa reconocida (la glotona la devora al morir). */
        class_1309 prey;
        /** Último objetivo, para detectar cambios de presa (manada). */
        class_1309 lastTarget;
        /** Modo huida del cobarde. */
        boolean fleeing;
        /** Tick del último robo de CE de la glotona. */
        int lastDrain = -1000;

        /** Decisión de movimiento cacheada y el tick en que se tomó. */
        int moveAge = -1;
        Move move = Move.NONE;
    }

    /**
     * Weak keys, so a mind never keeps a removed mob alive. Anything lost here is rebuilt on
     * demand.
     */
    private static final Map<class_1308, Mind> MINDS = new WeakHashMap<>();

    /** Sesión nueva: fuera las mentes viejas. */
    public static void clearSession() {
        MINDS.clear();
    }

    private static boolean applies(class_1308 self, CurseDefinition def) {
        return SorcererConfig.AI_CURSE_TEMPERAMENTS
                && def != null
                && !def.isCustom()
                && !(def.isBoss() && self.method_17326())
                // las maldiciones con dueño van a lo que él mande
                && GetoAllies.owner(self) == null;
    }

    private static Mind mind(class_1308 self, CurseDefinition def) {
        Mind m = MINDS.get(self);
        if (m != null) return m;
        m = new Mind();
        // Primero el temperamento guardado en el etiquetado…
        for (String tag : self.method_5752()) {
            if (tag.startsWith(TAG)) {
                m.temperament = CurseTemperament.byName(
                        tag.substring(TAG.length()));
            }
        }
        // Seeded from the UUID's low bits, so the same entity gets the same jitter after every
        // reload. Only the temperament is written to a tag; jitter is recomputed from this seed
        // each time.
        Random r = new Random(self.method_5667().getLeastSignificantBits());
        // …si no lo hay, el de su especie, con cierta probabilidad de variar
        // (salvo los jefes).
        if (m.temperament == null) {
            m.temperament = def.temperament();
            if (!def.isBoss() && self.method_59922().method_43057()
                    < SorcererConfig.AI_CURSE_TEMPERAMENT_VARIATION) {
                CurseTemperament[] all = CurseTemperament.values();
                // The roll can land on the species' own temperament, so the real chance of a
                // different one is VARIATION × (n−1)/n. With 6 temperaments that is 5/6 of the
                // setting.
                CurseTemperament other = all[self.method_59922().method_43048(all.length)];
                if (other != m.temperament) m.temperament = other;
            }
            // Se guarda en el etiquetado para que persista.
            self.method_5780(TAG + m.temperament.name());
            AiLog.log(self, "temperamento " + m.temperament.label
                    + (m.temperament != def.temperament()
                    ? " (variación; su especie: " + def.temperament().label + ")" : ""));
        }
        // Variación individual dentro de su eje, sembrada con el UUID.
        m.jitter = 1f + (r.nextFloat() * 2f - 1f) * SorcererConfig.AI_CURSE_TEMPERAMENT_JITTER;
        // Home is wherever the entity stands when its mind is built. Minds live only in memory, so
        // after a reload or clearSession the home moves to the current spot.
        m.home = self.method_24515();
        MINDS.put(self, m);
        return m;
    }

    /** El temperamento de esta maldición, sin comprobar si la IA de temperamentos le aplica. */
    public static CurseTemperament tamed(class_1308 self, CurseDefinition def) {
        // This still builds a mind even when the temperament AI does not apply. On first call that
        // writes the temperament tag, even on owned or custom curses.
        return def == null ? CurseTemperament.NORMAL : mind(self, def).temperament;
    }

    /** El temperamento a operar, o {@link CurseTemperament#NORMAL} si la IA no le aplica. */
    public static CurseTemperament of(class_1308 self, CurseDefinition def) {
        return applies(self, def) ? mind(self, def).temperament : CurseTemperament.NORMAL;
    }

    // ---- Decisiones e impulsos (throttle interno) ----

    /** Impulsos del temperamento; se llama cada tick. */
    public static void tick(class_1308 self, CurseDefinition def) {
        if (!applies(self, def)) return;
        Mind m = mind(self, def);
        class_1309 target = self.method_5968();

        // Territorial: si el objetivo sale de su perímetro (con margen), lo suelta.
        if (m.temperament == CurseTemperament.TERRITORIAL && target != null
                && outside(target.method_19538(), m,
                territory(m) * 1.25)) {
            self.method_5980(null);
            AiLog.every(self, "territory", 100,
                    "territorial: suelta a " + target.method_5477().getString()
                            + " (fuera de su territorio)");
            target = null;
        }

        // Everything below runs once every 10 ticks. Adding the id offsets each entity's slot so
        // they don't all search on the same tick. The territorial release above still runs every
        // tick.
        if ((self.field_6012 + self.method_5628()) % 10 != 0) return;       // cada 10 ticks, escalonado por id

        switch (m.temperament) {
            case PACK -> {
                // Objetivo nuevo: avisa a la manada.
                if (target != null && target != m.lastTarget) {
                    callPack(self, target, "encuentra presa");
                }
            }
            case SCAVENGER -> {
                // Si su objetivo ya está malherido, sigue con él.
                if (target != null
                        && health(target) <= SorcererConfig.AI_CURSE_CARRION_HEALTH * m.jitter) break;
                // Si no, busca la presa malherida más cercana a su alcance.
                class_1309 wounded = nearest(self, self.method_45325(class_5134.field_23717),
                        e -> prey(self, e, false)
                                && health(e) <= SorcererConfig.AI_CURSE_CARRION_HEALTH * m.jitter);
                if (wounded != null && wounded != target) {
                    self.method_5980(wounded);
                    AiLog.log(self, "carroñera: va a por " + wounded.method_5477().getString()
                            + " (vida " + Math.round(health(wounded) * 100) + " %)");
                }
            }
            case GLUTTON -> {
                // Si su presa murió cerca, se la come.
                if (m.prey != null && m.prey.method_29504()
                        && self.method_5858(m.prey) < 36) {
                    devour(self, m);
                }
                if (target == null) {
                    // Sin objetivo: la presa más rica en CE, si está activado;
                    // si no, lo más cercano (animales incluidos).
                    class_1309 rich = SorcererConfig.AI_CURSE_GLUTTON_CE
                            ? richestInCE(self) : null;
                    class_1309 food = rich != null ? rich
                            : nearest(self, 12, e -> prey(self, e, true));
                    if (food != null) {
                        self.method_5980(food);
                        AiLog.log(self, "glotona: caza a "
                                + food.method_5477().getString()
                                + (rich != null ? " (huele su energía)" : ""));
                    }
                } else if (SorcererConfig.AI_CURSE_GLUTTON_CE) {
                    // Con objetivo: le roba también la CE.
                    drainCE(self, m, target);
                }
            }
            case TERRITORIAL -> {
                // Caza al que entra en su territorio.
                if (target == null) {
                    class_1309 intruder = nearest(self, territory(m),
                            e -> prey(self, e, false) && !outside(e.method_19538(), m, territory(m)));
                    if (intruder != null) {
                        self.method_5980(intruder);
                        AiLog.log(self, "territorial: "
                                + intruder.method_5477().getString()
                                + " entró en su territorio");
                    }
                }
            }
            case COWARD -> {
                // Huyendo y sin recibir golpes en 100 ticks, se cura poco a poco.
                if (m.fleeing && self.field_6012 - self.method_6117() > 100) {
                    self.method_6025(self.method_6063() * 0.01f);
                }
            }
            default -> { }
        }

        // Memoria de la última presa y del último objetivo.
        if (self.method_5968() != null) m.prey = self.method_5968();
        m.lastTarget = self.method_5968();
    }

    /** Golpe recibido. */
    public static void onHurt(class_1308 self, CurseDefinition def, class_1282 source) {
        if (!applies(self, def)) return;
        Mind m = mind(self, def);
        if (m.temperament == CurseTemperament.PACK
                && source.method_5529() instanceof class_1309 attacker
                && attacker != self) {
            callPack(self, attacker, "la hieren");
        }
    }

    // ---- Movimiento ----

    /** Movimiento que impone el instinto. */
    public enum Move { NONE, FLEE, HOLD, CIRCLE, HOME }

    /**
     * ¿Su instinto aparca la caza? La cobarde herida huye, el acechador
     * observado aguarda y la carroñera ronda.
     */
    public static boolean restrains(class_1308 self) {
        Move move = movement(self);
        return move == Move.FLEE || move == Move.HOLD || move == Move.CIRCLE;
    }

    /** La decisión de movimiento de este tick, calculada una sola vez por tick. */
    public static Move movement(class_1308 self) {
        // Only CurseEntity instances get instinct movement; any other mob always gets NONE.
        if (!(self instanceof CurseEntity ce)) return Move.NONE;
        CurseDefinition def = ce.getCurseDefinition();
        if (!applies(self, def)) return Move.NONE;
        Mind m = mind(self, def);
        // Cached per tick because decide changes the fleeing state and logs. A second call in the
        // same tick, for example from restrains, must return the same answer.
        if (m.moveAge == self.field_6012) return m.move;       // ya decidido este tick
        m.moveAge = self.field_6012;
        m.move = decide(self, m);
        return m.move;
    }

    private static Move decide(class_1308 self, Mind m) {
        class_1309 target = self.method_5968();
        switch (m.temperament) {
            case SCAVENGER -> {
                // Ronda al objetivo sano, salvo que este la haya golpeado hace poco.
                boolean provoked = self.method_6065() == target
                        && self.field_6012 - self.method_6117() < 60;
                if (target != null && !provoked
                        && health(target) > SorcererConfig.AI_CURSE_CARRION_HEALTH * m.jitter) {
                    return Move.CIRCLE;
                }
            }
            case TERRITORIAL -> {
                // Sin amenaza y fuera de su sitio: vuelve.
                if (target == null && outside(self.method_19538(), m, 6)) return Move.HOME;
            }
            case COWARD -> {
                // Huye bajo cierta vida y vuelve al recuperarse (0.3 más, tope 0.95).
                float hp = health(self);
                if (!m.fleeing && hp < SorcererConfig.AI_CURSE_COWARD_HEALTH * m.jitter) {
                    m.fleeing = true;
                    AiLog.log(self, "cobarde: huye (vida " + Math.round(hp * 100) + " %)");
                } else if (m.fleeing && hp > Math.min(0.95f,
                        SorcererConfig.AI_CURSE_COWARD_HEALTH * m.jitter + 0.3f)) {
                    m.fleeing = false;
                    AiLog.log(self, "cobarde: vuelve a la pelea");
                }
                // 9 is a squared distance, so it only runs while the target is more than 3 blocks
                // away. Closer than that it returns NONE and fights.
                if (m.fleeing && target != null && self.method_5858(target) > 9) {
                    return Move.FLEE;
                }
            }
            case STALKER -> {
                // Si su víctima la mira desde lejos, aguarda.
                double d = SorcererConfig.AI_CURSE_STALK_DISTANCE * m.jitter;
                if (target != null && self.method_5858(target) > d * d
                        && watched(self, target)) return Move.HOLD;
            }
            default -> { }
        }
        return Move.NONE;
    }

    /** El hogar de esta maldición (o su posición, si aún no tiene mente). */
    public static class_2338 home(class_1308 self) {
        // Reads the map directly, so it never creates a mind or writes a tag.
        Mind m = MINDS.get(self);
        return m == null ? self.method_24515() : m.home;
    }

    // ---- Ayudantes ----

    private static double territory(Mind m) {
        return SorcererConfig.AI_CURSE_TERRITORY_RADIUS * m.jitter;
    }

    private static boolean outside(class_243 pos, Mind m, double radius) {
        return pos.method_1025(class_243.method_24955(m.home)) > radius * radius;
    }

    private static float health(class_1309 e) {
        // Dividing by at least 1 avoids division by zero when max health is 0.
        return e.method_6032() / Math.max(1f, e.method_6063());
    }

    /** ¿Un jugador la está mirando y puede verla? */
    private static boolean watched(class_1308 self, class_1309 target) {
        if (!(target instanceof class_1657)) return false;
        class_243 look = target.method_5828(1f).method_1029();
        class_243 to = new class_243(self.method_23317() - target.method_23317(),
                self.method_23323(0.5) - target.method_23320(),
                self.method_23321() - target.method_23321()).method_1029();
        // Both vectors are unit length, so the dot product is the cosine. Above 0.85 means within
        // about 32° of where the player looks, and line of sight is also required.
        return look.method_1026(to) > 0.85 && target.method_6057(self);
    }

    /**
     * Presa viva y a la vista: jugador que no esté en creativo ni espectador,
     * mercader, hechicero, o animal (solo si se piden).
     */
    private static boolean prey(class_1308 self, class_1309 e, boolean animals) {
        if (e == self || !e.method_5805() || !self.method_6057(e)) return false;
        if (JjkInnate.curseIgnores(self, e)) return false;
        if (e instanceof class_1657 p) return !p.method_7337() && !p.method_7325();
        if (e instanceof class_3988) return true;
        if (e instanceof SorcererEntity) return true;
        // Animals are only prey when asked for, as in the glutton's fallback search.
        return animals && e instanceof class_1429;
    }

    private static class_1309 nearest(class_1308 self, double radius,
                                      Predicate<class_1309> filter) {
        class_238 box = self.method_5829().method_1014(radius);
        class_1309 best = null;
        // Starting at radius² drops entities in the box corners beyond the sphere. With <=, a tie
        // goes to the later entity.
        double bestD = radius * radius;
        for (class_1309 e : self.method_37908().method_8390(class_1309.class, box, filter)) {
            double d = self.method_5858(e);
            if (d <= bestD) {
                bestD = d;
                best = e;
            }
        }
        return best;
    }

    /** Convoca a las de su tipo, libres y sin objetivo, hacia el blanco. */
    private static void callPack(class_1308 self, class_1309 target, String why) {
        // Nunca contra jugadores en creativo o espectador.
        if (target instanceof class_1657 p
                && (p.method_7337() || p.method_7325())) return;
        int called = 0;
        // Only idle, unowned allies of the same entity type are called, so members already
        // fighting keep their targets.
        for (class_1308 ally : self.method_37908().method_8390(class_1308.class,
                self.method_5829().method_1014(SorcererConfig.AI_CURSE_PACK_RADIUS),
                e -> e != self
                        && e.method_5864() == self.method_5864()
                        && e.method_5805()
                        && e.method_5968() == null
                        && GetoAllies.owner(e) == null)) {
            ally.method_5980(target);
            called++;
        }
        if (called > 0) {
            self.method_37908().method_43128(null, self.method_23317(), self.method_23318(), self.method_23321(),
                    class_3417.field_15117, class_3419.field_15251, 0.5f,
                    1.6f * (self instanceof CurseEntity ce
                            ? ce.getCurseDefinition().soundPitch() : 1f));
            AiLog.log(self, "manada: " + why + " → avisa a " + called);
        }
    }

    /** La presa con más CE al alcance de la glotona (al menos el mínimo configurado). */
    private static class_1309 richestInCE(class_1308 self) {
        class_1309 best = null;
        // Starting at the configured minimum means a caster with exactly that much CE qualifies,
        // and one with less never does.
        float bestCE = SorcererConfig.AI_CURSE_GLUTTON_CE_MIN;
        class_238 box = self.method_5829().method_1014(SorcererConfig.AI_CURSE_GLUTTON_CE_RANGE);
        for (class_1309 e : self.method_37908().method_8390(class_1309.class, box,
                e -> prey(self, e, false))) {
            JjkCaster caster = JjkCaster.of(e);
            if (caster == null) continue;
            float ce = caster.currentCE();
            if (ce >= bestCE) {
                bestCE = ce;
                best = e;
            }
        }
        return best;
    }

    /** Mientras la golpea, le roba CE a su presa y se cura. */
    private static void drainCE(class_1308 self, Mind m, class_1309 target) {
        // Solo si la golpeó hace como mucho 10 ticks.
        if (target.method_6065() != self
                || target.field_6012 - target.method_6117() > 10) return;
        // 20 ticks between drains. lastDrain moves only on a successful drain, so failed attempts
        // don't reset the wait.
        if (self.field_6012 - m.lastDrain < 20) return;               // un robo por segundo
        JjkCaster caster = JjkCaster.of(target);
        if (caster == null || caster.currentCE() <= 0) return;
        // The amount is the larger of the flat minimum and the share of max CE, capped by current
        // CE. With max 200, share 0.05 and minimum 5, it takes 10; if only 4 remain, it takes 4.
        float amount = Math.min(caster.currentCE(), Math.max(
                SorcererConfig.AI_CURSE_GLUTTON_CE_DRAIN_MIN,
                caster.maxCE() * SorcererConfig.AI_CURSE_GLUTTON_CE_DRAIN));
        caster.consumeCE(amount);
        // Healing is also capped at a fraction of its own max health, however much CE was taken.
        self.method_6025(Math.min(amount * SorcererConfig.AI_CURSE_GLUTTON_CE_HEAL,
                self.method_6063() * SorcererConfig.AI_CURSE_GLUTTON_CE_HEAL_MAX));
        m.lastDrain = self.field_6012;
        if (self.method_37908() instanceof class_3218 sw) {
            FxBatch.spawn(sw, JjkColors.dust(0x4A8AF0, 1.2f),
                    target.method_23317(), target.method_23323(0.6), target.method_23321(),
                    10, 0.3, 0.4, 0.3, 0.0);
        }
        if (target instanceof class_1657 p) {
            p.method_7353(class_2561.method_43470("§9" + self.method_5477().getString()
                    + " §7se come tu energía maldita."), true);
        }
        AiLog.log(self, "glotona de CE: roba " + AiLog.f(amount)
                + " CE a " + target.method_5477().getString());
    }

    /** La glotona se come a su presa muerta: se cura y deja partículas y sonido. */
    private static void devour(class_1308 self, Mind m) {
        float heal = self.method_6063() * SorcererConfig.AI_CURSE_GLUTTON_HEAL;
        self.method_6025(heal);
        if (self.method_37908() instanceof class_3218 sw) {
            int color = self instanceof CurseEntity ce
                    ? ce.getCurseDefinition().auraColor() : 0x802020;
            FxBatch.spawn(sw, JjkColors.dust(color, 1.3f),
                    m.prey.method_23317(), m.prey.method_23323(0.5), m.prey.method_23321(),
                    14, 0.4, 0.3, 0.4, 0.0);
            sw.method_43128(null, self.method_23317(), self.method_23318(), self.method_23321(),
                    class_3417.field_20614, class_3419.field_15251, 1.0f, 0.6f);
        }
        AiLog.log(self, "glotona: devora a " + m.prey.method_5477().getString()
                + " (+" + AiLog.f(heal) + " vida)");
        // Cleared so the same corpse is not devoured again on later checks.
        m.prey = null;
    }
}

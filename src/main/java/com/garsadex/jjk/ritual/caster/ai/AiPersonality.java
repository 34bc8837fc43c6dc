/*
 * Gives each personality eleven numbers plus stat shifts and dialogue lines, and decides which
 * personality a mob gets. That choice depends on a config gate, then on the mob's type: bosses and
 * Catastrophes get a fixed mapping, sorcerers carry their own, and everything else gets NEUTRAL.
 * roll() picks a weighted random personality, and sharpen() pushes AI weights away from neutral by
 * cunning. say() reads and advances AiState.nextLineTick, so spoken lines share one cooldown per
 * mob.
 */
package com.garsadex.jjk.ritual.caster.ai;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.boss.BossProfile;
import com.garsadex.jjk.entity.boss.JjkBossEntity;
import com.garsadex.jjk.entity.sorcerer.SorcererConfig;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_5819;

/**
 * Personalidades: multiplicadores de estilo de combate, corrimientos de
 * stats y líneas de diálogo. Jefes y Catástrofes llevan siempre su
 * personalidad canónica ({@link #canon}).
 */
public enum AiPersonality {

    //                              tempo probe distance caution domain max  cunning charge rush dodge guard
    NEUTRAL  ("Neutral",            1.0, 1.0, 1.0, 1.0, 1.0, 1.0,       1.0, 0.00,    1.0,  1.0,  1.0),
    /**
     * Values are positional and follow the column header above. charge is the only additive column
     * (AGGRESSIVE −0.15, MARKSMAN +0.25); the others are factors where NEUTRAL holds 1.0.
     */
    AGGRESSIVE("Agresivo",          0.75, 0.60, 0.80, 0.50, 1.20, 1.30, 0.70, -0.15,  1.80, 0.80, 0.60),
    CAUTIOUS ("Prudente",           1.15, 1.40, 1.20, 1.40, 0.80, 0.80,  1.1,  0.00,  0.50, 1.30, 1.50),
    TACTICAL ("Táctico",            1.00, 1.20, 1.00, 1.00, 1.00, 1.00,  1.8,  0.05,  1.00, 1.10, 1.10),
    MARKSMAN ("Francotirador",      1.10, 1.00, 1.40, 1.10, 0.90, 1.10,  1.2,  0.25,  0.30, 1.20, 0.80),
    DUELIST  ("Duelista",           0.90, 1.00, 0.70, 0.90, 0.90, 1.00,  1.3, -0.10,  1.50, 1.40, 1.60),
    SHOWOFF  ("Fanfarrón",          0.90, 0.40, 1.00, 0.70, 2.00, 1.50,  0.6,  0.00,  1.20, 0.80, 0.70);

    /** Nombre visible. */
    public final String label;

    /** Multiplicadores de estilo; 1.0 es neutro. */
    public final double tempo;

    public final double probe;

    public final double distance;

    public final double caution;

    public final double domain;

    public final double max;

    /** Factor de {@link #sharpen}. 1.0 = sin cambio. */
    public final double cunning;

    /** Sesgo aditivo; 0.0 es neutro. */
    public final double charge;

    public final double rush;

    public final double dodge;

    public final double guard;

    /**
     * Arguments are assigned purely by position, so the order of values in each constant must
     * match this parameter list; swapping two columns compiles fine but changes behaviour
     * silently.
     */
    AiPersonality(String label, double tempo, double probe, double distance, double caution, double domain,
                  double max, double cunning, double charge, double rush, double dodge, double guard) {
        this.label = label;
        this.tempo = tempo;
        this.probe = probe;
        this.distance = distance;
        this.caution = caution;
        this.domain = domain;
        this.max = max;
        this.cunning = cunning;
        this.charge = charge;
        this.rush = rush;
        this.dodge = dodge;
        this.guard = guard;
    }

    /** Aleja un peso de 1.0 según {@link #cunning}; por abajo nunca baja
     *  de 0.05. */
    public double sharpen(double weight) {
        // Weights above 1.0 are scaled away from 1.0 and weights below it are scaled down toward
        // zero. With TACTICAL (cunning 1.8), 1.5 becomes 1.9 and 0.6 becomes 0.28, while 0.4 would
        // reach −0.08 and is clamped to 0.05. A cunning below 1.0, such as AGGRESSIVE's 0.7,
        // instead pulls weights toward 1.0, so 1.5 becomes 1.35.
        if (cunning == 1.0) return weight;
        return weight >= 1.0
                ? 1.0 + (weight - 1.0) * cunning
                : Math.max(0.05, 1.0 - (1.0 - weight) * cunning);
    }

    /** Personalidad de este mob: canónica para jefes y Catástrofes, la
     *  propia para un SorcererEntity y NEUTRAL en el resto o con
     *  AI_PERSONALITIES apagado. */
    public static AiPersonality of(class_1308 mob) {
        // The checks run in this order and the first match wins, so a mob that is a boss never
        // reaches the SorcererEntity branch.
        if (!SorcererConfig.AI_PERSONALITIES) return NEUTRAL;
        if (mob instanceof JjkBossEntity b) return canon(b.getProfile());
        if (mob instanceof com.garsadex.jjk.entity.curse.catastrophe.CatastropheEntity c) return canon(c.getKind());
        if (mob instanceof com.garsadex.jjk.entity.sorcerer.SorcererEntity s) return s.getPersonality();
        return NEUTRAL;
    }

    /** Personalidad canónica de un jefe. */
    public static AiPersonality canon(BossProfile p) {
        // This switch expression has no default, so it must cover every BossProfile constant;
        // adding a profile without a case here stops compilation.
        return switch (p) {
            case GOJO -> SHOWOFF;
            case SUKUNA -> SHOWOFF;
            case GETO -> TACTICAL;
            case KENJAKU -> TACTICAL;
            case TOJI -> DUELIST;
            case YUTA -> DUELIST;
            case MAKI -> DUELIST;
        };
    }

    /** Personalidad canónica de una Catástrofe. */
    public static AiPersonality canon(com.garsadex.jjk.entity.curse.catastrophe.Catastrophe c) {
        return switch (c) {
            case JOGO -> AGGRESSIVE;
            case HANAMI -> CAUTIOUS;
            case DAGON -> MARKSMAN;
            case MAHITO -> SHOWOFF;
        };
    }

    /** Personalidad aleatoria ponderada; los pesos cambian según
     *  {@code jujutsu}. */
    public static AiPersonality roll(boolean jujutsu, class_5819 random) {
        // pool and w are index-aligned. The jujutsu weights total 12, so r = 0 gives AGGRESSIVE,
        // 1–3 CAUTIOUS, 4–6 TACTICAL, 7–8 MARKSMAN, 9–10 DUELIST and 11 SHOWOFF; the other weights
        // total 13. NEUTRAL is never rolled.
        AiPersonality[] pool = {AGGRESSIVE, CAUTIOUS, TACTICAL, MARKSMAN, DUELIST, SHOWOFF};
        int[] w = jujutsu ? new int[] {1, 3, 3, 2, 2, 1} : new int[] {3, 1, 2, 2, 2, 3};
        int total = 0;
        for (int x : w) total += x;
        int r = random.method_43048(total);
        for (int i = 0; i < pool.length; i++) {
            r -= w[i];
            if (r < 0) return pool[i];
        }
        // The loop always returns, because r starts below the weight total; Java still requires a
        // return after the loop.
        return TACTICAL;
    }

    /** Búsqueda por nombre de enum; {@code null} si no existe. */
    public static AiPersonality byName(String name) {
        // valueOf matches the exact, case-sensitive constant name, and it throws for both unknown
        // and null names; both cases are caught here and turned into null.
        try {
            return valueOf(name);
        } catch (Exception e) {
            return null;
        }
    }

    /** Corrimientos de stats propios de la personalidad. */
    public Map<JjkStat, Float> statShifts() {
        // Each call builds a new map, and stats a personality does not touch are left absent
        // rather than set to zero. In every case the shifts add up to exactly zero, for example
        // AGGRESSIVE +0.20 +0.10 −0.15 −0.15, so a personality redistributes stats without raising
        // their total.
        Map<JjkStat, Float> m = new EnumMap<>(JjkStat.class);
        switch (this) {
            case AGGRESSIVE -> { m.put(JjkStat.PHYSICAL, +.20f); m.put(JjkStat.REINFORCEMENT, +.10f); m.put(JjkStat.BARRIER, -.15f); m.put(JjkStat.SENSING, -.15f); }
            case CAUTIOUS   -> { m.put(JjkStat.BARRIER, +.15f); m.put(JjkStat.CONTROL, +.10f); m.put(JjkStat.PHYSICAL, -.15f); m.put(JjkStat.OUTPUT, -.10f); }
            case TACTICAL   -> { m.put(JjkStat.SENSING, +.15f); m.put(JjkStat.CONTROL, +.10f); m.put(JjkStat.PHYSICAL, -.10f); m.put(JjkStat.REINFORCEMENT, -.15f); }
            case MARKSMAN   -> { m.put(JjkStat.OUTPUT, +.20f); m.put(JjkStat.SENSING, +.10f); m.put(JjkStat.PHYSICAL, -.20f); m.put(JjkStat.REINFORCEMENT, -.10f); }
            case DUELIST    -> { m.put(JjkStat.PHYSICAL, +.15f); m.put(JjkStat.REINFORCEMENT, +.15f); m.put(JjkStat.OUTPUT, -.15f); m.put(JjkStat.SENSING, -.15f); }
            case SHOWOFF    -> { m.put(JjkStat.OUTPUT, +.15f); m.put(JjkStat.BARRIER, +.05f); m.put(JjkStat.SENSING, -.10f); m.put(JjkStat.CONTROL, -.10f); }
            case NEUTRAL -> { }
        }
        return m;
    }

    // ── Las líneas ──────────────────────────────────────────────
    //
    // Un puñado de líneas por personalidad y momento.

    /** Los momentos en que un mago abre la boca. */
    public enum Moment { START, RETREAT, DEATH }

    /** Las líneas de esta personalidad en ese momento; NEUTRAL no tiene
     *  ninguna. */
    public String[] lines(Moment m) {
        // Every call returns a new array; the inner switches cover all three Moments, and
        // NEUTRAL's empty array is what say() treats as having nothing to say.
        return switch (this) {
            case AGGRESSIVE -> switch (m) {
                case START -> new String[] {"¡Por fin algo con lo que pelear!", "¡No te contengas!"};
                case RETREAT -> new String[] {"Tch... solo es un respiro.", "¡Vuelvo enseguida!"};
                case DEATH -> new String[] {"Qué... buena pelea...", "Ni siquiera... me cansé..."};
            };
            case CAUTIOUS -> switch (m) {
                case START -> new String[] {"Veamos de qué eres capaz.", "Con calma. Primero, a observar."};
                case RETREAT -> new String[] {"Me retiro un momento.", "No pienso morir aquí."};
                case DEATH -> new String[] {"Debí... ser más prudente.", "Lo vi venir... y aun así..."};
            };
            case TACTICAL -> switch (m) {
                case START -> new String[] {"Ya sé cómo vas a moverte.", "Tu técnica tiene un punto débil."};
                case RETREAT -> new String[] {"Cambio de plan.", "Esto no estaba en mis cálculos."};
                case DEATH -> new String[] {"Me equivoqué... en una sola cosa.", "Calculé mal..."};
            };
            case MARKSMAN -> switch (m) {
                case START -> new String[] {"No vas a acercarte a mí.", "Quédate ahí. Así es más fácil."};
                case RETREAT -> new String[] {"Demasiado cerca...", "Tengo que recuperar la distancia."};
                case DEATH -> new String[] {"No debí... dejar que te acercaras.", "Fallé... el último disparo..."};
            };
            case DUELIST -> switch (m) {
                case START -> new String[] {"De frente. Como debe ser.", "Pongámonos serios."};
                case RETREAT -> new String[] {"Buen golpe. Dame un segundo.", "Aún no he terminado contigo."};
                case DEATH -> new String[] {"Fue... un buen duelo.", "Te reconozco... la victoria."};
            };
            case SHOWOFF -> switch (m) {
                case START -> new String[] {"¿Tú? No vas a durar ni un minuto.", "Te enseñaré lo que es un hechicero de verdad."};
                case RETREAT -> new String[] {"¡Solo te estaba dando ventaja!", "No te creas tanto..."};
                case DEATH -> new String[] {"Imposible... yo era el mejor...", "No... así no..."};
            };
            case NEUTRAL -> new String[] {};
        };
    }

    /** El mago suelta una línea a los jugadores cercanos: con cooldown,
     *  salvo al morir. Los jefes no usan estas líneas. */
    public static void say(class_1308 mob, Moment moment) {
        // Each guard returns silently: lines are off, the mob is not a sorcerer, it is a boss, or
        // the world is not a server world.
        if (!SorcererConfig.AI_PERSONALITY_LINES) return;
        if (!(mob instanceof com.garsadex.jjk.entity.sorcerer.SorcererEntity s)) return;
        if (mob instanceof JjkBossEntity) return;
        if (!(mob.method_37908() instanceof net.minecraft.class_3218 world)) return;

        AiState ai = AiState.of(mob);
        // DEATH skips the cooldown, so a dying sorcerer always speaks if it has lines. START and
        // RETREAT wait until the tick reaches nextLineTick.
        if (moment != Moment.DEATH && mob.field_6012 < ai.nextLineTick) return;

        String[] lines = s.getPersonality().lines(moment);
        if (lines.length == 0) return;
        // The cooldown only advances once a line is known to exist, so a personality with no lines
        // never uses up the timer. With a cooldown of C ticks, a line spoken at tick 1000 blocks
        // the next one until tick 1000 + C.
        ai.nextLineTick = mob.field_6012 + SorcererConfig.AI_LINE_COOLDOWN_TICKS;

        // Picks one line uniformly at random, using the mob's own random source.
        String line = lines[mob.method_59922().method_43048(lines.length)];
        // The faction colour and title prefix the quote, and the section-sign codes switch to grey
        // for the colon and white for the quoted line.
        net.minecraft.class_2561 text = net.minecraft.class_2561.method_43470(s.getFaction().color + s.getFaction().title + "§7: §f«" + line + "»");
        double r = SorcererConfig.AI_LINE_RANGE;
        // Comparing squared distance with r*r avoids a square root; only players within
        // AI_LINE_RANGE of the mob in this server world receive the text.
        for (net.minecraft.class_3222 p : world.method_18766(p -> p.method_5858(mob) <= r * r)) {
            p.method_7353(text, false);
        }
    }

    /** ¿Es un jugador? */
    public static boolean player(class_1309 e) {
        return e instanceof net.minecraft.class_1657;
    }
}

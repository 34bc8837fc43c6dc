/*
 * Keeps one log session per beast, keyed by the beast's UUID, and appends readable lines about a
 * taming ritual to one shared file. start opens the session, and every other call except end does
 * nothing unless a session exists and TenShadowsConfig.RITUAL_LOG is on. power stores a pending
 * scale that the next hit consumes. hit, healed and strike write lines and add to the session
 * totals, and tick writes a snapshot of nearby participants. end removes the session and writes
 * the summary. All writing goes through write, which opens the file the first time it is needed
 * and shares it across every session.
 */
package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.Jjk;
import com.garsadex.jjk.balance.JjkPower;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.data.StatsPart;
import com.garsadex.jjk.entity.shikigami.ShikigamiEntity;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_5134;

/**
 * Diario detallado de cada ritual de domado.
 *
 * Se enciende y se apaga con TenShadowsConfig.RITUAL_LOG. Cada entrada lleva la hora y el tick del mundo,
 * y el archivo queda en logs/jjk-ritual.log de la carpeta del juego, con todos los rituales juntos.
 */
public final class RitualLog {

    private RitualLog() {}

    /**
     * Only hours, minutes and seconds are shown per line; the full date and time appear once, in
     * the header written when the file is opened.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    /**
     * Opened lazily by write and kept open; it is appended to and never replaced.
     */
    private static BufferedWriter out;
    /**
     * Set by the first IOException; from then on write returns at once for every session, and
     * nothing here resets it.
     */
    private static boolean failed;

    /** Golpes y daño acumulados de un atacante o de un tipo, con el bruto y el que de verdad ha restado. */
    private static final class Totals {
        /**
         * Every recorded hit counts here; blocked counts only the hits whose real loss was zero or
         * less.
         */
        int hits;
        int blocked;
        /**
         * raw sums incoming damage as reported; real sums the health actually lost, so real can be
         * far below raw.
         */
        float raw;
        float real;
    }

    /** Todo lo que necesitamos guardar de un ritual mientras sigue abierto. */
    private static final class Session {
        final UUID owner;
        final String ownerName;
        /**
         * end turns this into whole seconds as (current tick − startTick) / 20 with integer
         * division, e.g. 1250 ticks gives 62 s.
         */
        final long startTick;
        /**
         * LinkedHashMap keeps first-appearance order, so the summary lists attackers and kinds in
         * the order they first hit.
         */
        final Map<String, Totals> byAttacker = new LinkedHashMap<>();
        final Map<String, Totals> byKind = new LinkedHashMap<>();
        /**
         * Keyed by the reason text; repeated reasons are summed by merge.
         */
        final Map<String, Float> healed = new LinkedHashMap<>();
        float dealtByBeast;
        /** Quién estaba cerca la última vez que miramos, para ver quién ya no está. */
        Set<String> lastParticipants = new HashSet<>();

        Session(UUID owner, String ownerName, long startTick) {
            this.owner = owner;
            this.ownerName = ownerName;
            this.startTick = startTick;
        }
    }

    /**
     * One session per beast UUID; calling start again for the same beast replaces the session and
     * drops its totals.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    // Escala de poder apuntada por power() y usada en el siguiente hit(), así sale todo en una línea.
    private static UUID powerTarget;
    /**
     * -1 marks "no pending scale"; hit tests powerIn >= 0 before using it.
     */
    private static float powerIn = -1;
    private static float powerOut = -1;

    /**
     * Both the config switch and an open session are required, so turning the switch off
     * mid-ritual silences every call that uses this check.
     */
    public static boolean on(class_1297 beast) {
        return TenShadowsConfig.RITUAL_LOG && SESSIONS.containsKey(beast.method_5667());
    }

    public static void start(JjkCaster owner, class_1308 beast, String name) {
        // Returning here means no session exists, so every later call for this beast returns
        // early, end included.
        if (!TenShadowsConfig.RITUAL_LOG) return;
        class_1309 ownerEntity = owner.entity();
        SESSIONS.put(beast.method_5667(), new Session(ownerEntity.method_5667(),
                strip(ownerEntity.method_5477().getString()),
                beast.method_37908().method_8510()));

        StatsPart s = owner.data().stats();
        write(beast, "===== INICIO del ritual de " + name + " · invocador "
                + strip(ownerEntity.method_5477().getString()) + " =====");
        StringBuilder st = new StringBuilder("Stats del invocador:");
        // One key=value pair per JjkStat, in enum order.
        for (JjkStat stat : JjkStat.values()) st.append(' ').append(stat.name()).append('=').append(s.get(stat));
        write(beast, st.toString());

        float pb = JjkPower.power(beast);
        float po = JjkPower.power(ownerEntity);
        write(beast, String.format(
                "Mahoraga: vida %.0f · ataque %.1f · Poder %.0f (dureza: recibe el daño ÷ %.2f) · "
                        + "Poder del invocador %.0f (dureza ÷ %.2f)",
                beast.method_6063(), beast.method_45325(class_5134.field_23721),
                pb, JjkPower.toughness(pb), po, JjkPower.toughness(po)));
        // Config values are turned into readable numbers: the cooldown in ticks is divided by 20
        // (e.g. 30 ticks → 1.5 s), and the per-level fraction is multiplied by 100 to give a
        // percentage.
        write(beast, String.format(
                "Rueda: gira cada %.0f de daño de un tipo (mín. %.1f s entre giros), −%.0f %% por nivel "
                        + "hasta %d, cura %.0f por giro · regenera %.1f/s",
                beast.method_6063() * TenShadowsConfig.MAHORAGA_ADAPT_DAMAGE,
                TenShadowsConfig.MAHORAGA_ADAPT_TURN_COOLDOWN / 20f,
                TenShadowsConfig.MAHORAGA_ADAPT_PER_LEVEL * 100,
                TenShadowsConfig.MAHORAGA_ADAPT_MAX,
                beast.method_6063() * TenShadowsConfig.MAHORAGA_ADAPT_HEAL,
                beast.method_6063() * TenShadowsConfig.MAHORAGA_REGEN));
    }

    /** Apunta la escala de poder aplicada al daño de esta bestia, para el siguiente golpe. */
    public static void power(class_1309 target, float in, float outAmount) {
        // A single shared slot: a later power call overwrites an earlier one, so only the last
        // call before hit is reported.
        if (!on(target)) return;
        powerTarget = target.method_5667();
        powerIn = in;
        powerOut = outAmount;
    }

    /**
     * Un golpe recibido por la bestia.
     * {raw} es el daño que llegó; {afterWheel} el mismo ya tocado por la rueda: la ventana de
     * invulnerabilidad se compara contra este.
     */
    public static void hit(class_1308 beast, class_1282 source, float raw, float afterWheel,
                           String kind, int level, int iframes, float lastTaken, float hpBefore, boolean hurt) {
        Session s = SESSIONS.get(beast.method_5667());
        if (s == null || !TenShadowsConfig.RITUAL_LOG) return;
        // Clamped at 0 so a heal between hpBefore and now can't give a negative loss, e.g. 200 →
        // 185 gives 15.
        float real = Math.max(0, hpBefore - beast.method_6032());
        String who = who(s, source);
        TechniqueAbility ab = TechniqueCombat.currentAbility();
        // The scale is shown only when it was stored for this same beast.
        String power = beast.method_5667().equals(powerTarget) && powerIn >= 0
                ? String.format(" · escala de poder %.1f → %.1f", powerIn, powerOut)
                : " · escala de poder: no se aplicó";
        // Cleared on every hit, even when it belonged to another beast, so a stale scale can never
        // attach to a later hit.
        powerTarget = null;
        powerOut = powerIn = -1;
        String inv;
        // A negative iframes value means the per-attacker, per-kind block applied; above 10 the
        // entity is inside the invulnerability window, and iframes − 10 ticks remain (e.g. 15 →
        // 5); values from 0 to 10 add nothing.
        if (iframes < 0) {
            inv = String.format(" · BLOQUEADO: ese atacante ya le dio con ese tipo hace menos de %d ticks",
                    TenShadowsConfig.MAHORAGA_RITUAL_HIT_FRAMES);
        } else if (iframes > 10) {
            // Dentro de la ventana de invulnerabilidad solo pasa lo que supere el daño del último golpe.
            inv = afterWheel <= lastTaken
                    ? String.format(" · BLOQUEADO por invulnerabilidad (%d ticks; el anterior fue %.1f)", iframes - 10, lastTaken)
                    : String.format(" · dentro de la invulnerabilidad: solo cuenta %.1f − %.1f", afterWheel, lastTaken);
        } else inv = "";
        write(beast, String.format(
                "RECIBE de %s%s · %s · tipo «%s» nv %d · %.1f → rueda %.1f%s%s · vida %.0f → %.0f (−%.1f)%s",
                who, ab != null ? " con " + ab.getName() : "", source.method_5525(),
                kind, level, raw, afterWheel, power, inv, hpBefore, beast.method_6032(), real,
                hurt ? "" : " · NO HIZO DAÑO"));
        // The same hit goes into both maps, so their totals match; blocked is decided by real loss
        // alone, not by the hurt flag.
        add(s.byAttacker, who, raw, real, real <= 0);
        add(s.byKind, kind, raw, real, real <= 0);
    }

    public static void wheel(class_1308 beast, String kind, int level) {
        if (!on(beast)) return;
        // The reduction shown is level × per-level fraction × 100; e.g. level 3 with a fraction of
        // 0.1 shows 30 %.
        write(beast, String.format("⚙ GIRA LA RUEDA: «%s» nivel %d/%d (ahora recibe −%.0f %%)",
                kind, level, TenShadowsConfig.MAHORAGA_ADAPT_MAX,
                level * TenShadowsConfig.MAHORAGA_ADAPT_PER_LEVEL * 100));
    }

    public static void healed(class_1308 beast, String reason, float amount) {
        Session s = SESSIONS.get(beast.method_5667());
        // Zero or negative amounts are ignored entirely, so they never appear in the heal totals.
        if (s == null || amount <= 0 || !TenShadowsConfig.RITUAL_LOG) return;
        s.healed.merge(reason, amount, Float::sum);
        // La regeneración solo se suma al total, sin línea propia.
        if (!reason.equals("regeneración")) {
            write(beast, String.format("SE CURA %.1f (%s)", amount, reason));
        }
    }

    public static void strike(class_1308 beast, class_1309 target, String what, float hpBefore) {
        Session s = SESSIONS.get(beast.method_5667());
        if (s == null || !TenShadowsConfig.RITUAL_LOG) return;
        // Only a positive health loss counts toward dealtByBeast, so misses and healed targets add
        // 0.
        float real = Math.max(0, hpBefore - target.method_6032());
        s.dealtByBeast += real;
        write(beast, String.format("GOLPEA a %s con %s · vida %.0f → %.0f%s",
                name(s, target), what, hpBefore, target.method_6032(),
                target.method_5805() ? "" : " · CAE"));
    }

    /** Foto del estado cada dos segundos: quién sigue vivo, a cuánta distancia y hacia quién va. */
    public static void tick(class_1308 beast, Map<String, Integer> adaptation) {
        Session s = SESSIONS.get(beast.method_5667());
        // Besides needing a session and the switch, the snapshot is only written on ticks where
        // field_6012 is a multiple of 40.
        if (s == null || !TenShadowsConfig.RITUAL_LOG || beast.field_6012 % 40 != 0) return;
        StringBuilder b = new StringBuilder(String.format(
                "FOTO · vida %.0f/%.0f · objetivo %s · rueda %s",
                beast.method_6032(), beast.method_6063(),
                beast.method_5968() == null ? "ninguno"
                        : name(s, beast.method_5968())
                        + String.format(" a %.1f bl", beast.method_5739(beast.method_5968())),
                adaptation.isEmpty() ? "{}" : adaptation.toString()));
        Set<String> now = new HashSet<>();
        // Searches a box grown by 40 blocks around the beast, without the beast itself and without
        // entities that fail the method_5805 check.
        List<class_1309> near = beast.method_37908()
                .method_8390(class_1309.class, beast.method_5829().method_1014(40.0),
                        e -> e != beast && e.method_5805());
        for (class_1309 e : near) {
            boolean ownerSelf = e.method_5667().equals(s.owner);
            boolean mine = e instanceof ShikigamiEntity sh && s.owner.equals(sh.getSummonerUuid());
            // Only the owner and shikigamis whose summoner is the owner are listed; every other
            // mob is skipped.
            if (!ownerSelf && !mine) continue;
            String n = name(s, e);
            now.add(n + "#" + e.method_5667());
            b.append("\n      · ").append(n).append(String.format(" (%.0f/%.0f) a %.1f bl",
                    e.method_6032(), e.method_6063(), e.method_5739(beast)));
            if (e instanceof class_1308 mob) {
                class_1309 t = mob.method_5968();
                // The beast is matched by reference and printed as MAHORAGA instead of its own
                // name.
                b.append(" → objetivo ").append(t == null ? "ninguno" : t == beast ? "MAHORAGA" : name(s, t));
            }
            if (ownerSelf) {
                JjkCaster c = JjkCaster.of(e);
                // CE is printed only when JjkCaster.of returns a caster; Poder is always printed
                // for the owner.
                if (c != null) b.append(String.format(" · CE %.0f/%.0f", c.currentCE(), c.maxCE()));
                b.append(String.format(" · Poder %.0f", JjkPower.power(e)));
            }
        }
        // Anyone listed in the previous snapshot but missing now is reported as gone, whatever the
        // reason; the current set then becomes the new baseline.
        for (String gone : s.lastParticipants) {
            if (!now.contains(gone)) b.append("\n      ✘ ya no está: ").append(gone.substring(0, gone.indexOf('#')));
        }
        s.lastParticipants = now;
        write(beast, b.toString());
    }

    /**
     * Unlike the other calls, this does not check the config switch: whenever a session exists it
     * is closed and summarised. anchor supplies the world tick for the duration and the line
     * header.
     */
    public static void end(UUID beastUuid, class_1309 anchor, String result) {
        Session s = SESSIONS.remove(beastUuid);
        if (s == null) return;
        long secs = (anchor.method_37908().method_8510() - s.startTick) / 20;
        StringBuilder b = new StringBuilder("===== FIN: " + result + " · duró " + secs + " s =====");
        b.append("\n   Daño por atacante (golpes · sin efecto · bruto → real):");
        s.byAttacker.forEach((k, t) -> b.append(String.format("\n      %s: %d · %d · %.0f → %.0f",
                k, t.hits, t.blocked, t.raw, t.real)));
        b.append("\n   Daño por tipo de la rueda:");
        s.byKind.forEach((k, t) -> b.append(String.format("\n      «%s»: %d · %d · %.0f → %.0f",
                k, t.hits, t.blocked, t.raw, t.real)));
        b.append("\n   Curas:");
        // Heals go on one line in first-seen order, each followed by a separator.
        s.healed.forEach((k, v) -> b.append(String.format(" %s %.0f ·", k, v)));
        b.append(String.format("\n   Daño hecho por la bestia: %.0f", s.dealtByBeast));
        write(anchor, b.toString());
    }

    private static void add(Map<String, Totals> map, String key, float raw, float real, boolean blocked) {
        // A key's Totals are created on its first hit, so keys only appear once something was
        // recorded for them.
        Totals t = map.computeIfAbsent(key, k -> new Totals());
        t.hits++;
        t.raw += raw;
        t.real += real;
        if (blocked) t.blocked++;
    }

    private static String who(Session s, class_1282 source) {
        class_1297 attacker = source.method_5529();
        // Without an attacker, the line shows a dash plus the source's name.
        if (attacker == null) return "— (" + source.method_5525() + ")";
        String n = attacker instanceof class_1309 living ? name(s, living)
                : strip(attacker.method_5477().getString());
        // When method_5526 gives an entity other than the attacker, its name is appended after
        // "vía".
        if (source.method_5526() != null && source.method_5526() != attacker) {
            n += " vía " + strip(source.method_5526().method_5477().getString());
        }
        return n;
    }

    /** Nombre legible: distingue al invocador y a sus shikigamis de los mobs de cualquiera. */
    private static String name(Session s, class_1309 e) {
        String n = strip(e.method_5477().getString());
        // The owner check comes first, so the owner is never tagged as a shikigami.
        if (e.method_5667().equals(s.owner)) return "TÚ (" + n + ")";
        if (e instanceof ShikigamiEntity sh && s.owner.equals(sh.getSummonerUuid())) return "[tuyo] " + n;
        return n;
    }

    private static String strip(String s) {
        // Removes each "§" together with the one character after it, e.g. "§cZombi" becomes
        // "Zombi".
        return s.replaceAll("§.", "");
    }

    /**
     * synchronized so lines from different callers don't interleave in the shared writer. The file
     * is opened in append mode, and a header is written each time it is opened. Each line carries
     * the clock time and the anchor's world tick, and is flushed at once so the file stays
     * current.
     */
    private static synchronized void write(class_1309 anchor, String text) {
        if (failed) return;
        try {
            if (out == null) {
                Path dir = FabricLoader.getInstance().getGameDir().resolve("logs");
                Files.createDirectories(dir);
                out = Files.newBufferedWriter(dir.resolve("jjk-ritual.log"), StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                out.write("===== Registro de rituales de domado · " + LocalDateTime.now() + " =====\n");
            }
            out.write("[" + LocalDateTime.now().format(TIME) + " · t"
                    + anchor.method_37908().method_8510() + "] " + text + "\n");
            out.flush();
        } catch (IOException e) {
            // After the first failure, every later call returns early and only this one warning is
            // logged.
            failed = true;
            Jjk.LOGGER.warn("[JJK] No se pudo escribir logs/jjk-ritual.log: {}", e.toString());
        }
    }

    /** Vacía las sesiones sin escribir nada más. */
    public static void clearSession() {
        // Ends every open session at once: no summary lines are written, and their totals are
        // lost.
        SESSIONS.clear();
    }
}

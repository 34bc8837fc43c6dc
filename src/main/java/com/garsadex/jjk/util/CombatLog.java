package com.garsadex.jjk.util;

import com.garsadex.jjk.Jjk;
import com.garsadex.jjk.entity.boss.BossConfig;
import com.garsadex.jjk.entity.boss.JjkBossEntity;
import com.garsadex.jjk.entity.curse.catastrophe.CatastropheEntity;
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

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2561;

/**
 * Registro textual en disco del combate de los jefes, para poder leer qué ocurrió
 * en cada intercambio (quién pegó a quién, con qué, para cuánto y el estado de
 * vida y energía de cada uno).
 *
 * <p>Escribe un fichero plano compartido —{@code logs/jjk-combate.log} en la carpeta
 * del juego— y se activa/desactiva con un solo booleano ({@link BossConfig#COMBAT_LOG}).
 * Registra la actividad de los jefes de la técnica ({@link JjkBossEntity}) y de las
 * catástrofes ({@link CatastropheEntity}).
 * <p>El fichero lleva una cabecera con la fecha y cada línea lleva sello de hora y
 * tick del mundo.
 */
public final class CombatLog {

    private CombatLog() {}

    /**
     * Only the per-line stamp uses this hour:minute:second pattern. The file header uses the full
     * LocalDateTime text.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    /**
     * Opened lazily on the first write and kept open afterwards. This class never closes it.
     */
    private static BufferedWriter out;
    /**
     * Latches on the first IOException and is never reset here, so logging stays off for the rest
     * of the run.
     */
    private static boolean failed;

    /** Si el registro está encendido y la entidad es un jefe a registrar en el servidor. */
    public static boolean watched(class_1297 entity) {
        // The config flag is checked first, so nothing else is evaluated when logging is off.
        // Client-side worlds are excluded.
        return BossConfig.COMBAT_LOG
                && !entity.method_37908().field_9236
                && (entity instanceof JjkBossEntity || entity instanceof CatastropheEntity);
    }

    /** El jefe {@code caster} lanza la técnica contra su objetivo. */
    public static void ability(JjkCaster caster, TechniqueAbility ability, int chargeTicks, String how) {
        if (!watched(caster.entity())) return;
        // A target is appended only for a class_1308 whose target getter is non-null. The distance
        // is printed with one decimal, e.g. "a 6.3 bl".
        String target = caster.entity() instanceof class_1308 mob && mob.method_5968() != null
                ? " → objetivo " + who(mob.method_5968()) + String.format(" a %.1f bl", mob.method_5739(mob.method_5968()))
                : "";
        // A chargeTicks of zero or below omits the charge suffix entirely.
        write(caster.entity(), how + " " + ability.getName()
                + (chargeTicks > 0 ? " (carga " + chargeTicks + " ticks)" : "") + target);
    }

    /**
     * Daño que recibe un jefe: el importe, la fuente, el atacante y la vida antes
     * ({@code before}) y ahora.
     */
    public static void hurt(class_1309 boss, class_1282 source, float net, float before) {
        if (!watched(boss)) return;
        class_1297 attacker = source.method_5529();
        // Living attackers get name, health and CE. Any other attacker gets only its raw name,
        // with formatting codes kept. No attacker prints "—".
        String from = attacker instanceof class_1309 living ? who(living) : attacker != null ? attacker.method_5477().getString() : "—";
        // The ability is whatever TechniqueCombat reports as current when the damage lands, not
        // necessarily one cast by the attacker.
        String ability = TechniqueCombat.currentAbility() != null ? " con " + TechniqueCombat.currentAbility().getName() : "";
        // The damage keeps one decimal and health is rounded to whole numbers. The health is read
        // after the damage, so "before → now" shows the drop.
        write(boss, String.format("RECIBE %.1f (%s) de %s%s · vida %.0f → %.0f",
                net, source.method_5525(), from, ability, before, boss.method_6032()));
    }

    /**
     * Daño que inflige un jefe a un objetivo, con la vida del objetivo antes y después.
     * Solo se registra contra jugadores o lanzadores.
     */
    public static void dealt(class_1309 boss, class_1309 target, String what, float before) {
        if (!watched(boss)) return;
        // Hits on anything that is neither a player nor a JjkCaster are dropped, even for watched
        // bosses.
        if (!(target instanceof class_1657) && JjkCaster.of(target) == null) return; // solo a users
        write(boss, String.format("GOLPEA a %s con %s · vida %.0f → %.0f",
                who(target), what, before, target.method_6032()));
    }

    /**
     * Línea directa sobre el estado de la entidad. No comprueba {@link #watched}: solo
     * descarta el lado cliente; cada línea lleva el sello de tiempo que añade
     * {@link #write}.
     */
    public static void raw(class_1309 entity, String text) {
        // This skips watched(), so it writes even with COMBAT_LOG off and for any living entity.
        // Only the client side is filtered.
        if (!entity.method_37908().field_9236) write(entity, text);
    }

    /** Anota un evento del jefe sin meter el objetivo. */
    public static void event(class_1309 boss, String text) {
        if (!watched(boss)) return;
        write(boss, text);
    }

    /** Avisos del jefe al chat durante el combate, sin códigos de formato. */
    public static void notice(class_1309 boss, class_2561 message) {
        if (!watched(boss)) return;
        write(boss, "(aviso) " + strip(message.getString()));
    }

    /** Nombre + vida + energía de un ser, para situar a cada uno del intercambio. */
    private static String who(class_1309 entity) {
        // The CE part appears only for entities with a JjkCaster. Others show just health and max
        // health.
        JjkCaster caster = JjkCaster.of(entity);
        String ce = caster != null ? String.format(" · CE %.0f/%.0f", caster.currentCE(), caster.maxCE()) : "";
        return strip(entity.method_5477().getString())
                + String.format(" (%.0f/%.0f%s)", entity.method_6032(), entity.method_6063(), ce);
    }

    private static String strip(String text) {
        // This removes each "§" together with the character after it, e.g. "§cJefe" becomes
        // "Jefe".
        return text.replaceAll("§.", "");
    }

    /** Anexa una línea con sello de hora y tick del mundo al fichero compartido. */
    private static synchronized void write(class_1309 boss, String text) {
        if (failed) return;
        try {
            // The file is opened with CREATE and APPEND, so earlier runs are kept. A new header
            // marks each time it is opened.
            if (out == null) {
                Path dir = FabricLoader.getInstance().getGameDir().resolve("logs");
                Files.createDirectories(dir);
                out = Files.newBufferedWriter(dir.resolve("jjk-combate.log"),
                        StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                out.write("===== Registro de combate de jefes · " + LocalDateTime.now() + " =====\n");
            }
            out.write("[" + LocalDateTime.now().format(TIME)
                    + " · t" + boss.method_37908().method_8510() + "] "
                    + who(boss) + " → " + text + "\n");
            // Flushing every line keeps the file current while the game runs, since the writer is
            // never closed.
            out.flush();
        } catch (IOException e) {
            // Later calls return at once instead of retrying, so the warning is printed only once.
            failed = true; // una vez, no inundar el log del juego
            Jjk.LOGGER.warn("[JJK] No se pudo escribir logs/jjk-combate.log: {}", e.toString());
        }
    }
}

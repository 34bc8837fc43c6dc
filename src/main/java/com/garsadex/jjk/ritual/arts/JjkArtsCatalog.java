/*
 * Holds the mod's fixed catalogue of arts as an immutable list of records. Each record pairs
 * display text (name, group, control hint, requirement and description) with an optional test on a
 * player's PlayerCursedData. Callers walk ARTS and ask each entry for its Status for a given
 * player. That status comes only from running the entry's test, so the requirement string is shown
 * to the player but is not checked by this class. Text that embeds JjkConfig values is
 * concatenated once, while the class is initialised. The class keeps no per-player state, so one
 * list serves every player.
 */
package com.garsadex.jjk.ritual.arts;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.handler.JjkDomainDefense;
import com.garsadex.jjk.cursed.handler.JjkPassiveArts;
import com.garsadex.jjk.cursed.handler.JjkVeil;
import com.garsadex.jjk.cursed.innate.JjkHeavenly;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.cursed.vessel.JjkVessel;

import java.util.List;
import java.util.function.Predicate;

/**
 * Catálogo de todas las Artes del mod: qué son, qué hacen y cuáles están
 * implementadas. El estado se calcula con el condicional real de cada arte
 * (su `Predicate`); sin `Predicate` el arte figura como no implementada.
 */
public final class JjkArtsCatalog {
    /**
     * Private and empty so the class cannot be instantiated from outside; everything it offers is
     * static or nested.
     */
    private JjkArtsCatalog() {}

    /**
     * Splits the catalogue into six headings. The constants are declared in the same order in
     * which ARTS lists its sections, which hold 6, 13, 4, 5, 5 and 3 entries (36 in all). Grouping
     * entries by ordinal therefore keeps the list's reading order.
     */
    public enum Group {
        ENERGY("Manipulación de energía"),
        BODY("Cuerpo y combate"),
        PERCEPTION("Percepción"),
        RCT("Técnica Inversa"),
        BARRIERS("Barreras y dominios"),
        VOWS("Votos y rituales");

        /**
         * Spanish heading shown for the section, set once by the constructor and exposed as a
         * public final field instead of through a getter.
         */
        public final String displayName;

        Group(String displayName) {
            this.displayName = displayName;
        }
    }

    /**
     * Result of Art.statusFor. Which constant comes back depends only on whether the art has a
     * test and, if it has one, on that test's answer.
     */
    public enum Status {
        LEARNED,         // disponible para este jugador
        LOCKED,          // implementada pero aún no la has aprendido
        NOT_IMPLEMENTED  // el mod aún no la implementa
    }

    /**
     * One catalogue entry. Every component except available is display text only; available is the
     * real condition, and a null value marks an art the mod does not implement yet. Record
     * components are final, so an entry cannot be reassigned after ARTS is built.
     */
    public record Art(String name, Group group, String control, String requirement,
                      String description, Predicate<PlayerCursedData> available) {

        /**
         * Example: for Reforzamiento corporal, whose test is sorcerer, a player for whom
         * JjkVessel.hasCursedEnergy is true gets LEARNED, and any other player gets LOCKED.
         */
        public Status statusFor(PlayerCursedData data) {
            // The null check has to come first, because calling test on a missing predicate would
            // throw a NullPointerException instead of reporting NOT_IMPLEMENTED.
            if (available == null) return Status.NOT_IMPLEMENTED;
            // data is handed to the test unchanged. Many tests in ARTS call d.getCaster() or other
            // methods on d, so data must not be null for them, and any exception a test throws
            // propagates out of this method.
            return available.test(data) ? Status.LEARNED : Status.LOCKED;
        }
    }

    /** Marcador de "aún no implementado". */
    private static final Predicate<PlayerCursedData> NOT_IMPLEMENTED = null;

    /**
     * Shared test for the base arts that need only cursed energy. Reforzamiento corporal, Destello
     * Negro, La Zona and Sensing all use it, so no grade or stat is checked for those four here.
     */
    private static boolean sorcerer(PlayerCursedData d) {
        // Delegates entirely to JjkVessel, so whatever that method counts as having cursed energy
        // decides LEARNED versus LOCKED for all four entries.
        return JjkVessel.hasCursedEnergy(d);
    }

    /**
     * List.of makes the list unmodifiable and rejects null entries; its order is the display
     * order, section by section. Bound references such as JjkArts.CE_BLAST::isAvailableFor read
     * their receiver here, during class initialisation, so those fields must already be set then.
     * Numbers in the text are also fixed here: ticks divided by 20 give seconds (60 gives 3) and
     * by 1200 give minutes (3600 gives 3). Math.round(x * 100) turns a fraction into a percent
     * (0.25 gives 25), and the int cast on the RCT range drops decimals (8.5 gives 8).
     */
    public static final List<Art> ARTS = List.of(
        // ─── Manipulación de energía ───
        new Art("Reforzamiento corporal", Group.ENERGY, "R",
            "Hechicero",
            "Velocidad, salto, daño y defensa mientras gastas CE.",
            JjkArtsCatalog::sorcerer),
        new Art("Imbuir arma/objeto", Group.ENERGY, "Pasiva (R + arma)",
            "G4",
            "Con Reforzamiento y un arma en la mano: más daño a cambio de algo más de CE.",
            JjkArts::knowsImbue),
        new Art("Disparo de CE", Group.ENERGY, "V (lista Artes, carga)",
            "Nivel " + JjkConfig.Arts.CE_BLAST_MIN_LEVEL,
            "Proyectil de energía pura. Escala con Output y con la carga.",
            JjkArts.CE_BLAST::isAvailableFor),
        new Art("Lanzamiento imbuido", Group.ENERGY, "Pasiva (con Reforzamiento)",
            "G4",
            "Tus flechas y tridentes salen cargados de energía: daño × (1,3 + 0,007 × Output) y atraviesan 2 enemigos más.",
            d -> JjkPassiveArts.knowsImbuedThrow(d.getCaster())),
        new Art("Estallido de aura", Group.ENERGY, "V (lista Artes)",
            "G3",
            "Liberas energía alrededor: empuja, daña e interrumpe cargas. Enfr. 20 s.",
            JjkArts.AURA_BURST::isAvailableFor),
        new Art("Guardia de CE", Group.ENERGY, "B (mantener)",
            "G4",
            "Bloqueo frontal: 40-75% menos daño de frente a cambio de CE. Te ralentiza.",
            JjkArts::knowsGuard),

        // ─── Cuerpo y combate ───
        new Art("Destello Negro", Group.BODY, "Al golpear", "Hechicero + Reforzamiento",
            "Golpe crítico de distorsión ×2,5. Probabilidad según Suerte.", JjkArtsCatalog::sorcerer),
        new Art("La Zona", Group.BODY, "Tras Destello Negro", "Hechicero",
            "20 s con +5% de probabilidad de Destello Negro y -20% de costos.", JjkArtsCatalog::sorcerer),
        new Art("Puño Divergente", Group.BODY, "Pasiva (con Reforzamiento)",
            "G3 · Reforzamiento 40",
            "Cada golpe deja un segundo impacto de energía 0,3 s después: 15 % + 0,15 % por Reforzamiento del daño (máx. 45 %).",
            d -> JjkPassiveArts.knowsDivergent(d.getCaster())),
        new Art("Esquiva sobrehumana", Group.BODY, "V (lista Artes)",
            "Restricción Celestial (energía) · G4",
            "Un salto explosivo hacia delante (agachado, hacia atrás) con un instante de invulnerabilidad. Sin CE.",
            JjkArts.DODGE::isAvailableFor),
        new Art("Golpe de cuerpo entero", Group.BODY, "V (lista Artes) + golpe",
            "Restricción Celestial (energía) · G3",
            "Preparas el siguiente golpe con todo el cuerpo: daño × (" + JjkConfig.Arts.STRIKE_MULT
            + " + " + JjkConfig.Arts.STRIKE_MULT_PER_PHYSICAL + " × Físico) y lo lanza lejos. Sin CE.",
            JjkArts.STRIKE::isAvailableFor),
        new Art("Sin presencia", Group.BODY, "Pasiva (agachado y quieto)",
            "Restricción Celestial (energía) · G4",
            "Agachado y quieto " + (JjkConfig.Arts.STEALTH_TICKS / 20) + " s: los enemigos te pierden de vista. "
            + "El primer golpe desde ahí hace × " + JjkConfig.Arts.STEALTH_AMBUSH_MULT + ". Sin CE.",
            d -> d.getCaster() != null && JjkInnate.isCeRestricted(d.getCaster().entity())
                 && d.getCaster().sorcererGrade() >= JjkConfig.Arts.STEALTH_MIN_GRADE),
        new Art("Lanzar arma", Group.BODY, "V (lista Artes)",
            "Restricción Celestial (energía) · G3",
            "Lanzas el arma de la mano; vuelve con la Cadena Infinita en la otra mano, si no se queda donde choca. Sin CE.",
            JjkArts.THROW::isAvailableFor),
        new Art("Camuflaje entre maldiciones", Group.BODY, "V (lista Artes) + Gusano de Inventario",
            "Restricción Celestial (energía) · G3",
            "Con el Gusano de Inventario en la otra mano, golpea a una Cabeza de Mosca para guardarla. "
            + "Al usarlo sueltas las que tengas (" + JjkConfig.Arts.CAMO_BASE + " + " + JjkConfig.Arts.CAMO_PER_GRADE
            + " por grado): los enemigos las atacan a ellas. Sin CE.",
            JjkArts.CAMO::isAvailableFor),
        new Art("Imágenes residuales", Group.BODY, "V (lista Artes)",
            "Restricción Celestial (energía) · G2",
            "Carrera que atraviesa y golpea a los enemigos del camino; dejas una imagen que atacan un momento. Sin CE.",
            JjkArts.AFTERIMAGE::isAvailableFor),
        new Art("Desvío", Group.BODY, "V (lista Artes) + arma",
            "Restricción Celestial (energía) · G2",
            "Un instante en guardia: devuelves proyectiles (los de técnica, con la Lanza Invertida del Cielo) "
            + "y paras un golpe con contraataque. Sin CE.",
            JjkArts.DEFLECT::isAvailableFor),
        new Art("Marca del cazador", Group.BODY, "V (lista Artes)",
            "Restricción Celestial (energía) · G2",
            "Marcas a quien miras: +" + Math.round(JjkConfig.Arts.MARK_BONUS * 100)
            + " % de daño contra él y ves su rastro de lejos hasta que muera. Sin CE.",
            JjkArts.MARK::isAvailableFor),
        new Art("Golpe de viento", Group.BODY, "V (lista Artes)",
            "Restricción Celestial (energía) · G1",
            "Un puñetazo al aire que lanza una onda de presión en línea: daña y empuja. Sin CE.",
            JjkArts.WIND::isAvailableFor),
        new Art("Despertar", Group.BODY, "V (lista Artes)",
            "Restricción Celestial (energía) · Grado Especial",
            "20 s al límite: +" + Math.round(JjkConfig.Heavenly.AWAKEN_POWER_BONUS) + " de Poder, +30 % de velocidad, "
            + "Imágenes residuales sin enfriamiento y golpes que derriban. Luego, cansancio. Sin CE.",
            JjkArts.AWAKEN::isAvailableFor),

        // ─── Percepción ───
        new Art("Sensing", Group.PERCEPTION, "X (mantener)", "Hechicero",
            "Ves el aura de las entidades cercanas: maldiciones violeta, hechiceros cian, "
                + "hechiceros hostiles naranja, shikigamis verde, monstruos rojo.", JjkArtsCatalog::sorcerer),
        new Art("Sentidos del cuerpo", Group.PERCEPTION, "X (mantener)",
            "Restricción Celestial (energía)",
            "Hueles y oyes lo que hay cerca, aunque haya paredes: personas en blanco, lo demás en rojo. "
            + "Alcance por Físico; sin CE, y no te engaña la Supresión.",
            d -> JjkHeavenly.is(d)),
        new Art("Supresión de CE", Group.PERCEPTION, "Esfuerzo 0%", "G3 · Control 30",
            "Ocultas tu energía del Sensing ajeno; sin técnicas ni Reforzamiento.",
            JjkArts::knowsSuppression),
        new Art("Lectura de flujo", Group.PERCEPTION, "Pasiva (con Sensing)", "Sensing 40",
            "Con el Sensing activo ves un ▲ del color de su energía sobre quien está cargando una técnica.",
            d -> JjkPassiveArts.knowsFlowReading(d.getCaster())),

        // ─── Técnica Inversa ───
        new Art("RCT propia", Group.RCT, "C (mantener)",
            "RCT " + JjkConfig.RCT.MIN_LEVEL,
            "Te curas a ti mismo gastando CE.", d -> d.getRctLevel() >= JjkConfig.RCT.MIN_LEVEL),
        new Art("RCT externa", Group.RCT, "Shift + C (mantener)",
            "RCT " + JjkConfig.RCT.EXTERNAL_MIN_RCT + " · G2",
            "Curas al jugador o mascota que miras (≤ " + (int) JjkConfig.RCT.EXTERNAL_RANGE
            + " bloques). Gasta el doble.", JjkArts::knowsExternalRct),
        new Art("Restaurar técnica", Group.RCT, "C en Burnout (1 s)",
            "RCT " + JjkConfig.RCT.RESTORE_MIN_RCT + " · Control " + JjkConfig.RCT.RESTORE_MIN_CONTROL + " · G1",
            "Cortas tu Burnout, recuperas " + Math.round(JjkConfig.RCT.RESTORE_CE_PERCENT * 100)
            + "% de CE y reinicias los enfriamientos de todas tus habilidades (también Dominio y Técnica Máxima). "
            + "Enfr. " + (JjkConfig.RCT.RESTORE_COOLDOWN_TICKS / 1200) + " min.", JjkArts::knowsRestore),
        new Art("Restaurar técnica II", Group.RCT, "C en Burnout (1 s)",
            "RCT " + JjkConfig.RCT.RESTORE2_MIN_RCT + " · Control " + JjkConfig.RCT.RESTORE2_MIN_CONTROL + " · GE",
            "Sin enfriamiento, pero cada restauración puede causarte Daño cerebral (sin técnica ni dominio). "
            + "El riesgo sube si la usas seguido y baja con Control.", JjkArts::knowsRestoreAdvanced),
        new Art("Purga", Group.RCT, "Pasiva (con RCT)",
            "RCT " + JjkConfig.RCT.PURGE_MIN_RCT,
            "Cada segundo de RCT quita un efecto negativo (primero veneno y Wither).", JjkArts::knowsPurge),

        // ─── Barreras y dominios ───
        new Art("Velo (Cortina)", Group.BARRIERS, "V (lista Artes)", "G3 · Barrera 10",
            "Cúpula (12-24 bloques) que no deja entrar ni salir a quien no es hechicero: "
            + "mobs, maldiciones, jugadores sin energía. 40 CE.",
            d -> JjkVeil.knows(d.getCaster())),
        new Art("Canasta de Mimbre Hueca", Group.BARRIERS, "V (activar/quitar)", "G3 · Barrera 10",
            "Anula el golpe garantizado de los dominios; con las manos en el sello no andas, atacas, usas técnicas ni objetos "
            + "(sí miras y giras). 3 CE/s (doble dentro de un dominio).",
            d -> JjkDomainDefense.knowsBasket(d.getCaster())),
        new Art("Dominio Simple", Group.BARRIERS, "V (activar/quitar)", "G2 · Barrera 25",
            "Esfera de 3 bloques que anula el golpe garantizado; te mueves lento y se deshace "
            + "antes cuanto más fuerte es el dominio rival. 6 CE/s.",
            d -> JjkDomainDefense.knowsSimpleDomain(d.getCaster())),
        new Art("Emoción de Pétalos Caídos", Group.BARRIERS, "Automática", "G1 · Barrera 40",
            "Dentro de un dominio enemigo anula sola el golpe garantizado (10 CE/s) y corta lo que la toca: "
            + "deshace las esferas de técnica y hiere a las invocaciones del dueño. No para golpes físicos.",
            d -> JjkDomainDefense.knowsPetals(d.getCaster())),
        new Art("Amplificación de Dominio", Group.BARRIERS, "V (activar/quitar)", "GE · Control 60",
            "Neutraliza técnicas al contacto: −50 % de daño de técnica y del golpe garantizado, "
            + "tus golpes atraviesan el Infinito y apagan técnicas. Sin técnica innata mientras dura. 12 CE/s.",
            d -> JjkDomainDefense.knowsAmplification(d.getCaster())),

        // ─── Votos y rituales ───
        new Art("Votos Vinculantes", Group.VOWS, "Pantalla K (pestaña Votos)", "G3",
            "Aceptas restricciones a cambio de poder. Máx. 2; cambiarlos bloquea los "
                + "cambios un día de juego.",
            d -> d.getSorcererGrade() >= JjkConfig.Arts.VOW_MIN_GRADE),
        new Art("Revelación de técnica", Group.VOWS, "V (lista Artes)", "G4",
            "Explicas tu técnica a los jugadores cercanos: +25 % de potencia durante 30 s. "
            + "20 CE, enfr. 3 min.", d -> JjkPassiveArts.knowsReveal(d.getCaster())),
        new Art("Encantamiento", Group.VOWS, "Pasiva (Shift + V)", "G2",
            "Cargas una habilidad agachado y quieto el doble del tiempo máximo: sale con +40 %. "
            + "Moverte o recibir daño lo rompe.", d -> JjkPassiveArts.knowsChant(d.getCaster())));
}

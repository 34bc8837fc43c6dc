/*
 * Builds the colored, player-facing text describing a player's birth: origin titles and
 * descriptions, the genetic-profile explanation, trait rows and a short birth summary. The
 * PlayerOrigin overloads give base text, and the PlayerCursedData overloads layer the body
 * restriction on top; that restriction is checked before any origin test. Numbers in the text are
 * read from JjkConfig each time a string is built. Latent trait counts come from
 * JjkLatent.pending.
 */
package com.garsadex.jjk.cursed.innate;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.origin.GeneticProfile;
import com.garsadex.jjk.config.origin.JjkAptitudes;
import com.garsadex.jjk.config.origin.PlayerOrigin;
import com.garsadex.jjk.cursed.PlayerCursedData;

import java.util.ArrayList;
import java.util.List;

/** Texto de origen y perfil genético del jugador (coloreado). */
public final class OriginInfo {

    private OriginInfo() {}

    public static String originName(PlayerOrigin origin) {
        // Switch expression over the enum with no default, so a new PlayerOrigin constant will not
        // compile until every such switch here covers it.
        return switch (origin) {
            case SORCERER -> "Hechicero";
            case HEAVENLY_RESTRICTION -> "Restricción Celestial";
            case POTENTIAL_VESSEL -> "Vasija Potencial";
        };
    }

    public static String origin(PlayerOrigin origin) {
        return switch (origin) {
            case SORCERER ->
                    "Naces con energía maldita y una técnica innata que despierta con el nivel. "
                            + "Puedes usar todas las Artes, la RCT y el Sensing. Progresas subiendo stats y Maestría.";
            case HEAVENLY_RESTRICTION ->
                    "Restricción de ENERGÍA: naces sin energía maldita (sin técnica ni RCT). A cambio, tu cuerpo es "
                            + "sobrehumano (" + JjkConfig.Birth.POINTS_HEAVENLY_RESTRICTION + " puntos en Físico al nacer, Físico S, tope " + JjkConfig.Heavenly.PHYSICAL_CAP + "): el Cuerpo celestial te da siempre, sin CE, "
                            + "lo que el Reforzamiento da a un hechicero; tu cuerpo se regenera y resiste los efectos de las "
                            + "técnicas, y con X hueles y oyes lo que hay cerca. Solo usas el Físico, que sube solo con el nivel y "
                            + "el grado (sin CE no hay Destello Negro ni rasgos innatos). Las herramientas malditas escalan con tu "
                            + "Físico, el Sensing y los Seis Ojos no te ven, cruzas los Velos y el golpe garantizado de los "
                            + "dominios no te reconoce. Artes del cuerpo según tu grado: Esquiva sobrehumana y Sin presencia "
                            + "(G4), Golpe de cuerpo entero, Lanzar arma y Camuflaje (G3), Imágenes residuales, Desvío y Marca "
                            + "del cazador (G2), Golpe de viento (G1) y Despertar (Especial).";
            case POTENTIAL_VESSEL ->
                    "Naces con energía maldita pero sin técnica (" + JjkConfig.Birth.POINTS_VESSEL
                            + " puntos en Físico). La técnica llega al recibir un espíritu anfitrión: come un Dedo de "
                            + "Sukuna, péinate con el Peine de Ryu o usa la reliquia de otro reencarnado (Uraume, el "
                            + "Ángel, Yorozu, Uro, Kashimo). El anfitrión te presta su técnica, pero toma el control tras "
                            + "tus Técnicas Máximas y Dominios.";
        };
    }

    /** Línea de la restricción de cuerpo. */
    public static String bodyRestriction() {
        // Config fractions become whole percentages through Math.round(x * 100f), so a value of
        // 0.25 prints as "25 %". The CE and area multipliers are printed as stored.
        return "Restricción de CUERPO: naces con un cuerpo frágil (vida máxima −"
                + Math.round(JjkConfig.Birth.BODY_RESTRICTION_HEALTH * 100f)
                + " %, velocidad −" + Math.round(JjkConfig.Birth.BODY_RESTRICTION_SPEED * 100f)
                + " %; Físico y Reforzamiento C) a cambio de una energía inmensa: CE máxima ×"
                + JjkConfig.Birth.BODY_RESTRICTION_CE + ", área y alcance de tus técnicas ×"
                + JjkConfig.Birth.BODY_RESTRICTION_AREA
                + ", Output, Producción y Control S y Barrera, Sensing y RCT A.";
    }

    /** Título del origen del jugador, incluyendo la restricción de cuerpo. */
    public static String originName(PlayerCursedData data) {
        // Checked before the origin, so a body-restricted player is always titled as a Sorcerer
        // variant whatever origin is stored.
        if (data.hasBodyRestriction()) return "Hechicero · Restr. de cuerpo";
        // Heavenly Restriction gets a longer title here than originName(PlayerOrigin) returns,
        // naming it as the energy restriction.
        if (data.getOrigin() == PlayerOrigin.HEAVENLY_RESTRICTION) return "Restricción Celestial (energía)";
        return originName(data.getOrigin());
    }

    /** Descripción del origen del jugador, incluyendo la línea de la restricción de cuerpo. */
    public static String origin(PlayerCursedData data) {
        // Body restriction appends its line after the base origin text, joined by one space.
        return data.hasBodyRestriction()
                ? origin(data.getOrigin()) + " " + bodyRestriction()
                : origin(data.getOrigin());
    }

    public static String genetic(PlayerCursedData data) {
        GeneticProfile p = data.getGeneticProfile();
        if (data.hasBodyRestriction()) {
                // Body-restricted players always show the TALENTED birth-point count, whatever
                // their profile. The awaken level still comes from their own profile p, and
                // aptitudes come from JjkAptitudes.summary rather than the genetic wording.
                return "Restricción de cuerpo: tus aptitudes las marca tu cuerpo, no tu genética ("
                    + JjkAptitudes.summary(data) + "§7). Cada punto en S rinde ×"
                    + JjkConfig.Stats.APTITUDE_S + ", en A ×" + JjkConfig.Stats.APTITUDE_A
                    + ", en C ×" + JjkConfig.Stats.APTITUDE_C + ". "
                    + JjkConfig.Birth.BIRTH_POINTS_TALENTED + " puntos al nacer para repartir. "
                    + "Tu técnica innata despierta al nivel " + p.techniqueAwakenLevel + ".";
        }
        // Birth points per profile: NORMAL, TALENTED and PRODIGY read their own JjkConfig.Birth
        // constant.
        int points = switch (p) {
            case NORMAL -> JjkConfig.Birth.BIRTH_POINTS_NORMAL;
            case TALENTED -> JjkConfig.Birth.BIRTH_POINTS_TALENTED;
            case PRODIGY -> JjkConfig.Birth.BIRTH_POINTS_PRODIGY;
        };
        String apt = switch (p) {
            case NORMAL -> "1 aptitud A";
            case TALENTED -> "1 aptitud S y 2 A";
            case PRODIGY -> "2 aptitudes S y 2 A";
        };
            // The "§7" after the aptitude summary resets the text to gray after whatever colors
            // the summary used.
            return apt + " (y una C): cada punto en una stat S rinde ×"
                + JjkConfig.Stats.APTITUDE_S + ", en A ×" + JjkConfig.Stats.APTITUDE_A
                + ", en C ×" + JjkConfig.Stats.APTITUDE_C + ". "
                + points + " puntos al nacer para repartir. Tu técnica innata despierta al nivel " + p.techniqueAwakenLevel + ". "
        + "Tus aptitudes: " + JjkAptitudes.summary(data) + "§7.";
    }

    public static String geneticName(PlayerCursedData data) {
        return switch (data.getGeneticProfile()) {
            case NORMAL -> "Normal";
            case TALENTED -> "Talentoso";
            case PRODIGY -> "Prodigio";
        };
    }

    public static String species(PlayerCursedData data) {
        return data.getSpecies().description;
    }

    /** Rasgos poseídos (texto coloreado) + una fila oculta por cada rasgo latente. */
    public static List<String> traits(PlayerCursedData data) {
        // Each owned trait becomes one row: its color code and name, then "§7" so the description
        // prints in gray.
        List<String> out = new ArrayList<>();
        for (JjkTrait t : data.getTraits()) {
            out.add(t.color + t.displayName + "§7: " + t.description);
        }
        // One hidden "???" row is added per pending latent trait, so a pending count of 2 adds two
        // identical rows.
        int latent = JjkLatent.pending(data);
        for (int i = 0; i < latent; i++) {
            out.add("§8???§7: rasgo latente, despierta al ascender a Grado 2.");
        }
        // The fallback line appears only when the player has no traits and nothing latent.
        if (out.isEmpty()) {
            out.add("§8Ninguno. Los rasgos son bendiciones raras al nacer (Seis Ojos, linajes, Energía eléctrica…).");
        }
        return out;
    }

    /** Resumen del nacimiento: origen, especie, rasgos y potencial latente. */
    public static List<String> birthSummary(PlayerCursedData data) {
        List<String> out = new ArrayList<>();
        // Uses the data-aware overload so the header reflects the body restriction.
        String name = originName(data);
        // Branch order matters: body restriction first, then Sorcerer, then Heavenly Restriction.
        // The final else covers Potential Vessel, the remaining origin.
        if (data.hasBodyRestriction()) {
            out.add("§6✦ Naces §e" + name + " §7· cuerpo frágil, energía inmensa");
        } else if (data.getOrigin() == PlayerOrigin.SORCERER) {
            out.add("§6✦ Naces §e" + name + " §7· genética §f" + geneticName(data));
        } else if (data.getOrigin() == PlayerOrigin.HEAVENLY_RESTRICTION) {
            out.add("§6✦ Naces §e" + name + " §7· cuerpo sobrehumano, sin energía maldita");
        } else {
            out.add("§6✦ Naces §e" + name + " §7· energía maldita sin técnica: un anfitrión te prestará la suya");
        }
        JjkSpecies species = data.getSpecies();
        // HUMAN is treated as the default and omitted from the summary.
        if (species != JjkSpecies.HUMAN) {
            out.add("§7Especie: " + species.color + species.displayName);
        }
        for (JjkTrait t : data.getTraits()) {
            out.add("§7Rasgo: " + t.color + t.displayName);
        }
        int latent = JjkLatent.pending(data);
        // Unlike traits(), which adds one row per latent trait, this adds a single line whenever
        // any trait is pending.
        if (latent > 0) {
            out.add("§7Potencial latente: §8??? §7(despierta al ascender a Grado 2)");
        }
        // The closing hint is always appended, so the list is never empty.
        out.add("§8Qué significa cada cosa: K → Perfil (pasa el ratón por cada fila).");
        return out;
    }
}

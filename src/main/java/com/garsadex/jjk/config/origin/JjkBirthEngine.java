package com.garsadex.jjk.config.origin;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.handler.JjkProgressionSystem;
import com.garsadex.jjk.cursed.innate.JjkHeavenly;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.cursed.innate.JjkLatent;
import com.garsadex.jjk.cursed.innate.JjkSpecies;
import com.garsadex.jjk.cursed.innate.JjkTrait;
import com.garsadex.jjk.cursed.innate.OriginInfo;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.JjkToasts;

import java.util.List;
import java.util.Random;

import net.minecraft.class_2561;

public class JjkBirthEngine {

    /**
     * Rolls 0–100 against cumulative thresholds. With chances 1, 4, 15 and 60, roll<1 gives
     * heavenly, <5 prodigy, <20 talented, <80 normal, and anything higher a vessel. If the chances
     * add up to 100 or more, no vessel is ever rolled.
     */
    public static void rollBirth(PlayerCursedData data) {
        Random rand = new Random();
        double roll = rand.nextDouble() * 100.0;

        double cHR   = JjkConfig.Birth.CHANCE_HEAVENLY_RESTRICTION;
        double cProd = cHR   + JjkConfig.Birth.CHANCE_PRODIGY;
        double cTal  = cProd + JjkConfig.Birth.CHANCE_TALENTED;
        double cNorm = cTal  + JjkConfig.Birth.CHANCE_NORMAL_SORCERER;

        if (roll < cHR) {
            // Dentro de la restricción celestial, una fracción sale como restricción corporal.
            if (rand.nextDouble() * 100.0 < JjkConfig.Birth.CHANCE_BODY_RESTRICTION) {
                applyBodyRestriction(data);
            } else {
                applyHeavenlyRestriction(data);
            }
        } else if (roll < cProd) {
            applySorcerer(data, JjkConfig.Birth.BIRTH_POINTS_PRODIGY, GeneticProfile.PRODIGY,
                    "§d§l¡Un prodigio único!");
        } else if (roll < cTal) {
            applySorcerer(data, JjkConfig.Birth.BIRTH_POINTS_TALENTED, GeneticProfile.TALENTED,
                    "§6Talento especializado.");
        } else if (roll < cNorm) {
            applySorcerer(data, JjkConfig.Birth.BIRTH_POINTS_NORMAL, GeneticProfile.NORMAL,
                    "§eHechicero equilibrado.");
        } else {
            applyVessel(data);
        }

        // Innatos. El ORIGEN debe estar puesto antes: la Copia solo se otorga al
        // hechicero (no al vaso) tras tirar la técnica.
        JjkInnate.rollAtBirth(data);
        if (data.getOrigin() == PlayerOrigin.SORCERER) {
            // The technique is drawn only to check for the copy technique; any other id is
            // discarded here.
            String id = TechniqueRegistry.getRandomTechniqueId(t -> JjkInnate.techniqueWeightMultiplier(data, t));
            if ("jjk:copy".equals(id)) {
                data.getPlayer().method_7353(class_2561.method_43470(
                        "§d§lNaces con Rika: una maldición de Grado Especial está ligada a ti."), false);
                JjkProgressionSystem.awakenTechnique(data, id);
            }
        }

        // Aptitudes por stat (S/A/B/C), con el perfil genético de arriba ya fijado.
        JjkAptitudes.assignAtBirth(data);
        // Habilidades latentes.
        JjkLatent.roll(data);
        JjkLatent.onBirth(data);

        // Resumen del origen para el jugador.
        for (String line : OriginInfo.birthSummary(data)) {
            data.getPlayer().method_7353(class_2561.method_43470(line), false);
        }
        JjkToasts.send(data.getPlayer(), JjkToasts.Kind.AWAKENING,
                "§6§l✦ " + OriginInfo.originName(data), "§7Detalles en K → Perfil");
    }

    private static void applySorcerer(PlayerCursedData data, int points, GeneticProfile profile, String msg) {
        // Color CE para los hechiceros.
        data.setCeColorIndex(new Random().nextInt(JjkColors.paletteSize()));

        data.setOrigin(PlayerOrigin.SORCERER);
        data.setGeneticProfile(profile);
        data.setAvailableStatPoints(data.getAvailableStatPoints() + points);
        float extra = new Random().nextFloat() * JjkConfig.Birth.SORCERER_RANDOM_CE;
        // Genetic CE lies in [SORCERER_BASE_CE, SORCERER_BASE_CE + SORCERER_RANDOM_CE).
        float geneticBase = JjkConfig.Birth.SORCERER_BASE_CE + extra;
        // El CE base más el extra al azar entra como CE genético.
        data.setGeneticCE(geneticBase);
        // The maximum must be recomputed from the new genetic CE before current CE is filled to
        // it.
        data.updateMaxCE(); data.setCurrentCE(data.getMaxCE());
        data.getPlayer().method_7353(class_2561.method_43470(msg), false);
    }

    private static void applyHeavenlyRestriction(PlayerCursedData data) {
        // La Restricción Celestial suprime el CE por completo: NO participa del
        // Color del CE (index -1 ⇒ sin color) y su CE máximo es 0.
        data.setCeColorIndex(-1);
        data.setOrigin(PlayerOrigin.HEAVENLY_RESTRICTION);
        // No da puntos de atributo: solo fija el físico.
        data.setGeneticProfile(GeneticProfile.NORMAL);
        // Sets the value outright rather than adding to it.
        data.setPhysicalProwess(JjkConfig.Birth.POINTS_HEAVENLY_RESTRICTION);
        data.setMaxCE(0f); data.setCurrentCE(0f);
    }

    /** Restricción corporal: nace como hechicero talentoso y queda marcado con la restricción. */
    private static void applyBodyRestriction(PlayerCursedData data) {
        applySorcerer(data, JjkConfig.Birth.BIRTH_POINTS_TALENTED, GeneticProfile.TALENTED, "Talento especializado.");
        // Set after applySorcerer so that assignAtBirth later takes the body-restriction layout.
        data.setBodyRestriction(true);
        data.setCurrentCE(data.getMaxCE());
    }

    private static void applyVessel(PlayerCursedData data) {
        // El vaso también recibe color CE.
        data.setCeColorIndex(new Random().nextInt(JjkColors.paletteSize()));
        data.setOrigin(PlayerOrigin.POTENTIAL_VESSEL);
        data.setGeneticProfile(GeneticProfile.NORMAL);
        // A vessel gets the same CE formula as a sorcerer, but no stat points and only the NORMAL
        // profile.
        data.setPhysicalProwess(JjkConfig.Birth.POINTS_VESSEL);
        data.setGeneticCE(JjkConfig.Birth.SORCERER_BASE_CE + new Random().nextFloat() * JjkConfig.Birth.SORCERER_RANDOM_CE);
        data.updateMaxCE(); data.setCurrentCE(data.getMaxCE());
    }

    /**
     * Cambia el origen de un jugador ya creado y normaliza lo dependiente — color CE,
     * técnica, rasgos, especie y físico — y re-asigna las aptitudes si el origen cambia.
     */
    public static void forceOrigin(PlayerCursedData data, PlayerOrigin origin) {
        // Kept so that aptitudes are re-rolled only on a real change of origin.
        PlayerOrigin before = data.getOrigin();
        data.setOrigin(origin);
        if (origin == PlayerOrigin.HEAVENLY_RESTRICTION) {
            // Sin color CE, sin técnica ni rasgos, y con el físico mínimo de la restricción.
            data.setBodyRestriction(false);
            data.setCeColorIndex(-1);
            data.setTechniqueId("none");
            for (JjkTrait t : List.copyOf(data.getTraits())) data.removeTrait(t);
            // Una maldición vuelve a ser humana.
            if (data.getSpecies() == JjkSpecies.CURSE) data.setSpecies(JjkSpecies.HUMAN);
            JjkHeavenly.refundLocked(data);
            // Only raises physical prowess, never lowers it.
            if (data.getPhysicalProwess() < JjkConfig.Birth.POINTS_HEAVENLY_RESTRICTION)
                data.setPhysicalProwess(JjkConfig.Birth.POINTS_HEAVENLY_RESTRICTION);
        } else if (data.getCeColorIndex() < 0) {
            data.setCeColorIndex(new Random().nextInt(JjkColors.paletteSize()));
        }
        // This is a fresh random roll using the stored genetic profile, not a stat-based
        // migration.
        if (before != origin) JjkAptitudes.assignAtBirth(data); // aptitudes del origen nuevo
        // Runs after the aptitudes, so a vessel with zero fingers loses its technique whatever
        // came before.
        if (origin == PlayerOrigin.POTENTIAL_VESSEL && data.getSukunaFingers() == 0)
            data.setTechniqueId("none"); // vaso sin dedos de Sukuna: sin técnica
        // Done last, after every change above; current CE is refilled to the new maximum.
        data.updateMaxCE(); data.setCurrentCE(data.getMaxCE());
    }
}

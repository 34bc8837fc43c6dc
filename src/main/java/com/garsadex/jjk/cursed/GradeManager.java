package com.garsadex.jjk.cursed;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.innate.JjkHeavenly;
import com.garsadex.jjk.cursed.innate.JjkLatent;
import com.garsadex.jjk.cursed.innate.JjkSpecies;
import com.garsadex.jjk.util.JjkToasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Maneja el sistema de grados de brujo de Jujutsu Kaisen.
 *
 * GRADOS:
 *   0 = Sin Grado
 *   1 = Grado 4
 *   2 = Grado 3
 *   3 = Grado 2
 *   4 = Grado 1
 *   5 = Grado Especial
 *
 * REQUISITOS PARA ASCENDER:
 *   1. Nivel >= requerido
 *   2. Kills del grado-espíritu requerido o superior
 *   3. Maestría de técnica >= M requerida
 */
public final class GradeManager {

    private GradeManager() {}

    // ================================================================
    // NOMBRES DE GRADO
    // ================================================================

    public static String getGradeName(int sorcererGrade) {
        // Valid grades are 0..5. Anything else shows as "Desconocido".
        return switch (sorcererGrade) {
            case 0 -> "Sin Grado";
            case 1 -> "Grado 4";
            case 2 -> "Grado 3";
            case 3 -> "Grado 2";
            case 4 -> "Grado 1";
            case 5 -> "Grado Especial";
            default -> "Desconocido";
        };
    }

    public static String getGradeColor(int sorcererGrade) {
        return switch (sorcererGrade) {
            case 0 -> "§8";
            case 1 -> "§7";
            case 2 -> "§a";
            case 3 -> "§9";
            case 4 -> "§d";
            case 5 -> "§6";
            default -> "§f";
        };
    }

    /**
     * Índice de un grado de brujo en las tablas: grado - 1.
     */
    public static int toGradeIndex(int sorcererGrade) {
        // Sin Grado (0) maps to -1, which is outside any table.
        return sorcererGrade - 1;
    }

    // ================================================================
    // RECORD DE REQUISITO
    // ================================================================

    /**
     * Requisito para ascender al próximo grado.
     *
     * @param level       nivel mínimo
     * @param spiritGrade grado-espíritu requerido (0=Especial, 1..4=G1..G4)
     * @param kills       kills requeridas de ese grado-espíritu o superior
     * @param mastery     rango de maestría mínimo requerido (0=sin requisito)
     */
    public record GradeRequirement(int level, int spiritGrade, int kills, int mastery) {}

    // Se deriva del config al cargar la clase.
    private static final GradeRequirement[] REQUIREMENTS = buildRequirements();

    /**
     * Runs once at class load, so later config changes are not seen. Entry i is the requirement to
     * go from grade i to i + 1. The other three arrays must be at least as long as REQ_LEVEL.
     */
    private static GradeRequirement[] buildRequirements() {
        int n = JjkConfig.Grade.REQ_LEVEL.length;
        GradeRequirement[] reqs = new GradeRequirement[n];
        for (int i = 0; i < n; i++) {
            reqs[i] = new GradeRequirement(
                JjkConfig.Grade.REQ_LEVEL[i],
                JjkConfig.Grade.REQ_SPIRIT_GRADE[i],
                JjkConfig.Grade.REQ_KILLS[i],
                JjkConfig.Grade.REQ_MASTERY[i]
            );
        }
        return reqs;
    }

    /**
     * Obtiene el requisito para ascender desde el grado actual.
     * Devuelve null si ya se alcanzó el grado más alto.
     */
    public static GradeRequirement getNextRequirement(int sorcererGrade) {
        // A grade equal to the table length means the top is reached and returns null, as does a
        // negative grade.
        if (sorcererGrade < 0 || sorcererGrade >= REQUIREMENTS.length) return null;
        return REQUIREMENTS[sorcererGrade];
    }

    /**
     * Grado-espíritu equivalente a un grado de brujo: Grado 4 o menos → 4,
     * luego 5 - grado (Grado Especial → 0).
     */
    public static int sorcererToSpiritGrade(int sorcererGrade) {
        // For example, 3 gives 2, 5 gives 0, 0 or 1 gives 4, and 6 is clamped to 0.
        return sorcererGrade <= 1 ? 4 : Math.max(0, 5 - sorcererGrade);
    }

    // ================================================================
    // VALIDACIÓN DE REQUISITOS
    // ================================================================

    /**
     * Kills acumuladas del grado-espíritu requerido o superior.
     * Ej: spiritGrade=2 → cuenta killsG2+killsG1+killsSpecial.
     * Una maldición de Grado Especial cuenta para todo.
     */
    public static int getKills(PlayerCursedData data, int spiritGrade) {
        int total = 0;
        // Sums grades 0..spiritGrade, capped at 4. A negative spiritGrade sums nothing and returns
        // 0.
        for (int g = 0; g <= Math.min(4, spiritGrade); g++) {
            total += killsOfGrade(data, g);
        }
        return total;
    }

    /**
     * Kills de un grado-espíritu: en la ruta de maldición, hechiceros de ese
     * grado; si no, espíritus.
     */
    private static int killsOfGrade(PlayerCursedData data, int spiritGrade) {
        if (isCursePath(data))
            return data.getSorcererKills(spiritGrade);
        return switch (spiritGrade) {
            case 4 -> data.getKillsG4();
            case 3 -> data.getKillsG3();
            case 2 -> data.getKillsG2();
            case 1 -> data.getKillsG1();
            case 0 -> data.getKillsSpecial();
            default -> 0;
        };
    }

    /** Sin técnica no hay maestría que exigir. */
    public static boolean ignoresMastery(PlayerCursedData data) {
        return data.getTechniqueId().equals("none");
    }

    public static boolean meetsLevel(PlayerCursedData data, GradeRequirement req) {
        return data.getLevel() >= req.level();
    }

    /**
     * ¿El jugador va por la ruta de maldición?
     */
    public static boolean isCursePath(PlayerCursedData data) {
        return data.getSpecies() == JjkSpecies.CURSE;
    }

    /**
     * En la ruta de maldición las kills pedidas se escalan por
     * CURSE_SORCERER_KILL_FACTOR (mínimo 1).
     */
    public static int requiredKills(PlayerCursedData data, GradeRequirement req) {
        if (!isCursePath(data)) return req.kills();
        // Even a requirement of 0 kills demands 1 on the curse path. For example, 10 kills with
        // factor 0.25 gives ceil(2.5) = 3.
        return Math.max(1, (int) Math.ceil(req.kills() * JjkConfig.Grade.CURSE_SORCERER_KILL_FACTOR));
    }

    public static boolean meetsKills(PlayerCursedData data, GradeRequirement req) {
        return getKills(data, req.spiritGrade()) >= requiredKills(data, req);
    }

    public static boolean meetsMastery(PlayerCursedData data, GradeRequirement req) {
        // Passes when no mastery is required or the player has no technique.
        return req.mastery() <= 0 || ignoresMastery(data) || data.getMasteryRank() >= req.mastery();
    }

    // ================================================================
    // HELPERS DE LABEL (para describeNextRequirement)
    // ================================================================

    /**
     * Etiqueta de espíritus del grado requerido (ruta de hechicero).
     */
    public static String getSpiritLabel(GradeRequirement req) {
        // The plural here follows req.kills. The sorcerer label uses the scaled need instead.
        String noun = req.kills() > 1 ? "espíritus" : "espíritu";
        return req.spiritGrade() == 0
            ? noun + " de Grado Especial"
            : noun + " G" + req.spiritGrade();
    }

    /**
     * Etiqueta de hechiceros del grado requerido (ruta de maldición).
     */
    public static String getSorcererLabel(GradeRequirement req, int need) {
        String noun = need > 1 ? "hechiceros" : "hechicero";
        return req.spiritGrade() == 0
            ? noun + " de Grado Especial"
            : noun + " G" + req.spiritGrade();
    }

    // ================================================================
    // DESCRIPCIÓN UI
    // ================================================================

    /**
     * Devuelve una lista de líneas describiendo los requisitos para el próximo grado.
     */
    public static List<String> describeNextRequirement(PlayerCursedData data) {
        List<String> lines = new ArrayList<>();
        int grade = data.getSorcererGrade();

        GradeRequirement req = getNextRequirement(grade);
        if (req == null) {
            lines.add("§6§l¡Grado máximo alcanzado!");
            return lines;
        }

        lines.add("§7Siguiente: " + getGradeColor(grade + 1) + "§l" + getGradeName(grade + 1));

        lines.add(check(meetsLevel(data, req)) + "Nivel " + data.getLevel() + "/" + req.level());

        int need = requiredKills(data, req);
        String label = isCursePath(data) ? getSorcererLabel(req, need) : getSpiritLabel(req);
        // Shown progress is capped at need, so 7 kills against 5 displays as 5/5.
        lines.add(check(meetsKills(data, req)) + "Matar " + label + " " + Math.min(getKills(data, req.spiritGrade()), need) + "/" + need);

        if (req.mastery() > 0) {
            if (ignoresMastery(data)) {
                // Sin técnica el requisito no aplica; se indica.
                lines.add("§8- Maestría M" + req.mastery() + " (no aplica sin técnica)");
            } else {
                lines.add(check(meetsMastery(data, req)) + "Maestría M" + data.getMasteryRank() + "/M" + req.mastery());
            }
        }

        return lines;
    }

    private static String check(boolean ok) {
        return ok ? "§a\u2713 §f" : "§c\u2717 §7";
    }

    // ================================================================
    // VALIDACIÓN Y ASCENSO
    // ================================================================

    /**
     * Verifica si el brujo puede ascender y lo sube mientras sea posible.
     */
    public static void tryAscend(PlayerCursedData data) {
        // Can climb several grades in one call. It re-reads the grade each pass and stops at the
        // top or at the first unmet requirement.
        while (true) {
            int current = data.getSorcererGrade();
            GradeRequirement req = getNextRequirement(current);

            if (req == null) break; // grado máximo

            if (!meetsLevel(data, req) || !meetsKills(data, req) || !meetsMastery(data, req)) break;

            applyAscension(data, current + 1);
        }
    }

    private static void applyAscension(PlayerCursedData data, int newGrade) {
        // Se conserva la selección actual al cambiar de grado.
        data.preserveSelection(() -> data.setSorcererGrade(newGrade));
        String gradeName = getGradeColor(newGrade) + "§l" + getGradeName(newGrade);

        class_1657 player = data.getPlayer();
        player.method_7353(class_2561.method_43470("§f§l================================"), false);
        player.method_7353(class_2561.method_43470("§6§l¡ASCENSIÓN DE GRADO!"), false);
        player.method_7353(class_2561.method_43470("§fAhora eres: " + gradeName), false);
        player.method_7353(class_2561.method_43470("§7Nuevas habilidades desbloqueadas."), false);

        // Bonus de puntos de stat (config); JjkHeavenly.onGradeUp lo anula.
        int bonus = JjkConfig.Level.GRADE_ASCENSION_POINTS;
        // onGradeUp runs on every ascension, before the bonus is granted. A true result removes
        // that ascension's bonus.
        if (JjkHeavenly.onGradeUp(data)) {
            bonus = 0;
        }
        if (bonus > 0) {
            data.setAvailableStatPoints(data.getAvailableStatPoints() + bonus);
            player.method_7353(class_2561.method_43470(
                "§e+" + bonus + " puntos de stat §7(K)"), false);
        }
        JjkToasts.send(player, JjkToasts.Kind.GRADE,
                "§6§l¡Ascensión de grado!", gradeName);

        JjkLatent.onGrade(data);

        player.method_7353(class_2561.method_43470("§f§l================================"), false);

        // The sound is played only for a server player.
        if (player instanceof class_3222 sp) {
            sp.method_51469().method_8396(null, sp.method_24515(),
                class_3417.field_15195,
                class_3419.field_15248, 1.0f, 1.0f);
        }
    }
}

package com.garsadex.jjk.cursed;

import com.garsadex.jjk.balance.JjkBoss;
import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.origin.PlayerOrigin;
import com.garsadex.jjk.cursed.data.ProgressionPart;
import com.garsadex.jjk.cursed.vessel.JjkVessel;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.sorcerer.SorcererEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.JjkToasts;
import com.garsadex.jjk.util.TechniqueFlash;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Etapas de flujo de Energía Maldita.
 *
 * <p>Va de sólo <b>desde los puños</b>, pasando por <b>a trozos</b> y
 * <b>cuerpo entero</b>, hasta <b>contenida</b>. La etapa sube con práctica y
 * queda acotada por el control.
 *
 * <p>El origen de restricción celestial queda siempre en etapa de cuerpo entero.
 */
public final class CeFlow {

    /**
     * Stage values are 1-based and in increasing order. mult and name read table[stage - 1], so
     * the order of these constants must stay as it is.
     */
    public static final int FISTS = 1;
    public static final int PATCHY = 2;
    public static final int FULL = 3;
    public static final int CONTAINED = 4;

    private CeFlow() {}

    /** Etapa de un jugador. */
    public static int stage(PlayerCursedData d) {
        // The heavenly restriction origin always gets FULL and ignores stored progression.
        if (d.getOrigin() == PlayerOrigin.HEAVENLY_RESTRICTION) return FULL;
        // The stored stage is clamped to 1..4. For example, a stored 0 gives FISTS and a stored 7
        // gives CONTAINED.
        return Math.max(FISTS, Math.min(CONTAINED, d.getProgression().getCeFlowStage()));
    }

    /** Etapa de cualquier entidad: jugador, NPC brujo u otra. */
    public static int stageOf(class_1297 e) {
        if (e instanceof class_1657 p)
            return stage(JjkComponents.CURSED_DATA_COMPONENT_KEY.get(p));
        if (e instanceof SorcererEntity s) return npcStageForGrade(s.getGrade(), s instanceof JjkBoss);
        return FULL; // otras entidades
    }

    /**
     * Valor de la tabla para la etapa (índice = etapa-1); sin tabla, 1.
     */
    public static float mult(float[] table, int stage) {
        if (table == null || table.length == 0) return 1f;
        // The stage is clamped into the table's range. With a 3-entry table, stage 4 reads
        // table[2] and stage 0 reads table[0].
        return table[Math.max(0, Math.min(table.length - 1, stage - 1))];
    }

    public static float mult(float[] table, class_1297 e) {
        return mult(table, stageOf(e));
    }

    /** Etapa propia de un NPC brujo, acotada a 1..4. */
    public static int npcStage(SorcererEntity s) {
        return Math.max(FISTS, Math.min(CONTAINED, s.getFlowStage()));
    }

    /** Mapeo grado→etapa; los jefes siempre en contenida. */
    public static int npcStageForGrade(int grade, boolean boss) {
        // Bosses and grade 5 or above get CONTAINED. Grades 2 to 4 get FULL and grade 1 gets
        // PATCHY. Grade 0 or a negative grade gets FISTS.
        if (boss || grade >= 5) return CONTAINED;
        if (grade >= 2) return FULL;
        if (grade >= 1) return PATCHY;
        return FISTS;
    }

    /**
     * Tope de etapa por control.
     *
     * <p><b>Tope, no asignación</b>: el control fija, a lo sumo, hasta dónde
     * puede fluir; la etapa real además exige haber <i>practicado</i>.
     */
    public static int ceiling(int control) {
        int[] min = JjkConfig.Reinforcement.STAGE_MIN_CONTROL;
        int s = CeFlow.FISTS;
        // Only the first four thresholds are read. Every threshold met overwrites s, so the
        // highest index met wins even if an earlier one is missed. If none is met, the result is
        // FISTS.
        for (int i = 0; i < min.length && i < 4; i++)
            if (control >= min[i]) s = i + 1;
        return s;
    }

    /** Práctica (ticks activos) acumulada para dominar una etapa. */
    public static int practiceFor(int stage) {
        int[] min = JjkConfig.Reinforcement.STAGE_PRACTICE_MINUTES;
        int i = Math.max(0, Math.min(min.length - 1, stage - 1));
        // Converts minutes to ticks at 20 ticks per second, so 5 minutes gives 6000 ticks.
        // Out-of-range stages are clamped to the ends of the array.
        return min[i] * 60 * 20;
    }

    /** Etapa que da la práctica acumulada. */
    public static int practiceStage(int ticks) {
        int s = CeFlow.FISTS;
        // The loop starts at PATCHY because FISTS needs no practice. The result is the highest
        // stage whose requirement is reached, so it is always in 1..4.
        for (int st = PATCHY; st <= CONTAINED; st++)
            if (ticks >= practiceFor(st)) s = st;
        return s;
    }

    /**
     * Avanza el entrenamiento y recalcula la etapa. Se llama cada tick.
     *
     * <p>Al subir de etapa se avisa con mensaje, toast y efectos.
     */
    public static void tick(PlayerCursedData d) {
        class_1657 player = d.getPlayer();
        // Returns on the client, so practice and stage change only on the server.
        if (player == null || player.method_37908().field_9236) return;
        // Sin CE no hay avance.
        if (!JjkVessel.hasCursedEnergy(d)) return;
        ProgressionPart prog = d.getProgression();

        // Primer contacto: un brujo ya formado (nivel > 1 o con grado) empieza
        // con la práctica de su tope por control; uno nuevo, desde cero.
        if (prog.getCeFlowPractice() < 0) {
            // Espera al roll de nacimiento.
            if (!d.hasBirthRolled()) return;
            boolean seasoned = d.getLevel() > 1 || d.getSorcererGrade() > 0;
            // A seasoned sorcerer starts with exactly the practice its ceiling needs, so its first
            // stage equals that ceiling.
            prog.setCeFlowPractice(seasoned ? practiceFor(ceiling(d.getCeControl())) : 0);
            prog.setCeFlowStage(Math.min(ceiling(d.getCeControl()), practiceStage(prog.getCeFlowPractice())));
            d.sync();
            return;
        }

        // El flujo se entrena manteniendo el reforzamiento en combate.
        if (d.isReinforcementActive() && inCombat(player)
                && prog.getCeFlowPractice() < practiceFor(CONTAINED)) {
            prog.setCeFlowPractice(prog.getCeFlowPractice() + 1);
        }

        // Practice still counts every tick. Only the stage comparison and the notices are limited
        // to one tick in 20.
        if (player.field_6012 % 20 != 0) return; // evaluación una vez por segundo
        // La práctica da la etapa; el control le fija el tope.
        int now = Math.min(ceiling(d.getCeControl()), practiceStage(prog.getCeFlowPractice()));
        int before = prog.getCeFlowStage();
        if (now == before) return;
        // The stage can also drop here, for example when control falls below a threshold. A drop
        // is stored and synced with no notice.
        prog.setCeFlowStage(now);
        d.sync();
        // Aviso sólo al subir de etapa.
        if (now > before) {
            // now is always 1..4, so now - 1 stays inside NAMES.
            String name = NAMES[now - 1];
            player.method_7353(class_2561.method_43470(
                    "§b✦ Flujo de energía maldita: §fetapa " + now + " §8· §b" + name), false);
            JjkToasts.send(player, JjkToasts.Kind.MASTERY, "§b§lFlujo de CE",
                    "§fEtapa " + now + " · " + name);
            stageUpFx(player, JjkColors.ceColor(d), now);
        }
    }

    /** Efectos al subir de etapa (anillos escalonados + chispas del color de CE). */
    private static void stageUpFx(class_1657 player, int rgb, int stage) {
        // Effects are spawned only when the world is a server world.
        if (!(player.method_37908() instanceof class_3218 sw)) return;
        class_243 pos = player.method_19538();
        boolean contained = stage >= CONTAINED;
        // Anillos escalonados: en contenida bajan y se cierran sobre el cuerpo;
        // en las demás suben desde el suelo.
        for (int k = 0; k < 4; k++) {
            final int kk = k;
            // Ring k starts 1 + 2k ticks later: 1, 3, 5 and 7. kk is a final copy so the lambda
            // can capture it.
            JjkScheduler.later(sw, 1 + kk * 2, () -> {
                // When contained, heights are 1.9, 1.4, 0.9 and 0.4 with radii 1.4, 1.15, 0.9 and
                // 0.65. Otherwise heights are 0.15, 0.7, 1.25 and 1.8 with radii 0.7, 0.85, 1.0
                // and 1.15.
                double y = contained ? 1.9 - kk * 0.5 : 0.15 + kk * 0.55;
                double r = contained ? 1.4 - kk * 0.25 : 0.7 + kk * 0.15;
                TechniqueBeamEntity.spawnSoundRing(
                        sw, pos.method_1031(0, y, 0), new class_243(0, 1, 0), 0.4, r, rgb, 8);
            });
        }
        // Onda en el suelo sólo fuera de contenida.
        if (!contained)
            TechniqueBeamEntity.spawnFloorWave(
                    sw, pos, 2.4 + stage * 0.4, rgb, 12);
        // The floor wave radius above grows with the stage, so stage 2 gives 3.2. Contained uses
        // fewer, slower sparks than the other stages.
        FxBatch.spawn(sw, JjkParticles.spark(rgb, 1f),
                pos.field_1352, pos.field_1351 + 1.0, pos.field_1350, contained ? 10 : 22, 0.35, 0.6, 0.35,
                contained ? 0.05 : 0.25);
        FxBatch.spawn(sw, JjkParticles.ember(rgb, 1.2f),
                pos.field_1352, pos.field_1351 + 1.0, pos.field_1350, 12, 0.4, 0.7, 0.4, 0.04);
        TechniqueFlash.flash(sw, pos, 10, 0.25f, rgb);
        if (player instanceof class_3222 sp)
            TechniqueFlash.send(sp, rgb, TechniqueFlash.TITLE, 0.7f, "「呪力の流れ」", name(stage));
        // Pitch rises with the stage: stage 2 gives 1.1 and stage 4 gives 1.4.
        sw.method_8396(null, player.method_24515(), class_3417.field_14891,
                class_3419.field_15248, 0.8f, 0.8f + stage * 0.15f);
    }

    /** En combate: recibió o dio un golpe dentro de la ventana configurada. */
    private static boolean inCombat(class_1657 p) {
        int w = JjkConfig.Reinforcement.STAGE_COMBAT_WINDOW_TICKS;
        // A zero stamp never counts as recent. && binds tighter than ||, so each stamp is tested
        // against the window on its own.
        return p.method_6083() > 0 && p.field_6012 - p.method_6083() <= w
                || p.method_6117() > 0 && p.field_6012 - p.method_6117() <= w;
    }

    private static final String[] NAMES = {"Puños", "A trozos", "Cuerpo entero", "Contenida"};

    /** Nombre legible de la etapa. */
    public static String name(int stage) {
        // Out-of-range stages are clamped to the first or last name.
        return NAMES[Math.max(0, Math.min(NAMES.length - 1, stage - 1))];
    }
}

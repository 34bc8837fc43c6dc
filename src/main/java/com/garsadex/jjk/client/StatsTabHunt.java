/*
 * Draws the hunt tab of the stats screen in two columns from one PlayerCursedData, without writing
 * anything back. The left column shows grade requirements with a progress bar, the kill counts for
 * the five spirit grades and, if there is one, the active quest. The right column lists kills per
 * mob category and some records. Both columns use a running y cursor, and section() returns the y
 * below each header. The left column must draw first, because its spirit total feeds the
 * total-kills row at the end.
 */
package com.garsadex.jjk.client;

import com.garsadex.jjk.cursed.GradeManager;
import com.garsadex.jjk.cursed.MobCategory;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.quest.JjkQuests;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_5481;

/**
 * Pestaña Caza del panel de estadísticas: progreso de grado, espíritus y mobs abatidos, misión activa y récords.
 */
final class StatsTabHunt {

    private StatsTabHunt() {}

    static void render(StatsScreen scr, class_332 ctx, PlayerCursedData data) {
        int x = scr.left + 8;
        int y = scr.contentTop;
        y = scr.section(ctx, x, y, scr.panelW / 2 - 18, "§6§lPROGRESO DE GRADO");
        for (String s : GradeManager.describeNextRequirement(data)) {
            // Lines that start with a two-char colour code plus a check or cross and a space (4
            // chars) get a checkbox, and substring(4) strips that prefix; any other line is drawn
            // as is.
            boolean ok = s.startsWith("§a✓ ");
            boolean bad = s.startsWith("§c✗ ");
            if (ok || bad) {
                JjkGui.checkbox(ctx, x, y, ok);
                scr.line(ctx, x + 11, y, s.substring(4));
            } else {
                scr.line(ctx, x, y, s);
            }
            y += 12;
        }
        // barra de progreso hacia el siguiente grado
        GradeManager.GradeRequirement req = GradeManager.getNextRequirement(data.getSorcererGrade());
        // With no next requirement there is no bar, and y does not move.
        if (req != null) {
            // Clamped to 1 so surplus kills cannot overfill the 140-wide bar; for example 7 kills
            // against 5 required gives 1.4, drawn as 1.
            float progress = Math.min(1f, (float) GradeManager.getKills(data, req.spiritGrade()) / req.kills());
            StatsScreen.drawBar(ctx, x, y + 1, 140, 4, progress, 0xFFC2453B);
            y += 8;
        }

        y += 4;
        y = scr.section(ctx, x, y, scr.panelW / 2 - 18, "§c§lESPÍRITUS MALDITOS");
        // Parallel to names: index i pairs a count with its label, from Grade 4 up to Special.
        int[] spirits = {data.getKillsG4(), data.getKillsG3(), data.getKillsG2(), data.getKillsG1(),
                data.getKillsSpecial()};
        String[] names = {"Grado 4", "Grado 3", "Grado 2", "Grado 1", "Grado Especial"};
        int totalSpirits = 0;
        for (int i = 0; i < spirits.length; i++) {
            scr.row(ctx, x, y, 140, "§7" + names[i], "§f" + spirits[i]);
            totalSpirits += spirits[i];
            y += 12;
        }

        // misión activa
        JjkQuests.Step quest = JjkQuests.current(data);
        if (quest != null) {
            y += 6;
            y = scr.section(ctx, x, y, scr.panelW / 2 - 18, "§6§lMISIÓN");
            // Only multi-step quests get a counter; progress 3 with target 5 appends " 3/5", and a
            // target of 1 shows just the title.
            String count = quest.target > 1 ? " §7" + data.getQuestProgress() + "/" + quest.target : "";
            scr.line(ctx, x, y, "§f" + quest.title + count);
            y += 12;
            if (quest.target > 1) {
                StatsScreen.drawBar(ctx, x, y + 1, 140, 4,
                        (float) data.getQuestProgress() / quest.target, 0xFFE0A030);
                y += 8;
            }
            List<class_5481> hint = scr.font().method_1728(
                    class_2561.method_43470(JjkI18n.whole("§7" + quest.hint)),
                    scr.panelW / 2 - 18);
            for (class_5481 line : hint) {
                ctx.method_35720(scr.font(), line, x, y, 0xFFFFFF);
                y += 12;
                // The check runs after a line is drawn, so the line that crosses 14 above the
                // panel bottom is still drawn before the loop stops.
                if (y > scr.top + scr.panelH - 14) break; // nunca desborda en vertical
            }
        }

        // ===== columna derecha =====
        int rx = scr.left + scr.panelW / 2 + 10;
        int rw = scr.panelW / 2 - 20;
        y = scr.contentTop;
        y = scr.section(ctx, rx, y, rw, "§a§lMOBS");
        int totalMobs = 0;
        // One row per MobCategory constant, in declaration order.
        for (MobCategory c : MobCategory.values()) {
            int k = data.getMobKills(c);
            scr.row(ctx, rx, y, rw, "§7" + c.displayName, "§f" + k);
            totalMobs += k;
            y += 12;
        }

        y += 6;
        y = scr.section(ctx, rx, y, rw, "§e§lRÉCORDS");
        scr.row(ctx, rx, y, rw, "§7Destello Negro", "§f" + data.getBlackFlashCount());
        y += 12;
        // Rendered with one decimal, so 12.34 shows as 12.3.
        scr.row(ctx, rx, y, rw, "§7Golpe más fuerte", String.format("§f%.1f", data.getMaxHitDamage()));
        y += 12;
        scr.row(ctx, rx, y, rw, "§7Muertes con técnica", "§f" + data.getTechniqueKills());
        y += 12;
        // Only the spirit and mob counts are summed; Black Flash and technique kills are not
        // added.
        scr.row(ctx, rx, y, rw, "§7Total de kills", "§f" + (totalSpirits + totalMobs));
    }
}

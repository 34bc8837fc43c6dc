/*
 * Draws the binding-vows tab: a header with the active count and lock status, then a scrolling
 * list of every JjkVow showing its restriction and reward. Rows are placed with
 * StatsScreen.vowRowY. The screen's per-vow buttons, matched to vows by index, are shown or
 * hidden, moved, relabelled and enabled on every render. render also writes the screen's
 * maxScroll, scroll and hoverTooltip.
 */
package com.garsadex.jjk.client;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.vessel.JjkVessel;
import com.garsadex.jjk.cursed.vow.JjkVow;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;

/**
 * Votos vinculantes (constrained vows): la lista con alternar sellar/romper, el
 * estado del bloqueo de cambios y el recorte de filas que caben en el panel de
 * {@link StatsScreen}.
 */
final class StatsTabVows {

    private StatsTabVows() {}

    /** Recorta {@code s} con puntos suspensivos si desborda {@code w} px. */
    private static String fit(StatsScreen scr, String s, int w) {
        // Returns the text unchanged if it fits; otherwise trims it to w − 6 px and appends an
        // ellipsis.
        String t = JjkI18n.whole(s); return scr.font().method_1727(t) <= w ? t : JjkI18n.done(scr.font().method_27523(t, w - 6) + "…");
    }

    /** Prefija el signo de la fila cuando la cadena no lo lleva ya. */
    private static String signed(String sign, String s) {
        // Treats an ASCII hyphen as well as a minus sign as an existing sign, so signed strings
        // are not prefixed twice.
        return s.startsWith("+") || s.startsWith("−") || s.startsWith("-") ? s : sign + " " + s;
    }

    /** Pestaña "Votos vinculantes". */
    static void render(StatsScreen scr, class_332 ctx, PlayerCursedData data, int mouseX, int mouseY) {
        int x = scr.left + 8, y = scr.contentTop;
        scr.section(ctx, x, y, scr.panelW - 16, "§5§lVOTOS VINCULANTES");
        int max = JjkConfig.Arts.VOW_MAX_ACTIVE;
        boolean unlocked = data.getSorcererGrade() >= JjkConfig.Arts.VOW_MIN_GRADE;
        long now = scr.mc().field_1687 != null ? scr.mc().field_1687.method_8510() : 0L;
        // Remaining lock in ticks; zero or less means changes are allowed. When there is no world,
        // now is 0.
        long lock = data.getVowLockUntil() - now;
        // Ticks are converted at 20 per second; for example, 2450 ticks is 122 s and shows "2 min
        // 02 s".
        String status = !unlocked ? "§cRequiere Grado 3"
                : lock > 0 ? String.format("§7Cambios bloqueados §f%d min %02d s", lock / 20 / 60, (lock / 20) % 60)
                : "§aPuedes cambiar un voto";
        ctx.method_25303(scr.font(), "§7Activos §f" + data.getVows().size() + "/" + max + " §8· " + status, x, y + 15, 0x00FFFFFF);

        JjkVow[] vows = JjkVow.values();
        int listTop = scr.vowRowY(0), listBottom = scr.top + scr.panelH - 6;
        // Each row takes 32 px, and at least one row is always shown; for example, a 200 px list
        // area fits (200 + 4) / 32 = 6 rows.
        int visible = Math.max(1, (listBottom - listTop + 4) / 32);
        scr.maxScroll = Math.max(0, vows.length - visible);
        // Clamped after maxScroll is recomputed, so a shorter panel cannot leave the list scrolled
        // past its end.
        scr.scroll = Math.min(scr.scroll, scr.maxScroll);
        for (int i = 0; i < vows.length; i++) {
            JjkVow vow = vows[i];
            int pos = i - scr.scroll;
            boolean shown = pos >= 0 && pos < visible;
            // The button for an off-screen row is hidden, and a visible one is moved to its row's
            // y; vows without a matching button are still drawn.
            if (i < scr.vowButtons.size()) { class_4185 b = scr.vowButtons.get(i); b.field_22764 = shown; if (shown) b.method_46419(scr.vowRowY(pos)); }
            if (!shown) continue;
            int ry = scr.vowRowY(pos);
            boolean active = data.hasVow(vow);
            int cx0 = x - 3, cx1 = scr.left + scr.panelW - 6;
            JjkGui.sprite(ctx, JjkGui.PANEL_PLAIN, cx0, ry - 3, cx1 - cx0, 28);
            if (active) StatsTabTechnique.frame(ctx, cx0 + 1, ry - 2, cx1 - cx0 - 2, 26, 0xFFB45CE0);
            ctx.method_25294(x,ry,x+18,ry+18,active?0xFFC2453B:0xFF2A2030); StatsTabTechnique.frame(ctx,x,ry,18,18,active?0xFFE8786C:0xFF4A3E52);
            ctx.method_25303(scr.font(),active?"§f誓":"§8誓",x+5,ry+5,0x00FFFFFF);
            int tx=x+23;
            ctx.method_25303(scr.font(), JjkI18n.done((active ? "§l" : "") + JjkI18n.whole(vow.displayName)), tx, ry - 1, active ? 0x00E0B0FF : 0x00EDE0C4);
            int maxW = scr.left + scr.panelW - 66 - tx;
            ctx.method_25303(scr.font(), fit(scr,"§c" + signed("−", vow.restriction), maxW), tx, ry + 8, 0x00FFFFFF);
            ctx.method_25303(scr.font(), fit(scr,"§a" + signed("+", vow.reward), maxW), tx, ry + 16, 0x00FFFFFF);
            // The hover area spans from the card's left edge to the end of the text column and the
            // card's 28 px height.
            if (mouseX >= cx0 && mouseX < x + (maxW + 23) && mouseY >= ry - 3 && mouseY < ry + 25)
                scr.hoverTooltip = List.of(class_2561.method_43470("§d" + vow.displayName),
                        class_2561.method_43470("§c" + signed("−", vow.restriction)),
                        class_2561.method_43470("§a" + signed("+", vow.reward)));
            if (i < scr.vowButtons.size()) {
                class_4185 b = scr.vowButtons.get(i);
                b.method_25355(class_2561.method_43470(active ? "§cRomper" : "§aSellar"));
                // El Pacto de Anfitrión solo lo puede sellar quien es anfitrión (vasija).
                boolean pact = vow == JjkVow.HOST_PACT;
                boolean can = pact ? JjkVessel.isHost(data) : unlocked;
                // A vow toggle is enabled only when allowed, unlocked, and either breaking an
                // active vow or still below the limit, so at the limit only "Romper" works. The
                // host pact depends on host status, not on grade.
                b.field_22763 = can && lock <= 0 && (active || data.getVows().size() < max);
                if (pact && !can) b.method_25355(class_2561.method_43470("§8Vasija"));
            }
        }
        if (scr.maxScroll > 0) {
            // The arrows show which directions still have rows to scroll to.
            String hint = (scr.scroll > 0 ? "▲ " : "  ") + (scr.scroll < scr.maxScroll ? "▼" : " ");
            ctx.method_25303(scr.font(), "§7" + hint, scr.left + scr.panelW - 8 - scr.font().method_1727(hint), y + 15, 0x00FFFFFF);
        }
    }
}

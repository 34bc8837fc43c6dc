package com.garsadex.jjk.client;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * "Guía" tab — a compact, scannable quick-reference: the bindable keys, then
 * the collapsible {@code §6§n}-section topics of the guide text.
 */
final class StatsTabGuide {
    private StatsTabGuide() {}

    /** Section titles currently collapsed by the player (defaults to expanded). */
    private static final Set<String> CLOSED = new HashSet<>();
    /** Hit boxes of the section headers this frame: {title, x, y, width}. */
    private static final List<Object[]> HITS = new ArrayList<>();

    /**
     * The wrapper records let instanceof tell headers and key rows apart from plain String text
     * lines.
     */
    private record Section(String title) {}
    private record Key(KeyInputHandler.KeyHelp help) {}

    static void render(StatsScreen scr, class_332 ctx, int mouseX, int mouseY) {
        HITS.clear();
        List<Object> rows = new ArrayList<>();

        // ---- Teclas (always on top) -----------------
        String controls = "Controles";
        // The controls block is always first and collapses like any guide section.
        rows.add(new Section(controls));
        if (!CLOSED.contains(controls)) {
            for (KeyInputHandler.KeyHelp h : KeyInputHandler.KEY_HELP) rows.add(new Key(h));
            rows.add("§8Se cambian en Opciones → Controles → Jujutsu Kaisen.");
        }

        // ---- Guide sections, each collapsible ----
        String currentSection = null;
        for (String l : StatsText.GUIDE) {
            if (l.startsWith("§6§n")) {
                // Strips the four-character section marker. The bare title is the key into CLOSED,
                // and the marker is added back when drawn.
                currentSection = l.substring(4);
                rows.add(new Section(currentSection));
                continue;
            }
            // Lines before the first header, empty lines and the bodies of collapsed sections are
            // skipped. Headers are always kept so they can be reopened.
            if (currentSection != null && !CLOSED.contains(currentSection) && !l.isEmpty()) rows.add(l);
        }

        int x = scr.left + 8, w = scr.panelW - 16;
        int bottom = scr.top + scr.panelH - 8, y0 = scr.contentTop;
        int visible = 0, room = bottom - y0;
        int used = 0, firstFit = rows.size();
        // Fill from the bottom so the last rows always fill the panel.
        for (int i = rows.size() - 1; i >= 0; i--) {
            used += height(rows.get(i));
            if (used > room) break;
            firstFit = i;
        }
        scr.maxScroll = Math.max(0, firstFit);
        scr.scroll = Math.min(scr.scroll, scr.maxScroll);

        int y = y0;
        for (int i = scr.scroll; i < rows.size(); i++) {
            Object row = rows.get(i);
            int h = height(row);
            if (y + h - 2 > bottom) break;
            if (row instanceof Section s) {
                boolean open = !CLOSED.contains(s.title());
                // This area matches the stored hit box: from x-2, w+2 wide, from y-1, 12 tall, as
                // checked in click().
                boolean hover = mouseX >= x - 2 && mouseX < x + w && mouseY >= y - 1 && mouseY < y + 11;
                ctx.method_25294(x - 2, y - 1, x + w, y + 11, hover ? 0x40EDE0C4 : 0x20FFFFFF);
                ctx.method_25303(scr.font(), open ? "§7▾ " : "§7▸ ", x, y + 1, 0x00FFFFFF);
                // Formatting codes are stripped after translation so only the bold prefix styles
                // the header.
                String title = JjkI18n.whole("§6§n" + s.title()).replaceAll("§[0-9a-fA-Fklmnor]", "");
                ctx.method_25303(scr.font(), JjkI18n.done("§l" + title), x + 10, y + 1, 0xEDE0C4);
                ctx.method_25294(x - 2, y + 11, x + 30, y + 12, 0xFFC2453B);
                HITS.add(new Object[]{s.title(), x - 2, y - 1, w + 2});
            } else if (row instanceof Key k) {
                drawKey(scr, ctx, x + 4, y, w - 4, k.help());
            } else {
                scr.line(ctx, x + 4, y, (String) row);
            }
            y += h;
        }
        visible = y;
        scr.drawScrollHint(ctx);
    }

    /** Row height: section headers, key rows, plain text lines. */
    private static int height(Object row) {
        return row instanceof Section ? 15 : row instanceof Key ? 12 : 10;
    }

    /**
     * Keycap: "<modifier>  [KEY]  description". The keycap is sized to the key
     * and has a darker bottom rule for the physical-key look. The description
     * column sits at a fixed offset unless the left part is wider, and a
     * description too long for {@code w} is clipped with an ellipsis.
     */
    private static void drawKey(StatsScreen scr, class_332 ctx, int x, int y, int w,
                                KeyInputHandler.KeyHelp h) {
        class_327 font = scr.font();
        int cx = x;
        if (!h.modifier().isEmpty()) {
            String mod = JjkI18n.whole("§7" + h.modifier());
            ctx.method_25303(font, mod, cx, y + 1, 0x00FFFFFF);
            cx += font.method_1727(mod);
        }
        String key = h.key().method_16007().getString();
        // The keycap is at least 11 px wide, with 3 px padding each side: a 20 px label gives a 26
        // px cap.
        int kw = Math.max(11, font.method_1727(key) + 6), kh = 11;
        ctx.method_25294(cx, y - 1, cx + kw, y - 1 + kh, 0xFF2A2234);
        ctx.method_25294(cx, y - 1 + kh - 1, cx + kw, y - 1 + kh, 0xFF120C18);
        StatsTabTechnique.frame(ctx, cx, y - 1, kw, kh, 0xFFB8AEC4);
        ctx.method_51433(font, key, cx + kw / 2 - font.method_1727(key) / 2, y + 1, 0x00FFFFFF, false);
        cx += kw + 3;
        if (!h.suffix().isEmpty()) {
            String s = JjkI18n.whole("§7" + h.suffix().trim());
            ctx.method_25303(font, s, cx, y + 1, 0x00FFFFFF);
            cx += font.method_1727(s) + 4;
        }
        // Description column: fixed at x+96 normally, but yields to the real
        // end of the left part when it is wider than that.
        int dx = Math.max(cx + 4, x + 96);
        String d = JjkI18n.whole("§f" + h.description());
        // The text is trimmed 6 px short of the space left, which leaves room for the ellipsis.
        if (font.method_1727(d) > x + w - dx)
            d = JjkI18n.done(font.method_27523(d, x + w - dx - 6) + "…");
        ctx.method_25303(font, d, dx, y + 1, 0x00FFFFFF);
    }

    /** Toggle a section on click. Returns true if a section header was hit. */
    static boolean click(double mx, double my) {
        for (Object[] h : HITS) {
            int hx = (int) h[1], hy = (int) h[2], hw = (int) h[3];
            if (mx >= hx && mx < hx + hw && my >= hy && my < hy + 12) {
                String t = (String) h[0];
                // remove() returns false when the title was not closed, so one call toggles either
                // way. Titles are the key, so sections with the same title open and close
                // together.
                if (!CLOSED.remove(t)) CLOSED.add(t);
                return true;
            }
        }
        return false;
    }
}

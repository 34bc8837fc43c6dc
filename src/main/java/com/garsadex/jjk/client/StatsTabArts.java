package com.garsadex.jjk.client;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.ritual.arts.ArtAbility;
import com.garsadex.jjk.ritual.arts.JjkArts;
import com.garsadex.jjk.ritual.arts.JjkArtsCatalog;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.AbilityScaling;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

/**
 * "Artes malditas" pane of the main {@link StatsScreen}: the
 * {@link JjkArtsCatalog} arts, grouped by category inside the left grid.
 * Clicking a slot opens that art's full sheet in the right card, so the player
 * sees everything about an art — name, status, cost, cooldown and every
 * measured power number — without leaving the screen.
 *
 * <p>Techniques and Arts render through the SAME {@link StatsTabTechnique#frame}
 * / {@link StatsTabTechnique#cardRow} primitives. Each tab still has its own
 * grid and its own card.
 */
final class StatsTabArts {
    /** Slot edge and spacing of the skill grid, in GUI pixels. */
    private static final int SLOT = 28, CELL = 30;
    /** Width budget reserved for the detail card on the right. */
    private static final int CARD_W = 150;

    private StatsTabArts() {}

    /** Focused art's name, or {@code null} → first learned art (else the first one). */
    static String focusName = null;

    /** Slot hit boxes of the current frame: {name, x,y} (scroll applied). */
    private static final List<Object[]> HITS = new ArrayList<>();
    /** Internal scroll of the right card. */
    private static int cardScroll = 0, cardMax = 0;
    private static int cardX, cardY, cardW, cardH;
    private static String cardOf = null;

    /**
     * Left column = art grid (scrolls by rows when the panel is too short);
     * right = the focused art's card.
     */
    static void render(StatsScreen scr, class_332 ctx, PlayerCursedData data, int mouseX, int mouseY) {
        // Hit boxes are rebuilt every frame, so click() only ever matches slots drawn in the last
        // render, already at their scrolled positions.
        HITS.clear();
        int x = scr.left + 8, w = scr.panelW - 16, top = scr.contentTop;
        int gridW = w - CARD_W - 6;
        // At least one column, because flush() steps by cols and a step of zero would never end.
        int cols = Math.max(1, gridW / CELL);

        // Resolve the focused art: explicit focus, else first learned, else
        // first in the catalog.
        JjkArtsCatalog.Art focus = null;
        // No break here, so if two arts share a name the later one wins. A null focusName matches
        // nothing and falls through to the defaults.
        for (JjkArtsCatalog.Art a : JjkArtsCatalog.ARTS) if (a.name().equals(focusName)) focus = a;
        if (focus == null) {
            for (JjkArtsCatalog.Art a : JjkArtsCatalog.ARTS)
                if (a.statusFor(data) == JjkArtsCatalog.Status.LEARNED) { focus = a; break; }
        }
        // With an empty catalog focus stays null, and the card is not drawn at all.
        if (focus == null && !JjkArtsCatalog.ARTS.isEmpty()) focus = JjkArtsCatalog.ARTS.get(0);

        // ---- Layout the grid into rows: [Group] headers and [row of cells] ----
        List<Object> rows = new ArrayList<>();
        JjkArtsCatalog.Group group = null;
        List<JjkArtsCatalog.Art> cur = new ArrayList<>();
        // A new header starts each time the group changes; each run is flushed into slot lines.
        for (JjkArtsCatalog.Art t : JjkArtsCatalog.ARTS) {
            // Flush before switching, so the previous group's slots land under its own header.
            // Groups are compared by identity, so a group that appears again later in the catalog
            // gets a second header.
            if (t.group() != group) { flush(rows, cur, cols); group = t.group(); rows.add(group); }
            cur.add(t);
        }
        // The last group has no following change to flush it.
        flush(rows, cur, cols);

        // Scroll only if the window is short.
        // Fill from the bottom so the shown range never has dead space up top.
        int bottom = scr.top + scr.panelH - 8;
        // Walk upward from the last row until the heights overflow the panel. firstFit is the
        // smallest row index whose tail still fits. With room 100 and heights 11, 32, 32, 11, 32,
        // the sums are 32, 43, 75 and then 107, so firstFit is 2.
        int used = 0, firstFit = rows.size();
        for (int i = rows.size() - 1; i >= 0; i--) {
            used += (rows.get(i) instanceof List ? SLOT + 4 : 11);
            if (used > bottom - top) break;
            firstFit = i;
        }
        // Scroll counts rows, not pixels. A maximum of firstFit stops scrolling once the last row
        // is visible.
        scr.maxScroll = Math.max(0, firstFit);
        // Clamp in case the panel grew or the row count shrank since the last frame.
        scr.scroll = Math.min(scr.scroll, scr.maxScroll);
        int y = top;

        for (int i = scr.scroll; i < rows.size(); i++) {
            Object row = rows.get(i);
            int h = row instanceof List ? SLOT + 4 : 11;
            // A row may overhang the bottom by up to 2 px before it is cut.
            if (y + h - 2 > bottom) break;
            if (row instanceof JjkArtsCatalog.Group g) {
                ctx.method_25303(scr.font(), JjkI18n.done("§l" + JjkI18n.whole(g.displayName)), x, y + 1, 0xEDE0C4);
                y += 11;
                continue;
            }
            @SuppressWarnings("unchecked")
            List<JjkArtsCatalog.Art> gridRow = (List<JjkArtsCatalog.Art>) row;
            for (int c = 0; c < gridRow.size(); c++) {
                JjkArtsCatalog.Art art = gridRow.get(c);
                int cx = x + 2 + c * CELL, cy = y;
                JjkArtsCatalog.Status st = art.statusFor(data);
                JjkGui.sprite(ctx, JjkGui.SLOT, cx, cy, SLOT, SLOT);
                // The tint must be set before the icon and reset right after, or every later draw
                // would be greyed too.
                if (st == JjkArtsCatalog.Status.LOCKED) ctx.method_51422(0.42f, 0.38f, 0.48f, 1f);
                else if (st == JjkArtsCatalog.Status.NOT_IMPLEMENTED) ctx.method_51422(0.25f, 0.22f, 0.28f, 1f);
                JjkGui.icon(ctx, AbilityIcons.artTexture(art.name()), cx + 2, cy + 2, SLOT - 4);
                ctx.method_51422(1f, 1f, 1f, 1f);
                if (st == JjkArtsCatalog.Status.LOCKED) {
                    ctx.method_25294(cx + SLOT - 9, cy + SLOT - 9, cx + SLOT - 1, cy + SLOT - 1, 0xE0201626);
                    ctx.method_25303(scr.font(), "§8✖", cx + SLOT - 8, cy + SLOT - 9, 0x00FFFFFF);
                } else if (st == JjkArtsCatalog.Status.NOT_IMPLEMENTED) {
                    ctx.method_25303(scr.font(), "§8…", cx + SLOT - 8, cy + SLOT - 11, 0x00FFFFFF);
                } else {
                    TechniqueAbility ab = ability(art);
                    // The green active marker is drawn only for arts with a matching live ability
                    // that is toggled on.
                    if (ab != null && data.isToggleActive(ab))
                        ctx.method_25294(cx + SLOT - 7, cy + 3, cx + SLOT - 3, cy + 7, 0xFF6AD06A);
                }
                if (art == focus) StatsTabTechnique.frame(ctx, cx, cy, SLOT, SLOT, 0xFFC2453B);
                HITS.add(new Object[]{art.name(), cx, cy});
                if (mouseX >= cx && mouseX < cx + SLOT && mouseY >= cy && mouseY < cy + SLOT) {
                    if (art != focus) StatsTabTechnique.frame(ctx, cx, cy, SLOT, SLOT, 0x80EDE0C4);
                    // If more than one slot is under the cursor, the last one drawn sets the
                    // tooltip.
                    scr.hoverTooltip = List.of(
                        class_2561.method_43470(statusColor(st) + art.name()),
                        class_2561.method_43470("§8Clic: ver ficha"));
                }
            }
            y += SLOT + 4;
        }

        if (scr.maxScroll > 0) {
            String hint = (scr.scroll > 0 ? "▲ " : "  ") + (scr.scroll < scr.maxScroll ? "▼" : " ");
            ctx.method_25303(scr.font(), "§8" + hint, x + gridW - scr.font().method_1727(hint),
                    scr.top + scr.panelH - 12, 0x00FFFFFF);
        }

        if (focus != null) {
            card(scr, ctx, data, focus, x + w - CARD_W, top - 2, CARD_W,
                    scr.top + scr.panelH - 6 - (top - 2), mouseX, mouseY);
        }
    }

    /** Flush buffered slots into a row, split to fit {@code cols}. */
    private static void flush(List<Object> rows, List<JjkArtsCatalog.Art> cur, int cols) {
        for (int i = 0; i < cur.size(); i += cols) {
            // This is a copy, not a view: cur is cleared just below, and a subList view would then
            // be emptied with it.
            rows.add(new ArrayList<>(cur.subList(i, Math.min(cur.size(), i + cols))));
        }
        cur.clear();
    }

    /** Name prefix colour for the slot tooltip. */
    private static String statusColor(JjkArtsCatalog.Status st) {
        // This switch expression has no default, so a new Status constant will not compile until
        // it is handled here and in card().
        return switch (st) {
            case LEARNED -> "§f";
            case LOCKED -> "§7";
            case NOT_IMPLEMENTED -> "§8";
        };
    }

    /** The active {@link ArtAbility} for an art, or {@code null} if none matches. */
    private static TechniqueAbility ability(JjkArtsCatalog.Art art) {
        // Matched by display name; the first active ability with that name wins.
        for (ArtAbility a : JjkArts.ACTIVE)
            if (a.getName().equals(art.name())) return a;
        return null;
    }

    /** Select the art under the cursor; returns true if a slot was hit. */
    static boolean click(double mx, double my) {
        for (Object[] h : HITS) {
            int cx = (int) h[1], cy = (int) h[2];
            if (mx >= cx && mx < cx + SLOT && my >= cy && my < cy + SLOT) {
                focusName = (String) h[0];
                return true;
            }
        }
        return false;
    }

    /**
     * Scroll the right card. The card reports its own overflow via
     * {@link #cardMax} during render, so this is consumed only when the content
     * actually doesn't fit.
     */
    static boolean scrollCard(double mx, double my, double amount) {
        // With nothing to scroll, return false so the wheel event can reach other handlers.
        if (cardMax <= 0) return false;
        if (mx < cardX || mx >= cardX + cardW || my < cardY || my >= cardY + cardH) return false;
        // Each notch moves a fixed 18 px whatever the amount's size, and a positive amount scrolls
        // up. From 10, one notch up gives -8, which is clamped to 0.
        cardScroll = (int) Math.max(0, Math.min(cardMax, cardScroll - Math.signum(amount) * 18));
        return true;
    }

    // ---- Right: selected art ------------------------------------------

    private static void card(StatsScreen scr, class_332 ctx, PlayerCursedData data,
                             JjkArtsCatalog.Art art, int x, int y, int w, int h, int mouseX, int mouseY) {
        JjkGui.sprite(ctx, JjkGui.PANEL_SOLID, x, y, w, h);
        // A different art starts at the top of its card instead of inheriting the old offset.
        if (!art.name().equals(cardOf)) { cardOf = art.name(); cardScroll = 0; }
        // Remembered for scrollCard(), which runs outside render.
        cardX = x; cardY = y; cardW = w; cardH = h;

        JjkArtsCatalog.Status st = art.statusFor(data);
        TechniqueAbility ab = ability(art);
        // Scissor and pushed matrix are undone together after the content. Everything drawn in
        // between is clipped and shifted up by cardScroll.
        ctx.method_44379(x + 2, y + 2, x + w - 2, y + h - 3);
        ctx.method_51448().method_22903(); ctx.method_51448().method_46416(0.0f, -cardScroll, 0.0f);
        class_327 font = scr.font();
        int ix = x + 6, iy = y + 6, tx = x + SLOT + 8, tw = w - (tx - x) - 6;
        if (st != JjkArtsCatalog.Status.LEARNED) ctx.method_51422(0.42f, 0.38f, 0.48f, 1f);
        JjkGui.icon(ctx, AbilityIcons.artTexture(art.name()), ix, iy, SLOT - 2);
        ctx.method_51422(1f, 1f, 1f, 1f);

        int ny = iy + 1;
        // The name gets at most two lines next to the icon.
        List<class_5481> nameLines = font.method_1728(
                class_2561.method_43470(JjkI18n.done("§l" + JjkI18n.whole(art.name()))), tw);
        for (int i = 0; i < Math.min(2, nameLines.size()); i++) {
            ctx.method_35720(font, nameLines.get(i), tx, ny, 0xEDE0C4); ny += 9;
        }
        for (var l : font.method_1728(class_2561.method_43470(JjkI18n.whole("§8" + art.group().displayName)), tw)) {
            ctx.method_35720(font, l, tx, ny, 0x00FFFFFF); ny += 9;
        }
        // Content starts below whichever ends lower, the title text or the icon.
        int cy = Math.max(ny + 2, iy + SLOT + 2);

        // Status + identity.
        String status = switch (st) {
            case LEARNED -> ab != null && data.isToggleActive(ab) ? "§a● Activa" : "§aAprendida";
            case LOCKED -> "§cBloqueada";
            case NOT_IMPLEMENTED -> "§8Aún no disponible en el mod";
        };
        ctx.method_25303(font, JjkI18n.whole(status), ix, cy, 0x00FFFFFF); cy += 11;
        cy += StatsTabTechnique.cardRow(scr, ctx, ix, cy, w - 12, "§7Control", "§f" + art.control());
        cy += StatsTabTechnique.cardRow(scr, ctx, ix, cy, w - 12, "§7Requisito",
                (st == JjkArtsCatalog.Status.LOCKED ? "§c" : "§f") + art.requirement());

        // Cost and cooldown rows apply only to learned, non-passive arts.
        if (ab != null && st == JjkArtsCatalog.Status.LEARNED && ab.getActivationType() != ActivationType.PASSIVE) {
            // Cost / recharge from the LIVE ability instance.
            if (ab.getBaseCost() > 0)
                cy += StatsTabTechnique.cardRow(scr, ctx, ix, cy, w - 12, "§7Costo",
                    String.format("§b%.0f CE", data.getAbilityCost(ab)));
            int cd = ab.getBaseCooldownTicks();
            if (cd > 0)
                cy += StatsTabTechnique.cardRow(scr, ctx, ix, cy, w - 12, "§7Enfriamiento",
                    String.format("§f%.1f s", cd / 20f));
            int left = data.getCooldownRemaining(ab);
            if (left > 0)
                cy += StatsTabTechnique.cardRow(scr, ctx, ix, cy, w - 12, "§7Recarga",
                    String.format("§c⌛%.1f s", left / 20f));
        }

        // Every measured power number.
        if (ab != null) {
            List<AbilityScaling.Line> lines = AbilityScaling.evaluate(data.getCaster(), ab);
            // Same CE scalar that buffs techniques.
            float power = JjkScalingEngine.getTechniquePower(data.getCeOutput(), true);
            for (var l : lines) {
                // Only damage lines are multiplied by the technique power.
                double m = l.value().label().startsWith("Daño") ? power : 1.0;
                String unit = JjkI18n.t(l.value().unit());
                String v = "§f" + StatsText.fmt(l.now() * m, "") + unit;
                // A NaN full value means there is no second figure, so only the current value is
                // shown.
                if (!Double.isNaN(l.full())) v += " §8→ §e" + StatsText.fmt(l.full() * m, "") + unit;
                cy += StatsTabTechnique.cardRow(scr, ctx, ix, cy, w - 12,
                    "§7" + l.value().label(), JjkI18n.done(v));
            }
        }

        // Wrapped description, then the how-to-improve hint.
        ctx.method_25294(ix, cy + 1, x + w - 6, cy + 2, 0x60EDE0C4); cy += 5;
        for (var l : font.method_1728(class_2561.method_43470(JjkI18n.whole("§7" + art.description())), w - 12)) {
            ctx.method_35720(font, l, ix, cy, 0x00FFFFFF); cy += 9;
        }
        cy += 2;
        List<class_2561> improve = ab != null ? StatsTabTechnique.improveTooltip(data, ab) : List.of();
        if (!improve.isEmpty()) {
            ctx.method_25303(font, JjkI18n.whole("§8Ratón encima: cómo mejorarla"), ix, cy, 0x00FFFFFF);
            cy += 10;
        }

        ctx.method_51448().method_22909(); ctx.method_44380();
        cardMax = Math.max(0, cy - (y + h) + 6);
        // Pulls the offset back when the content has become shorter than where the player had
        // scrolled.
        cardScroll = Math.min(cardScroll, cardMax);
        if (cardMax > 0) {
            String hint = (cardScroll > 0 ? "▲" : " ") + (cardScroll < cardMax ? "▼" : " ");
            ctx.method_25294(x + w - 16, y + h - 13, x + w - 3, y + h - 3, 0xE0161020);
            ctx.method_25303(font, "§7" + hint, x + w - 15, y + h - 12, 0x00FFFFFF);
        }

        // Hovering anywhere on the card shows how to improve the art.
        if (!improve.isEmpty() && mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h)
            scr.hoverTooltip = improve;
    }
}

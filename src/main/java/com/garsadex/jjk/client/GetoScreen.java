/*
 * Shows the curses stored in the receptacle and sends the player's choices back as action
 * payloads. Each state payload from `GetoNet` replaces `state` wholesale, either through `receive`
 * on an open screen or by opening a new one. Every frame the grid is rebuilt from that state by
 * `layout`, which groups entries under grade headers. The focused entry drives the card on the
 * right and the labels of the `use` button. While the data is older than 100 ticks, `method_25393`
 * keeps polling the server for a refresh. Local rest countdowns are derived from `receivedAt` plus
 * elapsed world time, so timers move between payloads.
 */
package com.garsadex.jjk.client;

import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.JjkUiIcons;
import com.garsadex.jjk.ritual.impl.cursemanip.GetoNet;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_5481;
import net.minecraft.class_7923;

/**
 * Receptacle management screen: browse the stored curses by grade, pick the one to release,
 * auto mode, the Uzumaki strength switch and recall of the curses out.
 */
public class GetoScreen extends JjkScaledScreen {

    /**
     * SLOT is the size of one cell in pixels, HEAD is the height of a grade header row and GAP is
     * the extra space after each grade group; GRID_W comes to 9 * 18 = 162.
     */
    private static final int W = 300, H = 196, SLOT = 18, COLS = 9, HEAD = 11, GAP = 3;
    private static final int GRID_W = COLS * SLOT;

    /**
     * `receivedAt` is the world time when `state` arrived; the `restLeft` values in the payload
     * are counted down from it. `lastAsk` throttles the refresh requests.
     */
    private GetoNet.StatePayload state;
    private long receivedAt;
    private long lastAsk;
    /**
     * This can differ from `state.selected()`: clicking a slot only moves the focus, and the `use`
     * button must be pressed to send a SELECT.
     */
    private String focus = ""; // stored curse inspected

    private double scroll = 0;
    private int left, top;
    private JjkButton use, auto, uzumaki, recall;

    public GetoScreen(GetoNet.StatePayload s) {
        super(class_2561.method_43470("Maldiciones guardadas"));
        accept(s);
    }

    /**
     * If a `GetoScreen` is already open, it takes the payload and relabels its buttons. If no
     * screen is open, a new one is created. If some other screen is open, the payload is dropped.
     */
    public static void receive(GetoNet.StatePayload s) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1755 instanceof GetoScreen scr) { scr.accept(s); scr.refreshButtons(); }
        else if (mc.field_1755 == null) mc.method_1507(new GetoScreen(s));
    }

    /**
     * Keeps the current focus when its id is still among the new entries. Otherwise it falls back
     * to the selected id, then to the first entry, then to an empty string. Button labels are not
     * updated here, so callers that need them call `refreshButtons` themselves.
     */
    private void accept(GetoNet.StatePayload s) {
        this.state = s;
        class_310 mc = class_310.method_1551();
        this.receivedAt = mc.field_1687 == null ? 0 : mc.field_1687.method_8510();
        if (entry(focus) == null) {
            focus = entry(s.selected()) != null ? s.selected() : s.entries().isEmpty() ? "" : s.entries().get(0).id();
        }
    }

    private GetoNet.Entry entry(String id) {
        for (GetoNet.Entry e : state.entries()) if (e.id().equals(id)) return e;
        return null;
    }

    /**
     * Clamped at zero, so a world clock that moves backwards cannot make the remaining rest time
     * look longer.
     */
    private long elapsed() {
        class_310 mc = class_310.method_1551();
        return mc.field_1687 == null ? 0 : Math.max(0, mc.field_1687.method_8510() - receivedAt);
    }

    private void send(int act, String id) {
        ClientPlayNetworking.send(new GetoNet.ActionPayload(act, id));
    }

    @Override
    protected void initScaled() {
        this.left = (this.field_22789 - W) / 2;
        this.top = (this.field_22790 - H) / 2;

        // The right column starts at left + 162 + 24 = left + 186 and is 300 - 162 - 24 - 8 = 106
        // wide; `card` uses the same figures.
        int rx = left + GRID_W + 24, rw = W - GRID_W - 24 - 8;
        use = this.method_37063(JjkButton.create(class_2561.method_43470(""),
                b -> {
                    // Pressing it while the focus is already the selected curse sends nothing,
                    // even though the label then changes to "Liberar saca esta".
                    if (!focus.isEmpty() && !focus.equals(state.selected())) send(GetoNet.SELECT, focus);
                })
                .dimensions(rx, top + 23 + 102, rw, 18).build());
        // w3 = 300 - 16 - 84 - 112 - 8 = 80. The three buttons sit at left+8, left+96 and left+212
        // with 4 px gaps, so the row ends at left+292, 8 px inside the panel.
        int by = top + H - 25, w1 = 84, w2 = 112, w3 = W - 16 - w1 - w2 - 8;
        auto = this.method_37063(JjkButton.create(class_2561.method_43470(""),
                b -> { if (!state.selected().isEmpty()) send(GetoNet.AUTO, ""); })
                .dimensions(left + 8, by, w1, 18).build());
        uzumaki = this.method_37063(JjkButton.create(class_2561.method_43470(""),
                b -> send(GetoNet.UZUMAKI, "")).dimensions(left + 8 + w1 + 4, by, w2, 18).build());
        recall = this.method_37063(JjkButton.create(class_2561.method_43470(""),
                b -> send(GetoNet.RECALL, "")).dimensions(left + 8 + w1 + w2 + 8, by, w3, 18).build());
        refreshButtons();
    }

    /**
     * Returns early while `use` is null, because the constructor's `accept` runs before
     * `initScaled` has created the buttons. The four leading spaces in each label leave room for
     * the icon that `buttonIcon` draws over the start of the text. Recall is disabled when no
     * curses are out.
     */
    private void refreshButtons() {
        if (use == null) return;
        boolean chosen = !focus.isEmpty() && focus.equals(state.selected());
        use.field_22764 = !focus.isEmpty();
        use.method_25355(class_2561.method_43470(JjkI18n.whole(chosen ? "Liberar saca esta" : "Usar con Liberar")));
        auto.method_25355(class_2561.method_43470(JjkI18n.done("    " + JjkI18n.whole("Automático"))));
        uzumaki.method_25355(class_2561.method_43470(JjkI18n.done("    " + JjkI18n.whole(state.uzStrong() ? "Uzumaki: fuertes" : "Uzumaki: débiles"))));
        recall.method_25355(class_2561.method_43470(JjkI18n.done("    §c" + JjkI18n.whole("Retirar") + " (" + state.out() + ")")));
        recall.field_22763 = state.out() > 0;
    }

    @Override
    public void method_25393() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) return;
        // Example: data received at tick 1000 means the first request goes out at 1100. Further
        // requests follow every 40 ticks until a payload resets `receivedAt`.
        if (mc.field_1687.method_8510() - receivedAt < 100) return; // data is still fresh
        if (mc.field_1687.method_8510() - lastAsk < 40) return;
        lastAsk = mc.field_1687.method_8510();
        send(GetoNet.REFRESH, "");
    }

    @Override public boolean method_25421() { return false; }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25420(ctx, mouseX, mouseY, delta);
        JjkGui.sprite(ctx, JjkGui.PANEL, left, top, W, H);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The flag is reset in `finally`, so an exception during drawing cannot leave it set for
        // other screens. The tooltip is drawn last so it lies over the card and the buttons.
        JjkGui.liftGray = true;
        try {
            super.method_25394(ctx, mouseX, mouseY, delta);
            header(ctx);
            String tip = grid(ctx, mouseX, mouseY);
            card(ctx);
            buttonDecor(ctx);
            if (tip != null) drawTip(ctx, tip, mouseX, mouseY);
        } finally {
            JjkGui.liftGray = false;
        }
    }

    private void header(class_332 ctx) {
        class_327 f = this.field_22793;
        ctx.method_25303(f, JjkI18n.whole("Maldiciones guardadas"), left + 8, top + 7, 0xEDE0C4);
        String r = JjkI18n.done(JjkI18n.whole("Almacén") + " " + state.store()
                + " · " + JjkI18n.whole("fuera") + " " + state.out() + "/" + state.batch());
        // Right-aligned: the x position is the panel's right edge minus 8 and minus the string
        // width.
        ctx.method_25303(f, r, left + W - 8 - f.method_1727(r), top + 7, 0xC8A8E0);
        ctx.method_25294(left + 6, top + HEAD + 7, left + W - 6, top + HEAD + 8, 0x40C2453B);
    }

    // -------------------- grid of stored curses grouped by grade --------------------

    private int gx() { return left + 8; }
    /**
     * The visible grid runs from top+23 to top+164, which gives 141 px of height.
     */
    private int gy0() { return top + HEAD + 12; }
    private int gy1() { return top + H - 32; }

    /**
     * A null entry marks a grade header. `x` and `y` are content offsets before scrolling and
     * before adding `gx` and `gy0`.
     */
    private record Cell(int grade, GetoNet.Entry entry, int x, int y) {}

    /**
     * A new header is opened whenever the grade differs from the previous entry. A grade that
     * appears in two separate runs therefore gets two headers. When moving on, y skips the rows of
     * the finished group: ceil(i / 9) rows. Example: 10 entries take (9 / 9 + 1) = 2 rows, so y
     * advances by 2 * 18 + 3 = 39. Within a group, cells start HEAD px below the header.
     */
    private java.util.List<Cell> layout() {
        java.util.List<Cell> out = new java.util.ArrayList<>();
        int y = 0, g = -1, i = 0;
        for (GetoNet.Entry e : state.entries()) {
            if (e.grade() != g) {
                if (g != -1) y += ((i - 1) / COLS + 1) * SLOT + GAP;
                g = e.grade(); i = 0;
                out.add(new Cell(g, null, 0, y));
                y += HEAD;
            }
            out.add(new Cell(g, e, (i % COLS) * SLOT, y + (i / COLS) * SLOT));
            i++;
        }
        return out;
    }

    /**
     * The content height is the bottom edge of the lowest header or slot. The scroll range is
     * measured from it.
     */
    private int contentHeight() {
        int h = 0;
        for (Cell c : layout()) h = Math.max(h, c.y() + (c.entry() == null ? HEAD : SLOT));
        return h;
    }

    private String grid(class_332 ctx, int mx, int my) {
        class_327 f = this.field_22793;
        int x = gx(), y0 = gy0(), y1 = gy1();
        ctx.method_25294(x - 2, y0 - 2, x + GRID_W + 8, y1 + 2, 0xFF0E0914);
        ctx.method_25294(x - 2, y1 + 1, x + GRID_W + 8, y1 + 2, 0xFF4A3A5A);
        ctx.method_25294(x + GRID_W + 7, y0 - 2, x + GRID_W + 8, y1 + 2, 0xFF4A3A5A);

        if (state.entries().isEmpty()) {
            int ty = y0 + 4;
            for (class_5481 l : f.method_1728(class_2561.method_43470(JjkI18n.whole("§7Tu almacén está vacío. Absorbe maldiciones derrotadas o trágate un Orbe de Maldición.")), GRID_W - 6)) {
                ctx.method_35720(f, l, x + 3, ty, 0xFFFFFF);
                ty += 10;
            }
            return null;
        }

        // Example: content 241 px high in a 141 px view gives max = 100. The scroll value is
        // clamped here at draw time, because `scrolled` changes it without bounds.
        int max = Math.max(0, contentHeight() - (y1 - y0));
        scroll = Math.max(0, Math.min(max, scroll));
        String tip = null;
        // Drawing is clipped to the grid interior from here until the matching call after the
        // loop, so partly scrolled rows are cut at the edges.
        ctx.method_44379(x - 1, y0, x + GRID_W + 1, y1);
        for (Cell c : layout()) {
            int cy = y0 + c.y() - (int) scroll;
            if (c.entry() == null) {
                if (cy + HEAD >= y0 && cy <= y1) {
                    String t = JjkI18n.whole(c.grade() == 0 ? "Grado especial" : "Grado " + c.grade());
                    ctx.method_25303(f, t, x + 1, cy + 1, StatsTabRegistry.gradeRgb(c.grade()));
                    ctx.method_25294(x + 5 + f.method_1727(t), cy + 5, x + GRID_W, cy + 6, 0xFF3A3044);
                }
                continue;
            }
            // Slots entirely outside the visible band are skipped; the clip region handles the
            // ones that are only partly visible.
            if (cy + SLOT < y0 || cy > y1) continue;
            GetoNet.Entry e = c.entry();
            int sx = x + c.x();
            JjkGui.sprite(ctx, JjkGui.SLOT, sx, cy, SLOT, SLOT);
            ctx.method_51427(egg(e.id()), sx + 1, cy + 1);
            int rest = restingNow(e);
            if (rest > 0) {
                float frac = restFrac(e);
                int h = Math.round(16 * frac);
                // The z offset of 200 puts the rest overlay in front of the item icon just drawn.
                // The bar shrinks from the top as the rest time runs out.
                ctx.method_51448().method_22903(); ctx.method_51448().method_46416(0, 0, 200);
                if (h > 0) ctx.method_25294(sx + 1, cy + 1 + 16 - h, sx + 17, cy + 17, 0x60FFFFFF);
                ctx.method_51448().method_22909();
            }
            // The number shows only when there are several curses or some are resting; it turns
            // red when none are left to use.
            int avail = e.count() - rest;
            if (e.count() > 1 || rest > 0) {
                String n = String.valueOf(avail);
                ctx.method_51448().method_22903(); ctx.method_51448().method_46416(0, 0, 200);
                ctx.method_25303(f, n, sx + SLOT - f.method_1727(n), cy + 10, avail == 0 ? 0xFF5555 : 0xFFFFFF);
                ctx.method_51448().method_22909();
            }
            if (e.id().equals(state.selected())) frame(ctx, sx - 1, cy - 1, SLOT + 2, SLOT + 2, 0xFFC2453B);
            // The vertical hover test is cut to the visible part of the slot, so a half-hidden
            // slot reacts only where it can be seen.
            boolean hov = mx >= sx && mx < sx + SLOT && my >= Math.max(cy, y0) && my < Math.min(cy + SLOT, y1);
            if (hov) {
                ctx.method_51448().method_22903(); ctx.method_51448().method_46416(0, 0, 200);
                ctx.method_25294(sx + 1, cy + 1, sx + SLOT - 1, cy + SLOT - 1, 0x50FFFFFF);
                ctx.method_51448().method_22909();
                tip = name(e.id()) + "\n§7" + e.count() + " "
                        + JjkI18n.whole(e.count() == 1 ? "guardada" : "guardadas")
                        + (rest > 0 ? " §8· §7" + rest + " " + JjkI18n.whole(rest == 1 ? "descansa" : "descansan") : "");
            }
        }
        ctx.method_44380();

        if (max > 0) {
            int th = y1 - y0;
            // The thumb height is proportional to view / (view + hidden) with a 12 px minimum.
            // Example: 141 * 141 / 241 = 82 px, and the thumb moves over the remaining 59 px in
            // proportion to scroll / max.
            int bh = Math.max(12, th * th / (th + max));
            int by = y0 + (int) ((th - bh) * (scroll / max));
            ctx.method_25294(x + GRID_W + 2, by, x + GRID_W + 6, by + bh, 0xFFC6C6C6);
            ctx.method_25294(x + GRID_W + 5, by, x + GRID_W + 6, by + bh, 0xFF8B8B8B);
            ctx.method_25294(x + GRID_W + 2, by + bh - 1, x + GRID_W + 6, by + bh, 0xFF8B8B8B);
        }
        return tip;
    }

    private int restingNow(GetoNet.Entry e) {
        if (e.resting() <= 0) return 0;
        // Once the local countdown passes `restLeft`, one curse is counted as rested before the
        // server confirms it. Example: resting 3 with 60 ticks left shows 2 after 60 ticks.
        return e.restLeft() - elapsed() <= 0 ? e.resting() - 1 : e.resting();
    }

    private float restFrac(GetoNet.Entry e) {
        // This is the remaining share of the current rest. A `restTotal` of zero or less gives a
        // full bar, to avoid dividing by zero.
        long left = Math.max(0, e.restLeft() - elapsed());
        if (left <= 0) return 0;
        return e.restTotal() <= 0 ? 1 : Math.min(1, (float) left / e.restTotal());
    }

    // -------------------- rich tab for the curse in focus --------------------

    private void card(class_332 ctx) {
        // Draws nothing when the focus is empty or missing. Otherwise it draws a framed model box
        // 58 px tall with a platform strip, then text lines from y0 + 61: name, grade, stored
        // count and, when something rests, a countdown.
        GetoNet.Entry e = entry(focus);
        if (e == null) return;
        class_327 f = this.field_22793;
        CurseDefinition d = CurseRegistry.get(e.id());
        int rx = left + GRID_W + 24, rw = W - GRID_W - 24 - 8, y0 = gy0();
        ctx.method_25294(rx, y0 - 2, rx + rw, y0 + 56, 0xFF0E0914);
        ctx.method_25294(rx, y0 + 55, rx + rw, y0 + 56, 0xFF4A3A5A);
        ctx.method_25294(rx + rw - 1, y0 - 2, rx + rw, y0 + 56, 0xFF4A3A5A);
        ctx.method_25294(rx + 20, y0 + 47, rx + rw - 20, y0 + 51, 0xFF2E2238); // platform
        if (d != null) StatsTabRegistry.drawModel(ctx, d, true, rx + 1, y0 - 1, rx + rw - 1, y0 + 49);

        int ty = y0 + 61;
        String nm = JjkI18n.done("§l" + name(e.id()));
        // Names wider than the column are cut to six pixels short of it and then get an ellipsis.
        if (f.method_1727(nm) > rw) nm = JjkI18n.done(f.method_27523(nm, rw - 6) + "…");
        ctx.method_25303(f, nm, rx, ty, 0xEDE0C4); ty += 12;
        icon(ctx, JjkUiIcons.grade(e.grade()), rx - 1, ty - 2);
        ctx.method_25303(f, JjkI18n.whole(d != null ? d.gradeName() : "Grado " + e.grade()), rx + 13, ty,
                StatsTabRegistry.gradeRgb(e.grade()));
        ty += 12;
        ctx.method_25303(f, JjkI18n.done(e.count() + " " + JjkI18n.whole(e.count() == 1 ? "guardada" : "guardadas")),
                rx, ty, 0xFFFFFF);
        ty += 11;
        int rest = restingNow(e);
        if (rest > 0) {
            icon(ctx, JjkUiIcons.CLOCK, rx - 1, ty - 2);
            String s = JjkI18n.done(rest + " " + JjkI18n.whole(rest == 1 ? "descansa" : "descansan")
                    + "  " + clock(Math.max(0, e.restLeft() - elapsed())));
            ctx.method_25303(f, s, rx + 13, ty, 0x958AA0);
        }
    }

    private void buttonDecor(class_332 ctx) {
        // The underline marks the active release choice: `use` when the focused curse is the
        // selected one, `auto` when nothing is selected.
        if (use.field_22764 && focus.equals(state.selected())) underline(ctx, use);
        if (state.selected().isEmpty()) underline(ctx, auto);
        buttonIcon(ctx, auto, JjkUiIcons.CLOCK);
        buttonIcon(ctx, uzumaki, JjkUiIcons.SPIRAL);
        buttonIcon(ctx, recall, JjkUiIcons.RECALL);
    }

    private static void underline(class_332 ctx, JjkButton b) {
        ctx.method_25294(b.method_46426() + 1, b.method_46427() + b.method_25364() - 1, b.method_46426() + b.method_25368() - 1, b.method_46427() + b.method_25364(), 0xFFC2453B);
    }

    private void buttonIcon(class_332 ctx, JjkButton b, class_1792 item) {
        int tw = this.field_22793.method_27525(b.method_25369());
        // The icon goes where the centred label begins, which is on top of the four leading spaces
        // the label reserves.
        int sx = b.method_46426() + (b.method_25368() - tw) / 2;
        icon(ctx, item, sx, b.method_46427() + 3);
    }

    private static void icon(class_332 ctx, class_1792 item, int x, int y) {
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(x, y, 0);
        // Scaling by 0.75 draws the 16 px item at 12 px.
        ctx.method_51448().method_22905(0.75f, 0.75f, 1f);
        ctx.method_51427(new class_1799(item), 0, 0);
        ctx.method_51448().method_22909();
    }

    private static void frame(class_332 ctx, int x, int y, int w, int h, int c) {
        ctx.method_51448().method_22903();
        // Drawn at z 200 so the selection frame stays in front of the slot's item icon.
        ctx.method_51448().method_46416(0, 0, 200);
        ctx.method_25294(x, y, x + w, y + 1, c);
        ctx.method_25294(x, y + h - 1, x + w, y + h, c);
        ctx.method_25294(x, y, x + 1, y + h, c);
        ctx.method_25294(x + w - 1, y, x + w, y + h, c);
        ctx.method_51448().method_22909();
    }

    private void drawTip(class_332 ctx, String tip, int mx, int my) {
        java.util.List<class_2561> lines = new java.util.ArrayList<>();
        // Each line is passed through `JjkI18n.done` on its own after splitting on newlines.
        for (String l : tip.split("\n")) lines.add(class_2561.method_43470(JjkI18n.done(l)));
        ctx.method_51434(this.field_22793, lines, mx, my);
    }

    // -------------------- helpers --------------------

    private static class_1799 egg(String id) {
        // Looks up the item `jjk:<id>_spawn_egg`. If the registry returns its default item
        // `class_1802.field_8162`, the cursed orb is shown instead.
        class_1792 it = class_7923.field_41178.method_10223(
                class_2960.method_60655("jjk", id + "_spawn_egg"));
        return new class_1799(it == class_1802.field_8162 ? JjkItems.CURSED_ORB : it);
    }

    private static String name(String id) {
        CurseDefinition d = CurseRegistry.get(id);
        return JjkI18n.whole(d == null ? id : d.name());
    }

    private static String clock(long ticks) {
        // Ticks are rounded up to whole seconds: 21 ticks gives 2 s, shown as "0:02". From 3600 s
        // the format becomes h:mm:ss.
        long s = (ticks + 19) / 20;
        return s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60)
                : String.format("%d:%02d", s / 60, s % 60);
    }

    @Override
    protected boolean clicked(double mx, double my, int button) {
        // Only a left click inside the grid band is tested against slots, using the same layout
        // and scroll as the last draw. A hit only moves the focus locally and plays a click sound;
        // no payload is sent.
        if (button == 0 && my >= gy0() && my < gy1() && mx >= gx() && mx < gx() + GRID_W) {
            for (Cell c : layout()) {
                if (c.entry() == null) continue;
                int sx = gx() + c.x(), cy = gy0() + c.y() - (int) scroll;
                if (mx >= sx && mx < sx + SLOT && my >= cy && my < cy + SLOT) {
                    focus = c.entry().id();
                    refreshButtons();
                    class_310.method_1551().method_1483()
                            .method_4873(class_1109
                                    .method_4757(class_3417.field_15015.comp_349(), 1f, 0.6f));
                    return true;
                }
            }
        }
        return super.clicked(mx, my, button);
    }

    @Override
    protected boolean scrolled(double mx, double my, double h, double v) {
        // Anything left of the scrollbar's right edge scrolls the grid by 18 px per notch.
        // Clamping waits until the next `grid` call.
        if (mx < gx() + GRID_W + 8) { scroll -= v * SLOT; return true; }
        return super.scrolled(mx, my, h, v);
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // Besides whatever the parent handles, the key bound to the options binding `field_1822`
        // also closes the screen.
        if (this.field_22787 != null && this.field_22787.field_1690.field_1822.method_1417(key, scan)) {
            this.method_25419();
            return true;
        }
        return super.method_25404(key, scan, mods);
    }
}

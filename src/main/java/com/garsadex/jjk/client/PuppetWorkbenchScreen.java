/*
 * Client screen for the crafting table, drawn from a state payload the server sends: the kinds it
 * can craft, what the player holds and the player's CE. receive either pushes a new payload into
 * an open instance or opens a fresh one. Each frame, tree draws the selectable nodes and details
 * draws the selected recipe, and each returns a hover tooltip. missing is the single rule for
 * whether a craft can go ahead, shared by the button, the arrow and the warning line. Clicking a
 * node changes selected, and the button then sends a craft request for that kind with the table's
 * position.
 */
package com.garsadex.jjk.client;

import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.impl.corpse.PuppetNet;
import com.garsadex.jjk.ritual.impl.corpse.PuppetType;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_5481;
import net.minecraft.class_7923;

/**
 * "Mesa del Titiritero": the tree of core kinds. Each node is a core kind with the count you hold;
 * pick one and its details and recipe show on the right. One button crafts the selected kind.
 */
public class PuppetWorkbenchScreen extends JjkScaledScreen {
    private static final int W = 276;
    private static final int H = 178;
    private static final int NODE = 22;
    private static final int RED = 0xFF5555;
    private static final int VIOLET = 0xFFA070E0;
    private static final int ARROW_BG = 0xFF3A2E44;

    private PuppetNet.StatePayload state;
    /**
     * Type 1 is selected at first; if no recipe has that type, details draws nothing and the craft
     * button stays disabled.
     */
    private int selected = 1;
    private int left;
    private int top;
    private JjkButton craft;

    public PuppetWorkbenchScreen(PuppetNet.StatePayload state) {
        super(class_2561.method_43470("Mesa del Titiritero"));
        this.state = state;
    }

    /**
     * A payload arriving while some other screen is open is dropped; it only updates this screen
     * or opens one when none is shown.
     */
    public static void receive(PuppetNet.StatePayload s) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1755 instanceof PuppetWorkbenchScreen sc) {
            sc.state = s;
            sc.refreshButton();
        } else if (mc.field_1755 == null) {
            mc.method_1507(new PuppetWorkbenchScreen(s));
        }
    }

    /**
     * Linear search over the payload's recipes; returns null when no recipe has that type, which
     * callers treat as not craftable.
     */
    private PuppetNet.Recipe recipe(int type) {
        for (PuppetNet.Recipe r : state.recipes()) if (r.type() == type) return r;
        return null;
    }

    @Override
    protected void initScaled() {
        // Centres the fixed W×H panel; the button below is positioned relative to these, so they
        // must be set before it is built.
        left = (this.field_22789 - W) / 2;
        top = (this.field_22790 - H) / 2;
        // The lambda reads selected when pressed, not when built, so the request always names the
        // kind currently highlighted.
        craft = this.method_37063(JjkButton.create(class_2561.method_43470(""),
                        b -> ClientPlayNetworking.send(new PuppetNet.ActionPayload(state.pos(), PuppetNet.CRAFT, selected)))
                .dimensions(left + 138, top + H - 24, 130, 18).build());
        refreshButton();
    }

    private void refreshButton() {
        // Guards calls that come before initScaled has created the button.
        if (craft == null) return;
        craft.method_25355(class_2561.method_43470(JjkI18n.whole("Fabricar")));
        PuppetNet.Recipe r = recipe(selected);
        // Enabled only when a recipe exists for the selection and missing reports nothing short,
        // the same test that colours the arrow.
        craft.field_22763 = r != null && missing(r).isEmpty();
    }

    @Override public boolean method_25421() { return false; }

    // ── Layout ──────────────────────────────────────────────────────────────
    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25420(ctx, mouseX, mouseY, delta);
        JjkGui.sprite(ctx, JjkGui.PANEL, left, top, W, H);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float partialTick) {
        super.method_25394(ctx, mouseX, mouseY, partialTick);

        // liftGray stays set for the whole draw, and the finally clears it even if drawing throws,
        // so other screens never inherit it.
        JjkGui.liftGray = true;
        try {
            var f = this.field_22793;
        // Title + the CE you have.
        ctx.method_25303(f, JjkI18n.done("§l" + JjkI18n.whole("Mesa del Titiritero")), left + 8, top + 7, 0xEDE0C4);
        String ce = JjkI18n.done(JjkI18n.whole("Tu CE") + " " + Math.round(state.ce()));
        ctx.method_25303(f, ce, left + W - 8 - f.method_1727(ce), top + 7, 0x4FA3E0);
        ctx.method_25294(left + 6, top + 18, left + W - 6, top + 19, 0x40C2453B);

        String tip = tree(ctx, mouseX, mouseY);
        String tip2 = details(ctx, mouseX, mouseY);
        // details runs after tree, so when both report a hover the recipe row's tooltip replaces
        // the node's.
        if (tip2 != null) tip = tip2; // the craft row wins
        if (tip != null) {
            List<class_2561> lines = new java.util.ArrayList<>();
            // Tooltips are built as one string with \n separators and split here into separate
            // lines.
            for (String l : tip.split("\n")) lines.add(class_2561.method_43470(JjkI18n.done(l)));
            ctx.method_51434(f, lines, mouseX, mouseY);
        }
        } finally { JjkGui.liftGray = false; }
    }

    /** The tree: the core nodes linked by connectors, each with your count on its slot. Returns the hover tooltip. */
    private String tree(class_332 ctx, int mx, int my) {
        var f = this.field_22793;
        int x0 = left + 8, y0 = top + 24;
        JjkGui.section(ctx, f, x0, y0, 118, "Núcleos");
        int ty0 = y0 + 14;
        int ty1 = y0 + 126;
        ctx.method_25294(x0 - 2, ty0, x0 + 120, ty1, 0xFF0E0914); // tree area a touch darker than the panel
        ctx.method_25294(x0 - 2, ty1 - 1, x0 + 120, ty1, 0xFF4A3A5A); // bottom border
        ctx.method_25294(x0 + 119, ty0, x0 + 120, ty1, 0xFF4A3A5A); // right border
        // Connectors: node 0 branches to 1 and 2; node 1 leads down to 3.
        link(ctx, 0, 1);
        link(ctx, 0, 2);
        link(ctx, 1, 3);

        String tip = null;
        for (PuppetNet.Recipe r : state.recipes()) {
            int t = r.type();
            // Positions come from the fixed table in nodeX and nodeY, not from list order, so the
            // connectors drawn above line up with the nodes.
            int x = nodeX(t), y = nodeY(t);
            JjkGui.sprite(ctx, JjkGui.SLOT, x, y, NODE, NODE);
            // The type doubles as an index into PuppetType.values(), so it must be a valid
            // ordinal.
            ctx.method_51427(new class_1799(PuppetType.values()[t].core()), x + 3, y + 3);
            if (r.have() > 0) countText(ctx, x + 3, y + 3, String.valueOf(r.have()), 0xFFFFFF);
            if (t == selected) frame(ctx, x - 1, y - 1, NODE + 2, NODE + 2, 0xFFC2453B);
            if (mx >= x && mx < x + NODE && my >= y && my < y + NODE) {
                // Pushing the matrix and translating by 200 on z draws the hover tint above the
                // item icon; the pop restores the transform.
                ctx.method_51448().method_22903();
                ctx.method_51448().method_46416(0.0F, 0.0F, 200.0F);
                ctx.method_25294(x + 3, y + 3, x + 19, y + 19, 0x50FFFFFF);
                ctx.method_51448().method_22909();
                tip = name(t) + "\n§7" + JjkI18n.whole("Llevas") + " " + r.have();
            }
        }
        ctx.method_25303(f, JjkI18n.whole("La cifra: cuántos llevas."), x0, y0 + 130, 0x958AA0);
        return tip;
    }

    /** A dim connector between two node slots: down from {@code from}, across, down into {@code to}. */
    private void link(class_332 ctx, int from, int to) {
        // Connectors start 10px into the source slot at its bottom edge. Example 0→1: ax=left+67,
        // ay=top+66, bx=left+34, by=top+82, so mid=top+74: down from 66 to 75, across at 74–76,
        // then down to 82.
        int ax = nodeX(from) + 10, ay = nodeY(from) + NODE;
        int bx = nodeX(to) + 10, by = nodeY(to);
        int mid = ay + (by - ay) / 2;
        int c = 0xFF6A5A7A;
        ctx.method_25294(ax, ay, ax + 2, mid + 1, c);
        ctx.method_25294(Math.min(ax, bx), mid, Math.max(ax, bx) + 2, mid + 2, c);
        ctx.method_25294(bx, mid, bx + 2, by, c);
    }

    /** The details of the selected kind: its name and description, then one "Fabricar" row with the
     * materials, the CE used and the core it becomes. Returns the hover tooltip. */
    private String details(class_332 ctx, int mx, int my) {
        PuppetNet.Recipe r = recipe(selected);
        if (r == null) return null;
        var f = this.field_22793;
        int rx = left + 138, rw = W - 146, y = top + 24;
        String tip = null;

        int ty = y;
        // Name and description wrap to rw, 130px, the width of the right column.
        for (class_5481 l : f.method_1728(class_2561.method_43470(JjkI18n.done("§l" + name(selected))), rw)) {
            ctx.method_35720(f, l, rx, ty, 0xEDE0C4);
            ty += 10;
        }
        ty += 2;
        for (class_5481 l : f.method_1728(class_2561.method_43470(JjkI18n.whole("§7" + desc(selected))), rw)) {
            // Description lines stop once ty passes top+88, keeping them above the Fabricar
            // section header at top+98.
            if (ty > top + 88) break;
            ctx.method_35720(f, l, rx, ty, 0xFFFFFF);
            ty += 10;
        }

        int sy = y + 74;
        JjkGui.section(ctx, f, rx, sy, rw, "Fabricar");
        int iy = sy + 16;
        int x = rx;
        for (PuppetNet.Mat m : r.mats()) {
            // Each material's item is looked up in the item registry by its id string from the
            // payload.
            class_1799 st = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(m.item())));
            JjkGui.sprite(ctx, JjkGui.SLOT, x, iy, 18, 18);
            ctx.method_51427(st, x + 1, iy + 1);
            countText(ctx, x, iy, String.valueOf(m.count()),
                    m.have() >= m.count() ? 0xFFFFFF : RED);
            if (hover(mx, my, x, iy, 18))
                tip = JjkI18n.whole(m.label()) + "\n§7" + JjkI18n.whole("Tienes") + " " + m.have() + " / " + m.count();
            x += 20;
        }
        if (r.tank()) { // a full CE tank near the table, with a bar showing whether there is one
            JjkGui.sprite(ctx, JjkGui.SLOT, x, iy, 18, 18);
            ctx.method_51427(new class_1799(JjkItems.CE_TANK), x + 1, iy + 1);
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(0.0F, 0.0F, 200.0F);
            // A bar across the tank slot's bottom: blue when a full tank is near, red otherwise.
            ctx.method_25294(x + 2, iy + 14, x + 16, iy + 17, r.tankOk() ? 0xFF4FA3E0 : 0xFFFF5555);
            ctx.method_51448().method_22909();
            if (hover(mx, my, x, iy, 18))
                tip = JjkI18n.whole("Un Tanque de CE lleno cerca de la mesa") + "\n"
                        + (r.tankOk() ? "§a" + JjkI18n.whole("Hay uno") : "§c" + JjkI18n.whole("No hay ninguno lleno cerca"));
            x += 20;
        }
        // The CE the craft needs, colored by whether you have enough.
        String ceTxt = String.valueOf(Math.round(r.ce()));
        boolean ceOk = state.ce() >= r.ce();
        ctx.method_25303(f, ceTxt, x + 1, iy + 5, ceOk ? 0x4FA3E0 : RED);
        // The CE text's hover area is its rendered width plus 2px and the 18px slot height.
        if (mx >= x && mx < x + f.method_1727(ceTxt) + 2 && my >= iy && my < iy + 18)
            tip = JjkI18n.whole("CE tuya") + "\n§7" + Math.round(state.ce()) + " / " + ceTxt;
        // Advancing by at least the width of "500" keeps the arrow in place when the CE cost has
        // fewer digits.
        x += Math.max(f.method_1727(ceTxt), f.method_1727("500")) + 4;
        boolean ok = missing(r).isEmpty();
        // The arrow is either fully violet or fully background, since progress here is only 1 or
        // 0.
        arrow(ctx, x, iy + 2, ok ? 1f : 0f, ok ? VIOLET : ARROW_BG);
        // The 26px output slot sits 26px past the arrow's start but is clamped so its right edge
        // never passes rx+rw.
        int ox = Math.min(x + 26, rx + rw - 26);
        JjkGui.sprite(ctx, JjkGui.SLOT, ox, iy - 4, 26, 26);
        ctx.method_51427(new class_1799(PuppetType.values()[selected].core()), ox + 5, iy + 1);

        List<String> lack = missing(r);
        if (!lack.isEmpty()) {
            // Only the first shortfall is shown; if wider than the column it is trimmed to rw-6
            // and given an ellipsis.
            String msg = JjkI18n.done(JjkI18n.whole("Te falta") + ": " + lack.get(0));
            if (f.method_1727(msg) > rw) msg = JjkI18n.done(f.method_27523(msg, rw - 6) + "…");
            ctx.method_25303(f, msg, rx, iy + 26, RED);
        }
        return tip;
    }

    private List<String> missing(PuppetNet.Recipe r) {
        List<String> out = new java.util.ArrayList<>();
        for (PuppetNet.Mat m : r.mats())
            if (m.have() < m.count()) out.add((m.count() - m.have()) + " " + "\u00d7 " + JjkI18n.whole(m.label()));
        if (r.tank() && !r.tankOk()) out.add(JjkI18n.whole("un Tanque de CE lleno"));
        // A CE shortfall blocks the craft too.
        if (state.ce() < r.ce()) out.add((Math.round(r.ce() - state.ce())) + " CE");
        return out;
    }

    /**
     * Fixed tree layout from the tree's corner: type 0 at (49,20), 1 at (16,58), 2 at (82,58), 3
     * at (16,96); any other type takes the default column and row.
     */
    private int nodeX(int t) { return left + 8 + (t == 0 ? 49 : t == 2 ? 82 : 16); }
    private int nodeY(int t) { return top + 24 + (t == 0 ? 20 : t == 3 ? 96 : 58); }

    private String name(int t) { return JjkI18n.whole(PuppetType.values()[t].displayName); }

    /**
     * Descriptions for types 0 and 1 include the limits sent in the payload; every type above 2
     * gets the last text.
     */
    private String desc(int t) {
        return switch (t) {
            case 0 -> "Muñeco de lana: débil y barato. Hasta " + state.yagaMax() + " a la vez.";
            case 1 -> "Títere de Mechamaru: resistente, dispara un cañón de CE. Hasta " + state.combatMax() + " a la vez.";
            case 2 -> "Como Panda: tres núcleos (Cambio de Núcleo).";
            default -> "Para la Técnica Máxima Mega Mechamaru.";
        };
    }

    /**
     * A half-open square: the left and top edges count, and the pixel at x+s or y+s does not.
     */
    private static boolean hover(int mx, int my, int x, int y, int s) {
        return mx >= x && mx < x + s && my >= y && my < y + s;
    }

    /** Quantity bottom-right. */
    private void countText(class_332 ctx, int x, int y, String n, int color) {
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(0.0F, 0.0F, 200.0F);
        // The number is right-aligned to the slot's 18px edge, 10px down, and drawn at z 200 so it
        // covers the item.
        ctx.method_25303(this.field_22793, n, x + 18 - this.field_22793.method_1727(n), y + 10, color);
        ctx.method_51448().method_22909();
    }

    /** 1px frame (used to outline the chosen core). */
    private static void frame(class_332 ctx, int x, int y, int w, int h, int c) {
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(0.0F, 0.0F, 200.0F);
        ctx.method_25294(x, y, x + w, y + 1, c);
        ctx.method_25294(x, y + h - 1, x + w, y + h, c);
        ctx.method_25294(x, y, x + 1, y + h, c);
        ctx.method_25294(x + w - 1, y, x + w, y + h, c);
        ctx.method_51448().method_22909();
    }

    /**
     * An arrow drawn with fills (no texture): the first {@code progress} part of it takes
     * {@code color}, the rest the arrow background.
     */
    private static void arrow(class_332 ctx, int x, int y, float progress, int color) {
        final int L = 22;            // total length in pixels
        final int HEAD = 8;          // the head's length in columns
        // fill is the number of columns painted in color, e.g. progress 1 gives all 22.
        int fill = Math.round(L * progress);
        for (int c = 0; c < L; c++) {
            int r0, r1;
            if (c < L - HEAD) { r0 = 5; r1 = 10; }              // the shaft
            else { int k = c - (L - HEAD); r0 = k; r1 = 15 - k; } // the head
            if (r1 > r0) ctx.method_25294(x + c, y + r0, x + c + 1, y + r1,
                    c < fill ? color : ARROW_BG);
        }
    }

    @Override
    protected boolean clicked(double mx, double my, int button) {
        if (button == 0) {
            for (PuppetNet.Recipe r : state.recipes()) {
                int t = r.type();
                // Clicking the node already selected falls through to the default click handling.
                if (hover((int) mx, (int) my, nodeX(t), nodeY(t), NODE) && t != selected) {
                    selected = t;
                    refreshButton();
                    class_310.method_1551().method_1483().method_4873(
                            class_1109.method_4757(class_3417.field_15015.comp_349(), 1.0f, 0.6f));
                    return true;
                }
            }
        }
        return super.clicked(mx, my, button);
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // A key matching the key binding read from the client options closes the screen and is
        // consumed; any other key gets the default handling.
        if (field_22787 != null && field_22787.field_1690.field_1822.method_1417(key, scan)) {
            method_25419();
            return true;
        }
        return super.method_25404(key, scan, mods);
    }
}

/*
 * Shows the client side of a gestation altar, driven by the server-sent AltarNet.StatePayload: the
 * first tab lists gestatable curses grouped by grade with their costs, or shows a countdown while
 * one is gestating, and the second tab trades boss relics for materials. receive() opens the
 * screen or updates the open one, and accept() stores the payload and keeps the curse and relic
 * selections pointing at ids that still exist. A single action button is rebuilt by
 * refreshButton() from the tab, busy() and the selection. Its handler and the click handlers send
 * ActionPayloads carrying the altar position. The countdown is interpolated locally from the world
 * tick at which the state arrived, with a fresh state requested every 100 ticks.
 */
package com.garsadex.jjk.client;

import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.JjkUiIcons;
import com.garsadex.jjk.item.custom.gestation.AltarNet;
import com.garsadex.jjk.item.custom.gestation.CursedOrbItem;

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
 * Altar de gestación: lista agrupada por grado a la izquierda y detalle a la derecha;
 * una segunda pestaña ofrenda reliquias a cambio de materiales.
 */
public class GestationAltarScreen extends JjkScaledScreen {
    private static final int W = 276;
    private static final int H = 178;
    /**
     * ROW is the height of a curse row and HEAD the height of a grade header; list drawing,
     * contentHeight() and click hit-testing all step by these same two values, so they stay in
     * agreement.
     */
    private static final int ROW = 20;
    private static final int HEAD = 12;
    /** Ancho del panel izquierdo (la lista); el de la derecha es el resto menos el margen. */
    private static final int LIST_W = 112;

    /** Falta algo (CE, tanques o materiales). */
    private static final int RED = 0xE05A50;
    /** Parte sin llenar de las flechas. */
    private static final int ARROW_BG = 0xFF3A2E44;
    /** Flecha llena (violeta calmo) de progreso y de gestar. */
    private static final int VIOLET = 0xFFA070E0;

    /**
     * Set by accept() inside the constructor, so it is never null once the screen exists; every
     * draw and button decision reads it.
     */
    private AltarNet.StatePayload state;
    /** Tick del mundo en el que llegó el estado: el reloj corre por interpolación. */
    private long receivedAt;
    /** Tick del mundo en el que se pidió el estado por última vez. */
    private long requestedAt;
    /**
     * Id of the chosen curse entry, or "" when the list is empty; accept() moves it to the first
     * entry if the server no longer lists it.
     */
    private String selected = "";
    /**
     * Pixel offset of the list; scrolled() can push it past the ends, and list() clamps it to [0,
     * contentHeight minus the visible height] on the next draw.
     */
    private double scroll = 0;
    private JjkButton action;
    /**
     * Panel origin, computed in initScaled(); tabs, list, details and click tests all position
     * themselves relative to these.
     */
    private int left;
    private int top;
    /** 0 gestar · 1 ofrenda de reliquias. */
    private int tab = 0;
    /** Reliquia elegida para ofrendar. */
    private String relicSel = "";

    /** Tamaño de una pestaña en píxeles (el sprite es de 26×28). */
    private static final int TAB_W = 26;
    private static final int TAB_H = 28;
    /** Cuánto asoma la pestaña por encima del panel. */
    private static final int TAB_UP = 24;

    // Columnas de la cuadrícula de reliquias, en slots de inventario de 18.
    private static final int R_COLS = 6;

    /**
     * accept() runs before init, so both selections are already valid when the button is first
     * labelled.
     */
    public GestationAltarScreen(AltarNet.StatePayload state) {
        super(class_2561.method_43470("Altar de Gestación"));
        accept(state);
    }

    /** Lo llama la red al llegar el estado: abre el gui o lo refresca si ya está abierto. */
    public static void receive(AltarNet.StatePayload state) {
        class_310 mc = class_310.method_1551();
        // If this altar screen is already open, the new state replaces the old one in place and
        // the button is recomputed. A different screen being open drops the payload, because a new
        // screen is only opened when none is shown.
        if (mc.field_1755 instanceof GestationAltarScreen open) {
            open.accept(state);
            open.refreshButton();
        } else if (mc.field_1755 == null) {
            mc.method_1507(new GestationAltarScreen(state));
        }
    }

    private void accept(AltarNet.StatePayload state) {
        this.state = state;
        class_310 mc = class_310.method_1551();
        // The receipt tick is the base that ticksLeft() subtracts from; without a world it is 0.
        this.receivedAt = mc.field_1687 == null ? 0 : mc.field_1687.method_8510();
        // Keeps the current curse if the new list still has its id, otherwise falls back to the
        // first entry or "" for an empty list.
        if (state.entries().stream().noneMatch(e -> e.id().equals(selected))) {
            selected = state.entries().isEmpty() ? "" : state.entries().get(0).id();
        }
        // Same rule for the relic: a relic that vanished, for example after being offered, is
        // replaced by the first remaining one or "".
        if (relic(relicSel) == null) {
            relicSel = state.relics().isEmpty() ? "" : state.relics().get(0).item();
        }
    }

    /** Hay una cría gestándose en el altar. */
    private boolean busy() {
        return !state.busyId().isEmpty();
    }

    /** La reliquia {@code item}, o null si no está en la lista. */
    private AltarNet.Relic relic(String item) {
        // First relic whose item id equals the argument; "" matches nothing unless an entry has an
        // empty id.
        for (AltarNet.Relic r : state.relics()) if (r.item().equals(item)) return r;
        return null;
    }

    /** Ticks que faltan para que nazca, contando los que han pasado desde que llegó el estado. */
    private long ticksLeft() {
        class_310 mc = class_310.method_1551();
        // Elapsed world ticks since the state arrived, clamped at 0 so a world tick lower than
        // receivedAt never adds time. Example: the state says 600 left and 150 ticks have passed,
        // giving 450; after 700 ticks the result is 0.
        long elapsed = mc.field_1687 == null ? 0 : Math.max(0, mc.field_1687.method_8510() - receivedAt);
        return Math.max(0, state.ticksLeft() - elapsed);
    }

    private AltarNet.Entry entry() {
        // Null when nothing is selected or the id is not in the current entries; callers use that
        // to hide the button and skip the details.
        for (AltarNet.Entry e : state.entries()) if (e.id().equals(selected)) return e;
        return null;
    }

    private void send(int action, String id) {
        // Each action carries the altar position taken from the state, together with the action
        // code and an id that may be empty.
        ClientPlayNetworking.send(new AltarNet.ActionPayload(state.pos(), action, id));
    }

    @Override
    protected void initScaled() {
        // Centers the W×H panel horizontally; top is centered too, then pushed down to leave room
        // for the tabs.
        left = (this.field_22789 - W) / 2;
        // Se baja 12 para dejar sitio a las pestañas de arriba.
        top = (this.field_22790 - H) / 2 + 12;
        // The handler checks the tab first, so on the offer tab the busy state is ignored. On the
        // gestate tab a busy altar means collect; otherwise it gestates the selection. With
        // nothing selected it sends nothing.
        action = JjkButton.create(class_2561.method_43470(""), b -> {
            if (tab == 1) {
                if (!relicSel.isEmpty()) send(AltarNet.OFFER, relicSel);
            } else if (busy()) {
                send(AltarNet.COLLECT, "");
            } else if (entry() != null) {
                send(AltarNet.GESTATE, selected);
            }
        }).dimensions(0, 0, 100, 18).build();
        method_37063(action);
        // Gives the new button its label, enabled flag and place straight away, before the first
        // draw.
        refreshButton();
    }

    /** El botón cambia con la pestaña y el estado: Ofrecer, Gestar o Llevarse el orbe. */
    private void refreshButton() {
        // receive() and tick can reach this before initScaled() has created the button.
        if (action == null) return;
        if (tab == 1) {
            AltarNet.Relic r = relic(relicSel);
            // Shown only when a relic is selected, and clickable only when its refusal text is
            // empty, which is the same condition that marks it as no longer useful in offerView().
            action.field_22764 = r != null;
            action.method_25355(class_2561.method_43470(JjkI18n.whole("Ofrecer")));
            action.field_22763 = r != null && r.refusal().isEmpty();
            // Bottom of the right panel, 148 wide, the same column that offerView() draws into.
            action.method_55444(148, 18, left + LIST_W + 10, top + H - 24);
            return;
        }
        if (busy()) {
            // Solo el dueño se lleva el orbe, y cuando ya está listo.
            boolean can = state.mine() && (state.ready() || ticksLeft() == 0);
            action.method_25355(class_2561.method_43470(JjkI18n.whole("Llevarse el orbe")));
            action.field_22763 = can;
            // While busy there is no right panel, so the button sits centered under the progress
            // view.
            action.method_55444(110, 18, left + 83, top + H - 26);
        } else {
            AltarNet.Entry e = entry();
            action.field_22764 = e != null;
            // With no entry the button stays hidden and its label is left as it was.
            if (e == null) return;
            action.method_25355(class_2561.method_43470(JjkI18n.done(JjkI18n.whole("Gestar") + " (" + duration(e.ticks()) + ")")));
            // Enabled only when missing() reports nothing lacking: a tank in range, enough CE,
            // residues and soul cores.
            action.field_22763 = missing(e).isEmpty();
            int rx = left + LIST_W + 10;
            int rw = 148;
            action.method_55444(rw, 18, rx, top + H - 24);
        }
        // Final visibility for the gestate tab. This covers the busy branch, which never set it,
        // and agrees with the e != null value set above.
        action.field_22764 = busy() || entry() != null;
    }

    @Override
    public void method_25393() {
        class_310 mc = class_310.method_1551();
        // Pide el estado al servidor cada 100 ticks para que el panel siga al progreso.
        if (mc.field_1687 != null && mc.field_1687.method_8510() - Math.max(receivedAt, requestedAt) >= 100) {
            // Recording the request time separately limits requests to one per 100 ticks
            // (5 s at 20 ticks/s) even if no reply ever comes, without moving the countdown base.
            requestedAt = mc.field_1687.method_8510();
            // REFRESH carries no id; the reply arrives through receive(), which resets receivedAt.
            send(AltarNet.REFRESH, "");
        }
        // Recomputing here lets the collect button turn on when the local countdown hits 0,
        // without waiting for the server reply.
        refreshButton();
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /** Pestañas detrás y delante del panel. */
    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The unselected tab is drawn before the panel so the panel covers its lower part, and the
        // selected tab is drawn after so it overlaps the panel edge.
        super.method_25420(ctx, mouseX, mouseY, delta);
        // Detrás del panel: solo asomando su mitad de arriba.
        tabs(ctx, false);
        JjkGui.sprite(ctx, JjkGui.PANEL, left, top, W, H);
        tabs(ctx, true);
    }

    /**
     * Called twice per frame: with false it draws only the unselected tab, with true only the
     * selected one.
     */
    private void tabs(class_332 ctx, boolean selectedOnly) {
        for (int i = 0; i < 2; i++) {
            boolean sel = i == tab;
            if (sel != selectedOnly) continue;
            int x = tabX(i);
            int y = top - TAB_UP;
            // The selected sprite is 4 px taller, and the strip on the next line paints over the
            // panel's top border under it so the tab and panel read as one piece.
            JjkGui.sprite(ctx, sel ? JjkGui.TAB_SELECTED : JjkGui.TAB, x, y, TAB_W, TAB_H + (sel ? 4 : 0));
            if (sel) ctx.method_25294(x + 2, top, x + TAB_W - 2, top + 3, 0xFF1A1220);
            // Tab 0 shows a cursed orb and tab 1 a cursed residue; the icon sits 2 px higher on
            // the selected tab.
            ctx.method_51427(i == 0 ? new class_1799(JjkItems.CURSED_ORB) : new class_1799(JjkItems.CURSED_RESIDUE), x + 5, y + (sel ? 4 : 6));
        }
    }

    /** X de la pestaña {@code i}: 4 al borde izquierdo + 28 por pestaña. */
    private int tabX(int i) {
        // Example: tab 1 starts at left + 4 + 28 = left + 32; the 2 px gap between tabs is not
        // part of the hit area in clicked() or tabTips().
        return left + 4 + i * (TAB_W + 2);
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        super.method_25394(ctx, mx, my, delta);
        // The flag is on only while this screen's content is drawn, and the finally block clears
        // it even if drawing throws.
        JjkGui.liftGray = true;
        try {
            // The offer tab returns early, so the CE header, list and progress view are drawn only
            // on tab 0.
            if (tab == 1) {
                offerHeader(ctx);
                offerView(ctx, mx, my);
                tabTips(ctx, mx, my);
                return;
            }
            header(ctx);
            // While busy, the progress view takes the place of both the list and the details
            // panel.
            if (busy()) {
                progressView(ctx, mx, my);
            } else {
                list(ctx, mx, my);
                details(ctx, mx, my);
            }
            tabTips(ctx, mx, my);
        } finally {
            JjkGui.liftGray = false;
        }
    }

    private void tabTips(class_332 ctx, int mx, int my) {
        for (int i = 0; i < 2; i++) {
            int x = tabX(i);
            int y = top - TAB_UP;
            // The hover area runs from the top of the tab sprite down to the panel's top edge, the
            // same rectangle clicked() uses.
            if (mx >= x && mx < x + TAB_W && my >= y && my < top)
                ctx.method_51438(field_22793, class_2561.method_43470(JjkI18n.whole(i == 0 ? "Gestar" : "Ofrenda de reliquias")), mx, my);
        }
    }

    private void offerHeader(class_332 ctx) {
        class_327 f = field_22793;
        ctx.method_25303(f, JjkI18n.done("§l" + JjkI18n.whole("Ofrenda de reliquias")), left + 8, top + 7, 0xEDE0C4);
        String hint = JjkI18n.whole("Agachado + clic: atajo");
        // Right-aligned: its x is the panel's right edge minus 8 minus the text width.
        ctx.method_25303(f, hint, left + W - 8 - f.method_1727(hint), top + 7, 0x958AA0);
        ctx.method_25294(left + 6, top + 18, left + W - 6, top + 19, 0x40C2453B);
    }

    /** La ofrenda: cuadrícula de las reliquias sueltas, y el panel de intercambio. */
    private void offerView(class_332 ctx, int mx, int my) {
        class_327 f = field_22793;
        int x = left + 8;
        int y = top + 24;
        // The grid column is 4 px narrower than LIST_W; help text wraps to this width too.
        int gridW = LIST_W - 4;
        int ny = JjkGui.section(ctx, f, x, y, gridW, "Tus reliquias");
        int gy = ny + 3;
        // Marco de la cuadrícula, como una bandeja — o el hueco si está vacía.
        int rows = Math.max(1, (state.relics().size() + R_COLS - 1) / R_COLS);
        ctx.method_25294(x - 2, gy - 2, x + R_COLS * 18 + 2, gy + rows * 18 + 2, 0xFF0E0914);
        String tip = null;
        for (int i = 0; i < state.relics().size(); i++) {
            AltarNet.Relic r = state.relics().get(i);
            // Relics fill row by row: index 7 lands in column 1 of row 1.
            int sx = x + (i % R_COLS) * 18;
            int sy = gy + (i / R_COLS) * 18;
            JjkGui.sprite(ctx, JjkGui.SLOT, sx, sy, 18, 18);
            ctx.method_51427(relicStack(r), sx + 1, sy + 1);
            // Por encima de los items: velo si aún te sirve, marco si está elegida.
            ctx.method_51448().method_22903();
            // Lifting to z 200 puts the veil, the frame and the hover highlight above the item
            // icon just drawn; the pose is popped at the end of each iteration.
            ctx.method_51448().method_46416(0f, 0f, 200f);
            // Relics with a refusal reason still serve the player and are dimmed.
            if (!r.refusal().isEmpty())
                ctx.method_25294(sx + 1, sy + 1, sx + 17, sy + 17, 0xA8100814);
            // Selection frame made of four 1 px lines just outside the 18×18 slot.
            if (r.item().equals(relicSel)) {
                int c = 0xFFC2453B;
                ctx.method_25294(sx - 1, sy - 1, sx + 19, sy, c);
                ctx.method_25294(sx - 1, sy + 18, sx + 19, sy + 19, c);
                ctx.method_25294(sx - 1, sy - 1, sx, sy + 19, c);
                ctx.method_25294(sx + 18, sy - 1, sx + 19, sy + 19, c);
            }
            if (mx >= sx && mx < sx + 18 && my >= sy && my < sy + 18) {
                ctx.method_25294(sx + 1, sy + 1, sx + 17, sy + 17, 0x50FFFFFF);
                // Only the slot under the mouse sets tip, and it is drawn once after the right
                // panel so it stays on top. A relic with no refusal gets the green line; otherwise
                // the refusal text is shown in red.
                tip = relicStack(r).method_7964().getString()
                        + (r.refusal().isEmpty() ? "\n§a" + JjkI18n.whole("Ya no te sirve")
                                                 : "\n§c" + JjkI18n.whole(r.refusal()));
            }
            ctx.method_51448().method_22909();
        }
        // Texto de ayuda bajo la cuadrícula.
        int ty = gy + rows * 18 + 6;
        String help = state.relics().isEmpty()
                ? "§7No llevas reliquias de jefe. Las que ya no te sirvan (los Seis Ojos si ya los tienes, una reliquia cuyo poder ya absorbiste o una copia de sobra) se deshacen aquí en materiales."
                : "§7Lo que ya no te sirve se deshace en materiales.\n\n§7Las oscuras aún te sirven: pasa el ratón para ver por qué.";
        // The -1 limit keeps empty parts, so "\n\n" yields an empty part that adds a 6 px gap
        // instead of a text line.
        for (String part : help.split("\n", -1)) {
            if (part.isEmpty()) { ty += 6; continue; }
            for (var l : f.method_1728(class_2561.method_43470(JjkI18n.whole(part)), gridW)) {
                // Lines below top+H-14 are dropped; the break leaves only this part's loop, so
                // later parts hit the same limit and add nothing but gaps.
                if (ty > top + H - 14) break;
                ctx.method_35720(f, l, x, ty, 0x958AA0);
                ty += 10;
            }
        }

        // Panel de la reliquia elegida y el intercambio.
        AltarNet.Relic r = relic(relicSel);
        if (r != null) {
            int rx = left + LIST_W + 10;
            int rw = 148;
            int ry = top + 24;
            JjkGui.sprite(ctx, JjkGui.SLOT, rx, ry, 26, 26);
            ctx.method_51427(relicStack(r), rx + 5, ry + 5);
            int nx = rx + 32;
            int nw = rw - 32;
            int nameY = ry + 1;
            for (var l : f.method_1728(class_2561.method_43470(JjkI18n.done("§l" + relicStack(r).method_7964().getString())), nw)) {
                ctx.method_35720(f, l, nx, nameY, 0xEDE0C4);
                nameY += 10;
            }
            boolean ok = r.refusal().isEmpty();
            ctx.method_25303(f, JjkI18n.whole(ok ? "Ya no te sirve" : "Aún te sirve"), nx, nameY + 1,
                    ok ? 0x55FF55 : 0xFF5555);
            // The reason starts at least 32 px below the relic slot row, or 14 px under the
            // wrapped name, whichever is lower.
            int wy = Math.max(ry + 32, nameY + 14);
            // Si aún te sirve, el motivo debajo.
            if (!ok) {
                for (var l : f.method_1728(class_2561.method_43470(JjkI18n.whole("§7" + r.refusal())), rw)) {
                    // Stops the reason above top+H-80, leaving room for the exchange section that
                    // starts at top+H-66.
                    if (wy > top + H - 80) break;
                    ctx.method_35720(f, l, rx, wy, 0xFFFFFF);
                    wy += 10;
                }
            }

            // Ofrecer: se pierde, y da a cambio lo demás.
            int sy = top + H - 66;
            JjkGui.section(ctx, f, rx, sy, rw, "Ofrecer");
            int iy = sy + 14;
            JjkGui.sprite(ctx, JjkGui.SLOT, rx, iy, 18, 18);
            ctx.method_51427(relicStack(r), rx + 1, iy + 1);
            // Filled violet only when the relic can be offered; otherwise the arrow stays empty.
            arrow(ctx, rx + 22, iy + 2, 1, ok ? 1f : 0f, ok ? VIOLET : ARROW_BG);
            int ox = rx + 48;
            // The residue reward is always shown; the soul and EXP slots appear only when
            // positive, and each slot moves the next one 20 px right.
            slotWithCount(ctx, ox, iy, new class_1799(JjkItems.CURSED_RESIDUE),
                    String.valueOf(state.offerResidues()), true, mx, my,
                    JjkI18n.whole("Residuo maldito") + " ×" + state.offerResidues());
            ox += 20;
            if (state.offerSouls() > 0) {
                slotWithCount(ctx, ox, iy, new class_1799(JjkItems.SOUL_CORE),
                        String.valueOf(state.offerSouls()), true, mx, my,
                        JjkI18n.whole("Núcleo de alma") + " ×" + state.offerSouls());
                ox += 20;
            }
            if (state.offerExp() > 0) {
                ctx.method_51448().method_22903();
                slotWithCount(ctx, ox, iy, new class_1799(class_1802.field_8287),
                        compact(state.offerExp()), true, mx, my,
                        "+" + state.offerExp() + " " + JjkI18n.whole("EXP de hechicero"));
                ctx.method_51448().method_22909();
            }
            ctx.method_25303(f, JjkI18n.whole("Se pierde la reliquia."), rx, iy + 24, 0x958AA0);
        }
        // Multi-line tips are split on newlines, and each line becomes its own tooltip component.
        if (tip != null) {
            List<class_2561> lines = new ArrayList<>();
            for (String l : tip.split("\n"))
                lines.add(class_2561.method_43470(JjkI18n.done(l)));
            ctx.method_51434(f, lines, mx, my);
        }
    }

    private static class_1799 relicStack(AltarNet.Relic r) {
        // Parses the relic's item id string and looks it up in the item registry, building a new
        // stack on each call.
        return new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(r.item())));
    }

    /** Cabecera: título y la CE de los tanques cercanos. */
    private void header(class_332 ctx) {
        class_327 f = field_22793;
        ctx.method_25303(f, JjkI18n.done("§l" + JjkI18n.whole("Altar de Gestación")), left + 8, top + 7, 0xEDE0C4);
        // With no tanks the CE amount is replaced by a warning drawn in RED; otherwise it shows
        // the compact CE and the tank count with singular or plural wording.
        String ce = state.tanks() == 0
                ? JjkI18n.whole("Sin tanques de CE cerca")
                : JjkI18n.done(compact(state.ce()) + " CE · " + state.tanks() + " " + JjkI18n.whole(state.tanks() == 1 ? "tanque" : "tanques"));
        int cw = f.method_1727(ce);
        ctx.method_25303(f, ce, left + W - 8 - cw, top + 7, state.tanks() == 0 ? RED : 0x4FA3E0);
        ctx.method_25294(left + 6, top + 18, left + W - 6, top + 19, 0x40C2453B);
    }

    // === Lista agrupada ===

    /** Fila de la lista: cabecera de grado (entry == null) o una maldición. */
    private record Row(String header, AltarNet.Entry entry) {}

    /**
     * A header row is added whenever an entry's grade differs from the previous entry's grade, so
     * grouping follows the order of the payload. Since g starts at -1, the first entry always gets
     * a header. Example: grades 4, 4, 3 give header 4, entry, entry, header 3, entry.
     */
    private java.util.List<Row> rows() {
        java.util.List<Row> rows = new java.util.ArrayList<>();
        int g = -1;
        for (AltarNet.Entry e : state.entries()) {
            if (e.grade() != g) {
                g = e.grade();
                // The header keeps the grade as text; list() parses it back with Integer.parseInt.
                rows.add(new Row(String.valueOf(g), null));
            }
            rows.add(new Row(null, e));
        }
        return rows;
    }

    /**
     * List drawing, click hit-testing and the top of the details panel all share this band.
     */
    private int listTop() {
        return top + 23;
    }

    private int listBottom() {
        return top + H - 7;
    }

    /**
     * Example: 2 headers and 3 entries give 2·12 + 3·20 = 84 px.
     */
    private int contentHeight() {
        int h = 0;
        for (Row r : rows()) h += r.entry() == null ? HEAD : ROW;
        return h;
    }

    private void list(class_332 ctx, int mx, int my) {
        class_327 f = field_22793;
        int x = left + 6;
        int y0 = listTop();
        int y1 = listBottom();
        ctx.method_25294(x, y0 - 1, x + LIST_W, y1, 0x6016101C);

        if (state.entries().isEmpty()) {
            // Lista vacía: explica cómo conseguir maldiciones.
            int ty = y0 + 4;
            // The wording depends on state.geto(); the text wraps to LIST_W - 8 and the method
            // returns before scroll clamping and clipping.
            for (var l : f.method_1728(class_2561.method_43470(JjkI18n.whole(state.geto()
                    ? "§7Tu Registro no tiene maldiciones que puedas gestar. Exorciza o absorbe maldiciones."
                    : "§7Tu Registro no tiene maldiciones de grado 3 o 4. Exorciza o absorbe maldiciones y aparecerán aquí.")), LIST_W - 8)) {
                ctx.method_35720(f, l, x + 4, ty, 0xFFFFFF);
                ty += 10;
            }
            return;
        }

        // The visible band is y1 - y0 = 148 px. Example: 184 px of content gives max = 36, and
        // content of 148 px or less gives 0, with no scrollbar.
        int max = Math.max(0, contentHeight() - (y1 - y0));
        scroll = Math.max(0, Math.min(max, scroll));
        // Clips drawing to the list box until the matching call after the loop, so rows that are
        // partly scrolled out are cut at the edges.
        ctx.method_44379(x, y0, x + LIST_W, y1);
        int y = y0 - (int) scroll;
        for (Row r : rows()) {
            if (r.entry() == null) {
                // Only rows that overlap the visible band are drawn, but y always advances, so
                // off-screen rows still push later rows down.
                if (y + HEAD > y0 && y < y1) {
                    int g = Integer.parseInt(r.header());
                    // Grade 0 is shown as the special grade, and other grades as "Grado n".
                    String t = JjkI18n.whole(g == 0 ? "Grado especial" : "Grado " + g);
                    ctx.method_25303(f, t, x + 4, y + 2, StatsTabRegistry.gradeRgb(g));
                    ctx.method_25294(x + 8 + f.method_1727(t), y + 6, x + LIST_W - 6, y + 7, 0x30FFFFFF);
                }
                y += HEAD;
                continue;
            }
            AltarNet.Entry e = r.entry();
            if (y + ROW > y0 && y < y1) {
                boolean sel = e.id().equals(selected);
                // The hover band is clamped to the visible box, so a row cut off by the clip
                // cannot highlight outside it; LIST_W - 4 leaves out the scrollbar strip.
                boolean hov = mx >= x && mx < x + LIST_W - 4 && my >= Math.max(y, y0) && my < Math.min(y + ROW, y1);
                if (sel) ctx.method_25294(x + 1, y, x + LIST_W - 5, y + ROW - 1, 0x504A2C5C);
                else if (hov) ctx.method_25294(x + 1, y, x + LIST_W - 5, y + ROW - 1, 0x282A1C34);
                if (sel) ctx.method_25294(x + 1, y, x + 2, y + ROW - 1, 0xFFC2453B);
                // Huevo de la criatura en su slot.
                JjkGui.sprite(ctx, JjkGui.SLOT, x + 3, y + 1, 18, 18);
                ctx.method_51427(egg(e.id()), x + 4, y + 2);
                String name = name(e.id());
                int nw = LIST_W - 32;
                // Names wider than 80 px are cut to 74 px plus an ellipsis.
                if (f.method_1727(name) > nw) name = JjkI18n.done(f.method_27523(name, nw - 6) + "…");
                ctx.method_25303(f, name, x + 24, y + 6, sel ? 0xEDE0C4 : 0xD8D0E0);
            }
            y += ROW;
        }
        ctx.method_44380();
        if (max > 0) {
            int track = y1 - y0;
            // Thumb length is track² / (track + max) with a 12 px minimum. Example: track 148 and
            // max 36 give 21904 / 184 = 119 px, sliding over the remaining 29 px as scroll goes
            // from 0 to 36.
            int thumb = Math.max(12, track * track / (track + max));
            int thumbY = y0 + (int) ((track - thumb) * (scroll / max));
            ctx.method_25294(x + LIST_W - 3, y0, x + LIST_W - 1, y1, 0x40000000);
            ctx.method_25294(x + LIST_W - 3, thumbY, x + LIST_W - 1, thumbY + thumb, 0xFF8A6AA8);
        }
    }

    // === Panel derecho ===

    private void details(class_332 ctx, int mx, int my) {
        AltarNet.Entry e = entry();
        if (e == null) return;
        class_327 f = field_22793;
        // d may be null; then the model and lore are skipped, and the grade line falls back to the
        // grade number.
        CurseDefinition d = CurseRegistry.get(e.id());
        int rx = left + LIST_W + 10;
        int rw = 148;
        int y = listTop();
        // El modelo de la criatura en su caja.
        int bw = 54;
        int bh = 64;
        ctx.method_25294(rx, y, rx + bw, y + bh, 0xFF0E0A12);
        ctx.method_25294(rx + 1, y + 1, rx + bw - 1, y + bh - 1, 0xFF16101C);
        ctx.method_25294(rx + 8, y + bh - 9, rx + bw - 8, y + bh - 5, 0xFF2E2238);
        if (d != null) StatsTabRegistry.drawModel(ctx, d, true, rx + 1, y + 1, rx + bw - 1, y + bh - 6);
        int tx = rx + bw + 6;
        // Text beside the 54 px model box gets 148 - 54 - 6 = 88 px.
        int tw = rw - bw - 6;
        int ty = y + 1;
        for (var l : f.method_1728(class_2561.method_43470(JjkI18n.done("§l" + name(e.id()))), tw)) {
            ctx.method_35720(f, l, tx, ty, 0xEDE0C4);
            ty += 10;
        }
        ty += 2;
        ctx.method_51427(new class_1799(JjkUiIcons.grade(e.grade())), tx - 2, ty - 4);
        ctx.method_25303(f, JjkI18n.whole(d != null ? d.gradeName() : "Grado " + e.grade()), tx + 16, ty, StatsTabRegistry.gradeRgb(e.grade()));
        ty += 14;
        ctx.method_51427(new class_1799(JjkUiIcons.CLOCK), tx - 2, ty - 4);
        ctx.method_25303(f, JjkI18n.done(duration(e.ticks())), tx + 16, ty, 0xD8D0E0);
        ty += 12;
        String lore = d == null ? null : d.bestiaryText();
        if (lore != null && !lore.isEmpty()) {
            // El texto empieza bajo el modelo.
            int ly = Math.max(ty, y + bh + 4);
            int lastY = top + H - 76;
            List<class_5481> lines = f.method_1728(class_2561.method_43470(JjkI18n.whole("§7" + lore)), lore.length() > 0 && ly < y + bh ? tw : rw);
            // Lines stop at top+H-76 so the lore never runs into the cost section at top+H-66.
            for (int i = 0; i < lines.size() && ly <= lastY; i++, ly += 10) {
                int lx = ly < y + bh ? tx : rx;
                ctx.method_35720(f, lines.get(i), lx, ly, 0xFFFFFF);
            }
        }

        // Coste de gestar: CE, residuos y núcleos de alma.
        int sy = top + H - 66;
        JjkGui.section(ctx, f, rx, sy, rw, "Gestar");
        int iy = sy + 14;
        int ix = rx;
        List<String> lack = missing(e);
        // Each cost slot turns its count red when the player has less than needed. Residue and
        // soul slots appear only when the cost is positive, and each slot advances ix by 22.
        slotWithCount(ctx, ix, iy, new class_1799(JjkItems.CE_TANK), compact(e.ce()),
                state.ce() >= e.ce(), mx, my, JjkI18n.whole("Energía maldita de los tanques")
                        + ": " + compact(state.ce()) + " / " + compact(e.ce())); ix += 22;
        if (e.residues() > 0) {
            slotWithCount(ctx, ix, iy, new class_1799(JjkItems.CURSED_RESIDUE), String.valueOf(e.residues()),
                    state.haveResidues() >= e.residues(), mx, my,
                    JjkI18n.whole("Residuo maldito") + ": " + state.haveResidues() + " / " + e.residues());
            ix += 22;
        }
        if (e.souls() > 0) {
            slotWithCount(ctx, ix, iy, new class_1799(JjkItems.SOUL_CORE), String.valueOf(e.souls()),
                    state.haveSouls() >= e.souls(), mx, my,
                    JjkI18n.whole("Núcleo de alma") + ": " + state.haveSouls() + " / " + e.souls());
            ix += 22;
        }
        // Del coste al resultado: la flecha se enciende con todo listo.
        arrow(ctx, ix + 2, iy + 2, 1, lack.isEmpty() ? 1f : 0f, lack.isEmpty() ? VIOLET : ARROW_BG);
        // Y el orbe resultante.
        int ox = ix + 28;
        JjkGui.sprite(ctx, JjkGui.SLOT, ox, iy - 4, 26, 26);
        ctx.method_51427(CursedOrbItem.of(JjkItems.CURSED_ORB, e.id()), ox + 5, iy + 1);
        // The hover area covers the 26×26 result slot, which starts 4 px above the cost row.
        if (mx >= ox && mx < ox + 26 && my >= iy - 4 && my < iy + 22)
            ctx.method_51438(f, class_2561.method_43470(JjkI18n.done(JjkI18n.whole("Orbe de Maldición") + ": " + name(e.id()))), mx, my);
        if (!lack.isEmpty()) {
            String msg = JjkI18n.done(JjkI18n.whole("Te faltan") + " " + String.join(", ", lack));
            // Si no cabe a lo ancho del panel, se recorta con puntos suspensivos.
            if (f.method_1727(msg) > rw)
                msg = JjkI18n.done(f.method_27523(msg, rw - 6) + "…");
            ctx.method_25303(f, msg, rx, top + H - 35, RED);
        }
    }

    /** Slot 18×18 con el número abajo a la derecha y su tooltip. */
    private void slotWithCount(class_332 ctx, int x, int y, class_1799 stack,
                               String count, boolean ok, int mx, int my, String tip) {
        JjkGui.sprite(ctx, JjkGui.SLOT, x, y, 18, 18);
        ctx.method_51427(stack, x + 1, y + 1);
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(0f, 0f, 200f);
        class_327 f = field_22793;
        // The count is right-aligned to the slot's right edge and drawn at z 200 so it sits above
        // the item icon.
        ctx.method_25303(f, count, x + 18 - f.method_1727(count), y + 10, ok ? 0xFFFFFF : RED);
        ctx.method_51448().method_22909();
        if (mx >= x && mx < x + 18 && my >= y && my < y + 18)
            ctx.method_51438(f, class_2561.method_43470(JjkI18n.done(tip)), mx, my);
    }

    /** Lo que falta para gestar {@code e}: un tanque cerca, CE, residuos y núcleos de alma. */
    private List<String> missing(AltarNet.Entry e) {
        List<String> out = new ArrayList<>();
        // A missing tank is reported instead of the CE shortfall, never both. Example: 800 CE
        // against a cost of 1500 adds "700 CE", and 1 residue against a need of 3 adds "2
        // residuos".
        if (state.tanks() == 0) out.add(JjkI18n.whole("un tanque de CE cerca"));
        else if (state.ce() < e.ce()) out.add(compact(e.ce() - state.ce()) + " CE");
        if (state.haveResidues() < e.residues()) {
            int n = e.residues() - state.haveResidues();
            out.add(n + " " + JjkI18n.whole(n == 1 ? "residuo" : "residuos"));
        }
        if (state.haveSouls() < e.souls()) {
            int n = e.souls() - state.haveSouls();
            out.add(n + " " + JjkI18n.whole(n == 1 ? "núcleo de alma" : "núcleos de alma"));
        }
        return out;
    }

    /**
     * Vista mientras se gesta: huevo, flecha de progreso, orbe, reloj y barra. Un orbe
     * ocupa el altar: no hay lista hasta que se lo lleven.
     */
    private void progressView(class_332 ctx, int mx, int my) {
        class_327 f = field_22793;
        // The local left shadows the field, which is why the center below reads this.left.
        long left = ticksLeft();
        // Clamped to at least 1 so the division on the next line never divides by zero.
        long total = Math.max(1, state.total());
        // Example: total 1200 with 300 left gives p = 0.75. A ready flag or a zero countdown
        // forces 1, which switches the labels below to their finished wording.
        float p = state.ready() || left == 0 ? 1f : Math.max(0, Math.min(1f, 1f - left / (float) total));
        int cx = this.left + W / 2;
        int y = top + 30;

        // Qué nace.
        String name = name(state.busyId());
        String title = JjkI18n.done("§l" + JjkI18n.whole(p >= 1f ? "Lista" : "Gestando") + ": " + name);
        ctx.method_25303(f, title, cx - f.method_1727(title) / 2, y, 0xEDE0C4);

        // De huevo a orbe, con la flecha llenándose.
        int ry = y + 18;
        // The 18 px egg slot ends up 62 px left of center, and the 30 px orb slot starts 32 px
        // right of it, with the scale-2 arrow (44 px wide) in between.
        int ex = cx - 33 - 29;
        JjkGui.sprite(ctx, JjkGui.SLOT, ex, ry + 6, 18, 18);
        ctx.method_51427(egg(state.busyId()), ex + 1, ry + 7);
        // The arrow's fill is JjkGui.smooth applied to p, not p directly.
        arrow(ctx, cx - 22, ry, 2, JjkGui.smooth(0x5A17A12L, p), VIOLET);
        int ox = cx + 32;
        JjkGui.sprite(ctx, JjkGui.SLOT, ox, ry, 30, 30);
        ctx.method_51427(CursedOrbItem.of(JjkItems.CURSED_ORB, state.busyId()), ox + 7, ry + 7);
        String orb = JjkI18n.whole("Orbe");
        ctx.method_25303(f, orb, ox + 15 - f.method_1727(orb) / 2, ry + 33, 0xD8D0E0);

        // El reloj, a doble tamaño.
        int ty = ry + 48;
        String clock = p >= 1f ? JjkI18n.whole("¡Lista!") : JjkI18n.done(clock(left));
        ctx.method_51448().method_22903();
        // Translating to the center and then scaling by 2 means the x offset of -width/2 is in
        // scaled units, which centers the doubled text on cx.
        ctx.method_51448().method_46416(cx, (float) ty, 0f);
        ctx.method_51448().method_22905(2f, 2f, 1f);
        ctx.method_25303(f, clock, -f.method_1727(clock) / 2, 0, p >= 1f ? 0x8AE08A : 0xEDE0C4);
        ctx.method_51448().method_22909();
        String sub = p >= 1f ? JjkI18n.whole("El orbe espera a su dueño")
                : JjkI18n.done(JjkI18n.whole("quedan") + " · " + Math.round(p * 100f) + " %");
        ctx.method_25303(f, sub, cx - f.method_1727(sub) / 2, ty + 20, 0x958AA0);

        // Barra de segmentos con el progreso.
        int segs = 24;
        int sw = 8;
        int gap = 1;
        // 24 segments of 8 px with 1 px gaps make 24·9 - 1 = 215 px. Example: p = 0.75 fills
        // round(18.0) = 18 segments.
        int bw = segs * (sw + gap) - gap;
        int bx = cx - bw / 2;
        int by = ty + 33;
        int filled = Math.round(p * segs);
        for (int i = 0; i < segs; i++) {
            int x = bx + i * (sw + gap);
            ctx.method_25294(x, by, x + sw, by + 6, 0xFF1A1220);
            if (i < filled) {
                ctx.method_25294(x, by, x + sw, by + 6, VIOLET);
                ctx.method_25294(x, by, x + sw, by + 1, 0xFFC8A8F0);
            }
        }
        // De quién es la cría: a quien no es el dueño hay que decírselo.
        String owner = JjkI18n.done(JjkI18n.whole("De") + " " + (state.mine() ? JjkI18n.whole("ti") : state.owner()));
        ctx.method_25303(f, owner, bx, by + 11, 0xD8D0E0);
        String note = JjkI18n.whole("Sigue aunque te vayas");
        ctx.method_25303(f, note, bx + bw - f.method_1727(note), by + 11, 0x958AA0);

    }

    /**
     * Flecha dibujada a píxeles: tronco de 14 columnas y punta triangular, 22·{@code o}
     * de ancho. {@code o} es la escala; {@code p} rellena por columnas de {@code color}
     * y el resto queda en {@link #ARROW_BG}.
     */
    private static void arrow(class_332 ctx, int x, int y, int o, float p, int color) {
        int track = ARROW_BG;
        // The fill is counted in whole columns. Example: p = 0.5 fills round(11) = 11 of the 22
        // columns, all of them on the shaft.
        int fillCols = Math.round(22 * p);
        for (int c = 0; c < 22; c++) {
            int r0, r1; // filas de arriba y abajo en esta columna.
            if (c < 14) { // tronco: filas 5 a 10
                r0 = 5; r1 = 10;
            } else {      // punta: se estrecha hacia el centro
                // The tip column k spans rows k to 15-k: column 14 covers rows 0–15 and column 21
                // covers rows 7–8. Each unit is o×o pixels.
                int k = c - 14;
                r0 = k; r1 = 15 - k;
            }
            if (r1 <= r0) continue;
            int col = c < fillCols ? color : track;
            ctx.method_25294(x + c * o, y + r0 * o, x + (c + 1) * o, y + r1 * o, col);
        }
    }

    /** El huevo {@code jjk:<id>_spawn_egg}; si no existe, el orbe. */
    private static class_1799 egg(String id) {
        // An id that is not registered resolves to the air item, which is then swapped for the
        // cursed orb.
        class_1792 it = class_7923.field_41178.method_10223(
                class_2960.method_60655("jjk", id + "_spawn_egg"));
        return new class_1799(it == class_1802.field_8162 ? JjkItems.CURSED_ORB : it);
    }

    private static String name(String id) {
        CurseDefinition d = CurseRegistry.get(id);
        // Without a curse definition, the raw id itself is passed through JjkI18n.whole.
        return JjkI18n.whole(d == null ? id : d.name());
    }

    /** La energía redondeada para pantalla: 1.2k, 15k o ∞. */
    private static String compact(float v) {
        // Examples: 999 gives "999", 1234 gives round(12.34)/10 = 1.2, shown as "1.2k", and 1000
        // gives "1k". Rounding can climb a band: 9999 gives "10k". From 999999 up the text is "∞".
        if (v >= 999999f) return "∞";
        if (v >= 10000f) return Math.round(v / 1000f) + "k";
        if (v >= 1000f) {
            float k = Math.round(v / 100f) / 10f;
            return (k == (int) k ? String.valueOf((int) k) : String.valueOf(k)) + "k";
        }
        return String.valueOf(Math.round(v));
    }

    private static String duration(int ticks) {
        if (ticks <= 0) return JjkI18n.whole("al momento");
        // 1200 ticks per minute, rounded to the nearest minute. Example: 90000 ticks give 75 min,
        // shown as "1 h 15 min"; 500 ticks round to 0 and show "0 min"; ticks of 0 or less give
        // the "al momento" text.
        int min = Math.round(ticks / 1200f);
        return min >= 60 ? (min / 60) + " h" + (min % 60 > 0 ? " " + (min % 60) + " min" : "") : min + " min";
    }

    /** m:ss o h:mm:ss, con los segundos redondeados hacia arriba. */
    private static String clock(long ticks) {
        // Adding 19 before dividing by 20 rounds up. Example: 61 ticks give 4 s, shown as "0:04",
        // and 72000 ticks give 3600 s, shown as "1:00:00".
        long s = (ticks + 19) / 20;
        long h = s / 3600;
        long m = s % 3600 / 60;
        long sec = s % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, sec) : String.format("%d:%02d", m, sec);
    }

    @Override
    protected boolean clicked(double mx, double my, int button) {
        if (button == 0) {
            for (int i = 0; i < 2; i++) {
                int x = tabX(i);
                int y = top - TAB_UP;
                // Clicking the tab that is already active falls through to the rest of the
                // handler.
                if (mx >= x && mx < x + TAB_W && my >= y && my < top && tab != i) {
                    tab = i;
                    refreshButton();
                    click();
                    return true;
                }
            }
            // En la cuadrícula de ofrenda se pica la reliquia.
            if (tab == 1) {
                int x = left + 8;
                // Mirrors offerView's grid top, assuming JjkGui.section returns y + 13 there; if
                // the section height changes, relic clicks and drawn slots drift apart.
                int gy = top + 24 + 13 + 3;
                for (int i = 0; i < state.relics().size(); i++) {
                    int sx = x + (i % R_COLS) * 18;
                    int sy = gy + (i / R_COLS) * 18;
                    if (mx >= sx && mx < sx + 18 && my >= sy && my < sy + 18) {
                        relicSel = state.relics().get(i).item();
                        refreshButton();
                        click();
                        return true;
                    }
                }
                // On the offer tab, a left click never reaches the list logic below.
                return super.clicked(mx, my, button);
            }
        }
        // Con la barra de progreso no hay lista ni selección.
        if (!busy() && button == 0) {
            int x = left + 6;
            int y0 = listTop();
            int y1 = listBottom();
            if (mx >= x && mx < x + LIST_W - 4 && my >= y0 && my < y1) {
                int y = y0 - (int) scroll;
                // Rows are walked with the same HEAD and ROW offsets as the drawing, from the
                // current scroll position; header rows take up space but cannot be selected.
                for (Row r : rows()) {
                    int h = r.entry() == null ? HEAD : ROW;
                    if (r.entry() != null && my >= y && my < y + h) {
                        selected = r.entry().id();
                        refreshButton();
                        class_310.method_1551().method_1483()
                                .method_4873(class_1109.method_4757(class_3417.field_15015.comp_349(), 1.0F, 0.6F));
                        return true;
                    }
                    y += h;
                }
            }
        }
        return super.clicked(mx, my, button);
    }

    /** Sonido de clic de botón. */
    private static void click() {
        class_310.method_1551().method_1483()
                .method_4873(class_1109.method_4757(class_3417.field_15015.comp_349(), 1.0F, 0.6F));
    }

    @Override
    protected boolean scrolled(double mx, double my, double h, double v) {
        if (!busy()) {
            // One notch moves a full row (20 px); clamping is left to list() on the next draw.
            scroll -= v * ROW;
            return true;
        }
        return super.scrolled(mx, my, h, v);
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // The inventory key binding closes the screen as well as the default close keys.
        if (field_22787 != null && field_22787.field_1690.field_1822.method_1417(key, scan)) {
            method_25419();
            return true;
        }
        return super.method_25404(key, scan, mods);
    }
}

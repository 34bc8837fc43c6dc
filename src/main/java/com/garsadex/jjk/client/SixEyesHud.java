/*
 * Draws the Six Eyes target panel. receive stores the latest present payload and its world time.
 * render draws it inside TargetHud's begin, frame and end calls, but only while the detail setting
 * is not OFF and the last packet is at most 12 ticks old. The body text is split on "-" lines into
 * sections and filtered by detail. It is then measured to size the panel before anything is drawn,
 * so the width and height sums must stay in step with the drawing order that follows.
 */
package com.garsadex.jjk.client;

import com.garsadex.jjk.network.JjkNetworking;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * HUD del Six Eyes: panel con nombre y vida del objetivo (+ CE si tiene un
 * máximo de CE), y el cuerpo enviado por el server partido en secciones con
 * "-". La opción de detalle define cuánto se muestra. Se oculta si no llega
 * un paquete en 12 ticks.
 */
public final class SixEyesHud {
    private SixEyesHud() {}

    /**
     * PAD is the inner margin, ROW the height of each text line, and SEP_H the space taken by each
     * section separator.
     */
    private static final int PAD = 6, ROW = 10, SEP_H = 5;

    private static JjkNetworking.SixEyesPayload last = null;
    /**
     * World time of the most recent packet, present or not; it starts far in the past.
     */
    private static long lastTick = -1000;

    public static void receive(JjkNetworking.SixEyesPayload payload) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) return;
        // A non-present payload clears the panel at once but still refreshes lastTick.
        last = payload.present() ? payload : null;
        lastTick = client.field_1687.method_8510();
    }

    public static void render(class_332 ctx, class_310 client) {
        JjkClientSettings.SixEyesDetail detail = JjkClientSettings.get().sixEyesDetail;
        if (last == null || client.field_1687 == null || detail == JjkClientSettings.SixEyesDetail.OFF) return;
        // A packet at tick 100 is drawn through tick 112 and dropped at 113. After that, a new
        // packet is needed to show the panel again.
        if (client.field_1687.method_8510() - lastTick > 12) { last = null; return; }
        class_327 tr = client.field_1772;
        boolean hasCe = last.maxCe() > 0;

        // Secciones separadas por líneas "-".
        List<List<String>> sections = new ArrayList<>();
        // Section 0 holds the lines before the first "-", and each "-" opens a new section. So
        // "a\n-\nb" gives [[a],[b]], and a trailing "-" leaves an empty last section.
        sections.add(new ArrayList<>());
        if (!last.body().isEmpty()) {
            for (String l : last.body().split("\n")) {
                if ("-".equals(l)) sections.add(new ArrayList<>());
                else sections.get(sections.size() - 1).add(l);
            }
        }

        // Detalle: FULL todas · NORMAL solo la sección 1 (o la 0 si no hay
        // más) · cualquier otro valor, ninguna.
        List<List<String>> shown = new ArrayList<>();
        if (detail == JjkClientSettings.SixEyesDetail.FULL) shown.addAll(sections);
        else if (detail == JjkClientSettings.SixEyesDetail.NORMAL)
            shown.add(sections.size() > 1 ? sections.get(1) : sections.get(0));
        // Empty sections are removed so they get no separator and no height.
        shown.removeIf(List::isEmpty);

        String title = "§b◉ " + last.title();
        String hp = String.format("§c❤ §f%.0f§7/%.0f", last.hp(), last.maxHp());
        String ce = hasCe ? String.format("§bCE §f%.0f§7/%.0f", last.ce(), last.maxCe()) : "";
        // Both bars start this far right, so the HP and CE bars line up. Without CE the ce text is
        // "" and adds no width.
        int label = Math.max(tr.method_1727(hp), tr.method_1727(ce)) + 6;

        int w = Math.max(150, tr.method_1727(title) + PAD * 2 + 2);
        int bodyH = 0;
        for (List<String> sec : shown) {
            bodyH += SEP_H;
            for (String l : sec) { w = Math.max(w, tr.method_1727(l) + PAD * 2 + 2); bodyH += ROW; }
        }
        // Mirrors the drawing order: top margin, title row plus 1, HP row, optional CE row, the
        // section body, then 3 px at the bottom. With no CE and one two-line section:
        // 5+11+10+0+25+3 = 54.
        int h = PAD - 1 + ROW + 1 + ROW + (hasCe ? ROW : 0) + bodyH + 3;

        int[] pos = TargetHud.begin(ctx, w, h);
        int x = pos[0], y = pos[1];
        TargetHud.frame(ctx, x, y, w, h, last.color());
        int tx = x + PAD + 2;
        int cy = y + PAD - 1;
        ctx.method_25303(tr, title, tx, cy, 0xFFFFFF);
        cy += ROW + 1;
        ctx.method_25303(tr, hp, tx, cy, 0xFFFFFF);
        // maxHp is floored at 1 so a zero maximum cannot divide by zero.
        JjkGui.bar(ctx, tx + label, cy + 1, w - PAD * 2 - 2 - label, 6,
                last.hp() / Math.max(1f, last.maxHp()), 0xFFE04848);
        cy += ROW;
        if (hasCe) {
            ctx.method_25303(tr, ce, tx, cy, 0xFFFFFF);
            int bw = w - PAD * 2 - 2 - label;
            JjkGui.bar(ctx, tx + label, cy + 1, bw, 6,
                    last.ce() / last.maxCe(), 0xFF000000 | last.color());
            // Gets the filled width, with the CE ratio capped at 1; CE 50 of 100 on an 80 px bar
            // gives 40.
            JjkGui.energyFlow(ctx, tx + label, cy + 1,
                    Math.round(bw * Math.min(1f, last.ce() / last.maxCe())), bw, 6, false);
            cy += ROW;
        }
        for (List<String> sec : shown) {
            separator(ctx, x, w, cy);
            cy += SEP_H;
            for (String l : sec) {
                ctx.method_25303(tr, l, tx, cy, 0xFFFFFF);
                cy += ROW;
            }
        }
        TargetHud.end(ctx);
    }

    /**
     * Draws a faint line between the PAD margins with a 14 px solid accent at its left end, one
     * pixel into the SEP_H slot.
     */
    private static void separator(class_332 ctx, int x, int w, int y) {
        ctx.method_25294(x + PAD, y + 1, x + w - PAD, y + 2, 0x40EDE0C4);
        ctx.method_25294(x + PAD, y + 1, x + PAD + 14, y + 2, 0xFFC2453B);
    }
}

/*
 * Builds and draws the settings tab of StatsScreen, which is split into four pages chosen by a
 * static field that outlives screen rebuilds. init adds a page-selector strip, one value button
 * per setting row, and two footer buttons. Each row also records its label and y in settingRows so
 * render can later paint the row background, bullet, label and leader line. Every value button
 * changes the shared JjkClientSettings values and calls scr.reinit, which runs init again so the
 * labels show the new values. render only draws what the latest init recorded.
 */
package com.garsadex.jjk.client;

import com.garsadex.jjk.util.JjkToasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_5481;

/**
 * Ajustes del HUD/UI agrupados por página (HUD, objetivo, estados y efectos) de {@link StatsScreen}.
 */
final class StatsTabSettings {

    /**
     * Holds the owning screen, whose left, top, panelW, panelH and contentTop drive every
     * coordinate in this class.
     */
    private final StatsScreen scr; StatsTabSettings(StatsScreen scr) { this.scr = scr; }

    /** Paginas del panel de ajustes. */
    enum SettingsPage {
        HUD("HUD"), TARGET("Objetivo"), STATUS("Estados"), EFFECTS("Efectos");
        final String label; SettingsPage(String label) { this.label = label; }
    }
    /**
     * Kept static so the chosen page survives reinit and new instances; it starts on HUD.
     */
    static SettingsPage settingsPage = SettingsPage.HUD;

    // Filas de ajustes: etiqueta en x+14, valor-boton a la derecha. Las filas de
    // regleta/etiqueta se registran en settingRows y se dibujan (panel alterno + punto
    // + linea) en el render.
    final List<Object[]> settingRows = new ArrayList<>();
    /**
     * SET_ROW_H spaces rows 18 px apart; SET_VALUE_W is the width of the value column on the
     * right.
     */
    static final int SET_ROW_H = 18, SET_VALUE_W = 118;
    /**
     * Row 0 sits 22 px below contentTop, leaving room for the 16 px page selector at contentTop +
     * 2; for example, row 3 lands at contentTop + 76.
     */
    int settingsRowY(int i) { return scr.contentTop + 22 + i * SET_ROW_H; }
    int settingsLabelX() { return scr.left + 14; }
    /**
     * Left edge of the value column, chosen so a SET_VALUE_W-wide button ends 14 px inside the
     * panel's right side.
     */
    int settingsValueX() { return scr.left + scr.panelW - 14 - SET_VALUE_W; }

    void init() {
        JjkClientSettings.Values s = JjkClientSettings.get();
        // Cleared because reinit calls init again; otherwise rows from earlier builds would pile
        // up and be drawn repeatedly.
        settingRows.clear();
        // Selector de pagina arriba; los botones de pagina se reinstancian al cambiar.
        SettingsPage[] pages = SettingsPage.values();
        // Shares the panel width, minus 14 px margins on each side, evenly among the pages; with
        // panelW 300 and four pages that is 68 px per tab, and each button is 2 px narrower to
        // leave a gap.
        int pw = (scr.panelW - 28) / pages.length;
        for (int i = 0; i < pages.length; i++) {
            SettingsPage p = pages[i]; boolean sel = p == settingsPage;
            // The selected page's label is yellow and the others grey; a click only sets the
            // static page and rebuilds, without saving anything.
            scr.addButton(JjkButton.create(class_2561.method_43470(sel ? "§e" + p.label : "§7" + p.label), b -> { settingsPage = p; scr.reinit(); })
                    .dimensions(scr.left + 14 + i * pw, scr.contentTop + 2, pw - 2, 16).build());
        }
        switch (settingsPage) {
            case HUD -> {
                // ── HUD flotante ───────────────────────────────────────────────────────
                row(0, "Modo (tecla H)", JjkHudState.hudMode.label, JjkHudState::cycleHudMode);
                row(1, "Esquina del bloque", s.hudAnchor.label, () -> {
                    // Steps to the next Anchor by ordinal and wraps from the last value back to
                    // the first.
                    var a = JjkClientSettings.Anchor.values(); s.hudAnchor = a[(s.hudAnchor.ordinal() + 1) % a.length];
                });
                row(2, "Tamaño", String.format("×%.2f", s.hudScale), () -> s.hudScale = JjkClientSettings.nextScale(s.hudScale));
                offsetRow(3, "Separación horizontal", true);
                offsetRow(4, "Separación vertical", false);
                row(5, "Iconos de habilidad", onOff(s.abilityIcons), () -> s.abilityIcons = !s.abilityIcons);
                row(6, "Alto contraste", onOff(s.highContrast), () -> s.highContrast = !s.highContrast);
                // Escala de las pantallas K.
                row(7, "Tamaño de K y pantallas", String.format("×%.2f", JjkClientSettings.kScale()),
                        () -> s.kScale = JjkClientSettings.nextKScale(JjkClientSettings.kScale()));
            }
            case TARGET -> {
                // ── Ficha del objetivo (Seis Ojos) ─────────────────────────────────────
                row(0, "Ficha del objetivo", s.targetAnchor.label, () -> {
                    var a = JjkClientSettings.Anchor.values(); s.targetAnchor = a[(s.targetAnchor.ordinal() + 1) % a.length];
                });
                // Besides cycling the detail level, keeps sixEyesPanel in step, so it is false
                // only when the detail becomes OFF.
                row(1, "Seis Ojos: cuánto enseñan", s.sixEyesDetail.label, () -> { s.sixEyesDetail = s.sixEyesDetail.next(); s.sixEyesPanel = s.sixEyesDetail != JjkClientSettings.SixEyesDetail.OFF; });
                row(2, "Tamaño", String.format("×%.2f", JjkClientSettings.targetScale()), () -> s.targetScale = JjkClientSettings.nextScale(JjkClientSettings.targetScale()));
            }
            case STATUS -> {
                // ── Estados ────────────────────────────────────────────────────────────
                row(0, "Estados activos", s.statusStyle.label, () -> s.statusStyle = s.statusStyle.next());
                row(1, "Lado", s.cardsLeft ? "Izquierda" : "Derecha", () -> s.cardsLeft = !s.cardsLeft);
                row(2, "Tamaño", String.format("×%.2f", s.cardsScale), () -> s.cardsScale = JjkClientSettings.nextScale(s.cardsScale));
                row(3, "Avisos emergentes", onOff(s.toasts), () -> s.toasts = !s.toasts);
            }
            case EFFECTS -> {
                // ── Efectos (animaciones, fogonazos, sacudidas, probadores) ────────────
                row(0, "Fogonazos (dominio, Destello Negro)", onOff(s.blackFlashEffect), () -> s.blackFlashEffect = !s.blackFlashEffect);
                row(1, "Partículas", s.particleQuality.label, () -> s.particleQuality = s.particleQuality.next());
                row(2, "Sacudida de cámara", onOff(s.cameraShake), () -> s.cameraShake = !s.cameraShake);
                row(3, "Poses del jugador", onOff(s.playerAnimations), () -> s.playerAnimations = !s.playerAnimations);
                row(4, "Auras", onOff(s.auraLayers), () -> s.auraLayers = !s.auraLayers);
                row(5, "Atmósfera del dominio", onOff(s.domainAtmosphere), () -> s.domainAtmosphere = !s.domainAtmosphere);
                // Probadores: avisos y fogonazo (se ven al instante) para comprobar ajustes.
                int half = (SET_VALUE_W - 2) / 2, y = settingsRowY(6) + 4;
                // Shows a sample level-up toast right away; the mc() null check skips it when no
                // client instance is available.
                scr.addButton(JjkButton.create(class_2561.method_43470("Probar aviso"), b -> { if (scr.mc() != null) scr.mc().method_1566().method_1999(new JjkToast(JjkToasts.Kind.LEVEL, "§6§l¡Nivel 12!", "§e+3 puntos de stat §7(K)")); })
                        .dimensions(settingsValueX(), y, half, 16).build());
                scr.addButton(JjkButton.create(class_2561.method_43470("Destello"), b -> BlackFlashOverlay.trigger())
                        .dimensions(settingsValueX() + half + 2, y, half, 16).build());
                // Registers a label-only row so render draws a background and the "Probar" label
                // beside the test buttons.
                settingRows.add(new Object[]{ "§8Probar", y });
            }
        }
        // ── Acciones finales, abajo del panel y fuera del flujo de filas:
        // "Balance del mod…" abre BalanceScreen y "Restablecer todo" vuelve los
        // ajustes a su valor por defecto.
        int by = scr.top + scr.panelH - 22, bw = (scr.panelW - 28) / 2 - 1;
        // The footer buttons sit 22 px above the panel's bottom, each half the inner width minus 1
        // px, and appear on every page.
        scr.addButton(JjkButton.create(class_2561.method_43470("§6Balance del mod…"),
                b -> { if (scr.mc() != null) scr.mc().method_1507(new BalanceScreen(scr)); })
                .dimensions(scr.left + 14, by, bw, 16).build());
        scr.addButton(JjkButton.create(class_2561.method_43470("§cRestablecer todo"), b -> {
            // Restores the defaults, then rebuilds so every button label shows the reset values.
            JjkClientSettings.reset();
            scr.reinit();
        }).dimensions(scr.left + 14 + bw + 2, by, bw, 16).build());
    }

    /** "Sí"/"No" coloreado. */
    static String onOff(boolean v) { return v ? "§aSí" : "§cNo"; }

    /** Fila de ajuste: boton con el valor actual que al pulsar lo ROTA al siguiente (un clic). */
    void row(int i, String label, String value, Runnable change) {
        // Records the label and y for render, then adds one button showing the current value. A
        // click applies change, saves the settings and rebuilds, which is how the label updates.
        int y = settingsRowY(i);
        settingRows.add(new Object[]{ label, y });
        scr.addButton(JjkButton.create(class_2561.method_43470("§e" + value), b -> { change.run(); JjkClientSettings.save(); scr.reinit(); })
                .dimensions(settingsValueX(), y, SET_VALUE_W, 16).build());
    }

    /** Fila con regleta: etiqueta a la izquierda y "−   +" para mover offsetX / offsetY (px). */
    void offsetRow(int i, String label, boolean horizontal) {
        JjkClientSettings.Values s = JjkClientSettings.get();
        // Offsets move 4 px per click and are clamped to 0..200; for example, at 198 one plus
        // gives 200 and further clicks leave it at 200.
        int y = settingsRowY(i), x = settingsValueX(), step = 4, max = 200;
        settingRows.add(new Object[]{ label, y });
        Runnable minus = () -> { if (horizontal) s.hudOffsetX = Math.max(0, s.hudOffsetX - step); else s.hudOffsetY = Math.max(0, s.hudOffsetY - step); };
        Runnable plus = () -> { if (horizontal) s.hudOffsetX = Math.min(max, s.hudOffsetX + step); else s.hudOffsetY = Math.min(max, s.hudOffsetY + step); };
        // The minus and plus buttons are 20 px wide at the two ends of the value column; the
        // number between them is text drawn by render, not a button.
        scr.addButton(JjkButton.create(class_2561.method_43470("§c−"), b -> { minus.run(); JjkClientSettings.save(); scr.reinit(); })
                .dimensions(x, y, 20, 16).build());
        scr.addButton(JjkButton.create(class_2561.method_43470("§a+"), b -> { plus.run(); JjkClientSettings.save(); scr.reinit(); })
                .dimensions(x + SET_VALUE_W - 20, y, 20, 16).build());
    }

    /** Dibuja las filas de ajustes, los valores de las regletas y las notas de cada página. */
    void render(class_332 ctx) {
        JjkClientSettings.Values s = JjkClientSettings.get();
        // Filas: panel alterno + punto + etiqueta + linea.
        int rowN = 0;
        // Background opacity alternates by order of registration in settingRows, not by row index,
        // so the test row on EFFECTS continues the pattern.
        for (Object[] pr : settingRows) {
            String label = (String) pr[0]; int y = (Integer) pr[1];
            ctx.method_25294(settingsLabelX() - 4, y - 1, scr.left + scr.panelW - 10, y + 17,
                    (rowN++ % 2 == 0) ? 0x40120C18 : 0x24120C18);
            ctx.method_25294(settingsLabelX(), y + 6, settingsLabelX() + 3, y + 9, 0xFFC2453B);
            String label2 = JjkI18n.whole(label);
            ctx.method_25303(scr.font(), label2, settingsLabelX() + 7, y + 4, 0x00EDE0C4);
            // The leader line runs from 4 px past the label text to 4 px before the value column,
            // and is skipped when the label leaves no room.
            int dx = settingsLabelX() + 7 + scr.font().method_1727(label2) + 4, dxe = settingsValueX() - 4;
            if (dxe > dx) ctx.method_25294(dx, y + 11, dxe, y + 12, 0x30FFFFFF);
        }
        // Valores de las regletas, centrados en su caja.
        int vx = settingsValueX() + SET_VALUE_W / 2;
        // The offset values are drawn centred at rows 3 and 4, matching the offsetRow calls init
        // makes on this page.
        if (settingsPage == SettingsPage.HUD) {
            ctx.method_25300(scr.font(), "§f" + s.hudOffsetX, vx, settingsRowY(3) + 4, 0x00FFFFFF);
            ctx.method_25300(scr.font(), "§f" + s.hudOffsetY, vx, settingsRowY(4) + 4, 0x00FFFFFF);
            // The note is placed at row 8, right after the last HUD row (7).
            note(ctx, 8, "§8El HUD se ve detrás mientras lo colocas.");
        } else if (settingsPage == SettingsPage.TARGET) {
            note(ctx, 3, "§8La ficha del objetivo enseña lo que sabes de quien miras: el panel de los Seis Ojos o, sin ellos, la lectura del Sensing (mantén X). Seis Ojos: Breve = nombre, vida y CE · Normal = + qué hace · Completo = + quién es y sus stats.");
        } else if (settingsPage == SettingsPage.STATUS) {
            // Leyenda de iconos en grilla de 3 columnas.
            int ly = settingsRowY(4) + 2, colW = (scr.panelW - 28) / 3;
            ly = JjkGui.subhead(ctx, scr.font(), settingsLabelX(), ly, 0x00E07AE0, "Qué significa cada icono:") + 2;
            for (int i = 0; i < StatusCardsHud.LEGEND.length; i++) {
                int lx = settingsLabelX() + (i % 3) * colW, lyy = ly + (i / 3) * 12;
                JjkGui.icon(ctx, StatusCardsHud.statusIcon(StatusCardsHud.LEGEND[i][0]), lx, lyy, 10);
                ctx.method_25303(scr.font(), "§f" + StatusCardsHud.LEGEND[i][1], lx + 13, lyy + 1, 0x00FFFFFF);
            }
        }
    }

    /** Nota de texto bajo las filas de una pestaña. */
    void note(class_332 ctx, int row, String text) {
        // Wraps the text to the panel's inner width at 10 px per line and stops once a line would
        // start within 34 px of the panel's bottom.
        int noteY = settingsRowY(row) + 6;
        for (class_5481 l : scr.font().method_1728(class_2561.method_43470(JjkI18n.whole(text)), scr.panelW - 28)) { ctx.method_35720(scr.font(), l, settingsLabelX(), noteY, 0x00FFFFFF); noteY += 10; if (noteY > scr.top + scr.panelH - 34) break; }
    }
}

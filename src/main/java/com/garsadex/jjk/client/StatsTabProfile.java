/*
 * Draws the profile tab: an identity card, then a cursed-energy colour picker, with hover tooltips
 * on most parts. The card holds the emblem, the origin name and a grade badge at the right. Below
 * that comes a line that depends on origin (genetics for sorcerers, the host for potential
 * vessels), then the technique, then a row of chips for species, traits and unrevealed latent
 * traits. Items are placed left to right by adding each measured width to ix or cx. The colour
 * section highlights palette entries placed by StatsScreen and sets the confirm button from
 * StatsScreen.pendingColor, the stat points and the configured cost. Heavenly Restriction returns
 * before any of the colour controls.
 */
package com.garsadex.jjk.client;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.origin.PlayerOrigin;
import com.garsadex.jjk.cursed.GradeManager;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.innate.JjkLatent;
import com.garsadex.jjk.cursed.innate.JjkSpecies;
import com.garsadex.jjk.cursed.innate.JjkTrait;
import com.garsadex.jjk.cursed.innate.OriginInfo;
import com.garsadex.jjk.cursed.vessel.JjkHost;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.util.JjkColors;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Pestaña Perfil del panel de estadísticas: tarjeta de identidad con chips de especie/rasgos y selector de
 * color de energía.
 */
final class StatsTabProfile {

    private StatsTabProfile() {}

    /**
     * Tooltip con título y líneas sobre la zona (x, y, w) de una fila.
     */
    private static void hover(StatsScreen scr, int mx, int my, int x, int y, int w, String title, String... lines) {
        // Does no hit test of its own, unlike chip; it passes everything straight to rowTip.
        scr.rowTip(mx, my, x, y, w, title, lines);
    }

    /**
     * Dibuja un chip (color de fondo + borde) y devuelve la x del siguiente.
     */
    private static int chip(StatsScreen scr, class_332 ctx, int x, int y, String text, int mx, int my, String title,
            String... tip) {
        String s = JjkI18n.whole(text);
        // Text width plus 4 of padding on each side, so 30-wide text makes a 38-wide chip and the
        // next chip starts at x + 42.
        int w = scr.font().method_1727(s) + 8;
        ctx.method_25294(x, y, x + w, y + 12, 0xC0161020);
        StatsTabTechnique.frame(ctx, x, y, w, 12, 0x60EDE0C4);
        ctx.method_25303(scr.font(), s, x + 4, y + 2, 0xFFFFFF);
        // The right and bottom edges are exclusive, so a mouse point is inside at most one chip.
        if (mx >= x && mx < x + w && my >= y && my < y + 12) scr.rowTip(mx, my, x, y + 1, w, title, tip);
        return x + w + 4;
    }

    static void render(StatsScreen scr, class_332 ctx, PlayerCursedData data, int mx, int my) {
        int x = scr.left + 8;
        int y = scr.contentTop;
        int w = scr.panelW - 16;
        y = scr.section(ctx, x, y, w, "§6§lPERFIL");

        // tarjeta de identidad: emblema, origen + grado, chips de especie y rasgos
        String hint = "§8pasa el ratón por cada parte";
        // Right-aligned to the card edge and drawn 13 above y, level with the section header.
        ctx.method_25303(scr.font(), hint, x + w - scr.font().method_1727(JjkI18n.whole(hint)), y - 13, 0xFFFFFF);
        // Fixed card height: the chip row at y + 33, 12 high, ends at y + 45 inside it, and y
        // later moves past the card by CARD + 8.
        final int CARD = 52;
        JjkGui.sprite(ctx, JjkGui.PANEL_PLAIN, x - 2, y, w + 4, CARD);
        JjkGui.icon(ctx, AbilityIcons.emblemFor(data.getTechniqueId()), x + 3, y + 5, 24);
        int tx = x + 32;
        class_327 font = scr.font();
        String origin = OriginInfo.originName(data);
        String originStr = JjkI18n.done("§l" + JjkI18n.whole(origin));
        ctx.method_25303(font, originStr, tx, y + 5, 0xEDE0C4);
        hover(scr, mx, my, tx, y + 5, font.method_1727(originStr), "§e" + origin, OriginInfo.origin(data));
        int grade = data.getSorcererGrade();
        String rank = JjkI18n.done("§l" + JjkI18n.whole(GradeManager.getGradeName(grade)));
        int rankRgb = StatsScreen.gradeRgb(grade);
        int rw = font.method_1727(rank) + 8;
        // The badge is the text width plus 8 and sits 4 inside the card's right edge.
        int rx = x + w - rw - 4;
        // The background is the grade colour at quarter brightness: >> 2 divides each channel by
        // 4, and the 0x3F mask drops bits shifted in from the neighbour channel; 0xFFC040 becomes
        // 0x3F3010.
        ctx.method_25294(rx, y + 3, rx + rw, y + 14, 0xFF000000 | ((rankRgb >> 2) & 0x3F3F3F));
        StatsTabTechnique.frame(ctx, rx, y + 3, rw, 11, 0xFF000000 | rankRgb);
        ctx.method_25303(font, rank, rx + 4, y + 5, rankRgb);

        // línea de origen — hechicero: genética / recipiente potencial: su anfitrión
        int ix = tx;
        int iy = y + 17;
        if (data.getOrigin() == PlayerOrigin.SORCERER) {
            // A body restriction overrides the genetic profile; the switch has no default, so
            // every profile constant needs its own case.
            String genetic = data.hasBodyRestriction() ? "Restricción" : switch (data.getGeneticProfile()) {
                case NORMAL -> "Normal";
                case TALENTED -> "Talentoso";
                case PRODIGY -> "Prodigio";
            };
            String geneTxt = JjkI18n.whole("§7Genética §f" + genetic);
            ctx.method_25303(font, geneTxt, ix, iy, 0xFFFFFF);
            hover(scr, mx, my, ix, iy, font.method_1727(geneTxt), "§eGenética: " + genetic, OriginInfo.genetic(data));
            ix += font.method_1727(geneTxt) + 8;
        } else if (data.getOrigin() == PlayerOrigin.POTENTIAL_VESSEL) {
            JjkHost h = data.getHost();
            // No host shows a dash, Sukuna shows the finger count out of 20, and any other host
            // shows its own colour and name.
            String host = h == JjkHost.NONE ? "§8—" : (h == JjkHost.SUKUNA ? "§4Sukuna §7(" + data.getSukunaFingers() + "/20 dedos)" : h.color + h.displayName);
            String hostTxt = JjkI18n.whole("§7Anfitrión " + host);
            ctx.method_25303(font, hostTxt, ix, iy, 0xFFFFFF);
            hover(scr, mx, my, ix, iy, font.method_1727(hostTxt), "§eAnfitrión", h == JjkHost.NONE
                    ? "Aún no tienes. Come un Dedo de Sukuna, péinate con el Peine de Ryu o usa la reliquia de otro"
                        + " reencarnado (Uraume, el Ángel, Yorozu, Uro) — cofres y maldiciones de Grado Especial."
                    : "Te presta su técnica; toma el control 10 s tras cada Técnica Máxima o Dominio (menos con"
                        + " Control: 4 s con 100). Con el voto «Pacto con el anfitrión» no lo hace, pero una vez"
                        + " al día te toma 1 minuto en plena pelea.");
            ix += font.method_1727(hostTxt) + 8;
        }
        String tech = data.getTechniqueId().equals("none") ? "§8—" : "§6" + TechniqueRegistry.getTechniqueName(data.getTechniqueId());
        String techTxt = JjkI18n.whole("§7Técnica " + tech);
        // When the text would end past 4 before the card edge, it is cut to the space left minus
        // 10 and an ellipsis is added.
        if (ix + font.method_1727(techTxt) > x + w - 4) { // se acota para no salirse de la tarjeta
            techTxt = JjkI18n.done(font.method_27523(techTxt, x + w - 10 - ix) + "…");
        }
        ctx.method_25303(font, techTxt, ix, iy, 0xFFFFFF);
        RitualTechnique technique = TechniqueRegistry.get(data.getTechniqueId());
        // An id with no registered technique gets no tooltip, and "none" falls in this case.
        if (technique != null) {
            hover(scr, mx, my, ix, iy, font.method_1727(techTxt), "§6" + technique.getDisplayName(),
                    technique.getDescription());
        }
        int cx = x + 3;
        int cy = y + 33;
        JjkSpecies sp = data.getSpecies();
        cx = chip(scr, ctx, cx, cy, sp.color + sp.displayName, mx, my, sp.color + sp.displayName, OriginInfo.species(data));
        // All trait and latent chips share this one list, so hovering any of them shows every
        // trait.
        String[] traitTips = OriginInfo.traits(data).toArray(new String[0]);
        for (JjkTrait t : data.getTraits()) {
            cx = chip(scr, ctx, cx, cy, t.color + t.displayName, mx, my, "§eRasgos innatos", traitTips);
        }
        // One "???" chip for each pending latent trait.
        for (int i = 0; i < JjkLatent.pending(data); i++) {
            cx = chip(scr, ctx, cx, cy, "§8???", mx, my, "§eRasgos innatos", traitTips); // latentes, no revelados
        }
        // Drawn at cx, after the species chip, only when there are neither traits nor pending
        // latents.
        if (data.getTraits().isEmpty() && JjkLatent.pending(data) == 0) {
            ctx.method_25303(font, JjkI18n.whole("§8Sin rasgos innatos"), cx + 2, cy + 2, 0xFFFFFF);
        }

        y += CARD + 8;
        y = scr.section(ctx, x, y, scr.panelW - 16, "§b§lCOLOR DE TU ENERGÍA");
        if (data.getOrigin() == PlayerOrigin.HEAVENLY_RESTRICTION) {
            scr.line(ctx, x, y, "§7La Restricción Celestial no tiene energía maldita: no tiene color.");
            return;
        }

        int current = data.getCeColorIndex();
        // A 20 by 9 swatch of the current colour, with a white outline one pixel outside it.
        ctx.method_25294(x, y, x + 20, y + 9, 0xFF000000 | JjkColors.rgbOf(current));
        ctx.method_49601(x - 1, y - 1, 22, 11, 0xFFFFFFFF);
        ctx.method_25303(scr.font(), "§fActual: " + JjkColors.nameOf(current), x + 26, y + 1, 0xFFFFFF);
        y += 14;
        int cost = JjkConfig.CeColor.CHANGE_COST;
        int points = data.getAvailableStatPoints();
        // Green when the player can pay the cost, red when not.
        scr.line(ctx, x, y, "§7Cambiarlo cuesta §e" + cost + " puntos de stat §7(tienes "
                + (points >= cost ? "§a" : "§c") + points + "§7).");

        // resaltar el actual y el pendiente sobre la paleta
        for (int i = 0; i < scr.colorButtons.size(); i++) {
            int bx = scr.paletteX(i);
            int by = scr.paletteY(i);
            if (i == current) ctx.method_49601(bx - 2, by - 2, 30, 18, 0xFFFFFFFF);
            if (i == StatsScreen.pendingColor) ctx.method_49601(bx - 2, by - 2, 30, 18, 0xFFFFE040);
        }

        if (scr.confirmColorButton != null) {
            // The button is enabled only for a picked colour that is not the current one and that
            // the player can pay for. With cost 3 and 2 points the label still offers the change,
            // and only the button's enabled state shows that it cannot be paid.
            boolean valid = StatsScreen.pendingColor >= 0 && StatsScreen.pendingColor != current && points >= cost;
            scr.confirmColorButton.field_22763 = valid;
            String label = StatsScreen.pendingColor < 0 || StatsScreen.pendingColor == current
                    ? "Elige un color de la paleta"
                    : "Cambiar a " + JjkColors.nameOf(StatsScreen.pendingColor) + " (" + cost + " puntos)";
            scr.confirmColorButton.method_25355(class_2561.method_43470(label));
        }
    }
}

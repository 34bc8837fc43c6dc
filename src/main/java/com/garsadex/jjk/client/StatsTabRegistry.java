/*
 * Draws the exorcism registry tab of the stats screen: a scrollable one-column index of
 * grade-countable curses, grouped from grade 4 down to grade 0, beside a detail card for the
 * focused curse. Each render rebuilds the rows and the HITS click boxes, so click only tests boxes
 * from the last drawn frame and stores focusId for the next render to resolve. The card shows a
 * spinning entity model that is cached per curse id in MODELS and tied to the client world it was
 * built in. Curses missing from the player's known set appear as "???" with a black silhouette.
 */
package com.garsadex.jjk.client;

import com.garsadex.jjk.cursed.ExorcismRegistry;
import com.garsadex.jjk.entity.curse.CurseBiomes;
import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.item.custom.gestation.GestationAltarMenu;
import com.garsadex.jjk.item.custom.gestation.GestationConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_490;
import net.minecraft.class_5481;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Registro de exorcismos: índice por grado a la izquierda y ficha de la maldición seleccionada. */
final class StatsTabRegistry {
    private StatsTabRegistry() {}

    /**
     * Grade 0 is labelled "Grado Especial" and listed last, after grades 4 to 1.
     */
    private static final int[] GRADE_ORDER = {4, 3, 2, 1, 0};
    /**
     * The list gets the panel width left after margins and the card, e.g. panelW 400 gives 400 -
     * 16 - 156 - 8 = 220.
     */
    private static final int CARD_W = 156;

    /**
     * Set by click; if null or unresolved by CurseRegistry.get, render falls back to the first
     * known curse by name.
     */
    static String focusId = null;
    /**
     * Each entry is {id, x, y, width} for one drawn row; click assumes a fixed height of 10.
     */
    private static final List<Object[]> HITS = new ArrayList<>();
    /**
     * A null value records that creation or rendering failed for that id, so it is not retried.
     */
    private static final Map<String, class_1309> MODELS = new HashMap<>();
    private static class_638 modelsWorld = null;

    /**
     * Work runs in order: count known curses, draw header and progress bar, build the grouped
     * rows, pick the focus, draw the visible slice, then draw the card.
     */
    static void render(StatsScreen scr, class_332 ctx, int mouseX, int mouseY) {
        // Boxes from the previous frame must go, or clicks could hit rows that have scrolled away.
        HITS.clear();
        class_746 player = scr.mc().field_1724;
        Set<String> known = ExorcismRegistry.known(player);
        // Geto uses GETO_MAX_GRADE instead of MAX_GRADE, which changes which curses count as
        // gestable.
        boolean geto = player != null && GestationAltarMenu.isGeto(player);

        int x = scr.left + 8;
        int listW = scr.panelW - 16 - CARD_W - 8;
        int y = scr.contentTop;

        List<CurseDefinition> all = new ArrayList<>();
        for (CurseDefinition d : CurseRegistry.all()) if (d.countsForGrade()) all.add(d);
        all.sort(Comparator.comparing(CurseDefinition::name));
        long have = all.stream().filter(d -> known.contains(d.id())).count();

        y = scr.section(ctx, x, y, listW, "§5§lREGISTRO DE EXORCISMOS");
        String count = "§f§l" + have + " §7de §f" + all.size();
        ctx.method_25303(scr.font(), count, x, y, 0xFFFFFF);
        // The bar starts 6 px past the count text and fills the rest of the list width; an empty
        // registry gives ratio 0, avoiding a division by zero.
        int cw = scr.font().method_1727(JjkI18n.whole(count)) + 6;
        StatsScreen.drawBar(ctx, x + cw, y + 2, listW - cw, 5,
                all.isEmpty() ? 0 : (float) have / all.size(), 0xFF8A3FE0);
        y += 13;

        // Lista en una columna, sin subpaneles: una cabecera por grado y una fila por maldición.
        List<Object> rows = new ArrayList<>();
        // rows mixes Header and CurseDefinition objects; a grade with no countable curses gets no
        // header.
        for (int grade : GRADE_ORDER) {
            List<CurseDefinition> group = all.stream().filter(d -> d.grade() == grade).toList();
            if (group.isEmpty()) continue;
            long g = group.stream().filter(d -> known.contains(d.id())).count();
            rows.add(new Header(grade, (int) g, group.size()));
            List<CurseDefinition> sorted = new ArrayList<>(group);
            // false sorts before true, so known curses come first, then alphabetical.
            sorted.sort(Comparator.comparing((CurseDefinition d) -> !known.contains(d.id()))
                    .thenComparing(CurseDefinition::name));
            rows.addAll(sorted);
        }
        CurseDefinition focus = focusId == null ? null : CurseRegistry.get(focusId);
        if (focus == null) {
            for (CurseDefinition d : all) {
                if (known.contains(d.id())) { focus = d; break; }
            }
        }

        // Rows are 12 px tall; e.g. 100 px of space gives 8 visible rows, never fewer than 1.
        // Scroll is clamped because rows may have shrunk since the last frame.
        int visible = Math.max(1, (scr.top + scr.panelH - 8 - y) / 12);
        scr.maxScroll = Math.max(0, rows.size() - visible);
        scr.scroll = Math.min(scr.scroll, scr.maxScroll);
        // Only visible rows call entry, so only they add click boxes.
        for (int i = scr.scroll; i < Math.min(rows.size(), scr.scroll + visible); i++) {
            Object row = rows.get(i);
            if (row instanceof Header h) {
                String label = h.grade == 0 ? "§lGrado Especial" : "§lGrado " + h.grade;
                ctx.method_25303(scr.font(), label, x, y, 0xEDE0C4);
                String c = "§8" + h.known + "/" + h.total;
                ctx.method_25303(scr.font(), c, x + listW - scr.font().method_1727(c), y, 0xFFFFFF);
            } else if (row instanceof CurseDefinition d) {
                entry(scr, ctx, d, known.contains(d.id()), geto, d == focus, x + 4, y, listW - 4, mouseX, mouseY);
            }
            y += 12;
        }
        if (scr.maxScroll > 0) {
            // Each arrow shows only when there is more content in that direction.
            String hint = (scr.scroll > 0 ? "▲ " : "  ") + (scr.scroll < scr.maxScroll ? "▼" : " ");
            ctx.method_25303(scr.font(), "§8" + hint, x + listW - scr.font().method_1727(hint),
                    scr.top + scr.panelH - 12, 0xFFFFFF);
        }

        int cx = scr.left + scr.panelW - 8 - CARD_W;
        int cy = scr.contentTop - 2;
        // have == 0 selects the first-time message when no curse is focused.
        card(scr, ctx, focus, focus != null && known.contains(focus.id()), geto, have == 0,
                cx, cy, CARD_W, (scr.top + scr.panelH - 6) - cy, mouseX, mouseY);
    }

    private static void entry(StatsScreen scr, class_332 ctx, CurseDefinition d, boolean known, boolean geto,
                              boolean focused, int x, int y, int w, int mouseX, int mouseY) {
        // The hover box spans y-1 to y+9, the same 10 px height that click tests.
        boolean hover = mouseX >= x - 2 && mouseX < x + w && mouseY >= y - 1 && mouseY < y + 9;
        if (focused) ctx.method_25294(x - 2, y - 1, x + w, y + 9, 0xC04A2434);
        else if (hover) ctx.method_25294(x - 2, y - 1, x + w, y + 9, 0x40EDE0C4);
        // ◆ marks a known curse that is gestable now, ◇ a known one that is not; unknown curses
        // hide their name.
        String text = known
                ? (gestable(d, geto) ? "§d◆ §f" : "§8◇ §f") + d.name()
                : "§8· ???";
        String shown = JjkI18n.whole(text);
        boolean cut = scr.font().method_1727(shown) > w;
        // Truncation leaves 6 px for the ellipsis; the full name goes into a tooltip.
        if (cut) shown = JjkI18n.done(scr.font().method_27523(shown, w - 6) + "…");
        ctx.method_25303(scr.font(), shown, x, y, focused ? 0xEDE0C4 : 0xFFFFFF);
        // El nombre recortado se muestra completo en un tooltip al posar.
        if (cut && known && hover) scr.hoverTooltip = List.of(class_2561.method_43470("§f" + d.name()));
        HITS.add(new Object[]{d.id(), x - 2, y - 1, w + 2});
    }

    /**
     * The first box containing the point wins; true tells the caller that the click was used.
     */
    static boolean click(double mx, double my) {
        for (Object[] h : HITS) {
            int hx = (Integer) h[1];
            int hy = (Integer) h[2];
            int hw = (Integer) h[3];
            if (mx >= hx && mx < hx + hw && my >= hy && my < hy + 10) {
                focusId = (String) h[0];
                return true;
            }
        }
        return false;
    }

    // ─── Ficha: ambientación visual + info completa, en una sola tarjeta continua ─
    private static void card(StatsScreen scr, class_332 ctx, CurseDefinition d, boolean known, boolean geto,
                             boolean empty, int x, int y, int w, int h, int mouseX, int mouseY) {
        JjkGui.sprite(ctx, JjkGui.PANEL_SOLID, x, y, w, h);
        class_327 font = scr.font();
        int ix = x + 7;
        int iw = w - 14;
        // Reached when no curse is known and no valid focus was clicked.
        if (d == null) {
            int ty = y + 12;
            String msg = empty
                    ? "§7Exorciza o absorbe una maldición y quedará apuntada aquí. El Altar de Gestación solo gesta maldiciones de tu Registro."
                    : "§7Haz clic en una maldición para ver su ficha.";
            for (class_5481 l : font.method_1728(class_2561.method_43470(JjkI18n.whole(msg)), iw)) {
                ctx.method_35720(font, l, ix, ty, 0xFFFFFF);
                ty += 9;
            }
            return;
        }

        // Fondo del modelo en la parte superior de la ficha.
        int sx0 = x + 5;
        int sy0 = y + 5;
        int sx1 = x + w - 5;
        // The model band is 67 px tall; the model draws down to sy1 - 6, resting on the darker
        // strip drawn just above it.
        int sy1 = y + 72;
        ctx.method_25294(sx0, sy0, sx1, sy1, 0xFF16101C);
        ctx.method_25294(x + 30, sy1 - 9, x + w - 30, sy1 - 4, 0xFF2E2238);
        drawModel(ctx, d, known, sx0, sy0, sx1, sy1 - 6);

        int ty = sy1 + 4;

        // Encabezado: nombre recortado (nunca invade la insignia) con la insignia de grado al lado.
        String grade = d.gradeName();
        int gw = font.method_1727(JjkI18n.whole(grade)) + 8;
        String name = known ? d.name() : "???";
        String nameShown = JjkI18n.done("§l" + JjkI18n.whole(name));
        // For the default 156 px card, iw is 142, so a 50 px badge leaves 88 px for the name.
        int maxName = iw - gw - 4;
        if (font.method_1727(nameShown) > maxName) {
            nameShown = JjkI18n.done(font.method_27523(nameShown, maxName - 6) + "…");
        }
        ctx.method_25303(font, nameShown, ix, ty, 0xEDE0C4);
        int bx = x + w - 7 - gw;
        int gc = gradeRgb(d.grade());
        // Badge fill is the grade colour darkened, framed in the full colour.
        ctx.method_25294(bx, ty - 2, bx + gw, ty + 9, 0xFF000000 | darken(gc));
        StatsTabTechnique.frame(ctx, bx, ty - 2, gw, 11, 0xFF000000 | gc);
        ctx.method_25303(font, grade, bx + 4, ty, gc);
        ty += 14;

        // Unknown curses stop after the header, revealing only their grade.
        if (!known) {
            for (class_5481 l : font.method_1728(class_2561.method_43470(JjkI18n.whole(
                    "§7Aún no la has exorcizado. Exorcízala, ayuda a exorcizarla o absórbela para completar su ficha.")), iw)) {
                ctx.method_35720(font, l, ix, ty, 0xFFFFFF);
                ty += 9;
            }
            return;
        }

        // Contenido plano en dos bloques (sin subpaneles):
        //   1) hábitat (dónde abunda) y 2) lore + gestación. Recortado al alto de la tarjeta.
        ctx.method_44379(x + 2, ty - 1, x + w - 2, y + h - 3);
        row(scr, ctx, ix, ty, iw, "§7Dónde vive", "§f" + d.bestiaryWhere());
        ty += 10;
        List<String> biomes = CurseBiomes.favoredBiomeKeys(d.id());
        if (!biomes.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (String k : biomes) names.add(class_2561.method_43471(k).getString());
            String label = JjkI18n.whole("§7Abunda en");
            ctx.method_25303(font, label, ix, ty, 0xFFFFFF);
            // Biome names wrap in a column right of the label, and ty advances per wrapped line.
            int lx = ix + font.method_1727(label) + 6;
            for (class_5481 l : font.method_1728(
                    class_2561.method_43470(JjkI18n.done("§f" + String.join(", ", names))), (ix + iw) - lx)) {
                ctx.method_35720(font, l, lx, ty, 0xFFFFFF);
                ty += 9;
            }
            ty += 1;
        }

        // Separador sutil entre hábitat y lore.
        ctx.method_25294(ix, ty + 1, ix + iw, ty + 2, 0x60EDE0C4);
        ty += 5;

        String lore = d.bestiaryText();
        if (lore != null && !lore.isEmpty()) {
            for (class_5481 l : font.method_1728(class_2561.method_43470(JjkI18n.whole("§7" + lore)), iw)) {
                ctx.method_35720(font, l, ix, ty, 0xFFFFFF);
                ty += 9;
            }
            ty += 3;
        }
        // Three messages: gestable for this player; meets Geto's grade window and has a mapped
        // entity but not this player's window; or not gestable at all.
        String gest = gestable(d, geto)
                ? "§d◆ Se puede gestar en el Altar de Gestación."
                : (d.grade() >= GestationConfig.GETO_MAX_GRADE && d.grade() <= 4
                        && CurseRegistry.typeOf(d.id()) != null
                        ? "§8Solo Geto puede gestarla (hasta Grado 1)." : "§8No se puede gestar.");
        for (class_5481 l : font.method_1728(class_2561.method_43470(JjkI18n.whole(gest)), iw)) {
            ctx.method_35720(font, l, ix, ty, 0xFFFFFF);
            ty += 9;
        }
        ctx.method_44380();
    }

    /**
     * Label sits left and the value is right-aligned, cut with an ellipsis if it would overlap the
     * label.
     */
    private static void row(StatsScreen scr, class_332 ctx, int x, int y, int w, String label, String value) {
        String l = JjkI18n.whole(label);
        String v = JjkI18n.whole(value);
        ctx.method_25303(scr.font(), l, x, y, 0xFFFFFF);
        int lw = scr.font().method_1727(l) + 6;
        if (scr.font().method_1727(v) > w - lw) {
            v = JjkI18n.done(scr.font().method_27523(v, w - lw - 6) + "…");
        }
        ctx.method_25303(scr.font(), v, x + w - scr.font().method_1727(v), y, 0xFFFFFF);
    }

    /** Modelo rotatorio escalado al área dada; en silueta negra si aún no se conoce. */
    static void drawModel(class_332 ctx, CurseDefinition d, boolean known, int x0, int y0, int x1, int y1) {
        // Nothing draws when no entity could be built for this curse.
        class_1309 e = model(d);
        if (e == null) return;
        // A 0.3 floor keeps tiny or zero-sized entities from scaling up huge.
        float hgt = Math.max(0.3f, e.method_17682());
        float wid = Math.max(0.3f, e.method_17681());
        // Fits height and 1.3× width; e.g. a 146×61 area and a 2.0×0.6 entity give min(55/2,
        // 130/0.78) = 27.5.
        float size = Math.min((y1 - y0 - 6) / hgt, (x1 - x0 - 16) / (wid * 1.3f));
        // One full turn every 9000 ms of wall-clock time.
        float spin = (float) ((System.currentTimeMillis() % 9000) / 9000.0 * Math.PI * 2.0);
        Quaternionf rot = new Quaternionf().rotateZ((float) Math.PI)
                .rotateX((float) Math.toRadians(-12)).rotateY(spin);
        // Fixed angles make the quaternion the only source of turning.
        e.field_6283 = 180.0f;
        e.field_6220 = 180.0f;
        e.method_36456(180.0f);
        e.method_36457(0.0f);
        e.field_6241 = 180.0f;
        e.field_6259 = 180.0f;
        // One tick per 50 ms drives time-based animation without world ticking.
        e.field_6012 = (int) (System.currentTimeMillis() / 50L);
        ctx.method_44379(x0, y0, x1, y1 + 6);
        // A black tint turns the model into a silhouette for unknown curses.
        if (!known) ctx.method_51422(0f, 0f, 0f, 1f);
        try {
            class_490.method_48472(ctx, (x0 + x1) / 2.0f, y1, size,
                    new Vector3f(0, 0, 0), rot, null, e);
        } catch (Throwable ignored) {
            // Caching null makes model return null from now on, so a failing render is not
            // attempted every frame.
            MODELS.put(d.id(), null);
        } finally {
            // Tint and clip are restored even after a failure, or later drawing would inherit
            // them.
            ctx.method_51422(1f, 1f, 1f, 1f);
            ctx.method_44380();
        }
    }

    /** Drops the cached models, and with them the client world they were built in. */
    static void release() { MODELS.clear(); modelsWorld = null; }

    private static class_1309 model(CurseDefinition d) {
        class_638 current = class_310.method_1551().field_1687;
        // A new or absent world clears the cache before lookup, so entities are never reused
        // across worlds.
        if (current != modelsWorld) { MODELS.clear(); modelsWorld = current; }
        // containsKey tells a cached null (no world, no type, or a failed render) apart from an id
        // never tried, so creation is attempted once per id and client world.
        if (MODELS.containsKey(d.id())) return MODELS.get(d.id());
        class_1309 e = null;
        try {
            class_638 world = class_310.method_1551().field_1687;
            class_1299<? extends class_1308> type = CurseRegistry.typeOf(d.id());
            // The entity is built against the current client world and reused until that world
            // changes or the screen closes; with no world, null is cached for that id until one
            // appears.
            if (world != null && type != null && type.method_5883(world) instanceof class_1309 living) e = living;
        } catch (Throwable ignored) {}
        // Stored even when null, so creation is tried once per id and world.
        MODELS.put(d.id(), e);
        return e;
    }

    /**
     * Grade 0 and any value outside 1 to 4 fall to the default red.
     */
    static int gradeRgb(int grade) {
        return switch (grade) {
            case 1 -> 0xE0A060;
            case 2 -> 0xC8A8E0;
            case 3 -> 0x7AA8D8;
            case 4 -> 0x8AB08A;
            default -> 0xE05A50;
        };
    }

    /**
     * Each channel is divided by 4, e.g. 0xE0A060 becomes 0x382818.
     */
    private static int darken(int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        return ((r / 4) << 16) | ((g / 4) << 8) | (b / 4);
    }

    /** Gestable: grado en la ventana de gestación y entidad mapeada. */
    static boolean gestable(CurseDefinition d, boolean geto) {
        // Grades run from max up to 4, where a smaller number is a stronger grade, so a lower max
        // lets stronger curses through; an unmapped entity type rules a curse out.
        int max = geto ? GestationConfig.GETO_MAX_GRADE : GestationConfig.MAX_GRADE;
        return d.grade() >= max && d.grade() <= 4 && CurseRegistry.typeOf(d.id()) != null;
    }

    /**
     * One grade heading with known and total counts for that grade.
     */
    private record Header(int grade, int known, int total) {}
}

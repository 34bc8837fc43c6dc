/*
 * Draws the technique tab of the stats screen, where the player's techniques and abilities are
 * shown. It opens with a header: the technique name and rarity, a mastery badge, an XP bar, and
 * chips for the mastery effects. Below that are a "next unlock" line, a scrollable grid of own and
 * borrowed abilities, and a card on the right for one focused ability. render fills the static
 * HITS list and the card bounds every frame, and click and scrollCard read them later, so input
 * only works against the most recent render. The focus is kept by name in focusName and falls back
 * to the selected ability, then to the first ability in the repertoire.
 */
package com.garsadex.jjk.client;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.config.origin.PlayerOrigin;
import com.garsadex.jjk.cursed.GradeManager;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.vessel.JjkVessel;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.AbilityScaling;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.impl.tenshadows.ShikigamiRitual;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

/** Pestaña de técnica: cuadrícula de habilidades y ficha de la enfocada. */
final class StatsTabTechnique {
    private StatsTabTechnique() {}

    /**
     * CELL is the horizontal step between grid slots and SLOT is the drawn square, which leaves a
     * 2px gap; the column count is the grid width divided by CELL.
     */
    private static final int CELL = 30;
    private static final int SLOT = 28;
    /**
     * Fixed card width; the grid gets the rest of the panel width minus a 6px gutter.
     */
    private static final int CARD_W = 150;

    /** Habilidad cuya ficha se muestra a la derecha. */
    static String focusName = null;
    /**
     * Pixel offset of the card content, kept between 0 and cardMax by both card and scrollCard.
     */
    private static int cardScroll = 0;
    private static int cardMax = 0;
    /**
     * Bounds of the card as last drawn, written by card and used by scrollCard to decide whether
     * the wheel belongs to the card.
     */
    private static int cardX, cardY, cardW, cardH;
    /** Habilidad de la ficha a la que pertenece cardScroll (se resetea al cambiar). */
    private static String cardOf = null;

    /**
     * requirement holds the ready-to-draw, colour-coded text shown in the grid tooltip and on the
     * card.
     */
    private record State(boolean unlocked, boolean extra, boolean birth,
                         boolean gradeOk, boolean masteryOk, int needF,
                         boolean ritualEarly, String requirement) {}

    /** Estado de desbloqueo de una habilidad del repertorio (propia o prestada). */
    private static State state(PlayerCursedData data, RitualTechnique ritual, TechniqueAbility a,
                               boolean extra, int rank, int gradeIndex, int fingers,
                               List<TechniqueAbility> unlockedList) {
        // The finger requirement only applies to own abilities while the player has active
        // fingers; otherwise needF is 0, which sends gradeOk back to the grade-index check.
        int needF = !extra && fingers > 0 ? JjkVessel.requiredFingers(a) : 0;
        boolean birth = !extra && ritual.unlockedFromBirth(a);
        // For a borrowed ability, gradeOk only means it is in the unlocked list. For an own
        // ability, birth wins first, then fingers, then grade; for example needF 3 with 2 fingers
        // fails whatever the grade.
        boolean gradeOk = extra ? unlockedList.contains(a)
                : birth || (needF > 0 ? fingers >= needF : gradeIndex >= a.getGradeRequirement());
        // Mastery rank is only checked on the plain grade path; borrowed, birth and finger-gated
        // abilities pass it automatically.
        boolean masteryOk = extra || birth || needF > 0 || rank >= a.getMasteryRequirement();
        /* Desbloqueada por grado y maestría, o por estar ya en la lista de desbloqueadas. */
        boolean unlocked = (gradeOk && masteryOk) || (!extra && unlockedList.contains(a));
        // An own ability counts as ritualEarly when it is already in the unlocked list but still
        // misses grade or mastery, and it has a ritual key; the card then adds the taming-ritual
        // note.
        boolean ritualEarly = !extra && (!gradeOk || !masteryOk)
                && unlockedList.contains(a) && ShikigamiRitual.ritualKey(a) != null;
        // Builds one of four texts: borrowed or blocked, birth, a finger count with singular or
        // plural, or a grade label plus M-rank. Each part is coloured by whether that condition is
        // met.
        String req = extra
                ? (unlocked ? "§bPrestada" : "§8Bloqueada en esa técnica")
                : (birth ? "§aDe nacimiento"
                : (needF > 0
                ? (gradeOk ? "§a" : "§c") + needF + (needF == 1 ? " dedo" : " dedos")
                : (gradeOk ? "§a" : "§c") + StatsText.gradeLabel(a.getGradeRequirement())
                  + " §8· " + (masteryOk ? "§a" : "§c") + "M" + a.getMasteryRequirement()));
        return new State(unlocked, extra, birth, gradeOk, masteryOk, needF, ritualEarly, req);
    }

    /* Celdas dibujadas en el último render (nombre, x, y) para resolver el clic. */
    private static final List<Object[]> HITS = new ArrayList<>();

    /**
     * Draws the whole tab each frame and also refreshes the scroll limits, HITS and the hover
     * tooltip.
     */
    static void render(StatsScreen scr, class_332 ctx, PlayerCursedData data, int mouseX, int mouseY) {
        int bx = scr.left + 8, bw = scr.panelW - 16, by = scr.contentTop;
        // HITS is rebuilt every frame, so click can only hit cells drawn in the latest render;
        // cells scrolled out of view drop out.
        HITS.clear();

        // With no technique, only this message is drawn. The header, grid and card are skipped, so
        // the card bounds keep their old values.
        if (data.getTechniqueId().equals("none")) {
            String msg = data.getOrigin() == PlayerOrigin.SORCERER
                    ? "§7Tu técnica innata aún no ha despertado. Despierta al nivel "
                    + data.getGeneticProfile().techniqueAwakenLevel + "."
                    : "§7No tienes técnica innata. Tu camino son las Artes y el cuerpo.";
            scr.line(ctx, bx, by, msg);
            return;
        }
        int rank = data.getMasteryRank();
        by = header(scr, ctx, data, rank, bx, by, bw, mouseX, mouseY);

        RitualTechnique ritual = TechniqueRegistry.get(data.getTechniqueId());
        // An unregistered technique id still gets its header but nothing below it.
        if (ritual == null) return;
        int gradeIndex = GradeManager.toGradeIndex(data.getSorcererGrade());
        TechniqueAbility selected = data.getSelectedAbility();
        // A positive finger count switches requirements from grade to finger counts, both here and
        // in state.
        int fingers = JjkVessel.activeFingers(data);

        List<TechniqueAbility> own = ritual.getAbilities();
        List<TechniqueAbility> unlockedList = data.getUnlockedAbilities();
        /* Próximo desbloqueo por progresión. */
        TechniqueAbility next = nextUnlock(ritual, own, unlockedList);
        // Shown only while an own, non-birth ability is still outside the unlocked list; the text
        // uses the same finger-or-grade choice as state.
        if (next != null) {
            int needF = fingers > 0 ? JjkVessel.requiredFingers(next) : 0;
            String req = needF > 0
                    ? needF + (needF == 1 ? " dedo" : " dedos")
                    : StatsText.gradeLabel(next.getGradeRequirement()) + " · M" + next.getMasteryRequirement();
            scr.line(ctx, bx, by, "§7Siguiente: §f" + next.getName() + " §8(" + req + ")");
            by += 14;
        }

        /* Repertorio: propio + prestado, sin duplicar. */
        List<TechniqueAbility> borrowed = new ArrayList<>();
        // Borrowed abilities are the caster's extras that the technique does not already list as
        // its own.
        for (TechniqueAbility a : ritual.extraAbilities(data.getCaster()))
            if (!own.contains(a)) borrowed.add(a);

        List<TechniqueAbility> all = new ArrayList<>(own);
        all.addAll(borrowed);
        TechniqueAbility focus = null;
        // Looks the focus up by name, so it survives the list being rebuilt each frame; if several
        // abilities share the name, the last match wins.
        for (TechniqueAbility a : all) if (a.getName().equals(focusName)) focus = a;
        if (focus == null) focus = all.contains(selected) ? selected : (all.isEmpty() ? null : all.get(0));

        // Example: bw 300 gives gridW 300 - 150 - 6 = 144, and cols 144 / 30 = 4. Math.max keeps
        // at least one column on narrow panels.
        int gridW = bw - CARD_W - 6;
        int cols = Math.max(1, gridW / CELL);
        // rows mixes three kinds: ability sublists (32px grid rows), String section headers, and
        // wrapped text lines from describeState (10px each).
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < own.size(); i += cols)
            rows.add(own.subList(i, Math.min(own.size(), i + cols)));
        if (!borrowed.isEmpty()) {
            rows.add("§b§nDe la técnica en uso");
            for (int i = 0; i < borrowed.size(); i += cols)
                rows.add(borrowed.subList(i, Math.min(borrowed.size(), i + cols)));
        }
        for (String l : ritual.describeState(data.getCaster()))
            rows.addAll(scr.font().method_1728(class_2561.method_43470(JjkI18n.whole(l)), gridW));

        /* Tope del scroll: primera fila desde la que el resto entra hasta abajo. */
        int bottom = scr.top + scr.panelH - 8;
        // Walks from the last row upward, adding heights until the free room is exceeded; firstFit
        // is the lowest index from which every remaining row fits. Example: room 100 with three
        // grid rows and one text row gives 10, 42, 74, 106, so the scroll limit is 1.
        int top = by, room = bottom - top, used = 0, firstFit = rows.size();
        for (int i = rows.size() - 1; i >= 0; i--) {
            used += rows.get(i) instanceof List ? SLOT + 4 : 10;
            if (used > room) break;
            firstFit = i;
        }
        scr.maxScroll = Math.max(0, firstFit);
        // Clamps a stale scroll value after the repertoire shrinks or the panel changes size.
        scr.scroll = Math.min(scr.scroll, scr.maxScroll);

        // Scroll is counted in rows, not pixels: drawing starts at row scr.scroll and stops at the
        // first row that would reach past the bottom by more than 2px.
        for (int ri = scr.scroll; ri < rows.size(); ri++) {
            Object row = rows.get(ri);
            int rh = row instanceof List ? SLOT + 4 : 10;
            if (by + rh - 2 > bottom) break;
            if (row instanceof String s) {
                ctx.method_25303(scr.font(), JjkI18n.whole(s), bx, by + 1, 0xFFFFFF);
                by += 10;
                continue;
            }
            if (row instanceof class_5481 fcs) {
                ctx.method_35720(scr.font(), fcs, bx, by + 1, 0xFFFFFF);
                by += 10;
                continue;
            }
            // Only ability sublists reach this point, because Strings and wrapped lines were
            // handled above.
            List<TechniqueAbility> rowAbilities = (List<TechniqueAbility>) row;
            for (int i = 0; i < rowAbilities.size(); i++) {
                TechniqueAbility a = rowAbilities.get(i);
                int sx = bx + 2 + i * CELL, sy = by;
                // State is recomputed for every cell on every frame; being in borrowed is what
                // marks a cell as extra.
                State st = state(data, ritual, a, borrowed.contains(a), rank, gradeIndex, fingers, unlockedList);

                JjkGui.sprite(ctx, JjkGui.SLOT, sx, sy, SLOT, SLOT);
                // Locked icons are drawn with a darker tint, and the colour is reset right after
                // so later draws are not tinted.
                if (!st.unlocked) ctx.method_51422(0.42f, 0.38f, 0.48f, 1f);
                JjkGui.icon(ctx, AbilityIcons.texture(a), sx + 2, sy + 2, SLOT - 4);
                ctx.method_51422(1f, 1f, 1f, 1f);
                // Locked cells get a cross badge in the bottom-right corner; unlocked cells with
                // an active toggle get a small square in the top-right corner instead.
                if (!st.unlocked) {
                    ctx.method_25294(sx + SLOT - 9, sy + SLOT - 9, sx + SLOT - 1, sy + SLOT - 1, 0xE0201626);
                    ctx.method_25303(scr.font(), "§8✖", sx + SLOT - 8, sy + SLOT - 9, 0xFFFFFF);
                } else if (data.isToggleActive(a)) {
                    ctx.method_25294(sx + SLOT - 7, sy + 3, sx + SLOT - 3, sy + 7, 0xFF6AD06A);
                }
                // The ability on the bar gets an underline, and the focused one gets a red frame.
                if (a == selected)
                    ctx.method_25294(sx + 3, sy + SLOT - 3, sx + SLOT - 3, sy + SLOT - 2, 0xFFE8D24A);
                if (a == focus) frame(ctx, sx, sy, SLOT, SLOT, 0xFFC2453B);

                // Only the name and top-left corner are stored; click rebuilds the SLOT-sized box
                // from them.
                HITS.add(new Object[]{ a.getName(), sx, sy });
                // The hover frame is skipped on the focused cell. The tooltip shows the
                // requirement only for locked abilities.
                if (mouseX >= sx && mouseX < sx + SLOT && mouseY >= sy && mouseY < sy + SLOT) {
                    if (a != focus) frame(ctx, sx, sy, SLOT, SLOT, 0x80EDE0C4);
                    List<class_2561> tt = new ArrayList<>();
                    tt.add(class_2561.method_43470((st.unlocked ? "§f" : "§7") + a.getName()));
                    if (!st.unlocked) tt.add(class_2561.method_43470(st.requirement));
                    tt.add(class_2561.method_43470("§8Clic: ver ficha"));
                    scr.hoverTooltip = tt;
                }
            }
            by += SLOT + 4;
        }
        // The wheel hint is drawn only when there are rows beyond the visible area.
        if (scr.maxScroll > 0)
            ctx.method_25303(scr.font(),
                    JjkI18n.whole("§8Rueda: más habilidades"), bx, bottom - 1, 0xFFFFFF);
        scr.drawScrollHint(ctx);

        // The card is drawn after the grid, from top - 2 down to 6px above the panel bottom, using
        // the state recomputed for the focused ability.
        if (focus != null) {
            State st = state(data, ritual, focus, borrowed.contains(focus), rank, gradeIndex, fingers, unlockedList);
            card(scr, ctx, data, focus, st, rank, bx + bw - CARD_W, top - 2,
                    CARD_W, scr.top + scr.panelH - 6 - (top - 2), mouseX, mouseY);
        }
    }

    /** Rueda sobre la ficha: scroll propio (lo reaplica el render). */
    static boolean scrollCard(double mx, double my, double dir) {
        // The wheel is only taken when the card overflows and the pointer is inside the card's
        // last drawn bounds. Each notch moves 18px against the sign of dir; for example, a scroll
        // of 30 with dir +1 becomes 12.
        if (cardMax <= 0 || mx < cardX || mx >= cardX + cardW || my < cardY || my >= cardY + cardH)
            return false;
        cardScroll = (int) Math.max(0, Math.min(cardMax, cardScroll - Math.signum(dir) * 18));
        return true;
    }

    /**
     * The first stored cell that contains the point wins. Changing focusName makes card reset its
     * scroll on the next render.
     */
    static boolean click(double mx, double my) {
        for (Object[] h : HITS) {
            int sx = (int) h[1], sy = (int) h[2];
            if (mx >= sx && mx < sx + SLOT && my >= sy && my < sy + SLOT) {
                focusName = (String) h[0];
                return true;
            }
        }
        return false;
    }

    /* ── Ficha: describe UNA habilidad, nunca hace clic ── */

    static void frame(class_332 ctx, int x, int y, int w, int h, int argb) {
        // In high-contrast mode the colour is replaced by its contrast version and forced to full
        // alpha. Four 1px strips then form the top, bottom, left and right edges.
        if (JjkGui.highContrast()) argb = 0xFF000000 | JjkGui.contrast(argb);
        ctx.method_25294(x, y, x + w, y + 1, argb);
        ctx.method_25294(x, y + h - 1, x + w, y + h, argb);
        ctx.method_25294(x, y, x + 1, y + h, argb);
        ctx.method_25294(x + w - 1, y, x + w, y + h, argb);
    }

    /**
     * La ficha de la habilidad enfocada: solo la describe, no reacciona al clic.
     */
    private static void card(StatsScreen scr, class_332 ctx, PlayerCursedData data, TechniqueAbility a,
                             State st, int rank, int x, int y, int w, int h, int mouseX, int mouseY) {
        JjkGui.sprite(ctx, JjkGui.PANEL_SOLID, x, y, w, h);
        /* El scroll es de cada ficha: cambiar de habilidad lo vuelve al tope. */
        if (!a.getName().equals(cardOf)) { cardOf = a.getName(); cardScroll = 0; }
        // Stores the card geometry for scrollCard before any content is drawn.
        cardX = x; cardY = y; cardW = w; cardH = h;
        ctx.method_44379(x + 2, y + 2, x + w - 2, y + h - 3);
        ctx.method_51448().method_22903();
        // Everything up to the matching pop is shifted up by cardScroll; the pop and the closing
        // call at the end undo this before the arrows are drawn.
        ctx.method_51448().method_46416(0, -cardScroll, 0);

        class_327 font = scr.font();
        int pad = 6, ix = x + pad, iy = y + pad, iw = w - pad * 2, cy;
        // Text to the right of the 26px icon starts SLOT + 8 from the card edge, and tw is the
        // width left for it.
        int ex = SLOT + 8, tw = w - ex - pad;

        if (!st.unlocked) ctx.method_51422(0.42f, 0.38f, 0.48f, 1f);
        JjkGui.icon(ctx, AbilityIcons.texture(a), ix, iy, 26);
        ctx.method_51422(1f, 1f, 1f, 1f);

        int ty = iy + 1;
        // Only lines starting above iy + 18 are drawn, so the name shows at most two 9px lines (at
        // iy + 1 and iy + 10).
        for (class_5481 l : font.method_1728(class_2561.method_43470(JjkI18n.done("§l" + JjkI18n.whole(a.getName()))), tw))
            if (ty < iy + 18) { ctx.method_35720(font, l, x + ex, ty, 0xEDE0C4); ty += 9; }
        ctx.method_25303(font, JjkI18n.whole("§8" + a.getActivationType().displayName), x + ex, ty, 0xFFFFFF);
        // cy is at least 30px below the icon top, so the status line never overlaps the icon.
        cy = Math.max(ty + 11, iy + 30);

        /* Estado. */
        String state = !st.unlocked
                ? (st.extra ? "§8Bloqueada en esa técnica" : "§cBloqueada")
                : (data.isToggleActive(a) ? "§a● Activa"
                : (a == data.getSelectedAbility() ? "§e▸ En la barra"
                : (st.extra ? "§bPrestada" : (st.birth ? "§aDe nacimiento" : "§aDesbloqueada"))));
        // The status follows a fixed priority: locked, then active toggle, then on the bar, then
        // borrowed, then birth, then plain unlocked.
        ctx.method_25303(font, JjkI18n.whole(state), ix, cy, 0xFFFFFF);
        cy += 11;

        // Locked own abilities show their requirement, and locked borrowed ones show none.
        // Unlocked non-passive abilities show cost, cooldown (if positive), upkeep (if sustained)
        // and remaining recharge (if any).
        if (!st.unlocked && !st.extra) {
            cy += cardRow(scr, ctx, ix, cy, iw, "§7Requisito", st.requirement);
        } else if (st.unlocked && a.getActivationType() != ActivationType.PASSIVE) {
            cy += cardRow(scr, ctx, ix, cy, iw, "§7Costo",
                    String.format("§b%.0f CE", data.getAbilityCost(a)));
            int cd = JjkScalingEngine.getCooldownTicks(a, rank);
            // Ticks are turned into seconds at 20 per second; for example, 50 ticks shows 2.5 s.
            if (cd > 0) cy += cardRow(scr, ctx, ix, cy, iw, "§7Enfriamiento", String.format("§f%.1f s", cd / 20f));
            if (a.getActivationType().isSustained())
                cy += cardRow(scr, ctx, ix, cy, iw, "§7Mantenimiento",
                        String.format("§b%.1f CE/s", data.getCaster().upkeepPerSecond(a) * data.getCeCostFactor()));
            int left = data.getCooldownRemaining(a);
            if (left > 0) cy += cardRow(scr, ctx, ix, cy, iw, "§7Recarga",
                    String.format("§c⌛%.1f s", left / 20f));
        }
        /* Números de escalado; el daño se multiplica por el poder de técnica del jugador. */
        float power = JjkScalingEngine.getTechniquePower(data.getCeOutput(), true);
        for (AbilityScaling.Line s : AbilityScaling.evaluate(data.getCaster(), a)) {
            double mult = s.value().label().startsWith("Daño")
                    ? power
                    : 1.0;
            String unit = JjkI18n.t(s.value().unit());
            String val = "§f" + StatsText.fmt(s.now() * mult, "") + unit;
            if (!Double.isNaN(s.full()))
                val += " §8→ §e" + StatsText.fmt(s.full() * mult, "") + unit;
            cy += cardRow(scr, ctx, ix, cy, iw, "§7" + s.value().label(), JjkI18n.done(val));
        }

        // A thin divider between the numbers and the description.
        ctx.method_25294(ix, cy + 1, x + w - pad, cy + 2, 0x60EDE0C4);
        cy += 5;

        /* Descripción y notas. */
        List<String> desc = new ArrayList<>();
        desc.add("§7" + a.getDescription());
        if (a instanceof MaxTechniqueAbility maxA)
            desc.add(String.format("§5★ Técnica Máxima §7· Burnout de %.0f s al usarla",
                    maxA.getBurnoutTicks() / 20f));
        if (st.ritualEarly)
            desc.add("§5Ritual de domado: §7puedes retarlo ya.");
        // Each entry is wrapped to the inner width in 9px lines, with a 2px gap after each entry.
        for (String d : desc) {
            for (class_5481 l : font.method_1728(class_2561.method_43470(JjkI18n.whole(d)), iw)) {
                ctx.method_35720(font, l, ix, cy, 0xFFFFFF);
                cy += 9;
            }
            cy += 2;
        }

        /* Pasar el ratón por la ficha muestra cómo mejorarla. */
        List<class_2561> tip = improveTooltip(data, a);
        if (!tip.isEmpty()) {
            ctx.method_25303(font, JjkI18n.whole("§8Ratón encima: cómo mejorarla"), ix, cy, 0xFFFFFF);
            cy += 10;
        }

        // The shift is undone before cardMax is computed, so the arrow box is drawn in fixed card
        // coordinates.
        ctx.method_51448().method_22909();
        ctx.method_44380();
        /* Lo que el contenido sobresale del panel es el tope del scroll. */
        cardMax = Math.max(0, cy - (y + h) + 6);
        cardScroll = Math.min(cardScroll, cardMax);
        if (cardMax > 0) {
            // Each arrow appears only while there is room to scroll that way.
            String arrows = (cardScroll > 0 ? "▲" : " ") + (cardScroll < cardMax ? "▼" : " ");
            ctx.method_25294(x + w - 16, y + h - 13, x + w - 3, y + h - 3, 0xE0161020);
            ctx.method_25303(font, "§7" + arrows, x + w - 15, y + h - 12, 0xFFFFFF);
        }

        // Hovering anywhere on the card replaces any tooltip the grid set earlier in this frame.
        if (!tip.isEmpty() && mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h)
            scr.hoverTooltip = tip;
    }

    /**
     * "Cómo mejorarla": solo el tramo del tooltip de escalado que empieza en esa
     * línea y sigue hasta el final.
     */
    static List<class_2561> improveTooltip(PlayerCursedData data, TechniqueAbility a) {
        // Copies from the first component whose text contains the marker through to the end;
        // without the marker the result is empty.
        List<class_2561> full = StatsText.scalingTooltip(data, a);
        List<class_2561> out = new ArrayList<>();
        boolean on = false;
        for (class_2561 c : full) {
            if (!on && c.getString().contains("Cómo mejorarla")) on = true;
            if (on) out.add(c);
        }
        return out;
    }
    /**
     * Returns the height used: 11 for one line, 21 for label plus value below, or the wrapped
     * height. Example: a value wrapped into 3 lines gives 10 + 30 + 1 = 41.
     */
    static int cardRow(StatsScreen scr, class_332 ctx, int x, int y, int w,
                       String label, String value) {
        class_327 font = scr.font();
        String l = JjkI18n.whole(label), v = JjkI18n.whole(value);
        int lw = font.method_1727(l), vw = font.method_1727(v);
        // Fits on one line when both widths plus a 6px gap fit; the value is then right-aligned.
        if (lw + vw + 6 <= w) {
            ctx.method_25303(font, l, x, y, 0xFFFFFF);
            ctx.method_25303(font, v, x + w - vw, y, 0xFFFFFF);
            return 11;
        }
        /* No cabe en una línea: la etiqueta arriba (recortada con "…" si hace falta)
           y el valor debajo, completo. */
        if (lw > w) l = JjkI18n.done(font.method_27523(l, w - 6) + "…");
        ctx.method_25303(font, l, x, y, 0xFFFFFF);
        if (vw <= w) {
            ctx.method_25303(font, v, x + w - vw, y + 10, 0xFFFFFF);
            return 21;
        }
        int vy = y + 10;
        for (class_5481 line : font.method_1728(class_2561.method_43470(v), w)) {
            ctx.method_35720(font, line, x, vy, 0xFFFFFF);
            vy += 10;
        }
        return vy - y + 1;
    }

    /**
     * Draws the header block and returns the y below it, which is always the start y plus 35 (12 +
     * 9 + 14).
     */
    private static int header(StatsScreen scr, class_332 ctx, PlayerCursedData data, int rank, int bx, int by, int bw, int mouseX, int mouseY) {
        RitualTechnique tech = TechniqueRegistry.get(data.getTechniqueId());
        String head = "§6§l" + TechniqueRegistry.getTechniqueName(data.getTechniqueId());
        if (tech != null) head += " §r" + tech.getRarity().color + "(" + tech.getRarity().displayName + ")";
        head = JjkI18n.whole(head);
        // Keeps 40px free on the right for the mastery badge; longer headings are trimmed with an
        // ellipsis.
        int fit = bw - 40;
        if (scr.font().method_1727(head) > fit) head = JjkI18n.done(scr.font().method_27523(head, fit - 6) + "…");
        ctx.method_25303(scr.font(), head, bx, by, 0xFFFFFF);

        // The hover area is the width of the heading as drawn, truncation included.
        if (tech != null && !tech.getDescription().isEmpty()
                && mouseX >= bx && mouseX <= bx + scr.font().method_1727(head)
                && mouseY >= by && mouseY < by + 9)
            scr.hoverTooltip = StatsText.wrapTooltip("§6" + tech.getDisplayName(), tech.getDescription());

        String mc = "§lM" + rank;
        int mw = scr.font().method_1727(mc) + 8, mx = bx + bw - mw;
        ctx.method_25294(mx, by - 2, mx + mw, by + 9, 0xFF2E1A3C);
        frame(ctx, mx, by - 2, mw, 11, 0xFFB45CE0);
        ctx.method_25303(scr.font(), mc, mx + 4, by, 0xE0B0FF);
        if (mouseX >= mx && mouseX < mx + mw && mouseY >= by - 2 && mouseY < by + 9)
            scr.hoverTooltip = java.util.List.of(class_2561.method_43470("§dMaestría M" + rank
                    + (rank >= JjkConfig.Mastery.MAX_RANK ? " §8(máxima)" : "")));
        by += 12;

        boolean masterMax = rank >= JjkConfig.Mastery.MAX_RANK;
        // At max rank, need is 1 so the division is never by zero, and the bar is drawn full.
        int need = masterMax ? 1 : JjkScalingEngine.getMasteryXpForNextRank(rank);
        String xp = JjkI18n.whole(masterMax ? "§dMÁX" : "§7" + data.getMasteryXp() + "/" + need);
        int xpw = scr.font().method_1727(xp);
        // The bar width leaves room for the XP text plus a 6px gap.
        StatsScreen.drawBar(ctx, bx, by, bw - xpw - 6, 5, masterMax ? 1f : (float) data.getMasteryXp() / need, 0xFFB45CE0);
        ctx.method_25303(scr.font(), xp, bx + bw - xpw, by - 2, 0xFFFFFF);
        by += 9;

        int ox = bx;
        // Example: rank 3 with a per-rank reduction of 0.05 shows -15%.
        ox = chip(scr, ctx, ox, by, "§7Costo", String.format("§a-%.0f%%", rank * JjkConfig.Mastery.COST_REDUCTION_PER_RANK * 100.0f));
        ox = chip(scr, ctx, ox, by, "§7Carga", String.format("§f%.1f s", JjkScalingEngine.getMaxChargeTicks(rank) / 20f));
        chip(scr, ctx, ox, by, "§7Enfriamiento", String.format("§a-%.0f%%", rank * JjkConfig.Mastery.COOLDOWN_REDUCTION_PER_RANK * 100.0f));
        by += 14;
        return by;
    }

    /**
     * The chip width is label plus value plus 12. It returns the x just past the chip plus a 4px
     * gap, so calls chain from left to right.
     */
    private static int chip(StatsScreen scr, class_332 ctx, int x, int y, String label, String value) {
        String l = JjkI18n.whole(label), v = JjkI18n.done(value);
        int w = scr.font().method_1727(l) + scr.font().method_1727(v) + 12;
        ctx.method_25294(x, y, x + w, y + 11, 0xC0161020);
        frame(ctx, x, y, w, 11, 0x50EDE0C4);
        ctx.method_25303(scr.font(), l, x + 4, y + 2, 0xFFFFFF);
        ctx.method_25303(scr.font(), v, x + 8 + scr.font().method_1727(l), y + 2, 0xFFFFFF);
        return x + w + 4;
    }

    /** El siguiente desbloqueo QUE TÚ ganas por progresión. Prestadas y de nacimiento fuera. */
    private static TechniqueAbility nextUnlock(RitualTechnique ritual, List<TechniqueAbility> own,
                                               List<TechniqueAbility> unlockedList) {
        // Picks the lowest grade requirement and breaks ties on mastery. Because the comparisons
        // are strict, the earliest ability in the list wins full ties; fingers are not considered.
        TechniqueAbility next = null;
        for (TechniqueAbility a : own) {
            if (unlockedList.contains(a)) continue;
            if (ritual.unlockedFromBirth(a)) continue;
            if (next == null
                    || a.getGradeRequirement() < next.getGradeRequirement()
                    || (a.getGradeRequirement() == next.getGradeRequirement()
                    && a.getMasteryRequirement() < next.getMasteryRequirement()))
                next = a;
        }
        return next;
    }

    /**
     * Builds a full tooltip: name and description, activation type, the ritual note, burnout,
     * upkeep, and then the whole scaling tooltip.
     */
    private static List<class_2561> tooltip(PlayerCursedData data, TechniqueAbility a, boolean ritualEarly) {
        List<class_2561> tip = new ArrayList<>(StatsText.wrapTooltip("§f" + a.getName(), a.getDescription()));
        tip.add(class_2561.method_43470("§8Uso: " + a.getActivationType().displayName));
        if (ritualEarly)
            tip.add(class_2561.method_43470("§5Ritual de domado: §7puedes retarlo ya; invocarlo pide "
                    + StatsText.gradeLabel(a.getGradeRequirement()) + " · M" + a.getMasteryRequirement()));
        if (a instanceof MaxTechniqueAbility maxA)
            tip.add(class_2561.method_43470(String.format("§5★ Técnica Máxima §7· Burnout de %.0f s al usarla", maxA.getBurnoutTicks() / 20f)));
        if (a.getActivationType().isSustained())
            tip.add(class_2561.method_43470(String.format("§7Mantenimiento §b%.1f CE/s",
                    data.getCaster().upkeepPerSecond(a) * data.getCeCostFactor())));
        tip.addAll(StatsText.scalingTooltip(data, a));
        return tip;
    }

    /**
     * Returns a one-line summary. Unlocked abilities show actual against base cost and cooldown.
     * Locked own abilities list each missing condition, joined with " y ".
     */
    private static String detail(PlayerCursedData data, TechniqueAbility a, int rank,
                                 boolean unlocked, boolean extra, boolean gradeOk,
                                 boolean masteryOk, int needF) {
        if (unlocked && a.getActivationType() == ActivationType.PASSIVE)
            return "§7Pasiva: siempre activa";
        if (unlocked) {
            int realCd = JjkScalingEngine.getCooldownTicks(a, rank);
            int cdLeft = data.getCooldownRemaining(a);
            String d = String.format("§7Costo §b%.0f CE §8(base %.0f) §7· Enfriamiento §f%.1fs §8(base %.1fs)",
                    data.getAbilityCost(a), a.getBaseCost(), realCd / 20f, a.getBaseCooldownTicks() / 20f);
            if (cdLeft > 0) d += String.format(" §c⌛%.1fs", cdLeft / 20f);
            return d;
        }
        if (extra) return "§8Su dueño aún no la había desbloqueado";
        List<String> missing = new ArrayList<>();
        if (!gradeOk) missing.add(needF > 0
                ? needF + " dedos de Sukuna" : StatsText.gradeLabel(a.getGradeRequirement()));
        if (!masteryOk) missing.add("Maestría M" + a.getMasteryRequirement());
        return "§8Bloqueada: falta " + String.join(" y ", missing);
    }
}

/*
 * Draws the stats tab: a left column with one row per stat and a right-hand values panel, all
 * recomputed each frame from the player's cursed data and the scaling engine. render lays out the
 * column, a controls footer and the panel header. It then either hands the panel to renderHeavenly
 * for a celestial body or fills the body, energy, technique and other sections itself. Rows
 * advance y by fixed steps, and helpers such as flowLine take the current y and return the next,
 * so call order sets the layout. Hover checks run during drawing and write a line list into the
 * screen's hoverTooltip, each write replacing the last.
 */
package com.garsadex.jjk.client;

import com.garsadex.jjk.balance.JjkPower;
import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.CeFlow;
import com.garsadex.jjk.cursed.JjkAptitude;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.innate.JjkHeavenly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1322;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5134;
import net.minecraft.class_5481;
import net.minecraft.class_746;
import net.minecraft.class_9285;
import net.minecraft.class_9334;

/** The stats tab: the stat column with each stat's aptitude letter and effective value, plus the
 * body / cursed-energy / technique / other readouts, read off {@link PlayerCursedData}; hover
 * tooltips explain the entries. */
final class StatsTabStats {

    /**
     * Holds only static members; the private constructor keeps it from being instantiated.
     */
    private StatsTabStats() {}

    /** Draws the stats tab into the panel content area. */
    static void render(StatsScreen scr, class_332 ctx, PlayerCursedData data, int mouseX, int mouseY) {
        int left = scr.left + 8;
        // The column runs from 8 px inside the panel to 19 px past the right edge of the stat
        // values, so the header and the wrapped footer share the stat column's width.
        int colW = scr.statValueRight() + 19 - left;
        scr.section(ctx, left, scr.contentTop, colW, "§b§lSTATS");
        renderStatColumn(scr, ctx, data, left, mouseX, mouseY);

        // A small footer explaining the controls, under the stat column.
        int hy = scr.statRowY(JjkStat.values().length) + 2;
        // Each footer string is split to fit colW, and each piece is drawn 10 px below the
        // previous one, so a narrow column simply makes the footer taller.
        for (String line : new String[]{"§8«+»: clic +1 · Mayús +5 · Ctrl +10",
                "§8Letra: aptitud (S, A, B, C)", "§8↑/↓: valor con la aptitud"}) {
            for (class_5481 s : scr.font().method_1728(class_2561.method_43470(JjkI18n.whole(line)), colW)) {
                ctx.method_35720(scr.font(), s, left, hy, 0xFFFFFF);
                hy += 10;
            }
        }

        // The values panel starts 30 px right of the stat values, 11 px past the column's own 19
        // px extension, which leaves a gap between the two blocks.
        int px = scr.statValueRight() + 30;
        int py = scr.contentTop;
        float e = data.getEffort();
        boolean celestial = JjkHeavenly.is(data);
        // Physical progress only matters for a celestial body; on the normal path it stays 0 and
        // is never read.
        float bodyPct = celestial ? JjkHeavenly.physicalProgress(data) : 0f;
        boolean reinforced = data.isReinforcementActive();
        // Reforzamiento amounts show bright while it's active, dimmed otherwise.
        String energy = reinforced ? "§b" : "§8";
        String effLabel = data.isSuppressed() ? "§8Suprimido" : "Esfuerzo " + data.getEffortPercent() + "%";
        // A celestial body takes its Power from JjkHeavenly; otherwise it is the plain mean of
        // four stats, e.g. output 40, reinforcement 20, physical 60, barrier 0 gives 120 / 4 = 30.
        float pw = celestial
                ? JjkHeavenly.power(data, false)
                : (data.getCeOutput() + data.getReinforcement() + data.getPhysicalProwess() + data.getCeBarrier()) / 4f;
        // Defense reads Power for a celestial body but only Reinforcement otherwise; the fraction
        // is turned into a percentage for display.
        float bodyDef = JjkPower.defenseAt(celestial ? pw : data.getReinforcement(), true) * 100f;
        // section returns the y below the header, and the panel width stops 8 px inside the
        // panel's right edge.
        py = scr.section(ctx, px, py, scr.left + scr.panelW - 8 - px,
                "§6§lVALORES §7(Poder §f" + Math.round(pw) + " §7· " + effLabel + "§7)");
        // A celestial body gets its own readout, and the early return skips every normal section
        // below.
        if (celestial) {
            renderHeavenly(scr, ctx, data, px, py, e, bodyPct, bodyDef, mouseX, mouseY);
            return;
        }
        py = JjkGui.subhead(ctx, scr.font(), px, py, 0xE05A50, "Cuerpo");

        // Effort scales the physical and Reforzamiento damage, jump and block; the health bonus isn't scaled.
        float bonusHealth = JjkScalingEngine.getPhysicalHealthBonus(data.getPhysicalProwess());
        // The engine's fractions are scaled by Effort, then by 100 for display: a 0.2 bonus at
        // half Effort shows as 10%.
        float bonusDamPct = JjkScalingEngine.getPhysicalDamagePercent(data.getPhysicalProwess()) * e * 100f;
        float bonusDamFlat = JjkScalingEngine.getReinforcementDamageFlat(true, data.getReinforcement()) * e;
        float bonusDamPctR = JjkScalingEngine.getReinforcementDamagePercent(true, data.getReinforcement()) * e * 100f;
        float bonusJump = JjkScalingEngine.getReinforcementJumpBonus(true, data.getReinforcement()) * e * 100f;
        float bonusBlock = JjkScalingEngine.getReinforcementDamageReduction(true, data.getReinforcement()) * e * 100f;
        scr.line(ctx, px, py, String.format("§7Vida §a+%.0f §7· Defensa §f%.0f%% %s+%.0f%% (R)",
                bonusHealth, bodyDef, energy, bonusBlock));
        // The hover band covers the row from one pixel above the text to eight below, stopping 6
        // px inside the panel edge; the fist row below uses the same band.
        if (mouseX >= px && mouseX < scr.left + scr.panelW - 6 && mouseY >= py - 1 && mouseY < py + 9) {
            scr.hoverTooltip = defenseTooltip(bodyDef, bonusBlock, false);
        }

        py += 12;
        // Bare-fist hit, before the opponent's defense and the damage cap. The Reforzado value
        // multiplies its flat bonus with the summed percentages.
        float fist = 1f + bonusDamPct / 100f;
        // With physical +20%, flat 0.5 and reinforced +30%, the plain fist is 1.2 (0.6 hearts) and
        // the reinforced one is 1.5 × 1.5 = 2.25, printed as 2.3.
        float fistR = (1f + bonusDamFlat) * (1f + bonusDamPct / 100f + bonusDamPctR / 100f);
        scr.line(ctx, px, py, String.format("§7Puño §f%.1f §8(%.1f♥) §7· Reforzado %s%.1f §8(%.1f♥)",
                fist, fist / 2f, reinforced ? "§b" : "§3", fistR, fistR / 2f));
        // Hover shows how a bare-fist hit adds up, including held weapon damage.
        if (mouseX >= px && mouseX < scr.left + scr.panelW - 6 && mouseY >= py - 1 && mouseY < py + 9) {
            scr.hoverTooltip = fistTooltip(fist, fistR, bonusDamPct, bonusDamFlat, bonusDamPctR);
        }

        py += 12;
        float bonusSpeed = JjkScalingEngine.getPhysicalSpeedBonus(data.getPhysicalProwess()) * e * 100f;
        // The Reforzamiento speed is always shown, bright or dim by the energy colour, whether or
        // not it is active.
        float bonusSpeedR = JjkScalingEngine.getReinforcementSpeedBonus(true, data.getReinforcement()) * e * 100f;
        scr.line(ctx, px, py,
                String.format("§7Velocidad §f+%.0f%% %s(+%.0f%% R)", bonusSpeed, energy, bonusSpeedR));

        py += 12;
        scr.line(ctx, px, py,
                String.format("%sSalto +%.0f%% (R)", energy, bonusJump));

        py += 14;
        py = JjkGui.subhead(ctx, scr.font(), px, py, 0x4FA3E0, "Energía");
        float regen = JjkScalingEngine.getRegenPerSecond(data.getCeControl(), data.getCeProduction());
        // The drain per second is taken from Reinforcement, Control and max CE, then scaled by the
        // player's cost factor like the other CE costs.
        float drain = JjkScalingEngine.getReinforcementDrainPerSecond(data.getReinforcement(), data.getCeControl(), data.getMaxCE())
                * data.getCeCostFactor();
        scr.line(ctx, px, py,
                String.format("§7Máx §f%.0f §7· Regen §a+%.1f/s", data.getMaxCE(), regen));
        py += 12;
        // The drain only counts while Reforzamiento is active: regen 2.0 and drain 3.5 gives -1.5
        // in red when active and +2.0 in green when not.
        float netFlow = regen - (reinforced ? drain : 0f);
        scr.line(ctx, px, py,
                String.format("%sRefuerzo -%.1f/s §7· Neto %s%+.1f/s", energy, drain, netFlow >= 0 ? "§a" : "§c", netFlow));
        py += 12;
        // flowLine returns the y below its own rows, including the optional cap note; the extra 2
        // px separates it from the next subhead.
        py = flowLine(scr, ctx, data, px, py, mouseX, mouseY) + 2;

        py = JjkGui.subhead(ctx, scr.font(), px, py, 0xE0A030, "Técnica");
        int rank = data.getMasteryRank();
        // The charge length is in ticks, shown as seconds by dividing by 20: 30 ticks reads 1.5s.
        int maxCharge = JjkScalingEngine.getMaxChargeTicks(rank);
        float power = JjkScalingEngine.calculateTechniquePower(maxCharge, rank);
        float costAt = JjkScalingEngine.getTechniqueCostFactor(data.getCeControl(), rank) * data.getCeCostFactor();
        scr.line(ctx, px, py,
                String.format("§7Carga completa §f×%.2f §8en %.1fs", power, maxCharge / 20f));
        py += 12;
        // The cost factor is shown as a change from 1: a factor of 0.8 reads -20% in green, and
        // 1.1 gives a negative delta that reads +10% in red.
        float costDelta = (1f - costAt) * 100f;
        String costStr = costDelta >= 0
                ? String.format("§a-%.0f%%", costDelta)
                : String.format("§c+%.0f%%", -costDelta);
        scr.line(ctx, px, py,
                "§7Costo " + costStr + String.format(" §8(Control · Maestría · Esf.%s)",
                        data.isInZone() ? " · §6Zona§8" : ""));

        py += 14;
        py = JjkGui.subhead(ctx, scr.font(), px, py, 0xC07AE8, "Otros");
        // RCT stays locked below the configured minimum level, and the locked line shows the
        // current level over that minimum.
        if (data.getRctLevel() >= JjkConfig.RCT.MIN_LEVEL) {
            // RCT healing goes through the Effort multiplier too.
            float heal = (JjkScalingEngine.calculateRCTHealAmount(data.getRctLevel(), data.getCeControl())
                    + JjkScalingEngine.playerRctPercentHeal(data.getRctLevel(), StatsText.maxHealthNow())) * e;
            float drainRct = JjkScalingEngine.getRCTDrainPerSecond(data.getRctLevel(), data.getCeControl())
                    * data.getCeCostFactor();
            scr.line(ctx, px, py,
                    String.format("§7RCT §a+%.1f HP/s §c-%.1f CE/s", heal, drainRct));
        } else {
            scr.line(ctx, px, py,
                    "§7RCT §8bloqueada (" + data.getRctLevel() + "/" + JjkConfig.RCT.MIN_LEVEL + ")");
        }
        py += 12;
        double sensing = data.getSensingRange();
        // The Black Flash chance depends on Luck and on being in the Zone; it is shown as a
        // percentage with two decimals.
        float bfPct = JjkScalingEngine.calculateBlackFlashChance(data.getLuck(), data.isInZone()) * 100f;
        scr.line(ctx, px, py,
                String.format("§7Sensing §f%.0f bl §7· Destello Negro §f%.2f%%", sensing, bfPct));
    }

    /** The cursed-energy flow line: the stage label, one pip per stage and a practice bar to the
     * next stage, with a note when Control caps the next stage. Returns the next y. */
    private static int flowLine(StatsScreen scr, class_332 ctx, PlayerCursedData data,
                                int px, int py, int mouseX, int mouseY) {
        // The flow row is a header label, four pips and, when there is room, a practice bar,
        // followed by an optional cap note line.
        class_327 font = scr.font();
        int stage = CeFlow.stage(data);
        int ceiling = CeFlow.ceiling(data.getCeControl());
        // Negative practice is clamped to zero so the bar fraction and the minutes in the tooltip
        // never go below zero.
        int practice = Math.max(0, data.getProgression().getCeFlowPractice());
        // Four stages fix both the pip count and the stage past which no practice bar is drawn.
        int max = 4;
        String head = JjkI18n.done(JjkI18n.whole("§7Flujo") + " §f" + stage + " §8· §b"
                + JjkI18n.whole(CeFlow.name(stage)));
        ctx.method_25303(font, head, px, py, 0xFFFFFF);
        // The pips start 5 px after the measured width of the header text, so they follow a label
        // of any length.
        int pipsX = px + font.method_1727(head) + 5;
        int rightEdge = scr.left + scr.panelW - 10;
        for (int i = 1; i <= max; i++) {
            // Each pip is 4 px wide on a 6 px pitch, so the four pips span 22 px.
            int bx = pipsX + (i - 1) * 6;
            // Reached stages bright, stages within the Control ceiling dim, the rest dark.
            int c = i <= stage ? 0xFF4FA3E0 : i <= ceiling ? 0xFF3A6A90 : 0xFF2A2030;
            ctx.method_25294(bx, py + 2, bx + 4, py + 6, c);
        }
        // The practice bar to the next stage sits right of the pips.
        int barX = pipsX + max * 6 + 3;
        // The bar fills whatever is left between the pips and 10 px inside the panel's right edge.
        int barW = rightEdge - barX;
        String capNote = null;
        // No bar is drawn at the top stage or when 16 px or less is left for it.
        if (stage < max && barW > 16) {
            int need = CeFlow.practiceFor(stage + 1);
            int from = CeFlow.practiceFor(stage);
            if (stage == CeFlow.FISTS) from = 0; // at stage 1 the bar counts practice from zero
            // The bar is the share of the gap between this stage's practice and the next stage's
            // practice: from 1200, need 3600 and practice 2400 give 0.5. A gap of zero or less
            // shows as full.
            float p = need <= from ? 1f : Math.max(0f, Math.min(1f, (float) (practice - from) / (need - from)));
            // When the next stage lies above the Control ceiling, the bar turns grey, because
            // practice alone cannot reach it.
            boolean capped = (stage + 1) > ceiling;
            JjkGui.bar(ctx, barX, py + 1, barW, 6, p, capped ? 0xFF6A6070 : 0xFF4FA3E0);
            // The note only appears once the bar is full and still capped, which is when Control
            // is the only thing holding the player back.
            if (capped && p >= 1f) capNote = "§e" + JjkI18n.whole("Sube el Control");
        }
        // Hover: stage, Control ceiling, practice so far and what the next stage needs.
        if (mouseX >= px && mouseX < rightEdge && mouseY >= py - 1 && mouseY < py + 10) {
            List<class_2561> tip = new ArrayList<>();
            tip.add(class_2561.method_43470("§b§l" + JjkI18n.whole("Flujo de energía maldita")));
            tip.add(class_2561.method_43470("§7" + JjkI18n.whole("Etapa") + " §f" + stage
                    + " §8· §b" + CeFlow.name(stage)));
            tip.add(class_2561.method_43470("§7" + JjkI18n.whole("Tope por tu Control") + ": §f" + ceiling
                    + " §8(" + CeFlow.name(ceiling) + ")"));
            // Practice is divided by 1200 with integer division, so 2500 shows as 2 min.
            tip.add(class_2561.method_43470("§7" + JjkI18n.whole("Práctica") + ": §f"
                    + (practice / 1200) + " min"));
            if (stage < max) {
                int need = CeFlow.practiceFor(stage + 1);
                // The index is clamped to the table's last entry, so a stage past the table reads
                // that last minimum.
                int minC = JjkConfig.Reinforcement.STAGE_MIN_CONTROL[
                        Math.min(JjkConfig.Reinforcement.STAGE_MIN_CONTROL.length - 1, stage)];
                tip.add(class_2561.method_43470("§7" + JjkI18n.whole("Para la etapa") + " " + (stage + 1)
                        + ": §f" + (need / 1200) + " min §7"
                        + JjkI18n.whole("de práctica y Control") + " §f" + minC));
            }
            tip.add(class_2561.method_43470("§8" + JjkI18n.whole(
                    "La práctica sube peleando con el Reforzamiento activo.")));
            scr.hoverTooltip = tip;
        }
        if (capNote != null) {
            // When the cap note appears, it takes one extra 12 px row under the flow line.
            py += 12;
            ctx.method_25303(font, JjkI18n.done(capNote), px, py, 0xFFFFFF);
        }
        // The returned y lies one row below the last line drawn, either the flow line or the cap
        // note.
        return py + 12;
    }

    /** One row per stat: an aptitude letter chip (S/A/B/C, or "-" when the stat is locked), the stat
     * name and the effective value. Hovering a row shows the stat's tooltip. */
    private static void renderStatColumn(StatsScreen scr, class_332 ctx, PlayerCursedData data,
                                          int statLeftX, int mouseX, int mouseY) {
        // Rows follow the enum order; statRowY(i) places each row, the same helper render uses
        // with the stat count to put the footer below the last row.
        JjkStat[] stats = JjkStat.values();
        for (int i = 0; i < stats.length; i++) {
            JjkStat stat = stats[i];
            int value = data.getStat(stat);
            int y = scr.statRowY(i);
            JjkAptitude apt = data.getAptitude(stat);
            // The effective value can differ from the spent points; the arrow marks show which
            // way.
            int eff = data.effectiveStat(stat, value);
            // Green ↑ when the effective value is above the points, red ↓ when below. An RCT
            // below its minimum level shows as value/minimum.
            String valStr = (stat == JjkStat.RCT && value < JjkConfig.RCT.MIN_LEVEL)
                    ? "§f" + value + "§8/" + JjkConfig.RCT.MIN_LEVEL
                    : eff > value ? "§a" + eff + "↑"
                    : eff < value ? "§c" + eff + "↓"
                    : "§f" + value;
            // A stat the Heavenly Restriction locks out shows dim with a "-".
            boolean locked = JjkHeavenly.locked(data, stat);
            // A locked row takes grey in place of its aptitude colour, so the chip, frame and
            // letter all dim together.
            int aptColor = locked ? 0x555555 : aptitudeRgb(apt);
            int valRight = scr.statValueRight();

            // Zebra background on alternating rows so the block scans as a list.
            if (i % 2 == 0) ctx.method_25294(statLeftX - 2, y - 2, valRight + 2, y + 10, 0x14FFFFFF);

            // Aptitude letter chip (S / A / B / C, or "-" when the stat is locked out).
            String letter = locked ? "-" : apt.letter;
            // The chip fill is the aptitude colour with each channel quartered: the shift moves
            // bits across channels and the mask drops them, so gold 0xFFAA00 becomes 0x3F2A00.
            ctx.method_25294(statLeftX, y - 1, statLeftX + 10, y + 9, 0xFF000000 | ((aptColor >> 2) & 0x3F3F3F));
            // The frame uses the full colour, which outlines the dark fill.
            StatsTabTechnique.frame(ctx, statLeftX, y - 1, 10, 10, 0xFF000000 | aptColor);
            // The letter is centred in the 10 px chip by starting half its width left of the
            // chip's middle.
            ctx.method_51433(scr.font(), letter, statLeftX + 5 - scr.font().method_1727(letter) / 2 + (letter.equals("-") ? 0 : 0),
                    y, aptColor, false);
            // Right-aligned value; the stat name and the value are localised separately.
            String shownVal = JjkI18n.done(valStr);
            int valW = scr.font().method_1727(shownVal);
            // Fit the name into the remaining span so it can never run under the value.
            String nm = JjkI18n.whole((locked ? "§8" : "§7") + stat.displayName);
            // The name gets the space from its start, 14 px after the chip, up to 4 px before the
            // measured value.
            int nameMax = valRight - valW - 4 - (statLeftX + 14);
            if (scr.font().method_1727(nm) > nameMax) {
                // The name is cut 6 px shorter than the space so the appended ellipsis still fits
                // before the value.
                nm = JjkI18n.done(scr.font().method_27523(nm, nameMax - 6) + "…");
            }
            ctx.method_25303(scr.font(), nm, statLeftX + 14, y, 0xFFFFFF);
            ctx.method_25303(scr.font(), shownVal, valRight - valW, y, 0xFFFFFF);

            // Hovering anywhere on the row, from the chip to 2 px past the value, shows that
            // stat's tooltip.
            if (mouseX >= statLeftX && mouseX < valRight + 2 && mouseY >= y - 2 && mouseY < y + 10) {
                scr.hoverTooltip = statTooltip(data, stat, value, eff, apt);
            }
        }
    }

    /** The chip colour for each aptitude. */
    private static int aptitudeRgb(JjkAptitude apt) {
        // The switch expression covers all four aptitudes, so a new aptitude will not compile
        // until it gets a colour here.
        return switch (apt) {
            case S -> 0xFFAA00; // gold
            case A -> 0x6AD06A; // green
            case B -> 0xEDE0C4; // cream
            case C -> 0xE05A50; // red
        };
    }

    /**
     * The tooltip starts with name, aptitude and multiplier, then shows a points-to-effective
     * conversion, the description, the current effect and a next-step preview, followed by
     * optional soft-cap and ability lines.
     */
    private static List<class_2561> statTooltip(PlayerCursedData data, JjkStat stat, int value,
                                                int eff, JjkAptitude apt) {
        List<class_2561> tip = new ArrayList<>();
        tip.add(class_2561.method_43470("§e" + stat.displayName + " §8· §7aptitud " + apt.color + apt.letter
                + " §8(×" + apt.mult() + ")"));
        // The conversion line only shows when aptitude or other effects make the effective value
        // differ from the points.
        if (eff != value) {
            tip.add(class_2561.method_43470("§7" + value + " puntos §8→ §f" + eff + " §7efectivos"));
        }
        tip.add(class_2561.method_43470("§7" + stat.description));
        tip.add(class_2561.method_43470("§7Ahora: §f" + StatsText.statEffect(stat, eff, data)));
        // Of the four branches, locked stats get a notice, a celestial body gets its automatic
        // growth, a stat under its cap gets a +1 preview and a stat at its cap gets a maximum
        // notice.
        int cap = JjkHeavenly.statCap(data, stat);
        if (JjkHeavenly.locked(data, stat)) {
            tip.add(class_2561.method_43470("§8Restricción Celestial: no la usas."));
        } else if (JjkHeavenly.is(data)) {
            // Celestial body: points rise on their own with level and grade.
            tip.add(class_2561.method_43470("§7Sube solo: §e+" + JjkConfig.Heavenly.PHYSICAL_PER_LEVEL
                    + " §7por nivel y §e+" + JjkConfig.Heavenly.PHYSICAL_PER_GRADE + " §7por grado"
                    + " (tope " + cap + ")."));
            if (value < cap) {
                // The preview jump is clamped to the cap: value 98, cap 100 and 5 per level
                // preview 100, not 103.
                int next = Math.min(cap, value + JjkConfig.Heavenly.PHYSICAL_PER_LEVEL);
                tip.add(class_2561.method_43470("§7Con +" + JjkConfig.Heavenly.PHYSICAL_PER_LEVEL
                        + ": §a" + StatsText.statEffect(stat, data.effectiveStat(stat, next), data)));
            }
        } else if (value < cap) {
            // The preview runs the next point through effectiveStat, so it reflects aptitude and
            // not just the raw point.
            tip.add(class_2561.method_43470("§7Con +1: §a" + StatsText.statEffect(stat, data.effectiveStat(stat, value + 1), data)));
        } else {
            tip.add(class_2561.method_43470("§cMáximo alcanzado (" + cap + ")"));
        }
        // The soft-cap warning is keyed to the effective value, so aptitude can trigger it before
        // the points reach the threshold.
        if (eff >= JjkConfig.Stats.SOFT_CAP) {
            tip.add(class_2561.method_43470("§8Pasado " + JjkConfig.Stats.SOFT_CAP + " cada punto rinde menos."));
        }
        // The stat's ability list shows while Shift is held; otherwise a hint to hold it.
        List<class_2561> abilities = StatsText.statAbilityTooltip(data, stat);
        // Stats with no abilities get neither the list nor the Shift hint.
        if (!abilities.isEmpty()) {
            if (class_437.method_25442()) {
                tip.addAll(abilities);
            } else {
                tip.add(class_2561.method_43470("§8Mantén Mayús: qué gana cada habilidad"));
            }
        }
        return tip;
    }

    /** The defense hover tooltip, for both the normal and the celestial body. */
    private static List<class_2561> defenseTooltip(float bodyPct, float reinforcedExtraPct,
                                                   boolean heavenly) {
        // Both percentages are rounded to whole numbers for display; the reinforced or celestial
        // extra is printed on its own line after the base defense.
        List<class_2561> tip = new ArrayList<>();
        tip.add(class_2561.method_43470("§f§lDefensa §f" + Math.round(bodyPct) + "%"));
        tip.add(class_2561.method_43470(heavenly
                ? "§7Quita ese % de todo el daño que recibes. Crece con tu Poder."
                : "§7Quita ese % de todo el daño que recibes. Crece con tu Reforzamiento."));
        if (heavenly) {
            tip.add(class_2561.method_43470("§eCuerpo celestial: §7quita además §e" + Math.round(reinforcedExtraPct)
                    + "% §7de lo que queda."));
        } else {
            tip.add(class_2561.method_43470("§bCon el Reforzamiento encendido: §7quita además §b"
                    + Math.round(reinforcedExtraPct) + "% §7de lo que queda."));
        }
        tip.add(class_2561.method_43470("§8Tus invocaciones tienen tu misma Defensa."));
        return tip;
    }

    /** The bare-fist hit's arithmetic, plain and reinforced, plus what the held item's additive
     * attack damage makes of it. */
    private static List<class_2561> fistTooltip(float fist, float fistReinforced,
                                                float bonusDamPct, float bonusDamFlat,
                                                float bonusDamPctR) {
        List<class_2561> tip = new ArrayList<>();
        tip.add(class_2561.method_43470("§eDaño de un golpe con la mano"));
        tip.add(class_2561.method_43470("§7Base §f1 §7× (1 + Físico §f+" + Math.round(bonusDamPct)
                + "%§7) = §f" + String.format("%.1f", fist)));
        tip.add(class_2561.method_43470("§7Reforzado: (1 + §b" + String.format("%.1f", bonusDamFlat)
                + "§7) × (1 + §f" + Math.round(bonusDamPct) + "% §7+ §b"
                + Math.round(bonusDamPctR) + "%§7) = §b" + String.format("%.1f", fistReinforced)));

        // What the number becomes with the held item. Read from the held stack's own attribute
        // modifiers, so it's right even when the item isn't one of this mod's.
        class_746 player = class_310.method_1551().field_1724;
        // With no player, the held-item line is skipped and the rest of the tooltip still builds.
        if (player != null) {
            // A one-element array lets the lambda add into a value declared outside it.
            double[] add = {0.0};
            ((class_9285) player.method_6047().method_57825(class_9334.field_49636, class_9285.field_49326))
                    .method_57482(class_1304.field_6173, (attr, mod) -> {
                        // Only additive-value modifiers on the attribute this check targets count;
                        // modifiers with other operations are ignored.
                        if (attr.comp_349() == class_5134.field_23721.comp_349()
                                && mod.comp_2450() == class_1322.class_1323.field_6328) {
                            add[0] += mod.comp_2449();
                        }
                    });
            // The line only appears when the held item adds positive damage; an empty hand or a
            // non-weapon shows nothing extra.
            if (add[0] > 0) {
                // The held item's bonus adds to the base fist of 1: +6 gives 7, which is 8.4 at
                // +20% physical and (7 + 0.5) × 1.5 = 11.25, printed as 11.3, reinforced with flat
                // 0.5 and +30%.
                double weapon = 1.0 + add[0];
                tip.add(class_2561.method_43470("§7Con §f" + player.method_6047().method_7964().getString()
                        + "§7: §f" + String.format("%.1f", weapon * (1f + bonusDamPct / 100f))
                        + " §7· reforzado §b" + String.format("%.1f",
                                (weapon + bonusDamFlat) * (1f + bonusDamPct / 100f + bonusDamPctR / 100f))));
            }
        }

        // Fixed multipliers listed for reference; they are not applied to the numbers above.
        tip.add(class_2561.method_43470("§7Crítico (cayendo) ×1,5 · Destello Negro ×"
                + JjkConfig.BlackFlash.DAMAGE_MULTIPLIER));
        tip.add(class_2561.method_43470("§8Ya cuenta el Esfuerzo. Antes de la defensa del rival (armadura, su Reforzamiento,"));
        tip.add(class_2561.method_43470("§8su dureza por Poder) y del tope de daño por golpe."));
        return tip;
    }

    /**
     * The celestial-body readout: the body's health, defense, fist, speed, jump, regen and
     * resistance, then the physical stat's progress and the sensing range.
     */
    private static void renderHeavenly(StatsScreen scr, class_332 ctx, PlayerCursedData data,
                                        int panelX, int py, float e, float p, float bodyPct, int mouseX, int mouseY) {
        // p is the physical progress passed from render, while bodyPct receives the defense
        // percentage render computed from Power.
        float bodyHp = JjkScalingEngine.physicalHealthAt(p);
        // The body's extra reduction, scaled by Effort, is shown as a percent next to the base
        // defense.
        float bodyDefPct = JjkHeavenly.bodyReduction(p, data.getSorcererGrade()) * e * 100f;
        // Unlike the normal path, these damage bonuses stay as fractions here and only become
        // percentages in the tooltip text.
        float bodyDmgPct = JjkScalingEngine.physicalDamagePercentAt(p) * e;
        float bodyDamFlat = JjkHeavenly.bodyDamageFlat(p, data.getSorcererGrade()) * e;
        float bodyDamPct = JjkHeavenly.bodyDamagePercent(p, data.getSorcererGrade()) * e;
        // Same shape as the reinforced fist: flat 0.5 with +20% and +30% gives 1.5 × 1.5 = 2.25.
        float bodyFist = (1f + bodyDamFlat) * (1f + bodyDmgPct + bodyDamPct);
        // The two speed bonuses multiply rather than add: 0.2 and 0.1 give 1.2 × 1.1 - 1 = 32%.
        float bodySpeed = ((1f + JjkScalingEngine.physicalSpeedAt(p) * e)
                * (1f + JjkHeavenly.bodySpeed(p, data.getSorcererGrade()) * e) - 1f) * 100f;
        // The jump bonuses are summed, then scaled by Effort.
        float bodyJump = (JjkScalingEngine.physicalJumpAt(p)
                + JjkHeavenly.bodyJump(p, data.getSorcererGrade())) * e * 100f;
        // The tool bonus comes straight from the Physical stat and is not scaled by Effort.
        float bodyTools = data.getPhysicalProwess() * JjkConfig.Weapons.DAMAGE_PER_PHYSICAL_HEAVENLY;

        // The header is drawn directly with no subhead, and y advances on the same line.
        ctx.method_25303(scr.font(), "§c§nCuerpo celestial §8(sin CE)", panelX, py, 0xFFFFFF); py += 12;
        scr.line(ctx, panelX, py,
                String.format("§7Vida §a+%.0f §7· Defensa §f%.0f%% §e+%.0f%%", bodyHp, bodyPct, bodyDefPct));
        if (mouseX >= panelX && mouseX < scr.left + scr.panelW - 6 && mouseY >= py - 1 && mouseY < py + 9) {
            scr.hoverTooltip = defenseTooltip(bodyPct, bodyDefPct, true);
        }
        py += 12;
        scr.line(ctx, panelX, py,
                String.format("§7Puño §e%.1f §8(%.1f♥)", bodyFist, bodyFist / 2f));
        if (mouseX >= panelX && mouseX < scr.left + scr.panelW - 6 && mouseY >= py - 1 && mouseY < py + 9) {
            // The fractions are multiplied by 100 here so the tooltip reads in percent.
            List<class_2561> tip = new ArrayList<>();
            tip.add(class_2561.method_43470("§eDaño de un golpe con la mano"));
            tip.add(class_2561.method_43470("§7(1 + §e" + String.format("%.1f", bodyDamFlat)
                    + "§7) × (1 + Físico §f" + Math.round(bodyDmgPct * 100f)
                    + "%§7 + cuerpo §e" + Math.round(bodyDamPct * 100f) + "%§7) = §e"
                    + String.format("%.1f", bodyFist)));
            tip.add(class_2561.method_43470("§7Herramientas malditas: §f+" + Math.round(bodyTools)
                    + " §7de daño (" + JjkConfig.Weapons.DAMAGE_PER_PHYSICAL_HEAVENLY
                    + " × Físico)"));
            tip.add(class_2561.method_43470("§8Sin Destello Negro: pide energía maldita."));
            scr.hoverTooltip = tip;
        }
        py += 12;
        scr.line(ctx, panelX, py,
                String.format("§7Velocidad §e+%.0f%% §7· Salto §e+%.0f%%", bodySpeed, bodyJump));
        py += 12;
        // Regen and resistance depend only on physical progress, with no Effort factor.
        scr.line(ctx, panelX, py,
                String.format("§7Regen §a+%.1f/s §7· Resiste §f%.0f%%",
                        JjkHeavenly.regenPerSecond(p), JjkHeavenly.resistance(p) * 100f));

        py += 14;
        ctx.method_25303(scr.font(), "§e§nFísico", panelX, py, 0xFFFFFF); py += 12;
        // The Physical cap is the same value statTooltip shows as the tope for this stat.
        int cap = JjkHeavenly.statCap(data, JjkStat.PHYSICAL);
        scr.line(ctx, panelX, py,
                "§7Sube solo: §e+" + JjkConfig.Heavenly.PHYSICAL_PER_LEVEL + "§7/nivel · §e"
                        + "+" + JjkConfig.Heavenly.PHYSICAL_PER_GRADE + "§7/grado");
        py += 12;
        scr.line(ctx, panelX, py,
                "§7" + data.getStat(JjkStat.PHYSICAL) + " §8/ " + cap
                        + " §7· Herramientas §f+" + Math.round(bodyTools));

        py += 14;
        ctx.method_25303(scr.font(), "§d§nSentidos", panelX, py, 0xFFFFFF); py += 12;
        // The sensing range is printed in blocks, rounded to whole numbers.
        scr.line(ctx, panelX, py,
                String.format("§7X: §f%.0f bl §8(personas / lo demás)", data.getSensingRange()));
    }
}

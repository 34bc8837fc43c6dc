/*
 * Builds a tabbed character-sheet screen for the client player and draws it at a configurable UI
 * scale. Layout runs first: it centres the panel, builds the tab bar, then creates the widgets for
 * the active tab only (colour swatches, vow toggles, settings controls or stat "+" buttons). Each
 * frame draws the panel and header, enables or hides the "+" buttons, hands the body to the
 * matching StatsTab* helper and fades in the content after a tab switch. The outer draw pass then
 * applies the scale, and any wrapped tooltip is drawn afterwards at real coordinates. Mouse input
 * is divided by the same scale before hit-testing. The active tab and the pending colour pick are
 * static, so they survive reopening the screen, and every tab switch resets scroll and re-runs the
 * layout.
 */
package com.garsadex.jjk.client;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.config.origin.PlayerOrigin;
import com.garsadex.jjk.cursed.GradeManager;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.innate.JjkHeavenly;
import com.garsadex.jjk.cursed.vow.JjkVow;
import com.garsadex.jjk.util.JjkColors;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5481;
import net.minecraft.class_6379;
import net.minecraft.class_7919;
import org.lwjgl.glfw.GLFW;

/**
 * "Registro del Hechicero" — character sheet.
 * <p>
 * Header (identity, grade, level, EXP, CE, stat points) plus a tabbed body.
 * Stat "+" buttons, vow toggles and the cursed-color picker live here.
 */
public class StatsScreen extends class_437 {

    /** Tab order is left to right in the tab bar. */
    enum Tab {
        /**
         * Declaration order is the ordinal order, which sets both the left-to-right tab bar and
         * the Tab/Shift+Tab cycling in the key handler.
         */
        STATS("Stats"), HUNT("Cacería"), REGISTRY("Registro"), TECHNIQUE("Técnica"),
        ARTS("Artes"), VOWS("Votos"), PROFILE("Perfil"), GUIDE("Guía"), SETTINGS("Ajustes");
        final String label;
        Tab(String label) { this.label = label; }
    }

    /**
     * Static, so the screen reopens on the last tab viewed.
     */
    static Tab currentTab = Tab.STATS;

    /**
     * LINE is the row height in UI pixels for guide text and the visible-line count; TEXT is the
     * default white draw colour.
     */
    static final int LINE = 12, TEXT = 0xFFFFFF;

    /**
     * Set during layout in UI pixels; contentTop sits 54 px below the panel top, under the header
     * and the tab bar.
     */
    int left, top, panelW, panelH, contentTop;
    /**
     * Counted in lines, not pixels. maxScroll is recomputed by renderGuide and bounds the wheel
     * handler.
     */
    int scroll = 0, maxScroll = 0;

    /** Latest custom wrapped tooltip (see {@link #drawWrappedTooltip}). */
    List<class_2561> hoverTooltip = null;

    /** Stat "+" buttons, one per stat in stat order. */
    final List<class_4185> plusButtons = new ArrayList<>();
    /**
     * -1 means no pick. A swatch click stores its palette index here, and the confirm button sends
     * it and resets to -1.
     */
    static int pendingColor = -1;   // palette pick awaiting confirmation
    final List<class_4185> colorButtons = new ArrayList<>();
    class_4185 confirmColorButton = null;
    final List<class_4185> vowButtons = new ArrayList<>();
    /**
     * The settings helper holds a reference back to this screen, so its init and render calls
     * depend on the layout fields above.
     */
    final StatsTabSettings settings = new StatsTabSettings(this);

    /** Registers a drawable child widget on behalf of the tab helpers. */
    <T extends class_364 & class_4068 & class_6379> T addButton(T widget) {
        // Forwards to the superclass's protected add method so the tab helpers can register
        // widgets, and returns the widget for chaining.
        return method_37063(widget);
    }

    /** Clears the widgets and re-runs the layout. */
    void reinit() {
        method_41843();
    }

    /** Text renderer accessor for tab renderers. */
    class_327 font() { return field_22793; }

    /** Minecraft instance accessor for tab renderers. */
    class_310 mc() { return field_22787; }

    public StatsScreen() {
        super(class_2561.method_43470("Registro del Hechicero"));
    }

    PlayerCursedData data() {
        // Reads the cursed-data component from the client player at call time, so it expects a
        // player to exist while the screen is open.
        return JjkComponents.CURSED_DATA_COMPONENT_KEY.get(field_22787.field_1724);
    }

    @Override
    protected void method_25426() {
        // Layout in UI pixels so the fixed scale applies.
        if (field_22787 != null) {
            // The screen's width and height are replaced by the window size divided by the UI
            // scale. Example: a 1920 px window at scale 2 gives a 960 px layout width.
            float s = JjkClientSettings.kScale();
            field_22789 = Math.round(field_22787.method_22683().method_4486() / s);
            field_22790 = Math.round(field_22787.method_22683().method_4502() / s);
        }
        // The panel is at most 400×262 and shrinks to keep at least a 5 px margin on each side.
        // The next two lines centre it.
        panelW = Math.min(400, field_22789 - 10);
        panelH = Math.min(262, field_22790 - 10);
        left = (field_22789 - panelW) / 2;
        top = (field_22790 - panelH) / 2;
        contentTop = top + 54;
        // Layout runs again on every reinit and tab switch, so each widget list is cleared before
        // it is rebuilt to avoid stale entries.
        plusButtons.clear();

        // Graphical tab bar. The active tab gets its measured width, the rest split the remainder.
        Tab[] tabs = Tab.values();
        int barW = panelW - 8;
        // The selected tab asks for its measured width and the others share what is left. Example:
        // barW 392 and selW 75 give otherW (392−75)/8 = 39, then selW becomes 392−312 = 80. The
        // selected tab absorbs the rounding remainder, so the tabs fill the bar exactly.
        int selW = JjkTabButton.selectedWidth(field_22793, currentTab.label);
        int otherW = (barW - selW) / (tabs.length - 1);
        selW = barW - otherW * (tabs.length - 1);
        int tx = left + 4;
        for (Tab tab : tabs) {
            int tw = (tab == currentTab) ? selW : otherW;
            // Each tab is one pixel narrower than its slot, which leaves a gap between neighbours.
            // Clicking a tab calls switchTab.
            addButton(new JjkTabButton(tx, top + 35, tw - 1, 18,
                    tabIcon(tab), tab.label, tab == currentTab, () -> switchTab(tab)));
            tx += tw;
        }

        // Profile tab: CE-color swatches + confirm (not for Heavenly Restriction).
        colorButtons.clear();
        confirmColorButton = null;
        // The swatches exist only on the profile tab and never for the heavenly-restriction
        // origin.
        if (currentTab == Tab.PROFILE
                && data().getOrigin() != PlayerOrigin.HEAVENLY_RESTRICTION) {
            for (int i = 0; i < JjkColors.paletteSize(); i++) {
                final int index = i;
                int rgb = JjkColors.rgbOf(i);
                // Each swatch is a block of characters tinted with the palette colour. A click
                // only records the index; nothing is sent until the confirm button is pressed.
                class_4185 b = JjkButton.create(class_2561.method_43470("████").method_27694(s -> s.method_36139(rgb)),
                                btn -> pendingColor = index)
                        .dimensions(paletteX(i), paletteY(i), 26, 14)
                        .tooltip(class_7919.method_47407(class_2561.method_43470(
                                JjkI18n.t(JjkColors.nameOf(i)))))
                        .build();
                colorButtons.add(addButton(b));
            }
            // Placed under paletteY(6), which is the second swatch row. It sends the change only
            // when a pick is pending and always clears the pick afterwards.
            confirmColorButton = addButton(JjkButton.create(class_2561.method_43470("Cambiar color"), btn -> {
                        if (pendingColor >= 0) {
                            JjkClientNetworking.sendChangeCeColor(pendingColor);
                        }
                        pendingColor = -1;
                    }).dimensions(left + 8, paletteY(6) + 20, 190, 16).build());
        }

        // Vows tab: one "Sellar" toggle per vow.
        vowButtons.clear();
        if (currentTab == Tab.VOWS) {
            JjkVow[] vows = JjkVow.values();
            for (int i = 0; i < vows.length; i++) {
                final JjkVow vow = vows[i];
                class_4185 b = JjkButton.create(class_2561.method_43470("Sellar"),
                                btn -> JjkClientNetworking.sendSetVow(vow.id, !data().hasVow(vow)))
                        .dimensions(left + panelW - 62, vowRowY(i), 54, 14).build();
                vowButtons.add(addButton(b));
            }
        }

        // Settings tab widgets.
        if (currentTab == Tab.SETTINGS) {
            settings.init();
        }

        // Stats tab: "+" button per stat (Ctrl spends 10, Shift 5).
        if (currentTab == Tab.STATS) {
            JjkStat[] stats = JjkStat.values();
            for (int i = 0; i < stats.length; i++) {
                final JjkStat stat = stats[i];
                class_4185 b = JjkButton.create(class_2561.method_43470("§a+"), btn -> {
                            // Ctrl is checked before Shift, and the count is capped by the
                            // available points. Example: Ctrl with 7 points gives n = 7, so seven
                            // upgrade requests are sent, one per point. With 0 points nothing is
                            // sent.
                            int n = Math.min(method_25441() ? 10 : (method_25442() ? 5 : 1),
                                    data().getAvailableStatPoints());
                            for (int k = 0; k < n; k++) JjkClientNetworking.sendUpgradeStat(stat.id);
                        }).dimensions(statValueRight() + 5, statRowY(i) - 1, 14, 10).build();
                plusButtons.add(addButton(b));
            }
        }
    }

    // ========================================================================
    // TABS
    // ========================================================================

    /** Icon per tab: the player's technique emblem on TECHNIQUE, the generic
     *  emblem on ARTS, otherwise a PNG under textures/gui/tab/. */
    class_2960 tabIcon(Tab tab) {
        return switch (tab) {
            // TECHNIQUE shows the emblem for the player's technique id and ARTS passes null. Both
            // are handled here, so the inner switch's default only ever maps SETTINGS.
            case TECHNIQUE -> AbilityIcons.emblemFor(data().getTechniqueId());
            case ARTS -> AbilityIcons.emblemFor(null);
            default -> {
                String s = switch (tab) {
                    case STATS -> "stats"; case HUNT -> "hunt"; case REGISTRY -> "registry";
                    case VOWS -> "vows"; case PROFILE -> "profile"; case GUIDE -> "guide";
                    default -> "settings";
                };
                yield class_2960.method_60655("jjk", "textures/gui/tab/" + s + ".png");
            }
        };
    }

    private long tabSwitchMs = 0;
    void switchTab(Tab tab) {
        // The timestamp drives the 150 ms overlay fade in render. Its initial value of 0 means no
        // fade when the screen first opens.
        tabSwitchMs = class_156.method_658();
        currentTab = tab;
        scroll = 0;
        // Re-runs the layout so the widget set matches the new tab.
        method_41843();
    }

    // ========================================================================
    // ROW LAYOUT
    // ========================================================================
    int statRowY(int i) { return contentTop + 17 + i * 13; }
    /**
     * The right edge of the stat value column. Stat rows are 13 px apart, starting 17 px below
     * contentTop.
     */
    int statValueRight() { return left + 132; }
    /**
     * Vow rows start 30 px below contentTop and are 32 px apart, matching the toggle placement in
     * the layout.
     */
    int vowRowY(int i) { return contentTop + 30 + i * 32; }

    // ========================================================================
    // RENDER
    // ========================================================================
    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The settings tab skips the vanilla background.
        if (currentTab != Tab.SETTINGS) {
            super.method_25420(ctx, mouseX, mouseY, delta);
        }
        // Cleared every frame. A tab renderer may set it through rowTip, and the outer render
        // draws it after the scaled pass.
        hoverTooltip = null;
        PlayerCursedData data = data();

        JjkGui.sprite(ctx, JjkGui.PANEL_SOLID, left, top, panelW, panelH);
        drawWatermark(ctx);
        renderHeader(ctx, data);

        // Stat "+" state. Heavenly hides them entirely (physical is automatic).
        boolean hasPoints = data.getAvailableStatPoints() > 0;
        for (int i = 0; i < plusButtons.size(); i++) {
            class_4185 b = plusButtons.get(i);
            // Heavenly restriction both disables and hides the buttons. Otherwise they stay shown
            // and are enabled only while points remain.
            boolean locked = JjkHeavenly.is(data);
            b.field_22763 = hasPoints && !locked;
            b.field_22764 = !locked;
        }

        switch (currentTab) {
            // Each tab delegates its body to a helper. Only some helpers take the data or the
            // mouse position, and SETTINGS uses the instance helper.
            case STATS -> StatsTabStats.render(this,ctx, data, mouseX, mouseY);
            case HUNT -> StatsTabHunt.render(this,ctx, data);
            case REGISTRY -> StatsTabRegistry.render(this,ctx, mouseX, mouseY);
            case TECHNIQUE -> StatsTabTechnique.render(this,ctx, data, mouseX, mouseY);
            case ARTS -> StatsTabArts.render(this,ctx, data, mouseX, mouseY);
            case VOWS -> StatsTabVows.render(this,ctx, data, mouseX, mouseY);
            case PROFILE -> StatsTabProfile.render(this,ctx, data, mouseX, mouseY);
            case GUIDE -> StatsTabGuide.render(this,ctx, mouseX, mouseY);
            case SETTINGS -> settings.render(ctx);
        }

        // Tab crossfade: a dark overlay over the content fades out over 150ms.
        long since = class_156.method_658() - tabSwitchMs;
        // Alpha falls linearly from 224 to 0. Example: 75 ms after a switch gives 224 × 0.5 = 112,
        // placed in the top byte over the 0x1a1222 tint.
        if (since < 150 && currentTab != Tab.SETTINGS) {
            int alpha = (int) (224 * (1f - since / 150f));
            // The overlay covers the content area from just above contentTop down to 3 px inside
            // the panel's bottom and sides.
            ctx.method_25294(left + 3, contentTop - 4, left + panelW - 3, top + panelH - 3,
                    (alpha << 24) | 0x1a1222);
        }
    }

    /** Draws the screen at the UI scale; the wrapped tooltip follows at real coordinates. */
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        float s = JjkClientSettings.kScale();
        // liftGray stays set for the whole frame, tooltip included, and is reset in the second
        // finally block even if drawing throws.
        JjkGui.liftGray = true;
        // The matrix push and scale apply only to the superclass pass. The mouse position is
        // divided so widgets hover-test in UI coordinates, and the finally block always pops the
        // matrix and restores the scissor scale.
        ctx.method_51448().method_22903();
        try {
            ctx.method_51448().method_22905(s, s, 1f);
            JjkGui.scissorScale = s;
            super.method_25394(ctx, (int) (mouseX / s), (int) (mouseY / s), delta);
        } finally {
            JjkGui.scissorScale = 1f;
            ctx.method_51448().method_22909();
        }
        try {
            // The tooltip is drawn outside the scaled matrix with the real mouse position, so its
            // text is not scaled.
            if (hoverTooltip != null) {
                drawWrappedTooltip(ctx, hoverTooltip, mouseX, mouseY);
            }
        } finally {
            JjkGui.liftGray = false;
        }
    }

    /** Converts real screen coordinates into UI coordinates. */
    private static double v(double real) {
        // Example: at scale 1.5, a real coordinate of 300 becomes 200.
        return real / JjkClientSettings.kScale();
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Release, drag (including its deltas) and move events are all converted to UI coordinates
        // before the superclass handles them.
        return super.method_25406(v(mouseX), v(mouseY), button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        return super.method_25403(v(mouseX), v(mouseY), button, v(dx), v(dy));
    }

    @Override
    public void method_16014(double mouseX, double mouseY) {
        super.method_16014(v(mouseX), v(mouseY));
    }

    /**
     * Translates tooltip lines and wraps them to at most 260 px (half the real
     * screen width, 160 px minimum); empty lines stay as blank rows.
     */
    private void drawWrappedTooltip(class_332 ctx, List<class_2561> lines, int mouseX, int mouseY) {
        // Uses the real window width when a client is present, otherwise the screen's width field.
        int realW = field_22787 != null ? field_22787.method_22683().method_4486() : field_22789;
        // Example: a 1920 px window gives 948, which is capped to 260. A 300 px window gives 138,
        // which is raised to 160.
        int max = Math.max(160, Math.min(260, realW / 2 - 12));
        List<class_5481> out = new ArrayList<>();
        for (class_2561 t : lines) {
            class_2561 tr = JjkI18n.text(t);
            // A line that translates to an empty string becomes one empty sequence, keeping a
            // blank row. Other lines are split to fit the max width.
            if (tr.getString().isEmpty()) out.add(class_5481.field_26385);
            else out.addAll(field_22793.method_1728(tr, max));
        }
        ctx.method_51447(field_22793, out, mouseX, mouseY);
    }

    /**
     * Returns the JjkGui.section result unchanged, using this screen's font.
     */
    int section(class_332 ctx, int x, int y, int w, String title) {
        return JjkGui.section(ctx, field_22793, x, y, w, title);
    }

    // ========================================================================
    // HEADER
    // ========================================================================
    void renderHeader(class_332 ctx, PlayerCursedData data) {
        JjkGui.sprite(ctx, JjkGui.HEADER, left + 3, top + 2, panelW - 6, 31);
        JjkGui.icon(ctx, AbilityIcons.emblemFor(data.getTechniqueId()),
                left + 6, top + 5, 24);

        int x = left + 34;
        int right = left + panelW - 6;

        // The sorcerer label adds the genetic profile. When the body restriction is present, it
        // replaces this label in the next line.
        String sl = switch (data.getOrigin()) {
            case SORCERER -> "Hechicero · " + switch (data.getGeneticProfile()) {
                case NORMAL -> "Normal"; case TALENTED -> "Talentoso"; case PRODIGY -> "Prodigio";
            };
            case HEAVENLY_RESTRICTION -> "Restricción Celestial";
            case POTENTIAL_VESSEL -> "Vasija Potencial";
        };
        String origin = data.hasBodyRestriction() ? "Hechicero · Restr. de cuerpo" : sl;
        ctx.method_25303(field_22793,
                "§f§l" + field_22787.field_1724.method_5477().getString()
                        + " §r§7· " + origin, x, top + 5, TEXT);

        int grade = data.getSorcererGrade();
        String gradeRaw = "§l" + JjkI18n.whole(GradeManager.getGradeName(grade)).toUpperCase();
        String gradeText = JjkI18n.done(gradeRaw);
        int gc = gradeRgb(grade);
        // The grade badge is the text width plus 10 px of padding, right-aligned to 6 px inside
        // the panel edge.
        int gw = field_22793.method_1727(gradeText) + 10;
        int gx = right - gw;
        // The fill is the grade colour at a quarter brightness. Shifting right by 2 and masking
        // each channel with 0x3F stops bits spilling between channels. Example: 0xFFAA00 becomes
        // 0x3F2A00.
        ctx.method_25294(gx, top + 3, gx + gw, top + 15, 0xFF000000 | ((gc >> 2) & 0x3F3F3F));
        StatsTabTechnique.frame(ctx, gx, top + 3, gw, 12, 0xFF000000 | gc);
        ctx.method_25303(field_22793, gradeText, gx + 5, top + 5, gc);

        int y = top + 19;
        String lvl = "§eNivel " + data.getLevel();
        ctx.method_25303(field_22793, lvl, x, y, TEXT);
        int barX = x + field_22793.method_1727(lvl) + 4;
        // The minimum of 1 keeps the EXP ratio from dividing by zero when the required EXP is zero
        // or negative.
        int required = Math.max(1, JjkScalingEngine.getRequiredExpForNextLevel(data.getLevel()));
        drawBar(ctx, barX, y + 2, 70, 5, (float) data.getTotalExp() / required, 0xFFE8D24A);

        // CE values are printed rounded, with no decimals.
        String ce = String.format("§bCE %.0f/%.0f", data.getCurrentCE(), data.getMaxCE());
        ctx.method_25303(field_22793, ce, barX + 78, y, TEXT);

        int points = data.getAvailableStatPoints();
        // Heavenly characters see their automatic physical gain per level instead of points.
        // Otherwise the count is bold green when above zero and gray at zero.
        String pts = JjkHeavenly.is(data)
                ? "§eFísico +" + JjkConfig.Heavenly.PHYSICAL_PER_LEVEL + "/nivel"
                : (points > 0 ? "§a§l" : "§7") + "Puntos: " + points;
        ctx.method_25303(field_22793, pts, right - field_22793.method_1727(pts), y, TEXT);
    }

    /** Faint kanji watermark keyed to the active tab; skipped under high contrast. */
    private void drawWatermark(class_332 ctx) {
        if (JjkGui.highContrast()) return;
        String k = switch (currentTab) {
            case STATS -> "力"; case HUNT -> "祓"; case REGISTRY -> "呪";
            case TECHNIQUE -> "術"; case ARTS -> "技"; case VOWS -> "誓";
            case PROFILE -> "魂"; case GUIDE -> "導"; case SETTINGS -> null;
        };
        if (k == null) return;
        class_4587 m = ctx.method_51448();
        m.method_22903();
        // The single glyph is moved near the bottom-right corner and scaled 6×. The 0x10 alpha in
        // its colour keeps it faint.
        m.method_46416(left + panelW - 62, top + panelH - 60, 0);
        m.method_22905(6f, 6f, 1f);
        ctx.method_51433(field_22793, k, 0, 0, 0x10EDE0C4, false);
        m.method_22909();
    }

    static int gradeRgb(int sorcererGrade) {
        String code = GradeManager.getGradeColor(sorcererGrade);
        // The second character of the grade's colour code selects the format. A code shorter than
        // two characters falls back to 'f', and an unknown format or colour gives white.
        class_124 fmt = class_124.method_544(code.length() > 1 ? code.charAt(1) : 'f');
        Integer c = fmt == null ? null : fmt.method_532();
        if (c == null) return 0xFFFFFF;
        return c == 0x555555 ? 0x958AA0 : c; // dark gray is swapped for a lighter gray
    }

    // ========================================================================
    // PROFILE — CE color picker swatch grid, six swatches per row.
    // ========================================================================
    int paletteX(int i) { return left + 8 + (i % 6) * 30; }
    /**
     * Example: swatch 7 sits in column 1 and row 1, at x = left+38 and y = contentTop+134.
     */
    int paletteY(int i) { return contentTop + 116 + (i / 6) * 18; }

    /** Declares a hoverable row; sets the hover tooltip when the cursor is over it. */
    void rowTip(int mouseX, int mouseY, int x, int y, int w, String title, String... lines) {
        // The hover box spans w horizontally and from y−1 to y+9 vertically, one text row. Calls
        // are made in draw order, so the last row that matches in a frame wins.
        if (mouseX < x || mouseX > x + w || mouseY < y - 1 || mouseY > y + 9) return;
        // The first line is wrapped together with the title. Each later line is wrapped with an
        // empty title, and its first element is dropped below.
        List<class_2561> tip = new ArrayList<>(StatsText.wrapTooltip(title, lines.length > 0 ? lines[0] : ""));
        for (int i = 1; i < lines.length; i++) {
            List<class_2561> more = StatsText.wrapTooltip("", lines[i]);
            tip.addAll(more.subList(1, more.size())); // skip the title row
        }
        hoverTooltip = tip;
    }

    // ========================================================================
    // GUIDE — scrollable in-game manual.
    // Plain text; line() truncates overlong lines, drawScrollHint() shows ▲/▼.
    // ========================================================================
    void renderGuide(class_332 ctx) {
        // The guide text is rebuilt on every render call.
        List<String> GUIDE = StatsText.buildGuide();
        int x = left + 8;
        int visible = visibleLines();
        // Example: 40 guide lines with 16 visible gives maxScroll 24. Scroll is clamped again in
        // case the content shrank.
        maxScroll = Math.max(0, GUIDE.size() - visible);
        scroll = Math.min(scroll, maxScroll);
        int y = contentTop;
        for (int i = scroll; i < Math.min(GUIDE.size(), scroll + visible); i++) {
            line(ctx, x, y, GUIDE.get(i));
            y += LINE;
        }
        drawScrollHint(ctx);
    }

    /**
     * Example: with panelH 262, (262−6−54)/12 = 16 lines. At least one line is always returned.
     */
    int visibleLines() { return Math.max(1, (top + panelH - 6 - contentTop) / LINE); }

    void drawScrollHint(class_332 ctx) {
        if (maxScroll <= 0) return;
        // ▲ shows when lines remain above and ▼ when lines remain below; blanks keep the arrows in
        // fixed positions.
        String hint = (scroll > 0 ? "▲ " : "  ") + (scroll < maxScroll ? "▼" : " ");
        ctx.method_25303(field_22793, "§8" + hint,
                left + panelW - 20, top + panelH - 12, TEXT);
    }

    /** Draws a line, truncated with "…" so it never runs past the panel. */
    void line(class_332 ctx, int x, int y, String s) {
        // The available width runs from x to 6 px inside the panel's right edge.
        int maxW = left + panelW - 6 - x;
        s = JjkI18n.whole(s);
        // Trimmed to 6 px less than the limit to leave room for the ellipsis.
        String fitted = field_22793.method_1727(s) > maxW
                ? JjkI18n.done(field_22793.method_27523(s, maxW - 6) + "…") : s;
        ctx.method_25303(field_22793, fitted, x, y, TEXT);
    }

    /** Label left, value right-aligned to {@code x + width}. */
    void row(class_332 ctx, int x, int y, int width, String label, String value) {
        ctx.method_25303(field_22793, label, x, y, TEXT);
        // The value's right edge lands exactly on x + width.
        ctx.method_25303(field_22793, value, x + width - field_22793.method_1727(value), y, TEXT);
    }

    static void drawBar(class_332 ctx, int x, int y, int w, int h, float progress, int color) {
        JjkGui.bar(ctx, x, y, w, h, progress, color);
    }

    // ========================================================================
    // INPUT
    // ========================================================================
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // TAB cycles the tabs. Shift+Tab goes backwards.
        if (keyCode == GLFW.GLFW_KEY_TAB) {
            Tab[] tabs = Tab.values();
            // Adding tabs.length keeps the index non-negative, because Java's % can return a
            // negative result. Example: Shift+Tab on STATS gives (0−1+9)%9 = 8, which is SETTINGS.
            switchTab(tabs[(currentTab.ordinal() + (method_25442() ? -1 : 1)
                    + tabs.length) % tabs.length]);
            return true;
        }
        // The stats key also closes the screen.
        if (KeyInputHandler.statsKey != null && KeyInputHandler.statsKey.method_1417(keyCode, scanCode)) {
            // Closes the screen and consumes the key so it is not handled again.
            this.method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Everything (vanilla widgets included) hit-tests in UI coords, so click
        // positions are divided by the UI scale first.
        mouseX /= JjkClientSettings.kScale();
        mouseY /= JjkClientSettings.kScale();
        // Superclass widgets get the click first. Only left clicks that they leave unclaimed reach
        // the tab click handlers.
        if (super.method_25402(mouseX, mouseY, button)) return true;
        if (button != 0) return false;

        boolean hit = switch (currentTab) {
            case REGISTRY -> StatsTabRegistry.click(mouseX, mouseY);
            case TECHNIQUE -> StatsTabTechnique.click(mouseX, mouseY);
            case ARTS -> StatsTabArts.click(mouseX, mouseY);
            case GUIDE -> StatsTabGuide.click(mouseX, mouseY);
            default -> false;
        };
        // Plays a feedback sound only when a tab handler reports a hit.
        if (hit && field_22787 != null) {
            field_22787.method_1483().method_4873(
                    class_1109.method_4757(class_3417.field_15015.comp_349(), 1.2F, 0.35F));
        }
        return hit;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY,
                                double horizontalAmount, double verticalAmount) {
        mouseX /= JjkClientSettings.kScale();
        mouseY /= JjkClientSettings.kScale();
        // A card under the cursor on TECHNIQUE or ARTS consumes the wheel first. If it does not,
        // the event falls through to the checks below.
        if (currentTab == Tab.TECHNIQUE && StatsTabTechnique.scrollCard(mouseX, mouseY, verticalAmount)) {
            return true;
        }
        if (currentTab == Tab.ARTS && StatsTabArts.scrollCard(mouseX, mouseY, verticalAmount)) {
            return true;
        }
        // Only tabs outside this list pass the wheel to the superclass; the listed tabs use line
        // scrolling.
        if (currentTab != Tab.ARTS && currentTab != Tab.GUIDE && currentTab != Tab.TECHNIQUE
                && currentTab != Tab.REGISTRY && currentTab != Tab.VOWS) {
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }
        // Each event moves one line by the sign of the amount, whatever its size, clamped to
        // 0…maxScroll. Example: scroll 3 with a positive amount gives 2.
        scroll = (int) Math.max(0, Math.min(maxScroll, scroll - Math.signum(verticalAmount)));
        return true;
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25432() {
        super.method_25432();
        // StatsTabRegistry.release runs after the superclass handling each time this method is
        // called.
        StatsTabRegistry.release();
    }
}

package com.garsadex.jjk.client;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.config.origin.PlayerOrigin;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.HudGauge;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.util.JjkColors;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_746;
import net.minecraft.class_9779;

/**
 * HUD de energía maldita: un panel con
 *
 * <ol>
 *   <li><b>Cabecera:</b> icono de la habilidad mostrada · insignia de grado ·
 *       nombre de técnica/maestría · esfuerzo + indicador TÉC/ART.</li>
 *   <li><b>Habilidad:</b> la seleccionada, con su coste y enfriamiento.</li>
 *   <li><b>Barra CE:</b> relleno con flujo animado, preview de gasto,
 *       progreso de carga y línea de EXP (vida en Restricción Celestial).</li>
 *   <li><b>Iconos de habilidades</b> con el enfriamiento sombreado, borde en
 *       la seleccionada y marca si está activa.</li>
 *   <li>EXP/puntos pendientes y el recurso de la técnica.</li>
 * </ol>
 * Posición: anclaje configurable + offset manual.
 */
public class CursedEnergyHud implements HudRenderCallback {

    private static final int PADDING = 4;
    private static final int LINE = 10;
    private static final int MIN_WIDTH = 150;
    private static final int MARGIN = 4;

    private static final int CHARGE_FILL = 0xFF8FD8FF; // carga azul clara
    private static final int EXP_FILL = 0xFFE8D24A;    // barra de EXP

    /** Visibilidad automática: tras cuánto sin uso se pliega. */
    private static final int AUTO_IDLE_TICKS = 5 * 20;
    /** Tras una ganancia de EXP la barra se muestra unos segundos en AUTO. */
    private static final int EXP_SHOW_TICKS = 3 * 20;

    @Override
    public void onHudRender(class_332 ctx, class_9779 tickCounter) {
        // These flags are meant to hold only while this HUD draws. The finally resets them even if
        // rendering throws, so they do not stay on for other drawing.
        JjkI18n.active = true;
        JjkGui.liftGray = true;
        try {
            renderHud(ctx, tickCounter);
        } finally {
            JjkI18n.active = false;
            JjkGui.liftGray = false;
        }
    }

    private void renderHud(class_332 ctx, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1690.field_1842) return;

        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(client.field_1724);
        class_327 tr = client.field_1772;
        long now = client.field_1724.method_37908().method_8510();

        // status-cards
        StatusCardsHud.render(ctx, client, data, now);
        // overlay del Ojo de las Seis
        SixEyesHud.render(ctx, client);
        // lectura de sensado
        SensingReadHud.render(ctx, client, tr);

        // El HUD se dibuja escalado por el factor del slider usando un
        // espacio de coordenadas virtual: cada px lógico ocupa `s` píxeles
        // de pantalla.
        float s = JjkClientSettings.get().hudScale;
        var pose = ctx.method_51448();
        // Every push here must be popped. The finally below keeps the stack balanced even if
        // drawing throws.
        pose.method_22903();
        pose.method_22905(s, s, 1.0F);
        try {
            renderBlock(ctx, client, data, tr, now, s);
        } finally {
            pose.method_22909();
        }
    }

    /** Anchura de pantalla expresada en el espacio virtual escalado. */
    private static int virtualWidth(class_332 ctx, float s) {
        // Rounded screen size divided by scale. For example, 854 px at s = 2 gives 427 virtual px.
        return Math.round(ctx.method_51421() / s);
    }

    private static int virtualHeight(class_332 ctx, float s) {
        return Math.round(ctx.method_51443() / s);
    }

    /** Posición {x, y} del bloque de ancho {@code w}/alto {@code h} en el
     *  espacio virtual escalado. */
    private static int[] position(class_332 ctx, float s, int w, int h) {
        JjkClientSettings.Values cfg = JjkClientSettings.get();
        JjkClientSettings.Anchor anchor = cfg.hudAnchor;
        int sw = virtualWidth(ctx, s);
        int sh = virtualHeight(ctx, s);
        // The offset always pushes inward from the chosen edge, so right and bottom anchors
        // subtract it.
        int x = anchor.left()
                ? MARGIN + cfg.hudOffsetX
                : sw - w - MARGIN - cfg.hudOffsetX;
        int y = anchor.top()
                ? MARGIN + cfg.hudOffsetY
                : sh - h - MARGIN - cfg.hudOffsetY;
        // Nunca sobre la hotbar (anclajes de abajo).
        if (!anchor.top()) {
            float half = ctx.method_51421() / 2f;
            // The hotbar band is ±95 screen px around the centre and 24 screen px tall, converted
            // to virtual units. For example, at width 854 with s = 2, hotbarLeft is 166,
            // hotbarRight is 261 and hotbarTop is sh − 12.
            int hotbarLeft = (int) ((half - 95f) / s);
            int hotbarRight = (int) ((half + 95f) / s);
            int hotbarTop = sh - (int) Math.ceil(24f / s);
            // Only a horizontally overlapping block is moved, and only upward. x is left as
            // configured.
            if (x < hotbarRight && x + w > hotbarLeft
                    && y + h > hotbarTop - MARGIN) {
                y = hotbarTop - h - MARGIN;
            }
        }
        return new int[]{x, y};
    }

    // visibilidad
    private static long lastEngaged = -10_000L;
    /**
     * Start far in the past so the first frames do not count as a recent EXP gain. Static state is
     * shared by every instance and keeps running across renders.
     */
    private static long lastExpChange = -10_000L;
    private static int lastExp = -1;
    private static int lastLevel = -1;

    // iconos de habilidades
    private static final float ICON_SCALE = 1.125F;
    private static final int ICON_ROW_H = 11;
    // una vista compacta
    private static final float ROW_ICON_SCALE = 0.5F;

    /** fracción de CE por debajo de la cual la barra marca CE baja. */
    private static final float LOW_CE = 0.2F;

    /** vecinos a cada lado al hojear. */
    private static final int BROWSE_RADIUS = 3;

    /** ¿El jugador está usando el HUD este tick? Mantiene visible el bloque
     *  en modo AUTO. */
    private static boolean engaged(class_310 client, PlayerCursedData data,
                                   long now) {
        class_746 p = client.field_1724;
        return JjkHudState.chargeTicks > 0
                || KeyInputHandler.isBrowsing()
                // selección recién cambiada
                || now - JjkHudState.lastSelectionChange < AUTO_IDLE_TICKS
                // golpeado o atacando hace poco
                || p.field_6235 > 0
                || (p.method_6083() > 0 && p.field_6012 - p.method_6083() < AUTO_IDLE_TICKS)
                // CE bajo el tope, quemado o enfriamientos en curso
                || data.isInBurnout()
                || (data.getCurrentCE() < data.getMaxCE() * 0.995F)
                || activeList(data).stream()
                        .anyMatch(a -> data.getCooldownRemaining(a) > 0);
    }

    private void renderBlock(class_332 ctx, class_310 client,
                             PlayerCursedData data, class_327 tr,
                             long now, float s) {
        if (data.getTotalExp() != lastExp || data.getLevel() != lastLevel) {
            // lastExp starts at -1, so the first observed value only sets the baseline and does
            // not count as an EXP gain.
            if (lastExp >= 0) lastExpChange = now;
            lastExp = data.getTotalExp();
            lastLevel = data.getLevel();
        }
        JjkHudState.HudMode mode = JjkHudState.hudMode;
        if (mode == JjkHudState.HudMode.AUTO && engaged(client, data, now)) {
            lastEngaged = now;
        }
        // HIDDEN is always collapsed. AUTO collapses only once both the engagement window (100
        // ticks) and the EXP window (60 ticks) have expired.
        if (mode == JjkHudState.HudMode.HIDDEN
                || (mode == JjkHudState.HudMode.AUTO
                        && now - lastEngaged > AUTO_IDLE_TICKS
                        && now - lastExpChange > EXP_SHOW_TICKS)) {
            renderMinimal(ctx, client, data, s);
            return;
        }
        boolean showExp = mode == JjkHudState.HudMode.EXPANDED
                || data.getAvailableStatPoints() > 0
                || now - lastExpChange < EXP_SHOW_TICKS;

        // --- contenido ---
        String header = buildHeader(data);
        String effort = buildEffort(data);
        // qué lista recorre la selección
        String listTag = effort + " " + (JjkHudState.activeList
                == JjkHudState.AbilityList.TECHNIQUE ? "§8[TÉC]" : "§8[ART]");
        String[] abilityLine = buildAbilityLine(data, now);

        // icono de la habilidad mostrada
        TechniqueAbility shown = selectedShown(data);
        // ancho del icono a la izquierda del texto (0 sin icono)
        int iconW = shown != null ? AbilityIcons.width(ICON_SCALE) : 0;

        String gradeTag = gradeShort(data.getSorcererGrade());
        int badgeW = tr.method_1727("§l" + gradeTag) + 6;
        // The block fits the wider of the header row and the ability row, plus the icon. badgeW
        // adds 3 px on each side of the bold grade text, which is drawn at tx + 3.
        int contentWidth = iconW + Math.max(
                badgeW + 3 + tr.method_1727(header) + 6 + tr.method_1727(listTag),
                tr.method_1727(abilityLine[0]) + 8 + tr.method_1727(abilityLine[1]));
        int w = Math.max(MIN_WIDTH, contentWidth + PADDING * 2);

        RitualTechnique ritual = TechniqueRegistry.get(data.getTechniqueId());
        HudGauge gauge = ritual == null ? null : ritual.getHudGauge(data.getCaster());
        List<? extends TechniqueAbility> rowList = activeList(data);
        // A single ability gets no row, because the carousel would add nothing.
        boolean iconRow = JjkClientSettings.get().abilityIcons && rowList.size() >= 2;
        // cabecera + habilidad + barra (con su línea de EXP)
        int h = PADDING * 2 + LINE * 2 + (LINE + 2)
                + (iconRow ? ICON_ROW_H : 0)
                + (showExp ? LINE : 0)
                + (gauge != null ? LINE : 0);

        int[] pos = position(ctx, s, w, h);
        int x = pos[0];
        int y = pos[1];
        // anclaje arriba → la lista cuelga debajo del bloque
        boolean below = JjkClientSettings.get().hudAnchor.top();

        boolean burnout = data.isInBurnout();
        // panel; en quemado parpadea con el de alerta
        JjkGui.sprite(ctx, burnout && (now / 5) % 2 == 0 ? JjkGui.PANEL_ALERT : JjkGui.PANEL,
                x - 1, y - 1, w + 2, h + 2);

        int cx = x + PADDING;
        int cy = y + PADDING;
        int right = x + w - PADDING;

        // cabecera: icono + insignia de grado + técnica
        if (shown != null) {
            AbilityIcons.draw(ctx, shown, cx + 1, cy, ICON_SCALE);
        }
        int tx = cx + iconW;
        int gc = StatsScreen.gradeRgb(data.getSorcererGrade());
        // insignia de grado: relleno = color del grado oscurecido, marco en su color
        ctx.method_25294(tx, cy - 1, tx + badgeW, cy + 8, 0xFF000000 | (gc >> 2 & 0x3F3F3F));
        StatsTabTechnique.frame(ctx, tx, cy - 1, badgeW, 9, 0xFF000000 | gc);
        ctx.method_25303(tr, "§l" + gradeTag, tx + 3, cy, gc);
        ctx.method_25303(tr, header, tx + badgeW + 3, cy, 0xFFFFFF);
        ctx.method_25303(tr, listTag, right - tr.method_1727(listTag), cy, 0xFFFFFF);
        cy += LINE;

        // línea de habilidad
        ctx.method_25303(tr, abilityLine[0], tx, cy, 0xFFFFFF);
        ctx.method_25303(tr, abilityLine[1],
                right - tr.method_1727(abilityLine[1]), cy, 0xFFFFFF);
        cy += LINE;

        // CE (con contador centrado) o vida (Restricción Celestial)
        if (data.getOrigin() == PlayerOrigin.HEAVENLY_RESTRICTION) {
            renderBodyBar(ctx, tr, data, client, cx, cy, w - PADDING * 2);
        } else {
            renderCeBar(ctx, tr, data, shown, cx, cy, w - PADDING * 2);
        }
        cy += LINE + 2;

        // fila de iconos de habilidades
        if (iconRow) {
            renderIconRow(ctx, data, rowList, cx, cy, w - PADDING * 2, now);
            cy += ICON_ROW_H;
        }

        // EXP/puntos pendientes
        if (showExp) {
            int needExp = JjkScalingEngine.getRequiredExpForNextLevel(data.getLevel());
            String expLine = "§eNv. " + data.getLevel() + " §8· §7EXP §f"
                    + data.getTotalExp() + "§7/" + needExp;
            ctx.method_25303(tr, expLine, cx, cy, 0xFFFFFF);
            if (data.getAvailableStatPoints() > 0) {
                String pts = "§a+" + data.getAvailableStatPoints() + " pts §8(K)";
                ctx.method_25303(tr, pts, right - tr.method_1727(pts), cy, 0xFFFFFF);
            }
            cy += LINE;
        }

        // recurso técnico
        if (gauge != null) {
            renderGauge(ctx, tr, gauge, cx, cy, w - PADDING * 2);
        }

        // lista completa en EXPANDED, ventana alrededor de la selección al
        // hojear, o los vecinos tras cambiar de selección
        if (JjkHudState.hudMode == JjkHudState.HudMode.EXPANDED) {
            renderExpandedList(ctx, tr, data, now, x, y, w, h, below,
                    Integer.MAX_VALUE);
        } else if (KeyInputHandler.isBrowsing()) {
            renderExpandedList(ctx, tr, data, now, x, y, w, h, below,
                    BROWSE_RADIUS);
        } else if (now - JjkHudState.lastSelectionChange < 30L) {
            renderNeighbours(ctx, tr, data, x, y, h, below);
        }
    }

    /** La habilidad que muestra el bloque: ninguna en la pestaña TÉCNICA
     *  sin técnica. */
    private static TechniqueAbility selectedShown(PlayerCursedData data) {
        // "none" is the no-technique value. Without a technique, the TECHNIQUE tab shows no icon.
        if (JjkHudState.activeList == JjkHudState.AbilityList.TECHNIQUE
                && data.getTechniqueId().equals("none")) {
            return null;
        }
        return shownAbility(data);
    }

    /** La habilidad seleccionada en la lista activa, o null si está vacía. */
    private static TechniqueAbility shownAbility(PlayerCursedData data) {
        List<? extends TechniqueAbility> list = activeList(data);
        return list.isEmpty() ? null : list.get(selectedIndex(data, list.size()));
    }

    /** Etiqueta corta del grado. */
    private static String gradeShort(int grade) {
        // Grade 0 is "S/G" and 5 is "GE". Others count down, for example grade 2 gives "G3".
        // Values outside 0–5 still format, for example 6 gives "G-1".
        return switch (grade) {
            case 0 -> "S/G";
            case 5 -> "GE";
            default -> "G" + (5 - grade);
        };
    }

    // =====================================================================
    // Contenido
    // =====================================================================

    private static String buildHeader(PlayerCursedData data) {
        // técnica y maestría; sin técnica, el nivel
        if (!data.getTechniqueId().equals("none")) {
            return "§6" + TechniqueRegistry.getTechniqueName(data.getTechniqueId())
                    + " §8· §dM" + data.getMasteryRank();
        }
        return "§7Nivel " + data.getLevel();
    }

    private static String[] buildAbilityLine(PlayerCursedData data, long now) {
        boolean arts = JjkHudState.activeList == JjkHudState.AbilityList.ARTS;

        TechniqueAbility ability;
        if (arts) {
            ability = shownAbility(data);
            // sin artes aprendidas
            if (ability == null) {
                return new String[]{
                        "§7Sin Artes activas aprendidas", ""
                };
            }
        } else if (data.getTechniqueId().equals("none")) {
            // sin técnica: nada que mostrar
            String msg = data.getOrigin() == PlayerOrigin.SORCERER
                    ? "§7Técnica sin despertar"
                    : "§7Sin técnica innata";
            return new String[]{msg, ""};
        } else {
            ability = shownAbility(data);
            if (ability == null) {
                return new String[]{"§7Sin habilidades desbloqueadas", ""};
            }
        }

        // en ARTES solo se marca el arte preparado para el golpe
        boolean primed = data.isAbilityActive() && (!arts || ability.getName()
                .equals(RitualTechnique.currentName(
                        data.getCasterData().technique().getPreparedMelee())));
        String name = (primed ? "§6§l▸ " : "§e▸ §f") + ability.getName();
        // Returns early, so an active toggle shows neither the star, the activation marker nor the
        // cooldown.
        if (data.isToggleActive(ability)) {
            // upkeep por segundo escalado por el factor de coste de CE
            float upkeep = data.getCaster().upkeepPerSecond(ability)
                    * data.getCeCostFactor();
            return new String[]{
                    "§a§l▸ " + ability.getName(),
                    String.format("§a§lACTIVO §7-%.1f/s", upkeep),
            };
        }
        // Técnica Máxima: estrella en §5 y nombre en §d
        if (ability instanceof MaxTechniqueAbility) {
            // Only matches the unprimed prefix "§e▸ §f", so a primed Maximum Technique gets no
            // star. Changing either prefix here silently disables the star.
            name = name.replace("▸ §f", "▸ §5★ §d");
        }
        // tipo de activación: ⏻ = alternar, (mantener) = mantener pulsado
        if (ability.getActivationType() == ActivationType.TOGGLE) {
            name += " §8⏻";
        } else if (ability.getActivationType() == ActivationType.HOLD) {
            name += " §8(mantener)";
        }

        int cooldown = data.getCooldownRemaining(ability);
        float cost = data.getAbilityCost(ability);
        // coste en azul si alcanza la CE, en rojo si no
        String costColor = data.getCurrentCE() >= cost ? "§b" : "§c";
        String rightText = costColor + Math.round(cost) + " CE";
        if (cooldown > 0) {
            // Cooldown is in ticks, shown in seconds. For example, 50 ticks shows "2.5s".
            rightText += String.format("  §7⌛%.1fs", cooldown / 20f);
        } else if (primed) {
            rightText += "  §6§lLISTO";
        }
        return new String[]{name, rightText};
    }

    /** Etiqueta de esfuerzo (porcentaje). */
    private static String buildEffort(PlayerCursedData data) {
        // Restricción Celestial: sin esfuerzo, etiqueta su barra
        if (data.getOrigin() == PlayerOrigin.HEAVENLY_RESTRICTION) {
            return "§7Restr. Celestial";
        }
        // Suppressed always reads 0 %, whatever getEffortPercent returns.
        if (data.isSuppressed()) return "§8Esf. 0%";
        int effort = data.getEffortPercent();
        // Colour thresholds are at least 100 white, at least 50 yellow, and orange below that.
        String color = effort >= 100 ? "§f" : effort >= 50 ? "§e" : "§6";
        return "§7Esf. " + color + effort + "%";
    }

    private static void renderCeBar(class_332 ctx, class_327 tr,
                                    PlayerCursedData data, TechniqueAbility shown,
                                    int x, int y, int width) {
        // Max is clamped to 1 so a zero max never divides by zero. Any CE then shows as full after
        // the min.
        float max = Math.max(1f, data.getMaxCE());
        // relleno suave: sigue los cambios de CE con inercia
        float progress = JjkGui.smooth(206L, Math.min(1f, data.getCurrentCE() / max));
        int fill = ceBarColor(data);

        JjkGui.sprite(ctx, JjkGui.BAR_BG, x, y, width, 9);
        JjkGui.fillPart(ctx, x, y, Math.round(width * progress), 9, fill);
        JjkGui.energyFlow(ctx, x, y, Math.round(width * progress), width, 9,
                progress < LOW_CE);
        if (shown != null && !data.isToggleActive(shown)
                && shown.getActivationType() != ActivationType.PASSIVE) {
            float cost = data.getAbilityCost(shown);
            if (cost > 0f) {
                // preview de gasto sobre el relleno: sin CE suficiente todo
                // el relleno en rojo; si alcanza, el tramo gastado se aclara
                // con una línea en el punto resultante
                int fillEnd = x + Math.round(width * progress);
                // The overlay uses the real CE, while fillEnd uses the smoothed progress, so the
                // two can differ while the bar is catching up.
                if (cost > data.getCurrentCE()) {
                    ctx.method_25294(x, y, fillEnd, y + 9, 0x66FF2020);
                } else {
                    // Worked example: width 142, max 100, CE 60 and cost 25 give fillEnd x+85 and
                    // after x+50, so the 35 px spent segment is lightened.
                    int after = x + Math.round(width * Math.min(1f,
                            (data.getCurrentCE() - cost) / max));
                    ctx.method_25294(after, y, fillEnd, y + 9, 0x40FFFFFF);
                    ctx.method_25294(after, y, after + 1, y + 9, 0xDDFFFFFF);
                }
            }
        }

        // progreso de carga en la franja superior
        if (JjkHudState.chargeTicks > 0) {
            boolean arts = JjkHudState.activeList == JjkHudState.AbilityList.ARTS;
            // Arts always use rank 0 for the charge limit, whatever the mastery.
            int maxCharge = JjkScalingEngine.getMaxChargeTicks(
                    arts ? 0 : data.getMasteryRank());
            // If maxCharge were 0, the float division gives positive infinity, because chargeTicks
            // > 0 here, and the min caps it at a full strip.
            float charge = Math.min(1f, (float) JjkHudState.chargeTicks / maxCharge);
            ctx.method_25294(x, y, x + Math.round(width * charge), y + 3, CHARGE_FILL);
        }

        // CE numérico centrado dentro de la barra
        String text = String.format("%.0f / %.0f", data.getCurrentCE(), data.getMaxCE());
        ctx.method_25303(tr, text, x + (width - tr.method_1727(text)) / 2, y + 1, 0xFFFFFF);

        // línea de EXP delgada bajo la barra
        float expProgress = Math.min(1f, (float) data.getTotalExp()
                / Math.max(1, JjkScalingEngine.getRequiredExpForNextLevel(data.getLevel())));
        ctx.method_25294(x, y + 10, x + width, y + 11, 0x66000000);
        ctx.method_25294(x, y + 10, x + Math.round(width * expProgress), y + 11, EXP_FILL);
    }

    /** Restricción Celestial (sin CE): vida en lugar de CE, y la barra de
     *  EXP tal cual. */
    private static void renderBodyBar(class_332 ctx, class_327 tr,
                                      PlayerCursedData data, class_310 client,
                                      int x, int y, int width) {
        float hp = client.field_1724.method_6032();
        float max = Math.max(1f, client.field_1724.method_6063());

        // Health fills the bar. The max is clamped to 1, as in the CE bar.
        JjkGui.bar(ctx, x, y, width, 9, hp / max, 0xFFB03030);
        String text = String.format("❤ %.0f / %.0f", hp, max);
        ctx.method_25303(tr, text, x + (width - tr.method_1727(text)) / 2, y + 1, 0xFFFFFF);

        // línea de EXP delgada bajo la barra (igual que el modo técnica)
        float expProgress = Math.min(1f, (float) data.getTotalExp()
                / Math.max(1, JjkScalingEngine.getRequiredExpForNextLevel(data.getLevel())));
        ctx.method_25294(x, y + 10, x + width, y + 11, 0x66000000);
        ctx.method_25294(x, y + 10, x + Math.round(width * expProgress), y + 11, EXP_FILL);
    }

    /**
     * Fila de iconos: carrusel de la lista activa centrado en la
     * seleccionada. El enfriamiento sombrea el icono desde abajo; marcas en
     * los bordes si hay más iconos fuera de la vista.
     */
    private static void renderIconRow(class_332 ctx, PlayerCursedData data,
                                      List<? extends TechniqueAbility> list,
                                      int x, int y, int width, long now) {
        int step = AbilityIcons.width(ROW_ICON_SCALE);
        if (step <= 0) return;
        int size = step - 3; // lado del icono a esta escala
        // At least one icon is shown, even when the width is narrower than a single step.
        int fit = Math.max(1, width / step);
        int sel = selectedIndex(data, list.size());

        int start = 0;
        if (list.size() > fit) {
            // Centres the selection and clamps it to the ends. For example, with 10 abilities, fit
            // 6 and sel 8, sel − 3 = 5 is clamped to 4, which shows indices 4–9.
            start = Math.max(0, Math.min(list.size() - fit, sel - fit / 2));
        }

        // duración total del enfriamiento para la proporción de la sombra
        int rank = data.getMasteryRank();
        boolean arts = JjkHudState.activeList == JjkHudState.AbilityList.ARTS;
        for (int i = start; i < Math.min(list.size(), start + fit); i++) {
            TechniqueAbility a = list.get(i);
            int ix = x + (i - start) * step;
            AbilityIcons.draw(ctx, a, ix, y, ROW_ICON_SCALE);

            // sombra proporcional al enfriamiento restante
            int cd = data.getCooldownRemaining(a);
            if (cd > 0) {
                // total is at least cd, so the shade never exceeds the icon side. For example,
                // size 8, cd 30 and total 60 give a 4 px shade.
                int total = Math.max(cd, arts ? a.getBaseCooldownTicks()
                        : JjkScalingEngine.getCooldownTicks(a, rank));
                int shade = Math.round((float) (size * cd) / total);
                ctx.method_25294(ix, y + size - shade, ix + size, y + size, 0xB0000000);
            }
            if (data.isToggleActive(a)) ctx.method_25294(ix, y + size, ix + size, y + size + 1, 0xFF55FF55);
            if (i == sel) drawBorder(ctx, ix - 1, y - 1, size + 2, size + 2, 0xFFFED77E);
        }
        // indicadores de que hay más allá de los bordes
        if (start > 0) ctx.method_25294(x - 2, y + size / 2, x - 1, y + size / 2 + 1, 0xFF888888);
        if (start + fit < list.size()) {
            int ex = x + fit * step - 2;
            ctx.method_25294(ex, y + size / 2, ex + 1, y + size / 2 + 1, 0xFF888888);
        }
    }

    /** Línea-gauge: etiqueta · barra de color · valor. */
    private static void renderGauge(class_332 ctx, class_327 tr,
                                    HudGauge gauge, int x, int y, int width) {
        String label = "§7" + gauge.label();
        String value = gauge.value();
        int barX = x + tr.method_1727(label) + 4;
        // The bar keeps at least 10 px even if the label and value leave less room, and it may
        // then overlap the value.
        int barW = Math.max(10, width - (barX - x) - tr.method_1727(value) - 4);

        ctx.method_25303(tr, label, x, y, 0xFFFFFF);
        JjkGui.bar(ctx, barX, y + 1, barW, 6, gauge.fraction(), 0xFF000000 | gauge.color());
        ctx.method_25303(tr, value, x + width - tr.method_1727(value), y, 0xFFFFFF);
    }

    /** Versión plegada: solo una barra fina de CE. */
    private static void renderMinimal(class_332 ctx, class_310 client,
                                      PlayerCursedData data, float s) {
        // The collapsed bar is 80 virtual px wide and uses the same anchor and hotbar avoidance as
        // the full block.
        int width = 80;
        int[] pos = position(ctx, s, width, 3);
        int x = pos[0];
        int y = pos[1];
        float progress = Math.min(1f, data.getCurrentCE() / Math.max(1f, data.getMaxCE()));
        JjkGui.bar(ctx, x, y, width, 4, progress, ceBarColor(data));
        // el mismo fluir energético de la barra grande, a escala fina
        JjkGui.energyFlow(ctx, x, y, Math.round(width * progress), width, 4,
                progress < LOW_CE);
    }

    /** Habilidades anterior y siguiente, atenuadas. */
    private static void renderNeighbours(class_332 ctx, class_327 tr,
                                         PlayerCursedData data,
                                         int x, int y, int h, boolean below) {
        List<? extends TechniqueAbility> list = activeList(data);
        if (list.size() < 2) return;
        int sel = selectedIndex(data, list.size());
        // Adding size before the modulo avoids a negative index, so the previous entry of item 0
        // wraps to the last item.
        String prev = "§8▴ " + list.get((sel - 1 + list.size()) % list.size()).getName();
        String next = "§8▾ " + list.get((sel + 1) % list.size()).getName();
        if (below) {
            ctx.method_25303(tr, prev, x + PADDING, y + h + 2, 0xFFFFFF);
            ctx.method_25303(tr, next, x + PADDING, y + h + 2 + LINE, 0xFFFFFF);
        } else {
            // Above the block the order is reversed, so "prev" stays on top in both layouts.
            ctx.method_25303(tr, next, x + PADDING, y - LINE, 0xFFFFFF);
            ctx.method_25303(tr, prev, x + PADDING, y - LINE * 2, 0xFFFFFF);
        }
    }

    /** Lista de habilidades: completa, o una ventana de {@code radius}
     *  vecinos a cada lado de la seleccionada. */
    private static void renderExpandedList(class_332 ctx, class_327 tr,
                                           PlayerCursedData data, long now,
                                           int x, int y, int w, int blockH,
                                           boolean below, int radius) {
        List<String> lines = new ArrayList<>();
        // ventana centrada en el seleccionado (radio de vecinos por lado)
        List<? extends TechniqueAbility> list = activeList(data);
        int from = 0, to = list.size();
        int sel = selectedIndex(data, list.size());
        if (radius < list.size()) {
            // With a radius smaller than the list, the window is 2·radius+1 rows, slid so it stays
            // inside the list. For example, radius 3 with 10 abilities gives rows 0–6 when sel is
            // 1, and rows 3–9 when sel is 9. EXPANDED passes Integer.MAX_VALUE, which never passes
            // the check above, so radius * 2 + 1 is never computed with it and cannot overflow.
            from = Math.max(0, Math.min(sel - radius, list.size() - (radius * 2 + 1)));
            to = Math.min(list.size(), from + radius * 2 + 1);
        }
        for (int i = from; i < to; i++) {
            TechniqueAbility a = list.get(i);
            boolean selected = i == sel;
            int cd = data.getCooldownRemaining(a);
            String line = (selected ? "§e▸ §f" : "§7  ") + a.getName()
                    + (data.isToggleActive(a) ? " §a●" : "")
                    + (cd > 0 ? String.format(" §8⌛%.1fs", cd / 20f) : "");
            lines.add(line);
        }
        if (lines.isEmpty()) return;

        int h = lines.size() * LINE + 8;
        // A top anchor hangs the list below the block; otherwise it stacks above it.
        int top = below ? y + blockH + 2 : y - h - 2;
        JjkGui.sprite(ctx, JjkGui.PANEL_PLAIN, x - 1, top - 1, w + 2, h + 2);
        int ly = top + 4;
        int iconW = AbilityIcons.width(ROW_ICON_SCALE);
        for (int i = 0; i < lines.size(); i++) {
            // icono a la izquierda del nombre
            AbilityIcons.draw(ctx, list.get(from + i), x + PADDING, ly, ROW_ICON_SCALE);
            ctx.method_25303(tr, lines.get(i), x + PADDING + iconW, ly, 0xFFFFFF);
            ly += LINE;
        }
        // indicadores de que hay más allá de la ventana
        if (from > 0) ctx.method_25303(tr, "§8▴", x + w - PADDING - tr.method_1727("▴"), top + 4, 0xFFFFFF);
        // The down marker sits on the last text row of the panel.
        if (to < list.size()) ctx.method_25303(tr, "§8▾", x + w - PADDING - tr.method_1727("▾"), top + h - PADDING - 8, 0xFFFFFF);
    }

    // =====================================================================
    // Utilidades
    // =====================================================================

    private static int ceBarColor(PlayerCursedData data) {
        int rgb = JjkColors.ceColor(data);
        // sin reforzamiento la barra se oscurece
        if (!data.isReinforcementActive()) rgb = JjkColors.darken(rgb, 0.65f);
        // Forces full alpha whatever the colour helper returns.
        return 0xFF000000 | rgb;
    }

    /** Conjunto mostrado según la pestaña activa. */
    private static List<? extends TechniqueAbility> activeList(PlayerCursedData data) {
        return JjkHudState.activeList == JjkHudState.AbilityList.ARTS
                ? data.getUnlockedArts() : data.getUnlockedAbilities();
    }

    /** Índice seleccionado en la lista activa, acotado a su tamaño. */
    private static int selectedIndex(PlayerCursedData data, int size) {
        // Returns 0 for an empty list, so callers must check for emptiness before indexing.
        // floorMod maps a negative raw slot into range, for example -1 with size 5 gives 4.
        if (size <= 0) return 0;
        int raw = KeyInputHandler.shownSlot(data,
                JjkHudState.activeList == JjkHudState.AbilityList.ARTS);
        return Math.floorMod(raw, size);
    }

    private static void drawBorder(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x, y, x + w, y + 1, color);
        ctx.method_25294(x, y + h - 1, x + w, y + h, color);
        ctx.method_25294(x, y, x + 1, y + h, color);
        ctx.method_25294(x + w - 1, y, x + w, y + h, color);
    }
}

package com.garsadex.jjk.client;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.origin.PlayerOrigin;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.data.CombatPart;
import com.garsadex.jjk.cursed.handler.JjkDomainDefense;
import com.garsadex.jjk.cursed.vessel.JjkHost;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.arts.JjkArts;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.util.JjkColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4081;

/**
 * HUD de estados activos agrupados en tarjetas: una píldora por estado
 * (dominio, RCT, reforzamiento, zona, bloqueo, técnicas sostenidas que drenan
 * CE) con su acento de color y una línea de progreso.
 */
public final class StatusCardsHud {

    private StatusCardsHud() {}

    private static final int MARGIN = 4;     // separación del borde de la pantalla
    private static final int GAP = 2;         // separación vertical entre tarjetas
    private static final int PAD_X = 5;
    private static final int HEIGHT = 13;
    private static final int MIN_WIDTH = 70;  // anchura mínima de una tarjeta
    private static final int BG = 0x70000000;
    private static final int CHIP = 14;       // lado de la ficha con icono

    /**
     * ID de cada ficha → icono. Los PNG viven en
     * assets/jjk/textures/gui/status/&lt;id&gt;.png.
     */
    public static class_2960 statusIcon(String id) {
        return class_2960.method_60655("jjk", "textures/gui/status/" + id + ".png");
    }

    /**
     * Catálogo (id → nombre ES) de los {@link #statusIcon iconos requeridos}.
     * Manténlo en sincronía con cada
     * {@link #chip(String, String, int, float, boolean) chip(}.
     * <b>NO renombrar los {@code id}</b>: cada uno es el nombre exacto del PNG.
     */
    public static final String[][] LEGEND = {
            {"reinforcement", "Reforzamiento"}, {"rct", "Técnica Inversa"},
            {"rct_external", "RCT externa"}, {"rct_strain", "Desgaste RCT"},
            {"sensing", "Sensing"}, {"guard", "Guardia"}, {"basket", "Canasta"},
            {"simple_domain", "Dominio Simple"}, {"amplification", "Amplificación"},
            {"zone", "La Zona"}, {"suppressed", "Suprimido"},
            {"reactivating", "Reactivando"}
    };

    /** Estilo ICONOS: un estado recién aparecido muestra su texto esta cuenta
     *  de ticks antes de pasar a ficha con icono. */
    private static final int CHIP_INTRO_TICKS = 40;

    /** key → tick en que se vio por primera vez (limpiado cada frame). */
    private static final Map<String, Long> FIRST_SEEN =
            new HashMap<>();

    /** progress < 0 = sin línea; blink = parpadeo del acento (alerta). */
    private record Card(String text, int accent, float progress, boolean blink,
                        String key, class_2960 icon) {
        Card(String text, int accent, float progress, boolean blink) {
            this(text, accent, progress, blink, null, null);
        }
        Card(String text, int accent) { this(text, accent, -1f, false); }
        /** ¿Lleva icono (y por tanto puede mostrarse como ficha)? */
        boolean isChip() { return icon != null; }
    }

    /** Tarjeta con clave e icono de estado, apta para el carril de fichas. */
    private static Card chip(String id, String text, int accent, float progress, boolean blink) {
        // Same path as statusIcon, which builds it separately, so both must change together. The
        // id is also the FIRST_SEEN key.
        return new Card(text, accent, progress, blink, id,
                class_2960.method_60655("jjk",
                        "textures/gui/status/" + id + ".png"));
    }

    private static Card chip(String id, String text, int accent) {
        return chip(id, text, accent, -1f, false);
    }

    public static void render(class_332 ctx,
                              class_310 client,
                              PlayerCursedData data,
                              long worldTime) {
        List<Card> all = collect(data, worldTime);

        // Estilo ICONOS: al aparecer, un estado muestra su TEXTO; tras unos
        // ticks pasa al carril de fichas.
        Set<String> present = new HashSet<>();
        List<Card> chips = new ArrayList<>();
        List<Card> cards = new ArrayList<>();
        for (Card c : all) {
            if (!c.isChip()) { cards.add(c); continue; }
            present.add(c.key());
            long first = FIRST_SEEN.computeIfAbsent(c.key(), k -> worldTime);
            boolean iconsMode = JjkClientSettings.get()
                    .statusStyle == JjkClientSettings.StatusStyle.ICONS;
            // A chip needs both ICONS style and CHIP_INTRO_TICKS elapsed. For example, first seen
            // at tick 1000, it turns into a chip at 1040. In any other style every card keeps its
            // long text form.
            if (iconsMode && worldTime - first >= CHIP_INTRO_TICKS) chips.add(c);
            else cards.add(c); // forma larga con su texto
        }
        // This runs before the early return, so the map is also emptied on frames where nothing is
        // drawn. Stale entries would otherwise let a returning state skip its intro.
        FIRST_SEEN.keySet().retainAll(present);
        if (cards.isEmpty() && chips.isEmpty()) return;

        class_327 tr = client.field_1772;
        // La escala del HUD se aplica también a las tarjetas; anclados a la
        // derecha, bajan lo necesario para no tapar los iconos de efectos.
        JjkClientSettings.Values cfg =
                JjkClientSettings.get();
        float s = cfg.cardsScale;
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905(s, s, 1.0F);
        try {
            // Width is measured in scaled units so right anchoring lands on the real edge. For
            // example, 480 px at scale 1.5 gives 320.
            int sw = Math.round(ctx.method_51421() / s);
            // The effect-icon offset applies only when anchored right. It is in screen pixels, so
            // it is divided by the scale.
            int y = MARGIN + (cfg.cardsLeft ? 0 : Math.round(effectIconsOffset(client) / s));
            // Chips take the top rows, and the long cards start below the y that drawChips
            // returns.
            y = drawChips(ctx, chips, worldTime, sw, cfg.cardsLeft, y);
            drawCards(ctx, client, tr, cards, worldTime, sw, cfg.cardsLeft, y);
        } finally {
            ctx.method_51448().method_22909();
        }
    }

    /**
     * Carril de fichas con icono: anchura fija, el acento en la línea de
     * progreso y, si parpadea, en los bordes superior e inferior.
     */
    private static int drawChips(class_332 ctx, List<Card> chips,
                                  long vt, int sw, boolean left, int y) {
        if (chips.isEmpty()) return y;
        // Hasta 8 fichas por fila; el desborde baja a la fila siguiente.
        int perRow = 8;
        for (int i = 0; i < chips.size(); i++) {
            Card c = chips.get(i);
            // Right-anchored columns grow leftward. For example, chip 9 lands in column 1 of row
            // 1.
            int col = i % perRow, row = i / perRow;
            int x = left ? MARGIN + col * (CHIP + 2)
                    : sw - MARGIN - CHIP - col * (CHIP + 2);
            int cy = y + row * (CHIP + 2);
            int accent = 0xFF000000 | c.accent();
            // The phase flips every 4 ticks, so a blinking accent is dark for 4 ticks out of every
            // 8.
            if (c.blink() && vt / 4 % 2 == 0) accent = 0xFF000000 | JjkColors.darken(c.accent(), 0.55f);

            JjkGui.sprite(ctx, JjkGui.PANEL_PLAIN, x, cy, CHIP, CHIP);
            // Glifo centrado (12px sobre 14) + línea bajo el marco con el progreso.
            JjkGui.icon(ctx, c.icon(), x + 1, cy + 1, CHIP - 2);
            if (c.progress() >= 0f) {
                ctx.method_25294(x + 1, cy + CHIP - 2, x + CHIP - 1, cy + CHIP - 1, 0xAA000000);
                // Progress is capped at 1 so the fill never passes the frame. A negative value
                // skips the bar, while 0 draws an empty track.
                ctx.method_25294(x + 1, cy + CHIP - 2, x + 1 + Math.round((CHIP - 2) * Math.min(1f, c.progress())),
                        cy + CHIP - 1, accent);
            }
            if (c.blink()) {
                ctx.method_25294(x, cy, x + CHIP, cy + 1, accent);
                ctx.method_25294(x, cy + CHIP - 1, x + CHIP, cy + CHIP, accent);
            }
        }
        // Ceiling division. For example, 9 chips make 2 rows. Each row takes 16 px, plus 1 px
        // before the cards.
        int rows = (chips.size() + perRow - 1) / perRow;
        return y + rows * (CHIP + 2) + 1;
    }

    /**
     * Dibuja las tarjetas apiladas desde (MARGIN, {@code y}) — o ancladas a
     * la derecha cuando {@code left} es false. Las que llevan icono lo muestran
     * a la izquierda del texto.
     */
    private static void drawCards(class_332 ctx,
                                  class_310 client,
                                  class_327 tr,
                                  List<Card> cards, long vt, int sw, boolean left, int y) {
        for (Card c : cards) {
            boolean chip = c.isChip();
            final int ICON = 9, ICON_GAP = 2; // lado del icono + respiro hasta el texto
            int iconW = chip ? ICON + ICON_GAP : 0;
            // The width covers the text, padding on both sides, 2 px for the accent bar and the
            // icon slot, and never drops below MIN_WIDTH.
            int w = Math.max(MIN_WIDTH, tr.method_1727(c.text()) + PAD_X * 2 + 2 + iconW);
            // Right-anchored cards line up on their right edges, so their left edges vary with
            // text width.
            int x = left ? MARGIN : sw - w - MARGIN;
            int accent = 0xFF000000 | c.accent();
            if (c.blink() && vt / 4 % 2 == 0) accent = 0xFF000000 | JjkColors.darken(c.accent(), 0.55f);

            // Marco de la UI compartida y barra lateral con el acento.
            JjkGui.sprite(ctx, JjkGui.PANEL_PLAIN, x, y, w, HEIGHT);
            ctx.method_25294(x + 1, y + 1, x + 3, y + HEIGHT - 1, accent);

            if (chip) {
                // Icono centrado verticalmente en la tarjeta.
                JjkGui.icon(ctx, c.icon(), x + 2 + PAD_X - 1, y + (HEIGHT - ICON) / 2, ICON);
            }
            // The text starts after the accent bar, the padding and, for chips, the icon plus its
            // gap.
            ctx.method_25303(tr, c.text(), x + 2 + PAD_X + iconW, y + 3, 0xFFFFFF);
            if (c.progress() >= 0f) {
                int barW = w - 2;
                ctx.method_25294(x + 2, y + HEIGHT - 1, x + 2 + barW, y + HEIGHT, 0x55000000);
                ctx.method_25294(x + 2, y + HEIGHT - 1, x + 2 + Math.round(barW * Math.min(1f, c.progress())),
                        y + HEIGHT, accent);
            }
            // Each card advances by HEIGHT + GAP = 15 px.
            y += HEIGHT + GAP;
        }
    }

    private static List<Card> collect(PlayerCursedData data, long now) {
        List<Card> cards = new ArrayList<>();
        // La Restricción Celestial no tiene energía cursada: sus tarjetas usan
        // gris en lugar del color de CE.
        boolean ceRestricted = data.getOrigin()
                == PlayerOrigin.HEAVENLY_RESTRICTION;
        // The grey replaces the CE colour on every card that uses it.
        int ce = ceRestricted ? 0xA0A0A0 : JjkColors.ceColor(data);

        // Bloqueos, recuperaciones y la toma de control del recipiente.
        addLockCards(cards, data, now);

        // Defensas y buffs sostenidos.
        addHeldCards(cards, data, ce);

        // Técnicas activadas que drenan CE.
        addToggleCards(cards, data, ce);

        // Dominio enemigo y dominio propio.
        addDomainCards(cards, data, ceRestricted);

        if (data.isInZone()) {
            float p = data.getZoneTicks() / (float) JjkConfig.BlackFlash.ZONE_DURATION_TICKS;
            // Seconds are rounded up. For example, 41 ticks shows "3s".
            cards.add(chip("zone", String.format("§6§lZONA §f%.0fs", Math.ceil(data.getZoneTicks() / 20f)),
                    0xFFAA00, p, false));
        }
        return cards;
    }

    private static void addLockCards(List<Card> cards, PlayerCursedData data, long now) {
        class_1657 self = data.getPlayer();
        class_1293 brain = self.method_6112(JjkStatusEffects.BRAIN_DAMAGE);
        if (brain != null) {
            // Level II shows when the amplifier is above 0, and only then does the card blink.
            cards.add(new Card(String.format("§d§lDAÑO CEREBRAL %s §f%.0fs",
                    brain.method_5578() > 0 ? "II" : "I", Math.ceil(brain.method_5584() / 20f)),
                    0xD060D0, -1f, brain.method_5578() > 0));
        }
        class_1293 confiscated = self.method_6112(JjkStatusEffects.CONFISCATED);
        if (confiscated != null) {
            cards.add(new Card(String.format("§6§lTÉCNICA CONFISCADA §f%.0fs",
                    Math.ceil(confiscated.method_5584() / 20f)), 0xE0A030, -1f, false));
        }
        // Ticks remaining in the takeover. Zero or less means no card.
        long sukuna = data.getTakeoverUntil() - now;
        if (sukuna > 0) {
            // Pinta el color del RECIPIENTE con su nombre.
            JjkHost host = data.getHost();
            String who = host.id.toUpperCase(Locale.ROOT);
            cards.add(new Card(String.format("%s§l%s AL MANDO §f%.1fs", host.color, who, sukuna / 20f),
                    host.rgb, sukuna / (float) Math.max(sukuna,
                    data.getTakeoverLength() > 0 ? data.getTakeoverLength() : 200), true));
        }
        // Suppression hides the reactivation countdown while both apply.
        if (data.isSuppressed()) {
            // Sin cifra de CE: solo el estado.
            cards.add(chip("suppressed", "§7§lSUPRIMIDO §8· energía oculta", 0x707070));
        } else if (data.getReactivationTicks() > 0) {
            cards.add(chip("reactivating", String.format("§7Reactivando §f%.1fs", data.getReactivationTicks() / 20f),
                    0x909090, 1f - data.getReactivationTicks() / (float) JjkConfig.Arts.SUPPRESSION_EXIT_DELAY_TICKS, false));
        }
        // While restoring, the burnout card is not shown.
        if (data.getRestoreChannelTicks() > 0) {
            float p = 1f - data.getRestoreChannelTicks() / (float) JjkConfig.RCT.RESTORE_CHANNEL_TICKS;
            cards.add(new Card("§a§lRESTAURANDO §7(mantén C)", 0x55FF88, p, false));
        } else if (data.isInBurnout()) {
            String text = data.isEnergyBurnout()
                    ? String.format("§c§lBURNOUT §f%.1fs", data.getBurnoutTimer() / 20f)
                    : String.format("§c§lTÉCNICA AGOTADA §f%.1fs", data.getBurnoutTimer() / 20f);
            if (JjkArts.canRestoreNow(data)) text += " §a[C]";
            cards.add(new Card(text, 0xFF3333, -1f, true));
        }
    }

    private static void addHeldCards(List<Card> cards, PlayerCursedData data, int ce) {
        if (data.isGuardActive())
            cards.add(chip("guard", "§e§lGUARDIA §7· bloqueo frontal", 0xFFD94A, -1f, true));
        CombatPart combatState = data.getCasterData().combat();
        if (combatState.isBasketActive())
            cards.add(chip("basket", "§6§lCANASTA §7· quieto", 0xC8A060, -1f, true));
        if (combatState.isSimpleDomainActive()) {
            cards.add(chip("simple_domain",
                    String.format("§9§lDOMINIO SIMPLE §f%d %%", Math.round(combatState.getSimpleDomainHp())),
                    0x5AA0FF, Math.max(0, combatState.getSimpleDomainHp() / 100f), true));
        }
        if (combatState.isAmplificationActive())
            cards.add(chip("amplification", "§b§lAMPLIFICACIÓN §7· sin técnica", 0x9FD8FF, -1f, true));
        if (data.isReinforcementActive())
            cards.add(chip("reinforcement", "§bReforzamiento", ce));

        // El desgaste de la RCT pasa a amarillo desde 30 y a rojo desde
        // RCT_STRAIN_RISK_START.
        float rctStrain = combatState.getRctStrain();
        // An active RCT lock replaces both the running-RCT card and the strain card.
        if (combatState.getRctLockTicks() > 0) {
            cards.add(new Card(String.format("§c§lCEREBRO SATURADO §7· RCT %.0fs", combatState.getRctLockTicks() / 20f),
                    0xFF5555, 1f - combatState.getRctLockTicks() / (float) JjkConfig.RCT.RCT_OVERLOAD_LOCK_TICKS, true));
        } else if (data.isRCTActive()) {
            String name = data.isRctExternal() ? "§aRCT externa §7»" : "§aTécnica Inversa";
            // The risk threshold is tested before 30, so red wins whenever both hold.
            int color = rctStrain >= JjkConfig.RCT.RCT_STRAIN_RISK_START ? 0xFF5555
                    : rctStrain >= 30 ? 0xFFD94A : 0x7CFF9A;
            cards.add(chip(data.isRctExternal() ? "rct_external" : "rct",
                    name + String.format(" §7· desgaste %s%.0f",
                            rctStrain >= JjkConfig.RCT.RCT_STRAIN_RISK_START ? "§c" : "§f", rctStrain),
                    color, rctStrain / 100f, rctStrain >= JjkConfig.RCT.RCT_STRAIN_RISK_START));
        } else if (rctStrain >= 1f) {
            cards.add(chip("rct_strain", String.format("§7Desgaste de la RCT §f%.0f", rctStrain),
                    0x7CFF9A, rctStrain / 100f, false));
        }

        if (data.isSensingActive())
            cards.add(chip("sensing", "§dSensing", 0xE07AE0));
    }

    private static void addToggleCards(List<Card> cards, PlayerCursedData data, int ce) {
        // With no registered ritual, every toggle shows as a plain card with no icon or upkeep.
        RitualTechnique ritual = TechniqueRegistry.get(data.getTechniqueId());
        for (String name : data.getActiveToggles()) {
            TechniqueAbility ability = ritual == null ? null : ritual.findAbility(name);
            String text = "§b◆ §f" + name;
            if (ability != null) {
                float upkeep = data.getCaster()
                        .upkeepPerSecond(ability) * data.getCeCostFactor();
                // Upkeep includes the CE cost factor and is shown only when positive.
                if (upkeep > 0) text += String.format(" §7-%.1f/s", upkeep);
            }
            // Con habilidad conocida, la tarjeta lleva su icono y puede pasar a ficha.
            cards.add(ability != null
                    ? new Card(text, ce, -1f, false, "toggle:" + name, AbilityIcons.texture(ability))
                    : new Card(text, ce));
        }
    }

    private static void addDomainCards(List<Card> cards, PlayerCursedData data, boolean ceRestricted) {
        CombatPart combatState = data.getCasterData().combat();
        // An empty name means no enemy domain is active.
        if (!combatState.getEnemyDomainName().isEmpty()) {
            boolean shielded = combatState.isBasketActive() || combatState.isSimpleDomainActive()
                    || JjkDomainDefense.knowsPetals(data.getCaster());
            // Restricted players get a grey, non-blinking notice in place of the
            // shielded/undefended warning.
            if (ceRestricted) {
                // Sin energía cursada, el dominio enemigo no lo reconoce.
                cards.add(new Card("§7§lDOMINIO ENEMIGO §f" + combatState.getEnemyDomainName()
                        + " §8· §7no te reconoce", combatState.getEnemyDomainColor(), -1f, false));
            } else {
                cards.add(new Card("§c§lDOMINIO ENEMIGO §f" + combatState.getEnemyDomainName()
                        + (shielded ? " §a· protegido" : " §c· ¡sin defensa!"),
                        combatState.getEnemyDomainColor(), -1f, !shielded));
            }
        }
        class_2487 techState = data.getCasterData().technique().getTechniqueState();
        if (techState.method_10545("DomainName")) {
            int hp = techState.method_10550("DomainHp");
            float upkeep = techState.method_10583("DomainUpkeep");
            String name = techState.method_10558("DomainName");
            if (techState.method_10545("DomainLeft"))
                name += " §8· §f" + techState.method_10550("DomainLeft") + "s";
            // Negative DomainHp marks an open domain. With DomainCore present, the card shows core
            // percent and blinks under 30.
            if (hp < 0 && techState.method_10545("DomainCore")) {
                int core = techState.method_10550("DomainCore");
                cards.add(new Card(String.format("§4§lDOMINIO ABIERTO §c%s §7-%.0f/s §8· §fNúcleo %d%%",
                        name, upkeep, core), 0xC0102A, core / 100f, core < 30));
            } else if (hp < 0) {
                cards.add(new Card(String.format("§4§lDOMINIO ABIERTO §c%s §7-%.0f/s", name, upkeep),
                        0xC0102A, -1f, false));
            } else {
                // A closed domain shows barrier HP as a percent and blinks under 30.
                cards.add(new Card(String.format("§5§lDOMINIO §d%s §7-%.0f/s §8· §fBarrera %d%%",
                        name, upkeep, hp), 0xB070FF, hp / 100f, hp < 30));
            }
        }
    }

    /** Desplazamiento vertical para no tapar los iconos de efectos activos (más si hay perjudiciales). */
    private static int effectIconsOffset(class_310 client) {
        if (client.field_1724 == null) return 0;
        boolean beneficial = false, harmful = false;
        for (class_1293 e : client.field_1724.method_6026()) {
            // Effects whose icon is hidden do not push the cards down.
            if (!e.method_5592()) continue; // efecto sin icono visible
            if (((class_1291) e.method_5579().comp_349()).method_18792()
                    == class_4081.field_18271) beneficial = true;
            else harmful = true;
        }
        // Harmful effect icons sit in a row below the beneficial ones, so any harmful effect needs
        // two rows (52) and beneficial ones alone need one (26).
        return harmful ? 52 : beneficial ? 26 : 0;
    }
}

package com.garsadex.jjk.client;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.util.JjkToasts;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_368;
import net.minecraft.class_374;
import net.minecraft.class_746;

/**
 * Toast for JJK messages (level, grade, mastery, ability, awakening, quest):
 * <ul>
 * <li>The dark {@link JjkGui#PANEL_SOLID} as a background.
 * <li>A colour bar on the left and a {@link StatsTabTechnique#frame} in the
 * kind's colour.
 * <li>A small marker square in the top-right corner.
 * <li>The title, and an optional subtitle below it.
 * </ul>
 * <p>Each toast is shown for 5 s.
 */
public class JjkToast implements class_368 {

    private static final long DURATION_MS = 5000;

    private final JjkToasts.Kind kind;
    private final String title;
    private final String subtitle;

    public JjkToast(final JjkToasts.Kind kind, final String title, final String subtitle) {
        this.kind = kind;
        // Translated once here, so a toast already shown keeps its language. The subtitle must be
        // non-null (use "" for none), since rendering calls isEmpty on it.
        this.title = JjkI18n.t(title);
        this.subtitle = JjkI18n.t(subtitle);
    }

    /** Accent colour by kind. */
    private int color() {
        // An exhaustive switch with no default, so a new Kind fails to compile until it gets a
        // colour here.
        return switch (this.kind) {
            case MASTERY -> 0xB45CE0;
            case ABILITY -> 0x4FA3E0;
            case AWAKENING -> 0xE07AE0;
            case LEVEL -> 0xE8D24A;
            case GRADE -> 0xC2453B;
            case QUEST -> 0xEDE0C4;
        };
    }

    /** Icon by kind; the other kinds use the emblem of the player's technique. */
    private class_2960 icon() {
        // The default covers MASTERY, ABILITY and AWAKENING. With no player, the technique id
        // passed on is null.
        return switch (this.kind) {
            // Level-up toast icon
            case LEVEL -> class_2960.method_60655("jjk", "textures/gui/tab/stats.png");
            // Grade toast icon
            case GRADE -> class_2960.method_60655("jjk", "textures/gui/tab/hunt.png");
            // Quest toast icon
            case QUEST -> class_2960.method_60655("jjk", "textures/gui/tab/vows.png");
            // Technique/ability toast icon
            default -> {
                final class_746 player = class_310.method_1551().field_1724;
                yield AbilityIcons.emblemFor(
                        player == null ? null : JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player).getTechniqueId());
            }
        };
    }

    @Override
    public class_368.class_369 method_1986(final class_332 ctx, final class_374 manager, final long startTime) {
        final int w = this.method_29049();
        final int h = this.method_29050();
        // Forces full alpha: 0xB45CE0 becomes 0xFFB45CE0.
        final int c = 0xFF000000 | this.color();
        JjkGui.sprite(ctx, JjkGui.PANEL_SOLID, 0, 0, w, h);
        // Colour bar on the left.
        ctx.method_25294(2, 2, 5, h - 2, c);
        // Same hue at alpha 0x70, for a fainter frame than the bar.
        StatsTabTechnique.frame(ctx, 1, 1, w - 2, h - 2, (c & 0xFFFFFF) | 0x70000000);
        // Small marker square in the top-right corner.
        ctx.method_25294(w - 9, 3, w - 3, 9, 0xFFC2453B);
        JjkGui.icon(ctx, this.icon(), 8, 8, 16);
        final class_327 tr = manager.method_1995().field_1772;
        // Saved and restored around the text so the flag does not leak into other drawing.
        final boolean was = JjkGui.liftGray; 
        JjkGui.liftGray = true;
        
        // One line sits at y 12; two lines split to 7 and 18.
        if (this.subtitle.isEmpty()) {
            ctx.method_51433(tr, this.title, 30, 12, 0xEDE0C4, false);
        } else {
            ctx.method_51433(tr, this.title, 30, 7, 0xEDE0C4, false);
            ctx.method_51433(tr, this.subtitle, 30, 18, 0xAFA6B8, false);
        }
        
        JjkGui.liftGray = was;
        
        // Visible until 5000 ms times the manager's factor has passed; a factor of 2 gives 10 s.
        return startTime >= DURATION_MS * manager.method_48221() ? class_368.class_369.field_2209
                : class_368.class_369.field_2210;
    }
}

package com.garsadex.jjk.client;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_6382;
import net.minecraft.class_7919;

/**
 * Tab button for the stats panel: the selected tab shows its icon and a yellow
 * label inside the selected sprite; the others show only the icon (tooltip =
 * label).
 */
public class JjkTabButton extends class_4264 {

    private final class_2960 icon;
    private final String label;
    private final boolean selected;
    private final Runnable onPress;

    public JjkTabButton(final int x, final int y, final int w, final int h,
            final class_2960 icon, final String label, final boolean selected, final Runnable onPress) {
        super(x, y, w, h, class_2561.method_43470(label));
        this.icon = icon;
        this.label = label;
        this.selected = selected;
        this.onPress = onPress;
        // The selected tab draws its label in place, so only the others get a tooltip.
        if (!selected) {
            // Unselected tabs show the translated label as tooltip.
            this.method_47400(class_7919.method_47407(class_2561.method_43470(JjkI18n.t(label))));
        }
    }

    /**
     * Width of the selected tab for {@code label}, so the panel can reserve exactly
     * the space it needs.
     */
    public static int selectedWidth(final class_327 tr, final String label) {
        // 25 for the icon and left padding plus 6 on the right; a 40-pixel label gives 71.
        // Measures the translated label.
        return 25 + tr.method_1727(JjkI18n.t(label)) + 6;
    }

    @Override
    public void method_25306() {
        this.onPress.run();
    }

    @Override
    protected void method_48579(final class_332 ctx, final int mouseX, final int mouseY, final float delta) {
        // Selected takes priority over hover.
        JjkGui.sprite(ctx, this.selected ? JjkGui.TAB_SELECTED : this.method_49606() ? JjkGui.TAB_HOVER : JjkGui.TAB,
                this.method_46426(), this.method_46427(), this.method_25368(), this.method_25364());
        final class_327 tr = class_310.method_1551().field_1772;
        // The 16-pixel icon is centred vertically, and unselected tabs sit 1 pixel lower. With h
        // 22 that gives y+3 when selected and y+4 otherwise.
        final int iy = this.method_46427() + (this.method_25364() - 16) / 2 + (this.selected ? 0 : 1);
        if (this.selected) {
            // Centres icon, 3-pixel gap and label as one group: w 71 with a 40-pixel label gives
            // an offset of (71-59)/2 = 6.
            final int x = this.method_46426() + (this.method_25368() - (16 + 3 + tr.method_1727(this.label))) / 2;
            JjkGui.icon(ctx, this.icon, x, iy, 16);
            // The §e code sets the yellow, overriding the white colour argument.
            ctx.method_25303(tr, "§e" + this.label, x + 16 + 3,
                    this.method_46427() + (this.method_25364() - 8) / 2 + 1, 0xFFFFFF);
        } else {
            JjkGui.icon(ctx, this.icon, this.method_46426() + (this.method_25368() - 16) / 2, iy, 16);
        }
    }

    @Override
    protected void method_47399(final class_6382 builder) {
        this.method_37021(builder);
    }
}

package com.garsadex.jjk.client;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_7919;

/**
 * Botón estilizado de la interfaz de JJK, en lugar del botón gris de vainilla:
 *   · sprite propio según el estado (jjk:hud/button_disabled si está inactivo; jjk:hud/button o, en hover,
 *     jjk:hud/button_hover), teñido con el alpha del widget;
 *   · texto teñido (claro si está activo, gris si no);
 *   · tooltip opcional mediante {@link Builder#tooltip(class_7919)}.
 */
public class JjkButton extends class_4185 {

    /**
     * Protected, so callers normally build buttons through create(...) and the Builder.
     */
    protected JjkButton(int x, int y, int w, int h, class_2561 msg, class_4185.class_4241 press) {
        super(x, y, w, h, msg, press, class_4185.field_40754);
    }

    public static JjkButton.Builder create(class_2561 msg, class_4185.class_4241 press) {
        return new JjkButton.Builder(msg, press);
    }

    @Override
    protected void method_48579(class_332 c, int mx, int my, float delta) {
        // Sprite según el estado (inactivo / hover / normal), teñido con el alpha del widget.
        c.method_51422(1.0F, 1.0F, 1.0F, this.field_22765);
        JjkGui.sprite(c, !this.field_22763 ? JjkGui.BUTTON_DISABLED
                : (this.method_25367() ? JjkGui.BUTTON_HOVER : JjkGui.BUTTON),
                this.method_46426(), this.method_46427(), this.method_25368(), this.method_25364());
        // Reset the tint to opaque white so the widget alpha does not carry over into the text or
        // into later draws.
        c.method_51422(1.0F, 1.0F, 1.0F, 1.0F);
        int color = this.field_22763 ? 0xE9E0CC : 0x6A5A70;
        // The alpha goes in the top byte of the text colour. For example, alpha 1.0 gives 255, so
        // the active colour becomes 0xFFE9E0CC.
        this.method_48589(c, class_310.method_1551().field_1772, color | (class_3532.method_15386(this.field_22765 * 255.0F) << 24));
    }

    /**
     * Defaults are 150×20 at (0, 0) with no tooltip. Setters can be chained in any order; the last
     * call wins.
     */
    public static class Builder {
        private final class_2561 message;
        private final class_4185.class_4241 onPress;
        private class_7919 tooltip;
        private int x, y;
        private int w = 150, h = 20;

        Builder(class_2561 message, class_4185.class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public JjkButton.Builder position(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public JjkButton.Builder size(int w, int h) {
            this.w = w;
            this.h = h;
            return this;
        }

        /**
         * Changes only the width and keeps the current height.
         */
        public JjkButton.Builder width(int w) {
            this.w = w;
            return this;
        }

        public JjkButton.Builder dimensions(int x, int y, int w, int h) {
            return this.position(x, y).size(w, h);
        }

        public JjkButton.Builder tooltip(class_7919 tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public JjkButton build() {
            JjkButton b = new JjkButton(this.x, this.y, this.w, this.h, this.message, this.onPress);
            // A null tooltip attaches nothing, so the button has no tooltip.
            if (this.tooltip != null) {
                b.method_47400(this.tooltip);
            }
            return b;
        }
    }
}

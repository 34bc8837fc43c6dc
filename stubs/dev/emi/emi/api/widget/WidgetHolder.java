// Stand-in for EMI's WidgetHolder: collects the widgets a recipe adds.
package dev.emi.emi.api.widget;

import java.util.ArrayList;
import java.util.List;

import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiIngredient;
import net.minecraft.class_2561;

public class WidgetHolder {
    private final int width, height;
    private final List<Widget> widgets = new ArrayList<>();

    public WidgetHolder(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<Widget> getWidgets() {
        return widgets;
    }

    private <W extends Widget> W add(W w) {
        widgets.add(w);
        return w;
    }

    public SlotWidget addSlot(EmiIngredient stack, int x, int y) {
        return add(new SlotWidget(stack, x, y));
    }

    public Widget addTexture(EmiTexture texture, int x, int y) {
        return add(new Widget("texture " + texture + " (" + x + "," + y + ")"));
    }

    /**
     * Color and shadow are ignored and only the position and string are recorded, whereas EMI
     * draws the text with them.
     */
    public Widget addText(class_2561 text, int x, int y, int color, boolean shadow) {
        return add(new Widget("text (" + x + "," + y + ") \"" + text.getString() + "\""));
    }

    public Widget addTooltipText(List<class_2561> text, int x, int y, int width, int height) {
        StringBuilder sb = new StringBuilder("tooltip (" + x + "," + y + " " + width + "x" + height + ")");
        for (class_2561 t : text) sb.append(" [").append(t.getString()).append(']');
        return add(new Widget(sb.toString()));
    }
}

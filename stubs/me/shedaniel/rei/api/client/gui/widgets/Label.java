// Stand-in for REI's Label widget: a line of text.
package me.shedaniel.rei.api.client.gui.widgets;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.math.Point;
import net.minecraft.class_2561;

public class Label extends Widget {
    private final Point point;
    private final class_2561 text;
    private final List<class_2561> tooltip = new ArrayList<>();

    public Label(Point point, class_2561 text) {
        super("label");
        this.point = point;
        this.text = text;
    }

    /**
     * These three return the label unchanged, while REI's label applies the alignment, shadow and
     * colors.
     */
    public Label leftAligned() {
        return this;
    }

    public Label noShadow() {
        return this;
    }

    public Label color(int lightColor, int darkColor) {
        return this;
    }

    public Label tooltip(class_2561... lines) {
        tooltip.addAll(List.of(lines));
        return this;
    }

    public class_2561 getText() {
        return text;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder("label " + point + " \"" + text.getString() + "\"");
        for (class_2561 t : tooltip) sb.append(" [").append(t.getString()).append(']');
        return sb.toString();
    }
}

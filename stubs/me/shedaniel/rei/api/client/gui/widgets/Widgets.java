// Stand-in for REI's Widgets factory: plain recording widgets.
package me.shedaniel.rei.api.client.gui.widgets;

import me.shedaniel.math.Point;
import me.shedaniel.math.Rectangle;
import net.minecraft.class_2561;

public final class Widgets {
    private Widgets() {}

    /**
     * Each factory here returns a widget that only records text, while REI's widgets render.
     */
    public static Widget createRecipeBase(Rectangle bounds) {
        return new Widget("base " + bounds);
    }

    public static Slot createSlot(Point point) {
        return new Slot(point);
    }

    public static Widget createArrow(Point point) {
        return new Widget("arrow " + point);
    }

    public static Widget createResultSlotBackground(Point point) {
        return new Widget("result background " + point);
    }

    public static Label createLabel(Point point, class_2561 text) {
        return new Label(point, text);
    }
}

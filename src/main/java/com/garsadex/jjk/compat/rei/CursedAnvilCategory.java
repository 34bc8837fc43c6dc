/*
 * Draws cursed anvil displays in REI under JjkReiPlugin.ANVIL. setupDisplay expects exactly what
 * CursedAnvilDisplay builds, two input ingredients and one output. It places them left to right in
 * a 128 by 46 area, with the recipe label underneath read from the display's package-private
 * recipe field.
 */
package com.garsadex.jjk.compat.rei;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.math.Point;
import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.gui.Renderer;
import me.shedaniel.rei.api.client.gui.widgets.Widget;
import me.shedaniel.rei.api.client.gui.widgets.Widgets;
import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.util.EntryStacks;

import net.minecraft.class_1802;
import net.minecraft.class_2561;

public class CursedAnvilCategory implements DisplayCategory<CursedAnvilDisplay> {

    @Override
    public CategoryIdentifier<? extends CursedAnvilDisplay> getCategoryIdentifier() {
        return JjkReiPlugin.ANVIL;
    }

    @Override
    public class_2561 getTitle() {
        return class_2561.method_43471("category.jjk.cursed_anvil");
    }

    @Override
    public Renderer getIcon() {
        return EntryStacks.of(class_1802.field_8782);
    }

    @Override
    public int getDisplayHeight() {
        return 46;
    }

    @Override
    public int getDisplayWidth(CursedAnvilDisplay display) {
        return 128;
    }

    @Override
    public List<Widget> setupDisplay(CursedAnvilDisplay display, Rectangle bounds) {
        List<Widget> w = new ArrayList<>();
        w.add(Widgets.createRecipeBase(bounds));

        // Every position is an offset from the top-left of bounds plus a 6 by 7 margin. The two
        // inputs sit at x and x+24, the arrow at x+48 and the output at x+80, all on the same row.
        int x = bounds.x + 6;
        int y = bounds.y + 7;
        w.add(Widgets.createSlot(new Point(x, y)).entries(display.getInputEntries().get(0)).markInput());
        w.add(Widgets.createSlot(new Point(x + 24, y)).entries(display.getInputEntries().get(1)).markInput());
        w.add(Widgets.createArrow(new Point(x + 48, y)));
        Point out = new Point(x + 80, y);
        w.add(Widgets.createResultSlotBackground(out));
        // The result background is added as its own widget, so this slot turns off its own
        // background and only the result background shows.
        w.add(Widgets.createSlot(out).entries(display.getOutputEntries().get(0)).disableBackground().markOutput());
        w.add(Widgets.createLabel(new Point(x, y + 24), display.recipe.label())
                .leftAligned().noShadow());
        return w;
    }
}

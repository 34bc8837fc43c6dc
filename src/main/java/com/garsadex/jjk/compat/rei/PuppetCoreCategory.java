/*
 * Draws puppet workbench displays in REI. setupDisplay places one input slot per display input in
 * an 18-pixel row, then an arrow and an output slot. Below them is a CE label whose tooltip lists
 * details. Both texts come from JjkCompatRecipes through the display's type field, as in the EMI
 * view.
 */
package com.garsadex.jjk.compat.rei;

import com.garsadex.jjk.compat.JjkCompatRecipes;
import com.garsadex.jjk.item.JjkItems;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.math.Point;
import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.gui.Renderer;
import me.shedaniel.rei.api.client.gui.widgets.Widget;
import me.shedaniel.rei.api.client.gui.widgets.Widgets;
import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.entry.EntryIngredient;
import me.shedaniel.rei.api.common.util.EntryStacks;

import net.minecraft.class_2561;

public class PuppetCoreCategory implements DisplayCategory<PuppetCoreDisplay> {

    @Override
    public CategoryIdentifier<? extends PuppetCoreDisplay> getCategoryIdentifier() {
        return JjkReiPlugin.PUPPET;
    }

    @Override
    public class_2561 getTitle() {
        return class_2561.method_43471("block.jjk.puppet_workbench");
    }

    @Override
    public Renderer getIcon() {
        return EntryStacks.of(JjkItems.PUPPET_WORKBENCH);
    }

    @Override
    public int getDisplayHeight() {
        return 46;
    }

    @Override
    public int getDisplayWidth(PuppetCoreDisplay display) {
        return 128;
    }

    @Override
    public List<Widget> setupDisplay(PuppetCoreDisplay display, Rectangle bounds) {
        List<Widget> w = new ArrayList<>();
        w.add(Widgets.createRecipeBase(bounds));

        int x = bounds.x + 6;
        int y = bounds.y + 7;
        List<EntryIngredient> in = display.getInputEntries();
        for (int i = 0; i < in.size(); i++)
            w.add(Widgets.createSlot(new Point(x + i * 18, y)).entries(in.get(i)).markInput());

        // The arrow follows the last slot after a 4-pixel gap, and the output sits 32 pixels
        // further on. With three inputs, the slots are at x, x+18 and x+36, the arrow at x+58 and
        // the output at x+90. The width stays 128 whatever the input count.
        int arrow = x + in.size() * 18 + 4;
        w.add(Widgets.createArrow(new Point(arrow, y)));
        Point out = new Point(arrow + 32, y);
        w.add(Widgets.createResultSlotBackground(out));
        w.add(Widgets.createSlot(out).entries(display.getOutputEntries().get(0)).disableBackground().markOutput());

        // CE label with tooltip details, shared with the EMI view.
        w.add(Widgets.createLabel(new Point(x, y + 24), JjkCompatRecipes.puppetCe(display.type))
                .leftAligned().noShadow()
                .tooltip(JjkCompatRecipes.puppetTooltip(display.type).toArray(new class_2561[0])));
        return w;
    }
}

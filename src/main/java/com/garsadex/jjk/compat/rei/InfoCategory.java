/*
 * Renders documentation pages in REI. Each InfoDisplay's items go in a row of slots at the top.
 * Each of its text lines is translated, split to the page width and drawn as stacked labels. Only
 * one display is shown per page, and text that would pass the bottom margin is dropped, not
 * clipped.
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
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_5348;

/** Documentation pages: items plus wrapped explanatory text. */
public class InfoCategory implements DisplayCategory<InfoDisplay> {

    private static final int WIDTH = 160;
    private static final int HEIGHT = 112;

    @Override
    public CategoryIdentifier<? extends InfoDisplay> getCategoryIdentifier() {
        return JjkReiPlugin.INFO;
    }

    @Override
    public class_2561 getTitle() {
        return class_2561.method_43471("category.jjk.info");
    }

    @Override
    public Renderer getIcon() {
        return EntryStacks.of(JjkItems.SOUL_CORE);
    }

    @Override
    public int getDisplayHeight() {
        return HEIGHT;
    }

    @Override
    public int getDisplayWidth(InfoDisplay display) {
        return WIDTH;
    }

    @Override
    public int getMaximumDisplaysPerPage() {
        return 1;
    }

    @Override
    public List<Widget> setupDisplay(InfoDisplay display, Rectangle bounds) {
        List<Widget> w = new ArrayList<>();
        w.add(Widgets.createRecipeBase(bounds));

        int x = bounds.x + 6;
        int y = bounds.y + 6;
        List<EntryIngredient> items = display.getOutputEntries();
        // Items are read from the output entries because InfoDisplay stores them there and has no
        // inputs.
        for (int i = 0; i < items.size(); i++)
            w.add(Widgets.createSlot(new Point(x + i * 18, y)).entries(items.get(i)).markOutput());

        class_327 font = class_310.method_1551().field_1772;
        // Text starts 22 pixels below the item row, and maxY leaves 10 pixels at the bottom. On a
        // 112-high page, pieces land at offsets 28, 38 and so on up to 98 from the top. That fits
        // at most eight pieces for a single source line, and fewer once the 3-pixel gaps between
        // lines are added.
        int ly = y + 22;
        int maxY = bounds.y + bounds.height - 10;
        for (String line : display.entry.lines()) {
            for (class_5348 wrapped : font.method_27527().method_27498(
                    JjkCompatRecipes.tr(line).getString(), bounds.width - 12, class_2583.field_24360)) {
                // Returning here ends the whole page, so all remaining pieces and lines are not
                // shown.
                if (ly > maxY) return w;
                w.add(Widgets.createLabel(new Point(x, ly),
                                class_2561.method_43470(wrapped.getString()))
                        .leftAligned().noShadow().color(0x404040, 0xBBBBBB));
                ly += 10;
            }
            ly += 3;
        }
        return w;
    }
}

/*
 * Wraps one JjkCompatRecipes.InfoEntry as an REI display with no inputs and one output ingredient
 * per item. It keeps the entry so InfoCategory can draw its lines.
 */
package com.garsadex.jjk.compat.rei;

import com.garsadex.jjk.compat.JjkCompatRecipes;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.basic.BasicDisplay;
import me.shedaniel.rei.api.common.entry.EntryIngredient;
import me.shedaniel.rei.api.common.util.EntryIngredients;

import net.minecraft.class_1792;

/** Documentation entry: item(s) plus explanatory lines. */
public class InfoDisplay extends BasicDisplay {

    final JjkCompatRecipes.InfoEntry entry;

    public InfoDisplay(JjkCompatRecipes.InfoEntry entry) {
        // Putting the items on the output side is what InfoCategory relies on when it reads
        // getOutputEntries for the slot row.
        super(List.of(), items(entry));
        this.entry = entry;
    }

    private static List<EntryIngredient> items(
            JjkCompatRecipes.InfoEntry entry) {
        List<EntryIngredient> list = new ArrayList<>();
        for (class_1792 item : entry.items())
            list.add(EntryIngredients.of(item));
        return list;
    }

    @Override
    public CategoryIdentifier<?> getCategoryIdentifier() {
        return JjkReiPlugin.INFO;
    }
}

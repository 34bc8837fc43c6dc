/*
 * Builds the REI display for one puppet core. Each slot list from JjkCompatRecipes.puppetInputs
 * becomes one input ingredient, and the type's core item is the single output. The type is kept
 * for the category's CE label and tooltip.
 */
package com.garsadex.jjk.compat.rei;

import com.garsadex.jjk.compat.JjkCompatRecipes;
import com.garsadex.jjk.ritual.impl.corpse.PuppetType;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.basic.BasicDisplay;
import me.shedaniel.rei.api.common.entry.EntryIngredient;
import me.shedaniel.rei.api.common.util.EntryIngredients;

import net.minecraft.class_1799;

/**
 * Puppet core crafting at the Puppet Workbench, as an REI display.
 */
public class PuppetCoreDisplay extends BasicDisplay {

    final PuppetType type;

    public PuppetCoreDisplay(PuppetType type) {
        super(inputs(type), List.of(EntryIngredients.of(type.core())));
        this.type = type;
    }

    private static List<EntryIngredient> inputs(PuppetType type) {
        List<EntryIngredient> list = new ArrayList<>();
        // A slot list holding several stacks becomes one ingredient with all of them, so that slot
        // can show each alternative. An empty outer list gives a display with no inputs.
        for (List<class_1799> slot : JjkCompatRecipes.puppetInputs(type))
            list.add(EntryIngredients.ofItemStacks(slot));
        return list;
    }

    @Override
    public CategoryIdentifier<?> getCategoryIdentifier() {
        return JjkReiPlugin.PUPPET;
    }
}

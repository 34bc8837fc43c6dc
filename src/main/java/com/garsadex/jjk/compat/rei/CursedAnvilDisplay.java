/*
 * REI display for one cursed anvil recipe: left and right become the two input ingredients and
 * output the single output, and the recipe is kept for the category's label.
 */
package com.garsadex.jjk.compat.rei;

import com.garsadex.jjk.compat.JjkCompatRecipes;

import java.util.List;

import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.basic.BasicDisplay;
import me.shedaniel.rei.api.common.util.EntryIngredients;

public class CursedAnvilDisplay extends BasicDisplay {

    /**
     * Package-private so CursedAnvilCategory can read the label.
     */
    final JjkCompatRecipes.AnvilRecipe recipe;

    public CursedAnvilDisplay(JjkCompatRecipes.AnvilRecipe recipe) {
        super(List.of(EntryIngredients.of(recipe.left()), EntryIngredients.of(recipe.right())),
                List.of(EntryIngredients.of(recipe.output())));
        this.recipe = recipe;
    }

    @Override
    public CategoryIdentifier<?> getCategoryIdentifier() {
        return JjkReiPlugin.ANVIL;
    }
}

/*
 * Presents one cursed anvil recipe in EMI's vanilla anvil repairing category. The constructor
 * turns a JjkCompatRecipes.AnvilRecipe into two input stacks and one output, and addWidgets lays
 * them out in a 125 by 30 area with the recipe label underneath.
 */
package com.garsadex.jjk.compat.emi;

import com.garsadex.jjk.compat.JjkCompatRecipes;

import dev.emi.emi.api.recipe.BasicEmiRecipe;
import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.List;

import net.minecraft.class_2960;

/**
 * Anvil recipe entry, shown in EMI's anvil repairing category.
 */
public class CursedAnvilEmiRecipe extends BasicEmiRecipe {

    private final JjkCompatRecipes.AnvilRecipe recipe;

    public CursedAnvilEmiRecipe(class_2960 id, JjkCompatRecipes.AnvilRecipe recipe) {
        super(JjkEmiPlugin.anvil(), id, 125, 30);
        this.recipe = recipe;
        // Order matters here: addWidgets reads index 0 as the left slot and index 1 as the right.
        // Only the right stack passes recipe.right().method_7947() as its amount.
        this.inputs = List.of(
                EmiStack.of(recipe.left()),
                EmiStack.of(recipe.right(), recipe.right().method_7947()));
        this.outputs = List.of(EmiStack.of(recipe.output()));
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        widgets.addSlot(inputs.get(0), 0, 0);
        widgets.addTexture(EmiTexture.PLUS, 22, 3);
        widgets.addSlot(inputs.get(1), 38, 0);
        widgets.addTexture(EmiTexture.EMPTY_ARROW, 62, 1);
        widgets.addSlot(outputs.get(0), 94, 0).recipeContext(this);
        widgets.addText(recipe.label(), 0, 21, 0xFFFFFF, false);
    }
}

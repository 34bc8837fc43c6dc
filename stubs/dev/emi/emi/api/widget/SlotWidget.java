// Stand-in for EMI's SlotWidget: a slot showing one ingredient.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;

public class SlotWidget extends Widget {
    private final EmiIngredient stack;
    private final int x, y;
    private boolean large;
    private EmiRecipe recipe;

    public SlotWidget(EmiIngredient stack, int x, int y) {
        super("slot");
        this.stack = stack;
        this.x = x;
        this.y = y;
    }

    public SlotWidget large(boolean large) {
        this.large = large;
        return this;
    }

    public SlotWidget recipeContext(EmiRecipe recipe) {
        this.recipe = recipe;
        return this;
    }

    public EmiIngredient getStack() {
        return stack;
    }

    @Override
    public String describe() {
        // Text only, adding " output" once recipeContext is set; EMI's SlotWidget draws the slot
        // instead.
        return (large ? "large slot" : "slot") + " (" + x + "," + y + ") " + stack + (recipe != null ? " output" : "");
    }
}

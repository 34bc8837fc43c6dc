// Stand-in for EMI's BasicEmiRecipe: a recipe with fixed size, inputs and outputs.
package dev.emi.emi.api.recipe;

import java.util.List;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import net.minecraft.class_2960;

public abstract class BasicEmiRecipe implements EmiRecipe {
    protected EmiRecipeCategory category;
    protected class_2960 id;
    protected int width;
    protected int height;
    /**
     * These start as immutable empty lists, unlike EMI's mutable lists, so a subclass that adds to
     * them instead of replacing them throws UnsupportedOperationException here.
     */
    protected List<EmiIngredient> inputs = List.of();
    protected List<EmiIngredient> catalysts = List.of();
    protected List<EmiStack> outputs = List.of();

    public BasicEmiRecipe(EmiRecipeCategory category, class_2960 id, int width, int height) {
        this.category = category;
        this.id = id;
        this.width = width;
        this.height = height;
    }

    @Override public EmiRecipeCategory getCategory() { return category; }
    @Override public class_2960 getId() { return id; }
    @Override public List<EmiIngredient> getInputs() { return inputs; }
    @Override public List<EmiIngredient> getCatalysts() { return catalysts; }
    @Override public List<EmiStack> getOutputs() { return outputs; }
    @Override public int getDisplayWidth() { return width; }
    @Override public int getDisplayHeight() { return height; }
}

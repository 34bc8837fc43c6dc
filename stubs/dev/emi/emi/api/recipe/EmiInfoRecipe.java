// Stand-in for EMI's EmiInfoRecipe: a page of text about some stacks.
package dev.emi.emi.api.recipe;

import java.util.List;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

public class EmiInfoRecipe implements EmiRecipe {
    private final List<EmiIngredient> stacks;
    private final List<class_2561> text;
    private final class_2960 id;

    public EmiInfoRecipe(List<EmiIngredient> stacks, List<class_2561> text, class_2960 id) {
        this.stacks = List.copyOf(stacks);
        this.text = List.copyOf(text);
        this.id = id;
    }

    public List<class_2561> getText() {
        return text;
    }

    @Override public EmiRecipeCategory getCategory() { return VanillaEmiRecipeCategories.INFO; }
    @Override public class_2960 getId() { return id; }
    @Override public List<EmiIngredient> getInputs() { return stacks; }
    @Override public List<EmiStack> getOutputs() { return List.of(); }
    @Override public int getDisplayWidth() { return 144; }
    /**
     * Height allows ten pixels for each given line as it is, with no wrapping to the width as EMI
     * does.
     */
    @Override public int getDisplayHeight() { return 18 + 10 * text.size(); }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        for (int i = 0; i < stacks.size(); i++) widgets.addSlot(stacks.get(i), i * 18, 0);
        for (int i = 0; i < text.size(); i++) widgets.addText(text.get(i), 0, 20 + i * 10, 0, false);
    }
}

// Stand-in for EMI's EmiRegistry: keeps categories, workstations and recipes; describe() lists them for the launcher.
package dev.emi.emi.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.widget.Widget;
import dev.emi.emi.api.widget.WidgetHolder;

public class EmiRegistry {
    /**
     * Anvil repairing and info count as registered from the start, as EMI's own plugin registers
     * them; any other category needs addCategory.
     */
    private final List<EmiRecipeCategory> categories = new ArrayList<>(
            List.of(VanillaEmiRecipeCategories.ANVIL_REPAIRING, VanillaEmiRecipeCategories.INFO));
    private final Map<EmiRecipeCategory, List<EmiIngredient>> workstations = new LinkedHashMap<>();
    private final List<EmiRecipe> recipes = new ArrayList<>();

    public void addCategory(EmiRecipeCategory category) {
        if (!categories.contains(category)) categories.add(category);
    }

    public void addWorkstation(EmiRecipeCategory category, EmiIngredient workstation) {
        workstations.computeIfAbsent(category, k -> new ArrayList<>()).add(workstation);
    }

    public void addRecipe(EmiRecipe recipe) {
        for (EmiRecipe r : recipes)
            if (recipe.getId() != null && recipe.getId().equals(r.getId()))
                throw new IllegalArgumentException("Duplicate EMI recipe id " + recipe.getId());
        recipes.add(recipe);
    }

    public List<EmiRecipeCategory> getCategories() {
        return List.copyOf(categories);
    }

    public List<EmiRecipe> getRecipes() {
        return List.copyOf(recipes);
    }

    /** One line per category with recipes (id, workstations, count), then one per recipe: id inputs -> outputs; with widgets, its widgets too. */
    public List<String> describe(boolean widgets) {
        List<String> out = new ArrayList<>();
        for (EmiRecipeCategory c : categories) {
            List<EmiRecipe> rs = new ArrayList<>();
            for (EmiRecipe r : recipes) if (r.getCategory() == c) rs.add(r);
            if (rs.isEmpty() && !workstations.containsKey(c)) continue;
            out.add("category " + c.getId() + " workstations " + workstations.getOrDefault(c, List.of()) + " recipes " + rs.size());
            for (EmiRecipe r : rs) {
                out.add("  " + r.getId() + " " + r.getInputs() + " -> " + r.getOutputs());
                if (!widgets) continue;
                WidgetHolder h = new WidgetHolder(r.getDisplayWidth(), r.getDisplayHeight());
                try {
                    r.addWidgets(h);
                    for (Widget w : h.getWidgets()) out.add("    " + w.describe());
                } catch (RuntimeException e) {
                    out.add("    addWidgets failed: " + e);
                }
            }
        }
        for (EmiRecipe r : recipes)
            if (!categories.contains(r.getCategory()))
                out.add("recipe in unregistered category " + r.getCategory() + ": " + r.getId());
        return out;
    }
}

/*
 * Hooks the mod's recipes into EMI. register adds the puppet workbench category and its
 * workstation, then one recipe per PuppetType, one per JjkCompatRecipes anvil entry and one info
 * recipe per info entry. The package-level helpers anvil, ingredient and inputs are called back by
 * the recipe classes while they are constructed, so PUPPET_WORKBENCH must exist before any
 * PuppetCoreEmiRecipe is built.
 */
package com.garsadex.jjk.compat.emi;

import com.garsadex.jjk.compat.JjkCompatRecipes;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.impl.corpse.PuppetType;
import com.garsadex.jjk.ritual.impl.corpse.PuppetWorkbenchMenu;

import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiInfoRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

/**
 * EMI plugin entry point: registers puppet workbench, cursed anvil and info recipes.
 */
public class JjkEmiPlugin implements EmiPlugin {

    public static final EmiRecipeCategory PUPPET_WORKBENCH = new EmiRecipeCategory(
            class_2960.method_60655("jjk", "puppet_workbench"),
            EmiStack.of(JjkItems.PUPPET_WORKBENCH));

    /**
     * Anvil entries reuse EMI's vanilla anvil repairing category instead of a category of their
     * own.
     */
    static EmiRecipeCategory anvil() {
        return VanillaEmiRecipeCategories.ANVIL_REPAIRING;
    }

    @Override
    public void register(EmiRegistry registry) {
        registry.addCategory(PUPPET_WORKBENCH);
        registry.addWorkstation(PUPPET_WORKBENCH, EmiStack.of(JjkItems.PUPPET_WORKBENCH));

        for (PuppetType type : PuppetType.values()) {
            registry.addRecipe(new PuppetCoreEmiRecipe(type));
        }
        // Ids become "jjk:/" plus the entry id, so two anvil entries sharing an id would produce
        // two recipes with the same id.
        for (JjkCompatRecipes.AnvilRecipe r : JjkCompatRecipes.anvil()) {
            registry.addRecipe(new CursedAnvilEmiRecipe(
                    class_2960.method_60655("jjk", "/" + r.id()), r));
        }
        for (JjkCompatRecipes.InfoEntry e : JjkCompatRecipes.info()) {
            List<EmiIngredient> items = new ArrayList<>();
            for (class_1792 item : e.items())
                items.add(EmiStack.of(item));
            List<class_2561> lines = new ArrayList<>();
            for (String l : e.lines())
                lines.add(JjkCompatRecipes.tr(l));
            registry.addRecipe(new EmiInfoRecipe(items, lines,
                    class_2960.method_60655("jjk", "/" + e.id())));
        }
    }

    /** A workbench requirement as an EMI ingredient: tag-based if it has a tag, otherwise a single item. */
    static EmiIngredient ingredient(PuppetWorkbenchMenu.Need need) {
        // A non-null tag wins: the count is applied to the tag ingredient, and need.item() is not
        // read.
        return need.tag() != null
                ? EmiIngredient.of(need.tag(), need.count())
                : EmiStack.of(need.item(), need.count());
    }

    /** Inputs of a puppet core; the MEGA core also needs a CE tank. */
    static List<EmiIngredient> inputs(PuppetType type) {
        List<EmiIngredient> list = new ArrayList<>();
        for (PuppetWorkbenchMenu.Need n : PuppetWorkbenchMenu.needs(type))
            list.add(ingredient(n));
        // The MEGA core's tank is appended after all workbench needs, so it is the last input
        // slot, with its count left to EmiStack.of.
        if (type == PuppetType.MEGA)
            list.add(EmiStack.of(JjkItems.CE_TANK));
        return list;
    }
}

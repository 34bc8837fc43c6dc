// Stand-in for EMI's VanillaEmiRecipeCategories: the built-in categories the mod uses.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiStack;
import net.minecraft.class_2960;

public final class VanillaEmiRecipeCategories {
    private VanillaEmiRecipeCategories() {}

    /**
     * Both categories use the empty stack as their icon, where EMI gives each a visible icon.
     */
    public static final EmiRecipeCategory ANVIL_REPAIRING =
            new EmiRecipeCategory(class_2960.method_60656("anvil_repairing"), EmiStack.EMPTY);
    public static final EmiRecipeCategory INFO =
            new EmiRecipeCategory(class_2960.method_60655("emi", "info"), EmiStack.EMPTY);
}

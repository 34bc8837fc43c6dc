/*
 * Shows how one puppet core is made at the Puppet Workbench in EMI. The constructor takes its
 * inputs from JjkEmiPlugin.inputs and its output from the type's core item. addWidgets places one
 * slot per input, 18 pixels apart, then an arrow and a large output slot, with a CE line and its
 * tooltip below.
 */
package com.garsadex.jjk.compat.emi;

import com.garsadex.jjk.compat.JjkCompatRecipes;
import com.garsadex.jjk.ritual.impl.corpse.PuppetType;

import dev.emi.emi.api.recipe.BasicEmiRecipe;
import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_2960;

/**
 * Puppet Workbench core entry for EMI.
 */
public class PuppetCoreEmiRecipe extends BasicEmiRecipe {

    private final PuppetType type;

    public PuppetCoreEmiRecipe(PuppetType type) {
        super(JjkEmiPlugin.PUPPET_WORKBENCH,
                class_2960.method_60655("jjk",
                        "/puppet_workbench/" + type.name().toLowerCase(Locale.ROOT)),
                118, 40);
        this.type = type;
        this.inputs = JjkEmiPlugin.inputs(type);
        this.outputs = List.of(EmiStack.of(type.core()));
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        int n = inputs.size();
        for (int i = 0; i < n; i++) {
            widgets.addSlot(inputs.get(i), i * 18, 4);
        }
        // With three inputs the slots sit at 0, 18 and 36, the arrow at 58 and the output at 86.
        int arrow = n * 18 + 4;
        widgets.addTexture(EmiTexture.EMPTY_ARROW, arrow, 5);
        widgets.addSlot(outputs.get(0), arrow + 28, 0).large(true).recipeContext(this);

        widgets.addText(JjkCompatRecipes.puppetCe(type), 0, 30, 0xFFFFFF, false);
        widgets.addTooltipText(JjkCompatRecipes.puppetTooltip(type), 0, 28, 70, 11);
    }
}

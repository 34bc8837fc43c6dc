// Stand-in for EMI's EmiIngredient: a stack or a tag, with an amount.
package dev.emi.emi.api.stack;

import java.util.List;

import dev.emi.emi.api.render.EmiRenderable;
import net.minecraft.class_6862;

public interface EmiIngredient extends EmiRenderable {
    List<EmiStack> getEmiStacks();

    long getAmount();

    static EmiIngredient of(class_6862<?> tag, long amount) {
        return new EmiIngredient() {
            // The tag is never resolved here, so this is always empty, while EMI lists the tagged
            // items.
            @Override public List<EmiStack> getEmiStacks() { return List.of(); }
            @Override public long getAmount() { return amount; }
            @Override public String toString() { return (amount == 1 ? "" : amount + "x ") + "#" + tag; }
        };
    }
}

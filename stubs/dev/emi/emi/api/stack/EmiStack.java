// Stand-in for EMI's EmiStack: an item stack with an amount.
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1935;

public final class EmiStack implements EmiIngredient {
    public static final EmiStack EMPTY = new EmiStack(null, 0);

    private final class_1799 stack;
    private final long amount;

    private EmiStack(class_1799 stack, long amount) {
        this.stack = stack;
        this.amount = amount;
    }

    public static EmiStack of(class_1935 item) {
        return of(new class_1799(item));
    }

    public static EmiStack of(class_1935 item, long amount) {
        return new EmiStack(new class_1799(item), amount);
    }

    public static EmiStack of(class_1799 stack) {
        // An empty item stack gives a new zero-amount stack here, whereas EMI returns EMPTY.
        return new EmiStack(stack, stack.method_7947());
    }

    public static EmiStack of(class_1799 stack, long amount) {
        return new EmiStack(stack, amount);
    }

    public class_1799 getItemStack() {
        return stack;
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return List.of(this);
    }

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        if (stack == null || stack.method_7960()) return "empty";
        return (amount == 1 ? "" : amount + "x ") + stack.method_7964().getString();
    }
}

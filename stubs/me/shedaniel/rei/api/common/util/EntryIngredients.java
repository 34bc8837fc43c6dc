// Stand-in for REI's EntryIngredients: ingredients from items and stacks.
package me.shedaniel.rei.api.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.shedaniel.rei.api.common.entry.EntryIngredient;
import me.shedaniel.rei.api.common.entry.EntryStack;
import net.minecraft.class_1799;
import net.minecraft.class_1935;

public final class EntryIngredients {
    private EntryIngredients() {}

    public static EntryIngredient of(class_1935 item) {
        return EntryIngredient.of(List.of(EntryStacks.of(item)));
    }

    public static EntryIngredient of(class_1799 stack) {
        return EntryIngredient.of(List.of(EntryStacks.of(stack)));
    }

    public static EntryIngredient ofItemStacks(Collection<class_1799> stacks) {
        List<EntryStack<?>> list = new ArrayList<>();
        for (class_1799 s : stacks) list.add(EntryStacks.of(s));
        return EntryIngredient.of(list);
    }
}

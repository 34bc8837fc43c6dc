// Stand-in for REI's CategoryRegistry: keeps categories and their workstations.
package me.shedaniel.rei.api.client.registry.category;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.entry.EntryStack;

public final class CategoryRegistry {
    private static final CategoryRegistry INSTANCE = new CategoryRegistry();

    private final Map<CategoryIdentifier<?>, DisplayCategory<?>> categories = new LinkedHashMap<>();
    private final Map<CategoryIdentifier<?>, List<EntryStack<?>>> workstations = new LinkedHashMap<>();

    private CategoryRegistry() {}

    public static CategoryRegistry getInstance() {
        return INSTANCE;
    }

    public void add(DisplayCategory<?>... added) {
        for (DisplayCategory<?> c : added) {
            if (categories.containsKey(c.getCategoryIdentifier()))
                throw new IllegalArgumentException("Category " + c.getCategoryIdentifier() + " is already registered");
            categories.put(c.getCategoryIdentifier(), c);
        }
    }

    public void addWorkstations(CategoryIdentifier<?> category, EntryStack<?>... stacks) {
        workstations.computeIfAbsent(category, k -> new ArrayList<>()).addAll(List.of(stacks));
    }

    public DisplayCategory<?> get(CategoryIdentifier<?> id) {
        return categories.get(id);
    }

    public List<DisplayCategory<?>> categories() {
        return List.copyOf(categories.values());
    }

    public List<EntryStack<?>> getWorkstations(CategoryIdentifier<?> id) {
        return workstations.getOrDefault(id, List.of());
    }

    public void clear() {
        categories.clear();
        workstations.clear();
    }
}

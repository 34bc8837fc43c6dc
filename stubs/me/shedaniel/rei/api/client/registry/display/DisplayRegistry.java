// Stand-in for REI's DisplayRegistry: keeps the displays plugins add.
package me.shedaniel.rei.api.client.registry.display;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;

public final class DisplayRegistry {
    private static final DisplayRegistry INSTANCE = new DisplayRegistry();

    private final List<Display> displays = new ArrayList<>();

    private DisplayRegistry() {}

    public static DisplayRegistry getInstance() {
        return INSTANCE;
    }

    public void add(Display display) {
        displays.add(display);
    }

    public List<Display> getAll() {
        return List.copyOf(displays);
    }

    public List<Display> get(CategoryIdentifier<?> category) {
        List<Display> out = new ArrayList<>();
        for (Display d : displays) if (d.getCategoryIdentifier().equals(category)) out.add(d);
        return out;
    }

    public void clear() {
        displays.clear();
    }
}

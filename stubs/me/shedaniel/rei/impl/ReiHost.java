// REI stand-in host side: runs rei_client plugins as REI would at client start and lists what they registered.
package me.shedaniel.rei.impl;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.gui.widgets.Widget;
import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.client.registry.category.CategoryRegistry;
import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.client.registry.display.DisplayRegistry;
import me.shedaniel.rei.api.common.display.Display;
import me.shedaniel.rei.api.common.entry.EntryIngredient;

public final class ReiHost {
    private ReiHost() {}

    /** Categories of every plugin first, then displays, as REI does on reload. */
    public static void load(List<? extends REIClientPlugin> plugins) {
        CategoryRegistry.getInstance().clear();
        DisplayRegistry.getInstance().clear();
        for (REIClientPlugin p : plugins) p.registerCategories(CategoryRegistry.getInstance());
        for (REIClientPlugin p : plugins) p.registerDisplays(DisplayRegistry.getInstance());
    }

    /** One line per category (id, title, workstations, display count), then one per display: inputs -> outputs; with widgets, the laid-out widgets too. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<String> describe(boolean widgets) {
        List<String> out = new ArrayList<>();
        CategoryRegistry cats = CategoryRegistry.getInstance();
        List<Display> shown = new ArrayList<>();
        for (DisplayCategory<?> c : cats.categories()) {
            List<Display> ds = DisplayRegistry.getInstance().get(c.getCategoryIdentifier());
            shown.addAll(ds);
            out.add("category " + c.getCategoryIdentifier() + " \"" + c.getTitle().getString() + "\" icon "
                    + c.getIcon() + " workstations " + cats.getWorkstations(c.getCategoryIdentifier())
                    + " displays " + ds.size());
            for (Display d : ds) {
                out.add("  " + ingredients(d.getInputEntries()) + " -> " + ingredients(d.getOutputEntries()));
                if (!widgets) continue;
                DisplayCategory raw = c;
                try {
                    List<Widget> ws = raw.setupDisplay(d, new Rectangle(0, 0, raw.getDisplayWidth(d), raw.getDisplayHeight()));
                    for (Widget w : ws) out.add("    " + w.describe());
                } catch (RuntimeException e) {
                    out.add("    setupDisplay failed: " + e);
                }
            }
        }
        for (Display d : DisplayRegistry.getInstance().getAll())
            if (!shown.contains(d))
                out.add("display without category " + d.getCategoryIdentifier() + ": "
                        + ingredients(d.getInputEntries()) + " -> " + ingredients(d.getOutputEntries()));
        return out;
    }

    private static String ingredients(List<EntryIngredient> list) {
        List<String> parts = new ArrayList<>();
        for (EntryIngredient i : list) parts.add(i.size() == 1 ? i.get(0).toString() : i.toString());
        return parts.toString();
    }
}

// Stand-in for REI's Slot widget: a slot showing one ingredient.
package me.shedaniel.rei.api.client.gui.widgets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.shedaniel.math.Point;
import me.shedaniel.rei.api.common.entry.EntryStack;

public class Slot extends Widget {
    private final Point point;
    private final List<EntryStack<?>> entries = new ArrayList<>();
    private String role = "";
    private boolean background = true;

    public Slot(Point point) {
        super("slot");
        this.point = point;
    }

    public Slot entries(Collection<? extends EntryStack<?>> stacks) {
        entries.addAll(stacks);
        return this;
    }

    public Slot markInput() {
        role = "input";
        return this;
    }

    public Slot markOutput() {
        role = "output";
        return this;
    }

    public Slot disableBackground() {
        background = false;
        return this;
    }

    public List<EntryStack<?>> getEntries() {
        return entries;
    }

    @Override
    public String describe() {
        // Text only, with "nobg" after disableBackground; REI's slot draws its background and
        // entries instead.
        return "slot" + (role.isEmpty() ? "" : " " + role) + " " + point + (background ? "" : " nobg") + " " + entries;
    }
}

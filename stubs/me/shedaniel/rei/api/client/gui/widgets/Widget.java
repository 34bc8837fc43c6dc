// Stand-in for REI's Widget: records what it would draw as text.
package me.shedaniel.rei.api.client.gui.widgets;

public class Widget {
    private final String description;

    public Widget(String description) {
        this.description = description;
    }

    public String describe() {
        return description;
    }

    @Override
    public String toString() {
        return describe();
    }
}

// Stand-in for EMI's Widget: records what it would draw as text.
package dev.emi.emi.api.widget;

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

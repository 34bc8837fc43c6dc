// Stand-in for Minecraft's Perspective (class_5498): only what this mod uses.
package net.minecraft;

public enum class_5498 {
    field_26664(true),
    field_26665(false),
    field_26666(false);

    private final boolean firstPerson;

    class_5498(boolean firstPerson) { this.firstPerson = firstPerson; }

    public boolean method_31034() { return firstPerson; }

    public boolean method_31035() { return this == field_26666; }

    public class_5498 method_31036() { return values()[(ordinal() + 1) % values().length]; }
}

// Stand-in for Minecraft's BlockEntity (class_2586): only what this mod uses.
package net.minecraft;

public abstract class class_2586 {
    private final class_2591<?> type;
    protected class_1937 field_11863;
    protected final class_2338 field_11867;
    protected boolean field_11865;
    private class_2680 cachedState;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.field_11867 = pos.method_10062();
        this.cachedState = state;
    }

    public class_2591<?> method_11017() { return type; }
    public class_2338 method_11016() { return field_11867; }
    public class_2680 method_11010() { return cachedState; }
    public void method_31664(class_2680 state) { this.cachedState = state; }
    public class_1937 method_10997() { return field_11863; }
    public void method_31662(class_1937 world) { this.field_11863 = world; }
    public boolean method_11002() { return field_11863 != null; }

    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {}
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {}

    public final void method_58690(class_2487 nbt, class_7225.class_7874 registries) { method_11014(nbt, registries); }

    public final class_2487 method_38244(class_7225.class_7874 registries) {
        class_2487 nbt = new class_2487();
        method_11007(nbt, registries);
        return nbt;
    }

    public final class_2487 method_38242(class_7225.class_7874 registries) {
        class_2487 nbt = method_38244(registries);
        class_2960 id = class_2591.method_11033(type);
        if (id != null) nbt.method_10582("id", id.toString());
        nbt.method_10569("x", field_11867.method_10263());
        nbt.method_10569("y", field_11867.method_10264());
        nbt.method_10569("z", field_11867.method_10260());
        return nbt;
    }

    public void method_5431() {
        // Minecraft also marks the world position for saving and skips the comparator update when
        // the cached state is air; here only the comparator update runs.
        if (field_11863 != null) field_11863.method_8455(field_11867, cachedState.method_26204());
    }

    public boolean method_11015() { return field_11865; }
    public void method_11012() { field_11865 = true; }
    public void method_10996() { field_11865 = false; }
}

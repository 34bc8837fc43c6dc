// Stand-in for REI's CategoryIdentifier: a category id, equal by id.
package me.shedaniel.rei.api.common.category;

import me.shedaniel.rei.api.common.display.Display;
import net.minecraft.class_2960;

public final class CategoryIdentifier<D extends Display> {
    private final class_2960 id;

    private CategoryIdentifier(class_2960 id) {
        this.id = id;
    }

    public static <D extends Display> CategoryIdentifier<D> of(String namespace, String path) {
        return new CategoryIdentifier<>(class_2960.method_60655(namespace, path));
    }

    public static <D extends Display> CategoryIdentifier<D> of(class_2960 id) {
        return new CategoryIdentifier<>(id);
    }

    public class_2960 getIdentifier() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CategoryIdentifier<?> other && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}

// Stand-in for Minecraft's ContainerComponent (class_9288): item stacks stored inside an item.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public final class class_9288 {
    public static final class_9288 field_49334 = new class_9288(List.of());
    private final List<class_1799> stacks;

    private class_9288(List<class_1799> stacks) { this.stacks = stacks; }

    public static class_9288 method_57493(List<class_1799> stacks) {
        int last = stacks.size() - 1;
        while (last >= 0 && stacks.get(last).method_7960()) last--;
        List<class_1799> copy = new ArrayList<>();
        for (int i = 0; i <= last && i < 256; i++) copy.add(stacks.get(i).method_7972());
        return new class_9288(List.copyOf(copy));
    }

    public void method_57492(class_2371<class_1799> target) {
        for (int i = 0; i < target.size(); i++) target.set(i, i < stacks.size() ? stacks.get(i).method_7972() : class_1799.field_8037);
    }

    public Stream<class_1799> method_57489() { return stacks.stream().map(class_1799::method_7972); }

    public Stream<class_1799> method_59714() { return stacks.stream().filter(s -> !s.method_7960()).map(class_1799::method_7972); }

    @Override public boolean equals(Object o) { return o == this || o instanceof class_9288 c && stacks.equals(c.stacks); }
    @Override public int hashCode() { return stacks.hashCode(); }
    @Override public String toString() { return "Container" + stacks; }
}

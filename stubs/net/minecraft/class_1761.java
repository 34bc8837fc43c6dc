// Stand-in for Minecraft's ItemGroup (class_1761): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;

public class class_1761 {
    private final class_2561 displayName;
    private final Supplier<class_1799> iconSupplier;
    private final class_7914 entryCollector;
    private List<class_1799> displayStacks;

    protected class_1761(class_2561 displayName, Supplier<class_1799> iconSupplier, class_7914 entryCollector) {
        this.displayName = displayName;
        this.iconSupplier = iconSupplier;
        this.entryCollector = entryCollector;
    }

    public class_2561 method_7737() { return displayName; }
    /**
     * The supplier runs on every call; the game's ItemGroup builds the icon once and caches it.
     */
    public class_1799 method_7747() { return iconSupplier.get(); }

    /** Builds the tab's contents by running its collector, then the listeners the host passes (ItemGroupEvents). */
    public List<class_1799> method_47313(class_8128 context, java.util.function.Consumer<class_7704> extra) {
        List<class_1799> out = new ArrayList<>();
        class_7704 entries = item -> out.add(new class_1799(item));
        if (entryCollector != null) entryCollector.accept(context, entries);
        class_7923.field_44687.method_29113(this).ifPresent(key -> {
            FabricItemGroupEntries added = new FabricItemGroupEntries();
            ItemGroupEvents.modifyEntriesEvent(key).invoker().modifyEntries(added);
            for (class_1935 item : added.getAdded()) entries.method_45421(item);
        });
        if (extra != null) extra.accept(entries);
        displayStacks = out;
        return out;
    }

    public List<class_1799> method_45414() { return displayStacks == null ? List.of() : displayStacks; }

    public interface class_7704 {
        void method_45421(class_1935 item);
    }

    @FunctionalInterface
    public interface class_7914 {
        void accept(class_8128 displayContext, class_7704 entries);
    }

    public static class class_8128 {
        public class_8128() {}
    }

    public static class class_7913 {
        private class_2561 displayName = class_2561.method_43473();
        private Supplier<class_1799> icon = () -> class_1799.field_8037;
        private class_7914 entryCollector = (c, e) -> {};

        public class_7913() {}

        public class_7913 method_47321(class_2561 displayName) { this.displayName = displayName; return this; }
        public class_7913 method_47320(Supplier<class_1799> icon) { this.icon = icon; return this; }
        public class_7913 method_47317(class_7914 collector) { this.entryCollector = collector; return this; }
        public class_1761 method_47324() { return new class_1761(displayName, icon, entryCollector); }
    }
}

// Stand-in for Minecraft's LootPoolEntry (class_79): only what this mod uses.
package net.minecraft;

import java.util.List;

public abstract class class_79 {
    public abstract int weight();
    public abstract void generate(class_5819 random, List<class_1799> out);

    /** An entry from its JSON: "minecraft:item" (name, weight, set_count functions) or "minecraft:empty" (weight). */
    @SuppressWarnings("rawtypes")
    public static class_80<?> fromJson(com.google.gson.JsonObject json) {
        String type = class_2960.method_60654(json.get("type").getAsString()).toString();
        int weight = json.has("weight") ? json.get("weight").getAsInt() : 1;
        class_2960 id = type.equals("minecraft:item") ? class_2960.method_60654(json.get("name").getAsString()) : null;
        // Unlike Minecraft's loot codecs, only item and empty entries are read, any other type
        // throws, and a "conditions" key is never read.
        if (id == null && !type.equals("minecraft:empty")) throw new IllegalArgumentException("unsupported loot entry " + type);
        if (id != null && !class_7923.field_41178.method_10250(id)) throw new IllegalArgumentException("unknown item " + id);
        class_1792 item = id == null ? null : class_7923.field_41178.method_10223(id);
        List<class_5658> counts = new java.util.ArrayList<>();
        if (json.has("functions")) for (var f : json.getAsJsonArray("functions")) {
            String function = class_2960.method_60654(f.getAsJsonObject().get("function").getAsString()).toString();
            // Only set_count is accepted; Minecraft applies the other loot functions, while here
            // they throw.
            if (!function.equals("minecraft:set_count")) throw new IllegalArgumentException("unsupported loot function " + function);
            counts.add(class_5658.fromJson(f.getAsJsonObject().get("count")));
        }
        class_79 entry = new class_79() {
            @Override public int weight() { return weight; }
            @Override public void generate(class_5819 random, List<class_1799> out) {
                if (item == null) return;
                class_1799 stack = new class_1799(item);
                for (class_5658 count : counts) stack.method_7939(count.nextInt(random));
                if (!stack.method_7960()) out.add(stack);
            }
        };
        return new class_80() { @Override public class_79 build() { return entry; } };
    }

    public abstract static class class_80<T extends class_80<T>> {
        public abstract class_79 build();
    }
}

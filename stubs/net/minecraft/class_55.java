// Stand-in for Minecraft's LootPool (class_55): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_55 {
    private final class_5658 rolls;
    private final List<class_5341> conditions;
    private final List<class_79> entries;

    private class_55(class_5658 rolls, List<class_5341> conditions, List<class_79> entries) { this.rolls = rolls; this.conditions = conditions; this.entries = entries; }

    public static class_56 method_347() { return new class_56(); }

    /** A pool from its JSON: rolls and weighted entries. */
    public static class_56 fromJson(com.google.gson.JsonObject json) {
        // Only rolls and entries are read, and bonus_rolls, conditions and functions in the JSON
        // are ignored.
        class_56 builder = method_347().method_352(class_5658.fromJson(json.get("rolls")));
        for (var entry : json.getAsJsonArray("entries")) builder.method_351(class_79.fromJson(entry.getAsJsonObject()));
        return builder;
    }

    public class_5658 rolls() { return rolls; }
    public List<class_5341> conditions() { return conditions; }
    public List<class_79> entries() { return entries; }

    /**
     * Unlike the game's pool, this adds no bonus rolls for luck and applies no pool functions.
     */
    public void generate(class_5819 random, List<class_1799> out) {
        for (class_5341 c : conditions) if (!c.test(random)) return;
        int n = rolls.nextInt(random);
        for (int i = 0; i < n; i++) {
            int total = 0;
            for (class_79 e : entries) total += Math.max(0, e.weight());
            if (total <= 0) return;
            int pick = random.method_43048(total);
            for (class_79 e : entries) {
                pick -= Math.max(0, e.weight());
                if (pick < 0) { e.generate(random, out); break; }
            }
        }
    }

    public static class class_56 {
        private class_5658 rolls = class_44.method_32448(1.0F);
        private final List<class_5341> conditions = new ArrayList<>();
        private final List<class_79> entries = new ArrayList<>();

        public class_56 method_352(class_5658 rolls) { this.rolls = rolls; return this; }
        public class_56 method_356(class_5341.class_210 condition) { conditions.add(condition.build()); return this; }
        public class_56 method_351(class_79.class_80<?> entry) { entries.add(entry.build()); return this; }
        public class_55 method_355() { return new class_55(rolls, List.copyOf(conditions), List.copyOf(entries)); }
    }
}

// Stand-in for Minecraft's ChestBlockEntity (class_2595): only what this mod uses.
package net.minecraft;

public class class_2595 extends class_2586 implements class_8934 {
    private final class_2371<class_1799> inventory = class_2371.method_10213(27, class_1799.field_8037);
    private class_5321<class_52> lootTable;
    private long lootTableSeed;

    public class_2595(class_2338 pos, class_2680 state) { super(class_2591.field_11914, pos, state); }

    @Override
    public void method_54867(class_5321<class_52> lootTable, long seed) {
        this.lootTable = lootTable;
        this.lootTableSeed = seed;
    }
    public class_5321<class_52> method_11327() { return lootTable; }

    private void generateLoot() {
        if (lootTable == null) return;
        class_5321<class_52> key = lootTable;
        lootTable = null;
        class_52 table = class_5455.field_40585.method_30530(class_7924.field_50079).method_10223(key.method_29177());
        if (table == null) return;
        class_5819 random = class_5819.method_43049(lootTableSeed);
        int slot = 0;
        for (class_1799 s : table.generate(random)) {
            while (slot < inventory.size() && !inventory.get(slot).method_7960()) slot++;
            if (slot >= inventory.size()) break;
            inventory.set(slot++, s);
        }
    }

    @Override public int method_5439() { return inventory.size(); }
    @Override public boolean method_5442() {
        generateLoot();
        for (class_1799 s : inventory) if (!s.method_7960()) return false;
        return true;
    }
    @Override public class_1799 method_5438(int slot) { generateLoot(); return inventory.get(slot); }
    @Override public class_1799 method_5434(int slot, int amount) {
        generateLoot();
        class_1799 s = inventory.get(slot);
        if (s.method_7960() || amount <= 0) return class_1799.field_8037;
        class_1799 out = s.method_7971(amount);
        if (s.method_7960()) inventory.set(slot, class_1799.field_8037);
        method_5431();
        return out;
    }
    @Override public class_1799 method_5441(int slot) {
        generateLoot();
        class_1799 s = inventory.get(slot);
        inventory.set(slot, class_1799.field_8037);
        return s;
    }
    @Override public void method_5447(int slot, class_1799 stack) {
        generateLoot();
        inventory.set(slot, stack);
        method_5431();
    }
    /**
     * Always true here; Minecraft checks that the player is within reach of this chest.
     */
    @Override public boolean method_5443(class_1657 player) { return true; }
    @Override public void method_5435(class_1657 player) { generateLoot(); }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        // Only the loot table and seed are read and written; Minecraft also stores the items and a
        // custom name.
        if (nbt.method_10545("LootTable")) {
            lootTable = class_5321.method_29179(class_7924.field_50079, class_2960.method_60654(nbt.method_10558("LootTable")));
            lootTableSeed = nbt.method_10537("LootTableSeed");
        }
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        if (lootTable != null) {
            nbt.method_10582("LootTable", lootTable.method_29177().toString());
            nbt.method_10544("LootTableSeed", lootTableSeed);
        }
    }
}

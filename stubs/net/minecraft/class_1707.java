// Stand-in for Minecraft's GenericContainerScreenHandler (class_1707): only what this mod uses.
package net.minecraft;

public class class_1707 extends class_1703 {
    private final class_1263 inventory;
    private final int rows;

    public class_1707(class_3917<?> type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(type, syncId);
        method_17359(inventory, rows * 9);
        this.inventory = inventory;
        this.rows = rows;
        inventory.method_5435(playerInventory.field_7546);
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < 9; c++)
                method_7621(new class_1735(inventory, c + r * 9, 8 + c * 18, 18 + r * 18));
        int off = (rows - 4) * 18;
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                method_7621(new class_1735(playerInventory, c + r * 9 + 9, 8 + c * 18, 103 + r * 18 + off));
        for (int c = 0; c < 9; c++)
            method_7621(new class_1735(playerInventory, c, 8 + c * 18, 161 + off));
    }

    public static class_1707 method_19244(int syncId, class_1661 inv) {
        return new class_1707(class_3917.field_18664, syncId, inv, new class_1277(9), 1);
    }

    public static class_1707 method_19245(int syncId, class_1661 inv) {
        return new class_1707(class_3917.field_18665, syncId, inv, new class_1277(18), 2);
    }

    public static class_1707 method_19246(int syncId, class_1661 inv) {
        return new class_1707(class_3917.field_17326, syncId, inv, new class_1277(27), 3);
    }

    public static class_1707 method_19247(int syncId, class_1661 inv) {
        return new class_1707(class_3917.field_18666, syncId, inv, new class_1277(36), 4);
    }

    public static class_1707 method_19248(int syncId, class_1661 inv) {
        return new class_1707(class_3917.field_18667, syncId, inv, new class_1277(45), 5);
    }

    public static class_1707 method_19249(int syncId, class_1661 inv) {
        return new class_1707(class_3917.field_17327, syncId, inv, new class_1277(54), 6);
    }

    public static class_1707 method_19251(int syncId, class_1661 inv, class_1263 inventory) {
        return new class_1707(class_3917.field_17326, syncId, inv, inventory, 3);
    }

    public static class_1707 method_19250(int syncId, class_1661 inv, class_1263 inventory) {
        return new class_1707(class_3917.field_17327, syncId, inv, inventory, 6);
    }

    @Override
    public boolean method_7597(class_1657 player) { return inventory.method_5443(player); }

    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        class_1799 result = class_1799.field_8037;
        class_1735 slot = field_7761.get(slotIndex);
        if (slot.method_7681()) {
            class_1799 stack = slot.method_7677();
            result = stack.method_7972();
            if (slotIndex < rows * 9) {
                if (!method_7616(stack, rows * 9, field_7761.size(), true)) return class_1799.field_8037;
            } else if (!method_7616(stack, 0, rows * 9, false)) {
                return class_1799.field_8037;
            }
            if (stack.method_7960()) slot.method_53512(class_1799.field_8037);
            slot.method_7668();
        }
        return result;
    }

    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        inventory.method_5432(player);
    }

    public class_1263 method_7629() { return inventory; }

    public int method_17388() { return rows; }
}

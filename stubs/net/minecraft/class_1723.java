// Stand-in for Minecraft's PlayerScreenHandler (class_1723): only what this mod uses.
package net.minecraft;

public class class_1723 extends class_1703 {
    public final boolean field_7830;
    private final class_1657 owner;
    private final class_1277 craftingInput = new class_1277(4);
    private final class_1731 craftingResult = new class_1731();

    public class_1723(class_1661 inventory, boolean onServer, class_1657 owner) {
        super(null, 0);
        this.field_7830 = onServer;
        this.owner = owner;
        method_7621(new class_1735(craftingResult, 0, 154, 28) {
            @Override public boolean method_7680(class_1799 stack) { return false; }
        });
        for (int r = 0; r < 2; r++)
            for (int c = 0; c < 2; c++)
                method_7621(new class_1735(craftingInput, c + r * 2, 98 + c * 18, 18 + r * 18));
        for (int i = 0; i < 4; i++)
            method_7621(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                method_7621(new class_1735(inventory, c + (r + 1) * 9, 8 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++)
            method_7621(new class_1735(inventory, c, 8 + c * 18, 142));
        method_7621(new class_1735(inventory, 40, 77, 62));
    }

    @Override
    public boolean method_7597(class_1657 player) { return true; }

    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        class_1735 slot = field_7761.get(slotIndex);
        if (!slot.method_7681()) return class_1799.field_8037;
        class_1799 stack = slot.method_7677();
        class_1799 result = stack.method_7972();
        boolean ok;
        // No routing into armor or offhand slots, unlike the game's quick move.
        if (slotIndex < 9) ok = method_7616(stack, 9, 45, false);
        else if (slotIndex < 36) ok = method_7616(stack, 36, 45, false);
        else if (slotIndex < 45) ok = method_7616(stack, 9, 36, false);
        else ok = method_7616(stack, 9, 45, false);
        if (!ok) return class_1799.field_8037;
        if (stack.method_7960()) slot.method_53512(class_1799.field_8037);
        slot.method_7668();
        return result;
    }

    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        for (int i = 0; i < 4; i++) {
            class_1799 s = craftingInput.method_5441(i);
            if (!s.method_7960() && !player.method_31548().method_7394(s)) player.method_7328(s, false);
        }
    }

    public class_1657 getOwner() { return owner; }
}

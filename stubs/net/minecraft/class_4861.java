// Stand-in for Minecraft's ForgingScreenHandler (class_4861): only what this mod uses.
package net.minecraft;

public abstract class class_4861 extends class_1703 {
    protected final class_3914 field_22481;
    protected final class_1657 field_22482;
    protected final class_1263 field_22480;
    protected final class_1731 field_22479 = new class_1731();

    public class_4861(class_3917<?> type, int syncId, class_1661 playerInventory, class_3914 context) {
        super(type, syncId);
        this.field_22481 = context;
        this.field_22482 = playerInventory.field_7546;
        class_1277 in = new class_1277(2);
        in.method_5489(inv -> method_7609(inv));
        this.field_22480 = in;
        method_7621(new class_1735(field_22480, 0, 27, 47));
        method_7621(new class_1735(field_22480, 1, 76, 47));
        method_7621(new class_1735(field_22479, 0, 134, 47) {
            @Override public boolean method_7680(class_1799 stack) { return false; }
            @Override public boolean method_7674(class_1657 player) { return method_24927(player, method_7681()); }
            @Override public void method_7667(class_1657 player, class_1799 stack) { method_24923(player, stack); }
        });
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                method_7621(new class_1735(playerInventory, c + r * 9 + 9, 8 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++)
            method_7621(new class_1735(playerInventory, c, 8 + c * 18, 142));
    }

    public abstract void method_24928();

    protected abstract boolean method_24927(class_1657 player, boolean present);

    protected abstract void method_24923(class_1657 player, class_1799 stack);

    @Override
    public void method_7609(class_1263 inventory) {
        super.method_7609(inventory);
        if (inventory == field_22480) method_24928();
    }

    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        // Returns the inputs even when the context is empty, whereas Minecraft returns them only
        // through the context's run.
        for (int i = 0; i < field_22480.method_5439(); i++) {
            class_1799 s = field_22480.method_5441(i);
            if (!s.method_7960() && !player.method_31548().method_7394(s)) player.method_7328(s, false);
        }
    }

    @Override
    public boolean method_7597(class_1657 player) { return true; }

    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        class_1735 slot = field_7761.get(slotIndex);
        if (!slot.method_7681()) return class_1799.field_8037;
        class_1799 stack = slot.method_7677();
        class_1799 result = stack.method_7972();
        if (slotIndex == 2) {
            if (!slot.method_7674(player)) return class_1799.field_8037;
            if (!method_7616(stack, 3, 39, true)) return class_1799.field_8037;
            slot.method_7667(player, result);
        } else if (slotIndex < 2) {
            if (!method_7616(stack, 3, 39, false)) return class_1799.field_8037;
        } else if (!method_7616(stack, 0, 2, false)) {
            return class_1799.field_8037;
        }
        if (stack.method_7960()) slot.method_53512(class_1799.field_8037);
        slot.method_7668();
        return result;
    }
}

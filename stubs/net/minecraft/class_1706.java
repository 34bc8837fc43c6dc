// Stand-in for Minecraft's AnvilScreenHandler (class_1706): only what this mod uses.
package net.minecraft;

public class class_1706 extends class_4861 {
    private int field_7776;
    private String field_7774;
    private final class_3915 field_7770 = class_3915.method_17403();

    public class_1706(int syncId, class_1661 inventory) {
        this(syncId, inventory, class_3914.field_17304);
    }

    public class_1706(int syncId, class_1661 inventory, class_3914 context) {
        super(class_3917.field_17335, syncId, inventory, context);
        method_17362(field_7770);
    }

    @Override
    protected boolean method_24927(class_1657 player, boolean present) {
        // Only the cost is checked; the game's anvil also requires the player's experience level
        // to cover it unless the player is in creative mode.
        return field_7770.method_17407() > 0;
    }

    @Override
    protected void method_24923(class_1657 player, class_1799 stack) {
        field_22480.method_5447(0, class_1799.field_8037);
        if (field_7776 > 0) {
            class_1799 right = field_22480.method_5438(1);
            if (!right.method_7960() && right.method_7947() > field_7776) {
                right.method_7934(field_7776);
                field_22480.method_5447(1, right);
            } else {
                field_22480.method_5447(1, class_1799.field_8037);
            }
        } else {
            field_22480.method_5447(1, class_1799.field_8037);
        }
        field_7770.method_17404(0);
    }

    @Override
    public void method_24928() {
        class_1799 left = field_22480.method_5438(0);
        if (left.method_7960()) {
            field_22479.method_5447(0, class_1799.field_8037);
            field_7770.method_17404(0);
            return;
        }
        // Only renaming is priced here; the game's anvil also repairs and merges enchantments
        // using the right-hand item.
        field_7776 = 0;
        class_1799 result = left.method_7972();
        int cost = 0;
        if (field_7774 != null && !field_7774.isBlank() && !field_7774.equals(left.method_7964().getString())) {
            result.method_57379(class_9334.field_49631, class_2561.method_43470(field_7774));
            cost += 1;
        }
        if (cost == 0) result = class_1799.field_8037;
        field_22479.method_5447(0, result);
        field_7770.method_17404(cost);
        method_7623();
    }

    public boolean method_7625(String newItemName) {
        this.field_7774 = newItemName;
        method_24928();
        return true;
    }

    public int method_17369() { return field_7770.method_17407(); }
}

// Stand-in for Minecraft's BowItem (class_1753): only what this mod uses.
package net.minecraft;

public class class_1753 extends class_1811 {
    public class_1753(class_1792.class_1793 settings) { super(settings.maxDamageIfUnset(384)); }

    public static float method_7722(int useTicks) {
        float f = useTicks / 20.0f;
        f = (f * f + f * 2.0f) / 3.0f;
        return Math.min(f, 1.0f);
    }

    @Override public int method_7881(class_1799 stack, class_1309 user) { return 72000; }
    @Override public class_1839 method_7853(class_1799 stack) { return class_1839.field_8953; }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        user.method_6019(hand);
        return class_1271.method_22428(user.method_5998(hand));
    }

    @Override
    public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
        float pull = method_7722(method_7881(stack, user) - remainingUseTicks);
        if (pull < 0.1f || world.field_9236) return;
        // Fires a new arrow with no ammunition needed or consumed, unlike the game's bow, which
        // draws arrows from the inventory.
        class_1676 arrow = method_57344(world, user, stack, new class_1799(class_1802.field_8107), pull >= 1.0f);
        if (arrow == null) return;
        class_243 dir = user.method_5720().method_1021(pull * 3.0f);
        arrow.method_33574(user.method_33571());
        arrow.method_18799(dir);
        world.method_8649(arrow);
        stack.method_7970(1, user, class_1304.field_6173);
    }
}

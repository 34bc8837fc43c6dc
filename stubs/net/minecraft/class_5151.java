// Stand-in for Minecraft's Equipment (class_5151): only what this mod uses.
package net.minecraft;

public interface class_5151 {
    class_1304 method_7685();

    default class_6880<class_3414> method_31570() { return null; }

    default class_1271<class_1799> method_48576(class_1792 item, class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        class_1304 slot = method_7685();
        class_1799 current = user.method_6118(slot);
        // Skips Minecraft's check that keeps a worn item with Curse of Binding in place outside
        // creative.
        if (class_1799.method_31577(stack, current)) return class_1271.method_22431(stack);
        user.method_5673(slot, stack.method_7972());
        class_1799 back = current.method_7960() ? class_1799.field_8037 : current.method_7972();
        user.method_6122(hand, back);
        return class_1271.method_29237(back, world.field_9236);
    }
}
